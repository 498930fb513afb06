/*
 * Presents a lamp-soother device screen: it turns user actions from the fragment view into
 * requests on the FPLampSootherModel, and turns the model's current state back into view updates.
 * Most control handlers first check isSleepStage(). They send a request only while sleep stages
 * are off; otherwise they show the exit-sleep dialog once. After a request, logDeviceControl reads
 * a device snapshot a second later. Persistent state lives in the PresetManager's
 * DSPresetGlobalItem, which holds song lists, color palettes, presets, power status and the
 * sleep-stage flag. Several flags sit in the companion object, so every instance shares them.
 * updateUI is the single place that syncs the view with the model and also saves power and preset
 * state.
 */
package com.wellevex.selnotra.ui.presenter

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import com.selnotra.widgetlib.widgets.common.CommonConstant
import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.selnotra.widgetlib.widgets.model.ColorPaletteUnit
import com.selnotra.widgetlib.widgets.model.DSCustomPlaylistItem
import com.selnotra.widgetlib.widgets.model.DSEditPlaylist
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPVolume
import com.norbeza.smartconnect.api.models.FPLampSootherModel
import com.google.gson.GsonBuilder
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.PresetManager
import com.wellevex.selnotra.pojos.deluxeSoother.DSPreset
import com.wellevex.selnotra.pojos.deluxeSoother.DSPresetGlobalItem
import com.wellevex.selnotra.pojos.deluxeSoother.DSPresetItem
import com.wellevex.selnotra.ui.fragments.interfaces.IDeluxeSootherFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IDeluxeSootherFrgPresenter
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ble.Constants
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.database.repostory.ChildRepository
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.Preset
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.LogUtil
import com.ellalin.pojos.Child
import org.greenrobot.eventbus.EventBus
import org.json.JSONException
import org.json.JSONObject

/**
 * Extends the generic control presenter with the lamp-soother model type. mPresetManager,
 * mDeviceSerialID and mGlobalTurnOffClicked come from the base class; setDeviceSerialID must run
 * before any handler that touches mPresetManager.
 */
class DeluxeSootherFrgPresenterImpl(private val mDeluxeSootherFragmentView: IDeluxeSootherFragmentView) : BaseControlFrgPresenterImpl<FPLampSootherModel>(mDeluxeSootherFragmentView), IDeluxeSootherFrgPresenter {
    private var mDeluxeSootherDeviceParent: DeviceParent? = null
    /**
     * Preset chosen by handlePresetSelect, later replaced by the live snapshot in
     * updatePresetSelectionUI; compared against stored presets to highlight the active one.
     */
    private var mDsPresetItem: DSPresetItem? = null
    /**
     * Last non-off song started through play or song selection. songSelectionClosed uses it to
     * restore playback after a preview.
     */
    private var mPreviousSoundMode: FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER? = null
    /**
     * Song that play should start. updateMusicStatusUI keeps it equal to the model's sound mode
     * while something plays, so pausing and resuming returns to the same song. OFF means no choice
     * yet.
     */
    private var mCurrentUserSelectedSleeperSoundMode: FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF
    /**
     * Main-thread handler used only to delay closing the exit-sleep dialog in
     * handleExitSleepStage.
     */
    private val mHandler = Handler()

    /**
     * Safe cast of the base model: any other model type, or none, yields null, so every handler
     * that begins with getFPModel()?. does nothing while no lamp soother is bound.
     */
    override fun getFPModel(): FPLampSootherModel? = super.getFPModel() as? FPLampSootherModel


    /**
     * Starts a song preview. Any running preview timer is cancelled and the Done flag is cleared
     * first, so a fresh preview always begins a new selection session that songSelectionClosed can
     * undo. With isSetTimer true the song stops by itself after the five-second timer below.
     */
    override fun playPreviewSong(song: String, isSetTimer: Boolean) {
        mSongPreviewTimer.cancel()
        isDoneSelected = false
        val selectedSound = Utils.getSootherSongEnumValue(song)
        getFPModel()?.let {
            LogUtil.debug(TAG, "Set selected preview song $song")
            it.sendSoundModeRequest(selectedSound)
            if (isSetTimer) {
                mSongPreviewTimer.start()
            }
        }
    }

    /**
     * Single-shot five-second timer (5000 ms total, ticks every 1000 ms that are ignored). On
     * finish it turns the sound off. That ends a preview when the user neither picks Done nor
     * starts another preview.
     */
    private val mSongPreviewTimer = object : CountDownTimer(5000, 1000) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            LogUtil.debug(TAG, "onFinish: mSongPreviewTimer onFinish Called")
            getFPModel()?.let { it.sendSoundModeRequest(FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF) }
        }
    }

    /**
     * Ends a preview session. If music was playing before and Done was not pressed, the earlier
     * song is restored through handleSelectedSongsList on tab 0. If nothing was playing and Done
     * was not pressed, sound is switched off. If Done was pressed, the previewed song keeps
     * playing. The view is refreshed in every case.
     */
    override fun songSelectionClosed() {
        LogUtil.debug(TAG, "songSelectionClosed $isPreviousSongPlaying$isDoneSelected")
        mSongPreviewTimer.cancel()
        if (isPreviousSongPlaying && !isDoneSelected) {
            mPreviousSoundMode?.let { handleSelectedSongsList(0, Utils.getSootherSongName(it)) }


        } else if (!isDoneSelected) {
            getFPModel()?.let {
                it.sendSoundModeRequest(FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF)
                logDeviceControl("soundmode")
            }
        }
        updateUI()
    }

    /**
     * Only records the choice; songSelectionClosed reads the flag to decide whether to keep the
     * previewed song.
     */
    override fun onDoneClicked() {
        isDoneSelected = true
    }

    /**
     * Maps the picked timer index through Utils.getSleeperTimerEnumValue and sends it as the light
     * timer. When sleep stages are running it shows the exit dialog instead.
     */
    override fun handleLightTimer(timer: Int) {
        getFPModel()?.let {
            if (isSleepStage()) {
                it.sendLightTimerRequest(Utils.getSleeperTimerEnumValue(timer))
                logDeviceControl("setlighttimer")
            } else {
                displayExitDialog()
            }

        }
    }

    /**
     * Resets the light timer to TIMER_VALUE_CONTINUOUS. The request and its log entry are skipped
     * when the model already reports that value, so repeated resets send nothing.
     */
    override fun handleLightTimerReset() {
        getFPModel()?.run {
            if (isSleepStage()) {
                val timerValue = FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS
                LogUtil.debug(TAG, "Set Light Timer reset : ")
                if (lightsTimer != timerValue) {
                    sendLightTimerRequest(timerValue)
                    logDeviceControl("setlighttimer")
                }
            } else {
                displayExitDialog()
            }
        }
    }

    /**
     * Despite its name, returns true when manual control is allowed: when the model reports sleep
     * stages OFF, or when there is no model at all (show keeps its initial true). Every guarded
     * handler relies on this meaning.
     */
    private fun isSleepStage(): Boolean {
        val fpModel = getFPModel()
        var show = true
        fpModel?.let {
            LogUtil.info("sleep stage is active ", "" + fpModel.sleepStagesMode);
            show = it.sleepStagesMode == FPLampSootherModel.SLEEP_STAGES_MODE.OFF
        }
        return show
    }

    /**
     * Shows the exit-sleep message only while mExitSleepDialog is false, then marks it true
     * through handleExitSleepStageDialog. Repeated blocked taps therefore show it once until
     * something resets the flag to false. The !! requires the shared flag to be non-null.
     */
    private fun displayExitDialog() {
        if (!mExitSleepDialog!!) {
            displayExitMessage()

            handleExitSleepStageDialog(true)
        }

    }

    /**
     * Same pattern as handleLightTimer, but for the sound timer. The chosen value is logged after
     * the request is sent.
     */
    override fun handleMusicTimer(timer: Int) {
        LogUtil.info(TAG, "music timer $timer")
        getFPModel()?.run {
            if (isSleepStage()) {
                val timerValue = Utils.getSleeperTimerEnumValue(timer)
                sendSoundTimer(timerValue)
                LogUtil.debug(TAG, "Set Music Timer Value : $timerValue")
                logDeviceControl("setmusictimer")
            } else {
                displayExitDialog()
            }
        }

    }

    /**
     * Resets the sound timer to continuous only when soundTimerSetting differs, mirroring
     * handleLightTimerReset.
     */
    override fun handleMusicTimerReset() {
        getFPModel()?.run {
            if (isSleepStage()) {
                LogUtil.debug(TAG, "handleMusicResetTimerClick ")
                val timerValue = FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS
                if (soundTimerSetting != timerValue) {
                    sendSoundTimer(timerValue)
                    logDeviceControl("setmusictimer")
                }
            } else {
                displayExitDialog()
            }
        }
    }

    /**
     * Converts the slider step through FPVolume.get and sends it. If sound is currently OFF,
     * handlePlayPause(true) starts a song first, so raising the volume also starts playback.
     * mVolumeChanged tells the next updateMusicStatusUI to treat the reported volume with care
     * (see there).
     */
    override fun handleVolumeChanged(discreteVal: Int) {
        getFPModel()?.run {
            if (isSleepStage()) {
                val newVolumeLevel = FPVolume.get(discreteVal)
                mVolumeChanged = true
                if (soundMode == FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF) {
                    handlePlayPause(true)
                }
                sendVolumeLevel(newVolumeLevel)
                logDeviceControl("volumelevel")
            } else {
                displayExitDialog()
            }
        }
    }

    /**
     * Moves the view's preset bar to presetVal, then snapshots the device's current values through
     * getPresetItem and stores them under that slot. With no connected model the snapshot is null
     * and nothing is saved or logged.
     */
    override fun handleSavePreset(presetVal: Int) {
        LogUtil.debug(TAG, "preset save")
        mDeluxeSootherFragmentView.setPresetBottomView(presetVal)
        val presetItem = getPresetItem()
        presetItem?.let {
            logPreset(presetVal, it, "saved")
            mPresetManager.savePreset(it, presetVal)
        }

    }

    /**
     * Case-insensitive match on the two known options; any other string leaves the view unchanged.
     * Note the inversion: "sleepstate" passes false and "controlstate" passes true.
     */
    override fun handleControlNSleep(selectionOption: String) {
        if (selectionOption.equals("sleepstate", ignoreCase = true)) {
            mDeluxeSootherFragmentView.showSleepStageView(false)
        } else if (selectionOption.equals("controlstate", ignoreCase = true)) {
            mDeluxeSootherFragmentView.showSleepStageView(true)
        }
    }

    /**
     * Acts only when the request changes the state: on while the projection is OFF, or off while
     * it is running. Requests that match the current state send nothing but are still logged. isOn
     * must be non-null because of the !! in the log line. When turning on, a non-custom previous
     * sequence is simply resent. For a custom previous sequence, stored control settings with
     * exactly four palettes give CUSTOM_SEQUENCE_COLORS; anything else, including no stored
     * settings, falls back to RAINBOW.
     */
    override fun handleLightProjectionToggleChanged(isOn: Boolean?) {
        LogUtil.debug(TAG, "Set Star Projection lights On : ${isOn!!}")
        getFPModel()?.let {
            if (isSleepStage()) {
                val api = it.starProjectionSequenceMode == FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.OFF
                if (api && isOn || !api && !isOn) {
                    if (isOn) {
                        if (it.previousStarProjectionSequenceMode
                                != FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.CUSTOM_SEQUENCE_COLORS) {
                            it.sendStarProjectionModeRequest(it.previousStarProjectionSequenceMode)
                        } else {
                            val deviceSetting = SharedPrefManager.getDSControlSetting(
                                    BaseApplication.sAppInstance, mDeviceSerialID)
                            if (deviceSetting != null) {
                                if (deviceSetting.mColorList!!.size == 4) {
                                    it.sendStarProjectionModeRequest(FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.CUSTOM_SEQUENCE_COLORS)
                                } else {
                                    it.sendStarProjectionModeRequest(FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.RAINBOW)
                                }
                            } else {
                                it.sendStarProjectionModeRequest(FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.RAINBOW)
                            }
                        }
                    } else {
                        it.sendStarProjectionModeRequest(FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.OFF)
                    }
                }
                logDeviceControl("starprojectiontoggle")
            } else {
                displayExitDialog()
            }

        }
    }

    /**
     * Sends the slider level converted through BRIGHTNESS.get; it does not compare with the
     * current brightness, so every slider event produces a request.
     */
    override fun handleLightProjectionBrightnessChanged(brightnessLevel: Int) {
        LogUtil.debug(TAG, "Set StarProjection brightness : $brightnessLevel")
        getFPModel()?.run {
            if (isSleepStage()) {
                sendStarProjectionBrightnessRequest(FPLampSootherModel.BRIGHTNESS.get(brightnessLevel))
                logDeviceControl("starprojectionbrightnesslevel")
            } else {
                displayExitDialog()
            }

        }
    }

    /**
     * Maps 1 to SHORT, 2 to MEDIUM and every other value, including 0 or 3, to LONG. A request
     * goes out only when the model already reports a speed and it differs. Because the sleep check
     * sits inside that test, the exit dialog appears only for a real change. Example: current
     * MEDIUM, lightSpeed 3 gives LONG, which differs, so it is sent; lightSpeed 2 gives MEDIUM, so
     * nothing happens.
     */
    override fun handleLightProjectionSpeed(lightSpeed: Int) {
        getFPModel()?.let {

            val speeVal: FPLampSootherModel.PROJECTION_SPEED = when (lightSpeed) {
                1 -> FPLampSootherModel.PROJECTION_SPEED.SHORT
                2 -> FPLampSootherModel.PROJECTION_SPEED.MEDIUM
                else -> FPLampSootherModel.PROJECTION_SPEED.LONG
            }
            LogUtil.debug(TAG, "handleStarProjectionColorSpeed: Set  speed" + it.starProjectionSpeed + " : " + speeVal)
            if (it.starProjectionSpeed != null && it.starProjectionSpeed != speeVal) {
                LogUtil.debug(TAG, "Set light speed : $lightSpeed")
                if (isSleepStage()) {
                    it.sendStarProjectionTimeDurationRequest(speeVal)
                    logDeviceControl("starprojectionspeed")
                } else {
                    displayExitDialog()
                }

            }
        }
    }

    /**
     * Same change-only rule as the star projection toggle, using ALL_LEDS_OFF as the off state and
     * ALL_LEDS_ON when switching on. Here the log call sits inside the change branch, so no-op
     * toggles are not logged.
     */
    override fun handleAnimalProjectionToggleChanged(isOn: Boolean?) {
        LogUtil.debug(TAG, "Set Animal Projection lights On : ${isOn!!}")
        getFPModel()?.let {
            if (isSleepStage()) {
                val api = it.animalProjectionMode == FPLampSootherModel.ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF
                if (api && isOn || !api && !isOn) {
                    LogUtil.debug(TAG, "Set Animal Projection lights On : $isOn")
                    it.sendAnimalProjectionModeRequest(if (isOn) FPLampSootherModel.ANIMAL_PROJECTION_MODE.ALL_LEDS_ON else FPLampSootherModel.ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF)
                    logDeviceControl("animalprojectiontoggle")
                }
            } else {
                displayExitDialog()
            }

        }
    }

    /**
     * Sends animal-projection brightness unconditionally while manual control is allowed.
     */
    override fun handleAPBrightnessChanged(brightnessLevel: Int) {
        LogUtil.debug(TAG, "Set Animal Projection brightness : $brightnessLevel")
        getFPModel()?.let {
            if (isSleepStage()) {
                it.sendAnimalProjectionBrightnessRequest(FPLampSootherModel.BRIGHTNESS.get(brightnessLevel))
                logDeviceControl("animalprojectionbrightnesslevel")
            } else {
                displayExitDialog()
            }

        }
    }

    /**
     * Change-only toggle for the night light between ON and OFF; isOn must be non-null.
     */
    override fun handleNightLightToggleChanged(isOn: Boolean?) {
        LogUtil.debug(TAG, "Set Night  lights On : ${isOn!!}")
        getFPModel()?.let {
            if (isSleepStage()) {
                val api = it.nightlightMode == FPLampSootherModel.NIGHTLIGHT_MODE.OFF
                if (api && isOn || !api && !isOn) {
                    it.sendNightlightModeRequest(if (isOn) FPLampSootherModel.NIGHTLIGHT_MODE.ON else FPLampSootherModel.NIGHTLIGHT_MODE.OFF)
                    logDeviceControl("nightlighttoggle")
                }
            } else {
                displayExitDialog()
            }

        }
    }

    /**
     * Sends night-light brightness unconditionally while manual control is allowed; the log text
     * reuses the animal projection wording.
     */
    override fun handleNLBrightnessChanged(brightnessLevel: Int) {
        getFPModel()?.let {
            if (isSleepStage()) {
                LogUtil.debug(TAG, "Set Animal Projection brightness : $brightnessLevel")
                it.sendNightlightBrightnessRequest(FPLampSootherModel.BRIGHTNESS.get(brightnessLevel))

                logDeviceControl("nightlightbrightnesslevel")
            } else {
                displayExitDialog()
            }

        }
    }

    /**
     * Returns the same value as getFPModel, which already narrows to FPLampSootherModel.
     */
    private fun getFPDeluxeSootherModel(): FPLampSootherModel? {
        val fpModel = getFPModel()
        var fpDeluxeSootherModel: FPLampSootherModel? = null
        if (fpModel is FPLampSootherModel) {
            fpDeluxeSootherModel = fpModel
        }
        return fpDeluxeSootherModel
    }

    /**
     * Callback PresetManager uses to drive the view. Most members forward one-to-one.
     * onUpdateFinish also re-highlights the matching preset and reloads song and color lists, so
     * the view reflects whatever the manager just loaded or saved.
     */
    private var mSavePresetListener: PresetManager.SavePresetListener = object : PresetManager.SavePresetListener {

        override fun showNetworkFailure() {
            mDeluxeSootherFragmentView.setNetworkOfflineMessageView()
        }

        override fun setPresetMessageView(presetVal: Int) {
            mDeluxeSootherFragmentView.setPresetMessageView(presetVal)
        }

        override fun setPresetOverrideView(presetVal: Int) {
            mDeluxeSootherFragmentView.setPresetOverrideView(presetVal)
        }

        override fun setPresetView(presetStatus: Int) {
            mDeluxeSootherFragmentView.setPresetView(presetStatus)
        }

        override fun setSelectedPresetView(selectedPreset: Int) {
            mDeluxeSootherFragmentView.setSelectedPresetView(selectedPreset)
        }

        override fun setSelectedPresetDashboardView(selectedPreset: Int) {
            mDeluxeSootherFragmentView.setSelectedPresetDashboardView(selectedPreset)
        }

        override fun setPresetBottomView(presetViewSize: Int) {
            mDeluxeSootherFragmentView.setPresetBottomView(presetViewSize)
        }

        override fun onUpdateStart() {
            mDeluxeSootherFragmentView.showProgressBar(true)
        }

        // status is ignored: success and non-failure completion both refresh presets and controls.
        override fun onUpdateFinish(status: Boolean) {
            mDeluxeSootherFragmentView.showProgressBar(false)
            updatePresetSelectionUI()
            loadDeviceControls()
        }

        override fun onUpdateFail() {
            mDeluxeSootherFragmentView.showProgressBar(false)
            mDeluxeSootherFragmentView.showGenericErrorDialog()
        }
    }

    /**
     * Default song for play when the user has chosen none: the first selected entry in playlist 0
     * of the stored global item, converted to a sound mode. Falls back to CAPTIVATE_1 when there
     * is no global item, no song list, or no selected entry.
     */
    private fun findDefaultCaptivateSound(): FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER {
        val dsPresetGlobalItem = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
        val selectedSong = dsPresetGlobalItem?.mSongsList?.get(0)?.playListItem?.firstOrNull { it.isIsSelected }
        return selectedSong?.songName?.let { Utils.getSootherSongEnumValue(it) }
                ?: FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_1
    }

    private fun getDeviceSerialId(): String? {
        return mDeviceSerialID
    }

    /**
     * Song stored by saveSoundModeOnPause; updateMusicStatusUI uses it to label the player when
     * the device is silent and no song was chosen in this session.
     */
    private fun getSongIfSoundModeIsOff(): FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER? {
        val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
        return item?.mSongNameIfSoundModeOff
    }

    /**
     * Pushes song lists and color palettes to the view. A missing or empty list in the global item
     * is replaced with the defaults before display, so the view never gets an empty list. With no
     * serial ID nothing happens. With no stored global item, a default one built from the serial
     * ID is used instead.
     */
    override fun loadDeviceControls() {
        if (getDeviceSerialId() != null) {

            var item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
            if (item == null) {
                item = DSPresetGlobalItem.updateDefault(getDeviceSerialId().orEmpty())
            }

            item!!.let { presetGlobalItem ->
                if (presetGlobalItem.mSongsList != null) {
                    if (presetGlobalItem.mSongsList!!.isEmpty()) {
                        presetGlobalItem.mSongsList = DSPresetGlobalItem.getDefaultDSSongs()
                    }
                } else {
                    presetGlobalItem.mSongsList = DSPresetGlobalItem.getDefaultDSSongs()
                }


                if (presetGlobalItem.mColorList != null) {
                    if (presetGlobalItem.mColorList!!.isEmpty()) {
                        presetGlobalItem.mColorList = DSPresetGlobalItem.getDefaultDSColorPallet()
                    }
                } else {
                    presetGlobalItem.mColorList = DSPresetGlobalItem.getDefaultDSColorPallet()
                }

                mDeluxeSootherFragmentView.setDSSongLists(presetGlobalItem.mSongsList!!)
                mDeluxeSootherFragmentView.setStarProjectionColors(presetGlobalItem.mColorList!!)
            }
        }
    }

    /**
     * isPreviousSongPlaying is recorded before the sleep check, so a blocked tap still changes
     * what songSelectionClosed later does. On play, the remembered user song is preferred, then
     * findDefaultCaptivateSound. That choice becomes mPreviousSoundMode before the request is
     * sent. isPlaying must be non-null.
     */
    override fun handlePlayPause(isPlaying: Boolean?) {
        LogUtil.debug(TAG, "Set music playing ${isPlaying!!}")
        isPreviousSongPlaying = isPlaying
        getFPModel()?.let {
            if (isSleepStage()) {
                if (isPlaying) {
                    val mSongName = if (mCurrentUserSelectedSleeperSoundMode != FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF) {
                        mCurrentUserSelectedSleeperSoundMode
                    } else {
                        findDefaultCaptivateSound()
                    }
                    mPreviousSoundMode = mSongName
                    it.sendSoundModeRequest(mSongName)
                } else {
                    it.sendSoundModeRequest(FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF)
                }
                logDeviceControl("soundmode")

            } else {
                displayExitDialog()
            }

        }
    }

    /**
     * selectedTab is not used; the song name alone picks the sound. A non-OFF song becomes the one
     * songSelectionClosed restores and marks music as playing. An OFF result is still sent, which
     * stops the sound.
     */
    override fun handleSelectedSongsList(selectedTab: Int, selectedSong: String) {
        val selectedSound = Utils.getSootherSongEnumValue(selectedSong)
        if (isSleepStage()) {
            getFPModel()?.let {
                if (selectedSound != FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF) {
                    mPreviousSoundMode = selectedSound
                    isPreviousSongPlaying = true

                }
                LogUtil.debug(TAG, "Set selected song $selectedSong")
                LogUtil.debug(TAG, "send sound name : $selectedSong")
                it.sendSoundModeRequest(selectedSound)
                logDeviceControl("soundmode")
            }
        } else {
            displayExitDialog()
        }

    }

    /**
     * Persists the new playlists, then posts the custom-playlist rating event on the default
     * EventBus.
     */
    override fun handleSaveCustomSongsList(selectedSongs: ArrayList<DSEditPlaylist>) {
        saveCustomSongsList(selectedSongs)
        EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.UpdateCustomPlaylist))
    }

    /**
     * Stores the lists in the global item and the view, then encodes each playlist's selections as
     * a bitmask by list index. Example: items 0 and 2 selected give 1 or 4 = 5. Both masks are
     * sent to the device. Index 0 is the captivate list and SOOTHING the soothing list, so
     * selectedSongs needs both entries.
     */
    private fun saveCustomSongsList(selectedSongs: ArrayList<DSEditPlaylist>) {
        val api: FPLampSootherModel? = getFPModel()
        val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
        item?.mSongsList = selectedSongs
        mPresetManager.saveCurrentPresetGlobalItem()
        mDeluxeSootherFragmentView.setDSSongLists(selectedSongs)

        var soothingPlaylistValue = 0
        var captivatePlaylistValue = 0
        var soothingFirstSelectedSong: String? = null
        var captivateFirstSelectedSong: String? = null

        var i = 0
        val captivatePlaylist: DSEditPlaylist = selectedSongs.get(0)
        while (i < captivatePlaylist.playListItem.size) {
            val CaptivateItem: DSCustomPlaylistItem = captivatePlaylist.playListItem.get(i)
            if (CaptivateItem.isIsSelected) {
                if (captivateFirstSelectedSong == null) {
                    captivateFirstSelectedSong = CaptivateItem.songName
                }
                captivatePlaylistValue = captivatePlaylistValue or (1 shl i)
            }
            i++
        }

        var j = 0
        val soothingPlaylist: DSEditPlaylist = selectedSongs.get(SOOTHING)
        while (j < soothingPlaylist.playListItem.size) {
            val soothingItem: DSCustomPlaylistItem = soothingPlaylist.playListItem.get(j)
            if (soothingItem.isIsSelected) {
                if (soothingFirstSelectedSong == null) {
                    soothingFirstSelectedSong = soothingItem.songName
                }
                soothingPlaylistValue = soothingPlaylistValue or (1 shl j)
            }
            j++
        }
        // With no model both sends are skipped, but the global item and view have already been
        // updated above.
        api?.sendCaptivatePlaylistSelectionRequest(captivatePlaylistValue)
        api?.sendSoothingPlaylistSelectionRequest(soothingPlaylistValue)

        // If the remembered song lies strictly between WIND and SOOTHER_1 it counts as a captivate
        // song. If it lies above CAPTIVATE_5 up to SOOTHER_5 it counts as a soothing song. In
        // either case the first selected song of that list replaces it: it is sent to the device
        // if sound is playing, or only remembered if sound is OFF. That list must then have a
        // selected entry, since !! throws on null.
        val mode = mCurrentUserSelectedSleeperSoundMode.value
        if (mode > FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.WIND.value && mode < FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_1.value) {
            if (api?.soundMode != FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF) {
                api?.sendSoundModeRequest(Utils.getSootherSongEnumValue(captivateFirstSelectedSong!!))
            } else {
                mCurrentUserSelectedSleeperSoundMode = Utils.getSootherSongEnumValue(captivateFirstSelectedSong!!)
            }
        } else if (mode > FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_5.value && mode <= FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_5.value) {
            if (api?.soundMode != FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF) {
                api?.sendSoundModeRequest(Utils.getSootherSongEnumValue(soothingFirstSelectedSong!!))
            } else {
                mCurrentUserSelectedSleeperSoundMode = Utils.getSootherSongEnumValue(soothingFirstSelectedSong!!)
            }
        }
    }

    /**
     * Builds default playlists whose selections come from the device: each item is selected when
     * bit songPosition is set in the model's mask. Example: a captive mask of 5 selects positions
     * 0 and 2. The result goes through saveCustomSongsList, which stores it and sends the same
     * masks back. A null model does nothing.
     */
    private fun initializeSelectedSongsFromModel(fpLampSootherModel: FPLampSootherModel?) {
        if (fpLampSootherModel != null) {
            val mSongsList = DSPresetGlobalItem.getDefaultDSSongs()

            for (captiveItem in mSongsList[0].playListItem) {
                val mask = 1 shl captiveItem.songPosition
                val is_selected = fpLampSootherModel.captivePlaylistSelection and mask != 0
                captiveItem.setIsSelected(is_selected)
            }

            for (soothingItem in mSongsList[SOOTHING].playListItem) {
                val mask = 1 shl soothingItem.songPosition
                val is_selected = fpLampSootherModel.soothePlaylistSelection and mask != 0
                soothingItem.setIsSelected(is_selected)
            }

            saveCustomSongsList(mSongsList)
        }
    }

    /**
     * Keeps device and app playlists in step once per connection (called from updateUI). With no
     * stored list, the device's selection is imported. Otherwise the stored selection is
     * re-encoded as masks by list index and pushed to the device. With no global item nothing
     * happens.
     */
    override fun loadDefaultSongs() {
        val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
        item?.let { presetGlobalItem ->
            val mSongsList = presetGlobalItem.mSongsList
            val api = getFPModel()
            if (mSongsList == null) {
                initializeSelectedSongsFromModel(api)
            } else {
                var captivatePlaylistValue = 0
                for (i in mSongsList[0].playListItem.indices) {
                    val item = mSongsList[0].playListItem[i]
                    if (item.isIsSelected) {
                        captivatePlaylistValue = captivatePlaylistValue or (1 shl i)
                    }
                }

                var soothingPlaylistValue = 0
                for (i in mSongsList[SOOTHING].playListItem.indices) {
                    val item = mSongsList[SOOTHING].playListItem[i]
                    if (item.isIsSelected) {
                        soothingPlaylistValue = soothingPlaylistValue or (1 shl i)
                    }
                }

                api?.let {
                    it.sendCaptivatePlaylistSelectionRequest(captivatePlaylistValue)
                    it.sendSoothingPlaylistSelectionRequest(soothingPlaylistValue)
                }
            }
        }
    }

    /**
     * Opens the playlist editor with the stored lists, or with default lists when there is no
     * serial ID, no global item or no stored list. It is blocked like other controls while sleep
     * stages run.
     */
    override fun handleEditPlaylist() {
        getFPModel()?.let {
            if (isSleepStage()) {
                var mSongsList: ArrayList<DSEditPlaylist>? = null
                val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
                if (getDeviceSerialId() != null && item != null) {
                    mSongsList = item.mSongsList
                }

                if (mSongsList != null) {
                    mDeluxeSootherFragmentView.showEditPlayListScreen(mSongsList)
                } else {
                    mSongsList = DSPresetGlobalItem.getDefaultDSSongs()
                    mDeluxeSootherFragmentView.showEditPlayListScreen(mSongsList)
                }
            } else {
                displayExitDialog()
            }

        }
    }

    /**
     * lightSequencePosition is the zero-based palette index; the sequence mode is one higher.
     * Example: index 2 gives STAR_PROJECTION_SEQUENCE_MODE.get(3), the reverse of the minus one in
     * updateStarProjectionUI. Power is saved as on before the sleep check, so it is recorded even
     * when the change is blocked.
     */
    override fun handleLightProjectionSequenceChange(lightSequencePosition: Int, colorPalettes: ArrayList<ColorPalette>?) {
        val position = lightSequencePosition + 1
        LogUtil.debug(TAG, "Set Soother lights SEQUENCE MODE: $lightSequencePosition")
        mPresetManager.savePowerStatus(true)
        getFPModel()?.let { model ->
            val newSettingMode = FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.get(position)

            if (isSleepStage()) {
                // For the custom mode, the fourth palette's colors fill a three-slot LED sequence.
                // One color gives c0,c0,c0; two give c0,c1,c0; three or more give the first three.
                // An empty palette, or fewer than four palettes, sends no colors, but the rating
                // event is still posted. colorPalettes must be non-null here.
                if (FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.get(position) == FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.CUSTOM_SEQUENCE_COLORS) {
                    LogUtil.debug(TAG, "color mode custom")
                    if (colorPalettes!!.size >= 4) {
                        val colorCode: ArrayList<ColorPaletteUnit> = colorPalettes.get(3).colorUnits

                        LogUtil.debug(TAG, "color mode size"+colorCode.size)

                        if (colorCode.size > 0) {
                            if (colorCode.size == 1) {
                                val colorArray = arrayOf(Utils.getDSColorEnumValue(colorCode[0].colorCode),
                                        Utils.getDSColorEnumValue(colorCode[0].colorCode),
                                        Utils.getDSColorEnumValue(colorCode[0].colorCode))
                                model.sendStarProjectionCustomLedColorSequenceRequest(colorArray)
                            } else if (colorCode.size == 2) {
                                val colorArray = arrayOf(Utils.getDSColorEnumValue(colorCode[0].colorCode),
                                        Utils.getDSColorEnumValue(colorCode[1].colorCode),
                                        Utils.getDSColorEnumValue(colorCode[0].colorCode))
                                model.sendStarProjectionCustomLedColorSequenceRequest(colorArray)
                            } else {
                                val colorArray = arrayOf(Utils.getDSColorEnumValue(colorCode[0].colorCode),
                                        Utils.getDSColorEnumValue(colorCode[1].colorCode),
                                        Utils.getDSColorEnumValue(colorCode[2].colorCode))
                                model.sendStarProjectionCustomLedColorSequenceRequest(colorArray)
                            }
                        }
                    }
                    EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.UpdateCustomLight))
                }

                // The mode request is sent only when it differs from the model's current mode, so
                // re-picking the active palette only refreshes custom colors.
                if (model.starProjectionSequenceMode != newSettingMode) {
                    model.sendStarProjectionModeRequest(newSettingMode)
                    logDeviceControl("starprojectioncolors")
                }
            } else {
                displayExitDialog()
            }
        }
    }

    /**
     * Builds a holder from the device's current values, applies the preset's JSON on top and sends
     * the whole holder. A null preset, or no model, sends nothing; the second case is logged as an
     * error.
     */
    private fun loadPresetView(dsPresetItem: DSPresetItem?) {
        if (dsPresetItem != null) {
            val fpDeluxeSootherModel = getFPDeluxeSootherModel()
            if (fpDeluxeSootherModel != null) {
                val sootherPresetHolder: FPLampSootherModel.LampSootherPresetAttributeHolder = fpDeluxeSootherModel.createCurrentValuesPresetAttributeHolder()
                sootherPresetHolder.fromJson(dsPresetItem.toJson())
                fpDeluxeSootherModel.sendPreset(sootherPresetHolder)
            } else {
                LogUtil.error(TAG, "Deluxe soother model is not available.")
            }

        }
    }

    /**
     * Refreshes the shared mPresetList from the global item. When several entries share presetNo,
     * the last match wins. Each match is logged as a restore before the chosen preset is sent to
     * the device.
     */
    override fun handlePresetSelect(selectedPreset: Int) {
        LogUtil.info(TAG, "preset select" + selectedPreset)
        if (isSleepStage()) {
            if (getDeviceSerialId() != null) {
                val mPresetItem = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
                mPresetList = mPresetItem?.mPresetList
            }

            mPresetList?.let { presetList ->
                for (i in presetList.indices) {
                    if (presetList.get(i).presetNo == selectedPreset) {
                        mDsPresetItem = presetList.get(i).presetItem

                        logPreset(selectedPreset, presetList.get(i).presetItem, "restore")
                    }
                }

                mDsPresetItem?.let {
                    loadPresetView(it)
                }
            }
        } else {
            displayExitDialog()
        }
    }

    /**
     * Uses the stored preset list, or a new empty list when there is no global item, and saves a
     * snapshot of the device's current state as preset presetVal through overridePresetAndSave.
     * getPresetItem() must return non-null, so a connected model is required.
     */
    override fun handlePresetOverride(presetVal: Int) {
        var mPresetList: ArrayList<DSPreset>? = null
        val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
        item?.let {
            mPresetList = it.mPresetList
        }

        if (item == null) {
            mPresetList = ArrayList<DSPreset>()
        }
        val presetItem = getPresetItem()!!
        logPreset(presetVal, presetItem, "saved")
        mPresetManager.overridePresetAndSave(DSPreset(presetVal, presetItem), mPresetList as ArrayList<Preset<*>>, presetVal)
    }

    /**
     * The status argument is only logged. The direction comes from isDeviceOn: if any output is
     * running, everything is turned off; if all outputs are off, the device is turned on and the
     * feedback banner and GlobalOn rating event are triggered.
     */
    override fun handleGlobalPowerChange(status: Boolean) {
        val turnOn = !isDeviceOn
        LogUtil.info(TAG, "power status $status")
        if (turnOn) {
            sendFeedbackBannerEvent()
            setDeviceControlOn()
            EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.GlobalOn))
        } else {
            setDeviceControlOff()
        }

        logDeviceControl("globalpower")
    }

    /**
     * Alias for updateUI.
     */
    override fun updateControlUI() {
        updateUI()
    }

    /**
     * Closes the exit dialog before anything else, so the flag is reset even without a model.
     * Turning on sends CAPTIVATE only when stages are OFF, leaving a running stage alone. Turning
     * off always sends OFF. The global item's sleep-stage flag follows either way. toggleState
     * must be non-null.
     */
    override fun handleSleepStageToggleChanged(toggleState: Boolean?) {
        handleExitSleepStageDialog(false)
        getFPModel()?.let<FPLampSootherModel, Unit> {
            LogUtil.debug(TAG, "Set Sleep Stage : $toggleState:${it.sleepStagesMode}")
            val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
            if (toggleState!!) {
                if (it.sleepStagesMode == FPLampSootherModel.SLEEP_STAGES_MODE.OFF) {
                    it.sendSleepStagesModeRequest(FPLampSootherModel.SLEEP_STAGES_MODE.CAPTIVATE)
                    item?.setIsSleepStageEnabled(true)
                }

            } else {
                it.sendSleepStagesModeRequest(FPLampSootherModel.SLEEP_STAGES_MODE.OFF)
                item?.setIsSleepStageEnabled(false)
            }
        }

    }

    /**
     * Stage numbers map as 1 CAPTIVATE, 2 SOOTHER, 3 SLEEP, 0 OFF, each sent only if different
     * from the current stage. Stages 1 to 3 also save power as on. Any other number changes
     * nothing but is still logged.
     */
    override fun handleSleepStage(stage: Int) {
        getFPModel()?.let {
            val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
            when (stage) {
                1 -> {
                    mPresetManager.savePowerStatus(true)
                    LogUtil.debug(TAG, "Set Sleep Stage : settle")
                    item?.setIsSleepStageEnabled(true)
                    if (it.sleepStagesMode != FPLampSootherModel.SLEEP_STAGES_MODE.CAPTIVATE) {
                        it.sendSleepStagesModeRequest(FPLampSootherModel.SLEEP_STAGES_MODE.CAPTIVATE)
                    }
                }
                2 -> {
                    mPresetManager.savePowerStatus(true)
                    LogUtil.debug(TAG, "Set Sleep Stage : soothe")
                    item?.setIsSleepStageEnabled(true)
                    if (it.sleepStagesMode != FPLampSootherModel.SLEEP_STAGES_MODE.SOOTHER) {
                        it.sendSleepStagesModeRequest(FPLampSootherModel.SLEEP_STAGES_MODE.SOOTHER)
                    }
                }
                3 -> {
                    mPresetManager.savePowerStatus(true)
                    LogUtil.debug(TAG, "Set Sleep Stage : sleep")
                    item?.setIsSleepStageEnabled(true)
                    if (it.sleepStagesMode != FPLampSootherModel.SLEEP_STAGES_MODE.SLEEP) {
                        it.sendSleepStagesModeRequest(FPLampSootherModel.SLEEP_STAGES_MODE.SLEEP)
                    }
                }
                0 -> {
                    LogUtil.debug(TAG, "Set Sleep Stage : off")
                    item?.setIsSleepStageEnabled(false)
                    if (it.sleepStagesMode != FPLampSootherModel.SLEEP_STAGES_MODE.OFF) {
                        it.sendSleepStagesModeRequest(FPLampSootherModel.SLEEP_STAGES_MODE.OFF)
                    }
                }
            }
            logDeviceControl("sleepstagesmode")
        }

    }

    /**
     * Asks the repository for the child and passes its first name to the view. Failures are
     * ignored, so the view keeps whatever it showed.
     */
    override fun handleSleepQuery() {
        WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance!!.applicationContext).getChild(true, object : ChildRepository.IChildCallback<Child> {
            override fun onSuccessResponse(child: Child) {
                mDeluxeSootherFragmentView.setSleepQuery(child.firstName)

            }

            override fun onFailure(t: Throwable) {
            }
        })
    }

    /**
     * Converts the index with getSleepStageTimerEnumValue and sends the settle (captive) stage
     * timer only when it differs from the model's value.
     */
    override fun handleSettleTimer(timer: Int) {
        getFPModel()?.run {
            if (captiveSleepStageTimer != Utils.getSleepStageTimerEnumValue(timer)) {
                sendCaptiveSleepStageTimerRequest(Utils.getSleepStageTimerEnumValue(timer))
                logDeviceControl("setsettletimer")
            }
        }

    }

    /**
     * Same change-only rule for the soothe stage timer.
     */
    override fun handleSoothTimer(timer: Int) {
        getFPModel()?.run {
            if (sootheSleepStageTimer!= Utils.getSleepStageTimerEnumValue(timer)) {
                sendSootheSleepStageTimerRequest(Utils.getSleepStageTimerEnumValue(timer))
                logDeviceControl("setsoothetimer")
            }
        }
    }

    /**
     * Same change-only rule for the sleep stage timer.
     */
    override fun handleSleepTimer(timer: Int) {
        getFPModel()?.run {
            if (sleepSleepStageTimer != Utils.getSleepStageTimerEnumValue(timer)) {
                sendSleepSleepStageTimerRequest(Utils.getSleepStageTimerEnumValue(timer))
                logDeviceControl("setsleeptimer")
            }
        }
    }

    /**
     * The timer string is not used: the settle timer is always reset to
     * getSleepStageTimerEnumValue(0) and logged, without a change check.
     */
    override fun handleSettleTimerReset(timer: String) {
        getFPModel()?.run {
            sendCaptiveSleepStageTimerRequest(Utils.getSleepStageTimerEnumValue(0))
            logDeviceControl("setsettletimer")

        }
    }

    /**
     * Unconditional reset of the soothe timer to index 0; the argument is not used.
     */
    override fun handleSootheTimerReset(timer: String) {
        getFPModel()?.run {
            sendSootheSleepStageTimerRequest(Utils.getSleepStageTimerEnumValue(0))
            logDeviceControl("setsoothetimer")

        }
    }

    /**
     * Unconditional reset of the sleep timer to index 0; the argument is not used.
     */
    override fun handleSleepTimerReset(timer: String) {
        getFPModel()?.run {
            sendSleepSleepStageTimerRequest(Utils.getSleepStageTimerEnumValue(0))
            logDeviceControl("setsleeptimer")

        }
    }

    /**
     * If a stage is running, clears the global item's flag, shows no stage, sets the shared mode
     * name to "NONE" and sends OFF. Whether or not it was running, the exit dialog flag is cleared
     * after RESUME_CONTROLS_DELAY ms (1000). Until then further blocked taps show no second
     * message. isExited must be non-null.
     */
    override fun handleExitSleepStage(isExited: Boolean?) {
        LogUtil.debug(TAG, "Set Sleep Stage exit: ${isExited!!}")
        getFPModel()?.let {
            if (it.sleepStagesMode != FPLampSootherModel.SLEEP_STAGES_MODE.OFF) {
                val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
                item?.setIsSleepStageEnabled(false)
                mDeluxeSootherFragmentView.setSleepMode("NONE")
                mSleepStageMode = "NONE"
                it.sendSleepStagesModeRequest(FPLampSootherModel.SLEEP_STAGES_MODE.OFF)
                logDeviceControl("sleepstagesmode")

            }
        }
        mHandler.postDelayed({
            handleExitSleepStageDialog(false)
        }, RESUME_CONTROLS_DELAY.toLong())
    }

    /**
     * Stores the dialog flag in shared state and redraws through updateUI, which re-reads the
     * whole model.
     */
    override fun handleExitSleepStageDialog(visibility: Boolean?) {
        mExitSleepDialog = visibility
        updateUI()

    }

    private fun displayExitMessage() {
        LogUtil.info(TAG, "Exit message")
        mDeluxeSootherFragmentView.displayExitSleepMessageView()
    }

    /**
     * True when any of the four outputs (sound, animal projection, star projection, night light)
     * is not in its off state. False with no model. Power toggling, preset saving and the power
     * view all depend on it.
     */
    private val isDeviceOn: Boolean
        get() {
            val api = getFPModel()
            var isDeviceOn = false
            if (api != null) {
                LogUtil.debug(TAG, "${api.soundMode}:${api.animalProjectionMode}")
                LogUtil.debug(TAG, "${api.starProjectionSequenceMode}:${api.nightlightMode}")
                if (api.soundMode != FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF || api.animalProjectionMode != FPLampSootherModel.ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF ||
                        api.starProjectionSequenceMode != FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.OFF
                        || api.nightlightMode != FPLampSootherModel.NIGHTLIGHT_MODE.OFF) {
                    isDeviceOn = true
                }
            }
            return isDeviceOn
        }

    /**
     * Turn-on path. When sleep stages are off in the stored settings and the stored snapshot has 0
     * in all four mode fields, or there is no snapshot or global item, only the previous star
     * projection sequence is resent. Otherwise onResumeControls replays the stored settings.
     */
    private fun setDeviceControlOn() {
        mPresetManager.savePowerStatus(true)
        val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
        if (item != null) {
            val mPresetItem = item.mPresetItem
            LogUtil.debug(TAG, "setDeviceControlOn : presetItem : ${mPresetItem?.toJson()}")
            if (mPresetItem != null) {
                if (!item.mIsSleepStageEnabled && mPresetItem.starProjectionSequenceMode == 0 &&
                        mPresetItem.nightlightMode == 0 &&
                        mPresetItem.animalProjectionMode == 0 &&
                        mPresetItem.playMode == 0) {
                    getFPModel()?.run {
                        sendStarProjectionModeRequest(previousStarProjectionSequenceMode)
                    }
                } else {
                    onResumeControls()
                }
            } else {
                getFPModel()?.run {
                    sendStarProjectionModeRequest(previousStarProjectionSequenceMode)
                }
            }
        } else {
            getFPModel()?.run {
                sendStarProjectionModeRequest(previousStarProjectionSequenceMode)
            }
        }
    }

    /**
     * Turn-off path. mGlobalTurnOffClicked is set and power is saved as off first. The snapshot is
     * saved while outputs are still on, so onResumeControls can restore them later. A running
     * sleep stage is stopped on its own. Otherwise the four outputs are switched off one by one
     * and both view timers reset.
     */
    private fun setDeviceControlOff() {
        val api = getFPModel()
        api?.let {
            mGlobalTurnOffClicked = true
            mPresetManager.savePowerStatus(false)
            val presetItem = getPresetItem()
            presetItem?.let { mPresetManager.saveCurrentDeviceControlSetting(it, true) }
            val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
            if (it.sleepStagesMode != FPLampSootherModel.SLEEP_STAGES_MODE.OFF) {
                it.sendSleepStagesModeRequest(FPLampSootherModel.SLEEP_STAGES_MODE.OFF)
            } else {
                it.sendStarProjectionModeRequest(FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.OFF)
                it.sendSoundModeRequest(FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF)
                it.sendAnimalProjectionModeRequest(FPLampSootherModel.ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF)
                it.sendNightlightModeRequest(FPLampSootherModel.NIGHTLIGHT_MODE.OFF)
                mDeluxeSootherFragmentView.setMusicSoundTimerReset()
                mDeluxeSootherFragmentView.setProjectionTimerReset()
            }
        }
    }

    /**
     * Snapshots the model's current values by round-tripping the holder through JSON into a
     * DSPresetItem. It is null when no lamp soother is bound, and callers treat null as nothing to
     * save.
     */
    override fun getPresetItem(): DSPresetItem? {
        val api = getFPModel()
        api?.let {
            val sootherPresetHolder: FPLampSootherModel.LampSootherPresetAttributeHolder = it.createCurrentValuesPresetAttributeHolder()
            val presetJson = sootherPresetHolder.toJson()
            return DSPresetItem.fromJson(presetJson)
        }
        return null
    }

    /**
     * Full redraw from the model. Controls and dialogs are disabled while disconnected. On the
     * first update after connecting, loadDefaultSongs runs once; isStateChangedToConnected is
     * cleared on every disconnected update, so the next reconnect triggers it again.
     * saveCurrentControlConfig runs before the power view because it may change saved power
     * status. Preset highlighting is refreshed in both branches.
     */
    override fun updateUI() {
        val fpModel = getFPModel()
        if (fpModel != null && fpModel is FPLampSootherModel) {
            mDeluxeSootherFragmentView.setDisableControls(!fpModel.isConnected)
            mDeluxeSootherFragmentView.hideAllDialogs(!fpModel.isConnected)

            if (mDeluxeSootherDeviceParent != null && fpModel.isConnected) {
                mDeluxeSootherDeviceParent?.let {
                    if (!it.isStateChangedToConnected) {
                        loadDefaultSongs()
                        it.isStateChangedToConnected = true
                    }
                }
            } else {
                mDeluxeSootherDeviceParent?.isStateChangedToConnected = false
            }

            saveCurrentControlConfig()
            updatePowerStatusUI()
            updateStarProjectionUI(fpModel)
            updateAnimalProjectionUI(fpModel)
            updateNightLightUI(fpModel)
            updateMusicStatusUI(fpModel)
            updateMusicTimerStatusUI(fpModel)
            updateProjectionTimerStatusUI(fpModel)
            updateSleepStateStatusUI(fpModel)
        } else {
            mDeluxeSootherFragmentView.setDevicePowerStatus(false)
            mDeluxeSootherFragmentView.enableSavePreset(false)
            mDeluxeSootherFragmentView.setDisableControls(true)
            mDeluxeSootherDeviceParent?.isStateChangedToConnected = false
            mDeluxeSootherFragmentView.hideAllDialogs(true)
        }
        updatePresetSelectionUI()
    }

    /**
     * Keeps stored power state in line with the device. When all outputs are off: the turn-off
     * flag is cleared; a new global item is created if none exists; otherwise a stored power-on is
     * flipped to off, and preset ONE is selected when none was. The snapshot is saved in each
     * case. When something is on, power is saved as on unless a global turn-off is still pending,
     * and preset ONE is selected when none is set.
     */
    private fun saveCurrentControlConfig() {
        if (!isDeviceOn) {
            mGlobalTurnOffClicked = false
            val presetItem = getPresetItem()
            presetItem?.let {
                if (mPresetManager.mPresetGlobalItem == null) {
                    presetItem.let { mPresetManager.mPresetGlobalItem = DSPresetGlobalItem(mDeviceSerialID, isDeviceOn, ArrayList()) }
                    presetItem.let { mPresetManager.saveCurrentDeviceControlSetting(it, true) }

                } else {
                    val globalItem = mPresetManager.mPresetGlobalItem as DSPresetGlobalItem

                    if (globalItem.mPowerStatus) {
                        mPresetManager.savePowerStatus(false)
                        mPresetManager.saveCurrentDeviceControlSetting(presetItem, true)
                    }

                    if (globalItem.mLastSelectedPreset == null) {
                        mPresetManager.saveSelectedPreset(PRESET_ONE)
                        mPresetManager.saveCurrentDeviceControlSetting(presetItem, true)
                    }

                }
            }

        } else {
            if (!mGlobalTurnOffClicked) {
                mPresetManager.savePowerStatus(true)
                if (mPresetManager.mPresetGlobalItem?.mLastSelectedPreset == null) {
                    mPresetManager.saveSelectedPreset(PRESET_ONE)
                }
            }

        }
    }

    /**
     * Draws star projection state. The custom palette is rebuilt from the device's color sequence
     * only in custom mode, and it is also written back into the global item.
     */
    private fun updateStarProjectionUI(fpLampSootherModel: FPLampSootherModel) {
        val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
        var isLightProjectionOn: Boolean
        isLightProjectionOn = fpLampSootherModel.starProjectionSequenceMode != FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.OFF
        LogUtil.debug(TAG, "updateUI : StarProjection ON : $isLightProjectionOn")
        mDeluxeSootherFragmentView.setStarProjectionToggleChange(isLightProjectionOn)

        LogUtil.debug(TAG, "updateUI : Start Projection Brightness : ${fpLampSootherModel.starProjectionBrightness.value.toInt()}")
        mDeluxeSootherFragmentView.setStarProjectionBrightness(fpLampSootherModel.starProjectionBrightness.value.toInt())

        LogUtil.debug(TAG, "updateUI : Start Projection SEQUENCE MODE: : ${fpLampSootherModel.starProjectionSequenceMode.value - 1}")
        if (fpLampSootherModel.starProjectionSequenceMode == FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.CUSTOM_SEQUENCE_COLORS) {
            // Custom colors are merged into the stored palette list when the global item and its
            // color list are loaded.
            item?.mColorList?.let { colorList ->
                val customColors: ArrayList<ColorPalette> = DSPresetGlobalItem.updateCustomDSColorPallet(colorList,
                        fpLampSootherModel.starProjectionCustomColorSequence.toList())
                item?.mColorList = customColors
                mDeluxeSootherFragmentView.setStarProjectionColors(customColors)
            }
        }
        // Palette positions are one lower than the sequence mode values
        mDeluxeSootherFragmentView.setSelectedColorPalettePosition(fpLampSootherModel.starProjectionSequenceMode.value - 1)

        val light_speed = fpLampSootherModel.starProjectionSpeed
        LogUtil.debug(TAG, "updateUI: star projection speed:${light_speed}")
        // Reverse of handleLightProjectionSpeed: SHORT is 1, MEDIUM is 2, and anything else is 3.
        // An unknown speed also maps to 3. A value of -1 clears the speed view while the
        // projection is off.
        val light_speed_value = if (light_speed == FPLampSootherModel.PROJECTION_SPEED.SHORT) {
            1
        } else if (light_speed == FPLampSootherModel.PROJECTION_SPEED.MEDIUM) {
            2
        } else {
            3
        }

        // The speed control is enabled only while the projection runs; while off it gets -1 and is
        // disabled.
        if (isLightProjectionOn) {
            mDeluxeSootherFragmentView.setEnableStarProjectionSpeed(true)
            mDeluxeSootherFragmentView.setStarProjectionSpeed(light_speed_value)
        } else {
            mDeluxeSootherFragmentView.setStarProjectionSpeed(-1)
            mDeluxeSootherFragmentView.setEnableStarProjectionSpeed(false)
        }


    }

    /**
     * Animal projection is shown as on for any mode other than ALL_LEDS_OFF; brightness comes from
     * the model's value as an Int.
     */
    private fun updateAnimalProjectionUI(fpLampSootherModel: FPLampSootherModel) {
        var isAnimalProjectionOn: Boolean
        isAnimalProjectionOn = fpLampSootherModel.animalProjectionMode != FPLampSootherModel.ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF
        LogUtil.debug(TAG, "updateUI : Animal Projection ON : $isAnimalProjectionOn")
        mDeluxeSootherFragmentView.setAnimalProjectionToggleChange(isAnimalProjectionOn)


        LogUtil.debug(TAG, "updateUI : Animal Projection Brightness : ${fpLampSootherModel.animalProjectionBrightness.value.toInt()}")
        mDeluxeSootherFragmentView.setAnimalProjectionBrightness(fpLampSootherModel.animalProjectionBrightness.value.toInt())

    }

    /**
     * Night light is shown as on for any mode other than OFF; brightness comes from the model's
     * value as an Int.
     */
    private fun updateNightLightUI(fpLampSootherModel: FPLampSootherModel) {
        var isNightLightOn: Boolean
        isNightLightOn = fpLampSootherModel.nightlightMode != FPLampSootherModel.NIGHTLIGHT_MODE.OFF
        LogUtil.debug(TAG, "updateUI : Night Light ON : $isNightLightOn")
        mDeluxeSootherFragmentView.setNightLightToggleChange(isNightLightOn)


        LogUtil.debug(TAG, "updateUI : Night Light Brightness : ${fpLampSootherModel.nightlightBrightness.value.toInt()}")
        mDeluxeSootherFragmentView.setNightLightBrightness(fpLampSootherModel.nightlightBrightness.value.toInt())

    }

    /**
     * Volume: after a user change (mVolumeChanged), the view is set only if the reported level
     * equals the last recorded one. Example: last 3, report 3 sets 3; report 5 leaves the slider,
     * records 5 and clears the flag. Song label: the playing song is shown and remembered. When
     * silent, the remembered song is shown, else the paused song from the global item, which also
     * becomes the remembered song.
     */
    private fun updateMusicStatusUI(fpLampSootherModel: FPLampSootherModel) {
        val cVal: String

        LogUtil.debug(TAG, "updateUI : Volume Name : ${fpLampSootherModel.volumeLevel.value}")
        if (mVolumeChanged) {
            if (mPreviousVolume == fpLampSootherModel.volumeLevel.value.toInt()) {
                mDeluxeSootherFragmentView.setMusicVolume(fpLampSootherModel.volumeLevel.value.toInt())

            }
            mPreviousVolume = fpLampSootherModel.volumeLevel.value.toInt()
            mVolumeChanged = false
        } else {
            mDeluxeSootherFragmentView.setMusicVolume(fpLampSootherModel.volumeLevel.value.toInt())
        }

        cVal = Utils.getSootherSongName(fpLampSootherModel.soundMode)
        LogUtil.debug(TAG, "updateUI : Music Name : $cVal")
        LogUtil.debug(TAG, "updateUI : Music Name : ${fpLampSootherModel.soundMode}")
        if (fpLampSootherModel.soundMode != FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF) {
            mCurrentUserSelectedSleeperSoundMode = fpLampSootherModel.soundMode!!
            mDeluxeSootherFragmentView.setSongName(cVal)
        } else {
            if (mCurrentUserSelectedSleeperSoundMode != FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF) {
                val currentSoundName = Utils.getSootherSongName(mCurrentUserSelectedSleeperSoundMode)
                mDeluxeSootherFragmentView.setSongName(currentSoundName)
            } else {
                getSongIfSoundModeIsOff()?.let {
                    mCurrentUserSelectedSleeperSoundMode = it
                    mDeluxeSootherFragmentView.setSongName(Utils.getSootherSongName(mCurrentUserSelectedSleeperSoundMode))
                }

            }
        }

        val isSongPlaying: Boolean = fpLampSootherModel.soundMode != FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF
        LogUtil.debug(TAG, "updateUI : Play Status : $isSongPlaying")
        mDeluxeSootherFragmentView.setIsMusicPlaying(isSongPlaying)

        LogUtil.debug(TAG, "updateUI : Play selection : ${fpLampSootherModel.soothePlaylistSelection}")


    }


    /**
     * Nothing is drawn while the model has no sound timer. Otherwise the timer is disabled and
     * shown off while sound is OFF, and enabled with the converted value while sound plays.
     */
    private fun updateMusicTimerStatusUI(fpLampSootherModel: FPLampSootherModel) {
        var timerVal: String
        if (fpLampSootherModel.soundTimerSetting != null) {
            timerVal = Utils.getDSTimerDisplayValue(fpLampSootherModel.soundTimerSetting)
            LogUtil.debug(TAG, "updateUI : Music Timer Value : $timerVal")
            if (fpLampSootherModel.soundMode == FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF) {
                LogUtil.debug(TAG, "updateUI : Music Timer Value : NO TIMER")
                mDeluxeSootherFragmentView.setMusicTimerOff()
                mDeluxeSootherFragmentView.setEnableMusicSoundTimer(false)
            }else {
                mDeluxeSootherFragmentView.setEnableMusicSoundTimer(true)
                mDeluxeSootherFragmentView.setMusicSoundTimer(timerVal)
            }

        }


    }

    /**
     * The light timer is enabled when at least one of star projection, night light or animal
     * projection is on. Its value is shown only when the model reports one; with all three off the
     * timer is disabled and shown off.
     */
    private fun updateProjectionTimerStatusUI(fpLampSootherModel: FPLampSootherModel) {

        var starProjection: Int = if (fpLampSootherModel.starProjectionSequenceMode != FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.OFF) 1 else 0
        var nightLight: Int = if (fpLampSootherModel.nightlightMode != FPLampSootherModel.NIGHTLIGHT_MODE.OFF) 1 else 0
        var animalPeoh: Int = if (fpLampSootherModel.animalProjectionMode != FPLampSootherModel.ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF) 1 else 0
        if (starProjection == 0 && nightLight == 0 && animalPeoh == 0) {
            LogUtil.debug(TAG, "updateUI : Light Timer Value : NO TIMER")
            mDeluxeSootherFragmentView.setProjectionTimerOff()
            mDeluxeSootherFragmentView.setEnableProjectionTimer(false)
        } else {
            mDeluxeSootherFragmentView.setEnableProjectionTimer(true)
            if (fpLampSootherModel.lightsTimer != null) {
                val timerValue = Utils.getDSTimerDisplayValue(fpLampSootherModel.lightsTimer)
                LogUtil.debug(TAG, "updateUI : Light Timer Value : $timerValue")
                mDeluxeSootherFragmentView.setProjectionTimer(timerValue)
            }
        }

    }

    /**
     * While a stage runs, mSleepStageMode holds the enum name. Each stage timer is shown as active
     * only when that name matches CAPTIVATE, SOOTHER or SLEEP, and shown through the reset setter
     * otherwise. With stages off, all three are shown as reset, the mode becomes "NONE", and the
     * speed view is cleared if the projection is off.
     */
    private fun updateSleepStateStatusUI(fpLampSootherModel: FPLampSootherModel) {


        val settleTimer: String
        val soothTimer: String
        var sleepTimer: String
        LogUtil.debug(TAG, "updateUI : sleepstage : ${fpLampSootherModel.sleepStagesMode.value}")
        val mPresetGlobalItem = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
        if (fpLampSootherModel.sleepStagesMode != FPLampSootherModel.SLEEP_STAGES_MODE.OFF) {
            mPresetGlobalItem?.setIsSleepStageEnabled(true)
            val updatedSleepStateTimerMode = fpLampSootherModel.sleepStagesMode
            if (!mSleepStageMode.contentEquals(updatedSleepStateTimerMode.name)) {
                mSleepStageMode = updatedSleepStateTimerMode.name
            }

            mDeluxeSootherFragmentView.setSleepMode(updatedSleepStateTimerMode.name)

            if (fpLampSootherModel.captiveSleepStageTimer != null) {
                settleTimer = Utils.getSleeperTimerDisplayValue(fpLampSootherModel.captiveSleepStageTimer)
                LogUtil.debug(TAG, "updateUI : Settle Timer Value : $settleTimer")
                if ("CAPTIVATE".contentEquals(mSleepStageMode)) {
                    mDeluxeSootherFragmentView.setSettleTimer(settleTimer)
                } else {
                    LogUtil.debug(TAG, "updateUI : Settle Timer Value : NO TIMER")
                    mDeluxeSootherFragmentView.setSettleTimerReset(settleTimer)
                }
            }
            if (fpLampSootherModel.sootheSleepStageTimer != null) {
                soothTimer = Utils.getSleeperTimerDisplayValue(fpLampSootherModel.sootheSleepStageTimer)
                LogUtil.debug(TAG, "updateUI : Soothe Timer Value : $soothTimer")
                if ("SOOTHER".contentEquals(mSleepStageMode)) {
                    mDeluxeSootherFragmentView.setSootheTimer(soothTimer)
                } else {
                    LogUtil.debug(TAG, "updateUI : Soothe Timer Value : NO TIMER")
                    mDeluxeSootherFragmentView.setSootheTimerReset(soothTimer)
                }

            }
            if (fpLampSootherModel.sleepSleepStageTimer != null) {
                sleepTimer = Utils.getSleeperTimerDisplayValue(fpLampSootherModel.sleepSleepStageTimer)
                LogUtil.debug(TAG, "updateUI : Sleep Timer Value : $sleepTimer")
                if ("SLEEP".contentEquals(mSleepStageMode)) {
                    mDeluxeSootherFragmentView.setSleepTimer(sleepTimer)
                } else {
                    LogUtil.debug(TAG, "updateUI : Sleep Timer Value : NO TIMER")
                    mDeluxeSootherFragmentView.setSleepTimerReset(sleepTimer)
                }
            }


        } else {
            mPresetGlobalItem?.setIsSleepStageEnabled(false)
            mDeluxeSootherFragmentView.setSleepMode("NONE")
            mSleepStageMode = "NONE"
            mDeluxeSootherFragmentView.setSettleTimerReset(Utils.getSleeperTimerDisplayValue(fpLampSootherModel.captiveSleepStageTimer))
            mDeluxeSootherFragmentView.setSleepTimerReset(Utils.getSleeperTimerDisplayValue(fpLampSootherModel.sleepSleepStageTimer))
            mDeluxeSootherFragmentView.setSootheTimerReset(Utils.getSleeperTimerDisplayValue(fpLampSootherModel.sootheSleepStageTimer))
            if (fpLampSootherModel.starProjectionSequenceMode == FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.OFF) {
                mDeluxeSootherFragmentView.setStarProjectionSpeed(-1)
            }

        }
    }

    /**
     * Power switch and save-preset button follow isDeviceOn together, so presets can only be saved
     * while something is running.
     */
    private fun updatePowerStatusUI() {
        val deviceOn = isDeviceOn
        mDeluxeSootherFragmentView.setDevicePowerStatus(deviceOn)
        mDeluxeSootherFragmentView.enableSavePreset(deviceOn)

    }

    /**
     * Placeholder device name from the app's string resources; requires the application instance
     * to be set.
     */
    override fun getDeviceDefaultName(): String {
        return BaseApplication.sAppInstance!!.getString(R.string.device_settings_soother_placeholder)
    }

    /**
     * A connection change goes to the base connection handler; every other broadcast redraws the
     * full view.
     */
    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        LogUtil.info(TAG, "BLE broadcast $action")
        if (action.equals(Constants.Filter.BLE_CONNECTION_CHANGED, ignoreCase = true)) {
            updateDeviceConnectionStatus()
        } else {
            updateUI()
        }
    }

    override fun loadServerPresetValues() {
        mPresetManager.loadServerPresetValues()
    }

    /**
     * Resolves the device record only once, then loads lists, requests server presets, checks
     * firmware and redraws, in that order, so updateUI runs with the lists already in place.
     */
    override fun loadValuesForControls() {
        if (mDeluxeSootherDeviceParent == null) {
            mDeluxeSootherDeviceParent = AccountData.getDeviceBySerial(mDeviceSerialID)
        }
        loadDeviceControls()
        loadServerPresetValues()
        checkForFirmwareUpdate()
        updateControlUI()
    }

    /**
     * Firmware versions this presenter accepts, from the shared companion list.
     */
    override fun getFwVersionList(): ArrayList<String> {
        return FIRMWARE_VERSIONS
    }

    /**
     * super runs first, so the PresetManager is built from the serial ID just set. Every handler
     * that uses mPresetManager needs this call to have happened.
     */
    override fun setDeviceSerialID(deviceSerialID: String) {
        super.setDeviceSerialID(deviceSerialID)
        mPresetManager = PresetManager(mSavePresetListener, FPConnectPeripheralType.LAMP_SOOTHER, mDeviceSerialID)
    }

    /**
     * Replays stored control settings. An enabled sleep stage is restarted through the toggle
     * handler. Otherwise the stored playMode is set to ACTIVE, and the night light, animal
     * projection, sound and star projection modes are sent from the snapshot. With no stored
     * settings only the previous star sequence is resent.
     */
    private fun onResumeControls() {
        val deviceControlSetting = SharedPrefManager.getDSControlSetting(BaseApplication.sAppInstance, getDeviceSerialId())
        val api = getFPModel()
        if (deviceControlSetting != null) {

            if (deviceControlSetting.mIsSleepStageEnabled) {
                handleSleepStageToggleChanged(true)
            } else {
                deviceControlSetting.mPresetItem?.let {
                    it.playMode = FPLampSootherModel.PLAY_MODE.ACTIVE.value.toInt()
                }

                deviceControlSetting.mPresetItem?.let {
                    val nightLightMode = it.nightlightMode
                    api?.sendNightlightModeRequest(FPLampSootherModel.NIGHTLIGHT_MODE.get(nightLightMode))
                }
                deviceControlSetting.mPresetItem?.let {
                    val animalPrijection = it.animalProjectionMode
                    api?.sendAnimalProjectionModeRequest(FPLampSootherModel.ANIMAL_PROJECTION_MODE.get(animalPrijection))
                }
                deviceControlSetting.mPresetItem?.let {
                    val soundMode = it.soundMode
                    api?.sendSoundModeRequest(FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.get(soundMode))
                }
                deviceControlSetting.mPresetItem?.let {
                    val starValue = it.starProjectionSequenceMode
                    api?.sendStarProjectionModeRequest(FPLampSootherModel.STAR_PROJECTION_SEQUENCE_MODE.get(starValue))
                }
            }
        } else {
            api?.sendStarProjectionModeRequest(api.previousStarProjectionSequenceMode)
        }

    }

    /**
     * Puts settle and soothe at TIMER_10_MINUTES and sleep at index 0 through the change-only
     * handlers, so timers already at those values send nothing.
     */
    private fun resetSleepStagesTimers() {
        handleSettleTimer(CommonConstant.TIMER_10_MINUTES)
        handleSoothTimer(CommonConstant.TIMER_10_MINUTES)
        handleSleepTimer(0)
    }

    /**
     * Copies the live snapshot, sleep-stage flag and power state into the global item, then saves
     * its preset item. mPresetItem must be non-null at that point.
     */
    private fun onSaveControls() {
        val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
        item?.run {
            item.mPresetItem = getPresetItem()
            val api = getFPModel()
            api?.let {
                if (it.sleepStagesMode != FPLampSootherModel.SLEEP_STAGES_MODE.OFF) {
                    item.setIsSleepStageEnabled(true)
                } else {
                    item.setIsSleepStageEnabled(false)
                }
                item.mPowerStatus = isDeviceOn
            }
            mPresetManager.saveCurrentDeviceControlSetting(mPresetItem!!, true)
        }
    }

    /**
     * Shows the exit-sleep message directly, without the once-only flag used by displayExitDialog.
     */
    override fun onSleepStageActive() {
        mDeluxeSootherFragmentView.displayExitSleepMessageView()
    }

    /**
     * Tells the view whether manual control is allowed, with the caller's id.
     */
    override fun onSleepStageStatus(id: Int) {
        mDeluxeSootherFragmentView.setSleepStageStatus(isSleepStage(), id)
    }

    override fun onSleepStageStatus() {
        mDeluxeSootherFragmentView.setSleepStageStatus(isSleepStage())
    }

    override fun onNetworkFailure() {
        mDeluxeSootherFragmentView.setNetworkOfflineMessageView()
    }

    /**
     * Stores the song to show while sound is off and saves the global item; nothing happens
     * without a global item.
     */
    private fun saveSoundModeOnPause(sootherSong: FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER) {
        val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
        item?.let {
            it.mSongNameIfSoundModeOff = sootherSong
            mPresetManager.saveCurrentPresetGlobalItem()
        }
    }

    /**
     * After a successful reset the view gets default palettes and songs. The global item is reset
     * and a fresh PresetManager is built. The remembered songs are cleared and the new item's
     * lists set to defaults and saved. Lists are then reloaded and the stage timers set to
     * defaults. On failure only the progress bar is hidden.
     */
    override fun onResetAllSetting(status: Boolean) {
        super.onResetAllSetting(status)
        mDeluxeSootherFragmentView.showProgressBar(false)
        if (status) {
            mDeluxeSootherFragmentView.setStarProjectionColors(DSPresetGlobalItem.getDefaultDSColorPallet())
            mDeluxeSootherFragmentView.setDSSongLists(DSPresetGlobalItem.getDefaultDSSongs())
            mPresetManager.resetCurrentPresetGlobalItem()
            mPresetManager = PresetManager(mSavePresetListener, FPConnectPeripheralType.LAMP_SOOTHER, mDeviceSerialID)
            mPreviousSoundMode = null
            mCurrentUserSelectedSleeperSoundMode = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF
            val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
            item?.run {
                item.mSongsList = DSPresetGlobalItem.getDefaultDSSongs()
                item.mColorList = DSPresetGlobalItem.getDefaultDSColorPallet()
                item.mSongNameIfSoundModeOff = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF
            }
            mPresetManager.saveCurrentPresetGlobalItem()
            loadDeviceControls()
            resetSleepStagesTimers()
        }
    }

    /**
     * Takes the live snapshot as the current preset and lets the manager mark any stored preset
     * that matches it. It is skipped without a model.
     */
    private fun updatePresetSelectionUI() {
        if (getFPModel() != null) {
            mDsPresetItem = getPresetItem()
            var mPresetList: ArrayList<DSPreset>? = null
            val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
            if (item != null) {
                mPresetList = item.mPresetList
            }
            mPresetManager.processPresetsAndUpdateSelection(mPresetList, mDsPresetItem)
        }
    }

    /**
     * Runs one second after the call on a new main-thread Handler, so the snapshot reflects the
     * device as reported then, not at call time. The snapshot is serialised with Gson. Each song's
     * sound mode name is mapped to 1 or 0 per playlist under soundcaptivate and soundsoothe. The
     * result goes to handleDeviceStatusChange with the event name. The song list must be non-null
     * when a global item exists.
     */
    private fun logDeviceControl(eventName: String) {
        Handler().postDelayed(Runnable {
            val presetItem = getPresetItem()
            presetItem?.let {
                val gson = GsonBuilder().create()
                val presetJson = gson.toJson(presetItem)
                val jsonObject = JSONObject(presetJson.toString())

                val item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
                item?.let { globalItem ->
                    val songList = globalItem.mSongsList
                    val selectedCaptiveSongs = JSONObject()
                    val selectedSoothingSongs = JSONObject()

                    songList!!.let {
                        for (item in songList[SETTLING].playListItem) {
                            // A JSONException for one song is ignored, so that entry is left out
                            // and the rest still go in.
                            try {
                                if (item.isIsSelected) {
                                    selectedCaptiveSongs.put(Utils.getSootherSongEnumValue(item.songName).toString(), SELECTED)
                                } else {
                                    selectedCaptiveSongs.put(Utils.getSootherSongEnumValue(item.songName).toString(), NOTSELECTED)
                                }
                            } catch (e: JSONException) {
                            }
                        }
                        for (item in songList[SOOTHING].playListItem) {
                            try {
                                if (item.isIsSelected) {
                                    selectedSoothingSongs.put(Utils.getSootherSongEnumValue(item.songName).toString(), SELECTED)
                                } else {
                                    selectedSoothingSongs.put(Utils.getSootherSongEnumValue(item.songName).toString(), NOTSELECTED)
                                }
                            } catch (e: JSONException) {

                            }
                        }
                        jsonObject.put("soundcaptivate", selectedCaptiveSongs)
                        jsonObject.put("soundsoothe", selectedSoothingSongs)
                    }
                }
                handleDeviceStatusChange(eventName, jsonObject)
            }

        }, 1000)

    }

    /**
     * Creates and installs a global item, marked powered on, when none exists, so custom colors
     * are never lost. It then stores the palettes and saves.
     */
    override fun saveLightProjectionCustomColor(colorPalettes: ArrayList<ColorPalette>) {
        var item = mPresetManager.mPresetGlobalItem as? DSPresetGlobalItem
        if (item == null) {
            item = DSPresetGlobalItem(mDeviceSerialID, true, ArrayList())
            mPresetManager.mPresetGlobalItem = item
        }
        item.mColorList = colorPalettes
        mPresetManager.saveCurrentPresetGlobalItem()

    }

    /**
     * Intentionally empty: controls are persisted elsewhere, through saveCurrentControlConfig and
     * setDeviceControlOff.
     */
    override fun saveControls() {}

    /**
     * Everything here is shared by every instance of the presenter, including mutable session
     * flags such as mVolumeChanged, isDoneSelected and mExitSleepDialog.
     */
    companion object {

        private val TAG = DeluxeSootherFrgPresenterImpl::class.java.simpleName
        /**
         * Firmware version strings returned by getFwVersionList.
         */
        private val FIRMWARE_VERSIONS = arrayListOf("v08", "v09", "v11")

        private const val PRESET_ZERO = 0
        private var PRESET_ONE = 1
        private const val PRESET_MAX = 2

        /**
         * Playlist indices: 0 is the settling/captivate list and 1 the soothing list, used when
         * indexing song lists.
         */
        private const val SETTLING: Int = 0
        private var SOOTHING: Int = 1

        /**
         * Values written per song in the logged JSON maps.
         */
        private const val SELECTED = 1
        private const val NOTSELECTED = 0
        /**
         * Preset list last read by handlePresetSelect; it is shared, so it survives across
         * presenter instances.
         */
        private var mPresetList: ArrayList<DSPreset>? = null
        private var mPreviousVolume: Int = 0
        private var mVolumeChanged: Boolean = false
        /**
         * Enum name of the running sleep stage, or "NONE"; compared by name in
         * updateSleepStateStatusUI.
         */
        private var mSleepStageMode = "NONE"
        const val TIMER_NONE = "TIMER_VALUE_CONTINUOUS"
        private var isPreviousSongPlaying = false
        private var isDoneSelected = false
        private var mExitSleepDialog: Boolean? = false
        /**
         * Delay in ms before handleExitSleepStage clears the exit dialog flag.
         */
        private var RESUME_CONTROLS_DELAY: Int = 1000

    }

}
