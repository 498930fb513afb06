/*
 * Presenter for a Whisper soother home screen. It covers favourites, network status and failure,
 * reset, volume, playlist editing and song choice, the vibration timer, toggle and speed, and
 * music previous, next, timer and play-pause.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.selnotra.widgetlib.widgets.ControlVibrationSpeed
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface IWhisperControlHomeSootherFrgPresenter : IBaseBLEFragmentPresenter {
    fun setWhisperModel(whisperModel: FPWhisperModel?, serialID: String)
    /**
     * Takes a favourite type plus an active flag, like startFavoritePreset, except that here the
     * type is non-null.
     */
    fun assignFavoriteToModel(favorite: FPWhisperModel.Preset.Type, isFavoriteActive: Boolean)
    fun checkNetworkStatus()
    fun handleResetSettings()
    fun handleVolumeChanged(volume: Int)
    /**
     * Saving and overriding a favourite both take the new favourite as an Int rather than a
     * Preset.Type.
     */
    fun handleSaveFavorite(newFav: Int)
    fun handleFavoriteOverride(newFav: Int)
    fun handleEditPlaylist()
    /**
     * The song name may be null, but the playlist is always required.
     */
    fun handleSelectedSong(songName: String?, playlist: FPWhisperModel.Playlist)
    fun handleSaveCustomSongsList(selectedSongs: CustomPlaylistItems)
    fun handleVibeTimerChange(minutes: Int)
    fun handleVibeToggleState(newState: Boolean)
    fun handleVibeSpeedChange(newSpeed: ControlVibrationSpeed.VibrateMode)
    fun handleVibeTimerReset()
    fun handleMusicPreviousSelected()
    fun handleMusicNextSelected()
    fun handleMusicTimerChange(minutes: Int)
    fun handleMusicTimerReset()
    fun handlePlayPause(isPlaying: Boolean)
    fun loadDeviceControls()
    fun onNetworkFailure()
    /**
     * state is the favourite toggle: true starts the favourite preset, false stops any running
     * preset.
     */
    fun startFavoritePreset(favorite: FPWhisperModel.Preset.Type?, state:Boolean)
}
