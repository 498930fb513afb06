/*
 * Actions the banner view forwards to its presenter, one for each tap or the initial load.
 */
package com.ellalin.common.ui.feedback.banner

interface IFeedbackBannerFragmentPresenter {
    fun handleSendFeedbackClick()
    fun handleFeedbackBannerCloseClick(sendEmptyFeedback: Boolean)
    fun handleOnLoadUI()
    fun handleOnReviewGpClick()

    fun handleBannerYesNoClick(isYes: Boolean)
}
