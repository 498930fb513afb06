/*
 * Holds the app-side state of one peripheral and translates between that state and the device's
 * binary message format. Incoming payloads enter through parse, which reads a two-byte response
 * id, finds a parser in responseMap and passes it the remaining bytes. Most parsers split those
 * bytes into nibble pairs, reorder them, and map each entry to an enum through fromByte, writing
 * into the mutable fields. Outgoing traffic goes through the open command methods, which send a
 * Command id with optional bytes and use NO_CHANGE for any setting the caller leaves null.
 * requestAttributesOnConnect sends the requests whose replies fill the model, and clearModel
 * empties it again.
 */
package com.norbeza.smartconnect.api.models

import com.norbeza.api.utilities.FPLogger
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.norbeza.smartconnect.api.utils.FPMBEnums.Duration
import com.norbeza.smartconnect.api.utils.FPMBEnums.Stage
import com.norbeza.smartconnect.api.utils.FPMBEnums.Status
import com.norbeza.smartconnect.api.utils.FPMBEnums.VolumeLevel
import com.norbeza.smartconnect.api.utils.TimeComponents
import com.norbeza.smartconnect.api.utils.bcdToByte
import com.norbeza.smartconnect.api.utils.byteListToString
import com.norbeza.smartconnect.api.utils.getNibblesInList
import com.norbeza.smartconnect.api.utils.reduceLowNibbles
import com.zalmefen.wellevex.utils.toBoolean
import com.zalmefen.wellevex.utils.toByte
import com.zalmefen.wellevex.utils.toHexString
import org.json.JSONObject

@ExperimentalUnsignedTypes
open class FPWhisperModel : FPMagicModel {
    /**
     * The three broadcast names are sent through sendBroadcast: parseSendFlashData sends
     * FLASH_DATA_RECEIVED, parseAckFlashErased sends ACK_FLASH_ERASED and parseNotification sends
     * SEND_WHISPER_NOTIFICATION.
     */
    companion object {
        const val ACK_FLASH_ERASED: String = "ACK_FLASH_ERASED"
        const val FLASH_DATA_RECEIVED: String = "FLASH_DATA_RECEIVED"
        const val SEND_WHISPER_NOTIFICATION: String = "SEND_WHISPER_NOTIFICATION"

        private val TAG = FPWhisperModel::class.simpleName
        /**
         * This is the byte 0xFF, which is -1 as a signed Byte. Setters send it in place of any
         * setting left null. timeleftFromBcd reads the same value in a reply and returns a null
         * time.
         */
        private const val NO_CHANGE = 0xFF.toByte()
    }

    /**
     * The full set of values is handed to FlashData, which parseSendFlashData fills. toString
     * returns desc, so a value prints as its desc; for TYPE_OF_DATA that text differs from the
     * constant's name.
     */
    enum class WhisperFlashData(val desc: String) {
        NUMBER_OF_WRITES("numberOfWrites"),
        POWER_APPLIED_MIN("powerAppliedMin"),
        PLAYING_PLAYLIST_PREBUILT_1_MIN("playingPlaylistPrebuilt1Min"),
        PLAYING_PLAYLIST_PREBUILT_2_MIN("playingPlaylistPrebuilt2Min"),
        PLAYING_PLAYLIST_CUSTOM_MIN("playingPlaylistCustomMin"),
        PLAYING_SFX_NOISE_MIN("playingSfxNoiseMin"),
        PLAYING_SFX_INDUSTRIAL_MIN("playingSfxIndustrialMin"),
        PLAYING_SFX_NATURE_MIN("playingSfxNatureMin"),
        PLAYING_SFX_OCEAN_MIN("playingSfxOceanMin"),
        PLAYING_SFX_RAIN_MIN("playingSfxRainMin"),
        AUDIO_AT_VOLUME_0_MIN("audioAtVolume0Min"),
        AUDIO_AT_VOLUME_1_MIN("audioAtVolume1Min"),
        AUDIO_AT_VOLUME_2_MIN("audioAtVolume2Min"),
        AUDIO_AT_VOLUME_3_MIN("audioAtVolume3Min"),
        AUDIO_AT_VOLUME_4_MIN("audioAtVolume4Min"),
        AUDIO_AT_VOLUME_5_MIN("audioAtVolume5Min"),
        AUDIO_AT_VOLUME_6_MIN("audioAtVolume6Min"),
        AUDIO_AT_VOLUME_7_MIN("audioAtVolume7Min"),
        AUDIO_AT_VOLUME_8_MIN("audioAtVolume8Min"),
        AUDIO_AT_VOLUME_9_MIN("audioAtVolume9Min"),
        VIBE_AT_LOW_MIN("vibeAtLowMin"),
        VIBE_AT_MEDIUM_MIN("vibeAtMediumMin"),
        VIBE_AT_HIGH_MIN("vibeAtHighMin"),
        ACTIVE_FAVORITE_PREBUILT_1_MIN("activeFavoritePrebuilt1Min"),
        ACTIVE_FAVORITE_PREBUILT_2_MIN("activeFavoritePrebuiltMin"),
        ACTIVE_FAVORITE_CUSTOM_1_MIN("activeFavoriteCustom1Min"),
        ACTIVE_FAVORITE_CUSTOM_2_MIN("activeFavoriteCustom2Min"),
        BASSINET_LIGHT_BRIGHTNESS_0_MIN("bassinetLightBrightness0Min"),
        BASSINET_LIGHT_BRIGHTNESS_1_MIN("bassinetLightBrightness1Min"),
        BASSINET_LIGHT_BRIGHTNESS_2_MIN("bassinetLightBrightness2Min"),
        BASSINET_LIGHT_BRIGHTNESS_3_MIN("bassinetLightBrightness3Min"),
        BASSINET_LIGHT_BRIGHTNESS_4_MIN("bassinetLightBrightness4Min"),
        BASSINET_LIGHT_BRIGHTNESS_5_MIN("bassinetLightBrightness5Min"),
        BASSINET_LIGHT_BRIGHTNESS_6_MIN("bassinetLightBrightness6Min"),
        BASSINET_LIGHT_BRIGHTNESS_7_MIN("bassinetLightBrightness7Min"),
        BASSINET_LIGHT_BRIGHTNESS_8_MIN("bassinetLightBrightness8Min"),
        BASSINET_LIGHT_BRIGHTNESS_9_MIN("bassinetLightBrightness9Min"),
        FLOOR_LIGHT_BRIGHTNESS_0_MIN("floorLightBrightness0Min"),
        FLOOR_LIGHT_BRIGHTNESS_1_MIN("floorLightBrightness1Min"),
        FLOOR_LIGHT_BRIGHTNESS_2_MIN("floorLightBrightness2Min"),
        FLOOR_LIGHT_BRIGHTNESS_3_MIN("floorLightBrightness3Min"),
        FLOOR_LIGHT_BRIGHTNESS_4_MIN("floorLightBrightness4Min"),
        FLOOR_LIGHT_BRIGHTNESS_5_MIN("floorLightBrightness5Min"),
        FLOOR_LIGHT_BRIGHTNESS_6_MIN("floorLightBrightness6Min"),
        FLOOR_LIGHT_BRIGHTNESS_7_MIN("floorLightBrightness7Min"),
        FLOOR_LIGHT_BRIGHTNESS_8_MIN("floorLightBrightness8Min"),
        FLOOR_LIGHT_BRIGHTNESS_9_MIN("floorLightBrightness9Min"),
        CONTROL_PANEL_BRIGHTNESS_0_MIN("controlPanelBrightness0Min"),
        CONTROL_PANEL_BRIGHTNESS_1_MIN("controlPanelBrightness1Min"),
        CONTROL_PANEL_BRIGHTNESS_2_MIN("controlPanelBrightness2Min"),
        CONTROL_PANEL_BRIGHTNESS_3_MIN("controlPanelBrightness3Min"),
        CONTROL_PANEL_BRIGHTNESS_4_MIN("controlPanelBrightness4Min"),
        CONTROL_PANEL_BRIGHTNESS_5_MIN("controlPanelBrightness5Min"),
        CONTROL_PANEL_BRIGHTNESS_6_MIN("controlPanelBrightness6Min"),
        CONTROL_PANEL_BRIGHTNESS_7_MIN("controlPanelBrightness7Min"),
        CONTROL_PANEL_BRIGHTNESS_8_MIN("controlPanelBrightness8Min"),
        CONTROL_PANEL_BRIGHTNESS_9_MIN("controlPanelBrightness9Min"),
        SRS_NEW_BORN_MODE_MIN("srsNewBornModeMin"),
        SRS_SELF_SOOTHING_MODE_MIN("srsSelfSoothingModeMin"),
        SRS_CRIB_PREP_MODE_MIN("srsCribPrepModeMin"),
        CRY_EVENTS_TRIGGERED_SR0_BASELINE("cryEventsTriggeredSr0Baseline"),
        CRY_EVENTS_TRIGGERED_SR1_RAMP_UP("cryEventsTriggeredSr1RampUp"),
        CRY_EVENTS_TRIGGERED_SR2_RAMP_UP("cryEventsTriggeredSr2RampUp"),
        CRY_EVENTS_TRIGGERED_SR3_RAMP_UP("cryEventsTriggeredSr3RampUp"),
        CRY_EVENTS_TRIGGERED_SR1_MAINTAIN("cryEventsTriggeredSr1Maintain"),
        CRY_EVENTS_TRIGGERED_SR2_MAINTAIN("cryEventsTriggeredSr2Maintain"),
        CRY_EVENTS_TRIGGERED_SR3_MAINTAIN("cryEventsTriggeredSr3Maintain"),
        CRY_EVENTS_TRIGGERED_SR1_RAMP_DOWN("cryEventsTriggeredSr1RampDown"),
        CRY_EVENTS_TRIGGERED_SR2_RAMP_DOWN("cryEventsTriggeredSr2RampDown"),
        CRY_EVENTS_TRIGGERED_MAX_LEVEL_SRS_TERMINATION("cryEventsTriggeredMaxLevelSrsTermination"),
        CONNECTION_TO_APP_MIN("connectionToAppMin"),
        NUMBER_OF_CRASHES("numberOfCrashes"),
        TIMES_SRS_WAS_STARTED("timesSrsWasStarted"),
        TYPE_OF_DATA("temporaryOrPermanent");

        override fun toString(): String {
            return desc
        }
    }

    /**
     * All values are handed to TestMode for testModeStatus, which parseTestModeStatus fills;
     * toString returns desc.
     */
    enum class WhisperFirmwareTests(val desc: String) {
        LED("ledTest"),
        MUSIC("musicTest"),
        SFX("sfxTest"),
        VIBE("vibeTest"),
        VOLUME_DOWN("volumeDownTest"),
        VOLUME_UP("volumeUpTest"),
        FAVORITES("favoritesTest"),
        CRY_DETECTION("cryDetectionTest"),
        MIC_CALIBRATION("micCalibrationTest"),
        FLASH_CHECKSUM("flashMemoryChecksumTest");

        override fun toString(): String {
            return desc
        }
    }
    /**
     * Filled by parseGlobalState from global-state entries 16 to 19, which are packed into two
     * bytes and hex-formatted.
     */
    var toyICFwVersion: String? = null

    var operationMode: OperationMode? = null
    var presetType: Preset.Type? = null
    /**
     * This value is derived on every read, so it follows later changes to presetType or presetMap.
     * It is null when presetType is null or when no reply for that type has been stored yet. For
     * example, if presetType is CUSTOM_1 but only PREBUILT_1 has been parsed, it returns null.
     */
    val preset: Preset? get() = presetType?.let { presetMap[it] }
    /**
     * Keyed by preset type. parsePreset adds an entry or replaces the one already stored for that
     * type, and clearModel swaps in a new empty map.
     */
    var presetMap: MutableMap<Preset.Type, Preset> = mutableMapOf()
    var sound: Sound = Sound()
    var checkLight: Light? = null
    var floorLight: FloorLight? = null
    var controlPanelLight: Light? = null
    var vibe: Vibe = Vibe()
    var motionDetection: MotionDetection? = null
    var sleepResponse: SleepResponse = SleepResponse()
    var ambientLight: AmbientLight = AmbientLight()
    var flashData: FlashData<WhisperFlashData> = FlashData(WhisperFlashData.values())
    var favoriteButtonAssignedPreset: Preset.Type? = null
    var testModeStatus: TestMode<WhisperFirmwareTests> = TestMode(WhisperFirmwareTests.values())
    var microphoneCalibration: MicrophoneCalibration = MicrophoneCalibration()

    /**
     * Builds a model for a new peripheral of type GHP38. responseMap is lateinit, so initParser
     * must run here; without it the first call to parse would throw.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    constructor(arUUID: String, arName: String, arPairingStatus: Int) : super(arUUID, arName, arPairingStatus, FPConnectPeripheralType.GHP38) {
        initParser()
    }

    /**
     * Restores a model from JSON. Like the other constructor, it must call initParser before parse
     * can be used.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    constructor(arJSONObject: JSONObject) : super(arJSONObject) {
        initParser()
    }

    /**
     * Each reply starts with one of these 16-bit ids. fromShort returns null for any id not
     * listed, and parse then ignores that payload.
     */
    enum class Response(val id: Short) {
        GLOBAL_STATE(0x1000),
        FAVORITE(0x1011),
        AUDIO_PLAYLIST(0x1022),
        TIME_LEFT_ON_ALL_TIMERS(0x1052),
        SLEEP_RESPONSE(0x1061),
        SEND_FLASH_DATA(0x1074),
        ACK_FLASH_ERASED(0x1075),
        TEST_MODE_STATUS(0x1077),
        MIC_CALIBRATION(0x1079),
        NOTIFICATION(0x2000);

        companion object {
            fun fromShort(b: Short) = map[b]
            private val map = Response.values().associateBy(Response::id)
        }
    }

    /**
     * Read from global-state entry 0. An id outside 0x01 to 0x05 leaves operationMode null.
     */
    enum class OperationMode(val id: Byte) {
        NORMAL(0x01),
        OFF(0x02),
        TEST(0x03),
        PAIRING(0x04),
        FIRMWARE_UPDATE(0x05);

        companion object {
            fun fromByte(b: Byte) = map[b]
            private val map = OperationMode.values().associateBy(OperationMode::id)
        }
    }

    /**
     * parseAudioPlaylist drops entries whose id is TURN_OFF (0x00), so that value never appears in
     * customPlaylist.
     */
    enum class Song(val id: Byte) {
        TURN_OFF(0x00),
        TWINKLE(0x01),
        ALOUTTE(0x02),
        HICKORY_DICKORY_DOCK(0x03),
        BRAHMS(0x04),
        LONDON_BRIDGES(0x05),
        ORIGINAL_1(0x06),
        ORIGINAL_2(0x07),
        ORIGINAL_3(0x08),
        ORIGINAL_4(0x09),
        ORIGINAL_5(0x0A);

        companion object {
            fun fromByte(b: Byte) = map[b]
            private val map = Song.values().associateBy(Song::id)
        }
    }

    /**
     * This enum is shared by the current sound, presets and sleep-response settings. Each reads or
     * writes the same single-byte id.
     */
    enum class Playlist(val id: Byte) {
        INACTIVE(0x00),
        NOISE(0x01),
        INDUSTRIAL(0x02),
        NATURE(0x03),
        OCEAN(0x04),
        RAIN(0x05),
        PREBUILT_1(0x06),
        PREBUILT_2(0x07),
        CUSTOM_1(0x08);

        companion object {
            fun fromByte(b: Byte) = map[b]
            private val map = Playlist.values().associateBy(Playlist::id)
        }
    }

    enum class MotionDetection(val id: Byte) {
        DISABLED(0x00),
        NO_MOTION_DETECTED(0x01),
        MOTION_DETECTED(0x02);

        companion object {
            fun fromByte(b: Byte) = map[b]
            private val map = MotionDetection.values().associateBy(MotionDetection::id)
        }
    }

    /**
     * No value uses id 0x02, so fromByte(0x02) returns null.
     */
    enum class ControlAudio(val id: Byte) {
        TURN_OFF(0x00),
        PREVIOUS(0x01),
        PLAY(0x03),
        NEXT(0x04);

        companion object {
            fun fromByte(b: Byte) = map[b]
            private val map = ControlAudio.values().associateBy(ControlAudio::id)
        }
    }

    /**
     * Each level's id equals its number, so LEVEL_7 is 0x07. fromByte returns null above 0x09.
     */
    enum class LightBrightnessLevel(val id: Byte) {
        LEVEL_0(0x00),
        LEVEL_1(0x01),
        LEVEL_2(0x02),
        LEVEL_3(0x03),
        LEVEL_4(0x04),
        LEVEL_5(0x05),
        LEVEL_6(0x06),
        LEVEL_7(0x07),
        LEVEL_8(0x08),
        LEVEL_9(0x09);

        companion object {
            fun fromByte(b: Byte) = map[b]
            private val map = LightBrightnessLevel.values().associateBy(LightBrightnessLevel::id)
        }
    }

    enum class FloorLightStatus(val id: Byte) {
        OFF(0x00),
        ON(0x01),
        AUTO(0x02);

        companion object {
            fun fromByte(b: Byte) = map[b]
            private val map = FloorLightStatus.values().associateBy(FloorLightStatus::id)
        }
    }

    /**
     * Every command id falls in the 0x50xx range. value() returns that 16-bit id.
     */
    enum class Command(val id: Short) : MWCommand {
        REQUEST_STATE(0x5000),
        START_STOP(0x5002),
        ACK_COMMAND_RECEIVED(0x5003),
        START_PRESET(0x5010),
        SET_PRESET(0x5011),
        ASSIGN_FAVORITE_BUTTON(0x5013),
        REQUEST_PRESET(0x5012),
        PLAY_AUDIO_PLAYLIST(0x5020),
        REQUEST_AUDIO_PLAYLIST(0x5021),
        SET_AUDIO_PLAYLIST(0x5022),
        CONTROL_AUDIO(0x5023),
        SET_VOLUME(0x5024),
        SET_CHECK_LIGHT(0x5030),
        SET_FLOOR_LIGHT(0x5031),
        SET_CONTROL_PANEL_LIGHT(0x5032),
        SET_VIBE(0x5040),
        SET_AUDIO_TIMER(0x5050),
        SET_VIBE_TIMER(0x5051),
        REQUEST_TIME_LEFT_ON_TIMERS(0x5052),
        ENABLE_MOTION_DETECTION(0x5060),
        SET_SLEEP_RESPONSE_SETTINGS(0x5061),
        SET_AMBIENT_LIGHT_SENSOR(0x5062),
        REQUEST_SLEEP_RESPONSE_SETTINGS(0x5063),
        SIMULATE_CRY(0x5070),
        SIMULATE_MOTION(0x5071),
        SIMULATE_LIGHT_IN_ROOM(0x5072),
        FACTORY_RESET(0x5073),
        REQUEST_FLASH_DATA(0x5074),
        ERASE_FLASH_DATA(0x5075),
        SET_SOOTHING_RESPONSE_STATUS(0x5076),
        TEST_MODE_START_STOP(0x5077),
        REQUEST_TEST_MODE_STATUS(0x5078),
        MIC_CALIBRATION_START_STOP(0x5079);

        override fun value(): Short {
            return id
        }
    }

    /**
     * parseGlobalState replaces both light objects with new instances on each reply. They are not
     * updated field by field.
     */
    data class Light(val status: Status?, val brightness: LightBrightnessLevel?)
    data class FloorLight(val status: FloorLightStatus?, val brightness: LightBrightnessLevel?)

    data class PlaylistEntry(val song: Song, val isEnabled: Boolean)

    /**
     * Different parsers fill different fields. parseGlobalState sets song, playlist, volumeLevel
     * and timer; parseTimeLeftOnAllTimers sets timeLeft; parseAudioPlaylist replaces
     * customPlaylist.
     */
    data class Sound(
            var playlist: Playlist? = null,
            var song: Song? = null,
            var volumeLevel: VolumeLevel? = null,
            var timer: Duration? = null,
            var timeLeft: TimeComponents? = null,
            var customPlaylist: List<PlaylistEntry> = mutableListOf()
    )

    /**
     * parseGlobalState sets status, intensity and timer, and parseTimeLeftOnAllTimers sets
     * timeLeft. parsePreset also builds separate Vibe instances that are stored inside each
     * Preset.
     */
    data class Vibe(
            var status: Status? = null,
            var intensity: Intensity? = null,
            var timer: Duration? = null,
            var timeLeft: TimeComponents? = null){
        /**
         * The ids run from 0x00 for OFF to 0x03 for HIGH. The same byte is read in global state,
         * presets and sleep response, and it is sent by setVibe.
         */
        enum class Intensity(val id: Byte) {
            OFF(0x00),
            LOW(0x01),
            MEDIUM(0x02),
            HIGH(0x03);

            companion object {
                fun fromByte(b: Byte) = map[b]
                private val map = Intensity.values().associateBy(Intensity::id)
            }
        }
    }

    /**
     * parseGlobalState fills level as a 16-bit value built from four entries, and fills the four
     * statuses from the entries after it. setAmbientLightStatus sends only the four statuses.
     */
    data class AmbientLight(
            var level: Int? = null,
            var inBassinetSensorStatus: Status? = null,
            var floorLightSensorStatus: Status? = null,
            var controlPanelSensorStatus: Status? = null,
            var controlPanelNightModeStatus: Status? = null)

    /**
     * Inside this class, the unqualified name Status means the nested SleepResponse.Status, so
     * status holds the soothing stage enum. listeningForCriesStatus names FPMBEnums.Status
     * explicitly.
     */
    data class SleepResponse(
            var mode: Mode? = null,
            var playlist: Playlist? = null,
            var vibeStatus: VibeStatus? = null,
            var vibeIntensity: Vibe.Intensity? = null,
            var cryResponseDelay: CryResponseDelay? = null,
            var listeningForCriesStatus: FPMBEnums.Status? = null,
            var status: Status? = null,
            var stage: Stage? = null,
            var timeLeftOnStage: TimeComponents? = null) {

        enum class Mode(val id: Byte){
            NEW_BORN(0x00),
            SELF_SOOTHING(0x01),
            CRIB_PREP(0x02);

            companion object {
                fun fromByte(b: Byte) = map[b]
                private val map = Mode.values().associateBy(Mode::id)
            }
        }

        enum class VibeStatus(val id: Byte){
            OFF(0x00),
            ON_IMMEDIATELY(0x01),
            START_ON_CRY_DETECTED(0x02);

            companion object {
                fun fromByte(b: Byte) = map[b]
                private val map = VibeStatus.values().associateBy(VibeStatus::id)
            }
        }

        enum class CryResponseDelay(val id: Byte){
            NOT_APPLICABLE(0x00),
            WAIT_1_SONG(0x01),
            WAIT_2_SONGS(0x02),
            WAIT_3_SONGS(0x03),
            WAIT_4_SONGS(0x04),
            WAIT_5_SONGS(0x05),
            WAIT_6_SONGS(0x06),
            WAIT_7_SONGS(0x07),
            WAIT_8_SONGS(0x08);

            companion object {
                fun fromByte(b: Byte) = map[b]
                private val map = CryResponseDelay.values().associateBy(CryResponseDelay::id)
            }
        }

        /**
         * This enum is read from sleep-response entry 6, and ids range from 0x00 to 0x0B.
         */
        enum class Status(val id: Byte) {
            INACTIVE(0x00),
            RAMP_UP_SR0(0x01),
            RAMP_UP_SR1(0x02),
            RAMP_UP_SR2(0x03),
            RAMP_UP_SR3(0x04),
            SR1(0x05),
            SR2(0x06),
            SR3(0x07),
            RAMP_DOWN_SR1(0x08),
            RAMP_DOWN_SR2(0x09),
            RAMP_DOWN_SR3(0x0A),
            TERMINATED(0x0B);

            companion object {
                fun fromByte(b: Byte) = map[b]
                private val map = Status.values().associateBy(Status::id)
            }
        }
    }

    /**
     * parsePreset creates these, and setPresetConfiguration sends one. Its vibe carries only
     * status, intensity and timer.
     */
    data class Preset(
            var type: Type?,
            var playlist: Playlist?,
            var volume: VolumeLevel?,
            var vibe: Vibe?,
            var audioTimer: Duration?) {

        /**
         * INACTIVE is a value here too, so requestAttributesOnConnect requests all five types,
         * including INACTIVE.
         */
        enum class Type(val id: Byte) {
            INACTIVE(0x00),
            PREBUILT_1(0x01),
            PREBUILT_2(0x02),
            CUSTOM_1(0x03),
            CUSTOM_2(0x04);

            companion object {
                fun fromByte(b: Byte) = map[b]
                private val map = Preset.Type.values().associateBy(Preset.Type::id)
            }
        }
    }

    /**
     * parseMicCalibration fills this from the calibration reply. status controls whether toString
     * shows any values at all.
     */
    data class MicrophoneCalibration(var status: Status? = null){

        enum class Status(val id: Byte, val desc: String){
            INACTIVE(0x00, "Inactive"),
            START(0x01, "Start Calibration"),
            RESTART(0x02, "Restart Calibration"),
            MIC_PAIR_INVALID(0x03, "Mic pair invalid"),
            END(0x04, "End calibration"),
            SAVE_TO_FLASH(0x05, "Save to Flash");

            override fun toString(): String {
                return desc
            }

            companion object {
                fun fromByte(b: Byte) = map[b]
                private var map = Status.values().associateBy(Status::id)
            }
        }
        /**
         * toString labels index 0 I(L), index 1 O(R) and index 2 I(L)-O(R). A null entry means
         * that value's sign entry was neither 0 nor 1.
         */
        var micValues = Array<Float?>(3){ null }
        var micGainValues = Array<Byte?>(2){ null }

        /**
         * Splits the reply into nibble pairs, reorders them, and reads the status, three signed
         * decimal values and two gain bytes from fixed offsets.
         */
        fun parse(payload: List<Byte>) {

            val nibbles = getNibblesInList(
                    payload,
                    payload.size
            )

            val calibrationData = mutableListOf<Byte>()
            // Same high-before-low reordering as parseGlobalState. The layout is: entry 0 is the
            // status, entries 1 to 18 are three 6-entry values, and entries 19 to 22 are two
            // 2-entry gains. Fewer than 23 entries throws.
            nibbles.forEach { (low, high) -> calibrationData.addAll(listOf(high, low)) }

            status = Status.fromByte(calibrationData[0])
            val micParamSize = 6
            micValues = Array<Float?>(3){ null }
            // Value i reads entries 1+6i up to but not including 7+6i. So value 0 uses entries 1
            // to 6, value 1 uses 7 to 12, and value 2 uses 13 to 18.
            for (i in 0..2)
                micValues[i] = this.parseParam(calibrationData.subList(1 + (i * micParamSize), 1 + (i * micParamSize) + micParamSize))

            val hexParamSize = 2
            for (i in 0..1)
                // Gain i reads two entries starting at 19+2i, so gain 0 uses entries 19 and 20,
                // and gain 1 uses 21 and 22.
                micGainValues[i] = this.parseHexParam(calibrationData.subList(19 + (i * hexParamSize), 19 + (i * hexParamSize) + hexParamSize))
        }

        /**
         * Entry 0 gives the sign: 0x00 means positive and 0x01 means negative. Any other value
         * makes the result null. The other five entries are printed as digits around a decimal
         * point, and the text is then parsed as a Float.
         */
        fun parseParam(paramBytes: List<Byte>): Float?{
            val sig = when (paramBytes[0]){
                0x00.toByte() -> ""
                0x01.toByte() -> "-"
                else -> return null
            }
            // For example, entries [1, 0, 4, 2, 5, 0] format to "-04.250", which parses to -4.25.
            val param = String.format("%s%d%d.%d%d%d",
                    sig, paramBytes[1], paramBytes[2], paramBytes[3], paramBytes[4], paramBytes[5])
            return param.toFloatOrNull()
        }

        fun parseHexParam(paramBytes: List<Byte>): Byte?{
            // The first entry becomes the high nibble and the second the low one. For example,
            // [0x3, 0xA] gives 0x3A.
            val param = ((paramBytes[0].toInt() shl 0x04) or (paramBytes[1].toInt()).toByte().toInt()).toByte()
            // A combined value of 0xFF counts as no reading and is returned as null.
            if(param == (255).toByte()) return null
            return param
        }

        /**
         * The output has one line per field. A null entry prints "no information", and the gains
         * print in hex.
         */
        override fun toString(): String {
            var mcStatus = "N/A"
            var i_l = arrayOf("N/A","N/A","N/A")
            var gains = arrayOf("N/A", "N/A")
            // While status is null, every field prints N/A, even if values from an earlier parse
            // are still held.
            this.status?.let {
                mcStatus = this.status.toString()
                for(i in 0..2){ i_l[i] = if (micValues[i] == null) "no information" else String.format("%.3f", micValues[i]) }
                for(i in 0..1){ gains[i] = if (micGainValues[i] == null) "no information" else String.format("0x%x", micGainValues[i]) }
            }
            return String.format("Status = %1\$s\nI(L) = %2\$s\nO(R) = %3\$s\nI(L)-O(R) = %4\$s\nmicI(L) gain = %5\$s\nmicO(R) gain = %6\$s",
            mcStatus, i_l[0], i_l[1], i_l[2], gains[0], gains[1])
        }
    }

    override fun toString(): String {
        return    "\n - toyICFwVersion: $toyICFwVersion" +
                "\n - operationMode: $operationMode" +
                "\n - preset: $presetType" +
                "\n - presetMap: \n$presetMap" +
                "\n - audio: \n$sound" +
                "\n - checkLight: $checkLight" +
                "\n - floorLight: $floorLight" +
                "\n - controlPanelLight: $controlPanelLight" +
                "\n - vibe: $vibe" +
                "\n - motionDetection: $motionDetection" +
                "\n - ambientLight: $ambientLight" +
                "\n - sleepResponse: $sleepResponse" +
                "\n - favoriteButton: $favoriteButtonAssignedPreset" +
                "\n - microphoneCalibration: \n$microphoneCalibration" +
                "\n - flashData: \n$flashData\n"
    }

    /**
     * Sends requests for global state, each of the five preset types, the audio playlist, the
     * timers and the sleep-response settings. Each reply updates its fields when it comes back
     * through parse.
     */
    override fun requestAttributesOnConnect() {
        requestGlobalState()
        Preset.Type.values().forEach { requestPreset(it) }
        requestAudioPlaylist()
        requestTimeLeftOnAllTimers()
        requestSleepResponseSettings()
    }

    /**
     * Sets each field back to the value it was given when declared. New Sound, Vibe,
     * SleepResponse, AmbientLight, FlashData and MicrophoneCalibration objects are created, so
     * references held elsewhere to the old objects stop changing.
     */
    override fun clearModel() {
        super.clearModel()

        toyICFwVersion = null
        operationMode = null
        presetType = null
        presetMap = mutableMapOf()
        sound = Sound()
        checkLight = null
        floorLight = null
        controlPanelLight = null
        vibe = Vibe()
        motionDetection = null
        sleepResponse = SleepResponse()
        ambientLight = AmbientLight()
        flashData = FlashData(WhisperFlashData.values())
        favoriteButtonAssignedPreset = null
        microphoneCalibration = MicrophoneCalibration()
    }

    /**
     * Maps each Response to the parser for its payload, which excludes the two id bytes.
     * initParser fills it.
     */
    private lateinit var responseMap: Map<Response, ((List<Byte>) -> Unit)>


    /**
     * Payloads shorter than two bytes are logged and dropped before anything else happens.
     */
    override fun parse(payload: ByteArray) {
        if (payload.size < 2) {
            FPLogger.e(TAG, "Invalid response id ")
            return
        }

        // The first two bytes form the id. For example, 0x10 and 0x61 give 0x1061, which is
        // SLEEP_RESPONSE, and the bytes from index 2 onward go to parseSleepResponse.
        val intId = (payload[0].toInt() shl 8) or payload[1].toInt()
        val responseId = Response.fromShort(intId.toShort())

        try {
            // An unknown id gives a null Response, so no parser is found and nothing is invoked.
            responseMap[responseId]?.invoke(payload.slice(2 until payload.size))
        } catch (e: NoSuchElementException) {
            FPLogger.e(TAG, "Error parsing response $payload")
            e.printStackTrace()
        }

        // This is recorded for every payload that reaches this point, including ones with an
        // unknown id.
        lastCommandReceived = byteListToString(payload.toList())
    }

    /**
     * Both constructors call this. The map uses function references to this instance, so every
     * parser writes into this model.
     */
    private fun initParser() {
        responseMap = mapOf(
                Response.GLOBAL_STATE to ::parseGlobalState,
                Response.FAVORITE to ::parsePreset,
                Response.AUDIO_PLAYLIST to ::parseAudioPlaylist,
                Response.TIME_LEFT_ON_ALL_TIMERS to ::parseTimeLeftOnAllTimers,
                Response.SLEEP_RESPONSE to ::parseSleepResponse,

                Response.SEND_FLASH_DATA to ::parseSendFlashData,
                Response.ACK_FLASH_ERASED to ::parseAckFlashErased,
                Response.TEST_MODE_STATUS to ::parseTestModeStatus,
                Response.MIC_CALIBRATION to ::parseMicCalibration,

                Response.NOTIFICATION to ::parseNotification
        )
    }

    /**
     * Reads 29 reordered nibble entries at fixed positions. Fewer than 29 entries throws. Any
     * entry whose byte matches no enum id leaves that field null.
     */
    @ExperimentalUnsignedTypes
    fun parseGlobalState(payload: List<Byte>) {

        val nibbles = getNibblesInList(
                payload,
                payload.size
        )

        val state = mutableListOf<Byte>()
        // Each pair from getNibblesInList is appended in reverse, the high nibble before the low.
        // So a pair (0x2, 0x1) becomes entries 0x1, 0x2, and state holds two
        // entries per pair.
        nibbles.forEach { (low, high) -> state.addAll(listOf(high, low)) }

        operationMode = OperationMode.fromByte(state[0])
        presetType = Preset.Type.fromByte(state[1])

        sound.song = Song.fromByte(state[2])
        sound.playlist = Playlist.fromByte(state[3])
        sound.volumeLevel = VolumeLevel.fromByte(state[4])

        checkLight = Light(
                Status.fromByte(state[5]),
                LightBrightnessLevel.fromByte(state[6])
        )

        floorLight = FloorLight(
                FloorLightStatus.fromByte(state[7]),
                LightBrightnessLevel.fromByte(state[8])
        )

        controlPanelLight = Light(
                Status.fromByte(state[9]),
                LightBrightnessLevel.fromByte(state[10])
        )

        vibe.status = Status.fromByte(state[11])
        vibe.intensity = Vibe.Intensity.fromByte(state[12])

        sound.timer = Duration.fromByte(state[13])
        vibe.timer = Duration.fromByte(state[14])

        motionDetection = MotionDetection.fromByte(state[15])

        // Each pair of entries forms one byte, high nibble first. For example, entries 0x1, 0x2,
        // 0x0, 0x5 give bytes 0x12 and 0x05, which toHexString then turns into the version string.
        val firmwareList = listOf(
                (state[16].toInt() shl 0x04) or state[17].toInt(),
                (state[18].toInt() shl 0x04) or state[19].toInt()
        )
        this.toyICFwVersion = firmwareList.map { it.toByte() }.toHexString()

        // Four entries form a 16-bit level, most significant first. For example, 0x0, 0x3, 0xE,
        // 0x8 give 0x03E8, which is 1000.
        ambientLight.level = (state[20].toInt() shl 0x0C) or
                (state[21].toInt() shl 0x08) or
                (state[22].toInt() shl 0x04) or state[23].toInt()

        ambientLight.inBassinetSensorStatus = Status.fromByte(state[24])
        ambientLight.floorLightSensorStatus = Status.fromByte(state[25])
        ambientLight.controlPanelSensorStatus = Status.fromByte(state[26])
        ambientLight.controlPanelNightModeStatus = Status.fromByte(state[27])

        // This reuses the Preset.Type ids, so 0x00 means INACTIVE.
        favoriteButtonAssignedPreset = Preset.Type.fromByte(state[28])
    }

    /**
     * Builds a Preset from reordered nibble entries 1 to 7 and stores it in presetMap under its
     * type. Fewer than 8 entries throws.
     */
    fun parsePreset(payload: List<Byte>) {
        val nibbles = getNibblesInList(
                payload,
                payload.size
        )

        val presetList = mutableListOf<Byte>()
        // Same high-before-low reordering as parseGlobalState; entry 0 is not read.
        nibbles.forEach { (low, high) -> presetList.addAll(listOf(high, low)) }

        // The order follows setPresetConfiguration's data. Entry 6 is the audio timer and entry 7
        // is the vibe timer, even though the Vibe argument appears first here.
        val preset = Preset(
                Preset.Type.fromByte(presetList[1]),
                Playlist.fromByte(presetList[2]),
                VolumeLevel.fromByte(presetList[3]),
                Vibe(
                        Status.fromByte(presetList[4]),
                        Vibe.Intensity.fromByte(presetList[5]),
                        Duration.fromByte(presetList[7])
                ),
                Duration.fromByte(presetList[6])
        )

        // A reply whose type byte matches no Preset.Type is parsed but dropped. A second reply for
        // the same type replaces the first.
        preset.type?.let {
            presetMap[it] = preset
        }
    }

    /**
     * Each nibble pair becomes one entry. The second element is the song id and the first is the
     * enabled flag.
     */
    fun parseAudioPlaylist(payload: List<Byte>) {
        val nibbles = getNibblesInList(
                payload,
                payload.size
        )

        // Pairs with an unknown song id, or with TURN_OFF, produce no entry. The result can
        // therefore be shorter than the number of pairs, or empty.
        val audioPlaylist = nibbles.mapNotNull { (first, second) ->
            Song.fromByte(second)?.takeIf { it != Song.TURN_OFF }?.let {
                PlaylistEntry(it, first.toBoolean())
            }
        }

        // The whole list is replaced, not merged with the earlier one.
        sound.customPlaylist = audioPlaylist
    }

    /**
     * Reads raw bytes without splitting them into nibbles. Payloads shorter than eight bytes leave
     * every time-left field unchanged.
     */
    fun parseTimeLeftOnAllTimers(payload: List<Byte>) {

        if(payload.size >= 8) {
            // Bytes 0 and 1 become hour and minute, and the second defaults to 0. Vibe uses bytes
            // 2 and 3 the same way.
            sound.timeLeft = timeleftFromBcd(payload[0], payload[1])
            vibe.timeLeft = timeleftFromBcd(payload[2], payload[3])
            // Bytes 4 and 5 become minute and second, and the hour defaults to 0. Bytes 6 and 7
            // are not read.
            sleepResponse?.timeLeftOnStage = timeleftFromBcd(minute = payload[4], second = payload[5])
        }
    }



    /**
     * Reads eight reordered nibble entries into the existing SleepResponse in place. Fewer than
     * eight entries throws.
     */
    fun parseSleepResponse(payload: List<Byte>) {

        val nibbles = getNibblesInList(
                payload,
                payload.size
        )

        val sleepResponseList = mutableListOf<Byte>()
        nibbles.forEach { (low, high) -> sleepResponseList.addAll(listOf(high, low)) }

        // Entry 5 uses FPMBEnums.Status, while entry 6 uses the nested SleepResponse.Status. The
        // two are different enums, even though both have the name Status.
        sleepResponse?.apply {
            mode = SleepResponse.Mode.fromByte(sleepResponseList[0])
            playlist = Playlist.fromByte(sleepResponseList[1])
            vibeStatus = SleepResponse.VibeStatus.fromByte(sleepResponseList[2])
            vibeIntensity = Vibe.Intensity.fromByte(sleepResponseList[3])
            cryResponseDelay = SleepResponse.CryResponseDelay.fromByte(sleepResponseList[4])
            listeningForCriesStatus = Status.fromByte(sleepResponseList[5])
            status = SleepResponse.Status.fromByte(sleepResponseList[6])
            stage = Stage.fromByte(sleepResponseList[7])
        }

        sleepResponse?.mode = SleepResponse.Mode.fromByte(sleepResponseList[0])

    }

    /**
     * If any one part equals NO_CHANGE, the whole time is null. For example, hour 0x01 with minute
     * 0xFF gives null. Otherwise each part is converted with bcdToByte.
     */
    private fun timeleftFromBcd(hour: Byte = 0, minute: Byte = 0, second: Byte = 0): TimeComponents? {
        return if(hour == NO_CHANGE || minute == NO_CHANGE || second == NO_CHANGE) null
        else TimeComponents(bcdToByte(hour), bcdToByte(minute), bcdToByte(second))
    }

    /**
     * Parsing happens before the broadcast, so receivers of FLASH_DATA_RECEIVED see the new
     * flashData.
     */
    fun parseSendFlashData(payload: List<Byte>) {
        flashData.parse24Bit(payload.toByteArray())
        sendBroadcast(FLASH_DATA_RECEIVED)
    }

    /**
     * The payload is not read. Only the broadcast is sent.
     */
    fun parseAckFlashErased(payload: List<Byte>) {
        sendBroadcast(ACK_FLASH_ERASED)
    }

    /**
     * The contents are decoded by TestMode, and no broadcast follows.
     */
    fun parseTestModeStatus(payload: List<Byte>) {
        testModeStatus.parse(payload)
    }

    /**
     * No broadcast follows, so callers have to read microphoneCalibration after this runs.
     */
    fun parseMicCalibration(payload: List<Byte>) {
        microphoneCalibration.parse(payload)
    }

    /**
     * The payload is ignored, and the model is not updated.
     */
    fun parseNotification(payload: List<Byte>) {
        sendBroadcast(SEND_WHISPER_NOTIFICATION)
    }

    open fun requestGlobalState() {
        sendCommand(Command.REQUEST_STATE)
    }

    open fun startStopProductFeatures() {
        sendCommand(Command.START_STOP)
    }

    /**
     * Sends back the single id byte the caller passes in, unchanged.
     */
    open fun acknowledgeCommandReceived(commandReceivedId: Byte) {
        sendCommand(Command.ACK_COMMAND_RECEIVED, commandReceivedId)
    }

    open fun startPreset(preset: Preset.Type) {
        sendCommand(Command.START_PRESET, preset.id)
    }

    /**
     * The leading 0x00 fills the entry that parsePreset skips, and the remaining bytes keep its
     * order. Null fields go out as 0 rather than NO_CHANGE; for type and playlist, 0 is the id of
     * INACTIVE.
     */
    open fun setPresetConfiguration(preset: Preset) {
        val presetData = byteArrayOf(0x00, preset.type?.id ?: 0,
                preset.playlist?.id ?: 0, preset.volume?.id ?: 0, preset.vibe?.status?.id ?: 0,
                preset.vibe?.intensity?.id ?: 0, preset.audioTimer?.id ?: 0,
                preset.vibe?.timer?.id ?: 0)
        sendCommand(Command.SET_PRESET, reduceLowNibbles(presetData))
    }

    open fun requestPreset(presetType: Preset.Type) {
        sendCommand(Command.REQUEST_PRESET, presetType.id)
    }

    open fun playAudioPlaylist(playlist: Playlist) {
        sendCommand(Command.PLAY_AUDIO_PLAYLIST, playlist.id)
    }

    open fun requestAudioPlaylist() {
        sendCommand(Command.REQUEST_AUDIO_PLAYLIST)
    }

    /**
     * Each entry becomes two bytes, song id then enabled flag, before reduceLowNibbles. An empty
     * list sends empty data.
     */
    open fun setAudioPlaylist(audioList: List<PlaylistEntry>) {

        val playlistData = audioList.map {
            listOf(it.song.id, it.isEnabled.toByte())
        }.flatten()
        val data = byteArrayOf() + reduceLowNibbles(playlistData.toByteArray())
        sendCommand(Command.SET_AUDIO_PLAYLIST, data)
    }

    open fun controlAudio(controlAudioCommand: ControlAudio) {
        sendCommand(Command.CONTROL_AUDIO, controlAudioCommand.id)
    }

    open fun setVolume(volumeLevel: VolumeLevel) {
        sendCommand(Command.SET_VOLUME, volumeLevel.id)
    }

    /**
     * Leaving either argument null sends NO_CHANGE in its place. For example, passing only a
     * brightness of LEVEL_3 builds [0xFF, 0x03].
     */
    open fun setBassinetCheckLight(lightStatus: Status? = null, lightBrightnessLevel: LightBrightnessLevel? = null) {

        val lightData = byteArrayOf(lightStatus?.id ?: NO_CHANGE, lightBrightnessLevel?.id ?: NO_CHANGE)
        sendCommand(Command.SET_CHECK_LIGHT, reduceLowNibbles(lightData))
    }

    /**
     * This works like setBassinetCheckLight, but the status byte comes from FloorLightStatus, so
     * 0x02 selects AUTO.
     */
    open fun setBassinetFloorLight(lightStatus: FloorLightStatus? = null, lightBrightnessLevel: LightBrightnessLevel? = null){

        val lightData = byteArrayOf(lightStatus?.id ?: NO_CHANGE, lightBrightnessLevel?.id ?: NO_CHANGE)
        sendCommand(Command.SET_FLOOR_LIGHT, reduceLowNibbles(lightData))
    }


    open fun setControlPanelLights(lightStatus: Status? = null, lightBrightnessLevel: LightBrightnessLevel? = null) {

        val lightData = byteArrayOf(lightStatus?.id ?: NO_CHANGE, lightBrightnessLevel?.id ?: NO_CHANGE)
        sendCommand(Command.SET_CONTROL_PANEL_LIGHT, reduceLowNibbles(lightData))
    }

    /**
     * For example, setVibe(intensity = HIGH) builds [0xFF, 0x03] before reduceLowNibbles.
     */
    open fun setVibe(status: Status? = null, intensity: Vibe.Intensity? = null) {
        val vibeData = byteArrayOf(status?.id ?: NO_CHANGE, intensity?.id ?: NO_CHANGE)

        sendCommand(Command.SET_VIBE, reduceLowNibbles(vibeData))
    }

    open fun setAudioTimer(playlistDuration: Duration) {
        sendCommand(Command.SET_AUDIO_TIMER, playlistDuration.id)
    }

    open fun setVibeTimer(vibeTimer: Duration) {
        sendCommand(Command.SET_VIBE_TIMER, vibeTimer.id)
    }

    open fun requestTimeLeftOnAllTimers() {
        sendCommand(Command.REQUEST_TIME_LEFT_ON_TIMERS)
    }

    open fun enableMotionDetector(status: Status) {
        sendCommand(Command.ENABLE_MOTION_DETECTION, status.id)
    }

    /**
     * Five settings, each NO_CHANGE when null, are followed by a constant 0 byte. The status,
     * stage and listening fields of the argument are not sent.
     */
    open fun setSleepResponseSettings(sleepResponse: SleepResponse) {
        val payload = byteArrayOf(sleepResponse.mode?.id ?: NO_CHANGE,
                sleepResponse.playlist?.id ?: NO_CHANGE,
                sleepResponse.vibeStatus?.id ?: NO_CHANGE,
                sleepResponse.vibeIntensity?.id ?: NO_CHANGE,
                sleepResponse.cryResponseDelay?.id ?: NO_CHANGE,
                0.toByte())

        sendCommand(Command.SET_SLEEP_RESPONSE_SETTINGS, reduceLowNibbles(payload))
    }


    open fun requestSleepResponseSettings() {
        sendCommand(Command.REQUEST_SLEEP_RESPONSE_SETTINGS)
    }

    /**
     * The bytes go out as in-bassinet, control panel, floor light, then night mode.
     * parseGlobalState reads floor light before control panel.
     */
    open fun setAmbientLightStatus(ambientLight: AmbientLight) {
        val payload = byteArrayOf(ambientLight.inBassinetSensorStatus?.id ?: NO_CHANGE,
                ambientLight.controlPanelSensorStatus?.id ?: NO_CHANGE,
                ambientLight.floorLightSensorStatus?.id ?: NO_CHANGE,
                ambientLight.controlPanelNightModeStatus?.id ?: NO_CHANGE)
        sendCommand(Command.SET_AMBIENT_LIGHT_SENSOR, reduceLowNibbles(payload))
    }

    open fun simulateCry() {
        sendCommand(Command.SIMULATE_CRY)
    }

    open fun simulateMotion() {
        sendCommand(Command.SIMULATE_MOTION)
    }

    /**
     * The level is passed to sendCommand as a Short, not as a single byte.
     */
    open fun simulateLightInRoom(lightLevel: Short) {
        sendCommand(Command.SIMULATE_LIGHT_IN_ROOM, lightLevel)
    }

    open fun performFactoryReset() {
        sendCommand(Command.FACTORY_RESET)
    }

    /**
     * With no argument this requests TEMPORARY data. The reply arrives as SEND_FLASH_DATA.
     */
    open fun requestFlashData(type: FlashData.Type = FlashData.Type.TEMPORARY) {
        sendCommand(Command.REQUEST_FLASH_DATA, type.id)
    }

    open fun eraseFlashData() {
        sendCommand(Command.ERASE_FLASH_DATA)
    }

    open fun assignFavoriteButton(presetType: Preset.Type) {
        sendCommand(Command.ASSIGN_FAVORITE_BUTTON, presetType.id)
    }

    open fun setSoothingResponseStatus(status: Status) {
        sendCommand(Command.SET_SOOTHING_RESPONSE_STATUS, status.id)
    }

    open fun startStopTestMode(status: Status) {
        sendCommand(Command.TEST_MODE_START_STOP, status.id)
    }

    open fun requestTestModeStatus() {
        sendCommand(Command.REQUEST_TEST_MODE_STATUS)
    }

    open fun startStopMicCalibration(status: Status) {
        sendCommand(Command.MIC_CALIBRATION_START_STOP, status.id)
    }

    /**
     * Resetting all settings is the same action as a factory reset.
     */
    override fun sendResetAllSettingsRequest() {
        performFactoryReset()
    }
}
