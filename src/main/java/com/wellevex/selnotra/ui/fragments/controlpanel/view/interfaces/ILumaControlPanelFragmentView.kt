/*
 * Declares what the control panel screen shows and toggles: light, colour palette, brightness,
 * volume, music and song lists, the light and music timers, the custom playlist, and the customise
 * and RSS tabs. It extends IBaseBLEAlarmFragmentView and restates setDisabledControls from it.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseBLEAlarmFragmentView

import java.util.ArrayList

interface ILumaControlPanelFragmentView : IBaseBLEAlarmFragmentView {

    fun showMusicToggle(enable: Boolean)

    fun setSelectedColorPalettePosition(sequencePosition: Int)

    fun setSelectedColorPosition(colorPosition: Int)

    fun setLightState(on: Boolean)

    fun setVolume(volume: Int)

    fun setLedBrightness(brightness: Int)

    fun setVolumeState(on: Boolean)

    fun showEditPlayListScreen(songList: CustomPlaylistItems)

    fun showCurrentSong(songName : String)

    fun setLumaSongLists(bnSongLists: ArrayList<String> )

    fun showCustomizeView(isSleepLayout: Boolean)

    fun switchToRSSTab()

    /**
     * Timer values arrive as already formatted strings rather than numbers.
     */
    fun setLightTimerValues(lightTimerValue: String)

    fun setMusicTimerValues(musicTimerValue: String)

    fun setLightsTimerOff()

    fun setMusicTimerOff()

    fun setLightTimerEnable(enable: Boolean)

    fun setMusicTimerEnable(enable: Boolean)

    /**
     * Both callbacks are optional and default to null, so the message can be shown without hooking
     * either choice.
     */
    fun displayExitSleepMessageBeforeCustomize(cancel: (() -> Unit)? = null, exit: (() -> Unit)? = null)

    fun setWidgetCustomStepsView(state: Boolean, stage: Int)

    fun showSleepStageInfoDialog(childName: String)

    fun showChangesCannotBeMadeDialog(shouldShow: Boolean)

    fun hideChangesCannotBeMadeDialog()

    fun hideAllDialogs(shouldHide: Boolean)

    fun switchToCustomizeTab()

    fun navigateToProductSettings()

    fun showRoutineInProgressBanner(shouldShow: Boolean)

    override fun setDisabledControls(disable: Boolean)
}
