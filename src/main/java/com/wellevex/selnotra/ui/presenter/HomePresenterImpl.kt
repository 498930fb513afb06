/*
 * Routes dashboard clicks to view navigation and logs selection and navigation analytics for each
 * one. Adding and pairing are gated behind the inherited permission check and a network check, and
 * end-of-life product types get a dialog instead of the pairing view. The network check shows the
 * offline dialog itself, so callers get that dialog as a side effect of a false result.
 */
package com.wellevex.selnotra.ui.presenter

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.ui.activity.interfaces.IHomeView
import com.wellevex.selnotra.ui.presenter.interfaces.IHomePresenter
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.pojos.events.PermissionEvent
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.utils.EOLUtils
import com.ellalin.common.utils.Utils

class HomePresenterImpl(homeView: IHomeView) : BasePresenterImpl(homeView), IHomePresenter {

    private var mHomeView: IHomeView = homeView

    companion object {
        const val TAG = "HomePresenterImpl"
    }

    override fun handleAddButtonClick() {
        logSelectionEvent("dashboardaddproductmenu")
        // && short-circuits, so the network check, and its offline dialog, runs only after the
        // permission check passes.
        if (isAllPermissionsSatisfied() && isNetworkPermissionsSatisfied()) {
            logNavigation("dashboardscreen", "adddevicescreen")
            mHomeView.showAddProductView()
        }
    }

    override fun handleSettingsButtonClick() {
        logSelectionEvent("dashboardaccountsettingmenu")
        logNavigation("dashboardscreen", "accountsettingscreen")
        mHomeView.showAccountSettingsView()
    }

    override fun handleRePairButtonClick(peripheralType: FPConnectPeripheralType?) {
        // re-pair if device is selected
        if (peripheralType != null) {
            if (isAllPermissionsSatisfied() && isNetworkPermissionsSatisfied()) {
                // Navigation to pairing is logged even when the end-of-life dialog is shown
                // instead.
                logNavigation("dashboardscreen", "pairingscreen")
                if (EOLUtils.isProductTypeEndOfLife(peripheralType)) {
                    mHomeView.showEndOfLifeMessageDialog(peripheralType)
                } else {
                    mHomeView.showPairingView(peripheralType)
                }
            }
        }
    }

    override fun handleAddProductClick(permissionEvent: PermissionEvent) {
        // action type 1 opens the control panel, 0 starts pairing
        if (permissionEvent.actionType == 1L) {
            // GLD09 only changes the logged screen name; both cases open the same control panel
            // view.
            if (permissionEvent.peripheralType == FPConnectPeripheralType.GLD09) {
                logNavigation("dashboardscreen", "lumacontrolscreen")
            } else {
                logNavigation("dashboardscreen", "devicecontrolscreen")
            }
            mHomeView.showControlPanelView(permissionEvent.deviceSerialID, permissionEvent.peripheralType)
        } else if (isAllPermissionsSatisfied() && permissionEvent.actionType == 0L && isNetworkPermissionsSatisfied()) {
            logNavigation("dashboardscreen", "pairingscreen")
            if (EOLUtils.isProductTypeEndOfLife(permissionEvent.peripheralType)) {
                mHomeView.showEndOfLifeMessageDialog(permissionEvent.peripheralType)
            } else {
                mHomeView.showPairingView(permissionEvent.peripheralType)
            }
        }
    }

    override fun handleShowEOLInfoPage(peripheralType: FPConnectPeripheralType) {
        mHomeView.showEOLInfoPage(peripheralType)
    }

    /**
     * Opens pairing directly, with no permission, network or end-of-life check.
     */
    override fun handleShowPairingView(peripheralType: FPConnectPeripheralType) {
        mHomeView.showPairingView(peripheralType)
    }

    private fun isNetworkPermissionsSatisfied(): Boolean {
        if (!Utils.isNetworkAvailable(BaseApplication.sAppInstance!!.appContext)) {
            mHomeView.showOfflineNetworkDialog()
            return false
        }
        return true
    }
}
