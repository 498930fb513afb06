/*
 * Shows a connected mobile device's live state on a control screen and turns the user's control
 * actions into device requests. BLE broadcasts and control loads call updateUI, which reads the
 * model from getFPModel, saves the current settings through a PresetManager, and pushes power,
 * battery, motor and projector, night light, sound, microphone and timer state to the view. User
 * handlers read the model stored by setMobileModel, send requests to it, and then post a delayed
 * log of the resulting values. setDeviceSerialID must run before setMobileModel for the
 * PresetManager to receive the shared preference manager. Flags such as mGlobalTurnOffClicked,
 * mVolumeChanged, mLoadingPreset and mCurrentPlaylist carry state between handlers and the next UI
 * refresh.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler
import com.selnotra.widgetlib.widgets.controls.BaseControlSoundSensor
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPVolume
import com.norbeza.smartconnect.api.models.FPConnectBaseModel
import com.norbeza.smartconnect.api.models.FPMobileModel
import com.norbeza.smartconnect.api.models.FPMobileModel.MICROPHONE_SENSITIVITY
import com.norbeza.smartconnect.api.models.FPMobileModel.SOUND_MODE_MOBILE
import com.norbeza.smartconnect.api.models.FPSwingModel
import com.google.gson.GsonBuilder
import com.wellevex.selnotra.R
import com.wellevex.selnotra.managers.PresetManager
import com.wellevex.selnotra.pojos.mobile.MobilePreset
import com.wellevex.selnotra.pojos.mobile.MobilePresetGlobalItem
import com.wellevex.selnotra.pojos.mobile.MobilePresetItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IMobileControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IMobileControlFragmentView
import com.wellevex.selnotra.ui.presenter.BaseControlFrgPresenterImpl
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ble.Constants
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.Preset
import com.ellalin.common.pojos.PresetGlobalItem
import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Drives the given view and reads shared preferences from the repository. The base class is typed
 * with FPSwingModel, while this class works with FPMobileModel through its own field and casts.
 */
class MobileControlFrgPresenterImpl(private val mMobileControlFragmentView: IMobileControlFragmentView,
                                    private val mIWellevexRepository: IWellevexRepository) : BaseControlFrgPresenterImpl<FPSwingModel>(mMobileControlFragmentView), IMobileControlFrgPresenter {

    companion object {

        const val TAG = "MobileControlFrgPresenter"

        const val LIGHTS_ON_MOTOR_ON = 3
        const val LIGHTS_ON = 1
        const val SOUND_MODE_INVALID = 0
        const val MOBILE_CHANNEL_NAME = "MOBILE"
        const val MOBILE_CHANNEL_DESC = "Smart connect mobile"

        /**
         * getFwVersionList picks one of these three lists by peripheral type. It returns the
         * companion instance itself, so any caller that changes the returned list changes what
         * later calls return.
         */
        private val FIRMWARE_VERSIONS = arrayListOf("v15", "v17", "v18", "v19")
        private val FIRMWARE_VERSIONS_MOBILE_BABY_2 = arrayListOf("v02", "v04", "v05")
        private val FIRMWARE_VERSIONS_MOBILE = arrayListOf("v08", "v10", "v11", "v12")


        /**
         * This is a helper method which is used to convert SDK sound Sensor Enum value into Integer Value
         *
         * @param soundSensorEnum Enum Value
         * @return Integer Value
         */
        fun getSoundSensorIntValue(soundSensorEnum: MICROPHONE_SENSITIVITY?): Int {
            // Starting at zero means a null enum yields SOUND_SENSOR_ZERO without entering the
            // when.
            var soundSensorValue = BaseControlSoundSensor.SOUND_SENSOR_ZERO
            LogUtil.debug(TAG, "getSoundSensorIntValue : soundSensorEnum is null -> ${soundSensorEnum == null}")
            if (soundSensorEnum != null) {
                // Maps level by level, for example LEVEL_3 to SOUND_SENSOR_THREE. The else branch
                // covers any enum constant beyond the eight listed.
                when (soundSensorEnum) {
                    MICROPHONE_SENSITIVITY.LEVEL_0 -> soundSensorValue = BaseControlSoundSensor.SOUND_SENSOR_ZERO
                    MICROPHONE_SENSITIVITY.LEVEL_1 -> soundSensorValue = BaseControlSoundSensor.SOUND_SENSOR_ONE
                    MICROPHONE_SENSITIVITY.LEVEL_2 -> soundSensorValue = BaseControlSoundSensor.SOUND_SENSOR_TWO
                    MICROPHONE_SENSITIVITY.LEVEL_3 -> soundSensorValue = BaseControlSoundSensor.SOUND_SENSOR_THREE
                    MICROPHONE_SENSITIVITY.LEVEL_4 -> soundSensorValue = BaseControlSoundSensor.SOUND_SENSOR_FOUR
                    MICROPHONE_SENSITIVITY.LEVEL_5 -> soundSensorValue = BaseControlSoundSensor.SOUND_SENSOR_FIVE
                    MICROPHONE_SENSITIVITY.LEVEL_6 -> soundSensorValue = BaseControlSoundSensor.SOUND_SENSOR_SIX
                    MICROPHONE_SENSITIVITY.LEVEL_7 -> soundSensorValue = BaseControlSoundSensor.SOUND_SENSOR_SEVEN
                    else -> soundSensorValue = BaseControlSoundSensor.SOUND_SENSOR_ZERO
                }
            }
            return soundSensorValue
        }

        /**
         * This is a helper method which is used to convert Slider value into SDK sound Sensor Enum value
         * @param mSensorLevel Integer Value
         * @return Enum Value
         */
        private fun getSoundSensorEnumValue(mSensorLevel: Int): MICROPHONE_SENSITIVITY {
            // The default covers any slider value that matches none of the eight SOUND_SENSOR
            // constants, so an out-of-range value such as 99 becomes LEVEL_0. For the eight listed
            // values this is the inverse of getSoundSensorIntValue.
            var microphoneSensitivity = MICROPHONE_SENSITIVITY.LEVEL_0
            when (mSensorLevel) {
                BaseControlSoundSensor.SOUND_SENSOR_ZERO -> microphoneSensitivity = MICROPHONE_SENSITIVITY.LEVEL_0
                BaseControlSoundSensor.SOUND_SENSOR_ONE -> microphoneSensitivity = MICROPHONE_SENSITIVITY.LEVEL_1
                BaseControlSoundSensor.SOUND_SENSOR_TWO -> microphoneSensitivity = MICROPHONE_SENSITIVITY.LEVEL_2
                BaseControlSoundSensor.SOUND_SENSOR_THREE -> microphoneSensitivity = MICROPHONE_SENSITIVITY.LEVEL_3
                BaseControlSoundSensor.SOUND_SENSOR_FOUR -> microphoneSensitivity = MICROPHONE_SENSITIVITY.LEVEL_4
                BaseControlSoundSensor.SOUND_SENSOR_FIVE -> microphoneSensitivity = MICROPHONE_SENSITIVITY.LEVEL_5
                BaseControlSoundSensor.SOUND_SENSOR_SIX -> microphoneSensitivity = MICROPHONE_SENSITIVITY.LEVEL_6
                BaseControlSoundSensor.SOUND_SENSOR_SEVEN -> microphoneSensitivity = MICROPHONE_SENSITIVITY.LEVEL_7
            }
            return microphoneSensitivity
        }
    }

    /**
     * The last nonzero volume sent by handleMusicVolumeChange. updateMobileMusicStateUI compares
     * it with the volume the device reports.
     */
    private var mPreviousVolume: Int = 0
    /**
     * Set by a user volume change and cleared by the next music refresh while sound plays. While
     * it is set, the slider moves only when the device reports mPreviousVolume, and the delayed
     * default volume in handleMusicPlayStateChange is skipped.
     */
    private var mVolumeChanged: Boolean = false
    /**
     * True only while loadPresetItem is inside sendPreset. While it is set,
     * handleMusicPlayStateChange does nothing.
     */
    private var mLoadingPreset: Boolean = false
    /**
     * Set by setMobileModel. While it is null, every user handler returns without sending a
     * request.
     */
    private var mMobileModel: FPMobileModel? = null

    /**
     * The sound mode to request when sound starts or Next is pressed. INVALID means no mode has
     * been chosen yet, and handleMusicPlayStateChange then restores one from preferences or falls
     * back to MUSIC.
     */
    private var mCurrentPlaylist = FPMobileModel.SOUND_MODE_MOBILE.INVALID

    private var mResetPresets: Boolean = false
    /**
     * Assigned only in setDeviceSerialID. It is read for the saved mobile mode and song mode, and
     * it is handed to the PresetManager.
     */
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager? = null
    private var mMobileDeviceParent: DeviceParent? = null
    /**
     * Once closeLowBatteryWarning sets this, updateBatteryStatusUI keeps the warning hidden.
     * Nothing in this class sets it back to false.
     */
    private var isLowBatteryBannerClosed = false
    /**
     * Caches the global preset item that loadDeviceControls finds in the PresetManager.
     */
    private var mMobilePresetGlobalItem: MobilePresetGlobalItem? = null

    /**
     * Forwards PresetManager callbacks to the view. A finished update also re-runs preset
     * selection against the device's current values, so the highlighted preset matches the device.
     */
    private val mSavePresetListener: PresetManager.SavePresetListener = object : PresetManager.SavePresetListener {
        override fun showNetworkFailure() {
            mMobileControlFragmentView.setNetworkOfflineMessageView()
        }

        override fun setPresetMessageView(presetVal: Int) {
            mMobileControlFragmentView.setPresetMessageView(presetVal)
        }

        override fun setPresetOverrideView(presetVal: Int) {
            mMobileControlFragmentView.setPresetOverrideView(presetVal)
        }

        override fun setPresetView(presetStatus: Int) {
            mMobileControlFragmentView.setPresetView(presetStatus)
        }

        override fun setSelectedPresetView(selectedPreset: Int) {
            mMobileControlFragmentView.setSelectedPresetView(selectedPreset)
        }

        override fun setSelectedPresetDashboardView(selectedPreset: Int) {
            mMobileControlFragmentView.setSelectedPresetDashboardView(selectedPreset)
        }

        override fun setPresetBottomView(presetViewSize: Int) {
            mMobileControlFragmentView.setPresetBottomView(presetViewSize)
        }

        override fun onUpdateStart() {
            mMobileControlFragmentView.showProgressBar(true)
        }

        // status is not read here, so both outcomes hide the progress bar and refresh the preset
        // selection.
        override fun onUpdateFinish(status: Boolean) {
            mMobileControlFragmentView.showProgressBar(false)
            updatePresetSelectionUI()
        }

        override fun onUpdateFail() {
            mMobileControlFragmentView.showProgressBar(false)
            mMobileControlFragmentView.showGenericErrorDialog()
        }
    }

    /**
     * PresetManager is rebuilt on every call with the current mSelnotraSharedPrefManager. Only
     * setDeviceSerialID assigns that field, so if that has not run yet, null is passed.
     */
    override fun setMobileModel(mobileModel: FPMobileModel?, serialID: String) {
        mMobileModel = mobileModel
        mDeviceSerialID = serialID
        // With no model, the device parent is looked up from account data by serial instead.
        if (mMobileModel == null) {
            mMobileDeviceParent = AccountData.getDeviceBySerial(mDeviceSerialID)
        }
        // The type passed is always MOBILE, even when the model reports MOBILE_BABY_2.
        mPresetManager = PresetManager(mSavePresetListener,
                FPConnectPeripheralType.MOBILE,
                mDeviceSerialID,
                mSelnotraSharedPrefManager)
    }

    /**
     * Handlers and request helpers read the model through this property, which returns the field
     * set by setMobileModel. updateUI reads getFPModel from the base class instead.
     */
    private val fpMobileModel: FPMobileModel?
        get() = mMobileModel

    override fun setDeviceSerialID(deviceSerialID: String) {
        super.setDeviceSerialID(deviceSerialID)
        // The cast throws ClassCastException if the repository supplies a different
        // shared-preference type.
        mSelnotraSharedPrefManager = mIWellevexRepository.sharedPrefManager as SelnotraSharedPrefManager
    }

    /**
     * Chooses by the model's peripheral type: MOBILE_BABY_2 gets the baby-2 list, MOBILE gets the
     * mobile list, and any other type or a missing model gets FIRMWARE_VERSIONS.
     */
    override fun getFwVersionList(): ArrayList<String> {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            val peripheralType = fpMobileModel.peripheralType
            return if (peripheralType === FPConnectPeripheralType.MOBILE_BABY_2) {
                FIRMWARE_VERSIONS_MOBILE_BABY_2
            } else if (peripheralType === FPConnectPeripheralType.MOBILE) {
                FIRMWARE_VERSIONS_MOBILE
            } else {
                FIRMWARE_VERSIONS
            }
        } else {
            return FIRMWARE_VERSIONS
        }
    }

    override fun getDeviceDefaultName(): String {
        // The !! throws NullPointerException when no application instance is set.
        return BaseApplication.sAppInstance?.getString(R.string.mobile)!!
    }

    /**
     * Builds a preset item from the device's current values and hands it, with the saved preset
     * list, to PresetManager, which decides the selection. A missing global item or model passes
     * null for the matching argument.
     */
    private fun updatePresetSelectionUI() {
        val presetItem = presetItem
        val mobilePresetGlobalItem = mPresetManager.mPresetGlobalItem as? MobilePresetGlobalItem
        mPresetManager.processPresetsAndUpdateSelection(mobilePresetGlobalItem?.mPresetList, presetItem)
    }

    override fun updateControlUI() {
        updateUI()
    }

    /**
     * A non-null model that is not an FPMobileModel makes the cast throw. saveCurrentControlConfig
     * runs before the rotation and music updaters because it clears mGlobalTurnOffClicked once the
     * device is idle, and both of those updaters read that flag.
     */
    override fun updateUI() {
        if (getFPModel() != null) {
            val fpMobileModel = getFPModel() as FPMobileModel?
            if (fpMobileModel != null) {
                // A disconnected device disables the controls and closes any open dialogs on every
                // refresh.
                mMobileControlFragmentView.setDisableControls(!fpMobileModel.isConnected)
                mMobileControlFragmentView.hideAllDialogs(!fpMobileModel.isConnected)
                saveCurrentControlConfig(fpMobileModel)
                updatePowerStatusUI(fpMobileModel)
                updateBatteryStatusUI(fpMobileModel)
                updateMobileRotationStateUI(fpMobileModel)
                updateMobileNightLightStateUI(fpMobileModel)
                updateMobileMusicStateUI(fpMobileModel)
                updateMobileSoundSensorStateUI(fpMobileModel)
                updateMobileTimerStateUI(fpMobileModel)
                // Runs last, after the rotation and music steps may have rewritten the last known
                // device preset item.
                updatePresetSelectionUI()
            } else {
                mMobileControlFragmentView.setDisableControls(true)
                mMobileControlFragmentView.hideAllDialogs(true)
            }
        }
    }

    private fun updateMobileNightLightStateUI(fpMobileModel: FPMobileModel) {
        // The toggle shows on for every night light state except NIGHT_LIGHT_OFF.
        mMobileControlFragmentView.setNightLightToggleChange(fpMobileModel.nightLightState != FPMobileModel.NIGHT_LIGHT_STATE.NIGHT_LIGHT_OFF)
    }

    private fun updateMobileSoundSensorStateUI(fpMobileModel: FPMobileModel) {
        if (fpMobileModel.noiseDetected != null) {
            LogUtil.info(TAG, "noiseDetected :" + fpMobileModel.noiseDetected)
            // The notification goes out on every refresh that sees DETECTED while connected, so
            // repeated broadcasts during one detection each call sendNoiseNotification.
            if (fpMobileModel.noiseDetected === FPMobileModel.NOISE_DETECTED.DETECTED && fpMobileModel.isConnected) {
                mMobileControlFragmentView.sendNoiseNotification()
            }
        }

        // The toggle shows on for every microphone state except MICROPHONE_OFF.
        mMobileControlFragmentView.setSoundSensorToggleChange(fpMobileModel.microphoneState !== FPMobileModel.MICROPHONE_STATE.MICROPHONE_OFF)
        if (fpMobileModel.microphoneSensitivity != null) {
            // The level is pushed only when the device reports a sensitivity; otherwise the slider
            // keeps its last value.
            mMobileControlFragmentView.setSensorAlertLevel(getSoundSensorIntValue(fpMobileModel!!.microphoneSensitivity))
        }
    }

    private fun updateMobileRotationStateUI(fpMobileModel: FPMobileModel) {
        val accessoryState = fpMobileModel.accessoryState
        // While the motor runs and global off was not just pressed, the accessory state is saved
        // into the last known device preset item, so turning power back on can restore the same
        // motor and projector combination.
        if (!mGlobalTurnOffClicked &&
                (accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_ON || accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_OFF)) {
            val lastKnownDevicePresetItem = mPresetManager.lastKnownDevicePresetItem as MobilePresetItem?
            val devicePresetItem = lastKnownDevicePresetItem ?: presetItem as MobilePresetItem
            if (lastKnownDevicePresetItem != null) {
                devicePresetItem.accessoryState = accessoryState.value
            }
            mPresetManager.saveCurrentDeviceControlSetting(devicePresetItem as PresetItem, true)
        }
        // The projection numbers match the selectedButton values of handleSpinProjection: lights
        // with motor is 1, motor alone is 2, off is 0. Any other state, such as
        // MOTOR_OFF_LIGHTS_ON, leaves the view as it was.
        when (accessoryState) {
            FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_ON -> {
                mMobileControlFragmentView.setMobileRotationToggleChange(true)
                mMobileControlFragmentView.setMobileRotationProjectionState(1)
            }
            FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_OFF -> {
                mMobileControlFragmentView.setMobileRotationToggleChange(true)
                mMobileControlFragmentView.setMobileRotationProjectionState(2)
            }
            FPConnectBaseModel.ACCESSORY_STATE.MOTOR_OFF_LIGHTS_OFF -> {
                mMobileControlFragmentView.setMobileRotationToggleChange(false)
                mMobileControlFragmentView.setMobileRotationProjectionState(0)
            }
            else -> {}
        }
    }

    private fun updatePowerStatusUI(fpMobileModel: FPMobileModel) {
        // Power display and preset saving are enabled together, whenever getIsDeviceOn sees
        // anything running.
        val isDeviceOn = getIsDeviceOn(fpMobileModel)
        mMobileControlFragmentView.setDevicePowerStatus(isDeviceOn)
        mMobileControlFragmentView.enableSavePreset(isDeviceOn)
    }


    /**
     * Strips the 30-second variants, for example NATURE_EXP_30S becomes NATURE, so saved items and
     * mCurrentPlaylist hold only base modes. The when lists all eight constants and has no else.
     */
    private fun getSoundModeForPresetItem(soundMode: SOUND_MODE_MOBILE): SOUND_MODE_MOBILE {
        return when (soundMode) {
            SOUND_MODE_MOBILE.INVALID, SOUND_MODE_MOBILE.INVALID_EXP_30S -> SOUND_MODE_MOBILE.INVALID

            SOUND_MODE_MOBILE.MUSIC, SOUND_MODE_MOBILE.MUSIC_EXP_30S ->
                SOUND_MODE_MOBILE.MUSIC

            SOUND_MODE_MOBILE.WHITE_NOISE, SOUND_MODE_MOBILE.WHITE_NOISE_EXP_30S ->
                SOUND_MODE_MOBILE.WHITE_NOISE

            SOUND_MODE_MOBILE.NATURE, SOUND_MODE_MOBILE.NATURE_EXP_30S ->
                SOUND_MODE_MOBILE.NATURE
        }
    }


    private fun updateMobileMusicStateUI(fpMobileModel: FPMobileModel) {
        mMobileControlFragmentView.setMusicState(fpMobileModel!!.soundMode != SOUND_MODE_MOBILE.INVALID)
        mMobileControlFragmentView.setPlayListName(fpMobileModel!!.soundMode)

        //record current playing soundmode
        if (fpMobileModel!!.soundMode != SOUND_MODE_MOBILE.INVALID) {
            // Stores the playing base mode in the last known item and in mCurrentPlaylist, so a
            // later start replays it. This is skipped when there is no last known item or global
            // off was just pressed.
            val devicePresetItem = mPresetManager.lastKnownDevicePresetItem
            if (devicePresetItem != null && !mGlobalTurnOffClicked) {
                val presetItem = devicePresetItem as MobilePresetItem
                val soundMode = getSoundModeForPresetItem(fpMobileModel!!.soundMode)
                presetItem.soundMode = soundMode.value
                if (!mGlobalTurnOffClicked) mPresetManager.saveCurrentDeviceControlSetting(presetItem as PresetItem, true)
                mCurrentPlaylist = soundMode
            }
        }

        LogUtil.debug(TAG, "updateMobileMusicStateUI: mobile Music Volume: {" + fpMobileModel.volumeLevel.value + "}")
        // Example: the user drags the volume to 6, which sets mPreviousVolume to 6. A broadcast
        // still reporting 3 leaves the slider at 6, and one reporting 6 sets it to 6. Either way
        // the flag is cleared, so the following broadcast sets the slider unconditionally.
        if (fpMobileModel!!.soundMode != SOUND_MODE_MOBILE.INVALID) {
            if (mVolumeChanged) {
                if (mPreviousVolume == fpMobileModel.volumeLevel.value) {
                    mMobileControlFragmentView.setMusicVolume(fpMobileModel.volumeLevel.value)
                }
            } else {
                mMobileControlFragmentView.setMusicVolume(fpMobileModel.volumeLevel.value)
            }
            mVolumeChanged = false
        }
    }

    private fun updateBatteryStatusUI(fpMobileModel: FPMobileModel) {
        val batteryLevel = fpMobileModel.batteryLevel
        mMobileControlFragmentView.setBatteryLevel(batteryLevel)
        // For example, 25 percent shows the warning only while connected, and 26 percent hides it.
        // After the user closes the banner, it stays hidden at any level.
        if (batteryLevel <= 25 && !isLowBatteryBannerClosed) {
            mMobileControlFragmentView.showLowBatteryWarning(fpMobileModel.isConnected)
        } else {
            mMobileControlFragmentView.showLowBatteryWarning(false)
        }
    }

    private fun updateMobileTimerStateUI(fpMobileModel: FPMobileModel) {
        val movementTimerValue = getTimerDisplayValue(fpMobileModel.movementTimerSetting)
        val musicTimerValue = getTimerDisplayValue(fpMobileModel.soundTimerSetting)

        // Only MOTOR_OFF_LIGHTS_OFF disables the movement timer, so projector lights alone keep it
        // enabled. The music timer is enabled only while sound plays. Both display strings are
        // computed even when the timer is off.
        if (fpMobileModel.accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_OFF_LIGHTS_OFF) {
            mMobileControlFragmentView.setMobileTimerOff()
            mMobileControlFragmentView.setMobileTimerEnable(false)
        } else {
            mMobileControlFragmentView.setMobileTimerEnable(true)
            mMobileControlFragmentView.setMobileTimerValues(movementTimerValue)
        }

        if (fpMobileModel.soundMode == SOUND_MODE_MOBILE.INVALID) {
            mMobileControlFragmentView.setMusicTimerOff()
            mMobileControlFragmentView.setMusicTimerEnable(false)
        } else {
            mMobileControlFragmentView.setMusicTimerEnable(true)
            mMobileControlFragmentView.setMusicTimerValues(musicTimerValue)
        }
    }

    override fun handleNightLightToggleChanged(turnOn: Boolean?) {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            val isNightLightOn = fpMobileModel.nightLightState === FPMobileModel.NIGHT_LIGHT_STATE.NIGHT_LIGHT_ON
            // Sends only when the wanted state differs from the device's. A null turnOn never
            // equals a Boolean, so null always flips the light. The event is logged even when
            // nothing is sent.
            if (isNightLightOn != turnOn) {
                fpMobileModel.sendNightLightStateRequest(if (isNightLightOn)
                    FPMobileModel.NIGHT_LIGHT_STATE.NIGHT_LIGHT_OFF
                else
                    FPMobileModel.NIGHT_LIGHT_STATE.NIGHT_LIGHT_ON)
            }
            logDeviceControl("nightlighttoggle")
        }
    }

    override fun handleSpinProjection(selectedButton: Int) {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            // Button 1 turns on the lights and motor, and button 2 the motor with lights off; the
            // helpers send only the parts that differ from the current state. Any other value,
            // such as the 0 from setDeviceControlOff, stops the motor, then turns off the lights
            // 100 ms later.
            when (selectedButton) {
                1 -> {
                    sendProjectorState(FPMobileModel.ACCESSORY_STATE_PROJECTOR_LIGHTS.LIGHTS_ON)
                    sendMobileState(FPMobileModel.ACCESSORY_STATE_MOTOR.MOTOR_ON)
                    logDeviceControl("spinprojection")
                }
                2 -> {
                    sendProjectorState(FPMobileModel.ACCESSORY_STATE_PROJECTOR_LIGHTS.LIGHTS_OFF)
                    sendMobileState(FPMobileModel.ACCESSORY_STATE_MOTOR.MOTOR_ON)
                    logDeviceControl("spin")
                }
                else -> {
                    fpMobileModel.sendMobileStateRequest(FPMobileModel.ACCESSORY_STATE_MOTOR.MOTOR_OFF)
                    // Handler() binds to the calling thread's looper, so this must run on a looper
                    // thread. The lambda uses the model captured here, not a later one.
                    Handler().postDelayed({ fpMobileModel.sendProjectorStateRequest(FPMobileModel.ACCESSORY_STATE_PROJECTOR_LIGHTS.LIGHTS_OFF) }, 100)
                    logDeviceControl("mobiletoggle")
                }
            }
        }
    }

    override fun handleRotationToggleChanged(toggleState: Boolean) {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            // Switching on restores the saved mobile mode. When that mode equals
            // MOTOR_ON_LIGHTS_ON, or nothing is saved, the lights and motor both turn on; any
            // other saved mode runs the motor with lights off. Unlike handleSpinProjection, these
            // requests are sent without checking the current state.
            val setting = mSelnotraSharedPrefManager?.getMobileControlSetting(mDeviceSerialID)
            if (toggleState) {

                if ((setting?.getMobileMode() ?: FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_ON.value) == FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_ON.value) {
                    fpMobileModel.sendProjectorStateRequest(FPMobileModel.ACCESSORY_STATE_PROJECTOR_LIGHTS.LIGHTS_ON)
                    fpMobileModel.sendMobileStateRequest(FPMobileModel.ACCESSORY_STATE_MOTOR.MOTOR_ON)
                } else {
                    fpMobileModel.sendProjectorStateRequest(FPMobileModel.ACCESSORY_STATE_PROJECTOR_LIGHTS.LIGHTS_OFF)
                    fpMobileModel.sendMobileStateRequest(FPMobileModel.ACCESSORY_STATE_MOTOR.MOTOR_ON)
                }
            } else {
                fpMobileModel.sendMobileStateRequest(FPMobileModel.ACCESSORY_STATE_MOTOR.MOTOR_OFF)
                // Switching off stops the motor first and turns off the lights 50 ms later.
                Handler().postDelayed({ fpMobileModel.sendProjectorStateRequest(FPMobileModel.ACCESSORY_STATE_PROJECTOR_LIGHTS.LIGHTS_OFF) }, 50)
            }
            logDeviceControl("mobilespin")
        }
    }

    /**
     * Sends LIGHTS_ON only when the lights are currently off, and LIGHTS_OFF only when they are
     * on, in either motor state. A request that would not change the projector is never sent.
     */
    private fun sendProjectorState(projector: FPMobileModel.ACCESSORY_STATE_PROJECTOR_LIGHTS) {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            if (projector === FPMobileModel.ACCESSORY_STATE_PROJECTOR_LIGHTS.LIGHTS_ON) {
                if (fpMobileModel.accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_OFF || fpMobileModel.accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_OFF_LIGHTS_OFF) {
                    fpMobileModel.sendProjectorStateRequest(FPMobileModel.ACCESSORY_STATE_PROJECTOR_LIGHTS.LIGHTS_ON)
                }
            } else {
                if (fpMobileModel.accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_ON || fpMobileModel.accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_OFF_LIGHTS_ON) {
                    fpMobileModel.sendProjectorStateRequest(FPMobileModel.ACCESSORY_STATE_PROJECTOR_LIGHTS.LIGHTS_OFF)
                }
            }
        }
    }

    /**
     * Mirrors sendProjectorState for the motor: MOTOR_ON is sent only while the motor is off, and
     * MOTOR_OFF only while it runs.
     */
    private fun sendMobileState(motor: FPMobileModel.ACCESSORY_STATE_MOTOR) {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            if (motor === FPMobileModel.ACCESSORY_STATE_MOTOR.MOTOR_ON) {
                if (fpMobileModel.accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_OFF_LIGHTS_ON || fpMobileModel.accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_OFF_LIGHTS_OFF) {
                    fpMobileModel.sendMobileStateRequest(FPMobileModel.ACCESSORY_STATE_MOTOR.MOTOR_ON)
                }
            } else {
                if (fpMobileModel.accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_ON || fpMobileModel.accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_OFF) {
                    fpMobileModel.sendMobileStateRequest(FPMobileModel.ACCESSORY_STATE_MOTOR.MOTOR_OFF)
                }
            }
        }
    }

    override fun handleMusicVolumeChange(progress: Int) {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            val volume = FPVolume.get(progress)
            // A volume of 0 stops the sound rather than sending level 0. A nonzero value sets
            // mVolumeChanged before starting sound, so the delayed default level in
            // handleMusicPlayStateChange is skipped, and the chosen level is sent afterwards.
            if (progress == 0) {
                handleMusicPlayStateChange(false)
            } else {
                mPreviousVolume = progress
                mVolumeChanged = true
                handleMusicPlayStateChange(true)
                fpMobileModel.sendVolumeLevel(volume)
            }
        }
    }

    override fun handleNextClick() {
        val fpMobileModel = fpMobileModel
        // Acts only while sound plays. The next mode is derived from mCurrentPlaylist, not from
        // the device: WHITE_NOISE becomes NATURE, WHITE_NOISE_EXP_30S becomes WHITE_NOISE, and
        // MUSIC or NATURE stay the same.
        if (fpMobileModel != null && fpMobileModel.soundMode != SOUND_MODE_MOBILE.INVALID) {
            if (fpMobileModel != null) {
                when (mCurrentPlaylist) {
                    SOUND_MODE_MOBILE.INVALID, SOUND_MODE_MOBILE.INVALID_EXP_30S -> mCurrentPlaylist = SOUND_MODE_MOBILE.MUSIC
                    SOUND_MODE_MOBILE.MUSIC -> mCurrentPlaylist = SOUND_MODE_MOBILE.MUSIC
                    SOUND_MODE_MOBILE.MUSIC_EXP_30S -> mCurrentPlaylist = SOUND_MODE_MOBILE.MUSIC
                    SOUND_MODE_MOBILE.WHITE_NOISE -> mCurrentPlaylist = SOUND_MODE_MOBILE.NATURE
                    SOUND_MODE_MOBILE.WHITE_NOISE_EXP_30S -> mCurrentPlaylist = SOUND_MODE_MOBILE.WHITE_NOISE
                    SOUND_MODE_MOBILE.NATURE -> mCurrentPlaylist = SOUND_MODE_MOBILE.NATURE
                    SOUND_MODE_MOBILE.NATURE_EXP_30S -> mCurrentPlaylist = SOUND_MODE_MOBILE.NATURE
                }

                // Sending INVALID first stops the sound, so the chosen mode restarts even when it
                // equals the one already playing.
                fpMobileModel.sendMusicChangeRequest(SOUND_MODE_MOBILE.INVALID)
                fpMobileModel.sendMusicChangeRequest(mCurrentPlaylist)
            }

            logDeviceControl("soundmode")
        }
    }

    override fun handleMusicPlayStateChange(isMusicPlaying: Boolean) {
        if (!mLoadingPreset) {

            val fpMobileModel = fpMobileModel
            if (fpMobileModel != null) {
                val wasPlaying = fpMobileModel.soundMode != SOUND_MODE_MOBILE.INVALID
                // When neither the device nor the presenter has a mode, the song mode saved in
                // preferences is restored; without saved settings, MUSIC is used.
                if (fpMobileModel.soundMode == SOUND_MODE_MOBILE.INVALID && mCurrentPlaylist == SOUND_MODE_MOBILE.INVALID) {
                    val setting = mSelnotraSharedPrefManager?.getMobileControlSetting(mDeviceSerialID)
                    if (setting != null) {
                        mCurrentPlaylist = SOUND_MODE_MOBILE.get(setting.getSongMode())
                    } else {
                        mCurrentPlaylist = SOUND_MODE_MOBILE.MUSIC
                    }
                }

                // Acts only when the requested state differs from the device's. When stopping, the
                // request sent is the mode already playing, the same request setDeviceControlOff
                // uses to stop sound. When starting, it is mCurrentPlaylist, or MUSIC if that is
                // still INVALID.
                if (wasPlaying != isMusicPlaying) {
                    if (fpMobileModel.soundMode != SOUND_MODE_MOBILE.INVALID) {
                        mCurrentPlaylist = fpMobileModel.soundMode
                    } else if (mCurrentPlaylist == SOUND_MODE_MOBILE.INVALID) {
                        mCurrentPlaylist = SOUND_MODE_MOBILE.MUSIC
                    }

                    fpMobileModel.sendMusicChangeRequest(mCurrentPlaylist)
                    // Set the volume to level 4 if it is at zero
                    Handler().postDelayed({
                        // This runs only when sound was not playing before this call and the user
                        // has not set a volume. The volume is read 500 ms after the sound request,
                        // not at call time.
                        if (fpMobileModel.volumeLevel.value == 0 && !wasPlaying && !mVolumeChanged) {
                            // wasPlaying and the model are captured at call time, while
                            // mVolumeChanged is read when the task runs.
                            fpMobileModel.sendVolumeLevel(FPVolume.get(4))
                        }
                    }, 500)
                    logDeviceControl("soundmode")
                }
            }
        }
    }

    override fun handlePlaylistChange(playlist: String) {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            // An unrecognised playlist name maps to INVALID, which is then requested like any
            // other mode.
            playSelectedPlaylist(fpMobileModel, getSoundMode(playlist))
        }
    }

    private fun playSelectedPlaylist(fpMobileModel: FPMobileModel?, selectedPlayList: FPMobileModel.SOUND_MODE_MOBILE) {
        if (fpMobileModel != null) {
            // Nothing is sent when the device already plays the selected mode. Otherwise
            // mCurrentPlaylist is updated too, so the next start uses the new choice.
            if (fpMobileModel.soundMode != selectedPlayList) {
                mCurrentPlaylist = selectedPlayList
                fpMobileModel.sendMusicChangeRequest(selectedPlayList)
                logDeviceControl("soundmode")
            }
        }
    }

    override fun onResetAllSetting(status: Boolean) {
        super.onResetAllSetting(status)
        // Progress 0 sends LEVEL_0 sensitivity and also MICROPHONE_OFF. The playlist is then
        // forgotten, so the next start falls back to preferences.
        handleSensorLevelChange(0)
        mCurrentPlaylist = FPMobileModel.SOUND_MODE_MOBILE.INVALID
    }

    override fun handleSensorAlertToggleChanged(turnOn: Boolean?) {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            // Acts only when the wanted state differs, and a null turnOn always differs. Turning
            // on first stops sound, motor and lights, then enables the microphone. A sensitivity
            // of LEVEL_0 is raised by sending 4.
            if (fpMobileModel.microphoneState === FPMobileModel.MICROPHONE_STATE.MICROPHONE_ON != turnOn) {
                if (fpMobileModel.microphoneState === FPMobileModel.MICROPHONE_STATE.MICROPHONE_OFF) {
                    turnoffSensorRelatedControls()
                    fpMobileModel.sendMicrophoneStateRequest(FPMobileModel.MICROPHONE_STATE.MICROPHONE_ON)
                    if (fpMobileModel.microphoneSensitivity == FPMobileModel.MICROPHONE_SENSITIVITY.LEVEL_0) {
                        fpMobileModel.sendMicrophoneSensitivityStateRequest(4)
                    }
                } else {
                    fpMobileModel.sendMicrophoneStateRequest(FPMobileModel.MICROPHONE_STATE.MICROPHONE_OFF)
                }
                logDeviceControl("soundsensoralertstoggle")
            }
        }
    }

    override fun handleSensorLevelChange(progress: Int) {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            // Example: progress 3 sends LEVEL_3 and then MICROPHONE_ON, after stopping sound,
            // motor and lights. Progress 0 sends LEVEL_0 and MICROPHONE_OFF. The event is logged
            // even without a model.
            fpMobileModel.sendMicrophoneSensitivityStateRequest(getSoundSensorEnumValue(progress))
        }

        if (fpMobileModel != null) {
            var state = FPMobileModel.MICROPHONE_STATE.MICROPHONE_OFF
            if (progress > 0) {
                turnoffSensorRelatedControls()
                state = FPMobileModel.MICROPHONE_STATE.MICROPHONE_ON
            }
            fpMobileModel.sendMicrophoneStateRequest(state)
        }
        logDeviceControl("sensoralertvolume")
    }

    override fun handleMobileTimerChange(timer: Int) {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            // Minutes map to a timer setting; unlisted values, such as 15, become 5 minutes.
            // Nothing is sent when the device already has that setting.
            val timerEnumValue = getMobileTimerEnumValue(timer)
            if (timerEnumValue != fpMobileModel.movementTimerSetting) {
                fpMobileModel.sendMotionTimer(timerEnumValue)
                logDeviceControl("setmobiletimer")
            }
        }
    }

    override fun handleMusicTimerChange(timer: Int) {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            // Same mapping and guard as handleMobileTimerChange, applied to the sound timer.
            val musicTimer = getMobileTimerEnumValue(timer)
            if (musicTimer != fpMobileModel.soundTimerSetting) {
                fpMobileModel.sendSoundTimer(musicTimer)
                logDeviceControl("setmusictimer")
            }
        }
    }

    override fun handlePresetSelect(presetVal: Int) {
        // The view shows the selection before the search. If no preset has that number, the device
        // is left unchanged.
        mMobileControlFragmentView.setSelectedPresetView(presetVal)
        val mobilePresetGlobalItem = mPresetManager.mPresetGlobalItem as? MobilePresetGlobalItem
        val presetList = mobilePresetGlobalItem?.mPresetList
        if (presetList != null) {
            // Only the first preset whose presetNo matches is loaded.
            for (i in 0..presetList.size - 1) {
                if (presetList[i].presetNo == presetVal) {
                    logPreset(presetVal, presetList[i].presetItem, "restore")
                    loadPresetItem(presetList[i].presetItem)
                    break
                }
            }
        }
    }

    override fun handlePresetOverride(presetVal: Int) {
        val mobilePresetGlobalItem = mPresetManager.mPresetGlobalItem as? MobilePresetGlobalItem

        // A missing global item gives an empty list, so the override is saved against no existing
        // presets.
        val presetList: ArrayList<MobilePreset>? = if (mobilePresetGlobalItem != null) mobilePresetGlobalItem.mPresetList else ArrayList<MobilePreset>()

        // The device's current values become the preset stored at slot presetVal. This cast throws
        // when no model is set.
        val mobilePresetItem = presetItem as MobilePresetItem
        logPreset(presetVal, mobilePresetItem, "saved")
        mPresetManager!!.overridePresetAndSave(MobilePreset(presetVal, mobilePresetItem), presetList as ArrayList<Preset<*>>, presetVal)
    }

    override fun handleSavePreset(presetVal: Int) {
        mMobileControlFragmentView.setPresetBottomView(presetVal)
        val presetItem = presetItem
        // Without a model nothing is saved, though the bottom view has already been updated.
        if (presetItem != null) {
            logPreset(presetVal, presetItem, "saved")
            mPresetManager!!.savePreset(presetItem!!, presetVal)
        }
    }

    override fun loadServerPresetValues() {
        mPresetManager!!.loadServerPresetValues()
    }

    /**
     * A snapshot of the device's current values: the model's attribute holder is serialised to
     * JSON and parsed into a new MobilePresetItem. It is null when no model is set.
     */
    private val presetItem: PresetItem?
        get() {
            val fpMobileModel = fpMobileModel
            if (fpMobileModel != null) {
                val presetAttributeHolder = fpMobileModel.createCurrentValuesPresetAttributeHolder()
                val mobilePresetItemStr = presetAttributeHolder.toJson()
                return MobilePresetItem.fromJson(mobilePresetItemStr)
            }
            return null
        }


    private fun getIndexForMovementTimer(arMovementValue: FPSmartModel.TIMER_SETTING): Int {
        return FPSmartModel.TIMER_SETTING.get(arMovementValue.value).ordinal
    }

    /**
     * Matching compares against localised string resources, so lullabies maps to MUSIC, and any
     * other text, including an empty name, maps to INVALID.
     */
    private fun getSoundMode(playlist: String): FPMobileModel.SOUND_MODE_MOBILE {
        var soundMode = FPMobileModel.SOUND_MODE_MOBILE.MUSIC
        if (playlist == Utils.getString(R.string.mobile_lullabies)) {
            soundMode = FPMobileModel.SOUND_MODE_MOBILE.MUSIC
        } else if (playlist == Utils.getString(R.string.mobile_white_noise)) {
            soundMode = FPMobileModel.SOUND_MODE_MOBILE.WHITE_NOISE
        } else if (playlist == Utils.getString(R.string.mobile_nature_sound)) {
            soundMode = FPMobileModel.SOUND_MODE_MOBILE.NATURE
        } else {
            soundMode = FPMobileModel.SOUND_MODE_MOBILE.INVALID
        }
        return soundMode
    }

    private fun saveCurrentControlConfig(fpMobileModel: FPMobileModel) {
        // isDeviceOff is true when getIsDeviceOn reports nothing running, so the first branch
        // handles an idle device. Together the branches keep the saved power status in step with
        // getIsDeviceOn: false while idle, true while anything runs, unless the user has just
        // pressed global off.
        val isDeviceOff = !getIsDeviceOn(fpMobileModel)
        if (isDeviceOff) {
            // An idle device clears the global-off flag, so the next thing that starts running is
            // treated as switched on by the user.
            mGlobalTurnOffClicked = false
            val presetItem = presetItem
            if (presetItem != null) {
                // The first idle refresh with no global item creates one with power false and
                // saves the current values as the device setting.
                if (mPresetManager!!.mPresetGlobalItem == null) {
                    mPresetManager!!.mPresetGlobalItem = MobilePresetGlobalItem(mDeviceSerialID, !isDeviceOff, ArrayList<MobilePreset>())
                    mPresetManager!!.saveCurrentDeviceControlSetting(presetItem, true)
                } else {
                    val setting = mPresetManager!!.mPresetGlobalItem as MobilePresetGlobalItem?
                    if (setting!!.mPowerStatus) {
                        mPresetManager!!.savePowerStatus(false)
                    }
                    if (setting.mLastSelectedPreset == null) {
                        mPresetManager!!.saveSelectedPreset(1)
                        mPresetManager!!.saveCurrentDeviceControlSetting(presetItem, true)
                    }
                }
            }
        } else {
            // While the device runs, and global off was not just pressed, power is saved as true
            // and preset 1 is the default selection.
            if (!mGlobalTurnOffClicked) {
                mPresetManager!!.savePowerStatus(true)
                if (mPresetManager?.mPresetGlobalItem?.mLastSelectedPreset == null) {
                    mPresetManager!!.saveSelectedPreset(1)
                }
            }
        }
    }


    /**
     * @param sleeperMotionTimer timer setting of the device
     * @return display text for the timer setting
     */
    private fun getTimerDisplayValue(sleeperMotionTimer: FPSmartModel.TIMER_SETTING): String {
        // Any setting not listed, such as one the device adds, displays as the 5-minute text.
        when (sleeperMotionTimer) {
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN -> return com.wellevex.selnotra.Utils.getString(R.string.device_timer_5m)
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN -> return com.wellevex.selnotra.Utils.getString(R.string.device_timer_10m)
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN -> return com.wellevex.selnotra.Utils.getString(R.string.device_timer_20m)
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN -> return com.wellevex.selnotra.Utils.getString(R.string.device_timer_30m)
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_40_MIN -> return com.wellevex.selnotra.Utils.getString(R.string.device_timer_40m)
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_50_MIN -> return com.wellevex.selnotra.Utils.getString(R.string.device_timer_50m)
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_60_MIN -> return com.wellevex.selnotra.Utils.getString(R.string.device_timer_60m)
            else -> return com.wellevex.selnotra.Utils.getString(R.string.device_timer_5m)
        }
    }

    /**
     * Inverse of getTimerDisplayValue by minutes; values that are not listed fall back to 5
     * minutes.
     */
    private fun getMobileTimerEnumValue(timerValue: Int): FPSmartModel.TIMER_SETTING {
        return when (timerValue) {
            5 -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN
            10 -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN
            20 -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN
            30 -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN
            40 -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_40_MIN
            50 -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_50_MIN
            60 -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_60_MIN
            else -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN
        }
    }

    override fun loadValuesForControls() {
        // Loads server presets, checks firmware, refreshes the controls, then shows the
        // end-of-life dialog only if the global item is a MobilePresetGlobalItem.
        loadServerPresetValues()
        checkForFirmwareUpdate()
        updateControlUI()
        (mPresetManager.mPresetGlobalItem as? MobilePresetGlobalItem)?.let {
            handleShowEOLDialog(it as PresetGlobalItem<*>)
        }
    }

    override fun loadDeviceControls() {
        val fpSmartModel = fpMobileModel
        // isOn is null without a model, and the new global item then records power as false.
        val isOn = fpSmartModel?.let { getIsDeviceOn(it) }
        mMobilePresetGlobalItem = mPresetManager.mPresetGlobalItem as? MobilePresetGlobalItem
        if (mMobilePresetGlobalItem == null) {
            val presetItem = presetItem
            mPresetManager.mPresetGlobalItem = MobilePresetGlobalItem(mDeviceSerialID, isOn
                    ?: false, ArrayList<MobilePreset>())
            // The current values are saved only when a model supplies them.
            presetItem?.let { mPresetManager.saveCurrentDeviceControlSetting(it, true) }
        }
        mPresetManager.mPresetGlobalItem?.let {
            handleShowEOLDialog(it)
        }
    }

    /**
     * Saves current values only while the saved power status is true. The cast throws if the model
     * is null at that point.
     */
    override fun saveControls() {
        (mPresetManager.mPresetGlobalItem as? MobilePresetGlobalItem)?.let {
            if (it.mPowerStatus) {
                mPresetManager.saveCurrentDeviceControlSetting(presetItem as PresetItem, true)
            }
        }
    }

    override fun onNetworkFailure() {
        mMobileControlFragmentView.setNetworkOfflineMessageView()
    }

    private fun loadPresetItem(presetItem: MobilePresetItem?) {
        if (presetItem != null) {
            val fpMobileModel = fpMobileModel
            if (fpMobileModel != null) {
                // The holder starts from the device's current values and takes the preset's JSON
                // on top. The flag stays set only while sendPreset runs.
                mLoadingPreset = true
                val presetAttributeHolder = fpMobileModel.createCurrentValuesPresetAttributeHolder()
                presetAttributeHolder.fromJson(presetItem.toJson())
                fpMobileModel.sendPreset(presetAttributeHolder)
                mLoadingPreset = false
            } else {
                LogUtil.error(TAG, "Mobile model is not available.")
            }
        }
    }

    override fun handleGlobalPowerChange(status: Boolean) {
        val fpMobileModel = fpMobileModel

        if (fpMobileModel != null) {
            // The direction comes from the device's state, not from status: an idle device is
            // switched on and a running one off. status only decides whether a rating event is
            // posted.
            if (!getIsDeviceOn(fpMobileModel!!)) {
                sendFeedbackBannerEvent()
                setDeviceControlOn()
            } else {
                setDeviceControlOff()
            }
            logDeviceControl("globalpower")
        }

        if (status) {
            EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.GlobalOn))
        }
    }

    private fun setDeviceControlOn() {
        mPresetManager.savePowerStatus(true)
        if (mPresetManager.lastKnownDevicePresetItem != null) {
            val presetItem = mPresetManager.lastKnownDevicePresetItem as MobilePresetItem
            // If all six recorded fields are 0, the defaults are loaded instead; otherwise the
            // last known item is sent back to the device.
            if (presetItem.accessoryState == 0 && presetItem.projector == 0 && presetItem.motor == 0
                    && presetItem.nightLightState == 0 && presetItem.soundMode == 0 && presetItem.microphoneState == 0) {
                loadDefaultSettings()
            } else {
                loadPresetItem(presetItem)
            }
        } else {
            loadDefaultSettings()
        }
    }

    private fun setDeviceControlOff() {
        val fpMobileModel = fpMobileModel
        if (fpMobileModel != null) {
            // The flag is set before anything changes, so refreshes triggered by the shutdown do
            // not overwrite the saved settings. The current values are saved first for
            // setDeviceControlOn to restore.
            mGlobalTurnOffClicked = true
            mPresetManager.savePowerStatus(false)
            mPresetManager.saveCurrentDeviceControlSetting(presetItem as PresetItem, true)
            // Stops the motor, then the lights after 100 ms, then the night light. Sound is
            // stopped by re-sending its current mode, and the microphone is turned off last.
            handleSpinProjection(0)
            handleNightLightToggleChanged(false)
            fpMobileModel.sendMusicChangeRequest(fpMobileModel.soundMode)
            handleSensorAlertToggleChanged(false)
        }
    }

    /**
     * True when the motor runs, the night light is not off, sound is playing or the microphone is
     * not off. Projector lights with the motor stopped (MOTOR_OFF_LIGHTS_ON) alone count as off.
     */
    private fun getIsDeviceOn(fpMobileModel: FPMobileModel) = fpMobileModel.accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_OFF ||
            fpMobileModel.accessoryState === FPConnectBaseModel.ACCESSORY_STATE.MOTOR_ON_LIGHTS_ON ||
            fpMobileModel.nightLightState !== FPMobileModel.NIGHT_LIGHT_STATE.NIGHT_LIGHT_OFF ||
            fpMobileModel.soundMode !== FPMobileModel.SOUND_MODE_MOBILE.INVALID || fpMobileModel.microphoneState !== FPMobileModel.MICROPHONE_STATE.MICROPHONE_OFF

    private fun loadDefaultSettings() {
        // The defaults are projector lights and motor on, each sent only if not already in that
        // state.
        sendProjectorState(FPMobileModel.ACCESSORY_STATE_PROJECTOR_LIGHTS.LIGHTS_ON)
        sendMobileState(FPMobileModel.ACCESSORY_STATE_MOTOR.MOTOR_ON)
    }

    override fun closeLowBatteryWarning() {
        isLowBatteryBannerClosed = true
        mMobileControlFragmentView.showLowBatteryWarning(false)
    }

    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        LogUtil.info(TAG, "BLE broadcast $action")
        // Any action matching the connection-change filter, ignoring case, refreshes the
        // connection status; every other action refreshes the whole UI.
        if (action.equals(Constants.Filter.BLE_CONNECTION_CHANGED, true)) {
            updateDeviceConnectionStatus()
        } else {
            updateUI()
        }
    }

    private fun turnoffSensorRelatedControls() {
        val fpMobileModel = fpMobileModel
        // Callers check the model first, and the !! throws if it is null. Sound is stopped only
        // when it is playing, then the motor and lights are turned off.
        if (fpMobileModel!!.soundMode !== FPMobileModel.SOUND_MODE_MOBILE.INVALID) {
            handleMusicPlayStateChange(false)
        }
        sendMobileState(FPMobileModel.ACCESSORY_STATE_MOTOR.MOTOR_OFF)
        sendProjectorState(FPMobileModel.ACCESSORY_STATE_PROJECTOR_LIGHTS.LIGHTS_OFF)
    }

    /**
     * Each call posts its own task 1000 ms later, so the logged values are whatever the device
     * reports then. Nothing is logged if no model is set by that time, and the battery level is
     * added under batterypercentage.
     */
    private fun logDeviceControl(eventName: String) {
        // log the control event with the current control values after a delay
        Handler().postDelayed({
            val presetItem = presetItem as? MobilePresetItem ?: return@postDelayed
            val gson = GsonBuilder().create()
            val jsonObject = JSONObject(gson.toJson(presetItem))
            jsonObject.put("batterypercentage", fpMobileModel?.batteryLevel)
            handleDeviceStatusChange(eventName, jsonObject)
        }, 1000)
    }
}
