/*
 * Presents controls for a glider device model (FPGDD39Model). View events such as speed, audio,
 * volume, timer, power and preset choices are mapped to enum values and sent as requests to the
 * model, and updateUI reads the model back to redraw the view. Most send paths skip the request
 * when the model already holds the wanted value. Accepted changes schedule a delayed status log
 * built from a JSON snapshot of the device values. Presets and the power flag live in a
 * PresetManager built by setGliderModel, which reports back through mSavePresetListener. The flags
 * mSpeedChanged, mVolumeChanged and mLoadingPreset are set on the send side and read on the
 * refresh side, tying a user action to the next redraw.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Handler
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPGDD39Model
import com.google.gson.GsonBuilder
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.PresetManager
import com.wellevex.selnotra.pojos.glider.GliderPreset
import com.wellevex.selnotra.pojos.glider.GliderPresetGlobalItem
import com.wellevex.selnotra.pojos.glider.GliderPresetItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IGliderControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IGliderControlFragmentView
import com.wellevex.selnotra.ui.presenter.BaseControlFrgPresenterImpl
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.Preset
import com.ellalin.common.pojos.PresetGlobalItem
import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.LogUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class GliderControlFrgPresenterImpl(private val mGliderControlFragmentView: IGliderControlFragmentView, private val mIWellevexRepository: IWellevexRepository) : BaseControlFrgPresenterImpl<FPGDD39Model>(mGliderControlFragmentView), IGliderControlFrgPresenter {

    /**
     * Held model that every control reads and writes through getFpGliderModel; while it is null,
     * each handler that uses the ?.let pattern does nothing.
     */
    private var mGliderModel: FPGDD39Model? = null
    private var mGliderDeviceParent: DeviceParent? = null

    /**
     * Last sound mode chosen or reported. It drives the handleNextClick cycle and stands in for
     * AUDIO_MODE_SOOTHE_STAGES when the view is redrawn.
     */
    private var mCurrentSoundMode = FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_MUSIC

    private var mGliderPresetGlobalItem: GliderPresetGlobalItem? = null
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager? = null
    /**
     * True only while loadPresetItem is sending a preset, so updatePresetSelectionUI leaves the
     * selected preset number alone during that send.
     */
    private var mLoadingPreset: Boolean = false
    /**
     * Volume value seen at the last redraw that followed a volume request. It is compared against
     * the next reported value in updateGliderMusicStateUI.
     */
    private var mPreviousVolume: Int = 0
    /**
     * Set by sendMusicVolumeChange and cleared by the next updateGliderMusicStateUI, which then
     * writes the slider only under a condition.
     */
    private var mVolumeChanged: Boolean = false
    /**
     * Set by handleGliderSpeedChange and cleared by every updateGliderStateUI, which then writes
     * the speed slider only when the reported speed matches mLastKnownSpeed.
     */
    private var mSpeedChanged: Boolean = false
    private var mResetPresets = false

    /**
     * Forwards PresetManager callbacks to the view one to one, adding progress-bar handling around
     * updates.
     */
    private val mSavePresetListener = object : PresetManager.SavePresetListener {
        override fun showNetworkFailure() {
            mGliderControlFragmentView.setNetworkOfflineMessageView()
        }

        override fun setPresetMessageView(presetVal: Int) {
            mGliderControlFragmentView.setPresetMessageView(presetVal)
        }

        override fun setPresetOverrideView(presetVal: Int) {
            mGliderControlFragmentView.setPresetOverrideView(presetVal)
        }

        override fun setPresetView(presetStatus: Int) {
            mGliderControlFragmentView.setPresetView(presetStatus)
        }

        override fun setSelectedPresetView(selectedPreset: Int) {
            mGliderControlFragmentView.setSelectedPresetView(selectedPreset)
        }

        override fun setSelectedPresetDashboardView(selectedPreset: Int) {
            mGliderControlFragmentView.setSelectedPresetDashboardView(selectedPreset)
        }

        override fun setPresetBottomView(presetViewSize: Int) {
            mGliderControlFragmentView.setPresetBottomView(presetViewSize)
        }

        override fun onUpdateStart() {
            mGliderControlFragmentView.showProgressBar(true)
        }

        // The status is ignored. Every finished update hides the progress bar and re-evaluates
        // which stored preset matches the device.
        override fun onUpdateFinish(status: Boolean) {
            mGliderControlFragmentView.showProgressBar(false)
            updatePresetSelectionUI()
        }

        override fun onUpdateFail() {
            mGliderControlFragmentView.showProgressBar(false)
            mGliderControlFragmentView.showGenericErrorDialog()
        }
    }

    /**
     * Compares the requested state with the device state, where any speed other than OFF counts as
     * on. Turning on always starts at SWING_SPEED_1, not at the last speed. The log is scheduled
     * even when no request is sent.
     */
    override fun handleGliderToggle(on: Boolean) {
        getFpGliderModel()?.let { gliderDDD39Model ->
            val isOn = gliderDDD39Model.swingSpeed != FPGDD39Model.SWING_SPEED_GDD39.SWING_SPEED_OFF

            if (isOn != on) {
                val swingSpeed = if(isOn) FPGDD39Model.SWING_SPEED_GDD39.SWING_SPEED_OFF else FPGDD39Model.SWING_SPEED_GDD39.SWING_SPEED_1

                gliderDDD39Model.sendSwingSpeedRequest(swingSpeed)
            }

            logDeviceControl("gliderspeedtoggle")
        }
    }

    /**
     * The speed is stored as mLastKnownSpeed on the global preset item before the request, so the
     * next redraw can tell whether the device already reports it. For example, speed 3 gives
     * SWING_SPEED_3 and mLastKnownSpeed = 3. The cast assumes the manager's global item has
     * already been set.
     */
    override fun handleGliderSpeedChange(speed: Int) {
        getFpGliderModel()?.let { gliderDDD39Model ->
            val gliderSpeed = getGliderSpeed(speed)

            if(gliderSpeed != gliderDDD39Model.swingSpeed) {
                mSpeedChanged = true
                (mPresetManager.mPresetGlobalItem as GliderPresetGlobalItem).mLastKnownSpeed = speed
                gliderDDD39Model.sendSwingSpeedRequest(gliderSpeed)
                logDeviceControl("gliderspeedlevel")
            }
        }
    }

    /**
     * Maps 1 to 6 onto the matching swing speed. Any other number, including 0 used by
     * onResetAllSetting, gives SWING_SPEED_OFF.
     */
    private fun getGliderSpeed(speed: Int): FPGDD39Model.SWING_SPEED_GDD39 {
        return when (speed) {
            1 -> FPGDD39Model.SWING_SPEED_GDD39.SWING_SPEED_1
            2 -> FPGDD39Model.SWING_SPEED_GDD39.SWING_SPEED_2
            3 -> FPGDD39Model.SWING_SPEED_GDD39.SWING_SPEED_3
            4 -> FPGDD39Model.SWING_SPEED_GDD39.SWING_SPEED_4
            5 -> FPGDD39Model.SWING_SPEED_GDD39.SWING_SPEED_5
            6 -> FPGDD39Model.SWING_SPEED_GDD39.SWING_SPEED_6
            else -> FPGDD39Model.SWING_SPEED_GDD39.SWING_SPEED_OFF
        }
    }

    /**
     * Acts only when the requested play state differs from the device. Switching audio on with a
     * reported volume of 0 also asks for volume 4 through handleMusicVolumeChange, so playback is
     * not silent.
     */
    override fun handleMusicPlayStateChange(play: Boolean) {
        getFpGliderModel()?.let { gliderDDD39Model ->
            val isOn = gliderDDD39Model.audioActive == FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_ON

            if (isOn != play) {
                if(!isOn) {
                    gliderDDD39Model.sendAudioActiveRequest(FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_ON)

                    if(gliderDDD39Model.audioVolume.value == 0) {
                        handleMusicVolumeChange(4)
                    }

                } else {
                    gliderDDD39Model.sendAudioActiveRequest(FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_OFF)
                }
                logDeviceControl("soundmode")
            }
        }
    }

    override fun handlePlaylistChange(song: String) {
        // The placeholder entry of the playlist picker is ignored, so choosing it sends nothing.
        if(song != Utils.getString(R.string.choose_a_playlist)) {
            val songMode = getAudioMode(song)
            playSelectedSong(songMode)
            logDeviceControl("soundmode")
        }
    }

    /**
     * In both branches audio is switched on if it is OFF, with a volume fallback when the reported
     * volume is 0. Only a mode that differs from the device's is stored in mCurrentSoundMode and
     * sent.
     */
    private fun playSelectedSong(audioMode: FPGDD39Model.AUDIO_MODE_GDD39) {
        getFpGliderModel()?.let { gliderDDD39Model ->
            if (audioMode != gliderDDD39Model.audioMode) {
                mCurrentSoundMode = audioMode
                gliderDDD39Model.sendAudioModeRequest(audioMode)

                if(gliderDDD39Model.audioActive == FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_OFF) {
                    gliderDDD39Model.sendAudioActiveRequest(FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_ON)
                    if(gliderDDD39Model.audioVolume.value == 0) {
                        sendMusicVolumeChange(FPGDD39Model.AUDIO_VOLUME_GDD39[4])
                    }
                }
                logDeviceControl("soundmode")
            } else {
                if(gliderDDD39Model.audioActive == FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_OFF) {
                    gliderDDD39Model.sendAudioActiveRequest(FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_ON)
                    if(gliderDDD39Model.audioVolume.value == 0) {
                        sendMusicVolumeChange(FPGDD39Model.AUDIO_VOLUME_GDD39[4])
                    }
                }
            }
        }
    }

    /**
     * Advances through the sound modes from mCurrentSoundMode rather than from the device, and
     * always sends audio ON before the new mode. Because the when is an expression without else,
     * it must cover every enum constant, so adding a mode to the enum forces a branch here.
     */
    override fun handleNextClick() {
        getFpGliderModel()?.let { gliderDDD39Model ->
            mCurrentSoundMode = when(mCurrentSoundMode) {
                FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_MUSIC -> FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_NATURE_1
                FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_NATURE_1 -> FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_NATURE_2
                FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_NATURE_2 -> FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_WHITE_NOISE
                FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_WHITE_NOISE -> FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_MUSIC
                // SOOTHE_STAGES has no place in the cycle and restarts it at MUSIC.
                FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_SOOTHE_STAGES ->FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_MUSIC
            }
            gliderDDD39Model.sendAudioActiveRequest(FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_ON)
            gliderDDD39Model.sendAudioModeRequest(mCurrentSoundMode)
            logDeviceControl("soundmode")
        }
    }

    /**
     * Matches the picked label against the localized song strings. An unknown label falls back to
     * AUDIO_MODE_MUSIC, the same result as the first label.
     */
    private fun getAudioMode(song: String): FPGDD39Model.AUDIO_MODE_GDD39 {
        return when (song) {
            com.ellalin.common.utils.Utils.getString(R.string.glider_song) -> FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_MUSIC
            com.ellalin.common.utils.Utils.getString(R.string.glider_sound_effect_1) -> FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_NATURE_1
            com.ellalin.common.utils.Utils.getString(R.string.glider_sound_effect_2) -> FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_NATURE_2
            com.ellalin.common.utils.Utils.getString(R.string.glider_white_noise) -> FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_WHITE_NOISE
            else -> FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_MUSIC
        }
    }

    /**
     * Progress is looked up by enum value. A value with no match, for example 7, falls back to
     * AUDIO_VOLUME_3. Progress 0 also switches audio off, and any positive progress switches audio
     * on if it is not already ON.
     */
    override fun handleMusicVolumeChange(progress: Int) {
        val gliderDDD39Model = getFpGliderModel()

        val musicVolume = FPGDD39Model.AUDIO_VOLUME_GDD39.values().firstOrNull { it.value == progress }
                ?: FPGDD39Model.AUDIO_VOLUME_GDD39.AUDIO_VOLUME_3

        sendMusicVolumeChange(musicVolume)

        if(progress == 0) {
            gliderDDD39Model?.sendAudioActiveRequest(FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_OFF)
        }

        if(gliderDDD39Model != null && gliderDDD39Model.audioActive != FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_ON && progress > 0) {
            gliderDDD39Model.sendAudioActiveRequest(FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_ON)
        }
    }

    /**
     * Sends only when the volume differs from the device's, and marks mVolumeChanged so the next
     * redraw treats the slider specially.
     */
    private fun sendMusicVolumeChange(audioVolume: FPGDD39Model.AUDIO_VOLUME_GDD39) {
        getFpGliderModel()?.let { gliderDDD39Model ->
            if (audioVolume != gliderDDD39Model.audioVolume) {
                mVolumeChanged = true
                gliderDDD39Model.sendAudioVolumeRequest(audioVolume)
                logDeviceControl("volumelevel")
            }
        }
    }

    /**
     * The minute count goes through getGliderTimerEnumValue, so an unlisted count such as 55
     * becomes TIMER_CONTINUOUS.
     */
    override fun handleGliderTimerChange(timer: Int) {
        val gliderTimer = getGliderTimerEnumValue(timer)
        sendGliderTimerRequest(gliderTimer)
    }

    /**
     * The log is scheduled even when the timer already matches and no request is sent.
     */
    private fun sendGliderTimerRequest(gliderTimer: FPGDD39Model.TIMER_GDD39) {
        getFpGliderModel()?.let { gliderDDD39Model ->
            if (gliderTimer != gliderDDD39Model.swingTimer) {
                gliderDDD39Model.sendSwingTimerRequest(gliderTimer)
            }
            logDeviceControl("setglidertimer")
        }
    }

    override fun handleMusicTimerChange(timer: Int) {
        val gliderTimer = getGliderTimerEnumValue(timer)
        sendGliderMusicTimerRequest(gliderTimer)
    }

    /**
     * Unlike the swing timer, the log is scheduled only when a request is sent.
     */
    private fun sendGliderMusicTimerRequest(gliderTimer: FPGDD39Model.TIMER_GDD39) {
        getFpGliderModel()?.let { gliderDDD39Model ->
            if (gliderTimer != gliderDDD39Model.audioTimer) {
                gliderDDD39Model.sendAudioTimerRequest(gliderTimer)
                logDeviceControl("setmusictimer")
            }
        }
    }

    /**
     * A reset is sent as TIMER_CONTINUOUS, and, like any value, it goes out only if the device
     * differs.
     */
    override fun handleGliderTimerReset() {
        sendGliderTimerRequest(FPGDD39Model.TIMER_GDD39.TIMER_CONTINUOUS)
    }

    override fun handleMusicTimerReset() {
        sendGliderMusicTimerRequest(FPGDD39Model.TIMER_GDD39.TIMER_CONTINUOUS)
    }

    /**
     * Returns the companion list itself, so any change a caller makes to it is seen by later
     * callers.
     */
    override fun getFwVersionList(): ArrayList<String> {
        return FIRMWARE_VERSIONS
    }

    override fun getDeviceDefaultName(): String {
        return com.ellalin.common.utils.Utils.getString(R.string.glider)
    }

    /**
     * Order matters: saveCurrentControlConfig updates the power flag and selected preset in
     * PresetManager before the views read them. The preset selection is recomputed last from the
     * fresh device values. Controls are disabled while the model reports it is not connected.
     */
    override fun updateUI() {
        getFpGliderModel()?.let { gliderModel ->
            mGliderControlFragmentView.setDisableControls(!gliderModel.isConnected)

            // Save current power status.
            saveCurrentControlConfig(gliderModel)

            // Power Status
            updatePowerStatusUI(gliderModel)

            // Glider Status
            updateGliderStateUI(gliderModel)

            // Glider Music Info
            updateGliderMusicStateUI(gliderModel)

            // Timer Info
            updateTimerStateUI(gliderModel)

            updatePresetSelectionUI()
        }
    }

    /**
     * Saving a preset is allowed only while swing or audio is on.
     */
    private fun updatePowerStatusUI(gliderModel: FPGDD39Model) {
        val isDevicePowerOn = getIsDeviceOn(gliderModel)
        mGliderControlFragmentView.setDevicePowerStatus(isDevicePowerOn)
        LogUtil.debug(TAG, "updatePowerStatusUI: " + isDevicePowerOn)

        mGliderControlFragmentView.enableSavePreset(isDevicePowerOn)
    }

    /**
     * The device counts as off when swing speed is OFF and audio is not ON.
     */
    private fun saveCurrentControlConfig(gliderModel: FPGDD39Model) {
        // When the device is seen off, mGlobalTurnOffClicked is cleared. A missing global item is
        // created with power false and the current values saved. Otherwise a stored power of true
        // is flipped to false, and preset 1 is selected if none is stored, each followed by a save
        // of the current values.
        val isDevicePowerOff = !getIsDeviceOn(gliderModel)

        if (isDevicePowerOff) {
            mGlobalTurnOffClicked = false
            getPresetItem()?.let { presetValues ->
                if (mPresetManager.mPresetGlobalItem == null) {
                    mPresetManager.mPresetGlobalItem = GliderPresetGlobalItem(mDeviceSerialID, !isDevicePowerOff, ArrayList())
                    mPresetManager.saveCurrentDeviceControlSetting(presetValues, true)
                } else {
                    val presetGlobalItem = mPresetManager.mPresetGlobalItem as GliderPresetGlobalItem?
                    if (presetGlobalItem!!.mPowerStatus) {
                        mPresetManager.savePowerStatus(false)
                        mPresetManager.saveCurrentDeviceControlSetting(presetValues, true)
                    }
                    if (presetGlobalItem.mLastSelectedPreset == null) {
                        mPresetManager.saveSelectedPreset(1)
                        mPresetManager.saveCurrentDeviceControlSetting(presetValues, true)
                    }
                }
            }
        } else {
            // While mGlobalTurnOffClicked is set, a report that the device is still on does not
            // write power true. This covers the gap between a global off tap and the device
            // turning off.
            if (!mGlobalTurnOffClicked) mPresetManager.savePowerStatus(true)
            if (mPresetManager?.mPresetGlobalItem?.mLastSelectedPreset == null) mPresetManager.saveSelectedPreset(1)
        }
    }

    /**
     * Builds a preset item by serializing the model's current-values holder to JSON and parsing it
     * back as GliderPresetItem. Returns null when no model is held.
     */
    private fun getPresetItem(): GliderPresetItem? {

        val gliderModel = getFpGliderModel()

        gliderModel?.let { fpModel ->
            val fpModelJsonString = fpModel.createCurrentValuesPresetAttributeHolder().toJson()
            return GliderPresetItem.fromJson(fpModelJsonString)
        }
        return null
    }

    /**
     * Glider on/off follows swing speed, not swing active. After a speed request, the slider is
     * written only if the device reports the requested number. For example, if 3 was asked and the
     * device still reports 2, the slider keeps 3; mLastKnownSpeed then becomes 2.
     */
    private fun updateGliderStateUI(gliderModel: FPGDD39Model) {
        val isGliderOn = gliderModel.swingSpeed != FPGDD39Model.SWING_SPEED_GDD39.SWING_SPEED_OFF

        LogUtil.debug(TAG, "updateGliderStateUI: Glider on: " + isGliderOn)
        LogUtil.debug(TAG, "updateGliderStateUI: Glider Speed: " + gliderModel.swingSpeed.value)

        mGliderControlFragmentView.setGliderState(isGliderOn)

        if(mSpeedChanged) {
            val presetGlobalItem = mPresetManager?.mPresetGlobalItem as GliderPresetGlobalItem
            val lastKnownSpeed = presetGlobalItem.mLastKnownSpeed

            if(lastKnownSpeed != null && lastKnownSpeed == gliderModel.swingSpeed.value) {
                mGliderControlFragmentView.setGliderSpeed(gliderModel.swingSpeed.value)
            }
            presetGlobalItem.mLastKnownSpeed = gliderModel.swingSpeed.value

        } else {
            mGliderControlFragmentView.setGliderSpeed(gliderModel.swingSpeed.value)
        }

        mSpeedChanged = false
    }

    /**
     * After a volume request, the slider is written only if the reported value equals
     * mPreviousVolume. For example, with a previous value of 2 and a request for 5, a report of 5
     * leaves the slider alone and stores 5, while a report of 2 sets the slider back to 2. Without
     * a pending request the slider always follows the device.
     */
    private fun updateGliderMusicStateUI(gliderModel: FPGDD39Model) {
        val isGliderMusicOn = gliderModel.audioActive == FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_ON

        LogUtil.debug(TAG, "updateGliderMusicStateUI: Music on: " + isGliderMusicOn)
        LogUtil.debug(TAG, "updateGliderMusicStateUI: Music Volume : " + gliderModel.audioVolume.value)

        mGliderControlFragmentView.setGliderMusicState(isGliderMusicOn)

        if (mVolumeChanged) {
            if(mPreviousVolume == gliderModel.audioVolume.value) {
                mGliderControlFragmentView.setMusicVolume(gliderModel.audioVolume.value)
            }

            mPreviousVolume = gliderModel.audioVolume.value
            mVolumeChanged = false
        } else {
            mGliderControlFragmentView.setMusicVolume(gliderModel.audioVolume.value)
        }

        if (isGliderMusicOn) {

            var audioMode = gliderModel.audioMode
            // SOOTHE_STAGES is never shown. The view keeps the last remembered mode instead, and
            // other modes update that memory.
            if(audioMode == FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_SOOTHE_STAGES) {
                audioMode = mCurrentSoundMode
            } else {
                mCurrentSoundMode = audioMode
            }

            mGliderControlFragmentView.setSoundMode(audioMode)
        }
    }

    /**
     * Each timer is disabled and shown off while its part is inactive. Music follows audioActive
     * and the glider follows swingActive. Otherwise the device timer is shown as text.
     */
    private fun updateTimerStateUI(gliderModel: FPGDD39Model) {
        LogUtil.debug(TAG, "updateTimerStateUI: Music timer: " + gliderModel.audioTimer)
        LogUtil.debug(TAG, "updateTimerStateUI: Glider timer : " + gliderModel.swingTimer)

        if (gliderModel.audioActive == FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_OFF) {
            mGliderControlFragmentView.setMusicTimerOff()
            mGliderControlFragmentView.setMusicTimerEnable(false)
        } else {
            mGliderControlFragmentView.setMusicTimerEnable(true)
            mGliderControlFragmentView.setMusicTimerValues(getGliderTimerDisplayValue(gliderModel.audioTimer))
        }

        if (gliderModel.swingActive == FPGDD39Model.SWING_ACTIVE_GDD39.SWING_ACTIVE_OFF) {
            mGliderControlFragmentView.setGliderTimerOff()
            mGliderControlFragmentView.setGliderTimerEnable(false)

        } else {
            mGliderControlFragmentView.setGliderTimerEnable(true)
            mGliderControlFragmentView.setGliderTimerValues(getGliderTimerDisplayValue(gliderModel.swingTimer))
        }
    }

    /**
     * setGliderModel passes mSelnotraSharedPrefManager to the new PresetManager, so this must run
     * first for that manager to receive it.
     */
    override fun loadValuesForControls() {
        // The global glider setting is read from shared preferences before loading presets,
        // checking firmware and drawing the controls.
        mSelnotraSharedPrefManager = mIWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager?
        mGliderPresetGlobalItem = mSelnotraSharedPrefManager?.getGliderControlSetting(mDeviceSerialID)
        loadServerPresetValues()
        checkForFirmwareUpdate()
        updateControlUI()
    }

    /**
     * Power is toggled from the device's actual state, not from status. The status flag only
     * decides whether an app-ratings GlobalOn event is posted.
     */
    override fun handleGlobalPowerChange(status: Boolean) {
        LogUtil.info(TAG, "handleGlobalPowerChange : " + status)

        getFpGliderModel()?.let { gliderDDD39Model ->
            if (!getIsDeviceOn(gliderDDD39Model)) {
                sendFeedbackBannerEvent()
                setDeviceControlOn()
            } else {
                setDeviceControlOff()
            }
            logDeviceControl("globalpower")
        }

        if (status) {
            //posting on greenrobot eventbus
            EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.GlobalOn))
        }
    }

    /**
     * Marks power on, then restores the last known device values. When that item has both swing
     * and audio inactive (0), or no item exists, it falls back to the defaults, which start swing
     * at speed 1.
     */
    private fun setDeviceControlOn() {
        mPresetManager.savePowerStatus(true)

        if (mPresetManager.lastKnownDevicePresetItem != null) {
            val lastKnownDevicePresetItem = mPresetManager.lastKnownDevicePresetItem as GliderPresetItem?
            if (lastKnownDevicePresetItem!!.swingActive == 0 && lastKnownDevicePresetItem.audioActive == 0) {
                loadDefaultSettings()
            } else {
                loadPresetItem(lastKnownDevicePresetItem)
            }


        } else {
            loadDefaultSettings()
        }
    }

    private fun loadDefaultSettings() {
        // sending default
        handleGliderToggle(true)
    }

    /**
     * The device counts as on when swing speed is not OFF or audio is ON, and as off when no model
     * is held.
     */
    private fun getIsDeviceOn(gliderDDD39Model: FPGDD39Model?): Boolean {
        return gliderDDD39Model?.let {
            it.swingSpeed != FPGDD39Model.SWING_SPEED_GDD39.SWING_SPEED_OFF
                    || it.audioActive == FPGDD39Model.AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_ON
        } ?: false
    }

    /**
     * The view is marked before the search. The first stored preset whose presetNo matches is
     * logged and sent. If none matches, nothing is sent but the view keeps the new selection.
     */
    override fun handlePresetSelect(presetVal: Int) {
        mGliderControlFragmentView.setSelectedPresetView(presetVal)

        val presetGlobalItem = mPresetManager.mPresetGlobalItem as GliderPresetGlobalItem?

        val mPresetItemList = presetGlobalItem!!.mPresetList

        if(mPresetItemList != null) {
            for (i in mPresetItemList.indices) {
                if (mPresetItemList[i].presetNo == presetVal) {
                    logPreset(presetVal, mPresetItemList[i].presetItem, "restore")

                    loadPresetItem(mPresetItemList[i].presetItem)
                    break
                }
            }
        }
    }

    /**
     * mLoadingPreset is cleared before updateUI, so the preset-selection guard applies only to
     * calls made while sendPreset runs. The current-values holder is overwritten with the preset
     * JSON, so fields missing from the preset keep their device values.
     */
    private fun loadPresetItem(gliderPresetItem: GliderPresetItem?) {
        gliderPresetItem?.let { presetItem ->
            val glider = getFpGliderModel()
            glider?.let { fpModel ->
                mLoadingPreset = true

                val fpModelAttributeHolder = fpModel.createCurrentValuesPresetAttributeHolder()
                fpModelAttributeHolder.fromJson(presetItem.toJson())
                fpModel.sendPreset(fpModelAttributeHolder)
                mLoadingPreset = false
                updateUI()
            } ?: run{
                LogUtil.error(TAG, "Glider model is not available.")
            }
        }
    }

    /**
     * A fresh snapshot of the device values is stored under presetVal, replacing that slot in the
     * global preset list.
     */
    override fun handlePresetOverride(presetVal: Int) {
        val mPresetItemList = (mPresetManager.mPresetGlobalItem as GliderPresetGlobalItem).mPresetList
        logPreset(presetVal, getPresetItem()!!, "saved")
        mPresetManager.overridePresetAndSave(GliderPreset(presetVal, getPresetItem()!!), mPresetItemList as ArrayList<Preset<*>>, presetVal)
    }

    /**
     * The bottom view is set first. Without a model there is no snapshot, so nothing is logged or
     * saved.
     */
    override fun handleSavePreset(presetVal: Int) {
        mGliderControlFragmentView.setPresetBottomView(presetVal)
        getPresetItem()?.let {
            logPreset(presetVal, it, "saved")
            mPresetManager.savePreset(it, presetVal)
        }
    }

    override fun loadServerPresetValues() {
        mPresetManager.loadServerPresetValues()
    }

    /**
     * Current values are saved only while the stored power status is on, so a device that was
     * turned off keeps the settings saved at turn-off.
     */
    override fun saveControls() {
        val presetGlobalItem = mPresetManager.mPresetGlobalItem as GliderPresetGlobalItem?

        if (presetGlobalItem!!.mPowerStatus) {
            mPresetManager.saveCurrentDeviceControlSetting(getPresetItem() as PresetItem, true)
        }
    }

    override fun updateControlUI() {
        updateUI()
    }

    private fun getFpGliderModel(): FPGDD39Model? {
        return mGliderModel
    }

    /**
     * Each call builds a new PresetManager, using the shared-preference manager held at that
     * moment. Without a model, the device record is looked up by serial instead.
     */
    override fun setGliderModel(gliderModel: FPGDD39Model?, serialID: String) {
        mGliderModel = gliderModel
        mDeviceSerialID = serialID

        if (mGliderModel == null) {
            mGliderDeviceParent = AccountData.getDeviceBySerial(mDeviceSerialID)
        }
        mPresetManager = PresetManager(mSavePresetListener, FPConnectPeripheralType.GDD39, mDeviceSerialID, mSelnotraSharedPrefManager)
    }

    override fun setDeviceSerialID(deviceSerialID: String) {
        super.setDeviceSerialID(deviceSerialID)
    }

    /**
     * After the base reset, volume 0 also switches audio off through handleMusicVolumeChange, and
     * speed 0 maps to SWING_SPEED_OFF. Each of these is sent only if the device differs.
     */
    override fun onResetAllSetting(status: Boolean) {
        super.onResetAllSetting(status)
        mGliderControlFragmentView.showProgressBar(false)
        mCurrentSoundMode = FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_MUSIC
        mGliderControlFragmentView.setSoundMode(null)
        handleMusicVolumeChange(0)
        handleGliderSpeedChange(0)
        updatePresetSelectionUI()
    }

    /**
     * The safe cast gives a null list when the global item is missing or not a glider item, and
     * that null is passed on to the manager.
     */
    private fun updatePresetSelectionUI() {
        if (!mLoadingPreset)
        // We don't want to clear selected preset number when we load it.
        // Otherwise, user will not know that current setting is same as preset #X because it was restored from preset #X.
            mPresetManager.processPresetsAndUpdateSelection((mPresetManager.mPresetGlobalItem as? GliderPresetGlobalItem)?.mPresetList, getPresetItem())
    }

    /**
     * The flag and the saved snapshot are written before the off requests, so the stored values
     * are the ones from before turning off. Swing and audio are then stopped separately.
     */
    private fun setDeviceControlOff() {
        mGlobalTurnOffClicked = true
        mPresetManager.savePowerStatus(false)

        val presetValues = getPresetItem() as PresetItem
        mPresetManager.saveCurrentDeviceControlSetting(presetValues, true)
        handleGliderToggle(false)
        handleMusicPlayStateChange(false)
    }

    /**
     * Accepts only 5 to 50 in steps of 5, then 60, 90, 120, 150 and 180 minutes. Every other
     * number, including 0 and 55, gives TIMER_CONTINUOUS.
     */
    private fun getGliderTimerEnumValue(timerValue: Int): FPGDD39Model.TIMER_GDD39 {
        return when (timerValue) {
            5 -> FPGDD39Model.TIMER_GDD39.TIMER_5_MIN
            10 -> FPGDD39Model.TIMER_GDD39.TIMER_10_MIN
            15 -> FPGDD39Model.TIMER_GDD39.TIMER_15_MIN
            20 -> FPGDD39Model.TIMER_GDD39.TIMER_20_MIN
            25 -> FPGDD39Model.TIMER_GDD39.TIMER_25_MIN
            30 -> FPGDD39Model.TIMER_GDD39.TIMER_30_MIN
            35 -> FPGDD39Model.TIMER_GDD39.TIMER_35_MIN
            40 -> FPGDD39Model.TIMER_GDD39.TIMER_40_MIN
            45 -> FPGDD39Model.TIMER_GDD39.TIMER_45_MIN
            50 -> FPGDD39Model.TIMER_GDD39.TIMER_50_MIN
            60 -> FPGDD39Model.TIMER_GDD39.TIMER_60_MIN
            90 -> FPGDD39Model.TIMER_GDD39.TIMER_90_MIN
            120 -> FPGDD39Model.TIMER_GDD39.TIMER_120_MIN
            150 -> FPGDD39Model.TIMER_GDD39.TIMER_150_MIN
            180 -> FPGDD39Model.TIMER_GDD39.TIMER_180_MIN
            else -> FPGDD39Model.TIMER_GDD39.TIMER_CONTINUOUS
        }
    }

    /**
     * Mirrors getGliderTimerEnumValue. TIMER_CONTINUOUS and any other value fall to the continuous
     * label.
     */
    private fun getGliderTimerDisplayValue(timer: FPGDD39Model.TIMER_GDD39): String {
        return when (timer) {
            FPGDD39Model.TIMER_GDD39.TIMER_10_MIN -> Utils.getString(R.string.device_timer_10m)
            FPGDD39Model.TIMER_GDD39.TIMER_15_MIN -> Utils.getString(R.string.device_timer_15m)
            FPGDD39Model.TIMER_GDD39.TIMER_20_MIN -> Utils.getString(R.string.device_timer_20m)
            FPGDD39Model.TIMER_GDD39.TIMER_25_MIN -> Utils.getString(R.string.device_timer_25m)
            FPGDD39Model.TIMER_GDD39.TIMER_30_MIN -> Utils.getString(R.string.device_timer_30m)
            FPGDD39Model.TIMER_GDD39.TIMER_35_MIN -> Utils.getString(R.string.device_timer_35m)
            FPGDD39Model.TIMER_GDD39.TIMER_40_MIN -> Utils.getString(R.string.device_timer_40m)
            FPGDD39Model.TIMER_GDD39.TIMER_45_MIN -> Utils.getString(R.string.device_timer_45m)
            FPGDD39Model.TIMER_GDD39.TIMER_50_MIN -> Utils.getString(R.string.device_timer_50m)
            FPGDD39Model.TIMER_GDD39.TIMER_60_MIN -> Utils.getString(R.string.device_timer_60m)
            FPGDD39Model.TIMER_GDD39.TIMER_90_MIN -> Utils.getString(R.string.device_timer_90m)
            FPGDD39Model.TIMER_GDD39.TIMER_120_MIN -> Utils.getString(R.string.device_timer_2hr)
            FPGDD39Model.TIMER_GDD39.TIMER_150_MIN -> Utils.getString(R.string.device_timer_2_5hr)
            FPGDD39Model.TIMER_GDD39.TIMER_180_MIN -> Utils.getString(R.string.device_timer_3hr)
            FPGDD39Model.TIMER_GDD39.TIMER_5_MIN -> Utils.getString(R.string.device_timer_5m)
            else -> Utils.getString(R.string.device_timer_continuous)
        }
    }

    /**
     * The snapshot is taken one second after the call, on the Looper of the calling thread, which
     * Handler() requires. It is turned into Gson JSON, then a JSONObject, and handed to
     * handleDeviceStatusChange with the event name.
     */
    private fun logDeviceControl(eventName: String) {
        Handler().postDelayed({
            val presetItem = getPresetItem()!!
            val gson = GsonBuilder().create()
            val jsonObject = JSONObject(gson.toJson(presetItem).toString())
            handleDeviceStatusChange(eventName, jsonObject)
        }, 1000)
    }

    companion object {
        const val TAG = "GliderControlFrgPresenterImpl"
        /**
         * The list returned by getFwVersionList.
         */
        private val FIRMWARE_VERSIONS = arrayListOf("v01", "v05")
    }
}
