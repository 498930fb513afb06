/*
 * Gives every presenter shared behaviour. Taps go to the event logger by name, and a navigation is
 * timed from the last startNavigationTimer call to the logNavigation call. The permission check
 * combines the location grant with the BLE scan and connect grants.
 */
package com.ellalin.common.ui.presenter

import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.interfaces.IBaseView
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import java.util.Calendar

/**
 * The presenter every screen has: analytics of taps and navigation, turning Bluetooth on and the
 * check of the permissions the BLE flows need.
 */
open class BasePresenterImpl(baseView: IBaseView) : IBasePresenter {

    protected val mBaseView: IBaseView = baseView
    private var mNavigationStartTimer: Long = 0L

    override fun handleEnableBluetooth() {
        Utils.enableBluetooth()
    }

    override fun logSelectionEvent(eventName: String) {
        Utils.logEvent(eventName)
    }

    override fun logNavigation(navigationFrom: String, navigationto: String) {
        val timeNow = Calendar.getInstance().timeInMillis
        // The start time is 0 until startNavigationTimer runs. When the helper returns no JSON
        // object, nothing is logged.
        val jsonObject = Utils.getScreenNavigationJsonObject(navigationFrom, navigationto, mNavigationStartTimer, timeNow)
        if (jsonObject != null) {
            LogUtil.logTDEvents("navigation", jsonObject)
        }
    }

    override fun startNavigationTimer() {
        mNavigationStartTimer = Calendar.getInstance().timeInMillis
    }

    /**
     * Location permission is skipped when isGreaterThanAndroid11 holds; the BLE scan and connect
     * grants are needed in every case.
     */
    override fun isAllPermissionsSatisfied(): Boolean =
        (Utils.isGreaterThanAndroid11() || Utils.isLocationPermissionGranted(BaseApplication.sAppInstance)) &&
            Utils.isBLEScanPermissionGranted() && Utils.isBLEConnectPermissionGranted()
}
