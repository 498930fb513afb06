/*
 * Declares the view calls for the Whisper soother home screen: preset views driven by integer
 * values, music volume and skip buttons, music and vibe timers, song name, favorites, network
 * status and the playlist editor. Each timer has a string value setter, an enable switch and an
 * off call.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.ControlVibrationSpeed
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

interface IWhisperControlHomeSootherFragmentView : IBaseBLEFragmentView {

    fun setPresetMessageView(presetVal: Int)

    fun setPresetView(status: Int)

    fun setSelectedPresetView(status: Int)

    fun setSelectedPresetDashboardView(status: Int)

    fun setPresetOverrideView(presetVal: Int)

    fun setPresetBottomView(status: Int)

    fun setMusicVolume(musicVolume: Int)

    fun setMusicPreviousBtnEnable(enable: Boolean)

    fun setMusicNextBtnEnable(enable: Boolean)

    fun setVibeTimerOff()

    fun setMusicTimerOff()

    fun setVibeTimerEnable(enable: Boolean)

    fun setMusicTimerEnable(enable: Boolean)

    fun setVibeTimerValues(vibeTimerValue: String)

    fun hideAllDialogs()

    fun setMusicTimerValues(musicTimerValue: String)

    fun setIsMusicPlaying(isMusicPlaying: Boolean)

    fun setSongName(songName: String)

    fun resetAllSettings()

    /**
     * Receives the network flag and the integer favoriteSaved value together in one call.
     */
    fun setNetworkStatus(status: Boolean, favoriteSaved: Int)

    fun enableFavoriteButton(enable: Boolean)

    fun enableSavePreset(enable: Boolean)

    fun setFavoriteSelection(favorite: FPWhisperModel.Preset.Type)

    fun setFavoriteToggleState(state: Boolean)

    /**
     * Keyed by the same FPWhisperModel.Preset.Type that setFavoriteSelection takes.
     */
    fun showNoFavoriteSavedDialog(favorite: FPWhisperModel.Preset.Type)

    /**
     * Has an empty default body, so implementers may leave it out, and a call then does nothing.
     */
    fun setVibeStatusON(statusIsOn: Boolean) {}

    /**
     * Also a no-op by default; intensity is the widget library's
     * ControlVibrationSpeed.VibrateMode, not a device model type.
     */
    fun setVibeIntensity(intensity: ControlVibrationSpeed.VibrateMode) {}

    fun setSelectedSoundChoice(songName: String)

    /**
     * Hands the whole CustomPlaylistItems object to the edit screen in one call.
     */
    fun showEditPlayListScreen(songList: CustomPlaylistItems)
}
