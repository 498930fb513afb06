/*
 * Declares the BLE fragment presenter contract for a control panel bound to an FPBunnyModel and
 * serial. Its calls cover the music toggle, timer, volume and song choice, light projection
 * brightness and LED colour, and a sleep stage with its exit dialog. It also handles custom
 * playlist saving and loading and saving a global item.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface IBunnyControlPanelFrgPresenter : IBaseBLEFragmentPresenter {
    fun handleControlNSleep(selectionOption: String)
    fun handleEditPlaylist()
    fun handleExitSleepStageDialog(state: Boolean)
    fun handleExitSleepStage(state: Boolean)
    fun handleLedColorChange(position: Int)
    fun handleLightProjectionToggleChanged(toggleState: Boolean)
    fun handleLightProjectionBrightnessChanged(brightnessLevel: Int)
    fun handleMusicSelection()
    fun handleMusicTimer(timer: Int)
    fun handleMusicToggle(togglestate: Boolean)
    fun handleResume()
    fun handleSaveCustomSongsList(customPlayLists: CustomPlaylistItems)
    fun handleSelectedSong(selectedSongName: String, selectedSong: FPBunnyModel.AudioCommand)
    fun handleSleepQuery()
    fun handleSleepStageToggleChanged(toggleState: Boolean)
    fun handleVolumeChanged(volumelevel: Int)
    fun saveBunnyGlobalItem()
    fun loadValuesForControls()
    fun setBunnyModel(bunnyModel: FPBunnyModel?, serialID: String)
    fun updateSelectedTabUI()
    fun logNavigationToTreasureData(fromScreen: String, toScreen: String)
    /**
     * Two navigation-logging calls are declared with the same shape, each taking a from-page name
     * and a to-page name.
     */
    fun logTDNavigationEvent(treasureDataFromPageName: String, treasureDataToPageName: String)
}
