/*
 * Shows an in-app feedback banner and forwards every banner tap to a presenter, which stores the
 * user's answers and tells this fragment how to redraw. The presenter is created in onCreate, the
 * clicks are wired in onViewCreated, and only then does handleOnLoadUI pick the China or global
 * review layout. The banner has two states: a like/dislike question, and a thanks prompt that
 * opens the full feedback screen. An EventBus event asks for the banner, but it is shown only
 * while network, Bluetooth and location permission are all available.
 */
package com.ellalin.common.ui.feedback.banner

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.ellalin.common.R
import com.ellalin.common.pojos.events.DisplayFeedbackBannerEvent
import com.ellalin.common.ui.feedback.FeedbackView
import com.ellalin.common.ui.presenter.BaseFrgPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.BaseFragmentView
import com.ellalin.common.utils.SharedPrefManager
import com.ellalin.common.utils.Utils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FeedbackBannerFragmentView : BaseFragmentView(), IFeedbackBannerFragmentView {

    companion object {
        /**
         * Browser fallback, used only when no app can handle the market: scheme.
         */
        const val GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id="
        /**
         * market: URIs are handled by an installed store app, so this is tried first.
         */
        const val GOOGLE_PLAY_INTENT = "market://details?id="
    }

    /**
     * Stays null until onViewCreated runs, which is why showFeedbackBanner checks it before
     * changing visibility.
     */
    private var mFeedbackBannerLayout: RelativeLayout? = null
    /**
     * Created in onCreate, so it already exists when the click listeners fire; they still use safe
     * calls.
     */
    private var mIFeedbackBannerFragmentPresenter: IFeedbackBannerFragmentPresenter? = null

    override fun openGooglePlayForReview() {

        val packageName = activity?.packageName
        // If no activity resolves the market: intent, the ActivityNotFoundException switches to
        // the https store page.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_INTENT + packageName)))
        } catch (anfe: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_URL + packageName)))
        }

    }

    override fun showGlobalReviewView(show: Boolean) {
        // requireView throws if the view is not created yet; handleOnLoadUI is only called at the
        // end of onViewCreated, so the view exists then.
        val globalReviewLayout = requireView().findViewById<RelativeLayout>(R.id.globalFeedbackLayout)
        globalReviewLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showChinaReviewView(show: Boolean) {
        val chinaReviewLayout = requireView().findViewById<RelativeLayout>(R.id.chinaFeedbackLayout)
        chinaReviewLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter {
        return BaseFrgPresenterImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIFeedbackBannerFragmentPresenter = FeedbackBannerFrgPresenterImpl(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_feedback_banner, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val thanksForFeedback = getString(R.string.feedback_thanks_text)

        //Attaching feedback banner
        mFeedbackBannerLayout = view.findViewById(R.id.feedback_banner_layout)

        // Yes and No both switch the banner to its thanks state; the presenter stores which answer
        // was given.
        requireView().findViewById<WidgetCustomTextView>(R.id.bannerYesButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mIFeedbackBannerFragmentPresenter?.handleBannerYesNoClick(true)
            }
        })

        requireView().findViewById<WidgetCustomTextView>(R.id.bannerNoButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mIFeedbackBannerFragmentPresenter?.handleBannerYesNoClick(false)
            }
        })

        // Closing the thanks-state banner passes true, so the presenter also posts an empty rating
        // before hiding it.
        requireView().findViewById<ImageView>(R.id.bannerCloseImage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mIFeedbackBannerFragmentPresenter?.handleFeedbackBannerCloseClick(true)
            }
        })

        // The text can be tapped in both states, but it only acts once it shows the thanks string,
        // that is, after setThanksFeedbackUI.
        requireView().findViewById<WidgetCustomTextView>(R.id.bannerText).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val feedbackBannerText =
                        requireView().findViewById<WidgetCustomTextView>(R.id.bannerText)

                if (feedbackBannerText.text.toString() == Utils.getString(R.string.feedback_thanks_text)) {
                    mIFeedbackBannerFragmentPresenter?.handleSendFeedbackClick()
                }
            }

        })

        //Feedback banner for Google Play
        requireView().findViewById<ImageView>(R.id.bannerCloseImageGp).setOnClickListener(object : View.OnClickListener {
            // Closing the Google Play banner passes false: it is hidden and marked as sent, but no
            // empty rating is posted.
            override fun onClick(p0: View?) {
                mIFeedbackBannerFragmentPresenter?.handleFeedbackBannerCloseClick(false)
            }
        })

        // Tapping anywhere on the global layout opens the store and then closes the banner.
        requireView().findViewById<RelativeLayout>(R.id.globalFeedbackLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                mIFeedbackBannerFragmentPresenter?.handleOnReviewGpClick()
            }
        })

        // Runs after all listeners are set, so exactly one of the region layouts ends up visible.
        mIFeedbackBannerFragmentPresenter?.handleOnLoadUI()
    }

    override fun showFeedbackScreen() {

        // The banner is hidden before the feedback activity starts, so it is gone when the user
        // returns.
        showFeedbackBanner(false)
        startActivityForResult(Intent(activity, FeedbackView::class.java), 2014)
        if (activity != null) activity!!.overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    /**
     * Showing persists the flag and restores the state the user last reached; hiding only changes
     * visibility, and the presenter clears the stored flag itself.
     */
    override fun showFeedbackBanner(shouldShow: Boolean) {
        if (shouldShow) {
            SharedPrefManager.saveShouldShowFeedbackBanner(true)
            // Once Yes or No has been tapped, later shows go straight to the thanks prompt instead
            // of repeating the question.
            if (SharedPrefManager.getRatingsBannerTapped()) {
                setThanksFeedbackUI()
            } else {
                setFeedbackUI()
            }
            if (mFeedbackBannerLayout != null)
                mFeedbackBannerLayout!!.visibility = View.VISIBLE

        } else {
            if (mFeedbackBannerLayout != null) {
                mFeedbackBannerLayout!!.visibility = View.GONE
            }

        }
    }

    /**
     * Delivered on the main thread because it changes view visibility and text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFeedbackBannerEvent(displayFeedbackBannerEvent: DisplayFeedbackBannerEvent) {
        // If any one of the three checks fails, the banner is hidden even when the event asks to
        // show it.
        if (Utils.isNetworkAvailable(activity) && Utils.isBluetoothEnabled() && Utils.isLocationPermissionGranted(activity)) {
            showFeedbackBanner(displayFeedbackBannerEvent.shouldShow);
        } else {
            showFeedbackBanner(false)
        }
    }

    /**
     * The bannerText click handler compares against this exact string, so changing it here breaks
     * the tap to open feedback.
     */
    override fun setThanksFeedbackUI() {

        requireView().findViewById<ImageView>(R.id.bannerImage).setImageResource(R.drawable.ic_banner_comment_icon)
        requireView().findViewById<WidgetCustomTextView>(R.id.bannerText).setText(R.string.feedback_thanks_text)
        requireView().findViewById<WidgetCustomTextView>(R.id.bannerYesButton).visibility = View.GONE
        requireView().findViewById<WidgetCustomTextView>(R.id.bannerNoButton).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.bannerCloseImage).visibility = View.VISIBLE
    }

    /**
     * Question state: Yes and No are visible and the close icon is hidden, so the only way out is
     * to answer.
     */
    private fun setFeedbackUI() {

        requireView().findViewById<ImageView>(R.id.bannerImage).setImageResource(R.drawable.ic_banner_rating_icon_white)
        requireView().findViewById<WidgetCustomTextView>(R.id.bannerText).setText(R.string.enjoying_our_app)
        requireView().findViewById<WidgetCustomTextView>(R.id.bannerYesButton).visibility = View.VISIBLE
        requireView().findViewById<WidgetCustomTextView>(R.id.bannerNoButton).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.bannerCloseImage).visibility = View.GONE
    }
}
