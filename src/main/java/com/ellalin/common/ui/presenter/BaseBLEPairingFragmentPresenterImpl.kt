package com.ellalin.common.ui.presenter

import android.os.Bundle
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.managers.DeviceCreationManager
import com.ellalin.common.managers.MagicOtaManager
import com.ellalin.common.managers.OTAManager
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEPairingFragmentPresenter
import com.ellalin.common.ui.view.interfaces.IBaseBLEPairingFragmentView
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.Utils
import com.norbeza.api.ble.FPManager
import com.norbeza.api.constants.FPBLEConstants
import com.norbeza.api.constants.FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPMagicModel

/**
 * Pairing one product type: it scans, tells of a connection that timed out, and once a product of
 * that type is connected it asks whether a firmware update is available. With one, the product is
 * handed on to the firmware step; without one (or when the product comes back after that step), it
 * is registered on the account and the pairing is done. The product taken is one not yet on the
 * account, or, when pairing again, the same one.
 */
class BaseBLEPairingFragmentPresenterImpl(private val mPairingView: IBaseBLEPairingFragmentView) :
    BaseBLEFragmentPresenterImpl(mPairingView), IBaseBLEPairingFragmentPresenter {

    private var mPeripheralType: FPConnectPeripheralType? = null
    private var mPairingAgain = false
    private var mHandedOn = false

    override fun setPeripheralType(peripheralType: FPConnectPeripheralType) {
        mPeripheralType = peripheralType
    }

    /** True when the product is paired again after its onboarding firmware update. */
    fun setPairingAgain(pairingAgain: Boolean) {
        mPairingAgain = pairingAgain
    }

    override fun startBLEScanning() {
        if (!FPManager.instance().isScanning) {
            FPManager.instance().startScanning()
        }
        checkForConnectedProduct()
    }

    /** The SDK tells of a connection that timed out (BT_FAILURE): the screen says so. */
    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        if (action == FPBLEConstants.BT_FAILURE && !mHandedOn) {
            mPairingView.showPairingStatus(PERIPHERAL_CONN_STATUS.NOT_CONNECTED_IN_PAIRING_BUTTON_TIMEOUT.getMessage(mPeripheralType))
        }
        checkForConnectedProduct()
    }

    override fun onStartUpdateClicked(fpModel: FPSmartModel) {
        mPairingView.onProductConnected(fpModel)
    }

    private fun checkForConnectedProduct() {
        if (mHandedOn) return
        val model = FPManager.instance().modelsArray
            .firstOrNull { it.peripheralType == mPeripheralType && it.isConnected && it is FPSmartModel &&
                (mPairingAgain || AccountData.serverDevices.orEmpty().none { d -> Utils.isAssociatedFpModel(it, d.device?.serial) })
            } as FPSmartModel? ?: return
        mHandedOn = true
        if (mPairingAgain) return createDevice(model)
        checkForUpdate(model) { available -> if (available) onStartUpdateClicked(model) else createDevice(model) }
    }

    /** As the dashboard asks: a failed or unanswered question counts as no update. */
    private fun checkForUpdate(model: FPSmartModel, onAnswer: (Boolean) -> Unit) {
        if (model is FPMagicModel) {
            MagicOtaManager.managerForModel(model).checkIfDualOTAIsAvailable({ onAnswer(false) }, onAnswer)
        } else {
            OTAManager.getIsNewFirmWareVersionAvailable(model.currentFirmwareVersion, model.peripheralType as FPConnectPeripheralType,
                object : OTAManager.DeviceVersionCallback {
                    override fun onResponse(isNormalUpdate: Boolean, isHasActiveExtendedWarranty: Boolean) = onAnswer(isNormalUpdate)
                    override fun onError(error: Exception) = onAnswer(false)
                }, null)
        }
    }

    private fun createDevice(model: FPSmartModel) {
        mPairingView.showProgressBar(true)
        DeviceCreationManager(WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance!!.appContext))
            .createDevice(model, object : DeviceCreationManager.DeviceCreationListener {
                override fun onDeviceCreated(deviceSerialID: String) {
                    mPairingView.showProgressBar(false)
                    mPairingView.onDeviceCreated(model.peripheralType as FPConnectPeripheralType, deviceSerialID)
                }

                override fun onDeviceCreationFail() {
                    mHandedOn = false
                    mPairingView.showProgressBar(false)
                    if (Utils.isNetworkAvailable()) mPairingView.showGenericErrorDialog() else mPairingView.setNetworkOfflineMessageView()
                }
            })
    }
}
