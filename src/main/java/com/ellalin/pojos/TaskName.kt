/*
 * Links a task ordinal to a name for custom_task_mapping.
 */
package com.ellalin.pojos

import com.google.gson.annotations.SerializedName

data class TaskName(
        @SerializedName("ordinal") var ordinal: Int,
        @SerializedName("name") var name: String
)
