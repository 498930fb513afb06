/*
 * Presenter contract for a mobile control screen, covering music volume, playback and playlist,
 * mobile and music timers, rotation, night light, sensor level and alert, projection spin, and the
 * low-battery warning.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPMobileModel
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter

interface IMobileControlFrgPresenter : IBaseControlFrgPresenter {
    fun setMobileModel(model: FPMobileModel?, serialId: String)
    fun handleMusicVolumeChange(newVolume: Int)
    fun handleMusicPlayStateChange(isMusicPlaying: Boolean)
    fun handlePlaylistChange(selectedPlayList: String)
    fun handleMobileTimerChange(timer: Int)
    fun handleNextClick()
    fun handleMusicTimerChange(timer: Int)
    fun loadDeviceControls()
    fun handleRotationToggleChanged(toggleState: Boolean)
    /**
     * The night-light toggle and the sensor-alert toggle take a nullable Boolean, unlike the
     * rotation toggle, so implementations must handle a null state.
     */
    fun handleNightLightToggleChanged(toggleState: Boolean?)
    fun handleSensorLevelChange(sensorLevel: Int)
    fun handleSensorAlertToggleChanged(toggleState: Boolean?)
    fun handleSpinProjection(newSpin: Int)
    fun closeLowBatteryWarning()
}
