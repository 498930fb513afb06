/*
 * Collects a star rating and a comment, and hands them to FeedbackFrgPresenterImpl when the submit
 * button is tapped. Each outcome the presenter reports is turned into an activity result, and then
 * the host activity is closed. The presenter is created in onCreate and the views are bound in
 * onCreateView, so the listeners only read fields that are already set. A back press sends a
 * review with no comment or rating and the dialog flag off. The presenter answers that by calling
 * finishFeedbackScreen on success or on a 409.
 */
package com.ellalin.common.ui.feedback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RatingBar
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.ellalin.common.R
import com.ellalin.common.ui.presenter.BaseFrgPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.BaseFragmentView

class FeedbackFragmentView : BaseFragmentView(), IFeedbackFragmentView {
    /**
     * Result code for a screen closed without a submitted review. It differs from
     * Activity.RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell all three endings
     * apart.
     */
    private val RESULT_FEEDBACK_CLOSED = 333
    private var mIFeedbackFrgPresenter: IFeedbackFrgPresenter? = null

    private var mSubmitFeedbackBtn: WidgetCustomButton? = null
    /**
     * Bound in onCreateView; reading these lateinit fields before then throws.
     */
    private lateinit var mCommentsEditText: EditText
    private lateinit var mRatingBar: RatingBar

    override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter {
        return BaseFrgPresenterImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        mIFeedbackFrgPresenter = FeedbackFrgPresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout
                .fragment_feedback, container, false)

        mSubmitFeedbackBtn = view.findViewById<WidgetCustomButton>(R.id.submit_feedback_button)
        mCommentsEditText = view.findViewById(R.id.comments_edit_text)
        mRatingBar = view.findViewById(R.id.ratings_bar)

        // Any rating change enables the submit button
        mRatingBar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
            override fun onRatingChanged(ratingBar: RatingBar, rating: Float, fromUser: Boolean) {
                // Acts only when the button exists and is still disabled. Nothing in this class
                // disables it again, so the first rating change leaves it enabled.
                if (mSubmitFeedbackBtn == null || !mSubmitFeedbackBtn!!.isEnabled) {
                    if (mSubmitFeedbackBtn != null)
                        mSubmitFeedbackBtn!!.isEnabled = true
                }
            }
        }
        mSubmitFeedbackBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mIFeedbackFrgPresenter != null) {
                    // The float rating is truncated by toInt, so 3.5 stars is sent as 3. The true
                    // flag asks the presenter to report success and errors through the view's
                    // dialogs.
                    mIFeedbackFrgPresenter!!.sendFeedback(mCommentsEditText.text.toString().trim(),
                            mRatingBar.rating.toInt(), true)
                }
            }
        })
        return view
    }

    override fun onStart() {
        super.onStart()
        (activity as BaseFragmentView.BaseFragmentListener).setToolBarTitle(getString(R.string.feedback_title))
        (activity as BaseFragmentView.BaseFragmentListener).setToolBarImage(R.drawable.ic_close_icon_blue)
    }

    override fun onBackPressed() {
        // FeedbackView finishes the activity straight after calling this, so the closed result has
        // to be set here rather than in a presenter callback.
        activity?.setResult(RESULT_FEEDBACK_CLOSED, Intent())
        if (mIFeedbackFrgPresenter != null) {
            mIFeedbackFrgPresenter!!.sendFeedback(null, null, false)
        }
    }

    override fun showFeedbackSentDialog() {
        // RESULT_OK marks a review the server accepted. showFeedbackAlreadySentDialog uses
        // RESULT_CANCELED for a 409 instead.
        activity?.setResult(Activity.RESULT_OK, Intent())
        activity?.finish()
    }

    override fun showFeedbackAlreadySentDialog() {
        activity?.setResult(Activity.RESULT_CANCELED, Intent())
        activity?.finish()
    }

    override fun finishFeedbackScreen() {
        activity?.setResult(RESULT_FEEDBACK_CLOSED, Intent())
        activity?.finish()
    }
}
