/*
 * Presenter behind the Whisper control home screen. It relays user actions to an FPWhisperModel,
 * refreshes the fragment view from the model's connection and operation state, and logs delayed
 * analytics through TreasureDataManager. setWhisperModel must run first: it supplies the model,
 * the serial, the DeviceParent, the PresetManager and the stored WhisperPresetGlobalItem that the
 * other methods read. Each time updateUI sees a fresh connection, or finds the favorite marked
 * unsynced, it reconciles the presets saved in SelnotraSharedPrefManager with the device. That
 * sync either pushes differing presets, assigns PREBUILT_1 as the favorite, or blanks CUSTOM_1 and
 * CUSTOM_2, and it records the outcome in mIsFavoriteSync.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Handler
import android.os.Looper

import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.PresetManager
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.whisper.WhisperPreset
import com.wellevex.selnotra.pojos.whisper.WhisperPresetGlobalItem
import com.wellevex.selnotra.pojos.whisper.WhisperSelectedPresetViewEvent
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperControlHomeFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperControlHomeFragmentView
import com.wellevex.selnotra.ui.presenter.BaseControlFrgPresenterImpl
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.AccountData

import org.greenrobot.eventbus.EventBus

/**
 * The presenter for the Whisper control home screen that performs common Selnotra related operations and provides a common way to access Selnotra objects.
 *
 */

class WhisperControlHomeFrgPresenterImpl constructor(// this mIWellevexRepository will be used to get shared preference
        private val mWhisperControlHomeFragmentView: IWhisperControlHomeFragmentView,
        mIWellevexRepository: IWellevexRepository)
: BaseControlFrgPresenterImpl<FPWhisperModel>(mWhisperControlHomeFragmentView), IWhisperControlHomeFrgPresenter {

    /**
     * Null until setWhisperModel runs; while it is null, updateUI only disables the controls and
     * the delayed log calls do nothing.
     */
    private var mFPWhisperModel: FPWhisperModel? = null
    /**
     * Recomputed on each connected updateUI pass; while true, handleGlobalPowerChange ignores
     * power toggles.
     */
    private var mIsInSoothingResponseMode: Boolean = false
    private var mWhisperDeviceParent: DeviceParent? = null
    /**
     * The per-serial settings read back by loadDeviceControls; the sync methods flip
     * mIsFavoriteSync on it and persist it.
     */
    private var mWhisperPresetGlobalItem: WhisperPresetGlobalItem? = null
    /**
     * Set only by handleResetSetting, before the reset, so loadDeviceControls can carry the flag
     * into a newly created settings item.
     */
    private var mIsSSSFirstTimeInfoDialogShown: Boolean = false

    /**
     * Returns the shared companion list itself, not a copy, so every instance sees the same,
     * initially empty, list.
     */
    override fun getFwVersionList(): ArrayList<String> =
            FIRMWARE_VERSIONS


    /**
     * Throws ClassCastException at construction unless the repository's shared preference manager
     * is a SelnotraSharedPrefManager.
     */
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager = mIWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager

    /**
     * Created lazily in setWhisperModel, and only once a non-null model is available.
     */
    private var mTreasureDataManager: TreasureDataManager? = null

    /**
     * Once true, loadServerPresetValues stops asking the PresetManager for server presets.
     */
    private var mIsFromRefreshCache: Boolean = false

    /**
     * Callback given to PresetManager; only setSelectedPresetView and setPresetMessageView act,
     * and the other callbacks are ignored.
     */
    private var mSavePresetListener = object : PresetManager.SavePresetListener {
        override fun showNetworkFailure() {}

        override fun onUpdateStart() {}

        override fun onUpdateFinish(status: Boolean) {}

        override fun onUpdateFail() {

        }

        override fun setSelectedPresetView(selectedPreset: Int) {
            // The event carries the current serial together with the selected preset.
            val selectedPresetViewEvent = WhisperSelectedPresetViewEvent(selectedPreset, mDeviceSerialID)
            EventBus.getDefault().post(selectedPresetViewEvent)
        }

        override fun setSelectedPresetDashboardView(selectedPreset: Int) {

        }

        override fun setPresetView(presetStatus: Int) {

        }

        override fun setPresetMessageView(presetVal: Int) {
            mWhisperControlHomeFragmentView.setPresetMessageView(presetVal)
        }

        override fun setPresetOverrideView(presetVal: Int) {

        }

        override fun setPresetBottomView(presetViewSize: Int) {

        }
    }

    init {
        // If AccountData reports a refresh-cache start, server presets are never requested by this
        // presenter.
        mIsFromRefreshCache = AccountData.isFromRefreshCache()
    }


    override fun setWhisperModel(whisperModel: FPWhisperModel?, serialID: String) {
        mFPWhisperModel = whisperModel
        mDeviceSerialID = serialID

        // The DeviceParent is looked up only once; later calls with another serial keep the first
        // lookup.
        if (mWhisperDeviceParent == null) {
            mWhisperDeviceParent = AccountData.getDeviceBySerial(this.mDeviceSerialID)
        }
        // A new PresetManager is built on every call, and it must exist before
        // loadServerPresetValues uses it.
        mPresetManager = PresetManager(mSavePresetListener, FPConnectPeripheralType.GHP38, mDeviceSerialID, mSelnotraSharedPrefManager)

        loadServerPresetValues()

        if (mTreasureDataManager == null && mFPWhisperModel != null)
            mTreasureDataManager = TreasureDataManager(mDeviceSerialID, "Whisper", mFPWhisperModel as FPSmartModel)

        // Loads the stored settings before updateUI, because the sync condition in updateUI reads
        // mWhisperPresetGlobalItem.
        loadDeviceControls()
        updateUI()
    }

    override fun loadValuesForControls() {
        loadServerPresetValues()
        loadDeviceControls()
        updateControlUI()
    }

    override fun handleGlobalPowerChange(status: Boolean) {
        // Power toggles are dropped while the soothing response view is showing.
        if (!mIsInSoothingResponseMode) {
            mFPWhisperModel?.startStopProductFeatures()
            // The log is delayed, so the JSON snapshot reflects the model about one second after
            // startStopProductFeatures, not the state before it.
            logEventToTreasureData("controlpanel", "globalPowerOn")
            // The rating event is posted only when the passed status is false.
            if (!status) {
                com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", "AppRatingsEvent.RatingEvent.GlobalOn sent")
                EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.GlobalOn))
            }
        }
    }

    override fun loadServerPresetValues() {
        // One-shot guard: after the first request the flag stays true, so later calls from
        // loadValuesForControls do nothing.
        if (!mIsFromRefreshCache) {
            mPresetManager.loadServerPresetValues()
            mIsFromRefreshCache = true
        }
    }

    override fun handlePresetSelect(presetVal: Int) {}

    override fun handlePresetOverride(presetVal: Int) {}

    override fun handleSavePreset(presetVal: Int) {}

    override fun updateControlUI() {
        updateUI()
    }

    override fun handleControlPanelClick() {
        mWhisperControlHomeFragmentView.openControlPanel()
        logEventToTreasureData("dashboardbutton", "whisperCustomizeBassinetButton")
        logNavigationToTreasureData("whisperControlScreen", "whisperCustomizeBassinetButton")
    }

    override fun handleSendCryCommand() {
        mFPWhisperModel?.simulateCry()
    }

    override fun skipSoothingResponseSong() {
        if (mFPWhisperModel != null)
            // Sends NEXT to the audio control; nothing happens without a model.
            mFPWhisperModel!!.controlAudio(FPWhisperModel.ControlAudio.NEXT)
    }

    override fun handleStartFavorite(start:Boolean) {
        if (start) {
            // When no preset is assigned to the favorite button, starting does nothing; stopping
            // always sends INACTIVE.
            mFPWhisperModel?.favoriteButtonAssignedPreset?.let {
                mFPWhisperModel?.startPreset(it)
            }
        } else {
            mFPWhisperModel?.startPreset(FPWhisperModel.Preset.Type.INACTIVE)
        }
    }

    override fun handleResetSetting() {
        // Captured before super.handleResetSetting so the flag survives whatever the base reset
        // does to stored settings.
        mIsSSSFirstTimeInfoDialogShown = mWhisperPresetGlobalItem?.mSSSFirstTimeInfoDialogShown == true
        super.handleResetSetting()
        // If the stored setting is gone after the reset, this recreates it and re-saves it with
        // the captured flag.
        loadDeviceControls()
    }

    override fun saveControls() {

    }

    override fun updateUI() {
        if (mFPWhisperModel != null) {
            // Controls stay disabled for as long as the model reports no connection.
            mWhisperControlHomeFragmentView.setDisableControls(!mFPWhisperModel!!.isConnected)
            if (mFPWhisperModel!!.isConnected) {
                //sync presets with Whisper local presets.
                if (mWhisperDeviceParent != null && !mWhisperDeviceParent!!.isStateChangedToConnected || !mWhisperPresetGlobalItem?.mIsFavoriteSync!!) {
                    // Runs on the first connected pass after a disconnect, or whenever the stored
                    // favorite is not marked synced; the flag is then set so a steady connection
                    // does not resync on every update.
                    doSyncPresetsValuesToModel()
                    mWhisperDeviceParent?.isStateChangedToConnected = true
                }

                if (mFPWhisperModel!!.operationMode == FPWhisperModel.OperationMode.OFF) {
                    mWhisperControlHomeFragmentView.showProductImageEnabled(false)
                } else {
                    mWhisperControlHomeFragmentView.showProductImageEnabled(true)
                }

                if (WhisperSoothingResponsePresenterImpl.shouldShowSoothingResponseDialog(mFPWhisperModel)) {
                    // Entering soothing mode also closes every open dialog on the screen.
                    mIsInSoothingResponseMode = true
                    mWhisperControlHomeFragmentView.showSoothingResponseView()
                    mWhisperControlHomeFragmentView.hideAllDialogs()
                } else {
                    mIsInSoothingResponseMode = false
                }
            } else {
                // Clearing the flag on disconnect makes the next connected pass sync presets
                // again.
                mWhisperDeviceParent?.isStateChangedToConnected = false
                mWhisperControlHomeFragmentView.hideAllDialogs()
            }

            showFirstTimeWelcomeTutorial()
            updateDebugConsole()

        } else {
            mWhisperControlHomeFragmentView.setDisableControls(true)
        }
    }

    private fun updateDebugConsole() {
        // Missing model parts render as the text "null", because toString is called on a nullable
        // value.
        val whisperMode = mFPWhisperModel?.sleepResponse?.mode.toString()
        val whisperStatus = mFPWhisperModel?.sleepResponse?.status.toString()
        val whisperStage = mFPWhisperModel?.sleepResponse?.stage.toString()
        val volumeLevel = mFPWhisperModel?.sound?.volumeLevel.toString()
        val vibe = mFPWhisperModel?.vibe?.status.toString()
        val intensity = mFPWhisperModel?.vibe?.intensity.toString()
        val song = Utils.getWhisperSongName(mFPWhisperModel?.sound?.song)
        mWhisperControlHomeFragmentView.updateDebugConsole(whisperMode, whisperStatus, whisperStage, volumeLevel, vibe, intensity, song)
    }


    //region ---------------------------- Sync presets with Whisper ----------------------------
    //-------------------------------------------------------------------------------------------

    /**
     * This is the main method that synchronizes Selnotra local presets with Whisper presets.
     * The method will save the preference value and hold the status of the sync.
     * **/
    private fun doSyncPresetsValuesToModel() {
        // Without a current preset type the sync cannot run, and the run block at the end marks
        // the favorite unsynced.
        mFPWhisperModel?.presetType?.let {

            //Pull favorite config from Selnotra
            val whisperSetting = mSelnotraSharedPrefManager.getWhisperControlSetting(mDeviceSerialID)
            // A missing setting and an empty preset list both end up in
            // updateFavoriteValueWhenNoPresets.
            val mPresetList = whisperSetting?.let {
                whisperSetting.mPresetList
            }
            mPresetList?.let {
                if (!it.isEmpty()) {
                    //If the current preset is the favorite.
                    if (mFPWhisperModel?.presetType == mFPWhisperModel?.favoriteButtonAssignedPreset) {
                        for (preset in it) {
                            val presetItem = preset.presetItem

                            // The stored integers are narrowed to bytes for fromByte, and null
                            // vibe fields fall back to 0.
                            val type = FPWhisperModel.Preset.Type.fromByte(presetItem.type.toByte())
                            val playlist = FPWhisperModel.Playlist.fromByte(presetItem.playlist.toByte())
                            val volumeLevel = FPMBEnums.VolumeLevel.fromByte(presetItem.volume.toByte())
                            val status = FPMBEnums.Status.fromByte(presetItem.vibe.status?.toByte()?:0)
                            val intensity = FPWhisperModel.Vibe.Intensity.fromByte(presetItem.vibe.intensity?.toByte()?:0)
                            val duration = FPMBEnums.Duration.fromByte(presetItem.vibe.timer?.toByte()?:0)
                            val vibe = FPWhisperModel.Vibe(status, intensity, duration)
                            val audioTimer = FPMBEnums.Duration.fromByte(presetItem.audioTimer.toByte())
                            //Create the fav preset object with Selnotra values.
                            val favoritePresetConfig = FPWhisperModel.Preset(type, playlist, volumeLevel, vibe, audioTimer)

                            //Verify if there is a preset in Whisper with the same type as the fav preset.
                            if (mFPWhisperModel?.presetMap?.get(favoritePresetConfig.type) == null) {
                                // No preset found in Whisper
                                com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", "Sync presets: The sync was not successful. FPModelObject not updated.")
                                // Marks the favorite unsynced, so the next connected updateUI pass
                                // retries the sync.
                                mWhisperPresetGlobalItem?.mIsFavoriteSync = false
                                mWhisperPresetGlobalItem?.let { mSelnotraSharedPrefManager.saveWhisperControlSetting(mDeviceSerialID, it) }

                            } else if (mFPWhisperModel?.presetMap?.get(favoritePresetConfig.type) == favoritePresetConfig) {
                                // Matching presets are left untouched and mIsFavoriteSync is not
                                // changed.
                                com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", "Sync presets: Presets matching: Preset " + favoritePresetConfig.type + " matches.")
                            } else {
                                com.ellalin.common.utils.LogUtil.info("BaseFirmwareFrgImpl", "preset from whisper: " + mFPWhisperModel?.presetMap?.get(favoritePresetConfig.type) + " preset config: " + favoritePresetConfig)
                                com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", "Sync presets: Presets matching: Preset " + favoritePresetConfig.type + " don't matches. Pushing presets settings.")
                                // A differing preset is pushed to the device, and then the
                                // favorite assignment and running state are reconciled.
                                mFPWhisperModel?.setPresetConfiguration(favoritePresetConfig)
                                doSyncFavoriteValue()
                            }
                        }
                    }
                } else {
                    //Runs when Selnotra doesn't have saved presets.
                    updateFavoriteValueWhenNoPresets()
                }
            } ?: run {
                //Runs when Selnotra doesn't have saved presets.
                updateFavoriteValueWhenNoPresets()
            }

        } ?: run {
            // Reached only when the model or its preset type is null.
            com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", "Sync presets: The sync was not successful. FPModelObject not updated.")
            mWhisperPresetGlobalItem?.mIsFavoriteSync = false
            mWhisperPresetGlobalItem?.let { mSelnotraSharedPrefManager.saveWhisperControlSetting(mDeviceSerialID, it) }
        }

    }

    /**
     * This method update the favorite status when the Selnotra is completely in a clean state, without Selnotra data.
     * **/
    private fun updateFavoriteValueWhenNoPresets() {
        // Case 1: a favorite other than PREBUILT_1 is assigned while no presets are saved.
        if (mFPWhisperModel?.presetType != null && mFPWhisperModel!!.favoriteButtonAssignedPreset != null && mFPWhisperModel!!.favoriteButtonAssignedPreset !== FPWhisperModel.Preset.Type.PREBUILT_1) {
            //No presets in selnotra but there is a favorite assigned.
            if (!WhisperSoothingResponsePresenterImpl.shouldShowSoothingResponseDialog(mFPWhisperModel)) {
                // Skipped while the soothing response dialog would show, so mIsFavoriteSync is
                // left unchanged in that case.
                doSyncFavoriteValue()
            }
            com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", "Sync presets: Empty presets.")
            clearPresetsOfWhisper()
            // Returns early after clearing, so the custom presets are cleared once on this path.
            return
        } else if (mFPWhisperModel?.favoriteButtonAssignedPreset === FPWhisperModel.Preset.Type.PREBUILT_1) {
            //No presets on either side so going with the default preset favorite
            com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", "Sync presets: Empty presets.")
            com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", "Default favorite is already assigned.")
            // Case 2: the favorite already is PREBUILT_1, so the state counts as synced.
            mWhisperPresetGlobalItem?.mIsFavoriteSync = true
            mWhisperPresetGlobalItem?.let { mSelnotraSharedPrefManager.saveWhisperControlSetting(mDeviceSerialID, it) }
        } else {
            com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", " Sync presets: The sync was not successful. FPModelObject not updated.")
            // Case 3: the preset type or the favorite is null; the item is marked unsynced and the
            // custom presets are still cleared.
            mWhisperPresetGlobalItem?.mIsFavoriteSync = false
            mWhisperPresetGlobalItem?.let { mSelnotraSharedPrefManager.saveWhisperControlSetting(mDeviceSerialID, it) }
        }
        //No presets so go ahead and clear the presets in Whisper as well
        clearPresetsOfWhisper()

    }

    /**
     * Assigns the default favorite when the current preset is not among the saved presets, stops the current preset and marks the favorite as synced.
     * **/
    private fun doSyncFavoriteValue() {
        // Reads the settings again rather than using mWhisperPresetGlobalItem, and compares each
        // stored type integer with the ordinal of the running preset.
        val whisperSetting = mSelnotraSharedPrefManager.getWhisperControlSetting(mDeviceSerialID)
        var favPreset = false
        if (whisperSetting != null) {
            val mPresetList = whisperSetting.mPresetList
            if (mPresetList != null) {
                val favoritePresets = ArrayList<WhisperPreset>()
                for (mPresets in mPresetList) {
                    val presetType = mPresets.presetItem.type
                    if (presetType == mFPWhisperModel?.presetType?.ordinal) {
                        favoritePresets.add(mPresets)
                    }
                }

                // For example, if the saved types are 3 and 4 and the running preset's ordinal is
                // 2, the list stays empty and PREBUILT_1 becomes the favorite. A null setting or a
                // null list also leads to that assignment.
                favPreset = !favoritePresets.isEmpty()
            }
        }

        if (!favPreset) {
            mFPWhisperModel?.assignFavoriteButton(FPWhisperModel.Preset.Type.PREBUILT_1)

            com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", "Sync presets: Favorite is not on preferences. Assigning default favorite.")
        }

        //Stop the current preset
        if(mFPWhisperModel?.presetType != FPWhisperModel.Preset.Type.INACTIVE)
            // Only an active preset is stopped, which avoids sending a redundant INACTIVE.
            stopFavorite()
        com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", "Sync presets: Sync completed.")
        // Always marked synced and saved at the end, whichever branch ran above.
        mWhisperPresetGlobalItem?.mIsFavoriteSync = true
        mWhisperPresetGlobalItem?.let { mSelnotraSharedPrefManager.saveWhisperControlSetting(mDeviceSerialID, it) }
    }

    private fun stopFavorite() {
        com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", "Sync presets: Stopping preset.")
        mFPWhisperModel?.startPreset(FPWhisperModel.Preset.Type.INACTIVE)
    }

    private fun clearPresetsOfWhisper() {
        //Clear Whisper presets
        val presets = arrayOf(FPWhisperModel.Preset.Type.CUSTOM_1, FPWhisperModel.Preset.Type.CUSTOM_2)
        for (p in presets) {
            com.ellalin.common.utils.LogUtil.debug("BaseFirmwareFrgImpl", "Sync presets: Cleaning preset " + p)
            // The blank config uses an inactive playlist, volume LEVEL_0, vibe OFF at LOW
            // intensity with a continuous duration, and a continuous audio timer.
            val emptyPreset = FPWhisperModel.Preset(p, FPWhisperModel.Playlist.INACTIVE,
                    FPMBEnums.VolumeLevel.LEVEL_0,
                    FPWhisperModel.Vibe(FPMBEnums.Status.OFF,
                            FPWhisperModel.Vibe.Intensity.LOW,
                            FPMBEnums.Duration.CONTINUOUS, null),
                    FPMBEnums.Duration.CONTINUOUS)
            mFPWhisperModel?.setPresetConfiguration(emptyPreset)
        }

    }


    /**
     * This method add a data event to TreasureData Manager with a delay in ms
     *
     * @param fromScreen - start point of navigation
     * @param toScreen   - end point of navigation
     */

    fun logNavigationToTreasureData(fromScreen: String, toScreen: String) {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The manager is checked when the callback runs, one second later.
        Handler().postDelayed({
            if (mTreasureDataManager != null) {
                mTreasureDataManager!!.logNavigation(fromScreen, toScreen)
            }
        }, 1000)
    }

    override fun logEventToTreasureData(event: String, button: String) {
        Handler().postDelayed({
            if (mFPWhisperModel != null && mTreasureDataManager != null) {
                // The model is serialized when the delayed task runs, not when the event is
                // logged.
                val whisperJsonString = WhisperPresetGlobalItem.toJsonWithModel(mFPWhisperModel!!)
                mTreasureDataManager!!.logDeviceEvent(event, button, whisperJsonString, null)
            }
        }, 1000)
    }

    override fun getDeviceDefaultName(): String {
        // Always returns an empty name.
        return ""
    }

    override fun showFirstTimeWelcomeTutorial() {
        // The tutorial is shown 400 ms later on the main thread, for a first-time device or when
        // the stored setting explicitly says the tutorial is not completed.
        if (deviceIsFirstTimeAdded || isTutorialInProgress) {
            Handler(Looper.getMainLooper()).postDelayed({ mWhisperControlHomeFragmentView.showWhisperTutorial() }, 400L)
        }
    }

    private val isTutorialInProgress: Boolean
        get() {
            val whisperControlSettings = mSelnotraSharedPrefManager.getWhisperControlSetting(mDeviceSerialID)
            // Without a stored setting this is false, because null == false is false.
            return whisperControlSettings?.mCompletedTutorial == false
        }

    private fun loadDeviceControls() {
        mWhisperPresetGlobalItem = mSelnotraSharedPrefManager.getWhisperControlSetting(mDeviceSerialID)
        if (mWhisperPresetGlobalItem == null) {
            // The new default item stays in memory only, unless the reset flag requires saving it.
            mWhisperPresetGlobalItem = WhisperPresetGlobalItem(mDeviceSerialID, false, null)

            if (mIsSSSFirstTimeInfoDialogShown) {
                mWhisperPresetGlobalItem!!.mSSSFirstTimeInfoDialogShown = true
                mWhisperPresetGlobalItem?.let { mSelnotraSharedPrefManager.saveWhisperControlSetting(mDeviceSerialID, it) }
            }
        }
    }

    companion object {

        /**
         * Shared by all instances and never filled here, so getFwVersionList returns an empty
         * list.
         */
        private val FIRMWARE_VERSIONS = ArrayList<String>()

    }
}
