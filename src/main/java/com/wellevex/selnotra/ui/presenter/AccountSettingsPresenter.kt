/*
 * Turns taps on the account-settings screen into calls on the view it was built with. A product
 * tap either shows the end-of-life notice or, once permissions pass, logs an analytics event and
 * opens that product's settings. An add-product tap, once permissions pass, opens the add-device
 * view or the offline dialog.
 */
package com.wellevex.selnotra.ui.presenter

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.ui.activity.interfaces.IAccountSettingsView
import com.wellevex.selnotra.ui.presenter.interfaces.IAccountSettingsPresenter
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.utils.EOLUtils
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils

class AccountSettingsPresenter(accountSettingsView : IAccountSettingsView) : BasePresenterImpl(accountSettingsView), IAccountSettingsPresenter {

    private var mAccountSettingsView : IAccountSettingsView = accountSettingsView

    companion object {
        const val TAG = "AccountSettingsPresenter"
    }

    /**
     * The end-of-life check runs before the permission check, so an ended product shows its notice
     * even without permissions. When permissions fail, this method makes no view call.
     */
    override fun handleProductClick(deviceSerialID: String, peripheralType: FPConnectPeripheralType) {
        if (EOLUtils.isProductSupportEnded(peripheralType)) {
            handleAppSupportedEnded(peripheralType)
        } else if (isAllPermissionsSatisfied()) {
            val jsonObject = Utils.getJsonObject("accountSettingButton", "account", "accountsettingsdevicesettings")
            jsonObject.put("identifier", deviceSerialID)
            val fpModel = com.wellevex.selnotra.Utils.getFPModel(deviceSerialID)
            // The SKU field is added only when a model resolves for this serial; it holds the
            // model's product code in upper case.
            if (fpModel != null) {
                jsonObject.put("peripheralskuid", fpModel.genericModel?.productCode?.toUpperCase())
            }
            jsonObject.put("peripheraltype", peripheralType.toString())
            LogUtil.logTDEvents("accountSettingButton", jsonObject)

            mAccountSettingsView.showProductSettingsView(deviceSerialID, peripheralType)
        }
    }


    override fun handleAddProductClick() {
        if (isAllPermissionsSatisfied()) {
            // This throws if the application instance is not set, because of the !! operator.
            if (!Utils.isNetworkAvailable(BaseApplication.sAppInstance!!.appContext)) {
                mAccountSettingsView.showOfflineNetworkDialog()
            } else {
                mAccountSettingsView.showAddDeviceView()
            }
        }
    }

    override fun handleAppSupportedEnded(peripheralType: FPConnectPeripheralType) {
        mAccountSettingsView.showEOLProductInfo(peripheralType)
    }
}
