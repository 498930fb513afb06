/*
 * Keeps the app-side state of a bassinet peripheral: nightlight, projector, vibration and sound
 * modes with their timers, volume, three expiring flags and battery voltage. These values mirror
 * named attributes held by the inherited genericModel. setListeners attaches connection, pairing
 * and attribute listeners to that model. A bulk attribute callback copies every attribute into the
 * typed fields and then calls modelUpdated, while per-attribute listeners show or hide expiry and
 * battery notifications. Outgoing send methods write an enum's wire code back through
 * setAttributeValue, and the nested enums turn incoming codes into typed values through
 * SparseArray lookups built once per enum.
 */
package com.norbeza.smartconnect.api.models

import android.util.SparseArray
import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener
import com.norbeza.api.ble.connectivity.connection.FPConnectionPairingListener
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.constants.FPUIConstants
import com.norbeza.api.models.FPSmartModel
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
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.HashMap

/**
 * Bassinet peripheral model. Fields here are read-only from outside and change only through
 * setDefaults, the listeners set up in setListeners, or the bulk attribute callback, so callers
 * change the device through the send methods and wait for the attributes to come back.
 */
class FPBassinetModel : FPConnectBaseModel, FPAudioSupport {

    @Expose
    var isProjectorExpiring: Boolean = false
        private set

    @Expose
    var isVibrationExpiring: Boolean = false
        private set

    @Expose
    var isSoundExpiring: Boolean = false
        private set

    @Expose
    var volumeLevel = FPVolume.LEVEL_0
        private set

    /**
     * The current mode of the nightlight.
     * To send the mode to the bassinet, use [sendNightlightRequest]
     */
    @Expose
    var nightlightMode = NIGHTLIGHT_MODE_BASSINET.NIGHTLIGHT_OFF
        private set

    /**
     * The current length of time for the nightlight.
     * To send the timer to the bassinet, use [sendNightlightTimerRequest]
     */
    @Expose
    var nightlightTimer = TIMER_BASSINET.TWO_MIN
        private set

    /**
     * The current mode of the projector.
     * To send the mode to the bassinet, use [sendProjectionRequest]
     */
    @Expose
    var projectorMode = PROJECTION_MODE_BASSINET.PROJECTION_OFF
        private set

    /**
     * The current length of time for the projector.
     * To send the timer to the bassinet, use [sendProjectionTimerRequest]
     */
    @Expose
    var projectorTimer = TIMER_BASSINET.TWENTY_MIN
        private set

    /**
     * The current mode of the vibration.
     * To send the mode to the bassinet, use [sendVibrationRequest]
     */
    @Expose
    var vibrationMode = VIBRATION_MODE_BASSINET.VIB_OFF
        private set

    /**
     * The current length of time for the vibration.
     * To send the timer to the bassinet, use [sendVibrationTimerRequest]
     */
    @Expose
    var vibrationTimer = TIMER_BASSINET.THIRTY_MIN
        private set

    /**
     * The current mode of the sound.
     * To send the mode to the bassinet, use [sendSoundRequest]
     */
    @Expose
    var soundMode = SOUND_MODE_BASSINET.SOUND_OFF
        private set

    /**
     * The current length of time for the sound.
     * To send the timer to the bassinet, use [sendSoundTimerRequest]
     */
    @Expose
    var soundTimer = TIMER_BASSINET.THIRTY_MIN
        private set

    private var bassinetBatteryVoltage: Int = 0

    val isMuted: Boolean
        get() = volumeLevel === FPVolume.LEVEL_0

    /**
     * Resolves to 0x02 through CLIENT_BASSINET_CHANGE.
     */
    override fun getVolumeChangeType(): Int = CLIENT_BASSINET_CHANGE.SOUND_VOLUME_CHANGE.value

    /**
     * Resolves to 0x07 through CLIENT_BASSINET_CHANGE.
     */
    override fun getSoundTimerChangeValue(): Int = CLIENT_BASSINET_CHANGE.SOUND_TIMER_CHANGE.value

    override fun getBleUuidPostfix(): Int = 0

    /**
     * Turns the last stored voltage into a percentage using this model's slope of 1.054 and offset
     * of 106.2. The result is only as fresh as the last batteryVoltage callback, and stays
     * computed from 0 until one arrives.
     */
    override fun getBatteryLevel(): Int = FPUtilities.calculateBatteryPercentageFromAdcValue(bassinetBatteryVoltage, getBatterySlope(), getBatteryOffset())

    private val projectorExpiringListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, value: Int) {
            // Attribute value 1 means expiring. The notification is shown only while connected, so
            // an expiring flag that arrives when disconnected hides it instead.
            isProjectorExpiring = value == 1

            if (isConnected && isProjectorExpiring) {
                showNotification(SMART_CONNECT_MESSAGE.PROJECTOR_EXPIRING)
            } else {
                hideNotification(SMART_CONNECT_MESSAGE.PROJECTOR_EXPIRING)
            }
        }
    }

    private val vibrationExpiringListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, value: Int) {
            isVibrationExpiring = value == 1

            if (isConnected && isVibrationExpiring) {
                showNotification(SMART_CONNECT_MESSAGE.VIBRATION_EXPIRING)
            } else {
                hideNotification(SMART_CONNECT_MESSAGE.VIBRATION_EXPIRING)
            }
        }
    }

    /**
     * Watches raw sound mode codes rather than the sound expiring flag. It shows MUSIC_EXPIRING
     * when the new code is one of the *_EXPIRING modes (ordinal above SOUND_FOUR, codes 5–8) and
     * the stored soundMode is not yet an expiring one. For example, stored SOUND_TWO (ordinal 2)
     * with new value 6 gives SOUND_TWO_EXPIRING (ordinal 6): 6 > 4 and 2 < 5, so it is shown.
     * Because soundExpiringListener also toggles MUSIC_EXPIRING, the most recent of the two
     * callbacks decides whether it stays visible.
     */
    private val soundModeListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, value: Int) {
            if (isConnected &&
                    SOUND_MODE_BASSINET.get(value).ordinal > SOUND_MODE_BASSINET.SOUND_FOUR.ordinal && soundMode.ordinal < SOUND_MODE_BASSINET.SOUND_ONE_EXPIRING.ordinal) {
                showNotification(SMART_CONNECT_MESSAGE.MUSIC_EXPIRING)
            } else {
                hideNotification(SMART_CONNECT_MESSAGE.MUSIC_EXPIRING)
            }
        }
    }

    private val soundExpiringListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, value: Int) {
            isSoundExpiring = value == 1

            if (isConnected && isSoundExpiring) {
                showNotification(SMART_CONNECT_MESSAGE.MUSIC_EXPIRING)
            } else {
                hideNotification(SMART_CONNECT_MESSAGE.MUSIC_EXPIRING)
            }
        }
    }

    private val batteryVoltageListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, value: Int) {
            // Stored first so that batteryLevel, read further down, is computed from this new
            // reading.
            bassinetBatteryVoltage = value

            val model = genericModel

            // Lockout applies only when connected, when the generic model reports a known
            // threshold (not -1), and when the voltage is at or below it. For example, with a
            // threshold of 500 a reading of 490 shows LOW_BATTERY_LOCKOUT and locks the connection
            // manager. A reading above the threshold while connected changes neither the
            // notification nor the lock. Only a reading that arrives while disconnected clears
            // them.
            if (isConnected && model.lowBatteryLockoutValue != BATTERY_UNKNOWN && bassinetBatteryVoltage <= model.lowBatteryLockoutValue) {
                showNotification(FPUIConstants.SMART_MESSAGE.LOW_BATTERY_LOCKOUT)

                val connectionManager = model.connectionManager
                connectionManager.setLowBatteryLockout(true)
            } else if (!isConnected) {
                hideNotification(FPUIConstants.SMART_MESSAGE.LOW_BATTERY_LOCKOUT)

                val connectionManager = model.connectionManager
                connectionManager.setLowBatteryLockout(false)
            }

            // Compares the derived percentage, not the raw voltage, against 10, so 10 % or less
            // shows LOW_BATTERY_LEVEL while connected. Any other case hides it.
            if (isConnected && batteryLevel <= LOW_BATTERY_LEVEL_WARNING) {
                showNotification(FPUIConstants.SMART_MESSAGE.LOW_BATTERY_LEVEL)
            } else {
                hideNotification(FPUIConstants.SMART_MESSAGE.LOW_BATTERY_LEVEL)
            }
        }
    }

    /**
     * The no-argument path delegates to the three-argument constructor, so the peripheral type is
     * still BASSINET, with empty UUID and name and a PAIRING_REQUESTED status.
     */
    private constructor() : this("", "", FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_REQUESTED.value) {}

    constructor(arUUID: String, arName: String, arPairingStatus: Int) : super(arUUID, arName, arPairingStatus, FPConnectPeripheralType.BASSINET)

    /**
     * Creates the model from its JSON representation.
     */
    @Throws(JSONException::class)
    constructor(arJSONObject: JSONObject) : super(arJSONObject)

    /**
     * @param arUUID FPBLEPeripheral UUID
     * @param arMobileName FPBLEPeripheral name
     * @param arPairingStatus pairing status
     * @param arPeripheralType FPConnectPeripheralType
     */
    internal constructor(arUUID: String, arMobileName: String, arPairingStatus: Int,
                         arPeripheralType: FPConnectPeripheralType)
            : super(arUUID, arMobileName, arPairingStatus, arPeripheralType)

    /**
     * Matches the codes used by BassinetPresetAttributeHolder: nightlight timer TWO_MIN (0),
     * projector timer TWENTY_MIN (3), sound and vibration timers THIRTY_MIN (4), and modes off
     * (0). Volume becomes LEVEL_3 here even though the field initializer uses LEVEL_0.
     */
    override fun setDefaults() {
        super.setDefaults()
        nightlightMode = NIGHTLIGHT_MODE_BASSINET.NIGHTLIGHT_OFF
        nightlightTimer = TIMER_BASSINET.TWO_MIN
        projectorMode = PROJECTION_MODE_BASSINET.PROJECTION_OFF
        projectorTimer = TIMER_BASSINET.TWENTY_MIN
        vibrationMode = VIBRATION_MODE_BASSINET.VIB_OFF
        vibrationTimer = TIMER_BASSINET.THIRTY_MIN
        soundMode = SOUND_MODE_BASSINET.SOUND_OFF
        soundTimer = TIMER_BASSINET.THIRTY_MIN
        volumeLevel = FPVolume.LEVEL_3
        this.isProjectorExpiring = false
        this.isVibrationExpiring = false
        this.isSoundExpiring = false
    }

    override fun setListeners() {
        // Local copy of the inherited genericModel. If it is null, nothing gets registered and the
        // model receives no updates, so genericModel must be in place before this is called.
        val genericModel = genericModel

        if (genericModel == null) {
            FPLogger.e(TAG, "setListeners genericModel is null")

            return
        }

        genericModel.getConnectionManager().addConnectionChangeListener(object : FPConnectionChangeListener {
            override fun onConnectionChanged(
                    status: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS?, newStatus: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS) {
                // The new status is stored before requestState, onConnect and the notification to
                // listeners, so all of them already see it. On any status other than CONNECTED,
                // every notification is hidden.
                obPeripheralConnStatus = newStatus

                if (newStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {
                    this@FPBassinetModel.genericModel.requestState()
                    onConnect()
                } else {
                    hideAllNotifications()
                }

                notifyListenersOfConnectionChange()
            }
        })

        // A model that was already paired pushes its status into the connection manager before the
        // pairing listener is attached, so this initial push does not come back through
        // setPairing.
        if (pairingStatus === FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED) {
            val connectionManager = genericModel.getConnectionManager()
            connectionManager.setPairingStatus(pairingStatus)
        }

        genericModel.getConnectionManager().addConnectionPairingListener(object : FPConnectionPairingListener {
            override fun onPairingChange(oldPairingStatus: FPBLEPeripheralConstants.PAIRING_STATUS?, newPairingStatus: FPBLEPeripheralConstants.PAIRING_STATUS?) {
                setPairing(newPairingStatus!!)
            }
        })

        genericModel.addAttributeChangeListener(object : FPGenericModelChangeListener {
            override fun onAttributesChanged(payloadType: FPGenericModelChangeListener.PAYLOAD_TYPE) {
                // Bulk refresh: every attribute is read again on any payload, whatever payloadType
                // says. The enum lookups expect codes that appear in each enum's table.
                this@FPBassinetModel.obCurrentFirmwareBank = getAttributeValue("firmwareBank")
                this@FPBassinetModel.obCurrentFirmwareVersion = getAttributeValue("firmwareVersion")
                // The API level is kept as a Short, so values outside the Short range would wrap.
                this@FPBassinetModel.obCurrentFirmwareApiLevel = getAttributeValue("firmwareApiLevel").toShort()
                this@FPBassinetModel.nightlightMode = NIGHTLIGHT_MODE_BASSINET.get(getAttributeValue("nightLightStatus"))
                this@FPBassinetModel.nightlightTimer = TIMER_BASSINET.get(getAttributeValue("nightLightTimer"))
                this@FPBassinetModel.projectorMode = PROJECTION_MODE_BASSINET.get(getAttributeValue("projectorStatus"))
                this@FPBassinetModel.projectorTimer = TIMER_BASSINET.get(getAttributeValue("projectorTimer"))
                this@FPBassinetModel.vibrationMode = VIBRATION_MODE_BASSINET.get(getAttributeValue("vibrationMode"))
                this@FPBassinetModel.vibrationTimer = TIMER_BASSINET.get(getAttributeValue("vibrationTimer"))
                this@FPBassinetModel.soundMode = SOUND_MODE_BASSINET.get(getAttributeValue("soundMode"))
                this@FPBassinetModel.soundTimer = TIMER_BASSINET.get(getAttributeValue("soundTimer"))

                // As in the per-attribute listeners, only 1 counts as true. This path updates the
                // flags without touching notifications.
                this@FPBassinetModel.isProjectorExpiring = getAttributeValue("projectorExpiring") == 1
                this@FPBassinetModel.isVibrationExpiring = getAttributeValue("vibrationExpiring") == 1
                this@FPBassinetModel.isSoundExpiring = getAttributeValue("soundExpiring") == 1
                this@FPBassinetModel.volumeLevel = FPVolume.get(getAttributeValue("volumeLevel"))

                FPLogger.v(TAG, this@FPBassinetModel.toString())

                // Called after every field is assigned, so observers of modelUpdated see a
                // consistent snapshot.
                this@FPBassinetModel.modelUpdated()
            }
        })

        // Registered after the bulk listener. "soundMode" therefore feeds both the bulk copy and
        // soundModeListener, and in soundModeListener the stored soundMode is compared with the
        // incoming value.
        genericModel.addListenerToAttribute("projectorExpiring", projectorExpiringListener)
        genericModel.addListenerToAttribute("vibrationExpiring", vibrationExpiringListener)
        genericModel.addListenerToAttribute("soundMode", soundModeListener)
        genericModel.addListenerToAttribute("soundExpiring", soundExpiringListener)
        genericModel.addListenerToAttribute("batteryVoltage", batteryVoltageListener)
    }

    /**
     * Only writes the attribute. nightlightMode changes when the device reports the attribute back
     * through the bulk callback. The other send methods below follow the same pattern.
     */
    fun sendNightlightRequest(pMode: NIGHTLIGHT_MODE_BASSINET) {
        setAttributeValue("nightLightStatus", pMode.value.toInt())
    }

    fun sendProjectionRequest(pMode: PROJECTION_MODE_BASSINET) {
        setAttributeValue("projectorStatus", pMode.value.toInt())
    }

    fun sendVibrationRequest(pMode: VIBRATION_MODE_BASSINET) {
        setAttributeValue("vibrationMode", pMode.value.toInt())

    }

    fun sendSoundRequest(pMode: SOUND_MODE_BASSINET) {
        setAttributeValue("soundMode", pMode.value.toInt())
    }

    fun sendNightlightTimerRequest(pTime: TIMER_BASSINET) {
        setAttributeValue("nightLightTimer", pTime.value.toInt())

    }

    fun sendProjectionTimerRequest(pTime: TIMER_BASSINET) {
        setAttributeValue("projectorTimer", pTime.value.toInt())
    }

    fun sendVibrationTimerRequest(pTime: TIMER_BASSINET) {
        setAttributeValue("vibrationTimer", pTime.value.toInt())
    }

    fun sendSoundTimerRequest(pTime: TIMER_BASSINET) {
        setAttributeValue("soundTimer", pTime.value.toInt())
    }

    fun sendVolumeChangeLevelRequest(arSoundVolume: FPConnectBaseModel.SOUND_VOLUME) {
        // If the current level is somehow not found, indexOf returns -1. PLUS then gives 0 and
        // MINUS gives max(-2, 0) = 0, so the lowest level is sent either way.
        var index = FPVolume.values().indexOf(this.volumeLevel)

        // The step is clamped at both ends: MINUS at index 0 stays 0, and PLUS at the last index
        // stays there. Pressing past the end therefore resends the same level.
        index = if (arSoundVolume == FPConnectBaseModel.SOUND_VOLUME.VOLUME_PLUS) {
            Math.min(++index, FPVolume.values().size - 1)
        } else {
            Math.max(--index, 0)
        }

        sendVolumeLevel(FPVolume.values()[index])
    }

    override fun sendVolumeLevel(volumeLevel: FPVolume) {
        // The parameter shadows the volumeLevel property. Only the FPVolume argument's value is
        // sent, and the stored level changes when the device echoes the attribute.
        setAttributeValue("volumeLevel", volumeLevel.value)
    }

    /**
     * The anonymous TypeToken subclass captures the full generic type for Gson. The hash-map
     * variant below does the same for maps of models keyed by String.
     */
    override fun getType(): Type = object : TypeToken<FPBassinetModel>() {

        }.type

    override fun getTypeForHashMap(): Type = object : TypeToken<HashMap<String, FPBassinetModel>>() {

        }.type

    /**
     * Multi-line dump written to the verbose log after each bulk refresh, ending with the base
     * class description.
     */
    override fun toString(): String {
        return """
            Bassinet :
            Volume : $volumeLevel
            Nightlight mode : $nightlightMode
            Nightlight timer : $nightlightTimer


            Projection mode : $projectorMode
            Projection timer : $projectorTimer


            Vibration mode : $vibrationMode
            Vibration timer : $vibrationTimer


            Sound mode : $soundMode
            Sound timer : $soundTimer


            Projector expiring : $isProjectorExpiring
            Vibration expiring : $isVibrationExpiring
            Sound expiring : $isSoundExpiring


            ${super.toString()}
            """.trimIndent()
    }

    /**
     * The bassinet has no movement timer command.
     * @return always null
     */
    override fun getMovementTimerRequest(arTimerSetting: FPSmartModel.TIMER_SETTING): ByteArray? {
        return null
    }

    /**
     * Creates a new PresetAttributeHolder for use on the Bassinet and initializes each
     * CommandAttribute with the default values per attribute.
     *
     * @return new, default BassinetPresetAttributeHolder
     */
    fun createDefaultPresetAttributeHolder(): BassinetPresetAttributeHolder {
        // The holder is an inner class, so it stays tied to this model instance, and the inherited
        // setDefaultValuesInPresetHolder fills it.
        val defaultHolder = BassinetPresetAttributeHolder()
        setDefaultValuesInPresetHolder(defaultHolder)
        return defaultHolder
    }

    /**
     * Creates a PresetAttributeHolder for use on the Bassinet and initializes each CommandAttribute with the current value per attribute for this instance.
     *
     * @return initialized BassinetPresetAttributeHolder holder
     */
    fun createCurrentValuesPresetAttributeHolder(): BassinetPresetAttributeHolder {
        // Same as the default holder, but the inherited setCurrentValuesInPresetHolder fills it
        // with this instance's current values.
        val holder = BassinetPresetAttributeHolder()
        setCurrentValuesInPresetHolder(holder)
        return holder
    }

    /**
     * Wire codes for the kinds of client change. The value is stored as a Short but exposed as an
     * Int.
     */
    enum class CLIENT_BASSINET_CHANGE private constructor(arValue: Int) {

        /** Nightlight change.  */
        NIGHTLIGHT_CHANGE(0x00),

        /** Sound mode change.  */
        SOUND_MODE_CHANGE(0x01),

        /** Sound volume change.  */
        SOUND_VOLUME_CHANGE(0x02),

        /** Vibration change.  */
        VIBRATION_CHANGE(0x03),

        /** Projection change.  */
        PROJECTION_CHANGE(0x04),

        /** Projection timer change.  */
        PROJECTION_TIMER_CHANGE(0x05),

        /** Nightlight timer change.  */
        NIGHTLIGHT_TIMER_CHANGE(0x06),

        /** Sound timer change.  */
        SOUND_TIMER_CHANGE(0x07),

        /** Vibrate timer change.  */
        VIBRATE_TIMER_CHANGE(0x08),

        /** Firmware upgrade mode change.  */
        FIRMWARE_UPGRADE_MODE_CHANGE(0x09),

        /** Soft power mode change.  */
        SOFT_POWER_MODE_CHANGE(0x0A);

        private val obValue: Short

        val value: Int
            get() = obValue.toInt()

        init {
            obValue = arValue.toShort()
        }
    }

    /**
     * Codes 0–8 run in declaration order, so ordinal equals code. The value is exposed as a Short,
     * which is why callers convert it with toInt().
     */
    enum class VIBRATION_MODE_BASSINET private constructor(arValue: Int) {

        VIB_OFF(0x00),

        VIB_ONE(0x01),

        VIB_TWO(0x02),

        VIB_THREE(0x03),

        VIB_FOUR(0x04),

        VIB_ONE_EXPIRING(0x05),

        VIB_TWO_EXPIRING(0x06),

        VIB_THREE_EXPIRING(0x07),

        VIB_FOUR_EXPIRING(0x08);

        val value: Short

        init {
            this.value = arValue.toShort()
        }

        companion object {
            private val obLookup: SparseArray<VIBRATION_MODE_BASSINET>

            /**
             * Only codes 0–8 have entries in the table.
             */
            fun get(arValue: Int): VIBRATION_MODE_BASSINET {
                return obLookup.get(arValue)
            }

            init {
                // The lookup table is filled once, when the companion object is initialized, keyed
                // by each constant's code.
                obLookup = SparseArray(VIBRATION_MODE_BASSINET.values().size)

                for (bassinet in VIBRATION_MODE_BASSINET.values()) {
                    obLookup.append(bassinet.value.toInt(), bassinet)
                }
            }
        }
    }

    /**
     * Same layout as the vibration modes. soundModeListener relies on ordinal equalling code to
     * tell expiring modes (5–8) from the others.
     */
    enum class SOUND_MODE_BASSINET private constructor(arValue: Int) {

        SOUND_OFF(0x00),

        SOUND_ONE(0x01),

        SOUND_TWO(0x02),

        SOUND_THREE(0x03),

        SOUND_FOUR(0x04),

        SOUND_ONE_EXPIRING(0x05),

        SOUND_TWO_EXPIRING(0x06),

        SOUND_THREE_EXPIRING(0x07),

        SOUND_FOUR_EXPIRING(0x08);

        val value: Short

        init {
            this.value = arValue.toShort()
        }

        companion object {
            private val obLookup: SparseArray<SOUND_MODE_BASSINET>

            fun get(arValue: Int): SOUND_MODE_BASSINET {
                return obLookup.get(arValue)
            }

            init {
                obLookup = SparseArray(SOUND_MODE_BASSINET.values().size)

                for (bassinet in SOUND_MODE_BASSINET.values()) {
                    obLookup.append(bassinet.value.toInt(), bassinet)
                }
            }
        }
    }

    /**
     * Three codes: 0 off, 1 on, 2 expiring. The value is a Short, as in the vibration and sound
     * enums.
     */
    enum class PROJECTION_MODE_BASSINET private constructor(arValue: Int) {

        PROJECTION_OFF(0x00),

        PROJECTION_ON(0x01),

        PROJECTION_EXPIRING(0x02);

        val value: Short

        init {
            this.value = arValue.toShort()
        }

        companion object {
            private val obLookup: SparseArray<PROJECTION_MODE_BASSINET>

            fun get(arValue: Int): PROJECTION_MODE_BASSINET {
                return obLookup.get(arValue)
            }

            init {
                obLookup = SparseArray(PROJECTION_MODE_BASSINET.values().size)

                for (bassinet in PROJECTION_MODE_BASSINET.values()) {
                    obLookup.append(bassinet.value.toInt(), bassinet)
                }
            }
        }
    }

    /**
     * Unlike the Short-valued mode enums, the value is exposed as an Int, with the same getter
     * pattern as TIMER_BASSINET.
     */
    enum class NIGHTLIGHT_MODE_BASSINET private constructor(arValue: Int) {

        NIGHTLIGHT_OFF(0x00),

        NIGHTLIGHT_ON(0x01);

        private val obValue: Short

        val value: Int
            get() = obValue.toInt()

        init {
            obValue = arValue.toShort()
        }

        companion object {
            private val obLookup: SparseArray<NIGHTLIGHT_MODE_BASSINET>

            fun get(arValue: Int): NIGHTLIGHT_MODE_BASSINET {
                return obLookup.get(arValue)
            }

            init {
                obLookup = SparseArray(NIGHTLIGHT_MODE_BASSINET.values().size)

                for (bassinet in NIGHTLIGHT_MODE_BASSINET.values()) {
                    obLookup.append(bassinet.value.toInt(), bassinet)
                }
            }
        }
    }

    /**
     * Each constant pairs a wire code with a duration in minutes. The code is the array index, not
     * the duration: code 0x03 means TWENTY_MIN, i.e. 20 minutes.
     */
    enum class TIMER_BASSINET private constructor(arValue: Int, arMinutes: Int) {

        TWO_MIN(0x00, 2),

        FIVE_MIN(0x01, 5),

        TEN_MIN(0x02, 10),

        TWENTY_MIN(0x03, 20),

        THIRTY_MIN(0x04, 30),

        FORTY_MIN(0x05, 40),

        SIXTY_MIN(0x06, 60),

        TWO_HOUR(0x07, 120);

        private val obValue: Short
        private val obMinutes: Short

        val value: Int
            get() = obValue.toInt()

        init {
            obValue = arValue.toShort()
            obMinutes = arMinutes.toShort()
        }

        /**
         * Returns the duration, not the code: TWO_HOUR gives 120 while its value is 7.
         */
        fun getMinutes(): Int {
            return obMinutes.toInt()
        }

        companion object {
            private val obLookup: SparseArray<TIMER_BASSINET>

            fun get(arValue: Int): TIMER_BASSINET {
                return obLookup.get(arValue)
            }

            init {
                obLookup = SparseArray(TIMER_BASSINET.values().size)

                for (bassinet in TIMER_BASSINET.values()) {
                    // value is already an Int here, so no conversion is needed, unlike the
                    // Short-valued enums.
                    obLookup.append(bassinet.value, bassinet)
                }
            }
        }
    }

    /**
     * Registers the nine commandable attributes under the same names that setListeners and the
     * send methods use. Each starts with the raw code its type's default maps to.
     */
    inner class BassinetPresetAttributeHolder : PresetAttributeHolder() {
        private val nightLightStatus = PresetCommandAttribute("nightLightStatus", 0)
        private val soundMode = PresetCommandAttribute("soundMode", 0)
        /**
         * Raw volume code 3. Timers below use the TIMER_BASSINET codes: 3 is TWENTY_MIN, 4 is
         * THIRTY_MIN and 0 is TWO_MIN.
         */
        private val volumeLevel = PresetCommandAttribute("volumeLevel", 3)
        private val vibrationMode = PresetCommandAttribute("vibrationMode", 0)
        private val projectorStatus = PresetCommandAttribute("projectorStatus", 0)
        private val projectorTimer = PresetCommandAttribute("projectorTimer", 3)
        private val nightLightTimer = PresetCommandAttribute("nightLightTimer", 0)
        private val soundTimer = PresetCommandAttribute("soundTimer", 4)
        private val vibrationTimer = PresetCommandAttribute("vibrationTimer", 4)

        init {
            // Every attribute declared above must be registered here to become part of the holder.
            super.registerAttribute(nightLightStatus)
            super.registerAttribute(soundMode)
            super.registerAttribute(volumeLevel)
            super.registerAttribute(vibrationMode)
            super.registerAttribute(projectorStatus)
            super.registerAttribute(projectorTimer)
            super.registerAttribute(nightLightTimer)
            super.registerAttribute(soundTimer)
            super.registerAttribute(vibrationTimer)
        }
    }

    /**
     * The slope and offset feed FPUtilities.calculateBatteryPercentageFromAdcValue through
     * getBatteryLevel.
     */
    protected override fun getBatterySlope(): Float {
        return BassinetBatteryValues.BATTERY_EQU_SLOPE_BASSINET.value
    }

    protected override fun getBatteryOffset(): Float {
        return BassinetBatteryValues.BATTERY_EQU_OFFSET_BASSINET.value
    }

    enum class BassinetBatteryValues(val value: Float) {
        BATTERY_EQU_SLOPE_BASSINET(1.054f), BATTERY_EQU_OFFSET_BASSINET(106.200f)
    }

    companion object {

        private val TAG = FPBassinetModel::class.java.simpleName
        /**
         * Sentinel compared against the generic model's lowBatteryLockoutValue; when that value is
         * -1, the lockout check is skipped.
         */
        private val BATTERY_UNKNOWN = -1
        /**
         * Percentage threshold checked against batteryLevel in batteryVoltageListener.
         */
        private val LOW_BATTERY_LEVEL_WARNING = 10

        private val COMMAND_ID_PRESET = "preset"
        private val COMMAND_BIT_SIZE: Short = 0x04

        /**
         * These IDs hold the same strings that appear as literals in setListeners, the send
         * methods and the preset holder, so renaming an attribute means changing every place it is
         * used.
         */
        private val ATTRIBUTE_ID_NIGHT_LIGHT_STATUS = "nightLightStatus"
        private val ATTRIBUTE_ID_NIGHT_LIGHT_TIMER = "nightLightTimer"
        private val ATTRIBUTE_ID_PROJECTOR_STATUS = "projectorStatus"
        private val ATTRIBUTE_ID_PROJECTOR_TIMER = "projectorTimer"
        private val ATTRIBUTE_ID_VIBRATION_MODE = "vibrationMode"
        private val ATTRIBUTE_ID_VIBRATION_TIMER = "vibrationTimer"
        private val ATTRIBUTE_ID_SOUND_MODE = "soundMode"
        private val ATTRIBUTE_ID_SOUND_TIMER = "soundTimer"
        private val ATTRIBUTE_ID_FIRMWARE_VERSION = "firmwareVersion"
        private val ATTRIBUTE_ID_FIRMWARE_BANK = "firmwareBank"
        private val ATTRIBUTE_ID_VOLUME_LEVEL = "volumeLevel"

        private val ATTRIBUTE_ID_BATTERY_VOLTAGE = "batteryVoltage"
        private val ATTRIBUTE_ID_PROJECTOR_EXPIRING = "projectorExpiring"
        private val ATTRIBUTE_ID_VIBRATION_EXPIRING = "vibrationExpiring"
        private val ATTRIBUTE_ID_SOUND_EXPIRING = "soundExpiring"
        private val ATTRIBUTE_ID_API_LEVEL = "firmwareApiLevel"
    }
}
