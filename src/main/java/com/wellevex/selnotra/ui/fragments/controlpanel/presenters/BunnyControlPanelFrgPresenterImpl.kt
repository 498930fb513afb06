/*
 * Turns control-panel actions from the view into commands on an FPBunnyModel, and pushes the
 * model's current state back into the view. setBunnyModel stores the model and serial, creates the
 * event-logging manager once, and redraws. loadValuesForControls then loads the saved preset for
 * that serial and redraws again. mSerialID is lateinit, so setBunnyModel must run before any
 * preset load or save. The shared mBunnyPresetGlobalItem holds the last known music, LED color,
 * timer, tab and custom playlist. It is persisted through SharedPrefManager by
 * saveBunnyGlobalItem, and most handlers do nothing while the model is null.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.norbeza.smartconnect.api.models.FPBunnyModel.PlaylistDuration
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.bunny.BunnyPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IBunnyControlPanelFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IBunnyControlPanelFragmentView
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.database.repostory.ChildRepository
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.utils.LogUtil
import com.ellalin.pojos.Child

import org.greenrobot.eventbus.EventBus

class BunnyControlPanelFrgPresenterImpl(private val mBunnyControlPanelFragmentView: IBunnyControlPanelFragmentView) : BaseBLEFragmentPresenterImpl(mBunnyControlPanelFragmentView), IBunnyControlPanelFrgPresenter {

    /**
     * Null until setBunnyModel gives a model; while null, the handlers skip their device commands
     * and updateUI disables every control.
     */
    private var mBunnyModel: FPBunnyModel? = null
    /**
     * Null until loadGlobalPresetItem runs, so every last-known lookup falls back to its default
     * before then (setMusicTimer uses 20 minutes, for example).
     */
    private var mBunnyPresetGlobalItem: BunnyPresetGlobalItem? = null
    /**
     * Built only the first time setBunnyModel gets a non-null model; later calls keep this
     * instance and the serial it was created with.
     */
    private var mTreasureDataManager: TreasureDataManager? = null
    /**
     * Set when the user confirms leaving the sleep stage; updateSelectedTabUI consumes it once by
     * saving "controlstate" and clearing it.
     */
    var isCustomTabSelected: Boolean = false
    private lateinit var mSerialID: String
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the presenter; it
     * carries the one-second delay in handleExitSleepStage.
     */
    private val mHandler = Handler()
    /**
     * True after the user confirms the exit prompt, so the next "controlstate" selection skips the
     * prompt; the normal branch of handleControlNSleep resets it.
     */
    private var isExitingRSS = false

    companion object {
        /**
         * Lives in the companion, so its value is shared by every presenter instance; only
         * handleExitSleepStageDialog writes it.
         */
        private var mExitSleepDialog = false
        private val TAG = BunnyControlPanelFrgPresenterImpl::class.java.simpleName
    }


    /**
     * Minute values the view sends, used by both timer conversions below to map to and from
     * PlaylistDuration.
     */
    enum class BunnyTimerSetting(val minutes: Int) {
        FIVE(5),
        TEN(10),
        FIFTEEN(15),
        TWENTY(20);

        companion object
    }

    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        // Nothing to do incase BLE broadcast is received.
    }

    /**
     * Does nothing until the log manager exists, meaning before the first setBunnyModel call with
     * a non-null model.
     */
    override fun handleResume() {
        mTreasureDataManager?.resetStartTime()
    }

    /**
     * Uses the saved custom playlist when it has items; otherwise builds the default list and
     * marks entries from the device playlist. Example: device playlist [A, NO_SONG, B] filters to
     * [A, B], so default entries mapping to A or B become selected and all others unselected.
     */
    override fun handleEditPlaylist() {
        mBunnyModel?.let { bunnyModel ->
            var customPlaylistItem: CustomPlaylistItems? = mBunnyPresetGlobalItem?.mCustomPlaylistItems
            // True both when no saved wrapper exists and when the wrapper's inner list is null.
            if (customPlaylistItem?.mCustomPlaylistItems == null) {
                customPlaylistItem = CustomPlaylistItems(BunnyPresetGlobalItem.loadDefaultCustomSongsList())
                val bunnySongs = bunnyModel.musicPlaylist?.filter { songName -> songName != FPBunnyModel.Song.NO_SONG }
                LogUtil.debug(TAG, "handleEditPlaylist-> customSongsFromBunny : $bunnySongs")
                // if there are songs then mark songs as selected if any
                if (!bunnySongs.isNullOrEmpty()) {
                    customPlaylistItem.mCustomPlaylistItems.forEach { customPlayListItem ->
                        val bunnySongEnumValue = Utils.getBunnySongEnumValue(customPlayListItem.songName)
                        if (bunnySongs.contains(bunnySongEnumValue)) {
                            LogUtil.debug(TAG, "handleEditPlaylist-> contains song : $bunnySongEnumValue")
                            customPlayListItem.isSelected = true
                        } else {
                            LogUtil.debug(TAG, "handleEditPlaylist-> not in playlist  : $bunnySongEnumValue")
                            customPlayListItem.isSelected = false
                        }
                    }
                }

            }
            // The rebuilt list is only shown here; it is stored only once the user saves through
            // handleSaveCustomSongsList.
            mBunnyControlPanelFragmentView.showEditPlayListScreen(customPlaylistItem)
            logEventToTreasureData("dashboardbutton", "bunnycontroleditmusiclist")
        }
    }

    /**
     * Turning music on with the light already on keeps the device's current timer; the default
     * timer is sent only when the light is off.
     */
    override fun handleMusicToggle(togglestate: Boolean) {
        if (togglestate) {
            mBunnyModel?.let { bunnyModel ->
                // restore to last know settings
                bunnyModel.playAudio(mBunnyPresetGlobalItem?.mLastKnownMusic ?: FPBunnyModel.AudioCommand.CUSTOM_PLAYLIST)
            }
            // if light is off, set the default music timer
            if (mBunnyModel?.ledStatus == FPMBEnums.Status.OFF) {
                setMusicTimer()
            }
        } else {
            mBunnyModel?.turnOffAudio()
        }
        // Logged for both on and off.
        logEventToTreasureData("controlpanel", "musictoggle")
    }

    override fun handleVolumeChanged(volumelevel: Int) {
        // volumelevel is used as an ordinal index, so it must be within 0 until values().size. The
        // safe call skips evaluating the index when there is no model.
        mBunnyModel?.setVolume(FPMBEnums.VolumeLevel.values()[volumelevel])
        logEventToTreasureData("controlpanel", "volumelevel")
    }

    override fun handleLightProjectionBrightnessChanged(brightnessLevel: Int) {
        // Same ordinal rule as volume: brightnessLevel indexes LEDBrightnessLevel.values().
        mBunnyModel?.setLEDBrightness(FPMBEnums.LEDBrightnessLevel.values()[brightnessLevel])
        logEventToTreasureData("controlpanel", "brightnesslevel")
    }

    override fun handleLightProjectionToggleChanged(toggleState: Boolean) {
        mBunnyModel?.let { bunnyModel ->
            if (toggleState) {
                // get it from bunny or local (if bunny returns null)
                val ledColor: FPBunnyModel.LEDColor = bunnyModel.ledColor ?: mBunnyPresetGlobalItem?.mLastKnownLEDColor ?: FPBunnyModel.LEDColor.WARM_SPECTRUM
                if (bunnyModel.ledStatus == FPMBEnums.Status.OFF || toggleState) {
                    bunnyModel.setLightColor(ledColor)
                }
                // if audio is off, set the default music timer
                if (bunnyModel.musicStatus == FPMBEnums.Status.OFF) {
                    setMusicTimer()
                }
            } else {
                bunnyModel.turnOffLight()
            }
            // Like the other model-guarded handlers, nothing is logged when there is no model.
            logEventToTreasureData("controlpanel", "nightlighttoggle")
        }
    }

    override fun handleMusicSelection() {
        // User needs to select song from the selection
        logEventToTreasureData("dashboardbutton", "bunnycontroleditmusiclist")
    }

    override fun setBunnyModel(bunnyModel: FPBunnyModel?, serialID: String) {
        LogUtil.debug(TAG, "setBunnyModel called..")
        mBunnyModel = bunnyModel
        mSerialID = serialID
        if (mTreasureDataManager == null) {
            // The model is captured by the manager here and is not replaced on later calls.
            mTreasureDataManager = bunnyModel?.let { TreasureDataManager(mSerialID, "Hoppy Dreams Soother", it) }
        }
        // Redrawn on every call, including with a null model, which disables the controls.
        updateUI()
    }

    override fun handleLedColorChange(position: Int) {
        // The ordinal lookup runs before the null check, so position must be a valid LEDColor
        // index even when no model is set.
        val ledColor = FPBunnyModel.LEDColor.values()[position]
        mBunnyModel?.let { bunnyModel ->
            LogUtil.debug(TAG, "handleLedColorChange: $ledColor")
            // Picking the color the device already reports sends nothing; only the log entry is
            // made.
            if (ledColor != bunnyModel.ledColor) {
                if (bunnyModel.ledStatus == FPMBEnums.Status.OFF) {
                    bunnyModel.setLightColor(ledColor)
                }
                bunnyModel.setLightColor(ledColor)
            }
            logEventToTreasureData("controlpanel", "ledcolorchange")
        }
    }

    /**
     * With a model, dialogs are hidden and controls disabled only while it is disconnected, then
     * each section is redrawn. Without a model, controls are disabled and all dialogs hidden.
     */
    private fun updateUI() {
        LogUtil.debug(TAG, "updateUI called")
        mBunnyModel?.let {
            if (!it.isConnected) {
                mBunnyControlPanelFragmentView.hideAllDialogs()
            }
            mBunnyControlPanelFragmentView.setDisabledControls(!it.isConnected)
            updateSleepStagesUI(it)
            // Runs before updateLightUI, which may change ledStatus, so tab choice sees the stage
            // as reported.
            updateSelectedTabUI()
            updateLightUI(it)
            updateMusicUI(it)
            updateTimerUI(it)
        }?: run {
            mBunnyControlPanelFragmentView.setDisabledControls(true)
            mBunnyControlPanelFragmentView.hideAllDialogs()
        }

    }

    /**
     * Round trip through minutes, for example a saved MINUTES_10 becomes 10, which
     * handleMusicTimer sends back as MINUTES_10 and logs.
     */
    private fun setMusicTimer() {
        // set the default timer
        handleMusicTimer(getPlaylistTimeDuration(mBunnyPresetGlobalItem?.mLastKnownTimer
                ?: PlaylistDuration.MINUTES_20))
    }

    private fun loadDeviceControls() {
        mBunnyControlPanelFragmentView.setBnSongLists(BunnyPresetGlobalItem.loadDefaultSongs())
    }

    /**
     * A missing entry for this serial gets a fresh item in memory only; it is written on the next
     * saveBunnyGlobalItem.
     */
    private fun loadGlobalPresetItem() {
        mBunnyPresetGlobalItem = SharedPrefManager.getBunnyControlSetting(BaseApplication.sAppInstance?.appContext, mSerialID)
        if (mBunnyPresetGlobalItem == null) {
            mBunnyPresetGlobalItem = BunnyPresetGlobalItem(mSerialID, false, null)
        }
    }

    /**
     * The preset must load before updateUI, so the last-known color and timer written during the
     * redraw land in the loaded item, not in null.
     */
    override fun loadValuesForControls() {
        loadGlobalPresetItem()
        loadDeviceControls()
        updateUI()
    }

    private fun updateLightUI(bunnyModel: FPBunnyModel) {
        val isLightON = bunnyModel.ledStatus == FPMBEnums.Status.ON
        val hasColor = bunnyModel.ledColor != null

        // update the Light on or off status
        mBunnyControlPanelFragmentView.setLightState(isLightON)
        LogUtil.debug(TAG, "updateLightUI: Lights is ON : $isLightON")

        // update the Light brightness level
        val ledBrightnessLevel = bunnyModel.ledBrightness
        ledBrightnessLevel?.let {
            val id = it.id
            LogUtil.debug(TAG, "updateLightUI: Brightness level : ${id}")
            mBunnyControlPanelFragmentView.setLedBrightness(id.toInt())
        }

        // A null color clears the palette selection with -1 in the else branch.
        if (hasColor) {
            // updated selected color position
            bunnyModel.ledColor?.let {

                // Just in case if we get the color but light is off, turn the light on as we have at least one color on UI
                if (!isLightON) {
                    // Writing ledStatus here means updateTimerUI, later in the same updateUI pass,
                    // sees the light as ON and shows the timer.
                    bunnyModel.ledStatus = FPMBEnums.Status.ON
                    mBunnyControlPanelFragmentView.setLightState(true)
                }

                LogUtil.debug(TAG, "updateLightUI: Color  : $it")
                val id = it.id
                LogUtil.debug(TAG, "updateLightUI: Color position : $id")
                // Kept in memory only; it is persisted at the next saveBunnyGlobalItem.
                mBunnyPresetGlobalItem?.mLastKnownLEDColor = it
                mBunnyControlPanelFragmentView.setSelectedColorPalettePosition(id.toInt())
            }
        } else {
            mBunnyControlPanelFragmentView.setSelectedColorPalettePosition(-1)
        }
    }

    private fun updateMusicUI(bunnyModel: FPBunnyModel) {
        val isMusicOn = bunnyModel.musicStatus == FPMBEnums.Status.ON
        // update the current music status on or off
        LogUtil.debug(TAG, "updateMusicUI: Music is ON : $isMusicOn")
        mBunnyControlPanelFragmentView.setMusicState(isMusicOn)

        // update the selected sound choice
        bunnyModel.currentSong?.let {
            // The device's song byte is mapped through the view's Song.fromByte before selection.
            mBunnyControlPanelFragmentView.setSelectedSoundChoice(IBunnyControlPanelFragmentView.Song.fromByte(it.id))
        }

        // Update the selected Music Volume Level
        bunnyModel.currentVolume?.let {
            LogUtil.debug(TAG, "updateMusicUI: Volume  : $it")
            val id = it.id
            LogUtil.debug(TAG, "updateMusicUI: Volume level : $id")
            mBunnyControlPanelFragmentView.setMusicVolume(id.toInt())
        }
    }

    /**
     * The device timer is saved as last known even when music and light are both off. The view
     * shows it only while at least one is on, and nothing changes if fromByte finds no match.
     */
    private fun updateTimerUI(bunnyModel: FPBunnyModel) {
        val isMusicOnORLightOn = bunnyModel.musicStatus == FPMBEnums.Status.ON || bunnyModel.ledStatus == FPMBEnums.Status.ON
        // get the playlist time
        val ledPlaylistDuration = bunnyModel.playlistDuration
        LogUtil.debug(TAG, "updateTimerUI: $ledPlaylistDuration")

        // Store the music timer locally to restore it back in future
        ledPlaylistDuration?.let { mBunnyPresetGlobalItem?.mLastKnownTimer = it }

        // Update the timer duration
        bunnyModel.playlistDuration?.let {
            val playlistDuration = IBunnyControlPanelFragmentView.PlaylistDuration.fromByte(it.id)
            playlistDuration?.let {
                if (isMusicOnORLightOn) {
                    mBunnyControlPanelFragmentView.setMusicTimerUI(playlistDuration)
                    mBunnyControlPanelFragmentView.enableTimerButton(isMusicOnORLightOn, playlistDuration)
                } else {
                    mBunnyControlPanelFragmentView.setMusicTimerUIOff()
                }
            }
        }
    }

    override fun handleSleepQuery() {
        LogUtil.debug("Sleep Text", "Clicked")
        // Requires a non-null application instance because of !!. A failed lookup is ignored, so
        // the query text stays as it was.
        WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance!!.appContext).getChild(true, object : ChildRepository.IChildCallback<Child> {
            override fun onSuccessResponse(child: Child) {
                // Adds the possessive suffix from the apostrophe_s string resource to the child's
                // first name.
                mBunnyControlPanelFragmentView.setSleepQuery(child.firstName + Utils.getString(R.string.apostrophe_s))
            }

            override fun onFailure(t: Throwable) {
            }
        })
        logEventToTreasureData("dashboardbutton", "bunnyreadysettlesleepwhatis")
        logTDNavigationEvent("devicecontrolscreen", "whatisrssintro")

    }

    override fun handleSleepStageToggleChanged(toggleState: Boolean) {
        LogUtil.debug("Toggle", "Changed $toggleState")
        // On starts the default ready-settle-sleep playlist; off calls setGlobal(false).
        setReadySettleSleepStage(toggleState)
        logEventToTreasureData("controlpanel", "rsstoggle")

    }


    private fun updateSleepStagesUI(bunnyModel: FPBunnyModel) {
        bunnyModel.currentStage?.let {
            LogUtil.debug(TAG, "updateSleepStagesUI: $it")
            // A NONE stage shows the steps widget inactive; any other stage shows it active with
            // the stage id as the step.
            mBunnyControlPanelFragmentView.setWidgetCustomStepsView(it != FPMBEnums.Stage.NONE, it.id.toInt())
        }
    }

    private fun saveLastKnownTab(tab: String?) {
        mBunnyPresetGlobalItem?.mLastKnownTab = tab
        saveBunnyGlobalItem()
    }

    override fun handleControlNSleep(selectionOption: String) {
        LogUtil.debug(TAG, "selectedOption: $selectionOption")
        // Both option strings are compared case-insensitively; any other string changes nothing.
        if (selectionOption.equals("sleepstate", true)) { // Ready settle sleep
            saveLastKnownTab(selectionOption)
            mBunnyControlPanelFragmentView.setLayouts(false)
        } else if (selectionOption.equals("controlstate", true)) { // Customize control
            // While a sleep stage runs, the user stays on the sleep tab, and "sleepstate" is saved
            // until they confirm the prompt. Confirming exits the stage, sets both flags, saves
            // "controlstate" and switches tabs.
            if (isSleepStage() && !isExitingRSS) {
                saveLastKnownTab("sleepstate")
                goToRSS()
                mBunnyControlPanelFragmentView.displayExitSleepMessageBeforeCustomize {
                    // Turns the stage off at once and schedules a UI refresh one second later.
                    handleExitSleepStage(false)
                    isExitingRSS = true
                    isCustomTabSelected = true
                    saveLastKnownTab("controlstate")
                    goToCustomizeControls()
                }
            } else { // normal case
                saveLastKnownTab(selectionOption)
                // Clearing the flag here makes the exit prompt appear again the next time a sleep
                // stage is active.
                isExitingRSS = false
                mBunnyControlPanelFragmentView.setLayouts(true)
            }
        }
        LogUtil.debug(TAG, "handleControlNSleep()->  mBunnyPresetGlobalItem?.mLastKnownTab: ${mBunnyPresetGlobalItem?.mLastKnownTab}")
    }

    override fun handleSelectedSong(selectedSongName: String, selectedSong: FPBunnyModel.AudioCommand) {
        // Play the song first, then save it as the last known music
        mBunnyModel?.let {
            LogUtil.debug(TAG, "handleSelectedSong-> $selectedSong")
            // Note: If CUSTOM_PLAYLIST is selected and Bunny has no songs in its playlist,
            // set the default songs as the custom playlist
            // Otherwise, play the selected song
            if (selectedSong == FPBunnyModel.AudioCommand.CUSTOM_PLAYLIST) {
                // Inside this filter, it is the song, shadowing the model outside.
                val musicPlaylist = it.musicPlaylist?.filter { it != FPBunnyModel.Song.NO_SONG }
                if (musicPlaylist.isNullOrEmpty()) {
                    // Set the defaults
                    it.setMusicPlaylist(FPBunnyModel.PlaylistOption.CUSTOM, FPBunnyModel.Song.values().filterNot { it == FPBunnyModel.Song.NO_SONG || it == FPBunnyModel.Song.SFX_NATURE || it == FPBunnyModel.Song.SFX_OCEAN || it == FPBunnyModel.Song.SFX_PINK_NOISE }.toTypedArray())
                } else {
                    it.playAudio(selectedSong)
                }
            } else {
                it.playAudio(selectedSong)
            }

            // Recorded in memory even when the playlist was set instead of played; it is not
            // persisted by this method.
            mBunnyPresetGlobalItem?.mLastKnownMusic = selectedSong
        }


    }

    override fun handleSaveCustomSongsList(customPlayLists: CustomPlaylistItems) {
        mBunnyModel?.let {
            LogUtil.debug(TAG, "Saving Song List:${customPlayLists.mCustomPlaylistItems}")
            // Keeps only checked entries, in list order, converted from song names to device
            // enums.
            val selectedSongs = customPlayLists.mCustomPlaylistItems.filter { it.isSelected }.map { Utils.getBunnySongEnumValue(it.songName) }.toTypedArray()
            it.setMusicPlaylist(FPBunnyModel.PlaylistOption.CUSTOM, selectedSongs)
            mBunnyPresetGlobalItem?.mCustomPlaylistItems = customPlayLists
            // Unlike the other handlers, this one persists the preset at once, so the custom list
            // survives restarts.
            saveBunnyGlobalItem()
            logEventToTreasureData("controlpanel", "savecustomsonglist")
            EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.UpdateCustomPlaylist))
        }
    }

    override fun handleMusicTimer(timer: Int) {
        LogUtil.debug("Timer Values", "handler..." + timer)
        // Unmatched minute values map to MINUTES_20, for example 7 sends MINUTES_20.
        mBunnyModel?.sendPlaylistDuration(getPlaylistDurationSetting(timer))
        logEventToTreasureData("controlpanel", "bunnycontroltimer")

    }

    private fun getPlaylistDurationSetting(timer: Int): PlaylistDuration {
        return when (timer) {
            BunnyTimerSetting.FIVE.minutes -> PlaylistDuration.MINUTES_5
            BunnyTimerSetting.TEN.minutes -> PlaylistDuration.MINUTES_10
            BunnyTimerSetting.FIFTEEN.minutes -> PlaylistDuration.MINUTES_15
            BunnyTimerSetting.TWENTY.minutes -> PlaylistDuration.MINUTES_20
            else -> PlaylistDuration.MINUTES_20
        }
    }

    /**
     * Null and any duration not listed both yield 20 minutes.
     */
    private fun getPlaylistTimeDuration(duration: PlaylistDuration?): Int {
        duration?.let {
            return when (duration) {
                PlaylistDuration.MINUTES_5 -> BunnyTimerSetting.FIVE.minutes
                PlaylistDuration.MINUTES_10 -> BunnyTimerSetting.TEN.minutes
                PlaylistDuration.MINUTES_15 -> BunnyTimerSetting.FIFTEEN.minutes
                else -> BunnyTimerSetting.TWENTY.minutes
            }
        }
        return BunnyTimerSetting.TWENTY.minutes
    }

    override fun saveBunnyGlobalItem() {
        LogUtil.debug(TAG, "saveBunnyGlobalItem()->  mBunnyPresetGlobalItem?: ${mBunnyPresetGlobalItem?.toJson()}")
        // Keyed by mSerialID, so setBunnyModel must have run first or the lateinit read throws.
        SharedPrefManager.saveBunnyControlSetting(BaseApplication.sAppInstance?.appContext, mSerialID, mBunnyPresetGlobalItem)
    }

    override fun handleExitSleepStage(state: Boolean) {
        setReadySettleSleepStage(false)
        // The state argument is ignored. After one second, the shared flag is reset and the UI
        // refreshed so the ended stage shows.
        mHandler.postDelayed({ handleExitSleepStageDialog(false) }, 1000)
    }

    override fun handleExitSleepStageDialog(state: Boolean) {
        mExitSleepDialog = state
        updateUI()
    }

    override fun logTDNavigationEvent(treasureDataFromPageName: String, treasureDataToPageName: String) {
        logNavigationToTreasureData(treasureDataFromPageName, treasureDataToPageName)
    }


    private fun setReadySettleSleepStage(isOn: Boolean) {
        if (isOn) {
            mBunnyModel?.playAudio(FPBunnyModel.AudioCommand.DEFAULT_READY_SETTLE_SLEEP_PLAYLIST)
        } else {
            mBunnyModel?.setGlobal(isOn)
        }
    }

    private fun logEventToTreasureData(event: String, button: String) {
        // Each call creates a Handler on the current thread's Looper, which the calling thread
        // must have. The one-second delay builds the snapshot from model and preset after the
        // command was sent. Nothing is logged if the model, preset or manager is null.
        Handler().postDelayed({
            mBunnyModel?.let {
                mBunnyPresetGlobalItem?.toJsonWithModel(it)?.let { data ->
                    mTreasureDataManager?.logDeviceEvent(event, button, data, null)
                }
            }
        }, 1000L)
    }

    override fun logNavigationToTreasureData(fromScreen: String, toScreen: String) {
        mTreasureDataManager?.logNavigation(fromScreen, toScreen)
    }

    private fun isSleepStage(): Boolean {
        // A null model or null stage counts as not in a sleep stage.
        return mBunnyModel?.currentStage?.let { it != FPMBEnums.Stage.NONE } ?: false
    }

    /**
     * During a sleep stage, or with no saved tab, or with "sleepstate" saved and no pending flag,
     * this goes to the sleep tab. A pending flag saves "controlstate", clears itself, and returns
     * without switching, because goToCustomizeControls already switched. Any other saved tab goes
     * to the customize tab.
     */
    override fun updateSelectedTabUI() {
        LogUtil.debug(TAG, "updateTabUI: isSleepStage: " + isSleepStage())
        LogUtil.debug(TAG, "updateTabUI: mBunnyPresetGlobalItem?.mLastKnownTab : ${mBunnyPresetGlobalItem?.mLastKnownTab} ")
        // Outside a sleep stage, restore the saved tab unless it is the sleep tab
        if (!isSleepStage()) {
            if (mBunnyPresetGlobalItem?.mLastKnownTab != null) {
                if (mBunnyPresetGlobalItem?.mLastKnownTab != "sleepstate" || isCustomTabSelected) {
                    if (isCustomTabSelected) {
                        saveLastKnownTab("controlstate")
                        isCustomTabSelected = false
                        return
                    }
                    mBunnyControlPanelFragmentView.switchToCustomizeTab()
                    return
                }
            }
        }
        mBunnyControlPanelFragmentView.switchToRSSTab()
    }

    private fun goToRSS() {
        // Called before the exit prompt so the sleep tab stays visible while the user decides.
        mBunnyControlPanelFragmentView.switchToRSSTab()
        logEventToTreasureData("dashboardbutton", "bunnyRreadysettlesleepcontrols")
    }

    private fun goToCustomizeControls() {
        mBunnyControlPanelFragmentView.switchToCustomizeTab()
        logEventToTreasureData("dashboardbutton", "bunnycustomizecontrols")
    }
}
