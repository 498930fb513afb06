/*
 * Mirrors the state of one connected FLG83 peripheral as typed enum fields, decoded from integer
 * attributes held by genericModel, and sends user changes back as single attribute writes.
 * setListeners must run once genericModel exists; it hooks connection, pairing, bulk attribute and
 * per-attribute listeners, and the bulk listener re-decodes every state field and then calls
 * modelUpdated. Each nested enum maps a raw device integer to a constant through a SparseArray
 * lookup and falls back to a fixed constant for unknown values. Preset checks compare current
 * attribute values with presetManager.defaultsPreset or a caller's map, and
 * FLG83PresetAttributeHolder builds a preset with every command attribute at its default.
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
import com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE
import com.norbeza.smartconnect.api.constants.FPVolume
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject

class FPFLG83Model : FPConnectBaseModel {

    /**
     * Raw values are 0 and 3 with no constants between them, so TRANSMISSION_MODE[1] or [2] falls
     * back to NORMAL_MCU_STATE; the mode is never decoded from the device here and is only used as
     * a preset default.
     */
    enum class TRANSMISSION_MODE(val value: Short) {
        NORMAL_MCU_STATE(0),
        FACTORY_TEST_MODE(3);

        companion object {
            /**
             * Create a small lookup table.
             */
            private val obLookup = SparseArray<TRANSMISSION_MODE>(TRANSMISSION_MODE.values().size)

            init {
                for (lEnum in TRANSMISSION_MODE.values())
                    obLookup.append(lEnum.value.toInt(), lEnum)
            }

            /**
             * A missing key makes SparseArray.get return null, so the elvis operator turns any
             * unknown raw value into NORMAL_MCU_STATE instead of null.
             */
            operator fun get(arValue: Int): TRANSMISSION_MODE = obLookup.get(arValue) ?: NORMAL_MCU_STATE
        }
    }

    /**
     * Change-type codes 0 to 14; only AUDIO_VOLUME_CHANGE (8) and AUDIO_TIMER_CHANGE (9) are read
     * in this class, through the two overrides below, and an unknown code decodes to
     * PLAY_ACTIVE_CHANGE.
     */
    enum class CLIENT_FLG83_CHANGE(val value: Int) {
        PLAY_ACTIVE_CHANGE(0),
        SWING_ACTIVE_CHANGE(1),
        SWING_SPEED_CHANGE(2),
        SWING_TIMER_CHANGE(3),
        MOBILE_ACTIVE_CHANGE(4),
        MOBILE_TIMER_CHANGE(5),
        AUDIO_ACTIVE_CHANGE(6),
        AUDIO_MODE_CHANGE(7),
        AUDIO_VOLUME_CHANGE(8),
        AUDIO_TIMER_CHANGE(9),
        OPERATING_STATE_CHANGE(10),
        RETRANSMISSION_REQUEST_CHANGE(11),
        FIRMWARE_UPGRADE_MODE_CHANGE(12),
        SOFT_POWER_MODE_CHANGE(13),
        LOW_VOLTAGE_LOCKOUT_CHANGE(14);

        companion object {
            /**
             * Create a small lookup table.
             */
            private val obLookup = SparseArray<CLIENT_FLG83_CHANGE>(CLIENT_FLG83_CHANGE.values().size)

            init {
                for (lEnum in CLIENT_FLG83_CHANGE.values())
                    obLookup.append(lEnum.value, lEnum)
            }

            operator fun get(arValue: Int): CLIENT_FLG83_CHANGE = obLookup.get(arValue) ?: PLAY_ACTIVE_CHANGE
        }
    }

    /**
     * The raw value is held as a Short and exposed as Int for attribute writes; an unknown raw
     * value decodes to STANDBY, although the model field and preset default start at ACTIVE.
     */
    enum class SOFT_POWER_MODE_FLG83(arValue: Int) {
        SOFT_POWER_MODE_STANDBY(0),
        SOFT_POWER_MODE_ACTIVE(1);

        val value: Int
            get() = mValue.toInt()

        private val mValue: Short = arValue.toShort()

        companion object {
            /**
             * Create a small lookup table.
             */
            private val obLookup = SparseArray<SOFT_POWER_MODE_FLG83>(SOFT_POWER_MODE_FLG83.values().size)

            init {
                for (lEnum in SOFT_POWER_MODE_FLG83.values())
                    obLookup.append(lEnum.value, lEnum)
            }

            operator fun get(arValue: Int): SOFT_POWER_MODE_FLG83 = obLookup.get(arValue) ?: SOFT_POWER_MODE_STANDBY
        }
    }

    /**
     * Holds its value as a Byte, so every write and preset default converts it with toInt() first.
     */
    enum class PLAY_ACTIVE_FLG83(val value: Byte) {
        PLAY_ACTIVE_INACTIVE(0),
        PLAY_ACTIVE_ACTIVE(1);

        companion object {
            /**
             * Create a small lookup table.
             */
            private val obLookup = SparseArray<PLAY_ACTIVE_FLG83>(PLAY_ACTIVE_FLG83.values().size)

            init {
                for (lEnum in PLAY_ACTIVE_FLG83.values())
                    obLookup.append(lEnum.value.toInt(), lEnum)
            }

            operator fun get(arValue: Int): PLAY_ACTIVE_FLG83 = obLookup.get(arValue) ?: PLAY_ACTIVE_INACTIVE
        }
    }

    /**
     * The expiring constants differ from the plain ones only by 16, for example 17 = 16 +
     * SWING_ACTIVE_ON's 1; an undeclared value such as 5 decodes to SWING_ACTIVE_OFF.
     */
    enum class SWING_ACTIVE_FLG83(arValue: Int) {
        SWING_ACTIVE_OFF(0),
        SWING_ACTIVE_ON(1),
        SWING_ACTIVE_OFF_EXPIRING(16),
        SWING_ACTIVE_ON_EXPIRING(17);

        val value: Int
            get() = mValue.toInt()

        private val mValue: Short = arValue.toShort()

        companion object {
            /**
             * Create a small lookup table.
             */
            private val obLookup = SparseArray<SWING_ACTIVE_FLG83>(SWING_ACTIVE_FLG83.values().size)

            init {
                for (lEnum in SWING_ACTIVE_FLG83.values())
                    obLookup.append(lEnum.value, lEnum)
            }

            operator fun get(arValue: Int): SWING_ACTIVE_FLG83 = obLookup.get(arValue) ?: SWING_ACTIVE_OFF
        }
    }

    /**
     * Speeds 0 to 6; the companion gives swing speed a 3-bit width, so a raw 7 has no constant and
     * decodes to SWING_SPEED_OFF.
     */
    enum class SWING_SPEED_FLG83(arValue: Int) {
        SWING_SPEED_OFF(0),
        SWING_SPEED_1(1),
        SWING_SPEED_2(2),
        SWING_SPEED_3(3),
        SWING_SPEED_4(4),
        SWING_SPEED_5(5),
        SWING_SPEED_6(6);

        val value: Int
            get() = mValue.toInt()

        private val mValue: Short = arValue.toShort()

        companion object {
            /**
             * Create a small lookup table.
             */
            private val obLookup = SparseArray<SWING_SPEED_FLG83>(SWING_SPEED_FLG83.values().size)

            init {
                for (lEnum in SWING_SPEED_FLG83.values())
                    obLookup.append(lEnum.value, lEnum)
            }

            operator fun get(arValue: Int): SWING_SPEED_FLG83 = obLookup.get(arValue) ?: SWING_SPEED_OFF
        }
    }

    /**
     * Same 0, 1, 16, 17 layout as the swing toggle; unknown values decode to MOBILE_ACTIVE_OFF.
     */
    enum class MOBILE_ACTIVE_FLG83(arValue: Int) {
        MOBILE_ACTIVE_OFF(0),
        MOBILE_ACTIVE_ON(1),
        MOBILE_ACTIVE_OFF_EXPIRING(16),
        MOBILE_ACTIVE_ON_EXPIRING(17);

        val value: Int
            get() = mValue.toInt()

        private val mValue: Short = arValue.toShort()

        companion object {
            /**
             * Create a small lookup table.
             */
            private val obLookup = SparseArray<MOBILE_ACTIVE_FLG83>(MOBILE_ACTIVE_FLG83.values().size)

            init {
                for (lEnum in MOBILE_ACTIVE_FLG83.values())
                    obLookup.append(lEnum.value, lEnum)
            }

            operator fun get(arValue: Int): MOBILE_ACTIVE_FLG83 = obLookup.get(arValue) ?: MOBILE_ACTIVE_OFF
        }
    }

    /**
     * Same 0, 1, 16, 17 layout as the swing toggle; unknown values decode to AUDIO_ACTIVE_OFF.
     */
    enum class AUDIO_ACTIVE_FLG83(arValue: Int) {
        AUDIO_ACTIVE_OFF(0),
        AUDIO_ACTIVE_ON(1),
        AUDIO_ACTIVE_OFF_EXPIRING(16),
        AUDIO_ACTIVE_ON_EXPIRING(17);

        val value: Int
            get() = mValue.toInt()

        private val mValue: Short = arValue.toShort()

        companion object {
            /**
             * Create a small lookup table.
             */
            private val obLookup = SparseArray<AUDIO_ACTIVE_FLG83>(AUDIO_ACTIVE_FLG83.values().size)

            init {
                for (lEnum in AUDIO_ACTIVE_FLG83.values())
                    obLookup.append(lEnum.value, lEnum)
            }

            operator fun get(arValue: Int): AUDIO_ACTIVE_FLG83 = obLookup.get(arValue) ?: AUDIO_ACTIVE_OFF
        }
    }

    /**
     * Unlike the other enums, the fallback is not the zero constant: an unknown raw value such as
     * 6 decodes to AUDIO_MODE_MUSIC (1).
     */
    enum class AUDIO_MODE_FLG83(arValue: Int) {
        AUDIO_MODE_SOOTHE_STAGES(0),
        AUDIO_MODE_MUSIC(1),
        AUDIO_MODE_NATURE_1(2),
        AUDIO_MODE_NATURE_2(3),
        AUDIO_MODE_WHITE_NOISE(4);

        val value: Int
            get() = mValue.toInt()

        private val mValue: Short = arValue.toShort()

        companion object {
            /**
             * Create a small lookup table.
             */
            private val obLookup = SparseArray<AUDIO_MODE_FLG83>(AUDIO_MODE_FLG83.values().size)

            init {
                for (lEnum in AUDIO_MODE_FLG83.values())
                    obLookup.append(lEnum.value, lEnum)
            }

            operator fun get(arValue: Int): AUDIO_MODE_FLG83 = obLookup.get(arValue) ?: AUDIO_MODE_MUSIC
        }
    }

    /**
     * Levels 0 to 6 with fallback AUDIO_VOLUME_0; the audioVolume field starts at level 6, while
     * setDefaults and the preset holder use level 5.
     */
    enum class AUDIO_VOLUME_FLG83(arValue: Int) {
        AUDIO_VOLUME_0(0),
        AUDIO_VOLUME_1(1),
        AUDIO_VOLUME_2(2),
        AUDIO_VOLUME_3(3),
        AUDIO_VOLUME_4(4),
        AUDIO_VOLUME_5(5),
        AUDIO_VOLUME_6(6);

        val value: Int
            get() = mValue.toInt()

        private val mValue: Short = arValue.toShort()

        companion object {
            /**
             * Create a small lookup table.
             */
            private val obLookup = SparseArray<AUDIO_VOLUME_FLG83>(AUDIO_VOLUME_FLG83.values().size)

            init {
                for (lEnum in AUDIO_VOLUME_FLG83.values())
                    obLookup.append(lEnum.value, lEnum)
            }

            operator fun get(arValue: Int): AUDIO_VOLUME_FLG83 = obLookup.get(arValue) ?: AUDIO_VOLUME_0
        }
    }

    /**
     * The raw value is an index, not a duration: raw 5 means 30 minutes and raw 10 means 60. The
     * sixteen indices 0 to 15 fill the 4-bit timer width exactly, and TIMER_CONTINUOUS carries -1
     * minutes.
     */
    enum class TIMER_FLG83(arValue: Int, arMinutes: Int) {
        TIMER_5_MIN(0, 5),
        TIMER_10_MIN(1, 10),
        TIMER_15_MIN(2, 15),
        TIMER_20_MIN(3, 20),
        TIMER_25_MIN(4, 25),
        TIMER_30_MIN(5, 30),
        TIMER_35_MIN(6, 35),
        TIMER_40_MIN(7, 40),
        TIMER_45_MIN(8, 45),
        TIMER_50_MIN(9, 50),
        TIMER_60_MIN(10, 60),
        TIMER_90_MIN(11, 90),
        TIMER_120_MIN(12, 120),
        TIMER_150_MIN(13, 150),
        TIMER_180_MIN(14, 180),
        TIMER_CONTINUOUS(15, -1);

        val value: Short = arValue.toShort()
        val minutes: Short = arMinutes.toShort()

        companion object {
            private val obLookup = android.util.SparseArray<TIMER_FLG83>(TIMER_FLG83.values().size)

            init {
                TIMER_FLG83.values().forEach { obLookup.append(it.value.toInt(), it) }
            }

            // Any index outside 0 to 15 decodes to TIMER_CONTINUOUS; for example TIMER_FLG83[10]
            // gives TIMER_60_MIN with minutes 60.
            operator fun get(value: Int): TIMER_FLG83 = obLookup.get(value) ?: TIMER_CONTINUOUS
        }
    }

    @com.google.gson.annotations.Expose
    var volumeLevel: FPVolume = FPVolume.LEVEL_0
        private set

    @com.google.gson.annotations.Expose
    var softPowerMode: SOFT_POWER_MODE_FLG83 = SOFT_POWER_MODE_FLG83.SOFT_POWER_MODE_ACTIVE
        private set

    @com.google.gson.annotations.Expose
    var playActive: PLAY_ACTIVE_FLG83 = PLAY_ACTIVE_FLG83.PLAY_ACTIVE_INACTIVE
        private set

    /**
     * While playActive is INACTIVE the getter reports SWING_ACTIVE_OFF whatever the device sent,
     * but the backing field keeps the decoded value. Gson reads fields by reflection, so
     * serialized JSON holds the unmasked value.
     */
    @com.google.gson.annotations.Expose
    var swingActive: SWING_ACTIVE_FLG83 = SWING_ACTIVE_FLG83.SWING_ACTIVE_OFF
        get() = if (playActive == PLAY_ACTIVE_FLG83.PLAY_ACTIVE_INACTIVE) SWING_ACTIVE_FLG83.SWING_ACTIVE_OFF else field
        private set

    @com.google.gson.annotations.Expose
    var swingSpeed: SWING_SPEED_FLG83 = SWING_SPEED_FLG83.SWING_SPEED_OFF
        private set

    @com.google.gson.annotations.Expose
    var swingTimer: TIMER_FLG83 = TIMER_FLG83.TIMER_CONTINUOUS
        private set

    @com.google.gson.annotations.Expose
    private var swingTimerExpiring = false

    /**
     * Masked by playActive in the same way as swingActive; the backing field keeps the decoded
     * device value.
     */
    @com.google.gson.annotations.Expose
    var mobileActive: MOBILE_ACTIVE_FLG83 = MOBILE_ACTIVE_FLG83.MOBILE_ACTIVE_OFF
        get() = if (playActive == PLAY_ACTIVE_FLG83.PLAY_ACTIVE_INACTIVE) MOBILE_ACTIVE_FLG83.MOBILE_ACTIVE_OFF else field
        private set

    @com.google.gson.annotations.Expose
    var mobileTimer: TIMER_FLG83 = TIMER_FLG83.TIMER_CONTINUOUS
        private set

    @com.google.gson.annotations.Expose
    private var mobileTimerExpiring = false

    /**
     * Masked by playActive in the same way as swingActive; the backing field keeps the decoded
     * device value.
     */
    @com.google.gson.annotations.Expose
    var audioActive: AUDIO_ACTIVE_FLG83 = AUDIO_ACTIVE_FLG83.AUDIO_ACTIVE_OFF
        get() = if (playActive == PLAY_ACTIVE_FLG83.PLAY_ACTIVE_INACTIVE) AUDIO_ACTIVE_FLG83.AUDIO_ACTIVE_OFF else field
        private set

    @com.google.gson.annotations.Expose
    var audioMode: AUDIO_MODE_FLG83 = AUDIO_MODE_FLG83.AUDIO_MODE_MUSIC
        private set

    @com.google.gson.annotations.Expose
    var audioVolume: AUDIO_VOLUME_FLG83 = AUDIO_VOLUME_FLG83.AUDIO_VOLUME_6
        private set

    @com.google.gson.annotations.Expose
    var audioTimer: TIMER_FLG83 = TIMER_FLG83.TIMER_CONTINUOUS
        private set

    @com.google.gson.annotations.Expose
    private var audioTimerExpiring = false

    /**
     * Returns 8 and 9, the AUDIO_VOLUME_CHANGE and AUDIO_TIMER_CHANGE codes.
     */
    override fun getVolumeChangeType(): Int = CLIENT_FLG83_CHANGE.AUDIO_VOLUME_CHANGE.value
    override fun getSoundTimerChangeValue(): Int = CLIENT_FLG83_CHANGE.AUDIO_TIMER_CHANGE.value

    override fun getBleUuidPostfix(): Int = 90

    /**
     * The anonymous TypeToken subclass captures the generic type for Gson; the HashMap variant
     * below does the same for a map of models keyed by String.
     */
    override fun getType(): Type = object : TypeToken<FPFLG83Model>() {}.type

    override fun getTypeForHashMap(): Type = object : TypeToken<HashMap<String, FPFLG83Model>>() {}.type

    /**
     * Delegates to the main constructor with PAIRING_REQUESTED status; Gson can instantiate
     * through a no-argument constructor even when it is private, and then fills the exposed fields
     * from JSON.
     */
    private constructor() : this("", "", FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_REQUESTED.value)

    /**
     * Tags the base model with FPConnectPeripheralType.FLG83, which the other constructors get
     * from the JSON or from this one.
     */
    constructor(arUUID: String, arName: String, arPairingStatus: Int) : super(arUUID, arName, arPairingStatus, FPConnectPeripheralType.FLG83)

    /**
     * Construction is left entirely to the base class, which may throw JSONException on malformed
     * input.
     */
    @Throws(JSONException::class)
    constructor(arJSONObject: JSONObject) : super(arJSONObject)

    /**
     * Calls the base reset first, then returns every state field and expiring flag to the same
     * values the preset holder registers.
     */
    override fun setDefaults() {
        super.setDefaults()

        softPowerMode = SOFT_POWER_MODE_FLG83.SOFT_POWER_MODE_ACTIVE
        playActive = PLAY_ACTIVE_FLG83.PLAY_ACTIVE_INACTIVE
        // The private setter writes the backing field directly, so this reset reaches swingActive
        // even though the getter masks it.
        swingActive = SWING_ACTIVE_FLG83.SWING_ACTIVE_OFF
        swingSpeed = SWING_SPEED_FLG83.SWING_SPEED_OFF
        swingTimer = TIMER_FLG83.TIMER_CONTINUOUS
        swingTimerExpiring = false
        mobileActive = MOBILE_ACTIVE_FLG83.MOBILE_ACTIVE_OFF
        mobileTimer = TIMER_FLG83.TIMER_CONTINUOUS
        mobileTimerExpiring = false
        audioActive = AUDIO_ACTIVE_FLG83.AUDIO_ACTIVE_OFF
        audioMode = AUDIO_MODE_FLG83.AUDIO_MODE_MUSIC
        audioVolume = AUDIO_VOLUME_FLG83.AUDIO_VOLUME_5
        audioTimer = TIMER_FLG83.TIMER_CONTINUOUS
        audioTimerExpiring = false
    }

    /**
     * Without a genericModel nothing is registered and the model never receives connection,
     * pairing or attribute updates. Each call adds a new set of listeners.
     */
    override fun setListeners() {
        if (genericModel == null) {
            FPLogger.d(TAG, "setListeners genericModel is null")
            return
        }

        genericModel.setLegacyModel(this)
        genericModel.connectionManager.addConnectionChangeListener(object : FPConnectionChangeListener {
            override fun onConnectionChanged(status: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS?, newStatus: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS) {
                // The new status is stored before the follow-up calls run, so requestState,
                // onConnect and the notified listeners all see it in obPeripheralConnStatus.
                this@FPFLG83Model.obPeripheralConnStatus = newStatus

                // On CONNECTED the full device state is requested before onConnect runs; any other
                // status hides all notifications, including the expiring ones. Listeners are
                // notified in both cases.
                if (newStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {
                    genericModel.requestState()
                    onConnect()
                } else
                    hideAllNotifications()

                notifyListenersOfConnectionChange()
            }
        })
        // The pairing status is pushed to the connection manager only when pairing has already
        // succeeded; other stored statuses are left to the manager.
        if (pairingStatus == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED)
            genericModel.connectionManager.pairingStatus = pairingStatus
        genericModel.connectionManager.addConnectionPairingListener(object : FPConnectionPairingListener {
            override fun onPairingChange(status: FPBLEPeripheralConstants.PAIRING_STATUS?, newStatus: FPBLEPeripheralConstants.PAIRING_STATUS?) {
                // The non-null assertion throws NullPointerException if the manager reports a null
                // new status.
                this@FPFLG83Model.setPairing(newStatus!!)
            }
        })

        genericModel.addAttributeChangeListener(object : FPGenericModelChangeListener {
            override fun onAttributesChanged(type: FPGenericModelChangeListener.PAYLOAD_TYPE?) {
                // The payload type is ignored: every change re-decodes all eleven state fields,
                // and an unknown raw value becomes each enum's fallback. Transmission mode is not
                // decoded.
                softPowerMode = SOFT_POWER_MODE_FLG83[getAttributeValue(ATTRIBUTE_ID_SOFT_POWER_MODE)]
                playActive = PLAY_ACTIVE_FLG83[getAttributeValue(ATTRIBUTE_ID_PLAY_ACTIVE)]
                swingActive = SWING_ACTIVE_FLG83[getAttributeValue(ATTRIBUTE_ID_SWING_ACTIVE)]
                swingSpeed = SWING_SPEED_FLG83[getAttributeValue(ATTRIBUTE_ID_SWING_SPEED)]
                swingTimer = TIMER_FLG83[getAttributeValue(ATTRIBUTE_ID_SWING_TIMER)]
                mobileActive = MOBILE_ACTIVE_FLG83[getAttributeValue(ATTRIBUTE_ID_MOBILE_ACTIVE)]
                mobileTimer = TIMER_FLG83[getAttributeValue(ATTRIBUTE_ID_MOBILE_TIMER)]
                audioActive = AUDIO_ACTIVE_FLG83[getAttributeValue(ATTRIBUTE_ID_AUDIO_ACTIVE)]
                audioMode = AUDIO_MODE_FLG83[getAttributeValue(ATTRIBUTE_ID_AUDIO_MODE)]
                // The device's volumeLevel attribute feeds audioVolume; the separate volumeLevel
                // field of type FPVolume is not touched here.
                audioVolume = AUDIO_VOLUME_FLG83[getAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL)]
                audioTimer = TIMER_FLG83[getAttributeValue(ATTRIBUTE_ID_AUDIO_TIMER)]

                // Called once after all fields are assigned, so observers never see a mix of old
                // and new values from one update.
                modelUpdated()
            }
        })

        // The firmware bank, version and API level are copied into base-class fields as they
        // change, with no decoding.
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_FIRMWARE_BANK, object : FPAttributeChangeListener {
            override fun onChanged(oldValue: Int, newValue: Int) {
                obCurrentFirmwareBank = newValue
            }
        })
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_FIRMWARE_VERSION, object : FPAttributeChangeListener {
            override fun onChanged(oldValue: Int, newValue: Int) {
                obCurrentFirmwareVersion = newValue
            }
        })
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_API_LEVEL, object : FPAttributeChangeListener {
            override fun onChanged(oldValue: Int, newValue: Int) {
                // Narrowing to Short wraps values beyond its range; for example, 70000 becomes
                // 4464.
                obCurrentFirmwareApiLevel = newValue.toShort()
            }
        })
        // The swing-expiring notification shows only while connected and when the new value equals
        // EXPIRING_TIMER (1); a value of 0, or any value while disconnected, hides it.
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_SWING_EXPIRING, object : FPAttributeChangeListener {
            override fun onChanged(oldValue: Int, newValue: Int) {
                if (isConnected && newValue == EXPIRING_TIMER)
                    showNotification(SMART_CONNECT_MESSAGE.SWING_EXPIRING)
                else
                    hideNotification(SMART_CONNECT_MESSAGE.SWING_EXPIRING)
            }
        })
        // Same show and hide rule as the swing listener, driving the MOBILE_EXPIRING message.
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_MOBILE_EXPIRING, object : FPAttributeChangeListener {
            override fun onChanged(oldValue: Int, newValue: Int) {
                if (isConnected && newValue == EXPIRING_TIMER)
                    showNotification(SMART_CONNECT_MESSAGE.MOBILE_EXPIRING)
                else
                    hideNotification(SMART_CONNECT_MESSAGE.MOBILE_EXPIRING)
            }
        })
        // Same show and hide rule, but the audio attribute drives the MUSIC_EXPIRING message.
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_AUDIO_EXPIRING, object : FPAttributeChangeListener {
            override fun onChanged(oldValue: Int, newValue: Int) {
                if (isConnected && newValue == EXPIRING_TIMER)
                    showNotification(SMART_CONNECT_MESSAGE.MUSIC_EXPIRING)
                else
                    hideNotification(SMART_CONNECT_MESSAGE.MUSIC_EXPIRING)
            }
        })
    }

    /**
     * Ignores the caller's flag and passes whether play is active, so the base class sees any
     * feature as active exactly when playActive is PLAY_ACTIVE_ACTIVE.
     */
    override fun checkActiveFeaturesAfterModelUpdate(arIsAnyFeatureActive: Boolean) {
        super.checkActiveFeaturesAfterModelUpdate(playActive == PLAY_ACTIVE_FLG83.PLAY_ACTIVE_ACTIVE)
    }

    /**
     * Each request writes the enum's raw value to one attribute, and timers send their index, so
     * sendSwingTimerRequest(TIMER_30_MIN) writes 5. None of these assigns a model field; the
     * fields change only through the attribute listeners.
     */
    fun sendSoftPowerModeRequest(arSoftPowerMode: SOFT_POWER_MODE_FLG83) = setAttributeValue(ATTRIBUTE_ID_SOFT_POWER_MODE, arSoftPowerMode.value)
    fun sendPlayActiveRequest(arPlayActive: PLAY_ACTIVE_FLG83) = setAttributeValue(ATTRIBUTE_ID_PLAY_ACTIVE, arPlayActive.value.toInt())
    fun sendSwingActiveRequest(arSwingActive: SWING_ACTIVE_FLG83) = setAttributeValue(ATTRIBUTE_ID_SWING_ACTIVE, arSwingActive.value)
    fun sendSwingSpeedRequest(arSwingSpeed: SWING_SPEED_FLG83) = setAttributeValue(ATTRIBUTE_ID_SWING_SPEED, arSwingSpeed.value)
    fun sendSwingTimerRequest(arSwingTimer: TIMER_FLG83) = setAttributeValue(ATTRIBUTE_ID_SWING_TIMER, arSwingTimer.value.toInt())
    fun sendMobileActiveRequest(arMobileActive: MOBILE_ACTIVE_FLG83) = setAttributeValue(ATTRIBUTE_ID_MOBILE_ACTIVE, arMobileActive.value)
    fun sendMobileTimerRequest(arMobileTimer: TIMER_FLG83) = setAttributeValue(ATTRIBUTE_ID_MOBILE_TIMER, arMobileTimer.value.toInt())
    fun sendAudioActiveRequest(arAudioActive: AUDIO_ACTIVE_FLG83) = setAttributeValue(ATTRIBUTE_ID_AUDIO_ACTIVE, arAudioActive.value)
    fun sendAudioModeRequest(arAudioMode: AUDIO_MODE_FLG83) = setAttributeValue(ATTRIBUTE_ID_AUDIO_MODE, arAudioMode.value)
    fun sendAudioVolumeRequest(arAudioVolume: AUDIO_VOLUME_FLG83) = setAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL, arAudioVolume.value)
    fun sendAudioTimerRequest(arAudioTimer: TIMER_FLG83) = setAttributeValue(ATTRIBUTE_ID_AUDIO_TIMER, arAudioTimer.value.toInt())

    /**
     * Walks the keys of defaultsPreset and compares each one present in arPresetModel with the
     * current attribute value. It returns false at the first mismatch and true when all compared
     * keys match, including when none are compared, for example with an empty map.
     */
    override fun isPresetActiveForModel(arPresetModel: Map<String, Int>): Boolean {
        if (this.genericModel == null) {
            FPLogger.d(TAG, "setListeners genericModel is null")
            return false
        }

        var isDefaultPresetActive = true

        for (lDefaultsItem in genericModel.presetManager.defaultsPreset.entries) {
            val lAttributeId: String = lDefaultsItem.key
            // Keys missing from the caller's preset are skipped before the exclusion check, so
            // they never count as a mismatch.
            val lAttributePresetValue = arPresetModel[lAttributeId] ?: continue

            val lAttributeValue = getAttributeValue(lAttributeId)

            // Transmission mode, soft power and play state never decide whether a preset is
            // active.
            if (lAttributeId == ATTRIBUTE_ID_TRANSMISSION_MODE || lAttributeId == ATTRIBUTE_ID_SOFT_POWER_MODE || lAttributeId == ATTRIBUTE_ID_PLAY_ACTIVE)
                continue

            when {
                lAttributePresetValue != lAttributeValue -> {
                    isDefaultPresetActive = false
                    break
                }
                else -> isDefaultPresetActive = true
            }
        }

        return isDefaultPresetActive
    }

    /**
     * Reports whether a feature toggle differs from its default. Any id whose lowercase form
     * contains "timer" is skipped, along with volume, soft power, audio mode, play, transmission
     * mode and swing speed. Of the companion's ids this leaves the three active toggles and, only
     * if defaultsPreset contains them, the firmware and expiring ids.
     */
    override fun isAnyFeatureActive(): Boolean {
        if (this.genericModel == null) {
            FPLogger.d(TAG, "isAnyFeatureActive genericModel is null")
            return false
        }

        var featureActive = false

        for (lDefaultsItem in genericModel.presetManager.defaultsPreset.entries) {
            val lAttributeId: String = lDefaultsItem.key
            if (lAttributeId.toLowerCase().contains("timer") || lAttributeId == ATTRIBUTE_ID_VOLUME_LEVEL || lAttributeId == ATTRIBUTE_ID_SOFT_POWER_MODE || lAttributeId == ATTRIBUTE_ID_AUDIO_MODE || lAttributeId == ATTRIBUTE_ID_PLAY_ACTIVE || lAttributeId == ATTRIBUTE_ID_TRANSMISSION_MODE || lAttributeId == ATTRIBUTE_ID_SWING_SPEED)
                continue

            val lAttributePresetValue = lDefaultsItem.value
            val lAttributeValue = getAttributeValue(lAttributeId)

            // featureActive is overwritten on each compared key, but the break below stops at the
            // first difference; for example, a default swingActive of 0 against a current value of
            // 17 returns true.
            when {
                lAttributePresetValue != lAttributeValue -> {
                    featureActive = true
                    FPLogger.w(TAG, ">> Feature Active detected: %s; previous value: %d, new value:value: %d", lAttributeId, lAttributePresetValue, lAttributeValue)
                }
                else -> featureActive = false
            }

            if (featureActive)
                break
        }

        return featureActive
    }

    /**
     * Fields are read through their getters, so the swing, mobile and audio toggles print as OFF
     * whenever play is inactive, while the expiring flags print their stored values.
     */
    override fun toString(): String {
        val s = StringBuilder()

        s.append("FLG83:").append("\n\n")
        s.append("UUID: ").append(getUUID()).append("\n\n")

        s.append("Soft Power Mode: ").append(softPowerMode).append("\n\n")

        s.append("Play Active: ").append(playActive).append("\n\n")

        s.append("Swing Active: ").append(swingActive).append("\n")
        s.append("Swing Speed: ").append(swingSpeed).append("\n")
        s.append("Swing Timer: ").append(swingTimer).append("\n")
        s.append("Swing Timer Expiring:").append(swingTimerExpiring).append("\n\n")

        s.append("Mobile Active: ").append(mobileActive).append("\n")
        s.append("Mobile Timer:").append(mobileTimer).append("\n")
        s.append("Mobile Timer Expiring: ").append(mobileTimerExpiring).append("\n\n")

        s.append("Audio Active: ").append(audioActive).append("\n")
        s.append("Audio Mode: ").append(audioMode).append("\n")
        s.append("Audio Volume: ").append(audioVolume).append("\n")
        s.append("Audio Timer:").append(audioTimer).append("\n")
        s.append("Audio Timer Expiring:").append(audioTimerExpiring)

        return s.toString()
    }

    /**
     * The holder is built with its registered defaults and then passed to the base class's
     * setDefaultValuesInPresetHolder before it is returned.
     */
    fun createDefaultPresetAttributeHolder(): FLG83PresetAttributeHolder {
        val lHolder = FLG83PresetAttributeHolder()
        setDefaultValuesInPresetHolder(lHolder)
        return lHolder
    }

    /**
     * The return type is nullable, but this code always returns the new holder after the base
     * class fills in the current values.
     */
    fun createCurrentValuesPresetAttributeHolder(): FLG83PresetAttributeHolder? {
        val lHolder = FLG83PresetAttributeHolder()
        setCurrentValuesInPresetHolder(lHolder)
        return lHolder
    }

    /**
     * This model builds no movement-timer request and returns null for every timer setting.
     */
    override fun getMovementTimerRequest(arTimerSetting: FPSmartModel.TIMER_SETTING): ByteArray? = null

    /**
     * Inside this inner class, names such as playActive and swingActive refer to the holder's
     * attributes and not to the model's enum fields; use this@FPFLG83Model to reach the model.
     */
    inner class FLG83PresetAttributeHolder : PresetAttributeHolder() {
        val transmissionMode = PresetCommandAttribute(ATTRIBUTE_ID_TRANSMISSION_MODE, TRANSMISSION_MODE.NORMAL_MCU_STATE.value.toInt())
        val softPower = PresetCommandAttribute(ATTRIBUTE_ID_SOFT_POWER_MODE, SOFT_POWER_MODE_FLG83.SOFT_POWER_MODE_ACTIVE.value)
        val playActive = PresetCommandAttribute(ATTRIBUTE_ID_PLAY_ACTIVE, PLAY_ACTIVE_FLG83.PLAY_ACTIVE_INACTIVE.value.toInt())
        val swingActive = PresetCommandAttribute(ATTRIBUTE_ID_SWING_ACTIVE, SWING_ACTIVE_FLG83.SWING_ACTIVE_OFF.value)
        val swingSpeed = PresetCommandAttribute(ATTRIBUTE_ID_SWING_SPEED, SWING_SPEED_FLG83.SWING_SPEED_OFF.value)
        val swingTimer = PresetCommandAttribute(ATTRIBUTE_ID_SWING_TIMER, TIMER_FLG83.TIMER_CONTINUOUS.value.toInt())
        val mobileActive = PresetCommandAttribute(ATTRIBUTE_ID_MOBILE_ACTIVE, MOBILE_ACTIVE_FLG83.MOBILE_ACTIVE_OFF.value)
        val mobileTimer = PresetCommandAttribute(ATTRIBUTE_ID_MOBILE_TIMER, TIMER_FLG83.TIMER_CONTINUOUS.value.toInt())
        val audioActive = PresetCommandAttribute(ATTRIBUTE_ID_AUDIO_ACTIVE, AUDIO_ACTIVE_FLG83.AUDIO_ACTIVE_OFF.value)
        val audioMode = PresetCommandAttribute(ATTRIBUTE_ID_AUDIO_MODE, AUDIO_MODE_FLG83.AUDIO_MODE_MUSIC.value)
        val volumeLevel = PresetCommandAttribute(ATTRIBUTE_ID_VOLUME_LEVEL, AUDIO_VOLUME_FLG83.AUDIO_VOLUME_5.value)
        val audioTimer = PresetCommandAttribute(ATTRIBUTE_ID_AUDIO_TIMER, TIMER_FLG83.TIMER_CONTINUOUS.value.toInt())

        /**
         * Kotlin runs initializers in textual order, so this block runs after all twelve
         * properties above exist; moving it above them would register uninitialized values.
         * Registration follows the order listed.
         */
        init {
            registerAttribute(transmissionMode)
            registerAttribute(softPower)
            registerAttribute(playActive)
            registerAttribute(swingActive)
            registerAttribute(swingSpeed)
            registerAttribute(swingTimer)
            registerAttribute(mobileActive)
            registerAttribute(mobileTimer)
            registerAttribute(audioActive)
            registerAttribute(audioMode)
            registerAttribute(volumeLevel)
            registerAttribute(audioTimer)
        }
    }

    companion object {
        //region Commands/Attributes
        private val TAG = FPFLG83Model::class.java.simpleName

        private const val COMMAND_ID_PRESET = "preset"

        /**
         * The attribute ids are the keys used with genericModel's attribute reads, writes and
         * listeners and with the preset maps, so renaming one breaks that match.
         */
        private const val ATTRIBUTE_ID_TRANSMISSION_MODE = "transmissionMode"
        private const val ATTRIBUTE_ID_SOFT_POWER_MODE = "softPower"
        private const val ATTRIBUTE_ID_PLAY_ACTIVE = "playActive"
        private const val ATTRIBUTE_ID_SWING_ACTIVE = "swingActive"
        private const val ATTRIBUTE_ID_SWING_SPEED = "swingSpeed"
        private const val ATTRIBUTE_ID_SWING_TIMER = "swingTimer"
        private const val ATTRIBUTE_ID_MOBILE_ACTIVE = "mobileActive"
        private const val ATTRIBUTE_ID_MOBILE_TIMER = "mobileTimer"
        private const val ATTRIBUTE_ID_AUDIO_ACTIVE = "audioActive"
        private const val ATTRIBUTE_ID_AUDIO_MODE = "audioMode"
        private const val ATTRIBUTE_ID_VOLUME_LEVEL = "volumeLevel"
        private const val ATTRIBUTE_ID_AUDIO_TIMER = "audioTimer"

        private const val ATTRIBUTE_ID_FIRMWARE_BANK = "firmwareBank"
        private const val ATTRIBUTE_ID_FIRMWARE_VERSION = "firmwareVersion"
        private const val ATTRIBUTE_ID_API_LEVEL = "firmwareApiLevel"

        private const val ATTRIBUTE_ID_SWING_EXPIRING = "swingExpiring"
        private const val ATTRIBUTE_ID_MOBILE_EXPIRING = "mobileExpiring"
        private const val ATTRIBUTE_ID_AUDIO_EXPIRING = "audioExpiring"

        /**
         * The widths add up to 32 bits. The 4-bit timer width gives indices 0 to 15, which
         * TIMER_FLG83 covers fully, and the 3-bit widths allow values up to 7, beyond the declared
         * swing speeds and audio modes.
         */
        private const val TRANSMISSION_MODE_LEN_IN_BITS: Int = 2
        private const val SOFT_POWER_MODE_LEN_IN_BITS: Int = 1
        private const val PLAY_ACTIVE_LEN_IN_BITS: Int = 1
        private const val SWING_ACTIVE_LEN_IN_BITS: Int = 1
        private const val SWING_SPEED_LEN_IN_BITS: Int = 3
        private const val SWING_TIMER_EXPIRING_LEN_IN_BITS: Int = 1
        private const val SWING_TIMER_LEN_IN_BITS: Int = 4
        private const val MOBILE_ACTIVE_LEN_IN_BITS: Int = 1
        private const val MOBILE_TIMER_LEN_IN_BITS: Int = 4
        private const val MOBILE_TIMER_EXPIRING_LEN_IN_BITS: Int = 1
        private const val AUDIO_ACTIVE_LEN_IN_BITS: Int = 1
        private const val AUDIO_MODE_LEN_IN_BITS: Int = 3
        private const val AUDIO_VOLUME_LEN_IN_BITS: Int = 4
        private const val AUDIO_TIMER_LEN_IN_BITS: Int = 4
        private const val AUDIO_TIMER_EXPIRING_LEN_IN_BITS: Int = 1

        /**
         * The raw value that the three expiring listeners compare against before they show a
         * notification.
         */
        private const val EXPIRING_TIMER: Int = 1
    }
}
