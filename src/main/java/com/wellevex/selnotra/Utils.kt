/*
 * Converts between device-library enums, the localized labels shown on screen, short preset keys,
 * integer codes and the fixed texts returned by the ...ForTreasureData methods. It also supplies
 * date, time, notification, animation and firmware-check helpers. Many mappings come in pairs: one
 * turns a label, key or code into an enum, and the other turns it back. Each pair has its own
 * numbering and fallbacks, so a change to one half has to be matched in the other. Label lookups,
 * apart from the day-name and meridiem helpers, go through getString, which needs
 * BaseApplication.sAppInstance. Device state comes from FPManager and the models passed in, saved
 * serial-to-UUID pairs come from SharedPrefManager, and the firmware check suspends on
 * MagicOtaManager or OTAManager callbacks on Dispatchers.IO.
 */
package com.wellevex.selnotra

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils

import androidx.core.app.NotificationCompat
import androidx.fragment.app.Fragment

import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker
import com.norbeza.api.ble.FPManager
import com.norbeza.api.models.FPModel
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPBassinetModel
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.norbeza.smartconnect.api.models.FPLampSootherModel
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.models.FPMagicModel
import com.norbeza.smartconnect.api.models.FPRevolveSwingModel
import com.norbeza.smartconnect.api.models.FPSeahorseModel
import com.norbeza.smartconnect.api.models.FPSleeperModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.norbeza.smartconnect.api.utils.DateComponents
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.norbeza.smartconnect.api.utils.TimeComponents
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.managers.MagicOtaManager
import com.ellalin.common.managers.OTAManager
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.SharedPrefManager

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.StringTokenizer

import kotlin.NoWhenBranchMatchedException
import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object Utils {

    /**
     * Log tag for this object's own debug lines in checkForUpdates, isLocaleCanada and
     * isLumaTimeBeforeAlarm. getString, getStringArray and getTimerIntValue log their errors under
     * the widget library's Utils.TAG instead, so searching logs for this tag alone misses those
     * errors.
     */
    val TAG = Utils::class.java.simpleName

    const val ZERO = 0
    const val TWELVE = 12

    /**
     * Timer lengths counted in minutes. TIMER_1_MINUTE shares the value 1 with TIMER_1_HR, and
     * TIMER_12_HR shares 12 with TWELVE. A stored number can therefore match constants in either
     * unit, and the method reading it decides which unit applies.
     */
    const val TIMER_1_MINUTE = 1
    const val TIMER_2_MINUTES = 2
    const val TIMER_5_MINUTES = 5
    const val TIMER_10_MINUTES = 10
    const val TIMER_15_MINUTES = 15
    const val TIMER_20_MINUTES = 20
    const val TIMER_25_MINUTES = 25
    const val TIMER_30_MINUTES = 30
    const val TIMER_35_MINUTES = 35
    const val TIMER_40_MINUTES = 40
    const val TIMER_45_MINUTES = 45
    const val TIMER_50_MINUTES = 50
    const val TIMER_60_MINUTES = 60
    const val TIMER_75_MINUTES = 75
    const val TIMER_90_MINUTES = 90
    const val TIMER_105_MINUTES = 105
    const val TIMER_120_MINUTES = 120
    const val TIMER_150_MINUTES = 150
    const val TIMER_180_MINUTES = 180
    const val TIMER_240_MINUTES = 240
    const val TIMER_360_MINUTES = 360
    const val TIMER_720_MINUTES = 720
    /**
     * Timer lengths counted in hours. getDSTimerFromPreset compares presets against TIMER_2_HR and
     * TIMER_4_HR, so there a preset of 2 means the 120-minute setting and 4 means the 240-minute
     * setting, not 2 or 4 minutes.
     */
    const val TIMER_1_HR = 1
    const val TIMER_2_HR = 2
    const val TIMER_4_HR = 4
    const val TIMER_6_HR = 6
    const val TIMER_12_HR = 12

    /**
     * The two connection-status values are Int, while COMMAND_DELAY and COMMAND_SHORT_DELAY are
     * Long, so they can be passed straight to Long-typed delay parameters without conversion.
     */
    const val CONN_STATUS_UPDATE_INTERVAL = 1000
    const val CONN_STATUS_UPDATE_TIME = 10000
    const val COMMAND_DELAY = 1000.toLong()
    const val COMMAND_SHORT_DELAY = 300L

    // timer values for Soother
    private const val SOOTHER_TIMER_CONTINUOUS = 0
    /**
     * Minute counts read by getDSTimerFromPreset. Each one is turned into text there and compared
     * with the preset number's text. For example, 45 matches SOOTHER_TIMER_45_MINUTES and yields
     * the name of the 45-minute setting.
     */
    private const val SOOTHER_TIMER_5_MINUTES = 5
    private const val SOOTHER_TIMER_10_MINUTES = 10
    private const val SOOTHER_TIMER_15_MINUTES = 15
    private const val SOOTHER_TIMER_20_MINUTES = 20
    private const val SOOTHER_TIMER_25_MINUTES = 25
    private const val SOOTHER_TIMER_30_MINUTES = 30
    private const val SOOTHER_TIMER_35_MINUTES = 35
    private const val SOOTHER_TIMER_40_MINUTES = 40
    private const val SOOTHER_TIMER_45_MINUTES = 45
    private const val SOOTHER_TIMER_50_MINUTES = 50
    private const val SOOTHER_TIMER_60_MINUTES = 60
    private const val SOOTHER_TIMER_90_MINUTES = 90

    // timer string values for sleeper presets
    private const val RNP_TIMER_5_MINUTES = "5"
    /**
     * Kept as text because getSleeperTimerFromPreset matches timer.toString() against these
     * constants. RNP_TIMER_1_HR ("1") and RNP_TIMER_60_MINUTES ("60") both lead to the 60-minute
     * label. "2", "4" and "6" are read as hours, so "2" and "20" never collide.
     */
    private const val RNP_TIMER_10_MINUTES = "10"
    private const val RNP_TIMER_15_MINUTES = "15"
    private const val RNP_TIMER_20_MINUTES = "20"
    private const val RNP_TIMER_25_MINUTES = "25"
    private const val RNP_TIMER_30_MINUTES = "30"
    private const val RNP_TIMER_35_MINUTES = "35"
    private const val RNP_TIMER_40_MINUTES = "40"
    private const val RNP_TIMER_45_MINUTES = "45"
    private const val RNP_TIMER_50_MINUTES = "50"
    private const val RNP_TIMER_60_MINUTES = "60"
    private const val RNP_TIMER_1_HR = "1"
    private const val RNP_TIMER_90_MINUTES = "90"
    private const val RNP_TIMER_2_HR = "2"
    private const val RNP_TIMER_4_HR = "4"
    private const val RNP_TIMER_6_HR = "6"

    /**
     * One channel ID serves every local notification. Each sendLocalNotification call registers it
     * again with the name and description passed in, so the texts from the most recent call are
     * the ones the system keeps for the channel.
     */
    private const val MAIN_CHANNEL_ID = "selnotra_main_channel"

    /**
     * Generic on/off tag texts. getBunnySongNameForTreasureData returns treasureDataStatusOff for
     * NO_SONG, which is the same text as bunnyTreasureDataNoSong below.
     */
    const val treasureDataStatusOn = "On"
    const val treasureDataStatusOff = "Off"

    // Luma lightColorMode for the tags
    const val lumaTreasureDataBlue = "blue"
    const val lumaTreasureDataGreen = "green"
    const val lumaTreasureDataRed = "red"
    const val lumaTreasureDataPurple = "purple"
    const val lumaTreasureDataYellow = "yellow"
    const val lumaTreasureDataOrange = "orange"
    /**
     * The spectrum, rainbow and night-light modes use camelCase tag texts, while single colours
     * use plain lowercase names. getLumaLedColorForTreasureData returns these texts unchanged.
     */
    const val lumaTreasureDataCoolSpec = "coolSpectrum"
    const val lumaTreasureDataRainbowSpec = "rainbow"
    const val lumaTreasureDataWarmSpectrum = "warmSpectrum"
    const val lumaTreasureDataNightLight = "nightLight"
    const val lumaTreasureDataNone = "off"
    // Luma songplaying for the tags
    const val lumaTreasureDataCustom = "Custom Playlist"
    /**
     * Same text as treasureDataStatusOff. The light-off value lumaTreasureDataNone is the
     * lowercase "off", so the sound-off and light-off tags differ only in letter case.
     */
    const val lumaTreasureDataNoSong = "Off"
    const val lumaTreasureDataNature = "Nature SFX"
    const val lumaTreasureDataOcean = "Ocean Waves SFX"
    const val lumaTreasureDataPinkNoise = "Pink Noise"
    const val lumaTreasureDataHighway = "Highway"
    const val lumaTreasureDataRain = "Rain"
    const val lumaTreasureDataBrownNoise = "Brown Noise"

    // Bunny lightColorMode for the tags
    const val bunnyTreasureDataOrange = "orange"
    const val bunnyTreasureDataRed = "red"
    const val bunnyTreasureDataWarmSpectrum = "warmSpectrum"
    const val bunnyTreasureDataYellow = "yellow"
    const val bunnyTreasureDataNone = "off"
    // Bunny songplaying for the tags
    const val bunnyTreasureDataCustom = "Custom Playlist"
    const val bunnyTreasureDataNoSong = "Off"
    const val bunnyTreasureDataNature = "Nature SFX"
    const val bunnyTreasureDataOcean = "Ocean Waves SFX"
    const val bunnyTreasureDataPinkNoise = "Pink Noise"

    /**
     * Order matters. getLumaCompletedTaskForTreasureData and getLumaTasksListsForTreasureData
     * index this list with ordinal minus 1, so ordinal 1 gives "changeClothes" and ordinals 9, 10
     * and 11 give customTask1, customTask3 and customTask2, in that order. The list holds 11
     * names, so an ordinal of 0 or above 11 throws IndexOutOfBoundsException.
     */
    val lumaTreasureDataTasksNames = arrayListOf("changeClothes", "takeBath", "brushTeeth",
            "goPotty", "packBag", "eat", "read", "cleanUp", "customTask1", "customTask3", "customTask2")
    /**
     * Indexed with WidgetDaysView.DayOfWeek.dayPos minus 1 by getLumaDayForTreasureData. dayPos 1
     * gives "Sunday", dayPos 7 gives "Saturday", and any dayPos outside 1 to 7 throws.
     */
    val lumaTreasureDataDays = arrayListOf("Sunday", "Monday", "Tuesday", "Wednesday", "Thursday",
            "Friday", "Saturday")

    /**
     * Resolves a string resource through the application singleton rather than a passed Context,
     * so it works from code without one. If BaseApplication.sAppInstance or its resources are
     * null, the result is an empty string. An error is logged whenever the result is empty. The
     * label-matching methods below compare their input against these results, so they only
     * recognize labels once the instance exists.
     */
    fun getString(resID: Int): String {
        var string = ""
        BaseApplication.sAppInstance?.resources?.getString(resID)?.let { str ->
            string = str
        }
        if (string.isEmpty()) LogUtil.error(com.selnotra.widgetlib.widgets.utils.Utils.TAG, "getString - AppInstance is null")
        return string
    }

    /**
     * Same fallback as getString, for string-array resources: an empty array when the app instance
     * is missing, with an error logged whenever the array comes back empty.
     */
    fun getStringArray(resID: Int): Array<String> {
        var stringArr = arrayOf<String>()
        BaseApplication.sAppInstance?.resources?.getStringArray(resID)?.let { arr ->
            stringArr = arr
        }
        if (stringArr.isEmpty()) LogUtil.error(com.selnotra.widgetlib.widgets.utils.Utils.TAG, "getString - AppInstance is null")
        return stringArr
    }

    /**
     * Retrieve active FPModel for paired device
     */
    fun getFPModel(deviceSerial: String): FPModel? {
        // Walks the models held by the FPManager singleton in order and returns the first one that
        // the common Utils.isAssociatedFpModel check links to deviceSerial. A null array is
        // treated as empty, so the result is null both when no models exist and when none match.
        for (model in FPManager.instance().modelsArray ?: emptyList()) {
            if (com.ellalin.common.utils.Utils.isAssociatedFpModel(model, deviceSerial))
                return model
        }
        return null
    }

    /**
     * Matches the label case-insensitively against the three built-in playlist labels, in branch
     * order. Any other text selects the custom playlist, so this never returns a no-playlist
     * state. getSeahorsePlaylistName is the reverse.
     */
    fun getSeahorsePlaylistEnumValue(playlistName: String): FPSeahorseModel.SOUND_MODE_ACTIVE_PLAYLIST_STATE {
        val selectedPlaylist: FPSeahorseModel.SOUND_MODE_ACTIVE_PLAYLIST_STATE
        when {
            // Each branch resolves its label with getString only when it is reached. A label that
            // matches an earlier branch never reaches a later one.
            playlistName.equals(getString(R.string.device_classical_playlist), ignoreCase = true) -> selectedPlaylist = FPSeahorseModel.SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_HARP_PLAYLIST_ACTIVE
            playlistName.equals(getString(R.string.device_lullabies_playlist), ignoreCase = true) -> selectedPlaylist = FPSeahorseModel.SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_MOON_PLAYLIST_ACTIVE
            playlistName.equals(getString(R.string.device_ambient_playlist), ignoreCase = true) -> selectedPlaylist = FPSeahorseModel.SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_QUARTER_NOTE_PLAYLIST_ACTIVE
            else -> selectedPlaylist = FPSeahorseModel.SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_CUSTOM_PLAYLIST_ACTIVE
        }
        return selectedPlaylist
    }

    /**
     * Reverse of getSeahorsePlaylistEnumValue. Null, and any state without a branch, give the raw
     * text PLAYLIST_NO_PLAYLIST_ACTIVE instead of a localized label.
     * getSeahorsePlaylistNameFromConstants uses the same fallback.
     */
    fun getSeahorsePlaylistName(soundModeActivePlaylistState: FPSeahorseModel.SOUND_MODE_ACTIVE_PLAYLIST_STATE?): String {
        when (soundModeActivePlaylistState) {
            FPSeahorseModel.SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_HARP_PLAYLIST_ACTIVE -> return getString(R.string.device_classical_playlist)

            FPSeahorseModel.SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_MOON_PLAYLIST_ACTIVE -> return getString(R.string.device_lullabies_playlist)

            FPSeahorseModel.SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_QUARTER_NOTE_PLAYLIST_ACTIVE -> return getString(R.string.device_ambient_playlist)

            FPSeahorseModel.SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_CUSTOM_PLAYLIST_ACTIVE -> return getString(R.string.device_seahorse_playlist_custom)
            else -> {}
        }

        return "PLAYLIST_NO_PLAYLIST_ACTIVE"
    }

    /**
     * Null and OFF both give the empty-label resource. The else branch throws
     * NoWhenBranchMatchedException, so a sound-mode constant without a branch here makes the call
     * fail. getSeahorseSongEnumValue and getSeahorseSongNameFromConstant list the same modes and
     * are kept in step with this one.
     */
    fun getSeahorseSongName(soundModeSeahorse: FPSeahorseModel.SOUND_MODE_SEAHORSE?): String {
        var songName: String
        soundModeSeahorse ?: return getString(R.string.empty)
        when (soundModeSeahorse) {
            FPSeahorseModel.SOUND_MODE_SEAHORSE.OFF -> songName = getString(R.string.empty)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.HARP_1 -> songName = getString(R.string.searhorse_song_classical_one)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.HARP_2 -> songName = getString(R.string.searhorse_song_classical_two)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.HARP_3 -> songName = getString(R.string.searhorse_song_classical_three)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.HARP_4 -> songName = getString(R.string.searhorse_song_classical_four)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.HARP_5 -> songName = getString(R.string.hsl_liebestraum)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.MOON_1 -> songName = getString(R.string.searhorse_song_lullaby_one)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.MOON_2 -> songName = getString(R.string.searhorse_song_lullaby_two)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.MOON_3 -> songName = getString(R.string.searhorse_song_lullaby_three)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.MOON_4 -> songName = getString(R.string.searhorse_song_lullaby_four)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.MOON_5 -> songName = getString(R.string.searhorse_song_lullaby_five)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.QUARTER_NOTE_1 -> songName = getString(R.string.searhorse_song_ambient_one)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.QUARTER_NOTE_2 -> songName = getString(R.string.searhorse_song_ambient_two)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.QUARTER_NOTE_3 -> songName = getString(R.string.searhorse_song_ambient_three)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.QUARTER_NOTE_4 -> songName = getString(R.string.searhorse_song_ambient_four)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.QUARTER_NOTE_5 -> songName = getString(R.string.searhorse_song_ambient_five)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.OCEAN_WAVES -> songName = getString(R.string.hsl_ocean_waves)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.RAIN -> songName = getString(R.string.hsl_rain)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.SEAWEED -> songName = getString(R.string.hsl_sea_forest)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.PINK_NOISE -> songName = getString(R.string.hsl_pink_noise)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.BROWN_NOISE -> songName = getString(R.string.hsl_brown_noise)

            FPSeahorseModel.SOUND_MODE_SEAHORSE.FLOWER -> songName = getString(R.string.hsl_fan)

            else -> throw NoWhenBranchMatchedException()
        }
        return songName
    }

    /**
     * Null, TURN_OFF and any song without a branch all give the empty-label resource.
     * getWhisperEnumValue reverses this for the ten named songs.
     */
    fun getWhisperSongName(soundModeWhisper: FPWhisperModel.Song?): String {
        var songName: String
        soundModeWhisper ?: return getString(R.string.empty)
        when (soundModeWhisper) {
            FPWhisperModel.Song.TURN_OFF -> songName = getString(R.string.empty)

            FPWhisperModel.Song.ALOUTTE -> songName = getString(R.string.whisper_song_aloutte)

            FPWhisperModel.Song.BRAHMS -> songName = getString(R.string.whisper_song_brahms)

            FPWhisperModel.Song.TWINKLE -> songName = getString(R.string.whisper_song_twinkle)

            FPWhisperModel.Song.HICKORY_DICKORY_DOCK -> songName = getString(R.string.whisper_song_hickory_dyckory_dock)

            FPWhisperModel.Song.LONDON_BRIDGES -> songName = getString(R.string.whisper_song_london_bridges)

            FPWhisperModel.Song.ORIGINAL_1 -> songName = getString(R.string.whisper_song_silver_moonrise)

            FPWhisperModel.Song.ORIGINAL_2 -> songName = getString(R.string.whisper_song_golden_sunset)

            FPWhisperModel.Song.ORIGINAL_3 -> songName = getString(R.string.whisper_song_sleepy_meadow)

            FPWhisperModel.Song.ORIGINAL_4 -> songName = getString(R.string.whisper_song_moons_of_saturn)

            FPWhisperModel.Song.ORIGINAL_5 -> songName = getString(R.string.whisper_song_aurora)

            else -> {
                songName = getString(R.string.empty)
            }
        }

        return songName
    }

    /**
     * Only the READY and SETTLE stages have music labels. Every other stage returns a literal
     * empty string, not a resource.
     */
    fun getWhisperSoothingResponseStageMusicName(stage: FPMBEnums.Stage): String {
        return when (stage) {
            FPMBEnums.Stage.READY -> getString(R.string.whisper_ready_music)
            FPMBEnums.Stage.SETTLE -> getString(R.string.whisper_settle_music)
            else -> ""
        }
    }

    /**
     * Uses when with a subject, so songName must equal a label exactly, letter case included.
     * Labels are resolved in branch order until one matches. Text that matches no label gives
     * TURN_OFF.
     */
    fun getWhisperEnumValue(songName: String): FPWhisperModel.Song {
        val selectedSong: FPWhisperModel.Song

        when (songName) {
            getString(R.string.whisper_song_aloutte) -> selectedSong = FPWhisperModel.Song.ALOUTTE

            getString(R.string.whisper_song_brahms) -> selectedSong = FPWhisperModel.Song.BRAHMS

            getString(R.string.whisper_song_twinkle) -> selectedSong = FPWhisperModel.Song.TWINKLE

            getString(R.string.whisper_song_hickory_dyckory_dock) -> selectedSong = FPWhisperModel.Song.HICKORY_DICKORY_DOCK

            getString(R.string.whisper_song_london_bridges) -> selectedSong = FPWhisperModel.Song.LONDON_BRIDGES

            getString(R.string.whisper_song_silver_moonrise) -> selectedSong = FPWhisperModel.Song.ORIGINAL_1

            getString(R.string.whisper_song_golden_sunset) -> selectedSong = FPWhisperModel.Song.ORIGINAL_2

            getString(R.string.whisper_song_sleepy_meadow) -> selectedSong = FPWhisperModel.Song.ORIGINAL_3

            getString(R.string.whisper_song_moons_of_saturn) -> selectedSong = FPWhisperModel.Song.ORIGINAL_4

            getString(R.string.whisper_song_aurora) -> selectedSong = FPWhisperModel.Song.ORIGINAL_5

            else -> selectedSong = FPWhisperModel.Song.TURN_OFF
        }

        return selectedSong
    }

    /**
     * Exact-match label to playlist, covering the two prebuilt playlists and the custom label
     * shared with Seahorse. The rain label has no branch of its own: it, like any unmatched text,
     * reaches the else and gives RAIN.
     */
    fun getWhisperAudioCommand(song: String): FPWhisperModel.Playlist {
        return when (song) {
            getString(R.string.whisper_playlist_industrial) -> FPWhisperModel.Playlist.INDUSTRIAL
            getString(R.string.whisper_playlist_nature) -> FPWhisperModel.Playlist.NATURE
            getString(R.string.whisper_playlist_white_noise) -> FPWhisperModel.Playlist.NOISE
            getString(R.string.whisper_playlist_ocean) -> FPWhisperModel.Playlist.OCEAN
            getString(R.string.whisper_playlist_all_songs) -> FPWhisperModel.Playlist.PREBUILT_1
            getString(R.string.whisper_playlist_fp_soothe) -> FPWhisperModel.Playlist.PREBUILT_2
            getString(R.string.device_seahorse_playlist_custom) -> FPWhisperModel.Playlist.CUSTOM_1
            else -> FPWhisperModel.Playlist.RAIN
        }
    }

    /**
     * Labels only the five sound playlists. Prebuilt, custom and any other playlists fall back to
     * the white-noise label. Null gives the not-available label instead.
     */
    fun getStringForWhisperCustomizeSound(song: FPWhisperModel.Playlist?): String {
        return song?.let {
            when (it) {
                FPWhisperModel.Playlist.INDUSTRIAL -> getString(R.string.whisper_playlist_industrial)
                FPWhisperModel.Playlist.NATURE -> getString(R.string.whisper_playlist_nature)
                FPWhisperModel.Playlist.NOISE -> getString(R.string.whisper_playlist_white_noise)
                FPWhisperModel.Playlist.OCEAN -> getString(R.string.whisper_playlist_ocean)
                FPWhisperModel.Playlist.RAIN -> getString(R.string.whisper_playlist_rain)
                else -> getString(R.string.whisper_playlist_white_noise)
            }
        } ?: getString(R.string.not_available)
    }

    /**
     * Full reverse of getWhisperAudioCommand, covering all eight playlists that method can return.
     * Null, or any other playlist, gives the empty-label resource.
     */
    fun getStringForWhisperPlayList(song: FPWhisperModel.Playlist?): String {
        return song?.let {
            when (it) {
                FPWhisperModel.Playlist.PREBUILT_1 -> getString(R.string.whisper_playlist_all_songs)
                FPWhisperModel.Playlist.PREBUILT_2 -> getString(R.string.whisper_playlist_fp_soothe)
                FPWhisperModel.Playlist.CUSTOM_1 -> getString(R.string.device_seahorse_playlist_custom)
                FPWhisperModel.Playlist.INDUSTRIAL -> getString(R.string.whisper_playlist_industrial)
                FPWhisperModel.Playlist.NATURE -> getString(R.string.whisper_playlist_nature)
                FPWhisperModel.Playlist.NOISE -> getString(R.string.whisper_playlist_white_noise)
                FPWhisperModel.Playlist.OCEAN -> getString(R.string.whisper_playlist_ocean)
                FPWhisperModel.Playlist.RAIN -> getString(R.string.whisper_playlist_rain)
                else -> getString(R.string.empty)
            }
        } ?: getString(R.string.empty)
    }

    /**
     * Exact label match. Unmatched text defaults to NEW_BORN, which is also the default
     * getStringForWhisperSRMode uses for null, so an unknown value reads back as the newborn
     * label.
     */
    fun getWhisperSRMode(selectedMode: String): FPWhisperModel.SleepResponse.Mode {
        return when (selectedMode) {
            getString(R.string.whisper_sr_mode_newborn) -> FPWhisperModel.SleepResponse.Mode.NEW_BORN
            getString(R.string.whisper_sr_mode_self_soothing) -> FPWhisperModel.SleepResponse.Mode.SELF_SOOTHING
            getString(R.string.whisper_sr_mode_crib_prep) -> FPWhisperModel.SleepResponse.Mode.CRIB_PREP
            else -> FPWhisperModel.SleepResponse.Mode.NEW_BORN
        }
    }

    /**
     * The else branch and the null fallback both give the newborn label, so this never returns
     * empty text.
     */
    fun getStringForWhisperSRMode(mode: FPWhisperModel.SleepResponse.Mode?): String {
        return mode?.let {
            when (it) {
                FPWhisperModel.SleepResponse.Mode.NEW_BORN -> getString(R.string.whisper_sr_mode_newborn)
                FPWhisperModel.SleepResponse.Mode.SELF_SOOTHING -> getString(R.string.whisper_sr_mode_self_soothing)
                FPWhisperModel.SleepResponse.Mode.CRIB_PREP -> getString(R.string.whisper_sr_mode_crib_prep)
                else -> getString(R.string.whisper_sr_mode_newborn)
            }
        } ?: getString(R.string.whisper_sr_mode_newborn)
    }

    /**
     * Case-insensitive reverse of getSeahorseSongName; the first equal label wins and unmatched
     * text gives OFF. HARP_5 and the sound-effect modes compare against shared hsl_ labels. Text
     * carrying one of those labels from another device's screen therefore maps to the Seahorse
     * mode here.
     */
    fun getSeahorseSongEnumValue(songName: String): FPSeahorseModel.SOUND_MODE_SEAHORSE {
        val selectedSong: FPSeahorseModel.SOUND_MODE_SEAHORSE
        when {
            songName.equals(getString(R.string.searhorse_song_classical_one), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.HARP_1
            songName.equals(getString(R.string.searhorse_song_classical_two), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.HARP_2
            songName.equals(getString(R.string.searhorse_song_classical_three), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.HARP_3
            songName.equals(getString(R.string.searhorse_song_classical_four), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.HARP_4
            songName.equals(getString(R.string.hsl_liebestraum), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.HARP_5
            songName.equals(getString(R.string.searhorse_song_lullaby_one), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.MOON_1
            songName.equals(getString(R.string.searhorse_song_lullaby_two), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.MOON_2
            songName.equals(getString(R.string.searhorse_song_lullaby_three), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.MOON_3
            songName.equals(getString(R.string.searhorse_song_lullaby_four), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.MOON_4
            songName.equals(getString(R.string.searhorse_song_lullaby_five), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.MOON_5
            songName.equals(getString(R.string.searhorse_song_ambient_one), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.QUARTER_NOTE_1
            songName.equals(getString(R.string.searhorse_song_ambient_two), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.QUARTER_NOTE_2
            songName.equals(getString(R.string.searhorse_song_ambient_three), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.QUARTER_NOTE_3
            songName.equals(getString(R.string.searhorse_song_ambient_four), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.QUARTER_NOTE_4
            songName.equals(getString(R.string.searhorse_song_ambient_five), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.QUARTER_NOTE_5
            songName.equals(getString(R.string.hsl_ocean_waves), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.OCEAN_WAVES
            songName.equals(getString(R.string.hsl_rain), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.RAIN
            songName.equals(getString(R.string.hsl_sea_forest), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.SEAWEED
            songName.equals(getString(R.string.hsl_pink_noise), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.PINK_NOISE
            songName.equals(getString(R.string.hsl_brown_noise), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.BROWN_NOISE
            songName.equals(getString(R.string.hsl_fan), ignoreCase = true) -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.FLOWER
            else -> selectedSong = FPSeahorseModel.SOUND_MODE_SEAHORSE.OFF
        }

        return selectedSong
    }

    /**
     * Exact label match, checked in branch order. Text matching none of the ten labels gives
     * SHINY_THINGS. If two resources resolve to the same text, the earlier branch wins.
     */
    fun getBunnySongEnumValue(songName: String): FPBunnyModel.Song {
        return when (songName) {
            getString(R.string.bunny_song_classical_one) -> FPBunnyModel.Song.HOME_SWEET_HOME
            getString(R.string.bunny_song_classical_two) -> FPBunnyModel.Song.ROCKABYE
            getString(R.string.bunny_song_classical_three) -> FPBunnyModel.Song.RAINING
            getString(R.string.bunny_song_classical_four) -> FPBunnyModel.Song.LULLABEAR
            getString(R.string.bunny_song_classical_five) -> FPBunnyModel.Song.MOZART
            getString(R.string.bunny_song_lullaby_one) -> FPBunnyModel.Song.ARE_YOU_SLEEPING
            getString(R.string.bunny_song_lullaby_two) -> FPBunnyModel.Song.LONDON_BRIDGE
            getString(R.string.bunny_lullaby_three) -> FPBunnyModel.Song.DVORAK_NEW_WORLD
            getString(R.string.bunny_lullaby_four) -> FPBunnyModel.Song.REST_YOUR_HEAD
            getString(R.string.bunny_song_lullaby_four) -> FPBunnyModel.Song.IF_THE_SEA
            else -> FPBunnyModel.Song.SHINY_THINGS
        }
    }

    /**
     * Only NO_SONG and the three sound-effect songs get their own tag text. Every musical song is
     * reported with the custom-playlist tag.
     */
    fun getBunnySongNameForTreasureData(song: FPBunnyModel.Song): String {
        return when (song) {
            FPBunnyModel.Song.NO_SONG -> treasureDataStatusOff
            FPBunnyModel.Song.SFX_NATURE -> bunnyTreasureDataNature
            FPBunnyModel.Song.SFX_OCEAN -> bunnyTreasureDataOcean
            FPBunnyModel.Song.SFX_PINK_NOISE -> bunnyTreasureDataPinkNoise
            else -> bunnyTreasureDataCustom
        }
    }

    /**
     * Null, and any colour without a branch, report the lowercase "off" tag.
     */
    fun getBunnyLedColorForTreasureData(ledColor: FPBunnyModel.LEDColor?): String {
        return ledColor?.let {
            when (it) {
                FPBunnyModel.LEDColor.ORANGE -> bunnyTreasureDataOrange
                FPBunnyModel.LEDColor.RED -> bunnyTreasureDataRed
                FPBunnyModel.LEDColor.WARM_SPECTRUM -> bunnyTreasureDataWarmSpectrum
                FPBunnyModel.LEDColor.YELLOW -> bunnyTreasureDataYellow
                else -> bunnyTreasureDataNone
            }
        } ?: bunnyTreasureDataNone
    }


    /**
     * Exact label match for eleven musical songs. Everything else, including the crickets label
     * and every sound-effect label, yields CRICKETS_IN_SPACE.
     */
    fun getLumaSongEnumValue(songName: String): FPLumaModel.Song {
        return when (songName) {
            getString(R.string.luma_song_sleep_baby_sleep) -> FPLumaModel.Song.SLEEP_BABY_SLEEP
            getString(R.string.luma_song_hourglass) -> FPLumaModel.Song.HOUR_GLASS
            getString(R.string.soother_captivate_four) -> FPLumaModel.Song.FRERE_JACQUES
            getString(R.string.luma_song_how_lovely_the_evening) -> FPLumaModel.Song.HOW_LOVELY_THE_EVENING
            getString(R.string.luma_song_terrega_lagrima) -> FPLumaModel.Song.TARREGA_LAGRIMA
            getString(R.string.luma_song_whats_the_matter_dear) -> FPLumaModel.Song.WHATS_THE_MATTER_DEAR
            getString(R.string.luma_song_suo_gan) -> FPLumaModel.Song.SUO_GAN
            getString(R.string.luma_song_watercolor_dreams) -> FPLumaModel.Song.WATER_COLOR_DREAMS
            getString(R.string.luma_song_dance_of_the_jellyfish) -> FPLumaModel.Song.DANCE_OF_THE_JELLYFISH
            getString(R.string.luma_song_inside_the_bubble) -> FPLumaModel.Song.INSIDE_THE_BUBBLE
            getString(R.string.luma_song_paper_kites) -> FPLumaModel.Song.PAPER_KITES
            else -> FPLumaModel.Song.CRICKETS_IN_SPACE
        }
    }

    /**
     * Sound-effect songs reuse labels from the soother and hsl_ resources, and FRERE_JACQUES uses
     * the soother captivate-four label. The same text therefore also matches a soother mode in
     * getSootherSongEnumValue. Null, or a song without a branch such as NO_SONG, gives a literal
     * empty string.
     */
    fun getStringForSong(song: FPLumaModel.Song?): String {
        return song?.let {
            when (it) {
                FPLumaModel.Song.SLEEP_BABY_SLEEP -> getString(R.string.luma_song_sleep_baby_sleep)
                FPLumaModel.Song.HOUR_GLASS -> getString(R.string.luma_song_hourglass)
                FPLumaModel.Song.FRERE_JACQUES -> getString(R.string.soother_captivate_four)
                FPLumaModel.Song.HOW_LOVELY_THE_EVENING -> getString(R.string.luma_song_how_lovely_the_evening)
                FPLumaModel.Song.TARREGA_LAGRIMA -> getString(R.string.luma_song_terrega_lagrima)
                FPLumaModel.Song.WHATS_THE_MATTER_DEAR -> getString(R.string.luma_song_whats_the_matter_dear)
                FPLumaModel.Song.SUO_GAN -> getString(R.string.luma_song_suo_gan)
                FPLumaModel.Song.WATER_COLOR_DREAMS -> getString(R.string.luma_song_watercolor_dreams)
                FPLumaModel.Song.DANCE_OF_THE_JELLYFISH -> getString(R.string.luma_song_dance_of_the_jellyfish)
                FPLumaModel.Song.INSIDE_THE_BUBBLE -> getString(R.string.luma_song_inside_the_bubble)
                FPLumaModel.Song.PAPER_KITES -> getString(R.string.luma_song_paper_kites)
                FPLumaModel.Song.CRICKETS_IN_SPACE -> getString(R.string.luma_song_crickets_in_space)
                FPLumaModel.Song.PINK_NOISE -> getString(R.string.device_seahorse_pink_noise)
                FPLumaModel.Song.OCEAN -> getString(R.string.soother_sleep_four)
                FPLumaModel.Song.RAIN -> getString(R.string.hsl_rain)
                FPLumaModel.Song.BROWN_NOISE -> getString(R.string.soother_sleep_one)
                FPLumaModel.Song.NATURE -> getString(R.string.soother_sleep_five)
                FPLumaModel.Song.HIGHWAY -> getString(R.string.luma_song_highway)
                else -> ""
            }
        } ?: ""
    }

    /**
     * Labels the audio command. Null, or a command without a branch, shows the music chooser
     * title.
     */
    fun getStringForLumaMusicAndSound(song: FPLumaModel.AudioCommand?): String {
        return song?.let {
            when (it) {
                FPLumaModel.AudioCommand.DEFAULT_READY_SETTLE_SLEEP_PLAYLIST -> getString(R.string.device_ready_settle_bunny_playlist)
                FPLumaModel.AudioCommand.CUSTOM_PLAYLIST -> getString(R.string.device_seahorse_playlist_custom)
                FPLumaModel.AudioCommand.SFX_PINK_NOISE -> getString(R.string.hsl_pink_noise)
                FPLumaModel.AudioCommand.SFX_OCEAN -> getString(R.string.soother_sleep_four)
                FPLumaModel.AudioCommand.SFX_RAIN -> getString(R.string.hsl_rain)
                FPLumaModel.AudioCommand.SFX_BROWN_NOISE -> getString(R.string.soother_sleep_one)
                FPLumaModel.AudioCommand.SFX_HIGHWAY -> getString(R.string.luma_song_highway)
                FPLumaModel.AudioCommand.SFX_NATURE -> getString(R.string.soother_sleep_five)
                else -> getString(R.string.bunny_music_chooser_title)
            }
        } ?: getString(R.string.bunny_music_chooser_title)
    }

    /**
     * Sound-effect songs map to their SFX command and every musical song to CUSTOM_PLAYLIST. The
     * two empty cases differ: a null song also gives CUSTOM_PLAYLIST, while NO_SONG gives null.
     */
    fun getLumaAudioCommandFromSound(song: FPLumaModel.Song?): FPLumaModel.AudioCommand? {
        song ?: return FPLumaModel.AudioCommand.CUSTOM_PLAYLIST
        return when (song) {
            FPLumaModel.Song.PINK_NOISE -> FPLumaModel.AudioCommand.SFX_PINK_NOISE
            FPLumaModel.Song.OCEAN -> FPLumaModel.AudioCommand.SFX_OCEAN
            FPLumaModel.Song.RAIN -> FPLumaModel.AudioCommand.SFX_RAIN
            FPLumaModel.Song.BROWN_NOISE -> FPLumaModel.AudioCommand.SFX_BROWN_NOISE
            FPLumaModel.Song.NATURE -> FPLumaModel.AudioCommand.SFX_NATURE
            FPLumaModel.Song.HIGHWAY -> FPLumaModel.AudioCommand.SFX_HIGHWAY
            FPLumaModel.Song.NO_SONG -> null
            else -> FPLumaModel.AudioCommand.CUSTOM_PLAYLIST
        }
    }

    /**
     * Turns a stored colour code into a Seahorse colour. getSHColorValue is the reverse, and
     * getSeahorseCustomColorUnitFromPresetValue produces the same codes from preset names. A code
     * without a branch, 3 for example, gives WHITE, which getSHColorValue writes back as 6.
     */
    fun getSeahorseCustomColorEnumValue(customColor: Int): FPSeahorseModel.CUSTOM_COLOR {
        var selectedColor: FPSeahorseModel.CUSTOM_COLOR
        when (customColor) {
            0 -> selectedColor = FPSeahorseModel.CUSTOM_COLOR.GREEN
            1 -> selectedColor = FPSeahorseModel.CUSTOM_COLOR.BLUE
            2 -> selectedColor = FPSeahorseModel.CUSTOM_COLOR.PURPLE
            13 -> selectedColor = FPSeahorseModel.CUSTOM_COLOR.PINK
            6 -> selectedColor = FPSeahorseModel.CUSTOM_COLOR.WHITE
            7 -> selectedColor = FPSeahorseModel.CUSTOM_COLOR.RED
            8 -> selectedColor = FPSeahorseModel.CUSTOM_COLOR.ORANGE
            9 -> selectedColor = FPSeahorseModel.CUSTOM_COLOR.YELLOW
            else -> selectedColor = FPSeahorseModel.CUSTOM_COLOR.WHITE
        }
        return selectedColor
    }

    /**
     * Uses its own numbering, separate from getDSColorEnumValue. Here 1 gives PURPLE and 2 gives
     * BLUE, and every code without a branch, negative or 5 and up, gives YELLOW.
     */
    fun getSootherCustomColorEnumValue(customColor: Int): FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR {
        var selectedColor: FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR
        when (customColor) {
            0 -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.GREEN
            1 -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.PURPLE
            2 -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.BLUE
            3 -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.RED
            4 -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.ORANGE
            else -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.YELLOW
        }
        return selectedColor
    }

    /**
     * Each EXP_30S mode shares the label of its plain mode, so the label alone cannot tell them
     * apart. Null, both off modes and any mode without a branch show the chooser title.
     */
    fun getSleeperSongName(currentUserSelectedSleeperSoundMode: FPSleeperModel.SOUND_MODE_SLEEPER?): String {
        when (currentUserSelectedSleeperSoundMode) {
            FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF -> return getString(R.string.device_chooser_title)

            FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_MUSIC -> return getString(R.string.sleeper_mode_music)

            FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_SFX_1 -> return getString(R.string.sleeper_mode_nature_1)

            FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_SFX_2 -> return getString(R.string.sleeper_mode_nature_2)

            FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_WHITE_NOISE -> return getString(R.string.sleeper_mode_white_noise)

            FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF_EXP_30S -> return getString(R.string.device_chooser_title)

            FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_MUSIC_EXP_30S -> return getString(R.string.sleeper_mode_music)

            FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_SFX_1_EXP_30S -> return getString(R.string.sleeper_mode_nature_1)

            FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_SFX_2_EXP_30S -> return getString(R.string.sleeper_mode_nature_2)

            FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_WHITE_NOISE_EXP_30S -> return getString(R.string.sleeper_mode_white_noise)
            else -> {}
        }

        return getString(R.string.device_chooser_title)
    }

    /**
     * Null, OFF and any mode without a branch show the chooser title.
     */
    fun getSootherSongName(currentUserSelectedSleeperSoundMode: FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER?): String {
        when (currentUserSelectedSleeperSoundMode) {
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF -> return getString(R.string.device_chooser_title)

            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.PINK_NOISE -> return getString(R.string.soother_sleep_two)

            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.BROWN_NOISE -> return getString(R.string.soother_sleep_one)

            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.WOMB -> return getString(R.string.soother_sleep_three)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OCEAN_WAVES -> return getString(R.string.soother_sleep_four)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.NIGHTTIME_OUTDOOR -> return getString(R.string.soother_sleep_five)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.WIND -> return getString(R.string.soother_sleep_six)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_1 -> return getString(R.string.soother_captivate_one)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_2 -> return getString(R.string.soother_captivate_two)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_3 -> return getString(R.string.soother_captivate_three)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_4 -> return getString(R.string.soother_captivate_four)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_5 -> return getString(R.string.soother_captivate_five)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_1 -> return getString(R.string.soother_soothe_one)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_2 -> return getString(R.string.soother_soothe_two)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_3 -> return getString(R.string.soother_soothe_three)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_4 -> return getString(R.string.soother_soothe_four)
            FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_5 -> return getString(R.string.soother_soothe_five)
            else -> {}
        }

        return getString(R.string.device_chooser_title)
    }

    /**
     * Case-insensitive label to mode, checked in branch order. Text that matches none of the
     * sixteen labels gives OFF.
     */
    fun getSootherSongEnumValue(songName: String): FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER {
        val selectedSong: FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER
        when {
            songName.equals(getString(R.string.device_seahorse_brown_noise), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.BROWN_NOISE
            songName.equals(getString(R.string.device_seahorse_pink_noise), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.PINK_NOISE
            songName.equals(getString(R.string.soother_sleep_three), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.WOMB
            songName.equals(getString(R.string.soother_sleep_four), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OCEAN_WAVES
            songName.equals(getString(R.string.soother_sleep_five), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.NIGHTTIME_OUTDOOR
            songName.equals(getString(R.string.soother_sleep_six), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.WIND
            songName.equals(getString(R.string.soother_captivate_one), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_1
            songName.equals(getString(R.string.soother_captivate_two), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_2
            songName.equals(getString(R.string.soother_captivate_three), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_3
            songName.equals(getString(R.string.soother_captivate_four), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_4
            songName.equals(getString(R.string.soother_captivate_five), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.CAPTIVATE_5
            songName.equals(getString(R.string.soother_soothe_one), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_1
            songName.equals(getString(R.string.soother_soothe_two), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_2
            songName.equals(getString(R.string.soother_soothe_three), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_3
            songName.equals(getString(R.string.soother_soothe_four), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_4
            songName.equals(getString(R.string.soother_soothe_five), ignoreCase = true) -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.SOOTHER_5
            else -> selectedSong = FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF
        }
        return selectedSong
    }

    /**
     * Scans every sound mode in declaration order and returns the first whose getSongName() equals
     * songName, ignoring letter case. Unmatched input gives OFF.
     */
    fun getSootherSongEnumValueFromPreset(songName: String?): FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER {
        for (selectedSong in FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.values()) {
            if (selectedSong.getSongName().equals(songName, ignoreCase = true))
                return selectedSong

        }

        return FPLampSootherModel.SOUND_MODE_LAMP_SOOTHER.OFF
    }

    /**
     * Null, SOUND_OFF and any mode without a branch show the chooser title.
     * getBassinetSongEnumValue reverses the four sound labels case-insensitively and sends
     * everything else to SOUND_OFF.
     */
    fun getBassinetSongName(currentUserSelectedSleeperSoundMode: FPBassinetModel.SOUND_MODE_BASSINET?): String {
        when (currentUserSelectedSleeperSoundMode) {
            FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF -> return getString(R.string.device_chooser_title)

            FPBassinetModel.SOUND_MODE_BASSINET.SOUND_ONE -> return getString(R.string.bassinet_playlist_song)

            FPBassinetModel.SOUND_MODE_BASSINET.SOUND_TWO -> return getString(R.string.bassinet_playlist_sound_effect1)

            FPBassinetModel.SOUND_MODE_BASSINET.SOUND_THREE -> return getString(R.string.bassinet_playlist_sound_effect2)

            FPBassinetModel.SOUND_MODE_BASSINET.SOUND_FOUR -> return getString(R.string.bassinet_playlist_white_noise)
            else -> {}
        }

        return getString(R.string.device_chooser_title)
    }

    fun getBassinetSongEnumValue(songName: String): FPBassinetModel.SOUND_MODE_BASSINET {
        when {
            songName.equals(getString(R.string.bassinet_playlist_song), ignoreCase = true) -> return FPBassinetModel.SOUND_MODE_BASSINET.SOUND_ONE

            songName.equals(getString(R.string.bassinet_playlist_sound_effect1), ignoreCase = true) -> return FPBassinetModel.SOUND_MODE_BASSINET.SOUND_TWO

            songName.equals(getString(R.string.bassinet_playlist_sound_effect2), ignoreCase = true) -> return FPBassinetModel.SOUND_MODE_BASSINET.SOUND_THREE

            songName.equals(getString(R.string.bassinet_playlist_white_noise), ignoreCase = true) -> return FPBassinetModel.SOUND_MODE_BASSINET.SOUND_FOUR

            else -> return FPBassinetModel.SOUND_MODE_BASSINET.SOUND_OFF
        }
    }

    /**
     * Maps fixed English preset names, matched exactly, to localized labels that
     * getSootherSongEnumValue turns back into modes. For example, "Womb" gives the
     * soother_sleep_three label and then WOMB. Null, or any other name, gives the chooser title.
     */
    fun getBassinetSongPreset(songName: String?): String {
        when (songName) {
            "Brown Noise" -> return getString(R.string.device_seahorse_brown_noise)

            "Womb" -> return getString(R.string.soother_sleep_three)

            "Ocean Waves" -> return getString(R.string.soother_sleep_four)

            "Pink Noise" -> return getString(R.string.device_seahorse_pink_noise)
        }

        return getString(R.string.device_chooser_title)
    }

    /**
     * Same scheme as getBassinetSongPreset, for the soother's sixteen preset names. Each label
     * returned here is one getSootherSongEnumValue recognizes: "Motions" gives the soothe-four
     * label and then SOOTHER_4. Matching is exact, so "motions" falls through to the chooser
     * title.
     */
    fun getSootherSongPreset(songName: String?): String {
        when (songName) {
            "Motions" -> return getString(R.string.soother_soothe_four)

            "Brown Noise" -> return getString(R.string.device_seahorse_brown_noise)

            "Six Little Ducks" -> return getString(R.string.soother_captivate_three)

            "Brahms Lullaby" -> return getString(R.string.soother_captivate_five)

            "Wind" -> return getString(R.string.soother_sleep_six)

            "Womb" -> return getString(R.string.soother_sleep_three)

            "Pink Noise" -> return getString(R.string.device_seahorse_pink_noise)

            "Dreaming Dawn" -> return getString(R.string.soother_soothe_three)

            "Ocean Waves" -> return getString(R.string.soother_sleep_four)

            "It's Raining, It's Pouring" -> return getString(R.string.soother_captivate_one)

            "Polar Wind" -> return getString(R.string.soother_soothe_five)

            "Nighttime Outdoor" -> return getString(R.string.soother_sleep_five)

            "Somewhere" -> return getString(R.string.soother_soothe_one)

            "Daylight" -> return getString(R.string.soother_soothe_two)

            "Aurora" -> return getString(R.string.soother_captivate_two)

            "Frere Jacques" -> return getString(R.string.soother_captivate_four)
        }

        return getString(R.string.device_chooser_title)
    }

    /**
     * Maps labels to the plain modes only, never to an EXP_30S variant. Matching ignores letter
     * case, and unmatched text gives SLEEPER_MODE_SOUND_OFF.
     */
    fun getSleeperSongEnumValue(songName: String): FPSleeperModel.SOUND_MODE_SLEEPER {
        val selectedSong: FPSleeperModel.SOUND_MODE_SLEEPER
        when {
            songName.equals(getString(R.string.sleeper_mode_music), ignoreCase = true) -> selectedSong = FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_MUSIC
            songName.equals(getString(R.string.sleeper_mode_white_noise), ignoreCase = true) -> selectedSong = FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_WHITE_NOISE
            songName.equals(getString(R.string.sleeper_mode_nature_1), ignoreCase = true) -> selectedSong = FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_SFX_1
            songName.equals(getString(R.string.sleeper_mode_nature_2), ignoreCase = true) -> selectedSong = FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_SFX_2
            else -> selectedSong = FPSleeperModel.SOUND_MODE_SLEEPER.SLEEPER_MODE_SOUND_OFF
        }
        return selectedSong
    }

    /**
     * Numbers vibration as 0 off, 1 low, 2 low pulse, 3 high and 4 high pulse.
     * getSleeperVibrationEnumValue, getSleeperVibrationFromPreset and
     * getSleeperVibrationPresetValue share this scheme. Null, and levels without a branch, give
     * -1, which getSleeperVibrationEnumValue reads back as OFF.
     */
    fun getVibrationIntValue(sleeperVibration: FPSleeperModel.SLEEPER_VIBRATION?): Int {
        var value: Int = -1
        sleeperVibration ?: return value

        when (sleeperVibration) {

            FPSleeperModel.SLEEPER_VIBRATION.SLEEPER_VIBRATION_LOW -> value = 1

            FPSleeperModel.SLEEPER_VIBRATION.SLEEPER_VIBRATION_HIGH -> value = 3

            FPSleeperModel.SLEEPER_VIBRATION.SLEEPER_VIBRATION_LOW_PULSE -> value = 2

            FPSleeperModel.SLEEPER_VIBRATION.SLEEPER_VIBRATION_HIGH_PULSE -> value = 4

            FPSleeperModel.SLEEPER_VIBRATION.SLEEPER_VIBRATION_OFF -> value = 0
            else -> {}
        }

        return value
    }


    /**
     * Collapses each EXP_30S motion onto its plain speed: 2 fast, 1 slow, 0 off. Null, or an
     * unlisted motion, gives -1, which getSleeperMotionEnumValue turns into OFF.
     */
    fun getRockingSpeedIntValue(sleeperMotion: FPSleeperModel.SLEEPER_MOTION?): Int {
        var value: Int = -1
        sleeperMotion ?: return value

        when (sleeperMotion) {

            FPSleeperModel.SLEEPER_MOTION.SLEEPER_MOTION_FAST, FPSleeperModel.SLEEPER_MOTION.SLEEPER_MOTION_FAST_EXP_30S -> value = 2

            FPSleeperModel.SLEEPER_MOTION.SLEEPER_MOTION_SLOW, FPSleeperModel.SLEEPER_MOTION.SLEEPER_MOTION_SLOW_EXP_30S -> value = 1

            FPSleeperModel.SLEEPER_MOTION.SLEEPER_MOTION_OFF -> value = 0
            else -> {}
        }

        return value
    }

    /**
     * Reverse of getRockingSpeedIntValue. It only ever returns plain motions, so an EXP_30S motion
     * read out and written back loses its variant.
     */
    fun getSleeperMotionEnumValue(rockingSpeed: Int): FPSleeperModel.SLEEPER_MOTION {
        val selectedRockingSpeed: FPSleeperModel.SLEEPER_MOTION
        when (rockingSpeed) {
            1 -> selectedRockingSpeed = FPSleeperModel.SLEEPER_MOTION.SLEEPER_MOTION_SLOW
            2 -> selectedRockingSpeed = FPSleeperModel.SLEEPER_MOTION.SLEEPER_MOTION_FAST
            else -> selectedRockingSpeed = FPSleeperModel.SLEEPER_MOTION.SLEEPER_MOTION_OFF
        }
        return selectedRockingSpeed
    }

    /**
     * Reverse of getVibrationIntValue; 0, -1 and any number above 4 give OFF.
     */
    fun getSleeperVibrationEnumValue(vibrationLevel: Int): FPSleeperModel.SLEEPER_VIBRATION {
        val selectedVibrationLevel: FPSleeperModel.SLEEPER_VIBRATION
        when (vibrationLevel) {
            1 -> selectedVibrationLevel = FPSleeperModel.SLEEPER_VIBRATION.SLEEPER_VIBRATION_LOW
            2 -> selectedVibrationLevel = FPSleeperModel.SLEEPER_VIBRATION.SLEEPER_VIBRATION_LOW_PULSE
            3 -> selectedVibrationLevel = FPSleeperModel.SLEEPER_VIBRATION.SLEEPER_VIBRATION_HIGH
            4 -> selectedVibrationLevel = FPSleeperModel.SLEEPER_VIBRATION.SLEEPER_VIBRATION_HIGH_PULSE
            else -> selectedVibrationLevel = FPSleeperModel.SLEEPER_VIBRATION.SLEEPER_VIBRATION_OFF
        }
        return selectedVibrationLevel
    }

    /**
     * Returns the first whitespace-separated token of a timer label, so "15 min" gives "15". Null
     * or empty input gives null. A string of only whitespace passes the emptiness check, and
     * nextToken then throws NoSuchElementException.
     */
    fun getTimerValue(timer: String?): String? {
        return if (!TextUtils.isEmpty(timer)) {
            StringTokenizer(timer).nextToken()
        } else null
    }

    /**
     * Parses the leading token as an Int: "30 min" gives 30 and "2 hr" gives 2, so the result is
     * in whatever unit the label uses. A non-numeric token is logged and gives 0, as does null or
     * empty input. Only NumberFormatException is caught.
     */
    fun getTimerIntValue(timer: String?): Int {
        if (!TextUtils.isEmpty(timer)) {
            val value = StringTokenizer(timer)
            try {
                return value.nextToken().toInt()
            } catch (e: NumberFormatException) {
                LogUtil.error(com.selnotra.widgetlib.widgets.utils.Utils.TAG, e.toString())
            }

        }

        return 0
    }

    /**
     * Accepts mixed units: 1, 2, 4 and 6 are read as hours and the rest as minutes, so both 1 and
     * 60 give the 60-minute setting. For example, getTimerIntValue("2 hr") yields 2, which lands
     * on TIMER_VALUE_120_MIN. A value such as 0 or 120 has no branch and gives continuous.
     */
    fun getSleeperTimerEnumValue(timerValue: Int): FPSmartModel.TIMER_SETTING {
        val sleeperTimer: FPSmartModel.TIMER_SETTING
        when (timerValue) {
            1 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_60_MIN
            2 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_120_MIN
            4 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_240_MIN
            5 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN
            6 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_360_MIN
            10 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN
            15 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_15_MIN
            20 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN
            25 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_25_MIN
            30 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN
            35 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_35_MIN
            40 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_40_MIN
            45 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_45_MIN
            50 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_50_MIN
            60 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_60_MIN
            90 -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_90_MIN
            else -> sleeperTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS
        }

        return sleeperTimer
    }

    /**
     * Unlike getSleeperTimerEnumValue, every input here is in minutes. 120 gives TWO_HOURS, while
     * 2, 0 and 90 match nothing and give CONTINUOUS.
     */
    fun getRevolveSwingTimerEnumValue(timerValue: Int): FPRevolveSwingModel.TIMER_REVOLVE {
        val sleeperTimer: FPRevolveSwingModel.TIMER_REVOLVE
        when (timerValue) {
            5 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.FIVE_MIN
            10 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.TEN_MIN
            15 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.FIFTEEN_MIN
            20 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.TWENTY_MIN
            25 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.TWENTY_FIVE_MIN
            30 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.THIRTY_MIN
            35 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.THIRTY_FIVE_MIN
            40 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.FORTY_MIN
            45 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.FORTY_FIVE_MIN
            50 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.FIFTY_MIN
            60 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.SIXTY_MIN
            120 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.TWO_HOURS
            240 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.FOUR_HOURS
            360 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.SIX_HOURS
            720 -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.TWELVE_HOURS
            else -> sleeperTimer = FPRevolveSwingModel.TIMER_REVOLVE.CONTINUOUS
        }

        return sleeperTimer
    }

    /**
     * Reverse of getSleeperTimerEnumValue. Hour settings come back as hour counts, so the value
     * round-trips through that method. Null, CONTINUOUS and settings without a branch (150
     * and 180 minutes) give 0.
     */
    fun getTimerValue(timerValue: FPSmartModel.TIMER_SETTING?): Int {
        var value: Int = 0
        timerValue ?: return value

        when (timerValue) {
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN -> value = 5
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN -> value = 10
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_15_MIN -> value = 15
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN -> value = 20
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_25_MIN -> value = 25
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN -> value = 30
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_35_MIN -> value = 35
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_40_MIN -> value = 40
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_45_MIN -> value = 45
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_50_MIN -> value = 50
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_60_MIN -> value = 60
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_90_MIN -> value = 90
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_120_MIN -> value = 2
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_240_MIN -> value = 4
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_360_MIN -> value = 6
            else -> {}
        }

        return value
    }

    /**
     * Returns minutes for every setting, so TWO_HOUR gives 120, where getTimerValue returns an
     * hour count for its hour settings. Null, and any setting without a branch, keep the initial
     * 0.
     */
    fun getBassinetTimerValue(timerValue: FPBassinetModel.TIMER_BASSINET?): Int {
        var value: Int = 0
        timerValue ?: return value

        when (timerValue) {
            FPBassinetModel.TIMER_BASSINET.TWO_MIN -> value = 2
            FPBassinetModel.TIMER_BASSINET.FIVE_MIN -> value = 5
            FPBassinetModel.TIMER_BASSINET.TEN_MIN -> value = 10
            FPBassinetModel.TIMER_BASSINET.TWENTY_MIN -> value = 20
            FPBassinetModel.TIMER_BASSINET.THIRTY_MIN -> value = 30
            FPBassinetModel.TIMER_BASSINET.FORTY_MIN -> value = 40
            FPBassinetModel.TIMER_BASSINET.SIXTY_MIN -> value = 60
            FPBassinetModel.TIMER_BASSINET.TWO_HOUR -> value = 120
        }

        return value
    }

    /**
     * Minutes only, from 5 to 90. Any other value, hour counts included, selects the continuous
     * stage timer.
     */
    fun getSleepStageTimerEnumValue(timerValue: Int): FPLampSootherModel.SLEEP_STAGE_TIMER {
        val sleepStageTimer: FPLampSootherModel.SLEEP_STAGE_TIMER
        when (timerValue) {
            5 -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_5_MIN
            10 -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_10_MIN
            15 -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_15_MIN
            20 -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_20_MIN
            25 -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_25_MIN
            30 -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_30_MIN
            35 -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_35_MIN
            40 -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_40_MIN
            45 -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_45_MIN
            50 -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_50_MIN
            60 -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_60_MIN
            90 -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_90_MIN
            else -> sleepStageTimer = FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_CONTINUOUS
        }
        return sleepStageTimer
    }

    /**
     * Null, CONTINUOUS and any unlisted value show the continuous label. There is no 90-minute
     * entry here, unlike getTimerDisplayValue.
     */
    fun getTimerDisplayValueForRevolveSwing(timerRevolve: FPRevolveSwingModel.TIMER_REVOLVE?): String {
        timerRevolve ?: return getString(R.string.device_timer_continuous)
        when (timerRevolve) {
            FPRevolveSwingModel.TIMER_REVOLVE.FIVE_MIN -> return getString(R.string.device_timer_5m)

            FPRevolveSwingModel.TIMER_REVOLVE.TEN_MIN -> return getString(R.string.device_timer_10m)

            FPRevolveSwingModel.TIMER_REVOLVE.FIFTEEN_MIN -> return getString(R.string.device_timer_15m)

            FPRevolveSwingModel.TIMER_REVOLVE.TWENTY_MIN -> return getString(R.string.device_timer_20m)

            FPRevolveSwingModel.TIMER_REVOLVE.TWENTY_FIVE_MIN -> return getString(R.string.device_timer_25m)

            FPRevolveSwingModel.TIMER_REVOLVE.THIRTY_MIN -> return getString(R.string.device_timer_30m)

            FPRevolveSwingModel.TIMER_REVOLVE.THIRTY_FIVE_MIN -> return getString(R.string.device_timer_35m)

            FPRevolveSwingModel.TIMER_REVOLVE.FORTY_MIN -> return getString(R.string.device_timer_40m)

            FPRevolveSwingModel.TIMER_REVOLVE.FORTY_FIVE_MIN -> return getString(R.string.device_timer_45m)

            FPRevolveSwingModel.TIMER_REVOLVE.FIFTY_MIN -> return getString(R.string.device_timer_50m)

            FPRevolveSwingModel.TIMER_REVOLVE.SIXTY_MIN -> return getString(R.string.device_timer_60m)

            FPRevolveSwingModel.TIMER_REVOLVE.TWO_HOURS -> return getString(R.string.device_timer_2hr)

            FPRevolveSwingModel.TIMER_REVOLVE.FOUR_HOURS -> return getString(R.string.device_timer_4hr)

            FPRevolveSwingModel.TIMER_REVOLVE.SIX_HOURS -> return getString(R.string.device_timer_6hr)

            FPRevolveSwingModel.TIMER_REVOLVE.TWELVE_HOURS -> return getString(R.string.device_timer_12hr)
            else -> {
                return getString(R.string.device_timer_continuous)
            }
        }

    }

    /**
     * Uses the device_timer_ labels; getDSTimerDisplayValue covers the same settings with the
     * minutes_ and hours_ labels. Null, and any setting without a branch, show the continuous
     * label.
     */
    fun getTimerDisplayValue(sleeperMotionTimer: FPSmartModel.TIMER_SETTING?): String {
        sleeperMotionTimer ?: return getString(R.string.device_timer_continuous)

        when (sleeperMotionTimer) {
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN -> return getString(R.string.device_timer_5m)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN -> return getString(R.string.device_timer_10m)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_15_MIN -> return getString(R.string.device_timer_15m)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN -> return getString(R.string.device_timer_20m)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_25_MIN -> return getString(R.string.device_timer_25m)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN -> return getString(R.string.device_timer_30m)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_35_MIN -> return getString(R.string.device_timer_35m)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_40_MIN -> return getString(R.string.device_timer_40m)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_45_MIN -> return getString(R.string.device_timer_45m)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_50_MIN -> return getString(R.string.device_timer_50m)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_60_MIN -> return getString(R.string.device_timer_60m)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_90_MIN -> return getString(R.string.device_timer_90m)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_120_MIN -> return getString(R.string.device_timer_2hr)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_150_MIN -> return getString(R.string.device_timer_2_5hr)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_180_MIN -> return getString(R.string.device_timer_3hr)
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS -> return getString(R.string.device_timer_continuous)
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_240_MIN -> return getString(R.string.device_timer_4hr)
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_360_MIN -> return getString(R.string.device_timer_6hr)
            else -> return getString(R.string.device_timer_continuous)
        }
    }

    /**
     * Same keys and fallbacks as getTimerDisplayValue; only the resource family of the returned
     * text differs.
     */
    fun getDSTimerDisplayValue(sleeperMotionTimer: FPSmartModel.TIMER_SETTING?): String {
        sleeperMotionTimer ?: return getString(R.string.device_timer_continuous)

        when (sleeperMotionTimer) {
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN -> return getString(R.string.minutes_5)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN -> return getString(R.string.minutes_10)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_15_MIN -> return getString(R.string.minutes_15)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN -> return getString(R.string.minutes_20)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_25_MIN -> return getString(R.string.minutes_25)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN -> return getString(R.string.minutes_30)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_35_MIN -> return getString(R.string.minutes_35)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_40_MIN -> return getString(R.string.minutes_40)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_45_MIN -> return getString(R.string.minutes_45)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_50_MIN -> return getString(R.string.minutes_50)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_60_MIN -> return getString(R.string.minutes_60)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_90_MIN -> return getString(R.string.minutes_90)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_120_MIN -> return getString(R.string.hours_2)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_150_MIN -> return getString(R.string.hours_2_5)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_180_MIN -> return getString(R.string.hours_3)
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS -> return getString(R.string.device_timer_continuous)
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_240_MIN -> return getString(R.string.hours_4)
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_360_MIN -> return getString(R.string.hours_6)
            else -> return getString(R.string.device_timer_continuous)
        }
    }

    /**
     * Takes a setting's enum name, as produced by getDSTimerFromPreset, and returns full minutes,
     * so the TIMER_VALUE_240_MIN name gives 240. Names without a branch, including those for 180
     * minutes, 360 minutes and continuous, give 0, and so does null.
     */
    fun getDSTimerIntValue(sleeperMotionTimer: String?): Int {
        sleeperMotionTimer ?: return 0

        when (sleeperMotionTimer) {
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN.name -> return 5

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN.name -> return 10

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_15_MIN.name -> return 15

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN.name -> return 20

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_25_MIN.name -> return 25

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN.name -> return 30

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_35_MIN.name -> return 35

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_40_MIN.name -> return 40

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_45_MIN.name -> return 45

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_50_MIN.name -> return 50

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_60_MIN.name -> return 60

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_120_MIN.name -> return 120

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_90_MIN.name -> return 90

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_150_MIN.name -> return 150

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_240_MIN.name -> return 240

            else -> return 0
        }
    }

    /**
     * Null, and any stage timer without a branch, continuous among them, show the continuous
     * label.
     */
    fun getSleeperTimerDisplayValue(sleeperMotionTimer: FPLampSootherModel.SLEEP_STAGE_TIMER?): String {
        sleeperMotionTimer ?: return getString(R.string.device_timer_continuous)

        when (sleeperMotionTimer) {
            FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_5_MIN -> return getString(R.string.minutes_5)

            FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_10_MIN -> return getString(R.string.minutes_10)

            FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_15_MIN -> return getString(R.string.minutes_15)

            FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_20_MIN -> return getString(R.string.minutes_20)

            FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_25_MIN -> return getString(R.string.minutes_25)

            FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_30_MIN -> return getString(R.string.minutes_30)

            FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_35_MIN -> return getString(R.string.minutes_35)

            FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_40_MIN -> return getString(R.string.minutes_40)

            FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_45_MIN -> return getString(R.string.minutes_45)

            FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_50_MIN -> return getString(R.string.minutes_50)

            FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_60_MIN -> return getString(R.string.minutes_60)

            FPLampSootherModel.SLEEP_STAGE_TIMER.SLEEP_STAGE_TIMER_90_MIN -> return getString(R.string.minutes_90)
            else -> return getString(R.string.device_timer_continuous)
        }
    }

    /**
     * Only the 10- and 20-minute settings get a label. Every other setting, and null, shows the
     * continuous label.
     */
    fun getSHTimerDisplayValue(shMusicLightTimer: FPSmartModel.TIMER_SETTING?): String {
        shMusicLightTimer ?: return getString(R.string.device_timer_continuous)

        when (shMusicLightTimer) {
            FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN -> return getString(R.string.minutes_10)

            FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN -> return getString(R.string.minutes_20)

            else -> return getString(R.string.device_timer_continuous)
        }
    }

    /**
     * Serializes with an explicit TypeToken so that Gson uses the generic list type rather than
     * the runtime class. A null list yields the text "null".
     */
    fun toJsonFromList(deviceParents: ArrayList<DeviceParent>?): String {
        val gson = Gson()
        val listType = object : TypeToken<ArrayList<DeviceParent>>() {}.type
        return gson.toJson(deviceParents, listType)
    }

    /**
     * Reverse of toJsonFromList. Gson returns null for null input and for the text "null", and the
     * non-null cast then throws, so this needs stored list JSON to succeed. Malformed JSON makes
     * Gson throw JsonSyntaxException.
     */
    fun toDevicesParentListFromJson(jsonString: String?): ArrayList<DeviceParent> {
        val gson = Gson()
        val token = object : TypeToken<ArrayList<DeviceParent>>() {}.type
        return gson.fromJson<Any>(jsonString, token) as ArrayList<DeviceParent>
    }

    /**
     * Shares its codes with getDSColorValue and getDSColorPresetValue: 0 green, 1 blue, 2 purple,
     * 3 red, 4 orange, 9 yellow. Any other code gives OFF.
     */
    fun getDSColorEnumValue(colorCode: Int): FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR {
        val selectedColor: FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR
        when (colorCode) {
            0 -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.GREEN
            1 -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.BLUE
            2 -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.PURPLE
            3 -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.RED
            4 -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.ORANGE
            9 -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.YELLOW
            else -> selectedColor = FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.OFF
        }
        return selectedColor
    }

    /**
     * YELLOW, and every colour without a branch, OFF among them, give 9. Passing that 9 to
     * getDSColorEnumValue yields YELLOW.
     */
    fun getDSColorValue(colorCode: FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR): Int {
        val ledColor: Int
        when (colorCode) {
            FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.RED -> ledColor = 3
            FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.ORANGE -> ledColor = 4
            FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.GREEN -> ledColor = 0
            FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.BLUE -> ledColor = 1
            FPLampSootherModel.STAR_PROJECTION_CUSTOM_COLOR.PURPLE -> ledColor = 2
            else -> ledColor = 9
        }
        return ledColor
    }

    /**
     * Reverse of getSeahorseCustomColorEnumValue for all eight colours. A constant without a
     * branch gives 9, the YELLOW code.
     */
    fun getSHColorValue(colorCode: FPSeahorseModel.CUSTOM_COLOR): Int {
        val ledColor: Int
        when (colorCode) {
            FPSeahorseModel.CUSTOM_COLOR.GREEN -> ledColor = 0
            FPSeahorseModel.CUSTOM_COLOR.RED -> ledColor = 7
            FPSeahorseModel.CUSTOM_COLOR.BLUE -> ledColor = 1
            FPSeahorseModel.CUSTOM_COLOR.ORANGE -> ledColor = 8
            FPSeahorseModel.CUSTOM_COLOR.PURPLE -> ledColor = 2
            FPSeahorseModel.CUSTOM_COLOR.YELLOW -> ledColor = 9
            FPSeahorseModel.CUSTOM_COLOR.WHITE -> ledColor = 6
            FPSeahorseModel.CUSTOM_COLOR.PINK -> ledColor = 13
            else -> ledColor = 9
        }
        return ledColor
    }

    /**
     * Maps exact lowercase preset names to the shared DS codes. Null or an unknown name gives 3,
     * the RED code, so "Red" with a capital letter also lands on red through the fallback.
     */
    fun getDSColorPresetValue(colorCode: String?): Int {
        val selectedColor: Int
        when (colorCode) {
            "red" -> selectedColor = 3
            "orange" -> selectedColor = 4
            "green" -> selectedColor = 0
            "blue" -> selectedColor = 1
            "purple" -> selectedColor = 2
            "yellow" -> selectedColor = 9
            else -> selectedColor = 3
        }

        return selectedColor
    }

    /**
     * Gives sequence positions 0 to 3 for the four named sequences; anything else gives -1.
     * getDSColorSequencePresetValue reverses it and writes "Off" for -1. That text matches no
     * branch here, so it maps back to -1.
     */
    fun getDSColorSequencePreset(colorSeq: String?): Int {
        val selectedColorSequence: Int
        when (colorSeq) {
            "rainbow" -> selectedColorSequence = 0
            "coolColors" -> selectedColorSequence = 1
            "warmColors" -> selectedColorSequence = 2
            "custom" -> selectedColorSequence = 3
            else -> selectedColorSequence = -1
        }
        return selectedColorSequence
    }

    /**
     * Seahorse has an extra autumn sequence, so custom is 4 here, where getDSColorSequencePreset
     * uses 3. "off" gives -1, while null or any unknown value gives 1, the cool sequence.
     */
    fun getSeahorseLEDSequencePositionFromPreset(colorValue: String?): Int {
        val colorPosition: Int
        when (colorValue) {
            "rainbow" -> colorPosition = 0
            "coolColors" -> colorPosition = 1
            "warmColors" -> colorPosition = 2
            "autumnColors" -> colorPosition = 3
            "custom" -> colorPosition = 4
            "off" -> colorPosition = -1
            else -> colorPosition = 1
        }
        return colorPosition
    }

    /**
     * Turns a playlist-state or sound-mode constant name into its short preset key, ignoring
     * letter case; getSeahorseSongFromPreset reverses it. "MOON_3" gives "moon3", which maps back
     * to "MOON_3". Unmatched names, OFF included, give "off".
     */
    fun getSeahorsePresetSound(songName: String): String {
        val selectedSong: String
        when {
            songName.equals("PLAYLIST_HARP_PLAYLIST_ACTIVE", ignoreCase = true) -> selectedSong = "harp"
            songName.equals("PLAYLIST_MOON_PLAYLIST_ACTIVE", ignoreCase = true) -> selectedSong = "moon"
            songName.equals("PLAYLIST_QUARTER_NOTE_PLAYLIST_ACTIVE", ignoreCase = true) -> selectedSong = "quarterNote"
            songName.equals("PLAYLIST_CUSTOM_PLAYLIST_ACTIVE", ignoreCase = true) -> selectedSong = "custom"
            songName.equals("HARP_1", ignoreCase = true) -> selectedSong = "harp1"
            songName.equals("HARP_2", ignoreCase = true) -> selectedSong = "harp2"
            songName.equals("HARP_3", ignoreCase = true) -> selectedSong = "harp3"
            songName.equals("HARP_4", ignoreCase = true) -> selectedSong = "harp4"
            songName.equals("HARP_5", ignoreCase = true) -> selectedSong = "harp5"
            songName.equals("MOON_1", ignoreCase = true) -> selectedSong = "moon1"
            songName.equals("MOON_2", ignoreCase = true) -> selectedSong = "moon2"
            songName.equals("MOON_3", ignoreCase = true) -> selectedSong = "moon3"
            songName.equals("MOON_4", ignoreCase = true) -> selectedSong = "moon4"
            songName.equals("MOON_5", ignoreCase = true) -> selectedSong = "moon5"
            songName.equals("QUARTER_NOTE_1", ignoreCase = true) -> selectedSong = "note1"
            songName.equals("QUARTER_NOTE_2", ignoreCase = true) -> selectedSong = "note2"
            songName.equals("QUARTER_NOTE_3", ignoreCase = true) -> selectedSong = "note3"
            songName.equals("QUARTER_NOTE_4", ignoreCase = true) -> selectedSong = "note4"
            songName.equals("QUARTER_NOTE_5", ignoreCase = true) -> selectedSong = "note5"
            songName.equals("OCEAN_WAVES", ignoreCase = true) -> selectedSong = "waves"
            songName.equals("RAIN", ignoreCase = true) -> selectedSong = "rain"
            songName.equals("SEAWEED", ignoreCase = true) -> selectedSong = "seaweed"
            songName.equals("PINK_NOISE", ignoreCase = true) -> selectedSong = "pinkNoise"
            songName.equals("BROWN_NOISE", ignoreCase = true) -> selectedSong = "brownNoise"
            songName.equals("FLOWER", ignoreCase = true) -> selectedSong = "flower"
            else -> selectedSong = "off"
        }
        return selectedSong
    }

    /**
     * Matching here is exact, so keys must keep the camelCase that getSeahorsePresetSound
     * produces. "off" becomes the OFF mode name, while null or an unknown key gives the
     * no-playlist state name.
     */
    fun getSeahorseSongFromPreset(presetSong: String?): String {
        val selectedSong: String
        when (presetSong) {
            "harp" -> selectedSong = "PLAYLIST_HARP_PLAYLIST_ACTIVE"
            "moon" -> selectedSong = "PLAYLIST_MOON_PLAYLIST_ACTIVE"
            "quarterNote" -> selectedSong = "PLAYLIST_QUARTER_NOTE_PLAYLIST_ACTIVE"
            "custom" -> selectedSong = "PLAYLIST_CUSTOM_PLAYLIST_ACTIVE"
            "harp1" -> selectedSong = "HARP_1"
            "harp2" -> selectedSong = "HARP_2"
            "harp3" -> selectedSong = "HARP_3"
            "harp4" -> selectedSong = "HARP_4"
            "harp5" -> selectedSong = "HARP_5"
            "moon1" -> selectedSong = "MOON_1"
            "moon2" -> selectedSong = "MOON_2"
            "moon3" -> selectedSong = "MOON_3"
            "moon4" -> selectedSong = "MOON_4"
            "moon5" -> selectedSong = "MOON_5"
            "note1" -> selectedSong = "QUARTER_NOTE_1"
            "note2" -> selectedSong = "QUARTER_NOTE_2"
            "note3" -> selectedSong = "QUARTER_NOTE_3"
            "note4" -> selectedSong = "QUARTER_NOTE_4"
            "note5" -> selectedSong = "QUARTER_NOTE_5"
            "waves" -> selectedSong = "OCEAN_WAVES"
            "rain" -> selectedSong = "RAIN"
            "seaweed" -> selectedSong = "SEAWEED"
            "pinkNoise" -> selectedSong = "PINK_NOISE"
            "brownNoise" -> selectedSong = "BROWN_NOISE"
            "flower" -> selectedSong = "FLOWER"
            "off" -> selectedSong = "OFF"
            else -> selectedSong = "PLAYLIST_NO_PLAYLIST_ACTIVE"
        }
        return selectedSong
    }

    /**
     * Same codes as getSeahorseCustomColorEnumValue, from lowercase preset names. "red" gives 7,
     * which becomes RED there. Null or an unknown name gives 13, the PINK code.
     */
    fun getSeahorseCustomColorUnitFromPresetValue(customColor: String?): Int {
        val selectedColor: Int
        when (customColor) {
            "green" -> selectedColor = 0
            "blue" -> selectedColor = 1
            "purple" -> selectedColor = 2
            "pink" -> selectedColor = 13
            "white" -> selectedColor = 6
            "red" -> selectedColor = 7
            "orange" -> selectedColor = 8
            "yellow" -> selectedColor = 9
            else -> selectedColor = 13
        }
        return selectedColor
    }

    /**
     * Case-insensitive label to preset key. getSleeperSongNameFromPreset reverses it, turning
     * "off" and any unknown key into the chooser title.
     */
    fun getSleeperSongPresetValue(songName: String): String {
        val selectedSong: String
        when {
            songName.equals(getString(R.string.sleeper_mode_music), ignoreCase = true) -> selectedSong = "music"
            songName.equals(getString(R.string.sleeper_mode_white_noise), ignoreCase = true) -> selectedSong = "whiteNoise"
            songName.equals(getString(R.string.sleeper_mode_nature_1), ignoreCase = true) -> selectedSong = "soundEffect1"
            songName.equals(getString(R.string.sleeper_mode_nature_2), ignoreCase = true) -> selectedSong = "soundEffect2"
            else -> selectedSong = "off"
        }

        return selectedSong
    }

    /**
     * Key matching ignores letter case, so "WhiteNoise" and "whitenoise" both give the white-noise
     * label.
     */
    fun getSleeperSongNameFromPreset(songName: String): String {
        val selectedSongName: String
        when {
            songName.equals("music", ignoreCase = true) -> selectedSongName = getString(R.string.sleeper_mode_music)

            songName.equals("whiteNoise", ignoreCase = true) -> selectedSongName = getString(R.string.sleeper_mode_white_noise)

            songName.equals("soundEffect1", ignoreCase = true) -> selectedSongName = getString(R.string.sleeper_mode_nature_1)

            songName.equals("soundEffect2", ignoreCase = true) -> selectedSongName = getString(R.string.sleeper_mode_nature_2)

            else -> selectedSongName = getString(R.string.device_chooser_title)
        }

        return selectedSongName
    }

    /**
     * Maps preset speeds to the rocking numbering of getRockingSpeedIntValue, ignoring letter
     * case. Any other text gives 0, off. getSleeperMotionPresetValue is the reverse and writes
     * "off" for every number except 1 and 2.
     */
    fun getSleeperMotionFromPreset(rockingSpeed: String): Int {
        return if (rockingSpeed.equals("slow", ignoreCase = true)) 1
        else if (rockingSpeed.equals("fast", ignoreCase = true)) 2
        else 0
    }

    /**
     * Uses the 0 to 4 vibration numbering described at getVibrationIntValue; "highPulse" gives 4,
     * which getSleeperVibrationEnumValue turns into HIGH_PULSE.
     */
    fun getSleeperVibrationFromPreset(vibrationLevel: String): Int {
        val selectedVibrationLevel: Int
        when {
            vibrationLevel.equals("low", ignoreCase = true) -> selectedVibrationLevel = 1
            vibrationLevel.equals("lowPulse", ignoreCase = true) -> selectedVibrationLevel = 2
            vibrationLevel.equals("high", ignoreCase = true) -> selectedVibrationLevel = 3
            vibrationLevel.equals("highPulse", ignoreCase = true) -> selectedVibrationLevel = 4
            else -> selectedVibrationLevel = 0
        }
        return selectedVibrationLevel
    }

    /**
     * Compares the number's text with the RNP_ constants, so 1 and 60 both give the 60-minute
     * label, and 2, 4 and 6 give hour labels. A value with no branch, 0 or 120 for example, shows
     * the continuous label.
     */
    fun getSleeperTimerFromPreset(timer: Int): String {
        when (timer.toString()) {
            RNP_TIMER_5_MINUTES -> return getString(R.string.device_timer_5m)

            RNP_TIMER_10_MINUTES -> return getString(R.string.device_timer_10m)

            RNP_TIMER_15_MINUTES -> return getString(R.string.device_timer_15m)

            RNP_TIMER_20_MINUTES -> return getString(R.string.device_timer_20m)

            RNP_TIMER_30_MINUTES -> return getString(R.string.device_timer_30m)

            RNP_TIMER_40_MINUTES -> return getString(R.string.device_timer_40m)

            RNP_TIMER_45_MINUTES -> return getString(R.string.device_timer_45m)

            RNP_TIMER_50_MINUTES -> return getString(R.string.device_timer_50m)

            RNP_TIMER_60_MINUTES -> return getString(R.string.device_timer_60m)

            RNP_TIMER_90_MINUTES -> return getString(R.string.device_timer_90m)

            RNP_TIMER_1_HR -> return getString(R.string.device_timer_60m)

            RNP_TIMER_2_HR -> return getString(R.string.device_timer_2hr)

            RNP_TIMER_4_HR -> return getString(R.string.device_timer_4hr)

            RNP_TIMER_6_HR -> return getString(R.string.device_timer_6hr)
        }

        return getString(R.string.device_timer_continuous)
    }

    /**
     * Returns a setting's enum name rather than the enum, for getDSTimerIntValue to read back. The
     * listed minute presets from 5 to 90 match the SOOTHER_ constants, and 2 and 4 match the hour
     * constants. So 4 gives the TIMER_VALUE_240_MIN name and then 240 minutes. Anything else, 1
     * and 6 included, gives the continuous name.
     */
    fun getDSTimerFromPreset(timer: Int): String {
        when (timer.toString()) {
            SOOTHER_TIMER_5_MINUTES.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_5_MIN.name

            SOOTHER_TIMER_10_MINUTES.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN.name

            SOOTHER_TIMER_15_MINUTES.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_15_MIN.name

            SOOTHER_TIMER_20_MINUTES.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN.name

            SOOTHER_TIMER_25_MINUTES.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_25_MIN.name

            SOOTHER_TIMER_30_MINUTES.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN.name

            SOOTHER_TIMER_35_MINUTES.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_35_MIN.name

            SOOTHER_TIMER_40_MINUTES.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_40_MIN.name

            SOOTHER_TIMER_45_MINUTES.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_45_MIN.name

            SOOTHER_TIMER_50_MINUTES.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_50_MIN.name

            SOOTHER_TIMER_60_MINUTES.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_60_MIN.name

            SOOTHER_TIMER_90_MINUTES.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_90_MIN.name

            TIMER_2_HR.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_120_MIN.name

            TIMER_4_HR.toString() -> return FPSmartModel.TIMER_SETTING.TIMER_VALUE_240_MIN.name
        }

        return FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS.name
    }

    /**
     * Casts to FPSmartModel without a check, so any other FPModel subtype throws
     * ClassCastException.
     */
    fun getFirmwareVersion(fpModel: FPModel): Int {
        return (fpModel as FPSmartModel).currentFirmwareVersion
    }

    /**
     * Whole-number percentage using integer division, truncated toward zero: 1 of 3 bytes gives
     * 33, and 500 of 2000 gives 25. The product sentBytes * 100 is computed in Int before
     * dividing. A zero total returns 0 instead of dividing by zero.
     */
    fun getTransferPercentage(totalBytes: Int, sentBytes: Int): Int {
        return if (totalBytes == 0) 0 else ((sentBytes * 100) / totalBytes)
    }

    @JvmStatic
    fun getUUID(deviceID: String?): String? {
        // Reads the saved serial-to-UUID list on every call; nothing is cached here. Serials are
        // compared ignoring letter case, and the first match wins. Null is returned when the app
        // instance or the saved list is missing, or when nothing matches. @JvmStatic makes this
        // callable as a static method from Java.
        BaseApplication.sAppInstance?.let {
            SharedPrefManager.getDeviceSerialUUIDs(it.appContext)?.let { list ->
                for ((serialNumber, uuid) in list) {
                    if (serialNumber.equals(deviceID, ignoreCase = true)) {
                        return uuid
                    }
                }
            }
        }
        return null
    }

    // Checking for firmware update

    suspend fun checkForUpdates(fpModel: FPSmartModel?, deviceID: String): Boolean {
        // Skips the check and returns false when there is no model, or when canQueryForUpdate() is
        // not true, a null app instance included. Otherwise the lookup runs on Dispatchers.IO, and
        // this call suspends until it answers.
        return if (fpModel != null && BaseApplication.sAppInstance?.canQueryForUpdate() == true) {
            LogUtil.debug(TAG, "Checking for new firmware version from Dashboard for $deviceID")
            withContext(Dispatchers.IO) {
                checkForFirmwareUpdate(fpModel, deviceID)
            }
        } else {
            false
        }
    }

    suspend fun checkForFirmwareUpdate(fpModel: FPSmartModel, deviceID: String): Boolean {
        // A firmware version of -1 or lower gives false at once, without contacting either update
        // manager.
        if (fpModel.currentFirmwareVersion > -1) {
            return if (fpModel is FPMagicModel) {
                // Magic models ask MagicOtaManager for a dual update; every other smart model goes
                // to OTAManager with its version and peripheral type. Both callback APIs are
                // bridged with suspendCancellableCoroutine. Each path calls resume once, since a
                // second resume on the same continuation throws IllegalStateException, and a
                // resume after cancellation is ignored.
                val manager = MagicOtaManager.managerForModel(fpModel)
                // The first callback resumes with false, and the second passes its availability
                // flag through unchanged.
                suspendCancellableCoroutine { continuation ->
                    manager.checkIfDualOTAIsAvailable({ continuation.resume(false) },
                            { isAvailable -> continuation.resume(isAvailable) })
                }
            } else {
                suspendCancellableCoroutine { continuation ->
                    val currentFirmwareVersion = fpModel.currentFirmwareVersion
                    // Hard cast: a peripheral type that is not an FPConnectPeripheralType throws
                    // ClassCastException out of this call.
                    val peripheralType = fpModel.peripheralType as FPConnectPeripheralType
                    OTAManager.getIsNewFirmWareVersionAvailable(currentFirmwareVersion, peripheralType,
                            object : OTAManager.DeviceVersionCallback {
                                // Only isNormalUpdate decides the result; the warranty flag is not
                                // used here.
                                override fun onResponse(isNormalUpdate: Boolean, isHasActiveExtendedWarranty: Boolean) {
                                    continuation.resume(isNormalUpdate)
                                }

                                // An error resumes with false, so to callers a failed lookup looks
                                // the same as no update being available.
                                override fun onError(error: Exception) {
                                    continuation.resume(false)
                                }
                            }, deviceID)
                }
            }
        } else {
            return false
        }
    }

    /**
     * Positions outside 0 to 3 give "Off" with a capital O, unlike the lowercase "off" from
     * getSeahorseLEDSequenceColor.
     */
    fun getDSColorSequencePresetValue(position: Int): String {
        val selectedColorSequence: String = when (position) {
            0 -> "rainbow"
            1 -> "coolColors"
            2 -> "warmColors"
            3 -> "custom"
            else -> "Off"
        }
        return selectedColorSequence
    }

    /**
     * Reverse of getSeahorseLEDSequencePositionFromPreset. -1, and any other unlisted position,
     * give "off", which maps back to -1.
     */
    fun getSeahorseLEDSequenceColor(colorPosition: Int): String {
        val ledColorSequence: String
        when (colorPosition) {
            0 -> ledColorSequence = "rainbow"
            1 -> ledColorSequence = "coolColors"
            2 -> ledColorSequence = "warmColors"
            3 -> ledColorSequence = "autumnColors"
            4 -> ledColorSequence = "custom"
            else -> ledColorSequence = "off"
        }
        return ledColorSequence
    }

    /**
     * Reverse of getSleeperMotionFromPreset; 0, -1 and any other number give "off".
     */
    fun getSleeperMotionPresetValue(rockingSpeed: Int): String {
        val selectedSpeed: String
        when (rockingSpeed) {
            1 -> selectedSpeed = "slow"
            2 -> selectedSpeed = "fast"
            else -> selectedSpeed = "off"
        }

        return selectedSpeed
    }

    /**
     * Reverse of getSleeperVibrationFromPreset; 0, -1 and numbers above 4 give "off".
     */
    fun getSleeperVibrationPresetValue(vibrationLevel: Int): String {
        val selectedVibrationLevel: String
        when (vibrationLevel) {
            1 -> selectedVibrationLevel = "low"
            2 -> selectedVibrationLevel = "lowPulse"
            3 -> selectedVibrationLevel = "high"
            4 -> selectedVibrationLevel = "highPulse"
            else -> selectedVibrationLevel = "off"
        }

        return selectedVibrationLevel
    }

    /**
     * String form of getSeahorsePlaylistName for stored constant names, matched case-sensitively.
     * Null or unknown names keep the raw PLAYLIST_NO_PLAYLIST_ACTIVE text.
     */
    fun getSeahorsePlaylistNameFromConstants(soundModeActivePlaylistState: String?): String {
        var playlistName = "PLAYLIST_NO_PLAYLIST_ACTIVE"
        when (soundModeActivePlaylistState) {
            "PLAYLIST_HARP_PLAYLIST_ACTIVE" -> playlistName = getString(R.string.device_classical_playlist)

            "PLAYLIST_MOON_PLAYLIST_ACTIVE" -> playlistName = getString(R.string.device_lullabies_playlist)

            "PLAYLIST_QUARTER_NOTE_PLAYLIST_ACTIVE" -> playlistName = getString(R.string.device_ambient_playlist)

            "PLAYLIST_CUSTOM_PLAYLIST_ACTIVE" -> playlistName = getString(R.string.device_seahorse_playlist_custom)
        }
        return playlistName
    }

    /**
     * Reads the country of the configuration's primary locale and compares it with Canada's
     * country code, ignoring letter case. Only the region counts, not the language: English or
     * French with a CA region both give true.
     */
    fun isLocaleCanada(context: Context): Boolean {
        val country = context.resources.configuration.locale.country
        LogUtil.debug(TAG, "isLocaleCanada:country :$country")
        LogUtil.debug(TAG, "isLocaleCanada :locale :" + Locale.US.country)
        return country.equals(Locale.CANADA.country, ignoreCase = true)
    }

    /**
     * String form of getSeahorseSongName for stored constant names. Matching is case-sensitive,
     * and unlike the enum version, an unknown name or null gives the empty label instead of
     * throwing.
     */
    fun getSeahorseSongNameFromConstant(soundModeSeahorse: String?): String {
        when (soundModeSeahorse) {
            "OFF" -> return getString(R.string.empty)

            "HARP_1" -> return getString(R.string.searhorse_song_classical_one)

            "HARP_2" -> return getString(R.string.searhorse_song_classical_two)

            "HARP_3" -> return getString(R.string.searhorse_song_classical_three)

            "HARP_4" -> return getString(R.string.searhorse_song_classical_four)

            "HARP_5" -> return getString(R.string.hsl_liebestraum)

            "MOON_1" -> return getString(R.string.searhorse_song_lullaby_one)

            "MOON_2" -> return getString(R.string.searhorse_song_lullaby_two)

            "MOON_3" -> return getString(R.string.searhorse_song_lullaby_three)

            "MOON_4" -> return getString(R.string.searhorse_song_lullaby_four)

            "MOON_5" -> return getString(R.string.searhorse_song_lullaby_five)

            "QUARTER_NOTE_1" -> return getString(R.string.searhorse_song_ambient_one)

            "QUARTER_NOTE_2" -> return getString(R.string.searhorse_song_ambient_two)

            "QUARTER_NOTE_3" -> return getString(R.string.searhorse_song_ambient_three)

            "QUARTER_NOTE_4" -> return getString(R.string.searhorse_song_ambient_four)

            "QUARTER_NOTE_5" -> return getString(R.string.searhorse_song_ambient_five)

            "OCEAN_WAVES" -> return getString(R.string.hsl_ocean_waves)

            "RAIN" -> return getString(R.string.hsl_rain)

            "SEAWEED" -> return getString(R.string.hsl_sea_forest)

            "PINK_NOISE" -> return getString(R.string.hsl_pink_noise)

            "BROWN_NOISE" -> return getString(R.string.hsl_brown_noise)

            "FLOWER" -> return getString(R.string.hsl_fan)
        }

        return getString(R.string.empty)
    }

    /**
     * This method which will be used to show local notifications to user
     *
     * @param context           - background activity context
     * @param title             - message title
     * @param message           - content for message
     * @param notificationID    - Id
     * @param intent            - result intent
     * @param channelName
     * @param channelDesc
     */
    fun sendLocalNotification(context: Context, title: String?,
                              message: String?, notificationID: Int, intent: Intent?, channelName: String, channelDesc: String) {

        // On API 26 and up the channel must exist before notify() is called, so it is registered
        // on every call. Registering an existing ID again only updates its name and description.
        createNotificationChannel(context, channelName, channelDesc)
        // API 31 and up require an explicit mutability flag, which FLAG_IMMUTABLE supplies; it
        // also stops the receiver from filling in the intent. Every notification uses request code
        // 0.
        val contentPendingIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE)


        // Built against MAIN_CHANNEL_ID, the channel registered above. BigTextStyle shows the full
        // message when the notification is expanded, and auto-cancel removes the notification once
        // it is tapped.
        val alertNotificationBuilder = NotificationCompat.Builder(context, MAIN_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_music_notification_1)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(contentPendingIntent)
                .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true)


        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager
        val notification = alertNotificationBuilder.build()

        if (notificationManager != null) {
            // Posting with an ID that is already shown replaces that notification instead of
            // adding a second one.
            notificationManager.notify(notificationID, notification)

        }

    }

    private fun createNotificationChannel(context: Context, channelName: String, channelDesc: String) {

        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {


            val channel = NotificationChannel(MAIN_CHANNEL_ID, channelName,
                    NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = channelDesc
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this


            val notificationManager = context.getSystemService(NotificationManager::class.java)
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel)
            }

        }

    }

    /**
     * Null and SUN both fall to the else branch and give the Sunday short name.
     */
    fun getDayStringShortForm(context: Context, dayOfWeek: WidgetDaysView.DayOfWeek?): String {
        return when (dayOfWeek) {
            WidgetDaysView.DayOfWeek.MON -> context.getString(R.string.monday_sh)
            WidgetDaysView.DayOfWeek.TUE -> context.getString(R.string.tuesday_sh)
            WidgetDaysView.DayOfWeek.WED -> context.getString(R.string.wednesday_sh)
            WidgetDaysView.DayOfWeek.THURS -> context.getString(R.string.thursday_sh)
            WidgetDaysView.DayOfWeek.FRI -> context.getString(R.string.friday_sh)
            WidgetDaysView.DayOfWeek.SAT -> context.getString(R.string.saturday_sh)
            else -> context.getString(R.string.sunday_sh)
        }
    }

    /**
     * An exhaustive when with no else over a non-null value. A new DayOfWeek constant stops
     * compilation until it is mapped here and in getCurrentRoutineFromLuma.
     */
    fun getLumaDayEnum(day: WidgetDaysView.DayOfWeek): FPMBEnums.DayOfWeek {

        return when (day) {
            WidgetDaysView.DayOfWeek.SUN -> FPMBEnums.DayOfWeek.SUNDAY
            WidgetDaysView.DayOfWeek.MON -> FPMBEnums.DayOfWeek.MONDAY
            WidgetDaysView.DayOfWeek.TUE -> FPMBEnums.DayOfWeek.TUESDAY
            WidgetDaysView.DayOfWeek.WED -> FPMBEnums.DayOfWeek.WEDNESDAY
            WidgetDaysView.DayOfWeek.THURS -> FPMBEnums.DayOfWeek.THURSDAY
            WidgetDaysView.DayOfWeek.FRI -> FPMBEnums.DayOfWeek.FRIDAY
            WidgetDaysView.DayOfWeek.SAT -> FPMBEnums.DayOfWeek.SATURDAY
        }
    }

    /**
     * A null context counts as 12-hour. getDateTime relies on this when the app instance is
     * missing.
     */
    fun is24HourFormat(context: Context?): Boolean {
        context?.let {
            return android.text.format.DateFormat.is24HourFormat(context)
        }
        return false
    }

    /**
     * 24-hour mode gives a zero-padded hour of day, such as "07" or "19". Otherwise the 12-hour
     * value is returned without padding, and midnight and noon both show as "12".
     */
    fun getHourString(context: Context?, date: Date): String {
        return if (context != null && is24HourFormat(context)) {
            getHourOfDay(date)
        } else {
            getHour(date)
        }
    }

    /**
     * Empty in 24-hour mode, or when no meridiem is known, so 24-hour text carries no AM or PM
     * suffix.
     */
    fun getMeridiemString(context: Context, meridiem: WidgetTimePicker.Meridiem?): String {
        return if (!is24HourFormat(context) && meridiem != null) {
            if (meridiem == WidgetTimePicker.Meridiem.AM) {
                context.getString(R.string.am)
            } else {
                context.getString(R.string.pm)
            }
        } else {
            ""
        }
    }

    fun getHourOfDay(date: Date): String {
        val calender = getCalender(date)
        return String.format("%02d", calender[Calendar.HOUR_OF_DAY])
    }

    /**
     * Calendar.HOUR runs from 0 to 11, so 0 is rewritten as 12. Both 00:40 and 12:40 show hour
     * "12"; getMeridiem tells them apart.
     */
    fun getHour(date: Date): String {
        val calender = getCalender(date)
        var hour = calender[Calendar.HOUR]
        if (hour == 0) {
            hour = 12
        }
        return hour.toString()
    }

    /**
     * Both branches give two digits: 5 becomes "05" and 42 stays "42".
     */
    fun getMinutes(date: Date): String {
        val calendar = getCalender(date)
        val minutes = calendar[Calendar.MINUTE]
        return if (minutes < 10) {
            String.format("%02d", minutes)
        } else {
            minutes.toString()
        }
    }

    /**
     * Reads AM_PM in the default time zone through getCalender; any value other than Calendar.AM
     * counts as PM.
     */
    fun getMeridiem(date: Date): WidgetTimePicker.Meridiem {
        val calendar = getCalender(date)
        val amPm = calendar[Calendar.AM_PM]
        return if (amPm == Calendar.AM) {
            WidgetTimePicker.Meridiem.AM
        } else {
            WidgetTimePicker.Meridiem.PM
        }
    }

    /**
     * Creates a fresh Calendar in the default time zone and locale on each call, so every hour and
     * minute reading here uses the phone's current zone.
     */
    fun getCalender(date: Date): Calendar {
        val cal = Calendar.getInstance()
        cal.time = date
        return cal
    }

    fun isDateEqualComparingHoursAndMinutes(first: Date?, second: Date?): Boolean {
        // Equal references, equal instants and two nulls all count as equal here; a single null
        // does not.
        if (first == second) {
            return true
        }
        if (first == null || second == null) {
            return false
        }

        // Only hour of day and minute are compared, so 07:30:59 on one day equals 07:30:00 on any
        // other day.
        val calendar = Calendar.getInstance()

        calendar.time = first
        val fHour = calendar.get(Calendar.HOUR_OF_DAY)
        val fMin = calendar.get(Calendar.MINUTE)

        calendar.time = second
        val sHour = calendar.get(Calendar.HOUR_OF_DAY)
        val sMin = calendar.get(Calendar.MINUTE)

        return !(fHour != sHour || fMin != sMin)

    }

    /**
     * Exact label match. Text matching none of the eight labels gives 120 minutes.
     */
    fun getNapTimeMinutes(time: String): Int {
        return when (time) {
            getString(R.string.mins_1) -> 1
            getString(R.string.mins_15) -> 15
            getString(R.string.mins_30) -> 30
            getString(R.string.mins_45) -> 45
            getString(R.string.mins_60) -> 60
            getString(R.string.mins_75) -> 75
            getString(R.string.mins_90) -> 90
            getString(R.string.mins_105) -> 105
            else -> 120
        }
    }

    /**
     * Wraps each task in its own DayRoutineTask whose sequence number is the task's index, so [a,
     * b] becomes the entries (0, [a]) and (1, [b]). Order follows the input list.
     */
    fun getDayRoutineTaskList(tasks: List<FPLumaModel.Task>): List<FPLumaModel.DayRoutineTask> {
        val taskList: MutableList<FPLumaModel.DayRoutineTask> = ArrayList<FPLumaModel.DayRoutineTask>()
        for ((sequenceNumber, task) in tasks.withIndex()) {
            taskList.add(FPLumaModel.DayRoutineTask(sequenceNumber,
                    arrayListOf<FPLumaModel.Task>(task)))
        }
        return taskList
    }

    /**
     * Builds today's date with the given hour and minute; seconds and milliseconds keep the
     * current moment's values. In 24-hour mode, HOUR_OF_DAY is set after AM_PM and decides the
     * hour, so "19", "05" gives 19:05. In 12-hour mode, AM gives index 0, a PM or null meridiem
     * gives 1, and HOUR is set, so "7", "05", PM also gives 19:05.
     */
    fun getDateTime(hour: String, minutes: String, meridiem: WidgetTimePicker.Meridiem?): Date {
        val cal = Calendar.getInstance()
        val is24HourFormat = is24HourFormat(BaseApplication.sAppInstance?.appContext)

        val calenderField: Int
        val index: Int
        if (is24HourFormat) {
            calenderField = Calendar.HOUR_OF_DAY
            // The hour is parsed here, before the digit check below, so in 24-hour mode a
            // non-numeric hour throws NumberFormatException.
            index = if (hour.toInt() > 12) {
                1
            } else {
                0
            }
        } else {
            calenderField = Calendar.HOUR
            index = if (meridiem == WidgetTimePicker.Meridiem.AM) {
                0
            } else {
                1
            }
        }

        // With non-digit text in 12-hour mode nothing is set, and the current time is returned
        // unchanged.
        if (TextUtils.isDigitsOnly(hour) && TextUtils.isDigitsOnly(minutes)) {
            cal[Calendar.AM_PM] = index
            cal[calenderField] = hour.toInt()
            cal[Calendar.MINUTE] = minutes.toInt()
        }
        return cal.time
    }

    /**
     * hour % 12 turns "12" into 0, so 12 AM gives 00:mm and 12 PM gives 12:mm, while a null
     * meridiem counts as PM. Seconds are zeroed and the date is today's. Non-numeric text throws
     * NumberFormatException.
     */
    fun getDateTimeFrom12Hours(hour: String, minutes: String, meridiem: WidgetTimePicker.Meridiem?): Date {
        val cal = Calendar.getInstance()
        cal.set(Calendar.AM_PM, if (meridiem == WidgetTimePicker.Meridiem.AM) Calendar.AM else Calendar.PM)
        cal.set(Calendar.HOUR, hour.toInt() % 12)
        cal.set(Calendar.MINUTE, minutes.toInt())
        cal.set(Calendar.SECOND, 0)
        return cal.time
    }

    /**
     * Takes a 0 to 23 hour on today's date with seconds zeroed. Calendar is lenient by default, so
     * out-of-range numbers roll over: 24 gives midnight of the next day.
     */
    fun getDateTimeFrom24Hours(hour: String, minutes: String): Date {
        val cal = Calendar.getInstance()
        cal.set(Calendar.HOUR_OF_DAY, hour.toInt())
        cal.set(Calendar.MINUTE, minutes.toInt())
        cal.set(Calendar.SECOND, 0)
        return cal.time
    }

    /**
     * Keeps only hour of day and minute. Seconds and the date are dropped, and null gives null.
     */
    fun getTimeComponent(date: Date?): TimeComponents? {
        if (date == null) {
            return null
        } else {
            val cal = Calendar.getInstance()
            cal.time = date
            val hour = cal[Calendar.HOUR_OF_DAY]
            val minute = cal[Calendar.MINUTE]
            return TimeComponents(hour = hour, minute = minute)
        }
    }

    /**
     * Places the components on today's date; milliseconds keep the current moment's value.
     */
    fun timeComponentsToDate(timeComponents: TimeComponents): Date {
        val cal = Calendar.getInstance()
        cal[Calendar.HOUR_OF_DAY] = timeComponents.hour
        cal[Calendar.MINUTE] = timeComponents.minute
        cal[Calendar.SECOND] = timeComponents.second
        return cal.time
    }

    /**
     * Fading in resets alpha to 0 and makes the view visible before animating to 1, so a view that
     * was gone fades in from transparent. Fading out animates to 0 and sets GONE only when the
     * animation ends. That leaves alpha at 0, which the next fade-in resets.
     */
    fun fadeView(visible: Boolean, view: View, duration: Long = 200) {
        if (visible) {
            view.alpha = 0f //start transparent
            view.visibility = View.VISIBLE

            view.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            view.visibility = View.VISIBLE
                        }
                    })
        } else {
            view.animate()
                    .alpha(0f)
                    .setDuration(duration)
                    .setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            view.visibility = View.GONE
                        }
                    })
        }
    }

    /**
     * Does nothing when the fragment has no activity, and the animation never starts when the
     * fragment has no view; in both cases listener is never called. Otherwise listener runs from
     * onAnimationEnd, after the slide finishes.
     */
    fun slideOutFragment(fragment: Fragment, duration: Long = 500, listener: () -> Unit) {
        fragment.activity?.let { activity ->
            val slideAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_out_down)
            slideAnimation.duration = duration
            slideAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}

                override fun onAnimationRepeat(animation: Animation?) {}

                override fun onAnimationEnd(animation: Animation?) {
                    listener()
                }
            })
            fragment.view?.startAnimation(slideAnimation)
        }
    }

    /**
     * TWELVE_HR gives 12, every other format gives 24, and null stays null.
     */
    fun getClockFormatForTreasureData(clockFormat: FPLumaModel.ClockFormat?): Byte? {
        return clockFormat?.let {
            if (it == FPLumaModel.ClockFormat.TWELVE_HR) 12.toByte() else 24.toByte()
        }
    }

    /**
     * Null, and any colour without a branch, report the lowercase "off" tag.
     */
    fun getLumaLedColorForTreasureData(ledColor: FPLumaModel.LightColor?): String {
        return ledColor?.let {
            when (it) {
                FPLumaModel.LightColor.BLUE -> lumaTreasureDataBlue
                FPLumaModel.LightColor.COOL_SPECTRUM -> lumaTreasureDataCoolSpec
                FPLumaModel.LightColor.RAINBOW -> lumaTreasureDataRainbowSpec
                FPLumaModel.LightColor.NIGHT_LIGHT -> lumaTreasureDataNightLight
                FPLumaModel.LightColor.GREEN -> lumaTreasureDataGreen
                FPLumaModel.LightColor.YELLOW -> lumaTreasureDataYellow
                FPLumaModel.LightColor.ORANGE -> lumaTreasureDataOrange
                FPLumaModel.LightColor.PURPLE -> lumaTreasureDataPurple
                FPLumaModel.LightColor.RED -> lumaTreasureDataRed
                FPLumaModel.LightColor.WARM_SPECTRUM -> lumaTreasureDataWarmSpectrum
                else -> lumaTreasureDataNone
            }
        } ?: lumaTreasureDataNone
    }

    /**
     * Uses dayPos as a 1-based index into lumaTreasureDataDays. A dayPos outside 1 to 7 throws
     * IndexOutOfBoundsException.
     */
    fun getLumaDayForTreasureData(day: WidgetDaysView.DayOfWeek): String = lumaTreasureDataDays[day.dayPos - 1]

    /**
     * Same ordinal-minus-one indexing and valid range of 1 to 11 as
     * getLumaTasksListsForTreasureData.
     */
    fun getLumaCompletedTaskForTreasureData(ordinal: Int): String = lumaTreasureDataTasksNames[ordinal.dec()]


    /**
     * NO_SONG and the six sound-effect songs have their own tag text; every musical song is
     * reported as the custom playlist.
     */
    fun getLumaSongNameForTreasureData(song: FPLumaModel.Song): String {
        return when (song) {
            FPLumaModel.Song.NO_SONG -> lumaTreasureDataNoSong
            FPLumaModel.Song.BROWN_NOISE -> lumaTreasureDataBrownNoise
            FPLumaModel.Song.RAIN -> lumaTreasureDataRain
            FPLumaModel.Song.HIGHWAY -> lumaTreasureDataHighway
            FPLumaModel.Song.NATURE -> lumaTreasureDataNature
            FPLumaModel.Song.OCEAN -> lumaTreasureDataOcean
            FPLumaModel.Song.PINK_NOISE -> lumaTreasureDataPinkNoise
            else -> lumaTreasureDataCustom
        }
    }

    /**
     * Formats as 24-hour HH:mm in the default zone, so 9:05 PM gives "21:05". A new formatter is
     * made on each call, and null gives null.
     */
    fun getLumaStartTimeForTreasureData(startTime: Date?): String? {
        val hourMinutes24H = SimpleDateFormat("HH:mm")
        return startTime?.let {
            hourMinutes24H.format(it)
        }
    }

    fun getLumaTasksListsForTreasureData(routine: LumaRoutineListItem): ArrayList<String> {
        val tasks = arrayListOf<String>()
        // Each stored task ordinal is reduced by one to index lumaTreasureDataTasksNames, so one
        // ordinal outside 1 to 11 makes the whole call throw.
        for (task in routine.taskList) {
            tasks.add(lumaTreasureDataTasksNames[task.getmLumaTaskOrdinal().dec()])
        }
        return tasks
    }

    /**
     * Reports durations in seconds, as text: 15 minutes gives "900". Null, or any other duration,
     * reports the continuous text.
     */
    fun getLightsTimerSettingLumaTreasureData(lightTimer: FPLumaModel.LightDuration?): String = lightTimer ?.
                let {
                    when (it) {
                        FPLumaModel.LightDuration.MINUTE_1 -> "60"
                        FPLumaModel.LightDuration.MINUTES_15 -> "900"
                        FPLumaModel.LightDuration.MINUTES_30 -> "1800"
                        FPLumaModel.LightDuration.MINUTES_60 -> "3600"
                        FPLumaModel.LightDuration.MINUTES_90 -> "5400"
                        else -> "Continuous (no timeout)"
                    }
                } ?: "Continuous (no timeout)"

    /**
     * Same seconds scheme as getLightsTimerSettingLumaTreasureData, with 120 minutes added as
     * "7200".
     */
    fun getTimerDurationForTreasureData(soundTimer: FPMBEnums.Duration?): String {
        return soundTimer?.let {
            when (it) {
                FPMBEnums.Duration.MINUTE_1 -> "60"
                FPMBEnums.Duration.MINUTES_15 -> "900"
                FPMBEnums.Duration.MINUTES_30 -> "1800"
                FPMBEnums.Duration.MINUTES_60 -> "3600"
                FPMBEnums.Duration.MINUTES_90 -> "5400"
                FPMBEnums.Duration.MINUTES_120 -> "7200"
                else -> "Continuous (no timeout)"
            }
        } ?: "Continuous (no timeout)"

    }

    /**
     * Nap length in seconds, that is minutes times 60: MINUTES_105 gives 6300. Any value without a
     * branch gives 0.
     */
    fun getNapDurationLumaTreasureData(napDuration: FPMBEnums.NapDuration): Int {
        return when (napDuration) {
            FPMBEnums.NapDuration.MINUTE_1 -> 60
            FPMBEnums.NapDuration.MINUTES_15 -> 900
            FPMBEnums.NapDuration.MINUTES_30 -> 1800
            FPMBEnums.NapDuration.MINUTES_45 -> 2700
            FPMBEnums.NapDuration.MINUTES_60 -> 3600
            FPMBEnums.NapDuration.MINUTES_75 -> 4500
            FPMBEnums.NapDuration.MINUTES_90 -> 5400
            FPMBEnums.NapDuration.MINUTES_105 -> 6300
            FPMBEnums.NapDuration.MINUTES_120 -> 7200
            FPMBEnums.NapDuration.MINUTES_150 -> 9000
            FPMBEnums.NapDuration.MINUTES_180 -> 10800
            else -> 0
        }
    }

    /**
     * Gets the [LumaRoutineListItem] for the current day from [listRoutines]
     */
    fun getRoutineForToday(listRoutines: List<LumaRoutineListItem> ?, lumaModel: FPLumaModel ? ): LumaRoutineListItem ? {

        // Takes the day from the device's current date; a model without a date falls back to the
        // phone's calendar through getDayOfTheWeekFromLuma. With a null model, currentDay is null,
        // and the filter then keeps only routines whose days contain null.
        val currentDay = lumaModel?.let { getDayOfTheWeekFromLuma(it.currentDate?.weekday) }
        val day = listRoutines?.filter { it.days.contains(currentDay) }
        return day.let {
            // Several routines can list the same day; only the first in list order is returned. A
            // null list or no match gives null.
            if (it.isNullOrEmpty())
                return@let null
            else it.first()
        }
    }

    /**
     * Gets the [LumaRoutineListItem] for the next day from [listRoutines]
     */
    fun getRoutineForNextDay(listRoutines: List<LumaRoutineListItem> ?, lumaModel: FPLumaModel ? ): LumaRoutineListItem ? {

        // Adds one to the device weekday and lets getDayOfTheWeekFromLuma wrap it, so weekday 6
        // becomes 7 and then index 0.
        val currentDay = lumaModel?.let { getDayOfTheWeekFromLuma(it.currentDate?.weekday?.plus(1)) }
        val day = listRoutines?.filter { it.days.contains(currentDay) }
        return day.let {
            if (it.isNullOrEmpty())
                return@let null
            else it.first()
        }
    }

    fun getDayOfTheWeekFromLuma(dayOnLuma: Int?): WidgetDaysView.DayOfWeek {

        // The value is used as an ordinal of WidgetDaysView.DayOfWeek after % 7. Without a device
        // weekday, Calendar.DAY_OF_WEEK, which is 1 for Sunday through 7 for Saturday, minus 1
        // gives 0 to 6. A negative input keeps its sign after % and throws.
        val index = (dayOnLuma ?: (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)) % 7
        return WidgetDaysView.DayOfWeek.values()[index]
    }

    /**
     * Copies hour and minute onto today's date with seconds cleared. Milliseconds keep the current
     * moment's value, and null gives null.
     */
    fun getOnlyTime(date: Date?): Date? {
        if (date != null){
            val newTime = Date()
            newTime.hours = date.hours
            newTime.minutes = date.minutes
            newTime.seconds = 0
            return newTime
        }
        return null
    }

    /**
     * Tells whether comparedTime lies in the half-open range from startTime to endTime: the start
     * counts, the end does not. Equality is checked both with equals and with toString(), which
     * drops milliseconds, so instants within the same second count as equal. A null start, end or
     * compared time gives false.
     */
    fun isOverlappingMode(startTime: Date?, endTime: Date?, comparedTime: Date?): Boolean {
        if (startTime == null || endTime == null) return false
        // A time before noon that falls before the start is moved, in place, onto endTime's day of
        // month, which changes the caller's Date. Example: with start 21:00 on the 14th and end
        // 07:00 on the 15th, a compared 02:00 on the 14th becomes 02:00 on the 15th and lies
        // inside. 22:00 on the 14th is inside unchanged, and 07:00 on the 15th equals the end and
        // is outside.
        if (comparedTime?.before(startTime) == true && comparedTime.hours < 12) {
            comparedTime.date = endTime.date
        }
        return if (comparedTime != null) {
            (comparedTime != endTime && comparedTime.toString() != endTime.toString())
                    && ((comparedTime.after(startTime) && comparedTime.before(endTime)) ||
                    comparedTime == startTime || comparedTime.toString() == startTime.toString())
        } else {
            false
        }
    }

    /**
     * Returns a Date that starts as now. When start is given, its day of month becomes the day
     * after start's; when end is also given, end's hour and minute are copied with seconds
     * cleared. Start on the 14th with end 07:30 gives 07:30:00 on the 15th. Without start the
     * current moment is returned, and end alone is ignored.
     */
    fun getEndTime(start: Date? , end: Date? ): Date {

        val endTime = Calendar.getInstance()
        val newEnd = Date()
        if (start != null) {
            endTime.time = start
            endTime.add(Calendar.DATE, 1)
            newEnd.date = endTime.time.date
            if (end != null) {
                newEnd.hours = end.hours
                newEnd.minutes = end.minutes
                newEnd.seconds = 0
            }
        }
        return newEnd
    }

    /**
     * Packs hour and minute as hour * 100 + minute, so 07:05 gives 705 and 23:59 gives 2359.
     * Within a day, the results sort in clock order.
     */
    fun getTimeAsInt(time: Date?): Int? {
        if (time == null) return null
        val calender = Calendar.getInstance()
        calender.time = time
        return (calender.get(Calendar.HOUR_OF_DAY) * 100) + calender.get(Calendar.MINUTE)
    }

    /**
     * Label to minute offset. Text matching none of the five labels gives 1.
     */
    fun getAlarmTimeMinutes(time: String): Int {
        return when (time) {
            getString(R.string.luma_alarm_timing_1) -> 0
            getString(R.string.luma_alarm_timing_2) -> 15
            getString(R.string.luma_alarm_timing_3) -> 30
            getString(R.string.luma_alarm_timing_4) -> 45
            getString(R.string.luma_alarm_timing_5) -> 60
            else -> 1
        }
    }

    /**
     * True only when the device is in ROUTINE mode, the saved preset's routines are not disabled,
     * and the first saved routine for today matches the routine the device holds for that day.
     */
    fun isInRoutineMode(mLumaModel: FPLumaModel? , mLumaPresetGlobalItem:LumaPresetGlobalItem? ): Boolean {
        // No % 7 is applied here, unlike getDayOfTheWeekFromLuma, so the device weekday must
        // already be 0 to 6 to index the day values.
        val currentDay = WidgetDaysView.DayOfWeek.values()[mLumaModel?.currentDate?.weekday
                ?: (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1)]
        val day = mLumaPresetGlobalItem?.mRoutineList?.filter { it.days.contains(currentDay) }
        val currentRoutine = getCurrentRoutineFromLuma(currentDay, mLumaModel)
        var routineExist = true
        // && binds tighter than ||. routineExist turns false when today's filtered list exists but
        // is empty, or when the first saved routine differs from the device's. A null preset item
        // passes null to isRoutineEqual, which then matches only an empty device routine.
        if (day != null && day.isEmpty() || !isRoutineEqual(day?.first(), currentRoutine))
            routineExist = false

        // mRoutineDisabled must be exactly false, so a null preset item or a null flag makes the
        // result false.
        return (mLumaModel?.operationMode == FPLumaModel.OperationMode.ROUTINE
                && routineExist
                && mLumaPresetGlobalItem?.mRoutineDisabled == false)
    }

    /**
     * Compares a saved routine with the device's day routine entry by entry, by position and task
     * ordinal; different lengths are unequal. A missing saved routine equals any device routine
     * that isRoutineEmpty accepts, two nulls included. A saved routine against a null device
     * routine is unequal.
     */
    fun isRoutineEqual(routineListItem: LumaRoutineListItem? , routineInLuma: FPLumaModel.DayRoutine? ): Boolean {
        if (routineListItem != null && routineInLuma != null) {
            val lumaTaskList = routineInLuma.taskList
            if (lumaTaskList.size == routineListItem.taskList.size) {
                for (i in 0 until routineListItem.taskList.size) {
                    // Each device entry must have at least one task, or first() throws. Only its
                    // first task is compared, which fits the one-task-per-entry layout built by
                    // getDayRoutineTaskList.
                    if (lumaTaskList[i].tasks.first().ordinal != routineListItem.taskList[i].getmLumaTaskOrdinal()) {
                        return false
                    }
                }
                return true
            }
            return false
        } else if (routineListItem == null && isRoutineEmpty(routineInLuma)) {
            return true
        }
        return false
    }

    /**
     * Inspects only the first entry. The routine counts as empty when it is null or has no
     * entries, when its first entry is null or not a DayRoutineTask, or when that entry holds no
     * tasks or only NO_TASK. Entries after the first are never read.
     */
    fun isRoutineEmpty(routineInLuma: FPLumaModel.DayRoutine ? ): Boolean {
        val tasks = routineInLuma?.taskList
        if (tasks == null) return true
        if (tasks.isEmpty()) return true
        val task = tasks[0] ?:return true
        if(task !is FPLumaModel.DayRoutineTask) return true
        var empty = true

        if (task.tasks.isEmpty()) return true
        task.tasks.forEach {
            when (it) {
                // empty stays true only while every task is NO_TASK; a single other task makes it
                // false for the rest of the loop.
                FPLumaModel.Task.NO_TASK -> empty = empty.and(true)

                else -> empty = empty.and(false)
            }
        }
        return empty
    }

    /**
     * Picks the device's stored routine for the given day; a null model gives null.
     */
    private fun getCurrentRoutineFromLuma(currentDay: WidgetDaysView.DayOfWeek, lumaModel: FPLumaModel ? ): FPLumaModel.DayRoutine? {
        return when (currentDay) {
            WidgetDaysView.DayOfWeek.SUN -> lumaModel?.sundayRoutine
            WidgetDaysView.DayOfWeek.MON -> lumaModel?.mondayRoutine
            WidgetDaysView.DayOfWeek.TUE -> lumaModel?.tuesdayRoutine
            WidgetDaysView.DayOfWeek.WED -> lumaModel?.wednesdayRoutine
            WidgetDaysView.DayOfWeek.THURS -> lumaModel?.thursdayRoutine
            WidgetDaysView.DayOfWeek.FRI -> lumaModel?.fridayRoutine
            WidgetDaysView.DayOfWeek.SAT -> lumaModel?.saturdayRoutine
        }
    }

    fun isLumaTimeBeforeAlarm(lumaPresetGlobalItem: LumaPresetGlobalItem, currentDate: DateComponents): Boolean {

        // Weekday 0 is turned into 7 so that the lookup compares against dayPos values from 1 to
        // 7.
        val day = if (currentDate.weekday == 0) 7 else currentDate.weekday

        // singleOrNull gives null both when no schedule matches the day and when more than one
        // does; either case, a null schedule list, or a null alarm timing makes the result false.
        val currentDayAlarm = lumaPresetGlobalItem.mLumaR2RSchedules?.singleOrNull { it.mDayOfWeek.dayPos == day }

        currentDayAlarm?.mAlarmTiming?.let { alarmTiming ->
            if (alarmTiming != FPMBEnums.Alarm.INACTIVE){
                val currentTime = Calendar.getInstance()
                val alarmTime = currentDayAlarm.mSleepEndTime
                // This sets seconds on the stored schedule's own mSleepEndTime object, so the
                // change persists after the call.
                alarmTime.seconds = 0
                // Only hour and minute come from the device. The date, seconds and milliseconds of
                // currentTime stay those of the phone's present moment, and before() compares full
                // instants, so the alarm Date's own date also affects the result.
                currentTime[Calendar.HOUR_OF_DAY] = currentDate.hour
                currentTime[Calendar.MINUTE] = currentDate.minute
                LogUtil.debug(TAG, "currentTime = ${currentTime.time}, alarmTime: $alarmTime")

                return currentTime.time.before(alarmTime)

            } else
                return false
        } ?: return false

    }

    /**
     * Whole seconds until napEndTime, truncated: 90,500 ms left gives 90. An end time already past
     * gives 0.
     */
    fun getTimeRemainingForNap(napEndTime: Date): Long {
        val currentTime = Calendar.getInstance().timeInMillis
        val endTime = Calendar.getInstance()
        endTime.time = napEndTime
        val diffMillis = endTime.timeInMillis - currentTime
        val diffSeconds = diffMillis / 1000
        return if (diffSeconds < 0) 0 else diffSeconds
    }

    /**
     * Minute delay of each active alarm setting; INACTIVE and any unlisted setting give 0.
     */
    fun getAlarmTimingAsInt(alarmTiming: FPMBEnums.Alarm): Int {
        return when (alarmTiming) {
            FPMBEnums.Alarm.INACTIVE -> 0
            FPMBEnums.Alarm.ACTIVE_AFTER_1_MINUTE -> 1
            FPMBEnums.Alarm.ACTIVE_AFTER_15_MINUTES -> 15
            FPMBEnums.Alarm.ACTIVE_AFTER_30_MINUTES -> 30
            FPMBEnums.Alarm.ACTIVE_AFTER_45_MINUTES -> 45
            FPMBEnums.Alarm.ACTIVE_AFTER_60_MINUTES -> 60
            FPMBEnums.Alarm.ACTIVE_AFTER_75_MINUTES -> 75
            FPMBEnums.Alarm.ACTIVE_AFTER_90_MINUTES -> 90
            FPMBEnums.Alarm.ACTIVE_AFTER_105_MINUTES -> 105
            FPMBEnums.Alarm.ACTIVE_AFTER_120_MINUTES -> 120
            else -> 0
        }
    }

    /***************Whisper ***********/
    fun getWhisperSleepResponseModeForTreasureData(type: FPWhisperModel.Preset.Type?): String {

        // Only PREBUILT_1 and CUSTOM_1 have their own names; null and every other type report
        // "Favorite 2".
        return when (type) {
            FPWhisperModel.Preset.Type.PREBUILT_1 -> "FP Soothe"
            FPWhisperModel.Preset.Type.CUSTOM_1 -> "Favorite 1"
            else -> {
                "Favorite 2"
            }
        }
    }
    /**
     * The three modes report fixed English names, and null reports an empty string.
     */
    fun getWhisperSleepResponseModeForTreasureData(mode: FPWhisperModel.SleepResponse.Mode?): String {

        return mode?.let {
            when (mode) {
                FPWhisperModel.SleepResponse.Mode.NEW_BORN -> "Newborn"
                FPWhisperModel.SleepResponse.Mode.SELF_SOOTHING -> "Self Soothing"
                FPWhisperModel.SleepResponse.Mode.CRIB_PREP -> "Crib Prep"
            }
        } ?: ""
    }

    /**
     * Fixed English names for all nine playlists; null gives an empty string. INACTIVE reports
     * "Inactive" here, while getWhisperMusicToggleForTreasureData turns it into "Off".
     */
    fun getWhisperPlaylistForTreasureData(playlist: FPWhisperModel.Playlist?): String {

        return playlist?.let {
            when (playlist) {
                FPWhisperModel.Playlist.NOISE -> "White Noise"
                FPWhisperModel.Playlist.INDUSTRIAL -> "Industrial"
                FPWhisperModel.Playlist.NATURE -> "Nature"
                FPWhisperModel.Playlist.OCEAN -> "Ocean"
                FPWhisperModel.Playlist.RAIN -> "Rain"
                FPWhisperModel.Playlist.PREBUILT_1 -> "All Songs"
                FPWhisperModel.Playlist.PREBUILT_2 -> "FP Soothe"
                FPWhisperModel.Playlist.CUSTOM_1 -> "Custom Playlist"
                FPWhisperModel.Playlist.INACTIVE -> "Inactive"
            }
        } ?: ""
    }

    /**
     * TURN_OFF reports an empty string; every other song reports a fixed English title.
     */
    fun getWhisperSongForTreasureData(song: FPWhisperModel.Song): String {
        return when (song) {
            FPWhisperModel.Song.ALOUTTE -> "Alouette"
            FPWhisperModel.Song.TWINKLE -> "Twinkle Twinkle"
            FPWhisperModel.Song.HICKORY_DICKORY_DOCK -> "Hickory Dickory Dock"
            FPWhisperModel.Song.BRAHMS -> "Brahms"
            FPWhisperModel.Song.LONDON_BRIDGES -> "London Bridge"

            FPWhisperModel.Song.ORIGINAL_1 -> "Silver Moonrise"
            FPWhisperModel.Song.ORIGINAL_2 -> "Golden Sunset"
            FPWhisperModel.Song.ORIGINAL_3 -> "Sleepy Meadow"
            FPWhisperModel.Song.ORIGINAL_4 -> "Moons of Saturn"
            FPWhisperModel.Song.ORIGINAL_5 -> "Aurora"
            FPWhisperModel.Song.TURN_OFF -> ""
        }

    }
    /**
     * Status OFF takes priority over intensity and reports "Off" whatever the intensity is. With
     * any other status, the intensity decides, and a null intensity also reports "Off".
     */
    fun getWhisperVibeForTreasureData(vibe: FPWhisperModel.Vibe): String {

        return if (vibe.status != FPMBEnums.Status.OFF) {
            vibe.intensity?.let { intensity ->
                when (intensity) {
                    FPWhisperModel.Vibe.Intensity.LOW -> "Low"
                    FPWhisperModel.Vibe.Intensity.MEDIUM -> "Medium"
                    FPWhisperModel.Vibe.Intensity.HIGH -> "High"
                    FPWhisperModel.Vibe.Intensity.OFF -> "Off"
                }
            } ?: "Off"

        } else "Off"
    }
    /**
     * AUTO reports "Motion", and null reports "Off".
     */
    fun getWhisperFloorLightStatusForTreasureData(floorLightStatus: FPWhisperModel.FloorLightStatus?): String {

        return floorLightStatus?.let {
            when (floorLightStatus) {
                FPWhisperModel.FloorLightStatus.ON -> "On"
                FPWhisperModel.FloorLightStatus.AUTO -> "Motion"
                FPWhisperModel.FloorLightStatus.OFF -> "Off"
            }
        } ?: "Off"

    }
    /**
     * Status ON reports "Auto Off" and status OFF reports "Always On"; null also reports "Always
     * On".
     */
    fun getWhisperControlPanelLightStatusForTreasureData(status: FPMBEnums.Status?): String {

        return status?.let {
            when (status) {
                FPMBEnums.Status.ON -> "Auto Off"
                FPMBEnums.Status.OFF -> "Always On"
            }
        } ?: "Always On"

    }
    /**
     * Only INACTIVE reports "Off"; every other playlist, and null, report "On".
     */
    fun getWhisperMusicToggleForTreasureData(playlist: FPWhisperModel.Playlist?): String {

        return if (playlist == FPWhisperModel.Playlist.INACTIVE) "Off" else "On"

    }
    /**
     * Only ON reports "On"; OFF and null report "Off".
     */
    fun getStatusForTreasureData(status: FPMBEnums.Status?): String {

        return if (status == FPMBEnums.Status.ON) "On" else "Off"

    }

}
