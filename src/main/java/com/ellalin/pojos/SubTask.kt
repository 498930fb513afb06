/*
 * Pairs a subtask's ordinal with its index inside a task.
 */
package com.ellalin.pojos

import com.google.gson.annotations.SerializedName

data class SubTask(
        @SerializedName("ordinal") var ordinal: Int,
        @SerializedName("index") var index: Int
)
