/*
 * Display operations the banner presenter drives: banner states, the region-specific review
 * layouts and opening the store.
 */
package com.ellalin.common.ui.feedback.banner

import com.ellalin.common.ui.view.interfaces.IBaseFragmentView

interface IFeedbackBannerFragmentView: IBaseFragmentView {
    fun setThanksFeedbackUI()
    fun showFeedbackScreen()
    fun showFeedbackBanner(shouldShow: Boolean)
    fun showGlobalReviewView(show: Boolean)
    fun showChinaReviewView(show: Boolean)
    fun openGooglePlayForReview()
}
