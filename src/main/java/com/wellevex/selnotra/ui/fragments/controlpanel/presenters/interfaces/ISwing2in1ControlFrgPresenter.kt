/*
 * Presenter contract for a 2-in-1 swing. It covers music controls, swing speed and on/off, three
 * timers for music, swing and mobile, and closing the low-battery warning.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPFLG83Model
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter

interface ISwing2in1ControlFrgPresenter : IBaseControlFrgPresenter {

    fun handleMusicVolumeChange(newVolume: Int)
    fun handleMusicPlayStateChange(isPlaying: Boolean)
    fun handlePlaylistChange(selectedPlayList: String)
    /**
     * The mobile has both an on/off state here and a timer in handleSwingMobileChange.
     */
    fun handleSwingMobileStateChange(isOn: Boolean)
    fun handleSwingSpeedChange(newSpeed: Int)
    fun handleSwingToggle(isOn: Boolean)
    fun handleMusicTimerChange(minutes: Int)
    fun handleNextClick()
    fun handleMobileTimerReset()
    fun handleMusicTimerReset()
    fun handleSwingTimerChange(minutes: Int)
    fun handleSwingTimerReset()
    /**
     * Pairs with handleMobileTimerReset, in the same change-and-reset pattern as the music and
     * swing timers.
     */
    fun handleSwingMobileChange(minutes: Int)
    fun closeLowBatteryWarning()
    /**
     * The model is typed FPFLG83Model and may be null.
     */
    fun setSwing2in1Model(swing2in1Model: FPFLG83Model?, serialID: String)
}
