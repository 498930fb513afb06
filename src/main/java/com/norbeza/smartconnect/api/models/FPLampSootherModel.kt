/*
 * Keeps an app-side copy of a lamp soother peripheral's state and turns user actions into
 * attribute writes or bit-packed commands on the generic model returned by genericModel.
 * setListeners wires the generic model's connection, pairing and attribute callbacks. Its
 * attribute callback copies every raw attribute through the nested enums' lookup tables into this
 * object's fields, may save a schedule preset, and then calls modelUpdated. Several getters do not
 * return their stored field: the raw play mode and sleep stage mode override each other, and the
 * animal, star, nightlight and sound readings are forced to fixed values while paused or in a
 * sleep stage. Presets move as maps of attribute id to integer through savePreset, sendPreset and
 * sendPresetsForModel. The two lateinit color arrays are created by setDefaults and indexed in
 * place by the attribute callback, toString and the single-color sequence sender, so they must
 * exist before any of those run.
 */
package com.norbeza.smartconnect.api.models

import android.util.SparseArray
import com.norbeza.api.FPApiApplication
import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener
import com.norbeza.api.ble.connectivity.connection.FPConnectionPairingListener
import com.norbeza.api.constants.FPBLEPeripheralConstants
import com.norbeza.api.models.FPCommand
import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.api.models.interfaces.FPSelnoTraModel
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
import com.norbeza.smartconnect.api.models.interfaces.FPSoundTimerSupport
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.Locale

class FPLampSootherModel : FPConnectBaseModel, FPSoundTimerSupport, FPAudioSupport {
    companion object {
        private val TAG = FPLampSootherModel::class.java.simpleName

        /**
         * Command ids passed to createCommand or to the base sendPresetsForModel overload.
         * "preset" carries a whole preset map, while the RTC and custom-sequence commands carry
         * bits packed by this class.
         */
        private const val COMMAND_ID_OPERATING_STATE_PRESET = "preset"
        private const val COMMAND_ID_SCHEDULE_STATE_PRESET = "scheduleStatePreset"
        private const val COMMAND_ID_RTC_UPDATE = "rtcUpdate"
        private const val COMMAND_ID_PROJECTOR_CUSTOM_SEQUENCE = "projectorCustomSequence"

        /**
         * Attribute ids serve as keys for getAttributeValue and setAttributeValue on the generic
         * model and also as keys in preset maps, so renaming one changes what is read, written and
         * stored in presets.
         */
        private const val ATTRIBUTE_ID_PLAY_MODE = "playMode"
        private const val ATTRIBUTE_ID_SOUND_MODE = "soundMode"
        private const val ATTRIBUTE_ID_VOLUME_LEVEL = "volumeLevel"
        private const val ATTRIBUTE_ID_CAPTIVE_PLAYLIST_SELECTION = "captivePlaylistSelection"
        private const val ATTRIBUTE_ID_SOOTHE_PLAYLIST_SELECTION = "soothePlaylistSelection"
        private const val ATTRIBUTE_ID_ANIMAL_PROJECTION_MODE = "animalProjectionMode"
        private const val ATTRIBUTE_ID_PREVIOUS_ANIMAL_PROJECTION_MODE = "previousAnimalProjectionMode"
        private const val ATTRIBUTE_ID_ANIMAL_PROJECTION_BRIGHTNESS = "animalProjectionBrightness"
        private const val ATTRIBUTE_ID_ANIMAL_PROJECTION_SPEED = "animalProjectionSpeed"
        private const val ATTRIBUTE_ID_STAR_PROJECTION_SEQUENCE_MODE = "starProjectionSequenceMode"
        private const val ATTRIBUTE_ID_PREVIOUS_STAR_PROJECTION_SEQUENCE_MODE = "previousStarProjectionSequenceMode"
        private const val ATTRIBUTE_ID_PROJECTION_CUSTOM_SEQUENCE_COLOR0 = "starProjectionCustomSequenceColor0"
        private const val ATTRIBUTE_ID_PROJECTION_CUSTOM_SEQUENCE_COLOR1 = "starProjectionCustomSequenceColor1"
        private const val ATTRIBUTE_ID_PROJECTION_CUSTOM_SEQUENCE_COLOR2 = "starProjectionCustomSequenceColor2"
        private const val ATTRIBUTE_ID_STAR_PROJECTION_BRIGHTNESS = "starProjectionBrightness"
        private const val ATTRIBUTE_ID_STAR_PROJECTION_SPEED = "starProjectionSpeed"
        private const val ATTRIBUTE_ID_NIGHTLIGHT_MODE = "nightlightMode"
        private const val ATTRIBUTE_ID_NIGHTLIGHT_BRIGHTNESS = "nightlightBrightness"
        private const val ATTRIBUTE_ID_SLEEP_STAGES_MODE = "sleepStagesMode"
        private const val ATTRIBUTE_ID_CAPTIVE_SLEEP_STAGE_TIMER = "captiveSleepStageTimer"
        private const val ATTRIBUTE_ID_SOOTHE_SLEEP_STAGE_TIMER = "sootheSleepStageTimer"
        private const val ATTRIBUTE_ID_SLEEP_STAGE_TIMER = "sleepStageTimer"
        private const val ATTRIBUTE_ID_LIGHT_TIMER = "lightTimer"
        private const val ATTRIBUTE_ID_SOUND_TIMER_SETTING = "soundTimerSetting"
        private const val ATTRIBUTE_ID_FIRMWARE_BANK = "firmwareBank"
        private const val ATTRIBUTE_ID_FIRMWARE_VERSION = "firmwareVersion"
        private const val ATTRIBUTE_ID_API_LEVEL = "firmwareApiLevel"

        /**
         * These three ids are read only in setListeners. The two expiring ids drive notifications
         * through single-attribute listeners, and transmissionMode is checked once per attribute
         * update to decide whether to save the schedule preset.
         */
        private const val ATTRIBUTE_ID_SOUND_EXPIRING = "soundModeExpiring"
        private const val ATTRIBUTE_ID_LED_EXPIRING = "ledExpiring"
        private const val ATTRIBUTE_ID_TRANSMISSION_MODE = "transmissionMode"

        /**
         * The value of soundModeExpiring or ledExpiring that shows the expiring notifications; any
         * other value, or a disconnected model, hides them instead.
         */
        private const val EXPIRING_TIMER = 1

        /**
         * Widths passed to appendBits for the RTC command. 24 bits hold up to 16,777,215, which is
         * well above 863,990, the largest tenths-of-a-second count in a day (86,399 × 10). Three
         * bits hold weekday codes 0 to 7.
         */
        private const val RTC_WEEKDAY_LEN_IN_BITS = 3
        private const val RTC_SEC_SINCE_MIDNIGHT_LEN_IN_BITS = 24

        /**
         * Each custom color is packed in 3 bits, enough for codes 0 to 7 and so for all seven
         * STAR_PROJECTION_CUSTOM_COLOR codes 0 to 6. With NUM_OF_UPPER_LED_CUSTOM_COLOR_SEQ slots,
         * a sequence command carries 9 bits.
         */
        private const val UPPER_LED_CUSTOM_SEQUENCE_LEN_IN_BITS: Int = 3
        const val NUM_OF_UPPER_LED_CUSTOM_COLOR_SEQ: Int = 3
    }

    /** The current captivate playlist selection, one bit per song (bit 0 = Song 1 ... bit 4 = Song 5). */
    @Expose
    var captivePlaylistSelection: Int = 0
        /**
         * Raw bit mask copied from its attribute on every update. isSongInCaptivePlaylist tests
         * its bits, and sendCaptivatePlaylistSelectionRequest only writes masks from 0 to 0x1F.
         */
        private set

    /** The current soothe playlist selection, one bit per song (bit 0 = Song 1 ... bit 4 = Song 5). */
    @Expose
    var soothePlaylistSelection: Int = 0
        /**
         * Same layout as the captivate mask, tested by isSongInSoothePlaylist and written by
         * sendSoothingPlaylistSelectionRequest.
         */
        private set

    /** The current volume level. */
    @Expose
    var volumeLevel: FPVolume = FPVolume.LEVEL_0
        /**
         * Set from FPVolume.get on each attribute update; isMuted compares against it, and
         * sendVolumeChangeLevelRequest steps from its position in FPVolume.values().
         */
        private set

    /**
     * The current animal projection mode.
     *
     *
     * If the model is paused, or in the soothe or sleep stage, this is always [ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF];
     * in the captivate stage it is always [ANIMAL_PROJECTION_MODE.ALL_LEDS_ON].
     */
    @Expose
    var animalProjectionMode: ANIMAL_PROJECTION_MODE = ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF
        get() {
            // Reads the playMode and sleepStagesMode getters, not their backing fields, and those
            // two override each other. With obPlayMode PAUSED and obSleepStagesMode SLEEP,
            // playMode reads ACTIVE and sleepStagesMode reads OFF, so this getter returns the
            // stored field.
            return if (playMode == PLAY_MODE.PAUSED) {
                ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF
            } else if (sleepStagesMode == SLEEP_STAGES_MODE.CAPTIVATE) {
                // Each read while a stage override applies writes a warning log, and that includes
                // reads from toString and the ledExpiring listener.
                FPLogger.w(
                    TAG,
                    "Overriding value of animal projection = ANIMAL_PROJECTION_MODE.ALL_LEDS_ON to match sleep stages..."
                )
                ANIMAL_PROJECTION_MODE.ALL_LEDS_ON
            } else if (sleepStagesMode == SLEEP_STAGES_MODE.SLEEP ||
                sleepStagesMode == SLEEP_STAGES_MODE.SOOTHER
            ) {
                FPLogger.w(
                    TAG,
                    "Overriding value of animal projection = ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF to match sleep stages..."
                )
                ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF
            } else {
                field
            }
        }
        /**
         * Assignments in setDefaults and in the attribute listener go straight to the backing
         * field through the default setter. Only reads see the overrides.
         */
        private set

    /** The current animal projection brightness. */
    @Expose
    var animalProjectionBrightness: BRIGHTNESS = BRIGHTNESS.LEVEL_0
        private set

    /** The current animal projection speed. */
    @Expose
    var animalProjectionSpeed: PROJECTION_SPEED = PROJECTION_SPEED.SHORT
        private set

    /**
     * The current star projection mode.
     *
     *
     * If the model is in [PLAY_MODE.PAUSED] or [SLEEP_STAGES_MODE.SLEEP], the star projection
     * mode is always [STAR_PROJECTION_SEQUENCE_MODE.OFF]
     */
    @Expose
    var starProjectionSequenceMode: STAR_PROJECTION_SEQUENCE_MODE = STAR_PROJECTION_SEQUENCE_MODE.OFF
        get() {
            // PAUSED is checked before SLEEP. Unlike the animal getter, the CAPTIVATE and SOOTHER
            // stages leave the stored value in place.
            return when {
                playMode == PLAY_MODE.PAUSED -> {
                    STAR_PROJECTION_SEQUENCE_MODE.OFF
                }
                // Like the other getters, this uses the sleepStagesMode getter, which reads OFF
                // whenever obPlayMode is PAUSED.
                sleepStagesMode == SLEEP_STAGES_MODE.SLEEP -> {
                    FPLogger.w(
                        TAG,
                        "Overriding value of star projection = STAR_PROJECTION_SEQUENCE_MODE.OFF to match sleep stages..."
                    )
                    STAR_PROJECTION_SEQUENCE_MODE.OFF
                }
                else -> {
                    field
                }
            }
        }
        private set

    /** The previous star projection mode. */
    @Expose
    var previousStarProjectionSequenceMode: STAR_PROJECTION_SEQUENCE_MODE = STAR_PROJECTION_SEQUENCE_MODE.OFF
        /**
         * Copied from its own attribute and has no getter override, so it can hold a mode that
         * starProjectionSequenceMode currently hides.
         */
        private set

    /** The previous animal projection mode. */
    @Expose
    var previousAnimalProjectionMode: ANIMAL_PROJECTION_MODE? = null
        /**
         * Starts null but is non-null once setDefaults or the attribute listener has run, because
         * ANIMAL_PROJECTION_MODE.get falls back to ALL_LEDS_OFF rather than returning null.
         */
        private set

    /** The current star projection custom color sequence. */
    @Expose
    private lateinit var obStarProjectionCustomColorSequenceInternal: Array<STAR_PROJECTION_CUSTOM_COLOR>

    /** The current star projection custom color sequence. */
    @Expose
    lateinit var starProjectionCustomColorSequence: Array<STAR_PROJECTION_CUSTOM_COLOR>
        /**
         * Holds three colors at indices 0 to 2, written in place by the attribute listener. It
         * mirrors the device attributes and is not passed to any send method in this class.
         */
        private set

    /** The current star projection brightness. */
    @Expose
    var starProjectionBrightness: BRIGHTNESS = BRIGHTNESS.LEVEL_0
        private set

    /** The current star projection speed. */
    @Expose
    var starProjectionSpeed: PROJECTION_SPEED = PROJECTION_SPEED.SHORT
        private set

    /**
     * The current nightlight mode.
     *
     *
     * If the model is in [PLAY_MODE.PAUSED], the nightlight mode is always [NIGHTLIGHT_MODE.OFF];
     * while a sleep stage is active it is always [NIGHTLIGHT_MODE.ON].
     */
    @Expose
    var nightlightMode: NIGHTLIGHT_MODE = NIGHTLIGHT_MODE.OFF
        get() {
            // While obPlayMode is ACTIVE and a stage is stored, for example SOOTHER, this returns
            // ON whatever the stored field holds. Once obPlayMode is PAUSED, sleepStagesMode reads
            // OFF, and playMode decides the result.
            return when {
                playMode == PLAY_MODE.PAUSED -> {
                    NIGHTLIGHT_MODE.OFF
                }
                sleepStagesMode != SLEEP_STAGES_MODE.OFF -> {
                    FPLogger.w(TAG, "Overriding value of nightlight = NIGHTLIGHT_MODE.ON to match sleep stages...")
                    // This warning is logged on every read during a sleep stage, in the same way
                    // as the animal and star getters.
                    NIGHTLIGHT_MODE.ON
                }
                else -> {
                    field
                }
            }
        }
        private set

    /** The current nightlight brightness. */
    @Expose
    var nightlightBrightness: BRIGHTNESS = BRIGHTNESS.LEVEL_0
        private set

    /**
     * Raw sleep stage as last stored. The sleepStagesMode getter hides it while obPlayMode is
     * PAUSED, but the playMode getter reads this field directly, so a stored stage makes playMode
     * report ACTIVE even when paused.
     */
    @Expose
    private var obSleepStagesMode: SLEEP_STAGES_MODE = SLEEP_STAGES_MODE.OFF

    /**
     * Reads the obPlayMode field rather than playMode, so it sees the stored pause even when a
     * stage makes playMode report ACTIVE.
     */
    var sleepStagesMode: SLEEP_STAGES_MODE
        get() = if (obPlayMode == PLAY_MODE.PAUSED) SLEEP_STAGES_MODE.OFF
        else obSleepStagesMode
        /**
         * Writes only the backing field; outside code changes the stage through
         * sendSleepStagesModeRequest.
         */
        private set(arValue) {
            obSleepStagesMode = arValue
        }

    /**
     * Set at the start of each attribute update from the sleepStagesMode getter, so the pause
     * override is already applied to the value it holds.
     */
    @Expose
    private var obPreviousSleepStagesMode: SLEEP_STAGES_MODE = SLEEP_STAGES_MODE.OFF

    /**
     * The three stage timers hold raw SLEEP_STAGE_TIMER codes from their attributes. A code with
     * no constant, such as 10, reads back as SLEEP_STAGE_TIMER_CONTINUOUS.
     */
    @Expose
    var captiveSleepStageTimer: SLEEP_STAGE_TIMER = SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_5_MIN
        private set

    @Expose
    var sootheSleepStageTimer: SLEEP_STAGE_TIMER = SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_5_MIN
        private set

    @Expose
    var sleepSleepStageTimer: SLEEP_STAGE_TIMER = SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_5_MIN
        private set

    /** The current lights timer setting. */
    @Expose
    var lightsTimer: FPSmartModel.TIMER_SETTING = FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN
        /**
         * Mapped through FPSmartModel.TIMER_SETTING.get from the lightTimer attribute and written
         * back by sendLightTimerRequest as the setting's value.
         */
        private set

    /**
     * Compares the stored level with no pause override, so a paused model with a nonzero volume
     * attribute is not reported as muted.
     */
    fun isMuted(): Boolean = volumeLevel == FPVolume.LEVEL_0

    /**
     * Gets whether a song is from the captivate playlist.
     *
     * @param arCaptiveSoundMode The [SOUND_MODE_LAMP_SOOTHER]
     * @return true if the [SOUND_MODE_LAMP_SOOTHER] is a part of the captivate playlist.
     */
    fun isSongInCaptivePlaylist(arCaptiveSoundMode: SOUND_MODE_LAMP_SOOTHER): Boolean {
        val lPlayList: Int

        // Only the five plain captivate songs, codes 7 to 11, are accepted; their _EXPIRING twins,
        // codes 39 to 43, and all other modes log an error and return false. Example: CAPTIVATE_3
        // gives 9 - 7 = 2, the mask is 1 shl 2 = 4, and a selection of 0x1F has that bit, so the
        // result is true.
        return if (arCaptiveSoundMode.value >= SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_1.value &&
            arCaptiveSoundMode.value <= SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_5.value
        ) {
            lPlayList = arCaptiveSoundMode.value - SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_1.value
            // The infix and binds tighter than >, so this evaluates (selection and mask) > 0.
            captivePlaylistSelection and 1.shl(lPlayList) > 0
        } else {
            FPLogger.e(TAG, "isSongInCaptivePlaylist called with invalid option %s", arCaptiveSoundMode.toString())
            false
        }
    }

    /**
     * Gets whether a song is from the soothe playlist.
     *
     * @param arSootheSoundMode The [SOUND_MODE_LAMP_SOOTHER]
     * @return true if the [SOUND_MODE_LAMP_SOOTHER] is a part of the soothe playlist.
     */
    fun isSongInSoothePlaylist(arSootheSoundMode: SOUND_MODE_LAMP_SOOTHER): Boolean {
        val lPlayList: Int

        // Same test against codes 12 to 16. Example: SOOTHER_5 gives 16 - 12 = 4 and a mask of 16,
        // so a selection of 0b01111 returns false.
        return if (arSootheSoundMode.value >= SOUND_MODE_LAMP_SOOTHER.SOOTHER_1.value &&
            arSootheSoundMode.value <= SOUND_MODE_LAMP_SOOTHER.SOOTHER_5.value
        ) {
            lPlayList = arSootheSoundMode.value - SOUND_MODE_LAMP_SOOTHER.SOOTHER_1.value
            soothePlaylistSelection and 1.shl(lPlayList) > 0
        } else {
            FPLogger.e(TAG, "isSongInSoothePlaylist called with invalid option %s", arSootheSoundMode.toString())
            false
        }
    }

    /**
     * Raw play mode. The sleepStagesMode getter reads it directly, while other readers see it
     * through the playMode getter.
     */
    @Expose
    private var obPlayMode: PLAY_MODE = PLAY_MODE.PAUSED

    /**
     * Any stored sleep stage forces ACTIVE and logs a warning on each read. The animal, star,
     * nightlight and sound getters all start from this value, so each of their reads can add such
     * a warning.
     */
    var playMode: PLAY_MODE
        get() = when {
            obSleepStagesMode != SLEEP_STAGES_MODE.OFF -> {
                FPLogger.w(TAG, "Overriding value of playmode = PLAY_MODE.ACTIVE to match sleep stages...")
                PLAY_MODE.ACTIVE
            }
            else -> {
                obPlayMode
            }
        }
        /**
         * Writes only obPlayMode; a stored sleep stage still makes the getter read ACTIVE right
         * after a PAUSED write.
         */
        private set(arValue) {
            obPlayMode = arValue
        }

    /**
     * Raw sound mode, null until setDefaults or the attribute listener assigns it. toString prints
     * this field directly, without the pause override.
     */
    @Expose
    private var obSoundMode: SOUND_MODE_LAMP_SOOTHER? = null
    /**
     * Keeps the _EXPIRING variants as they are, so WOMB_EXPIRING stays WOMB_EXPIRING.
     */
    val soundMode: SOUND_MODE_LAMP_SOOTHER?
        get() = getSoundMode(false)

    /**
     * Returns OFF when nothing is stored or playMode reads PAUSED. With arWithoutExpiring set,
     * codes from 32 upward have 32 removed: WOMB_EXPIRING (35) becomes 3, which is WOMB, and
     * OFF_EXPIRING (32) becomes 0, which is OFF.
     */
    fun getSoundMode(arWithoutExpiring: Boolean): SOUND_MODE_LAMP_SOOTHER? =
        if (obSoundMode == null || playMode == PLAY_MODE.PAUSED) {
            SOUND_MODE_LAMP_SOOTHER.OFF
        } else {
            if (arWithoutExpiring && obSoundMode!!.value >= SOUND_MODE_LAMP_SOOTHER.OFF_EXPIRING.value) {
                SOUND_MODE_LAMP_SOOTHER.get(obSoundMode!!.value - SOUND_MODE_LAMP_SOOTHER.OFF_EXPIRING.value)
            } else {
                obSoundMode
            }
        }

    /**
     * Raw codes 0 and 1 as carried in the playMode attribute and preset maps. get maps any other
     * code to PAUSED.
     */
    enum class PLAY_MODE(val value: Byte) {
        PAUSED(0),
        ACTIVE(1);

        companion object {
            /**
             * Filled once from values() in the companion init. The codes ascend in declaration
             * order, so each append goes at the end of the SparseArray.
             */
            private val obLookup = SparseArray<PLAY_MODE>(values().size)

            init {
                for (p in values()) {
                    obLookup.append(p.value.toInt(), p)
                }
            }

            /**
             * Gets the play mode for a parsed value.
             *
             * @param arValue Parsed value.
             * @return The matching PLAY_MODE, or [PAUSED] if none matches.
             */
            @JvmStatic
            operator fun get(arValue: Int): PLAY_MODE =
                obLookup.get(arValue) ?: PLAY_MODE.PAUSED
        }
    }

    /**
     * Each constant carries a raw code and, for the ten songs, a resource name used by
     * getSongName. Every _EXPIRING constant is its plain twin's code plus 32, for example
     * PINK_NOISE 1 and PINK_NOISE_EXPIRING 33, and getSoundMode relies on that offset to strip the
     * flag.
     */
    enum class SOUND_MODE_LAMP_SOOTHER {
        OFF(0),
        PINK_NOISE(1),
        BROWN_NOISE(2),
        WOMB(3),
        OCEAN_WAVES(4),
        NIGHTTIME_OUTDOOR(5),
        WIND(6),
        CAPTIVATE_1(7, "captivate_song_1"),
        CAPTIVATE_2(8, "captivate_song_2"),
        CAPTIVATE_3(9, "captivate_song_3"),
        CAPTIVATE_4(10, "captivate_song_4"),
        CAPTIVATE_5(11, "captivate_song_5"),
        SOOTHER_1(12, "soother_song_1"),
        SOOTHER_2(13, "soother_song_2"),
        SOOTHER_3(14, "soother_song_3"),
        SOOTHER_4(15, "soother_song_4"),
        SOOTHER_5(16, "soother_song_5"),
        OFF_EXPIRING(32),
        PINK_NOISE_EXPIRING(33),
        BROWN_NOISE_EXPIRING(34),
        WOMB_EXPIRING(35),
        OCEAN_WAVES_EXPIRING(36),
        NIGHTTIME_OUTDOOR_EXPIRING(37),
        WIND_EXPIRING(38),
        CAPTIVATE_1_EXPIRING(39, "captivate_song_1"),
        CAPTIVATE_2_EXPIRING(40, "captivate_song_2"),
        CAPTIVATE_3_EXPIRING(41, "captivate_song_3"),
        CAPTIVATE_4_EXPIRING(42, "captivate_song_4"),
        CAPTIVATE_5_EXPIRING(43, "captivate_song_5"),
        SOOTHER_1_EXPIRING(44, "soother_song_1"),
        SOOTHER_2_EXPIRING(45, "soother_song_2"),
        SOOTHER_3_EXPIRING(46, "soother_song_3"),
        SOOTHER_4_EXPIRING(47, "soother_song_4"),
        SOOTHER_5_EXPIRING(48, "soother_song_5");

        private var obSongName: String? = null

        /**
         * Starts at 0 and is replaced by init from whichever constructor builds the constant, so
         * each constant's code comes from its argument list.
         */
        var value: Short = 0
            private set

        /**
         * Convenience function to get song names localized when needed. Not auto-replacing name property as it is used programmatically
         *
         * @return String containing the readable display of music
         */
        fun getSongName(): String {
            // Looks up a string resource by obSongName, and only a positive id is used; any id of
            // 0 or below falls through to the name-based branch.
            val lResId = FPUtilities.getStringId(obSongName)

            return if (lResId > 0) {
                FPApiApplication.instance().getString(lResId)
            } else {
                val lBuilder = StringBuilder()
                // The _EXPIRING suffix is dropped first so both twins read alike:
                // OCEAN_WAVES_EXPIRING becomes OCEAN_WAVES, is split on underscores, and each word
                // is capitalised to give "Ocean Waves".
                val lSoundMode = name.replace("_EXPIRING", "")

                for (lStrWord in lSoundMode.split("_".toRegex())) {
                    // substring(0, 1) needs a non-empty word. No constant name has a doubled or
                    // trailing underscore, so every split word has at least one letter.
                    lBuilder.append(lStrWord.substring(0, 1).uppercase(Locale.getDefault()))

                    // Single-letter words get no lowercase tail, so a word of one letter keeps
                    // just its uppercase letter.
                    if (lStrWord.length > 1) {
                        lBuilder.append(lStrWord.substring(1).lowercase(Locale.getDefault()))
                    }

                    lBuilder.append(" ")
                }
                // A space follows every word, and trim removes the last one.
                lBuilder.toString().trim()
            }
        }

        /**
         * Constructor that sets the value based on the soundMode.
         *
         * @param arSoundMode The sound mode.
         */
        private constructor(arSoundMode: Int) {
            init(arSoundMode, null)
        }

        /**
         * Constructor that sets the value and the resource Name based on the arSoundMode.
         *
         * @param arSoundMode The sound mode.
         * @param arResName   The resource Name.
         */
        private constructor(arSoundMode: Int, arResName: String?) {
            init(arSoundMode, arResName)
        }

        /**
         * Shared by both constructors. The code is narrowed to Short, which holds every code here,
         * 0 to 48.
         */
        private fun init(arSoundMode: Int, arResName: String?) {
            value = arSoundMode.toShort()
            obSongName = arResName
        }

        companion object {
            private val obLookup = SparseArray<SOUND_MODE_LAMP_SOOTHER>(values().size)

            /**
             * Keyed by code; get falls back to OFF, so an unknown code such as 20 reads as OFF
             * rather than null.
             */
            init {
                for (lSoundMode in values()) {
                    obLookup.append(lSoundMode.value.toInt(), lSoundMode)
                }
            }

            /**
             * Gets the [SOUND_MODE_LAMP_SOOTHER]
             *
             * @param arValue The value that will be used to get the [SOUND_MODE_LAMP_SOOTHER]
             * @return The [SOUND_MODE_LAMP_SOOTHER] value.
             */
            operator fun get(arValue: Int): SOUND_MODE_LAMP_SOOTHER =
                obLookup.get(arValue) ?: OFF
        }
    }

    /**
     * Each expiring twin is its plain code plus 4. The ledExpiring listener shows its animal
     * notice only for codes 1 to 3.
     */
    enum class ANIMAL_PROJECTION_MODE(val value: Short) {
        ALL_LEDS_OFF(0),
        ALL_LEDS_ON(1),
        LIGHT_SEQUENCE(2),
        CANDLE_FLICKER(3),
        ALL_LEDS_OFF_EXPIRING(4),
        ALL_LEDS_ON_EXPIRING(5),
        LIGHT_SEQUENCE_EXPIRING(6),
        CANDLE_FLICKER_EXPIRING(7);

        companion object {
            private val obLookup = SparseArray<ANIMAL_PROJECTION_MODE>(values().size)

            init {
                for (lAnimalProjectionMode in values()) {
                    obLookup.append(lAnimalProjectionMode.value.toInt(), lAnimalProjectionMode)
                }
            }

            /**
             * Gets the [ANIMAL_PROJECTION_MODE].
             *
             * @param arValue The value that will be used to get the [ANIMAL_PROJECTION_MODE].
             * @return The [ANIMAL_PROJECTION_MODE].
             */
            operator fun get(arValue: Int): ANIMAL_PROJECTION_MODE =
                obLookup.get(arValue) ?: ALL_LEDS_OFF
        }
    }

    /**
     * Eleven levels whose codes 0 to 10 equal their ordinal. Codes outside that range read as
     * LEVEL_0.
     */
    enum class BRIGHTNESS(val value: Short) {
        LEVEL_0(0),
        LEVEL_1(1),
        LEVEL_2(2),
        LEVEL_3(3),
        LEVEL_4(4),
        LEVEL_5(5),
        LEVEL_6(6),
        LEVEL_7(7),
        LEVEL_8(8),
        LEVEL_9(9),
        LEVEL_10(10);

        companion object {
            private val obLookup = SparseArray<BRIGHTNESS>(values().size)

            init {
                for (b in values()) {
                    obLookup.append(b.value.toInt(), b)
                }
            }

            /**
             * Gets the brightness value.
             *
             * @param arValue The value that will be used to get the [BRIGHTNESS].
             * @return The [BRIGHTNESS] value.
             */
            @JvmStatic
            operator fun get(arValue: Int): BRIGHTNESS =
                obLookup.get(arValue) ?: LEVEL_0
        }
    }

    /**
     * Unknown codes read as SHORT, while the preset holder and setDefaults both start from MEDIUM.
     */
    enum class PROJECTION_SPEED(val value: Byte) {
        SHORT(0),
        MEDIUM(1),
        LONG(2);

        companion object {
            private val obLookup = SparseArray<PROJECTION_SPEED>(values().size)

            init {
                for (p in values()) {
                    obLookup.append(p.value.toInt(), p)
                }
            }

            /**
             * Gets the [PROJECTION_SPEED].
             *
             * @param arValue The value that will be used to get the [PROJECTION_SPEED].
             * @return The [PROJECTION_SPEED].
             */
            @JvmStatic
            operator fun get(arValue: Int): PROJECTION_SPEED =
                obLookup.get(arValue) ?: SHORT
        }
    }

    /**
     * Each expiring twin is its plain code plus 8, and codes 5 to 7 have no constant. The
     * ledExpiring listener only notifies for codes 1 to 4.
     */
    enum class STAR_PROJECTION_SEQUENCE_MODE(val value: Short) {
        OFF(0),
        RAINBOW(1),
        COOL_COLORS(2),
        WARM_COLORS(3),
        CUSTOM_SEQUENCE_COLORS(4),
        OFF_EXPIRING(8),
        RAINBOW_EXPIRING(9),
        COOL_COLORS_EXPIRING(10),
        WARM_COLORS_EXPIRING(11),
        CUSTOM_SEQUENCE_COLORS_EXPIRING(12);

        companion object {
            private val obLookup = SparseArray<STAR_PROJECTION_SEQUENCE_MODE>(values().size)

            init {
                for (arValue in values()) {
                    obLookup.append(arValue.value.toInt(), arValue)
                }
            }

            /**
             * Gets the [STAR_PROJECTION_SEQUENCE_MODE].
             *
             * @param arValue The value that will be used to get the [STAR_PROJECTION_SEQUENCE_MODE].
             * @return The [STAR_PROJECTION_SEQUENCE_MODE].
             */
            operator fun get(arValue: Int): STAR_PROJECTION_SEQUENCE_MODE =
                obLookup.get(arValue) ?: OFF
        }
    }

    /**
     * Codes 0 to 6 fit the 3-bit slots packed by the custom-sequence senders. OFF also marks a
     * slot that sendStarProjectionCustomLedColorSequenceRequestWithList fills with the chosen
     * color.
     */
    enum class STAR_PROJECTION_CUSTOM_COLOR(val value: Byte) {
        OFF(0),
        RED(1),
        ORANGE(2),
        YELLOW(3),
        GREEN(4),
        BLUE(5),
        PURPLE(6);

        companion object {
            private val obLookup = SparseArray<STAR_PROJECTION_CUSTOM_COLOR>(values().size)

            init {
                for (arValue in values()) {
                    obLookup.append(arValue.value.toInt(), arValue)
                }
            }

            /**
             * Gets the [STAR_PROJECTION_CUSTOM_COLOR].
             *
             * @param arValue The value that will be used to get the [STAR_PROJECTION_CUSTOM_COLOR].
             * @return The [STAR_PROJECTION_CUSTOM_COLOR].
             */
            operator fun get(arValue: Int): STAR_PROJECTION_CUSTOM_COLOR =
                obLookup.get(arValue) ?: OFF
        }
    }

    /**
     * Each expiring twin is its plain code plus 2. The ledExpiring listener notifies only for ON
     * (code 1), not for ON_EXPIRING.
     */
    enum class NIGHTLIGHT_MODE(val value: Byte) {
        OFF(0),
        ON(1),
        OFF_EXPIRING(2),
        ON_EXPIRING(3);

        companion object {
            private val obLookup = SparseArray<NIGHTLIGHT_MODE>(values().size)

            init {
                for (arValue in values()) {
                    obLookup.append(arValue.value.toInt(), arValue)
                }
            }

            /**
             * Gets the [NIGHTLIGHT_MODE].
             *
             * @param arValue The value that will be used to get the [NIGHTLIGHT_MODE].
             * @return The [NIGHTLIGHT_MODE].
             */
            operator fun get(arValue: Int): NIGHTLIGHT_MODE =
                obLookup.get(arValue) ?: OFF
        }
    }

    /**
     * Codes 0 to 3. Any stored stage other than OFF makes playMode read ACTIVE, and any stage read
     * as non-OFF makes nightlightMode read ON.
     */
    enum class SLEEP_STAGES_MODE(val value: Byte) {
        OFF(0),
        CAPTIVATE(1),
        SOOTHER(2),
        SLEEP(3);

        companion object {
            private val obLookup = SparseArray<SLEEP_STAGES_MODE>(values().size)

            init {
                for (arValue in values()) {
                    obLookup.append(arValue.value.toInt(), arValue)
                }
            }

            /**
             * Unknown codes read as OFF, which means no stage, so a stray value does not force
             * playMode to ACTIVE.
             */
            operator fun get(arValue: Int): SLEEP_STAGES_MODE =
                obLookup.get(arValue) ?: OFF
        }
    }

    /**
     * The constructor argument is the raw code and is also the key used by get. Codes 10, 12 and
     * 14 have no constant, so 60 minutes is 11 and 90 minutes is 13.
     */
    enum class SLEEP_STAGE_TIMER(val arSleepStageTimer: Int) {
        SLEEP_STAGE_TIMER_5_MIN(0),
        SLEEP_STAGE_TIMER_10_MIN(1),
        SLEEP_STAGE_TIMER_15_MIN(2),
        SLEEP_STAGE_TIMER_20_MIN(3),
        SLEEP_STAGE_TIMER_25_MIN(4),
        SLEEP_STAGE_TIMER_30_MIN(5),
        SLEEP_STAGE_TIMER_35_MIN(6),
        SLEEP_STAGE_TIMER_40_MIN(7),
        SLEEP_STAGE_TIMER_45_MIN(8),
        SLEEP_STAGE_TIMER_50_MIN(9),
        SLEEP_STAGE_TIMER_60_MIN(11),
        SLEEP_STAGE_TIMER_90_MIN(13),
        SLEEP_STAGE_TIMER_CONTINUOUS(15);

        /**
         * The same code as a Short. The timer senders and the preset holder widen it back to Int
         * before writing.
         */
        private val value: Short = arSleepStageTimer.toShort()

        fun getValue(): Short {
            return value
        }

        companion object {
            /**
             * A LinkedHashMap keyed by Int rather than a SparseArray; later duplicates would
             * replace earlier ones, though all codes here are distinct.
             */
            private val map: MutableMap<Int, SLEEP_STAGE_TIMER> = LinkedHashMap()

            init {
                for (timer in values()) {
                    map[timer.arSleepStageTimer] = timer
                }
            }

            /**
             * Falls back to SLEEP_STAGE_TIMER_CONTINUOUS, so code 12 or 99 reads as continuous
             * rather than as the 5-minute default.
             */
            operator fun get(arValue: Int): SLEEP_STAGE_TIMER {
                return map[arValue] ?: SLEEP_STAGE_TIMER_CONTINUOUS
            }
        }
    }

    /**
     * Change-type codes 0x00 to 0x1B. This class reads only the SOUND_VOLUME_CHANGE and
     * SOUND_TIMER_CHANGE codes, for the audio and sound-timer interfaces, and the name of
     * NEW_SCHEDULE_STATE_CHANGE as a preset key.
     */
    enum class CLIENT_LAMP_SOOTHER_CHANGE(private val value: Int) {
        RETRANSMISSION_REQUEST(0x00),
        PLAY_MODE_CHANGE(0x01),
        SOUND_MODE_CHANGE(0x02),
        SOUND_VOLUME_CHANGE(0x03),
        ANIMAL_PROJECTION_MODE_MODE_CHANGE(0x04),
        NIGHTLIGHT_MODE_CHANGE(0x05),
        ANIMAL_PROJECTION_BRIGHTNESS_CHANGE(0x06),
        ANIMAL_PROJECTION_TIME_DURATION_CHANGE(0x07),
        STAR_PROJECTION_MODE_CHANGE(0x08),
        STAR_PROJECTION_CUSTOM_SEQUENCE_CHANGE(0x09),
        STAR_PROJECTION_BRIGHTNESS_CHANGE(0x0A),
        STAR_PROJECTION_TIME_DURATION_CHANGE(0x0B),
        NIGHTLIGHT_BRIGHTNESS_CHANGE(0x0C),
        SLEEP_STAGES_MODE_CHANGE(0x0D),
        CAPTIVATE_SLEEP_STAGE_TIMER_CHANGE(0x0E),
        SOOTHER_SLEEP_STAGE_TIMER_CHANGE(0x0F),
        SLEEP_SLEEP_STAGE_TIMER_CHANGE(0x10),
        SOUND_TIMER_CHANGE(0x11),
        LIGHT_TIMER_CHANGE(0x12),
        SCHEDULE_CONFIG_CHANGE(0x13),
        CAPTIVATE_PLAYLIST_SELECTION_CHANGE(0x14),
        SOOTHE_PLAYLIST_SELECTION_CHANGE(0x15),
        OPERATING_STATE_CHANGE(0x16),
        NEW_SCHEDULE_STATE_CHANGE(0x17),
        FIRMWARE_UPGRADE_MODE_CHANGE(0x18),
        SOFT_POWER_MODE_CHANGE(0x19),
        RTC_UPDATE_CHANGE(0x1A),
        SCHEDULE_MODE_CHANGE(0x1B);

        fun getValue(): Int {
            return value
        }

        companion object {
            private val obLookup = SparseArray<CLIENT_LAMP_SOOTHER_CHANGE>(values().size)

            init {
                for (lChange in values()) {
                    obLookup.append(lChange.value, lChange)
                }
            }

            /**
             * Unlike the other lookups in this class, this one has no fallback: only codes 0x00 to
             * 0x1B map to a constant.
             */
            operator fun get(arValue: Int): CLIENT_LAMP_SOOTHER_CHANGE {
                return obLookup[arValue]
            }
        }
    }

    /**
     * Lists 25 preset attributes with their starting values and registers each with the base
     * holder. 22 are PresetCommandAttribute and the three stage timers are plain PresetAttribute.
     * These defaults differ from setDefaults: sound starts at PINK_NOISE rather than OFF, and star
     * brightness at LEVEL_6 rather than LEVEL_0.
     */
    class LampSootherPresetAttributeHolder : PresetAttributeHolder() {
        val playMode: PresetCommandAttribute
        val soundMode: PresetCommandAttribute
        val volumeLevel: PresetCommandAttribute
        val animalProjectionMode: PresetCommandAttribute
        val animalProjectionBrightness: PresetCommandAttribute
        val animalProjectionSpeed: PresetCommandAttribute
        val starProjectionSequenceMode: PresetCommandAttribute
        val starProjectionCustomSequenceColor0: PresetCommandAttribute
        val starProjectionCustomSequenceColor1: PresetCommandAttribute
        val starProjectionCustomSequenceColor2: PresetCommandAttribute
        val starProjectionBrightness: PresetCommandAttribute
        val starProjectionSpeed: PresetCommandAttribute
        val nightlightMode: PresetCommandAttribute
        val nightlightBrightness: PresetCommandAttribute
        val sleepStagesMode: PresetCommandAttribute
        val captivePlaylistSelection: PresetCommandAttribute
        val soothePlaylistSelection: PresetCommandAttribute
        val soundTimerSetting: PresetCommandAttribute
        val lightTimer: PresetCommandAttribute
        val previousAnimalProjectionMode: PresetCommandAttribute
        val previousStarProjectionSequenceMode: PresetCommandAttribute
        val ledExpiring: PresetCommandAttribute
        val captiveSleepStageTimer: PresetAttribute
        val sootheSleepStageTimer: PresetAttribute
        val sleepStageTimer: PresetAttribute

        init {

            // Each stage timer starts from the 5-minute code, 0.
            captiveSleepStageTimer = PresetAttribute(
                ATTRIBUTE_ID_CAPTIVE_SLEEP_STAGE_TIMER,
                SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_5_MIN.getValue().toInt()
            )
            sootheSleepStageTimer = PresetAttribute(
                ATTRIBUTE_ID_SOOTHE_SLEEP_STAGE_TIMER,
                SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_5_MIN.getValue().toInt()
            )
            sleepStageTimer = PresetAttribute(
                ATTRIBUTE_ID_SLEEP_STAGE_TIMER,
                SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_5_MIN.getValue().toInt()
            )

            playMode =
                PresetCommandAttribute(ATTRIBUTE_ID_PLAY_MODE, PLAY_MODE.PAUSED.value.toInt())
            soundMode =
                PresetCommandAttribute(ATTRIBUTE_ID_SOUND_MODE, SOUND_MODE_LAMP_SOOTHER.PINK_NOISE.value.toInt())
            // Raw volume code 3 is given directly rather than through an FPVolume constant.
            volumeLevel =
                PresetCommandAttribute(ATTRIBUTE_ID_VOLUME_LEVEL, 3)
            animalProjectionMode =
                PresetCommandAttribute(
                    ATTRIBUTE_ID_ANIMAL_PROJECTION_MODE,
                    ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF.value.toInt()
                )
            animalProjectionBrightness =
                PresetCommandAttribute(ATTRIBUTE_ID_ANIMAL_PROJECTION_BRIGHTNESS, BRIGHTNESS.LEVEL_0.value.toInt())
            animalProjectionSpeed =
                PresetCommandAttribute(ATTRIBUTE_ID_ANIMAL_PROJECTION_SPEED, PROJECTION_SPEED.MEDIUM.value.toInt())
            starProjectionSequenceMode =
                PresetCommandAttribute(
                    ATTRIBUTE_ID_STAR_PROJECTION_SEQUENCE_MODE,
                    STAR_PROJECTION_SEQUENCE_MODE.OFF.value.toInt()
                )
            starProjectionCustomSequenceColor0 =
                PresetCommandAttribute(
                    ATTRIBUTE_ID_PROJECTION_CUSTOM_SEQUENCE_COLOR0,
                    STAR_PROJECTION_CUSTOM_COLOR.OFF.value.toInt()
                )
            starProjectionCustomSequenceColor1 =
                PresetCommandAttribute(
                    ATTRIBUTE_ID_PROJECTION_CUSTOM_SEQUENCE_COLOR1,
                    STAR_PROJECTION_CUSTOM_COLOR.OFF.value.toInt()
                )
            starProjectionCustomSequenceColor2 =
                PresetCommandAttribute(
                    ATTRIBUTE_ID_PROJECTION_CUSTOM_SEQUENCE_COLOR2,
                    STAR_PROJECTION_CUSTOM_COLOR.OFF.value.toInt()
                )
            starProjectionBrightness =
                PresetCommandAttribute(ATTRIBUTE_ID_STAR_PROJECTION_BRIGHTNESS, BRIGHTNESS.LEVEL_6.value.toInt())
            starProjectionSpeed =
                PresetCommandAttribute(ATTRIBUTE_ID_STAR_PROJECTION_SPEED, PROJECTION_SPEED.MEDIUM.value.toInt())
            nightlightMode =
                PresetCommandAttribute(ATTRIBUTE_ID_NIGHTLIGHT_MODE, NIGHTLIGHT_MODE.OFF.value.toInt())
            nightlightBrightness =
                PresetCommandAttribute(ATTRIBUTE_ID_NIGHTLIGHT_BRIGHTNESS, BRIGHTNESS.LEVEL_0.value.toInt())
            sleepStagesMode =
                PresetCommandAttribute(ATTRIBUTE_ID_SLEEP_STAGES_MODE, SLEEP_STAGES_MODE.OFF.value.toInt())
            // 31 sets bits 0 to 4, so all five songs of each playlist start selected.
            captivePlaylistSelection =
                PresetCommandAttribute(
                    ATTRIBUTE_ID_CAPTIVE_PLAYLIST_SELECTION,
                    31
                ) // 0x1F
            soothePlaylistSelection =
                PresetCommandAttribute(
                    ATTRIBUTE_ID_SOOTHE_PLAYLIST_SELECTION,
                    31
                ) // 0x1F
            // Raw timer code 15 is stored as is here; it is not mapped through TIMER_SETTING.
            soundTimerSetting = PresetCommandAttribute(
                ATTRIBUTE_ID_SOUND_TIMER_SETTING,
                15
            )
            lightTimer = PresetCommandAttribute(
                ATTRIBUTE_ID_LIGHT_TIMER,
                15
            )
            // The previous-mode entries and ledExpiring start at raw 0, which is ALL_LEDS_OFF and
            // OFF for the two previous modes.
            previousAnimalProjectionMode = PresetCommandAttribute(ATTRIBUTE_ID_PREVIOUS_ANIMAL_PROJECTION_MODE, 0)
            previousStarProjectionSequenceMode = PresetCommandAttribute(ATTRIBUTE_ID_PREVIOUS_STAR_PROJECTION_SEQUENCE_MODE, 0)
            ledExpiring = PresetCommandAttribute(ATTRIBUTE_ID_LED_EXPIRING, 0)

            // Every field declared above is registered, the three PresetAttribute timers included,
            // in the same order as the fields.
            registerAttribute(playMode)
            registerAttribute(soundMode)
            registerAttribute(volumeLevel)
            registerAttribute(animalProjectionMode)
            registerAttribute(animalProjectionBrightness)
            registerAttribute(animalProjectionSpeed)
            registerAttribute(starProjectionSequenceMode)
            registerAttribute(starProjectionCustomSequenceColor0)
            registerAttribute(starProjectionCustomSequenceColor1)
            registerAttribute(starProjectionCustomSequenceColor2)
            registerAttribute(starProjectionBrightness)
            registerAttribute(starProjectionSpeed)
            registerAttribute(nightlightMode)
            registerAttribute(nightlightBrightness)
            registerAttribute(sleepStagesMode)
            registerAttribute(captivePlaylistSelection)
            registerAttribute(soothePlaylistSelection)
            registerAttribute(soundTimerSetting)
            registerAttribute(lightTimer)
            registerAttribute(previousAnimalProjectionMode)
            registerAttribute(previousStarProjectionSequenceMode)
            registerAttribute(ledExpiring)
            registerAttribute(captiveSleepStageTimer)
            registerAttribute(sootheSleepStageTimer)
            registerAttribute(sleepStageTimer)
        }
    }

    /**
     * Passes LAMP_SOOTHER as the peripheral type to the base model.
     */
    constructor(arUUID: String, arName: String, arPairingStatus: Int) : super(
        arUUID,
        arName,
        arPairingStatus,
        FPConnectPeripheralType.LAMP_SOOTHER
    )

    /**
     * Builds the model from stored JSON through the base constructor, which may throw
     * JSONException.
     */
    @Throws(JSONException::class)
    constructor(arJSONObject: JSONObject) : super(arJSONObject) {}

    /**
     * No-argument form with an empty UUID and name and the PAIRING_REQUESTED status code.
     */
    private constructor() : this("", "", FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_REQUESTED.value)

    /**
     * Sets the defaults of the members.
     */
    override fun setDefaults() {
        // Writes backing fields through the private setters, so the getter overrides do not affect
        // what is stored. Both color arrays are created here, and the attribute listener, toString
        // and the single-color sender index into them.
        playMode = PLAY_MODE.PAUSED
        obSoundMode = SOUND_MODE_LAMP_SOOTHER.OFF
        animalProjectionMode = ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF
        animalProjectionBrightness = BRIGHTNESS.LEVEL_0
        animalProjectionSpeed = PROJECTION_SPEED.MEDIUM
        previousAnimalProjectionMode = ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF
        starProjectionSequenceMode = STAR_PROJECTION_SEQUENCE_MODE.OFF
        previousStarProjectionSequenceMode = STAR_PROJECTION_SEQUENCE_MODE.OFF
        starProjectionCustomColorSequence = arrayOf(
            STAR_PROJECTION_CUSTOM_COLOR.OFF,
            STAR_PROJECTION_CUSTOM_COLOR.OFF, STAR_PROJECTION_CUSTOM_COLOR.OFF
        )
        obStarProjectionCustomColorSequenceInternal = arrayOf(
            STAR_PROJECTION_CUSTOM_COLOR.OFF,
            STAR_PROJECTION_CUSTOM_COLOR.OFF, STAR_PROJECTION_CUSTOM_COLOR.OFF
        )
        starProjectionBrightness = BRIGHTNESS.LEVEL_0
        starProjectionSpeed = PROJECTION_SPEED.MEDIUM
        nightlightMode = NIGHTLIGHT_MODE.OFF
        nightlightBrightness = BRIGHTNESS.LEVEL_0
        sleepStagesMode = SLEEP_STAGES_MODE.OFF
        obPreviousSleepStagesMode = SLEEP_STAGES_MODE.OFF
        captiveSleepStageTimer = SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_5_MIN
        sootheSleepStageTimer = SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_5_MIN
        sleepSleepStageTimer = SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_5_MIN
        lightsTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN

        // The base class's defaults are applied after this class's own fields are set.
        super.setDefaults()
    }

    /**
     * Returns after logging when genericModel is null; no listener is added, and the fields keep
     * their last values.
     */
    override fun setListeners() {
        val lModel = genericModel

        if (lModel == null) {
            FPLogger.d(TAG, "setListeners genericModel is null")
            return
        }

        lModel.connectionManager.addConnectionChangeListener(object : FPConnectionChangeListener {
            override fun onConnectionChanged(
                oldStatus: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS?,
                newStatus: FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS
            ) {
                // The new status is stored before onConnect or hideAllNotifications runs, and
                // listeners are notified in every case. onConnect here also sends the RTC sync.
                obPeripheralConnStatus = newStatus

                if (newStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {
                    onConnect()
                } else {
                    hideAllNotifications()
                }

                notifyListenersOfConnectionChange()
            }
        })

        // Pass a successful pairing status on to the connection manager
        if (pairingStatus == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED) {
            lModel.connectionManager.pairingStatus = pairingStatus
        }

        // Add the status change listener
        lModel.connectionManager.addConnectionPairingListener(object : FPConnectionPairingListener {
            override fun onPairingChange(
                oldStatus: FPBLEPeripheralConstants.PAIRING_STATUS?,
                newStatus: FPBLEPeripheralConstants.PAIRING_STATUS?
            ) {
                // newStatus!! throws a NullPointerException if the manager reports a null status.
                setPairing(newStatus!!)
            }
        })

        // Add model listener
        lModel.addAttributeChangeListener(object : FPGenericModelChangeListener {
            override fun onAttributesChanged(arPayloadType: FPGenericModelChangeListener.PAYLOAD_TYPE?) {
                // Captured before sleepStagesMode is overwritten below, so it holds the stage as
                // last read through the pause override.
                obPreviousSleepStagesMode = sleepStagesMode

                // Every field is re-read on each update. The nested-enum lookups fall back to a
                // default for unknown codes, so none of those fields is left null.
                playMode = PLAY_MODE[getAttributeValue(ATTRIBUTE_ID_PLAY_MODE)]
                obSoundMode = SOUND_MODE_LAMP_SOOTHER[getAttributeValue(ATTRIBUTE_ID_SOUND_MODE)]
                captivePlaylistSelection = getAttributeValue(ATTRIBUTE_ID_CAPTIVE_PLAYLIST_SELECTION)
                soothePlaylistSelection = getAttributeValue(ATTRIBUTE_ID_SOOTHE_PLAYLIST_SELECTION)
                animalProjectionMode = ANIMAL_PROJECTION_MODE[getAttributeValue(ATTRIBUTE_ID_ANIMAL_PROJECTION_MODE)]
                previousAnimalProjectionMode = ANIMAL_PROJECTION_MODE[getAttributeValue(ATTRIBUTE_ID_PREVIOUS_ANIMAL_PROJECTION_MODE)]
                animalProjectionBrightness = BRIGHTNESS[getAttributeValue(ATTRIBUTE_ID_ANIMAL_PROJECTION_BRIGHTNESS)]
                animalProjectionSpeed = PROJECTION_SPEED[getAttributeValue(ATTRIBUTE_ID_ANIMAL_PROJECTION_SPEED)]
                starProjectionSequenceMode = STAR_PROJECTION_SEQUENCE_MODE[getAttributeValue(ATTRIBUTE_ID_STAR_PROJECTION_SEQUENCE_MODE)]
                previousStarProjectionSequenceMode = STAR_PROJECTION_SEQUENCE_MODE[getAttributeValue(ATTRIBUTE_ID_PREVIOUS_STAR_PROJECTION_SEQUENCE_MODE)]
                // Elements are written in place, so both arrays must already exist. Both receive
                // the same three colors, which also replaces the history that the single-color
                // sender shifts.
                starProjectionCustomColorSequence[0] = STAR_PROJECTION_CUSTOM_COLOR[getAttributeValue(ATTRIBUTE_ID_PROJECTION_CUSTOM_SEQUENCE_COLOR0)]
                starProjectionCustomColorSequence[1] = STAR_PROJECTION_CUSTOM_COLOR[getAttributeValue(ATTRIBUTE_ID_PROJECTION_CUSTOM_SEQUENCE_COLOR1)]
                starProjectionCustomColorSequence[2] = STAR_PROJECTION_CUSTOM_COLOR[getAttributeValue(ATTRIBUTE_ID_PROJECTION_CUSTOM_SEQUENCE_COLOR2)]
                obStarProjectionCustomColorSequenceInternal[0] = STAR_PROJECTION_CUSTOM_COLOR[getAttributeValue(ATTRIBUTE_ID_PROJECTION_CUSTOM_SEQUENCE_COLOR0)]
                obStarProjectionCustomColorSequenceInternal[1] = STAR_PROJECTION_CUSTOM_COLOR[getAttributeValue(ATTRIBUTE_ID_PROJECTION_CUSTOM_SEQUENCE_COLOR1)]
                obStarProjectionCustomColorSequenceInternal[2] = STAR_PROJECTION_CUSTOM_COLOR[getAttributeValue(ATTRIBUTE_ID_PROJECTION_CUSTOM_SEQUENCE_COLOR2)]
                starProjectionBrightness = BRIGHTNESS[getAttributeValue(ATTRIBUTE_ID_STAR_PROJECTION_BRIGHTNESS)]
                starProjectionSpeed = PROJECTION_SPEED[getAttributeValue(ATTRIBUTE_ID_STAR_PROJECTION_SPEED)]
                nightlightMode = NIGHTLIGHT_MODE[getAttributeValue(ATTRIBUTE_ID_NIGHTLIGHT_MODE)]
                nightlightBrightness = BRIGHTNESS[getAttributeValue(ATTRIBUTE_ID_NIGHTLIGHT_BRIGHTNESS)]
                // sleepStagesMode is assigned after playMode. Both getters read backing fields, so
                // the order of these two assignments does not change what later reads return.
                sleepStagesMode = SLEEP_STAGES_MODE[getAttributeValue(ATTRIBUTE_ID_SLEEP_STAGES_MODE)]
                captiveSleepStageTimer = SLEEP_STAGE_TIMER[getAttributeValue(ATTRIBUTE_ID_CAPTIVE_SLEEP_STAGE_TIMER)]
                sootheSleepStageTimer = SLEEP_STAGE_TIMER[getAttributeValue(ATTRIBUTE_ID_SOOTHE_SLEEP_STAGE_TIMER)]
                sleepSleepStageTimer = SLEEP_STAGE_TIMER[getAttributeValue(ATTRIBUTE_ID_SLEEP_STAGE_TIMER)]
                // soundTimerSetting is assigned here alongside lightsTimer; both go through
                // FPSmartModel.TIMER_SETTING.get.
                lightsTimer = FPSmartModel.TIMER_SETTING.get(getAttributeValue(ATTRIBUTE_ID_LIGHT_TIMER))
                soundTimerSetting = FPSmartModel.TIMER_SETTING.get(getAttributeValue(ATTRIBUTE_ID_SOUND_TIMER_SETTING))
                volumeLevel = FPVolume.get(getAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL))

                // When transmissionMode is 1, the serialized model is saved as the schedule preset
                // before modelUpdated runs.
                if (getAttributeValue(ATTRIBUTE_ID_TRANSMISSION_MODE) == 1) {
                    saveSchedulePreset()
                }

                // Called once after all fields are updated, so observers see the full new set of
                // fields together.
                modelUpdated()
            }
        })

        // Listens to the firmwareBank
        lModel.addListenerToAttribute(ATTRIBUTE_ID_FIRMWARE_BANK, object : FPAttributeChangeListener {
            override fun onChanged(arOld: Int, arNew: Int) {
                // The firmware bank, version and API level listeners write straight to base
                // fields; the API level is narrowed to Short.
                obCurrentFirmwareBank = arNew
            }
        })

        // Listens to the firmwareVersion
        lModel.addListenerToAttribute(ATTRIBUTE_ID_FIRMWARE_VERSION, object : FPAttributeChangeListener {
            override fun onChanged(arOld: Int, arNew: Int) {
                obCurrentFirmwareVersion = arNew
            }
        })

        // Listens to the apiLevel
        lModel.addListenerToAttribute(ATTRIBUTE_ID_API_LEVEL, object : FPAttributeChangeListener {
            override fun onChanged(arOld: Int, arNew: Int) {
                obCurrentFirmwareApiLevel = arNew.toShort()
            }
        })

        // Listens to the soundModeExpiring
        lModel.addListenerToAttribute(ATTRIBUTE_ID_SOUND_EXPIRING, object : FPAttributeChangeListener {
            override fun onChanged(arOld: Int, arNew: Int) {
                // Shows the music-expiring notice only when connected and the value equals
                // EXPIRING_TIMER. A disconnect or any other value hides it.
                if (isConnected && arNew == EXPIRING_TIMER) {
                    showNotification(SMART_CONNECT_MESSAGE.MUSIC_EXPIRING)
                } else {
                    hideNotification(SMART_CONNECT_MESSAGE.MUSIC_EXPIRING)
                }
            }
        })

        // Listens to the ledExpiring
        lModel.addListenerToAttribute(ATTRIBUTE_ID_LED_EXPIRING, object : FPAttributeChangeListener {
            override fun onChanged(arOld: Int, arNew: Int) {
                if (isConnected && arNew == EXPIRING_TIMER) {
                    // Notifies for animal codes 1 to 3, which excludes ALL_LEDS_OFF and every
                    // _EXPIRING twin. These reads go through the getter overrides, so a pause or a
                    // sleep stage changes the outcome; for example, the CAPTIVATE stage reads
                    // ALL_LEDS_ON and notifies.
                    if (animalProjectionMode != ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF &&
                        animalProjectionMode.value < ANIMAL_PROJECTION_MODE.ALL_LEDS_OFF_EXPIRING.value
                    ) {
                        showNotification(SMART_CONNECT_MESSAGE.ANIMAL_PROJECTOR_EXPIRING)
                    }

                    // The same rule for star modes covers codes 1 to 4.
                    if (starProjectionSequenceMode != STAR_PROJECTION_SEQUENCE_MODE.OFF &&
                        starProjectionSequenceMode.value < STAR_PROJECTION_SEQUENCE_MODE.OFF_EXPIRING.value
                    ) {
                        showNotification(SMART_CONNECT_MESSAGE.STAR_PROJECTOR_EXPIRING)
                    }

                    // Also read through the getter, so any stage read as non-OFF counts as ON
                    // here.
                    if (nightlightMode == NIGHTLIGHT_MODE.ON) {
                        showNotification(SMART_CONNECT_MESSAGE.NIGHT_LIGHT_EXPIRING)
                    }
                } else {
                    // All three notices are hidden together. The showing branch hides nothing, so
                    // a notice shown earlier stays up even if its mode has since turned off.
                    hideNotification(SMART_CONNECT_MESSAGE.ANIMAL_PROJECTOR_EXPIRING)
                    hideNotification(SMART_CONNECT_MESSAGE.STAR_PROJECTOR_EXPIRING)
                    hideNotification(SMART_CONNECT_MESSAGE.NIGHT_LIGHT_EXPIRING)
                }
            }
        })
    }

    /**
     * Saves the current serialized model as the new schedule state preset.
     */
    private fun saveSchedulePreset() {
        // Does nothing but log when genericModel is null.
        val lModel: FPSelnoTraModel? = genericModel
        if (lModel == null) {
            FPLogger.d(TAG, "saveSchedulePreset genericModel is null")
            return
        }

        // The key is NEW_SCHEDULE_STATE_CHANGE.toString(), which is the constant's name because
        // the enum does not override toString. The call goes through this class's savePreset, so
        // the key is not the pause key and play mode is set to ACTIVE in the saved map.
        savePreset(
            CLIENT_LAMP_SOOTHER_CHANGE.NEW_SCHEDULE_STATE_CHANGE.toString(),
            lModel.serializedModel
        )
    }

    /**
     * The base class's connect handling runs first, and then the clock sync command is sent on
     * every connect.
     */
    override fun onConnect() {
        super.onConnect()
        sendSynchronizeRtcRequest()
    }

    /**
     * Returns change code 0x03 for the audio support interface.
     */
    override fun getVolumeChangeType(): Int {
        return CLIENT_LAMP_SOOTHER_CHANGE.SOUND_VOLUME_CHANGE.getValue()
    }

    /**
     * Returns change code 0x11 for the sound timer interface.
     */
    override fun getSoundTimerChangeValue(): Int {
        return CLIENT_LAMP_SOOTHER_CHANGE.SOUND_TIMER_CHANGE.getValue()
    }

    /**
     * For every key except PRESETS_PAUSE_KEY, the map is changed in place before the base class
     * saves it: play mode becomes ACTIVE (1), and the sound, animal, nightlight and sleep stage
     * values are copied under their previous-value keys when present. Example: a map holding
     * soundMode 4 gains previousSoundMode 4.
     */
    override fun savePreset(arPresetKey: String, arPresetModel: MutableMap<String, Int>) {
        if (arPresetKey != "PRESETS_PAUSE_KEY") {
            arPresetModel[ATTRIBUTE_ID_PLAY_MODE] = PLAY_MODE.ACTIVE.value.toInt()
            arPresetModel[ATTRIBUTE_ID_SOUND_MODE]?.let {
                arPresetModel["previousSoundMode"] = it
            }
            arPresetModel[ATTRIBUTE_ID_ANIMAL_PROJECTION_MODE]?.let {
                arPresetModel[ATTRIBUTE_ID_PREVIOUS_ANIMAL_PROJECTION_MODE] = it
            }
            arPresetModel[ATTRIBUTE_ID_PREVIOUS_STAR_PROJECTION_SEQUENCE_MODE]?.let {
                arPresetModel[ATTRIBUTE_ID_PREVIOUS_STAR_PROJECTION_SEQUENCE_MODE] = it
            }
            arPresetModel[ATTRIBUTE_ID_NIGHTLIGHT_MODE]?.let {
                arPresetModel["previousNightlightMode"] = it
            }
            arPresetModel[ATTRIBUTE_ID_SLEEP_STAGES_MODE]?.let {
                arPresetModel["previousSleepStagesMode"] = it
            }
            arPresetModel[ATTRIBUTE_ID_LED_EXPIRING]?.let {
                arPresetModel[ATTRIBUTE_ID_LED_EXPIRING] = it
            }
        }

        // The pause key skips all edits and is saved exactly as given.
        super.savePreset(arPresetKey, arPresetModel)
    }

    /**
     * Returns true only when a preset is stored under the key and the model is connected. A null
     * genericModel, an unknown key or a disconnected model gives false and sends nothing.
     */
    override fun sendPreset(arPresetKey: String): Boolean {
        val lModel: FPSelnoTraModel? = genericModel

        if (lModel == null) {
            FPLogger.d(TAG, "sendPreset genericModel is null")
            return false
        }

        // For the pause key, reset the stored preset to the defaults
        if ("PRESETS_PAUSE_KEY" == arPresetKey) {
            // The pause preset is replaced by the defaults preset only if one is already stored.
            // It is saved through super.savePreset, so this class's edits, such as forcing ACTIVE,
            // are not applied to it.
            if (lModel.getStoredPresetsMap().containsKey("PRESETS_PAUSE_KEY")) {
                lModel.getPresetManager().getDefaultsPreset()
                    .let { pausePreset -> super.savePreset("PRESETS_PAUSE_KEY", pausePreset) }
            }
        }

        // For the pause key this reads the defaults just written, so pausing sends those defaults
        // whenever a pause preset existed before.
        lModel.getStoredPresetsMap()[arPresetKey]?.let {
            if (isConnected) {
                sendPresetsForModel(it)
                return true
            }
        }

        return false
    }

    /**
     * The base class sends the preset first. The cast then throws ClassCastException for any
     * holder that is not a LampSootherPresetAttributeHolder.
     */
    override fun sendPreset(presetAttributeHolder: PresetAttributeHolder): Boolean {
        val lPresetWasSentSuccessfully: Boolean = super.sendPreset(presetAttributeHolder)
        val holder = presetAttributeHolder as LampSootherPresetAttributeHolder

        // A non-OFF sleep stage is written again on its own; otherwise, if the holder's play mode
        // is ACTIVE, the sound mode is written again. When the stage is OFF and play is PAUSED,
        // nothing extra is written.
        if (SLEEP_STAGES_MODE[holder.sleepStagesMode.value] != SLEEP_STAGES_MODE.OFF) {
            setAttributeValue(ATTRIBUTE_ID_SLEEP_STAGES_MODE, holder.sleepStagesMode.value)
        } else if (PLAY_MODE[holder.playMode.value] == PLAY_MODE.ACTIVE) {
            setAttributeValue(ATTRIBUTE_ID_SOUND_MODE, holder.soundMode.value)
        }
        // The result from the base send is returned unchanged; the extra writes above do not
        // affect it.
        return lPresetWasSentSuccessfully
    }

    /**
     * Sends the commands that set the attributes for this model.
     *
     * @param arPresetModel The preset model.
     */
    fun sendPresetsForModel(arPresetModel: MutableMap<String, Int?>) {
        // Store the sound mode as the previous sound mode.
        arPresetModel["previousSoundMode"] = arPresetModel[ATTRIBUTE_ID_SOUND_MODE]
        // The map is changed in place before sending. A key missing from the map puts null under
        // its previous-value key; for example, a map with no animalProjectionMode gets
        // previousAnimalProjectionMode null.
        arPresetModel[ATTRIBUTE_ID_PREVIOUS_ANIMAL_PROJECTION_MODE] = arPresetModel[ATTRIBUTE_ID_ANIMAL_PROJECTION_MODE]
        arPresetModel[ATTRIBUTE_ID_PREVIOUS_STAR_PROJECTION_SEQUENCE_MODE] = arPresetModel[ATTRIBUTE_ID_PREVIOUS_STAR_PROJECTION_SEQUENCE_MODE]
        arPresetModel["previousNightlightMode"] = arPresetModel[ATTRIBUTE_ID_NIGHTLIGHT_MODE]
        arPresetModel["previousSleepStagesMode"] = arPresetModel[ATTRIBUTE_ID_SLEEP_STAGES_MODE]
        arPresetModel[ATTRIBUTE_ID_LED_EXPIRING] = arPresetModel[ATTRIBUTE_ID_LED_EXPIRING]

        // Sends the whole map as one command under the "preset" command id, passing null as the
        // third argument of the base overload.
        sendPresetsForModel(COMMAND_ID_OPERATING_STATE_PRESET, arPresetModel, null)
    }

    /**
     * The anonymous TypeToken subclass keeps the generic type for Gson, both for one model and,
     * below, for a map of models keyed by string.
     */
    override fun getType(): Type {
        return object : TypeToken<FPLampSootherModel?>() {}.type
    }

    override fun getTypeForHashMap(): Type {
        return object : TypeToken<HashMap<String?, FPLampSootherModel?>?>() {}.type
    }

    /**
     * Returns null because this model builds no movement timer request.
     */
    override fun getMovementTimerRequest(arTimerSetting: FPSmartModel.TIMER_SETTING): ByteArray? {
        // NO-OP
        return null
    }

    /**
     * Checks whether there are active features after a model update.
     *
     * @param arIsAnyFeatureActive `true` if there are current active features.
     */
    override fun checkActiveFeaturesAfterModelUpdate(arIsAnyFeatureActive: Boolean) {
        // Ignores the argument and reports activity from playMode, which also reads ACTIVE while
        // any sleep stage is stored.
        super.checkActiveFeaturesAfterModelUpdate(playMode == PLAY_MODE.ACTIVE)
    }

    /**
     * Sends a request to change the model's play mode.
     *
     * @param arPlayMode The play mode to which the model will be set.
     */
    fun sendPlayModeRequest(arPlayMode: PLAY_MODE) {
        // Like the other single-value senders, this writes only the enum's raw code to the
        // attribute. The fields of this class are assigned only in setDefaults and the attribute
        // listener.
        setAttributeValue(ATTRIBUTE_ID_PLAY_MODE, arPlayMode.value.toInt())
    }

    /**
     * Sends a request to change the model's sound mode.
     *
     * @param arSoundMode The sound mode to which the model will be set.
     */
    fun sendSoundModeRequest(arSoundMode: SOUND_MODE_LAMP_SOOTHER) {
        // Writes the code as given, so an _EXPIRING sound mode is sent with its plus-32 code.
        setAttributeValue(ATTRIBUTE_ID_SOUND_MODE, arSoundMode.value.toInt())
    }

    /**
     * Sends a request to change the model's sound volume level.
     *
     * @param arSoundVolume The sound volume level to which the model will be set.
     */
    fun sendVolumeChangeLevelRequest(arSoundVolume: FPConnectBaseModel.SOUND_VOLUME) {
        // Steps by position in FPVolume.values(), not by code, and clamps at both ends. Example:
        // at index 0, minus gives -1, which is clamped to 0, so LEVEL_0 is sent again; at the last
        // index, plus stays there.
        var lResultantVolume: Int = FPVolume.values().indexOf(volumeLevel)

        if (arSoundVolume == FPConnectBaseModel.SOUND_VOLUME.VOLUME_PLUS) {
            lResultantVolume = lResultantVolume.plus(1)
            lResultantVolume = lResultantVolume.coerceAtMost(
                FPVolume.values().size - 1
            )
        } else {
            lResultantVolume = lResultantVolume.minus(1)
            lResultantVolume = lResultantVolume.coerceAtLeast(
                0
            )
        }

        // The chosen constant is sent through sendVolumeLevel, so both paths write the same
        // attribute.
        sendVolumeLevel(FPVolume.values()[lResultantVolume])
    }

    /**
     * The parameter shadows the volumeLevel property, so the attribute gets the requested level's
     * code, not the stored one.
     */
    override fun sendVolumeLevel(volumeLevel: FPVolume) {
        setAttributeValue(ATTRIBUTE_ID_VOLUME_LEVEL, volumeLevel.value.toInt())
    }

    /**
     * Sends a request to set the captivate playlist selection.
     *
     * @param arCaptivePlaylistSelection The captivate playlist selection.
     */
    fun sendCaptivatePlaylistSelectionRequest(arCaptivePlaylistSelection: Int) {
        // Only masks 0 to 0x1F, five bits, are written; for example, 0x05 selects songs 1 and 3.
        // Anything else is logged and not sent.
        if (arCaptivePlaylistSelection >= 0 && arCaptivePlaylistSelection <= 0x1F) {
            setAttributeValue(ATTRIBUTE_ID_CAPTIVE_PLAYLIST_SELECTION, arCaptivePlaylistSelection)
        } else {
            FPLogger.e(
                TAG,
                "sendCaptivatePlaylistSelectionRequest called with invalid option %s",
                arCaptivePlaylistSelection.toString()
            )
        }
    }

    /**
     * Sends a request to set the soothing playlist selection.
     *
     * @param arSoothePlaylistSelection The soothing playlist selection.
     */
    fun sendSoothingPlaylistSelectionRequest(arSoothePlaylistSelection: Int) {
        // Same range check as the captivate request; an out-of-range mask such as 0x20 is logged
        // and not sent.
        if (arSoothePlaylistSelection >= 0 && arSoothePlaylistSelection <= 0x1F) {
            setAttributeValue(ATTRIBUTE_ID_SOOTHE_PLAYLIST_SELECTION, arSoothePlaylistSelection)
        } else {
            FPLogger.e(
                TAG,
                "sendCaptivatePlaylistSelectionRequest called with invalid option %s",
                arSoothePlaylistSelection.toString()
            )
        }
    }

    /**
     * Sends a request to change the model's animal projection mode.
     *
     * @param arAnimalProjectionMode The animal projection mode to which the model will be set.
     */
    fun sendAnimalProjectionModeRequest(arAnimalProjectionMode: ANIMAL_PROJECTION_MODE) {
        setAttributeValue(ATTRIBUTE_ID_ANIMAL_PROJECTION_MODE, arAnimalProjectionMode.value.toInt())
    }

    /**
     * Sends a request to change the model's animal projection brightness.
     *
     * @param arAnimalProjectionBrightness The animal projection brightness to which the model will be set.
     */
    fun sendAnimalProjectionBrightnessRequest(arAnimalProjectionBrightness: BRIGHTNESS) {
        // Writes the brightness code, 0 to 10.
        setAttributeValue(ATTRIBUTE_ID_ANIMAL_PROJECTION_BRIGHTNESS, arAnimalProjectionBrightness.value.toInt())
    }

    /**
     * Sends a request to change the model's animal projection time duration.
     *
     * @param arAnimalProjectionTimeDuration The animal projection time duration to which the model will be set.
     */
    fun sendAnimalProjectionTimeDurationRequest(arAnimalProjectionTimeDuration: PROJECTION_SPEED) {
        // Writes the PROJECTION_SPEED code, 0 to 2, to the animal projection speed attribute.
        setAttributeValue(ATTRIBUTE_ID_ANIMAL_PROJECTION_SPEED, arAnimalProjectionTimeDuration.value.toInt())
    }

    /**
     * Sends a request to change the model's star projection mode.
     *
     * @param arStarProjectionMode The star projection mode to which the model will be set.
     */
    fun sendStarProjectionModeRequest(arStarProjectionMode: STAR_PROJECTION_SEQUENCE_MODE) {
        // Writes the code as given, so an _EXPIRING mode is sent with its plus-8 code.
        setAttributeValue(ATTRIBUTE_ID_STAR_PROJECTION_SEQUENCE_MODE, arStarProjectionMode.value.toInt())
    }

    /**
     * Sends a request to change the model's star projection custom LED color sequence
     *
     * @param arStarProjectionCustomColorSequence The STAR_PROJECTION_CUSTOM_COLOR to which the model will be set.
     */
    fun sendStarProjectionCustomLedColorSequenceRequest(arStarProjectionCustomColorSequence: Array<STAR_PROJECTION_CUSTOM_COLOR>) {
        // Requires exactly three colors. Each code is appended in index order as 3 bits, nine bits
        // in all, and the command is run at once. Neither color array of this class is updated
        // here.
        val lModel: FPSelnoTraModel? = genericModel

        if (lModel == null) {
            FPLogger.d(TAG, "sendStarProjectionCustomLedColorSequenceRequest genericModel is null")
            return
        }

        // A wrong length is logged and nothing is sent.
        if (arStarProjectionCustomColorSequence.size != NUM_OF_UPPER_LED_CUSTOM_COLOR_SEQ) {
            FPLogger.e(TAG, "sendStarProjectionCustomLedColorSequenceRequest invalid arStarProjectionCustomColorSequence size")
            return
        }

        val lCommand: FPCommand = lModel.createCommand(COMMAND_ID_PROJECTOR_CUSTOM_SEQUENCE)

        for (lIndex in 0 until NUM_OF_UPPER_LED_CUSTOM_COLOR_SEQ) {
            // Set bits manually
            lCommand.appendBits(arStarProjectionCustomColorSequence[lIndex].value.toInt(), UPPER_LED_CUSTOM_SEQUENCE_LEN_IN_BITS)
        }

        lModel.executeUpdateCommand(lCommand)
    }

    /**
     * Keeps a three-slot history: the oldest entry drops out, the new color goes last, and the
     * helper fills OFF slots with it. Example: [RED, GREEN, BLUE] plus YELLOW sends [GREEN, BLUE,
     * YELLOW]; [OFF, OFF, RED] plus BLUE becomes [OFF, RED, BLUE] and is sent as [BLUE, RED,
     * BLUE].
     */
    fun sendStarProjectionCustomLedColorSequenceRequest(arStarProjectionCustomLedColorSequence: STAR_PROJECTION_CUSTOM_COLOR) {
        // Shift the entries to the left by one
        System.arraycopy(obStarProjectionCustomColorSequenceInternal, 1, obStarProjectionCustomColorSequenceInternal, 0, NUM_OF_UPPER_LED_CUSTOM_COLOR_SEQ - 1)

        // Inserts the custom color selected onto the last position on the array.
        obStarProjectionCustomColorSequenceInternal[NUM_OF_UPPER_LED_CUSTOM_COLOR_SEQ - 1] = arStarProjectionCustomLedColorSequence

        // The internal array is passed by reference, so slots filled by the helper stay filled for
        // the next call. The shift above has already taken place even if the helper returns early
        // because genericModel is null.
        sendStarProjectionCustomLedColorSequenceRequestWithList(
            obStarProjectionCustomColorSequenceInternal,
            arStarProjectionCustomLedColorSequence
        )
    }

    private fun sendStarProjectionCustomLedColorSequenceRequestWithList(
        arStarProjectionCustomColorSequence: Array<STAR_PROJECTION_CUSTOM_COLOR>,
        arStarProjectionCustomColor: STAR_PROJECTION_CUSTOM_COLOR
    ) {
        val lModel: FPSelnoTraModel? = genericModel

        if (lModel == null) {
            FPLogger.d(TAG, "sendStarProjectionCustomLedColorSequence genericModel is null")
            return
        }

        // The command is built only after the null check, and the array is mutated while the bits
        // are appended.
        val lCommand: FPCommand = lModel.createCommand(COMMAND_ID_PROJECTOR_CUSTOM_SEQUENCE)

        for (lIndex in 0 until NUM_OF_UPPER_LED_CUSTOM_COLOR_SEQ) {
            // Fills unset slots with the selected color.
            if (arStarProjectionCustomColorSequence[lIndex] == STAR_PROJECTION_CUSTOM_COLOR.OFF) {
                // An OFF slot is overwritten in the caller's array, not in a copy.
                arStarProjectionCustomColorSequence[lIndex] = arStarProjectionCustomColor
            }

            // Set bits manually
            lCommand.appendBits(arStarProjectionCustomColorSequence[lIndex].value.toInt(), UPPER_LED_CUSTOM_SEQUENCE_LEN_IN_BITS)
        }

        // The command runs as soon as all three slots are packed; no attribute or field of this
        // class is written here.
        lModel.executeUpdateCommand(lCommand)
    }

    /**
     * Sends a request to change the model's star projection brightness.
     *
     * @param arStarProjectionBrightness The star projection brightness to which the model will be set.
     */
    fun sendStarProjectionBrightnessRequest(arStarProjectionBrightness: BRIGHTNESS) {
        // Writes the star brightness code, 0 to 10.
        setAttributeValue(ATTRIBUTE_ID_STAR_PROJECTION_BRIGHTNESS, arStarProjectionBrightness.value.toInt())
    }

    /**
     * Sends a request to change the model's star projection time duration.
     *
     * @param arStarProjectionTimeDuration The star projection time duration to which the model will be set.
     */
    fun sendStarProjectionTimeDurationRequest(arStarProjectionTimeDuration: PROJECTION_SPEED) {
        // Writes the PROJECTION_SPEED code to the star projection speed attribute.
        setAttributeValue(ATTRIBUTE_ID_STAR_PROJECTION_SPEED, arStarProjectionTimeDuration.value.toInt())
    }

    /**
     * Sends a request to change the model's nightlight mode.
     *
     * @param arNightlightMode The nightlight mode to which the model will be set.
     */
    fun sendNightlightModeRequest(arNightlightMode: NIGHTLIGHT_MODE) {
        // Writes the code as given, so ON_EXPIRING is sent as 3.
        setAttributeValue(ATTRIBUTE_ID_NIGHTLIGHT_MODE, arNightlightMode.value.toInt())
    }

    /**
     * Sends a request to change the model's nightlight brightness.
     *
     * @param arNightlightBrightness The nightlight brightness to which the model will be set.
     */
    fun sendNightlightBrightnessRequest(arNightlightBrightness: BRIGHTNESS) {
        // Writes the nightlight brightness code, 0 to 10.
        setAttributeValue(ATTRIBUTE_ID_NIGHTLIGHT_BRIGHTNESS, arNightlightBrightness.value.toInt())
    }

    /**
     * Sends a request to change the model's sleep stages mode.
     *
     * @param arSleepStagesMode The sleep stages mode to which the model will be set.
     */
    fun sendSleepStagesModeRequest(arSleepStagesMode: SLEEP_STAGES_MODE) {
        // A non-OFF stage makes playMode read ACTIVE once the attribute listener stores it.
        setAttributeValue(ATTRIBUTE_ID_SLEEP_STAGES_MODE, arSleepStagesMode.value.toInt())
    }

    /**
     * Sends a request to change the model's captivate sleep stage timer.
     *
     * @param arCaptiveSleepStageTimer The captivate sleep stage timer to which the model will be set.
     */
    fun sendCaptiveSleepStageTimerRequest(arCaptiveSleepStageTimer: SLEEP_STAGE_TIMER) {
        // Sends the timer's raw code, for example 11 for SLEEP_STAGE_TIMER_60_MIN.
        setAttributeValue(ATTRIBUTE_ID_CAPTIVE_SLEEP_STAGE_TIMER, arCaptiveSleepStageTimer.getValue().toInt())
    }

    /**
     * Sends a request to change the model's soothe sleep stage timer.
     *
     * @param arSootheSleepStageTimer The soothe sleep stage timer to which the model will be set.
     */
    fun sendSootheSleepStageTimerRequest(arSootheSleepStageTimer: SLEEP_STAGE_TIMER) {
        // Sends the raw code for the soothe stage; SLEEP_STAGE_TIMER_CONTINUOUS is 15.
        setAttributeValue(ATTRIBUTE_ID_SOOTHE_SLEEP_STAGE_TIMER, arSootheSleepStageTimer.getValue().toInt())
    }

    /**
     * Sends a request to change the model's sleep sleep stage timer.
     *
     * @param arSleepSleepStageTimer The sleep sleep stage timer to which the model will be set.
     */
    fun sendSleepSleepStageTimerRequest(arSleepSleepStageTimer: SLEEP_STAGE_TIMER) {
        // Sends the raw code for the sleep stage in the same way as the other stage timers.
        setAttributeValue(ATTRIBUTE_ID_SLEEP_STAGE_TIMER, arSleepSleepStageTimer.getValue().toInt())
    }

    /**
     * Sends a request to change the model's lights timer.
     *
     * @param arLightsTimer The lights timer to which the model will be set.
     */
    fun sendLightTimerRequest(arLightsTimer: FPSmartModel.TIMER_SETTING) {
        // Writes the setting's value, which the attribute listener reads back through
        // TIMER_SETTING.get.
        setAttributeValue(ATTRIBUTE_ID_LIGHT_TIMER, arLightsTimer.value.toInt())
    }

    /**
     * Same encoding as the light timer, but written to the sound timer attribute.
     */
    override fun sendSoundTimer(timerSettings: FPSmartModel.TIMER_SETTING) {
        setAttributeValue(ATTRIBUTE_ID_SOUND_TIMER_SETTING, timerSettings.value.toInt())
    }

    /**
     * Sends the command to synchronize the real time clock (RTC).
     */
    private fun sendSynchronizeRtcRequest() {
        // Packs a 3-bit weekday and a 24-bit time of day into one rtcUpdate command. Example:
        // 13:30:00 is 48,600 seconds, sent as 486,000 tenths.
        val lModel: FPSelnoTraModel? = genericModel

        if (lModel == null) {
            FPLogger.d(TAG, "sendSynchronizedRequest genericModel is null")
            return
        }

        FPLogger.v(TAG, "sendSynchronizeRtcRequest called for %s", obUUID)

        val lCommand: FPCommand = lModel.createCommand(COMMAND_ID_RTC_UPDATE)

        // Sends the current day of the week.
        lCommand.appendBits(FPUtilities.getWeekday(), RTC_WEEKDAY_LEN_IN_BITS)
        // Sends the elapsed time of the day, in tenths of a second.
        lCommand.appendBits(FPUtilities.getSecondsSinceMidnight() * 10, RTC_SEC_SINCE_MIDNIGHT_LEN_IN_BITS)

        // The command is executed at once; it does not wait for the attribute listener.
        lModel.executeUpdateCommand(lCommand)
    }

    /**
     * Reads the getters for most values, so pause or sleep-stage overrides show up and may log
     * warnings. It indexes starProjectionCustomColorSequence, so that array must already exist.
     */
    override fun toString(): String {
        val lBuilder = StringBuilder()

        lBuilder.append("Lamp Soother : ")
        lBuilder.append("\nVolume : ").append(volumeLevel)
        lBuilder.append("\nPlay Mode: ").append(playMode)
        lBuilder.append("\n\n")

        // Prints the raw stored sound mode, which can be null before defaults are set and ignores
        // the pause override.
        lBuilder.append("\nSound Mode: ").append(obSoundMode)
        lBuilder.append("\n\n")

        // Playlists print as binary strings with leading zeros dropped, so 31 shows as 11111 and 5
        // shows as 101.
        lBuilder.append("\nCaptivate Playlist: ")
            .append(Integer.toBinaryString(captivePlaylistSelection)).append("\nSoothing Playlist: ")
            .append(Integer.toBinaryString(soothePlaylistSelection)).append("\n\n")

        lBuilder.append("\nAnimal Projection Mode: ").append(animalProjectionMode)
            .append("\nAnimal Projection Speed: ").append(animalProjectionSpeed)
            .append("\nAnimal Projection Brightness: ").append(animalProjectionBrightness)
            .append("\n\n")

        lBuilder.append("\nStar Projection Sequence Mode: ").append(starProjectionSequenceMode)
            .append("\nStar Projection Custom Color Sequence 0: ").append(starProjectionCustomColorSequence[0])
            .append("\nStar Projection Custom Color Sequence 1: ").append(starProjectionCustomColorSequence[1])
            .append("\nStar Projection Custom Color Sequence 2: ").append(starProjectionCustomColorSequence[2])
            .append("\nStar Projection Brightness: ").append(starProjectionBrightness)
            .append("\nStar Projection Speed: ").append(starProjectionSpeed)
            .append("\n\n")

        lBuilder.append("\nNightlight Mode: ").append(nightlightMode)
            .append("\nNightlight Brightness: ").append(nightlightBrightness).append("\n\n")

        lBuilder.append("\nSleep Stages Mode: ").append(sleepStagesMode)
            .append("\nCaptive Sleep Stages Timer: ").append(captiveSleepStageTimer)
            .append("\nSoothe Sleep Stage Timer: ").append(sootheSleepStageTimer)
            .append("\nSleep Sleep Stage Timer: ").append(sleepSleepStageTimer)
            .append("\n\n")

        lBuilder.append("\nLights Timer: ").append(lightsTimer)

        // The base class's description is appended last.
        lBuilder.append("\n\n").append(super.toString())

        return lBuilder.toString()
    }

    /**
     * Starts from the holder's built-in values and passes it to the base class's default-value
     * routine.
     */
    fun createDefaultPresetAttributeHolder(): LampSootherPresetAttributeHolder {
        val holder = LampSootherPresetAttributeHolder()
        setDefaultValuesInPresetHolder(holder)
        return holder
    }

    /**
     * Same as above, but the base class fills the holder from the model's current values.
     */
    fun createCurrentValuesPresetAttributeHolder(): LampSootherPresetAttributeHolder {
        val holder = LampSootherPresetAttributeHolder()
        setCurrentValuesInPresetHolder(holder)
        return holder
    }

    override fun getBleUuidPostfix(): Int {
        return 0x55
    }
}
