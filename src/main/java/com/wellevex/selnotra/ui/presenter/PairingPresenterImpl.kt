/*
 * Routes the pairing flow by peripheral type and toggles which types the BLE central service may
 * pair. processPeripheralType adds the type to the pairing list and opens that device's pairing
 * view. handleOnPeripheralConnected stores the type and serial ID, shows the success screen and
 * takes the type off the list again. Both fields are lateinit, so handleOnNextClicked needs a
 * prior connection callback. handleOnPairAgain needs a stored type from either method, or the read
 * throws UninitializedPropertyAccessException.
 */
package com.wellevex.selnotra.ui.presenter

import com.norbeza.api.ble.FPBLECentralService
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.ui.activity.interfaces.IPairingView
import com.wellevex.selnotra.ui.presenter.interfaces.IPairingPresenter
import com.ellalin.common.ui.presenter.BasePresenterImpl

class PairingPresenterImpl(private var mPairingView: IPairingView) : BasePresenterImpl(mPairingView), IPairingPresenter {

    private lateinit var mPeripheralType: FPConnectPeripheralType
    private lateinit var mDeviceSerialID: String

    /**
     * Logs the move from the connected screen to the control screen before loading it with the
     * stored serial ID and type.
     */
    override fun handleOnNextClicked() {
        logNavigation("deviceconnectedscreen", "devicecontrolscreen")
        mPairingView.loadControlPanelView(mDeviceSerialID, mPeripheralType)
    }

    /**
     * Repeats the last stored type with isPairAgain set to true, but only once the permission
     * check passes.
     */
    override fun handleOnPairAgain() {
        if (isAllPermissionsSatisfied()) {
            processPeripheralType(mPeripheralType, true)
        }
    }

    override fun handleOnPeripheralConnected(peripheralType: FPConnectPeripheralType, deviceSerialID: String) {
        mPeripheralType = peripheralType
        mDeviceSerialID = deviceSerialID
        mPairingView.loadConnectionSuccessScreen(mPeripheralType, mDeviceSerialID)
        // Turning pairing off here keeps the connected type from being paired again while the
        // success screen is shown.
        handleAllowPairing(mPeripheralType, false)
    }

    override fun processPeripheralType(peripheralType: FPConnectPeripheralType, isPairAgain: Boolean) {
        mPeripheralType = peripheralType
        // Pairing is enabled before the type is matched. The types that throw NotImplementedError,
        // and any type falling to the empty else, are therefore still left enabled.
        handleAllowPairing(mPeripheralType, true)

        when (mPeripheralType) {
            FPConnectPeripheralType.LAMP_SOOTHER -> mPairingView.loadDeluxeSootherPairing(isPairAgain)
            FPConnectPeripheralType.SEAHORSE -> mPairingView.loadSeahorsePairing(isPairAgain)
            FPConnectPeripheralType.SWING -> mPairingView.loadSwingPairing(isPairAgain)
            FPConnectPeripheralType.BASSINET -> mPairingView.loadBassinetPairing(isPairAgain)
            FPConnectPeripheralType.MOBILE_BABY,
            FPConnectPeripheralType.MOBILE,
            FPConnectPeripheralType.MOBILE_BABY_2 -> mPairingView.loadMobilePairing(isPairAgain)
            FPConnectPeripheralType.REVOLVE_SWING -> mPairingView.loadRevolveSwingPairing(isPairAgain)
            FPConnectPeripheralType.FLG83 -> mPairingView.load2in1SwingPairing(isPairAgain)
            // MOBILE_SEAHORSE opens the Luma UI and ignores isPairAgain.
            FPConnectPeripheralType.MOBILE_SEAHORSE -> mPairingView.loadLumaUI()
            FPConnectPeripheralType.GMN58 -> mPairingView.loadBunnyPairing(isPairAgain)
            FPConnectPeripheralType.GLD09 -> mPairingView.loadLumaPairing(isPairAgain)
            FPConnectPeripheralType.GHP38 -> mPairingView.loadWhisperPairing(isPairAgain)
            FPConnectPeripheralType.SWING_BABY -> throw NotImplementedError()
            FPConnectPeripheralType.LAMP -> throw NotImplementedError()
            FPConnectPeripheralType.SOOTHER -> throw NotImplementedError()
            FPConnectPeripheralType.MOBILE_AUDIO -> throw NotImplementedError()
            else -> {}
        }
    }

    // All mobile variants are allowed or blocked for pairing together
    private fun handleAllowPairing(peripheralType: FPConnectPeripheralType, enable: Boolean) {
        // When basePeripheralType is MOBILE, all five mobile entries, MOBILE_AUDIO included, get
        // the same flag, whichever variant was passed in.
        if (peripheralType.basePeripheralType == FPConnectPeripheralType.MOBILE) {
            FPBLECentralService.getInstance().addPeripheralToPairingList(FPConnectPeripheralType.MOBILE_AUDIO, enable)
            FPBLECentralService.getInstance().addPeripheralToPairingList(FPConnectPeripheralType.MOBILE_BABY, enable)
            FPBLECentralService.getInstance().addPeripheralToPairingList(FPConnectPeripheralType.MOBILE_BABY_2, enable)
            FPBLECentralService.getInstance().addPeripheralToPairingList(FPConnectPeripheralType.MOBILE_SEAHORSE, enable)
            FPBLECentralService.getInstance().addPeripheralToPairingList(FPConnectPeripheralType.MOBILE, enable)
        } else {
            FPBLECentralService.getInstance().addPeripheralToPairingList(peripheralType, enable)
        }
    }
}
