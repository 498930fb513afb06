/*
 * Declares the pairing screen's contract. Each product-family loader takes isPairAgain, which lets
 * the implementer tell a first pairing from a repeat one. Separate callbacks move on to the Luma
 * UI, to the control panel, or to the connection success screen, with the last two identifying the
 * device by peripheral type and serial ID.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.ui.view.interfaces.IBaseView

interface IPairingView : IBaseView {
    fun loadBunnyPairing(isPairAgain: Boolean)
    fun loadRockNPlayPairing(isPairAgain: Boolean)
    fun loadSwingPairing(isPairAgain: Boolean)
    fun load2in1SwingPairing(isPairAgain: Boolean)
    fun loadRevolveSwingPairing(isPairAgain: Boolean)
    fun loadGliderPairing(isPairAgain: Boolean)
    fun loadWhisperPairing(isPairAgain: Boolean)
    fun loadLumaPairing(isPairAgain: Boolean)
    fun loadMobilePairing(isPairAgain: Boolean)
    fun loadSeahorsePairing(isPairAgain: Boolean)
    fun loadDeluxeSootherPairing(isPairAgain: Boolean)
    fun loadBassinetPairing(isPairAgain: Boolean)
    /**
     * The control panel and success screen callbacks take the same serial ID and peripheral type
     * pair, in opposite argument order.
     */
    fun loadControlPanelView(deviceSerialID: String,peripheralType: FPConnectPeripheralType)
    fun loadLumaUI()
    fun loadConnectionSuccessScreen(peripheralType: FPConnectPeripheralType, deviceSerialID:String)

}
