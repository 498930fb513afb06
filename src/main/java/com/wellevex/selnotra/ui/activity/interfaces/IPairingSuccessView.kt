/*
 * Declares one parameterless loader per product family for the screen shown after a connection
 * succeeds. There are thirteen in all, and the implementer chooses which screen's layout and
 * content to load in each.
 */
package com.wellevex.selnotra.ui.activity.interfaces

import com.ellalin.common.ui.view.interfaces.IBaseView

interface IPairingSuccessView : IBaseView{
    fun load2in1SwingConnectionSuccessScreen()
    fun loadMobileConnectionSuccessScreen()
    fun loadRockNPlaySuccessScreen()
    fun loadWhisperConnectionSuccessScreen()
    fun loadSeahorseConnectionSuccessScreen()
    fun loadPremiumRockNPlaySuccessScreen()
    fun loadDeluxeSootherConnectionSuccessScreen()
    fun loadBunnyConnectionSuccessScreen()
    fun loadLumaConnectionSuccessScreen()
    fun loadGliderConnectionSuccessScreen()
    fun loadSwingConnectionSuccessScreen()
    fun loadRevolveSwingConnectionSuccessScreen()
    fun loadBassinetConnectionSuccessScreen()

}
