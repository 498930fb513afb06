/*
 * One task in a routine: its sequence number and subtasks.
 */
package com.ellalin.pojos

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Task(
        @SerializedName("sequence") var sequence: Int,
        @SerializedName("subtasks") var subtasks: ArrayList<SubTask>
)
