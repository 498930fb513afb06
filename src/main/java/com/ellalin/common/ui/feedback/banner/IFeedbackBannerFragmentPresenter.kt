package com.ellalin.common.ui.feedback.banner

interface IFeedbackBannerFragmentPresenter {
    fun handleSendFeedbackClick()
    /**
     * true also posts an empty rating before the banner hides.
     */
    fun handleFeedbackBannerCloseClick(showEmptyFeedback: Boolean)
    fun handleOnLoadUI()
    fun handleOnReviewGpClick()

    fun handleBannerYesNoClick(isYes: Boolean)
}
