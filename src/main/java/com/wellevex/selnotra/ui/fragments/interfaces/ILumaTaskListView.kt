/*
 * Declares the view for a task list. It receives task items, reports duplicate, too-long and
 * over-limit names, drives custom task renaming, and shows alarm and routine banners. Because it
 * extends only IBaseView, hideAllDialogs has no default body here and must be implemented.
 */
package com.wellevex.selnotra.ui.fragments.interfaces

import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.ellalin.common.ui.view.interfaces.IBaseView

interface ILumaTaskListView : IBaseView {
    fun dismissView()
    /**
     * shouldJustRefresh tells the implementer which of two handlings to apply to the same task
     * list.
     */
    fun sendTaskValues(taskList: java.util.ArrayList<LumaTaskListItem>, shouldJustRefresh: Boolean)
    fun showDuplicateNameMessage()
    fun renameCustomTaskDone()
    fun toggleRenameCustomTask()
    fun showLimitExceedMessageDialog()
    fun showTaskTooLongMessage()
    fun hideAllDialogs(hideAll: Boolean)
    fun showLumaAlarmBanner(shouldShow: Boolean)
    fun showDisabledControls(disable: Boolean)
    fun updateIsMenuEnabled(isMenuEnabled: Boolean)
    fun updateTaskNames()
    fun showRoutineInProgressBanner(shouldShow: Boolean)
    fun disableMenuForDisconnection()
}
