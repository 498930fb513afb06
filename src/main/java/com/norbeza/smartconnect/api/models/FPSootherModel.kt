package com.norbeza.smartconnect.api.models

import android.util.SparseArray

import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener
import com.norbeza.api.ble.connectivity.connection.FPConnectionPairingListener
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.api.models.interfaces.FPGenericModelChangeListener
import com.norbeza.api.utilities.FPLogger
import com.norbeza.api.utilities.FPUtilities
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPVolume
import com.norbeza.smartconnect.api.models.interfaces.FPSoundTimerSupport
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type
import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

/**
 * This model holds parameters for NorbeZa soother peripheral models. It extends
 * FPConnectBaseModel.
 *
 * @constructor Creates an FPSootherModel that represents a soother peripheral in the Smart
 * Connect API.
 *
 * @param arUUID UUID of Bluetooth peripheral being modeled.
 * @param arName Name of Bluetooth peripheral being modeled.
 * @param arPairingStatus The soother peripherals pairing status.
 */
class FPSootherModel : FPConnectBaseModel, FPSoundTimerSupport {

    /**
     * Defines the soother model's motion timer settings.
     */
    @Expose
    var motionTimerSetting: FPSmartModel.TIMER_SETTING? = null
        private set

    /**
     * Set while the motion timer is expiring; drives the motion and vibration expiring
     * notifications.
     */
    @Expose
    internal var motionExpiring: Boolean = false

    /**
     * Defines the sound mode settings.
     */
    @Expose
    var soundMode: SOUND_MODE_SOOTHER? = null
        private set

    /**
     * Defines the bounce speed.
     */
    @Expose
    var bounceSpeed: SOOTHER_BOUNCE_SPEED? = null
        private set

    /**
     * Defines the sway speed.
     */
    @Expose
    var swaySpeed: SOOTHER_SWAY_SPEED? = null
        private set

    /**
     * Defines the vibration frequency setting.
     */
    @Expose
    var vibrationFreq: SOOTHER_VIBRATION_FREQ? = null
        private set

    /**
     * Defined by the FPVolume enum.
     */
    @Expose
    var volumeLevel: FPVolume = FPVolume.LEVEL_0
        private set

    /**
     * Set while the sound timer is expiring; drives the music and SFX expiring notifications.
     */
    @Expose
    internal var soundExpiring: Boolean = false

    /**
     * Return mute status of the peripheral.
     *
     * @return Return true, if selected sound level is "0" (sound off) and false otherwise.
     */
    fun isMuted(): Boolean {
        // Only LEVEL_0 counts as muted; every other level is unmuted.
        return volumeLevel == FPVolume.LEVEL_0
    }

    /**
     * A no-argument constructor that Gson can use, with an empty UUID and name and a
     * PAIRING_REQUESTED status until fields are filled in.
     */
    private constructor() : this(
        "",
        "",
        FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_REQUESTED.value)

    /**
     * Fixes the peripheral type to SOOTHER for every model built this way.
     */
    constructor(arUUID: String, arName: String, arPairingStatus: Int):
        super(arUUID, arName, arPairingStatus, FPConnectPeripheralType.SOOTHER)

    /**
     * Creates an FPSootherModel from its JSON representation.
     *
     * @param arJSONObject A JSON object representing a FPSootherModel object.
     */
    @Throws(JSONException::class)
    constructor(arJSONObject: JSONObject) :
        super(arJSONObject)

    companion object {
        /**
         * Sets the log tag for this Class.
         */
        private val TAG: String = FPSootherModel::class.java.simpleName

        // The raw value the peripheral reports for a timer that is expiring.
        private const val EXPIRING_TIMER = 1

        /**
         * Attribute IDs of the soother's changeable characteristics, read and written through
         * getAttributeValue() and setAttributeValue().
         */
        private const val ATTRIBUTE_ID_SOUND_MODE = "soundMode"
        private const val ATTRIBUTE_ID_BOUNCE_SPEED = "bounceSpeed"
        private const val ATTRIBUTE_ID_SWAY_SPEED = "swaySpeed"
        private const val ATTRIBUTE_ID_VIBRATION_MODE = "vibrationMode"
        private const val ATTRIBUTE_ID_MOTION_TIMER = "motionTimer"
        private const val ATTRIBUTE_ID_SOUND_TIMER = "soundTimer"
        private const val ATTRIBUTE_ID_VOLUME_LEVEL = "volumeLevel"
        private const val ATTRIBUTE_ID_SOUND_EXPIRING = "soundExpiring"
        private const val ATTRIBUTE_ID_MOTION_EXPIRING = "motionExpiring"

        private const val COMMAND_ID_PRESET = "preset"

        // The firmware attributes are read on every attribute change and stored in the base
        // model's fields.
        private const val ATTRIBUTE_ID_API_LEVEL = "firmwareApiLevel"
        private const val ATTRIBUTE_ID_FIRMWARE_BANK = "firmwareBank"
        private const val ATTRIBUTE_ID_FIRMWARE_VERSION = "firmwareVersion"
    }

    private val soundExpiringListener = object:
        FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, value: Int) {
            // Only a value of exactly EXPIRING_TIMER (1) means expiring; any other value clears
            // the flag. The flag is stored even while disconnected.
            soundExpiring = value == EXPIRING_TIMER
            // Notifications are shown only while connected. Every other case, including a
            // disconnected expiring timer, takes the hide branch.
            if (isConnected && soundExpiring) {
                // OR-ing in 4 turns any sound mode into its 30-second variant, for example MUSIC
                // 0x01 becomes 0x05 MUSIC_EXP_30S and SFX_1 0x02 becomes 0x06. The local soundMode
                // shadows the property from here on. The property must be non-null, which
                // setDefaults guarantees.
                var currMode = soundMode!!.value or 4
                var soundMode = SOUND_MODE_SOOTHER.get(currMode)
                var notification = com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE.SFX_EXPIRING
                // Only music maps to MUSIC_EXPIRING. Sound off, SFX 1 and SFX 2 all fall through
                // to SFX_EXPIRING.
                if (soundMode == SOUND_MODE_SOOTHER.SOOTHER_MODE_MUSIC_EXP_30S) {
                    notification = com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE.MUSIC_EXPIRING
                }
                showNotification(notification)
            } else {
                // The message is chosen the same way as in the show branch, so the hide targets
                // the message the current mode would have shown.
                var currMode = soundMode!!.value or 4
                var soundMode = SOUND_MODE_SOOTHER.get(currMode)
                var notification = com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE.SFX_EXPIRING
                if (soundMode == SOUND_MODE_SOOTHER.SOOTHER_MODE_MUSIC_EXP_30S)
                    notification = com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE.MUSIC_EXPIRING

                hideNotification(notification)
            }
        }
    }

    private val sootherMotionExpiringListener = object:
        FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, value: Int) {
            /**
             * Triggered when FPSootherModel motionExpiring changes.
             */
            motionExpiring = value == EXPIRING_TIMER
            // The shared bounce and sway notification shows while either axis is nonzero, and
            // vibration is gated on its own axis. The `!!` needs
            // bounceSpeed, swaySpeed and vibrationFreq to be set, so setDefaults must run before
            // this listener can fire.
            if (isConnected && motionExpiring && (swaySpeed!!.value != 0 || bounceSpeed!!.value != 0)) {
                //TODO: Confirm if notification message for sway name should be the same as motion.
                showNotification(com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE.MOBILE_MOTION_EXPIRING)
            } else
                hideNotification(com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE.MOBILE_MOTION_EXPIRING)

            // Vibration has its own message, separate from the bounce and sway one.
            if (isConnected && motionExpiring && vibrationFreq!!.value != 0) {
                showNotification(com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE.VIBRATION_EXPIRING)
            } else
                hideNotification(com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE.VIBRATION_EXPIRING)
        }
    }
    /**
     * Sets default values for this model's attributes.
     *
     * This should be called before setListeners, since the expiring listeners expect the
     * attributes to be non-null.
     */
    override fun setDefaults() {
        // The base defaults run first, then the soother fields are set.
        super.setDefaults()

        // soundTimerSetting is not set here, and volumeLevel keeps its LEVEL_0 initializer.
        motionTimerSetting = FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN
        soundMode = SOUND_MODE_SOOTHER.SOOTHER_MODE_SOUND_OFF
        bounceSpeed = SOOTHER_BOUNCE_SPEED.SOOTHER_BOUNCE_SPEED_0
        swaySpeed = SOOTHER_SWAY_SPEED.SOOTHER_SWAY_SPEED_0
        vibrationFreq = SOOTHER_VIBRATION_FREQ.SOOTHER_VIBRATION_FREQ_0
    }

    /**
     * Gets this peripherals volume change type.
     *
     * @return An integer representing this peripherals volume change type.
     */
    override fun getVolumeChangeType(): Int {
        return CLIENT_SOOTHER_CONTROL_CHANGE.SOOTHER_VOLUME_CHANGE.value
    }

    //For FPSoundTimerSupport
    override fun getSoundTimerChangeValue(): Int {
        return CLIENT_SOOTHER_CONTROL_CHANGE.SOOTHER_SOUND_TIMER_CHANGE.value
    }

    /**
     * @return A nicely formatted string representing this object.
     */
    override fun toString(): String {
        // trimIndent strips the shared leading indentation and the blank first and last lines. The
        // %s slots are filled in argument order, so the labels and the format arguments must stay
        // in the same order. Volume is interpolated directly and takes no slot.
        return ("\n                " +
                "Soother :" +
                "\n                " +
                "Volume : $volumeLevel" +
                "\n                " +
                "Motion Timer: %s" +
                "\n                " +
                "Sound Mode: %s" +
                "\n                " +
                "Bounce Speed: %s" +
                "\n                " +
                "Sway Speed: %s" +
                "\n                " +
                "Vibration Freq: %s" +
                "\n                %s" +
                "\n                ").trimIndent().format(
                    motionTimerSetting.toString(),
                    soundMode.toString(),
                    bounceSpeed.toString(),
                    swaySpeed.toString(),
                    vibrationFreq.toString(),
                    super.toString())
    }

    /**
     * Sets the default notifications to listen for with respect to the peripheral this represents.
     * Note, this `MUST` only be called `after` setDefaults.
     */
    override fun setListeners() {
        // With no genericModel, nothing is registered at all, neither the connection, pairing nor
        // attribute listeners.
        if (genericModel == null) {
            FPLogger.d(TAG, "setListeners genericModel is null")
            return
        }

        genericModel!!.connectionManager
            .addConnectionChangeListener(object : FPConnectionChangeListener {
                override fun onConnectionChanged(status: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS?, newStatus: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS) {
                    // The new status is stored before the state request, onConnect and the
                    // listener notification, so each of those runs after the field has changed.
                    obPeripheralConnStatus = newStatus

                    if (newStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {
                        // A fresh state is requested on every transition to CONNECTED before
                        // onConnect runs.
                        genericModel!!.requestState()
                        onConnect()
                    } else
                        hideAllNotifications()

                    // Listeners are told about the change in both the connected and the
                    // non-connected cases.
                    notifyListenersOfConnectionChange()
                }
            })

        // Pass an already successful pairing status on to the connection manager.
        if (pairingStatus == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED)
            genericModel!!.connectionManager.setPairingStatus(pairingStatus)

        genericModel!!.connectionManager.addConnectionPairingListener(object : FPConnectionPairingListener {
            override fun onPairingChange(status: FPBLEPeripheralConstants.PAIRING_STATUS?, pairingStatus: FPBLEPeripheralConstants.PAIRING_STATUS?) {
                // The second parameter is the new status. A null status makes `!!` throw.
                setPairing(pairingStatus!!)
            }
        })

        genericModel!!.addAttributeChangeListener(object : FPGenericModelChangeListener {
            override fun onAttributesChanged(payloadType: FPGenericModelChangeListener.PAYLOAD_TYPE) {
                // Firmware bank, version and API level are re-read on every attribute change, not
                // only on connect.
                obCurrentFirmwareBank = getAttributeValue(ATTRIBUTE_ID_FIRMWARE_BANK)
                obCurrentFirmwareVersion = getAttributeValue(ATTRIBUTE_ID_FIRMWARE_VERSION)
                // The API level is narrowed to Short, so only its low 16 bits are kept.
                obCurrentFirmwareApiLevel = getAttributeValue(ATTRIBUTE_ID_API_LEVEL).toShort()

                //Update model attributes
                soundMode = SOUND_MODE_SOOTHER.get(getAttributeValue(ATTRIBUTE_ID_SOUND_MODE))
                bounceSpeed = SOOTHER_BOUNCE_SPEED.get(getAttributeValue(ATTRIBUTE_ID_BOUNCE_SPEED))
                swaySpeed = SOOTHER_SWAY_SPEED.get(getAttributeValue(ATTRIBUTE_ID_SWAY_SPEED))
                vibrationFreq = SOOTHER_VIBRATION_FREQ.get(getAttributeValue(ATTRIBUTE_ID_VIBRATION_MODE))

                // The raw motion timer code is decoded through the sleeper's timer table, then
                // converted to the generic TIMER_SETTING. sendMotionTimerRequest and
                // motionTimerRequest do the reverse mapping.
                val motionTimerVal = FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.get(getAttributeValue(ATTRIBUTE_ID_MOTION_TIMER))
                motionTimerSetting = FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.getTimerForSleeperSootherTimer(motionTimerVal)

                // The sound timer uses the same two-step translation as the motion timer above.
                val soundTimerVal = FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.get(getAttributeValue(ATTRIBUTE_ID_SOUND_TIMER))
                soundTimerSetting = FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.getTimerForSleeperSootherTimer(soundTimerVal)

                volumeLevel = FPVolume.get(getAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL))

                // The expiring flags are refreshed here without showing or hiding anything.
                // Notifications change only through the dedicated attribute listeners registered
                // below.
                soundExpiring = getAttributeValue(ATTRIBUTE_ID_SOUND_EXPIRING) == EXPIRING_TIMER
                motionExpiring = getAttributeValue(ATTRIBUTE_ID_MOTION_EXPIRING) == EXPIRING_TIMER

                FPLogger.v(TAG, this@FPSootherModel.toString())
                // Called last, so listeners see every field, including the firmware values,
                // already updated.
                modelUpdated()
            }
        })

        // The two expiring attributes get dedicated listeners because they drive notifications;
        // the bulk listener above only stores their flags.
        genericModel!!.addListenerToAttribute(
        ATTRIBUTE_ID_SOUND_EXPIRING,
            soundExpiringListener)

        genericModel!!.addListenerToAttribute(
        ATTRIBUTE_ID_MOTION_EXPIRING,
            sootherMotionExpiringListener)

    }

    /**
     * Sends the specified motion timer setting to the peripheral.
     *
     * @see FPSmartModel.TIMER_SETTING
     */
    fun sendMotionTimerRequest(arTimerValue: FPSmartModel.TIMER_SETTING) {
        // Translates the generic timer to the device's code, then writes it through the motion
        // timer attribute.
        var soother_timer = FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.getSleeperSootherTimerForTimer(arTimerValue)

        setAttributeValue(ATTRIBUTE_ID_MOTION_TIMER,
            soother_timer.value)
    }

    /**
     * Generates a byte array representing the components for the specified motion timer parameter.
     *
     * @see FPSmartModel.TIMER_SETTING
     * @return A byte array representing this requested motion timer settings.
     */
    fun motionTimerRequest(arTimerValue: FPSmartModel.TIMER_SETTING): ByteArray {
        // Builds the same motion timer code as sendMotionTimerRequest, but as a payload with
        // SOOTHER_MOTION_TIMER_CHANGE (0x05).
        var soother_timer = FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.getSleeperSootherTimerForTimer(arTimerValue)

        return FPUtilities.prepareData(
            CLIENT_SOOTHER_CONTROL_CHANGE.SOOTHER_MOTION_TIMER_CHANGE.value,
            soother_timer.value)
    }

    /**
     * Sends the specified sound timer setting to the peripheral.
     *
     * @see FPSmartModel.TIMER_SETTING
     */
    override fun sendSoundTimer(timerSettings: FPSmartModel.TIMER_SETTING) {
        // Same translation as the motion timer, written through the sound timer attribute.
        var soother_timer = FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.getSleeperSootherTimerForTimer(timerSettings)

        setAttributeValue(ATTRIBUTE_ID_SOUND_TIMER,
            soother_timer.value)
    }

    /**
     * Generates a byte array representing the components for the sound mode timer parameter.
     *
     * @see FPSmartModel.TIMER_SETTING
     * @return A byte array representing this requested sound mode timer settings.
     */
    fun soundTimerSettingRequest(arTimerValue: FPSmartModel.TIMER_SETTING): ByteArray {
        // Uses getSoundTimerChangeValue, which is SOOTHER_SOUND_TIMER_CHANGE (0x06).
        var soother_timer = FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.getSleeperSootherTimerForTimer(arTimerValue)
        return FPUtilities.prepareData(
            getSoundTimerChangeValue(),
            soother_timer.value)
    }

    /**
     * Gets a byte array representing the movement timer.
     *
     * @param arTimerSetting The requested timer settings.
     * @return An empty byte array.
     */
    override fun getMovementTimerRequest(arTimerSetting: FPSmartModel.TIMER_SETTING): ByteArray {
        return ByteArray(0)
    }

    /**
     * The send methods write the attribute through setAttributeValue. The matching request methods
     * return a payload built from a change code and the same value.
     */
    fun sendSoundModeRequest(soundMode: SOUND_MODE_SOOTHER) {
        setAttributeValue(ATTRIBUTE_ID_SOUND_MODE,
            soundMode.value)
    }

    /**
     * Generates a byte array representing the components for the specified sound mode parameter.
     *
     * @see SOUND_MODE_SOOTHER
     * @return A byte array representing the requested sound mode settings.
     */
    fun soundModeRequest(soundMode: SOUND_MODE_SOOTHER): ByteArray {
        // Pairs SOOTHER_SOUND_MODE_CHANGE (0x03) with the mode's raw value.
        return FPUtilities.prepareData(
            CLIENT_SOOTHER_CONTROL_CHANGE.SOOTHER_SOUND_MODE_CHANGE.value,
            soundMode.value)
    }

    /**
     * Writes the bounce speed's raw value, including the _EXP_30S codes 0x08 to 0x0E.
     */
    fun sendBounceSpeedRequest(bounceSpeed: SOOTHER_BOUNCE_SPEED) {
        setAttributeValue(ATTRIBUTE_ID_BOUNCE_SPEED,
            bounceSpeed.value)
    }

    /**
     * Generates a byte array representing the components for the specified bounce speed parameter.
     *
     * @see SOOTHER_BOUNCE_SPEED
     * @return A byte array representing the requested bounce speed settings.
     */
    fun bounceSpeedRequest(bounceSpeed: SOOTHER_BOUNCE_SPEED): ByteArray {
        return FPUtilities.prepareData(
            CLIENT_SOOTHER_CONTROL_CHANGE.SOOTHER_BOUNCE_SPEED_CHANGE.value,
            bounceSpeed.value)
    }

    /**
     * Writes the sway speed's raw value to the sway attribute.
     */
    fun sendSwaySpeedRequest(swaySpeed: SOOTHER_SWAY_SPEED) {
        setAttributeValue(ATTRIBUTE_ID_SWAY_SPEED,
            swaySpeed.value)
    }

    /**
     * Generates a byte array representing the components for the specified sway speed parameter.
     *
     * @see SOOTHER_SWAY_SPEED
     * @return A byte array representing the requested sway speed settings.
     */
    fun swaySpeedRequest(swaySpeed: SOOTHER_SWAY_SPEED): ByteArray {
        return FPUtilities.prepareData(
            CLIENT_SOOTHER_CONTROL_CHANGE.SOOTHER_SWAY_SPEED_CHANGE.value,
            swaySpeed.value)
    }

    /**
     * The vibration frequency is written under the "vibrationMode" attribute name.
     */
    fun sendVibrationFreqRequest(vibrationFreq: SOOTHER_VIBRATION_FREQ) {
        setAttributeValue(ATTRIBUTE_ID_VIBRATION_MODE,
            vibrationFreq.value)
    }

    /**
     * Generates a byte array representing the components for the specified vibration frequency
     * parameter.
     *
     * @see SOOTHER_VIBRATION_FREQ
     * @return A byte array representing the requested vibration frequency settings.
     */
    fun vibrationFreqRequest(vibrationFreq: SOOTHER_VIBRATION_FREQ): ByteArray {
        return FPUtilities.prepareData(
            CLIENT_SOOTHER_CONTROL_CHANGE.SOOTHER_VIBRATION_FREQ_CHANGE.value,
            vibrationFreq.value)
    }

    /**
     * Sends a volume through the attribute path. Levels above LEVEL_6 are sent as LEVEL_6, and
     * levels below LEVEL_0 as LEVEL_0.
     */
    fun sendSootherVolumeChangeRequest(volumeLevel: FPVolume) {
        var volumeVal = volumeLevel
        if (volumeVal.value > FPVolume.LEVEL_6.value)
            volumeVal = FPVolume.LEVEL_6
        else if (volumeVal.value < FPVolume.LEVEL_0.value)
            volumeVal = FPVolume.LEVEL_0

        setAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL,
            volumeVal.value)
    }

    /**
     * Builds the volume payload with the same LEVEL_0..LEVEL_6 clamping as
     * sendSootherVolumeChangeRequest.
     */
    fun sootherVolumeChangeRequest(arVolumeLevel: FPVolume): ByteArray {
        var volume = arVolumeLevel
        if (volume.value > FPVolume.LEVEL_6.value)
            volume = FPVolume.LEVEL_6
        else if (volume.value < FPVolume.LEVEL_0.value)
            volume = FPVolume.LEVEL_0

        return FPUtilities.prepareData(
            CLIENT_SOOTHER_CONTROL_CHANGE.SOOTHER_VOLUME_CHANGE.value,
            volume.value)
    }

    fun volumeChangeRequest(arSoundVolume: SOUND_VOLUME): ByteArray {
        // Steps one level from the current volumeLevel, clamped to LEVEL_0..LEVEL_6. For example,
        // PLUS at LEVEL_6 stays at LEVEL_6. Any value other than VOLUME_PLUS is treated as a
        // decrease, so MINUS at LEVEL_0 stays at LEVEL_0.
        var volume = volumeLevel.value
        if (arSoundVolume == SOUND_VOLUME.VOLUME_PLUS) {
            volume += 1
            if (volume > FPVolume.LEVEL_6.value)
                volume = FPVolume.LEVEL_6.value
        } else {
            volume -= 1
            if (volume < FPVolume.LEVEL_0.value)
                volume = FPVolume.LEVEL_0.value
        }

        // The stepped value goes through sootherVolumeChangeRequest, which clamps again and builds
        // the SOOTHER_VOLUME_CHANGE payload.
        return sootherVolumeChangeRequest(FPVolume.get(volume))
    }

    /**
     * Gets this peripheral model type.
     *
     * The type is used with JSON conversions and deseralization with Gson.
     *
     * @return Represents this peripherals data type.
     */
    override fun getType(): Type {
        // The anonymous subclass keeps the generic type, so Gson can recover it after erasure.
        return object : TypeToken<FPSootherModel>() {

        }.type
    }

    /**
     * Gets the type of a HashMap from String to FPSootherModel.
     *
     * @return A type representing a map of soother models.
     */
    override fun getTypeForHashMap(): Type {
        // Same technique, so Gson keeps both the String key type and the FPSootherModel value type
        // of the map.
        return object : TypeToken<HashMap<String, FPSootherModel>>() {

        }.type
    }

    /**
     * The soother's fixed postfix, used with the base BLE UUID.
     */
    override fun getBleUuidPostfix(): Int {
        return 0x50 //80d
    }

    /**
     * Defines the soother control change types.
     */
    enum class CLIENT_SOOTHER_CONTROL_CHANGE(val value: Int) {
        /**
         * Sets the bounce speed.
         */
        SOOTHER_BOUNCE_SPEED_CHANGE(0x00),
        /**
         * Sets the sway speed.
         */
        SOOTHER_SWAY_SPEED_CHANGE(0x01),
        /**
         * Sets the volume.
         */
        SOOTHER_VOLUME_CHANGE(0x02),
        /**
         * Sets the sound mode.
         */
        SOOTHER_SOUND_MODE_CHANGE(0x03),
        /**
         * Sets the vibration frequency.
         */
        SOOTHER_VIBRATION_FREQ_CHANGE(0x04),
        /**
         * Sets the motion timer.
         */
        SOOTHER_MOTION_TIMER_CHANGE(0x05),
        /**
         * Sets the sound timer.
         */
        SOOTHER_SOUND_TIMER_CHANGE(0x06);

        /**
         * Unlike the other lookups in this file, this one has no default for an unknown value.
         */
        companion object {
            /**
             * Maps all CLIENT_SOOTHER_CONTROL_CHANGE objects to it's corresponding value.
             */
            private val obLookup = SparseArray<CLIENT_SOOTHER_CONTROL_CHANGE>(CLIENT_SOOTHER_CONTROL_CHANGE.values().size)

            /**
             * Values are appended in declaration order, which is ascending by key, as
             * SparseArray.append expects for a fast append.
             */
            init {
                for ( change in CLIENT_SOOTHER_CONTROL_CHANGE.values() ) {
                    obLookup.append(change.value, change)
                }
            }

            /**
             * Gets the change that corresponds to the specified integer value.
             *
             * @param arValue An integer representing a CLIENT_SOOTHER_CONTROL_CHANGE state.
             *
             * @returns A CLIENT_SOOTHER_CONTROL_CHANGE value for the integer specified.
             */
            fun get(arValue: Int): CLIENT_SOOTHER_CONTROL_CHANGE {
                //Get value associated with key supplied.
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Defines the bounce speed values for the soother peripheral.
     */
    enum class SOOTHER_BOUNCE_SPEED(val value: Int) {

        /**
         * Sets the speed of the soother to 0.
         */
        SOOTHER_BOUNCE_SPEED_0(0x00),

        /**
         * Sets the speed of the soother to 1.
         */
        SOOTHER_BOUNCE_SPEED_1(0x01),

        /**
         * Sets the speed of the soother to 2.
         */
        SOOTHER_BOUNCE_SPEED_2(0x02),

        /**
         * Sets the speed of the soother to 3.
         */
        SOOTHER_BOUNCE_SPEED_3(0x03),

        /**
         * Sets the speed of the soother to 4.
         */
        SOOTHER_BOUNCE_SPEED_4(0x04),

        /**
         * Sets the speed of the soother to 5.
         */
        SOOTHER_BOUNCE_SPEED_5(0x05),

        /**
         * Sets the speed of the soother to 6.
         */
        SOOTHER_BOUNCE_SPEED_6(0x06),

        /**
         * Sets the speed of the soother to 0 for 30 seconds.
         */
        SOOTHER_BOUNCE_SPEED_0_EXP_30S(0x08),

        /**
         * Sets the speed of the soother to 1 for 30 seconds.
         */
        SOOTHER_BOUNCE_SPEED_1_EXP_30S(0x09),

        /**
         * Sets the speed of the soother to 2 for 30 seconds.
         */
        SOOTHER_BOUNCE_SPEED_2_EXP_30S(0x0A),

        /**
         * Sets the speed of the soother to 3 for 30 seconds.
         */
        SOOTHER_BOUNCE_SPEED_3_EXP_30S(0x0B),

        /**
         * Sets the speed of the soother to 4 for 30 seconds.
         */
        SOOTHER_BOUNCE_SPEED_4_EXP_30S(0x0C),

        /**
         * Sets the speed of the soother to 5 for 30 seconds.
         */
        SOOTHER_BOUNCE_SPEED_5_EXP_30S(0x0D),

        /**
         * Sets the speed of the soother to 6 for 30 seconds.
         */
        SOOTHER_BOUNCE_SPEED_6_EXP_30S(0x0E);

        /**
         * Valid keys are 0x00 to 0x06 and 0x08 to 0x0E. Each _EXP_30S code is the base speed with
         * 0x08 set, for example SPEED_3 0x03 becomes 0x0B. 0x07 and any other key fall back to
         * SPEED_0.
         */
        companion object {
            /**
             * Maps all SOOTHER_BOUNCE_SPEED objects to it's corresponding value.
             */
            private val obLookup = SparseArray<SOOTHER_BOUNCE_SPEED>(SOOTHER_BOUNCE_SPEED.values().size)

            init {
                for( speed in SOOTHER_BOUNCE_SPEED.values()) {
                    obLookup.append(speed.value, speed)
                }
            }

            /**
             * Gets the bounce speed parameter associated with the specified value.
             *
             * @param arValue An integer representing the bounce speed.
             *
             * @returns The bounce speed mapped to the specified integer.
             */
            fun get(arValue: Int): SOOTHER_BOUNCE_SPEED {
                //Get value associated with key supplied.
                val speed = obLookup.get(arValue)
                //IF we get back null.
                //Then return the default which is SOOTHER_BOUNCE_SPEED_0
                //Else return the speed.
                return speed ?: SOOTHER_BOUNCE_SPEED.SOOTHER_BOUNCE_SPEED_0
            }
        }
    }

    /**
     * Defines the sway speed values for soother peripherals.
     */
    enum class SOOTHER_SWAY_SPEED(val value: Int) {

        /**
         * Sets the sway speed of the soother peripheral to 0.
         */
        SOOTHER_SWAY_SPEED_0(0x00),

        /**
         * Sets the sway speed of the soother peripheral to 1.
         */
        SOOTHER_SWAY_SPEED_1(0x01),

        /**
         * Sets the sway speed of the soother peripheral to 2.
         */
        SOOTHER_SWAY_SPEED_2(0x02),

        /**
         * Sets the sway speed of the soother peripheral to 3.
         */
        SOOTHER_SWAY_SPEED_3(0x03),

        /**
         * Sets the sway speed of the soother peripheral to 4.
         */
        SOOTHER_SWAY_SPEED_4(0x04),

        /**
         * Sets the sway speed of the soother peripheral to 5.
         */
        SOOTHER_SWAY_SPEED_5(0x05),

        /**
         * Sets the sway speed of the soother peripheral to 6.
         */
        SOOTHER_SWAY_SPEED_6(0x06),

        /**
         * Sets the sway speed of the soother peripheral to 0 for 30 seconds.
         */
        SOOTHER_SWAY_SPEED_0_EXP_30S(0x08),

        /**
         * Sets the sway speed of the soother peripheral to 1 for 30 seconds.
         */
        SOOTHER_SWAY_SPEED_1_EXP_30S(0x09),

        /**
         * Sets the sway speed of the soother peripheral to 2 for 30 seconds.
         */
        SOOTHER_SWAY_SPEED_2_EXP_30S(0x0A),

        /**
         * Sets the sway speed of the soother peripheral to 3 for 30 seconds.
         */
        SOOTHER_SWAY_SPEED_3_EXP_30S(0x0B),

        /**
         * Sets the sway speed of the soother peripheral to 4 for 30 seconds.
         */
        SOOTHER_SWAY_SPEED_4_EXP_30S(0x0C),

        /**
         * Sets the sway speed of the soother peripheral to 5 for 30 seconds.
         */
        SOOTHER_SWAY_SPEED_5_EXP_30S(0x0D),

        /**
         * Sets the sway speed of the soother peripheral to 6 for 30 seconds.
         */
        SOOTHER_SWAY_SPEED_6_EXP_30S(0x0E);

        /**
         * Sway uses the same layout as bounce. 0x07 and anything outside the table return
         * SWAY_SPEED_0.
         */
        companion object {
            /**
             * Maps all SOOTHER_SWAY_SPEED objects to it's corresponding state.
             */
            private val obLookup = SparseArray<SOOTHER_SWAY_SPEED>(SOOTHER_SWAY_SPEED.values().size)

            init {
                for( mode in SOOTHER_SWAY_SPEED.values()) {
                    obLookup.append(mode.value, mode)
                }
            }

            /**
             * Gets the sway speed associated with the specified value.
             *
             * @param arValue An integer to be mapped to an SOOTHER_SWAY_SPEED state.
             *
             * @returns A SOOTHER_SWAY_SPEED state mapped to the specified integer.
             */
            fun get(arValue: Int): SOOTHER_SWAY_SPEED {
                //Get value associated with key supplied.
                val speed = obLookup.get(arValue)
                //IF we get back null.
                //Then return the default which is SOOTHER_SWAY_SPEED_0
                //Else return the speed.
                return speed ?: SOOTHER_SWAY_SPEED.SOOTHER_SWAY_SPEED_0
            }
        }
    }

    /**
     * Defines the vibration frequency values for soother peripherals.
     */
    enum class SOOTHER_VIBRATION_FREQ(val value: Int) {

        /**
         * Sets the vibration frequency of the soother peripheral to level 0.
         */
        SOOTHER_VIBRATION_FREQ_0(0x00),

        /**
         * Sets the vibration frequency of the soother peripheral to level 1.
         */
        SOOTHER_VIBRATION_FREQ_1(0x01),

        /**
         * Sets the vibration frequency of the soother peripheral to level 2.
         */
        SOOTHER_VIBRATION_FREQ_2(0x02),

        /**
         * Sets the vibration frequency of the soother peripheral to level 3.
         */
        SOOTHER_VIBRATION_FREQ_3(0x03),

        /**
         * Sets the vibration frequency of the soother peripheral to level 4.
         */
        SOOTHER_VIBRATION_FREQ_4(0x04),

        /**
         * Sets the vibration frequency of the soother peripheral to level 5.
         */
        SOOTHER_VIBRATION_FREQ_5(0x05),

        /**
         * Sets the vibration frequency of the soother peripheral to level 6.
         */
        SOOTHER_VIBRATION_FREQ_6(0x06),

        /**
         * Sets the vibration frequency of the soother peripheral to level 0 for 30 seconds.
         */
        SOOTHER_VIBRATION_FREQ_0_EXP_30S(0x08),

        /**
         * Sets the vibration frequency of the soother peripheral to level 1 for 30 seconds.
         */
        SOOTHER_VIBRATION_FREQ_1_EXP_30S(0x09),

        /**
         * Sets the vibration frequency of the soother peripheral to level 2 for 30 seconds.
         */
        SOOTHER_VIBRATION_FREQ_2_EXP_30S(0x0A),

        /**
         * Sets the vibration frequency of the soother peripheral to level 3 for 30 seconds.
         */
        SOOTHER_VIBRATION_FREQ_3_EXP_30S(0x0B),

        /**
         * Sets the vibration frequency of the soother peripheral to level 4 for 30 seconds.
         */
        SOOTHER_VIBRATION_FREQ_4_EXP_30S(0x0C),

        /**
         * Sets the vibration frequency of the soother peripheral to level 5 for 30 seconds.
         */
        SOOTHER_VIBRATION_FREQ_5_EXP_30S(0x0D),

        /**
         * Sets the vibration frequency of the soother peripheral to level 6 for 30 seconds.
         */
        SOOTHER_VIBRATION_FREQ_6_EXP_30S(0x0E);

        /**
         * Vibration uses the same layout as bounce. Unknown values return FREQ_0.
         */
        companion object {
            /**
             * Maps all SOOTHER_VIBRATION_FREQ objects to it's corresponding state.
             */
            private val obLookup = SparseArray<SOOTHER_VIBRATION_FREQ>(SOOTHER_VIBRATION_FREQ.values().size)

            init {
                for ( mode in SOOTHER_VIBRATION_FREQ.values()) {
                    obLookup.append(mode.value, mode)
                }
            }

            /**
             * Gets the vibration frequency parameter for the specified value.
             *
             * @param arValue An integer representing the vibration frequency state.
             *
             * @returns The vibration frequency mapped to the specified value.
             */
            fun get(arValue: Int): SOOTHER_VIBRATION_FREQ {
                //Get value associated with key supplied.
                val mode = obLookup.get(arValue)
                //IF we get back null.
                //Then return the default which is SOOTHER_VIBRATION_FREQ_0
                //Else return the state.
                return mode ?: SOOTHER_VIBRATION_FREQ.SOOTHER_VIBRATION_FREQ_0
            }
        }
    }

    /**
     * Defines the sound mode values for soother peripherals.
     */
    enum class SOUND_MODE_SOOTHER(val value: Int) {

        /**
         * Sets the sound mode of the soother peripheral to 'off'.
         */
        SOOTHER_MODE_SOUND_OFF(0x00),

        /**
         * Sets the sound mode of the soother peripheral to 'music'.
         */
        SOOTHER_MODE_MUSIC(0x01),

        /**
         * Sets the sound mode of the soother peripheral to SFX 1.
         */
        SOOTHER_MODE_SFX_1(0x02),

        /**
         * Sets the sound mode of the soother peripheral to SFX 2.
         */
        SOOTHER_MODE_SFX_2(0x03),

        /**
         * Sets the sound mode of the soother peripheral to 'off' for 30 seconds.
         */
        SOOTHER_MODE_SOUND_OFF_EXP_30S(0x04),

        /**
         * Sets the sound mode of the soother peripheral to 'music' for 30 seconds.
         */
        SOOTHER_MODE_MUSIC_EXP_30S(0x05),

        /**
         * Sets the sound mode of the soother peripheral to SFX 1 for 30 seconds.
         */
        SOOTHER_MODE_SFX_1_EXP_30S(0x06),

        /**
         * Sets the sound mode of the soother peripheral to SFX 2 for 30 seconds.
         */
        SOOTHER_MODE_SFX_2_EXP_30S(0x07);

        /**
         * Here the 30-second variants set 0x04 rather than 0x08. This is the bit the sound
         * expiring listener ORs in. Unknown values return SOUND_OFF.
         */
        companion object {
            /**
             * Maps all SOUND_MODE_SOOTHER objects to it's corresponding value.
             */
            private val obLookup = SparseArray<SOUND_MODE_SOOTHER>(SOUND_MODE_SOOTHER.values().size)

            init {
                for( soother in SOUND_MODE_SOOTHER.values()) {
                    obLookup.append(soother.value, soother)
                }
            }

            /**
             * Gets the sound mode parameter associated with the specified value.
             *
             * @param arValue An integer that represents the sound mode state.
             *
             * @returns The sound mode state for the specified value.
             */
            fun get(arValue: Int): SOUND_MODE_SOOTHER {
                //Get value associated with key supplied.
                val mode = obLookup.get(arValue)
                //IF we get back null.
                //Then return the default which is SOOTHER_MODE_SOUND_OFF
                //Else return the state.
                return mode ?: SOUND_MODE_SOOTHER.SOOTHER_MODE_SOUND_OFF
            }
        }
    }

}
