package com.ellalin.common.ui.view.interfaces

import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

/**
 * A fragment of the pairing flow: it is told when the product it waits for has connected, when
 * that product is registered on the account, and when a connection to it timed out.
 */
interface IBaseBLEPairingFragmentView : IBaseBLEFragmentView {
    fun onProductConnected(fpModel: FPSmartModel)
    fun onDeviceCreated(peripheralType: FPConnectPeripheralType, deviceSerialID: String) {}
    fun showPairingStatus(message: String) {}
}
