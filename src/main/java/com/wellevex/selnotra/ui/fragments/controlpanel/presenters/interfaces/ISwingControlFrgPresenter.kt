/*
 * Base swing presenter contract, extended by IRevolveSwingControlFrgPresenter. It covers music
 * volume, play state and playlist, swing speed, on/off and timer, swing light state, loading
 * device controls, and closing the low-battery warning.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter

interface ISwingControlFrgPresenter : IBaseControlFrgPresenter {
    fun handleMusicVolumeChange(newVolume: Int)
    fun handleMusicPlayStateChange(isPlaying: Boolean)
    fun handleSwingSpeedChange(newSpeed: Int)
    fun handlePlaylistChange(selectedPlayList: String)
    fun handleSwingToggle(isOn: Boolean)
    fun handleMusicTimerChange(minutes: Int)
    fun handleNextClick()
    fun handleMusicTimerReset()
    fun handleSwingTimerChange(minutes: Int)
    fun handleSwingTimerReset()
    fun handleSwingLightStateChange(isOn: Boolean)
    fun loadDeviceControls()
    fun closeLowBatteryWarning()
}
