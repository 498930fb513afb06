/*
 * Declares the home screen's navigation callbacks. Pairing, EOL info, the EOL message dialog and
 * the control panel all take the peripheral type. The control panel also takes a device serial ID,
 * and an offline-network dialog can be shown.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.ui.view.interfaces.IBaseView

interface IHomeView : IBaseView {
    fun showAccountSettingsView()

    fun showAddProductView()

    fun showPairingView(peripheralType: FPConnectPeripheralType)

    fun showEOLInfoPage(peripheralType: FPConnectPeripheralType)

    fun showEndOfLifeMessageDialog(peripheralType: FPConnectPeripheralType)

    fun showControlPanelView(deviceSerialID: String, peripheralType: FPConnectPeripheralType)

    fun showOfflineNetworkDialog()
}
