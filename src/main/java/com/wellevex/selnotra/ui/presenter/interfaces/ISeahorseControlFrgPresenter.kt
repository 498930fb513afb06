/*
 * Extends the control presenter contract with light projection speed, sequence, toggle and
 * brightness, volume, music navigation, timers, preview songs and custom playlists.
 * setSeahorseModel takes a nullable FPSeahorseModel but needs a non-null serial ID. Play-pause and
 * the projection toggle take nullable Booleans, so implementations must handle a missing state.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPSeahorseModel

import java.util.ArrayList

interface ISeahorseControlFrgPresenter : IBaseControlFrgPresenter {

    fun setSeahorseModel(seahorseModel: FPSeahorseModel?, serialID: String)

    fun loadDeviceControls()

    fun handlePlayPause(isPlaying: Boolean?)

    fun handleLightProjectionSpeed(speed: Int)

    /**
     * Takes a sequence position together with a list of ColorPalette entries.
     */
    fun handleLightProjectionSequenceChange(lightSequencePosition: Int, colorPalletelist: ArrayList<ColorPalette>)

    fun handleLightProjectionToggleChanged(togglestate: Boolean?)

    fun handleLightProjectionBrightnessChanged(brightnesslevel: Int)

    fun handleVolumeChanged(volumelevel: Int)

    fun handleMusicNextSelected()

    fun handleMusicPreviousSelected()

    fun closeLowBatteryWarning()

    fun handleMusicTimer(action: String, timer: Int)

    fun playShPreviewSong(songType: Int, song: String, isSetTimer: Boolean)

    fun handleSelectedSongsList(selectedTab: Int, selectedSong: String)

    fun handleSaveCustomSongsList(selectedSongs: ShCustomPlaylistItems)


    fun onDoneClicked()

    fun songPickerClosed()

    fun handleEditPlaylist()

}
