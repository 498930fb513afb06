package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaControlPanelFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaControlPanelFragmentView
import com.wellevex.selnotra.ui.presenter.BaseBLEAlarmFragmentPresenterImpl
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.ChildRepository
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.LogUtil
import com.ellalin.pojos.Child

import org.greenrobot.eventbus.EventBus

/**
 * Implementation of the LumaControlPanelFrgPresenter interface. This acts as an intermediary between the
 * View and Data layers of the application for the Luma Control Panel view.
 */
class LumaControlPanelFrgPresenterImpl(
    private val mLumaControlPanelFragmentView: ILumaControlPanelFragmentView,
    private val mIWellevexRepository: IWellevexRepository
) : BaseBLEAlarmFragmentPresenterImpl(mLumaControlPanelFragmentView, mIWellevexRepository),
    ILumaControlPanelFrgPresenter {

    private var mLumaModel: FPLumaModel? = null
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager? = null
    /**
     * Must be set through setLumaModel before setWellevexRepository runs, because
     * loadGlobalPresetItem reads it and a lateinit read before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSerialID: String
    private var mLumaPresetGlobalItem: LumaPresetGlobalItem? = null
    private var mTreasureDataManager: TreasureDataManager? = null

    /**
     * Handler() binds to the looper of the thread that creates the presenter.
     */
    private val mHandler = Handler()
    private var isExitingRSS = false
    private var isRoutineInProgress = false
    private var mWellevexRepository: IWellevexRepository? = mIWellevexRepository

    /**
     * Check the flag for the Luma stage mode.
     *
     *
     * @return True if Luma is in sleep mode, false otherwise.
     */
    private fun isSleepStage(): Boolean {
        if (mLumaModel != null) {
            val currentStage = mLumaModel?.currentStage
            // A null model, a null stage or NONE all count as not in a sleep stage.
            if (currentStage != null && currentStage != FPMBEnums.Stage.NONE)
                return true
        }
        return false
    }

    override fun setWellevexRepository() {
        // Throws ClassCastException if the repository's manager is a different type, and NPE if
        // the repository is null.
        mSelnotraSharedPrefManager =
            mWellevexRepository!!.sharedPrefManager as SelnotraSharedPrefManager
        loadGlobalPresetItem()
    }

    /**
     * Load luma global item from selnotra shared prefs.
     */
    private fun loadGlobalPresetItem() {
        if (mSelnotraSharedPrefManager != null) {
            val lumaControlSetting =
                mSelnotraSharedPrefManager!!.getLumaControlSetting(mSerialID)
            if (lumaControlSetting != null) {
                mLumaPresetGlobalItem = lumaControlSetting
                updateUI()
                return
            }
        }
        // Reached when no prefs manager exists or nothing is stored for this serial. A fresh item
        // is used in memory and not written back here.
        mLumaPresetGlobalItem =
            LumaPresetGlobalItem(mSerialID, false, null)
        updateUI()
    }

    /**
     * Get the LumaModel's fields and use them to update the UI.
     */
    override fun loadValuesForControls() {
        //update the layout
        mLumaControlPanelFragmentView.setLumaSongLists(
            LumaPresetGlobalItem.loadDefaultSongs()
        )
        updateUI()
    }

    /**
     * Invoked when the user selects to edit the custom play list.
     */
    override fun handleEditPlaylist() {
        if (mLumaModel != null) {
            var customPlaylistItems: CustomPlaylistItems? =
                mLumaPresetGlobalItem?.mCustomPlaylistItems
            if (customPlaylistItems == null || customPlaylistItems.mCustomPlaylistItems == null) {
                // Falls back to the default list when nothing is saved or the saved wrapper holds
                // a null list.
                customPlaylistItems =
                    CustomPlaylistItems(LumaPresetGlobalItem.loadDefaultCustomSongsList())
            }
            val customSongsFromLuma = mLumaModel!!.musicPlaylist
                .filter { it != FPLumaModel.Song.NO_SONG }
            LogUtil.debug(TAG, "handleEditPlaylist-> customSongsFromLuma : $customSongsFromLuma")
            // Only a non-empty device playlist overrides the selection flags. When the device has
            // no songs, the saved or default selections are shown unchanged.
            if (customSongsFromLuma != null && customSongsFromLuma.isNotEmpty()) {
                customPlaylistItems.mCustomPlaylistItems.forEach {
                    it.isSelected =
                        customSongsFromLuma.contains(Utils.getLumaSongEnumValue(it.songName))
                }
            }
            mLumaControlPanelFragmentView.showEditPlayListScreen(customPlaylistItems)
            logEventToTreasureData("dashboardbutton", "lumacontroleditmusiclist")
        }
    }

    /**
     * Invoked when the user saves the custom song list.
     *
     * @param customPlayLists: The custom song list.
     */
    override fun handleSaveCustomSongsList(customPlayLists: CustomPlaylistItems) {
        // Without a model nothing is sent, persisted or logged.
        val lumaModel = mLumaModel ?: return
        LogUtil.debug(TAG, "Saving Song List:" + customPlayLists.mCustomPlaylistItems)
        // Only selected items are sent, in list order.
        lumaModel.setMusicPlaylist(customPlayLists.mCustomPlaylistItems
            .filter { it.isSelected }
            .map {
                Utils.getLumaSongEnumValue(it.songName)
            }.toTypedArray())
        mLumaPresetGlobalItem?.let {
            // The whole saved list is replaced. It is persisted only when a global item exists.
            it.mCustomPlaylistItems = customPlayLists
            //Save in Preferences
            mSelnotraSharedPrefManager?.saveLumaControlSetting(it, mSerialID)
        }
        logEventToTreasureData("controlpanel", "savecustomsonglist")
        EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.UpdateCustomPlaylist))
    }

    /**
     * @param selectedSong:  The song that the user has selected.
     */

    override fun handleSelectedSong(selectedSong: FPLumaModel.AudioCommand) {
        val lumaModel = mLumaModel
        if (lumaModel != null) {
            LogUtil.debug(TAG, "handleSelectedSong-> $selectedSong")
            if (selectedSong == FPLumaModel.AudioCommand.CUSTOM_PLAYLIST) {
                // Checking luma has any songs
                val customSongs = lumaModel.musicPlaylist
                    .filter { it != FPLumaModel.Song.NO_SONG }
                // If the device holds no custom songs, a playlist is uploaded first and then
                // played. If no custom list was ever saved, the full song list is uploaded.
                if (customSongs.isEmpty()) {
                    // Checking the selected items of the saved custom playlist
                    if (mLumaPresetGlobalItem?.mCustomPlaylistItems?.mCustomPlaylistItems?.filter { it.isSelected }
                            ?.isEmpty() != false) {
                        // No song selected in edit playlist
                        val list = FPLumaModel.Song.values()
                            .filter {
                                // A saved list with nothing selected falls back to every song
                                // except NO_SONG and the four ambient sounds excluded here.
                                it != FPLumaModel.Song.NO_SONG &&
                                        it != FPLumaModel.Song.OCEAN &&
                                        it != FPLumaModel.Song.BROWN_NOISE &&
                                        it != FPLumaModel.Song.NATURE &&
                                        it != FPLumaModel.Song.HIGHWAY
                            }
                        lumaModel.setMusicPlaylist(list.toTypedArray())
                    } else {
                        mLumaPresetGlobalItem?.mCustomPlaylistItems?.mCustomPlaylistItems?.filter { it.isSelected }
                            ?.map { Utils.getLumaSongEnumValue(it.songName) }?.toTypedArray()
                            ?.let {
                                lumaModel.setMusicPlaylist(it)
                            }
                    }
                    lumaModel.playAudio(selectedSong)
                } else {
                    // A non-empty device playlist is played as it is, without re-uploading the
                    // saved selection.
                    lumaModel.playAudio(selectedSong)
                }
            } else {
                lumaModel.playAudio(selectedSong)
            }
            //Saving to Preferences
            saveSelectedSongPreferences(selectedSong)
        }
        logEventToTreasureData("dashboardbutton", "lumacontrolmusicchooserplay")
    }

    /**
     * Invoked when the light projection brightness is changed.
     *
     * @param brightnesslevel: Brightness level.
     */
    override fun handleLightProjectionBrightnessChanged(brightnesslevel: Int) {
        LogUtil.debug(TAG, "Brightness Level:$brightnesslevel")
        if (mLumaModel != null) {
            // brightnesslevel is an ordinal into LEDBrightnessLevel.values(). An index outside
            // that range throws ArrayIndexOutOfBoundsException.
            val brightness = FPMBEnums.LEDBrightnessLevel.values()[brightnesslevel]
            mLumaModel!!.setLEDBrightness(brightness)
            //Saving in Preferences
            saveLightBrigtnessPreferences(brightness)
        }
        logEventToTreasureData("controlpanel", "lightsbrightnesslevel")
    }

    override fun handleLightProjectionToggleChanged(toggleState: Boolean) {
        LogUtil.debug(TAG, "Toggle Changed")
        if (toggleState) {
            if (mLumaModel != null) {
                //turning on lights
                var lightColor = mLumaPresetGlobalItem?.mLastKnownLEDColor
                if (lightColor == null) {
                    lightColor = mLumaModel?.lightColor
                }
                if (lightColor == null) {
                    lightColor = FPLumaModel.LightColor.WARM_SPECTRUM
                }
                mLumaModel!!.postLightColor(lightColor)
            }
        } else {
            if (mLumaModel != null) {
                // Turning off does not change the saved color.
                mLumaModel!!.turnOffCloudBacklight()
            }
        }
        logEventToTreasureData("controlpanel", "lightstoggle")
    }

    override fun handleClockSettingsClick() {
        mLumaControlPanelFragmentView.navigateToProductSettings()
    }

    //
    // UPDATE - LIGHTS, SOUND and TIMER UI
    //
    /**
     * Update the UI for the light projector, sound, timer and sleepstage.
     */
    private fun updateUI() {
        if (mLumaModel != null) {
            mLumaControlPanelFragmentView.setDisabledControls(!mLumaModel!!.isConnected)
            // Keep this order. updateRoutineInProgress first re-enables the controls and then
            // disables them again during a routine, so it overrides the call just above. It also
            // sets isRoutineInProgress, which updateAlarmUI reads below.
            if (mLumaModel!!.isConnected) {
                //lights
                updateLightUI(mLumaModel!!)
                //sound
                updateSoundUI(mLumaModel!!)
                //timer
                updateTimerStateUI(mLumaModel!!)
                //sleep stage
                updateSleepStagesUI(mLumaModel!!)
                // Routine in progress
                updateRoutineInProgress(mLumaModel!!)
                // Alarm
                if (mSelnotraSharedPrefManager != null && mSelnotraSharedPrefManager!!.getLumaAlarmFlagEnabled()) {
                    mLumaModel?.let {
                        updateAlarmUI(it, isRoutineInProgress, mSerialID)
                    }
                }
            } else {
                // While disconnected, the banner and all dialogs are hidden.
                mLumaControlPanelFragmentView.showRoutineInProgressBanner(false)
                mLumaControlPanelFragmentView.hideAllDialogs(true)
                mLumaControlPanelFragmentView.hideChangesCannotBeMadeDialog()
            }
        }
    }

    /**
     * inside updateUI() - check for routine in progress and update state
     *
     * @param lumaModel
     */
    private fun updateRoutineInProgress(lumaModel: FPLumaModel) {
        mLumaControlPanelFragmentView.setDisabledControls(false)
        // When operationMode is null, isRoutineInProgress keeps its previous value and the banner
        // is left untouched.
        if (lumaModel.operationMode != null) {
            isRoutineInProgress = Utils.isInRoutineMode(lumaModel, mLumaPresetGlobalItem)
            if (isRoutineInProgress) {
                mLumaControlPanelFragmentView.setDisabledControls(true)
            }
            // The banner and dialog are driven here only while the alarm flag is off.
            if (mSelnotraSharedPrefManager != null && !mSelnotraSharedPrefManager!!.getLumaAlarmFlagEnabled()) {
                updateRoutineInProgressBanner(isRoutineInProgress, isRoutineInProgress)
            }
        }
    }

    override fun updateRoutineInProgressBanner(showBanner: Boolean, showDialog: Boolean) {
        mLumaControlPanelFragmentView.showRoutineInProgressBanner(showBanner)
        mLumaControlPanelFragmentView.hideAllDialogs(showBanner)
        mLumaControlPanelFragmentView.showChangesCannotBeMadeDialog(showDialog)
    }

    /**
     * inside updateUI() - Update timer states(light and music)
     *
     * @param lumaModel
     */
    private fun updateTimerStateUI(lumaModel: FPLumaModel) {
        val musicPlaylistDuration = lumaModel.playlistTimerDuration
        //Music Timer
        if (musicPlaylistDuration != null) {
            mLumaControlPanelFragmentView.setMusicTimerValues(getMusicTimerDisplayValue(musicPlaylistDuration))
            // The timer label is set first, and an OFF status then resets and disables the timer.
            if (lumaModel.musicStatus == FPMBEnums.Status.OFF) {
                mLumaControlPanelFragmentView.setMusicTimerOff()
                mLumaControlPanelFragmentView.setMusicTimerEnable(false)
            } else {
                mLumaControlPanelFragmentView.setMusicTimerEnable(true)
            }
        }
        //Lights Timer
        val lightDuration = lumaModel.lightDuration
        if (lightDuration != null) {
            mLumaControlPanelFragmentView.setLightTimerValues(getLightTimerDisplayValue(lightDuration))
            if (lumaModel.lightStatus == FPMBEnums.Status.OFF) {
                mLumaControlPanelFragmentView.setLightsTimerOff()
                mLumaControlPanelFragmentView.setLightTimerEnable(false)
            } else {
                mLumaControlPanelFragmentView.setLightTimerEnable(true)
            }
        }
    }

    /**
     * inside updateUI() - update sound states and update current sound
     *
     * @param lumaModel
     */
    private fun updateSoundUI(lumaModel: FPLumaModel) {
        // Stays null while music is off, so the display string is built from null.
        var sound: FPLumaModel.AudioCommand? = null
        val isMusicOn = lumaModel.musicStatus == FPMBEnums.Status.ON
        //Toggle Button is state based on music ON.
        mLumaControlPanelFragmentView.showMusicToggle(isMusicOn)
        val currentVolume: FPMBEnums.VolumeLevel? = lumaModel.currentVolume
        // The volume is passed as an ordinal, the same index handleVolumeChanged expects.
        if (currentVolume?.ordinal != null) {
            mLumaControlPanelFragmentView.setVolume(currentVolume.ordinal)
        }
        if (isMusicOn) {
            sound = mLumaPresetGlobalItem?.mLastKnownMusic
            // A saved last-known song takes precedence over the device's current song. When none
            // is saved, the device's song is used and persisted, so later refreshes reuse it. With
            // no global item, sound stays null.
            if (mLumaPresetGlobalItem != null && mLumaPresetGlobalItem!!.mLastKnownMusic == null) {
                sound = Utils.getLumaAudioCommandFromSound(lumaModel.currentSong)
                if (sound != null) saveSelectedSongPreferences(sound)
            }
        }
        val soundString = Utils.getStringForLumaMusicAndSound(sound)
        mLumaControlPanelFragmentView.showCurrentSong(soundString)
    }

    /**
     * inside updateUI() - Get the lights states and update the lights UI.
     */
    private fun updateLightUI(lumaModel: FPLumaModel) {
        val isLightON = lumaModel.lightStatus == FPMBEnums.Status.ON
        mLumaControlPanelFragmentView.setLightState(isLightON)
        LogUtil.debug(TAG, "updateLightUI: Lights is ON : $isLightON")
        val brightness = lumaModel.lightBrightness
        if (brightness != null) {
            val brightnessValue = brightness.id
            LogUtil.debug(TAG, "updateLightUI: Brightness level : $brightnessValue")
            mLumaControlPanelFragmentView.setLedBrightness(brightnessValue.toInt())
        }
        val ledColor = lumaModel.lightColor
        if (ledColor != null) {
            LogUtil.debug(TAG, "updateLightUI: Color  : $ledColor")
            val colorId = ledColor.id.toInt()
            LogUtil.debug(TAG, "updateLightUI: Color position : $colorId")
            // Position -1 clears the selection. A color is highlighted only while the light is on.
            mLumaControlPanelFragmentView.setSelectedColorPalettePosition(if (isLightON) colorId else -1)
            mLumaControlPanelFragmentView.setSelectedColorPosition(if (!isLightON) -1 else colorId)
        }
        //No light color known
        if (lumaModel.lightColor == null) {
            mLumaControlPanelFragmentView.setSelectedColorPalettePosition(-1)
            mLumaControlPanelFragmentView.setSelectedColorPosition(-1)
        }
    }

    /**
     * inside updateUI() - Update the sleep stage wigets
     *
     * @param lumaModel
     */
    private fun updateSleepStagesUI(lumaModel: FPLumaModel) {
        val currentStage = lumaModel.currentStage
        if (currentStage != null) {
            LogUtil.debug(TAG, "updateSleepStagesUI: $currentStage")
            // The first argument is true for any stage other than NONE.
            mLumaControlPanelFragmentView.setWidgetCustomStepsView(
                currentStage != FPMBEnums.Stage.NONE,
                currentStage.id.toInt()
            )
        }
    }

    /**
     * @param position: position of the color to change to.
     */
    override fun handleLedColorChange(position: Int) {
        LogUtil.debug("Color-Palette", "Position: $position")
        // position is an ordinal into LightColor.values(). An out-of-range index throws.
        val selectedPalette = FPLumaModel.LightColor.values()[position]
        LogUtil.debug("Selected Color-Palette", "Position: $selectedPalette")
        // The command is sent only when the color differs from the device's, but the palette
        // choice is still saved. The circle selection is cleared so only one picker shows a
        // selection.
        if (selectedPalette != mLumaModel?.lightColor) {
            mLumaModel?.postLightColor(selectedPalette)
        }
        mLumaControlPanelFragmentView.setSelectedColorPosition(-1)
        saveSelectedColorToPreferences(selectedPalette)
        logEventToTreasureData("controlpanel", "ledcolorchange")
    }

    /**
     * @param position: position of the color in the "LightsCircle" color pallete.
     */
    override fun handleCircleColorChange(position: Int) {
        LogUtil.debug("Color-Circle", "Position: $position")
        // Positions 1 to 6 map to the circle colors. Every other value, including 0 and negatives,
        // becomes NIGHT_LIGHT.
        val circleColor: FPLumaModel.LightColor = when (position) {
            1 -> FPLumaModel.LightColor.RED
            2 -> FPLumaModel.LightColor.YELLOW
            3 -> FPLumaModel.LightColor.ORANGE
            4 -> FPLumaModel.LightColor.GREEN
            5 -> FPLumaModel.LightColor.BLUE
            6 -> FPLumaModel.LightColor.PURPLE
            else -> FPLumaModel.LightColor.NIGHT_LIGHT
        }
        LogUtil.debug("Selected Color-Circle", "Value: $circleColor")
        setSelectedCircle(circleColor)
        // Clears the palette selection so only the circle shows a choice.
        mLumaControlPanelFragmentView.setSelectedColorPalettePosition(-1)
        saveSelectedColorToPreferences(circleColor)
        logEventToTreasureData("controlpanel", "ledcolorchange")
    }

    /**
     * @param selectedValue: Color selected in the "LightsCircle"
     */
    private fun setSelectedCircle(selectedValue: FPLumaModel.LightColor) {
        if (mLumaModel?.lightColor != selectedValue) {
            LogUtil.debug("inside Selected Color-Circle", "Value: $selectedValue")
            mLumaModel?.postLightColor(selectedValue)
        }
    }

    /**
     * Save the last known light color selection to selnotra shared prefs.
     */
    private fun saveSelectedColorToPreferences(lightColor: FPLumaModel.LightColor) {
        // Writes only when the value changes and a global item exists. The same applies to the
        // save methods below.
        if (mLumaPresetGlobalItem != null && mLumaPresetGlobalItem!!.mLastKnownLEDColor != lightColor) {
            mLumaPresetGlobalItem!!.mLastKnownLEDColor = lightColor
            if (mSelnotraSharedPrefManager != null) {
                mSelnotraSharedPrefManager!!.saveLumaControlSetting(mLumaPresetGlobalItem!!, mSerialID)
            }
        }
    }

    /**
     * Save the last known brightness selection to selnotra shared prefs.
     */
    private fun saveLightBrigtnessPreferences(ledBrightnessLevel: FPMBEnums.LEDBrightnessLevel) {
        // On enum values, identity comparison gives the same result as equality.
        if (mLumaPresetGlobalItem != null && mLumaPresetGlobalItem!!.mLastKnownLightBrightness !== ledBrightnessLevel) {
            mLumaPresetGlobalItem!!.mLastKnownLightBrightness = ledBrightnessLevel
            if (mSelnotraSharedPrefManager != null) {
                mSelnotraSharedPrefManager!!.saveLumaControlSetting(mLumaPresetGlobalItem!!, mSerialID)
            }
        }
    }

    /**
     * Save the the last known song to selnotra shared prefs.
     */
    private fun saveSelectedSongPreferences(sound: FPLumaModel.AudioCommand) {
        if (mLumaPresetGlobalItem != null && mLumaPresetGlobalItem!!.mLastKnownMusic !== sound) {
            mLumaPresetGlobalItem!!.mLastKnownMusic = sound
            if (mSelnotraSharedPrefManager != null) {
                mSelnotraSharedPrefManager!!.saveLumaControlSetting(mLumaPresetGlobalItem!!, mSerialID)
            }
        }
    }

    /**
     * Save the last known volume level to selnotra shared prefs.
     */
    private fun saveSelectedVolumeLevelPreferences(volumeLevel: FPMBEnums.VolumeLevel) {
        if (mLumaPresetGlobalItem != null && mLumaPresetGlobalItem!!.mLastKnownMusicVolumeLevel !== volumeLevel) {
            mLumaPresetGlobalItem!!.mLastKnownMusicVolumeLevel = volumeLevel
            if (mSelnotraSharedPrefManager != null) {
                mSelnotraSharedPrefManager!!.saveLumaControlSetting(mLumaPresetGlobalItem!!, mSerialID)
            }
        }
    }

    /**
     * @param toggleState: State of the toggle, True means ON.
     */
    override fun handleMusicToggle(toggleState: Boolean) {
        LogUtil.debug(TAG, "Toggle State:$toggleState")
        if (toggleState) {
            //turn on music
            if (mLumaModel != null) {
                var songToPlay = mLumaPresetGlobalItem?.mLastKnownMusic
                if (songToPlay == null) {
                    // With no saved song this plays CUSTOM_PLAYLIST directly, without the playlist
                    // upload done in handleSelectedSong.
                    songToPlay = FPLumaModel.AudioCommand.CUSTOM_PLAYLIST
                }
                mLumaModel!!.playAudio(songToPlay)
            }
        } else {
            mLumaModel?.turnOffAudio()
        }
        logEventToTreasureData("controlpanel", "musictoggle")
    }

    /**
     * @param volumeLevel: index of the volume level in FPMBEnums.VolumeLevel
     */
    override fun handleVolumeChanged(volumeLevel: Int) {
        LogUtil.debug(TAG, "Volume Level:$volumeLevel")
        if (mLumaModel != null) {
            // volumeLevel is an ordinal, matching the ordinal passed to setVolume in
            // updateSoundUI. An out-of-range index throws.
            val volume: FPMBEnums.VolumeLevel = FPMBEnums.VolumeLevel.values()[volumeLevel]
            mLumaModel!!.setVolume(volume)
            //Saving Preference
            saveSelectedVolumeLevelPreferences(volume)
        }
        logEventToTreasureData("controlpanel", "soundvolumelevel")
    }

    /**
     * The serial ID is assigned before updateUI because updateAlarmUI reads it.
     */
    override fun setLumaModel(lumaModel: FPLumaModel?, serialID: String) {
        this.mLumaModel = lumaModel
        this.mSerialID = serialID

        // The tracking manager is created once, from the first non-null model. Later models and
        // serial IDs do not replace it.
        if (mTreasureDataManager == null && lumaModel != null) {
            mTreasureDataManager = TreasureDataManager(mSerialID, "Lumalou", lumaModel)
        }
        updateUI()
    }

    /**
     * Invoked when the music timer is reset.
     */
    override fun handleMusicTimerReset() {
        // Continuous
        sendLumaMusicTimerRequest(FPMBEnums.Duration.CONTINUOUS)
    }

    /**
     * Handles ControlNSleep item selection
     *
     * @param selectionOption: selected option
     */
    override fun handleControlNSleep(selectionOption: String) {
        LogUtil.debug(TAG, "selectedOption: $selectionOption")
        when {
            selectionOption.equals("sleepstate", ignoreCase = true) -> {
                mLumaControlPanelFragmentView.showCustomizeView(false)
                logEventToTreasureData("dashboardbutton", "lumareadysettlesleepcontrols")
            }
            selectionOption.equals("controlstate", ignoreCase = true) -> {
                // isExitingRSS is set inside the confirm callback. The next "controlstate"
                // selection then opens the customize view without asking again, even if the model
                // still reports a stage. Any other path through here clears the flag.
                if (isSleepStage() && !isExitingRSS) {
                    goToRSS()
                    mLumaControlPanelFragmentView.displayExitSleepMessageBeforeCustomize {
                        handleExitSleepStage()
                        isExitingRSS = true
                        goToCustomizeControls()
                    }
                } else {
                    isExitingRSS = false
                    mLumaControlPanelFragmentView.showCustomizeView(true)
                    logEventToTreasureData("dashboardbutton", "lumacustomizecontrols")
                }
            }
        }
        // Any string is remembered here, including unmatched ones. It is only kept in memory until
        // saveLumaGlobalItem persists it.
        mLumaPresetGlobalItem?.mLastKnownTab = selectionOption
        LogUtil.debug(TAG, "handleControlNSleep()->  mLumaPresetGlobalItem?.mLastKnownTab: ${mLumaPresetGlobalItem?.mLastKnownTab}")
    }

    override fun handleExitSleepStage() {
        setReadySettleSleepStage(false)
        // Waits 1000 ms before refreshing, so updateUI reads the model after the global-off
        // command. Nothing cancels this callback, so it can still run after the view has gone
        // away.
        mHandler.postDelayed({
            updateUI()
        }, 1000)
    }

    override fun handleSleepStageToggleChanged(toggleState: Boolean) {
        LogUtil.debug(TAG, "handleSleepStageToggleChanged $toggleState")
        setReadySettleSleepStage(toggleState)
        logEventToTreasureData("controlpanel", "rsstoggle")
    }

    override fun handleSleepQuery() {
        LogUtil.debug(TAG, "handleSleepQuery Clicked")
        mWellevexRepository?.getChild(true, object : ChildRepository.IChildCallback<Child> {
            override fun onSuccessResponse(child: Child) {
                // The dialog text is the child's first name followed by the apostrophe-s string.
                mLumaControlPanelFragmentView.showSleepStageInfoDialog(child.firstName + Utils.getString(R.string.apostrophe_s))
            }

            // Failures are ignored, so the dialog appears only after a successful lookup.
            override fun onFailure(t: Throwable) {}
        })
        logEventToTreasureData("dashboardbutton", "lumareadysettlesleepwhatis")
        logNavigationToTreasureData("lumacontrolscreen", "whatisrssintro")
    }

    override fun updateSelectedTabUI() {
        LogUtil.debug(TAG, "updateSelectedTabUI: isSleepStage: ${isSleepStage()}")
        LogUtil.debug(
            TAG,
            "updateSelectedTabUI: mBunnyPresetGlobalItem?.mLastKnownTab : ${mLumaPresetGlobalItem?.mLastKnownTab} "
        )

        // Defaults to the RSS tab when a stage is active or no tab is remembered. This comparison
        // is case-sensitive, unlike the matching in handleControlNSleep.
        if (isSleepStage() || mLumaPresetGlobalItem?.mLastKnownTab == null || mLumaPresetGlobalItem?.mLastKnownTab == "sleepstate") {
            goToRSS()
        } else {
            goToCustomizeControls()
        }
    }

    override fun saveLumaGlobalItem() {
        mLumaPresetGlobalItem?.run {
            LogUtil.debug(TAG, "saveLumaGlobalItem- lastknown tab: $mLastKnownTab")
            mSelnotraSharedPrefManager?.let {
                it.saveLumaControlSetting(this, mSerialID)
            }
        }
    }

    /**
     * Go to customize controls.
     */
    private fun goToCustomizeControls() {
        mLumaControlPanelFragmentView.switchToCustomizeTab()
    }

    /**
     * Enable/Disable Ready Settle Sleep Playlist
     */
    private fun setReadySettleSleepStage(isOn: Boolean) {
        if (isOn) {
            // Turning on plays the ready-settle-sleep playlist, while turning off sends the global
            // off command.
            mLumaModel?.playAudio(FPLumaModel.AudioCommand.DEFAULT_READY_SETTLE_SLEEP_PLAYLIST)
        } else {
            mLumaModel?.setGlobal(isOn)
        }
    }

    /**
     * Go to rss.
     */
    private fun goToRSS() {
        mLumaControlPanelFragmentView.switchToRSSTab()
    }

    /**
     * Invoked when the music timer is changed.
     *
     * @param timer: Timer presented in minutes.
     */
    override fun handleMusicTimerChange(timer: Int) {
        // Timer changes are ignored while disconnected. The reset path has no such check.
        if (mLumaModel != null && mLumaModel!!.isConnected) {
            sendLumaMusicTimerRequest(getLumaMusicTimerEnumValue(timer))
            logEventToTreasureData("dashboardbutton", "lumamusiccontroltimer")
        }
    }

    /**
     * Send the Luma music timer value
     *
     * @param lumaTimer: Timer value
     */
    private fun sendLumaMusicTimerRequest(lumaTimer: FPMBEnums.Duration) {
        mLumaModel?.setPlaylistDuration(lumaTimer)
    }

    /**
     * Convert the time provided in minutes to actual Luma music timer value
     *
     * @param timerValue: time provided in minutes by the The view.
     * @return: the Luma timer value as accepted by the luma model in the BLE layer.
     */
    private fun getLumaMusicTimerEnumValue(timerValue: Int): FPMBEnums.Duration {
        var lumaSoundTimer: FPMBEnums.Duration? = null
        // Example: 45 or 0 minutes is not listed and becomes CONTINUOUS.
        when (timerValue) {
            15 -> lumaSoundTimer = FPMBEnums.Duration.MINUTES_15
            30 -> lumaSoundTimer = FPMBEnums.Duration.MINUTES_30
            60 -> lumaSoundTimer = FPMBEnums.Duration.MINUTES_60
            90 -> lumaSoundTimer = FPMBEnums.Duration.MINUTES_90
            120 -> lumaSoundTimer = FPMBEnums.Duration.MINUTES_120
        }
        if (lumaSoundTimer == null) {
            lumaSoundTimer = FPMBEnums.Duration.CONTINUOUS
        }
        return lumaSoundTimer
    }

    /**
     * Invoked when the light timer is reset.
     */
    override fun handleLightTimerReset() {
        // Continuous
        sendLumaLightTimerRequest(FPLumaModel.LightDuration.CONTINUOUS)
    }

    /**
     * Invoked when the lights timer is changed.
     *
     * @param timer: Timer presented in minutes.
     */
    override fun handleLightTimerChange(timer: Int) {
        if (mLumaModel != null && mLumaModel!!.isConnected) {
            sendLumaLightTimerRequest(getLumaLightTimerEnumValue(timer))
            logEventToTreasureData("dashboardbutton", "lumalightscontroltimer")
        }
    }

    /**
     * Send the Luma Light timer value
     *
     * @param lumaTimer: Timer value
     */
    private fun sendLumaLightTimerRequest(lumaTimer: FPLumaModel.LightDuration) {
        mLumaModel?.setSootherLightDuration(lumaTimer)
    }

    /**
     * Convert the time provided in minutes to actual Luma Light timer value
     *
     * @param timerValue: time provided in minutes by the The view.
     * @return: the Luma timer value as accepted by the luma model in the BLE layer.
     */
    private fun getLumaLightTimerEnumValue(timerValue: Int): FPLumaModel.LightDuration {
        var lumaLightTimer: FPLumaModel.LightDuration? = null
        // There is no 120-minute light entry, so 120 becomes CONTINUOUS here.
        when (timerValue) {
            15 -> lumaLightTimer = FPLumaModel.LightDuration.MINUTES_15
            30 -> lumaLightTimer = FPLumaModel.LightDuration.MINUTES_30
            60 -> lumaLightTimer = FPLumaModel.LightDuration.MINUTES_60
            90 -> lumaLightTimer = FPLumaModel.LightDuration.MINUTES_90
        }
        if (lumaLightTimer == null) {
            lumaLightTimer = FPLumaModel.LightDuration.CONTINUOUS
        }
        return lumaLightTimer
    }

    /**
     * Gets the display label for the main luma music timer. Converts the FPMBEnums.Duration to the appropriate string. This method
     * is used to get the display string that will be used on the timer.
     *
     * @return: The display string of the current timer.
     */
    private fun getMusicTimerDisplayValue(timerValue: FPMBEnums.Duration?): String {
        // A null or CONTINUOUS duration shows the continuous label.
        var displayString: String = when (timerValue) {
            FPMBEnums.Duration.MINUTES_15 -> Utils.getString(R.string.device_timer_15m)
            FPMBEnums.Duration.MINUTES_30 -> Utils.getString(R.string.device_timer_30m)
            FPMBEnums.Duration.MINUTES_60 -> Utils.getString(R.string.device_timer_60m)
            FPMBEnums.Duration.MINUTES_90 -> Utils.getString(R.string.device_timer_90m)
            FPMBEnums.Duration.MINUTES_120 -> Utils.getString(R.string.mins_120)
            else -> Utils.getString(R.string.device_timer_continuous)
        }
        return displayString
    }

    /**
     * Gets the display label for the main luma Light timer. Converts the FPLumaModel.LightDuration to the appropriate string. This method
     * is used to get the display string that will be used on the timer.
     *
     * @return: The display string of the current timer.
     */
    private fun getLightTimerDisplayValue(timerValue: FPLumaModel.LightDuration?): String {
        var displayString: String = when (timerValue) {
            FPLumaModel.LightDuration.MINUTES_15 -> Utils.getString(R.string.device_timer_15m)
            FPLumaModel.LightDuration.MINUTES_30 -> Utils.getString(R.string.device_timer_30m)
            FPLumaModel.LightDuration.MINUTES_60 -> Utils.getString(R.string.device_timer_60m)
            FPLumaModel.LightDuration.MINUTES_90 -> Utils.getString(R.string.device_timer_90m)
            else -> Utils.getString(R.string.device_timer_continuous)
        }
        return displayString
    }

    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        // Not implemented for Luma
    }

    private fun logEventToTreasureData(event: String, button: String) {
        // Posting Treasure Data after a 1 second delay
        Handler().postDelayed({
            mLumaModel?.let {
                mLumaPresetGlobalItem?.toJsonWithModel(it)?.let { trData ->
                    mTreasureDataManager?.logDeviceEvent(event, button, trData, null)
                }
            }
        }, 1000)
    }

    override fun logNavigationToTreasureData(fromScreen: String, toScreen: String) {
        // Posting Treasure Data after a 1 second delay
        Handler().postDelayed({
            mTreasureDataManager?.logNavigation(fromScreen, toScreen)
        }, 1000)
    }


    override fun turnOffAlarm() {
        // Only the first call during a routine cancels it; isAlarmTurnedOff blocks repeats.
        // Outside a routine, or after that first call, the global on command is sent instead.
        if (isRoutineInProgress && !isAlarmTurnedOff) {
            isAlarmTurnedOff = true
            mLumaModel?.apply {
                sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
            }
        } else {
            mLumaModel?.setGlobal(true)
        }
    }

    companion object {
        private val TAG = LumaControlPanelFrgPresenterImpl::class.java.simpleName
    }
}
