/*
 * Keeps the last known state of a toy peripheral and converts that state to and from the byte
 * commands exchanged with it. Incoming payloads reach parse, which looks up their first byte in
 * Response and hands the rest to the matching parser through responseMap; most parsers decode enum
 * ids, BCD times or nibble pairs and write the public properties. Outgoing traffic goes the other
 * way: the request and set methods build a Command plus an optional payload and pass it to
 * sendCommand. requestAttributesOnConnect sends a batch of requests whose replies fill the model,
 * and clearModel resets it. responseMap is built by initParser in both constructors, so parsing
 * needs a fully constructed instance.
 */
package com.norbeza.smartconnect.api.models

import com.norbeza.api.utilities.FPLogger
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.utils.DateComponents
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.norbeza.smartconnect.api.utils.FPMBEnums.Alarm
import com.norbeza.smartconnect.api.utils.FPMBEnums.DayOfWeek
import com.norbeza.smartconnect.api.utils.FPMBEnums.DayOfWeek.FRIDAY
import com.norbeza.smartconnect.api.utils.FPMBEnums.DayOfWeek.MONDAY
import com.norbeza.smartconnect.api.utils.FPMBEnums.DayOfWeek.SATURDAY
import com.norbeza.smartconnect.api.utils.FPMBEnums.DayOfWeek.SUNDAY
import com.norbeza.smartconnect.api.utils.FPMBEnums.DayOfWeek.THURSDAY
import com.norbeza.smartconnect.api.utils.FPMBEnums.DayOfWeek.TUESDAY
import com.norbeza.smartconnect.api.utils.FPMBEnums.DayOfWeek.WEDNESDAY
import com.norbeza.smartconnect.api.utils.FPMBEnums.Duration
import com.norbeza.smartconnect.api.utils.FPMBEnums.LEDBrightnessLevel
import com.norbeza.smartconnect.api.utils.FPMBEnums.NapDuration
import com.norbeza.smartconnect.api.utils.FPMBEnums.Status
import com.norbeza.smartconnect.api.utils.FPMBEnums.TimePrescaler
import com.norbeza.smartconnect.api.utils.FPMBEnums.VolumeLevel
import com.norbeza.smartconnect.api.utils.TimeComponents
import com.norbeza.smartconnect.api.utils.bcdToByte
import com.norbeza.smartconnect.api.utils.byteListToString
import com.norbeza.smartconnect.api.utils.getNibblesInList
import com.norbeza.smartconnect.api.utils.reduceLowNibbles
import com.norbeza.smartconnect.api.utils.twoDigitNumberToBcd
import com.zalmefen.wellevex.utils.toByte
import org.json.JSONObject

/**
 * Model representing an FPLuma toy.
 * @property lightStatus The light status models the visual feedback this toy has.
 * @property ready2RiseStatus Ready 2 Rise provides gentle musical notifications for the wake times as established by the parents via mobile app.
 * @property ready2RiseTimes The wake times as established by the parents.
 * @property musicStatus Indicates whether music should play during normal operation
 * @property currentVolume The intensity of sound.
 * @property ready2RiseAlarmStatus R2R Alarm enable
 * @property timePrescaler Sets the relationship between time in the toy and real time for testing setup.
 * @property nightLightStatus Whether the night light of the toy is on or off.
 */
open class FPLumaModel : FPMagicModel {
    /**
     * Every nullable property here stays null until a parser fills it from a toy reply, and
     * clearModel sets it back to null, so readers must treat null as not yet reported.
     */
    var lightStatus: FPMBEnums.Status? = null
    var lightBrightness: FPMBEnums.LEDBrightnessLevel? = null
    var lightColor: LightColor? = null
    var musicStatus: FPMBEnums.Status? = null
    var currentVolume: FPMBEnums.VolumeLevel? = null
    var ready2RiseStatus: FPMBEnums.Status? = null
    var ready2RiseAlarmStatus: FPMBEnums.Status? = null
    var napAlarmStatus: FPMBEnums.Status? = null
    var toyICFwVersion: String? = null
    var currentDate: DateComponents? = null
    var currentSong: Song? = null
    /**
     * Starts as 12 NO_SONG slots, the same shape clearModel restores. parseCurrentPlaylist writes
     * into it by index, so the list must be at least as long as any playlist payload.
     */
    var musicPlaylist = mutableListOf<Song>().let { list ->
        repeat(12) {
            list.add(Song.NO_SONG)
        }
        list
    }
    var playlistTimerDuration: FPMBEnums.Duration? = null
    var napTimeStatus: FPMBEnums.Status? = null
    var napDuration: FPMBEnums.NapDuration? = null
    var transmissionMode: FPMBEnums.TransmissionMode? = null
    var operationMode: OperationMode? = null
    var activityState: FPMBEnums.Status? = null
    var currentStage: FPMBEnums.Stage? = null
    /**
     * Keyed by day; a day's entry is removed when the toy reports both of its bytes as 0xFF, so an
     * absent key is not the same as an unread map.
     */
    var ready2RiseTimes = mutableMapOf<FPMBEnums.DayOfWeek, TimeComponents>()
    /**
     * Filled and pruned by the same 0xFF 0xFF rule as ready2RiseTimes.
     */
    var sleepytimeTimes = mutableMapOf<FPMBEnums.DayOfWeek, TimeComponents>()
    var naptimeAlarmTime: FPMBEnums.Alarm? = null
    /**
     * Unlike ready2RiseTimes, entries here are only overwritten: an unrecognised alarm id is
     * stored as Alarm.INACTIVE and the day is never removed.
     */
    var ready2RiseAlarmTimes = mutableMapOf<FPMBEnums.DayOfWeek, FPMBEnums.Alarm>()
    var timePrescaler: FPMBEnums.TimePrescaler? = null
    var nightLightStatus: FPMBEnums.Status? = null
    var routineModeStatus: FPMBEnums.Status? = null
    var routineMusicStatus: FPMBEnums.Status? = null
    var taskRewardSfxtatus: FPMBEnums.Status? = null
    var routineRewardSfxStatus: FPMBEnums.Status? = null
    var routineTaskStatus: RoutineTaskStatus? = null
    var lightDuration: LightDuration? = null
    var routineVolume: FPMBEnums.VolumeLevel? = null
    /**
     * Each day's routine is replaced whole by its parser and becomes null when the reply is not
     * exactly 14 bytes.
     */
    var sundayRoutine: DayRoutine? = null
    var mondayRoutine: DayRoutine? = null
    var tuesdayRoutine: DayRoutine? = null
    var wednesdayRoutine: DayRoutine? = null
    var thursdayRoutine: DayRoutine? = null
    var fridayRoutine: DayRoutine? = null
    var saturdayRoutine: DayRoutine? = null
    /**
     * Replaced only when display status, brightness and format all decode; a reply with any
     * unknown value leaves the previous settings in place.
     */
    var clockSettings: ClockSettings? = null
    var alarmExecutingStatus: FPMBEnums.Status? = null

    /**
     * Maps each handled response code to its parser. It is lateinit because initParser fills it
     * from both constructors; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var responseMap: Map<Response, (List<Byte>) -> Unit>

    /**
     * Creates an [FPLumaModel] with the given [FPMagicModel] arguments.
     */
    constructor (
        arUUID: String,
        arName: String,
        arPairingStatus: Int
    ) : super(
        arUUID,
        arName,
        arPairingStatus,
        FPConnectPeripheralType.GLD09
    ) {
        // Builds responseMap; without this call parse cannot dispatch anything.
        initParser()
    }

    /**
     * Restores a [FPLumaModel] using the given [FPMagicModel] JSON object.
     */
    constructor (
        arJSONObject: JSONObject
    ) : super(arJSONObject) {
        // The JSON restore path needs the same call, since initParser is the only place in this
        // class that assigns responseMap.
        initParser()
    }

    /**
     * Returns all "current" properties of the class in [String] format.
     */

    override fun toString(): String {
        // Builds a multi-line dump: the superclass text followed by one "name: value" line per
        // listed property, with unset values printed as null.
        return super.toString() + "\n" +
                "lightStatus: ${this.lightStatus}" + "\n" +
                "lightBrightness: ${this.lightBrightness}" + "\n" +
                "lightColor ${this.lightColor}" + "\n" +
                "musicStatus: ${this.musicStatus}" + "\n" +
                "currentVolume: ${this.currentVolume}" + "\n" +
                "ready2RiseStatus: ${this.ready2RiseStatus}" + "\n" +
                "ready2RiseAlarmStatus: ${this.ready2RiseAlarmStatus}" + "\n" +
                "napAlarmStatus: ${this.napAlarmStatus}" + "\n" +
                "toyICFwVersion: ${this.toyICFwVersion}" + "\n" +
                "currentDate: ${this.currentDate}" + "\n" +
                "currentSong: ${this.currentSong}" + "\n" +
                "musicPlaylist: ${this.musicPlaylist}" + "\n" +
                "napTimeStatus: ${this.napTimeStatus}" + "\n" +
                "napDuration: ${this.napDuration}" + "\n" +
                "transmissionMode: ${this.transmissionMode}" + "\n" +
                "operationMode: ${this.operationMode}" + "\n" +
                "activityState: ${this.activityState}" + "\n" +
                "currentStage: ${this.currentStage}" + "\n" +
                "ready2RiseTimes: ${this.ready2RiseTimes}" + "\n" +
                "sleepytimeTimes: ${this.sleepytimeTimes}" + "\n" +
                "naptimeAlarmTime: ${this.naptimeAlarmTime}" + "\n" +
                "ready2RiseAlarmTimes: ${this.ready2RiseAlarmTimes}" + "\n" +
                "timePrescaler: ${this.timePrescaler}" + "\n" +
                "nightLightStatus: ${this.nightLightStatus}" + "\n" +
                "routineModeStatus: ${this.routineModeStatus}" + "\n" +
                "routineMusicStatus: ${this.routineMusicStatus}" + "\n" +
                "taskRewardSfxStatus: ${this.taskRewardSfxtatus}" + "\n" +
                "routineRewardSfxStatus: ${this.routineRewardSfxStatus}" + "\n" +
                "routineVolume: ${this.routineVolume}" + "\n" +
                "mondayRoutine: ${this.mondayRoutine}" + "\n" +
                "sundayRoutine: ${this.sundayRoutine}" + "\n" +
                "tuesdayRoutine: ${this.tuesdayRoutine}" + "\n" +
                "wednesdayRoutine: ${this.wednesdayRoutine}" + "\n" +
                "thursdayRoutine: ${this.thursdayRoutine}" + "\n" +
                "fridayRoutine: ${this.fridayRoutine}" + "\n" +
                "saturdayRoutine: ${this.saturdayRoutine}" + "\n" +
                "alarmExecutingStatus: ${this.alarmExecutingStatus}"
    }

    /*====================================================================================================================*/
    /*  Override Methods */
    /*====================================================================================================================*/

    override fun requestAttributesOnConnect() {
        // The pairing-complete notice goes out first, then one request per piece of state. The
        // replies are handled by parse when they arrive, not by this method, so the properties
        // fill in afterwards.
        sendPairingComplete()
        requestGlobalState()
        requestCurrentDate()
        requestToyICFirmwareVersion()
        requestMusicPlaylist()
        requestR2RTimes()
        requestSleepyTimes()
        requestR2RAlarms()
        requestNapTimeAlarm()
        requestRoutineTaskStatus()
        // Routines are requested one day at a time, because each day has its own request command
        // and its own response code.
        requestDayRoutine(FPMBEnums.DayOfWeek.MONDAY)
        requestDayRoutine(FPMBEnums.DayOfWeek.TUESDAY)
        requestDayRoutine(FPMBEnums.DayOfWeek.WEDNESDAY)
        requestDayRoutine(FPMBEnums.DayOfWeek.THURSDAY)
        requestDayRoutine(FPMBEnums.DayOfWeek.FRIDAY)
        requestDayRoutine(FPMBEnums.DayOfWeek.SATURDAY)
        requestDayRoutine(FPMBEnums.DayOfWeek.SUNDAY)
        requestTransmissionMode()
    }

    /**
     * Clear all attributes of the model.
     */

    override fun clearModel() {
        super.clearModel()

        this.lightStatus = null
        this.lightBrightness = null
        this.lightColor = null
        this.musicStatus = null
        this.currentVolume = null
        this.ready2RiseStatus = null
        this.ready2RiseAlarmStatus = null
        this.napAlarmStatus = null
        this.toyICFwVersion = null
        this.currentDate = null
        this.currentSong = null
        // Collections get fresh instances instead of being cleared, so a list or map a caller
        // already holds is not emptied under it. The playlist goes back to 12 NO_SONG slots so
        // parseCurrentPlaylist's indexed writes stay in range.
        this.musicPlaylist = MutableList(12) { Song.NO_SONG }
        this.playlistTimerDuration = null
        this.napTimeStatus = null
        this.napDuration = null
        this.transmissionMode = null
        this.operationMode = null
        this.activityState = null
        this.currentStage = null
        this.ready2RiseTimes = mutableMapOf()
        this.sleepytimeTimes = mutableMapOf()
        this.naptimeAlarmTime = null
        this.ready2RiseAlarmTimes = mutableMapOf()
        this.timePrescaler = null
        this.nightLightStatus = null
        this.sundayRoutine = null
        this.mondayRoutine = null
        this.tuesdayRoutine = null
        this.wednesdayRoutine = null
        this.thursdayRoutine = null
        this.fridayRoutine = null
        this.saturdayRoutine = null
        this.routineModeStatus = null
        this.routineMusicStatus = null
        this.taskRewardSfxtatus = null
        this.routineRewardSfxStatus = null
        this.routineTaskStatus = null
        this.lightDuration = null
        this.routineVolume = null
        this.clockSettings = null
        this.alarmExecutingStatus = null
    }

    /**
     * Parse and update appropriate model properties
     * @param payload The payload to parse
     */
    override fun parse(payload: ByteArray) {
        // The first byte selects the reply type. An unknown byte gives a null Response, for which
        // responseMap has no entry, so no parser runs.
        val first = payload.first()
        val response = Response.fromByte(first)

        try {
            // Parsers receive the payload without its leading type byte. Only
            // NoSuchElementException, as thrown by first() on an empty remainder, is caught and
            // logged here; any other exception from a parser reaches the caller.
            responseMap[response]?.invoke(payload.slice(1 until payload.size))
        } catch (e: NoSuchElementException) {
            FPLogger.e(TAG, "Error parsing response $payload")
            e.printStackTrace()
        }

        // Recorded whether or not a parser ran, including for unknown response codes.
        this.lastCommandReceived = byteListToString(payload.toList())
    }

    /*====================================================================================================================*/
    /*  Private methods */
    /*====================================================================================================================*/

    private fun initParser() {
        // Every Response value has an entry, so the only code left unparsed is one
        // Response.fromByte does not recognise. A new Response value needs an entry here too, or
        // its payloads are silently ignored.
        responseMap = mapOf(
            Response.GLOBAL_STATE to
                    ::parseGlobalState,
            Response.OTA_COMPLETE_NOTIFICATION to
                    ::parseOtaCompleteNotification,
            Response.TOY_IC_FIRMWARE_VERSION to
                    ::parseToyIcFwVersion,
            Response.CURRENT_DATE to
                    ::parseCurrentDate,
            Response.CURRENT_SONG to
                    ::parseCurrentSong,
            Response.CURRENT_VOLUME to
                    ::parseCurrentVolume,
            Response.LIGHT_STATUS to
                    ::parseLightStatus,
            Response.LIGHT_BRIGHTNESS to
                    ::parseLightBrightness,
            Response.LIGHT_COLOR to
                    ::parseLightColor,
            Response.CURRENT_PLAYLIST to
                    ::parseCurrentPlaylist,
            Response.AUDIO_TIMER_DURATION to
                    ::parseAudioTimerDuration,
            Response.TIMER_ABOUT_TO_EXPIRE to
                    ::parseSootherModeTimerExpiration,
            Response.NAP_TIME_STATUS to
                    ::parseNapTimeStatus,
            Response.TRANSMISSION_MODE to
                    ::parseTransmissionMode,
            Response.OPERATION_MODE to
                    ::parseOperationMode,
            Response.ACTIVITY_STATE to
                    ::parseActivityState,
            Response.CURRENT_STAGE to
                    ::parseCurrentStage,
            Response.READY_TO_RISE_STATUS to
                    ::parseReadyToRiseStatus,
            Response.READY_TO_RISE_TIMES to
                    ::parseReadyToRiseTimes,
            Response.SLEEPY_TIME_TIMES to
                    ::parseSleepyTimeTimes,
            Response.NAP_TIME_ALARM_STATUS to
                    ::parseNapTimeAlarmStatus,
            Response.NAP_TIME_ALARM_TIME to
                    ::parseNapTimeAlarmTime,
            Response.READY_TO_RISE_ALARM_STATUS to
                    ::parseReadyToRiseAlarmStatus,
            Response.READY_TO_RISE_ALARM_TIMES to
                    ::parseReadyToRiseAlarmTimes,
            Response.TIME_PRESCALER to
                    ::parseTimePrescaler,

            Response.SUNDAY_ROUTINE to
                    ::parseSundayRoutine,
            Response.MONDAY_ROUTINE to
                    ::parseMondayRoutine,
            Response.TUESDAY_ROUTINE to
                    ::parseTuesdayRoutine,
            Response.WEDNESDAY_ROUTINE to
                    ::parseWednesdayRoutine,
            Response.THURSDAY_ROUTINE to
                    ::parseThursdayRoutine,
            Response.FRIDAY_ROUTINE to
                    ::parseFridayRoutine,
            Response.SATURDAY_ROUTINE to
                    ::parseSaturdayRoutine,
            Response.ROUTINE_MODE_STATUS to
                    ::parseRoutineModeStatus,
            Response.ROUTINE_MUSIC_STATUS to
                    ::parseRoutineMusicStatus,
            Response.ROUTINE_TASK_STATUS to
                    ::parseRoutineTaskStatus,
            Response.LIGHT_DURATION to
                    ::parseLightDuration,
            Response.ROUTINE_VOLUME_LEVEL to
                    ::parseRoutineVolumeLevel,
            Response.CLOCK_SETTINGS to
                    ::parseClockSettings
        )
    }

    // Parser functions

    private fun parseGlobalState(
        payload: List<Byte>
    ) {
        // The global state is read as one flat list of nibbles in which, for each pair, the second
        // element comes before the first. parseGlobalBytePayload reads positions 0 to 25; at one
        // pair per byte, that is 26 nibbles, or 13 bytes.
        val nibbles = payload.getNibblesInList(payload.size).flatMap { (low, high) -> listOf(high, low) }
        parseGlobalBytePayload(nibbles)
    }

    /**
     * Maps fixed nibble positions to properties. Each fromByte returns null for a value it does
     * not know, so an unrecognised nibble clears that property instead of keeping the old value.
     * Clock settings are the exception, handled below.
     */
    private fun parseGlobalBytePayload(
        nibbles: List<Byte>
    ) {
        this.operationMode = OperationMode.fromByte(nibbles[0])
        this.activityState = Status.fromByte(nibbles[1])
        this.musicStatus = Status.fromByte(nibbles[2])
        // The song id spans two nibbles, the first as the high half. For example, nibbles 1 and 2
        // give (1 shl 4) or 2 = 0x12, which is HIGHWAY.
        this.currentSong = Song.fromByte(((nibbles[3].toInt() shl 4) or nibbles[4].toInt()).toByte())
        this.currentVolume = FPMBEnums.VolumeLevel.fromByte(nibbles[5])
        this.playlistTimerDuration = FPMBEnums.Duration.fromByte(nibbles[6])
        this.lightStatus = Status.fromByte(nibbles[7])
        this.lightBrightness = FPMBEnums.LEDBrightnessLevel.fromByte(nibbles[8])
        this.lightColor = LightColor.fromByte(nibbles[9])
        this.napTimeStatus = Status.fromByte(nibbles[10])
        this.napDuration = FPMBEnums.NapDuration.fromByte(nibbles[11])
        this.ready2RiseStatus = Status.fromByte(nibbles[12])
        this.ready2RiseAlarmStatus = Status.fromByte(nibbles[13])
        this.timePrescaler = FPMBEnums.TimePrescaler.fromByte(nibbles[14])
        this.currentStage = FPMBEnums.Stage.fromByte(nibbles[15])
        // The clock fields go into locals and are combined only if all three are known; otherwise
        // the previous clockSettings is kept.
        val clockDisplayStatus = Status.fromByte(nibbles[16])
        val clockBrightness = FPMBEnums.LEDBrightnessLevel.fromByte(nibbles[17])
        val clockFormat = ClockFormat.fromByte(nibbles[18])
        if (clockDisplayStatus != null && clockBrightness != null && clockFormat != null) {
            this.clockSettings = ClockSettings(
                clockDisplayStatus,
                clockBrightness,
                clockFormat
            )
        }
        this.routineMusicStatus = Status.fromByte(nibbles[19])
        this.taskRewardSfxtatus = Status.fromByte(nibbles[20])
        this.routineRewardSfxStatus = Status.fromByte(nibbles[21])
        this.lightDuration = LightDuration.fromByte(nibbles[22])
        this.routineVolume = FPMBEnums.VolumeLevel.fromByte(nibbles[23])
        this.routineModeStatus = Status.fromByte(nibbles[24])
        this.alarmExecutingStatus = Status.fromByte(nibbles[25])
    }

    /**
     * The payload is ignored; the event is passed on as the "OTA_COMPLETE" broadcast.
     */
    private fun parseOtaCompleteNotification(payload: List<Byte>) {
        sendBroadcast("OTA_COMPLETE")
    }

    /**
     * The whole remaining payload becomes the version string through byteListToString.
     */
    private fun parseToyIcFwVersion(payload: List<Byte>) {
        toyICFwVersion = byteListToString(payload)
    }

    /**
     * Reads exactly four bytes, each BCD-decoded with bcdToByte and passed to DateComponents in
     * payload order.
     */
    private fun parseCurrentDate(payload: List<Byte>) {
        currentDate = DateComponents(
            payload[0].bcdToByte(),
            payload[1].bcdToByte(),
            payload[2].bcdToByte(),
            payload[3].bcdToByte()
        )
    }

    /**
     * Like the other single-value parsers that follow, this reads only the first byte and stores
     * null for an unknown id.
     */
    private fun parseCurrentSong(payload: List<Byte>) {
        currentSong = Song.fromByte(payload.first())
    }

    private fun parseCurrentVolume(payload: List<Byte>) {
        currentVolume = FPMBEnums.VolumeLevel.fromByte(payload.first())
    }

    private fun parseLightStatus(payload: List<Byte>) {
        lightStatus = Status.fromByte(payload.first())
    }

    private fun parseLightBrightness(payload: List<Byte>) {
        lightBrightness = FPMBEnums.LEDBrightnessLevel.fromByte(payload.first())
    }

    private fun parseLightColor(payload: List<Byte>) {
        lightColor = LightColor.fromByte(payload.first())
    }

    /**
     * Writes slot i from payload byte i. Unknown song ids become NO_SONG, and slots past the
     * payload's end keep their previous songs.
     */
    private fun parseCurrentPlaylist(payload: List<Byte>) {
        for (i in payload.indices) {
            val song = Song.fromByte(payload[i]) ?: Song.NO_SONG
            musicPlaylist[i] = song
        }
    }

    private fun parseAudioTimerDuration(payload: List<Byte>) {
        playlistTimerDuration = Duration.fromByte(payload.first())
    }

    /**
     * The payload is ignored; the event is passed on as the "TIMER_ABOUT_TO_EXPIRE" broadcast.
     */
    private fun parseSootherModeTimerExpiration(payload: List<Byte>) {
        sendBroadcast("TIMER_ABOUT_TO_EXPIRE")
    }

    private fun parseNapTimeStatus(payload: List<Byte>) {
        // One byte carries both values: the pair's second element is the nap status and its first
        // element the nap duration.
        val nibbles = payload.getNibblesInList(1)
        napTimeStatus = Status.fromByte(nibbles[0].second)
        napDuration = FPMBEnums.NapDuration.fromByte(nibbles[0].first)
    }

    private fun parseTransmissionMode(payload: List<Byte>) {
        transmissionMode = FPMBEnums.TransmissionMode.fromByte(payload.first())
    }

    private fun parseOperationMode(payload: List<Byte>) {
        operationMode = OperationMode.fromByte(payload.first())
    }

    private fun parseActivityState(payload: List<Byte>) {
        activityState = Status.fromByte(payload.first())
    }

    private fun parseCurrentStage(payload: List<Byte>) {
        currentStage = FPMBEnums.Stage.fromByte(payload.first())
    }

    private fun parseReadyToRiseStatus(payload: List<Byte>) {
        ready2RiseStatus = Status.fromByte(payload.first())
    }

    /**
     * Walks DayOfWeek in declaration order. The day at index k uses bytes 2k and 2k+1, the same
     * pairing setR2RTimes writes as hour then minute. Both bytes must be 0xFF to remove the day; a
     * single 0xFF is still decoded as a time. The payload needs two bytes for every DayOfWeek
     * value.
     */
    private fun parseReadyToRiseTimes(payload: List<Byte>) {
        FPMBEnums.DayOfWeek.values().forEachIndexed { index, e ->
            if (payload[index * 2] == 0xFF.toByte() && payload[(index * 2) + 1] == 0xFF.toByte()) {
                ready2RiseTimes.remove(e)
            } else {
                ready2RiseTimes[e] = TimeComponents(
                    payload[index * 2].bcdToByte(),
                    payload[(index * 2) + 1].bcdToByte()
                )
            }
        }
    }

    /**
     * Same layout and 0xFF 0xFF removal rule as parseReadyToRiseTimes, applied to sleepytimeTimes.
     */
    private fun parseSleepyTimeTimes(payload: List<Byte>) {
        FPMBEnums.DayOfWeek.values().forEachIndexed { index, e ->
            if (payload[index * 2] == 0xFF.toByte() && payload[(index * 2) + 1] == 0xFF.toByte()) {
                sleepytimeTimes.remove(e)
            } else {
                sleepytimeTimes[e] = TimeComponents(
                    payload[index * 2].bcdToByte(),
                    payload[(index * 2) + 1].bcdToByte()
                )
            }
        }
    }

    private fun parseNapTimeAlarmStatus(payload: List<Byte>) {
        napAlarmStatus = Status.fromByte(payload.first())
    }

    private fun parseNapTimeAlarmTime(payload: List<Byte>) {
        naptimeAlarmTime = FPMBEnums.Alarm.fromByte(payload.first())
    }

    private fun parseReadyToRiseAlarmStatus(payload: List<Byte>) {
        ready2RiseAlarmStatus = Status.fromByte(payload.first())
    }

    private fun parseReadyToRiseAlarmTimes(payload: List<Byte>) {
        // Each day takes one nibble, so one pair holds two days. An even day index i reads the
        // second element of pair i / 2, and an odd one reads the first. For example, day index 3
        // reads pair 1's first element, and day index 4 reads pair 2's second element.
        val nibbles = payload.getNibblesInList(4)
        FPMBEnums.DayOfWeek.values().forEachIndexed { i, e ->
            val alarm = FPMBEnums.Alarm.fromByte(
                if (i % 2 == 0) {
                    nibbles[i / 2].second
                } else {
                    nibbles[i / 2].first
                }
            ) ?: FPMBEnums.Alarm.INACTIVE
            ready2RiseAlarmTimes[e] = alarm
        }
    }

    private fun parseTimePrescaler(payload: List<Byte>) {
        timePrescaler = FPMBEnums.TimePrescaler.fromByte(payload.first())
    }

    private fun parseNightLightStatus(payload: List<Byte>) {
        nightLightStatus = Status.fromByte(payload.first())
    }

    /**
     * All seven per-day parsers share parseDayRoutine, so a payload of the wrong length replaces
     * that day's routine with null.
     */
    private fun parseSundayRoutine(payload: List<Byte>) {
        sundayRoutine = parseDayRoutine(payload)
    }

    private fun parseMondayRoutine(payload: List<Byte>) {
        mondayRoutine = parseDayRoutine(payload)
    }

    private fun parseTuesdayRoutine(payload: List<Byte>) {
        tuesdayRoutine = parseDayRoutine(payload)
    }

    private fun parseWednesdayRoutine(payload: List<Byte>) {
        wednesdayRoutine = parseDayRoutine(payload)
    }

    private fun parseThursdayRoutine(payload: List<Byte>) {
        thursdayRoutine = parseDayRoutine(payload)
    }

    private fun parseFridayRoutine(payload: List<Byte>) {
        fridayRoutine = parseDayRoutine(payload)
    }

    private fun parseSaturdayRoutine(payload: List<Byte>) {
        saturdayRoutine = parseDayRoutine(payload)
    }

    /**
     * Decodes a 14-byte routine. Bytes 0 and 1 are the BCD start time, and bytes 2 to 13 are
     * twelve task slots. Any other length returns null.
     */
    private fun parseDayRoutine(payload: List<Byte>): DayRoutine? {
        if (payload.size == 14) {
            var timeOfDay: TimeComponents? = null

            // The time is kept only when neither byte is 0xFF, the marker
            // encodeDayRoutineRequestBytes writes for a null time. A single 0xFF byte also yields
            // a null time.
            if (payload[0] != 0xFF.toByte() && payload[1] != 0xFF.toByte()) {
                timeOfDay = TimeComponents(
                    payload[0].bcdToByte(),
                    payload[1].bcdToByte()
                )
            }

            // Adjacent slots with the same sequence merge into one DayRoutineTask. Example: slots
            // 0x11, 0x13, 0x22 give DayRoutineTask(1, [CLOTHES, BRUSHING_TEETH]) and
            // DayRoutineTask(2, [WASH]).
            // A slot whose task id has no Task is skipped.
            val taskList = arrayListOf<DayRoutineTask>()
            // Pairs are indexed like payload bytes, so the slots are pairs 2 to 13. In each pair
            // the second element is read as the sequence and the first as the task id.
            val nibbles = payload.getNibblesInList(14)
            var i = 2

            // Overall i only moves forward, so each slot is examined once and the loop ends when i
            // reaches 14.
            while (i < 14) {
                val sequence = nibbles[i].second
                // Sequence 0 marks an empty slot, which is also the filler the encoder pads with.
                if (sequence == (0x00).toByte()) {
                    i++
                    continue
                }

                FPLogger.d(TAG, "Sequence : $sequence")

                // A slot whose task id has no Task is skipped on its own. The next slot may then
                // open a group with that same sequence number.
                var task: Task? = Task.fromByte(nibbles[i].first)

                if (task != null) {
                    FPLogger.d(TAG, "Task type: $task")
                    val tasks = arrayListOf<Task>()
                    tasks.add(task)
                    i++

                    // Collect following entries that share the same sequence number
                    while (i < 14) {
                        // Slots with the same sequence join the group even when their task id is
                        // unknown; the id is dropped but the slot is still consumed.
                        val newSequence = nibbles[i].second
                        FPLogger.d(TAG, "New Sequence $newSequence")
                        if (sequence == newSequence) {
                            task = Task.fromByte(nibbles[i].first)
                            if (task != null) {
                                FPLogger.d(TAG, "New Task type: $task")
                                tasks.add(task)
                            }
                            i++
                        } else {
                            break
                        }
                    }
                    // The inner loop leaves i on the first slot of the next group, or at 14. This
                    // step back and the step forward below cancel out, so that slot opens the next
                    // outer pass. When i was 14, it becomes 13 here, then 14 again, which ends the
                    // loop.
                    i--
                    taskList.add(DayRoutineTask(sequence.toInt(), tasks))

                    if (i == 14) {
                        break
                    }

                    i++
                } else {
                    i++
                }
            }

            // Each group keeps the sequence number read from the toy, not its position in the
            // list.
            return DayRoutine(timeOfDay, taskList)
        }

        return null
    }

    private fun parseRoutineModeStatus(payload: List<Byte>) {
        routineModeStatus = Status.fromByte(payload.first())
    }

    private fun parseRoutineMusicStatus(payload: List<Byte>) {
        // Two bytes are read. The first pair's first element is the music flag, and the second
        // pair holds the task-reward flag (second element) and the routine-reward flag (first
        // element). The first pair's second element is not read.
        val nibbles = payload.getNibblesInList(2)
        routineMusicStatus = Status.fromByte(nibbles[0].first)
        taskRewardSfxtatus = Status.fromByte(nibbles[1].second)
        routineRewardSfxStatus = Status.fromByte(nibbles[1].first)
    }

    private fun parseRoutineTaskStatus(payload: List<Byte>) {
        // Seven pairs: pair 0 carries the active task number, and pairs 1 to 6 carry two task
        // statuses each.
        val nibbles = payload.getNibblesInList(7)

        val taskStateMap = mutableMapOf<Task, TaskStatus>()
        var activeTaskNumber = 0x00.toByte()

        nibbles.forEachIndexed { index, pair ->
            if (index == 0) {
                // Only the first element of pair 0 is used; its second element is ignored.
                activeTaskNumber = pair.first
            } else {
                // Pair k's second element belongs to task id 2k-1 and its first element to id 2k.
                // Pair 1 gives CLOTHES and WASH; pair 6 gives id 11, WILDCARD3_STARBURST, and id
                // 12, which has no Task and is skipped. NO_TASK (id 0) is never filled.
                Task.fromByte(((index * 2) - 1).toByte())?.let { task: Task ->
                    TaskStatus.fromByte(pair.second)?.let { taskStatus: TaskStatus ->
                        taskStateMap[task] = taskStatus
                    }
                }
                Task.fromByte((index * 2).toByte())?.let { task: Task ->
                    TaskStatus.fromByte(pair.first)?.let { taskStatus: TaskStatus ->
                        taskStateMap[task] = taskStatus
                    }
                }
            }
        }

        // The map holds only tasks whose status decoded, so a missing task means the toy sent a
        // status outside TaskStatus for it.
        routineTaskStatus = RoutineTaskStatus(activeTaskNumber.toInt(), taskStateMap)
    }

    private fun parseLightDuration(payload: List<Byte>) {
        lightDuration = LightDuration.fromByte(payload.first())
    }

    private fun parseRoutineVolumeLevel(payload: List<Byte>) {
        routineVolume = FPMBEnums.VolumeLevel.fromByte(payload.first())
    }

    private fun parseClockSettings(payload: List<Byte>) {
        // Display status comes from the first pair's first element; brightness and format come
        // from the second pair's second and first elements. The first pair's second element is not
        // read.
        val nibbles = payload.getNibblesInList(2)
        val clockDisplayStatus = Status.fromByte(nibbles[0].first)
        val clockBrightness = FPMBEnums.LEDBrightnessLevel.fromByte(nibbles[1].second)
        val clockFormat = ClockFormat.fromByte(nibbles[1].first)
        // An incomplete decode leaves the previous clockSettings unchanged instead of clearing it.
        if (clockDisplayStatus != null && clockBrightness != null && clockFormat != null) {
            this.clockSettings = ClockSettings(
                clockDisplayStatus,
                clockBrightness,
                clockFormat
            )
        }
    }

    // Setter functions

    open fun sendPairingComplete() {
        // requestAttributesOnConnect sends this first, before any state request.
        sendCommand(Command.SEND_PAIRING_COMPLETE)
    }

    open fun requestToyICFirmwareVersion() {
        sendCommand(Command.REQUEST_TOYIC_FW_VERSION)
    }


    open fun setGlobal(
        on: Boolean,
    ) {
        // The flag is turned into one byte by the imported Boolean.toByte extension and sent as
        // the only argument.
        val onByte: Byte = on.toByte()
        sendCommand(Command.SET_GLOBAL_ON, onByte)
    }


    open fun requestGlobalState() {
        sendCommand(Command.REQUEST_GLOBAL_STATE)
    }

    open fun setGlobalState(
        lightsOn: Boolean?,
        brightness: FPMBEnums.LEDBrightnessLevel?,
        musicOn: Boolean?,
        volume: FPMBEnums.VolumeLevel?,
        r2rEnable: Boolean?,
        r2rAlarmEnable: Boolean?,
        naptimeAlarmEnable: Boolean?,
        routineModeEnable: Boolean?
    ) {
        // Every argument is optional: null is sent as 0x0F in its position instead of an encoded
        // value. The eight bytes, in the order lights, brightness, music, volume, ready-to-rise,
        // ready-to-rise alarm, nap alarm and routine mode, are combined into the payload by
        // reduceLowNibbles.
        val payload = byteArrayOf(
            lightsOn?.toByte() ?: 0x0F,
            brightness?.id ?: 0x0F,
            musicOn?.toByte() ?: 0x0F,
            volume?.id ?: 0x0F,
            r2rEnable?.toByte() ?: 0x0F,
            r2rAlarmEnable?.toByte() ?: 0x0F,
            naptimeAlarmEnable?.toByte() ?: 0x0F,
            routineModeEnable?.toByte() ?: 0x0F
        ).reduceLowNibbles()

        sendCommand(Command.SET_GLOBAL_STATE, payload)
    }

    open fun requestCurrentDate() {
        sendCommand(Command.REQUEST_CURRENT_DATE)
    }

    open fun setCurrentDateTime(dateComponents: DateComponents) {
        // Hour, minute, second and weekday are each encoded to BCD by twoDigitNumberToBcd, in that
        // order; parseCurrentDate reads four BCD bytes back.
        val payload = listOf(
            dateComponents.hour.twoDigitNumberToBcd(),
            dateComponents.minute.twoDigitNumberToBcd(),
            dateComponents.second.twoDigitNumberToBcd(),
            dateComponents.weekday.twoDigitNumberToBcd()
        ).toByteArray()

        sendCommand(Command.SET_CURRENT_DATE, payload)
    }

    open fun requestLEDBrightness() {
        sendCommand(Command.REQUEST_LED_BRIGHTNESS)
    }

    open fun setLEDBrightness(
        brightness: LEDBrightnessLevel
    ) {
        sendCommand(Command.SET_LED_BRIGHTNESS, brightness.id)
    }

    open fun requestLightColor() {
        sendCommand(Command.REQUEST_LIGHT_COLOR)
    }

    open fun postLightColor(
        lightColor: LightColor
    ) {
        sendCommand(Command.SET_LIGHT_COLOR, lightColor.id)
    }

    open fun turnOffCloudBacklight() {
        sendCommand(Command.TURN_OFF_CLOUD_BACKLIGHT)
    }

    open fun turnOffAudio() {
        sendCommand(Command.TURN_OFF_AUDIO)
    }

    open fun playAudio(audio: AudioCommand) {
        sendCommand(Command.PLAY_AUDIO, audio.id)
    }

    open fun requestVolume() {
        sendCommand(Command.REQUEST_VOLUME)
    }

    open fun setVolume(volume: VolumeLevel) {
        sendCommand(Command.SET_VOLUME, volume.id)
    }

    open fun requestSongPlaying() {
        sendCommand(Command.REQUEST_SONG_PLAYING)
    }

    open fun requestMusicPlaylist() {
        sendCommand(Command.REQUEST_MUSIC_PLAYLIST)
    }

    /**
     * Builds exactly 12 bytes. NO_SONG entries are dropped so real songs move to the front, then
     * the list is padded with NO_SONG ids or trimmed from the end. Example: [A, NO_SONG, B] gives
     * A, B and ten NO_SONG ids, and fourteen real songs lose the last two.
     */
    open fun setMusicPlaylist(songs: Array<Song>) {
        var payload = ByteArray(0)
        songs.forEach {
            if (it != Song.NO_SONG) {
                payload += it.id
            }
        }
        // Grows or shrinks the payload by one byte per pass until its size is 12.
        while (payload.size != 12) {
            if (payload.size < 12) {
                payload += Song.NO_SONG.id
            } else if (payload.size > 12) {
                payload = payload.dropLast(1).toByteArray()
            } else {
                break
            }
        }
        sendCommand(Command.SET_MUSIC_PLAYLIST, payload)
    }

    open fun requestPlaylistDuration() {
        sendCommand(Command.REQUEST_PLAYLIST_DURATION)
    }

    open fun setPlaylistDuration(duration: Duration) {
        sendCommand(Command.SET_PLAYLIST_DURATION, duration.id)
    }

    open fun requestR2RStatus() {
        sendCommand(Command.REQUEST_R2R_STATUS)
    }

    open fun setR2RStatus(enable: Boolean) {
        val payload: Byte = enable.toByte()
        sendCommand(Command.SET_R2R_STATUS, payload)
    }

    open fun requestR2RTimes() {
        sendCommand(Command.REQUEST_R2R_TIMES)
    }

    open fun setR2RTimes(
        sunday: TimeComponents? = null,
        monday: TimeComponents? = null,
        tuesday: TimeComponents? = null,
        wednesday: TimeComponents? = null,
        thursday: TimeComponents? = null,
        friday: TimeComponents? = null,
        saturday: TimeComponents? = null
    ) {
        // Fourteen bytes, two per day from Sunday to Saturday, hour then minute. An unset day
        // passes a null Int to twoDigitNumberToBcd, so its bytes are whatever that extension
        // returns for null.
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

        sendCommand(Command.SET_R2R_TIMES, payload)
    }

    open fun requestSleepyTimes() {
        sendCommand(Command.REQUEST_SLEEPY_TIMES)
    }

    open fun setSleepyTimes(
        sunday: TimeComponents?,
        monday: TimeComponents?,
        tuesday: TimeComponents?,
        wednesday: TimeComponents?,
        thursday: TimeComponents?,
        friday: TimeComponents?,
        saturday: TimeComponents?
    ) {
        // Same 14-byte Sunday-to-Saturday layout as setR2RTimes, but here every day must be passed
        // explicitly because no defaults are given.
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


        sendCommand(Command.SET_SLEEPY_TIMES, payload)
    }

    open fun setR2RAlarms(
        sunday: Alarm,
        monday: Alarm,
        tuesday: Alarm,
        wednesday: Alarm,
        thursday: Alarm,
        friday: Alarm,
        saturday: Alarm,
        sfxAlarmType: SfxAlarmType
    ) {
        // The seven day alarm ids, Sunday first, followed by the sound-effect alarm type, are
        // combined by reduceLowNibbles. parseReadyToRiseAlarmTimes reads the alarms back one
        // nibble per day.
        val payload = byteArrayOf(
            sunday.id,
            monday.id,
            tuesday.id,
            wednesday.id,
            thursday.id,
            friday.id,
            saturday.id,
            sfxAlarmType.id
        ).reduceLowNibbles()

        sendCommand(Command.SET_R2R_ALARMS, payload)
    }

    open fun requestR2RAlarms() {
        sendCommand(Command.REQUEST_R2R_ALARMS)
    }

    open fun requestR2RAlarmStatus() {
        sendCommand(Command.REQUEST_R2R_ALARM_STATUS)
    }

    open fun requestCurrentNapTimeStatus() {
        sendCommand(Command.REQUEST_CURRENT_NAP_TIME_STATUS)
    }

    open fun setNapTimeAlarm(alarm: Alarm) {
        sendCommand(Command.SET_NAP_TIME_ALARM, alarm.id)
    }

    open fun startNapTime(duration: NapDuration) {
        sendCommand(Command.START_NAP_TIME, duration.id)
    }

    open fun requestNapTimeAlarm() {
        sendCommand(Command.REQUEST_NAP_TIME_ALARM)
    }

    open fun requestNapTimeAlarmStatus() {
        sendCommand(Command.REQUEST_NAP_TIME_ALARM_STATUS)
    }

    open fun requestTimePrescaler() {
        sendCommand(Command.REQUEST_TIME_PRESCALER)
    }

    open fun setPrescaler(timePrescaler: TimePrescaler) {
        sendCommand(Command.SET_TIME_PRESCALER, timePrescaler.id)
    }

    open fun requestOperationMode() {
        sendCommand(Command.REQUEST_OPERATION_MODE)
    }

    open fun requestActivityState() {
        sendCommand(Command.REQUEST_ACTIVITY_STATE)
    }

    open fun requestCurrentStage() {
        sendCommand(Command.REQUEST_CURRENT_STAGE)
    }

    open fun requestTransmissionMode() {
        sendCommand(Command.REQUEST_TRANSMISSION_MODE)
    }

    open fun requestSootherModeLightDuration() {
        sendCommand(Command.REQUEST_SOOTHER_MODE_LIGHT_DURATION)
    }

    open fun setSootherLightDuration(lightDuration: LightDuration) {
        sendCommand(Command.SET_SOOTHER_MODE_LIGHT_DURATION, lightDuration.id)
    }

    open fun requestRoutineModeStatus() {
        sendCommand(Command.REQUEST_ROUTINE_MODE_STATUS)
    }

    open fun setRoutineModeStatus(enable: Boolean) {
        val payload: Byte = enable.toByte()
        sendCommand(Command.SET_ROUTINE_MODE_STATUS, payload)
    }

    open fun requestRoutineModeVolume() {
        sendCommand(Command.REQUEST_ROUTINE_MODE_VOLUME)
    }

    open fun setRoutineModeVolume(routineModeVolume: VolumeLevel) {
        sendCommand(Command.SET_ROUTINE_MODE_VOLUME, routineModeVolume.id)
    }

    open fun sendRoutineControlCommand(routineControlCommand: RoutineControlCommand) {
        sendCommand(
            Command.ROUTINE_CONTROL_COMMAND,
            routineControlCommand.id
        )
    }

    open fun requestRoutineTaskStatus() {
        sendCommand(Command.REQUEST_ROUTINE_TASK_STATUS)
    }

    open fun requestRoutineMusicStatus() {
        sendCommand(Command.REQUEST_ROUTINE_MUSIC_STATUS)
    }

    open fun setRoutineMusicStatus(
        enableMusic: Boolean,
        enableTaskRewards: Boolean,
        enableRoutineRewards: Boolean
    ) {
        // The three flags go in the order music, task rewards, routine rewards and are combined by
        // reduceLowNibbles; parseRoutineMusicStatus reads them back from two bytes.
        val payload = byteArrayOf(
            enableMusic.toByte(),
            enableTaskRewards.toByte(),
            enableRoutineRewards.toByte()
        ).reduceLowNibbles()

        sendCommand(Command.SET_ROUTINE_MUSIC_STATUS, payload)
    }

    open fun setDayRoutine(
        dayOfWeek: DayOfWeek,
        time: TimeComponents? = null,
        tasks: List<DayRoutineTask>
    ) {
        // Picks the per-day set command. The else branch does nothing, so a DayOfWeek value
        // outside these seven sends no command.
        when (dayOfWeek) {
            MONDAY -> setDayRoutine(Command.SET_MONDAY_ROUTINE, time, tasks)
            TUESDAY -> setDayRoutine(Command.SET_TUESDAY_ROUTINE, time, tasks)
            WEDNESDAY -> setDayRoutine(Command.SET_WEDNESDAY_ROUTINE, time, tasks)
            THURSDAY -> setDayRoutine(Command.SET_THURSDAY_ROUTINE, time, tasks)
            FRIDAY -> setDayRoutine(Command.SET_FRIDAY_ROUTINE, time, tasks)
            SATURDAY -> setDayRoutine(Command.SET_SATURDAY_ROUTINE, time, tasks)
            SUNDAY -> setDayRoutine(Command.SET_SUNDAY_ROUTINE, time, tasks)
            else -> {
            }
        }
    }


    /**
     * Same day-to-command mapping as for setting, but with the request codes; Sunday uses
     * REQUEST_SUNDAY_ROUTNE.
     */
    open fun requestDayRoutine(dayOfWeek: DayOfWeek) {
        when (dayOfWeek) {
            MONDAY -> sendCommand(Command.REQUEST_MONDAY_ROUTINE)
            TUESDAY -> sendCommand(
                Command.REQUEST_TUESDAY_ROUTINE
            )
            WEDNESDAY -> sendCommand(
                Command.REQUEST_WEDNESDAY_ROUTINE
            )
            THURSDAY -> sendCommand(
                Command.REQUEST_THURSDAY_ROUTINE
            )
            FRIDAY -> sendCommand(Command.REQUEST_FRIDAY_ROUTINE)
            SATURDAY -> sendCommand(Command.REQUEST_SATURDAY_ROUTINE)
            SUNDAY -> sendCommand(Command.REQUEST_SUNDAY_ROUTNE)
            else -> {
            }
        }
    }


    /**
     * Shared by the public setDayRoutine once the day has been turned into its command.
     */
    private fun setDayRoutine(
        dayRoutineCommand: Command,
        time: TimeComponents?,
        tasks: List<DayRoutineTask>
    ) {
        // An empty task list sends nothing, so this path cannot send a routine that has only a
        // time.
        if (tasks.isEmpty())
            return

        // The toy accepts at most 12 task entries; extra entries are trimmed from a copy of the list
        val taskList = ArrayList(tasks)
        // Capping at 12 groups also keeps every sequence number assigned in
        // encodeDayRoutineRequestBytes within 1 to 12, small enough for its four-bit mask.
        while (taskList.size > 12) {
            taskList.removeAt(taskList.size - 1)
        }

        // Encoding works on the trimmed copy; the caller's list is left as it was passed.
        val payload = encodeDayRoutineRequestBytes(time, taskList)

        sendCommand(dayRoutineCommand, payload)
    }

    private fun encodeDayRoutineRequestBytes(
        time: TimeComponents?,
        tasks: List<DayRoutineTask>
    ): ByteArray {
        // 0xFF 0xFF stands for no time; parseDayRoutine turns this pattern back into a null
        // timeOfDay.
        var payload: ByteArray = if (time == null) {
            byteArrayOf(0xFF.toByte(), 0xFF.toByte())
        } else {
            byteArrayOf(
                time.hour.twoDigitNumberToBcd(),
                time.minute.twoDigitNumberToBcd()
            )
        }

        // Each task byte holds the sequence number in the high nibble and the task id in the low nibble
        tasks.forEachIndexed { index, dayRoutineTask ->
            var sequence = index + 1
            // The sequence comes from the group's position in the list, not from
            // DayRoutineTask.sequence, and every task in a group gets the same sequence. Example:
            // groups [CLOTHES, BRUSHING_TEETH] then [WASH] give 0x11, 0x13, 0x22.
            dayRoutineTask.tasks.forEach { task ->
                payload += (((sequence shl 4) and 0xF0) or (task.id.toInt() and 0x0F)).toByte()
            }
        }

        // Pads with 0x00 up to 14 bytes; parseDayRoutine skips slots with sequence 0. The loop
        // only pads, so a longer payload is sent as built.
        while (payload.size < 14) {
            payload += 0x00.toByte()
        }

        return (payload)
    }

    /**
     * Starts routine mode.
     */
    open fun startRoutineMode() {
        sendCommand(Command.START_ROUTINE_MODE)
    }

    /**
     * Sends the clock settings to the Luma
     * @param settings The [ClockSettings]
     */
    open fun sendClockSettings(settings: ClockSettings) {
        // A leading 0x00 comes before display status, brightness and format, and reduceLowNibbles
        // combines the four. parseClockSettings reads the same three fields from a two-byte reply
        // and ignores the first pair's second element.
        val payload = byteArrayOf(
            0x00,
            settings.displayStatus.id,
            settings.brightness.id,
            settings.format.id
        ).reduceLowNibbles()
        sendCommand (
            Command.SET_CLOCK_SETTINGS,
            payload
        )
    }

    /**
     * Requests the current clock settings
     */
    open fun requestClockSettings() {
        sendCommand (
            Command.REQUEST_CLOCK_SETTINGS
        )
    }

    /*====================================================================================================================*/
    /*  Enums */
    /*====================================================================================================================*/

    enum class OperationMode(val id: Byte) {
        SOOTHER(0x00),
        RESERVED(0x01),
        DAYTIME_AWAKE(0x02),
        SLEEPY_TIME(0x03),
        PAIRING(0x04),
        FIRMWARE_UPDATE(0x05),
        NAPTIME(0x06),
        ROUTINE(0x07);

        /**
         * Reverse lookup built once from the ids. fromByte returns null for an unlisted byte, and
         * parseGlobalBytePayload and parseOperationMode store that null as it is. The other enums
         * below use the same lookup pattern.
         */
        companion object {
            private val map = OperationMode.values().associateBy { it.id }
            fun fromByte(b: Byte) = map[b]
        }
    }

    /**
     * Ids sent as the single argument of playAudio; nothing in this class decodes them.
     */
    enum class AudioCommand(val id: Byte) {
        DEFAULT_READY_SETTLE_SLEEP_PLAYLIST(0x00),
        CUSTOM_PLAYLIST(0x01),
        SFX_PINK_NOISE(0x02),
        SFX_OCEAN(0x03),
        SFX_RAIN(0x04),
        SFX_BROWN_NOISE(0x05),
        SFX_NATURE(0x06),
        SFX_HIGHWAY(0x07);

        companion object {
            private val map = AudioCommand.values().associateBy { it.id }
            fun fromByte(b: Byte) =
                map[b]
        }
    }

    /**
     * Per-task status values; parseRoutineTaskStatus skips any task whose nibble is not 0, 1 or 2.
     */
    enum class TaskStatus(val id: Byte) {
        INACTIVE(0x00),
        IN_PROGRESS(0x01),
        COMPLETE(0x02);

        companion object {
            private val map = TaskStatus.values().associateBy { it.id }
            fun fromByte(b: Byte) =
                map[b]
        }
    }

    /**
     * All ids fit in four bits (0 to 0x0B), so they survive the 0x0F mask in
     * encodeDayRoutineRequestBytes unchanged. NO_TASK is never produced by parseRoutineTaskStatus,
     * which starts at id 1.
     */
    enum class Task(val id: Byte) {
        NO_TASK(0x00),
        CLOTHES(0x01),
        WASH(0x02),
        BRUSHING_TEETH(0x03),
        TOILET(0x04),
        BACKPACK(0x05),
        FOOD(0x06),
        BOOK(0x07),
        CLEANING(0x08),
        WILDCARD1_HEART(0x09),
        WILDCARD2_SWIRLY(0x0A),
        WILDCARD3_STARBURST(0x0B);

        companion object {
            private val map = Task.values().associateBy { it.id }
            fun fromByte(b: Byte) = map[b]
        }
    }

    /**
     * Ids passed to sendRoutineControlCommand as its single payload byte.
     */
    enum class RoutineControlCommand(val id: Byte) {
        COMPLETE_CURRENT_TASK(0x00),
        RETURN_TO_PREVIOUS_TASK(0x01),
        RETURN_TO_BEGINNING_OF_SEQUENCE(0x02),
        COMPLETE_TASK_SEQUENCE(0x03),
        CANCEL_ROUTINES_WITHOUT_COMPLETION(0x04);

        companion object {
            private val map = RoutineControlCommand.values().associateBy {
                it.id
            }

            fun fromByte(
                b: Byte
            ) = map[b]
        }
    }

    /**
     * Fills the last of the eight positions in the setR2RAlarms payload.
     */
    enum class SfxAlarmType(val id: Byte) {
        SFX_ALARM_1(0x00),
        SFX_ALARM_2(0x01),
        SFX_ALARM_3(0x02),
        SFX_ALARM_4(0x03),
        SFX_ALARM_5(0x04);

        companion object {
            private val map = SfxAlarmType.values().associateBy { it.id }
            fun fromByte(b: Byte) = map[b]
        }
    }

    /**
     * NO_SONG (0) marks an empty playlist slot: it fills the default playlist, replaces unknown
     * ids in parseCurrentPlaylist and pads setMusicPlaylist. Ids go up to 0x12, too large for one
     * nibble, so the global state carries the song across two nibbles.
     */
    enum class Song(val id: Byte) {
        NO_SONG(0x00),
        SLEEP_BABY_SLEEP(0x01),
        HOUR_GLASS(0x02),
        FRERE_JACQUES(0x03),
        HOW_LOVELY_THE_EVENING(0x04),
        TARREGA_LAGRIMA(0x05),
        WHATS_THE_MATTER_DEAR(0x06),
        SUO_GAN(0x07),
        WATER_COLOR_DREAMS(0x08),
        DANCE_OF_THE_JELLYFISH(0x09),
        INSIDE_THE_BUBBLE(0x0A),
        PAPER_KITES(0x0B),
        CRICKETS_IN_SPACE(0x0C),
        PINK_NOISE(0x0D),
        OCEAN(0x0E),
        RAIN(0x0F),
        BROWN_NOISE(0x10),
        NATURE(0x11),
        HIGHWAY(0x12);

        companion object {
            private val map = Song.values().associateBy { it.id }
            fun fromByte(b: Byte) = map[b]
        }
    }

    /**
     * Sent by postLightColor and read from either a single reply byte or one global-state nibble.
     */
    enum class LightColor(val id: Byte) {
        WARM_SPECTRUM(0x00),
        RED(0x01),
        YELLOW(0x02),
        ORANGE(0x03),
        GREEN(0x04),
        BLUE(0x05),
        PURPLE(0x06),
        NIGHT_LIGHT(0x07),
        COOL_SPECTRUM(0x08),
        RAINBOW(0x09);

        companion object {
            private val map = LightColor.values().associateBy {
                it.id
            }

            fun fromByte(
                b: Byte
            ) = map[b]
        }
    }

    /**
     * Codes for the first byte of an incoming payload. Values from 0x90 up exceed Byte's maximum
     * of 127, so they are written with toByte() and stored as negative bytes. fromByte compares
     * them with the raw incoming byte, so both sides match.
     */
    enum class Response(val id: Byte) {
        GLOBAL_STATE(0x02),
        OTA_COMPLETE_NOTIFICATION(0x11),
        TOY_IC_FIRMWARE_VERSION(0x12),
        CURRENT_DATE(0x13),
        CURRENT_SONG(0x14),
        CURRENT_VOLUME(0x15),
        LIGHT_STATUS(0x16),
        LIGHT_BRIGHTNESS(0x17),
        LIGHT_COLOR(0x18),
        CURRENT_PLAYLIST(0x19),
        AUDIO_TIMER_DURATION(0x1A),
        TIMER_ABOUT_TO_EXPIRE(0x1B),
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
        TIME_PRESCALER(0x28),
        SUNDAY_ROUTINE(0x2B),
        MONDAY_ROUTINE(0x2C),
        TUESDAY_ROUTINE(0x2D),
        WEDNESDAY_ROUTINE(0x2E),
        THURSDAY_ROUTINE(0x2F),
        FRIDAY_ROUTINE(0x90.toByte()),
        SATURDAY_ROUTINE(0x91.toByte()),
        ROUTINE_MODE_STATUS(0x92.toByte()),
        ROUTINE_MUSIC_STATUS(0x93.toByte()),
        ROUTINE_TASK_STATUS(0x94.toByte()),
        LIGHT_DURATION(0x95.toByte()),
        ROUTINE_VOLUME_LEVEL(0x98.toByte()),
        CLOCK_SETTINGS(0x99.toByte());

        companion object {
            private val map = Response.values()
                .associateBy { it.id }

            fun fromByte(b: Byte) =
                map[b]
        }
    }

    /**
     * Same id table as NaptimeLightDuration and LightDuration.
     */
    enum class NaptimeMusicDuration(val id: Byte) {
        MINUTES_15(0x00),
        MINUTES_30(0x01),
        MINUTES_60(0x02),
        MINUTES_90(0x03),
        CONTINUOUS(0x04),
        MINUTE_1(0x05);

        companion object {
            private val map =
                NaptimeMusicDuration.values().associateBy { it.id }
            fun fromByte(b: Byte) =
                map[b]
        }
    }

    enum class NaptimeLightDuration(val id: Byte) {
        MINUTES_15(0x00),
        MINUTES_30(0x01),
        MINUTES_60(0x02),
        MINUTES_90(0x03),
        CONTINUOUS(0x04),
        MINUTE_1(0x05);

        companion object {
            private val map =
                NaptimeLightDuration.values().associateBy { it.id }
            fun fromByte(b: Byte) =
                map[b]
        }
    }

    /**
     * Read from a global-state nibble and from LIGHT_DURATION replies, and sent by
     * setSootherLightDuration.
     */
    enum class LightDuration(val id: Byte) {
        MINUTES_15(0x00),
        MINUTES_30(0x01),
        MINUTES_60(0x02),
        MINUTES_90(0x03),
        CONTINUOUS(0x04),
        MINUTE_1(0x05);

        companion object {
            private val map = LightDuration.values().associateBy { it.id }
            fun fromByte(b: Byte) = map[b]
        }
    }

    /**
     * Read from one nibble in both the global state and the clock-settings reply, and sent by
     * sendClockSettings.
     */
    enum class ClockFormat(
        val id: Byte
    ) {
        TWELVE_HR(0x00),
        TWENTY_FOUR_HR(0x01);

        companion object {
            private val map = ClockFormat.values()
                .associateBy { it.id }
            fun fromByte(b: Byte) = map[b]
        }
    }

    /**
     * Request and set codes handed to sendCommand through the MBCommand interface; the numeric
     * codes are independent of the Response codes.
     */
    enum class Command(val id: Byte) :
        MBCommand {
        SET_GLOBAL_ON(0x03),
        SET_GLOBAL_STATE(0x01),
        REQUEST_GLOBAL_STATE(0x53),
        SET_CURRENT_DATE(0x30),
        REQUEST_CURRENT_DATE(0x31),
        SEND_PAIRING_COMPLETE(0x34),
        REQUEST_TOYIC_FW_VERSION(0x35),
        SET_LED_BRIGHTNESS(0x3A),
        REQUEST_LED_BRIGHTNESS(0x3B),
        SET_LIGHT_COLOR(0x3C),
        REQUEST_LIGHT_COLOR(0x3D),
        TURN_OFF_CLOUD_BACKLIGHT(0x3E),
        SET_VOLUME(0x37),
        REQUEST_VOLUME(0x39),
        TURN_OFF_AUDIO(0x38),
        PLAY_AUDIO(0x3F),
        REQUEST_SONG_PLAYING(0x55),
        SET_MUSIC_PLAYLIST(0x40),
        REQUEST_MUSIC_PLAYLIST(0x41),
        SET_PLAYLIST_DURATION(0x42),
        REQUEST_PLAYLIST_DURATION(0x43),
        SET_R2R_STATUS(0x44),
        REQUEST_R2R_STATUS(0x45),
        SET_R2R_TIMES(0x46),
        REQUEST_R2R_TIMES(0x47),
        SET_SLEEPY_TIMES(0x48),
        REQUEST_SLEEPY_TIMES(0x49),
        SET_R2R_ALARMS(0x4A),
        REQUEST_R2R_ALARMS(0x4C),
        REQUEST_R2R_ALARM_STATUS(0x4B),
        START_NAP_TIME(0x4D),
        REQUEST_CURRENT_NAP_TIME_STATUS(0x4E),
        SET_NAP_TIME_ALARM(0x4F),
        REQUEST_NAP_TIME_ALARM(0x51),
        REQUEST_NAP_TIME_ALARM_STATUS(0x50),
        SET_TIME_PRESCALER(0x52),
        REQUEST_TIME_PRESCALER(0x73),
        REQUEST_OPERATION_MODE(0x72),
        REQUEST_ACTIVITY_STATE(0x74),
        REQUEST_CURRENT_STAGE(0x75),
        REQUEST_TRANSMISSION_MODE(0x76),
        SET_ROUTINE_MODE_STATUS(0x58),
        REQUEST_ROUTINE_MODE_STATUS(0x59),
        REQUEST_ROUTINE_TASK_STATUS(0x68),
        SET_ROUTINE_MUSIC_STATUS(0x69),
        REQUEST_ROUTINE_MUSIC_STATUS(0x6A),
        ROUTINE_CONTROL_COMMAND(0x6B),
        SET_ROUTINE_MODE_VOLUME(0x77),
        REQUEST_ROUTINE_MODE_VOLUME(0x78),
        START_ROUTINE_MODE(0x7B),
        SET_SUNDAY_ROUTINE(0x5A),
        REQUEST_SUNDAY_ROUTNE(
            0x5B
        ),
        SET_MONDAY_ROUTINE(
            0x5C
        ),
        REQUEST_MONDAY_ROUTINE(0x5D),
        SET_TUESDAY_ROUTINE(
            0x5E
        ),
        REQUEST_TUESDAY_ROUTINE(
            0x5F
        ),
        SET_WEDNESDAY_ROUTINE(
            0x60
        ),
        REQUEST_WEDNESDAY_ROUTINE(
            0x61
        ),
        SET_THURSDAY_ROUTINE(
            0x62
        ),
        REQUEST_THURSDAY_ROUTINE(0x63),
        SET_FRIDAY_ROUTINE(
            0x64
        ),
        REQUEST_FRIDAY_ROUTINE(0x65),
        SET_SATURDAY_ROUTINE(
            0x66
        ),
        REQUEST_SATURDAY_ROUTINE(0x67),
        SET_SOOTHER_MODE_LIGHT_DURATION(0x6C),
        REQUEST_SOOTHER_MODE_LIGHT_DURATION(0x6D),
        SET_CLOCK_SETTINGS(0x79.toByte()),
        REQUEST_CLOCK_SETTINGS(0x7A.toByte());

        companion object {
            /**
             * Keyed by value(), which returns id, so fromByte finds a command by its wire code.
             */
            private val map = Command.values().associateBy({ it.value() }) {
                it
            }

            fun fromByte(bytes: Byte) = map[bytes]
        }

        /**
         * Gives MBCommand users the one-byte code sent for this command.
         */
        override fun value(): Byte {
            return this.id
        }
    }

    /*====================================================================================================================*/
    /*  Data models */
    /*====================================================================================================================*/

    data class DayRoutine(
        val timeOfDay: TimeComponents?,
        val taskList: List<DayRoutineTask>
    )

    /**
     * Groups the tasks that share one sequence number in a routine payload. When decoding,
     * sequence is the number read from the toy; when encoding, it is ignored in favour of list
     * position.
     */
    data class DayRoutineTask(
        val sequence: Int,
        val tasks: List<Task>
    )

    /**
     * taskNumber comes from pair 0 of the routine task status reply, and tasksState holds only the
     * tasks whose status decoded.
     */
    data class RoutineTaskStatus(
        val taskNumber: Int,
        val tasksState: Map<Task, TaskStatus>
    )

    /**
     * Built only when all three fields decode, in either parseGlobalBytePayload or
     * parseClockSettings.
     */
    data class ClockSettings(
        val displayStatus: Status,
        val brightness: LEDBrightnessLevel,
        val format: ClockFormat
    )

    companion object {
        /**
         * Log tag for the FPLogger calls in this class.
         */
        private val TAG = FPLumaModel::class.simpleName
    }
}
