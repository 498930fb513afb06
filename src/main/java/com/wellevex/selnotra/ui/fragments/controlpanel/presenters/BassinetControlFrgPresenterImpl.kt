/*
 * Drives a bassinet's control panel. User taps become requests on the connected FPBassinetModel,
 * and each updateUI pass turns the model's modes, timers, volume and battery back into view calls.
 * A PresetManager built in setDeviceSerialID stores power status, a snapshot of the current
 * settings and numbered presets, and its listener passes results back to the view. That method
 * must run before any method that dereferences the manager. Snapshots come from presetItem, a JSON
 * round trip of the model's current values, and are used for saving, logging and preset matching.
 * The song preview, Done and close calls share two flags held in the companion object.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPVolume
import com.norbeza.smartconnect.api.models.FPBassinetModel
import com.norbeza.smartconnect.api.models.FPBassinetModel.SOUND_MODE_BASSINET
import com.norbeza.smartconnect.api.models.FPBassinetModel.TIMER_BASSINET
import com.norbeza.smartconnect.api.models.FPLampSootherModel
import com.norbeza.smartconnect.api.models.FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER
import com.google.gson.GsonBuilder
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.PresetManager
import com.wellevex.selnotra.pojos.bassinet.BassinetPreset
import com.wellevex.selnotra.pojos.bassinet.BassinetPresetGlobalItem
import com.wellevex.selnotra.pojos.bassinet.BassinetPresetItem
import com.wellevex.selnotra.pojos.deluxeSoother.DSPresetItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IBassinetControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IBassinetControlFragmentView
import com.wellevex.selnotra.ui.presenter.BaseControlFrgPresenterImpl
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.ble.Constants
import com.ellalin.common.pojos.Preset
import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.LogUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class BassinetControlFrgPresenterImpl(private val mBassinetFragmentView: IBassinetControlFragmentView) : BaseControlFrgPresenterImpl<FPLampSootherModel>(mBassinetFragmentView), IBassinetControlFrgPresenter {

    /**
     * Set by closeLowBatteryWarning and never cleared here. Once dismissed, the low-battery banner
     * stays hidden for the life of this presenter, even if the level keeps dropping.
     */
    private var isLowBatteryBannerClosed = false
    /**
     * Filled by loadDeviceControls from the preset manager's global item. It is null when that
     * item is missing or is not a bassinet item.
     */
    private var mBassinetPresetGlobalItem: BassinetPresetGlobalItem? = null
    /**
     * Copied from the device whenever vibration is on. It is not reset when vibration turns off.
     */
    private var mCurrentSelectedVibration: FPBassinetModel.VIBRATION_MODE_BASSINET = FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_OFF
    /**
     * The last sound mode seen playing or chosen. It is kept when the device stops, so the song
     * name and the next play still use it; only onResetAllSetting resets it to SOUND_OFF.
     */
    private var mCurrentUserSelectedSleeperSoundMode = FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF
    /**
     * True only during the synchronous send in loadPresetItem.
     */
    private var mLoadingPreset = false
    /**
     * The song to return to when the song picker closes without Done. It is set whenever a non-off
     * song is started by play, by list selection or by a preview-close restore.
     */
    private var mPreviousSoundMode: FPBassinetModel.SOUND_MODE_BASSINET? = null
    /**
     * The level from the user's last volume change. Together with mVolumeChanged, it lets
     * updateMusicStatus hold the slider until the device reports that level.
     */
    private var mPreviousVolume: Int = 0
    private var mVolumeChanged = false
    /**
     * Minute values accepted by getBassinetTimerEnumValue, each matching one TIMER_BASSINET entry.
     */
    private val TIMER_2_MINUTES = 2
    private val TIMER_5_MINUTES = 5
    private val TIMER_10_MINUTES = 10
    private val TIMER_20_MINUTES = 20
    private val TIMER_30_MINUTES = 30
    private val TIMER_40_MINUTES = 40
    private val TIMER_60_MINUTES = 60
    private val TIMER_120_MINUTES = 120

    private val TAG = BassinetControlFrgPresenterImpl::class.java.simpleName

    // The stored control settings are read, but the first song is always used.
    private val songIfSoundModeIsOff: SOUND_MODE_BASSINET
        get() {
            val bassinetPresetGlobalItem = SharedPrefManager.getBassinetControlSetting(BaseApplication.sAppInstance, mDeviceSerialID)
            return FPBassinetModel.SOUND_MODE_BASSINET.SOUND_ONE
        }

    /**
     * Returns null when the model is absent or of another type. The `as FPBassinetModel?` casts in
     * other methods fail instead when given a non-null model of another type.
     */
    private val fpBassinetModel: FPBassinetModel?
        get() {
            val fpModel = this.getFPModel()
            return if (fpModel !is FPBassinetModel) {
                null
            } else fpModel
        }


    // Stops the preview song after five seconds.
    private val mSongPreviewTimer = object : CountDownTimer(5000, 1000) {
        override fun onTick(millisUntilFinished: Long) {

        }

        // Nothing is sent if the model is no longer available when the five seconds end.
        override fun onFinish() {
            fpBassinetModel?.sendSoundRequest(SOUND_MODE_BASSINET.SOUND_OFF)
        }
    }

    /**
     * Passes every preset-manager callback straight to the view. Only the update callbacks add
     * behaviour: they toggle the progress bar and, on finish, re-match the current settings
     * against the stored presets.
     */
    private var mSavePresetListener: PresetManager.SavePresetListener = object : PresetManager.SavePresetListener {

        override fun showNetworkFailure() {
            mBassinetFragmentView.setNetworkOfflineMessageView()
        }

        override fun setPresetMessageView(presetVal: Int) {
            mBassinetFragmentView.setPresetMessageView(presetVal)
        }

        override fun setPresetOverrideView(presetVal: Int) {
            mBassinetFragmentView.setPresetOverrideView(presetVal)
        }

        override fun setPresetView(presetStatus: Int) {
            mBassinetFragmentView.setPresetView(presetStatus)
        }

        override fun setSelectedPresetView(selectedPreset: Int) {
            mBassinetFragmentView.setSelectedPresetView(selectedPreset)
        }

        override fun setSelectedPresetDashboardView(selectedPreset: Int) {
            mBassinetFragmentView.setSelectedPresetDashboardView(selectedPreset)
        }

        override fun setPresetBottomView(presetViewSize: Int) {
            mBassinetFragmentView.setPresetBottomView(presetViewSize)
        }

        override fun onUpdateStart() {
            mBassinetFragmentView.showProgressBar(true)
        }

        // The result flag is not read; every finish refreshes the preset selection.
        override fun onUpdateFinish(b: Boolean) {
            mBassinetFragmentView.showProgressBar(false)
            updatePresetSelectionUI()
        }

        override fun onUpdateFail() {
            mBassinetFragmentView.showProgressBar(false)
            mBassinetFragmentView.showGenericErrorDialog()
        }
    }

    /**
     * After the base reset, the remembered song is dropped. The view then shows the off song name,
     * and the next play falls back to the first song.
     */
    override fun onResetAllSetting(status: Boolean) {
        super.onResetAllSetting(status)
        updatePresetSelectionUI()
        mCurrentUserSelectedSleeperSoundMode = FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF
        mBassinetFragmentView.setSongName(Utils.getBassinetSongName(FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF))
    }

    override fun setDeviceSerialID(deviceSerialID: String) {
        // super runs first so mDeviceSerialID is set before the manager is built with it. Each
        // call replaces the manager, and every later `mPresetManager!!` depends on this having
        // run.
        super.setDeviceSerialID(deviceSerialID)
        val bassinetModel = getFPModel() as FPBassinetModel?
        mPresetManager = PresetManager(mSavePresetListener, FPConnectPeripheralType.BASSINET, mDeviceSerialID)
    }

    /**
     * toggleState is not used. The request flips whatever the device reports: NIGHTLIGHT_OFF is
     * turned on and any other mode is turned off. Without a model nothing is sent, but the delayed
     * log is still scheduled.
     */
    override fun handleNightLightToggleChanged(toggleState: Boolean?) {
        val bassinetModel = getFPModel() as FPBassinetModel?

        if (bassinetModel != null) {
            bassinetModel.sendNightlightRequest(if (bassinetModel.nightlightMode == FPBassinetModel.NIGHTLIGHT_MODE_BASSINET.NIGHTLIGHT_OFF) FPBassinetModel.NIGHTLIGHT_MODE_BASSINET.NIGHTLIGHT_ON else FPBassinetModel.NIGHTLIGHT_MODE_BASSINET.NIGHTLIGHT_OFF)
        }
        logDeviceControl("nightlighttoggle")
    }

    /**
     * Same flip as the night light: PROJECTION_OFF becomes PROJECTION_ON and any other mode
     * becomes PROJECTION_OFF, whatever toggleState holds.
     */
    override fun handleProjectionToggleChanged(toggleState: Boolean?) {
        val bassinetModel = getFPModel() as FPBassinetModel?

        if (bassinetModel != null) {
            bassinetModel.sendProjectionRequest(if (bassinetModel.projectorMode == FPBassinetModel.PROJECTION_MODE_BASSINET.PROJECTION_OFF) FPBassinetModel.PROJECTION_MODE_BASSINET.PROJECTION_ON else FPBassinetModel.PROJECTION_MODE_BASSINET.PROJECTION_OFF)
        }
        logDeviceControl("projectiontoggle")
    }

    /**
     * Levels 1 to 4 map to VIB_ONE through VIB_FOUR, and any other value maps to VIB_OFF. The
     * request and its log happen only when that differs from the device, so tapping the active
     * level does nothing.
     */
    override fun handleVibrationClick(vibrationLevel: Int) {
        val bassinetModel = getFPModel() as FPBassinetModel?

        if (bassinetModel != null) {
            val sleeperVibration = getBassinetVibrationEnumValue(vibrationLevel)
            if (bassinetModel.vibrationMode != sleeperVibration) {
                bassinetModel.sendVibrationRequest(sleeperVibration)
                logDeviceControl("vibrationlevel")
            }
        }
    }

    /**
     * With no model, the safe calls make the comparison false and the else branch sends nothing.
     * When vibration is off, it is restored to the stored level rather than a fixed one; any other
     * state turns it off.
     */
    override fun handleVibrationToggle(toggleState: Boolean?) {
        val bassinetModel = getFPModel() as FPBassinetModel?

        if (bassinetModel?.vibrationMode == FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_OFF) {
            bassinetModel?.sendVibrationRequest(previousVibrationMode)
        } else {
            bassinetModel?.sendVibrationRequest(FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_OFF)
        }
        logDeviceControl("vibrationtoggle")
    }

    /**
     * Reads the saved control setting for this serial ID. When that setting holds a preset item,
     * its recorded vibration number is mapped back: 3 gives VIB_THREE and an out-of-range number
     * gives VIB_OFF. Without a stored item the result is level one.
     */
    private val previousVibrationMode: FPBassinetModel.VIBRATION_MODE_BASSINET
        get() {
            val bassinetPresetGlobalItem = SharedPrefManager.getBassinetControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
            return if (bassinetPresetGlobalItem?.mBassinetPresetItem != null) {
                BassinetControlFrgPresenterImpl.getBassinetVibrationEnumValue(bassinetPresetGlobalItem!!.bassinetVibrationMode)
            } else FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_ONE

        }

    /**
     * Runs on every non-connection BLE broadcast and after the song picker closes. The power state
     * is saved before the views are refreshed, and preset matching runs last so it compares the
     * settings just shown. Without a model, all controls are disabled and dialogs are hidden.
     */
    override fun updateUI() {
        val bassinetModel = getFPModel() as FPBassinetModel?

        if (bassinetModel != null) {

            mBassinetFragmentView.setDisableControls(!bassinetModel.isConnected)
            mBassinetFragmentView.hideAllDialogs(!bassinetModel.isConnected)
            saveCurrentControlConfig(bassinetModel)
            updatePowerStatusUI(bassinetModel)
            updateMusicStatus(bassinetModel)
            updateBatteryStatus(bassinetModel)
            updateNightLightStatus(bassinetModel)
            updateProjectionStatus(bassinetModel)
            updateVibrationStatus(bassinetModel)
            updateTimers(bassinetModel)
            updatePresetSelectionUI()
        } else {
            mBassinetFragmentView.setDisableControls(true)
            mBassinetFragmentView.hideAllDialogs(true)
        }
    }

    private fun saveCurrentControlConfig(bassinetModel: FPBassinetModel) {

        // setDeviceControlOff raises mGlobalTurnOffClicked while its off requests are in flight.
        // This method clears the flag once the device is seen off. While the flag is raised,
        // power-on is not recorded for a device that still reports on.
        val isDeviceOff = !isDeviceOn(bassinetModel)
        if (isDeviceOff) {
            mGlobalTurnOffClicked = false
            LogUtil.debug(TAG, "Bassinet is OFF now.")
            val presetItem = presetItem
            if (presetItem != null) {
                // On first sighting with no global item, one is created with power off and an
                // empty preset list, and then the current snapshot is saved.
                if (mPresetManager!!.mPresetGlobalItem == null) {
                    LogUtil.debug(TAG, "saveCurrentControlConfig: mPresetManager.mPresetGlobalItem")
                    mPresetManager!!.mPresetGlobalItem = BassinetPresetGlobalItem(mDeviceSerialID, !isDeviceOff, ArrayList<BassinetPreset>())
                    mPresetManager!!.saveCurrentDeviceControlSetting(presetItem, true)
                } else {
                    // The cast assumes the manager was built for the bassinet type in
                    // setDeviceSerialID.
                    val bassinetPresetGlobalItem = mPresetManager!!.mPresetGlobalItem as BassinetPresetGlobalItem
                    // Only the on-to-off transition is saved, so repeated updates while the device
                    // stays off write nothing more.
                    if (bassinetPresetGlobalItem.mPowerStatus) {
                        LogUtil.debug(TAG, "Bassinet was ON previously and now setting it to OFF")
                        mPresetManager!!.savePowerStatus(false)
                        mPresetManager!!.saveCurrentDeviceControlSetting(presetItem, true)
                    } else {
                        LogUtil.debug(TAG, "Bassinet was OFF previously")
                    }
                    // Preset 1 becomes the selected preset whenever none has been recorded, both
                    // here and in the on branch.
                    if (bassinetPresetGlobalItem.mLastSelectedPreset == null) {
                        mPresetManager!!.saveSelectedPreset(1)
                        mPresetManager!!.saveCurrentDeviceControlSetting(presetItem, true)
                    }
                }
            }
        } else {

            if (!mGlobalTurnOffClicked) {
                LogUtil.debug(TAG, "Bassinet is ON now")
                mPresetManager!!.savePowerStatus(true)
            }

            if (mPresetManager?.mPresetGlobalItem?.mLastSelectedPreset == null) {
                mPresetManager!!.saveSelectedPreset(1)
            }
        }
    }

    /**
     * A global item is created and saved only when the manager has no bassinet item yet. Power
     * status defaults to false when there is no model, and the snapshot is saved only if a model
     * exists. An existing item is left as it is.
     */
    override fun loadDeviceControls() {
        val bassinetModel = fpBassinetModel
        var status: Boolean? = null
        if (bassinetModel != null) {
            status = isDeviceOn(bassinetModel)
        }

        mBassinetPresetGlobalItem = mPresetManager!!.mPresetGlobalItem as? BassinetPresetGlobalItem
        if (mBassinetPresetGlobalItem == null) {
            val presetItem = presetItem
            val bassinetGlobalItem = BassinetPresetGlobalItem(mDeviceSerialID, status
                    ?: false, ArrayList<BassinetPreset>())
            mPresetManager!!.mPresetGlobalItem = bassinetGlobalItem

            if (null != presetItem) {
                mPresetManager!!.saveCurrentDeviceControlSetting(presetItem, true)
            }
        }
        mPresetManager!!.mPresetGlobalItem?.let { handleShowEOLDialog(it) }
    }

    private fun updateMusicStatus(bassinetModel: FPBassinetModel) {

        // Example: a report of SOUND_TWO sets playing to true and remembers SOUND_TWO. A later
        // SOUND_OFF report sets playing to false but keeps the SOUND_TWO song name.
        val isSoundOn = bassinetModel.soundMode != FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF
        mBassinetFragmentView.setIsMusicPlaying(isSoundOn)

        if (bassinetModel.soundMode != FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF) {
            mCurrentUserSelectedSleeperSoundMode = bassinetModel.soundMode
        }

        mBassinetFragmentView.setSongName(Utils.getBassinetSongName(mCurrentUserSelectedSleeperSoundMode))

        // After a user volume change, the slider is set only if the device already reports that
        // level, so an earlier report does not pull the slider back. The flag is cleared either
        // way, so the next report always applies. Example: the user picks 6 while the device still
        // reports 3, and the slider stays at 6.
        if (mVolumeChanged) {
            if (mPreviousVolume == bassinetModel.volumeLevel.value) {
                mBassinetFragmentView.setMusicVolume(bassinetModel.volumeLevel.value)
            }
        } else {
            mBassinetFragmentView.setMusicVolume(bassinetModel.volumeLevel.value)
        }
        mVolumeChanged = false
    }

    private fun updateBatteryStatus(bassinetModel: FPBassinetModel) {
        val betteryLevel = bassinetModel.batteryLevel
        mBassinetFragmentView.setBatteryLevel(betteryLevel)
        // At 25 percent or less the banner is shown, but only while connected, because the
        // connection flag is passed as the show value. At 26 percent or more, or after the banner
        // is dismissed, it is hidden.
        if (betteryLevel <= 25 && !isLowBatteryBannerClosed) {
            mBassinetFragmentView.showLowBatteryWarning(bassinetModel.isConnected)
        } else {
            mBassinetFragmentView.showLowBatteryWarning(false)

        }
    }

    private fun updateNightLightStatus(bassinetModel: FPBassinetModel) {
        val isNightLightOn = bassinetModel.nightlightMode != FPBassinetModel.NIGHTLIGHT_MODE_BASSINET.NIGHTLIGHT_OFF
        mBassinetFragmentView.setNightLightToggleChange(isNightLightOn)
    }

    private fun updateProjectionStatus(bassinetModel: FPBassinetModel) {
        val isProjectionOn = bassinetModel.projectorMode != FPBassinetModel.PROJECTION_MODE_BASSINET.PROJECTION_OFF
        mBassinetFragmentView.setProjectionToggleChange(isProjectionOn)
    }

    private fun updateVibrationStatus(bassinetModel: FPBassinetModel) {
        val vibrationValue = getVibrationIntValue(bassinetModel.vibrationMode)
        if (bassinetModel.vibrationMode != FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_OFF) {
            mCurrentSelectedVibration = bassinetModel.vibrationMode
            mBassinetFragmentView.setVibration(vibrationValue)
            val lastKnownDevicePresetItem = mPresetManager!!.lastKnownDevicePresetItem
            if (lastKnownDevicePresetItem != null) {
                // Writes the device's vibration value into the manager's last known item and saves
                // it, except while a global turn-off is in progress.
                if (!mGlobalTurnOffClicked) {
                    (lastKnownDevicePresetItem as BassinetPresetItem).vibrationMode = bassinetModel.vibrationMode.value.toInt()
                    mPresetManager!!.saveCurrentDeviceControlSetting(lastKnownDevicePresetItem, true)
                }
            }
        } else {
            // The view receives 5 here, not the 0 that getVibrationIntValue gives for VIB_OFF. The
            // stored item is not touched in this branch, so an off state is never written into it
            // here.
            mBassinetFragmentView.setVibration(5)
        }
        mBassinetFragmentView.setVibrationStatus(if (bassinetModel.vibrationMode == FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_OFF) false else true)
    }

    /**
     * Each timer is shown only while its feature is on. When the mode is off, the timer is reset
     * in the view and disabled, whatever value the device holds.
     */
    private fun updateTimers(bassinetModel: FPBassinetModel) {
        val nightTimerValue = getTimerDisplayValue(bassinetModel.nightlightTimer)
        val projectionTimerValue = getTimerDisplayValue(bassinetModel.projectorTimer)
        val vibrationTimerValue = getTimerDisplayValue(bassinetModel.vibrationTimer)
        val musicTimerValue = getTimerDisplayValue(bassinetModel.soundTimer)

        if (bassinetModel.nightlightMode == FPBassinetModel.NIGHTLIGHT_MODE_BASSINET.NIGHTLIGHT_OFF) {
            mBassinetFragmentView.setNightlightTimerOff()
            mBassinetFragmentView.setNightLightTimerEnable(false)
        } else {
            mBassinetFragmentView.setNightLightTimerEnable(true)
            mBassinetFragmentView.setNightLightTimerValues(nightTimerValue)
        }

        if (bassinetModel.projectorMode == FPBassinetModel.PROJECTION_MODE_BASSINET.PROJECTION_OFF) {
            mBassinetFragmentView.setProjectionTimerOff()
            mBassinetFragmentView.setProjectionTimerEnable(false)
        } else {
            mBassinetFragmentView.setProjectionTimerEnable(true)
            mBassinetFragmentView.setProjectionTimerValues(projectionTimerValue)
        }

        if (bassinetModel.vibrationMode == FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_OFF) {
            mBassinetFragmentView.setVibrationTimerOff()
            mBassinetFragmentView.setVibrationTimerEnable(false)
        } else {
            mBassinetFragmentView.setVibrationTimerEnable(true)
            mBassinetFragmentView.setVibrationTimerValues(vibrationTimerValue)
        }

        if (bassinetModel.soundMode == FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF) {
            mBassinetFragmentView.setMusicTimerOff()
            mBassinetFragmentView.setMusicTimerEnable(false)
        } else {
            mBassinetFragmentView.setMusicTimerEnable(true)
            mBassinetFragmentView.setMusicTimerValues(musicTimerValue)
        }
    }

    /**
     * Unlisted values fall to TWO_HOUR, so 45 or 0 minutes both become two hours.
     */
    private fun getBassinetTimerEnumValue(timerValue: Int): TIMER_BASSINET {
        var timer: TIMER_BASSINET
        timer = when (timerValue) {
            TIMER_2_MINUTES -> TIMER_BASSINET.TWO_MIN
            TIMER_5_MINUTES -> TIMER_BASSINET.FIVE_MIN
            TIMER_10_MINUTES -> TIMER_BASSINET.TEN_MIN
            TIMER_20_MINUTES -> TIMER_BASSINET.TWENTY_MIN
            TIMER_30_MINUTES -> TIMER_BASSINET.THIRTY_MIN
            TIMER_40_MINUTES -> TIMER_BASSINET.FORTY_MIN
            TIMER_60_MINUTES -> TIMER_BASSINET.SIXTY_MIN
            TIMER_120_MINUTES -> TIMER_BASSINET.TWO_HOUR
            else -> TIMER_BASSINET.TWO_HOUR
        }
        return timer
    }

    /**
     * Any TIMER_BASSINET entry not listed shows the continuous label.
     */
    private fun getTimerDisplayValue(sleeperMotionTimer: TIMER_BASSINET): String {
        var timerStrVal: String
        when (sleeperMotionTimer) {
            TIMER_BASSINET.TWO_MIN -> timerStrVal = Utils.getString(R.string.device_timer_2m)

            TIMER_BASSINET.FIVE_MIN -> timerStrVal = Utils.getString(R.string.device_timer_5m)

            TIMER_BASSINET.TEN_MIN -> timerStrVal = Utils.getString(R.string.device_timer_10m)

            TIMER_BASSINET.TWENTY_MIN -> timerStrVal = Utils.getString(R.string.device_timer_20m)

            TIMER_BASSINET.THIRTY_MIN -> timerStrVal = Utils.getString(R.string.device_timer_30m)

            TIMER_BASSINET.FORTY_MIN -> timerStrVal = Utils.getString(R.string.device_timer_40m)

            TIMER_BASSINET.SIXTY_MIN -> timerStrVal = Utils.getString(R.string.device_timer_60m)

            TIMER_BASSINET.TWO_HOUR -> timerStrVal = Utils.getString(R.string.device_timer_2hr)
            else -> timerStrVal = Utils.getString(R.string.device_timer_continuous)
        }
        return timerStrVal
    }


    /**
     * The request and its log are sent only when the mapped timer differs from the device's.
     * Example: 120 sends nothing when the device already runs TWO_HOUR, and so does 45, which also
     * maps to TWO_HOUR.
     */
    override fun handleMusicTimerChange(timer: Int) {
        val bassinetModel = fpBassinetModel
        if (bassinetModel != null) {
            val soundTimerValue = getBassinetTimerEnumValue(timer)
            if (soundTimerValue != bassinetModel.soundTimer) {
                bassinetModel.sendSoundTimerRequest(soundTimerValue)
                logDeviceControl("setmusictimer")
            }
        }
    }

    /**
     * Same rule as the music timer, applied to the night light.
     */
    override fun handleNightLightTimerChange(timer: Int) {
        val bassinetModel = fpBassinetModel
        if (bassinetModel != null) {
            val nightTimerValue = getBassinetTimerEnumValue(timer)
            if (nightTimerValue != bassinetModel.nightlightTimer) {
                bassinetModel.sendNightlightTimerRequest(nightTimerValue)
                logDeviceControl("setnightlighttimer")
            }
        }
    }

    /**
     * Same rule as the music timer, applied to projection.
     */
    override fun handleProjectionTimerChange(timer: Int) {
        val bassinetModel = fpBassinetModel
        if (bassinetModel != null) {
            val projectionTimerValue = getBassinetTimerEnumValue(timer)
            if (projectionTimerValue != bassinetModel.projectorTimer) {
                bassinetModel.sendProjectionTimerRequest(projectionTimerValue)
                logDeviceControl("setprojectiontimer")
            }
        }
    }

    /**
     * Same rule as the music timer, applied to vibration.
     */
    override fun handleVibrationTimerChange(timer: Int) {
        val bassinetModel = fpBassinetModel
        if (bassinetModel != null) {
            val vibrationTimerValue = getBassinetTimerEnumValue(timer)
            if (vibrationTimerValue != bassinetModel.vibrationTimer) {
                bassinetModel.sendVibrationTimerRequest(vibrationTimerValue)
                logDeviceControl("setvibrationtimer")
            }
        }
    }


    /**
     * isOn must be non-null or the log line throws. Its value is stored for songSelectionClosed
     * but does not choose the action; the device state does. When sound is off, the remembered
     * song plays, or the first song if none is remembered; when sound is on, it is stopped.
     */
    override fun handlePlayPause(isOn: Boolean?) {
        LogUtil.debug(TAG, "Set music playing ${isOn!!}")
        isPreviousSongPlaying = isOn
        val bassinetModel = fpBassinetModel

        if (bassinetModel != null) {
            if (bassinetModel.soundMode === FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF) {
                if (mCurrentUserSelectedSleeperSoundMode !== FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF) {
                    mPreviousSoundMode = mCurrentUserSelectedSleeperSoundMode
                    bassinetModel.sendSoundRequest(mCurrentUserSelectedSleeperSoundMode)
                } else if (songIfSoundModeIsOff != null) {
                    if (songIfSoundModeIsOff !== FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF) {
                        mPreviousSoundMode = songIfSoundModeIsOff
                    }
                    val songName = if (songIfSoundModeIsOff !== FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF) songIfSoundModeIsOff else FPBassinetModel.SOUND_MODE_BASSINET.SOUND_ONE
                    bassinetModel.sendSoundRequest(songName)
                } else {
                    mPreviousSoundMode = FPBassinetModel.SOUND_MODE_BASSINET.SOUND_ONE
                    bassinetModel.sendSoundRequest(FPBassinetModel.SOUND_MODE_BASSINET.SOUND_ONE)
                }
                // A device at volume 0 would play silently, so level 4 is sent along with the
                // song.
                if (bassinetModel.volumeLevel.value == 0) {
                    bassinetModel.sendVolumeLevel(FPVolume.get(4))
                }
            } else {
                bassinetModel.sendSoundRequest(FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF)
            }
            logDeviceControl("soundmode")
        }
    }

    private fun logSoundModeChange(soundModeBassinet: FPBassinetModel.SOUND_MODE_BASSINET) {
        handleDeviceStatusChange("soundmode", soundModeBassinet.toString())
    }

    /**
     * A non-off song also marks music as playing and becomes the song that a later picker close
     * restores. Nothing is sent without a model.
     */
    override fun handleSelectedSongsList(songName: String) {
        val selectedSong = Utils.getBassinetSongEnumValue(songName)
        val bassinetModel = getFPModel() as FPBassinetModel?
        if (bassinetModel != null) {
            if (selectedSong != FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF) {
                isPreviousSongPlaying = true
                mPreviousSoundMode = selectedSong
            }
            bassinetModel.sendSoundRequest(selectedSong)
        }
    }

    /**
     * Acts only while a song plays; getNextSong sets the order.
     */
    override fun handleNextClick() {
        val bassinetModel = getFPModel() as FPBassinetModel?

        if (bassinetModel != null && bassinetModel.soundMode !== FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF) {
            bassinetModel.sendSoundRequest(getNextSong(bassinetModel.soundMode))
        }
    }

    /**
     * Cycles from ONE to TWO to THREE to FOUR. SOUND_FOUR and any other value restart at
     * SOUND_ONE.
     */
    private fun getNextSong(song: FPBassinetModel.SOUND_MODE_BASSINET): FPBassinetModel.SOUND_MODE_BASSINET {
        var soundModeBassinet: FPBassinetModel.SOUND_MODE_BASSINET
        when (song) {
            FPBassinetModel.SOUND_MODE_BASSINET.SOUND_ONE -> soundModeBassinet = SOUND_MODE_BASSINET.SOUND_TWO

            FPBassinetModel.SOUND_MODE_BASSINET.SOUND_TWO -> soundModeBassinet = SOUND_MODE_BASSINET.SOUND_THREE

            FPBassinetModel.SOUND_MODE_BASSINET.SOUND_THREE -> soundModeBassinet = SOUND_MODE_BASSINET.SOUND_FOUR
            else -> soundModeBassinet = SOUND_MODE_BASSINET.SOUND_ONE
        }
        return soundModeBassinet
    }


    companion object {

        /**
         * These two flags live in the companion object, so every instance of this presenter shares
         * them. isDoneSelected is cleared by playPreviewSong and set by onDoneClicked.
         */
        private var isDoneSelected = false
        private var isPreviousSongPlaying: Boolean = false
        /**
         * getFwVersionList returns this same list instance on every call.
         */
        private val FIRMWARE_VERSIONS = object : ArrayList<String>() {
            init {
                add("v02")
                add("v03")
            }
        }

        private fun getBassinetVibrationEnumValue(vibrationLevel: Int): FPBassinetModel.VIBRATION_MODE_BASSINET {
            var bassinetVibration: FPBassinetModel.VIBRATION_MODE_BASSINET
            when (vibrationLevel) {
                1 -> bassinetVibration = FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_ONE
                2 -> bassinetVibration = FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_TWO
                3 -> bassinetVibration = FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_THREE
                4 -> bassinetVibration = FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_FOUR
                else -> bassinetVibration = FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_OFF
            }
            return bassinetVibration
        }

        /**
         * The inverse of getBassinetVibrationEnumValue for levels 1 to 4. VIB_OFF gives 0 and any
         * other entry gives -1.
         */
        fun getVibrationIntValue(sleeperVibration: FPBassinetModel.VIBRATION_MODE_BASSINET): Int {
            var btnTag: Int

            when (sleeperVibration) {
                FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_ONE -> btnTag = 1

                FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_TWO -> btnTag = 2

                FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_THREE -> btnTag = 3

                FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_FOUR -> btnTag = 4
                FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_OFF -> btnTag = 0
                else -> btnTag = -1
            }
            return btnTag
        }
    }

    /**
     * Any running preview timer is cancelled first, so only the latest preview is stopped after
     * five seconds. With isSetTimer false, the preview plays until something else changes the
     * sound. Done is cleared so that a close without Done restores the earlier state.
     */
    override fun playPreviewSong(songName: String, isSetTimer: Boolean) {
        mSongPreviewTimer.cancel()
        isDoneSelected = false
        val selectedSong = Utils.getBassinetSongEnumValue(songName)
        val bassinetModel = getFPModel() as FPBassinetModel?

        if (bassinetModel != null) {
            LogUtil.debug(TAG, "Set selected preview song $songName")
            bassinetModel.sendSoundRequest(selectedSong)
            if (isSetTimer) {
                mSongPreviewTimer.start()
            }

        }
    }

    /**
     * There are three outcomes. If music was playing and Done was not pressed, the remembered song
     * is replayed. If nothing was playing and Done was not pressed, sound is turned off. If Done
     * was pressed, the previewed song keeps playing; the UI is refreshed in every case.
     */
    override fun songSelectionClosed() {
        LogUtil.debug(TAG, "songSelectionClosed $isPreviousSongPlaying$isDoneSelected")
        if (isPreviousSongPlaying && !isDoneSelected) {
            mSongPreviewTimer.cancel()
            if (mPreviousSoundMode != null) {
                handleSelectedSongsList(Utils.getBassinetSongName(mPreviousSoundMode!!))
            }
        } else if (!isDoneSelected) {
            // This path reads the model as an FPLampSootherModel and sends that type's sound-off
            // request.
            val presetModel = getFPModel() as FPLampSootherModel?

            if (presetModel != null) {
                presetModel.sendSoundModeRequest(SOUND_MODE_LAMP_SOOTHER.OFF)
            }
        }
        updateUI()
    }

    override fun onDoneClicked() {
        isDoneSelected = true
    }

    /**
     * The bottom view updates even without a model; the save and its log happen only when a
     * snapshot exists.
     */
    override fun handleSavePreset(presetVal: Int) {
        mBassinetFragmentView.setPresetBottomView(presetVal)
        val presetItem = presetItem
        if (presetItem != null) {
            logPreset(presetVal, presetItem, "saved")
            mPresetManager!!.savePreset(presetItem, presetVal)
        }
    }

    /**
     * Serialises the model's current-values attribute holder to JSON and parses it into a
     * BassinetPresetItem. Each read builds a new snapshot, and the result is null without a
     * bassinet model.
     */
    private val presetItem: PresetItem?
        get() {
            val bassinetModel = fpBassinetModel
            if (bassinetModel != null) {
                val presetHolder = bassinetModel.createCurrentValuesPresetAttributeHolder()
                val json = presetHolder.toJson()
                return BassinetPresetItem.fromJson(json)
            }
            return null
        }

    /**
     * Level zero sets the volume and then stops the sound. Any other level first starts playback
     * if sound is off, then sends the level, so the chosen level is sent last. Example: setting
     * the slider to 7 while off and at volume 0 sends a song, then level 4 from handlePlayPause,
     * then level 7.
     */
    override fun handleVolumeChanged(discreteVal: Int) {
        val bassinetModel = fpBassinetModel

        if (bassinetModel != null) {
            val volume = FPVolume.get(discreteVal)

            mPreviousVolume = discreteVal
            mVolumeChanged = true
            if (discreteVal == 0) {
                bassinetModel.sendVolumeLevel(volume)
                bassinetModel.sendSoundRequest(FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF)
            } else {
                if (bassinetModel.soundMode == FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF) {
                    handlePlayPause(true)
                }
                bassinetModel.sendVolumeLevel(volume)
            }
            logDeviceControl("volumelevel")
        }
    }

    /**
     * The view is marked first. The stored list is then searched for the first preset with that
     * number, which is logged as restore and sent to the device. With no match or no stored
     * setting, nothing is sent.
     */
    override fun handlePresetSelect(presetVal: Int) {
        mBassinetFragmentView.setSelectedPresetView(presetVal)
        val bassinetPresetGlobalItem = SharedPrefManager.getBassinetControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
        if (bassinetPresetGlobalItem?.mPresetList != null) {
            for (i in 0 until bassinetPresetGlobalItem!!.mPresetList!!.size) {
                if (bassinetPresetGlobalItem!!.mPresetList!![i].presetNo == presetVal) {
                    logPreset(presetVal, bassinetPresetGlobalItem!!.mPresetList!!.get(i).presetItem, "restore")
                    val bassinetPresetItem = bassinetPresetGlobalItem!!.mPresetList!!.get(i).presetItem
                    loadPresetItem(bassinetPresetItem)
                    return
                }
            }
        }
    }

    /**
     * The holder starts from the current device values, and the stored item's JSON is applied onto
     * it before the whole holder goes out in one request.
     */
    private fun loadPresetItem(bassinetPresetItem: BassinetPresetItem?) {
        if (bassinetPresetItem != null) {
            val bassinetModel = fpBassinetModel

            if (bassinetModel != null) {
                mLoadingPreset = true
                val presetHolder = bassinetModel.createCurrentValuesPresetAttributeHolder()
                presetHolder.fromJson(bassinetPresetItem!!.toJson())
                bassinetModel.sendPreset(presetHolder)
                mLoadingPreset = false
            } else {
                LogUtil.error(TAG, "Bassinet model is not available.")
            }
        }
    }

    /**
     * true starts the first song and false stops sound; nothing is sent without a model.
     */
    private fun loadMusicSettings(isSound: Boolean) {

        val bassinetModel = getFPModel() as FPBassinetModel?

        if (bassinetModel != null) {
            if (isSound) {
                bassinetModel.sendSoundRequest(SOUND_MODE_BASSINET.SOUND_ONE)
            } else {
                bassinetModel.sendSoundRequest(SOUND_MODE_BASSINET.SOUND_OFF)
            }
        }
    }

    /**
     * Throws when no bassinet model is available, because the snapshot is forced non-null. The
     * stored list is passed with the new preset so the manager can replace the entry with this
     * number; an empty list is passed when nothing is stored.
     */
    override fun handlePresetOverride(presetVal: Int) {
        handleDeviceStatusChange("overridepreset")
        val bassinetPresetGlobalItem = SharedPrefManager.getBassinetControlSetting(BaseApplication.sAppInstance?.appContext, mDeviceSerialID)
        val presetList = (if (bassinetPresetGlobalItem != null) bassinetPresetGlobalItem!!.mPresetList else ArrayList<BassinetPreset>()) as ArrayList<Preset<*>>
        val presetItem = presetItem!! as BassinetPresetItem
        logPreset(presetVal, presetItem, "saved")
        mPresetManager!!.overridePresetAndSave(BassinetPreset(presetVal, presetItem), presetList, presetVal)
    }

    /**
     * The direction comes from the device, not from isOn: a device with everything off is switched
     * on, and any other device is switched off. isOn only decides whether the ratings event is
     * posted, and that event is posted even without a model.
     */
    override fun handleGlobalPowerChange(isOn: Boolean) {
        val bassinetModel = fpBassinetModel
        if (bassinetModel != null) {
            if (!isDeviceOn(bassinetModel)) {
                handleDeviceStatusChange("globalpower", "on")

                sendFeedbackBannerEvent()
                setDeviceControlOn()
            } else {
                handleDeviceStatusChange("globalpower", "off")
                setDeviceControlOff()
            }
        }

        if (isOn) {
            EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.GlobalOn))
        }
    }

    override fun updateControlUI() {
        updateUI()
    }

    /**
     * Returns a fresh DSPresetItem without reading the model.
     */
    override fun loadSelectedControls(): DSPresetItem {
        val presetItem = DSPresetItem()
        val bassinetModel = getFPModel() as FPBassinetModel?

        return presetItem
    }

    override fun getDeviceDefaultName(): String {
        return BaseApplication.sAppInstance!!.getString(R.string.device_settings_soother_placeholder)
    }

    /**
     * Only a connection-change action, matched ignoring case, updates the connection status. Every
     * other action runs a full updateUI.
     */
    override fun processBLEBroadcastMessage(action: String, result: Bundle) {
        LogUtil.info(TAG, "BLE broadcast $action")
        if (action.equals(Constants.Filter.BLE_CONNECTION_CHANGED,ignoreCase = true)) {
            updateDeviceConnectionStatus()
        } else {
            updateUI()
        }
    }

    override fun loadServerPresetValues() {
        mPresetManager!!.loadServerPresetValues()
    }

    /**
     * The snapshot is saved only while the stored power status is on. The cast throws if no model
     * exists at that moment.
     */
    override fun saveControls() {
        val bassinetGlobalItem = SharedPrefManager.getBassinetControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
        if (bassinetGlobalItem != null && bassinetGlobalItem.mPowerStatus) {
            mPresetManager!!.saveCurrentDeviceControlSetting(presetItem as PresetItem, true)
        }
    }

    override fun onNetworkFailure() {
        mBassinetFragmentView.setNetworkOfflineMessageView()
    }

    /**
     * The manager compares the current snapshot with the stored presets to pick the selection;
     * either may be null.
     */
    private fun updatePresetSelectionUI() {
        val controlItem = presetItem
        val bassinetPresetGlobalItem = SharedPrefManager.getBassinetControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
        mPresetManager!!.processPresetsAndUpdateSelection(bassinetPresetGlobalItem?.mPresetList as List<Preset<*>>?, controlItem)
    }


    override fun closeLowBatteryWarning() {
        isLowBatteryBannerClosed = true
        mBassinetFragmentView.showLowBatteryWarning(false)
    }

    /**
     * Runs in order: server presets, then the firmware check, then the UI refresh.
     */
    override fun loadValuesForControls() {
        loadServerPresetValues()
        checkForFirmwareUpdate()
        updateControlUI()
    }

    override fun getFwVersionList(): ArrayList<String> {
        return FIRMWARE_VERSIONS
    }

    /**
     * The save-preset control follows power, so a preset can be saved only while something is on.
     */
    private fun updatePowerStatusUI(bassinetModel: FPBassinetModel) {
        val isDeviceOn = isDeviceOn(bassinetModel)
        mBassinetFragmentView.setDevicePowerStatus(isDeviceOn)
        mBassinetFragmentView.enableSavePreset(isDeviceOn)
    }

    /**
     * The device counts as on when any one of projector, night light, sound or vibration is not
     * off. All four off counts as off.
     */
    private fun isDeviceOn(bassinetModel: FPBassinetModel): Boolean {
        return bassinetModel.projectorMode !== FPBassinetModel.PROJECTION_MODE_BASSINET.PROJECTION_OFF ||
                bassinetModel.nightlightMode !== FPBassinetModel.NIGHTLIGHT_MODE_BASSINET.NIGHTLIGHT_OFF ||
                bassinetModel.soundMode !== FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF ||
                bassinetModel.vibrationMode !== FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_OFF
    }

    private fun setDeviceControlOff() {
        val bassinetModel = getFPModel() as FPBassinetModel?
        if (bassinetModel != null) {
            // Raised before anything else, so updates that arrive while the off requests are
            // processed do not record power on. saveCurrentControlConfig clears it once the device
            // reports off.
            mGlobalTurnOffClicked = true

            mPresetManager!!.savePowerStatus(false)
            // The snapshot is taken before the off requests, so it holds the settings that were
            // active at this moment.
            mPresetManager!!.saveCurrentDeviceControlSetting(presetItem as PresetItem, true)
            bassinetModel.sendNightlightRequest(FPBassinetModel.NIGHTLIGHT_MODE_BASSINET.NIGHTLIGHT_OFF)
            bassinetModel.sendProjectionRequest(FPBassinetModel.PROJECTION_MODE_BASSINET.PROJECTION_OFF)
            bassinetModel.sendVibrationRequest(FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_OFF)
            bassinetModel.sendSoundRequest(FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF)
        }
    }

    /**
     * Power-on restores the manager's last known item unless all four of its modes are 0; in that
     * case only the default vibration is sent. Example: a last known sound of 2 with the rest at 0
     * reloads that item. With no last known item, the defaults are used.
     */
    private fun setDeviceControlOn() {
        mPresetManager!!.savePowerStatus(true)

        if (mPresetManager!!.lastKnownDevicePresetItem != null) {
            val lastKnownDevicePresetItem = mPresetManager!!.lastKnownDevicePresetItem as BassinetPresetItem

            if (lastKnownDevicePresetItem.soundMode == 0 && lastKnownDevicePresetItem.vibrationMode == 0 && lastKnownDevicePresetItem.projectorStatus == 0 && lastKnownDevicePresetItem.nightLightStatus == 0) {
                loadDefaultSettings()
            } else {
                loadPresetItem(lastKnownDevicePresetItem)
            }
        } else {
            loadDefaultSettings()
        }
    }

    /**
     * The snapshot and battery level are read one second after the command, not at the call, and
     * are logged with the given command name. Nothing is logged if the model is gone by then.
     */
    private fun logDeviceControl(command: String) {
        Handler().postDelayed({
            val bassinetPresetItem = presetItem as BassinetPresetItem?
            if (bassinetPresetItem != null) {
                val gson = GsonBuilder().create()
                // The item is serialised with Gson and parsed into a JSONObject so the battery
                // field can be added before logging.
                val jo = JSONObject(gson.toJson(bassinetPresetItem).toString())
                val model = getFPModel() as FPBassinetModel?

                if (model != null) {
                    jo.put("batterypercentage", model.batteryLevel)
                }
                handleDeviceStatusChange(command, jo)
            }
        }, 1000)
    }

    /**
     * The defaults are vibration level one only; nothing else is sent.
     */
    private fun loadDefaultSettings() {
        val bassinetModel = getFPModel() as FPBassinetModel?

        if (bassinetModel != null) {
            bassinetModel.sendVibrationRequest(FPBassinetModel.VIBRATION_MODE_BASSINET.VIB_ONE)
        }
    }

}
