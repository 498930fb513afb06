/*
 * Mirrors a device's motion, mobile, sound, timer and volume state, held by a generic attribute
 * model under string attribute IDs, as typed fields on this model. setListeners must run once
 * genericModel exists. It hooks connection, pairing and attribute callbacks: every attribute
 * refresh re-reads all IDs into the enum fields and then calls modelUpdated. The send methods go
 * the other way, writing each enum's numeric code back through setAttributeValue. Three
 * per-attribute listeners turn the expiring flags into notifications while connected, and preset
 * holders capture default or current values under the same attribute IDs.
 */
package com.norbeza.smartconnect.api.models

import android.util.SparseArray
import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener
import com.norbeza.api.ble.connectivity.connection.FPConnectionPairingListener
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.api.models.interfaces.FPGenericModelChangeListener
import com.norbeza.api.models.presets.PresetAttributeHolder
import com.norbeza.api.models.presets.PresetCommandAttribute
import com.norbeza.api.utilities.FPLogger
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPUIConstants
import com.norbeza.smartconnect.api.constants.FPVolume
import com.norbeza.smartconnect.api.models.interfaces.FPAudioSupport
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Implements FPAudioSupport, so volume state and its change codes are reported through the
 * overrides below, while everything else is carried by the base model's generic attribute
 * machinery.
 */
class FPRevolveSwingModel
    : FPConnectBaseModel, FPAudioSupport {

    /**
     * Methods to create models.
     */
    private constructor() : this("", "", FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_REQUESTED.value)

    // Fixes the peripheral type to REVOLVE_SWING, unlike the next constructor, which lets a caller
    // pass any FPConnectPeripheralType.
    constructor(arUUID: String, arName: String, arPairingStatus: Int) : super(arUUID, arName, arPairingStatus, FPConnectPeripheralType.REVOLVE_SWING) {}

    constructor(arUUID: String, arMobileName: String, arPairingStatus: Int, arPeripheralType: FPConnectPeripheralType) : super(arUUID, arMobileName, arPairingStatus, arPeripheralType) {}

    // Restores a stored model from JSON; parsing happens in the base constructor, and a malformed
    // object surfaces as JSONException.
    @Throws(JSONException::class)
    constructor(arJSONObject: JSONObject) : super(arJSONObject) {}

    /**
     * All possible changes that a revolve swing can report.
     */
    enum class CLIENT_REVOLVE_SWING_CHANGE private constructor(arValue: Int) {
        MOTION_CHANGE(0),
        SOUND_MODE_CHANGE(1),
        MOBILE_CHANGE(2),

        /**
         * SOUND_VOLUME_CHANGE (3) is the code getVolumeChangeType returns.
         */
        SOUND_VOLUME_CHANGE(3),
        MOTION_TIMER_CHANGE(4),
        /**
         * SOUND_TIMER_CHANGE (5) is the code getSoundTimerChangeValue returns.
         */
        SOUND_TIMER_CHANGE(5),
        MOBILE_TIMER_CHANGE(6),

        FIRMWARE_UPGRADE_MODE_CHANGE(7);

        /**
         * The code is stored as a Short and widened back to Int on read; every code here fits in a
         * short.
         */
        val value: Int
            get() = obValue.toInt()

        private val obValue: Short = arValue.toShort()
    }

    /**
     * All motion modes in a revolve swing.
     */
    enum class MOTION_MODE_REVOLVE private constructor(arValue: Int) {
        /**
         * Codes 1 to 6 are plain modes and 7 to 12 repeat them as expiring variants at an offset
         * of 6, so MOTION_TWO_EXPIRING is 2 + 6 = 8.
         */
        MOTION_OFF(0),
        MOTION_ONE(1),
        MOTION_TWO(2),
        MOTION_THREE(3),
        MOTION_FOUR(4),
        MOTION_FIVE(5),
        MOTION_SIX(6),
        MOTION_ONE_EXPIRING(7),
        MOTION_TWO_EXPIRING(8),
        MOTION_THREE_EXPIRING(9),
        MOTION_FOUR_EXPIRING(10),
        MOTION_FIVE_EXPIRING(11),
        MOTION_SIX_EXPIRING(12);

        val value: Int
            get() = obValue.toInt()

        private val obValue: Short

        /**
         * Construct values for this Enum
         *
         * @param arValue       byte value for this Enum
         */
        init {
            this.obValue = arValue.toShort()
        }

        companion object {
            /**
             * Reverse table from numeric code to constant, presized to the number of constants and
             * filled once when the companion initializes.
             */
            private val obLookup = SparseArray<MOTION_MODE_REVOLVE>(MOTION_MODE_REVOLVE.values().size)

            init {
                for (lType in MOTION_MODE_REVOLVE.values()) {
                    obLookup.append(lType.value, lType)
                }
            }

            /**
             * Used when decoding raw attribute values, for example get(8) yields
             * MOTION_TWO_EXPIRING.
             */
            fun get(arValue: Int): MOTION_MODE_REVOLVE {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * All possible timer settings.
     */
    enum class TIMER_REVOLVE private constructor(arValue: Int, arMinutes: Int) {
        /**
         * The first number is the code sent to and read from the device, and the second is the
         * duration in minutes. TEN_MIN travels as 1, not 10, and CONTINUOUS uses -1 minutes.
         */
        FIVE_MIN(0, 5),
        TEN_MIN(1, 10),
        FIFTEEN_MIN(2, 15),
        TWENTY_MIN(3, 20),
        TWENTY_FIVE_MIN(4, 25),
        THIRTY_MIN(5, 30),
        THIRTY_FIVE_MIN(6, 35),
        FORTY_MIN(7, 40),
        FORTY_FIVE_MIN(8, 45),
        FIFTY_MIN(9, 50),
        SIXTY_MIN(10, 60),
        TWO_HOURS(11, 120),
        FOUR_HOURS(12, 240),
        SIX_HOURS(13, 360),
        TWELVE_HOURS(14, 720),
        CONTINUOUS(15, -1);

        val value: Short
        val minutes: Short

        /**
         * Construct values for this Enum
         *
         * @param arValue       byte value for this Enum
         * @param arMinutes     minute equivalent of value
         */
        init {
            this.value = arValue.toShort()
            this.minutes = arMinutes.toShort()
        }

        companion object {
            private val obLookup = SparseArray<TIMER_REVOLVE>(TIMER_REVOLVE.values().size)

            init {
                for (lType in TIMER_REVOLVE.values()) {
                    // Keyed by the code, not the minutes, so get(15) returns CONTINUOUS.
                    obLookup.append(lType.value.toInt(), lType)
                }
            }

            fun get(arValue: Int): TIMER_REVOLVE {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * All modes possible in a mobile.
     */
    enum class MOBILE_MODE_REVOLVE private constructor(arValue: Int) {
        /**
         * Device codes 0, 1 and 2; MOBILE_MODE_REVOLVE.get decodes them from the mobileMode
         * attribute.
         */
        MOBILE_OFF(0),
        MOBILE_ON(1),
        MOBILE_EXPIRING(2);

        val value: Int
            get() = obValue.toInt()

        private val obValue: Short

        /**
         * Construct values for this Enum
         *
         * @param arValue       byte value for this Enum
         */
        init {
            this.obValue = arValue.toShort()
        }

        companion object {
            private val obLookup = SparseArray<MOBILE_MODE_REVOLVE>(MOBILE_MODE_REVOLVE.values().size)

            init {
                for (lType in MOBILE_MODE_REVOLVE.values()) {
                    obLookup.append(lType.value, lType)
                }
            }

            fun get(arValue: Int): MOBILE_MODE_REVOLVE {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * All sound modes in a revolve swing.
     */
    enum class SOUND_MODE_REVOLVE private constructor(arValue: Int) {
        /**
         * Codes 1 to 4 are plain sound modes and 5 to 8 their expiring variants at an offset of 4,
         * so REVOLVE_SOUND_THREE_EXPIRING is 3 + 4 = 7.
         */
        REVOLVE_SOUND_OFF(0),
        REVOLVE_SOUND_ONE(1),
        REVOLVE_SOUND_TWO(2),
        REVOLVE_SOUND_THREE(3),
        REVOLVE_SOUND_FOUR(4),
        REVOLVE_SOUND_ONE_EXPIRING(5),
        REVOLVE_SOUND_TWO_EXPIRING(6),
        REVOLVE_SOUND_THREE_EXPIRING(7),
        REVOLVE_SOUND_FOUR_EXPIRING(8);

        val value: Int
            get() = obValue.toInt()

        private val obValue: Short

        /**
         * Construct values for this Enum
         *
         * @param arValue       byte value for this Enum
         */
        init {
            this.obValue = arValue.toShort()
        }

        companion object {
            private val obLookup = SparseArray<SOUND_MODE_REVOLVE>(SOUND_MODE_REVOLVE.values().size)

            init {
                for (lType in SOUND_MODE_REVOLVE.values()) {
                    obLookup.append(lType.value, lType)
                }
            }

            fun get(arValue: Int): SOUND_MODE_REVOLVE {
                return obLookup.get(arValue)
            }
        }
    }

    // True only when the volume is exactly LEVEL_0; the identity check works because enum
    // constants are singletons.
    val isMuted: Boolean
        get() = volumeLevel === FPVolume.LEVEL_0

    // @Expose marks these fields for Gson when the Gson instance only serializes annotated fields.
    // The private setters mean they change only through the attribute callback or setDefaults.
    @Expose
    var volumeLevel: FPVolume = FPVolume.LEVEL_0
        private set
    @Expose
    var motionSpeed: MOTION_MODE_REVOLVE = MOTION_MODE_REVOLVE.MOTION_OFF
        private set
    @Expose
    var motionTimer: TIMER_REVOLVE = TIMER_REVOLVE.CONTINUOUS
        private set
    @Expose
    var isMotionExpiring: Boolean = false
        private set
    @Expose
    var mobileMode: MOBILE_MODE_REVOLVE = MOBILE_MODE_REVOLVE.MOBILE_OFF
        private set
    @Expose
    var mobileTimer: TIMER_REVOLVE = TIMER_REVOLVE.CONTINUOUS
        private set
    @Expose
    var isMobileExpiring: Boolean = false
        private set
    @Expose
    var soundMode: SOUND_MODE_REVOLVE = SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF
        private set
    // Sound defaults to a thirty-minute timer, while motion and mobile default to CONTINUOUS;
    // setDefaults restores the same values.
    @Expose
    var soundTimer: TIMER_REVOLVE = TIMER_REVOLVE.THIRTY_MIN
        private set
    @Expose
    var isSoundExpiring: Boolean = false
        private set

    // Fires when the motionExpiring attribute changes. The flag is true only when the raw value
    // equals EXPIRING_TIMER (1), and the swing notification shows only while connected and
    // expiring. Any other value, or a change while disconnected, hides it.
    private val motionExpiringListener = object : FPAttributeChangeListener {
        override fun onChanged(previousValue: Int, value: Int) {
            this@FPRevolveSwingModel.isMotionExpiring = value == EXPIRING_TIMER
            if (isConnected && this@FPRevolveSwingModel.isMotionExpiring) {
                showNotification(FPUIConstants.SMART_CONNECT_MESSAGE.SWING_EXPIRING)
            } else {
                hideNotification(FPUIConstants.SMART_CONNECT_MESSAGE.SWING_EXPIRING)
            }
        }
    }
    // Same rule as the motion listener, applied to the mobileExpiring attribute and the mobile
    // notification.
    private val mobileExpiringListener = object : FPAttributeChangeListener {
        override fun onChanged(previousValue: Int, value: Int) {
            this@FPRevolveSwingModel.isMobileExpiring = value == EXPIRING_TIMER
            if (isConnected && this@FPRevolveSwingModel.isMobileExpiring) {
                showNotification(FPUIConstants.SMART_CONNECT_MESSAGE.MOBILE_EXPIRING)
            } else {
                hideNotification(FPUIConstants.SMART_CONNECT_MESSAGE.MOBILE_EXPIRING)
            }
        }
    }
    // Same rule applied to the soundExpiring attribute, driving the music notification.
    private val soundExpiringListener = object : FPAttributeChangeListener {
        override fun onChanged(previousValue: Int, value: Int) {
            this@FPRevolveSwingModel.isSoundExpiring = value == EXPIRING_TIMER
            if (isConnected && this@FPRevolveSwingModel.isSoundExpiring) {
                showNotification(FPUIConstants.SMART_CONNECT_MESSAGE.MUSIC_EXPIRING)
            } else {
                hideNotification(FPUIConstants.SMART_CONNECT_MESSAGE.MUSIC_EXPIRING)
            }
        }
    }

    override fun getVolumeChangeType(): Int = CLIENT_REVOLVE_SWING_CHANGE.SOUND_VOLUME_CHANGE.value

    override fun getSoundTimerChangeValue(): Int {
        return CLIENT_REVOLVE_SWING_CHANGE.SOUND_TIMER_CHANGE.value
    }

    // This model adds no postfix to its BLE UUID.
    override fun getBleUuidPostfix(): Int = 0

    // The anonymous TypeToken subclass captures the full type so Gson can rebuild this model from
    // JSON.
    override fun getType(): Type = object : TypeToken<FPRevolveSwingModel>() {

        }.type

    // Type for a Gson map from String keys to models of this class.
    override fun getTypeForHashMap(): Type = object : TypeToken<HashMap<String, FPRevolveSwingModel>>() {

        }.type

    // Offset and slope are both zero.
    override fun getBatteryOffset(): Float = 0f

    override fun getBatterySlope(): Float = 0f

    // Wires callbacks on genericModel, so it must be called after genericModel is set; with none,
    // it only logs and returns without registering anything.
    override fun setListeners() {
        if (genericModel == null) {
            FPLogger.d(TAG, "setListeners genericModel is null")
            return
        }
        genericModel!!.connectionManager.addConnectionChangeListener(object : FPConnectionChangeListener {
            override fun onConnectionChanged(status: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS?, newStatus: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS) {
                // Stores the new status, then branches: CONNECTED requests a full state refresh
                // and runs onConnect, while any other status hides all notifications. Listeners
                // are told of the change in both cases.
                this@FPRevolveSwingModel.obPeripheralConnStatus = newStatus

                if (newStatus === FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {
                    genericModel!!.requestState()
                    onConnect()
                } else {
                    hideAllNotifications()
                }

                notifyListenersOfConnectionChange()
            }
        })

        // Only a succeeded pairing is copied into the connection manager; any other stored status
        // leaves the manager's own value alone.
        if (pairingStatus === FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED) {
            genericModel!!.connectionManager.pairingStatus = pairingStatus
        }

        genericModel!!.connectionManager.addConnectionPairingListener(object : FPConnectionPairingListener {
            override fun onPairingChange(oldStatus: FPBLEPeripheralConstants.PAIRING_STATUS?, status: FPBLEPeripheralConstants.PAIRING_STATUS?) {
                // A null status throws NullPointerException here.
                setPairing(status!!)
            }
        })

        genericModel!!.addAttributeChangeListener(object : FPGenericModelChangeListener {
            override fun onAttributesChanged(payloadType: FPGenericModelChangeListener.PAYLOAD_TYPE) {
                // Runs for every payload type and re-reads every attribute, so each refresh
                // overwrites all typed fields with the generic model's current values.
                obCurrentFirmwareBank = getAttributeValue(ATTRIBUTE_ID_FIRMWARE_BANK)
                obCurrentFirmwareVersion = getAttributeValue(ATTRIBUTE_ID_FIRMWARE_VERSION)
                // The firmware API level is narrowed to Short to fit its field.
                obCurrentFirmwareApiLevel = getAttributeValue(ATTRIBUTE_ID_API_LEVEL).toShort()

                // Each raw code is turned into its enum through the matching lookup table;
                // motionTimer, mobileTimer and soundTimer all decode through TIMER_REVOLVE.
                motionSpeed = MOTION_MODE_REVOLVE.get(getAttributeValue(  ATTRIBUTE_ID_MOTION_SPEED))
                motionTimer = TIMER_REVOLVE.get(getAttributeValue(  ATTRIBUTE_ID_MOTION_TIMER))
                // The expiring flags are recomputed here without touching notifications; only the
                // per-attribute listeners show or hide those.
                isMotionExpiring = getAttributeValue(  ATTRIBUTE_ID_MOTION_EXPIRING) == EXPIRING_TIMER

                mobileMode = MOBILE_MODE_REVOLVE.get(getAttributeValue(  ATTRIBUTE_ID_MOBILE_MODE))
                mobileTimer = TIMER_REVOLVE.get(getAttributeValue(  ATTRIBUTE_ID_MOBILE_TIMER))
                isMobileExpiring = getAttributeValue(  ATTRIBUTE_ID_MOBILE_EXPIRING) == EXPIRING_TIMER

                soundMode = SOUND_MODE_REVOLVE.get(getAttributeValue(  ATTRIBUTE_ID_SOUND_MODE))
                soundTimer = TIMER_REVOLVE.get(getAttributeValue(  ATTRIBUTE_ID_SOUND_TIMER))
                isSoundExpiring = getAttributeValue(  ATTRIBUTE_ID_SOUND_EXPIRING) == EXPIRING_TIMER

                volumeLevel = FPVolume.get(getAttributeValue(  ATTRIBUTE_ID_VOLUME_LEVEL))

                // Verbose log of the whole decoded state, using toString below.
                FPLogger.v(TAG, this@FPRevolveSwingModel.toString())
                // Called after all fields are assigned, so observers see a complete snapshot
                // rather than a half-updated one.
                modelUpdated()
            }
        })
        // Each expiring attribute gets its own listener, so notification state follows the
        // individual value changes.
        genericModel!!.addListenerToAttribute(ATTRIBUTE_ID_MOTION_EXPIRING, motionExpiringListener)
        genericModel!!.addListenerToAttribute(ATTRIBUTE_ID_MOBILE_EXPIRING, mobileExpiringListener)
        genericModel!!.addListenerToAttribute(ATTRIBUTE_ID_SOUND_EXPIRING, soundExpiringListener)
    }

    // Calls the base defaults first, then resets motion, mobile and sound state to the same values
    // the field initializers use.
    override fun setDefaults() {
        super.setDefaults()
        motionSpeed = MOTION_MODE_REVOLVE.MOTION_OFF
        motionTimer = TIMER_REVOLVE.CONTINUOUS
        isMotionExpiring = false
        mobileMode = MOBILE_MODE_REVOLVE.MOBILE_OFF
        mobileTimer = TIMER_REVOLVE.CONTINUOUS
        isMobileExpiring = false
        soundMode = SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF
        soundTimer = TIMER_REVOLVE.THIRTY_MIN
        isSoundExpiring = false
    }

    /**
     * Specify the request to send for the given arTimerSetting timer setting.
     * This model has no such request.
     */
    override fun getMovementTimerRequest(arTimerSetting: FPSmartModel.TIMER_SETTING): ByteArray? {
        return null
    }

    // The send methods only write the enum code through setAttributeValue and do not assign the
    // local fields; those change when the attribute callback re-reads the values.
    fun sendMotionSpeedRequest(pMode: MOTION_MODE_REVOLVE) {
        setAttributeValue(  ATTRIBUTE_ID_MOTION_SPEED, pMode.value)
    }

    // Sends the timer's code, not its minutes: FIFTEEN_MIN goes out as 2.
    fun sendMotionTimerRequest(pTime: TIMER_REVOLVE) {
        setAttributeValue(  ATTRIBUTE_ID_MOTION_TIMER, pTime.value.toInt())
    }

    fun sendMobileRequest(pMode: MOBILE_MODE_REVOLVE) {
        setAttributeValue(  ATTRIBUTE_ID_MOBILE_MODE, pMode.value)
    }

    fun sendMobileTimerRequest(pTime: TIMER_REVOLVE) {
        setAttributeValue(  ATTRIBUTE_ID_MOBILE_TIMER, pTime.value.toInt())
    }

    fun sendSoundRequest(pMode: SOUND_MODE_REVOLVE) {
        setAttributeValue(  ATTRIBUTE_ID_SOUND_MODE, pMode.value)
    }

    fun sendSoundTimerRequest(pTime: TIMER_REVOLVE) {
        setAttributeValue(  ATTRIBUTE_ID_SOUND_TIMER, pTime.value.toInt())
    }

    // Writes the volume code under the volumeLevel attribute, the same ID the refresh callback
    // decodes with FPVolume.get.
    override fun sendVolumeLevel(volumeLevel: FPVolume) {
        setAttributeValue(  ATTRIBUTE_ID_VOLUME_LEVEL, volumeLevel.value)
    }

    // trimIndent strips the shared leading indentation of the template, so the log output starts
    // at column zero and keeps its blank separator lines.
    override fun toString(): String {
        return """
            RevolveSwing :
            Volume : $volumeLevel
            Motion speed : $motionSpeed
            Motion timer : $motionTimer


            Mobile mode : $mobileMode
            Mobile timer : $mobileTimer


            Sound mode : $soundMode
            Sound timer : $soundTimer


            Motion expiring : $isMotionExpiring
            Mobile expiring : $isMobileExpiring
            Sound expiring : $isSoundExpiring


            """.trimIndent()
    }

    // Builds a fresh holder and lets the base class fill it with default values.
    fun createDefaultPresetAttributeHolder(): RevolveSwingPresetAttributeHolder {
        val leHolder = RevolveSwingPresetAttributeHolder()
        setDefaultValuesInPresetHolder(leHolder)
        return leHolder
    }

    // Same as above, but the base class fills the holder from the model's current values.
    fun createCurrentValuesPresetAttributeHolder(): RevolveSwingPresetAttributeHolder {
        val leHolder = RevolveSwingPresetAttributeHolder()
        setCurrentValuesInPresetHolder(leHolder)
        return leHolder
    }

    // Presets keyed by the same attribute IDs that the send methods write. The starting values 15,
    // 5 and 15 for the motion, sound and mobile timers are the codes of CONTINUOUS, THIRTY_MIN and
    // CONTINUOUS, matching the field defaults.
    inner class RevolveSwingPresetAttributeHolder : PresetAttributeHolder() {

        val motionSpeed: PresetCommandAttribute
        val soundMode: PresetCommandAttribute
        val mobileMode: PresetCommandAttribute
        val volumeLevel: PresetCommandAttribute
        val motionTimer: PresetCommandAttribute
        val soundTimer: PresetCommandAttribute
        val mobileTimer: PresetCommandAttribute

        init {
            this.motionSpeed = PresetCommandAttribute(  ATTRIBUTE_ID_MOTION_SPEED, 0)
            this.soundMode = PresetCommandAttribute(  ATTRIBUTE_ID_SOUND_MODE, 0)
            this.mobileMode = PresetCommandAttribute(  ATTRIBUTE_ID_MOBILE_MODE, 0)
            this.volumeLevel = PresetCommandAttribute(  ATTRIBUTE_ID_VOLUME_LEVEL, 0)
            this.motionTimer = PresetCommandAttribute(  ATTRIBUTE_ID_MOTION_TIMER, 15)
            this.soundTimer = PresetCommandAttribute(  ATTRIBUTE_ID_SOUND_TIMER, 5)
            this.mobileTimer = PresetCommandAttribute(  ATTRIBUTE_ID_MOBILE_TIMER, 15)

            // Each attribute is registered with the base holder in this order.
            registerAttribute(motionSpeed)
            registerAttribute(soundMode)
            registerAttribute(mobileMode)
            registerAttribute(volumeLevel)
            registerAttribute(motionTimer)
            registerAttribute(soundTimer)
            registerAttribute(mobileTimer)
        }
    }

    companion object {

        /**
         * Number of bits per command in a single byte.
         */
        private val COMMAND_BIT_SIZE: Short = 4//Bits

        private val COMMAND_ID_PRESET = "preset"

        /**
         * Log tag used for the FPLogger calls in this class.
         */
        private val TAG = FPRevolveSwingModel::class.java.simpleName

        private val ATTRIBUTE_ID_MOTION_SPEED = "motionSpeed"
        private val ATTRIBUTE_ID_MOTION_EXPIRING = "motionExpiring"
        private val ATTRIBUTE_ID_MOTION_TIMER = "motionTimer"
        private val ATTRIBUTE_ID_VOLUME_LEVEL = "volumeLevel"
        private val ATTRIBUTE_ID_FIRMWARE_VERSION = "firmwareVersion"
        private val ATTRIBUTE_ID_FIRMWARE_BANK = "firmwareBank"
        private val ATTRIBUTE_ID_API_LEVEL = "firmwareApiLevel"
        private val ATTRIBUTE_ID_MOBILE_MODE = "mobileMode"
        private val ATTRIBUTE_ID_MOBILE_TIMER = "mobileTimer"
        private val ATTRIBUTE_ID_MOBILE_EXPIRING = "mobileExpiring"
        private val ATTRIBUTE_ID_SOUND_MODE = "soundMode"
        private val ATTRIBUTE_ID_SOUND_TIMER = "soundTimer"
        private val ATTRIBUTE_ID_SOUND_EXPIRING = "soundExpiring"
        /**
         * Raw value of an expiring attribute that counts as expiring; 0 or any other value reads
         * as not expiring.
         */
        private val EXPIRING_TIMER = 0x01
    }
}
