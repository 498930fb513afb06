/*
 * Hosts the feedback fragment from activity_feedback. A back press is forwarded to that fragment
 * so a closing review is posted and the result is set. After that, the activity finishes with a
 * slide-down animation.
 */
package com.ellalin.common.ui.feedback

import android.os.Bundle
import com.ellalin.common.R
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class FeedbackView : BaseView() {

    override fun getBasePresenterImpl(): IBasePresenter {
        return BasePresenterImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so this slide pair replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    override fun onBackPressed() {
        submitFeedback()
        super.onBackPressed()
    }

    private fun submitFeedback() {
        // The cast throws if R.id.fragment holds nothing or a different fragment type.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as FeedbackFragmentView
        fragment.onBackPressed()
    }
}
