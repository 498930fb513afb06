/*
 * Models a sleeper peripheral on top of FPConnectBaseModel, keeping its motion, sound, vibration,
 * volume, timer and soft-power state in sync with a generic attribute model. setListeners must run
 * once a generic model exists: it registers connection, pairing and attribute callbacks that
 * refresh the fields, show or hide expiring-timer notifications and call modelUpdated. Each send
 * method runs checkForSoftPowerOn before writing an attribute, so the first command after
 * setDefaults, or after the device reports soft power OFF, powers the device on first. The
 * matching *Request methods write nothing and only build byte payloads from a control-change code
 * and a value. Nested enums map numeric codes to constants and convert between device timer codes
 * and the shared TIMER_SETTING values.
 */
package com.norbeza.smartconnect.api.models

import android.util.SparseArray

import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener
import com.norbeza.api.ble.connectivity.connection.FPConnectionPairingListener
import com.norbeza.api.constants.FPBLEPeripheralConstants.PAIRING_STATUS
import com.norbeza.api.constants.FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS
import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.api.models.interfaces.FPGenericModelChangeListener
import com.norbeza.api.models.presets.PresetAttribute
import com.norbeza.api.models.presets.PresetAttributeHolder
import com.norbeza.api.models.presets.PresetCommandAttribute
import com.norbeza.api.utilities.FPLogger
import com.norbeza.api.utilities.FPUtilities
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPUIConstants
import com.norbeza.smartconnect.api.constants.FPVolume
import com.norbeza.smartconnect.api.models.interfaces.FPAudioSupport
import com.norbeza.smartconnect.api.models.interfaces.FPSoundTimerSupport
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements FPSoundTimerSupport and FPAudioSupport by routing volume and sound-timer calls to the
 * sleeper-specific send and request methods below. Subclasses can reuse it for other peripheral
 * types through the four-argument constructor.
 */
open class FPSleeperModel : FPConnectBaseModel, FPSoundTimerSupport, FPAudioSupport {

    @Expose
    var volumeLevel = FPVolume.LEVEL_0
        protected set
    @Expose
    var sleeperMotionTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN
        protected set
    @Expose
    var soundMode = FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF
        protected set
    @Expose
    var sleeperMotion = FPSleeperModel.SLEEPER_MOTION.SLEEPER_MOTION_OFF
        protected set
    @Expose
    var sleeperVibration = FPSleeperModel.SLEEPER_VIBRATION.SLEEPER_VIBRATION_OFF
        protected set
    @Expose
    var softPower = FPSleeperModel.SLEEPER_SOFT_POWER.SLEEPER_SOFT_POWER_OFF
        protected set

    /**
     * Set to true by setDefaults, and by softPowerListener whenever the device reports OFF.
     * checkForSoftPowerOn clears it just before sending a power-on, so that power-on is sent once
     * per arming.
     */
    @Expose
    protected var obNeedToSendSoftPowerOn: Boolean = false
    /**
     * Both expiring flags hold the last value reported by the device. They are set from the full
     * payload in setListeners and from the per-attribute listeners, but only the per-attribute
     * listeners show or hide notifications.
     */
    @Expose
    protected var soundExpiring: Boolean = false
    @Expose
    protected var motionExpiring: Boolean = false

    /**
     * Runs when the soundModeExpiring attribute changes. It picks the notification text from the
     * current sound mode, and shows it only while connected and expiring; in every other case it
     * hides it.
     */
    private val soundExpiringListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
            soundExpiring = newValue == EXPIRING_TIMER
            // ORing in 0x08 moves the current mode to its EXP_30S twin. For example, MUSIC 0x01 |
            // 0x08 = 0x09 gives MUSIC_EXP_30S, and a mode already at 0x09 stays 0x09.
            val expiringMode =
                FPSleeperModel.SOUND_MODE_SLEEPER.get(soundMode.value or FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF_EXP_30S.value)

            var message = FPUIConstants.SMART_CONNECT_MESSAGE.SFX_EXPIRING

            // Only the music and white-noise modes get their own message. SFX_1 (0x02 | 0x08 =
            // 0x0A), SFX_2 and SOUND_OFF all fall through to the default SFX_EXPIRING.
            if (expiringMode === FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_MUSIC_EXP_30S) {
                message = FPUIConstants.SMART_CONNECT_MESSAGE.MUSIC_EXPIRING
            } else if (expiringMode === FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_WHITE_NOISE_EXP_30S) {
                message = FPUIConstants.SMART_CONNECT_MESSAGE.WHITE_NOISE_EXPIRING
            }

            // When not connected, or when the timer was cancelled, the message for the current
            // mode is hidden. Only that one message is hidden, not the messages for the other
            // sound modes.
            if (isConnected() && soundExpiring) {
                showNotification(message)
            } else {
                hideNotification(message)
            }
        }
    }
    /**
     * Runs when motionExpiring changes. A single expiring flag drives two separate notifications,
     * one for motion and one for vibration.
     */
    private val sleeperMotionExpiringListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
            // New value == 1 is expiring. 0 is cancel
            motionExpiring = newValue == EXPIRING_TIMER

            // The motion notification needs motion to be running (value non-zero). With motion OFF
            // it is hidden even while the timer expires.
            if (isConnected() && motionExpiring && sleeperMotion.value != 0) {
                showNotification(FPUIConstants.SMART_CONNECT_MESSAGE.MOBILE_MOTION_EXPIRING)
            } else {
                hideNotification(FPUIConstants.SMART_CONNECT_MESSAGE.MOBILE_MOTION_EXPIRING)
            }

            // The vibration notification follows the same rule, checked on its own. When both
            // motion and vibration are active, both notifications show.
            if (isConnected() && motionExpiring && sleeperVibration.value != 0) {
                showNotification(FPUIConstants.SMART_CONNECT_MESSAGE.VIBRATION_EXPIRING)
            } else {
                hideNotification(FPUIConstants.SMART_CONNECT_MESSAGE.VIBRATION_EXPIRING)
            }
        }
    }
    /**
     * Runs when the device reports softPower. It stores the reported state and then re-arms the
     * power-on flag from it, so a report of ON clears the flag and no power-on is sent.
     */
    private val softPowerListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
            softPower = FPSleeperModel.SLEEPER_SOFT_POWER.get(newValue)
            // As soon as we receive the soft power state from the Sleeper, if the soft power
            // is OFF, we must turn it on to be able to send other states.
            obNeedToSendSoftPowerOn = softPower === FPSleeperModel.SLEEPER_SOFT_POWER.SLEEPER_SOFT_POWER_OFF
        }
    }

    /**
     * Defaults the peripheral type to SLEEPER. The postfix returned by getBleUuidPostfix depends
     * on that type.
     */
    constructor(arUUID: String, arName: String, arPairingStatus: Int) : super(
        arUUID,
        arName,
        arPairingStatus,
        FPConnectPeripheralType.SLEEPER
    )

    /**
     * Lets a subclass pass another peripheral type. With any type other than SLEEPER,
     * getBleUuidPostfix returns 0x53 instead of 0x51.
     */
    constructor(
        arUUID: String,
        arName: String,
        arPairingStatus: Int,
        arModelType: FPConnectPeripheralType
    ) : super(arUUID, arName, arPairingStatus, arModelType)

    /**
     * Restores a saved model through the base class. The JSONException thrown by the base
     * constructor is passed on to the caller.
     */
    @Throws(JSONException::class)
    constructor(arJSONObject: JSONObject) : super(arJSONObject)

    /**
     * Starts an unpaired model, with its pairing status set to the integer value of
     * PAIRING_REQUESTED.
     */
    constructor(arUUID: String, arName: String) : this(
        arUUID,
        arName,
        PAIRING_STATUS.PAIRING_REQUESTED.getValue()
    ) {
    }

    /**
     * Compares by identity with LEVEL_0. Any other level, including a low one, counts as not
     * muted.
     */
    open fun isMuted(): Boolean {
        return this.volumeLevel === FPVolume.LEVEL_0
    }

    /**
     * Resets the mode and timer fields after the base defaults. volumeLevel is not touched here
     * and keeps its current value.
     */
    override fun setDefaults() {
        super.setDefaults()

        sleeperMotionTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN
        soundMode = FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF

        sleeperMotion = FPSleeperModel.SLEEPER_MOTION.SLEEPER_MOTION_OFF
        sleeperVibration = FPSleeperModel.SLEEPER_VIBRATION.SLEEPER_VIBRATION_OFF
        softPower = FPSleeperModel.SLEEPER_SOFT_POWER.SLEEPER_SOFT_POWER_OFF
        // Arms the power-on flag, so the first send call after a reset sends SLEEPER_SOFT_POWER_ON
        // before its own attribute.
        obNeedToSendSoftPowerOn = true
    }

    /**
     * Wires this model to the generic model's connection manager and attribute store. Without a
     * generic model it logs and returns without registering anything, so no state updates arrive.
     */
    override fun setListeners() {
        val genericModel = this.genericModel

        if (genericModel == null) {
            FPLogger.d(TAG, "setListeners genericModel is null")
            return
        }

        // Connection callback: on CONNECTED it asks for a full state refresh and calls onConnect.
        // On any other status it hides every notification. In both cases it then notifies the
        // model's own listeners.
        genericModel.getConnectionManager().addConnectionChangeListener(object :
            FPConnectionChangeListener {
            override fun onConnectionChanged(
                currentStatus: PERIPHERAL_CONN_STATUS?,
                newStatus: PERIPHERAL_CONN_STATUS
            ) {
                // The status is stored before the branches, so the field is already current when
                // onConnect and the listener notification run.
                obPeripheralConnStatus = newStatus

                // Compared by identity with the CONNECTED constant. Any other status, including
                // transitional ones, takes the else branch.
                if (newStatus === PERIPHERAL_CONN_STATUS.CONNECTED) {
                    this@FPSleeperModel.genericModel.requestState()
                    this@FPSleeperModel.onConnect()
                } else {
                    // Clearing every notification on disconnect stops expiring notices from
                    // staying on screen for a device that is no longer reachable.
                    hideAllNotifications()
                }
                notifyListenersOfConnectionChange()
            }
        })
        // Only a succeeded pairing is pushed to the connection manager. Other statuses leave the
        // manager at whatever it holds.
        if (pairingStatus === PAIRING_STATUS.PAIRING_SUCCEEDED) {
            genericModel.getConnectionManager().setPairingStatus(pairingStatus)
        }
        genericModel.getConnectionManager().addConnectionPairingListener(object :
            FPConnectionPairingListener {
            override fun onPairingChange(
                oldStatus: PAIRING_STATUS?,
                pairingStatus: PAIRING_STATUS?
            ) {
                setPairing(pairingStatus!!)
            }
        })

        // Refresh the model state any time an updated payload arrives.
        genericModel.addAttributeChangeListener(object : FPGenericModelChangeListener {
            // Rebuilds every field from the generic model whenever a payload arrives, whatever its
            // payloadType, then calls modelUpdated. An unknown motion code becomes OFF, and an
            // unknown timer code becomes 30 minutes.
            override fun onAttributesChanged(payloadType: FPGenericModelChangeListener.PAYLOAD_TYPE) {
                obCurrentFirmwareBank = getAttributeValue("firmwareBank")
                obCurrentFirmwareVersion = getAttributeValue("firmwareVersion")
                // toShort keeps only the low 16 bits of the API level value.
                obCurrentFirmwareApiLevel = getAttributeValue("firmwareApiLevel").toShort()
                soundMode = FPSleeperModel.SOUND_MODE_SLEEPER.get(getAttributeValue("soundMode"))

                sleeperMotion = FPSleeperModel.SLEEPER_MOTION.get(getAttributeValue("motion"))
                sleeperVibration =
                    FPSleeperModel.SLEEPER_VIBRATION.get(getAttributeValue("vibrationMode"))
                softPower = FPSleeperModel.SLEEPER_SOFT_POWER.get(getAttributeValue("softPower"))
                volumeLevel = FPVolume.get(getAttributeValue("volumeLevel"))

                // The device reports timers as SLEEPER_SOOTHER_TIMER_SETTING codes, which are
                // turned into shared TIMER_SETTING values. For example, 0x0A becomes
                // TIMER_VALUE_60_MIN, and an unknown code such as 0x03 becomes TIMER_VALUE_30_MIN.
                val sleeperMotionTimerSetting = FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.get(
                    getAttributeValue(ATTRIBUTE_ID_MOTION_TIMER)
                )
                sleeperMotionTimer =
                    FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.getTimerForSleeperSootherTimer(
                        sleeperMotionTimerSetting
                    )

                val soundTimerSetting = FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.get(
                    getAttributeValue(ATTRIBUTE_ID_SOUND_TIMER)
                )
                // The this@ qualifier is needed because the local soundTimerSetting shadows the
                // inherited property of the same name.
                this@FPSleeperModel.soundTimerSetting =
                    FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.getTimerForSleeperSootherTimer(
                        soundTimerSetting
                    )

                // Only the value 1 counts as expiring, so 0 and any other value read as not
                // expiring. No notifications change here.
                soundExpiring = getAttributeValue("soundModeExpiring") == EXPIRING_TIMER
                motionExpiring = getAttributeValue("motionExpiring") == EXPIRING_TIMER

                FPLogger.v(TAG, this@FPSleeperModel.toString())
                modelUpdated()
            }
        })

        // These per-attribute listeners react to single changes and are separate from the
        // full-payload refresh above. They are what drive the expiring notifications and the
        // soft-power flag.
        genericModel.addListenerToAttribute("soundModeExpiring", soundExpiringListener)
        genericModel.addListenerToAttribute("motionExpiring", sleeperMotionExpiringListener)
        genericModel.addListenerToAttribute("softPower", softPowerListener)
    }

    /**
     * Gives the shared audio code the sleeper volume change code, 0x02.
     */
    override fun getVolumeChangeType(): Int = FPSleeperModel.CLIENT_SLEEPER_CONTROL_CHANGE.SLEEPER_VOLUME_CHANGE.value

    /**
     * Routes FPAudioSupport volume calls through the clamping, power-checking sleeper path.
     */
    override fun sendVolumeLevel(volumeLevel: FPVolume) {
        sendSleeperVolumeChangeRequest(volumeLevel)
    }

    /**
     * Gives the sound-timer support code the sleeper sound timer change code, 0x05.
     */
    override fun getSoundTimerChangeValue(): Int {
        return FPSleeperModel.CLIENT_SLEEPER_CONTROL_CHANGE.SLEEPER_SOUND_TIMER_CHANGE.value
    }

    /**
     * Volume is filled in by a string template and the other fields by %s placeholders. The base
     * class text is appended last.
     */
    override fun toString(): String {
        return String.format(
            """
            Sleeper :
            Volume : $volumeLevel
            Motion Timer: %s
            Sound Mode: %s
            Sleeper Motion: %s
            Sleeper Vibration: %s
            Power: %s
            %s
            """.trimIndent(),
            sleeperMotionTimer.toString(),
            soundMode.toString(),
            sleeperMotion.toString(),
            sleeperVibration.toString(),
            softPower.toString(),
            super.toString()
        )
    }

    /**
     * Sends at most one power-on, and only when the flag is armed and the device is known to be
     * OFF. The flag is cleared before sendSoftPowerRequest because that method calls back into
     * this one; the nested call then finds the flag false and does nothing.
     */
    protected fun checkForSoftPowerOn() {
        if (obNeedToSendSoftPowerOn && softPower === FPSleeperModel.SLEEPER_SOFT_POWER.SLEEPER_SOFT_POWER_OFF) {
            FPLogger.i(TAG, "Sending soft power on for %s", obUUID)
            obNeedToSendSoftPowerOn = false
            sendSoftPowerRequest(FPSleeperModel.SLEEPER_SOFT_POWER.SLEEPER_SOFT_POWER_ON)
        }
    }

    /**
     * Converts the shared timer to a sleeper code and writes it as the motionTimer attribute.
     * Durations with no sleeper code, such as 10 minutes, are sent as the 30-minute code 0x05.
     */
    fun sendMotionTimerRequest(arTimerValue: FPSmartModel.TIMER_SETTING) {
        checkForSoftPowerOn()
        val sleeperSootherTimerSetting =
            FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.getSleeperSootherTimerForTimer(
                arTimerValue
            )
        setAttributeValue(ATTRIBUTE_ID_MOTION_TIMER, sleeperSootherTimerSetting.value)
    }

    /**
     * Builds a payload without touching the model or the power state. It pairs
     * SLEEPER_MOTION_TIMER_CHANGE (0x04) with the converted timer code; for example, 60 minutes
     * gives 0x04 and 0x0A.
     */
    fun motionTimerRequest(arTimerValue: FPSmartModel.TIMER_SETTING): ByteArray? {
        val timerSetting =
            FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.getSleeperSootherTimerForTimer(
                arTimerValue
            )
        return FPUtilities.prepareData(
            FPSleeperModel.CLIENT_SLEEPER_CONTROL_CHANGE.SLEEPER_MOTION_TIMER_CHANGE.value,
            timerSetting.value
        )
    }

    /**
     * Same conversion as the motion timer, written to the soundTimer attribute after the power
     * check.
     */
    override fun sendSoundTimer(timerSettings: FPSmartModel.TIMER_SETTING) {
        checkForSoftPowerOn()
        setAttributeValue(
            ATTRIBUTE_ID_SOUND_TIMER,
            FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.getSleeperSootherTimerForTimer(
                timerSettings
            ).value
        )
    }

    /**
     * The payload pairs code 0x05 from getSoundTimerChangeValue with the converted timer code.
     * Like the other request builders, it does not run the power check.
     */
    fun soundTimerSettingRequest(arTimerValue: FPSmartModel.TIMER_SETTING): ByteArray? {
        val timerSetting =
            FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.getSleeperSootherTimerForTimer(
                arTimerValue
            )
        return FPUtilities.prepareData(getSoundTimerChangeValue(), timerSetting.value)
    }

    /**
     * Always returns an empty array, whatever the setting. Motion timer payloads come from
     * motionTimerRequest.
     */
    override fun getMovementTimerRequest(arTimerSetting: FPSmartModel.TIMER_SETTING): ByteArray {
        return byteArrayOf()
    }

    /**
     * Writes the mode's numeric value as the soundMode attribute. EXP_30S modes are written with
     * their 0x08 bit as given.
     */
    fun sendSoundModeRequest(soundMode: FPSleeperModel.SOUND_MODE_SLEEPER) {
        checkForSoftPowerOn()
        setAttributeValue(ATTRIBUTE_ID_SOUND_MODE, soundMode.value)
    }

    /**
     * Pairs SLEEPER_SOUND_MODE_CHANGE (0x01) with the mode value; for example, WHITE_NOISE gives
     * 0x01 and 0x04.
     */
    fun soundModeRequest(arSoundMode: FPSleeperModel.SOUND_MODE_SLEEPER): ByteArray {
        return FPUtilities.prepareData(
            FPSleeperModel.CLIENT_SLEEPER_CONTROL_CHANGE.SLEEPER_SOUND_MODE_CHANGE.value,
            arSoundMode.value
        )
    }

    /**
     * Writes the motion value as the motion attribute after the power check.
     */
    fun sendMotionRequest(arSleeperMotion: FPSleeperModel.SLEEPER_MOTION) {
        checkForSoftPowerOn()
        setAttributeValue(ATTRIBUTE_ID_MOTION_MODE, arSleeperMotion.value)
    }

    /**
     * Pairs SLEEPER_MOTION_CHANGE (0x00) with the motion value.
     */
    fun motionRequest(arSleeperMotion: FPSleeperModel.SLEEPER_MOTION): ByteArray {
        return FPUtilities.prepareData(
            FPSleeperModel.CLIENT_SLEEPER_CONTROL_CHANGE.SLEEPER_MOTION_CHANGE.value,
            arSleeperMotion.value
        )
    }

    /**
     * Writes the vibration value as the vibrationMode attribute after the power check.
     */
    fun sendVibrationFreqRequest(arVibration: FPSleeperModel.SLEEPER_VIBRATION) {
        checkForSoftPowerOn()
        setAttributeValue(ATTRIBUTE_ID_VIBRATION_MODE, arVibration.value)
    }

    /**
     * Pairs SLEEPER_VIBRATION_CHANGE (0x03) with the vibration value.
     */
    fun vibrationFreqRequest(arVibration: FPSleeperModel.SLEEPER_VIBRATION): ByteArray {
        return FPUtilities.prepareData(
            FPSleeperModel.CLIENT_SLEEPER_CONTROL_CHANGE.SLEEPER_VIBRATION_CHANGE.value,
            arVibration.value
        )
    }

    /**
     * Clamps the level into the LEVEL_0 to LEVEL_6 range before writing volumeLevel. The power
     * check runs first, so a clamped write can still be preceded by a power-on.
     */
    fun sendSleeperVolumeChangeRequest(arVolumeLevel: FPVolume) {
        checkForSoftPowerOn()
        var volumeLevel = arVolumeLevel

        // Levels above LEVEL_6 are capped at LEVEL_6, and levels below LEVEL_0 are raised to
        // LEVEL_0. Values in between pass unchanged.
        if (volumeLevel.value > FPVolume.LEVEL_6.value) {
            volumeLevel = FPVolume.LEVEL_6
        } else if (volumeLevel.value < FPVolume.LEVEL_0.value) {
            volumeLevel = FPVolume.LEVEL_0
        }
        setAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL, volumeLevel.value)
    }

    /**
     * Applies the same clamp as the send path, then pairs SLEEPER_VOLUME_CHANGE (0x02) with the
     * level value. It does not change volumeLevel.
     */
    fun sleeperVolumeChangeRequest(arVolumeLevel: FPVolume): ByteArray {
        var volumeLevel = arVolumeLevel

        if (volumeLevel.value > FPVolume.LEVEL_6.value) {
            volumeLevel = FPVolume.LEVEL_6
        } else if (volumeLevel.value < FPVolume.LEVEL_0.value) {
            volumeLevel = FPVolume.LEVEL_0
        }

        return FPUtilities.prepareData(
            FPSleeperModel.CLIENT_SLEEPER_CONTROL_CHANGE.SLEEPER_VOLUME_CHANGE.value,
            volumeLevel.value
        )
    }

    /**
     * Steps one level from the last reported volume and builds the payload. The stored volume is
     * not updated here, so repeated calls without a device refresh build the same step again.
     */
    fun volumeChangeRequest(arSoundVolume: FPConnectBaseModel.SOUND_VOLUME): ByteArray {
        var newLevel = this.volumeLevel.value

        // Any value other than VOLUME_PLUS steps down. At LEVEL_6 a plus gives 7, which is clamped
        // back to 6; at LEVEL_0 a minus gives -1, which is clamped to 0.
        if (arSoundVolume === FPConnectBaseModel.SOUND_VOLUME.VOLUME_PLUS) {
            newLevel++
            if (newLevel > FPVolume.LEVEL_6.value) {
                newLevel = FPVolume.LEVEL_6.value
            }
        } else {
            newLevel--
            if (newLevel < FPVolume.LEVEL_0.value) {
                newLevel = FPVolume.LEVEL_0.value
            }
        }

        // The clamped level is clamped again inside sleeperVolumeChangeRequest, which changes
        // nothing at this point.
        return sleeperVolumeChangeRequest(FPVolume.get(newLevel))
    }

    /**
     * Writes softPower after the power check. When the flag is armed and the request is OFF, a
     * power-on is sent first and the OFF follows.
     */
    fun sendSoftPowerRequest(arSoftPower: FPSleeperModel.SLEEPER_SOFT_POWER) {
        checkForSoftPowerOn()
        setAttributeValue(ATTRIBUTE_ID_SOFT_POWER, arSoftPower.value)
    }

    /**
     * Pairs SLEEPER_SOFT_POWER_CHANGE (0x07) with 0 for OFF or 1 for ON.
     */
    fun softPowerRequest(arSoftPower: FPSleeperModel.SLEEPER_SOFT_POWER): ByteArray {
        return FPUtilities.prepareData(
            FPSleeperModel.CLIENT_SLEEPER_CONTROL_CHANGE.SLEEPER_SOFT_POWER_CHANGE.value,
            arSoftPower.value
        )
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type at runtime, so Gson can rebuild this
     * model type.
     */
    override fun getType(): Type {
        return object : TypeToken<FPSleeperModel>() {

        }.type
    }

    /**
     * Gives Gson the type of a String-keyed map of sleeper models.
     */
    override fun getTypeForHashMap(): Type {
        return object : TypeToken<HashMap<String, FPSleeperModel>>() {

        }.type
    }

    /**
     * Returns 0x51 for the SLEEPER peripheral type and 0x53 for any other type set through the
     * constructor.
     */
    override fun getBleUuidPostfix(): Int {
        return if (obPeripheralType === FPConnectPeripheralType.SLEEPER) 0x51 else 0x53
    }

    /**
     * Returns zero for both the battery offset and the battery slope.
     */
    override fun getBatteryOffset(): Float {
        return 0f
    }

    override fun getBatterySlope(): Float {
        return 0f
    }

    /**
     * Builds a fresh holder and fills it with the base class's default values. Subclasses can
     * override this to use a larger holder.
     */
    protected open fun createDefaultPresetAttributeHolder(): FPSleeperModel.SleeperAttributeHolder {
        val attributeHolder = FPSleeperModel.SleeperAttributeHolder()
        setDefaultValuesInPresetHolder(attributeHolder)
        return attributeHolder
    }

    /**
     * Same as the default holder, but filled with the model's current values through the base
     * class.
     */
    protected open fun createCurrentValuesPresetAttributeHolder(): FPSleeperModel.SleeperAttributeHolder {
        val attributeHolder = FPSleeperModel.SleeperAttributeHolder()
        setCurrentValuesInPresetHolder(attributeHolder)

        return attributeHolder
    }

    /**
     * Groups the sleeper's preset attributes and registers each one on creation. Registration runs
     * in the init block, after every field initializer above it, so no attribute is null when it
     * is registered.
     */
    protected open class SleeperAttributeHolder : PresetAttributeHolder() {
        val motion: PresetCommandAttribute =
            PresetCommandAttribute(ATTRIBUTE_ID_MOTION_MODE, 0)
        val soundMode: PresetCommandAttribute =
            PresetCommandAttribute(ATTRIBUTE_ID_SOUND_MODE, 0)
        val volumeLevel: PresetCommandAttribute =
            PresetCommandAttribute(ATTRIBUTE_ID_VOLUME_LEVEL, 0)
        val vibrationMode: PresetCommandAttribute =
            PresetCommandAttribute(ATTRIBUTE_ID_VIBRATION_MODE, 0)
        /**
         * The starting value 15 equals the CONTINUOUS code 0x0F, and the sound timer's 5 equals
         * the 30-minute code 0x05 of SLEEPER_SOOTHER_TIMER_SETTING.
         */
        val motionTimer: PresetCommandAttribute =
            PresetCommandAttribute(ATTRIBUTE_ID_MOTION_TIMER, 15)
        val soundTimer: PresetCommandAttribute =
            PresetCommandAttribute(ATTRIBUTE_ID_SOUND_TIMER, 5)
        /**
         * Soft power is the one plain PresetAttribute; the other six are PresetCommandAttribute.
         */
        val softPower: PresetAttribute = PresetAttribute(ATTRIBUTE_ID_SOFT_POWER, 0)

        /**
         * Seven attributes are registered, in declaration order.
         */
        init {
            registerAttribute(motion)
            registerAttribute(soundMode)
            registerAttribute(volumeLevel)
            registerAttribute(vibrationMode)
            registerAttribute(motionTimer)
            registerAttribute(soundTimer)
            registerAttribute(softPower)
        }
    }

    /**
     * Control-change codes used as the first argument to FPUtilities.prepareData. They run from
     * 0x00 to 0x09 with no gaps.
     */
    enum class CLIENT_SLEEPER_CONTROL_CHANGE private constructor(val value: Int) {
        SLEEPER_MOTION_CHANGE(0x00),
        SLEEPER_SOUND_MODE_CHANGE(0x01),
        SLEEPER_VOLUME_CHANGE(0x02),
        SLEEPER_VIBRATION_CHANGE(0x03),
        SLEEPER_MOTION_TIMER_CHANGE(0x04),
        SLEEPER_SOUND_TIMER_CHANGE(0x05),
        SLEEPER_FIRMWARE_UPDATE_CHANGE(0x06),
        SLEEPER_SOFT_POWER_CHANGE(0x07),
        SLEEPER_PROJECTOR_CHANGE(0x08),
        SLEEPER_PROJECTOR_TIMER_CHANGE(0x09);

        /**
         * The reverse lookup from code to constant is filled once, when the companion is first
         * used, after all constants exist.
         */
        companion object {
            private val obLookup = SparseArray<CLIENT_SLEEPER_CONTROL_CHANGE>(
                FPSleeperModel.CLIENT_SLEEPER_CONTROL_CHANGE.values().size
            )

            init {
                for (change in FPSleeperModel.CLIENT_SLEEPER_CONTROL_CHANGE.values()) {
                    FPSleeperModel.CLIENT_SLEEPER_CONTROL_CHANGE.obLookup.append(change.value, change)
                }
            }

            /**
             * Unlike SLEEPER_MOTION.get, this get has no fallback for a code outside 0x00 to 0x09.
             */
            operator fun get(arValue: Int): FPSleeperModel.CLIENT_SLEEPER_CONTROL_CHANGE {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Motion codes: each EXP_30S constant is its base value with bit 0x04 set. For example, FAST
     * 0x01 becomes 0x05.
     */
    enum class SLEEPER_MOTION private constructor(val value: Int) {
        SLEEPER_MOTION_OFF(0x00),
        SLEEPER_MOTION_FAST(0x01),
        SLEEPER_MOTION_SLOW(0x02),
        SLEEPER_MOTION_OFF_EXP_30S(0x04),
        SLEEPER_MOTION_FAST_EXP_30S(0x05),
        SLEEPER_MOTION_SLOW_EXP_30S(0x06);

        companion object {
            private val obLookup =
                SparseArray<FPSleeperModel.SLEEPER_MOTION>(FPSleeperModel.SLEEPER_MOTION.values().size)

            init {
                for (motion in FPSleeperModel.SLEEPER_MOTION.values()) {
                    obLookup.append(motion.value, motion)
                }
            }

            /**
             * Unknown codes, such as 0x03, fall back to SLEEPER_MOTION_OFF.
             */
            operator fun get(arValue: Int): FPSleeperModel.SLEEPER_MOTION {
                return obLookup.get(arValue) ?: SLEEPER_MOTION_OFF
            }
        }
    }

    /**
     * Sound modes: each EXP_30S constant is its base value with bit 0x08 set.
     * soundExpiringListener relies on this when it ORs in 0x08.
     */
    enum class SOUND_MODE_SLEEPER private constructor(val value: Int) {
        SLEEPER_MODE_SOUND_OFF(0x00),
        SLEEPER_MODE_MUSIC(0x01),
        SLEEPER_MODE_SFX_1(0x02),
        SLEEPER_MODE_SFX_2(0x03),
        SLEEPER_MODE_WHITE_NOISE(0x04),
        SLEEPER_MODE_SOUND_OFF_EXP_30S(0x08),
        SLEEPER_MODE_MUSIC_EXP_30S(0x09),
        SLEEPER_MODE_SFX_1_EXP_30S(0x0A),
        SLEEPER_MODE_SFX_2_EXP_30S(0x0B),
        SLEEPER_MODE_WHITE_NOISE_EXP_30S(0x0C);

        companion object {
            private val obLookup =
                SparseArray<FPSleeperModel.SOUND_MODE_SLEEPER>(FPSleeperModel.SOUND_MODE_SLEEPER.values().size)

            init {
                for (sleeper in FPSleeperModel.SOUND_MODE_SLEEPER.values()) {
                    obLookup.append(sleeper.value, sleeper)
                }
            }

            /**
             * No fallback is given for codes outside the ten listed values.
             */
            operator fun get(arValue: Int): FPSleeperModel.SOUND_MODE_SLEEPER {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Vibration codes follow the same layout, with each EXPIRING constant equal to its base value
     * | 0x08. For example, LOW_PULSE 0x03 becomes 0x0B.
     */
    enum class SLEEPER_VIBRATION private constructor(val value: Int) {
        SLEEPER_VIBRATION_OFF(0x00),
        SLEEPER_VIBRATION_LOW(0x01),
        SLEEPER_VIBRATION_HIGH(0x02),
        SLEEPER_VIBRATION_LOW_PULSE(0x03),
        SLEEPER_VIBRATION_HIGH_PULSE(0x04),

        // Expiring vibration timers
        SLEEPER_VIBRATION_OFF_EXPIRING(0x08),
        SLEEPER_VIBRATION_LOW_EXPIRING(0x09),
        SLEEPER_VIBRATION_HIGH_EXPIRING(0x0A),
        SLEEPER_VIBRATION_LOW_PULSE_EXPIRING(0x0B),
        SLEEPER_VIBRATION_HIGH_PULSE_EXPIRING(0x0C);


        companion object {
            private val obLookup =
                SparseArray<FPSleeperModel.SLEEPER_VIBRATION>(FPSleeperModel.SLEEPER_VIBRATION.values().size)

            init {
                for (vibration in FPSleeperModel.SLEEPER_VIBRATION.values()) {
                    obLookup.append(vibration.value, vibration)
                }
            }

            operator fun get(arValue: Int): FPSleeperModel.SLEEPER_VIBRATION {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Projector codes: the expiring forms are the base values with bit 0x02 set.
     */
    enum class SLEEPER_PROJECTOR private constructor(val value: Int) {
        SLEEPER_PROJECTOR_OFF(0x00),
        SLEEPER_PROJECTOR_ON(0x01),

        SLEEPER_PROJECTOR_OFF_EXPIRING(0x02),
        SLEEPER_PROJECTOR_ON_EXPIRING(0x03);

        companion object {
            private val obLookup =
                SparseArray<FPSleeperModel.SLEEPER_PROJECTOR>(FPSleeperModel.SLEEPER_PROJECTOR.values().size)

            init {
                for (projector in FPSleeperModel.SLEEPER_PROJECTOR.values()) {
                    obLookup.append(projector.value, projector)
                }
            }

            operator fun get(arValue: Int): FPSleeperModel.SLEEPER_PROJECTOR {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Soft power has exactly two codes, 0 for OFF and 1 for ON.
     */
    enum class SLEEPER_SOFT_POWER private constructor(val value: Int) {
        SLEEPER_SOFT_POWER_OFF(0x00),
        SLEEPER_SOFT_POWER_ON(0x01);

        companion object {
            private val obLookup =
                SparseArray<FPSleeperModel.SLEEPER_SOFT_POWER>(FPSleeperModel.SLEEPER_SOFT_POWER.values().size)

            init {

                for (power in FPSleeperModel.SLEEPER_SOFT_POWER.values()) {
                    obLookup.append(power.value, power)
                }
            }

            operator fun get(arValue: Int): FPSleeperModel.SLEEPER_SOFT_POWER {
                return obLookup.get(arValue)
            }
        }
    }

    /**
     * Sleeper timer codes are not contiguous: 0x05, then 0x0A to 0x0D, then 0x0F. They are
     * converted to and from the shared TIMER_SETTING values below.
     */
    enum class SLEEPER_SOOTHER_TIMER_SETTING private constructor(val value: Int) {
        SLEEPER_TIMER_SETTING_VALUE_30_MIN(0x05),
        SLEEPER_TIMER_SETTING_VALUE_60_MIN(0x0A),
        SLEEPER_TIMER_SETTING_VALUE_120_MIN(0x0B),
        SLEEPER_TIMER_SETTING_VALUE_240_MIN(0x0C),
        SLEEPER_TIMER_SETTING_VALUE_360_MIN(0x0D),
        SLEEPER_TIMER_SETTING_VALUE_CONTINUOUS(0x0F);

        companion object {
            private val obLookup =
                SparseArray<FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING>(FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING
                    .values()
                    .size)

            init {
                for (setting in FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.values()) {
                    obLookup.append(setting.value, setting)
                }
            }

            /**
             * Unknown codes fall back to the 30-minute setting.
             */
            operator fun get(arValue: Int): FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING {
                return obLookup.get(arValue) ?: SLEEPER_TIMER_SETTING_VALUE_30_MIN
            }

            /**
             * Only the six matching durations round-trip. Any other TIMER_SETTING, such as the
             * 10-minute default of sleeperMotionTimer, becomes the 30-minute code.
             */
            fun getSleeperSootherTimerForTimer(arTimerSetting: FPSmartModel.TIMER_SETTING): FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING {
                return when (arTimerSetting) {
                    FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN -> FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_30_MIN
                    FPSmartModel.TIMER_SETTING.TIMER_VALUE_60_MIN -> FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_60_MIN
                    FPSmartModel.TIMER_SETTING.TIMER_VALUE_120_MIN -> FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_120_MIN
                    FPSmartModel.TIMER_SETTING.TIMER_VALUE_240_MIN -> FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_240_MIN
                    FPSmartModel.TIMER_SETTING.TIMER_VALUE_360_MIN -> FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_360_MIN
                    FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS -> FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_CONTINUOUS
                    else -> FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_30_MIN
                }

            }

            /**
             * The when covers all six constants, so it needs no else branch. Every sleeper code
             * maps to exactly one TIMER_SETTING.
             */
            fun getTimerForSleeperSootherTimer(arSleeperTimerSetting: FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING): FPSmartModel.TIMER_SETTING {
                return when (arSleeperTimerSetting) {
                    FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_30_MIN -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN
                    FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_60_MIN -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_60_MIN
                    FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_120_MIN -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_120_MIN
                    FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_240_MIN -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_240_MIN
                    FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_360_MIN -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_360_MIN
                    FPSleeperModel.SLEEPER_SOOTHER_TIMER_SETTING.SLEEPER_TIMER_SETTING_VALUE_CONTINUOUS -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS
                }
            }
        }
    }

    /**
     * Projector timer codes 0x00, 0x01, 0x03, 0x05 and 0x07, for 5 to 40 minutes, with conversions
     * to and from TIMER_SETTING.
     */
    @Suppress("unused")
    enum class SLEEPER_PROJECTOR_TIMER_SETTING private constructor(val value: Int) {
        SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_5_MIN(0x00),
        SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_10_MIN(0x01),
        SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_20_MIN(0x03),
        SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_30_MIN(0x05),
        SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_40_MIN(0x07);

        companion object {
            private val obLookup =
                SparseArray<FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING>(FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING
                    .values()
                    .size)

            init {
                for (setting in FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING.values()) {
                    obLookup.append(setting.value, setting)
                }
            }

            /**
             * Unknown codes fall back to the 5-minute setting.
             */
            operator fun get(arValue: Int): FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING {
                return obLookup.get(arValue) ?: SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_5_MIN
            }

            /**
             * Durations outside 5, 10, 20, 30 and 40 minutes, such as 60 minutes, map to the
             * 5-minute code 0x00.
             */
            fun getSleeperProjectorTimerForTimer(arTimerSetting: FPSmartModel.TIMER_SETTING): FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING {
                return when (arTimerSetting) {
                    FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN -> FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING.SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_5_MIN
                    FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN -> FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING.SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_10_MIN
                    FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN -> FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING.SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_20_MIN
                    FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN -> FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING.SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_30_MIN
                    FPSmartModel.TIMER_SETTING.TIMER_VALUE_40_MIN -> FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING.SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_40_MIN
                    else -> FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING.SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_5_MIN
                }
            }

            /**
             * Covers all five constants, so it needs no else branch; each maps back to its own
             * duration.
             */
            fun getTimerForSleeperProjectorTimer(arSleeperTimerSetting: FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING): FPSmartModel.TIMER_SETTING {
                return when (arSleeperTimerSetting) {
                    FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING.SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_5_MIN -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN
                    FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING.SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_10_MIN -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN
                    FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING.SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_30_MIN -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN
                    FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING.SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_40_MIN -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_40_MIN
                    FPSleeperModel.SLEEPER_PROJECTOR_TIMER_SETTING.SLEEPER_PROJECTOR_TIMER_SETTING_VALUE_20_MIN -> FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN
                }
            }
        }
    }

    /**
     * Shared constants: the expiring marker value, the log tag and the attribute keys used with
     * the generic model.
     */
    companion object {
        /**
         * The soundModeExpiring and motionExpiring attributes are compared against this value. Any
         * other value reads as not expiring.
         */
        private val EXPIRING_TIMER = 1
        private val TAG = FPSleeperModel::class.java.simpleName

        /**
         * Keys naming attributes in the generic model. setListeners passes some of the same keys
         * as string literals, so renaming a key here does not change those uses.
         */
        private val ATTRIBUTE_ID_FIRMWARE_BANK = "firmwareBank"
        private val ATTRIBUTE_ID_FIRMWARE_VERSION = "firmwareVersion"
        private val ATTRIBUTE_ID_API_LEVEL = "firmwareApiLevel"
        private val ATTRIBUTE_ID_MOTION_MODE = "motion"
        private val ATTRIBUTE_ID_SOUND_MODE = "soundMode"
        private val ATTRIBUTE_ID_VOLUME_LEVEL = "volumeLevel"
        private val ATTRIBUTE_ID_VIBRATION_MODE = "vibrationMode"
        /**
         * The two timer keys are used both for reading in setListeners and for writing in the send
         * methods.
         */
        private val ATTRIBUTE_ID_MOTION_TIMER = "motionTimer"
        private val ATTRIBUTE_ID_SOUND_TIMER = "soundTimer"
        private val ATTRIBUTE_ID_SOFT_POWER = "softPower"
        private val ATTRIBUTE_ID_MOTION_EXPIRING = "motionExpiring"
        private val ATTRIBUTE_ID_SOUND_EXPIRING = "soundModeExpiring"

        /**
         * Key for the preset command.
         */
        private val COMMAND_ID_PRESET = "preset"
    }
}
