/*
 * Presenter contract for a Luma control panel, built on IBaseBLEAlarmFragmentPresenter. It covers
 * playlist editing and song selection, sleep stage, light projection and LED colour, volume,
 * separate light and music timers, and saving the global item.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseBLEAlarmFragmentPresenter

interface ILumaControlPanelFrgPresenter: IBaseBLEAlarmFragmentPresenter {

    /**
     * The FPLumaModel may be null, but the serial ID may not.
     */
    fun setLumaModel(lumaModel: FPLumaModel?, serialID: String)
    /**
     * Takes no argument, unlike the setWellevexRepository of ILumaRoutinesCustomizeFrgmtPresenter,
     * so no repository is passed in through this call.
     */
    fun setWellevexRepository()
    fun updateSelectedTabUI()
    fun handleEditPlaylist()
    fun handleSaveCustomSongsList(selectedSongs: CustomPlaylistItems)
    fun handleSleepStageToggleChanged(toggleState: Boolean)
    fun handleExitSleepStage()
    /**
     * The colour handlers here receive an Int position rather than a colour value, and
     * handleVolumeChanged also takes a position.
     */
    fun handleCircleColorChange(position: Int)
    fun handleLightProjectionBrightnessChanged(brightnesslevel: Int)
    fun handleLightProjectionToggleChanged(toggleState: Boolean)
    fun saveLumaGlobalItem()
    fun handleSelectedSong(selectedSong: FPLumaModel.AudioCommand)
    fun loadValuesForControls()
    fun logNavigationToTreasureData(fromScreen: String, toScreen: String)
    fun handleLedColorChange(position: Int)
    fun handleLightTimerChange(minutes: Int)
    fun handleLightTimerReset()
    fun handleMusicTimerChange(minutes: Int)
    fun handleMusicTimerReset()
    fun handleControlNSleep(selectedOption: String)
    fun handleVolumeChanged(position: Int)
    fun handleMusicToggle(toggleState: Boolean)
    fun handleSleepQuery()
    fun handleClockSettingsClick()
}
