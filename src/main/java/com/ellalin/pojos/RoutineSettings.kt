/*
 * Groups the reward, volume and disable settings with optional custom task names and routines, and
 * turns the whole nested tree into JSON.
 */
package com.ellalin.pojos

import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class RoutineSettings(
        @SerializedName("task_reward") var taskReward: Boolean,
        @SerializedName("routine_reward") var routineReward: Boolean,
        @SerializedName("disabled_routines") var disabledRoutines: Boolean,
        @SerializedName("volume") var volume: Int,
        @SerializedName("custom_task_mapping") var customTaskMap: ArrayList<TaskName>? = null,
        @SerializedName("routines") var routines: ArrayList<Routine>? = null) {

    companion object {
        /**
         * A default Gson is used, so a null customTaskMap or routines list is left out of the
         * JSON.
         */
        fun toJson(routineSettings: RoutineSettings): String {
            return GsonBuilder().create().toJson(routineSettings)
        }
    }
}
