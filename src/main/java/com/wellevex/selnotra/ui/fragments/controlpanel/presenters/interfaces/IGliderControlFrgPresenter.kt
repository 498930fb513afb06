/*
 * Presenter contract for a glider control screen, adding handlers for music volume, play state,
 * playlist, glider speed, on/off, and separate music and glider timers to
 * IBaseControlFrgPresenter.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPGDD39Model
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter

interface IGliderControlFrgPresenter : IBaseControlFrgPresenter {
    fun handleMusicVolumeChange(newVolume: Int)
    fun handleMusicPlayStateChange(isPlaying: Boolean)
    fun handleGliderSpeedChange(newSpeed: Int)
    fun handlePlaylistChange(selectedPlayList: String)
    fun handleGliderToggle(isOn: Boolean)
    fun handleMusicTimerChange(minutes: Int)
    fun handleNextClick()
    fun handleMusicTimerReset()
    fun handleGliderTimerChange(minutes: Int)
    fun handleGliderTimerReset()
    /**
     * The FPGDD39Model parameter is nullable, so implementations must cope with a missing model,
     * while the serial ID is always a non-null String.
     */
    fun setGliderModel(gliderModel: FPGDD39Model?, serialID: String)
}
