/*
 * Presenter for a revolve swing control screen: it reads state from the device model returned by
 * getFPModel, when that model is an FPRevolveSwingModel, pushes it into the fragment view, and
 * turns user actions into requests on the model. loadValuesForControls starts a server preset
 * load, checks firmware and refreshes the UI. updateUI first records power and preset state
 * through the PresetManager, then refreshes each control group and finally the preset selection.
 * mCurrentSoundMode holds the last song played so play, resume and next can reuse it.
 * mLoadingPreset stops preset-selection updates while a preset is being sent. Each control change
 * is logged one second later as a JSON snapshot of the device values.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Handler
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPVolume
import com.norbeza.smartconnect.api.models.FPRevolveSwingModel
import com.norbeza.smartconnect.api.models.FPRevolveSwingModel.MOTION_MODE_REVOLVE
import com.norbeza.smartconnect.api.models.FPRevolveSwingModel.SOUND_MODE_REVOLVE
import com.google.gson.GsonBuilder
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.PresetManager
import com.wellevex.selnotra.pojos.revolveSwing.RevolveSwingPreset
import com.wellevex.selnotra.pojos.revolveSwing.RevolveSwingPresetGlobalItem
import com.wellevex.selnotra.pojos.revolveSwing.RevolveSwingPresetItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IRevolveSwingControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IRevolveSwingControlFragmentView
import com.wellevex.selnotra.ui.presenter.BaseControlFrgPresenterImpl
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.pojos.Preset
import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.LogUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class RevolveSwingControlFrgPresenter(val mRevolveSwingControlFragmentView: IRevolveSwingControlFragmentView) : BaseControlFrgPresenterImpl<FPRevolveSwingModel>(
        mRevolveSwingControlFragmentView), IRevolveSwingControlFrgPresenter {

    /**
     * Last song chosen. Every assignment except the initial value and onResetAllSetting writes a
     * non-off mode, so once music has played this keeps a song even while the device reports sound
     * off.
     */
    private var mCurrentSoundMode = SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF
    /**
     * When set, updateSwingMusicStateUI writes the device volume to the view only if it matches
     * mPreviousVolume, and then clears this flag.
     */
    private var mVolumeChanged: Boolean = false
    private var mPreviousVolume: Int = 0

    /**
     * Calls getFPModel on every access and returns null when there is no model or it is of another
     * type. Callers copy it into a local so the null check and later uses refer to the same
     * object.
     */
    private val fpRevolveSwingModel: FPRevolveSwingModel?
        get() {
            val model = getFPModel()
            return if (model is FPRevolveSwingModel) model else null
        }

    private var mResetPresets: Boolean = false
    /**
     * Typed copy of the manager's global item, refreshed in loadDeviceControls, where a null value
     * means a new global item must be created.
     */
    private var mRevolveSwingPresetGlobalItem: RevolveSwingPresetGlobalItem? = null
    /**
     * True only inside loadPresetItem around sendPreset. It is cleared as soon as sendPreset
     * returns, so it only blocks selection updates made during that call.
     */
    private var mLoadingPreset: Boolean = false

    /**
     * Throws if BaseApplication.sAppInstance has not been set.
     */
    override fun getDeviceDefaultName(): String =
            BaseApplication.sAppInstance!!.getString(R.string.revolve_swing)

    /**
     * Returns the companion list itself, so every presenter gets the same instance.
     */
    override fun getFwVersionList(): ArrayList<String> =
            FIRMWARE_VERSIONS

    /**
     * Preset manager save preset listener.
     */
    private val mSavePresetListener = object : PresetManager.SavePresetListener {
        // Each callback only forwards to the fragment view, except onUpdateFinish and
        // onUpdateFail, which also manage the progress bar.
        override fun showNetworkFailure() {
            mRevolveSwingControlFragmentView.setNetworkOfflineMessageView()
        }

        override fun setPresetMessageView(presetVal: Int) {
            mRevolveSwingControlFragmentView.setPresetMessageView(presetVal)
        }

        override fun setPresetOverrideView(presetVal: Int) {
            mRevolveSwingControlFragmentView.setPresetOverrideView(presetVal)
        }

        override fun setPresetView(presetStatus: Int) {
            mRevolveSwingControlFragmentView.setPresetView(presetStatus)
        }

        override fun setSelectedPresetView(selectedPreset: Int) {
            mRevolveSwingControlFragmentView.setSelectedPresetView(selectedPreset)
        }

        override fun setSelectedPresetDashboardView(selectedPreset: Int) {
            mRevolveSwingControlFragmentView.setSelectedPresetDashboardView(selectedPreset)
        }

        override fun setPresetBottomView(presetViewSize: Int) {
            mRevolveSwingControlFragmentView.setPresetBottomView(presetViewSize)
        }

        override fun onUpdateStart() {
            mRevolveSwingControlFragmentView.showProgressBar(true)
        }

        // The status flag is not used; success and failure both hide the progress bar and re-match
        // the current device values against the saved presets.
        override fun onUpdateFinish(status: Boolean) {
            mRevolveSwingControlFragmentView.showProgressBar(false)
            updatePresetSelectionUI()
        }

        // No retry is made; the user only sees the generic error dialog.
        override fun onUpdateFail() {
            mRevolveSwingControlFragmentView.showProgressBar(false)
            mRevolveSwingControlFragmentView.showGenericErrorDialog()
        }
    }

    /**
     * After the base reset, sound is turned off and the remembered song is cleared. The next play
     * therefore starts from song one, and the view shows sound off without waiting for the device
     * to report it.
     */
    override fun onResetAllSetting(status: Boolean) {
        super.onResetAllSetting(status)
        fpRevolveSwingModel?.let {
            it.sendSoundRequest(SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF)
            mCurrentSoundMode = SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF
            mRevolveSwingControlFragmentView.setSoundMode(SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF)
        }
        // Runs even without a model, so the progress bar is always hidden and the preset selection
        // is always recomputed.
        mRevolveSwingControlFragmentView.showProgressBar(false)
        updatePresetSelectionUI()
    }

    override fun setDeviceSerialID(deviceSerialID: String) {
        super.setDeviceSerialID(deviceSerialID)
        // Created after super has stored the serial, because the manager is built from
        // mDeviceSerialID. Each call makes a new manager, so state loaded into an earlier one is
        // not carried over.
        mPresetManager = PresetManager(mSavePresetListener, FPConnectPeripheralType.REVOLVE_SWING,
                mDeviceSerialID)
    }

    override fun loadValuesForControls() {
        // The server preset load is started before the firmware check and before the UI is
        // refreshed from the model.
        loadServerPresetValues()
        checkForFirmwareUpdate()
        updateControlUI()
    }

    override fun updateControlUI() {
        updateUI()
    }

    override fun updateUI() {
        val fpRevolveSwingModel = fpRevolveSwingModel

        if (fpRevolveSwingModel != null) {
            // A model that is not connected still has its values shown, but the controls are
            // disabled and dialogs hidden. With no model at all, the else branch disables
            // everything without touching values.
            mRevolveSwingControlFragmentView.setDisableControls(!fpRevolveSwingModel.isConnected)
            mRevolveSwingControlFragmentView.hideAllDialogs(!fpRevolveSwingModel.isConnected)

            // Runs before the per-control updates, so the power status and the default selected
            // preset are written to the manager before updatePresetSelectionUI reads
            // mPresetGlobalItem.
            saveCurrentControlConfig(fpRevolveSwingModel)
            updatePowerStatusUI(fpRevolveSwingModel)
            updateSwingSpeedStateUI(fpRevolveSwingModel)
            updateSwingLightStateUI(fpRevolveSwingModel)
            updateSwingMusicStateUI(fpRevolveSwingModel)
            updateSwingTimerStateUI(fpRevolveSwingModel)

            // Update Preset Selection UI
            updatePresetSelectionUI()
        } else {
            mRevolveSwingControlFragmentView.hideAllDialogs(true)
            mRevolveSwingControlFragmentView.setDisableControls(true)
        }
    }

    private fun updatePowerStatusUI(fpRevolveSwingModel: FPRevolveSwingModel) {
        // The device counts as on when any of swing, mobile light or music is running. Saving a
        // preset is allowed only in that state.
        val deviceOn = getIsDeviceOn(fpRevolveSwingModel)
        mRevolveSwingControlFragmentView.setDevicePowerStatus(deviceOn)
        LogUtil.debug(TAG, "updatePowerStatusUI: $deviceOn")
        mRevolveSwingControlFragmentView.enableSavePreset(deviceOn)
    }

    private fun updateSwingSpeedStateUI(fpRevolveSwingModel: FPRevolveSwingModel?) {
        if (fpRevolveSwingModel != null) {
            LogUtil.debug(TAG, "updateSwingSpeedStateUI: Speed: {" + fpRevolveSwingModel.motionSpeed + "}")
            // The swing switch is on for every speed other than MOTION_OFF, and the speed slider
            // gets the enum's numeric value.
            mRevolveSwingControlFragmentView.setSwingState(
                    fpRevolveSwingModel.motionSpeed != FPRevolveSwingModel.MOTION_MODE_REVOLVE.MOTION_OFF)
            mRevolveSwingControlFragmentView.setSwingSpeed(fpRevolveSwingModel.motionSpeed.value)
        }
    }

    private fun updateSwingLightStateUI(fpRevolveSwingModel: FPRevolveSwingModel?) {
        if (fpRevolveSwingModel != null) {
            LogUtil.debug(TAG, "updateSwingLightStateUI: Swing light State: {" + fpRevolveSwingModel.mobileMode + "}")
            mRevolveSwingControlFragmentView.setSwingLightState(
                    fpRevolveSwingModel.mobileMode == FPRevolveSwingModel.MOBILE_MODE_REVOLVE.MOBILE_ON)
        }
    }

    private fun updateSwingMusicStateUI(fpRevolveSwingModel: FPRevolveSwingModel?) {
        if (fpRevolveSwingModel != null) {
            LogUtil.debug(TAG, "updateSwingMusicStateUI: Swing Music State: {" + fpRevolveSwingModel.soundMode + "}")
            mRevolveSwingControlFragmentView.setSwingMusicState(
                    fpRevolveSwingModel.soundMode != FPRevolveSwingModel.SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF)
            // When the device reports sound off, mCurrentSoundMode is left as it was, so the song
            // picker keeps showing the last song rather than off.
            if (fpRevolveSwingModel.soundMode != FPRevolveSwingModel.SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF) {
                mCurrentSoundMode = fpRevolveSwingModel.soundMode
            }
            mRevolveSwingControlFragmentView.setSoundMode(mCurrentSoundMode)
            LogUtil.debug(TAG, "updateSwingMusicStateUI: Swing Music Volume: {" + fpRevolveSwingModel.volumeLevel.value + "}")

            // Example with the flag set: previous 3 and device 5 means the view is not updated and
            // previous becomes 5; a later pass reporting 5 again, with the flag set, updates the
            // view. With the flag clear the view always gets the device value.
            if (mVolumeChanged) {
                if (mPreviousVolume == fpRevolveSwingModel.volumeLevel.value) {
                    mRevolveSwingControlFragmentView.setMusicVolume(fpRevolveSwingModel.volumeLevel.value)
                }
                mPreviousVolume = fpRevolveSwingModel.volumeLevel.value
                mVolumeChanged = false
            } else {
                mRevolveSwingControlFragmentView.setMusicVolume(fpRevolveSwingModel.volumeLevel.value)
            }
        }
    }

    private fun updateSwingTimerStateUI(fpRevolveSwingModel: FPRevolveSwingModel?) {
        if (fpRevolveSwingModel != null) {
            LogUtil.debug(TAG, "updateSwingTimerStateUI: Swing Timer State: {" + fpRevolveSwingModel.motionTimer + "}")
            LogUtil.debug(TAG, "updateSwingTimerStateUI: Music Timer State: {" + fpRevolveSwingModel.soundTimer + "}")
            // Each timer (music, swing, mobile light) follows the same rule: when its feature is
            // off, the timer is shown off and disabled; otherwise it is enabled and shows the
            // model's timer converted by Utils.getTimerDisplayValueForRevolveSwing.
            if (fpRevolveSwingModel.soundMode == FPRevolveSwingModel.SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF) {
                mRevolveSwingControlFragmentView.setMusicTimerOff()
                mRevolveSwingControlFragmentView.setMusicTimerEnable(false)
            } else {
                mRevolveSwingControlFragmentView.setMusicTimerEnable(true)
                val displayTimerValue = Utils.getTimerDisplayValueForRevolveSwing(
                        fpRevolveSwingModel.soundTimer)
                mRevolveSwingControlFragmentView.setMusicTimerValues(displayTimerValue)
            }
            if (fpRevolveSwingModel.motionSpeed == FPRevolveSwingModel.MOTION_MODE_REVOLVE.MOTION_OFF) {
                mRevolveSwingControlFragmentView.setSwingTimerOff()
                mRevolveSwingControlFragmentView.setSwingTimerEnable(false)
            } else {
                mRevolveSwingControlFragmentView.setSwingTimerEnable(true)
                val displayTimerValue = Utils.getTimerDisplayValueForRevolveSwing(
                        fpRevolveSwingModel.motionTimer)
                mRevolveSwingControlFragmentView.setSwingTimerValues(displayTimerValue)
            }
            if (fpRevolveSwingModel.mobileMode == FPRevolveSwingModel.MOBILE_MODE_REVOLVE.MOBILE_OFF) {
                mRevolveSwingControlFragmentView.setMobileLightTimerOff()
                mRevolveSwingControlFragmentView.setMobileLightTimerEnable(false)
            } else {
                mRevolveSwingControlFragmentView.setMobileLightTimerEnable(true)
                val displayTimerValue = Utils.getTimerDisplayValueForRevolveSwing(
                        fpRevolveSwingModel.mobileTimer)
                mRevolveSwingControlFragmentView.setMobileLightTimerValues(displayTimerValue)
            }
        }
    }

    private fun updatePresetSelectionUI() {
        // Skipped while a preset is being sent. A missing or differently typed global item passes
        // a null list to the manager, which gets the current device values to compare against.
        if (!mLoadingPreset) {
            val presetItem = getPresetItem()
            mPresetManager.processPresetsAndUpdateSelection(
                    (mPresetManager.mPresetGlobalItem as? RevolveSwingPresetGlobalItem)?.mPresetList, presetItem)
        }
    }

    override fun handleSwingSpeedChange(swingSpeed: Int) {
        val fpRevolveSwingModel = fpRevolveSwingModel

        if (fpRevolveSwingModel != null) {
            // Slider values 1 to 6 map to MOTION_ONE to MOTION_SIX; any other value, including 0,
            // maps to MOTION_OFF.
            val motionSpeedEnumValue = getSwingMotionMode(swingSpeed)
            // A request and a log entry are made only when the speed changes, so repeated slider
            // events with the same value send nothing.
            if (motionSpeedEnumValue != fpRevolveSwingModel.motionSpeed) {
                fpRevolveSwingModel.sendMotionSpeedRequest(motionSpeedEnumValue)
                logDeviceControl("swingspeed")
            }
        }
    }

    override fun handleSwingToggle(swingToggleOn: Boolean) {
        val fpRevolveSwingModel = fpRevolveSwingModel

        if (fpRevolveSwingModel != null) {
            // Enum constants are singletons, so the identity comparison acts as equality.
            val swingCurrentStatus = fpRevolveSwingModel.motionSpeed !== FPRevolveSwingModel.MOTION_MODE_REVOLVE.MOTION_OFF
            if (swingCurrentStatus != swingToggleOn) {
                // Turning the swing on always starts at MOTION_ONE, whatever speed was used
                // before.
                fpRevolveSwingModel
                        .sendMotionSpeedRequest(if (swingCurrentStatus) FPRevolveSwingModel.MOTION_MODE_REVOLVE.MOTION_OFF else FPRevolveSwingModel.MOTION_MODE_REVOLVE.MOTION_ONE)
            }
            // Logged even when no request was sent, unlike the speed handler.
            logDeviceControl("swingtoggle")
        }
    }

    override fun handleSwingLightStateChange(turnOn: Boolean) {
        val fpRevolveSwingModel = fpRevolveSwingModel

        if (fpRevolveSwingModel != null) {
            // Same toggle pattern as the swing: a request is sent only when the light state
            // differs from turnOn.
            val swingLightCurrentStatus = fpRevolveSwingModel.mobileMode === FPRevolveSwingModel.MOBILE_MODE_REVOLVE.MOBILE_ON
            if (swingLightCurrentStatus != turnOn) {
                fpRevolveSwingModel
                        .sendMobileRequest(if (swingLightCurrentStatus) FPRevolveSwingModel.MOBILE_MODE_REVOLVE.MOBILE_OFF else FPRevolveSwingModel.MOBILE_MODE_REVOLVE.MOBILE_ON)
            }
            logDeviceControl("swinglighttoggle")
        }
    }

    override fun handleMusicPlayStateChange(play: Boolean) {
        val fpRevolveSwingModel = fpRevolveSwingModel

        // Nothing happens while the model is missing or not connected.
        if (fpRevolveSwingModel != null && fpRevolveSwingModel.isConnected) {
            val musicCurrentStatus = fpRevolveSwingModel.soundMode !== SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF
            if (musicCurrentStatus != play) {
                // With no remembered song, song one is chosen and sent through playSelectedSong,
                // which also logs. Otherwise the device state decides: playing sends off; stopped
                // resumes the remembered song. Example: play true, device off, remembered TWO
                // sends TWO.
                if (mCurrentSoundMode === SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF) {
                    mCurrentSoundMode = SOUND_MODE_REVOLVE.REVOLVE_SOUND_ONE
                    this.playSelectedSong(mCurrentSoundMode)
                } else {
                    if (fpRevolveSwingModel.soundMode !== SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF) {
                        fpRevolveSwingModel.sendSoundRequest(SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF)
                    } else {
                        fpRevolveSwingModel.sendSoundRequest(mCurrentSoundMode)
                    }
                }
            }
        }
    }

    override fun handleNextClick() {
        val fpRevolveSwingModel = fpRevolveSwingModel

        // Only works once a song has been remembered. The cycle is ONE, TWO, THREE, FOUR and back
        // to ONE, and the connection check is left to playSelectedSong.
        if (fpRevolveSwingModel != null && mCurrentSoundMode !== SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF) {
            playSelectedSong(getNextSong(mCurrentSoundMode))
        }
    }

    override fun handlePlaylistChange(selectedPlaylist: String) {
        // An unknown playlist name maps to off; playSelectedSong then keeps the remembered song
        // and sends it again.
        this.playSelectedSong(getSoundMode(selectedPlaylist))
    }

    private fun playSelectedSong(soundMode: SOUND_MODE_REVOLVE) {
        val fpRevolveSwingModel = fpRevolveSwingModel
        if (fpRevolveSwingModel != null && fpRevolveSwingModel.isConnected) {
            // Off is never stored, so passing off re-sends the remembered song, or off if none has
            // been chosen yet.
            if (soundMode !== SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF) {
                mCurrentSoundMode = soundMode
            }
            fpRevolveSwingModel.sendSoundRequest(mCurrentSoundMode)
            logDeviceControl("soundmode")
        }
    }

    private fun getSoundMode(playlist: String): SOUND_MODE_REVOLVE {
        // Names are compared with localized resource strings, so the view must pass the same
        // strings from the same resources.
        return if (playlist == com.ellalin.common.utils.Utils.getString(R.string.revolve_swing_lullabies_playlist)) {
            SOUND_MODE_REVOLVE.REVOLVE_SOUND_ONE
        } else if (playlist == com.ellalin.common.utils.Utils.getString(R.string.revolve_swing_brook)) {
            SOUND_MODE_REVOLVE.REVOLVE_SOUND_TWO
        } else if (playlist == com.ellalin.common.utils.Utils.getString(R.string.revolve_swing_windchimes)) {
            SOUND_MODE_REVOLVE.REVOLVE_SOUND_THREE
        } else if (playlist == com.ellalin.common.utils.Utils.getString(R.string.revolve_swing_white_noise)) {
            SOUND_MODE_REVOLVE.REVOLVE_SOUND_FOUR
        } else SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF
    }

    override fun handleMusicVolumeChange(volumeLevel: Int) {
        // The volume request is sent and logged before any change to the play state.
        sendMusicVolumeChangeRequest(FPVolume.get(volumeLevel))
        logDeviceControl("volumelevel")

        val fpRevolveSwingModel = fpRevolveSwingModel
        // Volume 0 stops the music. A volume above 0 while the device reports sound off starts it,
        // for example volume 4 with music off plays the remembered song, or song one if none is
        // remembered.
        if (volumeLevel == 0 && fpRevolveSwingModel != null) {
            handleMusicPlayStateChange(false)
        }

        if (fpRevolveSwingModel!!.soundMode === SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF && volumeLevel > 0) {
            handleMusicPlayStateChange(true)
        }
    }

    override fun handleSwingTimerChange(swingTimer: Int) {
        // Timer slider positions are converted by Utils.getRevolveSwingTimerEnumValue; the reset
        // handlers below send CONTINUOUS instead.
        sendSwingTimerRequest(Utils.getRevolveSwingTimerEnumValue(swingTimer))
    }

    override fun handleMusicTimerChange(musicTimer: Int) {
        sendSoundTimerRequest(Utils.getRevolveSwingTimerEnumValue(musicTimer))
    }

    override fun handleMobileLightTimerChange(lightTimer: Int) {
        sendMobileLighttimerRequest(Utils.getRevolveSwingTimerEnumValue(lightTimer))
    }

    override fun handleSwingTimerReset() {
        sendSwingTimerRequest(FPRevolveSwingModel.TIMER_REVOLVE.CONTINUOUS)
    }

    override fun handleMusicTimerReset() {
        sendSoundTimerRequest(FPRevolveSwingModel.TIMER_REVOLVE.CONTINUOUS)
    }

    override fun handleMobileLightTimerReset() {
        sendMobileLighttimerRequest(FPRevolveSwingModel.TIMER_REVOLVE.CONTINUOUS)
    }

    /**
     * Protocol commands below
     */

    private fun sendSoundTimerRequest(timer: FPRevolveSwingModel.TIMER_REVOLVE) {
        // Each of the three timer senders sends a request and a log entry only when the requested
        // timer differs from the one the model reports.
        val fpRevolveSwingModel = fpRevolveSwingModel

        if (fpRevolveSwingModel != null) {
            val soundTimerCurrent = fpRevolveSwingModel.soundTimer
            if (timer !== soundTimerCurrent) {
                fpRevolveSwingModel.sendSoundTimerRequest(timer)
                logDeviceControl("setmusictimer")
            }
        }
    }

    private fun sendSwingTimerRequest(timer: FPRevolveSwingModel.TIMER_REVOLVE) {
        val fpRevolveSwingModel = fpRevolveSwingModel
        if (fpRevolveSwingModel != null) {
            val swingTimerCurrent = fpRevolveSwingModel.motionTimer
            if (timer !== swingTimerCurrent) {
                fpRevolveSwingModel.sendMotionTimerRequest(timer)
                logDeviceControl("setswingtimer")
            }
        }
    }

    private fun sendMobileLighttimerRequest(timer: FPRevolveSwingModel.TIMER_REVOLVE) {
        val fpRevolveSwingModel = fpRevolveSwingModel
        if (fpRevolveSwingModel != null) {
            val mobileLightTimerCurrent = fpRevolveSwingModel.mobileTimer
            if (timer !== mobileLightTimerCurrent) {
                fpRevolveSwingModel.sendMobileTimerRequest(timer)
                logDeviceControl("setmobilelighttimer")
            }
        }
    }

    /**
     * Preset Functionalities
     */
    private fun getPresetItem(): PresetItem? {
        // Builds a new snapshot on each call by serializing the model's current-values holder to
        // JSON and parsing it into a RevolveSwingPresetItem. Returns null without a model.
        val fpRevolveSwingModel = fpRevolveSwingModel
        return if (fpRevolveSwingModel != null) {
            val currentValuesPresetAttributeHolder = fpRevolveSwingModel.createCurrentValuesPresetAttributeHolder()
            RevolveSwingPresetItem.fromJson(currentValuesPresetAttributeHolder.toJson())
        } else {
            null
        }
    }

    override fun handlePresetSelect(presetVal: Int) {
        // The view is highlighted before the lookup. The list is scanned for the first preset with
        // a matching number, and if none matches nothing is sent to the device.
        mRevolveSwingControlFragmentView.setSelectedPresetView(presetVal)
        val presetList: ArrayList<RevolveSwingPreset>? = (mPresetManager.mPresetGlobalItem as RevolveSwingPresetGlobalItem).mPresetList
        if (presetList != null) {
            for (i in presetList.indices) {
                if (presetList[i].presetNo == presetVal) {
                    logPreset(presetVal, presetList[i].presetItem, "restore")
                    loadPresetItem(presetList[i].presetItem)
                    return
                }
            }
        }
    }

    override fun handlePresetOverride(presetNumberVal: Int) {
        // The current device values are stored under presetNumberVal, and the manager receives the
        // whole preset list to replace that entry.
        val presetList = (mPresetManager.mPresetGlobalItem as RevolveSwingPresetGlobalItem).mPresetList

        val presetItem = getPresetItem() as RevolveSwingPresetItem?
        logPreset(presetNumberVal, presetItem!!, "saved")
        val preset = RevolveSwingPreset(presetNumberVal,
                presetItem)
        mPresetManager.overridePresetAndSave(preset, presetList as ArrayList<Preset<*>>, presetNumberVal)
    }

    override fun handleSavePreset(presetNumberVal: Int) {
        // The bottom view is updated even when no snapshot can be made; without a model nothing is
        // saved or logged.
        mRevolveSwingControlFragmentView.setPresetBottomView(presetNumberVal)
        val currentPresetItem = getPresetItem()
        if (currentPresetItem != null) {
            logPreset(presetNumberVal, currentPresetItem, "saved")
            mPresetManager.savePreset(currentPresetItem, presetNumberVal)
        }
    }

    override fun loadServerPresetValues() {
        mPresetManager.loadServerPresetValues()
    }

    /**
     * Preset section ends.
     */

    private fun loadPresetItem(presetItem: RevolveSwingPresetItem?) {
        // A null preset is ignored silently; only a missing model is logged as an error.
        if (presetItem != null) {
            val fpRevolveSwingModel = fpRevolveSwingModel
            if (fpRevolveSwingModel != null) {
                mLoadingPreset = true
                // The holder starts from the current device values, and the preset's JSON is then
                // applied onto it before the whole holder is sent.
                val presetAttributeHolder = fpRevolveSwingModel.createCurrentValuesPresetAttributeHolder()
                presetAttributeHolder.fromJson(presetItem.toJson())
                fpRevolveSwingModel.sendPreset(presetAttributeHolder)
                mLoadingPreset = false
            } else {
                LogUtil.error(TAG, "Revolve swing model is not available")
            }
        }
    }

    override fun handleGlobalPowerChange(status: Boolean) {
        // Whether power is switched on or off comes from the device's current state, not from
        // status. The status value only decides whether the ratings event is posted, for example
        // status true with the device already on turns it off and still posts GlobalOn.
        LogUtil.info(TAG, "handleGlobalPowerChange : $status")
        val fpRevolveSwingModel = fpRevolveSwingModel
        if (fpRevolveSwingModel != null) {
            if (!getIsDeviceOn(fpRevolveSwingModel)) {
                // The feedback banner event is sent only on the path that switches the device on.
                sendFeedbackBannerEvent()
                setDeviceControlOn()
            } else {
                setDeviceControlOff()
            }
            logDeviceControl("globalpower")
        }
        //For AppReviews stuff, posting this event.
        if (status) {
            EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.GlobalOn))
        }
    }

    override fun closeLowBatteryWarning() {
    }

    private fun saveCurrentControlConfig(fpRevolveSwingModel: FPRevolveSwingModel) {
        // Called on every UI refresh to keep the stored power status and selected preset in step
        // with the device.
        val isDeviceOff = !getIsDeviceOn(fpRevolveSwingModel)

        if (isDeviceOff) {
            // Clearing the flag here ends a global turn-off once the device reports everything
            // off. Until then the on branch below does not store power true. This keeps a refresh
            // that arrives between the tap and the device update from flipping the stored status
            // back.
            mGlobalTurnOffClicked = false
            val currentPresetItem = getPresetItem()
            if (currentPresetItem != null) {
                if (mPresetManager.mPresetGlobalItem == null) {
                    // !isDeviceOff is false on this branch, so the new global item is created with
                    // power off and an empty preset list, then the current values are saved.
                    mPresetManager.mPresetGlobalItem = RevolveSwingPresetGlobalItem(mDeviceSerialID, !isDeviceOff, ArrayList())
                    mPresetManager.saveCurrentDeviceControlSetting(currentPresetItem, true)
                } else {
                    val presetGlobalItem = mPresetManager.mPresetGlobalItem as RevolveSwingPresetGlobalItem
                    if (presetGlobalItem.mPowerStatus) {
                        mPresetManager.savePowerStatus(false)
                        mPresetManager.saveCurrentDeviceControlSetting(currentPresetItem, true)
                    }
                    // Preset 1 is the default selection when none has been stored.
                    if (presetGlobalItem.mLastSelectedPreset == null) {
                        mPresetManager.saveSelectedPreset(1)
                        mPresetManager.saveCurrentDeviceControlSetting(currentPresetItem, true)
                    }
                }
            }
        } else {
            if (!mGlobalTurnOffClicked) {
                mPresetManager.savePowerStatus(true)
            }
            if (mPresetManager?.mPresetGlobalItem?.mLastSelectedPreset == null) {
                mPresetManager.saveSelectedPreset(1)
            }
        }
    }

    /**
     * Called to set up the global item. If the manager has none of the swing type, one is created
     * with the current power state (false without a model) and an empty list, and the current
     * values are stored when available.
     */
    override fun loadDeviceControls() {
        val fpRevolveSwingModel = fpRevolveSwingModel
        val isDeviceOn = if (fpRevolveSwingModel != null) getIsDeviceOn(fpRevolveSwingModel) else null

        mRevolveSwingPresetGlobalItem = if (mPresetManager.mPresetGlobalItem is RevolveSwingPresetGlobalItem)
            mPresetManager.mPresetGlobalItem as RevolveSwingPresetGlobalItem
        else
            null

        if (mRevolveSwingPresetGlobalItem == null) {
            val currentPresetItem = getPresetItem()
            mPresetManager.mPresetGlobalItem = RevolveSwingPresetGlobalItem(mDeviceSerialID, isDeviceOn ?: false, ArrayList())
            if (currentPresetItem != null) {
                mPresetManager.saveCurrentDeviceControlSetting(currentPresetItem, true)
            }
        }
        mPresetManager.mPresetGlobalItem?.let { handleShowEOLDialog(it) }
    }

    /**
     * The device counts as on while the swing, the mobile light or the music is running.
     */
    private fun getIsDeviceOn(fpRevolveSwingModel: FPRevolveSwingModel?): Boolean {
        var deviceStatus = false
        if (fpRevolveSwingModel != null) {
            val swingCurrentStatus = fpRevolveSwingModel.motionSpeed !== FPRevolveSwingModel.MOTION_MODE_REVOLVE.MOTION_OFF
            val swingLightCurrentStatus = fpRevolveSwingModel.mobileMode === FPRevolveSwingModel.MOBILE_MODE_REVOLVE.MOBILE_ON
            val musicCurrentStatus = fpRevolveSwingModel.soundMode !== SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF
            LogUtil.debug(TAG, "getIsDeviceOn:Revolve Swing :  isSwingOn: $swingCurrentStatus|| isLightOn: $swingLightCurrentStatus || isMusicOn: $musicCurrentStatus")
            // Example: swing MOTION_OFF, light MOBILE_ON, music off gives true; all three off
            // gives false.
            deviceStatus = swingCurrentStatus || swingLightCurrentStatus || musicCurrentStatus
        }
        return deviceStatus
    }

    private fun setDeviceControlOn() {
        // Power is stored before restoring. A last known item whose motionSpeed, soundMode and
        // mobileMode are all 0 would restore nothing running, so the default settings are used
        // instead, as they are when no item is known.
        mPresetManager.savePowerStatus(true)
        if (mPresetManager.lastKnownDevicePresetItem != null) {
            val presetItem = mPresetManager.lastKnownDevicePresetItem as RevolveSwingPresetItem?
            if (presetItem!!.motionSpeed == 0 && presetItem.soundMode == 0 && presetItem.mobileMode == 0) {
                loadDefaultSettings()
            } else {
                loadPresetItem(presetItem)
            }
        } else {
            loadDefaultSettings()
        }
    }

    private fun setDeviceControlOff() {
        // The flag tells saveCurrentControlConfig not to store power true while the device still
        // reports something running.
        mGlobalTurnOffClicked = true
        mPresetManager.savePowerStatus(false)
        // The snapshot is taken before the off requests, so the next setDeviceControlOn can
        // restore the settings that were running.
        mPresetManager.saveCurrentDeviceControlSetting(getPresetItem()!!, true)
        handleSwingToggle(false)
        handleMusicPlayStateChange(false)
        handleSwingLightStateChange(false)
    }

    private fun loadDefaultSettings() {
        // The default start is the swing at the first speed only; light and music stay as they
        // are.
        handleSwingToggle(true)
    }

    override fun saveControls() {
        val presetGlobalItem = mPresetManager.mPresetGlobalItem as? RevolveSwingPresetGlobalItem
        // Control values are saved only while the stored power status is on.
        if (presetGlobalItem != null && presetGlobalItem.mPowerStatus) {
            mPresetManager.saveCurrentDeviceControlSetting(getPresetItem()!!, true)
        }
    }

    /**
     * Convert Number to song as per swing music.
     *
     * @param music value/
     */
    private fun getSoundMode(music: Int): SOUND_MODE_REVOLVE {
        // Values 1 to 4 map to the four songs; anything else maps to off.
        return when (music) {
            1 -> SOUND_MODE_REVOLVE.REVOLVE_SOUND_ONE
            2 -> SOUND_MODE_REVOLVE.REVOLVE_SOUND_TWO
            3 -> SOUND_MODE_REVOLVE.REVOLVE_SOUND_THREE
            4 -> SOUND_MODE_REVOLVE.REVOLVE_SOUND_FOUR
            else -> SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF
        }
    }

    private fun getNextSong(soundMode: SOUND_MODE_REVOLVE): SOUND_MODE_REVOLVE {
        // Off, and any other value, leads to song one.
        return when (soundMode) {
            SOUND_MODE_REVOLVE.REVOLVE_SOUND_ONE -> SOUND_MODE_REVOLVE.REVOLVE_SOUND_TWO
            SOUND_MODE_REVOLVE.REVOLVE_SOUND_TWO -> SOUND_MODE_REVOLVE.REVOLVE_SOUND_THREE
            SOUND_MODE_REVOLVE.REVOLVE_SOUND_THREE -> SOUND_MODE_REVOLVE.REVOLVE_SOUND_FOUR
            SOUND_MODE_REVOLVE.REVOLVE_SOUND_FOUR -> SOUND_MODE_REVOLVE.REVOLVE_SOUND_ONE
            else -> SOUND_MODE_REVOLVE.REVOLVE_SOUND_ONE
        }
    }

    private fun sendMusicVolumeChangeRequest(volume: FPVolume) {
        val fpRevolveSwingModel = fpRevolveSwingModel
        if (fpRevolveSwingModel != null) {
            val volumeCurrentLevel = fpRevolveSwingModel.volumeLevel
            // The volume request is sent only when the requested level differs from the one the
            // model reports.
            if (volume !== volumeCurrentLevel) {
                fpRevolveSwingModel.sendVolumeLevel(volume)
            }
        }
    }

    /**
     * Convert Number to speed as per swing motion mode.
     *
     * @param speed value.
     */
    private fun getSwingMotionMode(speed: Int): MOTION_MODE_REVOLVE {
        // Values 1 to 6 map to the six motion speeds; any other value maps to MOTION_OFF.
        return when (speed) {
            1 -> MOTION_MODE_REVOLVE.MOTION_ONE
            2 -> MOTION_MODE_REVOLVE.MOTION_TWO
            3 -> MOTION_MODE_REVOLVE.MOTION_THREE
            4 -> MOTION_MODE_REVOLVE.MOTION_FOUR
            5 -> MOTION_MODE_REVOLVE.MOTION_FIVE
            6 -> MOTION_MODE_REVOLVE.MOTION_SIX
            else -> MOTION_MODE_REVOLVE.MOTION_OFF
        }
    }

    private fun logDeviceControl(event: String) {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The snapshot is taken one second after the call, so it reflects whatever
        // the model holds then, and nothing is logged if the model is gone by that time.
        Handler().postDelayed(Runnable {
            getPresetItem()?.let {
                val gson = GsonBuilder().create()
                // Gson turns the item into a JSON string, which is parsed again into a JSONObject
                // for handleDeviceStatusChange.
                val gsonJsonContent = gson.toJson(it as RevolveSwingPresetItem)
                val jSONObject = JSONObject(gsonJsonContent.toString())
                handleDeviceStatusChange(event, jSONObject)
            }
        }, 1000L)
    }

    companion object {

        const val TAG = "RevolveSwingControlFrgPresenter"

        /**
         * Firmware version strings supplied to the base presenter through getFwVersionList.
         */
        private val FIRMWARE_VERSIONS = arrayListOf("v02", "v03")
    }
}
