/*
 * Builds the control panel pages from the account's server devices, leaving out GDD39 devices, and
 * selects the page whose serial matches the requested one. The device type of the visible page is
 * kept in a companion field shared by all instances, and each time it changes an end-of-life
 * banner event is posted on EventBus. Page changes look the type up by position in the filtered
 * list. With no devices left, the home screen is asked to refresh and the view closes.
 */
package com.wellevex.selnotra.ui.presenter

import android.text.TextUtils

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.ui.activity.interfaces.IControlPanelView
import com.wellevex.selnotra.ui.presenter.interfaces.IControlPanelPresenter
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.events.DisplayEOLBannerEvent
import com.ellalin.common.pojos.events.DisplayFeedbackBannerEvent
import com.ellalin.common.pojos.events.RefreshDevicesEvent
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.EOLUtils
import com.ellalin.common.utils.SharedPrefManager

import org.greenrobot.eventbus.EventBus

class ControlPanelPresenterImpl(controlPanelView: IControlPanelView)
    : BasePresenterImpl(controlPanelView), IControlPanelPresenter {

    override fun onDeviceRemovedEvent() {
    }

    private var mControlPanelView: IControlPanelView = controlPanelView

    var deviceParent: DeviceParent? = null

    private var devicesServerList:  ArrayList<DeviceParent>? = null

    companion object {
        /**
         * Companion state shared across instances; while it is null, loadEOLBanner posts nothing.
         */
        var selectedDevice: FPConnectPeripheralType? = null

        fun loadEOLBanner() {
            selectedDevice?.let { EventBus.getDefault().post(DisplayEOLBannerEvent(EOLUtils.isProductTypeEndOfLife(it), it)) }
        }
    }

    override fun loadDeviceControlPanels(selectedDeviceSerialID: String?) {
        var selectedTab = 0
        this@ControlPanelPresenterImpl.devicesServerList = AccountData.serverDevices as ArrayList<DeviceParent>?
        var list = devicesServerList?.clone() as ArrayList<DeviceParent>?
        removeRecalledDevices(list)
        devicesServerList = list // the pages' list, in which onViewPagerPageChanged looks positions up
        if (list != null && list.size > 0) {
            mControlPanelView.setControlPanelFragments(list)

            if (!TextUtils.isEmpty(selectedDeviceSerialID)) {
                // The loop doesn't break, so with repeated serials the last match wins; with no
                // match or an empty serial, page 0 is selected and no banner is posted.
                for (index in 0 until list.size) {
                    val deviceParent = list.get(index)
                    if (deviceParent?.device?.serial.equals(selectedDeviceSerialID)) {
                        selectedDevice = deviceParent.peripheralType
                        this@ControlPanelPresenterImpl.deviceParent = deviceParent
                        loadEOLBanner()
                        selectedTab = index
                    }
                }
            }
            mControlPanelView.setSelectedControlPanelIndex(selectedTab)
        } else {
            //send event to reload devices on home
            EventBus.getDefault().post(RefreshDevicesEvent())
            mControlPanelView.finishControlPanelView()
        }
    }

    private fun removeRecalledDevices(devices: ArrayList<DeviceParent>?) {
        devices?.removeIf { it.peripheralType == FPConnectPeripheralType.GDD39 }
    }

    override fun onProductSettingClick() {
        mControlPanelView.sendClickActionToFragment()
    }

    override fun onHomeImgClick() {
        mControlPanelView.navigateToHome()
        logNavigation("devicecontrolscreen", "dashboardscreen")
    }

    override fun onViewPagerPageChanged(position: Int) {
        mControlPanelView.requestFragmentToUpdateToolbar(position)

        // A position outside the list makes get throw, which clears selectedDevice without posting
        // a banner; a null list also clears it through the safe call.
        try {
            selectedDevice = devicesServerList?.get(position)?.peripheralType
            loadEOLBanner()
        } catch (exception: Exception) {
            selectedDevice = null
        }
    }

    override fun loadFeedbackBanner() {
        // The banner is requested only when the show flag is set and feedback hasn't been sent
        // yet.
        EventBus.getDefault().post(DisplayFeedbackBannerEvent(SharedPrefManager.getShouldShowFeedbackBanner() && !SharedPrefManager.getFeedbackSent()))
    }
}
