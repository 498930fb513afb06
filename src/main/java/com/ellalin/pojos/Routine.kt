/*
 * Holds one routine as Gson reads and writes it: a name, index, id and timestamp, its ordered
 * tasks, and optional weekdays and start time.
 */
package com.ellalin.pojos

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Routine(
        @SerializedName("index") var index: Int,
        @SerializedName("name") var name: String,
        @SerializedName("id") var id: String,
        @SerializedName("time_stamp") var timeStamp: String,
        @SerializedName("days_of_week") var daysOfWeek: ArrayList<String>? = null,
        @SerializedName("start_time") var startTime: Int? = null,
        @SerializedName("tasks") var tasks: ArrayList<Task>
)
