/*
 * Extends the BLE fragment contract with scanning, starting an update for a chosen FPSmartModel,
 * and setting the peripheral type that pairing targets.
 */
package com.ellalin.common.ui.presenter.interfaces

import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

interface IBaseBLEPairingFragmentPresenter : IBaseBLEFragmentPresenter {
    fun startBLEScanning()
    fun onStartUpdateClicked(fpModel: FPSmartModel)
    fun setPeripheralType(peripheralType: FPConnectPeripheralType)
}
