/*
 * Shows the connection success screen for a given peripheral type. handleOnLoad first logs the
 * move from the pairing screen to the connected screen, then calls the success view for that
 * device.
 */
package com.wellevex.selnotra.ui.presenter

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.ui.activity.interfaces.IPairingSuccessView
import com.wellevex.selnotra.ui.presenter.interfaces.IPairingSuccessPresenter
import com.ellalin.common.ui.presenter.BasePresenterImpl

class PairingSuccessPresenterImpl(private val mPairingSuccessView: IPairingSuccessView)
    : BasePresenterImpl(mPairingSuccessView), IPairingSuccessPresenter {

    override fun handleOnLoad(peripheralType: FPConnectPeripheralType) {
        logNavigation("pairingscreen", "deviceconnectedscreen")
        // MOBILE, MOBILE_BABY and MOBILE_BABY_2 share one screen. Any unlisted type, such as
        // MOBILE_SEAHORSE, falls to the empty else branch, so it gets only the navigation log and
        // no screen is loaded.
        when (peripheralType) {
            FPConnectPeripheralType.LAMP_SOOTHER -> mPairingSuccessView.loadDeluxeSootherConnectionSuccessScreen()
            FPConnectPeripheralType.SEAHORSE -> mPairingSuccessView.loadSeahorseConnectionSuccessScreen()
            FPConnectPeripheralType.SWING -> mPairingSuccessView.loadSwingConnectionSuccessScreen()
            FPConnectPeripheralType.BASSINET -> mPairingSuccessView.loadBassinetConnectionSuccessScreen()
            FPConnectPeripheralType.MOBILE_BABY,
            FPConnectPeripheralType.MOBILE,
            FPConnectPeripheralType.MOBILE_BABY_2 -> mPairingSuccessView.loadMobileConnectionSuccessScreen()
            FPConnectPeripheralType.REVOLVE_SWING -> mPairingSuccessView.loadRevolveSwingConnectionSuccessScreen()
            FPConnectPeripheralType.FLG83 -> mPairingSuccessView.load2in1SwingConnectionSuccessScreen()
            FPConnectPeripheralType.GMN58 -> mPairingSuccessView.loadBunnyConnectionSuccessScreen()
            FPConnectPeripheralType.GLD09 -> mPairingSuccessView.loadLumaConnectionSuccessScreen()
            FPConnectPeripheralType.GHP38 -> mPairingSuccessView.loadWhisperConnectionSuccessScreen()
            else -> {}
        }
    }
}
