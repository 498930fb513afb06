package com.ellalin.common.utils

import com.ellalin.common.R
import com.selnotra.widgetlib.widgets.Adapter.TaskResourceProvider

/**
 * Constants of the common layer.
 */
object CommonConstant {

    /**
     * The tasks of a Luma routine, in the order of the device's task ordinals, with their icons
     * and names. NO_TASK stands for "no task chosen" and serves the task lists as their resource
     * provider.
     */
    enum class Tasks(private val imageId: Int, private val inProgressImageId: Int, private val nameId: Int) :
        TaskResourceProvider {
        BRUSH_TEETH(R.drawable.ic_task_brush_teeth, R.drawable.ic_task_brush_teeth_in_progress, R.string.task_brush_teeth),
        PACK_BAG(R.drawable.ic_task_pack_bag, R.drawable.ic_task_pack_bag_in_progress, R.string.task_pack_bag),
        BATH(R.drawable.ic_task_bath, R.drawable.ic_task_bath_in_progress, R.string.task_bath),
        POTTY(R.drawable.ic_task_potty, R.drawable.ic_task_potty_in_progress, R.string.task_potty),
        CLEAN(R.drawable.ic_task_clean, R.drawable.ic_task_clean_in_progress, R.string.task_clean),
        READ(R.drawable.ic_task_read, R.drawable.ic_task_read_in_progress, R.string.task_read),
        EAT(R.drawable.ic_task_eat, R.drawable.ic_task_eat_in_progress, R.string.task_eat),
        CHANGE_CLOTHES(R.drawable.ic_task_change_clothes, R.drawable.ic_task_change_clothes_in_progress, R.string.task_change_clothes),
        CUSTOM1(R.drawable.ic_task_custom, R.drawable.ic_task_custom_in_progress, R.string.task_custom_1),
        CUSTOM2(R.drawable.ic_task_custom, R.drawable.ic_task_custom_in_progress, R.string.task_custom_2),
        CUSTOM3(R.drawable.ic_task_custom, R.drawable.ic_task_custom_in_progress, R.string.task_custom_3),
        NO_TASK(R.drawable.ic_task_custom, R.drawable.ic_task_custom_in_progress, R.string.task_custom_1);

        fun getImageIconResourceId(): Int = imageId

        override fun getImageResourceId(ordinal: Int): Int = fromLumaTaskOrdinal(ordinal).imageId

        override fun getImageInProgressResourceId(ordinal: Int): Int = fromLumaTaskOrdinal(ordinal).inProgressImageId

        /** A custom task shows the name the user gave it on that product, when there is one. */
        override fun getStringName(ordinal: Int, serialID: String): String {
            val custom = AccountData.getDeviceSettings(serialID)?.otherSettings?.routineSettings?.customTaskMap
                ?.firstOrNull { it.ordinal == ordinal }?.name
            return custom ?: Utils.getString(fromLumaTaskOrdinal(ordinal).nameId)
        }

        override fun getSizeOfTasks(): Int = NO_TASK.ordinal

        companion object {
            /** By the ordinal of the Luma's task (FPLumaModel.Task): none, clothes, wash, teeth, toilet, backpack, food, book, cleaning, three wildcards. */
            private val BY_LUMA_TASK = listOf(NO_TASK, CHANGE_CLOTHES, BATH, BRUSH_TEETH, POTTY, PACK_BAG, EAT, READ, CLEAN, CUSTOM1, CUSTOM2, CUSTOM3)

            @JvmStatic
            fun fromLumaTaskOrdinal(ordinal: Int): Tasks = BY_LUMA_TASK.getOrElse(ordinal) { NO_TASK }
        }
    }
}
