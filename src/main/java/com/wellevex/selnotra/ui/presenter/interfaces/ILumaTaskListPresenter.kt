/*
 * Declares the task list presenter: it takes an optional FPLumaModel and serial ID, saves task
 * items, renames custom tasks, and reports names that are too long, duplicate names and selections
 * over the limit.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter

interface ILumaTaskListPresenter : IBasePresenter {

    fun setSaveButtonEnabled(enabled: Boolean)

    fun setModel(lumaModel: FPLumaModel?, serialID: String?)

    /**
     * Both the list and its items may be null, and the total size is passed separately.
     */
    fun saveTasklistItems(lumaTaskLists: List<LumaTaskListItem>?, totalListSize: Int)

    fun handleToggleRenameCustomTask()

    fun handleDoneRenameCustomTaskClick()

    fun handleSaveCustomName(ordinal: Int, name: String)

    fun handleTaskNameTooLong()

    fun handleDuplicateName()

    fun handleOnSelectionListExceed()

    /**
     * The empty default body means implementers need not override it.
     */
    fun turnOffAlarm(){}
}
