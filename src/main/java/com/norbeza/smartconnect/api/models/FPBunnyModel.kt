/*
 * Mirrors the state of one GMN58 peripheral in nullable fields and converts between those fields
 * and the device's byte protocol in both directions. Incoming payloads enter through parse, which
 * reads the first byte as a Response code and hands the remaining bytes to the matching handler in
 * responseMap. Each handler decodes whole bytes, 4-bit nibbles or BCD values into fields, and some
 * handlers raise broadcasts instead. Outgoing traffic goes through the public set and request
 * methods, which encode their arguments and call sendCommand with a Command code. Both
 * constructors build responseMap, which parse needs first; requestAttributesOnConnect queries the
 * device and clearModel resets every field.
 */
package com.norbeza.smartconnect.api.models

import com.norbeza.api.utilities.FPLogger
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.utils.DateComponents
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.norbeza.smartconnect.api.utils.TimeComponents
import com.norbeza.smartconnect.api.utils.bcdToByte
import com.norbeza.smartconnect.api.utils.byteListToString
import com.norbeza.smartconnect.api.utils.getNibblesInList
import com.norbeza.smartconnect.api.utils.reduceLowNibbles
import com.norbeza.smartconnect.api.utils.twoDigitNumberToBcd
import com.zalmefen.wellevex.magicbullet.ConfigTable
import com.zalmefen.wellevex.utils.toByte
import org.json.JSONException
import org.json.JSONObject

open class FPBunnyModel : FPMagicModel {
    companion object {
        /**
         * The notification key when battery value is low
         */
        const val BATTERY_LOW_NOTIFICATION_KEY = "BATTERY_LOW"
        /**
         * Used as the log tag when parse catches an error.
         */
        private val TAG = FPBunnyModel::class.simpleName
    }

    /*
        Attributes
    */
    var batteryStatus: BatteryStatus? = null

    var operationMode: OperationMode? = null

    var activityState: FPMBEnums.Status? = null

    var currentStage: FPMBEnums.Stage? = null

    var transmissionMode: FPMBEnums.TransmissionMode? = null

    var timePrescaler: FPMBEnums.TimePrescaler? = null

    var toyICFwVersion: String? = null

    var currentDate: DateComponents? = null

    var musicStatus: FPMBEnums.Status? = null

    var currentSong: Song? = null

    var currentVolume: FPMBEnums.VolumeLevel? = null

    /**
     * Always has twelve slots, filled with NO_SONG until a playlist reply arrives;
     * parseCurrentPlaylist writes slots 0 to 11 in place, so the list must keep that size.
     */
    var musicPlaylist: MutableList<Song> = MutableList(12) { Song.NO_SONG }

    var playlistDuration: PlaylistDuration? = null

    var ledStatus: FPMBEnums.Status? = null

    var ledBrightness: FPMBEnums.LEDBrightnessLevel? = null

    var ledColor: LEDColor? = null

    var napTimeStatus: FPMBEnums.Status? = null

    var napDuration: FPMBEnums.NapDuration? = null

    var napAlarmStatus: FPMBEnums.Status? = null

    var naptimeAlarmTime: FPMBEnums.Alarm? = null

    var ready2RiseStatus: FPMBEnums.Status? = null

    /**
     * A day with no key means the device reported no time for it: parseReadyToRiseTimes removes a
     * day when both of its bytes are 0xFF.
     */
    var ready2RiseTimes: MutableMap<FPMBEnums.DayOfWeek, TimeComponents> = mutableMapOf()

    var ready2RiseAlarmStatus: FPMBEnums.Status? = null

    /**
     * Once a playlist of alarms has been parsed, every DayOfWeek has an entry here; nibble codes
     * that Alarm does not recognise are stored as INACTIVE.
     */
    var ready2RiseAlarmTimes: MutableMap<FPMBEnums.DayOfWeek, FPMBEnums.Alarm> = mutableMapOf()

    /**
     * Same keying rule as ready2RiseTimes: a 0xFF pair removes the day, so a missing key means no
     * sleepy time is set.
     */
    var sleepytimeTimes: MutableMap<FPMBEnums.DayOfWeek, TimeComponents> = mutableMapOf()

    /*
        Methods
    */

    constructor(
        arUUID: String,
        arName: String,
        arPairingStatus: Int
    ) : super(arUUID, arName, arPairingStatus, FPConnectPeripheralType.GMN58) {
        this.initParser() // initialize the parser
    }

    @Throws(JSONException::class)
    constructor(
        arJSONObject: JSONObject
    ) : super(arJSONObject) {
        this.initParser() // initialize the parser
    }

    /**
     * Follows the connected peripheral's session token to its config table, builds a ConfigTable
     * from it and that table's ID, and reads the pin type at mux index 8. INPUT_POLLED maps to EP
     * and DISABLES_BLE maps to FEP. Any other pin type, or a null anywhere in the chain, returns
     * null.
     */
    fun getHardwareVersion(): FPMBEnums.HardwareVersion? {
        val mpidToken = getMagicPeripheral()?.mpidSession?.mpidToken
        val type = mpidToken
            ?.mMagicDeviceConfigTable?.let { ConfigTable(it, mpidToken.mConfigTableID).muxList[8] }
        return when(type){
            ConfigTable.PinType.MB_PIN_VAL_INPUT_POLLED -> FPMBEnums.HardwareVersion.EP
            ConfigTable.PinType.MB_PIN_VAL_DISABLES_BLE -> FPMBEnums.HardwareVersion.FEP
            else -> null
        }
    }

    override fun toString(): String {
        return super.toString() + "\n--- FPBunnyModel:" + "\n" +
                "batteryStatus: " + batteryStatus + "\n" +
                "operationMode: " + operationMode + "\n" +
                "activityState: " + activityState + "\n" +
                "currentStage: " + currentStage + ":\n" +
                "TransmissionMode: " + transmissionMode + "\n" +
                "TimePrescaler: " + timePrescaler + "\n" +
                "ToyICFVersion: " + toyICFwVersion + "\n" +
                "CurrentDate: " + currentDate + "\n" +
                "MusicStatus: " + musicStatus + "\n" +
                "CurrentSong: " + currentSong + "\n" +
                "CurrentVolume: " + currentVolume + "\n" +
                "MusicPlaylist: " + musicPlaylist + "\n" +
                "PlaylistDuration: " + playlistDuration + "\n" +
                "LedStatus: " + ledStatus + "\n" +
                "LedBrigthness: " + ledBrightness + "\n" +
                "LedColor: " + ledColor + "\n" +
                "NapTimeStatus: " + napTimeStatus + "\n" +
                "NapDuration: " + napDuration + "\n" +
                "NapAlarmStatus: " + napAlarmStatus + "\n" +
                "NapTimeAlarmTime: " + naptimeAlarmTime + "\n" +
                "Ready2RiseStatus: " + ready2RiseStatus + "\n" +
                "Ready2RiseTimes: " + ready2RiseTimes + "\n" +
                "Ready2RiseAlarmStatus: " + ready2RiseAlarmStatus + "\n" +
                "Ready2RiseAlarmTimes: " + ready2RiseAlarmTimes + "\n" +
                "SleepyTimeTimes: " + sleepytimeTimes
    }

    /**
     * Sends pairing-complete first, then one request per state group; each reply is decoded by its
     * responseMap handler as it arrives through parse. The global-state reply fills battery, mode,
     * music, LED, nap and ready-to-rise flags, so those fields get no separate request here.
     */
    override fun requestAttributesOnConnect() {
        this.sendPairingComplete()
        this.requestGlobalState()
        this.requestCurrentDate()
        this.requestToyICFirwareVersion()
        this.requestMusicPlaylist()
        this.requestR2RTimes()
        this.requestSleepyTimes()
        this.requestR2RAlarms()
        this.requestTransmissionMode()
        this.requestNapTimeAlarm()
        this.requestNapTimeAlarmStatus()
    }

    /**
     * Collections get new instances instead of being cleared, so a list or map a caller took
     * earlier keeps its old contents. The playlist goes back to twelve NO_SONG slots.
     */
    override fun clearModel() {
        super.clearModel()
        batteryStatus = null
        operationMode = null
        activityState = null
        currentStage = null
        transmissionMode = null
        timePrescaler = null
        toyICFwVersion = null
        currentDate = null
        musicStatus = null
        currentSong = null
        currentVolume = null
        musicPlaylist = MutableList(12) { Song.NO_SONG }
        playlistDuration = null
        ledStatus = null
        ledBrightness = null
        ledColor = null
        napTimeStatus = null
        napDuration = null
        napAlarmStatus = null
        naptimeAlarmTime = null
        ready2RiseStatus = null
        ready2RiseTimes = mutableMapOf()
        ready2RiseAlarmStatus = null
        ready2RiseAlarmTimes = mutableMapOf()
        sleepytimeTimes = mutableMapOf()
    }

    /**
     * The payload must hold at least the response-code byte, because first() runs before the try
     * block.
     */
    override fun parse(payload: ByteArray) {
        val command = payload.first()
        // Unknown codes give a null Response; responseMap has no null key, so such payloads invoke
        // nothing but still update lastCommandReceived.
        val response = Response.fromByte(command)

        // Handlers that call first() on an empty remainder, such as a BATTERY_STATUS code with no
        // data byte, throw NoSuchElementException. It is logged here instead of propagating.
        try {
            this.responseMap[response]?.invoke(payload.slice(1 until payload.size))
        } catch (exception: NoSuchElementException) {
            FPLogger.e(TAG, "Error parsing response " + payload)
            exception.printStackTrace()
        }

        // Runs for every payload, including unknown codes and payloads whose handler failed.
        this.lastCommandReceived = payload.toList().byteListToString()
    }

    /**
     * lateinit, so both constructors must call initParser; parse on an instance that has not run
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var responseMap: Map<Response, (List<Byte>) -> Unit>

    private fun initParser() {
        responseMap = mapOf(
            Response.GLOBAL_STATE to ::parseGlobalState,
            Response.BATTERY_STATUS to ::parseBatteryStatus,
            Response.OTA_COMPLETE_NOTIFICATION to ::parseOtaCompleteNotification,
            Response.TOY_IC_FIRMWARE_VERSION to ::parseToyIcFwVersion,
            Response.CURRENT_DATE to ::parseCurrentDate,
            Response.CURRENT_SONG to ::parseCurrentSong,
            Response.CURRENT_VOLUME to ::parseCurrentVolume,
            Response.LED_STATUS to ::parseLedStatus,
            Response.LED_BRIGHTNESS to ::parseLedBrightness,
            Response.LED_COLOR to ::parseLedColor,
            Response.CURRENT_PLAYLIST to ::parseCurrentPlaylist,
            Response.PLAYLIST_DURATION to ::parsePlaylistDuration,
            Response.TIMER_ABOUT_TO_EXPIRE_NOTIFICATION to ::parseTimerAboutToExpireNotification,
            Response.NAP_TIME_STATUS to ::parseNapTimeStatus,
            Response.TRANSMISSION_MODE to ::parseTransmissionMode,
            Response.OPERATION_MODE to ::parseOperationMode,
            Response.ACTIVITY_STATE to ::parseActivityState,
            Response.CURRENT_STAGE to ::parseCurrentStage,
            Response.READY_TO_RISE_STATUS to ::parseReadyToRiseStatus,
            Response.READY_TO_RISE_TIMES to ::parseReadyToRiseTimes,
            Response.SLEEPY_TIME_TIMES to ::parseSleepyTimeTimes,
            Response.NAP_TIME_ALARM_STATUS to ::parseNapTimeAlarmStatus,
            Response.NAP_TIME_ALARM_TIME to ::parseNapTimeAlarmTime,
            Response.READY_TO_RISE_ALARM_STATUS to ::parseReadyToRiseAlarmStatus,
            Response.READY_TO_RISE_ALARM_TIMES to ::parseReadyToRiseAlarmTimes,
            Response.TIME_PRESCALER to ::parseTimePrescaler
        )
    }

    /**
     * The global-state reply packs sixteen 4-bit fields into 8 bytes. For byte i, the pair's
     * second nibble and its first nibble feed two fields; for example, byte 2 gives currentSong
     * from its second nibble and currentVolume from its first.
     */
    private fun parseGlobalState(payload: List<Byte>) {
        val nibbles = payload.getNibblesInList(payload.size)
        // Any length other than 8 leaves every field unchanged. A nibble that an enum does not
        // recognise sets that field to null.
        if (payload.size == 8) {
            this.batteryStatus = BatteryStatus.fromByte(nibbles[0].second)
            this.operationMode = OperationMode.fromByte(nibbles[0].first)
            this.activityState = FPMBEnums.Status.fromByte(nibbles[1].second)
            this.musicStatus = FPMBEnums.Status.fromByte(nibbles[1].first)
            this.currentSong = Song.fromByte(nibbles[2].second)
            this.currentVolume = FPMBEnums.VolumeLevel.fromByte(nibbles[2].first)
            this.playlistDuration = PlaylistDuration.fromByte(nibbles[3].second)
            this.ledStatus = FPMBEnums.Status.fromByte(nibbles[3].first)
            this.ledBrightness = FPMBEnums.LEDBrightnessLevel.fromByte(nibbles[4].second)
            this.ledColor = LEDColor.fromByte(nibbles[4].first)
            this.napTimeStatus = FPMBEnums.Status.fromByte(nibbles[5].second)
            this.napDuration = FPMBEnums.NapDuration.fromByte(nibbles[5].first)
            this.ready2RiseStatus = FPMBEnums.Status.fromByte(nibbles[6].second)
            this.ready2RiseAlarmStatus = FPMBEnums.Status.fromByte(nibbles[6].first)
            this.timePrescaler = FPMBEnums.TimePrescaler.fromByte(nibbles[7].second)
            this.currentStage = FPMBEnums.Stage.fromByte(nibbles[7].first)
        }
    }

    /**
     * Broadcasts only for LOW, and does so on every LOW report. OK and unrecognised codes update
     * the field silently; an unrecognised code stores null.
     */
    private fun parseBatteryStatus(payload: List<Byte>) {
        this.batteryStatus = BatteryStatus.fromByte(payload.first())
        if (this.batteryStatus == BatteryStatus.LOW) {
            this.sendBroadcast(BATTERY_LOW_NOTIFICATION_KEY)
        }
    }

    /**
     * The payload is ignored; this code only raises the OTA_COMPLETE broadcast.
     */
    private fun parseOtaCompleteNotification(payload: List<Byte>) {
        this.sendBroadcast("OTA_COMPLETE")
    }

    /**
     * Each byte becomes two hex digits, which are joined and upper-cased. For example, bytes 0x01
     * and 0x2A give "012A", and a byte of 0xFF gives "FF" because the formatter treats a Byte as
     * unsigned.
     */
    private fun parseToyIcFwVersion(payload: List<Byte>) {
        this.toyICFwVersion = payload
            .map { "%02x".format(it) }
            .reduce { o, s -> o + s }
            .toUpperCase()
    }

    /**
     * Reads four BCD bytes positionally; setCurrentDateTime writes its four fields in the order
     * hour, minute, second, weekday.
     */
    private fun parseCurrentDate(payload: List<Byte>) {
        this.currentDate = DateComponents(
            payload[0].bcdToByte(), payload[1].bcdToByte(), payload[2].bcdToByte(),
            payload[3].bcdToByte()
        )
    }

    private fun parseCurrentSong(payload: List<Byte>) {
        this.currentSong = Song.fromByte(payload.first())
    }

    private fun parseCurrentVolume(payload: List<Byte>) {
        this.currentVolume = FPMBEnums.VolumeLevel.fromByte(payload.first())
    }

    private fun parseLedStatus(payload: List<Byte>) {
        this.ledStatus = FPMBEnums.Status.fromByte(payload.first())
    }

    private fun parseLedBrightness(payload: List<Byte>) {
        this.ledBrightness = FPMBEnums.LEDBrightnessLevel.fromByte(payload.first())
    }

    private fun parseLedColor(payload: List<Byte>) {
        this.ledColor = LEDColor.fromByte(payload.first())
    }

    /**
     * Six bytes hold twelve song codes. Byte i fills slot 2i from its second nibble and slot 2i+1
     * from its first, so byte 2 fills slots 4 and 5. Nibbles that Song does not recognise become
     * NO_SONG rather than null.
     */
    private fun parseCurrentPlaylist(payload: List<Byte>) {
        val nibbles = payload.getNibblesInList(6)
        for (i in 0..5) {
            this.musicPlaylist[i * 2] = Song.fromByte(nibbles[i].second) ?: Song.NO_SONG
            this.musicPlaylist[i * 2 + 1] = Song.fromByte(nibbles[i].first) ?: Song.NO_SONG
        }
    }

    private fun parsePlaylistDuration(payload: List<Byte>) {
        this.playlistDuration = PlaylistDuration.fromByte(payload.first())
    }

    /**
     * The payload is ignored; this code only raises the TIMER_ABOUT_TO_EXPIRE broadcast.
     */
    private fun parseTimerAboutToExpireNotification(payload: List<Byte>) {
        this.sendBroadcast("TIMER_ABOUT_TO_EXPIRE")
    }

    private fun parseNapTimeStatus(payload: List<Byte>) {
        // A single byte carries two fields: the second nibble is the nap status and the first
        // nibble is the nap duration.
        val nibbles = payload.getNibblesInList(1)
        this.napTimeStatus = FPMBEnums.Status.fromByte(nibbles[0].second)
        this.napDuration = FPMBEnums.NapDuration.fromByte(nibbles[0].first)
    }

    private fun parseTransmissionMode(payload: List<Byte>) {
        this.transmissionMode = FPMBEnums.TransmissionMode.fromByte(payload.first())
    }

    private fun parseOperationMode(payload: List<Byte>) {
        this.operationMode = OperationMode.fromByte(payload.first())
    }

    private fun parseActivityState(payload: List<Byte>) {
        this.activityState = FPMBEnums.Status.fromByte(payload.first())
    }

    private fun parseCurrentStage(payload: List<Byte>) {
        this.currentStage = FPMBEnums.Stage.fromByte(payload.first())
    }

    private fun parseReadyToRiseStatus(payload: List<Byte>) {
        this.ready2RiseStatus = FPMBEnums.Status.fromByte(payload.first())
    }

    /**
     * Expects 14 bytes: two BCD bytes per day, in DayOfWeek declaration order. Day index 2 reads
     * bytes 4 and 5. A pair that is 0xFF 0xFF, compared as -1 because Byte is signed, removes that
     * day instead of storing a time.
     */
    private fun parseReadyToRiseTimes(payload: List<Byte>) {
        FPMBEnums.DayOfWeek.values().forEachIndexed { index, dayOfWeek ->
            if (payload[index * 2] == (-1).toByte() && payload[index * 2 + 1] == (-1).toByte())
                this.ready2RiseTimes.remove(dayOfWeek)
            else this.ready2RiseTimes[dayOfWeek] = TimeComponents(
                payload[index * 2].bcdToByte(), payload[index * 2 + 1].bcdToByte()
            )
        }
    }

    /**
     * Same 14-byte, two-bytes-per-day layout and 0xFF-pair removal rule as the ready-to-rise
     * times, applied to sleepytimeTimes.
     */
    private fun parseSleepyTimeTimes(payload: List<Byte>) {
        FPMBEnums.DayOfWeek.values().forEachIndexed { index, dayOfWeek ->
            if (payload[index * 2] == (-1).toByte() && payload[index * 2 + 1] == (-1).toByte())
                this.sleepytimeTimes.remove(dayOfWeek)
            else this.sleepytimeTimes[dayOfWeek] = TimeComponents(
                payload[index * 2].bcdToByte(), payload[index * 2 + 1].bcdToByte()
            )
        }
    }

    private fun parseNapTimeAlarmStatus(payload: List<Byte>) {
        this.napAlarmStatus = FPMBEnums.Status.fromByte(payload.first())
    }

    private fun parseNapTimeAlarmTime(payload: List<Byte>) {
        this.naptimeAlarmTime = FPMBEnums.Alarm.fromByte(payload.first())
    }

    private fun parseReadyToRiseAlarmStatus(payload: List<Byte>) {
        this.ready2RiseAlarmStatus = FPMBEnums.Status.fromByte(payload.first())
    }

    /**
     * Four bytes give eight nibble slots, one per day in DayOfWeek order. An even index reads the
     * second nibble of byte index/2 and an odd index reads the first; day index 5 reads the first
     * nibble of byte 2.
     */
    private fun parseReadyToRiseAlarmTimes(payload: List<Byte>) {
        val nibbles = payload.getNibblesInList(4)
        FPMBEnums.DayOfWeek.values().forEachIndexed { index, dayOfWeek ->
            this.ready2RiseAlarmTimes[dayOfWeek] = FPMBEnums.Alarm.fromByte(
                if (index % 2 == 0) nibbles[index / 2].second else nibbles[index / 2].first
            ) ?: FPMBEnums.Alarm.INACTIVE
        }
    }

    private fun parseTimePrescaler(payload: List<Byte>) {
        this.timePrescaler = FPMBEnums.TimePrescaler.fromByte(payload.first())
    }

    /*
        Public commands
    */

    open fun setGlobal(on: Boolean) {
        this.sendCommand(Command.SET_GLOBAL_ON, on.toByte())
    }

    /**
     * Set Global State of Magic Bullet
     *
     * @param lightsOn the new state of lights
     * @param brightness the new brightness
     * @param musicOn the new state of music
     * @param volume the new volume
     * @param r2rEnable the new state of Ready to rise
     * @param r2rAlarmEnable the new state of the r2r alarm
     * @param naptimeAlarmEnable the new state of the naptime alarm
     */
    open fun setGlobalState(
            lightsOn: Boolean?,
            brightness: FPMBEnums.LEDBrightnessLevel?,
            musicOn: Boolean?,
            volume: FPMBEnums.VolumeLevel?,
            r2rEnable: Boolean?,
            r2rAlarmEnable: Boolean?,
            naptimeAlarmEnable: Boolean?
    ) {
        // Each null argument is sent as 0xF in place of a value code. The eighth entry is a zero
        // pad, giving eight values for reduceLowNibbles. For example, setting only musicOn to true
        // sends 0xF except for the third entry and the trailing 0x0.
        val payload = byteArrayOf(
                lightsOn?.toByte() ?: 0xF,
                brightness?.id ?: 0xF,
                musicOn?.toByte() ?: 0xF,
                volume?.id ?: 0xF,
                r2rEnable?.toByte() ?: 0xF,
                r2rAlarmEnable?.toByte() ?: 0xF,
                naptimeAlarmEnable?.toByte() ?: 0xF,
                0x0
        )
        this.sendCommand(Command.SET_GLOBAL_STATE, payload.reduceLowNibbles())
    }

    open fun requestGlobalState() {
        this.sendCommand(Command.REQUEST_GLOBAL_STATE)
    }

    open fun requestBatteryStatus() {
        this.sendCommand(Command.REQUEST_BATTERY_STATUS)
    }

    open fun setCurrentDateTime(dateComponents: DateComponents) {
        // Each field is converted with twoDigitNumberToBcd and sent in the order hour, minute,
        // second, weekday.
        val payload = byteArrayOf(
                dateComponents.hour.twoDigitNumberToBcd(),
                dateComponents.minute.twoDigitNumberToBcd(),
                dateComponents.second.twoDigitNumberToBcd(),
                dateComponents.weekday.twoDigitNumberToBcd()
        )
        this.sendCommand(Command.SET_CURRENT_DATE, payload)
    }

    open fun requestCurrentDate() {
        this.sendCommand(Command.REQUEST_CURRENT_DATE)
    }

    open fun sendPairingComplete() {
        this.sendCommand(Command.SEND_PAIRING_COMPLETE)
    }

    open fun requestToyICFirwareVersion() {
        this.sendCommand(Command.REQUEST_TOYIC_FW_VERSION)
    }

    open fun setLEDBrightness(brightness: FPMBEnums.LEDBrightnessLevel) {
        this.sendCommand(Command.SET_LED_BRIGHTNESS, brightness.id)
    }

    open fun requestLEDBrightness() {
        this.sendCommand(Command.REQUEST_LED_BRIGHTNESS)
    }

    open fun setLightColor(lightColor: LEDColor) {
        this.sendCommand(Command.SET_LIGHT_COLOR, lightColor.id)
    }

    open fun requestLightColor() {
        this.sendCommand(Command.REQUEST_LIGHT_COLOR)
    }

    open fun turnOffLight() {
        this.sendCommand(Command.TURN_OFF_LIGHT)
    }

    open fun setVolume(volume: FPMBEnums.VolumeLevel) {
        this.sendCommand(Command.SET_VOLUME, volume.id)
    }

    open fun requestVolume() {
        this.sendCommand(Command.REQUEST_VOLUME)
    }

    open fun turnOffAudio() {
        sendCommand(Command.TURN_OFF_AUDIO)
    }

    open fun playAudio(audio: AudioCommand) {
        this.sendCommand(Command.PLAY_AUDIO, audio.id)
    }

    open fun requestSongPlaying() {
        this.sendCommand(Command.REQUEST_SONG_PLAYING)
    }

    /**
     * Builds exactly 12 entries: the option id, then the ids of the non-NO_SONG songs in order,
     * padded with NO_SONG ids or cut from the end. Three songs give 4 entries plus 8 pads. Fifteen
     * songs give 16 entries; the last 4 are dropped, so only the first 11 songs are sent.
     */
    open fun setMusicPlaylist(option: PlaylistOption, songs: Array<Song>) {
        var payload = byteArrayOf(option.id)
        songs.filterNot {
            it == Song.NO_SONG
        }.forEach {
            payload += it.id
        }
        // Each pass adds or removes one entry, so the loop runs until the size is exactly 12.
        while (payload.size != 12 ) {
            payload = when {
                payload.size < 12 -> {
                    payload + Song.NO_SONG.id
                }
                payload.size > 12 -> {
                    payload.dropLast(1).toByteArray()
                }
                else -> {
                    break
                }
            }
        }
        this.sendCommand(Command.SET_MUSIC_PLAYLIST, payload.reduceLowNibbles())
    }

    open fun requestMusicPlaylist() {
        this.sendCommand(Command.REQUEST_MUSIC_PLAYLIST)
    }

    open fun sendPlaylistDuration(duration: PlaylistDuration) {
        this.sendCommand(Command.SET_PLAYLIST_DURATION, duration.id)
    }

    open fun requestPlaylistDuration() {
        this.sendCommand(Command.REQUEST_PLAYLIST_DURATION)
    }

    open fun setR2RStatus(enable: Boolean) {
        this.sendCommand(Command.SET_R2R_STATUS, enable.toByte())
    }

    open fun requestR2RStatus() {
        this.sendCommand(Command.REQUEST_R2R_STATUS)
    }

    /**
     * Fills 14 bytes, an hour byte then a minute byte per day from Sunday to Saturday. For a null
     * day, twoDigitNumberToBcd receives a null receiver and decides which bytes are sent for it.
     */
    open fun setR2RTimes(
            sunday: TimeComponents? = null,
            monday: TimeComponents? = null,
            tuesday: TimeComponents? = null,
            wednesday: TimeComponents? = null,
            thursday: TimeComponents? = null,
            friday: TimeComponents? = null,
            saturday: TimeComponents? = null
    ) {
        val payload = ByteArray(14)
        payload[0] = sunday?.hour.twoDigitNumberToBcd()
        payload[1] = sunday?.minute.twoDigitNumberToBcd()
        payload[2] = monday?.hour.twoDigitNumberToBcd()
        payload[3] = monday?.minute.twoDigitNumberToBcd()
        payload[4] = tuesday?.hour.twoDigitNumberToBcd()
        payload[5] = tuesday?.minute.twoDigitNumberToBcd()
        payload[6] = wednesday?.hour.twoDigitNumberToBcd()
        payload[7] = wednesday?.minute.twoDigitNumberToBcd()
        payload[8] = thursday?.hour.twoDigitNumberToBcd()
        payload[9] = thursday?.minute.twoDigitNumberToBcd()
        payload[10] = friday?.hour.twoDigitNumberToBcd()
        payload[11] = friday?.minute.twoDigitNumberToBcd()
        payload[12] = saturday?.hour.twoDigitNumberToBcd()
        payload[13] = saturday?.minute.twoDigitNumberToBcd()
        this.sendCommand(Command.SET_R2R_TIMES, payload)
    }

    open fun requestR2RTimes() {
        this.sendCommand(Command.REQUEST_R2R_TIMES)
    }

    /**
     * Same 14-byte layout as setR2RTimes, but these parameters have no defaults, so every day must
     * be passed explicitly, even as null.
     */
    open fun setSleepyTimes(
            sunday: TimeComponents?,
            monday: TimeComponents?,
            tuesday: TimeComponents?,
            wednesday: TimeComponents?,
            thursday: TimeComponents?,
            friday: TimeComponents?,
            saturday: TimeComponents?
    ) {
        val payload = ByteArray(14)
        payload[0] = sunday?.hour.twoDigitNumberToBcd()
        payload[1] = sunday?.minute.twoDigitNumberToBcd()
        payload[2] = monday?.hour.twoDigitNumberToBcd()
        payload[3] = monday?.minute.twoDigitNumberToBcd()
        payload[4] = tuesday?.hour.twoDigitNumberToBcd()
        payload[5] = tuesday?.minute.twoDigitNumberToBcd()
        payload[6] = wednesday?.hour.twoDigitNumberToBcd()
        payload[7] = wednesday?.minute.twoDigitNumberToBcd()
        payload[8] = thursday?.hour.twoDigitNumberToBcd()
        payload[9] = thursday?.minute.twoDigitNumberToBcd()
        payload[10] = friday?.hour.twoDigitNumberToBcd()
        payload[11] = friday?.minute.twoDigitNumberToBcd()
        payload[12] = saturday?.hour.twoDigitNumberToBcd()
        payload[13] = saturday?.minute.twoDigitNumberToBcd()
        this.sendCommand(Command.SET_SLEEPY_TIMES, payload)
    }

    open fun requestSleepyTimes() {
        this.sendCommand(Command.REQUEST_SLEEPY_TIMES)
    }

    open fun setR2RAlarms(
            sunday: FPMBEnums.Alarm,
            monday: FPMBEnums.Alarm,
            tuesday: FPMBEnums.Alarm,
            wednesday: FPMBEnums.Alarm,
            thursday: FPMBEnums.Alarm,
            friday: FPMBEnums.Alarm,
            saturday: FPMBEnums.Alarm
    ) {
        // Seven alarm ids in Sunday-to-Saturday order plus a zero pad make eight entries before
        // reduceLowNibbles.
        val payload = byteArrayOf(
                sunday.id,
                monday.id,
                tuesday.id,
                wednesday.id,
                thursday.id,
                friday.id,
                saturday.id,
                0x0
        )
        this.sendCommand(Command.SET_R2R_ALARMS, payload.reduceLowNibbles())
    }

    open fun requestR2RAlarms() {
        this.sendCommand(Command.REQUEST_R2R_ALARMS)
    }

    open fun requestR2RAlarmStatus() {
        this.sendCommand(Command.REQUEST_R2R_ALARM_STATUS)
    }

    open fun startNapTime(duration: FPMBEnums.NapDuration) {
        this.sendCommand(Command.START_NAP_TIME, duration.id)
    }

    open fun requestCurrentNapTimeStatus() {
        this.sendCommand(Command.REQUEST_CURRENT_NAP_TIME_STATUS)
    }

    open fun setNapTimeAlarm(alarm: FPMBEnums.Alarm) {
        this.sendCommand(Command.SET_NAP_TIME_ALARM, alarm.id)
    }

    open fun requestNapTimeAlarm() {
        this.sendCommand(Command.REQUEST_NAP_TIME_ALARM)
    }

    open fun requestNapTimeAlarmStatus() {
        this.sendCommand(Command.REQUEST_NAP_TIME_ALARM_STATUS)
    }

    open fun setPrescaler(timePrescaler: FPMBEnums.TimePrescaler) {
        this.sendCommand(Command.SET_TIME_PRESCALER, timePrescaler.id)
    }

    open fun requestTimePrescaler() = this.sendCommand(Command.REQUEST_TIME_PRESCALER)
    open fun requestOperationMode() = this.sendCommand(Command.REQUEST_OPERATION_MODE)
    open fun requestActivityState() = this.sendCommand(Command.REQUEST_ACTIVITY_STATE)
    open fun requestCurrentStage() = this.sendCommand(Command.REQUEST_CURRENT_STAGE)
    open fun requestTransmissionMode() = this.sendCommand(Command.REQUEST_TRANSMISSION_MODE)

    /*
        Enums
    */
    enum class Command(val id: Byte) : MBCommand {
        // Each id is the command byte passed to sendCommand. Through MBCommand.value these codes
        // are also the keys of the companion lookup.
        SET_GLOBAL_ON(0x03),

        /*
            Lights/Music/Volume
        */
        /* Set the entire state of GMN, takes all parameters */
        SET_GLOBAL_STATE(0x01),
        /* This command would tell the MB to send 0x02. */
        REQUEST_GLOBAL_STATE(0x53),
        /* Request battery status */
        REQUEST_BATTERY_STATUS(0x54),
        SET_CURRENT_DATE(0x30),
        REQUEST_CURRENT_DATE(0x31),
        SEND_PAIRING_COMPLETE(0x34),
        /* This command would tell the MB to send 0x12. */
        REQUEST_TOYIC_FW_VERSION(0x35),
        SET_LED_BRIGHTNESS(0x3A),
        REQUEST_LED_BRIGHTNESS(0x3B),
        SET_LIGHT_COLOR(0x3C),
        REQUEST_LIGHT_COLOR(0x3D),
        /* Turns LED light off */
        TURN_OFF_LIGHT(0x3E),
        /* Set Volume */
        SET_VOLUME(0x37),
        /* This command would tell the MB to send 0x15. */
        REQUEST_VOLUME(0x39),
        /* This command would tell the MB to turn off music */
        TURN_OFF_AUDIO(0x38),
        /* Play selected audio */
        PLAY_AUDIO(0x3F),
        /* This command would tell the MB to return 0x14. */
        REQUEST_SONG_PLAYING(0x55),
        /* This command would change the playlist. */
        SET_MUSIC_PLAYLIST(0x40),
        /* This command would tell the MB to return 0x19. */
        REQUEST_MUSIC_PLAYLIST(0x41),
        /* This command would set the duration of songs played. */
        SET_PLAYLIST_DURATION(0x42),
        REQUEST_PLAYLIST_DURATION(0x43),
        /* Set Ready to Rise, turn on/off */
        SET_R2R_STATUS(0x44),
        REQUEST_R2R_STATUS(0x45),
        SET_R2R_TIMES(0x46),
        REQUEST_R2R_TIMES(0x47),
        SET_SLEEPY_TIMES(0x48),
        REQUEST_SLEEPY_TIMES(0x49),
        SET_R2R_ALARMS(0x4A),
        REQUEST_R2R_ALARMS(0x4C),
        REQUEST_R2R_ALARM_STATUS(0x4B),
        /* Start Naptime */
        START_NAP_TIME(0x4D),
        REQUEST_CURRENT_NAP_TIME_STATUS(0x4E),
        SET_NAP_TIME_ALARM(0x4F),
        REQUEST_NAP_TIME_ALARM(0x51),
        REQUEST_NAP_TIME_ALARM_STATUS(0x50),
        /* This command changes the time prescaler and alerts the MB to send 0x28. */
        SET_TIME_PRESCALER(0x52),
        REQUEST_TIME_PRESCALER(0x73),
        REQUEST_OPERATION_MODE(0x72),
        REQUEST_ACTIVITY_STATE(0x74),
        REQUEST_CURRENT_STAGE(0x75),
        REQUEST_TRANSMISSION_MODE(0x76);
        companion object {
            /**
             * Keyed by value(), which returns id; fromByte returns null for a byte that no command
             * uses.
             */
            private val map = values().associateBy(MBCommand::value)
            fun fromByte(b: Byte) = map[b]
        }
        override fun value(): Byte {
            return this.id
        }
    }

    /**
     * Codes the device sends back as the first byte of a payload. parse looks them up here, and an
     * unmatched byte yields null and no handler.
     */
    enum class Response(val id: Byte) {
        GLOBAL_STATE(0x02),
        BATTERY_STATUS(0x10),
        OTA_COMPLETE_NOTIFICATION(0x11),
        TOY_IC_FIRMWARE_VERSION(0x12),
        CURRENT_DATE(0x13),
        CURRENT_SONG(0x14),
        CURRENT_VOLUME(0x15),
        LED_STATUS(0x16),
        LED_BRIGHTNESS(0x17),
        LED_COLOR(0x18),
        CURRENT_PLAYLIST(0x19),
        PLAYLIST_DURATION(0x1A),
        TIMER_ABOUT_TO_EXPIRE_NOTIFICATION(0x1B),
        NAP_TIME_STATUS(0x1C),
        TRANSMISSION_MODE(0x1D),
        OPERATION_MODE(0x1E),
        ACTIVITY_STATE(0x1F),
        CURRENT_STAGE(0x20),
        READY_TO_RISE_STATUS(0x21),
        READY_TO_RISE_TIMES(0x22),
        SLEEPY_TIME_TIMES(0x23),
        NAP_TIME_ALARM_STATUS(0x24),
        NAP_TIME_ALARM_TIME(0x25),
        READY_TO_RISE_ALARM_STATUS(0x26),
        READY_TO_RISE_ALARM_TIMES(0x27),
        TIME_PRESCALER(0x28);
        companion object {
            private val map = values().associateBy(Response::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * Only 0 and 1 are recognised; fromByte returns null for any other byte.
     */
    enum class BatteryStatus(val id: Byte) {
        OK(0x0),
        LOW(0x1);
        companion object {
            private val map = values().associateBy(BatteryStatus::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * Ids 0 to 3 fit in one nibble, which is how the global-state reply carries the colour;
     * setLightColor sends the id as a whole byte.
     */
    enum class LEDColor(val id: Byte) {
        WARM_SPECTRUM(0x0),
        RED(0x1),
        YELLOW(0x2),
        ORANGE(0x3);
        companion object {
            private val map = values().associateBy(LEDColor::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * playAudio sends the id as its single data byte.
     */
    enum class AudioCommand(val id: Byte) {
        DEFAULT_READY_SETTLE_SLEEP_PLAYLIST(0x0),
        CUSTOM_PLAYLIST(0x1),
        SFX_NATURE(0x02),
        SFX_OCEAN(0x03),
        SFX_PINK_NOISE(0x04);
        companion object {
            private val map = values().associateBy(AudioCommand::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * Sent as the first of the 12 entries that setMusicPlaylist builds.
     */
    enum class PlaylistOption(val id: Byte) {
        DEFAULT_READY_SETTLE_SLEEP(0x0),
        CUSTOM(0x1);
        companion object {
            private val map = values().associateBy(PlaylistOption::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * Every id lies between 0x0 and 0xE, so each song fits in the single nibble that the playlist,
     * global-state and setMusicPlaylist encodings give it.
     */
    enum class Song(val id: Byte) {
        NO_SONG(0x0),
        HOME_SWEET_HOME(0x1),
        ROCKABYE(0x2),
        RAINING(0x3),
        LULLABEAR(0x4),
        MOZART(0x5),
        ARE_YOU_SLEEPING(0x6),
        LONDON_BRIDGE(0x7),
        DVORAK_NEW_WORLD(0x8),
        REST_YOUR_HEAD(0x9),
        IF_THE_SEA(0xa),
        SHINY_THINGS(0xb),
        SFX_NATURE(0xc),
        SFX_OCEAN(0xd),
        SFX_PINK_NOISE(0xe);
        companion object {
            private val map = values().associateBy(Song::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * Ids are wire codes, not ordered by length: MINUTE_1 uses 0x04 after the 5-to-20-minute
     * values, so the declaration order is not duration order.
     */
    enum class PlaylistDuration(val id: Byte) {
        MINUTES_5(0x0),
        MINUTES_10(0x1),
        MINUTES_15(0x2),
        MINUTES_20(0x3),
        MINUTE_1(0x04);
        companion object {
            private val map = values().associateBy(PlaylistDuration::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * Ids 0 to 6 fit in the nibble that the global-state reply uses for this field; a code outside
     * them stores null.
     */
    enum class OperationMode(val id: Byte) {
        SOOTHER(0x0),
        TRY_ME(0x1),
        DAY_TIME_AWAKE(0x2),
        SLEEPY_TIME(0x3),
        PAIRING(0x4),
        FIRMWARE_UPDATE(0x5),
        NAP_TIME(0x6);
        companion object {
            private val map = values().associateBy(OperationMode::id)
            fun fromByte(type: Byte) = map[type]
        }
    }
}
