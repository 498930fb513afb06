/*
 * A presenter for a swing with mobile and music controls: it turns the current FPFLG83Model state
 * into view calls and turns user actions into device requests. updateUI is the central render
 * path. It reads the model through fp2in1SwingModel, stores power and preset state through
 * PresetManager, then pushes power, swing, mobile, music, timer and preset selection to
 * ISwing2in1ControlFragmentView. setDeviceSerialID must run before setSwing2in1Model, because the
 * second call builds the PresetManager from the pref manager the first call stores. Every control
 * handler does nothing while the model is null, and most send a request only when the requested
 * state differs from the model's state.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Handler

import com.norbeza.api.models.presets.PresetAttributeHolder
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPFLG83Model
import com.norbeza.smartconnect.api.models.FPFLG83Model.AUDIO_ACTIVE_FLG83.AUDIO_ACTIVE_OFF
import com.norbeza.smartconnect.api.models.FPFLG83Model.AUDIO_ACTIVE_FLG83.AUDIO_ACTIVE_ON
import com.norbeza.smartconnect.api.models.FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_MUSIC
import com.norbeza.smartconnect.api.models.FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_NATURE_1
import com.norbeza.smartconnect.api.models.FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_NATURE_2
import com.norbeza.smartconnect.api.models.FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_SOOTHE_STAGES
import com.norbeza.smartconnect.api.models.FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_WHITE_NOISE
import com.norbeza.smartconnect.api.models.FPFLG83Model.MOBILE_ACTIVE_FLG83.MOBILE_ACTIVE_OFF
import com.norbeza.smartconnect.api.models.FPFLG83Model.MOBILE_ACTIVE_FLG83.MOBILE_ACTIVE_ON
import com.norbeza.smartconnect.api.models.FPFLG83Model.SWING_SPEED_FLG83.SWING_SPEED_1
import com.norbeza.smartconnect.api.models.FPFLG83Model.SWING_SPEED_FLG83.SWING_SPEED_OFF
import com.norbeza.smartconnect.api.models.FPFLG83Model.TIMER_FLG83
import com.norbeza.smartconnect.api.models.FPFLG83Model.TIMER_FLG83.*
import com.norbeza.smartconnect.api.models.FPSwingModel
import com.google.gson.GsonBuilder
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.PresetManager
import com.wellevex.selnotra.pojos.swing2in1.Swing2in1Preset
import com.wellevex.selnotra.pojos.swing2in1.Swing2in1PresetGlobalItem
import com.wellevex.selnotra.pojos.swing2in1.Swing2in1PresetItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ISwing2in1ControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ISwing2in1ControlFragmentView
import com.wellevex.selnotra.ui.presenter.BaseControlFrgPresenterImpl
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.Preset
import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils.getString

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Device state comes from mSwing2in1Model, and preset persistence goes through mPresetManager from
 * the base class. Presets the view acts on are pushed back through mSavePresetListener, so the
 * PresetManager callbacks and the handler methods both end in calls on mSwingControlFragmentView.
 */
class Swing2in1ControlFrgPresenterImpl(val mSwingControlFragmentView: ISwing2in1ControlFragmentView, private val mIWellevexRepository: IWellevexRepository) : BaseControlFrgPresenterImpl<FPSwingModel>(mSwingControlFragmentView), ISwing2in1ControlFrgPresenter {
    /**
     * Null until setSwing2in1Model supplies a model; while null, updateUI disables every control
     * and the handlers return without sending.
     */
    private var mSwing2in1Model: FPFLG83Model? = null
    private var mSwing2in1DeviceParent: DeviceParent? = null
    /**
     * While true, updateSwingSpeedStateUI leaves the speed widgets alone, so a model refresh does
     * not overwrite a value the user is changing.
     */
    private var mUpdatingSwingSpeed = false
    private var mUpdatingSwingMusic = false
    private var mUpdatingSwingMusicVolume = false
    /**
     * Guards updatePresetSelectionUI so preset matching is skipped while a preset is being sent to
     * the device.
     */
    private var mLoadingPreset = false
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager? = null
    /**
     * The last playlist known or chosen here; handlers overwrite it with the model's audioMode
     * before they act, and a successful reset sets it to AUDIO_MODE_MUSIC.
     */
    private var mCurrentPlaylist = AUDIO_MODE_SOOTHE_STAGES
    /**
     * Set only when the user dismisses the low battery banner through closeLowBatteryWarning.
     */
    private var isLowBatteryBannerClosed = false
    /**
     * Returns the firmware version list from the companion object, which holds "v02" and "v05".
     */
    override fun getFwVersionList(): ArrayList<String> {
        return FIRMWARE_VERSIONS
    }

    /**
     * The non-null assertion throws if the application instance has not been set.
     */
    override fun getDeviceDefaultName(): String =
            BaseApplication.sAppInstance?.getString(R.string.swing)!!

    /**
     * The repository's pref manager must be a SelnotraSharedPrefManager, or the cast throws.
     * setSwing2in1Model reads this field, so this must run first or PresetManager is built with
     * null.
     */
    override fun setDeviceSerialID(deviceSerialID: String) {
        super.setDeviceSerialID(deviceSerialID)
        mSelnotraSharedPrefManager = mIWellevexRepository.sharedPrefManager as SelnotraSharedPrefManager
    }

    /**
     * Single read point for the model; every handler copies it into a local, so one null check
     * covers the rest of that call.
     */
    private val fp2in1SwingModel: com.norbeza.smartconnect.api.models.FPFLG83Model?
        private get() = mSwing2in1Model

    /**
     * The serial is stored before the PresetManager is built, so the manager gets this serial
     * rather than an earlier one.
     */
    override fun setSwing2in1Model(swing2in1Model: FPFLG83Model?, serialID: String) {
        mSwing2in1Model = swing2in1Model
        mDeviceSerialID = serialID
        if (mSwing2in1Model == null) {
            mSwing2in1DeviceParent = AccountData.getDeviceBySerial(mDeviceSerialID)
        }
        // A new PresetManager is built on every call, so preset state held by an earlier manager
        // is not carried over.
        mPresetManager = PresetManager(mSavePresetListener, FPConnectPeripheralType.FLG83, mDeviceSerialID, mSelnotraSharedPrefManager)
    }

    /**
     * Loads server presets, checks firmware, and then renders, so the first render already sees
     * whatever the preset load has stored by then.
     */
    override fun loadValuesForControls() {
        loadServerPresetValues()
        checkForFirmwareUpdate()
        updateControlUI()
    }

    override fun updateControlUI() {
        updateUI()
    }

    /**
     * Power state is stored before any widget is drawn, so the preset selection step at the end
     * reads the stored setting this pass has just updated.
     */
    override fun updateUI() {
        val fp2in1SwingModel = fp2in1SwingModel
        if (fp2in1SwingModel != null) {
            // A disconnected model keeps its last values, but the controls are disabled and open
            // dialogs hidden until isConnected turns true again.
            mSwingControlFragmentView.setDisableControls(!fp2in1SwingModel.isConnected)
            mSwingControlFragmentView.hideAllDialogs(!fp2in1SwingModel.isConnected)
            saveCurrentControlConfig(fp2in1SwingModel)
            updatePowerStatusUI(fp2in1SwingModel)
            updateSwingSpeedStateUI(fp2in1SwingModel)
            updateSwingMobileStateUI(fp2in1SwingModel)
            updateSwingMusicStateUI(fp2in1SwingModel)
            updateSwingTimerStateUI(fp2in1SwingModel)
            updatePresetSelectionUI()
        } else {
            mSwingControlFragmentView.setDisableControls(true)
            mSwingControlFragmentView.hideAllDialogs(true)
        }
    }

    /**
     * The on/off switch follows the numeric speed, so a speed value of 3 shows the switch on with
     * speed 3, and 0 shows it off.
     */
    private fun updateSwingSpeedStateUI(fpModel: FPFLG83Model) {
        if (!mUpdatingSwingSpeed) {
            LogUtil.debug(TAG_SWING, "updateSwingSpeedStateUI: Speed: {" + fpModel.swingSpeed + "}")
            mSwingControlFragmentView.setSwingState(fpModel.swingSpeed.value != 0)
            mSwingControlFragmentView.setSwingSpeed(fpModel.swingSpeed.value)
        }
    }

    /**
     * The mobile switch is on only for MOBILE_ACTIVE_ON; every other mobileActive value shows it
     * off.
     */
    private fun updateSwingMobileStateUI(fpModel: FPFLG83Model) {
        mSwingControlFragmentView.setSwingMobileState(fpModel.mobileActive ==
                MOBILE_ACTIVE_ON)
    }

    /**
     * The play switch uses isMusicPlaying, so an expiring-off audio state shows as stopped even
     * though the playlist name still gets both audioMode and audioActive.
     */
    private fun updateSwingMusicStateUI(fpModel: FPFLG83Model) {
        val isOn = isMusicPlaying(fpModel)
        mSwingControlFragmentView.setSwingMusicState(isOn)
        LogUtil.debug("BaseFirmwareFrgImpl", "update2in1MusicStateUI: volume: ${fpModel.audioVolume.value}")
        mSwingControlFragmentView.setMusicVolume(fpModel.audioVolume.value)
        mSwingControlFragmentView.setPlayListName(fpModel.audioMode, fpModel.audioActive)
    }

    /**
     * TIMER_120_MIN and longer show as hours, for example TIMER_150_MIN shows the two and a half
     * hours string; null, TIMER_CONTINUOUS and any value not listed show the continuous string.
     */
    private fun getTimerDisplayValue(sleeperMotionTimer: FPFLG83Model.TIMER_FLG83?): String {
        return when (sleeperMotionTimer) {
            TIMER_5_MIN -> Utils.getString(R.string.minutes_5)
            TIMER_10_MIN -> Utils.getString(R.string.minutes_10)
            TIMER_15_MIN -> Utils.getString(R.string.minutes_15)
            TIMER_20_MIN -> Utils.getString(R.string.minutes_20)
            TIMER_25_MIN -> Utils.getString(R.string.minutes_25)
            TIMER_30_MIN -> Utils.getString(R.string.minutes_30)
            TIMER_35_MIN -> Utils.getString(R.string.minutes_35)
            TIMER_40_MIN -> Utils.getString(R.string.minutes_40)
            TIMER_45_MIN -> Utils.getString(R.string.minutes_45)
            TIMER_50_MIN -> Utils.getString(R.string.minutes_50)
            TIMER_60_MIN -> Utils.getString(R.string.minutes_60)
            TIMER_90_MIN -> Utils.getString(R.string.minutes_90)
            TIMER_120_MIN -> Utils.getString(R.string.hours_2)
            TIMER_150_MIN -> Utils.getString(R.string.hours_2_5)
            TIMER_180_MIN -> Utils.getString(R.string.hours_3)
            else -> Utils.getString(R.string.device_timer_continuous)
        }
    }

    /**
     * Each timer picker is enabled only while its own feature runs: music when playing, swing when
     * the speed is not 0, mobile when active. Otherwise the picker is set off and disabled,
     * whatever timer the model holds.
     */
    private fun updateSwingTimerStateUI(fpModel: FPFLG83Model) {
        val swingTimerSelectedValue = getTimerDisplayValue(fpModel.swingTimer)
        val musicTimerSelectedValue = getTimerDisplayValue(fpModel.audioTimer)
        val mobileTimerSelectedValue = getTimerDisplayValue(fpModel.mobileTimer)
        // Update Swing Music Enable State
        if (!isMusicPlaying(fpModel)) {
            mSwingControlFragmentView.setMusicTimerOff()
            mSwingControlFragmentView.setMusicTimerEnable(false)
        } else {
            mSwingControlFragmentView.setMusicTimerEnable(true)
            mSwingControlFragmentView.setMusicTimerValues(musicTimerSelectedValue)
        }

        // Update Swing Enable State
        if (fpModel.swingSpeed.value == 0) {
            mSwingControlFragmentView.setSwingTimerOff()
            mSwingControlFragmentView.setSwingTimerEnable(false)
        } else {
            mSwingControlFragmentView.setSwingTimerEnable(true)
            mSwingControlFragmentView.setSwingTimerValues(swingTimerSelectedValue)
        }

        // Update Swing Mobile Enable State
        if (fpModel.mobileActive != MOBILE_ACTIVE_ON) {
            mSwingControlFragmentView.setMobileTimerOff()
            mSwingControlFragmentView.setMobileTimerEnable(false)
        } else {
            mSwingControlFragmentView.setMobileTimerEnable(true)
            mSwingControlFragmentView.setMobileTimerValues(mobileTimerSelectedValue)
        }
    }

    /**
     * The device counts as on when any one of swing, mobile or music runs, and saving a preset is
     * allowed only then.
     */
    private fun updatePowerStatusUI(fpModel: FPFLG83Model) {
        val isDeviceOn = getIsDeviceOn(fpModel)
        mSwingControlFragmentView.setDevicePowerStatus(isDeviceOn)
        LogUtil.debug(TAG_SWING, "updatePowerStatusUI: $isDeviceOn")
        mSwingControlFragmentView.enableSavePreset(isDeviceOn)
    }

    /**
     * Compares the live preset item with the preset list stored in shared prefs for this serial,
     * so the matching preset can be shown as selected. A missing stored setting passes a null list
     * on to the manager.
     */
    private fun updatePresetSelectionUI() {
        if (!mLoadingPreset) {
            val presetItem = presetItem

            val deviceValue = mSelnotraSharedPrefManager?.getSwing2in1ControlSetting(mDeviceSerialID)

            val savedPresetList = deviceValue?.mPresetList
            mPresetManager.processPresetsAndUpdateSelection(savedPresetList, presetItem)
        }
    }

    /**
     * Turning on always starts at SWING_SPEED_1. For example, with swing at SWING_SPEED_3, turnOn
     * true matches the current state and sends nothing; turnOn false sends SWING_SPEED_OFF.
     */
    override fun handleSwingToggle(turnOn: Boolean) {
        val fpModel = fp2in1SwingModel
        if (fpModel != null) {
            val isOn = SWING_SPEED_OFF != fpModel.swingSpeed
            if (turnOn != isOn) {
                fpModel.sendSwingSpeedRequest(if (isOn) SWING_SPEED_OFF else SWING_SPEED_1)
                logDeviceControl("swingtoggle")
            }
        }
    }

    /**
     * Speeds outside 0 to 6 map to SWING_SPEED_OFF. The event is logged even when no model is
     * present.
     */
    override fun handleSwingSpeedChange(speed: Int) {
        val fpModel = fp2in1SwingModel
        if (fpModel != null) {
            fpModel.sendSwingSpeedRequest(getSwingEnumValue(speed))
        }
        logDeviceControl("swingspeed")
    }

    /**
     * Sends only the opposite of the current state, so a repeated tap with the same value makes no
     * request.
     */
    override fun handleSwingMobileStateChange(turnOn: Boolean) {
        val fpModel = fp2in1SwingModel
        if (fpModel != null) {
            val isOn = fpModel.mobileActive ==
                    MOBILE_ACTIVE_ON
            if (isOn != turnOn) {
                fpModel.sendMobileActiveRequest(if (isOn) MOBILE_ACTIVE_OFF else MOBILE_ACTIVE_ON)
                logDeviceControl("mobiletoggle")
            }
        }
    }

    /**
     * progress indexes AUDIO_VOLUME_FLG83.values() directly, so it must lie within that enum's
     * range or the lookup throws. A volume of 0 also stops music, and any other volume starts it.
     */
    override fun handleMusicVolumeChange(progress: Int) {
        val fpModel = fp2in1SwingModel
        if (fpModel != null) {
            fpModel.sendAudioVolumeRequest(FPFLG83Model.AUDIO_VOLUME_FLG83.values()[progress])
            if (progress == 0) {
                // turn off music play state for device
                handleMusicPlayStateChange(false)
            } else {
                // on music play state for device
                handleMusicPlayStateChange(true)
            }
        }
    }

    /**
     * Only acts while music plays. The cycle runs MUSIC to NATURE_1 to NATURE_2 to WHITE_NOISE to
     * SOOTHE_STAGES, and from SOOTHE_STAGES to NATURE_1.
     */
    override fun handleNextClick() {
        val fpModel = fp2in1SwingModel
        if (fpModel != null && isMusicPlaying(fpModel)) {
            mCurrentPlaylist = fpModel.audioMode
            var tmpPlayList = mCurrentPlaylist
            tmpPlayList = when (tmpPlayList) {
                AUDIO_MODE_MUSIC -> AUDIO_MODE_NATURE_1
                AUDIO_MODE_NATURE_1 -> AUDIO_MODE_NATURE_2
                AUDIO_MODE_NATURE_2 -> AUDIO_MODE_WHITE_NOISE
                AUDIO_MODE_WHITE_NOISE -> AUDIO_MODE_SOOTHE_STAGES
                AUDIO_MODE_SOOTHE_STAGES -> AUDIO_MODE_NATURE_1
            }
            playSelectedPlaylist(fpModel, tmpPlayList)
        }
    }

    /**
     * The expiring-off state counts as stopped, so play true sends AUDIO_ACTIVE_ON for it as well.
     */
    override fun handleMusicPlayStateChange(play: Boolean) {
        val fpModel = fp2in1SwingModel
        if (fpModel != null && isMusicPlaying(fpModel) != play) {
            mCurrentPlaylist = fpModel.audioMode
            fpModel.sendAudioActiveRequest(if (play) AUDIO_ACTIVE_ON else AUDIO_ACTIVE_OFF)
            // Starting playback at volume 0 would be silent, so the volume is raised to the entry
            // at index 4 of the volume enum.
            if (play && fpModel.audioVolume.value == 0) {
                fpModel.sendAudioVolumeRequest(FPFLG83Model.AUDIO_VOLUME_FLG83.values()[4])
            }
            logDeviceControl("soundmode")
        }
    }

    /**
     * The playlist is matched by its display string; a string that getSoundMode does not know is
     * ignored.
     */
    override fun handlePlaylistChange(playlist: String) {
        val fpModel = fp2in1SwingModel
        if (fpModel != null) {
            val selectedPlaylist = getSoundMode(playlist)
            if (selectedPlaylist != null) {
                playSelectedPlaylist(fpModel, selectedPlaylist)
            }
        }
    }

    /**
     * When the mode changes, the new mode is sent, and if audio is off it is switched on with the
     * index 4 volume for a silent device. When the mode is the same, only stopped audio is
     * restarted, and nothing is logged.
     */
    private fun playSelectedPlaylist(fpModel: FPFLG83Model?, selectedPlayList: FPFLG83Model.AUDIO_MODE_FLG83) {
        if (fpModel?.audioMode != selectedPlayList) {
            mCurrentPlaylist = selectedPlayList
            if (fpModel != null) {
                fpModel.sendAudioModeRequest(selectedPlayList)
                if (fpModel.audioActive == AUDIO_ACTIVE_OFF) {
                    fpModel.sendAudioActiveRequest(AUDIO_ACTIVE_ON)
                    if (fpModel.audioVolume.value == 0) {
                        fpModel.sendAudioVolumeRequest(FPFLG83Model.AUDIO_VOLUME_FLG83.values()[4])
                    }
                }
                logDeviceControl("soundmode")
            }
        } else {
            if (fpModel != null && fpModel.audioActive == AUDIO_ACTIVE_OFF) {
                fpModel.sendAudioActiveRequest(AUDIO_ACTIVE_ON)
                if (fpModel.audioVolume.value == 0) {
                    fpModel.sendAudioVolumeRequest(FPFLG83Model.AUDIO_VOLUME_FLG83.values()[4])
                }
            }
        }
    }

    /**
     * timer is in minutes; a value with no matching enum, such as 55, becomes TIMER_CONTINUOUS,
     * and no request goes out if the model already holds that timer.
     */
    override fun handleSwingTimerChange(timer: Int) {
        val fpModel = fp2in1SwingModel
        if (fpModel != null) {
            val swingTimer = getTimerEnumValue(timer)
            if (swingTimer != fpModel.swingTimer) {
                fpModel.sendSwingTimerRequest(swingTimer)
                logDeviceControl("setswingtimer")
            }
        }
    }

    override fun handleMusicTimerChange(timer: Int) {
        val fpModel = fp2in1SwingModel
        if (fpModel != null) {
            val musicTimer = getTimerEnumValue(timer)
            if (musicTimer != fpModel.audioTimer) {
                fpModel.sendAudioTimerRequest(musicTimer)
                logDeviceControl("setmusictimer")
            }
        }
    }

    override fun handleSwingMobileChange(timer: Int) {
        val fpModel = fp2in1SwingModel
        if (fpModel != null) {
            val mobileTimer = getTimerEnumValue(timer)
            if (mobileTimer != fpModel.mobileTimer) {
                fpModel.sendMobileTimerRequest(mobileTimer)
                logDeviceControl("setmobiletimer")
            }
        }
    }

    /**
     * Reset means TIMER_CONTINUOUS; the request and the log are skipped when the swing timer is
     * already continuous.
     */
    override fun handleSwingTimerReset() {
        val fpModel = fp2in1SwingModel
        if (fpModel != null) {
            if (TIMER_FLG83.TIMER_CONTINUOUS != fpModel.swingTimer) {
                fpModel.sendSwingTimerRequest(TIMER_FLG83.TIMER_CONTINUOUS)
                logDeviceControl("setswingtimer")
            }
        }
    }

    override fun handleMusicTimerReset() {
        val fpModel = fp2in1SwingModel
        if (fpModel != null) {
            if (TIMER_FLG83.TIMER_CONTINUOUS != fpModel.audioTimer) {
                fpModel.sendAudioTimerRequest(TIMER_FLG83.TIMER_CONTINUOUS)
                logDeviceControl("setmusictimer")
            }
        }
    }

    override fun handleMobileTimerReset() {
        val fpModel = fp2in1SwingModel
        if (fpModel != null) {
            if (TIMER_FLG83.TIMER_CONTINUOUS != fpModel.mobileTimer) {
                fpModel.sendMobileTimerRequest(TIMER_FLG83.TIMER_CONTINUOUS)
                logDeviceControl("setmobiletimer")
            }
        }
    }

    /**
     * The model's current values are the base, and the preset's JSON overwrites the fields it
     * holds; the merged holder is sent as one preset request.
     */
    private fun loadPresetItem(presetItem: Swing2in1PresetItem?) {
        if (presetItem != null) {
            val fpModel = fp2in1SwingModel
            if (fpModel != null) {
                // The flag is true only while sendPreset runs, so an updatePresetSelectionUI
                // reached inside that call skips preset matching.
                mLoadingPreset = true
                val pah: PresetAttributeHolder
                pah = fpModel.createCurrentValuesPresetAttributeHolder()!!
                pah.fromJson(presetItem.toJson())
                fpModel.sendPreset(pah)
                mLoadingPreset = false
            } else {
                LogUtil.error("BaseFirmwareFrgImpl", "Swing 2 in 1 model is not available.")
            }
        }
    }

    /**
     * The view is marked first, then the first stored preset whose number equals presetVal is sent
     * to the device; with no match nothing is sent.
     */
    override fun handlePresetSelect(presetVal: Int) {
        mSwingControlFragmentView.setSelectedPresetView(presetVal)
        // The cast throws if the manager has no global item yet or holds one of a different type.
        val presetGlobalItem: Swing2in1PresetGlobalItem = mPresetManager.mPresetGlobalItem as Swing2in1PresetGlobalItem
        val presetList: List<Swing2in1Preset>? = presetGlobalItem.mPresetList
        if (presetList != null) {
            for (i in presetList.indices) {
                if (presetList[i].presetNo == presetVal) {
                    logPreset(presetVal, presetList[i].presetItem, "restore")
                    loadPresetItem(presetList[i].presetItem)
                    break
                }
            }
        }
    }

    /**
     * The list comes from the stored setting for this serial, or is a new empty list when none is
     * stored.
     */
    override fun handlePresetOverride(presetVal: Int) {
        var presetList: ArrayList<Swing2in1Preset>? = null
        val swingDevice = mSelnotraSharedPrefManager?.getSwing2in1ControlSetting(mDeviceSerialID)
        if (swingDevice != null) {
            presetList = swingDevice.mPresetList
        }
        if (swingDevice == null) {
            presetList = ArrayList()
        }
        // Throws when no model is present, because the live preset item is then null.
        val presetItem = presetItem!! as Swing2in1PresetItem
        logPreset(presetVal, presetItem, "saved")
        mPresetManager.overridePresetAndSave(Swing2in1Preset(presetVal, presetItem), presetList as ArrayList<Preset<*>>, presetVal)
    }

    /**
     * The view is updated even when no model is present; the preset itself is saved only when a
     * live preset item exists.
     */
    override fun handleSavePreset(presetVal: Int) {
        mSwingControlFragmentView.setPresetBottomView(presetVal)
        val presetItem = presetItem
        if (presetItem != null) {
            logPreset(presetVal, presetItem, "saved")
            mPresetManager.savePreset(presetItem, presetVal)
        }
    }

    /**
     * Built fresh on each read by passing the model's current values through JSON into a
     * Swing2in1PresetItem; null when no model is set.
     */
    private val presetItem: PresetItem?
        get() {
            val fpModel = fp2in1SwingModel
            if (fpModel != null) {
                val json = fpModel.createCurrentValuesPresetAttributeHolder()!!.toJson()
                return Swing2in1PresetItem.fromJson(json)
            }
            return null
        }

    override fun loadServerPresetValues() {
        mPresetManager.loadServerPresetValues()
    }

    /**
     * Clears the preset loading flag and re-renders only when none of the three update flags is
     * set.
     */
    private fun updateLoadingPreset() {
        if (!mUpdatingSwingMusic && !mUpdatingSwingMusicVolume && !mUpdatingSwingSpeed) {
            mLoadingPreset = false
            updateUI()
        }
    }

    /**
     * On success the device volume goes to the first enum entry and the playlist resets to
     * AUDIO_MODE_MUSIC; the preset selection is refreshed either way.
     */
    override fun onResetAllSetting(status: Boolean) {
        super.onResetAllSetting(status)
        mSwingControlFragmentView.showProgressBar(false)
        if (status) {
            val fpModel = fp2in1SwingModel
            if (fpModel != null) {
                fpModel.sendAudioVolumeRequest(FPFLG83Model.AUDIO_VOLUME_FLG83.values()[0])
            }
            mCurrentPlaylist = AUDIO_MODE_MUSIC
        }
        updatePresetSelectionUI()
    }

    /**
     * Which way power goes depends on the model's current state, not on status. An off device is
     * turned on and an on device is turned off, while status only decides whether the rating event
     * is posted.
     */
    override fun handleGlobalPowerChange(status: Boolean) {
        LogUtil.info(TAG_SWING, "handleGlobalPowerChange : $status")
        val fpModel = fp2in1SwingModel
        if (fpModel != null) {
            if (!getIsDeviceOn(fpModel)) {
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

    /**
     * For example, swing speed 0, mobile off and audio AUDIO_ACTIVE_ON gives true through music
     * alone; all three off gives false.
     */
    private fun getIsDeviceOn(fpModel: FPFLG83Model): Boolean {
        val isSwingOn = fpModel.swingSpeed.value != 0
        val isLightOn = fpModel.mobileActive ==
                MOBILE_ACTIVE_ON
        val isMusicOn = isMusicPlaying(fpModel)
        LogUtil.debug(TAG_SWING, "getIsDeviceOn:Swing :  isSwingOn: $isSwingOn" + "|| isLightOn: $isLightOn || isMusicOn: $isMusicOn")
        return if (isSwingOn || isLightOn || isMusicOn) true else false
    }

    /**
     * The last known device preset is restored, unless audio, swing and mobile are all 0 in it;
     * restoring that would leave the device off, so swing is started at speed 1 instead.
     */
    private fun setDeviceControlOn() {
        mPresetManager.savePowerStatus(true)
        if (mPresetManager.lastKnownDevicePresetItem != null) {
            val presetItem: Swing2in1PresetItem = mPresetManager.lastKnownDevicePresetItem as Swing2in1PresetItem
            if (presetItem.audioActive == 0 && presetItem.swingSpeed == 0 && presetItem.mobileActive == 0) {
                loadDefaultSettings()
            } else {
                loadPresetItem(presetItem)
            }
        } else {
            loadDefaultSettings()
        }
    }

    /**
     * The default power-on state is swing alone, at the speed handleSwingToggle picks for turning
     * on.
     */
    private fun loadDefaultSettings() {
        handleSwingToggle(true)
    }

    /**
     * Called on every updateUI. When the device is off, it stores power off and the live controls,
     * once per change of stored power state, and selects preset 1 if none is selected. When the
     * device is on, it stores power on and makes sure a preset is selected.
     */
    private fun saveCurrentControlConfig(fpModel: FPFLG83Model) {
        val isDeviceOff = !getIsDeviceOn(fpModel)
        if (isDeviceOff) {
            // Once the device reports off, a pending global turn-off is finished, so later
            // power-on reports may store power on again.
            mGlobalTurnOffClicked = false
            val presetItem = presetItem
            if (presetItem != null) {
                // For a first-time device, a global item is created with power off and an empty
                // preset list, and the current controls are stored.
                if (mPresetManager.mPresetGlobalItem == null){
                    mPresetManager.mPresetGlobalItem =
                            Swing2in1PresetGlobalItem(mDeviceSerialID, !isDeviceOff, ArrayList())
                    mPresetManager.saveCurrentDeviceControlSetting(presetItem, true)
                }else{
                    val presetGlobalItem = mPresetManager.mPresetGlobalItem as Swing2in1PresetGlobalItem
                    // Only a true-to-false change stores power and controls, so repeated off
                    // renders do not rewrite the stored setting.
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
            // Skipped after a global turn-off, so the on-state reports that arrive before the off
            // requests take effect do not record power on again.
            if (!mGlobalTurnOffClicked) mPresetManager.savePowerStatus(true)
            if (mPresetManager?.mPresetGlobalItem?.mLastSelectedPreset == null) mPresetManager.saveSelectedPreset(1)
        }
    }

    /**
     * The flag is set and the live controls are stored before the off requests go out, so
     * setDeviceControlOn can later restore the values the device had while on.
     */
    private fun setDeviceControlOff() {
        mGlobalTurnOffClicked = true
        mPresetManager.savePowerStatus(false)
        // The cast throws if no model is present, because presetItem is then null.
        mPresetManager.saveCurrentDeviceControlSetting(presetItem as PresetItem, true)
        this.handleSwingToggle(false)
        this.handleMusicPlayStateChange(false)
        this.handleSwingMobileStateChange(false)
    }

    /**
     * Reads the stored swing setting through the static SharedPrefManager call, and saves the live
     * controls only while that setting says power is on.
     */
    override fun saveControls() {
        val swingControlSetting = SharedPrefManager.getSwingControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
        if (swingControlSetting != null && swingControlSetting.mPowerStatus) {
            mPresetManager.saveCurrentDeviceControlSetting(presetItem as PresetItem, true)
        }
    }

    /**
     * Records the dismissal and hides the banner.
     */
    override fun closeLowBatteryWarning() {
        isLowBatteryBannerClosed = true
        mSwingControlFragmentView.showLowBatteryWarning(false)
    }

    /**
     * Forwards PresetManager callbacks to the view. A finished update hides the progress bar and
     * re-runs preset matching, whatever its status; a failed one shows the generic error dialog.
     */
    private val mSavePresetListener: PresetManager.SavePresetListener = object : PresetManager.SavePresetListener {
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
     * The song string maps to AUDIO_MODE_MUSIC and the soothe-stages string to
     * AUDIO_MODE_SOOTHE_STAGES. Unknown or null strings
     * return null, and handlePlaylistChange then does nothing.
     */
    private fun getSoundMode(playlist: String?): FPFLG83Model.AUDIO_MODE_FLG83? {
        val selectedPlaylist: FPFLG83Model.AUDIO_MODE_FLG83
        if (playlist == getString(R.string.swing2in1_song)) {
            selectedPlaylist = FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_MUSIC
        } else if (playlist == getString(R.string.swing2in1_soothe_stages)) {
            selectedPlaylist = FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_SOOTHE_STAGES
        } else if (playlist == getString(R.string.swing2in1_sound_effect_one)) {
            selectedPlaylist = FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_NATURE_1
        } else if (playlist == getString(R.string.swing2in1_sound_effect_two)) {
            selectedPlaylist = FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_NATURE_2
        } else if (playlist == getString(R.string.swing2in1_white_noise)) {
            selectedPlaylist = FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_WHITE_NOISE
        } else {
            return null
        }
        return selectedPlaylist
    }

    /**
     * Maps an integer audio mode value back to its display string by comparing it with each
     * AUDIO_MODE_FLG83 value; a value with no match returns null.
     */
    private fun getSoundModeEnum(playlist: Int): String? {
        val selectedPlaylist: String?
        if (playlist == FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_MUSIC.value) {
            selectedPlaylist = getString(R.string.swing2in1_song)
        } else if (playlist == FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_NATURE_1.value) {
            selectedPlaylist = getString(R.string.swing2in1_sound_effect_one)
        } else if (playlist == FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_NATURE_2.value) {
            selectedPlaylist = getString(R.string.swing2in1_sound_effect_two)
        } else if (playlist == FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_WHITE_NOISE.value) {
            selectedPlaylist = getString(R.string.swing2in1_white_noise)
        } else if (playlist == FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_SOOTHE_STAGES.value) {
            selectedPlaylist = getString(R.string.swing2in1_soothe_stages)
        } else {
            return null
        }
        return selectedPlaylist
    }

    // Music counts as playing unless it is off or turning off

    private fun isMusicPlaying(fpModel: FPFLG83Model): Boolean {
        return fpModel.audioActive != FPFLG83Model.AUDIO_ACTIVE_FLG83.AUDIO_ACTIVE_OFF && fpModel.audioActive != FPFLG83Model.AUDIO_ACTIVE_FLG83.AUDIO_ACTIVE_OFF_EXPIRING
    }

    /**
     * The snapshot and report run one second after this call, so they carry whatever values the
     * model holds then, not the values at call time. The no-argument Handler needs a Looper on the
     * calling thread.
     */
    private fun logDeviceControl(eventName: String) {
        Handler().postDelayed(
                object : Runnable {
                    override fun run() {
                        // Throws if the model has been cleared by the time the delayed task runs.
                        val presetItem = presetItem!! as Swing2in1PresetItem
                        val gson = GsonBuilder()
                            .create()
                        // The preset item is turned into JSON text by Gson and parsed into a
                        // JSONObject for handleDeviceStatusChange.
                        val json = JSONObject(gson.toJson(presetItem).toString())
                        handleDeviceStatusChange(eventName, json)
                    }
                }, 1000L)
    }

    companion object {
        const val TAG_SWING = "Swing2in1ControlFrgPresenterImpl"

        private val FIRMWARE_VERSIONS = arrayListOf<String>("v02", "v05")

        /**
         * Maps a slider position from 0 to 6 to the swing speed enum; any other number is treated
         * as off.
         */
        private fun getSwingEnumValue(speed: Int): FPFLG83Model.SWING_SPEED_FLG83 {
            return when (speed) {
                0 -> FPFLG83Model.SWING_SPEED_FLG83.SWING_SPEED_OFF
                1 -> FPFLG83Model.SWING_SPEED_FLG83.SWING_SPEED_1
                2 -> FPFLG83Model.SWING_SPEED_FLG83.SWING_SPEED_2
                3 -> FPFLG83Model.SWING_SPEED_FLG83.SWING_SPEED_3
                4 -> FPFLG83Model.SWING_SPEED_FLG83.SWING_SPEED_4
                5 -> FPFLG83Model.SWING_SPEED_FLG83.SWING_SPEED_5
                6 -> FPFLG83Model.SWING_SPEED_FLG83.SWING_SPEED_6
                else -> FPFLG83Model.SWING_SPEED_FLG83.SWING_SPEED_OFF
            }
        }

        /**
         * Maps minutes to the timer enum: for example 90 gives TIMER_90_MIN, while 0, negatives
         * and unlisted values such as 55 or 75 give TIMER_CONTINUOUS.
         */
        private fun getTimerEnumValue(timerValue: Int): FPFLG83Model.TIMER_FLG83 {
            return when (timerValue) {
                5 -> FPFLG83Model.TIMER_FLG83.TIMER_5_MIN
                10 -> FPFLG83Model.TIMER_FLG83.TIMER_10_MIN
                15 -> FPFLG83Model.TIMER_FLG83.TIMER_15_MIN
                20 -> FPFLG83Model.TIMER_FLG83.TIMER_20_MIN
                25 -> FPFLG83Model.TIMER_FLG83.TIMER_25_MIN
                30 -> FPFLG83Model.TIMER_FLG83.TIMER_30_MIN
                35 -> FPFLG83Model.TIMER_FLG83.TIMER_35_MIN
                40 -> FPFLG83Model.TIMER_FLG83.TIMER_40_MIN
                45 -> FPFLG83Model.TIMER_FLG83.TIMER_45_MIN
                50 -> FPFLG83Model.TIMER_FLG83.TIMER_50_MIN
                60 -> FPFLG83Model.TIMER_FLG83.TIMER_60_MIN
                90 -> FPFLG83Model.TIMER_FLG83.TIMER_90_MIN
                120 -> FPFLG83Model.TIMER_FLG83.TIMER_120_MIN
                150 -> FPFLG83Model.TIMER_FLG83.TIMER_150_MIN
                180 -> FPFLG83Model.TIMER_FLG83.TIMER_180_MIN
                else -> FPFLG83Model.TIMER_FLG83.TIMER_CONTINUOUS
            }
        }
    }
}
