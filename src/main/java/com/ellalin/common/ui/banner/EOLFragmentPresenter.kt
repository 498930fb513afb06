/*
 * Forwards each end-of-life request straight to the view it was built with, one view call per
 * handler, and keeps no state of its own.
 */
package com.ellalin.common.ui.banner

class EOLFragmentPresenter(private val mIEOLBannerFragmentView: IEOLBannerFragmentView) : IEOLFragmentPresenter {

    override fun handleShowEOLDialog() {
        mIEOLBannerFragmentView.showEOLDialog()
    }

    override fun handleHideEOLBanner() {
        mIEOLBannerFragmentView.hideEOLBanner()
    }

    override fun handleShowEOLInfoFrg() {
        mIEOLBannerFragmentView.showEOLInfoPage()
    }
}
