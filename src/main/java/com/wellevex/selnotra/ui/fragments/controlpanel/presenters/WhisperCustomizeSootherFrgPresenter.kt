/*
 * Presenter for the soother customization screen that writes the user's vibration, bassinet check
 * light, floor light and control panel light choices into an FPWhisperModel and copies the model's
 * light state back into the view. The host must call setWhisperModel first: it stores the model
 * and serial, creates the event logger once, and refreshes the view, and loadDeviceControls
 * depends on the serial stored there. Every handler sets mIsLightsEdited, and onUserBackPressed
 * reads it to decide whether to post a rating event. Logging handlers wait one second and then
 * build JSON from whatever model is held at that moment.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler

import com.selnotra.widgetlib.widgets.ControlFloorLightBrightness
import com.selnotra.widgetlib.widgets.ControlPanelLightBrightness
import com.selnotra.widgetlib.widgets.ControlVibrationSpeed
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.whisper.WhisperPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperCustomizeSootherFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperCustomizeSootherFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.utils.ISharedPrefManager
import com.ellalin.common.utils.LogUtil

import org.greenrobot.eventbus.EventBus

/**
 * The view is kept both here and in the base presenter, and this class calls it directly for every
 * UI update.
 */
class WhisperCustomizeSootherFrgPresenter(
    private val mWhisperHomeSootherFragmentView: IWhisperCustomizeSootherFragmentView,
    mIWellevexRepository: IWellevexRepository
) : BaseBLEFragmentPresenterImpl(mWhisperHomeSootherFragmentView), IWhisperCustomizeSootherFrgPresenter {


    /**
     * Stays null until setWhisperModel runs, and every handler guards on it. Calls made before
     * then change nothing on a device but still set the edited flag.
     */
    private var mFPWhisperModel: FPWhisperModel? = null
    private var mDeviceSerialID: String? = null

    /**
     * Fetched once at construction, and loadDeviceControls only uses it if it is a
     * SelnotraSharedPrefManager.
     */
    private var mSelnotraSharedPrefManager: ISharedPrefManager = mIWellevexRepository.getSharedPrefManager()
    private var mWhisperPresetGlobalItem: WhisperPresetGlobalItem? = null
    /**
     * Created only the first time a non-null model arrives, so later calls with another serial
     * keep logging under the first serial.
     */
    private var mTreasureDataManager: TreasureDataManager? = null
    /**
     * Nothing in this class clears it, so once any handler sets it, it stays true for the life of
     * the presenter.
     */
    private var mIsLightsEdited: Boolean = false

    override fun setWhisperModel(whisperModel: FPWhisperModel?, serialID: String) {
        mFPWhisperModel = whisperModel
        mDeviceSerialID = serialID

        // A null model skips creation here, so the logger stays null and logEventToTreasureData
        // does nothing until a real model is set.
        if (mTreasureDataManager == null && mFPWhisperModel != null) {
            mTreasureDataManager =
                TreasureDataManager(serialID, "Whisper", mFPWhisperModel as FPSmartModel)
        }

        // Runs even with a null model, and in that case updateUI does nothing.
        updateUI()
    }

    private fun updateUI() {

        if (mFPWhisperModel != null) {

            // Controls stay visible but are disabled while the device is disconnected.
            mWhisperHomeSootherFragmentView.setDisableControls(!mFPWhisperModel!!.isConnected)

            updateFloorLights()
            updateBassinetLights()
            updatePanelLights()

            // Closes the screen while a sleep session runs. For example, mode NEW_BORN with any
            // status other than INACTIVE closes it, and mode SELF_SOOTHING or CRIB_PREP closes it
            // when stage is not NONE. In the second case status only has to be non-null.
            if(mFPWhisperModel?.sleepResponse?.status != null) {
                if ((mFPWhisperModel?.sleepResponse?.status != FPWhisperModel.SleepResponse.Status.INACTIVE
                                && mFPWhisperModel?.sleepResponse?.mode == FPWhisperModel.SleepResponse.Mode.NEW_BORN)
                        || (mFPWhisperModel?.sleepResponse?.stage != FPMBEnums.Stage.NONE
                                && (mFPWhisperModel?.sleepResponse?.mode == FPWhisperModel.SleepResponse.Mode.SELF_SOOTHING
                                        || mFPWhisperModel?.sleepResponse?.mode == FPWhisperModel.SleepResponse.Mode.CRIB_PREP))
                    ) {
                    // A disconnected model never closes the screen; the user instead sees the
                    // disabled controls.
                    if (mFPWhisperModel!!.isConnected) {
                        mWhisperHomeSootherFragmentView.finishActivity()
                    }
                }

            }

        }
    }

    override fun loadDeviceControls() {
        // This loads only once. After an item exists, later calls keep it. If the prefs manager is
        // not a SelnotraSharedPrefManager, the item stays null.
        if (mDeviceSerialID != null && mWhisperPresetGlobalItem == null) {
            if (mSelnotraSharedPrefManager is SelnotraSharedPrefManager) {
                //Check if the Whisper control setting already exists in the selnotra Shared Preference Manager
                mWhisperPresetGlobalItem =
                    (mSelnotraSharedPrefManager as SelnotraSharedPrefManager).getWhisperControlSetting(
                        mDeviceSerialID!!
                    )

                //If it does not exist in the shared Preference Manager, create a new one
                if (mWhisperPresetGlobalItem == null) {
                    // The new item is held only in memory. Nothing in this method writes it back
                    // to preferences.
                    mWhisperPresetGlobalItem =
                        WhisperPresetGlobalItem(mDeviceSerialID!!, false, null)
                }
            }
        }
    }

    /**
     * Only the on/off status changes; the model's current intensity is passed back unchanged.
     */
    override fun handleVibeToggleState(state: Boolean) {

        if (mFPWhisperModel != null && state) {
            mFPWhisperModel!!.setVibe(FPMBEnums.Status.ON, mFPWhisperModel!!.vibe.intensity)
        } else if (mFPWhisperModel != null && !state) {
            mFPWhisperModel!!.setVibe(FPMBEnums.Status.OFF, mFPWhisperModel!!.vibe.intensity)
        }
        mIsLightsEdited = true
    }

    /**
     * Any speed choice also switches vibration ON. Any mode other than LOW or MEDIUM maps to HIGH.
     */
    override fun handleVibeSpeedChange(mode: ControlVibrationSpeed.VibrateMode) {

        if (mFPWhisperModel != null) {
            when (mode) {
                ControlVibrationSpeed.VibrateMode.VIBRATION_LOW -> mFPWhisperModel!!.setVibe(
                    FPMBEnums.Status.ON,
                    FPWhisperModel.Vibe.Intensity.LOW
                )

                ControlVibrationSpeed.VibrateMode.VIBRATION_MEDIUM -> mFPWhisperModel!!.setVibe(
                    FPMBEnums.Status.ON,
                    FPWhisperModel.Vibe.Intensity.MEDIUM
                )

                else -> mFPWhisperModel!!.setVibe(
                    FPMBEnums.Status.ON,
                    FPWhisperModel.Vibe.Intensity.HIGH
                )
            }
        }
        // Vibration edits set the same flag as light edits, so they also trigger the rating event
        // on back.
        mIsLightsEdited = true
    }

    override fun handleInternalLightsSwitchToggled(lightsAreOn: Boolean) {

        if (lightsAreOn) {
            mFPWhisperModel?.setBassinetCheckLight(FPMBEnums.Status.ON)
        } else if (!lightsAreOn) {
            mFPWhisperModel?.setBassinetCheckLight(FPMBEnums.Status.OFF)
        }
        // The event is logged whether or not a model is present when the delay ends. A null model
        // at that time skips it silently.
        logEventToTreasureData("bassinet_lights",
            "whisperBassinetLightsToggle"
        )
        mIsLightsEdited = true
    }


    override fun handleInternalLightsBrightnessValueChanged(brightnessLevel: Int) {
        // The status argument is null, and fromByte's result is passed straight through. The floor
        // and panel handlers skip the call when that result is null. toByte keeps only the low 8
        // bits, so 257 becomes 1.
        mFPWhisperModel?.setBassinetCheckLight(null,FPWhisperModel.LightBrightnessLevel.fromByte(brightnessLevel.toByte()))
        logEventToTreasureData("controlpanel",
            "whisperBassinetLightIntensity"
        )
        mIsLightsEdited = true
    }

    override fun handleFloorLightBrightnessValueChanged(brightnessLevel: Int) {
        // The level is applied only when the floor light sensor status is OFF, which
        // handleFloorLightsBrightnessControlModeChanged writes for any mode other than AUTO. The
        // event is logged and the flag set either way.
        if (mFPWhisperModel?.ambientLight?.floorLightSensorStatus == FPMBEnums.Status.OFF) {
            FPWhisperModel.LightBrightnessLevel.fromByte(brightnessLevel.toByte())?.let {
                mFPWhisperModel?.setBassinetFloorLight(null, it)
            }
        }
        logEventToTreasureData("controlpanel",
            "whisperFloorLightsIntensity"
        )
        mIsLightsEdited = true
    }


    override fun handlePanelLightsBrightnessValueChanged(brightnessLevel: Int) {
        // An unmapped level skips the model call, but the event is still logged and the flag still
        // set.
        FPWhisperModel.LightBrightnessLevel.fromByte(brightnessLevel.toByte())?.let {
            mFPWhisperModel?.setControlPanelLights(null, it)
        }
        logEventToTreasureData("controlpanel",
            "whisperControlPanelLightsIntensity"
        )
        mIsLightsEdited = true
    }




    /**
     * ON, MOTION_ACTIVATED and any other activation value map to the floor light statuses ON, AUTO
     * and OFF respectively.
     */
    override fun handleFloorLightsActivationMode(mode: ControlFloorLightBrightness.LightsActivation) {
        when (mode) {

            ControlFloorLightBrightness.LightsActivation.FLOOR_LIGHTS_ON -> {
                mFPWhisperModel?.setBassinetFloorLight(FPWhisperModel.FloorLightStatus.ON)
                logEventToTreasureData("floor_lights",
                    "whisperFloorLightsOn"
                )
            }
            ControlFloorLightBrightness.LightsActivation.FLOOR_LIGHTS_MOTION_ACTIVATED -> {
                mFPWhisperModel?.setBassinetFloorLight(FPWhisperModel.FloorLightStatus.AUTO)
                logEventToTreasureData("floor_lights",
                    "whisperFloorLightsMotion"
                )
            }
            else -> {
                mFPWhisperModel?.setBassinetFloorLight(FPWhisperModel.FloorLightStatus.OFF)
                logEventToTreasureData("floor_lights",
                    "whisperFloorLightsOff"
                )
            }
        }
        // After every activation change, OFF is sent in the third AmbientLight slot. This is the
        // slot the brightness-mode handler fills, and the other slots are left null.
        val ambientLight =
            FPWhisperModel.AmbientLight(null, null, FPMBEnums.Status.OFF, null, null)
        mFPWhisperModel?.setAmbientLightStatus(ambientLight)
        mIsLightsEdited = true
    }


    override fun handleFloorLightsBrightnessControlModeChanged(mode: ControlFloorLightBrightness.LightsBrightnessMode) {
        // Only FLOOR_LIGHTS_BRIGHTNESS_AUTO yields ON; every other mode yields OFF.
        val status: FPMBEnums.Status = if (mode == ControlFloorLightBrightness.LightsBrightnessMode.FLOOR_LIGHTS_BRIGHTNESS_AUTO) {
            FPMBEnums.Status.ON
        } else {
            FPMBEnums.Status.OFF
        }

        val ambientLight = FPWhisperModel.AmbientLight(null, null, status, null, null)
        mFPWhisperModel?.setAmbientLightStatus(ambientLight)

        mIsLightsEdited = true
    }



    private fun updateFloorLights() {

        // FIXED is the default, and only an OFF floor status changes it to DISABLED. ON, AUTO, an
        // unknown status or a missing status all leave it FIXED.
        var brightnessModeControl =
            ControlFloorLightBrightness.LightsBrightnessMode.FLOOR_LIGHTS_BRIGHTNESS_FIXED
        val floorLightStatus = mFPWhisperModel?.floorLight?.status

        floorLightStatus?.run {
            when (this) {

                FPWhisperModel.FloorLightStatus.ON -> mWhisperHomeSootherFragmentView.setFloorLightsActivationMode(
                    ControlFloorLightBrightness.LightsActivation.FLOOR_LIGHTS_ON
                )
                FPWhisperModel.FloorLightStatus.OFF -> {
                    mWhisperHomeSootherFragmentView.setFloorLightsActivationMode(ControlFloorLightBrightness.LightsActivation.FLOOR_LIGHTS_OFF)
                    brightnessModeControl =
                        ControlFloorLightBrightness.LightsBrightnessMode.FLOOR_LIGHTS_BRIGHTNESS_DISABLED
                }
                FPWhisperModel.FloorLightStatus.AUTO -> mWhisperHomeSootherFragmentView.setFloorLightsActivationMode(
                    ControlFloorLightBrightness.LightsActivation.FLOOR_LIGHTS_MOTION_ACTIVATED
                )

                else -> {
                }
            }
        }


        // The brightness mode is pushed before the numeric level, and is pushed even when the
        // model has no floor light data.
        mWhisperHomeSootherFragmentView.setFloorLightsBrightness(brightnessModeControl)


            // The byte id becomes the slider value. A missing brightness leaves the slider as it
            // was.
            val brightness = mFPWhisperModel?.floorLight?.brightness?.id
            brightness?.let { mWhisperHomeSootherFragmentView.setFloorLightsBrightness(it.toInt()) }


    }

    private fun updateBassinetLights() {
        // A null status leaves the switch untouched rather than forcing it off.
        if (mFPWhisperModel?.checkLight?.status != null ) {
            val bassinetLightsIsOn = mFPWhisperModel?.checkLight?.status == FPMBEnums.Status.ON
            mWhisperHomeSootherFragmentView.setBassinetLightsOn(bassinetLightsIsOn)
        }


        mFPWhisperModel?.checkLight?.brightness?.id?.let {
            mWhisperHomeSootherFragmentView.setBassinetLightsBrightness(
                it.toInt()
            )
        }

    }

    private fun updatePanelLights() {
        // Panel mode is shown as on only when the night mode status is ON, and a missing status
        // leaves the view unchanged.
        if (mFPWhisperModel?.ambientLight?.controlPanelNightModeStatus != null ) {
            val panelLightsIsOn =
                mFPWhisperModel?.ambientLight?.controlPanelNightModeStatus == FPMBEnums.Status.ON
            mWhisperHomeSootherFragmentView.setPanelLightsMode(panelLightsIsOn)
        }

        mFPWhisperModel?.controlPanelLight?.brightness?.id?.let { mWhisperHomeSootherFragmentView.setPanelLightsBrightness(it.toInt()) }

    }

    override fun handlePanelLightsActivationChanged(selectedMode: ControlPanelLightBrightness.PanelLightsActivation) {
        when (selectedMode) {
            // ALWAYS_ON writes OFF and AUTO_OFF writes ON into the fifth AmbientLight slot, with
            // all other slots null.
            ControlPanelLightBrightness.PanelLightsActivation.ALWAYS_ON -> mFPWhisperModel?.setAmbientLightStatus(
                FPWhisperModel.AmbientLight(null, null, null, null,
                    FPMBEnums.Status.OFF
                )
            )
            ControlPanelLightBrightness.PanelLightsActivation.AUTO_OFF -> mFPWhisperModel?.setAmbientLightStatus(
                FPWhisperModel.AmbientLight(null, null, null, null,
                    FPMBEnums.Status.ON
                )
            )
        }
        // A when used as a value must be exhaustive, so this compiles only because the enum has
        // exactly these two values.
        val eventString=when (selectedMode) {


            ControlPanelLightBrightness.PanelLightsActivation.ALWAYS_ON -> "whisperControlPanelLightsAlwaysOn"
            ControlPanelLightBrightness.PanelLightsActivation.AUTO_OFF -> "whisperControlPanelLightsAutoOff"

        }
        logEventToTreasureData("control_panel_lights",
            eventString
        )
        mIsLightsEdited = true
    }

    /**
     * Posts the event only after an edit. The screen itself is not closed here.
     */
    override fun onUserBackPressed() {
        if (mIsLightsEdited) {
            LogUtil.debug(TAG, "AppRatingsEvent.RatingEvent.UpdateCustomLight sent")
            EventBus.getDefault()
                .post(AppRatingsEvent(AppRatingsEvent.RatingEvent.UpdateCustomLight))
        }
    }

    fun logEventToTreasureData(event: String, button: String) {
        // A no-argument Handler binds to the calling thread's Looper, so the handlers must run on
        // a thread that has one. The model and logger are read only when the second has passed.
        Handler().postDelayed({
            mFPWhisperModel?.let { model ->
                mTreasureDataManager?.logDeviceEvent(
                    event, button, WhisperPresetGlobalItem.
                        toJsonWithModel(model), null
                )
            }
        }, 1000)
    }

    /**
     * Broadcasts are ignored, so the view refreshes only when setWhisperModel is called again.
     */
    override fun processBLEBroadcastMessage(action: String, data: Bundle) {

    }

    companion object {

        /**
         * Used as the tag for the debug log in onUserBackPressed.
         */
        private val TAG = WhisperCustomizeSootherFrgPresenter::class.java.simpleName
    }


}
