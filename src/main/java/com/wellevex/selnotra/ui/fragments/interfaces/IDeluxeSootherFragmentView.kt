/*
 * Declares the view for a deluxe soother control panel. It covers sleep stage and mode; sleep,
 * soothe and settle timers; star, animal and night light projection; music, playlists and star
 * color palettes. The shared device, preset and firmware methods come from
 * IBaseControlFragmentView. Lists are passed as java.util.ArrayList.
 */
package com.wellevex.selnotra.ui.fragments.interfaces

import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.selnotra.widgetlib.widgets.model.DSEditPlaylist
import java.util.ArrayList

interface IDeluxeSootherFragmentView : IBaseControlFragmentView {

    fun openSleepStageInfoDialog(childName: String)

    fun setStarProjectionBrightness(level: Int)

    fun setSleepQuery(childName: String)

    fun setSleepStageStatus(status: Boolean)

    /**
     * This overload also takes an id, so implementers must handle both forms.
     */
    fun setSleepStageStatus(status: Boolean, id: Int)

    fun setSleepMode(mode: String)

    fun showSleepStageView(isSleepStageVisible: Boolean)


    fun setSleepTimer(sleepTimer: String)

    /**
     * The sleep, soothe and settle timers each have a plain setter and a Reset setter, and both
     * take the timer text.
     */
    fun setSleepTimerReset(sleepTimer: String)

    fun setSootheTimer(soothingTimer: String)

    fun setSootheTimerReset(soothingTimer: String)

    fun setSettleTimer(settleTimer: String)

    fun setSettleTimerReset(settleTimer: String)


    fun setAnimalProjectionBrightness(level: Int)

    fun setNightLightBrightness(level: Int)

    fun setSongName(songName: String)

    fun setIsMusicPlaying(isPlaying: Boolean)

    fun displayExitSleepMessageView()


    fun setProjectionTimer(timer: String)

    /**
     * Unlike the String setter above, the projection reset and off calls take no argument, and the
     * same holds for the music timer.
     */
    fun setProjectionTimerReset()

    fun setProjectionTimerOff()

    fun setEnableProjectionTimer(isEnable: Boolean)

    fun setMusicSoundTimer(timer: String)

    fun setMusicSoundTimerReset()

    fun setMusicTimerOff()

    fun setStarProjectionSpeed(speed: Int)

    fun setEnableStarProjectionSpeed(isEnable: Boolean)

    fun setMusicVolume(volume: Int)

    fun setEnableMusicSoundTimer(isEnable: Boolean)

    fun setNightLightToggleChange(state: Boolean)

    fun setAnimalProjectionToggleChange(state: Boolean)

    fun setStarProjectionToggleChange(state: Boolean)

    /**
     * Playlists come in as DSEditPlaylist items, the same type that showEditPlayListScreen
     * receives.
     */
    fun setDSSongLists(playlists: ArrayList<DSEditPlaylist>)

    fun setSelectedColorPalettePosition(indexPosition: Int)

    fun setPlaylistName(playlistName: String)

    fun showEditPlayListScreen(playlist: ArrayList<DSEditPlaylist>)

    fun setStarProjectionColors(palette: ArrayList<ColorPalette>)
}
