/*
 * Presenter for a Whisper customize screen, covering song, SR mode and sound selection, vibration
 * delay, toggle and intensity, info and video clicks, and event logging.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface IWhisperCustomizeFrgmtPresenter : IBaseBLEFragmentPresenter {
    fun setModel(fpWhisperModel: FPWhisperModel?, serialID: String)
    fun handleSelectedSong(selectedSong: String)
    fun handleSelectedSRMode(selectedSRMode: String)
    fun handleSSSInfoClick()
    fun handleVibeDelayToggleState(state: Boolean)
    fun handleVibeToggleState(state: Boolean)
    fun handleVibeSpeedChange(mode: FPWhisperModel.Vibe.Intensity)
    /**
     * The about handler and the watch-videos handler receive their URL from the caller instead of
     * holding it themselves.
     */
    fun onAboutClick(aboutVideoUrl : String)
    fun onWatchVideosClick(musicYoutubePlaylistUrl: String)
    fun logEventToTreasureData(event: String, button: String)
    fun chooseMode()
    fun chooseSound()
    fun setSound(sound: String)
}
