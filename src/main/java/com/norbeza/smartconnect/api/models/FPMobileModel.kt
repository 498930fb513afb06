/*
 * Models a mobile peripheral that is reached through a generic attribute model. It mirrors the
 * device's attributes into local fields, raises and clears notifications when those attributes
 * change, and writes user requests back as attribute values. setListeners wires everything to
 * genericModel and its connectionManager, so genericModel must exist before it is called. A full
 * refresh copies every attribute into the fields, then calls modelUpdated, then runs the
 * microphone rule. The send* methods only write attributes; the local fields change only when the
 * device reports back through that refresh. The microphone rule keeps its memory in
 * obShouldReEnableMicrophone across refreshes.
 */
package com.norbeza.smartconnect.api.models

import android.os.Handler
import android.os.Looper
import android.util.SparseArray

import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener
import com.norbeza.api.ble.connectivity.connection.FPConnectionPairingListener
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.constants.FPUIConstants
import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.api.models.interfaces.FPGenericModelChangeListener
import com.norbeza.api.models.presets.ComposedPresetCommandAttribute
import com.norbeza.api.models.presets.PartialPresetAttribute
import com.norbeza.api.models.presets.PresetAttribute
import com.norbeza.api.models.presets.PresetAttributeHolder
import com.norbeza.api.models.presets.PresetCommandAttribute
import com.norbeza.api.utilities.FPLogger
import com.norbeza.api.utilities.FPUtilities
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE
import com.norbeza.smartconnect.api.constants.FPVolume
import com.norbeza.smartconnect.api.models.interfaces.FPAudioSupport
import com.norbeza.smartconnect.api.models.interfaces.FPMotionTimerSupport
import com.norbeza.smartconnect.api.models.interfaces.FPSoundTimerSupport
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * Adds sound, motion-timer and audio behaviour on top of FPMotorizedModel. The nested enums
 * translate raw attribute codes to and from typed values.
 */
open class FPMobileModel : FPMotorizedModel, FPSoundTimerSupport, FPMotionTimerSupport, FPAudioSupport {

    /**
     * Command codes passed to FPUtilities.prepareData and returned by the change-type getters. The
     * codes are not contiguous (0x11, 0xFC and 0xFD come after 0x08), so lookups go through a
     * SparseArray keyed by code rather than by ordinal.
     */
    enum class CLIENT_MOBILE_CONTROL_CHANGE(val value: Int) {
        NOT_USED(0x00),
        SOUND_MODE_STATE_CHANGE(0x01),
        SOUND_VOLUME_CONTROL_CHANGE(0x02),
        MOBILE_MOTOR_STATE_CHANGE(0x03),
        MOBILE_PROJECTOR_STATE_CHANGE(0x04),
        SOUND_TIMER_SETTING_STATE_CHANGE(0x05),
        MOBILE_AND_PROJECTOR_TIMER_STATE_CHANGE(0x06),
        NIGHT_LIGHT_STATE_CHANGE(0x07),
        MICROPHONE_STATE_CHANGE(0x08),
        SOUND_VOLUME_ABSOLUTE_CHANGE(0x11),
        SLEEP_TIMER_CHANGE(0xFD),
        MICROPHONE_SENSITIVITY_STATE_CHANGE(0xFC);

        companion object {
            /**
             * The table is filled once, in the init block, from every constant's code, so each
             * code maps to exactly one constant.
             */
            private val obLookup = SparseArray<CLIENT_MOBILE_CONTROL_CHANGE>(CLIENT_MOBILE_CONTROL_CHANGE.values().size)

            init {
                for (type in CLIENT_MOBILE_CONTROL_CHANGE.values()) {
                    obLookup.append(type.value, type)
                }
            }

            /**
             * Returns the constant for a raw code. There is no fallback for codes missing from the
             * table.
             */
            operator fun get(arValue: Int): CLIENT_MOBILE_CONTROL_CHANGE {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Each expiring variant equals its base mode plus 4; for example MUSIC 0x01 becomes
     * MUSIC_EXP_30S 0x05. soundModeListener relies on 0x04 being the boundary between the two
     * halves.
     */
    enum class SOUND_MODE_MOBILE(val value: Int) {
        INVALID(0x00),
        MUSIC(0x01),
        WHITE_NOISE(0x02),
        NATURE(0x03),
        INVALID_EXP_30S(0x04),
        MUSIC_EXP_30S(0x05),
        WHITE_NOISE_EXP_30S(0x06),
        NATURE_EXP_30S(0x07);

        companion object {
            private val obLookup = SparseArray<SOUND_MODE_MOBILE>(SOUND_MODE_MOBILE.values().size)

            init {
                for (type in SOUND_MODE_MOBILE.values()) {
                    obLookup.append(type.value, type)
                }
            }

            operator fun get(arValue: Int): SOUND_MODE_MOBILE {
                return obLookup.get(arValue)
            }
        }
    }

    enum class NIGHT_LIGHT_STATE(val value: Int) {
        NIGHT_LIGHT_OFF(0x00),
        NIGHT_LIGHT_ON(0x01);

        companion object {
            private val obLookup = SparseArray<NIGHT_LIGHT_STATE>(NIGHT_LIGHT_STATE.values().size)

            init {
                for (type in NIGHT_LIGHT_STATE.values()) {
                    obLookup.append(type.value, type)
                }
            }

            operator fun get(arValue: Int): NIGHT_LIGHT_STATE {
                return obLookup.get(arValue)
            }
        }
    }

    enum class MICROPHONE_STATE(val value: Int) {
        MICROPHONE_OFF(0x00),
        MICROPHONE_ON(0x01);

        companion object {
            private val obLookup: SparseArray<MICROPHONE_STATE> = SparseArray<MICROPHONE_STATE>(
                    MICROPHONE_STATE.values().size)

            init {
                for (type in MICROPHONE_STATE.values()) {
                    obLookup.append(type.value, type)
                }
            }

            operator fun get(arValue: Int): MICROPHONE_STATE {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * The codes fall as the level rises: LEVEL_0 is 0x1F and LEVEL_7 is 0x00. The Int overload of
     * sendMicrophoneSensitivityStateRequest picks constants by declaration position, not by code.
     */
    enum class MICROPHONE_SENSITIVITY(val value: Int) {
        LEVEL_0(0x1F),
        LEVEL_1(0x16),
        LEVEL_2(0xD),
        LEVEL_3(0xC),
        LEVEL_4(0x05),
        LEVEL_5(0x03),
        LEVEL_6(0x01),
        LEVEL_7(0x00);

        companion object {
            private val obLookup: SparseArray<MICROPHONE_SENSITIVITY> = SparseArray<MICROPHONE_SENSITIVITY>(
                    MICROPHONE_SENSITIVITY.values().size)

            /**
             * LEVEL_3 sends code 0x0C.
             */
            val default: MICROPHONE_SENSITIVITY
                get() = LEVEL_3

            init {
                for (type in MICROPHONE_SENSITIVITY.values()) {
                    obLookup.append(type.value, type)
                }
            }

            operator fun get(arValue: Int): MICROPHONE_SENSITIVITY {
                return obLookup.get(arValue)
            }
        }
    }

    enum class ACCESSORY_STATE_MOTOR(val value: Int) {
        MOTOR_OFF(0x00),
        MOTOR_ON(0x01);

        companion object {
            private val obLookup = SparseArray<ACCESSORY_STATE_MOTOR>(ACCESSORY_STATE_MOTOR.values().size)

            init {
                for (type in ACCESSORY_STATE_MOTOR.values()) {
                    obLookup.append(type.value, type)
                }
            }

            operator fun get(arValue: Int): ACCESSORY_STATE_MOTOR {
                // Unknown codes fall back to MOTOR_OFF instead of having no match, unlike most of
                // the other lookups.
                return obLookup.get(arValue) ?: ACCESSORY_STATE_MOTOR.MOTOR_OFF
            }
        }
    }

    enum class ACCESSORY_STATE_PROJECTOR_LIGHTS(val value: Int) {
        LIGHTS_OFF(0x00),
        LIGHTS_ON(0x01);

        companion object {
            private val obLookup = SparseArray<ACCESSORY_STATE_PROJECTOR_LIGHTS>(ACCESSORY_STATE_PROJECTOR_LIGHTS.values().size)

            init {
                for (type in ACCESSORY_STATE_PROJECTOR_LIGHTS.values()) {
                    obLookup.append(type.value, type)
                }
            }

            operator fun get(arValue: Int): ACCESSORY_STATE_PROJECTOR_LIGHTS {
                // Unknown codes fall back to LIGHTS_OFF.
                return obLookup.get(arValue) ?: ACCESSORY_STATE_PROJECTOR_LIGHTS.LIGHTS_OFF
            }
        }
    }

    enum class MOTION_EXPIRATION(val value: Int) {
        NOT_DETECTED(0x00),
        DETECTED(0x01);

        companion object {
            private val obLookup = SparseArray<MOTION_EXPIRATION>(MOTION_EXPIRATION.values().size)

            init {
                for (type in MOTION_EXPIRATION.values()) {
                    obLookup.append(type.value, type)
                }
            }

            operator fun get(arValue: Int): MOTION_EXPIRATION {
                return obLookup.get(arValue)
            }
        }
    }

    enum class NOISE_DETECTED(val value: Int) {
        NOT_DETECTED(0x00),
        DETECTED(0x01);

        companion object {
            private val obLookup = SparseArray<NOISE_DETECTED>(NOISE_DETECTED.values().size)

            init {
                for (type in NOISE_DETECTED.values()) {
                    obLookup.append(type.value, type)
                }
            }

            operator fun get(arValue: Int): NOISE_DETECTED {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * The values taken by the equation Y=mx+b where Y== Battery voltage, X == ADC battery level
     */
    override fun getBatterySlope(): Float = MobileBatteryValues.BATTERY_EQU_SLOPE_MOBILE.value

    /**
     * @return The values taken by the equation Y=mx+b where Y== Battery voltage, X == ADC battery
     * level
     */
    override fun getBatteryOffset(): Float = MobileBatteryValues.BATTERY_EQU_OFFSET_MOBILE.value

    /**
     * Set when the microphone was on at the point sound, accessory activity or sleep required it
     * off. The flag blocks repeated off requests and later allows the single re-enable in
     * enableOrDisableMicIfNeeded.
     */
    private var obShouldReEnableMicrophone: Boolean = false
    /**
     * Raw battery reading last reported by the device; getBatteryLevel converts it to a level with
     * the slope and offset below.
     */
    protected var mobileBatteryVoltage: Int = 0

    /**
     * True only when a real sound mode is selected and the volume is at LEVEL_0. For example,
     * MUSIC at LEVEL_0 counts as muted, while INVALID at LEVEL_0 does not.
     */
    val isMuted: Boolean
        get() = if (soundMode != SOUND_MODE_MOBILE.INVALID && soundMode != SOUND_MODE_MOBILE.INVALID_EXP_30S && volumeLevel == FPVolume.LEVEL_0) {
            true
        } else {
            false
        }

    override fun getBatteryLevel(): Int {
            return FPUtilities.calculateBatteryPercentageFromAdcValue(mobileBatteryVoltage,
                    batterySlope, batteryOffset)
        }

    /**
     * Runs on the calling thread; unlike the listeners below, it does not post to the main looper.
     * It reacts only when the code crosses 0x04. Going from 1 to 5 (MUSIC to MUSIC_EXP_30S) shows
     * MUSIC_EXPIRING, and going from 5 back to 1 hides the message for the old mode. A value equal
     * to 0x04 triggers neither branch.
     */
    private val soundModeListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
            if (isConnected && newValue > SOUND_MODE_MOBILE.INVALID_EXP_30S.value && oldValue < SOUND_MODE_MOBILE.INVALID_EXP_30S.value) {
                val currentSoundMode = SOUND_MODE_MOBILE[newValue]
                val soundNotification = getSoundNotificationMessage(currentSoundMode)
                showNotification(soundNotification!!)
            } else if (newValue < SOUND_MODE_MOBILE.INVALID_EXP_30S.value && oldValue > SOUND_MODE_MOBILE.INVALID_EXP_30S.value) {
                val previousSoundMode = SOUND_MODE_MOBILE[oldValue]
                val soundNotification = getSoundNotificationMessage(previousSoundMode)
                hideNotification(soundNotification!!)
            }
        }
    }

    /**
     * Notification and field updates happen on the main thread. Any state other than
     * connected-and-detected clears both.
     */
    private val noiseDetectedListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    if (isConnected && NOISE_DETECTED[newValue] == NOISE_DETECTED.DETECTED) {
                        noiseDetected = NOISE_DETECTED.DETECTED
                        showNotification(SMART_CONNECT_MESSAGE.NOISE_DETECTED)
                    } else {
                        hideNotification(SMART_CONNECT_MESSAGE.NOISE_DETECTED)
                        noiseDetected = NOISE_DETECTED.NOT_DETECTED
                    }
                }
            })
        }
    }

    private val mobileMotionExpiringListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    // Compares the raw attribute with MOBILE_EXPIRED (1) rather than going through
                    // MOTION_EXPIRATION.
                    if (isConnected && newValue == MOBILE_EXPIRED) {
                        showNotification(SMART_CONNECT_MESSAGE.MOBILE_MOTION_EXPIRING)
                    } else {
                        hideNotification(SMART_CONNECT_MESSAGE.MOBILE_MOTION_EXPIRING)
                    }
                }
            })
        }
    }

    private val sleepStateListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
            // Updated at once on the calling thread, before the notification work is posted, so
            // obSleepState holds the newest value even before the UI step runs.
            obSleepState = FPBLEPeripheralConstants.SLEEP_STATE.get(newValue)
            Handler(Looper.getMainLooper()).post(object : Runnable {
                override fun run() {
                    if (isConnected && FPBLEPeripheralConstants.SLEEP_STATE.get(newValue) == FPBLEPeripheralConstants.SLEEP_STATE.GOING_TO_SLEEP) {
                        showNotification(SMART_CONNECT_MESSAGE.GOING_TO_SLEEP)
                    } else {
                        hideNotification(SMART_CONNECT_MESSAGE.GOING_TO_SLEEP)
                    }
                }
            })
        }
    }

    private val microphoneStateListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
        }
    }

    /**
     * mobileBatteryVoltage is assigned first so that batteryLevel, which is derived from it, uses
     * the new reading.
     */
    private val batteryVoltageListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
            mobileBatteryVoltage = newValue
            // The lockout check is skipped while the lockout threshold is still BATTERY_UNKNOWN
            // (-1).
            val shouldShowLockoutNotification = isConnected && genericModel.lowBatteryLockoutValue != BATTERY_UNKNOWN && mobileBatteryVoltage <= genericModel.lowBatteryLockoutValue

            if (shouldShowLockoutNotification) {
                showNotification(FPUIConstants.SMART_MESSAGE.LOW_BATTERY_LOCKOUT)
                genericModel.connectionManager.isLowBatteryLockout = true
            } else if (!isConnected) {
                hideNotification(FPUIConstants.SMART_MESSAGE.LOW_BATTERY_LOCKOUT)
                genericModel.connectionManager.isLowBatteryLockout = false
            }

            // batteryLevel is compared with LOW_BATTERY_LEVEL_WARNING (10); any other case,
            // including a disconnected device, hides the warning.
            if (isConnected && batteryLevel <= LOW_BATTERY_LEVEL_WARNING) {
                showNotification(FPUIConstants.SMART_MESSAGE.LOW_BATTERY_LEVEL)
            } else {
                hideNotification(FPUIConstants.SMART_MESSAGE.LOW_BATTERY_LEVEL)
            }
        }
    }

    @Expose
    internal var obSleepState: FPBLEPeripheralConstants.SLEEP_STATE = FPBLEPeripheralConstants.SLEEP_STATE.GOING_TO_SLEEP

    /**
     * The private setters below mean these fields change only inside this class, through
     * setDefaults or the refresh listener.
     */
    @Expose
    var volumeLevel: FPVolume = FPVolume.LEVEL_0
        private set
    @Expose
    var nightLightState: NIGHT_LIGHT_STATE = NIGHT_LIGHT_STATE.NIGHT_LIGHT_OFF
        private set
    @Expose
    var microphoneState: MICROPHONE_STATE = MICROPHONE_STATE.MICROPHONE_OFF
        private set
    @Expose
    var soundMode: SOUND_MODE_MOBILE = SOUND_MODE_MOBILE.INVALID
        private set
    @Expose
    var sleepTimer: FPBLEPeripheralConstants.SLEEP_TIMER = FPBLEPeripheralConstants.SLEEP_TIMER.SIX_HOURS
        private set
    /**
     * Stays null until noiseDetectedListener first runs.
     */
    @Expose
    var noiseDetected: NOISE_DETECTED? = null
        private set

    /**
     * Stays null until the first attribute refresh; setDefaults does not reset it.
     */
    @Expose
    var microphoneSensitivity: MICROPHONE_SENSITIVITY? = null
        private set

    /**
     * Slope and offset returned by getBatterySlope and getBatteryOffset.
     */
    enum class MobileBatteryValues(val value: Float) {
        BATTERY_EQU_SLOPE_MOBILE(1.054f), BATTERY_EQU_OFFSET_MOBILE(106.2f)
    }

    constructor(arUUID: String, arMobileName: String, arPairingStatus: Int, arPeripheralType: FPConnectPeripheralType) : super(arUUID, arMobileName, arPairingStatus, arPeripheralType) {
        // No impl
    }

    @Throws(JSONException::class)
    constructor(arJSONObject: JSONObject) : super(arJSONObject) {
        // No impl
    }

    /**
     * volumeLevel, noiseDetected and microphoneSensitivity are not reset here. The subclass fields
     * are reset before super.setDefaults runs.
     */
    override fun setDefaults() {
        nightLightState = NIGHT_LIGHT_STATE.NIGHT_LIGHT_OFF
        microphoneState = MICROPHONE_STATE.MICROPHONE_OFF
        obSleepState = FPBLEPeripheralConstants.SLEEP_STATE.GOING_TO_SLEEP
        soundMode = SOUND_MODE_MOBILE.INVALID
        sleepTimer = FPBLEPeripheralConstants.SLEEP_TIMER.SIX_HOURS

        super.setDefaults()
    }

    override fun setListeners() {
        // Without a generic model no listener can be attached, so the method logs and does
        // nothing.
        if (genericModel == null) {
            FPLogger.d(TAG, "setListeners genericModel is null")
            return
        }

        genericModel.connectionManager.addConnectionChangeListener(object : FPConnectionChangeListener {
            override fun onConnectionChanged(oldStatus: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS?, newStatus: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS) {
                obPeripheralConnStatus = newStatus
                // On connect, the full state is requested and the sleep timer is restored to its
                // default if needed. Any other status clears every notification. Listeners are
                // told about the change in both cases.
                if (newStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {
                    genericModel.requestState()
                    setSleepTimerDefaultIfNeeded()
                } else {
                    hideAllNotifications()
                }
                notifyListenersOfConnectionChange()
            }
        })

        // The stored pairing status is pushed to the connection manager only after a successful
        // pairing.
        if (pairingStatus == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED) {
            genericModel.connectionManager.pairingStatus = pairingStatus
        }

        genericModel.connectionManager.addConnectionPairingListener(object : FPConnectionPairingListener {
            override fun onPairingChange(oldStatus: FPBLEPeripheralConstants.PAIRING_STATUS?, newStatus: FPBLEPeripheralConstants.PAIRING_STATUS?) {
                // The pairing status is forwarded as non-null.
                setPairing(newStatus!!)
            }
        })

        genericModel.addAttributeChangeListener(object : FPGenericModelChangeListener {
            override fun onAttributesChanged(type: FPGenericModelChangeListener.PAYLOAD_TYPE?) {
                // Refresh UI for everything
                obCurrentFirmwareBank = getAttributeValue(ATTRIBUTE_ID_FIRMWARE_BANK)
                obCurrentFirmwareVersion = getAttributeValue(ATTRIBUTE_ID_FIRMWARE_VERSION)
                obCurrentFirmwareApiLevel = getAttributeValue(ATTRIBUTE_ID_API_LEVEL).toShort()

                // Every attribute is re-read on each refresh, whatever its payload type, so the
                // fields always reflect one complete snapshot.
                soundMode = SOUND_MODE_MOBILE[getAttributeValue(ATTRIBUTE_ID_SOUND_MODE)]
                accessoryState = ACCESSORY_STATE[getAttributeValue(ATTRIBUTE_ID_ACCESSORY_STATE)]
                microphoneState = MICROPHONE_STATE[getAttributeValue(ATTRIBUTE_ID_MICROPHONE_STATE)]
                microphoneSensitivity = MICROPHONE_SENSITIVITY[getAttributeValue(ATTRIBUTE_ID_MICROPHONE_SENSITIVITY)]
                nightLightState = NIGHT_LIGHT_STATE[getAttributeValue(ATTRIBUTE_ID_NIGHT_LIGHT_STATE)]
                sleepTimer = FPBLEPeripheralConstants.SLEEP_TIMER.get(getAttributeValue(ATTRIBUTE_ID_SLEEP_TIMER))
                movementTimerSetting = FPSmartModel.TIMER_SETTING.get(getAttributeValue(ATTRIBUTE_ID_MOBILE_PROJECTOR_TIMER))
                soundTimerSetting = FPSmartModel.TIMER_SETTING.get(getAttributeValue(ATTRIBUTE_ID_SOUND_TIMER_SETTING))
                volumeLevel = FPVolume[getAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL)]

                // Called only after all fields are assigned, so observers never see a half-updated
                // model.
                modelUpdated()

                // Runs after the fields are refreshed, so it sees the current sound mode and
                // accessory state together with obSleepState.
                enableOrDisableMicIfNeeded(obSleepState, microphoneState, soundMode, accessoryState)
            }
        })

        // Per-attribute listeners are registered last and run alongside the full-refresh listener
        // above.
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_SOUND_MODE, soundModeListener)
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_NOISE_DETECTED, noiseDetectedListener)
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_MOBILE_MOTION_EXPIRING, mobileMotionExpiringListener)
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_SLEEP_STATE, sleepStateListener)
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_MICROPHONE_STATE, microphoneStateListener)
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_BATTERY_VOLTAGE, batteryVoltageListener)
    }

    /**
     * Does nothing when the timer is already at its default or while a firmware update is in
     * progress; otherwise it writes the default timer to the device.
     */
    private fun setSleepTimerDefaultIfNeeded() {
        if (sleepTimer == FPBLEPeripheralConstants.SLEEP_TIMER.getDefault()) {
            return
        }

        if (getGenericModel().connectionManager.isFirmwareUpdateInProgress) {
            FPLogger.v(TAG, "Not sending microphone change because we are updating the FW for %s", obUUID)
            return
        }

        FPLogger.v(TAG, "Changing the sleep timer back to default")
        sendSleepTimerRequest(FPBLEPeripheralConstants.SLEEP_TIMER.getDefault())
    }

    /**
     * Three exclusive cases, checked in order. (1) Going to sleep with the microphone on: set the
     * flag only and send nothing. (2) Microphone on, flag clear, and sound playing or any
     * accessory active: set the flag and switch the microphone off. (3) Awake, flag set, no sound
     * and accessories off: clear the flag and switch the microphone back on. For example, starting
     * MUSIC with the microphone on hits case 2; returning to INVALID with MOTOR_OFF_LIGHTS_OFF
     * while awake hits case 3.
     */
    private fun enableOrDisableMicIfNeeded(arSleepState: FPBLEPeripheralConstants.SLEEP_STATE,
                                           arOldMicrophoneState: MICROPHONE_STATE,
                                           arSoundMode: SOUND_MODE_MOBILE,
                                           arNewAccessoryState: ACCESSORY_STATE?) {

        if (arSleepState == FPBLEPeripheralConstants.SLEEP_STATE.GOING_TO_SLEEP &&
                arOldMicrophoneState == MICROPHONE_STATE.MICROPHONE_ON &&
                !obShouldReEnableMicrophone) {

            obShouldReEnableMicrophone = true
        } else if (microphoneState == MICROPHONE_STATE.MICROPHONE_ON &&
                !obShouldReEnableMicrophone &&
                (arSoundMode != SOUND_MODE_MOBILE.INVALID ||
                        arNewAccessoryState != ACCESSORY_STATE.MOTOR_OFF_LIGHTS_OFF)) {

            obShouldReEnableMicrophone = true
            sendMicrophoneStateRequest(MICROPHONE_STATE.MICROPHONE_OFF)
        } else if (arSleepState == FPBLEPeripheralConstants.SLEEP_STATE.AWAKE
                && obShouldReEnableMicrophone
                && arSoundMode == SOUND_MODE_MOBILE.INVALID
                && arNewAccessoryState == ACCESSORY_STATE.MOTOR_OFF_LIGHTS_OFF) {

            obShouldReEnableMicrophone = false
            sendMicrophoneStateRequest(MICROPHONE_STATE.MICROPHONE_ON)
        }
    }

    /**
     * Only the three real expiring modes map to a message. INVALID_EXP_30S and every non-expiring
     * mode return null.
     */
    private fun getSoundNotificationMessage(arValue: FPMobileModel.SOUND_MODE_MOBILE): FPUIConstants.ISMART_MESSAGE? {
        var smartConnectMessage: FPUIConstants.ISMART_MESSAGE?;

        when (arValue) {
            FPMobileModel.SOUND_MODE_MOBILE.MUSIC_EXP_30S -> smartConnectMessage = SMART_CONNECT_MESSAGE.MUSIC_EXPIRING
            FPMobileModel.SOUND_MODE_MOBILE.WHITE_NOISE_EXP_30S -> smartConnectMessage = SMART_CONNECT_MESSAGE.WHITE_NOISE_EXPIRING
            FPMobileModel.SOUND_MODE_MOBILE.NATURE_EXP_30S -> smartConnectMessage = SMART_CONNECT_MESSAGE.SFX_EXPIRING
            else -> smartConnectMessage = null
        }

        return smartConnectMessage;
    }

    fun sendNightLightStateRequest(arNightLightState: FPMobileModel.NIGHT_LIGHT_STATE) {
        // Writes 1 for NIGHT_LIGHT_ON and 0 otherwise.
        setAttributeValue(ATTRIBUTE_ID_NIGHT_LIGHT_STATE, if (arNightLightState == FPMobileModel.NIGHT_LIGHT_STATE.NIGHT_LIGHT_ON) 1 else 0)
    }

    fun sendMicrophoneStateRequest(arMicrophoneState: FPMobileModel.MICROPHONE_STATE) {
        setAttributeValue(ATTRIBUTE_ID_MICROPHONE_STATE, arMicrophoneState.value)
    }

    fun sendMicrophoneSensitivityStateRequest(arLevel: Int) {
        // arLevel is a position from 0 to 7. For example, 2 selects LEVEL_2 and sends code 0x0D.
        // Any other index throws ArrayIndexOutOfBoundsException.
        setAttributeValue(ATTRIBUTE_ID_MICROPHONE_SENSITIVITY, FPMobileModel.MICROPHONE_SENSITIVITY.values()[arLevel].value)
    }

    fun sendMicrophoneSensitivityStateRequest(arMicrophoneSensitivity: MICROPHONE_SENSITIVITY) {
        setAttributeValue(ATTRIBUTE_ID_MICROPHONE_SENSITIVITY, arMicrophoneSensitivity.value)
    }

    fun sendSleepTimerRequest(arSleepTimer: FPBLEPeripheralConstants.SLEEP_TIMER) {
        setAttributeValue(ATTRIBUTE_ID_SLEEP_TIMER, arSleepTimer.getValue())
    }

    fun sendSleepTimerRequest(arSleepTimer: Int) {
        setAttributeValue(ATTRIBUTE_ID_SLEEP_TIMER, arSleepTimer)
    }

    /**
     * Moves one step through FPVolume in declaration order, clamped at both ends. For example,
     * index 3 with VOLUME_PLUS gives 4, and at the last index it stays there. Any value other than
     * VOLUME_PLUS steps down, stopping at index 0.
     */
    fun sendVolumeChangeLevelRequest(arSoundVolume: SOUND_VOLUME) {

        val currentVolumeLevel = volumeLevel

        val volumes = FPVolume.values()
        val currentIndex = volumes.indexOf(currentVolumeLevel)
        var newLevel = 0

        if (arSoundVolume == SOUND_VOLUME.VOLUME_PLUS) {
            newLevel = Math.min(currentIndex + 1, FPVolume.values().size - 1)
        } else {
            newLevel = Math.max(currentIndex - 1, 0)
        }

        val newVolumeLevel = FPVolume.values()[newLevel]
        sendVolumeLevel(newVolumeLevel)
}

override fun sendVolumeLevel(volumeLevel: FPVolume) {
    setAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL, volumeLevel.value)
}

/**
 * Writes through setAttributeValue and always returns true.
 */
fun sendProjectorStateRequest(arProjectorState: ACCESSORY_STATE_PROJECTOR_LIGHTS): Boolean {
    setAttributeValue(ATTRIBUTE_ID_ACCESSORY_STATE, arProjectorState.value)
    return true
}

fun sendMobileStateRequest(arMobileState: ACCESSORY_STATE_MOTOR) {
    // Uses setIncrementalAttributeValue, the same route as sendMusicChangeRequest, while the
    // projector request uses setAttributeValue.
    setIncrementalAttributeValue(ATTRIBUTE_ID_ACCESSORY_STATE, arMobileState.value)
}

override fun getMovementTimerRequest(arTimerSetting: TIMER_SETTING): ByteArray {
    // Builds a command payload tagged with code 0x06.
    return FPUtilities.prepareData(CLIENT_MOBILE_CONTROL_CHANGE.MOBILE_AND_PROJECTOR_TIMER_STATE_CHANGE.value, arTimerSetting.value)
}

fun sendMusicChangeRequest(arMusic: FPMobileModel.SOUND_MODE_MOBILE) {
    setIncrementalAttributeValue(ATTRIBUTE_ID_SOUND_MODE, arMusic.value)
}

fun soundTimerSettingRequest(arSoundTimerSetting: TIMER_SETTING): ByteArray {
    // The timer value is shifted into the upper four bits, then narrowed to a byte and widened
    // back, so the sign is extended. For example, 5 gives 0x50 (80), while 8 gives 0x80, which
    // becomes -128.
    return FPUtilities.prepareData(CLIENT_MOBILE_CONTROL_CHANGE.SOUND_TIMER_SETTING_STATE_CHANGE.value,
    (arSoundTimerSetting.value shl 4).toByte().toInt())
}

/**
 * Reports 0x11, the code for an absolute volume change.
 */
override fun getVolumeChangeType(): Int  =   CLIENT_MOBILE_CONTROL_CHANGE.SOUND_VOLUME_ABSOLUTE_CHANGE.value

override fun getSoundTimerChangeValue(): Int {
    return CLIENT_MOBILE_CONTROL_CHANGE.SOUND_TIMER_SETTING_STATE_CHANGE.value
}

override fun sendSoundTimer(timerSettings: TIMER_SETTING) {
    // Uses the same shift-and-narrow encoding as soundTimerSettingRequest, but writes the result
    // as an attribute instead of a payload.
    setAttributeValue(ATTRIBUTE_ID_SOUND_TIMER_SETTING, (timerSettings.getValue() shl 4).toByte().toInt())
}

override fun sendMotionTimer(timerSettings: TIMER_SETTING) {
    setAttributeValue(ATTRIBUTE_ID_MOBILE_PROJECTOR_TIMER, timerSettings.getValue())
}

override fun getType(): Type {
    // An anonymous TypeToken subclass keeps the generic type at runtime so Gson can rebuild the
    // model.
    return object : TypeToken<FPMobileModel>() {

    }.type
}

override fun getTypeForHashMap(): Type {
    // Captures HashMap<String, FPMobileModel>, which type erasure would otherwise reduce to a raw
    // map.
    return object : TypeToken<HashMap<String, FPMobileModel>>() {

    }.type
}

protected override fun getBleUuidPostfix() :Int {

    var postFix = 0x4B

    // obPeripheralType is cast to FPConnectPeripheralType, which throws ClassCastException for any
    // other type. Types without a case below keep the 0x4B default.
    when (obPeripheralType as FPConnectPeripheralType) {
        FPConnectPeripheralType.MOBILE -> postFix = 0x4B
        FPConnectPeripheralType.MOBILE_BABY -> postFix = 0x4C
        FPConnectPeripheralType.MOBILE_BABY_2 -> postFix = 0x52
        FPConnectPeripheralType.MOBILE_AUDIO -> postFix = 0x4D
        else -> {}
    }

    return postFix
}

fun createDefaultPresetAttributeHolder(): MobilePresetAttributeHolder {

    val mobilePresetAttributeHolder = MobilePresetAttributeHolder()
    // The default values are filled in by the inherited setDefaultValuesInPresetHolder.
    setDefaultValuesInPresetHolder(mobilePresetAttributeHolder)
    return mobilePresetAttributeHolder
}

fun createCurrentValuesPresetAttributeHolder(): MobilePresetAttributeHolder {

    val mobilePresetAttributeHolder = MobilePresetAttributeHolder()
    // Fills the holder with the model's current values through the inherited
    // setCurrentValuesInPresetHolder.
    setCurrentValuesInPresetHolder(mobilePresetAttributeHolder)
    return mobilePresetAttributeHolder
    }

    companion object {

    private val TAG = FPMobileModel::class.java.simpleName

    private const val LOW_BATTERY_LEVEL_WARNING = 10

    /**
     * Sentinel meaning the lockout threshold is still unknown; batteryVoltageListener skips the
     * lockout while it holds.
     */
    private const val BATTERY_UNKNOWN = -1

    /**
     * Raw mobileMotionExpiring value that shows the expiring notification.
     */
    private const val MOBILE_EXPIRED = 1

    /**
     * Attribute keys shared by getAttributeValue, setAttributeValue, addListenerToAttribute and
     * the preset holder; each key must match the generic model's attribute name.
     */
    private const val ATTRIBUTE_ID_FIRMWARE_BANK = "firmwareBank"
    private const val ATTRIBUTE_ID_FIRMWARE_VERSION = "firmwareVersion"
    private const val ATTRIBUTE_ID_API_LEVEL = "firmwareApiLevel"
    private const val ATTRIBUTE_ID_ACCESSORY_STATE = "accessoryState"
    private const val ATTRIBUTE_ID_SOUND_TIMER_SETTING = "soundTimerSetting"
    private const val ATTRIBUTE_ID_MOBILE_PROJECTOR_TIMER = "mobileAndProjectorTimer"
    private const val ATTRIBUTE_ID_VOLUME_LEVEL = "volumeLevel"
    private const val ATTRIBUTE_ID_SLEEP_TIMER = "sleepTimer"
    private const val ATTRIBUTE_ID_SLEEP_STATE = "sleepState"
    private const val ATTRIBUTE_ID_SOUND_MODE = "soundMode"
    private const val ATTRIBUTE_ID_NIGHT_LIGHT_STATE = "nightLightState"
    private const val ATTRIBUTE_ID_MICROPHONE_STATE = "microphoneState"
    private const val ATTRIBUTE_ID_BATTERY_VOLTAGE = "batteryVoltage"
    private const val ATTRIBUTE_ID_MICROPHONE_SENSITIVITY = "microphoneSensitivity"
    private const val ATTRIBUTE_ID_NOISE_DETECTED = "noiseDetected"
    private const val ATTRIBUTE_ID_MOBILE_MOTION_EXPIRING = "mobileMotionExpiring"

    private const val COMMAND_ID_PRESET = "preset"
    }
    /**
     * Holds preset values for the ten attributes registered below. Projector and motor are partial
     * views over the single composed accessory attribute, so only that composed attribute is
     * registered.
     */
    class MobilePresetAttributeHolder : PresetAttributeHolder() {

        val soundMode = PresetCommandAttribute(ATTRIBUTE_ID_SOUND_MODE, 0)
        val volumeLevel = PresetCommandAttribute(ATTRIBUTE_ID_VOLUME_LEVEL, 0)
        val soundTimerSetting = PresetCommandAttribute(ATTRIBUTE_ID_SOUND_TIMER_SETTING, 5)
        val mobileAndProjectorTimer = PresetCommandAttribute(ATTRIBUTE_ID_MOBILE_PROJECTOR_TIMER, 0)
        val nightLightState = PresetCommandAttribute(ATTRIBUTE_ID_NIGHT_LIGHT_STATE, 0)
        val microphoneState = PresetCommandAttribute(ATTRIBUTE_ID_MICROPHONE_STATE, 0)
        private val accesoryState = ComposedPresetCommandAttribute(ATTRIBUTE_ID_ACCESSORY_STATE, 0)
        /**
         * Projector and motor share the accesoryState instance, so both write into the same
         * composed attribute value.
         */
        val projector = PartialPresetAttribute(0, 0, 0, 1, accesoryState)
        val motor = PartialPresetAttribute(0, 0, 1, 1, accesoryState)
        val microphoneSensitivity = PresetAttribute(ATTRIBUTE_ID_MICROPHONE_SENSITIVITY, 0)
        val sleepTimer = PresetAttribute(ATTRIBUTE_ID_SLEEP_TIMER, 0)
        val sleepState = PresetAttribute(ATTRIBUTE_ID_SLEEP_STATE, 0)

        init {

            registerAttribute(soundMode)
            registerAttribute(volumeLevel)
            registerAttribute(soundTimerSetting)
            registerAttribute(mobileAndProjectorTimer)
            registerAttribute(nightLightState)
            registerAttribute(microphoneState)
            registerAttribute(accesoryState)
            registerAttribute(microphoneSensitivity)
            registerAttribute(sleepTimer)
            registerAttribute(sleepState)
        }
    }
}
