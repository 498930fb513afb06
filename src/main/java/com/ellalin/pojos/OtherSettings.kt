package com.ellalin.pojos

import com.ellalin.pojos.rating.Schedule
import com.google.gson.annotations.SerializedName

/**
 * A product's other settings: its presets (a per-family object), the hub settings, the
 * sleep-trainer schedules and the routine settings. Embedded in device_parent with the prefix
 * "settings_other_setting_".
 */
class OtherSettings @JvmOverloads constructor(
    @SerializedName("presets") var presets: Any?,
    @SerializedName("hub_settings") var hubSettings: HubSettings?,
    @SerializedName("schedules") var schedules: ArrayList<Schedule>? = null,
    @SerializedName("routines_settings") var routineSettings: RoutineSettings? = null
) {
    @SerializedName("schedules_timestamp")
    private var schedulesTimestamp: String? = null

    fun setSchedulesTimestamp(timestamp: String) {
        schedulesTimestamp = timestamp
    }

    /**
     * Night light and music of a hub. Embedded with the prefix "hub_settings_".
     */
    class HubSettings(
        @SerializedName("night_light_brightness") var nightLightBrightness: Int?,
        @SerializedName("night_light_color") var nightLightColor: Int?,
        @SerializedName("music_volume_level") var musicVolumeLevel: Int?,
        @SerializedName("music_songs") var musicSongs: ArrayList<String>?
    )
}
