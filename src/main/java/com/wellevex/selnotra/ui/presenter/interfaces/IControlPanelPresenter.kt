package com.wellevex.selnotra.ui.presenter.interfaces

import com.ellalin.common.ui.presenter.interfaces.IBasePresenter

interface IControlPanelPresenter : IBasePresenter {

    fun loadFeedbackBanner()
    /**
     * Handle screen load and load product control
     * panel that user selected from product home page
     */
    fun loadDeviceControlPanels(selectedDeviceSerialID: String?)

    /**
     * The position is the ViewPager page index passed when the visible page changes.
     */
    fun onViewPagerPageChanged(position: Int)

    fun onProductSettingClick()

    fun onHomeImgClick()

    fun onDeviceRemovedEvent()
}
