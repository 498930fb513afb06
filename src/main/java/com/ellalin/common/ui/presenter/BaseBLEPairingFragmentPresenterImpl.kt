package com.ellalin.common.ui.presenter

import android.os.Bundle
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEPairingFragmentPresenter
import com.ellalin.common.ui.view.interfaces.IBaseBLEPairingFragmentView
import com.norbeza.api.ble.FPManager
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

/**
 * Pairing one product type: it scans, and once a product of that type is connected it hands the
 * product on to the firmware step.
 */
class BaseBLEPairingFragmentPresenterImpl(private val mPairingView: IBaseBLEPairingFragmentView) :
    BaseBLEFragmentPresenterImpl(mPairingView), IBaseBLEPairingFragmentPresenter {

    private var mPeripheralType: FPConnectPeripheralType? = null
    private var mHandedOn = false

    override fun setPeripheralType(peripheralType: FPConnectPeripheralType) {
        mPeripheralType = peripheralType
    }

    override fun startBLEScanning() {
        if (!FPManager.instance().isScanning) {
            FPManager.instance().startScanning()
        }
        checkForConnectedProduct()
    }

    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        checkForConnectedProduct()
    }

    override fun onStartUpdateClicked(fpModel: FPSmartModel) {
        mHandedOn = true
        mPairingView.onProductConnected(fpModel)
    }

    private fun checkForConnectedProduct() {
        if (mHandedOn) return
        val model = FPManager.instance().modelsArray
            .firstOrNull { it.peripheralType == mPeripheralType && it.isConnected && it is FPSmartModel }
        if (model != null) {
            onStartUpdateClicked(model as FPSmartModel)
        }
    }
}
