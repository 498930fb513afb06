/*
 * Mirrors the state of one GDD39 peripheral as typed enum fields, writes requested changes back as
 * device attributes, and tests the current state against presets. Incoming data flows from
 * genericModel's attributes through the attribute listener into each nested enum's integer lookup,
 * then into the fields, and then to modelUpdated. Outgoing requests go through setAttributeValue
 * by attribute key, and getOperatingStateForMcu packs the same fields into one bit-packed preset
 * command. The fields follow the device only after setListeners has run with genericModel set.
 * GDD39PresetAttributeHolder lists the same attribute keys with their default codes.
 */
package com.norbeza.smartconnect.api.models

import android.util.SparseArray
import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener
import com.norbeza.api.ble.connectivity.connection.FPConnectionPairingListener
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.FPCommand
import com.norbeza.api.models.FPPresetManager
import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.api.models.interfaces.FPGenericModelChangeListener
import com.norbeza.api.models.presets.PresetAttributeHolder
import com.norbeza.api.models.presets.PresetCommandAttribute
import com.norbeza.api.utilities.FPLogger
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE
import com.norbeza.smartconnect.api.constants.FPVolume
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

class FPGDD39Model : FPConnectBaseModel {

    /**
     * Set only in setDefaults and read only by toString. The swing expiring notification is driven
     * by the swingExpiring attribute instead.
     */
    @Expose private var swingTimerExpiring: Boolean = false
    @Expose var volumeLevel: FPVolume = FPVolume.LEVEL_0
        private set
    @Expose var softPowerMode: SOFT_POWER_MODE_GDD39 = SOFT_POWER_MODE_GDD39.SOFT_POWER_MODE_ACTIVE
        private set
    @Expose var playActive: PLAY_ACTIVE_GDD39 = PLAY_ACTIVE_GDD39.PLAY_ACTIVE_INACTIVE
        private set
    /**
     * The getter reports SWING_ACTIVE_OFF whenever playActive is PLAY_ACTIVE_INACTIVE, whatever
     * value is stored. For example, a stored SWING_ACTIVE_ON with playback inactive reads as OFF
     * in toString and in getOperatingStateForMcu.
     */
    @Expose var swingActive: SWING_ACTIVE_GDD39 = SWING_ACTIVE_GDD39.SWING_ACTIVE_OFF
        get() = if (playActive == PLAY_ACTIVE_GDD39.PLAY_ACTIVE_INACTIVE) SWING_ACTIVE_GDD39.SWING_ACTIVE_OFF else field
        private set
    @Expose var swingSpeed: SWING_SPEED_GDD39 = SWING_SPEED_GDD39.SWING_SPEED_OFF
        private set
    @Expose var swingTimer: TIMER_GDD39 = TIMER_GDD39.TIMER_CONTINUOUS
        private set

    /**
     * Like swingTimerExpiring, it is reset only in setDefaults. The music expiring notification
     * comes from the audioExpiring attribute.
     */
    @Expose var audioTimerExpiring: Boolean = false
        private set
    @Expose var audioActive: AUDIO_ACTIVE_GDD39 = AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_OFF
        private set
    @Expose var audioMode: AUDIO_MODE_GDD39 = AUDIO_MODE_GDD39.AUDIO_MODE_MUSIC
        private set
    /**
     * Starts at AUDIO_VOLUME_6 here, while setDefaults and the holder's volumeLevel attribute both
     * use code 5.
     */
    @Expose var audioVolume: AUDIO_VOLUME_GDD39 = AUDIO_VOLUME_GDD39.AUDIO_VOLUME_6
        private set
    @Expose var audioTimer: TIMER_GDD39 = TIMER_GDD39.TIMER_CONTINUOUS
        private set

    /**
     * Private, with an empty UUID and name and a PAIRING_REQUESTED status, so only this class or
     * reflection can build an instance without arguments.
     */
    private constructor() : this("", "", FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_REQUESTED.value)

    /**
     * Delegates all parsing to the base class, and any JSONException it raises propagates to the
     * caller.
     */
    @Throws(JSONException::class)
    constructor(arJSONObject: JSONObject) : super(arJSONObject)

    /**
     * Fixes the peripheral type to GDD39, so callers supply only the identity and the pairing
     * status.
     */
    constructor(arUUID: String, arName: String, arPairingStatus: Int) : super(arUUID, arName, arPairingStatus, FPConnectPeripheralType.GDD39)

    /**
     * Calls super first, then resets every state field. Each value matches the holder's default
     * code: soft power 1, play 0, swing speed 0, swing timer 15 (TIMER_CONTINUOUS), audio mode 1
     * (MUSIC), volume 5 and audio timer 15.
     */
    override fun setDefaults() {
        super.setDefaults()
        softPowerMode = SOFT_POWER_MODE_GDD39.SOFT_POWER_MODE_ACTIVE
        playActive = PLAY_ACTIVE_GDD39.PLAY_ACTIVE_INACTIVE
        swingActive = SWING_ACTIVE_GDD39.SWING_ACTIVE_OFF
        swingSpeed = SWING_SPEED_GDD39.SWING_SPEED_OFF
        swingTimer = TIMER_GDD39.TIMER_CONTINUOUS
        swingTimerExpiring = false
        audioActive = AUDIO_ACTIVE_GDD39.AUDIO_ACTIVE_OFF
        audioMode = AUDIO_MODE_GDD39.AUDIO_MODE_MUSIC
        audioVolume = AUDIO_VOLUME_GDD39.AUDIO_VOLUME_5
        audioTimer = TIMER_GDD39.TIMER_CONTINUOUS
        audioTimerExpiring = false
    }

    /**
     * When genericModel is null this only logs and returns, so no field tracks the device until it
     * is called again with genericModel present.
     */
    override fun setListeners() {
        if (this.genericModel == null) {
            FPLogger.d(TAG, "setListeners genericModel is null")
            return
        }

        // Runs before any listener is added.
        this.genericModel.setLegacyModel(this)

        this.genericModel.connectionManager.addConnectionChangeListener(object : FPConnectionChangeListener {
            override fun onConnectionChanged(
                status: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS?,
                newStatus: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS
            ) {
                // Stored before the branch, so onConnect and the listeners notified below that
                // read obPeripheralConnStatus see the new status.
                obPeripheralConnStatus = newStatus
                // On CONNECTED, a state request is issued before onConnect runs. Every other
                // status hides all notifications, including the expiring ones shown further down.
                when (newStatus) {
                    FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED -> {
                        genericModel.requestState()
                        onConnect()
                    }
                    else -> hideAllNotifications()
                }
                // Runs for every status change, connected or not.
                notifyListenersOfConnectionChange()
            }
        })

        // Only a stored PAIRING_SUCCEEDED status is pushed to the connection manager. This happens
        // before the pairing listener below is added, so that listener is not yet registered when
        // the push is made.
        if (pairingStatus == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED) {
            genericModel.connectionManager.setPairingStatus(pairingStatus)
        }

        genericModel.connectionManager.addConnectionPairingListener(object : FPConnectionPairingListener {
            override fun onPairingChange(
                status: FPBLEPeripheralConstants.PAIRING_STATUS?,
                newStatus: FPBLEPeripheralConstants.PAIRING_STATUS?
            ) {
                // The !! throws a NullPointerException if the manager reports a null new status.
                setPairing(newStatus!!)
            }
        })
        genericModel.addAttributeChangeListener(object : FPGenericModelChangeListener {
            // Every change, whatever its payload type, re-reads all nine attributes. Each enum's
            // get replaces an unknown code with its fallback: an audioTimer code of 20 becomes
            // TIMER_5_MIN. modelUpdated runs once, after all fields are set.
            override fun onAttributesChanged(type: FPGenericModelChangeListener.PAYLOAD_TYPE?) {
                softPowerMode = SOFT_POWER_MODE_GDD39.get(getAttributeValue(ATTRIBUTE_ID_SOFT_POWER_MODE))
                playActive = PLAY_ACTIVE_GDD39.get(getAttributeValue(ATTRIBUTE_ID_PLAY_ACTIVE))
                // Stores the raw value, but the swingActive getter still masks it to OFF while
                // playActive is inactive.
                swingActive = SWING_ACTIVE_GDD39.get(getAttributeValue(ATTRIBUTE_ID_SWING_ACTIVE))
                swingSpeed = SWING_SPEED_GDD39.get(getAttributeValue(ATTRIBUTE_ID_SWING_SPEED))
                swingTimer = TIMER_GDD39.get(getAttributeValue(ATTRIBUTE_ID_SWING_TIMER))
                audioActive = AUDIO_ACTIVE_GDD39.get(getAttributeValue(ATTRIBUTE_ID_AUDIO_ACTIVE))
                audioMode = AUDIO_MODE_GDD39.get(getAttributeValue(ATTRIBUTE_ID_AUDIO_MODE))
                // The volumeLevel attribute feeds audioVolume, not the volumeLevel field.
                audioVolume = AUDIO_VOLUME_GDD39.get(getAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL))
                audioTimer = TIMER_GDD39.get(getAttributeValue(ATTRIBUTE_ID_AUDIO_TIMER))
                modelUpdated()
            }
        })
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
                // toShort keeps only the low 16 bits, so a value of 65537 would be stored as 1.
                obCurrentFirmwareApiLevel = newValue.toShort()
            }
        })
        genericModel.addListenerToAttribute(ATTRIBUTE_ID_SWING_EXPIRING, object : FPAttributeChangeListener {
            override fun onChanged(oldValue: Int, newValue: Int) {
                // The notification is shown only when the device is connected and the new value
                // equals EXPIRING_TIMER (1). A value of 0, or a value of 1 while disconnected,
                // hides it.
                if (isConnected
                    && newValue == EXPIRING_TIMER
                ) {
                    showNotification(SMART_CONNECT_MESSAGE.SWING_EXPIRING)
                } else {
                    hideNotification(SMART_CONNECT_MESSAGE.SWING_EXPIRING)
                }
            }
        })
        genericModel.addListenerToAttribute(
            ATTRIBUTE_ID_AUDIO_EXPIRING,
            object : FPAttributeChangeListener {
                override fun onChanged(oldValue: Int, newValue: Int) {
                    // Same rule as the swing listener, applied to the music expiring notification.
                    if (isConnected
                        && newValue == EXPIRING_TIMER
                    ) {
                        showNotification(SMART_CONNECT_MESSAGE.MUSIC_EXPIRING)
                    } else {
                        hideNotification(SMART_CONNECT_MESSAGE.MUSIC_EXPIRING)
                    }
                }
            })
    }

    /**
     * Returns code 6 of CLIENT_GDD39_CHANGE.
     */
    override fun getVolumeChangeType(): Int {
        return CLIENT_GDD39_CHANGE.AUDIO_VOLUME_CHANGE.value
    }

    /**
     * Returns code 7 of CLIENT_GDD39_CHANGE.
     */
    override fun getSoundTimerChangeValue(): Int {
        return CLIENT_GDD39_CHANGE.AUDIO_TIMER_CHANGE.value
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type at runtime, in the form Gson expects
     * for deserialization.
     */
    override fun getType(): Type {
        return object : TypeToken<FPGDD39Model>() {}.type
    }

    /**
     * Captures the full map type, String keys to FPGDD39Model values, which a plain class literal
     * would lose.
     */
    override fun getTypeForHashMap(): Type {
        return object : TypeToken<HashMap<String, FPGDD39Model>>() {}.type
    }

    /**
     * Reads the state from the given model, but creates the command through this model's
     * genericModel. Because swingActive is read through its getter, it is packed as OFF whenever
     * playActive is inactive.
     */
    private fun getOperatingStateForMcu(gdd39Model: FPGDD39Model): FPCommand {
        val mode = TRANSMISSION_MODE.NORMAL_MCU_STATE
        val softPowerMode = gdd39Model.softPowerMode
        val playActive = gdd39Model.playActive
        val swingActive = gdd39Model.swingActive
        val swingSpeed = gdd39Model.swingSpeed
        val swingTimer = gdd39Model.swingTimer

        val audioActive = gdd39Model.audioActive
        val audioMode = gdd39Model.audioMode
        val audioVolume = gdd39Model.audioVolume
        val audioTimer = gdd39Model.audioTimer

        // Fields are appended in the same order the preset holder registers them. The widths total
        // 2+1+1+1+3+4+1+3+4+1 = 21 bits, and TRANSMISSION_MODE is always NORMAL_MCU_STATE (0)
        // here.
        val command: FPCommand = genericModel.createCommand(COMMAND_ID_PRESET)
        command.appendBits(mode.value.toInt(), TRANSMISSION_MODE_LEN_IN_BITS)
            .appendBits(softPowerMode.value, SOFT_POWER_MODE_LEN_IN_BITS)
            .appendBits(playActive.value.toInt(), PLAY_ACTIVE_LEN_IN_BITS)
            .appendBits(swingActive.value, SWING_ACTIVE_LEN_IN_BITS)
            .appendBits(swingSpeed.value, SWING_SPEED_LEN_IN_BITS)
            .appendBits(swingTimer.value.toInt(), SWING_TIMER_LEN_IN_BITS)
            .appendBits(audioActive.value, AUDIO_ACTIVE_LEN_IN_BITS)
            .appendBits(audioMode.value, AUDIO_MODE_LEN_IN_BITS)
            .appendBits(audioVolume.value, AUDIO_VOLUME_LEN_IN_BITS)
            .appendBits(audioTimer.value.toInt(), AUDIO_TIMER_LEN_IN_BITS)
        return command
    }

    /**
     * Only writes the attribute. The softPowerMode field changes when the attribute listener reads
     * the value back, and this applies to every send method except the audio active and audio mode
     * requests.
     */
    fun sendSoftPowerModeRequest(arSoftPowerMode: SOFT_POWER_MODE_GDD39) {
        setAttributeValue(ATTRIBUTE_ID_SOFT_POWER_MODE, arSoftPowerMode.value)
    }

    /**
     * The Byte code is widened to Int because setAttributeValue takes an Int.
     */
    fun sendPlayActiveRequest(arPlayActive: PLAY_ACTIVE_GDD39) {
        setAttributeValue(ATTRIBUTE_ID_PLAY_ACTIVE, arPlayActive.value.toInt())
    }

    fun sendSwingActiveRequest(arSwingActive: SWING_ACTIVE_GDD39) {
        setAttributeValue(ATTRIBUTE_ID_SWING_ACTIVE, arSwingActive.value)
    }

    fun sendSwingSpeedRequest(arSwingSpeed: SWING_SPEED_GDD39) {
        setAttributeValue(ATTRIBUTE_ID_SWING_SPEED, arSwingSpeed.value)
    }

    fun sendSwingTimerRequest(arSwingTimer: TIMER_GDD39) {
        setAttributeValue(ATTRIBUTE_ID_SWING_TIMER, arSwingTimer.value.toInt())
    }

    fun sendAudioActiveRequest(arAudioActive: AUDIO_ACTIVE_GDD39) {
        // Skips the write when the value is unchanged, and otherwise updates the local field at
        // once without waiting for the listener. For enum constants, identity (!==) gives the same
        // result as equality.
        if (audioActive !== arAudioActive) {
            setAttributeValue(ATTRIBUTE_ID_AUDIO_ACTIVE, arAudioActive.value)
            audioActive = arAudioActive
        }
    }

    fun sendAudioModeRequest(arAudioMode: FPGDD39Model.AUDIO_MODE_GDD39) {
        // Same skip-if-unchanged and immediate local update as sendAudioActiveRequest.
        if (audioMode != arAudioMode) {
            setAttributeValue(ATTRIBUTE_ID_AUDIO_MODE, arAudioMode.value)
            audioMode = arAudioMode
        }
    }

    /**
     * Writes the volumeLevel attribute, which the listener maps into audioVolume.
     */
    fun sendAudioVolumeRequest(arAudioVolume: AUDIO_VOLUME_GDD39) {
        setAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL, arAudioVolume.value)
    }

    fun sendAudioTimerRequest(arAudioTimer: TIMER_GDD39) {
        setAttributeValue(ATTRIBUTE_ID_AUDIO_TIMER, arAudioTimer.value.toInt())
    }

    /**
     * Returns false when genericModel is missing.
     */
    override fun isPresetActiveForModel(arPresetModel: Map<String, Int>): Boolean {
        if (this.genericModel == null) {
            FPLogger.d(TAG, "isPresetActiveForModel genericModel is null")
            return false
        }

        val presetManager: FPPresetManager = genericModel.presetManager
        // Iterates over the keys of the defaults preset. Keys absent from arPresetModel are
        // skipped, because return@forEach acts like continue, and an empty defaults preset yields
        // true.
        presetManager.defaultsPreset.entries.forEach { (key) ->
            val presetValue = arPresetModel.get(key) ?: return@forEach
            val currentValue = getAttributeValue(key)
            when (key) {
                // Transmission mode, soft power and play state never make a preset count as
                // inactive.
                ATTRIBUTE_ID_TRANSMISSION_MODE, ATTRIBUTE_ID_SOFT_POWER_MODE, ATTRIBUTE_ID_PLAY_ACTIVE -> {
                    // these attributes are not compared
                }
                else -> {
                    // Example: with the preset holding swingSpeed 3, a current value of 3 passes,
                    // while 2 makes the whole method return false at once. That return is
                    // non-local because forEach is inline.
                    val isFeatureAddedOrDisabled: Boolean = presetValue != currentValue
                    if (isFeatureAddedOrDisabled) {
                        return false
                    }
                }
            }
        }

        return true
    }

    /**
     * Reports whether any compared attribute differs from the defaults preset, which counts as a
     * feature being on. Returns false when genericModel is missing.
     */
    override fun isAnyFeatureActive(): Boolean {
        if (this.genericModel == null) {
            FPLogger.d(TAG, "isAnyFeatureActive genericModel is null")
            return false
        }

        val presetManager: FPPresetManager = genericModel.presetManager
        presetManager.defaultsPreset.entries.forEach { (key, value) ->
            when (key) {
                // These keys are ignored even when they differ, so changing only the volume or
                // audio mode never reports a feature as active.
                ATTRIBUTE_ID_TRANSMISSION_MODE, ATTRIBUTE_ID_PLAY_ACTIVE, ATTRIBUTE_ID_SOFT_POWER_MODE, ATTRIBUTE_ID_VOLUME_LEVEL, ATTRIBUTE_ID_AUDIO_MODE, ATTRIBUTE_ID_SWING_SPEED -> {
                    // these attributes are not considered for the features active state
                }
                else -> {
                    // Every key whose lowercased name contains "timer", such as swingTimer and
                    // audioTimer, is also ignored.
                    if (key.lowercase(Locale.getDefault()).contains("timer")) {
                        // "timer" is not considered for this either
                    } else {
                        val currentValue = getAttributeValue(key)
                        // Example: if swingActive defaults to 0 and currently reads 1, the first
                        // such difference is logged and true is returned without checking the
                        // rest.
                        val isFeatureAddedOrDisabled = (value != currentValue)
                        if (isFeatureAddedOrDisabled) {
                            FPLogger.w(
                                TAG, ">> Feature Active detected: %s; previous value: %d, new value:" + "value: %d", key, value, currentValue
                            )
                            return true
                        }
                    }
                }
            }
        }

        return false
    }

    /**
     * Debug text. Swing Active shows the masked getter value, so it reads OFF while playback is
     * inactive.
     */
    override fun toString(): String {
        return "GDD39 :\n\n" +
                "UUID: " + uuid + "\n\n" +
                "Soft Power Mode: " + softPowerMode + "\n\n" +
                "Play Active: " + playActive + "\n\n" +
                "Swing Active: " + swingActive + "\n" +
                "Swing Speed: " + swingSpeed + "\n" +
                "Swing Timer:" + swingTimer + "\n" +
                "Swing Timer Expiring:" + swingTimerExpiring + "\n\n" +
                "Audio Active: " + audioActive + "\n" +
                "Audio Mode: " + audioMode + "\n" +
                "Audio Volume: " + audioVolume + "\n" +
                "Audio Timer:" + audioTimer + "\n" +
                "Audio Timer Expiring:" + audioTimerExpiring
    }

    /**
     * Fills a new holder through the base class's default-value helper.
     */
    fun createDefaultPresetAttributeHolder(): GDD39PresetAttributeHolder {
        val presetAttributeHolder = GDD39PresetAttributeHolder()
        setDefaultValuesInPresetHolder(presetAttributeHolder)

        return presetAttributeHolder
    }

    /**
     * Same as the default holder, but filled from the model's current attribute values.
     */
    fun createCurrentValuesPresetAttributeHolder(): GDD39PresetAttributeHolder {
        val presetAttributeHolder = GDD39PresetAttributeHolder()
        setCurrentValuesInPresetHolder(presetAttributeHolder)

        return presetAttributeHolder
    }

    override fun getBleUuidPostfix(): Int {
        return 92
    }

    /**
     * This model builds no movement timer request, so it returns null for every setting.
     */
    override fun getMovementTimerRequest(arTimerSetting: FPSmartModel.TIMER_SETTING): ByteArray? {
        return null
    }

    companion object {

        private val TAG = FPGDD39Model::class.java.simpleName

        /**
         * Field widths for getOperatingStateForMcu. Each width must hold its largest code: 3 bits
         * covers swing speeds 0 to 6, and 4 bits covers timer codes 0 to 15 and volumes 0 to 6.
         */
        private const val SOFT_POWER_MODE_LEN_IN_BITS = 1
        private const val PLAY_ACTIVE_LEN_IN_BITS = 1
        private const val SWING_ACTIVE_LEN_IN_BITS = 1
        private const val SWING_SPEED_LEN_IN_BITS = 3
        private const val SWING_TIMER_LEN_IN_BITS = 4
        private const val SWING_TIMER_EXPIRING_LEN_IN_BITS = 1

        private const val AUDIO_ACTIVE_LEN_IN_BITS = 1
        private const val AUDIO_MODE_LEN_IN_BITS = 3
        private const val AUDIO_VOLUME_LEN_IN_BITS = 4
        private const val AUDIO_TIMER_LEN_IN_BITS = 1
        private const val AUDIO_TIMER_EXPIRING_LEN_IN_BITS = 1
        private const val TRANSMISSION_MODE_LEN_IN_BITS = 2

        /**
         * The command id passed to genericModel.createCommand.
         */
        private const val COMMAND_ID_PRESET = "preset"

        /**
         * Attribute keys shared by genericModel lookups, the preset maps and
         * GDD39PresetAttributeHolder, so a renamed key must change in all of them.
         */
        private const val ATTRIBUTE_ID_PLAY_ACTIVE = "playActive"
        private const val ATTRIBUTE_ID_SWING_ACTIVE = "swingActive"
        private const val ATTRIBUTE_ID_SWING_SPEED = "swingSpeed"
        private const val ATTRIBUTE_ID_SWING_TIMER = "swingTimer"
        private const val ATTRIBUTE_ID_AUDIO_ACTIVE = "audioActive"
        private const val ATTRIBUTE_ID_AUDIO_MODE = "audioMode"
        private const val ATTRIBUTE_ID_VOLUME_LEVEL = "volumeLevel"
        private const val ATTRIBUTE_ID_AUDIO_TIMER = "audioTimer"
        private const val ATTRIBUTE_ID_SOFT_POWER_MODE = "softPower"
        private const val ATTRIBUTE_ID_SWING_EXPIRING = "swingExpiring"
        private const val ATTRIBUTE_ID_AUDIO_EXPIRING = "audioExpiring"
        private const val ATTRIBUTE_ID_FIRMWARE_VERSION = "firmwareVersion"
        private const val ATTRIBUTE_ID_FIRMWARE_BANK = "firmwareBank"
        private const val ATTRIBUTE_ID_API_LEVEL = "firmwareApiLevel"

        private const val ATTRIBUTE_ID_TRANSMISSION_MODE = "transmissionMode"

        /**
         * The expiring-attribute value that shows a notification.
         */
        private const val EXPIRING_TIMER = 1
    }

    // Attribute Enumerations

    enum class PLAY_ACTIVE_GDD39(val value: Byte) {
        /**
         * Codes are stored as Byte and widened to Int for lookups and attribute writes.
         */
        PLAY_ACTIVE_INACTIVE(0), PLAY_ACTIVE_ACTIVE(1);

        companion object {
            /**
             * Each nested enum builds the same kind of lookup: a SparseArray sized to its constant
             * count and filled in declaration order. SparseArray.append is cheapest when keys
             * arrive in ascending order, which every enum here keeps.
             */
            private val obLookup = SparseArray<PLAY_ACTIVE_GDD39>(PLAY_ACTIVE_GDD39.values().size)

            init {
                for (gdd in values()) {
                    obLookup.append(gdd.value.toInt(), gdd)
                }
            }

            /**
             * SparseArray.get returns null for a missing code, so any code other than 0 or 1 reads
             * as PLAY_ACTIVE_INACTIVE.
             */
            operator fun get(arValue: Int): PLAY_ACTIVE_GDD39 {
                return obLookup.get(arValue) ?: return PLAY_ACTIVE_INACTIVE
            }
        }
    }

    enum class SOFT_POWER_MODE_GDD39(arValue: Int) {
        SOFT_POWER_MODE_STANDBY(0), SOFT_POWER_MODE_ACTIVE(1);

        /**
         * The code is held as a Short but exposed as an Int.
         */
        private val obValue: Short = arValue.toShort()
        val value: Int
            get() = obValue.toInt()

        companion object {
            private val obLookup = SparseArray<SOFT_POWER_MODE_GDD39>(SOFT_POWER_MODE_GDD39.values().size)

            init {
                for (gdd in values()) {
                    obLookup.append(gdd.value, gdd)
                }
            }

            // The fallback is STANDBY, while the field default is ACTIVE, so an unknown code reads
            // as STANDBY.
            operator fun get(arValue: Int): SOFT_POWER_MODE_GDD39 {
                return obLookup.get(arValue) ?: return SOFT_POWER_MODE_STANDBY
            }
        }
    }

    enum class SWING_ACTIVE_GDD39(arValue: Int) {
        /**
         * SWING_ACTIVE_EXPIRING uses code 16, which breaks the 0, 1 sequence of the other codes.
         */
        SWING_ACTIVE_OFF(0), SWING_ACTIVE_ON(1), SWING_ACTIVE_EXPIRING(16);

        private val obValue: Short = arValue.toShort()
        val value: Int
            get() = obValue.toInt()

        companion object {
            private val obLookup = SparseArray<SWING_ACTIVE_GDD39>(SWING_ACTIVE_GDD39.values().size)

            init {
                for (gdd in values()) {
                    obLookup.append(gdd.value, gdd)
                }
            }

            operator fun get(arValue: Int): SWING_ACTIVE_GDD39 {
                // Unknown codes read as SWING_ACTIVE_OFF.
                return obLookup.get(arValue) ?: return SWING_ACTIVE_OFF
            }
        }
    }

    enum class SWING_SPEED_GDD39(arValue: Int) {

        /**
         * Codes 0 to 6 fit the 3-bit SWING_SPEED field.
         */
        SWING_SPEED_OFF(0), SWING_SPEED_1(1), SWING_SPEED_2(2), SWING_SPEED_3(3), SWING_SPEED_4(4), SWING_SPEED_5(5), SWING_SPEED_6(6);

        private val obValue: Short = arValue.toShort()
        val value: Int
            get() = obValue.toInt()

        companion object {

            private val obLookup = SparseArray<SWING_SPEED_GDD39>(SWING_SPEED_GDD39.values().size)

            init {
                for (gdd in values()) {
                    obLookup.append(gdd.value, gdd)
                }
            }

            operator fun get(arValue: Int): SWING_SPEED_GDD39 {
                // Unknown codes, such as 7, read as SWING_SPEED_OFF.
                return obLookup.get(arValue) ?: return SWING_SPEED_OFF
            }
        }
    }

    enum class AUDIO_ACTIVE_GDD39(arValue: Int) {
        /**
         * AUDIO_ACTIVE_EXPIRING uses code 16, as in SWING_ACTIVE_GDD39.
         */
        AUDIO_ACTIVE_OFF(0), AUDIO_ACTIVE_ON(1), AUDIO_ACTIVE_EXPIRING(16);

        private val obValue: Short = arValue.toShort()
        val value: Int
            get() = obValue.toInt()

        companion object {

            private val obLookup = SparseArray<AUDIO_ACTIVE_GDD39>(AUDIO_ACTIVE_GDD39.values().size)

            init {
                for (gdd in values()) {
                    obLookup.append(gdd.value, gdd)
                }
            }

            operator fun get(arValue: Int): AUDIO_ACTIVE_GDD39 {
                return obLookup.get(arValue) ?: return AUDIO_ACTIVE_OFF
            }
        }
    }

    enum class AUDIO_MODE_GDD39(arValue: Int) {
        AUDIO_MODE_SOOTHE_STAGES(0), AUDIO_MODE_MUSIC(1), AUDIO_MODE_NATURE_1(
            2
        ),
        AUDIO_MODE_NATURE_2(3), AUDIO_MODE_WHITE_NOISE(4);

        private val obValue: Short = arValue.toShort()
        val value: Int
            get() = obValue.toInt()

        companion object {

            private val obLookup = SparseArray<AUDIO_MODE_GDD39>(AUDIO_MODE_GDD39.values().size)

            init {
                for (gdd in values()) {
                    obLookup.append(gdd.value, gdd)
                }
            }

            operator fun get(arValue: Int): AUDIO_MODE_GDD39 {
                // The fallback is SOOTHE_STAGES (0), while the default mode is MUSIC (1).
                return obLookup.get(arValue) ?: return AUDIO_MODE_SOOTHE_STAGES
            }
        }
    }

    enum class AUDIO_VOLUME_GDD39(arValue: Int) {
        /**
         * Codes 0 to 6 fit the 4-bit AUDIO_VOLUME field.
         */
        AUDIO_VOLUME_0(0), AUDIO_VOLUME_1(1), AUDIO_VOLUME_2(2), AUDIO_VOLUME_3(3), AUDIO_VOLUME_4(4), AUDIO_VOLUME_5(5), AUDIO_VOLUME_6(6);

        private val obValue: Short = arValue.toShort()
        val value: Int
            get() = obValue.toInt()

        companion object {

            private val obLookup = SparseArray<AUDIO_VOLUME_GDD39>(AUDIO_VOLUME_GDD39.values().size)

            init {
                for (gdd in values()) {
                    obLookup.append(gdd.value, gdd)
                }
            }

            operator fun get(arValue: Int): AUDIO_VOLUME_GDD39 {
                // Unknown codes read as AUDIO_VOLUME_0.
                return obLookup.get(arValue) ?: return AUDIO_VOLUME_0
            }
        }
    }

    /**
     * Each timer has a wire code and a duration in minutes.
     */
    enum class TIMER_GDD39(arValue: Int, arMinutes: Int) {
        TIMER_5_MIN(0, 5), TIMER_10_MIN(1, 10), TIMER_15_MIN(2, 15), TIMER_20_MIN(3, 20),
        TIMER_25_MIN(4, 25), TIMER_30_MIN(5, 30), TIMER_35_MIN(6, 35), TIMER_40_MIN(7, 40),
        /**
         * Codes map to minutes through the table, not through a formula: code 9 is 50 minutes, but
         * code 10 is 60 and code 11 is 90.
         */
        TIMER_45_MIN(8, 45), TIMER_50_MIN(9, 50), TIMER_60_MIN(10, 60), TIMER_90_MIN(11, 90),
        TIMER_120_MIN(12, 120), TIMER_150_MIN(13, 150), TIMER_180_MIN(14, 180),
        /**
         * Code 15 is the highest that fits in 4 bits, and minutes is -1 because this timer has no
         * duration.
         */
        TIMER_CONTINUOUS(15, -1);

        val value: Short = arValue.toShort()
        val minutes: Short = arMinutes.toShort()

        companion object {

            private val obLookup = SparseArray<TIMER_GDD39>(TIMER_GDD39.values().size)

            init {
                for (gdd in TIMER_GDD39.values()) {
                    obLookup.append(gdd.value.toInt(), gdd)
                }
            }

            operator fun get(arValue: Int): TIMER_GDD39 {
                // Unknown codes read as TIMER_5_MIN, not TIMER_CONTINUOUS, so a code of 16 is
                // reported as a 5-minute timer.
                return obLookup.get(arValue) ?: return TIMER_5_MIN
            }
        }
    }

    /**
     * Client change codes 0 to 12. getVolumeChangeType and getSoundTimerChangeValue return codes 6
     * and 7.
     */
    enum class CLIENT_GDD39_CHANGE(val value: Int) {

        PLAY_ACTIVE_CHANGE(0),
        SWING_ACTIVE_CHANGE(1),
        SWING_SPEED_CHANGE(2),
        SWING_TIMER_CHANGE(3),

        AUDIO_ACTIVE_CHANGE(4),
        AUDIO_MODE_CHANGE(5),
        AUDIO_VOLUME_CHANGE(6),
        AUDIO_TIMER_CHANGE(7),

        OPERATING_STATE_CHANGE(8),
        RETRANSMISSION_REQUEST_CHANGE(9),

        FIRMWARE_UPGRADE_MODE_CHANGE(10),
        SOFT_POWER_MODE_CHANGE(11),
        LOW_VOLTAGE_LOCKOUT_CHANGE(12);

        companion object {

            private val obLookup = SparseArray<CLIENT_GDD39_CHANGE>(values().size)

            init {
                for (gdd in CLIENT_GDD39_CHANGE.values()) {
                    obLookup.append(gdd.value, gdd)
                }
            }

            operator fun get(arValue: Int): CLIENT_GDD39_CHANGE {
                // Unknown codes read as PLAY_ACTIVE_CHANGE.
                return obLookup.get(arValue) ?: return PLAY_ACTIVE_CHANGE
            }
        }
    }

    enum class TRANSMISSION_MODE(val value: Short) {
        /**
         * Codes 0 and 3 both fit the 2-bit TRANSMISSION_MODE field.
         */
        NORMAL_MCU_STATE(0), FACTORY_TEST_MODE(3);

        companion object {
            private val obLookup = SparseArray<FPGDD39Model.TRANSMISSION_MODE>(FPGDD39Model.TRANSMISSION_MODE.values().size)

            init {
                for (transmission_mode in FPGDD39Model.TRANSMISSION_MODE.values()) {
                    obLookup.append(transmission_mode.value.toInt(), transmission_mode)
                }
            }

            operator fun get(arValue: Int): FPGDD39Model.TRANSMISSION_MODE {
                // Unknown codes read as NORMAL_MCU_STATE.
                return obLookup.get(arValue) ?: return FPGDD39Model.TRANSMISSION_MODE.NORMAL_MCU_STATE
            }
        }
    }

    /**
     * A nested class, not an inner one, so it can read the companion's private keys without
     * needing a model instance.
     */
    class GDD39PresetAttributeHolder : PresetAttributeHolder() {

        /**
         * Each attribute pairs a key with its default code. These codes match setDefaults, with
         * transmission mode added.
         */
        val transmissionMode = PresetCommandAttribute(
            ATTRIBUTE_ID_TRANSMISSION_MODE,
            0
        )
        val softPower = PresetCommandAttribute(
            ATTRIBUTE_ID_SOFT_POWER_MODE,
            1
        )
        val playActive = PresetCommandAttribute(
            ATTRIBUTE_ID_PLAY_ACTIVE,
            0
        )
        val swingActive = PresetCommandAttribute(
            ATTRIBUTE_ID_SWING_ACTIVE,
            0
        )
        val swingSpeed = PresetCommandAttribute(
            ATTRIBUTE_ID_SWING_SPEED,
            0
        )
        /**
         * Code 15 is TIMER_CONTINUOUS.
         */
        val swingTimer = PresetCommandAttribute(
            ATTRIBUTE_ID_SWING_TIMER,
            15
        )
        val audioActive = PresetCommandAttribute(
            ATTRIBUTE_ID_AUDIO_ACTIVE,
            0
        )
        val audioMode = PresetCommandAttribute(
            ATTRIBUTE_ID_AUDIO_MODE,
            1
        )
        /**
         * Code 5 is AUDIO_VOLUME_5, stored under the volumeLevel key.
         */
        val volumeLevel = PresetCommandAttribute(
            ATTRIBUTE_ID_VOLUME_LEVEL,
            5
        )
        val audioTimer = PresetCommandAttribute(
            ATTRIBUTE_ID_AUDIO_TIMER,
            15
        )
        /**
         * Runs after the property initializers above, which are declared earlier, so every
         * attribute exists when it is registered. The order matches the packing order in
         * getOperatingStateForMcu.
         */
        init {
            registerAttribute(transmissionMode)
            registerAttribute(softPower)
            registerAttribute(playActive)
            registerAttribute(swingActive)
            registerAttribute(swingSpeed)
            registerAttribute(swingTimer)
            registerAttribute(audioActive)
            registerAttribute(audioMode)
            registerAttribute(volumeLevel)
            registerAttribute(audioTimer)
        }
    }
}
