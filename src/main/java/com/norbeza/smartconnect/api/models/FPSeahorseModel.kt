/*
 * Keeps a local mirror of one seahorse peripheral's state and turns user actions into attribute
 * writes or bit-packed commands sent through the shared generic model. setDefaults fills the
 * cached fields, the two color lists and the fifteen-entry playlist. setListeners then wires
 * connection, pairing and attribute listeners so that each report from the peripheral is copied
 * back into those fields before modelUpdated is called. Outgoing changes use setAttributeValue for
 * single attributes, or createCommand, appendBits and executeUpdateCommand for multi-field
 * payloads such as custom colors, the custom playlist and presets. A reset of all settings is
 * driven by a FIFO queue of attribute/value pairs, drained one write at a time, each step started
 * by the change listener of the attribute just written.
 */
package com.norbeza.smartconnect.api.models

import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import com.norbeza.api.FPApiApplication
import com.norbeza.api.ble.FPBLECompletionBlock
import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener
import com.norbeza.api.ble.connectivity.connection.FPConnectionPairingListener
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.fw.v5.FirmwareCallback
import com.norbeza.api.fw.v5.FirmwareDownloadStrategy
import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.api.models.interfaces.FPGenericModelChangeListener
import com.norbeza.api.models.presets.PresetAttribute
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
import java.lang.reflect.Type
import java.util.concurrent.LinkedBlockingDeque
import org.json.JSONException
import org.json.JSONObject

/**
 * Most public properties have private setters, so only this class rewrites them, either to
 * defaults or from values reported by the peripheral. Callers change the device through the send
 * methods and see the result once the peripheral reports it back.
 */
class FPSeahorseModel : FPConnectBaseModel, FPAudioSupport {

    /**
     * Cached volume that isMuted reads and sendVolumeChangeLevelRequest steps from; marked with
     * Gson's Expose for serialization like most cached fields here.
     */
    @Expose
    var volumeLevel: FPVolume = FPVolume.LEVEL_0
        private set

    /**
     * @return The local cached value of the last know play mode
     */
    @Expose
    var playMode: FPLampSootherModel.PLAY_MODE = FPLampSootherModel.PLAY_MODE.PAUSED
        private set

    /**
     * @return The local cached sound mode
     */
    @Expose
    var soundMode: SOUND_MODE_SEAHORSE = SOUND_MODE_SEAHORSE.OFF
        private set

    /**
     * @return The local cached previous sound mode
     */
    @Expose
    var previousSoundMode: SOUND_MODE_SEAHORSE = SOUND_MODE_SEAHORSE.OFF
        private set

    /**
     * @return The local cached LED light projection mode
     */
    @Expose
    var ledProjectionMode: LED_LIGHT_MODE_SEQUENCE_MODE = LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF
        private set

    /**
     * @return The local cached previous LED light projection mode
     */
    @Expose
    var previousLedProjectionMode: LED_LIGHT_MODE_SEQUENCE_MODE = LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF
        private set

    /**
     * @return The local cached LED light projection brightness level
     */
    @Expose
    var ledProjectionBrightness: FPLampSootherModel.BRIGHTNESS = FPLampSootherModel.BRIGHTNESS.LEVEL_0
        private set

    /**
     * Cached projection speed, refreshed from the ledProjectionSpeed attribute on each bulk
     * attribute change and reset to SHORT by setDefaults.
     */
    @Expose
    var ledProjectionSpeed: FPLampSootherModel.PROJECTION_SPEED = FPLampSootherModel.PROJECTION_SPEED.SHORT
        private set

    /**
     * @return Mini list of colors needed to make a custom LED projection sequence
     */
    @Expose
    private lateinit var obLedProjectionCustomColorSequence: MutableList<CUSTOM_COLOR> // Used to store data from peripheral

    /**
     * Both color lists are lateinit and are created in setDefaults with three OFF entries each;
     * reading either before that throws UninitializedPropertyAccessException. Each bulk attribute
     * update overwrites this outgoing copy with the peripheral's reported colors, and
     * setLedProjectionCustomLedColors edits it before building its command.
     */
    private lateinit var obLedProjectionCustomColorSequenceInternal: MutableList<CUSTOM_COLOR> // Used to store data to be sent to peripheral

    /**
     * Which built-in or custom playlist is playing, refreshed from activePlaylistState;
     * isPresetActiveForModel uses it when judging the sound mode key.
     */
    @Expose
    var activePlaylistState: SOUND_MODE_ACTIVE_PLAYLIST_STATE = SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE
        private set

    /**
     * Only 4 (custom playlist) or 0 (no playlist) is ever stored here from a report, because the
     * bulk update turns any other reported number into 0.
     */
    @Expose
    var previousActivePlaylistState: SOUND_MODE_ACTIVE_PLAYLIST_STATE = SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE
        private set

    /**
     * True only when the peripheral reports activePlayListIsPaused as 1; any other number reads as
     * false. Exposed through activePlayListIsPaused().
     */
    @Expose
    private var obActivePlayListIsPaused: Boolean = false

    /**
     * @return List of sound mode and enable/disable status for songs in the custom playlist
     */
    @Expose
    private lateinit var obCustomSongPlaylistSelectionList: MutableList<FPSeahorsePlaylistSong>
    private var isPlaylistUpdateRequired: Boolean = false

    /**
     * Starts at six hours after setDefaults; afterwards it mirrors the sleepTimer attribute.
     */
    @Expose
    var sleepTimer: FPBLEPeripheralConstants.SLEEP_TIMER = FPBLEPeripheralConstants.SLEEP_TIMER.SIX_HOURS
        private set

    /**
     * Mirrors sleepState; a separate listener in setListeners shows or hides the going-to-sleep
     * notification when this attribute changes.
     */
    @Expose
    var sleepState: FPBLEPeripheralConstants.SLEEP_STATE = FPBLEPeripheralConstants.SLEEP_STATE.AWAKE
        private set

    /**
     * @return The local cached state of the features of the peripheral
     */
    var operatingMode: OPERATING_MODE = OPERATING_MODE.OFF
        private set

    /**
     * Set only when the previousValuesSupported attribute equals 1, and packed into preset
     * payloads as a single bit.
     */
    @Expose
    private var obPreviousValuesSupported: Boolean = false // Indicates if the peripheral reports previous values for some features

    /**
     * A battery voltage change only triggers modelUpdated so listeners of this model are notified;
     * the old and new readings are not used here.
     */
    private val batteryVoltageListener: FPAttributeChangeListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
            modelUpdated()
        }
    }

    /**
     * FIFO of attribute id and target value pairs filled by sendResetAllSettingsRequest.
     * getNextInPresetQueue removes head entries whose attribute already holds the queued value, so
     * after it returns, the head is the write still waiting to take effect.
     */
    internal val resetAttributeLinkedBlockingDeque = LinkedBlockingDeque<Pair<String, Int>>()

    // Sends the next queued reset value once the previous one was applied
    private val presetAttributeChangeListener = object : FPAttributeChangeListener {
        // Runs when the attribute just written changes. Re-checking the queue removes the
        // now-satisfied head; the listener then hooks itself to the next attribute and writes it,
        // so the chain continues until getNextInPresetQueue returns null.
        override fun onChanged(oldValue: Int, newValue: Int) {
            val nextInQueue = getNextInPresetQueue()
            if (nextInQueue != null) {
                FPLogger.d(TAG, "Sending individual command %s with value %d", nextInQueue.first, nextInQueue.second)
                // The listener is attached before the write, so a change reported for that
                // attribute cannot arrive before anyone is listening.
                genericModel!!.addListenerToAttribute(nextInQueue.first, this)
                this@FPSeahorseModel.setAttributeValue(nextInQueue.first, nextInQueue.second)
            }
        }
    }

    /**
     * Muted means exactly the LEVEL_0 constant; every other level counts as audible.
     */
    val isMuted: Boolean
        get() = this.volumeLevel === FPVolume.LEVEL_0

    /**
     * Scales the inherited timeout by 2.5 and truncates: a base of 10 gives 25, a base of 3 gives
     * 7 (7.5 truncated).
     */
    override fun getWatchdogTimeout(): Int = (super.getWatchdogTimeout() * 2.5f).toInt()

    /**
     * Anonymous TypeToken subclasses keep the generic type at runtime, which Gson uses to rebuild
     * this model, or a map of id to model in getTypeForHashMap, from JSON.
     */
    override fun getType(): Type = (object : TypeToken<FPSeahorseModel?>() {

        }).type

    override fun getTypeForHashMap(): Type = (object : TypeToken<HashMap<String?, FPSeahorseModel?>?>() {

        }).type

    /**
     * Reports this model's own change codes from CLIENT_SEAHORSE_CHANGE: 3 for volume here and 11
     * for the sound timer below.
     */
    override fun getVolumeChangeType(): Int = CLIENT_SEAHORSE_CHANGE.SOUND_VOLUME_CHANGE.value

    override fun getSoundTimerChangeValue(): Int = CLIENT_SEAHORSE_CHANGE.SOUND_TIMER_CHANGE.value

    fun activePlayListIsPaused(): Boolean {
        return obActivePlayListIsPaused
    }

    /**
     * Offset 109 and slope 1.111 come from SeahorseBatteryValues; how they are combined is left to
     * the inherited battery code.
     */
    override fun getBatteryOffset(): Float = SeahorseBatteryValues.BATTERY_EQU_OFFSET_SEAHORSE.value

    override fun getBatterySlope(): Float = SeahorseBatteryValues.BATTERY_EQU_SLOPE_SEAHORSE.value

    /**
     * Returns the backing lists typed as read-only; the same list objects are handed out, so
     * callers see later in-place updates from the peripheral.
     */
    val ledProjectionCustomColorSequence: List<CUSTOM_COLOR>
        get() = obLedProjectionCustomColorSequence

    val customSongPlaylistSelectionList: List<FPSeahorsePlaylistSong>
        get() = obCustomSongPlaylistSelectionList

    override fun getBleUuidPostfix(): Int = 0x57

    /**
     * Fixes the peripheral type to SEAHORSE; the four-argument constructor lets a caller pass
     * another type, and the JSON constructor restores a saved model and may throw JSONException.
     */
    constructor(arUUID: String, arName: String, arPairingStatus: Int) : super(arUUID, arName, arPairingStatus, FPConnectPeripheralType.SEAHORSE) {}

    constructor(arUUID: String, arMobileName: String, arPairingStatus: Int,
                arPeripheralType: FPConnectPeripheralType) : super(arUUID, arMobileName, arPairingStatus, arPeripheralType) {}

    @Throws(JSONException::class)
    constructor(arJSONObject: JSONObject) : super(arJSONObject) {}

    /**
     * Restores every cached field to its idle value and rebuilds the lists, then lets the base
     * class reset its own state. It must run before setListeners, which iterates
     * obCustomSongPlaylistSelectionList and writes into the color lists by index.
     */
    override fun setDefaults() {
        this.playMode = FPLampSootherModel.PLAY_MODE.PAUSED
        this.obPreviousValuesSupported = false

        this.soundMode = SOUND_MODE_SEAHORSE.OFF
        this.previousSoundMode = SOUND_MODE_SEAHORSE.OFF

        this.ledProjectionMode = LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF
        this.previousLedProjectionMode = LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF
        this.ledProjectionBrightness = FPLampSootherModel.BRIGHTNESS.LEVEL_0
        this.ledProjectionSpeed = FPLampSootherModel.PROJECTION_SPEED.SHORT

        // Both lists are filled to exactly three entries so the set calls at indices 0 to 2 in the
        // bulk update and setLedProjectionCustomLedColors stay in range.
        this.obLedProjectionCustomColorSequence = ArrayList(NUM_OF_LED_CUSTOM_COLOR_SEQ)
        this.obLedProjectionCustomColorSequenceInternal = ArrayList(NUM_OF_LED_CUSTOM_COLOR_SEQ)
        for (indexCounter in 0 until NUM_OF_LED_CUSTOM_COLOR_SEQ) {
            obLedProjectionCustomColorSequence.add(CUSTOM_COLOR.OFF)
            obLedProjectionCustomColorSequenceInternal.add(CUSTOM_COLOR.OFF)
        }

        this.activePlaylistState = SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE
        this.previousActivePlaylistState = SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE
        this.obActivePlayListIsPaused = false

        // One disabled entry is added per sound whose ordinal lies from HARP_1 through
        // QUARTER_NOTE_5, ordinals 1 to 15, so the playlist holds 15 entries in enum order,
        // matching NUM_OF_SONGS_IN_PLAYLIST.
        obCustomSongPlaylistSelectionList = ArrayList(NUM_OF_SONGS_IN_PLAYLIST)
        for (currentSound in SOUND_MODE_SEAHORSE.values()) {
            if (currentSound.ordinal >= SOUND_MODE_SEAHORSE.HARP_1.ordinal && currentSound.ordinal <= SOUND_MODE_SEAHORSE.QUARTER_NOTE_5.ordinal) {
                obCustomSongPlaylistSelectionList.add(FPSeahorsePlaylistSong(false, currentSound))
            }
        }

        this.sleepTimer = FPBLEPeripheralConstants.SLEEP_TIMER.SIX_HOURS
        this.sleepState = FPBLEPeripheralConstants.SLEEP_STATE.AWAKE
        this.operatingMode = OPERATING_MODE.OFF
        super.setDefaults()
    }

    /**
     * Registers the listeners that keep this model in step with the peripheral; without a generic
     * model it logs and registers nothing.
     */
    override fun setListeners() {
        if (genericModel == null) {
            FPLogger.e(Companion.TAG, "setListeners genericModel is null")
            return
        }
        // Links the generic model back to this object before any listener is attached.
        genericModel!!.setLegacyModel(this)

        genericModel!!.getConnectionManager()!!.addConnectionChangeListener(object : FPConnectionChangeListener {
            override fun onConnectionChanged(status: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS?, newStatus: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS) {

                this@FPSeahorseModel.obPeripheralConnStatus = newStatus // Always set connection status regardless

                // On CONNECTED it asks the generic model to request the peripheral's state; any
                // other status hides all notifications, including a pending going-to-sleep one.
                if (newStatus === FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {
                    FPLogger.d(Companion.TAG, "Connected.")
                    genericModel!!.requestState()
                } else {
                    hideAllNotifications()
                }

                FPLogger.d(Companion.TAG, "[CONNECTION_STATE_MACHINE] connection changed %S", newStatus)
                // Listeners are told after the status field and notifications have been updated,
                // so they read the new status.
                notifyListenersOfConnectionChange()
            }
        })

        // Only a stored status of PAIRING_SUCCEEDED is pushed into the connection manager; other
        // statuses are not copied.
        if ((pairingStatus == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED)) {
            genericModel!!.getConnectionManager()!!.setPairingStatus(pairingStatus)
        }

        genericModel!!.getConnectionManager()!!.addConnectionPairingListener(object : FPConnectionPairingListener {
            override fun onPairingChange(status: FPBLEPeripheralConstants.PAIRING_STATUS?, newStatus: FPBLEPeripheralConstants.PAIRING_STATUS?) {
                // The new status is force-unwrapped, so a null status from the connection manager
                // throws here.
                this@FPSeahorseModel.setPairing(newStatus!!)
            }
        })

        genericModel!!.addAttributeChangeListener(object : FPGenericModelChangeListener {
            // Bulk refresh: every cached field is re-read from the generic model's attributes
            // whatever payload type arrived, and modelUpdated is called once at the end.
            override fun onAttributesChanged(type: FPGenericModelChangeListener.PAYLOAD_TYPE?) {
                obCurrentFirmwareBank = getAttributeValue(ATTRIBUTE_ID_FIRMWARE_BANK)
                obCurrentFirmwareVersion = getAttributeValue(ATTRIBUTE_ID_FIRMWARE_VERSION)
                // The API level attribute is narrowed to Short; values above 32767 wrap to
                // negative.
                obCurrentFirmwareApiLevel = getAttributeValue(ATTRIBUTE_ID_API_LEVEL).toShort()

                this@FPSeahorseModel.playMode = FPLampSootherModel.PLAY_MODE.get(getAttributeValue(ATTRIBUTE_ID_PLAY_MODE))
                // Flag-style attributes are compared with 1, so only 1 is true and 0 or any other
                // number is false.
                this@FPSeahorseModel.obPreviousValuesSupported = (getAttributeValue(ATTRIBUTE_ID_PREVIOUS_VALUES_SUPPORTED) == 1)
                this@FPSeahorseModel.soundMode = SOUND_MODE_SEAHORSE.get(getAttributeValue(ATTRIBUTE_ID_SOUND_MODE))
                this@FPSeahorseModel.previousSoundMode = SOUND_MODE_SEAHORSE.get(getAttributeValue(ATTRIBUTE_ID_PREVIOUS_SOUND_MODE))
                this@FPSeahorseModel.ledProjectionMode = LED_LIGHT_MODE_SEQUENCE_MODE.get(getAttributeValue(ATTRIBUTE_ID_LED_PROJECTION_MODE))
                this@FPSeahorseModel.previousLedProjectionMode = LED_LIGHT_MODE_SEQUENCE_MODE.get(getAttributeValue(ATTRIBUTE_ID_PREVIOUS_LED_PROJECTION_MODE))
                this@FPSeahorseModel.ledProjectionBrightness = FPLampSootherModel.BRIGHTNESS.get(getAttributeValue(ATTRIBUTE_ID_LED_PROJECTION_BRIGHTNESS))
                this@FPSeahorseModel.ledProjectionSpeed = FPLampSootherModel.PROJECTION_SPEED.get(getAttributeValue(ATTRIBUTE_ID_LED_PROJECTION_SPEED))
                // Colors are written by index into the three-entry reported list and then copied
                // into the outgoing list, so a later single-color change starts from the colors
                // the peripheral last reported.
                this@FPSeahorseModel.obLedProjectionCustomColorSequence.set(0, CUSTOM_COLOR.get(getAttributeValue(ATTRIBUTE_ID_LED_PROJECTION_CUSTOM_COLOR_0)))
                this@FPSeahorseModel.obLedProjectionCustomColorSequence.set(1, CUSTOM_COLOR.get(getAttributeValue(ATTRIBUTE_ID_LED_PROJECTION_CUSTOM_COLOR_1)))
                this@FPSeahorseModel.obLedProjectionCustomColorSequence.set(2, CUSTOM_COLOR.get(getAttributeValue(ATTRIBUTE_ID_LED_PROJECTION_CUSTOM_COLOR_2)))
                this@FPSeahorseModel.obLedProjectionCustomColorSequenceInternal.set(0, this@FPSeahorseModel.obLedProjectionCustomColorSequence[0])
                this@FPSeahorseModel.obLedProjectionCustomColorSequenceInternal.set(1, this@FPSeahorseModel.obLedProjectionCustomColorSequence[1])
                this@FPSeahorseModel.obLedProjectionCustomColorSequenceInternal.set(2, this@FPSeahorseModel.obLedProjectionCustomColorSequence[2])
                this@FPSeahorseModel.activePlaylistState = SOUND_MODE_ACTIVE_PLAYLIST_STATE.get(getAttributeValue(ATTRIBUTE_ID_ACTIVE_PLAYLIST_STATE))
                // Any reported previous playlist state other than 4 is stored as 0: a reported 2
                // (harp playlist) becomes PLAYLIST_NO_PLAYLIST_ACTIVE, while 4 stays
                // PLAYLIST_CUSTOM_PLAYLIST_ACTIVE.
                this@FPSeahorseModel.previousActivePlaylistState = SOUND_MODE_ACTIVE_PLAYLIST_STATE.get(
                        if (getAttributeValue(ATTRIBUTE_ID_PREVIOUS_ACTIVE_PLAYLIST_STATE) == 4) 4 else 0)
                this@FPSeahorseModel.obActivePlayListIsPaused = (getAttributeValue(ATTRIBUTE_ID_ACTIVE_PLAYLIST_IS_PAUSED) == 1)
                this@FPSeahorseModel.sleepTimer = FPBLEPeripheralConstants.SLEEP_TIMER.get(getAttributeValue(ATTRIBUTE_ID_SLEEP_TIMER))
                this@FPSeahorseModel.sleepState = FPBLEPeripheralConstants.SLEEP_STATE.get(getAttributeValue(ATTRIBUTE_ID_SLEEP_STATE))
                this@FPSeahorseModel.operatingMode = OPERATING_MODE.get(getAttributeValue(ATTRIBUTE_ID_OPERATING_MODE))
                // The inherited soundTimerSetting is refreshed here along with the locally
                // declared fields.
                this@FPSeahorseModel.soundTimerSetting = FPSmartModel.TIMER_SETTING.get(getAttributeValue(ATTRIBUTE_ID_SOUND_TIMER_SETTING))
                this@FPSeahorseModel.volumeLevel = FPVolume.get(getAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL))
                modelUpdated()
            }
        })

        // Adds two listeners per playlist slot, on ids built by appending the slot index, from
        // playlistSong0 to playlistSong14 and isEnabledplaylistSong0 to isEnabledplaylistSong14.
        // Each captures its index and edits that entry in place, so the list keeps its 15 objects
        // and only their fields change.
        for (currentSong in obCustomSongPlaylistSelectionList) {
            // FPSeahorsePlaylistSong does not override equals, so indexOf compares identity and
            // finds the position of this exact entry.
            val songIndex = obCustomSongPlaylistSelectionList.indexOf(currentSong)
            genericModel!!.addListenerToAttribute(ATTRIBUTE_ID_PLAYLIST_SONG + songIndex, object : FPAttributeChangeListener {
                override fun onChanged(oldValue: Int, newValue: Int) {
                    obCustomSongPlaylistSelectionList[songIndex].soundMode = SOUND_MODE_SEAHORSE.get(newValue)
                }
            })
            genericModel!!.addListenerToAttribute(ATTRIBUTE_ID_PLAYLIST_SONG_IS_ENABLED + songIndex, object : FPAttributeChangeListener {
                override fun onChanged(oldValue: Int, newValue: Int) {
                    obCustomSongPlaylistSelectionList[songIndex].isSongEnabled = (newValue == 1)
                }
            })
        }

        // Shows the going-to-sleep notification only while connected and only for GOING_TO_SLEEP;
        // any other sleep state, or any state while disconnected, hides it.
        genericModel!!.addListenerToAttribute(ATTRIBUTE_ID_SLEEP_STATE, object : FPAttributeChangeListener {
            override fun onChanged(oldValue: Int, newValue: Int) {
                if (isConnected && FPBLEPeripheralConstants.SLEEP_STATE.get(newValue) === FPBLEPeripheralConstants.SLEEP_STATE.GOING_TO_SLEEP) {
                    showNotification(SMART_CONNECT_MESSAGE.GOING_TO_SLEEP)
                } else {
                    hideNotification(SMART_CONNECT_MESSAGE.GOING_TO_SLEEP)
                }
            }
        })

        // Registers the stored listener object rather than a new anonymous one.
        genericModel!!.addListenerToAttribute(ATTRIBUTE_ID_BATTERY_VOLTAGE, batteryVoltageListener)
    }

    /**
     * This model builds no movement timer payload and returns null for every setting.
     */
    override fun getMovementTimerRequest(arTimerSetting: FPSmartModel.TIMER_SETTING): ByteArray? {
        return null
    }

    /**
     * Rewrites the caller's map before passing it to the base class. For any key other than
     * PRESETS_PAUSE_KEY the preset forces playMode to 1 and copies sound mode, active playlist
     * state and LED projection mode into their previous-value keys when present. Example: a map
     * with soundMode 6 and no ledProjectionMode gains playMode 1 and previousSoundMode 6, and gets
     * no previousLedProjectionMode entry.
     */
    override fun savePreset(arPresetKey: String, arPresetModel: MutableMap<String, Int>) {
        if ("PRESETS_PAUSE_KEY" != arPresetKey) {
            // If the requested preset is not pause, then set the play mode to active
            arPresetModel[ATTRIBUTE_ID_PLAY_MODE] = 1
            // Also set the previous values of sound mode, active playlist state and LED projection mode to the ones being activated
            val soundMode = arPresetModel[ATTRIBUTE_ID_SOUND_MODE]
            if (soundMode != null) {
                arPresetModel[ATTRIBUTE_ID_PREVIOUS_SOUND_MODE] = soundMode
            }

            val activePlaylistState = arPresetModel[ATTRIBUTE_ID_ACTIVE_PLAYLIST_STATE]
            if (activePlaylistState != null) {
                arPresetModel[ATTRIBUTE_ID_PREVIOUS_ACTIVE_PLAYLIST_STATE] = activePlaylistState
            }

            val ledProjectionMode = arPresetModel[ATTRIBUTE_ID_LED_PROJECTION_MODE]
            if (ledProjectionMode != null) {
                arPresetModel[ATTRIBUTE_ID_PREVIOUS_LED_PROJECTION_MODE] = ledProjectionMode
            }
        }
        super.savePreset(arPresetKey, arPresetModel)
    }

    /**
     * Returns true only when every defaults-preset key present in the given map matches the
     * peripheral, with the exceptions below; without a generic model it returns false.
     */
    override fun isPresetActiveForModel(arPresetModel: Map<String, Int>): Boolean {
        if (genericModel == null) {
            FPLogger.e(Companion.TAG, "isPresetActiveForModel genericModel is null")
            return false
        }

        // Iteration runs over the keys of the defaults preset, so keys that appear only in
        // arPresetModel are never compared.
        for ((key) in genericModel!!.getPresetManager().getDefaultsPreset()) {
            var accountForPeripheral = false
            // A key missing from the preset is skipped and cannot make the preset inactive.
            val attrPresetVal = arPresetModel[key] ?: continue

            // Current values come from the peripheral attributes, while the sound mode case also
            // reads the cached previousSoundMode and activePlaylistState fields.
            val attrCurrentVal = getAttributeValue(key)
            // Check if key is one of the values used when saving a preset for internal use
            if (ATTRIBUTE_ID_PREVIOUS_SOUND_MODE == key || ATTRIBUTE_ID_PREVIOUS_ACTIVE_PLAYLIST_STATE == key || ATTRIBUTE_ID_PREVIOUS_LED_PROJECTION_MODE == key) {
                // The previous-value keys added by savePreset never take part in the match.
                continue
            } else if (ATTRIBUTE_ID_SOUND_MODE == key) {
                // For the sound mode the preset's own soundMode value is never compared. A
                // mismatch needs the current sound to differ from the cached previousSoundMode,
                // the preset to store a playlist state, a playlist to be active and its value to
                // differ from the preset's. Example: current sound 7, previous 6, harp playlist
                // (2) active, preset playlist 4 gives a mismatch; current 6 with previous 6 never
                // does.
                val presetActivePlaylistState = arPresetModel[ATTRIBUTE_ID_ACTIVE_PLAYLIST_STATE]
                // Check the local cache for the last played sound matches the current sound
                if ((previousSoundMode.value != attrCurrentVal)) {
                    // If this sound is part of the active playlist, then we can ignore this setting for preset comparison
                    if (presetActivePlaylistState != null) {
                        // With no playlist active, or the same playlist as the preset, the sound
                        // mode is treated as matching.
                        if ((SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE !== activePlaylistState) && (activePlaylistState.value != presetActivePlaylistState)) {
                            accountForPeripheral = true
                        }
                    }
                }
            } else if (attrPresetVal != attrCurrentVal) {
                // Every other key must equal the peripheral's current attribute value exactly.
                accountForPeripheral = true
            }

            if (accountForPeripheral) {
                return false
            }
        }
        return true
    }

    /**
     * Builds one preset command from the given model's cached values and sends it through this
     * model's generic model. The order and widths fix the payload layout: play mode 1 bit, sound
     * mode 5, volume 4, LED mode 3, brightness 4, speed 2, three colors at 4 each, sound timer 4,
     * playlist state 3, paused 1, previous-values flag 1, previous sound mode 5, previous playlist
     * state 3 and previous LED mode 3, 51 bits in all.
     */
    private fun sendPresetCommand(arSeahorseModel: FPSeahorseModel, completionBlock: FPBLECompletionBlock) {
        if (genericModel == null) {
            FPLogger.e(TAG, "sendPresetCommand genericModel is null")
            return
        }

        val eSeahorsePlayMode = arSeahorseModel.playMode
        val eSeahorseModeType = arSeahorseModel.soundMode
        val eSeahorseVolume = arSeahorseModel.volumeLevel
        val eSeahorseLedProjectionMode = arSeahorseModel.ledProjectionMode
        val eSeahorseLedProjectionBrightness = arSeahorseModel.ledProjectionBrightness
        val eSeahorseLedProjectionSpeed = arSeahorseModel.ledProjectionSpeed
        val obSeahorseLedProjectionCusColorSeq = arSeahorseModel.obLedProjectionCustomColorSequence
        val eSeahorseSoundTimerSetting = arSeahorseModel.soundTimerSetting
        val eSeahorseActivePlaylistState = arSeahorseModel.activePlaylistState
        val obSeahorseActivePlaylistIsPaused = arSeahorseModel.obActivePlayListIsPaused
        val obSeahorsePreviousValuesSupported = arSeahorseModel.obPreviousValuesSupported
        val efpSeahorsePreviousSoundMode = arSeahorseModel.previousSoundMode
        val efpSeahorsePreviousActivePlaylistState = arSeahorseModel.previousActivePlaylistState
        val arSeahorsePreviousLedProjectionMode = arSeahorseModel.previousLedProjectionMode

        val command = genericModel!!.createCommand(COMMAND_ID_PRESET)
        // Booleans are appended directly with a one-bit width, as for the paused and
        // previous-values flags; reordering or resizing any field shifts every later bit.
        command.appendBits(eSeahorsePlayMode.value.toInt(), PLAY_MODE_LEN_IN_BITS).appendBits(eSeahorseModeType.value, AUDIO_MODE_LEN_IN_BITS).appendBits(eSeahorseVolume.value, AUDIO_VOLUME_LEN_IN_BITS).appendBits(eSeahorseLedProjectionMode.value, LED_LIGHT_MODE_LEN_IN_BITS)
                .appendBits(eSeahorseLedProjectionBrightness.value.toInt(), LED_LIGHT_BRIGHTNESS_LEN_IN_BITS).appendBits(eSeahorseLedProjectionSpeed.value.toInt(), LED_LIGHT_TIME_DURATION_LEN_IN_BITS)
                .appendBits(obSeahorseLedProjectionCusColorSeq[0].value.toInt(), LED_LIGHT_CUSTOM_SEQUENCE_LEN_IN_BITS).appendBits(obSeahorseLedProjectionCusColorSeq[1].value.toInt(), LED_LIGHT_CUSTOM_SEQUENCE_LEN_IN_BITS).appendBits(obSeahorseLedProjectionCusColorSeq[2].value.toInt(), LED_LIGHT_CUSTOM_SEQUENCE_LEN_IN_BITS)
                .appendBits(eSeahorseSoundTimerSetting.value, AUDIO_TIMER_LEN_IN_BITS).appendBits(eSeahorseActivePlaylistState.value, AUDIO_PLAYLIST_STATE_LEN_IN_BITS).appendBits(obSeahorseActivePlaylistIsPaused, AUDIO_PLAYLIST_PAUSED_STATE_LEN_IN_BITS).appendBits(obSeahorsePreviousValuesSupported, PREVIOUS_VALUE_SUPPORTED_LEN_IN_BITS)
                .appendBits(efpSeahorsePreviousSoundMode.value, AUDIO_MODE_LEN_IN_BITS).appendBits(efpSeahorsePreviousActivePlaylistState.value, AUDIO_PLAYLIST_STATE_LEN_IN_BITS).appendBits(arSeahorsePreviousLedProjectionMode.value, LED_LIGHT_MODE_LEN_IN_BITS)
        // The completion block is passed through here, while the other commands in this class are
        // executed without one.
        genericModel!!.executeUpdateCommand(command, completionBlock)
    }

    /**
     * The incoming flag is ignored; a feature counts as active only when playMode is ACTIVE, so
     * LED projection or sleep state alone does not.
     */
    override fun checkActiveFeaturesAfterModelUpdate(arIsAnyFeatureActive: Boolean) {
        super.checkActiveFeaturesAfterModelUpdate(playMode === FPLampSootherModel.PLAY_MODE.ACTIVE)
    }

    /**
     * Changes the play mode of the seahorse
     * @param arPlayMode Play mode to set the seahorse to
     */
    fun sendPlayModeRequest(arPlayMode: FPLampSootherModel.PLAY_MODE) {
        // The cached playMode is not changed here; it follows the next report from the peripheral.
        setAttributeValue(ATTRIBUTE_ID_PLAY_MODE, arPlayMode.value.toInt())
    }

    /**
     * Changes the sound mode of the seahorse
     * @param arSoundMode Sound mode to set the seahorse to
     */
    fun sendSoundModeRequest(arSoundMode: SOUND_MODE_SEAHORSE) {
        // Uses setIncrementalAttributeValue, unlike the other single-attribute writes in this
        // class, which use setAttributeValue.
        setIncrementalAttributeValue(ATTRIBUTE_ID_SOUND_MODE, arSoundMode.value)
    }

    /**
     * Changes the volume level of the seahorse by one increment up/down
     * @param arSoundVolume Volume level to increment the seahorse to
     */
    fun sendVolumeChangeLevelRequest(arSoundVolume: FPConnectBaseModel.SOUND_VOLUME) {
        // Steps by position in FPVolume.values(), not by the numeric value, and clamps at both
        // ends; any request other than VOLUME_PLUS counts as a decrease. Example: at index 0 a
        // decrease stays at index 0, and at the last index VOLUME_PLUS stays there.
        val currentVolume = volumeLevel
        var ordinalDifference = FPVolume.values().indexOf(currentVolume)
        if (arSoundVolume === FPConnectBaseModel.SOUND_VOLUME.VOLUME_PLUS) {
            ordinalDifference += 1
            ordinalDifference = Math.min(ordinalDifference, FPVolume.values().size - 1)
        } else {
            ordinalDifference -= 1
            ordinalDifference = Math.max(ordinalDifference, 0)
        }
        // The clamped level is sent even when it equals the current one, so a press at either
        // limit still writes the attribute.
        sendVolumeLevel(FPVolume.values()[ordinalDifference])
    }

    /**
     * The parameter shadows the cached volumeLevel property; the cached value is left unchanged
     * here.
     */
    override fun sendVolumeLevel(volumeLevel: FPVolume) {
        setAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL, volumeLevel.value)
    }

    /**
     * Changes the LED light projection mode on the seahorse
     * @param arLedProjectionMode LED light projection mode to set the seahorse to
     */
    fun sendLedProjectionModeRequest(arLedProjectionMode: LED_LIGHT_MODE_SEQUENCE_MODE) {
        setAttributeValue(ATTRIBUTE_ID_LED_PROJECTION_MODE, arLedProjectionMode.value)
    }

    /**
     * Changes the LED light brightness on the seahorse
     * @param arLedProjectionBrightness LED light projection brightness to set the seahorse to
     */
    fun sendLedProjectionBrightnessRequest(arLedProjectionBrightness: FPLampSootherModel.BRIGHTNESS) {
        // Brightness and speed values are converted with toInt for the attribute write.
        setAttributeValue(ATTRIBUTE_ID_LED_PROJECTION_BRIGHTNESS, arLedProjectionBrightness.value.toInt())
    }

    /**
     * Sets the LED light projection speed on the seahorse
     * @param arLedProjectionSpeed LED light projection speed to set the seahorse to
     */
    fun sendLedProjectionSpeedRequest(arLedProjectionSpeed: FPLampSootherModel.PROJECTION_SPEED) {
        setAttributeValue(ATTRIBUTE_ID_LED_PROJECTION_SPEED, arLedProjectionSpeed.value.toInt())
    }

    /**
     * Sets the custom LED sequences on the seahorse
     * @param arColorOne Color one of the three colors to be used in 2-second increments
     * @param arColorTwo Color two of the three colors to be used in 2-second increments
     * @param arColorThree Color three of the three colors to be used in 2-second increments
     */
    fun setLedProjectionCustomLedColors(arColorOne: CUSTOM_COLOR, arColorTwo: CUSTOM_COLOR, arColorThree: CUSTOM_COLOR) {
        // Stores the three colors in the outgoing list first, then sends all three in list order
        // at 4 bits each, 12 bits in all. The peripheral-reported list stays as it is until the
        // device reports the colors back.
        if (genericModel == null) {
            FPLogger.e(TAG, "selLedProjectionCustomLedColors genericModel is null")
            return
        }
        obLedProjectionCustomColorSequenceInternal.set(0, arColorOne)
        obLedProjectionCustomColorSequenceInternal.set(1, arColorTwo)
        obLedProjectionCustomColorSequenceInternal.set(2, arColorThree)
        val command = genericModel!!.createCommand(COMMAND_ID_CUSTOM_SEQUENCE_CHANGE)

        for (currentColor in obLedProjectionCustomColorSequenceInternal) {
            command.appendBits(currentColor.value.toInt(), LED_LIGHT_CUSTOM_SEQUENCE_LEN_IN_BITS)
        }
        genericModel!!.executeUpdateCommand(command)
    }

    /**
     * Builds a three-color payload that drops the first outgoing color, moves the second and third
     * forward and puts the new color last; an OFF slot among the moved ones is replaced by the new
     * color. Example: outgoing RED, OFF, BLUE plus GREEN sends GREEN, BLUE, GREEN. The outgoing
     * list itself is not updated. Returns false only when there is no generic model.
     */
    fun setLedProjectionCustomLedColor(arLedProjectionCustomColor: CUSTOM_COLOR): Boolean {
        if (genericModel == null) {
            FPLogger.e(TAG, "setLedProjectionCustomLedColor genericModel is null")
            return false
        }

        val customSequenceChangeCommand = genericModel!!.createCommand(COMMAND_ID_CUSTOM_SEQUENCE_CHANGE)
        // The range 1 to NUM_OF_LED_CUSTOM_COLOR_SEQ - 1 covers indices 1 and 2, so index 0 is
        // never read here.
        for (currentIndex in 1..NUM_OF_LED_CUSTOM_COLOR_SEQ - 1) {
            val currentPeripheralCustomColor = if (obLedProjectionCustomColorSequenceInternal[currentIndex] === CUSTOM_COLOR.OFF) arLedProjectionCustomColor else obLedProjectionCustomColorSequenceInternal[currentIndex]
            customSequenceChangeCommand.appendBits(currentPeripheralCustomColor.value.toInt(), LED_LIGHT_CUSTOM_SEQUENCE_LEN_IN_BITS)
        }
        customSequenceChangeCommand.appendBits(arLedProjectionCustomColor.value.toInt(), LED_LIGHT_CUSTOM_SEQUENCE_LEN_IN_BITS)
        genericModel!!.executeUpdateCommand(customSequenceChangeCommand)
        return true
    }

    // Note, this method DOES NOT update the tracked local array. This is to be handled when the peripheral reports the value back
    fun sendPlaylistUpdateRequest(arSong: FPSeahorsePlaylistSong, arIndex: Int) {
        // Accepts target positions 0 through 14, the 15 playlist slots; any other index is logged
        // and nothing is sent.
        if (arIndex in 0..14) {
            var songIndexInPlaylist = PLAYLIST_SONG_INDEX_UNKNOWN
            // Works on a shallow copy, so the local list keeps its order; the song objects are
            // shared, and arSong replaces an entry only in the copy.
            val arrayToSend = ArrayList(obCustomSongPlaylistSelectionList)

            // The current slot is found by sound mode, which the list-based overload later
            // requires to be unique.
            for (currentSong in arrayToSend) {
                if (currentSong.soundMode === arSong.soundMode) {
                    songIndexInPlaylist = arrayToSend.indexOf(currentSong)
                    break
                }
            }

            if (songIndexInPlaylist == PLAYLIST_SONG_INDEX_UNKNOWN) {
                FPLogger.e(TAG, "FPSeahorseModel - Could not send playlist update because song was not found %s", arSong.soundMode.toString())
                return
            }
            if (arIndex == songIndexInPlaylist) {
                // Ensure that if the new index and the old index are location at the same place in the array, then simply update that location
                arrayToSend[arIndex] = arSong
            } else {
                // The song's index has changed, so the old location in the array must be removed first
                arrayToSend.removeAt(songIndexInPlaylist)
                // Example: a song at slot 3 moved to slot 0 is removed, leaving 14 entries, then
                // inserted at 0, so the songs from slots 0 to 2 shift to 1 to 3 and the list is 15
                // long again.
                arrayToSend.add(arIndex, arSong)
            }

            // Sends the whole reordered list, where the checks on length and duplicates are
            // applied.
            sendPlaylistUpdateRequest(arrayToSend)
        } else {
            FPLogger.e(TAG, "FPSeahorseModel - Could not send playlist update because song is out of bounds %d", arIndex)
        }
    }

    fun sendPlaylistUpdateRequest(arCustomSongPlaylistSelectionList: List<FPSeahorsePlaylistSong>) {
        if (genericModel == null) {
            FPLogger.e(TAG, "sendPlaylistUpdateRequest genericModel is null")
            return
        }

        // The size and duplicate checks return without any log entry.
        if (arCustomSongPlaylistSelectionList.size != NUM_OF_SONGS_IN_PLAYLIST || containsDuplicatedSongs(arCustomSongPlaylistSelectionList)) {
            // If there is a duplicate song in the playlist or an array with length other than NUM_OF_SONGS_IN_PLAYLIST, do NOT send the command
            return
        }

        // Each song becomes its enabled bit followed by its sound mode in 4 bits, so 15 songs take
        // 75 bits; 4 bits hold 0 to 15, which covers the playlist sounds HARP_1 (1) through
        // QUARTER_NOTE_5 (15).
        val command = genericModel!!.createCommand(COMMAND_ID_CUSTOM_PLAYLIST_CHANGE)
        for (currentSong in arCustomSongPlaylistSelectionList) {
            command.appendBits(currentSong.isSongEnabled, CUSTOM_PLAYLIST_SONG_ENABLED_LEN_IN_BITS).appendBits(currentSong.soundMode.value, CUSTOM_PLAYLIST_SONG_SOUND_MODE_LEN_IN_BITS)
        }
        genericModel!!.executeUpdateCommand(command)
    }

    /**
     * Compares each entry's sound mode with every later entry and returns true at the first
     * repeat; an empty or one-element list returns false.
     */
    private fun containsDuplicatedSongs(arCustomSongPlaylistSelectionList: List<FPSeahorsePlaylistSong>): Boolean {
        for (currentSong in arCustomSongPlaylistSelectionList) {
            // indexOf compares identity here, so the scan starts just after the first position
            // holding this object.
            var restIndex = arCustomSongPlaylistSelectionList.indexOf(currentSong) + 1
            val restCount = arCustomSongPlaylistSelectionList.size

            while (restIndex < restCount) {
                if (currentSong.soundMode === arCustomSongPlaylistSelectionList[restIndex].soundMode) {
                    return true
                }
                restIndex++
            }
        }
        return false
    }

    fun sendActivePlaylistStateChange(arPlaylistState: SOUND_MODE_ACTIVE_PLAYLIST_STATE) {
        // Writes the playlist state number, 0 to 4, to the activePlaylistState attribute.
        setAttributeValue(ATTRIBUTE_ID_ACTIVE_PLAYLIST_STATE, arPlaylistState.value)
    }

    fun sendPlaylistControlChange(arPlaylistControl: SOUND_MODE_PLAYLIST_CONTROL) {
        // Playlist controls go through the soundMode attribute rather than one of their own, with
        // values 0 to 3.
        setAttributeValue(ATTRIBUTE_ID_SOUND_MODE, arPlaylistControl.value)
    }

    fun sendSleepTimerRequest(arSleepTimer: FPBLEPeripheralConstants.SLEEP_TIMER) {
        setAttributeValue(ATTRIBUTE_ID_SLEEP_TIMER, arSleepTimer.value)
    }

    fun sendSoundTimerSettingRequest(arSoundTimerSetting: FPSmartModel.TIMER_SETTING) {
        setAttributeValue(ATTRIBUTE_ID_SOUND_TIMER_SETTING, arSoundTimerSetting.value)
    }

    fun requestPlaylist() {
        if (genericModel == null) {
            FPLogger.e(TAG, "requestPlaylist genericModel is null")
            return
        }

        // Sends the infrastructure command with no bits appended.
        val infrastructureCommand = genericModel!!.createCommand(COMMAND_ID_INFRASTRUCTURE)
        genericModel!!.executeUpdateCommand(infrastructureCommand)
    }

    override fun toString(): String {
        // Multi-line debug dump ending with the base class's toString; trimIndent strips the
        // common leading indentation.
        return """
            Seahorse :
            Volume : $volumeLevel
            Play Mode: $playMode


            Sound Mode: $soundMode


            LED Projection Mode: $ledProjectionMode
            LED Projection Brightness: $ledProjectionBrightness
            LED Projection Speed: $ledProjectionSpeed
            LED Projection Custom Color Seq.: $obLedProjectionCustomColorSequence


            Active Playlist State: $activePlaylistState
            Active Playlist Is Paused: $obActivePlayListIsPaused


            Custom Song Playlist Selection List: $obCustomSongPlaylistSelectionList
            Sleep Timer : $sleepTimer
            Sleep State : $sleepState
            ${super.toString()}
            """.trimIndent()
    }

    /**
     * The two holder factories differ only in the inherited method that fills the new holder.
     */
    fun createDefaultPresetAttributeHolder(): SeahorsePresetAttributeHolder {
        val attributeHolder = SeahorsePresetAttributeHolder()
        setDefaultValuesInPresetHolder(attributeHolder)
        return attributeHolder
    }

    fun createCurrentValuesPresetAttributeHolder(): SeahorsePresetAttributeHolder {
        val attributeHolder = SeahorsePresetAttributeHolder()
        setCurrentValuesInPresetHolder(attributeHolder)
        return attributeHolder
    }

    /**
     * Delays the inherited update by 2000 ms on the main Looper and returns at once. Before the
     * delay the projection switches to cool colors at brightness LEVEL_3; afterwards it is
     * switched off and brightness goes back to the value cached at call time, so a projection mode
     * that was on before is not restored.
     */
    override fun startUpdate(firmwareCallback: FirmwareCallback, firmwareDownloadStrategy: FirmwareDownloadStrategy, downgradeEnabled: Boolean) {
        // Remember the current brightness so it can be restored before the update starts
        val originalBrightnessValue = this.ledProjectionBrightness

        // Turn on the cool colors projection at brightness level 3
        this.sendLedProjectionModeRequest(LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_COOL_COLORS)
        this.sendLedProjectionBrightnessRequest(FPLampSootherModel.BRIGHTNESS.LEVEL_3)

        // Wait before switching the projection off again and starting the update
        val updateDelayHandler = Handler(Looper.getMainLooper())
        updateDelayHandler.postDelayed(object : Runnable {
            override fun run() {
                this@FPSeahorseModel.sendLedProjectionModeRequest(LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF)
                // Restore the original brightness value
                this@FPSeahorseModel.sendLedProjectionBrightnessRequest(originalBrightnessValue)
                // The base update starts only inside the delayed runnable, after the two LED
                // writes have been issued.
                super@FPSeahorseModel.startUpdate(firmwareCallback, firmwareDownloadStrategy, downgradeEnabled)
            }
        }, 2000L)

    }

    /**
     * Queues a write for each listed attribute whose current value differs from its default, then
     * sends only the first pending one; the rest follow through presetAttributeChangeListener as
     * each change is reported.
     */
    override fun sendResetAllSettingsRequest() {
        // Queues volume with the explicit value 0 when its current value is not its default.
        setDefaultAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL, 0)

        setDefaultAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL)
        setDefaultAttributeValue(ATTRIBUTE_ID_PLAY_MODE)
        setDefaultAttributeValue(ATTRIBUTE_ID_SOUND_MODE)
        setDefaultAttributeValue(ATTRIBUTE_ID_LED_PROJECTION_SPEED)
        setDefaultAttributeValue(ATTRIBUTE_ID_LED_PROJECTION_MODE)
        setDefaultAttributeValue(ATTRIBUTE_ID_SOUND_TIMER_SETTING)
        setDefaultAttributeValue(ATTRIBUTE_ID_ACTIVE_PLAYLIST_STATE)
        setDefaultAttributeValue(ATTRIBUTE_ID_LED_PROJECTION_BRIGHTNESS)

        // When nothing was queued, or every queued attribute already holds its target, nothing is
        // sent and no listener is attached.
        val nextInQueue = getNextInPresetQueue()
        if (nextInQueue != null) {
            FPLogger.d(TAG, "Sending individual command %s with value %d", nextInQueue.first, nextInQueue.second)
            genericModel!!.addListenerToAttribute(nextInQueue.first, presetAttributeChangeListener)
            this.setAttributeValue(nextInQueue.first, nextInQueue.second)
        }
    }

    /**
     * Peeks rather than polls, so a returned pair stays at the head until a later call finds its
     * attribute holds the queued value and removes it. Example: with (volumeLevel, 0) then
     * (playMode, 0) queued and volume already 0, the first is dropped and (playMode, 0) is
     * returned if play mode is not 0.
     */
    internal fun getNextInPresetQueue(): Pair<String, Int>? {
        var nextInQueue = resetAttributeLinkedBlockingDeque.peek()
        while (nextInQueue != null) {
            val attributeName = nextInQueue.first
            val default = nextInQueue.second
            // Compares against the queued value, not the attribute's default, so an entry queued
            // with an explicit value such as volume 0 is judged by that value.
            if (getAttributeValue(attributeName) != default) {
                return nextInQueue
            }
            // Drop the attribute that already has the queued value and continue looking for the next in the queue
            FPLogger.d(TAG, "Attribute %s value %d has not changed", attributeName, default)
            resetAttributeLinkedBlockingDeque.remove()
            nextInQueue = resetAttributeLinkedBlockingDeque.peek()
        }
        return null
    }

    /**
     * Queues the attribute's default value as reported by the generic model.
     */
    private fun setDefaultAttributeValue(attributeID: String) {
        this.setDefaultAttributeValue(attributeID, genericModel!!.getAttributeDefaultValue(attributeID))
    }

    /**
     * Whether to queue is decided by comparing the current value with the attribute's default,
     * while the queued value is the one passed in; an attribute already at its default is never
     * queued.
     */
    private fun setDefaultAttributeValue(attributeID: String, value: Int) {
        val previousValue = genericModel!!.getAttributeValue(attributeID)
        val defaultValue = genericModel!!.getAttributeDefaultValue(attributeID)
        if ( previousValue != defaultValue) {
            FPLogger.d(TAG, "Sending %s to queue", attributeID)
            resetAttributeLinkedBlockingDeque.add(Pair(attributeID, value))
        } else {
            FPLogger.d(TAG, "Skipping sending %s to queue", attributeID)
        }
    }

    /**
     * Slope 1.111 and offset 109, read through getBatterySlope and getBatteryOffset.
     */
    enum class SeahorseBatteryValues private constructor(val value: Float) {
        BATTERY_EQU_SLOPE_SEAHORSE(1.111f), BATTERY_EQU_OFFSET_SEAHORSE(109f)
    }

    /**
     * Change codes 1 to 14; in this class only SOUND_VOLUME_CHANGE and SOUND_TIMER_CHANGE are
     * referenced.
     */
    enum class CLIENT_SEAHORSE_CHANGE private constructor(val value: Int) {
        PLAY_MODE_CHANGE(1),
        SOUND_MODE_CHANGE(2),
        SOUND_VOLUME_CHANGE(3),
        SOUND_CUSTOM_PLAYLIST_SELECTION_LIST_CHANGE(4),
        SOUND_MODE_ACTIVE_PLAYLIST_STATE_CHANGE(5),
        SOUND_MODE_PLAYLIST_CONTROL_CHANGE(6),
        LED_LIGHT_MODE_CHANGE(7),
        LED_LIGHT_CUSTOM_SEQUENCE_CHANGE(8),
        LED_LIGHT_BRIGHTNESS_CHANGE(9),
        LED_TIME_DURATION_CHANGE(10),
        SOUND_TIMER_CHANGE(11),
        OPERATING_STATE_CHANGE(12),
        FIRMWARE_UPGRADE_MODE_CHANGE(13),
        SOFT_POWER_MODE_CHANGE(14);

        companion object {

            /**
             * Lookup keyed by each constant's value, filled once when the companion object
             * initializes; the other enums below use the same pattern.
             */
            private val obLookup = SparseArray<CLIENT_SEAHORSE_CHANGE>(CLIENT_SEAHORSE_CHANGE.values().size)

            init {
                for (currentChange in CLIENT_SEAHORSE_CHANGE.values()) {
                    obLookup.append(currentChange.value, currentChange)
                }
            }

            // Reverse lookup by value
            operator fun get(arValue: Int): CLIENT_SEAHORSE_CHANGE {
                // A value with no constant finds no entry in the table.
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Each value equals its ordinal, so the ordinal range checks in setDefaults and getSongName
     * pick values 1 to 15, the fifteen playlist songs in three groups of five.
     */
    enum class SOUND_MODE_SEAHORSE(val value: Int) {
        OFF(0),
        HARP_1(1),
        HARP_2(2),
        HARP_3(3),
        HARP_4(4),
        HARP_5(5),
        MOON_1(6),
        MOON_2(7),
        MOON_3(8),
        MOON_4(9),
        MOON_5(10),
        QUARTER_NOTE_1(11),
        QUARTER_NOTE_2(12),
        QUARTER_NOTE_3(13),
        QUARTER_NOTE_4(14),
        QUARTER_NOTE_5(15),
        OCEAN_WAVES(16),
        RAIN(17),
        SEAWEED(18),
        PINK_NOISE(19),
        BROWN_NOISE(20),
        FLOWER(21);

        companion object {

            private val obLookup = SparseArray<SOUND_MODE_SEAHORSE>(SOUND_MODE_SEAHORSE.values().size)

            init {
                for (currentSeahorseSoundMode in SOUND_MODE_SEAHORSE.values()) {
                    obLookup.append(currentSeahorseSoundMode.value, currentSeahorseSoundMode)
                }
            }

            operator fun get(arValue: Int): SOUND_MODE_SEAHORSE {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Values 0 to 4 fit the 3-bit playlist state field; 4 is the only non-zero value kept for the
     * previous playlist state.
     */
    enum class SOUND_MODE_ACTIVE_PLAYLIST_STATE private constructor(val value: Int) {
        PLAYLIST_NO_PLAYLIST_ACTIVE(0),
        PLAYLIST_MOON_PLAYLIST_ACTIVE(1),
        PLAYLIST_HARP_PLAYLIST_ACTIVE(2),
        PLAYLIST_QUARTER_NOTE_PLAYLIST_ACTIVE(3),
        PLAYLIST_CUSTOM_PLAYLIST_ACTIVE(4);

        companion object {

            private val obLookup = SparseArray<SOUND_MODE_ACTIVE_PLAYLIST_STATE>(SOUND_MODE_ACTIVE_PLAYLIST_STATE.values().size)

            init {
                for (currentState in SOUND_MODE_ACTIVE_PLAYLIST_STATE.values()) {
                    obLookup.append(currentState.value, currentState)
                }
            }

            operator fun get(arValue: Int): SOUND_MODE_ACTIVE_PLAYLIST_STATE {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Values 0 to 3, sent through the sound mode attribute by sendPlaylistControlChange.
     */
    enum class SOUND_MODE_PLAYLIST_CONTROL private constructor(val value: Int) {
        PLAYLIST_CONTROL_PREVIOUS_SONG(0),
        PLAYLIST_CONTROL_NEXT_SONG(1),
        PLAYLIST_CONTROL_PAUSE_SONG(2),
        PLAYLIST_CONTROL_RESUME_SONG(3);

        companion object {

            private val obLookup = SparseArray<SOUND_MODE_PLAYLIST_CONTROL>(SOUND_MODE_PLAYLIST_CONTROL.values().size)

            init {
                for (currentControl in SOUND_MODE_PLAYLIST_CONTROL.values()) {
                    obLookup.append(currentControl.value, currentControl)
                }
            }

            operator fun get(arValue: Int): SOUND_MODE_PLAYLIST_CONTROL {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Values 0 to 5 fit the 3-bit LED mode field; COOL_COLORS and OFF are the modes written around
     * a firmware update.
     */
    enum class LED_LIGHT_MODE_SEQUENCE_MODE private constructor(val value: Int) {
        LED_LIGHT_MODE_SEQUENCE_OFF(0x00),
        LED_LIGHT_MODE_SEQUENCE_RAINBOW(0x01),
        LED_LIGHT_MODE_SEQUENCE_COOL_COLORS(0x02),
        LED_LIGHT_MODE_SEQUENCE_WARM_COLORS(0x03),
        LED_LIGHT_MODE_SEQUENCE_AUTUMN_COLORS(0x04),
        LED_LIGHT_MODE_SEQUENCE_CUSTOM_SEQUENCE_COLORS(0x05);

        companion object {

            private val obLookup = SparseArray<LED_LIGHT_MODE_SEQUENCE_MODE>(LED_LIGHT_MODE_SEQUENCE_MODE.values().size)

            init {
                for (currentSequence in LED_LIGHT_MODE_SEQUENCE_MODE.values()) {
                    obLookup.append(currentSequence.value, currentSequence)
                }
            }

            operator fun get(arValue: Int): LED_LIGHT_MODE_SEQUENCE_MODE {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Stored as Byte; values 0 to 8 fit the 4-bit color fields and are widened with toInt for the
     * lookup key and for appendBits.
     */
    enum class CUSTOM_COLOR private constructor(val value: Byte) {
        OFF(0x00),
        RED(0x01),
        ORANGE(0x02),
        YELLOW(0x03),
        GREEN(0x04),
        BLUE(0x05),
        PURPLE(0x06),
        WHITE(0x07),
        PINK(0x08);

        companion object {

            private val obLookup = SparseArray<CUSTOM_COLOR>(CUSTOM_COLOR.values().size)

            init {
                for (currentColor in CUSTOM_COLOR.values()) {
                    obLookup.append(currentColor.value.toInt(), currentColor)
                }
            }

            // Reverse lookup by value
            operator fun get(arValue: Int): CUSTOM_COLOR {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Mutable playlist entry whose fields the per-slot listeners change in place; it has no equals
     * override, so list lookups compare identity.
     */
    class FPSeahorsePlaylistSong(var isSongEnabled: Boolean, var soundMode: SOUND_MODE_SEAHORSE) {

        override fun toString(): String {
            return String.format("{SoundMode: %s - Enabled: %b}", soundMode, isSongEnabled)
        }
    }

    /**
     * Byte values 0 to 3 mirrored from the operatingMode attribute; this class reads it and never
     * writes it back.
     */
    enum class OPERATING_MODE private constructor(val value: Byte) {
        OFF(0),
        TRY_ME(1),
        LOW(2),
        HIGH(3);

        companion object {

            private val obLookup = SparseArray<OPERATING_MODE>(OPERATING_MODE.values().size)

            init {
                for (currentPerformanceLevel in OPERATING_MODE.values()) {
                    obLookup.append(currentPerformanceLevel.value.toInt(), currentPerformanceLevel)
                }
            }

            // Reverse lookup by value
            operator fun get(arValue: Int): OPERATING_MODE {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Lists the attributes a saved preset covers, each with a starting value; init registers them
     * in declaration order.
     */
    class SeahorsePresetAttributeHolder : PresetAttributeHolder() {

        /**
         * Starting values: volume and brightness 7, speed and sound timer 1, sound and LED
         * projection off, no playlist, not paused.
         */
        val playMode = PresetCommandAttribute(ATTRIBUTE_ID_PLAY_MODE, 0)
        val soundMode = PresetCommandAttribute(ATTRIBUTE_ID_SOUND_MODE, SOUND_MODE_SEAHORSE.OFF.value)
        val volumeLevel = PresetCommandAttribute(ATTRIBUTE_ID_VOLUME_LEVEL, 7)
        val ledProjectionMode = PresetCommandAttribute(ATTRIBUTE_ID_LED_PROJECTION_MODE, LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF.value)
        val ledProjectionBrightness = PresetCommandAttribute(ATTRIBUTE_ID_LED_PROJECTION_BRIGHTNESS, 7)
        val ledProjectionSpeed = PresetCommandAttribute(ATTRIBUTE_ID_LED_PROJECTION_SPEED, 1)
        val ledProjectionCustomColorSequenceColor0 = PresetCommandAttribute(ATTRIBUTE_ID_LED_PROJECTION_CUSTOM_COLOR_0, CUSTOM_COLOR.OFF.value.toInt())
        val ledProjectionCustomColorSequenceColor1 = PresetCommandAttribute(ATTRIBUTE_ID_LED_PROJECTION_CUSTOM_COLOR_1, CUSTOM_COLOR.OFF.value.toInt())
        val ledProjectionCustomColorSequenceColor2 = PresetCommandAttribute(ATTRIBUTE_ID_LED_PROJECTION_CUSTOM_COLOR_2, CUSTOM_COLOR.OFF.value.toInt())
        val soundTimerSetting = PresetCommandAttribute(ATTRIBUTE_ID_SOUND_TIMER_SETTING, 1)
        val activePlaylistState = PresetCommandAttribute(ATTRIBUTE_ID_ACTIVE_PLAYLIST_STATE, SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE.value)
        val activePlayListIsPaused = PresetCommandAttribute(ATTRIBUTE_ID_ACTIVE_PLAYLIST_IS_PAUSED, 0)
        val previousValuesSupported = PresetCommandAttribute(ATTRIBUTE_ID_PREVIOUS_VALUES_SUPPORTED, 0)
        /**
         * The previous-value entries start at HARP_1, the custom playlist and the rainbow mode
         * rather than off.
         */
        val previousSoundMode = PresetCommandAttribute(ATTRIBUTE_ID_PREVIOUS_SOUND_MODE, SOUND_MODE_SEAHORSE.HARP_1.value)
        val previousActivePlaylistState = PresetCommandAttribute(ATTRIBUTE_ID_PREVIOUS_ACTIVE_PLAYLIST_STATE, SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_CUSTOM_PLAYLIST_ACTIVE.value)
        val previousLedProjectionMode = PresetCommandAttribute(ATTRIBUTE_ID_PREVIOUS_LED_PROJECTION_MODE, LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_RAINBOW.value)
        /**
         * The sleep timer is the only entry created as PresetAttribute instead of
         * PresetCommandAttribute.
         */
        val sleepTimer = PresetAttribute(ATTRIBUTE_ID_SLEEP_TIMER, 0)

        init {
            registerAttribute(playMode)
            registerAttribute(soundMode)
            registerAttribute(volumeLevel)
            registerAttribute(ledProjectionMode)
            registerAttribute(ledProjectionBrightness)
            registerAttribute(ledProjectionSpeed)
            registerAttribute(ledProjectionCustomColorSequenceColor0)
            registerAttribute(ledProjectionCustomColorSequenceColor1)
            registerAttribute(ledProjectionCustomColorSequenceColor2)
            registerAttribute(soundTimerSetting)
            registerAttribute(activePlaylistState)
            registerAttribute(activePlayListIsPaused)
            registerAttribute(previousValuesSupported)
            registerAttribute(previousSoundMode)
            registerAttribute(previousActivePlaylistState)
            registerAttribute(previousLedProjectionMode)
            registerAttribute(sleepTimer)
        }
    }

    companion object {

        internal val TAG = FPSeahorseModel::class.java.simpleName

        /**
         * Fifteen slots, matching the HARP_1 through QUARTER_NOTE_5 range and the 0 to 14 index
         * check in sendPlaylistUpdateRequest.
         */
        const val NUM_OF_SONGS_IN_PLAYLIST = 15
        /**
         * Three colors per custom LED sequence, matching the three color attributes and the three
         * reported list entries.
         */
        const val NUM_OF_LED_CUSTOM_COLOR_SEQ = 3

        /**
         * Returned when a song is not found; no list index is negative, so it cannot clash with a
         * real slot.
         */
        const val PLAYLIST_SONG_INDEX_UNKNOWN = -1

        /**
         * A 3-bit playlist state reaches 7, enough for values 0 to 4; the paused flag takes a
         * single bit.
         */
        private const val AUDIO_PLAYLIST_STATE_LEN_IN_BITS = 3
        private const val AUDIO_PLAYLIST_PAUSED_STATE_LEN_IN_BITS = 1

        private const val PREVIOUS_VALUE_SUPPORTED_LEN_IN_BITS = 1

        /**
         * Widths cover the largest enum value: 3 bits reach 7 for LED modes up to 5, and 4 bits
         * reach 15 for colors up to 8.
         */
        private const val LED_LIGHT_MODE_LEN_IN_BITS = 3
        private const val LED_LIGHT_BRIGHTNESS_LEN_IN_BITS = 4
        private const val LED_LIGHT_TIME_DURATION_LEN_IN_BITS = 2
        private const val LED_LIGHT_CUSTOM_SEQUENCE_LEN_IN_BITS = 4

        private const val LOW_BATTERY_LEVEL_WARNING = 10
        private const val BATTERY_UNKNOWN = -1

        private const val TRANSMISSION_MODE_LEN_IN_BITS = 2

        // Attribute ids used in saved preset and updates from peripheral
        private const val ATTRIBUTE_ID_ACTIVE_PLAYLIST_STATE = "activePlaylistState"
        private const val ATTRIBUTE_ID_PREVIOUS_ACTIVE_PLAYLIST_STATE = "previousActivePlaylistState"
        private const val ATTRIBUTE_ID_PREVIOUS_SOUND_MODE = "previousSoundMode"
        private const val ATTRIBUTE_ID_LED_PROJECTION_MODE = "ledProjectionMode"
        private const val ATTRIBUTE_ID_PREVIOUS_LED_PROJECTION_MODE = "previousLedProjectionMode"
        private const val ATTRIBUTE_ID_LED_PROJECTION_BRIGHTNESS = "ledProjectionBrightness"
        private const val ATTRIBUTE_ID_LED_PROJECTION_SPEED = "ledProjectionSpeed"
        private const val ATTRIBUTE_ID_LED_PROJECTION_CUSTOM_COLOR_0 = "ledProjectionCustomColorSequenceColor0"
        private const val ATTRIBUTE_ID_LED_PROJECTION_CUSTOM_COLOR_1 = "ledProjectionCustomColorSequenceColor1"
        private const val ATTRIBUTE_ID_LED_PROJECTION_CUSTOM_COLOR_2 = "ledProjectionCustomColorSequenceColor2"
        private const val ATTRIBUTE_ID_OPERATING_MODE = "operatingMode"
        private const val ATTRIBUTE_ID_PLAY_MODE = "playMode"
        private const val ATTRIBUTE_ID_PLAYLIST_SONG = "playlistSong"
        private const val ATTRIBUTE_ID_PLAYLIST_SONG_IS_ENABLED = "isEnabledplaylistSong"
        private const val ATTRIBUTE_ID_SOUND_MODE = "soundMode"
        private const val ATTRIBUTE_ID_PREVIOUS_VALUES_SUPPORTED = "previousValuesSupported"
        private const val ATTRIBUTE_ID_VOLUME_LEVEL = "volumeLevel"
        private const val ATTRIBUTE_ID_SLEEP_TIMER = "sleepTimer"
        private const val ATTRIBUTE_ID_SLEEP_STATE = "sleepState"
        private const val ATTRIBUTE_ID_FIRMWARE_BANK = "firmwareBank"
        private const val ATTRIBUTE_ID_API_LEVEL = "firmwareApiLevel"
        private const val ATTRIBUTE_ID_FIRMWARE_VERSION = "firmwareVersion"
        private const val ATTRIBUTE_ID_ACTIVE_PLAYLIST_IS_PAUSED = "activePlayListIsPaused"
        private const val ATTRIBUTE_ID_SOUND_TIMER_SETTING = "soundTimerSetting"
        private const val ATTRIBUTE_ID_BATTERY_VOLTAGE = "batteryVoltage"

        // Commands sent to seahorse
        private const val COMMAND_ID_INFRASTRUCTURE = "infrastructure"
        private const val COMMAND_ID_CUSTOM_SEQUENCE_CHANGE = "customLedSequenceChange"
        private const val COMMAND_ID_CUSTOM_PLAYLIST_CHANGE = "customPlaylistChange"
        private const val COMMAND_ID_PRESET = "preset"

        // Bit lengths of the command fields
        private const val CUSTOM_PLAYLIST_SONG_SOUND_MODE_LEN_IN_BITS = 4
        /**
         * A playlist entry is 1 + 4 = 5 bits.
         */
        private const val CUSTOM_PLAYLIST_SONG_ENABLED_LEN_IN_BITS = 1
        /**
         * 5 bits reach 31, enough for sound modes 0 to 21.
         */
        private const val AUDIO_MODE_LEN_IN_BITS = 5
        private const val AUDIO_VOLUME_LEN_IN_BITS = 4
        private const val AUDIO_TIMER_LEN_IN_BITS = 4
        private const val PLAY_MODE_LEN_IN_BITS = 1

        /**
         * Fifteen names, one per playlist song in the order HARP_1 through QUARTER_NOTE_5;
         * getSongName indexes it by ordinal minus HARP_1's ordinal.
         */
        private val SEAHORSE_SONG_NAMES = arrayOf("ambient_one", "ambient_two", "ambient_three", "ambient_four", "ambient_five", "lullaby_one", "lullaby_two", "lullaby_three", "lullaby_four", "lullaby_five", "classical_one", "classical_two", "classical_three", "classical_four", "classical_five")

        /**
         * Returns the localized name of a playlist song, or the dash placeholder for OFF, the
         * sounds outside the playlist and a name with no string resource. Example: MOON_1 has
         * ordinal 6, giving index 5 and the sixth name.
         */
        fun getSongName(arSoundMode: SOUND_MODE_SEAHORSE): String {
            val SONG_NOT_PLAYING_NAME = "----"

            if (arSoundMode.ordinal >= SOUND_MODE_SEAHORSE.HARP_1.ordinal && arSoundMode.ordinal <= SOUND_MODE_SEAHORSE.QUARTER_NOTE_5.ordinal) {
                val currentSongNameResourceId = FPUtilities.getStringId(SEAHORSE_SONG_NAMES[arSoundMode.ordinal - SOUND_MODE_SEAHORSE.HARP_1.ordinal])

                // A resource id of zero or less means no string was found, so the placeholder is
                // returned.
                if (currentSongNameResourceId > 0) {
                    return FPApiApplication.instance().getString(currentSongNameResourceId)
                }
                return SONG_NOT_PLAYING_NAME
            } else {
                return SONG_NOT_PLAYING_NAME
            }
        }
    }
}
