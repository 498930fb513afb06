/*
 * Describes a weekly schedule entry and turns lists of entries into a JSON array with Gson.
 */
package com.ellalin.pojos.rating

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Schedule(
        @SerializedName("day_of_week")
        var dayOfWeek: String,
        @SerializedName("start_time")
        var startTime: Int,
        @SerializedName("end_time")
        var endTime: Int,
        @SerializedName("alarm_duration")
        var alarmDuration: Int? = null) {
    companion object {
        /**
         * A default Gson is built, so entries whose alarmDuration is null leave that key out of
         * the output.
         */
        fun toJson(schedules: ArrayList<Schedule>): String {
            return GsonBuilder().create().toJson(schedules)
        }
    }
}
