/*
 * Models a motorized swing peripheral over BLE. It mirrors the device's speed, sound mode, volume,
 * timers and accessory state from a generic attribute model, and turns user actions into attribute
 * writes or command byte arrays. setListeners does nothing until genericModel is set; once it is,
 * it hooks connection, pairing and attribute callbacks, and each bulk attribute change re-reads
 * every mirrored field before calling modelUpdated. Three per-attribute listeners compare old and
 * new raw values to show or hide expiring-mode and battery notifications. Sound and movement
 * timers share one byte, so each timer request merges the new value with the other timer's cached
 * setting.
 */
package com.norbeza.smartconnect.api.models

import android.annotation.SuppressLint
import android.util.SparseArray

import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener
import com.norbeza.api.ble.connectivity.connection.FPConnectionPairingListener
import com.norbeza.api.constants.FPBLEPeripheralConstants.PAIRING_STATUS
import com.norbeza.api.constants.FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS
import com.norbeza.api.constants.FPUIConstants
import com.norbeza.api.constants.FPUIConstants.SMART_MESSAGE
import com.norbeza.api.models.FPSmartModel.TIMER_SETTING
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.api.models.interfaces.FPGenericModelChangeListener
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

import org.json.JSONException
import org.json.JSONObject

class FPSwingModel : FPMotorizedModel, FPSoundTimerSupport, FPMotionTimerSupport, FPAudioSupport {

    /**
     * An anonymous TypeToken subclass keeps the generic type at runtime so Gson can deserialize
     * into this concrete class.
     */
    override fun getType(): Type = object : TypeToken<FPSwingModel>() {

        }.type

    /**
     * Same capture as getType, for maps of UUID-style keys to swing models.
     */
    override fun getTypeForHashMap(): Type = object : TypeToken<HashMap<String, FPSwingModel>>() {

        }.type

    /**
     * obPeripheralType is cast to FPConnectPeripheralType, so it must hold that type or the cast
     * throws.
     */
    @SuppressLint("WrongConstant", "SwitchIntDef")
    override fun getBleUuidPostfix(): Int {
            // Every peripheral type except SWING_BABY keeps this default postfix.
            var retVal = 0x4A

            when (obPeripheralType as FPConnectPeripheralType) {
                FPConnectPeripheralType.SWING_BABY -> retVal = 0x4E
                else -> {}
            }

            return retVal
        }

    @Expose
    var volumeLevel: FPVolume = FPVolume.LEVEL_0
        private set

    @Expose
    var swingSpeed: SWING_SPEED = SWING_SPEED.SWING_SPEED_0
        private set

    @Expose
    var soundMode: SOUND_MODE_SWING = SOUND_MODE_SWING.MODE_NO_SOUND
        private set

    /**
     * The threshold is SWING_SPEED_0_EXP_30S (0x08). Example: old 0x03 (speed 3) and new 0x0B
     * (speed 3 expiring) satisfy 11 > 8 and 3 < 8, so the notice is shown. A value of exactly 0x08
     * meets neither branch and changes nothing.
     */
    private val swingExpiringListener = object : FPAttributeChangeListener {
        override fun onChanged(arOldValue: Int, arNewValue: Int) {
            if (isConnected && arNewValue > SWING_SPEED.SWING_SPEED_0_EXP_30S.value && arOldValue < SWING_SPEED.SWING_SPEED_0_EXP_30S.value) {
                showNotification(SMART_CONNECT_MESSAGE.SWING_EXPIRING)
            } else if (arNewValue < SWING_SPEED.SWING_SPEED_0_EXP_30S.value && arOldValue > SWING_SPEED.SWING_SPEED_0_EXP_30S.value) {
                hideNotification(SMART_CONNECT_MESSAGE.SWING_EXPIRING)
            }
        }
    }

    /**
     * The threshold is MODE_NO_SOUND_EXP_30S (0x04). Going from 0x01 (music 1) to 0x05 (music 1
     * expiring) shows MUSIC_EXPIRING.
     */
    private val soundExpiringListener = object : FPAttributeChangeListener {
        override fun onChanged(arOldValue: Int, arNewValue: Int) {
            if (isConnected && arNewValue > SOUND_MODE_SWING.MODE_NO_SOUND_EXP_30S.value && arOldValue < SOUND_MODE_SWING.MODE_NO_SOUND_EXP_30S.value) {
                // The message comes from the new mode when showing. When hiding, it comes from the
                // old mode, because the new mode is non-expiring and maps to null.
                val message = getNotificationMessage(SOUND_MODE_SWING.get(arNewValue))
                if (message != null) {
                    showNotification(message)
                }
            } else if (arNewValue < SOUND_MODE_SWING.MODE_NO_SOUND_EXP_30S.value && arOldValue > SOUND_MODE_SWING.MODE_NO_SOUND_EXP_30S.value) {
                val message = getNotificationMessage(SOUND_MODE_SWING.get(arOldValue))
                if (message != null) {
                    hideNotification(message)
                }
            }
        }
    }

    /**
     * The voltage is cached before any check, so it stays current even while disconnected.
     */
    private val batteryVoltageListener = object : FPAttributeChangeListener {
        override fun onChanged(arOldValue: Int, arNewValue: Int) {
            obBatteryVoltage = arNewValue
            // BATTERY_UNKNOWN (-1) means no lockout threshold is known, and then lockout is never
            // raised. When connected with voltage above the threshold, neither branch runs and the
            // current lockout state is kept.
            if (isConnected && genericModel.getLowBatteryLockoutValue() != BATTERY_UNKNOWN && obBatteryVoltage <= genericModel.getLowBatteryLockoutValue()
            ) {
                showNotification(SMART_MESSAGE.LOW_BATTERY_LOCKOUT)
                genericModel.connectionManager.setLowBatteryLockout(true)
            } else if (!isConnected) {
                hideNotification(SMART_MESSAGE.LOW_BATTERY_LOCKOUT)
                genericModel.connectionManager.setLowBatteryLockout(false)
            }

            // batteryLevel is compared against 10 inclusive. A level of exactly 10 shows the
            // warning.
            if (isConnected && batteryLevel <= LOW_BATTERY_LEVEL_WARNING) {
                showNotification(SMART_MESSAGE.LOW_BATTERY_LEVEL)
            } else {
                hideNotification(SMART_MESSAGE.LOW_BATTERY_LEVEL)
            }
        }
    }

    constructor(arUUID: String, arSwingName: String, arPairingStatus: Int, arPeripheralType: FPConnectPeripheralType) : super(arUUID, arSwingName, arPairingStatus, arPeripheralType)

    @Throws(JSONException::class)
    constructor(arJSONObject: JSONObject) : super(arJSONObject)

    /**
     * Defaults the pairing status to PAIRING_REQUESTED for newly discovered swings.
     */
    constructor(arUUID: String, arSwingName: String, arPeripheralType: FPConnectPeripheralType) : this(arUUID, arSwingName, PAIRING_STATUS.PAIRING_REQUESTED.value, arPeripheralType)

    /**
     * Must run after genericModel is assigned. Every listener below reads from or writes to it.
     */
    override fun setListeners() {
        if (genericModel == null) {
            FPLogger.d(TAG, "setListeners genericModel is null")
            return
        }
        genericModel.connectionManager.addConnectionChangeListener(object : FPConnectionChangeListener {
            override fun onConnectionChanged(arOldState: PERIPHERAL_CONN_STATUS?, arNewState: PERIPHERAL_CONN_STATUS) {
                obPeripheralConnStatus = arNewState
                if (arNewState === PERIPHERAL_CONN_STATUS.CONNECTED) {

                    // The device state is requested before onConnect, so fresh attribute values
                    // are already on their way when connect handling runs.
                    genericModel.requestState()
                    onConnect()
                } else {
                    hideAllNotifications()
                }
                // Runs on every transition, connected or not, after notifications have been
                // adjusted.
                notifyListenersOfConnectionChange()
            }
        })

        // A swing that was already paired pushes that status into the connection manager before
        // the pairing listener is added.
        if (pairingStatus === PAIRING_STATUS.PAIRING_SUCCEEDED) {
            genericModel.connectionManager.setPairingStatus(pairingStatus)
        }

        genericModel.connectionManager.addConnectionPairingListener(object : FPConnectionPairingListener {
            override fun onPairingChange(arOldPairingStatus: PAIRING_STATUS?, arNewPairingStatus: PAIRING_STATUS?) {
                setPairing(arNewPairingStatus!!)
            }
        })

        genericModel.addAttributeChangeListener(object : FPGenericModelChangeListener {
            override fun onAttributesChanged(arPayload_Type: FPGenericModelChangeListener.PAYLOAD_TYPE?) {
                // Each attribute is re-read on every change, whatever the payload type. Unknown
                // raw values fall back to each enum's default through its get function.
                obCurrentFirmwareBank = getAttributeValue(ATTRIBUTE_ID_FIRMWARE_BANK)
                obCurrentFirmwareVersion = getAttributeValue(ATTRIBUTE_ID_FIRMWARE_VERSION)
                obCurrentFirmwareApiLevel = getAttributeValue(ATTRIBUTE_ID_API_LEVEL).toShort()
                swingSpeed = SWING_SPEED.get(getAttributeValue(ATTRIBUTE_ID_SWING_SPEED))
                soundMode = SOUND_MODE_SWING.get(getAttributeValue(ATTRIBUTE_ID_SOUND_MODE))
                accessoryState = FPConnectBaseModel.ACCESSORY_STATE.get(getAttributeValue(ATTRIBUTE_ID_ACCESSORY_STATE))
                movementTimerSetting = TIMER_SETTING.get(getAttributeValue(ATTRIBUTE_ID_MOVEMENT_TIMER))
                soundTimerSetting = TIMER_SETTING.get(getAttributeValue(ATTRIBUTE_ID_SOUND_TIMER))
                volumeLevel = FPVolume.get(getAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL))

                modelUpdated()
            }
        })

        // These fire per attribute with old and new values, separately from the bulk refresh
        // above.
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_SWING_SPEED, swingExpiringListener)
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_SOUND_MODE, soundExpiringListener)
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_BATTERY_VOLTAGE, batteryVoltageListener)
    }

    /**
     * Only the expiring music and SFX modes have messages. MODE_NO_SOUND_EXP_30S returns null, so
     * it never produces a notification.
     */
    internal fun getNotificationMessage(arSoundMode: SOUND_MODE_SWING): FPUIConstants.ISMART_MESSAGE? {
        when (arSoundMode) {
            SOUND_MODE_SWING.MODE_MUSIC_1_EXP_30S, SOUND_MODE_SWING.MODE_MUSIC_2_EXP_30S -> return SMART_CONNECT_MESSAGE.MUSIC_EXPIRING
            SOUND_MODE_SWING.MODE_SFX_EXP_30S -> return SMART_CONNECT_MESSAGE.SFX_EXPIRING
            else -> return null
        }
    }

    override fun setDefaults() {
        super.setDefaults()
        // volumeLevel is not reset here. Only speed and sound mode change on top of the superclass
        // defaults.
        swingSpeed = SWING_SPEED.SWING_SPEED_0
        soundMode = SOUND_MODE_SWING.MODE_NO_SOUND
    }

    // Muted means a sound mode is active while the volume is at level 0
    val isMuted: Boolean
        get() = soundMode != SOUND_MODE_SWING.MODE_NO_SOUND && soundMode != SOUND_MODE_SWING.MODE_NO_SOUND_EXP_30S && volumeLevel == FPVolume.LEVEL_0

    /**
     * The offset and slope come from SwingBatteryValues and supply the battery equation's
     * parameters.
     */
    override fun getBatteryOffset(): Float = SwingBatteryValues.BATTERY_EQU_OFFSET_SWING.value

    override fun getBatterySlope(): Float = SwingBatteryValues.BATTERY_EQU_SLOPE_SWING.value

    /**
     * Sends a relative step: SWING_SPEED_PLUS (0x00) or SWING_SPEED_MINUS (0x01), not an absolute
     * speed.
     */
    fun sendSwingSpeedControl(arSwingControl: SWING_SPEED_CONTROL) {
        setIncrementalAttributeValue(ATTRIBUTE_ID_SWING_SPEED, arSwingControl.value)
    }

    fun sendSwingSpeed(arSwingSpeed: SWING_SPEED) {
        setAttributeValue(ATTRIBUTE_ID_SWING_SPEED, arSwingSpeed.value)
    }

    /**
     * The sound mode goes as an incremental attribute write, unlike sendSwingSpeed, which writes
     * an absolute value.
     */
    fun sendMusicRequest(arSoundMode: SOUND_MODE_SWING) {
        setIncrementalAttributeValue(ATTRIBUTE_ID_SOUND_MODE, arSoundMode.value)
    }

    /**
     * Builds the raw command bytes for a sound mode change, tagged with SWING_SOUND_MODE_CHANGE
     * (0x01).
     */
    fun getMusicRequest(arSoundMode: SOUND_MODE_SWING): ByteArray {
        return FPUtilities.prepareData(CLIENT_SWING_CONTROL_CHANGE.SWING_SOUND_MODE_CHANGE.value, arSoundMode.value)
    }

    fun getSwingTimerSettingRequest(arSwingTimer: TIMER_SETTING): ByteArray {
        // Sound timer in the high nibble, swing timer in the low nibble
        val swingTimerMask = arSwingTimer.value or (soundTimerSetting.value shl 4)
        return FPUtilities.prepareData(
            CLIENT_SWING_CONTROL_CHANGE.SWING_TIMER_SETTING_CHANGE.value,
            swingTimerMask
        )
    }

    fun sendMobileStateRequest(arMobileState: FPConnectBaseModel.ACCESSORY_STATE) {
        setAttributeValue(ATTRIBUTE_ID_ACCESSORY_STATE, arMobileState.value)
    }

    fun getMovementRequest(arMobileState: FPConnectBaseModel.ACCESSORY_STATE): ByteArray {
        return FPUtilities.prepareData(
            CLIENT_SWING_CONTROL_CHANGE.SWING_MOBILE_STATE_CHANGE.value,
            arMobileState.value
        )
    }

    /**
     * Steps through FPVolume in declaration order, clamped at both ends. If the current level is
     * not found, indexOf gives -1; PLUS then yields index 0, and MINUS gives -2, which is clamped
     * to 0.
     */
    fun sendVolumeChangeLevelRequest(arSoundVolume: FPConnectBaseModel.SOUND_VOLUME) {
        val volumeIndx = FPVolume.values().indexOf(this.volumeLevel)
        val newVolIndx = if (arSoundVolume === FPConnectBaseModel.SOUND_VOLUME.VOLUME_PLUS) volumeIndx.inc().coerceAtMost(FPVolume.values().size - 1) else volumeIndx.dec().coerceAtLeast(0)
        sendVolumeLevel(FPVolume.values()[newVolIndx])
    }

    override fun sendVolumeLevel(volumeLevel: FPVolume) {
        setAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL, volumeLevel.value)
    }

    /**
     * Volume changes go out as absolute levels, matching sendVolumeLevel, which writes the level
     * value directly.
     */
    override fun getVolumeChangeType(): Int = CLIENT_SWING_CONTROL_CHANGE.SWING_SOUND_ABSOLUTE_CHANGE.value

    override fun getMovementTimerRequest(arTimerSetting: TIMER_SETTING): ByteArray {
        // The new movement timer goes in the low nibble and the cached sound timer in the high
        // nibble. toByte keeps only the low 8 bits.
        val timerMask = arTimerSetting.value or (soundTimerSetting.value shl 4)
        return FPUtilities.prepareData(
            CLIENT_SWING_CONTROL_CHANGE.SWING_TIMER_SETTING_CHANGE.value,
            timerMask.toByte()
        )
    }

    /**
     * Sound and movement timers share the SWING_TIMER_SETTING_CHANGE (0x04) command.
     */
    override fun getSoundTimerChangeValue(): Int = CLIENT_SWING_CONTROL_CHANGE.SWING_TIMER_SETTING_CHANGE.value

    fun soundTimerSettingRequest(arSoundTimerSetting: TIMER_SETTING): ByteArray {
        // The mirror of getMovementTimerRequest: the cached movement timer stays in the low nibble
        // and the new sound timer goes in the high nibble.
        val timerMask = movementTimerSetting.value or (arSoundTimerSetting.value shl 4)
        return FPUtilities.prepareData(
            CLIENT_SWING_CONTROL_CHANGE.SWING_TIMER_SETTING_CHANGE.value,
            timerMask.toByte()
        )
    }

    override fun sendSoundTimer(arSoundTimer: TIMER_SETTING) {
        // toByte().toInt() sign-extends, so a high nibble of 8 or more gives a negative value. For
        // example, 0x80 becomes -128.
        setAttributeValue(ATTRIBUTE_ID_SOUND_TIMER, ((arSoundTimer.value shl 4) or movementTimerSetting.value).toByte().toInt())
    }

    override fun sendMotionTimer(arMotionTimer: TIMER_SETTING) {
        // Combines the new motion timer in the low nibble with the cached sound timer in the high
        // nibble, with the same sign extension as sendSoundTimer.
        setAttributeValue(ATTRIBUTE_ID_TIMER, (arMotionTimer.value or (soundTimerSetting.value shl 4)).toByte().toInt())
    }

    override fun toString(): String {
        // The three %s slots are filled in order by swing speed, sound mode and the superclass
        // text. Volume is concatenated directly rather than formatted.
        return String.format(
            "Volume : " + volumeLevel + "\n" +
                "Swing Speed: \n" +
                " %s" + "\n" +
                "Sound Mode: %s" + "\n" +
                "%s", swingSpeed.toString(), soundMode.toString(), super.toString()
        )
    }

    /**
     * The holder starts with its constructor defaults, then setDefaultValuesInPresetHolder fills
     * it.
     */
    fun createDefaultPresetAttributeHolder(): SwingAttributeHolder {
        val attrHolder = SwingAttributeHolder()
        setDefaultValuesInPresetHolder(attrHolder)
        return attrHolder
    }

    /**
     * Same holder, but filled by setCurrentValuesInPresetHolder instead of with defaults.
     */
    fun createCurrentValuesPresetAttributeHolder(): SwingAttributeHolder {
        val attrHolder = SwingAttributeHolder()
        setCurrentValuesInPresetHolder(attrHolder)
        return attrHolder
    }

    /**
     * Command codes passed as the first argument to FPUtilities.prepareData to tag each request.
     */
    enum class CLIENT_SWING_CONTROL_CHANGE(val value: Int) {
        SWING_SPEED_CONTROL_CHANGE(0x00),
        SWING_SOUND_MODE_CHANGE(0x01),
        SWING_SOUND_VOLUME_CHANGE(0x02),
        SWING_MOBILE_STATE_CHANGE(0x03),
        SWING_TIMER_SETTING_CHANGE(0x04),
        SWING_SPEED_ABSOLUTE_CHANGE(0x05),
        SWING_SOUND_ABSOLUTE_CHANGE(0x06),
        ;

        companion object {
            private val obLookup: SparseArray<CLIENT_SWING_CONTROL_CHANGE>

            /**
             * The lookup is built once when the companion initializes, keyed by each constant's
             * value.
             */
            init {
                val tempLookup = CLIENT_SWING_CONTROL_CHANGE.values()
                obLookup = SparseArray(tempLookup.size)
                for (obEnum in tempLookup) {
                    obLookup.append(obEnum.value, obEnum)
                }
            }

            operator fun get(arValue: Int): CLIENT_SWING_CONTROL_CHANGE {
                return obLookup.get(arValue)
            }
        }
    }

    /*-- Swing Motor Control --*/
    enum class SWING_SPEED_CONTROL(val value: Int) {
        SWING_SPEED_PLUS(0x00),
        SWING_SPEED_MINUS(0x01),
        ;

        companion object {
            private val obLookup = SparseArray<SWING_SPEED_CONTROL>(SWING_SPEED_CONTROL.values().size)

            init {
                for (obSwingSpeedControl in SWING_SPEED_CONTROL.values()) {
                    obLookup.append(obSwingSpeedControl.value, obSwingSpeedControl)
                }
            }

            operator fun get(arValue: Int): SWING_SPEED_CONTROL {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Each expiring variant is its base speed with bit 3 set (base + 8). For example,
     * SWING_SPEED_3 (0x03) becomes SWING_SPEED_3_EXP_30S (0x0B). 0x07 is unused.
     */
    enum class SWING_SPEED(val value: Int) {
        SWING_SPEED_0(0x00),
        SWING_SPEED_1(0x01),
        SWING_SPEED_2(0x02),
        SWING_SPEED_3(0x03),
        SWING_SPEED_4(0x04),
        SWING_SPEED_5(0x05),
        SWING_SPEED_6(0x06),
        SWING_SPEED_0_EXP_30S(0x08),
        SWING_SPEED_1_EXP_30S(0x09),
        SWING_SPEED_2_EXP_30S(0x0A),
        SWING_SPEED_3_EXP_30S(0x0B),
        SWING_SPEED_4_EXP_30S(0x0C),
        SWING_SPEED_5_EXP_30S(0x0D),
        SWING_SPEED_6_EXP_30S(0x0E),
        SWING_TEST_MODE(0xFF),
        ;

        companion object {
            operator fun get(arValue: Int): SWING_SPEED {
                // Any unlisted raw value, such as 0x07, maps to SWING_SPEED_0.
                when (arValue) {
                    0x00 -> return SWING_SPEED.SWING_SPEED_0
                    0x01 -> return SWING_SPEED.SWING_SPEED_1
                    0x02 -> return SWING_SPEED.SWING_SPEED_2
                    0x03 -> return SWING_SPEED.SWING_SPEED_3
                    0x04 -> return SWING_SPEED.SWING_SPEED_4
                    0x05 -> return SWING_SPEED.SWING_SPEED_5
                    0x06 -> return SWING_SPEED.SWING_SPEED_6
                    0x08 -> return SWING_SPEED.SWING_SPEED_0_EXP_30S
                    0x09 -> return SWING_SPEED.SWING_SPEED_1_EXP_30S
                    0x0A -> return SWING_SPEED.SWING_SPEED_2_EXP_30S
                    0x0B -> return SWING_SPEED.SWING_SPEED_3_EXP_30S
                    0x0C -> return SWING_SPEED.SWING_SPEED_4_EXP_30S
                    0x0D -> return SWING_SPEED.SWING_SPEED_5_EXP_30S
                    0x0E -> return SWING_SPEED.SWING_SPEED_6_EXP_30S
                    0xFF -> return SWING_SPEED.SWING_TEST_MODE
                    else -> return SWING_SPEED.SWING_SPEED_0
                }
            }
        }
    }

    /**
     * Each expiring variant is its base mode with bit 2 set (base + 4). For example, MODE_MUSIC_2
     * (0x02) becomes MODE_MUSIC_2_EXP_30S (0x06).
     */
    enum class SOUND_MODE_SWING(val value: Int) {
        MODE_NO_SOUND(0x00),
        MODE_MUSIC_1(0x01),
        MODE_MUSIC_2(0x02),
        MODE_SFX(0x03),
        MODE_NO_SOUND_EXP_30S(0x04),
        MODE_MUSIC_1_EXP_30S(0x05),
        MODE_MUSIC_2_EXP_30S(0x06),
        MODE_SFX_EXP_30S(0x07),
        ;

        companion object {
            operator fun get(arValue: Int): SOUND_MODE_SWING {
                // Any value outside 0x00 to 0x07 maps to MODE_NO_SOUND.
                when (arValue) {
                    0x00 -> return MODE_NO_SOUND
                    0x01 -> return SOUND_MODE_SWING.MODE_MUSIC_1
                    0x02 -> return SOUND_MODE_SWING.MODE_MUSIC_2
                    0x03 -> return SOUND_MODE_SWING.MODE_SFX
                    0x04 -> return SOUND_MODE_SWING.MODE_NO_SOUND_EXP_30S
                    0x05 -> return SOUND_MODE_SWING.MODE_MUSIC_1_EXP_30S
                    0x06 -> return SOUND_MODE_SWING.MODE_MUSIC_2_EXP_30S
                    0x07 -> return SOUND_MODE_SWING.MODE_SFX_EXP_30S
                    else -> return MODE_NO_SOUND
                }
            }

        }
    }

    enum class SwingBatteryValues(val value: Float) {
        BATTERY_EQU_SLOPE_SWING(1.071f),
        BATTERY_EQU_OFFSET_SWING(97f),
        ;

    }

    /**
     * Holds one preset entry per writable swing attribute, keyed by the same attribute IDs the
     * model reads and writes.
     */
    inner class SwingAttributeHolder : PresetAttributeHolder() {
        val swingSpeed: PresetCommandAttribute

        val soundMode: PresetCommandAttribute

        val volumeLevel: PresetCommandAttribute

        val accessoryState: PresetCommandAttribute

        val soundTimerSetting: PresetCommandAttribute

        val movementTimerSetting: PresetCommandAttribute

        init {
            swingSpeed = PresetCommandAttribute(ATTRIBUTE_ID_SWING_SPEED, 0)
            soundMode = PresetCommandAttribute(ATTRIBUTE_ID_SOUND_MODE, 0)
            volumeLevel = PresetCommandAttribute(ATTRIBUTE_ID_VOLUME_LEVEL, 0)
            accessoryState = PresetCommandAttribute(ATTRIBUTE_ID_ACCESSORY_STATE, 0)
            // The timer entries start at 5 (sound) and 15 (movement); all other entries start at
            // 0.
            soundTimerSetting = PresetCommandAttribute(ATTRIBUTE_ID_SOUND_TIMER, 5)
            movementTimerSetting = PresetCommandAttribute(ATTRIBUTE_ID_MOVEMENT_TIMER, 15)
            // Each of the six entries is registered with the holder here.
            registerAttribute(swingSpeed)
            registerAttribute(soundMode)
            registerAttribute(volumeLevel)
            registerAttribute(this.accessoryState)
            registerAttribute(soundTimerSetting)
            registerAttribute(movementTimerSetting)
        }
    }

    companion object {

        private val TAG = FPSwingModel::class.java.simpleName

        var SPEED_EXPIRING_VALUE_MASK = (0x07).toByte()

        //region ATTRIBUTE IDS

        private val ATTRIBUTE_ID_FIRMWARE_BANK = "firmwareBank"
        private val ATTRIBUTE_ID_FIRMWARE_VERSION = "firmwareVersion"
        private val ATTRIBUTE_ID_API_LEVEL = "firmwareApiLevel"
        private val ATTRIBUTE_ID_BATTERY_VOLTAGE = "batteryVoltage"
        private val ATTRIBUTE_ID_SOUND_MODE = "soundMode"
        private val ATTRIBUTE_ID_SWING_SPEED = "swingSpeed"
        private val ATTRIBUTE_ID_MOVEMENT_TIMER = "movementTimerSetting"
        private val ATTRIBUTE_ID_SOUND_TIMER = "soundTimerSetting"
        private val ATTRIBUTE_ID_VOLUME_LEVEL = "volumeLevel"
        private val ATTRIBUTE_ID_ACCESSORY_STATE = "accessoryState"
        private val ATTRIBUTE_ID_TIMER = "soundTimerSetting"

        private val COMMAND_ID_PRESET = "preset"

        /**
         * The sentinel compared against getLowBatteryLockoutValue to tell when no lockout
         * threshold is known.
         */
        private val BATTERY_UNKNOWN = -1

        /**
         * The battery level at or below which the low-battery warning is shown.
         */
        private val LOW_BATTERY_LEVEL_WARNING = 10
    }
}
