/*
 * Holds one alarm entry whose fields map to snake_case JSON keys through Gson, and offers a helper
 * that serializes a schedule list to JSON.
 */
package com.ellalin.pojos.rating

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

data class Alarm(
        @field:SerializedName("day_of_week")
        var dayOfWeek: String,

        @field:SerializedName("alarm_timing")
        var alarmTiming: Int,

        @field:SerializedName("start_time")
        var startTime: Int
) {
    companion object {
        /**
         * A default Gson instance is used, so null fields are left out of the output.
         */
        fun toJson(schedules: ArrayList<Schedule>): String {
            return GsonBuilder().create().toJson(schedules)
        }
    }
}
