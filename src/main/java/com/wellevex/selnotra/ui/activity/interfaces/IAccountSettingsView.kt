/*
 * Declares the callbacks an account settings screen implements on top of IBaseView: opening
 * add-device, per-device settings, EOL product info and an offline-network dialog.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.ui.view.interfaces.IBaseView

interface IAccountSettingsView : IBaseView {
    fun showAddDeviceView()
    fun showProductSettingsView(deviceSerialID: String,peripheralType: FPConnectPeripheralType)
    fun showEOLProductInfo(peripheralType: FPConnectPeripheralType)
    fun showOfflineNetworkDialog()
}
