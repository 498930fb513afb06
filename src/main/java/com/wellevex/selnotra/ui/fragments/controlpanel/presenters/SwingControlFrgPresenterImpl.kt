/*
 * Presenter that turns actions on the swing control screen into commands on the connected
 * FPSwingModel and draws the model's state back onto the view. Most handlers read the model
 * through getFpSwingModel, send a command only when the wanted state differs, then call
 * logDeviceControl. Slow multi-step commands run in AsyncTasks that set an "updating" flag; their
 * main-thread callbacks clear it, call updateLoadingPreset and updateUI. updateUI is the central
 * refresh: it first stores power and preset state through mPresetManager, then draws each control,
 * skipping any section whose flag is set. Presets move between storage and the device as JSON,
 * through SwingPresetItem and the model's preset attribute holder.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.AsyncTask
import android.os.Handler
import android.os.SystemClock

import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPVolume
import com.norbeza.smartconnect.api.models.FPConnectBaseModel
import com.norbeza.smartconnect.api.models.FPSwingModel
import com.google.gson.GsonBuilder
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.PresetManager
import com.wellevex.selnotra.pojos.swing.SwingPreset
import com.wellevex.selnotra.pojos.swing.SwingPresetGlobalItem
import com.wellevex.selnotra.pojos.swing.SwingPresetItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ISwingControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ISwingControlFragmentView
import com.wellevex.selnotra.ui.presenter.BaseControlFrgPresenterImpl
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.pojos.Preset
import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.LogUtil

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * All view updates go to mSwingControlFragmentView; the generic model type of the base presenter
 * is FPSwingModel, which getFpSwingModel casts to.
 */
open class SwingControlFrgPresenterImpl constructor(val mSwingControlFragmentView: ISwingControlFragmentView) :
    BaseControlFrgPresenterImpl<FPSwingModel>(mSwingControlFragmentView), ISwingControlFrgPresenter {

    /**
     * Latest speed requested by handleSwingSpeedChange; the speed task callback compares it with
     * the speed it just reached to find newer requests.
     */
    private var mPreviousSpeed: Int = 0
    /**
     * Holds the slider value the user last set, and later the last volume the device reported;
     * updateSwingMusicStateUI moves the slider only when the device reports this same value.
     */
    private var mPreviousVolume: Int = 0
    /**
     * Set when the user moves the volume slider and cleared by the next music refresh while sound
     * plays. While set, handleMusicPlayStateChange does not apply its default volume of 4.
     */
    private var mVolumeChanged: Boolean = false
    private var mSpeedChanged: Boolean = false
    /**
     * True while a toggle or speed task is running; updateSwingSpeedStateUI skips drawing and
     * updateLoadingPreset waits until it is false again.
     */
    private var mUpdatingSwingSpeed: Boolean = false
    private var mUpdatingSwingMusicVolume: Boolean = false
    /**
     * True while MusicTask resends the playlist; updateSwingMusicStateUI skips drawing until the
     * task finishes.
     */
    private var mUpdatingSwingMusic: Boolean = false
    /**
     * Playlist to play when music is started without a choice. It is taken from the model whenever
     * the model reports a sound mode, and falls back to MODE_MUSIC_1 when it is still
     * MODE_NO_SOUND.
     */
    private var mCurrentPlaylist = FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND
    /**
     * Once the user closes the banner it stays hidden for the life of this presenter, whatever the
     * battery level.
     */
    private var isLowBatteryBannerClosed: Boolean = false
    /**
     * Set while a stored preset is sent to the device; while true, play/stop requests are ignored
     * and preset matching is skipped.
     */
    private var mLoadingPreset: Boolean = false
    /**
     * Cached copy of the manager's global item, taken in loadDeviceControls when it is a
     * SwingPresetGlobalItem.
     */
    private var mSwingPresetGlobalItem: SwingPresetGlobalItem? = null

    /**
     * Latches the closed flag before hiding, so later battery refreshes in updateBatteryStatusUI
     * keep the banner hidden.
     */
    override fun closeLowBatteryWarning() {
        isLowBatteryBannerClosed = true
        mSwingControlFragmentView.showLowBatteryWarning(false)
    }

    /**
     * Resets the swing timer to continuous. The command and the log are sent only when the device
     * timer is not already continuous.
     */
    override fun handleSwingTimerReset() {
        getFpSwingModel()?.run {
            val timerSetting = FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS
            if (timerSetting != movementTimerSetting) {
                sendMotionTimer(timerSetting)
                logDeviceControl("setswingtimer")
            }
        }
    }

    /**
     * Same as the swing timer reset, but for the sound timer.
     */
    override fun handleMusicTimerReset() {
        getFpSwingModel()?.run {
            val timerSetting = FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS
            if (timerSetting != soundTimerSetting) {
                sendSoundTimer(timerSetting)
                logDeviceControl("setmusictimer")
            }
        }

    }

    /**
     * Utils.getSleeperTimerEnumValue maps the picker value to a timer setting; nothing is sent
     * when it equals the current movement timer.
     */
    override fun handleSwingTimerChange(timer: Int) {
        getFpSwingModel()?.run {
            val timerEnumValue = Utils.getSleeperTimerEnumValue(timer)
            if (timerEnumValue != movementTimerSetting) {
                sendMotionTimer(timerEnumValue)
                logDeviceControl("setswingtimer")
            }
        }
    }

    /**
     * Same mapping and same-value check as the swing timer, applied to the sound timer.
     */
    override fun handleMusicTimerChange(timer: Int) {
        getFpSwingModel()?.run {
            val timerEnumValue = Utils.getSleeperTimerEnumValue(timer)
            if (timerEnumValue != soundTimerSetting) {
                sendSoundTimer(timerEnumValue)
                logDeviceControl("setmusictimer")
            }
        }
    }

    /**
     * Records the requested level in mPreviousVolume and sets mVolumeChanged so the music refresh
     * waits for the device to report it. Zero sends level 0 and then stops the music; any other
     * level first starts the music if the device is silent, then sends the level.
     */
    override fun handleMusicVolumeChange(progress: Int) {
        getFpSwingModel()?.run {
            mVolumeChanged = true
            mPreviousVolume = progress
            // Example: progress 0 sends FPVolume.get(0) and then
            // handleMusicPlayStateChange(false); progress 5 on a silent device starts playback and
            // then sends FPVolume.get(5).
            if (0 == progress) {
                val volumeLevel = FPVolume.get(progress)
                sendVolumeLevel(volumeLevel)
                handleMusicPlayStateChange(false)
            } else {
                // Playback starts before the level is sent. Because mVolumeChanged is already
                // true, the delayed default volume in handleMusicPlayStateChange is not applied
                // over this level.
                if (soundMode == FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND) {
                    handleMusicPlayStateChange(true)
                }

                val volumeLevel = FPVolume.get(progress)
                sendVolumeLevel(volumeLevel)
            }
        }
        // This call sits outside the model block, so it runs even without a model;
        // logDeviceControl then logs nothing unless a model exists a second later.
        logDeviceControl("volumelevel")
    }

    /**
     * Maps the displayed playlist name to a sound mode and asks the device to play it.
     */
    override fun handlePlaylistChange(playlist: String) {
        getFpSwingModel()?.run {
            val selectedPlayList = getSoundMode(playlist)
            playSelectedPlaylist(this, selectedPlayList)
        }
    }

    /**
     * Sends the request only for a non-null model whose mode differs from the selection, and
     * remembers the selection as the current playlist.
     */
    private fun playSelectedPlaylist(
        fpSwingModel: FPSwingModel?,
        selectedPlayList: FPSwingModel.SOUND_MODE_SWING
    ) {
        if (fpSwingModel != null && fpSwingModel.soundMode != selectedPlayList) {
            mCurrentPlaylist = selectedPlayList
            fpSwingModel.sendMusicRequest(selectedPlayList)
            logDeviceControl("soundmode")
        }

    }

    /**
     * Matches the name against localized string resources, so only their exact text selects a
     * playlist. Any other name, including null, gives MODE_NO_SOUND. Example: the text of
     * swing_nature_sound_playlist gives MODE_SFX.
     */
    private fun getSoundMode(playlist: String?): FPSwingModel.SOUND_MODE_SWING {
        var soundMode = FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND
        soundMode = when (playlist) {
            com.ellalin.common.utils.Utils.getString(R.string.swing_lullabies_playlist) -> {
                FPSwingModel.SOUND_MODE_SWING.MODE_MUSIC_1
            }
            com.ellalin.common.utils.Utils.getString(R.string.swing_semi_active_playlist) -> {
                FPSwingModel.SOUND_MODE_SWING.MODE_MUSIC_2
            }

            com.ellalin.common.utils.Utils.getString(R.string.swing_nature_sound_playlist) -> {
                FPSwingModel.SOUND_MODE_SWING.MODE_SFX
            }
            else -> {
                FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND
            }
        }
        return soundMode
    }

    /**
     * While sound is playing, sends the current playlist request again through MusicTask, using
     * MODE_MUSIC_1 when none is remembered. When the device is silent no request is sent, but the
     * log still runs.
     */
    override fun handleNextClick() {
        getFpSwingModel()?.run {
            if (soundMode != FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND) {
                if (mCurrentPlaylist == FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND) {
                    mCurrentPlaylist = FPSwingModel.SOUND_MODE_SWING.MODE_MUSIC_1
                }
                // Keeps updateSwingMusicStateUI from drawing intermediate states until the
                // two-second task ends.
                mUpdatingSwingMusic = true
                MusicTask(this, mCurrentPlaylist, object : TaskCallback {
                    override fun onFinish() {
                        mUpdatingSwingMusic = false
                        updateLoadingPreset()
                        updateUI()
                    }
                }
                ).execute()
            }
            logDeviceControl("soundmode")
        }
    }

    /**
     * Ignored while a preset is loading. The same sendMusicRequest with the remembered playlist is
     * used both to start and to stop, and it is sent only when the playing state differs from the
     * wanted one.
     */
    override fun handleMusicPlayStateChange(play: Boolean) {
        if (!mLoadingPreset) {
            getFpSwingModel()?.let {
                // Example: mode MODE_SFX with play false gives true != false, so a request is
                // sent; mode MODE_NO_SOUND with play false gives false != false, so nothing is
                // sent.
                if ((it.soundMode != FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND) != play) {
                    if (mCurrentPlaylist == FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND) {
                        mCurrentPlaylist = FPSwingModel.SOUND_MODE_SWING.MODE_MUSIC_1
                    }
                    it.sendMusicRequest(mCurrentPlaylist)

                    // After 500 ms, if the device still reports volume 0 and the user has not set
                    // one, level 4 is sent so playback can be heard. The Handler posts to the
                    // calling thread's Looper.
                    Handler().postDelayed({
                        if (it.volumeLevel.value == 0 && !mVolumeChanged) {
                            it.sendVolumeLevel(FPVolume.get(4))
                        }
                    }, 500)
                    logDeviceControl("soundmode")
                }
            }
        }
    }

    override fun handleSwingLightStateChange(turnOn: Boolean) {
        getFpSwingModel()?.run {
            // Both LIGHTS_ON states count as lit here. The request always uses one of the
            // MOTOR_OFF states.
            val isCurrentLightOn = accessoryState == FPConnectBaseModel.ACCESSORY_STATE.MOTOR_OFF_LIGHTS_ON ||
                    accessoryState == FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_ON
            // Example: the light is on in MOTOR_ON_LIGHTS_ON and turnOn is false, so
            // MOTOR_OFF_LIGHTS_OFF is sent. Matching states send nothing, but the event is still
            // logged.
            if (isCurrentLightOn != turnOn) {
                sendMobileStateRequest(if (isCurrentLightOn) FPConnectBaseModel.ACCESSORY_STATE.MOTOR_OFF_LIGHTS_OFF else FPConnectBaseModel.ACCESSORY_STATE.MOTOR_OFF_LIGHTS_ON)
            }

            logDeviceControl("swinglighttoggle")
        }
    }

    /**
     * Sets the speed flag before the task starts, so speed refreshes are held back until the
     * callback clears it and redraws.
     */
    override fun handleSwingToggle(turnOnSwing: Boolean) {
        getFpSwingModel()?.run {
            mUpdatingSwingSpeed = true
            SwingToggleTask(this, turnOnSwing,
                object : TaskCallback {
                    override fun onFinish() {
                        mUpdatingSwingSpeed = false
                        updateLoadingPreset()
                        updateUI()
                    }
                }
            ).execute()
            logDeviceControl("swingtoggle")
        }

    }

    /**
     * Works only while connected. Each call records the target speed and starts its own stepping
     * task; execute() runs AsyncTasks one after another on the default serial executor.
     */
    override fun handleSwingSpeedChange(speed: Int) {
        getFpSwingModel()?.run {
            if (isConnected()) {
                mSpeedChanged = true
                mUpdatingSwingSpeed = true
                mPreviousSpeed = speed
                SwingSpeedChangeTask(this, speed,
                    object : SpeedTaskCallback {
                        override fun onFinish(speed: Int) {
                            // mPreviousSpeed holds the latest requested speed. If a newer request
                            // changed it while this task ran, the flag stays set and
                            // handleSwingSpeedChange is called again with the latest requested speed.
                            if (mPreviousSpeed == speed) {
                                mUpdatingSwingSpeed = false
                            } else {
                                // Example: a task for speed 3 finishes after the user asked for 5,
                                // so mPreviousSpeed is 5 and a new task toward 5 starts while the
                                // flag stays set.
                                handleSwingSpeedChange(mPreviousSpeed)
                            }

                            updateLoadingPreset()
                            updateUI()
                        }
                    }
                ).execute()
                logDeviceControl("swingspeed")
            }
        }
    }

    /**
     * Returns the fixed firmware list from the companion object.
     */
    override fun getFwVersionList(): ArrayList<String> {
        return FIRMWARE_VERSIONS
    }

    /**
     * Reads the name from the application instance; !! throws when that instance is null.
     */
    override fun getDeviceDefaultName(): String {
        return BaseApplication.sAppInstance?.getString(R.string.swing)!!
    }

    /**
     * Turning on from speed 0 sends a single SWING_SPEED_PLUS step. Turning off from any speed
     * above 0 sends SWING_SPEED_0 at once. In every other case nothing is sent. The work runs off
     * the main thread, and onPostExecute calls the callback on the main thread.
     */
    private class SwingToggleTask(
        val fpSwingModel: FPSwingModel,
        val turnOnSwing: Boolean,
        val callback: TaskCallback
    ) :
        AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            val currentSpeed = fpSwingModel.swingSpeed.value
            // Example: turnOnSwing true at speed 0 sends one plus step; true at speed 3 sends
            // nothing; false at speed 3 sends SWING_SPEED_0.
            if (turnOnSwing && currentSpeed == 0) {

                LogUtil.debug(
                    "SwingControlFrgPresenterImpl",
                    "Current Speed: {${fpSwingModel.swingSpeed}}"
                )
                fpSwingModel.sendSwingSpeedControl(FPSwingModel.SWING_SPEED_CONTROL.SWING_SPEED_PLUS)

            } else if (turnOnSwing.not() && currentSpeed > 0) {
                fpSwingModel.sendSwingSpeed(FPSwingModel.SWING_SPEED.SWING_SPEED_0)
            } else {
                LogUtil.debug("SwingControlFrgPresenterImpl", "compiler error fix else branch")
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            callback.onFinish()
        }
    }

    /**
     * Highlights the chosen preset, then reads this device's stored control setting. It applies
     * the first stored preset whose number matches, and nothing is sent when there is no list or
     * no match.
     */
    override fun handlePresetSelect(presetVal: Int) {
        mSwingControlFragmentView.setSelectedPresetView(presetVal)
        val appInstance = BaseApplication.sAppInstance
        val swingControlSetting =
            SharedPrefManager.getSwingControlSetting(appInstance?.applicationContext, mDeviceSerialID)

        if (swingControlSetting?.mPresetList != null) {
            for (i in 0 until swingControlSetting?.mPresetList?.size!!) {
                if (swingControlSetting?.mPresetList!!.get(i).presetNo == presetVal) {
                   logPreset(presetVal, swingControlSetting?.mPresetList!!.get(i)?.presetItem!! , "restore")
                    // The matching preset must hold a preset item; !! throws otherwise.
                    loadPresetItem((swingControlSetting?.mPresetList?.get(i)?.presetItem)!!)
                    break
                }
            }
        }
    }

    /**
     * Replaces slot presetVal with a snapshot of the current device values. An empty list is
     * passed when no stored setting exists; getPresetItem()!! throws when no swing model is
     * available.
     */
    override fun handlePresetOverride(presetVal: Int) {
        val appInstance = BaseApplication.sAppInstance
        var swingControlSetting =
            SharedPrefManager.getSwingControlSetting(appInstance?.appContext, mDeviceSerialID)
        var presets: ArrayList<SwingPreset>? = swingControlSetting?.mPresetList
        if (swingControlSetting == null) {
            presets = ArrayList()
        }

       logPreset(presetVal, getPresetItem()!!, "saved")

        mPresetManager.overridePresetAndSave(
            SwingPreset(
                presetVal,
                getPresetItem() as SwingPresetItem
            ), presets as List<Preset<*>>, presetVal
        )
    }

    /**
     * Updates the bottom preset view and saves a snapshot only when a swing model exists;
     * otherwise nothing is saved.
     */
    override fun handleSavePreset(presetVal: Int) {
        mSwingControlFragmentView.setPresetBottomView(presetVal)
        val presetItem = getPresetItem()
        if (presetItem != null) {
            logPreset(presetVal, presetItem, "saved")

            mPresetManager.savePreset(presetItem, presetVal)
        }

    }

    /**
     * Builds the snapshot by a JSON round trip: the model's current-values attribute holder is
     * serialized and parsed into a SwingPresetItem. Returns null without a swing model.
     */
    private fun getPresetItem(): PresetItem? {
        getFpSwingModel()?.let {
            return SwingPresetItem.fromJson(it.createCurrentValuesPresetAttributeHolder().toJson())
        }
        return null
    }

    override fun loadServerPresetValues() {
        mPresetManager.loadServerPresetValues()
    }

    /**
     * Saves the current snapshot only when the stored setting exists and its power status is on.
     */
    override fun saveControls() {
        val appInstance = BaseApplication.sAppInstance
        val swingControlSetting =
            SharedPrefManager.getSwingControlSetting(appInstance?.applicationContext, mDeviceSerialID)
        if (swingControlSetting != null && swingControlSetting.mPowerStatus) {
            getPresetItem()?.let { mPresetManager.saveCurrentDeviceControlSetting(it, true) }
        }
    }

    /**
     * Called from onPostExecute, so implementations run on the main thread.
     */
    interface TaskCallback {
        fun onFinish()
    }

    /**
     * Receives the target speed the task was started with, for comparison with mPreviousSpeed.
     */
    interface SpeedTaskCallback {
        fun onFinish(speed: Int)
    }

    // Steps the swing one level per second until it reaches the requested speed.
    private class SwingSpeedChangeTask(
        val fpSwingModel: FPSwingModel,
        val speed: Int,
        val callback: SpeedTaskCallback
    ) :
        AsyncTask<Void, Void, Int>() {

        /**
         * The step count is taken once from the speed at the start and is not checked again during
         * the loop. Example: from 5 to 2 gives speedToChange 3 and three minus steps over about
         * three seconds; equal speeds send nothing and return at once.
         */
        override fun doInBackground(vararg params: Void?): Int {
            val currentSpeed = fpSwingModel.swingSpeed.value
            val speedToChange = currentSpeed - speed

            if (speedToChange > 0) {

                // Runs speedToChange times, with i going from 0 to speedToChange - 1.
                for (i in 0..(speedToChange - 1)) {
                    LogUtil.debug("SwingControlFrgPresenterImpl", "Loop Count : $i")
                    LogUtil.debug(
                        "SwingControlFrgPresenterImpl",
                        "Current Speed: {${fpSwingModel.swingSpeed}}"
                    )
                    LogUtil.debug(
                        "SwingControlFrgPresenterImpl",
                        "Reducing Swing Speed to ${fpSwingModel.swingSpeed.value - 1}"
                    )
                    fpSwingModel.sendSwingSpeedControl(FPSwingModel.SWING_SPEED_CONTROL.SWING_SPEED_MINUS)
                    // The one-second pause blocks only the background thread, never the UI.
                    SystemClock.sleep(1000)
                }
            } else if (speedToChange < 0) {
                // Example: from 1 to 4 gives speedToChange -3, so the range -2..0 runs three times
                // and sends three plus steps.
                for (i in speedToChange + 1..0) {
                    LogUtil.debug("SwingControlFrgPresenterImpl", "Loop Count : $i")
                    LogUtil.debug(
                        "SwingControlFrgPresenterImpl",
                        "Current Speed: {${fpSwingModel.swingSpeed}}"
                    )
                    LogUtil.debug(
                        "SwingControlFrgPresenterImpl",
                        "Increasing Swing speed to ${fpSwingModel.swingSpeed.value + 1}"
                    )
                    fpSwingModel.sendSwingSpeedControl(FPSwingModel.SWING_SPEED_CONTROL.SWING_SPEED_PLUS)
                    SystemClock.sleep(1000)
                }
            }

            return speed
        }

        /**
         * doInBackground always returns the target, so speed is never null here.
         */
        override fun onPostExecute(speed: Int?) {
            callback.onFinish(speed!!)
        }
    }

    override fun updateControlUI() {
        updateUI()
    }


    /**
     * Sends the same music request twice, one second apart, then calls back on the main thread
     * after about two seconds.
     */
    private class MusicTask(
        val fpSwingModel: FPSwingModel,
        val currentPlaylist: FPSwingModel.SOUND_MODE_SWING,
        val callback: TaskCallback
    ) :
        AsyncTask<Void, Void, Void>() {

        override fun doInBackground(vararg params: Void?): Void? {
            for (i in 1..2) {
                fpSwingModel.sendMusicRequest(currentPlaylist)
                SystemClock.sleep(1000)
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            callback.onFinish()
        }
    }

    /**
     * With a model, controls and dialogs are disabled when it is disconnected, then stored state
     * is saved before any drawing. saveCurrentControlConfig may create the global item that
     * updatePresetSelectionUI reads afterwards. Without a model, all controls are disabled.
     */
    override fun updateUI() {

        getFpSwingModel()?.let {
            mSwingControlFragmentView.setDisableControls(it.isConnected().not())
            mSwingControlFragmentView.hideAllDialogs(it.isConnected().not())
            saveCurrentControlConfig(it)
            updatePowerStatusUI(it)
            updateSwingSpeedStateUI(it)
            updateSwingLightStateUI(it)
            updateSwingMusicStateUI(it)
            updateSwingTimerStateUI(it)
            updatePresetSelectionUI()
            updateBatteryStatusUI(it)
        } ?: run {
            mSwingControlFragmentView.setDisableControls(true)
            mSwingControlFragmentView.hideAllDialogs(true)
        }
    }

    /**
     * Keeps the stored power status and selected preset in line with what the device reports. When
     * the device is off, the stored item is created, or its power is set off and preset 1 selected
     * if missing, saving a snapshot each time. When the device is on, power is stored as on unless
     * the user just turned it off globally.
     */
    private fun saveCurrentControlConfig(fpSwingModel: FPSwingModel) {
        // True when getIsDeviceOn reports false, so this branch handles a device with swing, light
        // and music all off.
        val isDeviceOfNow = !getIsDeviceOn(fpSwingModel)
        if (isDeviceOfNow) {
            mGlobalTurnOffClicked = false
            val presetItem = getPresetItem()
            presetItem?.let {
                if (mPresetManager.mPresetGlobalItem == null) {
                    // The power argument is !isDeviceOfNow, which is false in this branch.
                    mPresetManager.mPresetGlobalItem = SwingPresetGlobalItem(
                        mDeviceSerialID,
                        !isDeviceOfNow,
                        ArrayList()
                    )
                    mPresetManager.saveCurrentDeviceControlSetting(presetItem, true)
                } else {
                    val presetGlobalItem = mPresetManager.mPresetGlobalItem as SwingPresetGlobalItem
                    if (presetGlobalItem.mPowerStatus) {
                        mPresetManager.savePowerStatus(false)
                        mPresetManager.saveCurrentDeviceControlSetting(presetItem, true)
                    }
                    if (presetGlobalItem.mLastSelectedPreset == null) {
                        mPresetManager.saveSelectedPreset(1)
                        mPresetManager.saveCurrentDeviceControlSetting(presetItem, true)
                    }
                }
            }
        } else {
            // setDeviceControlOff sets mGlobalTurnOffClicked before sending its stop commands.
            // While it is set, refreshes that still see the device on do not store power as on
            // again.
            if (!mGlobalTurnOffClicked) {
                mPresetManager.savePowerStatus(true)
                if (mPresetManager?.mPresetGlobalItem?.mLastSelectedPreset == null) {
                    mPresetManager.saveSelectedPreset(1)
                }
            }
        }
    }

    /**
     * Skipped while a speed task is stepping, so intermediate speeds do not move the slider. Speed
     * 0 shows the swing as off.
     */
    private fun updateSwingSpeedStateUI(fpSwingModel: FPSwingModel?) {
        if (!mUpdatingSwingSpeed && fpSwingModel != null) {
            LogUtil.debug(
                TAG_SWING,
                "updateSwingSpeedStateUI: Speed: {${fpSwingModel.swingSpeed}}"
            )
            mSwingControlFragmentView.setSwingState(fpSwingModel.swingSpeed.value != 0)
            mSwingControlFragmentView.setSwingSpeed(fpSwingModel.swingSpeed.value)
        }
    }

    /**
     * Each of the four accessory states maps to lights on or off; any other state leaves the view
     * unchanged.
     */
    private fun updateSwingLightStateUI(fpSwingModel: FPSwingModel?) {
        fpSwingModel?.let {
            fpSwingModel?.let {
                LogUtil.debug(TAG_SWING, "updateSwingLightStateUI: Swing light State: {${fpSwingModel?.accessoryState}}")
                when (fpSwingModel?.accessoryState) {
                    FPConnectBaseModel.ACCESSORY_STATE.MOTOR_OFF_LIGHTS_ON -> mSwingControlFragmentView.setSwingLightState(
                        true
                    )
                    FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_ON -> mSwingControlFragmentView.setSwingLightState(
                        true
                    )
                    FPConnectBaseModel.ACCESSORY_STATE.MOTOR_OFF_LIGHTS_OFF -> mSwingControlFragmentView.setSwingLightState(
                        false
                    )
                    FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_OFF -> mSwingControlFragmentView.setSwingLightState(
                        false
                    )
                    else -> {
                    }
                }
            }
        }

    }

    /**
     * Music shows as off only when the device is silent and at volume 0. Volume and playlist
     * updates follow only while sound plays. The playlist name is drawn from mCurrentPlaylist even
     * when the device is silent.
     */
    private fun updateSwingMusicStateUI(fpSwingModel: FPSwingModel) {
        LogUtil.debug(TAG_SWING, "updateSwingLightStateUI: Swing Music Volume: {${fpSwingModel.volumeLevel.value}}")
        if (!mUpdatingSwingMusic && fpSwingModel != null) {
            LogUtil.debug(TAG_SWING, "updateSwingLightStateUI: Swing Music State: {${fpSwingModel.soundMode}}")
            if (fpSwingModel.soundMode == FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND &&
                fpSwingModel.volumeLevel.value == 0
            ) {
                mSwingControlFragmentView.setSwingMusicState(false)
            } else {
                mSwingControlFragmentView.setSwingMusicState(true)
            }
            if (fpSwingModel.soundMode != FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND) {
                mCurrentPlaylist = fpSwingModel.soundMode
                if (!mUpdatingSwingMusicVolume) {
                    LogUtil.debug(
                        TAG_SWING,
                        "updateSwingLightStateUI: Swing Music Volume level: {${fpSwingModel.volumeLevel.value}}"
                    )
                    // Example: the user sets 6 and the device first reports 4. The slider stays at
                    // 6, mPreviousVolume becomes 4 and the flag clears, so the next refresh draws
                    // whatever the device then reports.
                    if (mVolumeChanged) {
                        if (mPreviousVolume == fpSwingModel.volumeLevel.value) {
                            mSwingControlFragmentView.setMusicVolume(fpSwingModel.volumeLevel.value)
                        }
                        mPreviousVolume = fpSwingModel.volumeLevel.value
                    } else {
                        mSwingControlFragmentView.setMusicVolume(fpSwingModel.volumeLevel.value)
                    }
                    mVolumeChanged = false
                }
            }
            mSwingControlFragmentView.setPlayListName(mCurrentPlaylist)

        }
    }

    /**
     * The music timer is shown off and disabled while no sound plays, and the swing timer while
     * speed is 0. Otherwise both show values formatted by Utils.getTimerDisplayValue.
     */
    private fun updateSwingTimerStateUI(fpSwingModel: FPSwingModel?) {
        fpSwingModel?.run {
            LogUtil.debug(
                TAG_SWING,
                "updateSwingTimerStateUI: Swing Timer State: {${movementTimerSetting}}"
            )
            LogUtil.debug(
                TAG_SWING,
                "updateSwingTimerStateUI: Music Timer State: {${soundTimerSetting}}"
            )
            val timerDisplayValue = Utils.getTimerDisplayValue(movementTimerSetting)
            val musicTimerDisplayValue = Utils.getTimerDisplayValue(soundTimerSetting)
            if (soundMode == FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND) {
                mSwingControlFragmentView.setMusicTimerOff()
                mSwingControlFragmentView.setMusicTimerEnable(false)
            } else {
                mSwingControlFragmentView.setMusicTimerEnable(true)
                mSwingControlFragmentView.setMusicTimerValues(musicTimerDisplayValue)
            }

            if (swingSpeed.value == 0) {
                mSwingControlFragmentView.setSwingTimerOff()
                mSwingControlFragmentView.setSwingTimerEnable(false)
            } else {
                mSwingControlFragmentView.setSwingTimerEnable(true)
                mSwingControlFragmentView.setSwingTimerValues(timerDisplayValue)
            }
        }
    }

    /**
     * Saving a preset is allowed only while some part of the device is on.
     */
    private fun updatePowerStatusUI(fpSwingModel: FPSwingModel?) {
        val isDeviceOn = getIsDeviceOn(fpSwingModel)
        mSwingControlFragmentView.setDevicePowerStatus(isDeviceOn)
        LogUtil.debug(TAG_SWING, "updatePowerStatusUI: " + isDeviceOn)
        mSwingControlFragmentView.enableSavePreset(isDeviceOn)
    }

    /**
     * The low-battery banner is shown at 25 or below, only if the user has not closed it and only
     * while connected; the battery icon is shown at 50 or below. Example: 20 shows both, 40 shows
     * only the icon, 80 shows neither.
     */
    private fun updateBatteryStatusUI(fpSwingModel: FPSwingModel) {
        val batteryLevel = fpSwingModel.getBatteryLevel()

        mSwingControlFragmentView.setBatteryLevel(batteryLevel)

        if (batteryLevel <= 25 && !isLowBatteryBannerClosed) {
            mSwingControlFragmentView.showLowBatteryWarning(fpSwingModel.isConnected())
        } else {
            mSwingControlFragmentView.showLowBatteryWarning(false)
        }
        if (batteryLevel <= 50) {
            mSwingControlFragmentView.showBattery(true)
        } else {
            mSwingControlFragmentView.showBattery(false)
        }
    }

    /**
     * The device counts as on when it is swinging, lit or playing sound; a null model counts as
     * off.
     */
    private fun getIsDeviceOn(fpSwingModel: FPSwingModel?): Boolean {
        fpSwingModel?.let {
            val isSwingOn = fpSwingModel?.swingSpeed?.value != 0
            val isLightOn =
                (fpSwingModel?.accessoryState == FPConnectBaseModel.ACCESSORY_STATE.MOTOR_OFF_LIGHTS_ON ||
                        fpSwingModel?.accessoryState == FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_ON)
            val isMusicOn =
                fpSwingModel?.soundMode != FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND
            LogUtil.debug(
                TAG_SWING,
                "getIsDeviceOn:Swing :  isSwingOn: $isSwingOn|| isLightOn: $isLightOn || isMusicOn: $isMusicOn"
            )
            return (isSwingOn || isLightOn || isMusicOn)
        }
        return false
    }

    /**
     * Caches the global item. If none exists, one is created with the current power state (false
     * without a model) and a snapshot is saved, and then the end-of-life check runs.
     */
    override fun loadDeviceControls() {
        val isDeviceOn = getFpSwingModel()?.let { getIsDeviceOn(it) }
        mSwingPresetGlobalItem = mPresetManager.mPresetGlobalItem as? SwingPresetGlobalItem
        if (mSwingPresetGlobalItem == null) {
            val presetItem = getPresetItem()
            mPresetManager.mPresetGlobalItem = SwingPresetGlobalItem(
                mDeviceSerialID,
                isDeviceOn ?: false,
                ArrayList()
            )
            presetItem?.let {
                mPresetManager.saveCurrentDeviceControlSetting(
                    presetItem,
                    true
                )
            }

        }
        mPresetManager.mPresetGlobalItem?.let { handleShowEOLDialog(it) }
    }

    /**
     * Server presets load and the firmware check runs before the first UI refresh, and the
     * end-of-life check runs last.
     */
    override fun loadValuesForControls() {
        loadServerPresetValues()
        checkForFirmwareUpdate()
        updateControlUI()
        mPresetManager.mPresetGlobalItem?.let { handleShowEOLDialog(it) }

    }

    /**
     * The device branch is chosen from the state the device reports, not from status: a device
     * that is on is turned off, and any other is turned on. status only decides whether the rating
     * event is posted.
     */
    override fun handleGlobalPowerChange(status: Boolean) {
        LogUtil.info(TAG_SWING, "handleGlobalPowerChange : $status")
        getFpSwingModel()?.run {
            if (getIsDeviceOn(this).not()) {
                sendFeedbackBannerEvent()
                setDeviceControlOn()
            } else {
                setDeviceControlOff()
            }
            logDeviceControl("globalpower")
        }
        if (status) {
            EventBus.getDefault()
                .post(AppRatingsEvent(AppRatingsEvent.RatingEvent.GlobalOn))
        }
    }

    /**
     * Stores power on, then restores the last known device preset. If there is none, or the preset
     * has swing, light and music all at 0, it starts the default settings instead.
     */
    private fun setDeviceControlOn() {
        mPresetManager.savePowerStatus(true)
        if (mPresetManager.lastKnownDevicePresetItem != null) {
            val presetItem = mPresetManager.lastKnownDevicePresetItem as SwingPresetItem
            // Example: accessoryState 0, soundMode 0 and swingSpeed 0 give the default settings;
            // any non-zero field restores the preset.
            if (!(presetItem?.accessoryState == 0 &&
                        presetItem.soundMode == 0 && presetItem.swingSpeed == 0)
            ) {
                loadPresetItem(presetItem)
            } else {
                loadDefaultSettings()
            }
        } else {
            loadDefaultSettings()
        }
    }

    /**
     * The default is the swing toggled on, which from speed 0 sends a single plus step.
     */
    private fun loadDefaultSettings() {
        handleSwingToggle(true)
    }

    /**
     * Builds a holder from the current values, overlays the preset JSON on it and sends the
     * result. mLoadingPreset is set only around this synchronous send. A null item does nothing.
     */
    private fun loadPresetItem(pItem: SwingPresetItem?) {
        pItem?.let {
            getFpSwingModel()?.run {
                mLoadingPreset = true
                val presetAttributeHolder = createCurrentValuesPresetAttributeHolder()
                presetAttributeHolder.fromJson(pItem.toJson())
                sendPreset(presetAttributeHolder)
                mLoadingPreset = false
            } ?: run {
                LogUtil.error("BaseFirmwareFrgImpl", "Swing model is not available.")
            }
        }
    }

    /**
     * Clears the preset-loading flag and refreshes only once no swing, music or volume update is
     * still in progress.
     */
    private fun updateLoadingPreset() {
        if (!mUpdatingSwingMusic && !mUpdatingSwingMusicVolume && !mUpdatingSwingSpeed) {
            mLoadingPreset = false
            updateUI()
        }
    }

    /**
     * Marks a global turn-off and stores power off. A snapshot is saved before the stop commands,
     * so it holds what was running. Then swing, music and light are stopped in that order.
     */
    private fun setDeviceControlOff() {
        mGlobalTurnOffClicked = true
        mPresetManager.savePowerStatus(false)
        val presetItem = getPresetItem() as PresetItem
        presetItem?.let {
            mPresetManager.saveCurrentDeviceControlSetting(
                it,
                true
            )
        }
        handleSwingToggle(false)
        handleMusicPlayStateChange(false)
        handleSwingLightStateChange(false)

    }

    /**
     * The base reset is always called with true. Only a successful reset clears the remembered
     * playlist and the displayed playlist name.
     */
    override fun onResetAllSetting(status: Boolean) {
        super.onResetAllSetting(true)
        mSwingControlFragmentView.showProgressBar(false)
        if (status) {
            mCurrentPlaylist = FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND
            mSwingControlFragmentView.setPlayListName(FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND)
        }
        updatePresetSelectionUI()
    }

    /**
     * The preset manager is rebuilt for the SWING peripheral type with the serial that
     * mDeviceSerialID holds after the base call, and it reports back through mSavePresetListener.
     */
    override fun setDeviceSerialID(deviceSerialID: String) {
        super.setDeviceSerialID(deviceSerialID)
        this.mPresetManager = PresetManager(
            mSavePresetListener,
            FPConnectPeripheralType.SWING,
            mDeviceSerialID
        )
    }

    companion object {
        const val TAG_SWING: String = "SwingControlFrgPresenterImpl"
        private val FIRMWARE_VERSIONS = arrayListOf("v19", "v21", "v22", "v23")
    }

    /**
     * Passes PresetManager events to the view. A finished update refreshes the preset selection
     * whatever its status, and a failed one shows the generic error dialog.
     */
    private var mSavePresetListener: PresetManager.SavePresetListener =
        object : PresetManager.SavePresetListener {
            override fun showNetworkFailure() {
                mSwingControlFragmentView.setNetworkOfflineMessageView()
            }

            override fun setPresetMessageView(presetVal: Int) {
                mSwingControlFragmentView.setPresetMessageView(presetVal)
            }

            override fun setPresetOverrideView(presetVal: Int) {
                mSwingControlFragmentView.setPresetOverrideView(presetVal)
            }

            override fun setPresetView(presetStatus: Int) {
                mSwingControlFragmentView.setPresetView(presetStatus)
            }

            override fun setSelectedPresetView(selectedPreset: Int) {
                mSwingControlFragmentView.setSelectedPresetView(selectedPreset)
            }

            override fun setSelectedPresetDashboardView(selectedPreset: Int) {
                mSwingControlFragmentView.setSelectedPresetDashboardView(selectedPreset)
            }

            override fun setPresetBottomView(presetViewSize: Int) {
                mSwingControlFragmentView.setPresetBottomView(presetViewSize)
            }

            override fun onUpdateStart() {
                mSwingControlFragmentView.showProgressBar(true)
            }

            override fun onUpdateFinish(status: Boolean) {
                mSwingControlFragmentView.showProgressBar(false)
                updatePresetSelectionUI()
            }

            override fun onUpdateFail() {
                mSwingControlFragmentView.showProgressBar(false)
                mSwingControlFragmentView.showGenericErrorDialog()
            }
        }

    /**
     * Skipped while a preset is being applied. Otherwise the manager compares the current snapshot
     * with the stored preset list to pick the selection to show.
     */
    private fun updatePresetSelectionUI() {
        if (!mLoadingPreset) {
            val presetItem = getPresetItem()
            val swingPresetGlobalItem = mPresetManager.mPresetGlobalItem as? SwingPresetGlobalItem
            val presetList = swingPresetGlobalItem?.mPresetList
            mPresetManager.processPresetsAndUpdateSelection(presetList, presetItem)
        }
    }

    /**
     * Null when the base has no model or its model is not an FPSwingModel.
     */
    private fun getFpSwingModel(): FPSwingModel? {
        return (getFPModel() as? FPSwingModel)
    }

    private fun logDeviceControl(eventName: String) {
        // The snapshot and battery level are read one second after the call, not when the command
        // was sent. Nothing is logged if no swing model is available then.
        Handler().postDelayed({

            // The snapshot is serialized with Gson into a JSONObject, and the battery level is
            // added under "batterypercentage" before it is passed to handleDeviceStatusChange with
            // the event name.
            val presetItem = getPresetItem() as? SwingPresetItem
            presetItem?.let {
                val gson = GsonBuilder().create()
                val jsonObject = JSONObject(
                    gson.toJson(it)
                        .toString()
                )
                val fpSwingModel = getFpSwingModel()
                jsonObject.put("batterypercentage", fpSwingModel?.getBatteryLevel())
                handleDeviceStatusChange(eventName, jsonObject)
            }


        }, 1000)
    }
}
