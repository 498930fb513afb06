/*
 * Declares the presenter contract for a bassinet control fragment, extending
 * IBaseControlFrgPresenter. Play/pause, volume, music, night light, projection and vibration each
 * arrive as separate calls with their own timers, alongside song selection and preview.
 * loadSelectedControls returns the chosen settings as a DSPresetItem. onPauseSaveControls is
 * re-declared from the base contract.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.wellevex.selnotra.pojos.deluxeSoother.DSPresetItem
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter

interface IBassinetControlFrgPresenter : IBaseControlFrgPresenter {
    fun closeLowBatteryWarning()
    fun handlePlayPause(isPlaying: Boolean?)
    fun handleVolumeChanged(discreteVal: Int)
    fun handleMusicTimerChange(timer: Int)
    fun handleNightLightToggleChanged(toggleState: Boolean?)
    fun handleNightLightTimerChange(timer: Int)
    fun handleProjectionToggleChanged(toggleState: Boolean?)
    fun handleProjectionTimerChange(timer: Int)
    fun handleVibrationToggle(status: Boolean?)
    fun handleVibrationClick(vibrationLevel: Int)
    fun handleVibrationTimerChange(timer: Int)
    fun loadSelectedControls(): DSPresetItem
    fun handleNextClick()
    fun handleSelectedSongsList(selectedSong: String)
    fun playPreviewSong(song: String, isSetTimer: Boolean)
    fun songSelectionClosed()
    fun loadDeviceControls()
    fun onDoneClicked()
    override fun onPauseSaveControls()
}
