/*
 * Presenter for a sleeper device's control screen. User actions from the fragment view arrive as
 * handle* calls, which become motion, vibration, sound, volume and timer requests on the model
 * from getFPModel; updateUI reads the model back and pushes its state into the view. A per-serial
 * RNPGlobalItem kept through SharedPrefManager holds the power flag, the last control snapshot,
 * the preset list and a remembered song. Presets are built from the live model by
 * loadSelectedControls, matched by equality against the stored list and uploaded as product
 * settings over Retrofit callbacks. On success the account cache is updated and
 * loadServerPresetValues rebuilds the stored list from it, so setDeviceSerialID must run before
 * anything keyed by serial works.
 */
package com.wellevex.selnotra.ui.presenter

import com.norbeza.api.models.FPSmartModel.TIMER_SETTING
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPVolume
import com.norbeza.smartconnect.api.models.FPDeluxeSleeperModel
import com.norbeza.smartconnect.api.models.FPSleeperModel
import com.norbeza.smartconnect.api.models.FPSleeperModel.SLEEPER_MOTION
import com.norbeza.smartconnect.api.models.FPSleeperModel.SLEEPER_VIBRATION
import com.norbeza.smartconnect.api.models.FPSleeperModel.SOUND_MODE_SLEEPER
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.PresetManager
import com.wellevex.selnotra.pojos.rnp.RNPDevicePreset
import com.wellevex.selnotra.pojos.rnp.RNPGlobalItem
import com.wellevex.selnotra.pojos.rnp.RNPPreset
import com.wellevex.selnotra.pojos.rnp.RNPPresetItem
import com.wellevex.selnotra.ui.fragments.interfaces.IRockNPlayControlFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IRNPFrgPresenter
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.events.ServiceNetworkEvent
import com.ellalin.pojos.OtherSettings
import com.ellalin.pojos.ProductSettings
import com.ellalin.pojos.ProductSettingsRequestBody
import com.ellalin.pojos.ProductSettingsResponseBody

import java.util.Arrays

import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Typed on FPDeluxeSleeperModel for the base presenter, but getFPModel is overridden just below to
 * hand back the model as FPSleeperModel, so every device request in this class goes through
 * FPSleeperModel methods. Functions marked open can be replaced by subclasses, and
 * setDeviceControlOn, setDeviceControlOff, isDeviceOn and loadSelectedControls are reached from
 * inside this class, so overriding one changes the power and preset flows too.
 */
open class RNPFrgPresenterImpl(private val mRockNPlayControlFragmentView: IRockNPlayControlFragmentView) : BaseControlFrgPresenterImpl<FPDeluxeSleeperModel>
(mRockNPlayControlFragmentView), IRNPFrgPresenter {

    /**
     * Last RNPGlobalItem read by the preset handlers and updatePresetSelectionUI. It is reassigned
     * only when a stored item exists, so when preferences hold nothing it keeps whatever an
     * earlier call put there.
     */
    private var rnpGlobalItem: RNPGlobalItem? = null

    /**
     * Safe cast: the result is null both when no model is attached and when the attached model is
     * not an FPSleeperModel. Callers skip their device requests on null, isDeviceOn reports off,
     * and updateUI disables the controls.
     */
    override fun getFPModel(): FPSleeperModel? = super.getFPModel() as? FPSleeperModel

    /**
     * Last vibration level that updateUI saw as on; handleVibrationToggle(true) resends it. It is
     * not changed while vibration is off, so switching off and back on restores the previous
     * level. Starts as LOW from the init block.
     */
    private var mCurrentSelectedVibration: SLEEPER_VIBRATION

    /**
     * Last motion that updateUI saw as on, resent by handleRockingSpeedToggle(true). Starts as
     * SLOW, so a toggle before any update sends slow rocking.
     */
    private var mCurrentSelectedRockingSpeed: SLEEPER_MOTION

    /**
     * Sound mode the user last had playing. updateUI sets it from the device whenever sound is on,
     * and loadPresetView sets it from a preset's song. handlePlayPause(true) resumes it, and
     * saveControls persists it as the remembered song.
     */
    private var mCurrentUserSelectedSleeperSoundMode: SOUND_MODE_SLEEPER

    /**
     * The status argument is only logged. The decision comes from isDeviceOn, meaning whether the
     * model reports any sound, vibration or motion running, so a tap while anything runs always
     * powers everything off.
     */
    override fun handleGlobalPowerChange(status: Boolean) {
        LogUtil.info(TAG, "power click : " + status)

        if (!isDeviceOn()) {
            sendFeedbackBannerEvent()
            setDeviceControlOn()
        } else {
            // Must run before setDeviceControlOff. saveControls only snapshots while the stored
            // power flag is true, and setDeviceControlOff sets it false first thing, so reversing
            // the two would skip the snapshot that the next power-on restores.
            saveControls()
            setDeviceControlOff()
        }
    }

    /**
     * Marks power on in preferences, then replays the stored snapshot through loadPresetView. A
     * missing snapshot, or one whose rocking, music and vibration flags are all false, falls back
     * to loadDefaultSettings instead.
     */
    open fun setDeviceControlOn() {
        LogUtil.info(TAG, "power deviceOn ")
        savePowerStatus(true)

        val controlSetting = getControlSetting()
        if (controlSetting != null) {
            // Projection status does not change the outcome. In the else branch it is null, so the
            // `!= true` test always holds, and in both branches only the rocking, music and
            // vibration flags choose between defaults and the preset.
            if (controlSetting.projectionStatus != null) {
                if (!controlSetting.rockingSpeedStatus && !controlSetting.playMusicStatus && !controlSetting.vibrationStatus) {
                    loadDefaultSettings()
                } else {
                    loadPresetView(controlSetting)
                }
            } else {
                if (!controlSetting.rockingSpeedStatus && !controlSetting.playMusicStatus && !controlSetting.vibrationStatus && controlSetting.projectionStatus != true) {
                    loadDefaultSettings()
                } else {
                    loadPresetView(controlSetting)
                }
            }
        } else {
            loadDefaultSettings()
        }

    }

    /**
     * Default power-on state is slow rocking only; vibration, sound and timers are left as the
     * device has them.
     */
    private fun loadDefaultSettings() {

        getFPModel()?.sendMotionRequest(SLEEPER_MOTION.SLEEPER_MOTION_SLOW)
    }

    /**
     * Stores power off even when no model is attached. The three off requests go out only when a
     * model exists.
     */
    open fun setDeviceControlOff() {
        LogUtil.info(TAG, "power deviceOff")
        savePowerStatus(false)

        val fpModel = getFPModel()
        if (fpModel != null) {
            fpModel.sendMotionRequest(SLEEPER_MOTION.SLEEPER_MOTION_OFF)
            fpModel.sendVibrationFreqRequest(SLEEPER_VIBRATION.SLEEPER_VIBRATION_OFF)
            fpModel.sendSoundModeRequest(SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF)
        }
    }

    /**
     * Snapshots the live model and replaces the stored control item with it. The power flag and
     * preset list in the same RNPGlobalItem are kept.
     */
    private fun saveDeviceControls() {
        saveControlSetting(loadSelectedControls())
    }

    /**
     * The snapshot is taken only while the stored power flag is true, so a call made after
     * setDeviceControlOff keeps the earlier snapshot. The remembered song is written separately
     * whenever the in-memory sound mode is not off, whatever the power flag says.
     */
    override fun saveControls() {
        if (powerStatus) {
            saveDeviceControls()
        }
        if (mCurrentUserSelectedSleeperSoundMode != SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF) {
            saveSoundModeOnPause(mCurrentUserSelectedSleeperSoundMode)
        }
    }

    /**
     * The int is mapped through Utils.getSleeperMotionEnumValue. An unmapped value (null) or the
     * speed the model already reports sends nothing, which avoids duplicate requests. The stored
     * snapshot is not touched here.
     */
    override fun handleRockingSpeedClick(rockingSpeed: Int) {
        LogUtil.info(TAG, " rocking speed click rock speed $rockingSpeed")
        getFPModel()?.let {
            val rockingSpeedEnum: SLEEPER_MOTION? = Utils.getSleeperMotionEnumValue(rockingSpeed)
            if (rockingSpeedEnum != null && it.sleeperMotion != rockingSpeedEnum) {
                it.sendMotionRequest(rockingSpeedEnum)
            }
        }
    }

    /**
     * Writes the on/off flag into the stored snapshot, then sends either the remembered speed or
     * off. With no stored item the flag write is skipped, but the device request is still sent.
     * Example: right after construction, toggling on sends SLEEPER_MOTION_SLOW.
     */
    override fun handleRockingSpeedToggle(isOn: Boolean) {
        LogUtil.info(TAG, " rocking speed toggle $isOn"   + "rock speed $mCurrentSelectedRockingSpeed")
        val controlSetting = getControlSetting()
        controlSetting?.let {
            controlSetting.setRockingSpeedStatus(isOn)
            saveControlSetting(controlSetting)
        }

        getFPModel()?.let {
            it.sendMotionRequest(if (isOn) mCurrentSelectedRockingSpeed else SLEEPER_MOTION.SLEEPER_MOTION_OFF)
        }
    }

    /**
     * Same pattern as handleRockingSpeedClick: the level goes through
     * Utils.getSleeperVibrationEnumValue, and nothing is sent for a null mapping or for the level
     * already running.
     */
    override fun handleVibrationClick(vibrationLevel: Int) {
        LogUtil.info(TAG, "vibration: click " + vibrationLevel)

        getFPModel()?.let {
            val vibrationSpeedEnum: SLEEPER_VIBRATION? = Utils.getSleeperVibrationEnumValue(vibrationLevel)

            if (vibrationSpeedEnum != null && it.sleeperVibration != vibrationSpeedEnum) {
                it.sendVibrationFreqRequest(vibrationSpeedEnum)
            }
        }
    }

    /**
     * Stores the flag, then sends the remembered level (LOW until updateUI has seen another one)
     * or off. A missing stored item skips only the flag write.
     */
    override fun handleVibrationToggle(isOn: Boolean) {
        LogUtil.info(TAG, "vibration:" + isOn   + "vibration speed $mCurrentSelectedVibration")
        val controlSetting = getControlSetting()
        controlSetting?.let {
            controlSetting.setVibrationStatus(isOn)
            saveControlSetting(controlSetting)
        }

        getFPModel()?.let {
            it.sendVibrationFreqRequest(if (isOn) mCurrentSelectedVibration else SLEEPER_VIBRATION.SLEEPER_VIBRATION_OFF)
        }
    }

    /**
     * Stores the title in the snapshot, then maps it to a sound mode with
     * Utils.getSleeperSongEnumValue and sends that mode.
     */
    override fun handleSelectedSong(song: String) {

        val controlSetting = getControlSetting()
        controlSetting?.let {
            controlSetting.setSelectedSongTitle(song)
            saveControlSetting(controlSetting)
        }
        getFPModel()?.let {
            //If we are selecting a song while we are at volume zero level
            //Then apply volume Level 4 by default
            if(it.volumeLevel.value == 0 && song != "OFF") {
                it.sendSleeperVolumeChangeRequest(FPVolume.get(4))
            }

            // The volume bump is sent before the sound mode, so playback does not start silent.
            // The literal "OFF" above matches the title loadSelectedControls stores when sound is
            // off.
            it.sendSoundModeRequest(Utils.getSleeperSongEnumValue(song))
        }

    }

    /**
     * The int goes through Utils.getSleeperTimerEnumValue. The reset handlers below send
     * TIMER_VALUE_CONTINUOUS in place of a mapped value, and the music pair does the same through
     * sendSoundTimer.
     */
    override fun handleMotionTimer(timer: Int) {
        getFPModel()?.sendMotionTimerRequest(Utils.getSleeperTimerEnumValue(timer))
    }

    override fun handleMotionTimerReset() {
        getFPModel()?.sendMotionTimerRequest(TIMER_SETTING.TIMER_VALUE_CONTINUOUS)
    }

    override fun handleMusicTimer(timer: Int) {
        getFPModel()?.sendSoundTimer(Utils.getSleeperTimerEnumValue(timer))
    }

    override fun handleMusicTimerReset() {
        getFPModel()?.sendSoundTimer(TIMER_SETTING.TIMER_VALUE_CONTINUOUS)
    }

    /**
     * The stored playMusicStatus comes from the device's mode before this call's request, not from
     * status. It is true when sound is off now and false when something is playing. After that,
     * status true resumes a song and status false sends sound off.
     */
    override fun handlePlayPause(status: Boolean) {

        val fpModel = getFPModel()
        val controlSetting = getControlSetting()
        controlSetting?.let {
            if (fpModel != null) {
                if (fpModel.soundMode == SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF) {
                    controlSetting.setPlayMusicStatus(true)
                } else {
                    controlSetting.setPlayMusicStatus(false)
                }
            }
            saveControlSetting(controlSetting)
        }
        fpModel?.let {
            if (status) {
                if (mCurrentUserSelectedSleeperSoundMode != SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF) {
                    it.sendSoundModeRequest(mCurrentUserSelectedSleeperSoundMode)
                } else {
                    // Used when nothing is remembered in memory. It sends the persisted song if
                    // one exists and is not off, and SLEEPER_MODE_MUSIC otherwise. Example: with
                    // nothing persisted, getSongIfSoundModeIsOff returns null, so MUSIC is sent.
                    it.sendSoundModeRequest(if (getSongIfSoundModeIsOff() != null) if (getSongIfSoundModeIsOff() !== SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF)
                        getSongIfSoundModeIsOff()!!
                    else
                        SOUND_MODE_SLEEPER.SLEEPER_MODE_MUSIC else SOUND_MODE_SLEEPER.SLEEPER_MODE_MUSIC)
                }
            } else {
                it.sendSoundModeRequest(SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF)
            }
        }
    }

    /**
     * Sends the volume, then ties playback to it. Raising above zero while the model reports sound
     * off calls handlePlayPause(true), and zero calls handlePlayPause(false). Example: volume 3
     * while silent sends level 3, then resumes the remembered song; volume 0 while playing sends
     * level 0, then sound off.
     */
    override fun handleVolumeChanged(discreteVal: Int) {

        getFPModel()?.let {
            LogUtil.debug(TAG, " Volume Level : $discreteVal")

            it.sendVolumeLevel(FPVolume.get(discreteVal))
            if (it.soundMode === SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF && discreteVal > 0) {
                handlePlayPause(true)
            } else if (discreteVal == 0) {
                handlePlayPause(false)
            }
        }
    }

    /**
     * Replaces only the control snapshot inside the stored RNPGlobalItem, keeping its power flag
     * and preset list. When nothing is stored yet, a new item carrying mDeviceSerialID is created.
     * The final save does nothing without a serial.
     */
    fun saveControlSetting(controlValues: RNPPresetItem) {
        run {
            var sharedPrefRnpCtrlSetting = getSharedPrefControlSetting()

            if (sharedPrefRnpCtrlSetting != null) {
                sharedPrefRnpCtrlSetting.rnpPresetItem = controlValues
            } else {
                sharedPrefRnpCtrlSetting = RNPGlobalItem()
                sharedPrefRnpCtrlSetting.setSerialId(mDeviceSerialID)
                sharedPrefRnpCtrlSetting.rnpPresetItem = controlValues
            }
            saveSharedPrefControlSetting(sharedPrefRnpCtrlSetting)
        }
    }

    /**
     * The stored item is replaced, not edited: power off, an empty snapshot and an empty preset
     * list. Any field not set here takes RNPGlobalItem's defaults.
     */
    private fun resetControlSetting() {
        val item = RNPGlobalItem()
        item.serialId = getDeviceSerialId()
        item.powerStatus = false
        item.rnpPresetItem = RNPPresetItem()
        item.rnpPresetList = ArrayList<RNPPreset>()
        saveSharedPrefControlSetting(item)
    }

    /**
     * Null when there is no serial or nothing is stored. Callers that change the returned item
     * pass it to saveControlSetting to store the change, as the toggle handlers do.
     */
    fun getControlSetting(): RNPPresetItem? {
        val rnpSharedPrefCtrlSetting = getSharedPrefControlSetting()
        if (rnpSharedPrefCtrlSetting != null) {
            return rnpSharedPrefCtrlSetting.rnpPresetItem
        } else {
            LogUtil.info(TAG, "recent control setting is null")
        }
        return null
    }

    /**
     * The save sits outside the inequality check, so every call writes the item back even when the
     * flag already matched.
     */
    private fun savePowerStatus(isOn: Boolean) {
        run {
            var sharedPrefRnpCtrlSetting = getSharedPrefControlSetting()

            if (sharedPrefRnpCtrlSetting != null) {
                if (sharedPrefRnpCtrlSetting.powerStatus != isOn) {
                    sharedPrefRnpCtrlSetting.powerStatus = isOn
                }
            } else {
                sharedPrefRnpCtrlSetting = RNPGlobalItem()
                sharedPrefRnpCtrlSetting.setSerialId(mDeviceSerialID)
                sharedPrefRnpCtrlSetting.powerStatus = isOn
            }

            saveSharedPrefControlSetting(sharedPrefRnpCtrlSetting)
        }
    }

    /**
     * The stored flag, not the device's live state; false when nothing is stored.
     * updatePowerStatusUI rewrites it from isDeviceOn on each updateUI.
     */
    private val powerStatus: Boolean
        get() {
            val sharedPrefRnpCtrlSetting = getSharedPrefControlSetting()
            return if (sharedPrefRnpCtrlSetting != null) {
                sharedPrefRnpCtrlSetting.powerStatus
            } else false
        }

    /**
     * Reads the string through the application instance; the !! requires sAppInstance to be set.
     */
    override fun getDeviceDefaultName(): String {
        return BaseApplication.sAppInstance!!.getString(R.string.device_settings_rock_n_play_placeholder)
    }

    /**
     * Replays a snapshot through the same handlers the UI uses: motion timer, rocking toggle then
     * speed, vibration toggle then level, music timer, then song and volume. Each toggle sends the
     * remembered level and also rewrites the stored snapshot's flag. The following click sends the
     * preset's own level unless the model already reports it.
     */
    open fun loadPresetView(presetItem: RNPPresetItem?) {
        presetItem?.let {
            handleMotionTimer(Utils.getTimerIntValue(presetItem.rockingVibrationTimer))
            handleRockingSpeedToggle(presetItem.rockingSpeedStatus)
            if (presetItem.rockingSpeedStatus) {
                handleRockingSpeedClick(presetItem.rockingSpeed)
            }
            handleVibrationToggle(presetItem.vibrationStatus)
            if (presetItem.vibrationStatus) {
                handleVibrationClick(presetItem.vibrationLevel)
            }
            handleMusicTimer(Utils.getTimerIntValue(presetItem.musicSoundTimer))
            // Song, remembered mode and volume are applied only when the title differs,
            // case-insensitively, from the device_off string resource, so a preset without music
            // leaves sound and volume as they are.
            if (!presetItem.selectedSongTitle.equals(Utils.getString(R.string.device_off), ignoreCase = true)) {
                handleSelectedSong(presetItem.selectedSongTitle)
                // Set after handleSelectedSong so later play/pause calls and saveControls use the
                // preset's song.
                mCurrentUserSelectedSleeperSoundMode = Utils.getSleeperSongEnumValue(presetItem.selectedSongTitle)
                // Volume goes last: handleVolumeChanged may call handlePlayPause, which reads the
                // remembered mode set on the line above.
                handleVolumeChanged(presetItem.volumeLevel)
            }
        }
    }

    /**
     * Highlights the preset in the view first, then loads each stored preset whose presetName
     * equals presetVal. presetName is the preset number (1 or 2 as built by
     * loadServerPresetValues), not a text label.
     */
    override fun handlePresetSelect(presetVal: Int) {
        LogUtil.info(TAG, "PresetSelect $presetVal")
        mRockNPlayControlFragmentView.setSelectedPresetView(presetVal)

        if (getSharedPrefControlSetting() != null) {
            // Refreshes the cached item only when one is stored; otherwise the value from an
            // earlier call is used.
            rnpGlobalItem = getSharedPrefControlSetting()
        }
        val rnpPresetList = rnpGlobalItem!!.rnpPresetList

        rnpPresetList?.let {
            val listSize = rnpPresetList.size
            for (i in 0 until listSize) {
                if (rnpPresetList[i].presetName == presetVal) {
                    loadPresetView(rnpPresetList[i].rNPPresetItem)
                }
            }
        }
    }

    /**
     * Replaces the preset numbered presetVal with a snapshot of the live controls inside a copied
     * list, then uploads it. The stored list changes only after the upload succeeds, through
     * loadServerPresetValues. If no preset has that number, the list is uploaded unchanged.
     */
    override fun handlePresetOverride(presetVal: Int) {
        val item = loadSelectedControls()
        val rnpPresetObj = RNPPreset()
        rnpPresetObj.presetName = presetVal
        rnpPresetObj.rNPPresetItem = item

        if (getSharedPrefControlSetting() != null) {
            rnpGlobalItem = getSharedPrefControlSetting()
        }
        val rnpPresetList = rnpGlobalItem!!.rnpPresetList

        // Copying keeps the stored list as it was until the server accepts the new one.
        val serverPresetValues = ArrayList(rnpPresetList)
        val deliveryListSize = serverPresetValues.size
        for (i in 0 until deliveryListSize) {
            if (serverPresetValues[i].presetName == presetVal) {
                serverPresetValues[i] = rnpPresetObj
            }
        }
        updatePresetSettingsToServer(serverPresetValues)
        // The view gets 3 when more than one preset is in the uploaded list and 1 otherwise,
        // before the server has replied.
        if (serverPresetValues.size > 1) {
            mRockNPlayControlFragmentView.setPresetView(3)
        } else {
            mRockNPlayControlFragmentView.setPresetView(1)
        }
        mRockNPlayControlFragmentView.setPresetBottomView(1)
        mRockNPlayControlFragmentView.setSelectedPresetView(presetVal)
    }

    /**
     * Saves the live controls as preset presetVal only if no stored preset holds equal controls
     * and no stored preset already uses that number. Example: with preset 1 stored and different
     * controls, saving as 2 appends and uploads [1, 2]. Saving as 1 instead shows the override
     * view for 1.
     */
    override fun handleSavePreset(presetVal: Int) {
        mRockNPlayControlFragmentView.setPresetBottomView(presetVal)
        val item = loadSelectedControls()

        val rnpPresetObj = RNPPreset()
        rnpPresetObj.presetName = presetVal
        rnpPresetObj.rNPPresetItem = item

        var shouldPresetBeSaved = true
        val serverPresetValues = ArrayList<RNPPreset>()
        if (getSharedPrefControlSetting() != null) {
            rnpGlobalItem = getSharedPrefControlSetting()
            val rnpPresetList = rnpGlobalItem!!.rnpPresetList

            rnpPresetList?.let {
                serverPresetValues.addAll(rnpPresetList)
            }
        }

        val deliveryListSize = serverPresetValues.size
        for (i in 0 until deliveryListSize) {
            // Compared with ==, which is RNPPresetItem.equals. Every duplicate found reports its
            // own number to the message view.
            if (item == serverPresetValues[i].rNPPresetItem) {
                shouldPresetBeSaved = false
                mRockNPlayControlFragmentView.setPresetMessageView(serverPresetValues[i].presetName)
            }
        }
        // The number check runs only when no duplicate was found, so a duplicate takes priority:
        // the view gets the message, not the override prompt.
        if (shouldPresetBeSaved) {
            for (i in 0 until deliveryListSize) {
                if (serverPresetValues[i].presetName == presetVal) {
                    shouldPresetBeSaved = false
                    mRockNPlayControlFragmentView.setPresetOverrideView(presetVal)
                }
            }
        }

        // The upload includes the new preset, but the stored list is rewritten only once the
        // server replies with success.
        if (shouldPresetBeSaved) {
            serverPresetValues.add(rnpPresetObj)

            updatePresetSettingsToServer(serverPresetValues)

            mRockNPlayControlFragmentView.setPresetView(3)
            mRockNPlayControlFragmentView.setPresetBottomView(1)
            mRockNPlayControlFragmentView.setSelectedPresetView(presetVal)
        }
    }


    override fun getFwVersionList(): ArrayList<String> = FIRMWARE_VERSIONS

    /**
     * Builds a snapshot from the live model. A mapped speed or vibration level of 0 counts as off
     * and sets the matching status flag false. Sound off is stored as the title "OFF". With no
     * model, a default RNPPresetItem is returned unchanged, and callers store or compare it like
     * any other.
     */
    open fun loadSelectedControls(): RNPPresetItem {
        val item = RNPPresetItem()
        val fpModel = getFPModel()
        if (fpModel != null) {
            val rockingSpeedValues = Utils.getRockingSpeedIntValue(fpModel.sleeperMotion)
            val vibrationLevel = Utils.getVibrationIntValue(fpModel.sleeperVibration)
            // The motion timer fills rockingVibrationTimer; updateUI likewise shows
            // sleeperMotionTimer as the shared rocking and vibration timer.
            val timerValue = Utils.getTimerDisplayValue(fpModel.sleeperMotionTimer)

            if (rockingSpeedValues != 0) {
                item.rockingSpeedStatus = true
            } else {
                item.rockingSpeedStatus = false
            }
            if (vibrationLevel != 0) {
                item.vibrationStatus = true
            } else {
                item.vibrationStatus = false
            }

            item.rockingSpeed = rockingSpeedValues
            item.vibrationLevel = vibrationLevel
            item.volumeLevel = fpModel.volumeLevel.value
            item.rockingVibrationTimer = timerValue
            if (fpModel.soundMode !== SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF) {
                item.selectedSongTitle = Utils.getSleeperSongName(fpModel.soundMode)
            } else {
                item.selectedSongTitle = "OFF"
            }

            item.musicSoundTimer = Utils.getTimerDisplayValue(fpModel.soundTimerSetting)
        }
        return item
    }

    override fun updateControlUI() {
        updateUI()
    }

    override fun onNetworkFailure() {
        mRockNPlayControlFragmentView.setNetworkOfflineMessageView()
    }

    /**
     * Syncs the view from the model and updates the remembered fields as a side effect. Song,
     * vibration and speed change only when the device reports them on, so an off state keeps the
     * last on value for the next toggle. It ends by syncing the stored power flag and the preset
     * highlight. With no model, it only disables the controls.
     */
    override fun updateUI() {
        val fpModel = getFPModel()
        if (fpModel != null) {
            mRockNPlayControlFragmentView.setDisableControls(!fpModel.isConnected())

            var isMusicOn : Boolean = false


            // Title priority is the playing mode, then the in-memory remembered mode, then the
            // persisted song. If all are off or absent, setSongTitle is not called.
            if(fpModel.soundMode !== SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF){
                mCurrentUserSelectedSleeperSoundMode = fpModel.soundMode
                val songTitle = Utils.getSleeperSongName(fpModel.soundMode)
                LogUtil.debug(TAG, "updateUI : Music Name : " + songTitle)
                mRockNPlayControlFragmentView.setSongTitle(songTitle)
            } else if (mCurrentUserSelectedSleeperSoundMode !== SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF){
                val songTitle = Utils.getSleeperSongName(mCurrentUserSelectedSleeperSoundMode)
                mRockNPlayControlFragmentView.setSongTitle(songTitle)
            } else if(getSongIfSoundModeIsOff() != null){
                val songTitle = Utils.getSleeperSongName(getSongIfSoundModeIsOff())
                mRockNPlayControlFragmentView.setSongTitle(songTitle)
            }

            isMusicOn = fpModel.soundMode !== SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF
            LogUtil.debug(TAG, "updateUI : Play Status : " + isMusicOn)
            mRockNPlayControlFragmentView.setPlayMusicStatus(isMusicOn)

            LogUtil.debug(TAG, "updateUI : Volume Level : " + fpModel.volumeLevel.value)
            mRockNPlayControlFragmentView.setVolumeControl(fpModel.volumeLevel.value)

            // The music timer is enabled only while playing. A null timer setting shows the reset
            // state.
            if (isMusicOn) {
                mRockNPlayControlFragmentView.enableMusicSoundTimer(true)

                if (fpModel.soundTimerSetting != null) {
                    val timer = Utils.getTimerDisplayValue(fpModel.soundTimerSetting)
                    LogUtil.debug(TAG, "updateUI : Music Timer Value : " + timer)
                    mRockNPlayControlFragmentView.setMusicSoundTimer(timer)
                } else {
                    LogUtil.debug(TAG, "updateUI : Music Timer Value : NO TIMER")
                    mRockNPlayControlFragmentView.setMusicSoundTimerReset()
                }
            } else {
                LogUtil.debug(TAG, "updateUI : Music Timer Value : NO TIMER")
                mRockNPlayControlFragmentView.setMusicSoundTimerReset()
                mRockNPlayControlFragmentView.enableMusicSoundTimer(false)
            }

            LogUtil.debug(TAG, "updateUI : Volume Level : " + fpModel.volumeLevel.value)
            mRockNPlayControlFragmentView.setVolumeControl(fpModel.volumeLevel.value)

            val vibLevel = Utils.getVibrationIntValue(fpModel.sleeperVibration)
            LogUtil.debug(TAG, "updateUI : Vibration Value : " + vibLevel)

            // While vibration is off, the view gets the fixed value 5 instead of vibLevel, and the
            // remembered level is left unchanged.
            if (fpModel.sleeperVibration !== SLEEPER_VIBRATION.SLEEPER_VIBRATION_OFF) {
                mCurrentSelectedVibration = fpModel.sleeperVibration
                mRockNPlayControlFragmentView.setVibration(vibLevel)
            } else {
                mRockNPlayControlFragmentView.setVibration(5)
            }
            val vibrationState = fpModel.sleeperVibration !== SLEEPER_VIBRATION.SLEEPER_VIBRATION_OFF
            mRockNPlayControlFragmentView.setVibrationStatus(vibrationState)

            val rockingSpeedState = fpModel.sleeperMotion !== SLEEPER_MOTION.SLEEPER_MOTION_OFF
            val rockingSpeedValue: Int = Utils.getRockingSpeedIntValue(fpModel.sleeperMotion)

            if (rockingSpeedState) {
                mCurrentSelectedRockingSpeed = fpModel.sleeperMotion
                mRockNPlayControlFragmentView.setRockingSpeed(rockingSpeedValue)

                LogUtil.debug(TAG, "updateUI : RockingSpeed Value : " + rockingSpeedValue)
            } else {
                LogUtil.debug(TAG, "updateUI : RockingSpeed Value : 0")
                mRockNPlayControlFragmentView.setRockingSpeed(0)
            }

            LogUtil.debug(TAG, "updateUI : is RockingSpeed Value : $rockingSpeedState")
            mRockNPlayControlFragmentView.setRockingSpeedStatus(rockingSpeedState)

            // Motion counts as on when either rocking or vibration is running.
            mRockNPlayControlFragmentView.setMotion(rockingSpeedState || vibrationState)

            // The shared timer is reset and disabled only when both rocking and vibration are off.
            // Otherwise it shows sleeperMotionTimer, or the reset state when that is null.
            if (fpModel.sleeperMotion === SLEEPER_MOTION.SLEEPER_MOTION_OFF && fpModel.sleeperVibration === SLEEPER_VIBRATION.SLEEPER_VIBRATION_OFF) {
                LogUtil.debug(TAG, "updateUI : Motion Timer Value : NO TIMER ")
                mRockNPlayControlFragmentView.setRockingVibrationTimerReset()
                mRockNPlayControlFragmentView.enableRockingVibrationTimer(false)
            } else {
                mRockNPlayControlFragmentView.enableRockingVibrationTimer(true)

                if (fpModel.sleeperMotionTimer != null) {
                    val timer = Utils.getTimerDisplayValue(fpModel.sleeperMotionTimer)
                    LogUtil.debug(TAG, "updateUI : Motion Timer Value : " + timer)
                    mRockNPlayControlFragmentView.setRockingVibrationTimer(timer)
                } else {
                    LogUtil.debug(TAG, "updateUI : Motion Timer Value : NO TIMER ")
                    mRockNPlayControlFragmentView.setRockingVibrationTimerReset()
                }
            }
            // Rewrites the stored power flag from the device state, so the flag that saveControls
            // checks follows the device after each update.
            updatePowerStatusUI()

            updatePresetSelectionUI()
        } else {
            mRockNPlayControlFragmentView.setDisableControls(true)
        }
    }

    /**
     * On means sound, vibration or motion is anything other than off; no model counts as off.
     */
    open fun isDeviceOn(): Boolean {
        val fpModel = getFPModel()
        if (fpModel != null) {
            val isSoundOn = fpModel.soundMode !== SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF
            val isVibrationOn = fpModel.sleeperVibration !== SLEEPER_VIBRATION.SLEEPER_VIBRATION_OFF
            val isRockingOn = fpModel.sleeperMotion !== SLEEPER_MOTION.SLEEPER_MOTION_OFF

            LogUtil.debug(TAG, "RNP STATUS " + isSoundOn + ":" + isVibrationOn + ":" + isRockingOn)
            return isSoundOn || isVibrationOn || isRockingOn
        }
        return false
    }

    /**
     * Persists the song that getSongIfSoundModeIsOff returns when play resumes with nothing
     * remembered in memory. It calls SharedPrefManager directly with mDeviceSerialID instead of
     * going through the serial-checked helpers.
     */
    private fun saveSoundModeOnPause(sleeperSong: SOUND_MODE_SLEEPER) {
        var rnpCurntCtrlObj = SharedPrefManager.getRNPControlSetting(BaseApplication.sAppInstance, mDeviceSerialID)
        if (rnpCurntCtrlObj != null) {
            rnpCurntCtrlObj.setSongNameIfSoundModeOff(sleeperSong)
        } else {
            rnpCurntCtrlObj = RNPGlobalItem()
            rnpCurntCtrlObj.setSerialId(mDeviceSerialID)
            rnpCurntCtrlObj.setSongNameIfSoundModeOff(sleeperSong)
        }
        SharedPrefManager.saveRNPControlSetting(BaseApplication.sAppInstance!!, mDeviceSerialID, rnpCurntCtrlObj)
    }

    /**
     * Null when no item is stored for this serial.
     */
    private fun getSongIfSoundModeIsOff(): SOUND_MODE_SLEEPER? {
        val rnpCurntCtrlObj = SharedPrefManager.getRNPControlSetting(BaseApplication.sAppInstance!!, mDeviceSerialID)
        return rnpCurntCtrlObj?.getSongNameIfSoundModeOff()
    }

    /**
     * Power display and the save-preset button both follow isDeviceOn. Both branches amount to
     * savePowerStatus(isPowerRequired), so the stored flag is rewritten on every call.
     */
    private fun updatePowerStatusUI() {
        val isPowerRequired: Boolean = isDeviceOn()

        mRockNPlayControlFragmentView.setDevicePowerStatus(isPowerRequired)
        mRockNPlayControlFragmentView.enableSavePreset(isPowerRequired)
        LogUtil.debug(TAG, ":" + isPowerRequired)
        if (isPowerRequired) {
            savePowerStatus(true)
        } else {
            savePowerStatus(false)
        }
    }

    /**
     * When the cached settings have no server ID, the settings are fetched first and the first
     * entry's ID is used. An empty or unsuccessful response shows the generic error.
     */
    private fun updatePresetSettingsToServer(rnpPresetList: ArrayList<RNPPreset>) {
        // Does nothing when no product settings are cached for this serial.
        val productSettings = getCurrentProductSetting()
        val accountManagement = AccountManagement.getInstance(BaseApplication.sAppInstance)
        val accessToken = accountManagement.getUserAccount().getAccessToken()
        if (productSettings != null) {
            LogUtil.debug(TAG, "response" + productSettings.getID())
            if (productSettings.getID() == null) {
                mRockNPlayControlFragmentView.showProgressBar(true)
                // The progress bar shown above is hidden in both callbacks before any other
                // handling.
                EllalinApi.getProductSettings(object : Callback<ProductSettingsResponseBody> {
                    override fun onResponse(call: Call<ProductSettingsResponseBody>, response: Response<ProductSettingsResponseBody>) {
                        mRockNPlayControlFragmentView.showProgressBar(false)
                        if (response.isSuccessful() && response.body() != null) {
                            // Only the first returned settings entry supplies the ID.
                            if (response.body()!!.isEmpty() == false) {
                                if (response.body()!!.get(0) != null) {
                                    val settings = response.body()!!.get(0)
                                    settings?.let {
                                        updatePresetToBackend(rnpPresetList, settings.getID())
                                    }
                                }
                            } else {
                                mRockNPlayControlFragmentView.showGenericErrorDialog()
                            }
                        } else {
                            mRockNPlayControlFragmentView.showGenericErrorDialog()
                        }
                    }

                    override fun onFailure(call: Call<ProductSettingsResponseBody>, t: Throwable) {
                        LogUtil.error(TAG, "Unable to fetch device settings for soother")
                        mRockNPlayControlFragmentView.showProgressBar(false)
                        // A failure whose message equals "No connectivity exception" in full is
                        // posted as a ServiceNetworkEvent on the default EventBus instead of
                        // showing the dialog. The two upload callbacks below follow the same rule.
                        if (t.message?.contentEquals("No connectivity exception") == true) {
                            EventBus.getDefault().post(ServiceNetworkEvent(true))
                        } else {
                            mRockNPlayControlFragmentView.showGenericErrorDialog()
                        }
                    }
                }, productSettings.getDeviceID(), accessToken)
            } else {
                updatePresetToBackend(rnpPresetList, productSettings.getID())
            }
        }
    }

    /**
     * Rebuilds a full settings request from the cached product settings, replacing only the
     * presets part with RNPPreset.getDevicePresetValues and using the given ID. On success the
     * account cache gets exactly what was sent, and loadServerPresetValues rebuilds the stored
     * list from it. On failure neither the cache nor the stored list changes.
     */
    private fun updatePresetToBackend(rnpPresetList: ArrayList<RNPPreset>, productSettingsId: String?) {
        val productSettings = getCurrentProductSetting()
        if (productSettings != null) {
            val presetValues = RNPPreset.getDevicePresetValues(rnpPresetList)
            val gson = GsonBuilder().create()

            val devicePresetSettings = OtherSettings(presetValues, null)
            LogUtil.debug(TAG, "device preset update" + gson.toJson(presetValues))
            val name = productSettings.getName()
            val userID = productSettings.getUserID()
            val deviceID = productSettings.getDeviceID()
            val productID = productSettings.getProductID()!!
            val pushNotificationSettings = productSettings.getPushNotificationSettings()

            val requestBody = ProductSettingsRequestBody(name, userID, deviceID, productID, pushNotificationSettings,
                    devicePresetSettings, productSettingsId)
            mRockNPlayControlFragmentView.showProgressBar(true)
            val callback = object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    mRockNPlayControlFragmentView.showProgressBar(false)
                    if (response.isSuccessful()) {
                        AccountData.setDeviceSettingsPresets(devicePresetSettings, mDeviceSerialID)
                        loadServerPresetValues()
                        LogUtil.debug(TAG, "device preset settings updated successfully")
                    } else {
                        mRockNPlayControlFragmentView.showGenericErrorDialog()
                        LogUtil.debug(TAG, "device preset settings update failed")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    mRockNPlayControlFragmentView.showProgressBar(false)
                    if (t.message?.contentEquals("No connectivity exception") == true) {
                        EventBus.getDefault().post(ServiceNetworkEvent(true))
                    } else {
                        mRockNPlayControlFragmentView.showGenericErrorDialog()
                    }
                }
            }
            val accountManagement = AccountManagement.getInstance(BaseApplication.sAppInstance)
            val accessToken = accountManagement.getUserAccount().getAccessToken()
            EllalinApi.updateProductSettings(requestBody, callback, accessToken)
        }
    }

    /**
     * Rebuilds the stored preset list from the cached product settings. The presets object is
     * written out with Gson and read back as RNPDevicePreset, converting between the two shapes
     * through JSON. Each of presets 1 and 2 is included only when both its music track and rocking
     * mode are set. Example: only preset 2 complete gives a one-item list numbered 2.
     */
    override fun loadServerPresetValues() {
        mRockNPlayControlFragmentView.setPresetBottomView(1)
        mRockNPlayControlFragmentView.setPresetView(0)
        var presetValues: String? = null
        val gson = Gson()
        val productSettings = getCurrentProductSetting()
        if (productSettings != null && productSettings.getOtherSettings() != null) {
            if (productSettings.getOtherSettings()!!.presets != null) {
                presetValues = gson.toJson(productSettings.getOtherSettings()!!.presets)
            }
        }
        LogUtil.info(TAG, "preset values from server device settings$presetValues")

        // When the cache holds no presets, the stored list is left as it was, and only the view
        // reset above and the selection refresh below take effect.
        if (presetValues != null) {
            val presetArray = ArrayList<RNPPreset>()
            val devicePresetValue = gson.fromJson(presetValues, RNPDevicePreset::class.java)
            if (devicePresetValue != null) {
                LogUtil.info(TAG, "preset values from server device settings$devicePresetValue")
                if (devicePresetValue.rnpPreset1MusicTrack != null && devicePresetValue.rnpPreset1RockingMode != null) {
                    LogUtil.info(TAG, "preset values from server device settings 1")
                    val rnpPresetObj = RNPPreset()
                    rnpPresetObj.presetName = 1
                    rnpPresetObj.rNPPresetItem = RNPPreset.loadPresetItemsFromServer(devicePresetValue, 1)
                    presetArray.add(rnpPresetObj)
                }
                if (devicePresetValue.rnpPreset2MusicTrack != null && devicePresetValue.rnpPreset2RockingMode != null) {
                    LogUtil.info(TAG, "preset values from server device settings 2")
                    val rnpPresetObj = RNPPreset()
                    rnpPresetObj.presetName = 2
                    rnpPresetObj.rNPPresetItem = RNPPreset.loadPresetItemsFromServer(devicePresetValue, 2)
                    presetArray.add(rnpPresetObj)
                }

                LogUtil.info(TAG, "preset list from server " + presetArray.size)

                run {
                    var sharedPrefRnpCtrlSetting = getSharedPrefControlSetting()
                    if (sharedPrefRnpCtrlSetting != null) {
                        sharedPrefRnpCtrlSetting.rnpPresetList = presetArray
                    } else {
                        // A new item created here gets only the list; unlike saveControlSetting,
                        // no serial ID is set on it.
                        sharedPrefRnpCtrlSetting = RNPGlobalItem()
                        sharedPrefRnpCtrlSetting.rnpPresetList = presetArray
                    }
                    saveSharedPrefControlSetting(sharedPrefRnpCtrlSetting)
                }
            }
        }
        // Runs even when nothing was cached, so the view's preset state always ends up matching
        // the stored list.
        updatePresetSelectionUI()
    }

    /**
     * Reads the account's cached settings for this serial; null before a serial is set.
     */
    open fun getCurrentProductSetting(): ProductSettings? {
        return if (mDeviceSerialID != null) {
            AccountData.getDeviceSettings(mDeviceSerialID)
        } else null
    }

    private fun getDeviceSerialId(): String? {
        return mDeviceSerialID
    }

    /**
     * Null without a serial. The save helper below likewise writes nothing without one.
     */
    private fun getSharedPrefControlSetting(): RNPGlobalItem? {
        return if (getDeviceSerialId() != null) {
            SharedPrefManager.getRNPControlSetting(BaseApplication.sAppInstance, getDeviceSerialId())
        } else null
    }

    private fun saveSharedPrefControlSetting(rnpGlobalItem: RNPGlobalItem) {
        if (getDeviceSerialId() != null) {
            SharedPrefManager.saveRNPControlSetting(BaseApplication.sAppInstance, getDeviceSerialId(), rnpGlobalItem)
        }
    }

    /**
     * Uploads settings with an empty presets part, using the cached ID. On success it clears the
     * local stored item and updates the account cache. It also reloads presets and sends the
     * motion, vibration and sound off requests when sharedPrefObj equals one of the two companion
     * keys. Any other value skips only the device requests.
     */
    fun resetDevicePreset(sharedPrefObj: String) {
        val productSettings: ProductSettings?
        productSettings = getCurrentProductSetting()

        if (productSettings != null) {
            val devicePresetSettings = OtherSettings(null, null)
            val name = productSettings.getName()
            val userID = productSettings.getUserID()
            val deviceID = productSettings.getDeviceID()
            val productID = productSettings.getProductID()!!
            val pushNotificationSettings = productSettings.getPushNotificationSettings()
            val id = productSettings.getID()

            val requestBody = ProductSettingsRequestBody(name, userID, deviceID, productID, pushNotificationSettings, devicePresetSettings, id)
            mRockNPlayControlFragmentView.showProgressBar(true)
            val callback = object : Callback<ResponseBody> {
                override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                    mRockNPlayControlFragmentView.showProgressBar(false)
                    if (response.isSuccessful()) {
                        // Local state is reset only after the server accepts, so a failed request
                        // leaves the stored item and the device as they were.
                        resetControlSetting()


                        //If sharedPrefObj is rnp_preset
                        if (sharedPrefObj == RNP_PRESET_OBJECT) {
                            getFPModel()?.let {
                                it.sendMotionRequest(SLEEPER_MOTION.SLEEPER_MOTION_OFF)
                                it.sendVibrationFreqRequest(SLEEPER_VIBRATION.SLEEPER_VIBRATION_OFF)
                                it.sendSoundModeRequest(SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF)
                            }
                        }

                        else if (sharedPrefObj == PRNP_PRESET_OBJECT) {
                            (getFPModel() as FPDeluxeSleeperModel?)?.let {
                                it.sendMotionRequest(SLEEPER_MOTION.SLEEPER_MOTION_OFF)
                                it.sendVibrationFreqRequest(SLEEPER_VIBRATION.SLEEPER_VIBRATION_OFF)
                                it.sendSoundModeRequest(SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF)
                            }
                        }
                        AccountData.setDeviceSettingsPresets(devicePresetSettings, mDeviceSerialID)
                        loadServerPresetValues()
                        LogUtil.debug(TAG, "device preset settings updated successfully")
                    } else {
                        mRockNPlayControlFragmentView.showGenericErrorDialog()
                        LogUtil.debug(TAG, "device preset settings update failed")
                    }
                }

                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                    mRockNPlayControlFragmentView.showProgressBar(false)
                    if (t.message?.contentEquals("No connectivity exception") == true) {
                        EventBus.getDefault().post(ServiceNetworkEvent(true))
                    } else {
                        mRockNPlayControlFragmentView.showGenericErrorDialog()
                    }
                }
            }

            val accountManagement = AccountManagement.getInstance(BaseApplication.sAppInstance)
            val accessToken = accountManagement.getUserAccount().getAccessToken()
            EllalinApi.updateProductSettings(requestBody, callback, accessToken)
        }
    }

    /**
     * Sets the preset view from the stored list size: 0 gives setPresetView(0), 1 gives that
     * preset's number, and 2 gives 3. Sizes above two leave it unchanged. It then highlights each
     * preset equal to the live controls, or 0 when none match or nothing is stored.
     */
    private fun updatePresetSelectionUI() {
        val presetCtrlItem = loadSelectedControls()
        val rnpPresetList: List<RNPPreset>?  = if(getSharedPrefControlSetting() != null) {
            rnpGlobalItem = getSharedPrefControlSetting()
            rnpGlobalItem!!.rnpPresetList
        }else{
            null
        }
        var isChecked = false

        rnpPresetList?.let {
            val deliveryListSize = rnpPresetList.size
            if (deliveryListSize == 0)
                mRockNPlayControlFragmentView.setPresetView(0)
            else if (deliveryListSize == 1)
                mRockNPlayControlFragmentView.setPresetView(rnpPresetList[0].presetName)
            else if (deliveryListSize == 2) {
                LogUtil.info(TAG, "load preset values size two")
                mRockNPlayControlFragmentView.setPresetView(3)
            }

            for (i in 0 until deliveryListSize) {
                // If both presets equal the live controls, setSelectedPresetView is called twice,
                // and the second call, for the later list entry, is the last one made.
                if (presetCtrlItem == rnpPresetList[i].rNPPresetItem) {
                    mRockNPlayControlFragmentView.setSelectedPresetView(rnpPresetList[i].presetName)
                    isChecked = true
                }
            }

            if (!isChecked) {
                mRockNPlayControlFragmentView.setSelectedPresetView(0)
            }
        } ?:run {
            mRockNPlayControlFragmentView.setSelectedPresetView(0)
            mRockNPlayControlFragmentView.setPresetView(0)
        }
    }

    /**
     * Calls super first so mDeviceSerialID is already set when it is passed to the new
     * PresetManager.
     */
    override fun setDeviceSerialID(deviceSerialID: String) {
        super.setDeviceSerialID(deviceSerialID)
        mPresetManager = PresetManager(mSavePresetListener, FPConnectPeripheralType.SLEEPER, mDeviceSerialID
        )
    }

    /**
     * The preset list is rebuilt from the cache before updateControlUI runs, so the preset
     * highlight in updateUI compares against the fresh list.
     */
    override fun loadValuesForControls() {
        loadServerPresetValues()
        checkForFirmwareUpdate()
        updateControlUI()
    }

    companion object {

        private val TAG = "RNPFrgPresenter"
        const val PROJECTION_OFF = "off"
        const val PROJECTION_ON = "on"
        /**
         * Returned by getFwVersionList.
         */
        private val FIRMWARE_VERSIONS = ArrayList<String>(Arrays.asList("v07", "v09", "v10"))

        /**
         * Keys compared in resetDevicePreset to decide whether to send the off requests after a
         * reset.
         */
        private val RNP_PRESET_OBJECT = "rnp_preset"
        private val PRNP_PRESET_OBJECT = "premium_rnp_preset"

        private val OFF = 0
        private val PRESET_ZERO = 0
        private val PRESET_MAX = 2
    }

    /**
     * Gives the remembered fields their starting values, low vibration, slow rocking and sound
     * off, so toggles and saveControls work before the first updateUI.
     */
    init {
        mCurrentSelectedVibration = SLEEPER_VIBRATION.SLEEPER_VIBRATION_LOW
        mCurrentSelectedRockingSpeed = SLEEPER_MOTION.SLEEPER_MOTION_SLOW
        mCurrentUserSelectedSleeperSoundMode = SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF
    }

    private val mSavePresetListener: PresetManager.SavePresetListener = object : PresetManager.SavePresetListener {
        override fun setPresetMessageView(presetVal: Int) {
        }

        override fun setPresetOverrideView(presetVal: Int) {
        }

        override fun onUpdateFail() {
        }

        override fun onUpdateFinish(status: Boolean) {
        }

        override fun onUpdateStart() {
        }

        override fun setSelectedPresetDashboardView(selectedPreset: Int) {
        }

        override fun setSelectedPresetView(selectedPreset: Int) {
        }

        override fun setPresetView(presetSize: Int) {
        }

        override fun setPresetBottomView(presetViewSize: Int) {
        }

        override fun showNetworkFailure() {
        }
    }


}
