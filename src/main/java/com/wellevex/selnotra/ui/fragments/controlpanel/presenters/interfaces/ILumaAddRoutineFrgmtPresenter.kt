/*
 * Presenter contract for adding or editing a routine on an FPLumaModel, covering days, start time,
 * tasks, name, save and delete. It combines IBaseBLEAlarmFragmentPresenter with
 * ItemTouchHelperListener, so the same object receives the item-touch callbacks for the task list.
 * The start time can be set in 12-hour or 24-hour form and then pushed to the view through
 * updateStartTimeUI.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.selnotra.widgetlib.widgets.itemtouchhelper.ItemTouchHelperListener
import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseBLEAlarmFragmentPresenter
import java.util.ArrayList

interface ILumaAddRoutineFrgmtPresenter: IBaseBLEAlarmFragmentPresenter, ItemTouchHelperListener {

    /**
     * The model parameter is non-null here, so a Luma model must already exist when this presenter
     * is configured.
     */
    fun setModel(model: FPLumaModel, serialID: String)
    fun setRoutineDays(days: ArrayList<WidgetDaysView.DayOfWeek>)
    fun handleAddTasks(selectedItem: ArrayList<LumaTaskListItem>)
    fun handleAddTasksClick()
    fun handleSelectedDay(selectedDay: WidgetDaysView.DayOfWeek, isSelected: Boolean)
    fun handleStartTimeClick()
    fun handleShowDailyRoutineInfoDialog()
    fun handleRemoveTasksClick()
    fun handleWarningIconClick()
    fun isSavePending(): Boolean
    fun isInEditMode(): Boolean
    fun setRoutineToEdit(routineId: String)
    /**
     * Hours and minutes arrive as Strings, not Ints, and the meridiem is nullable, so a 12-hour
     * time may be passed without an AM or PM value.
     */
    fun setStartTime12Hrs(hours: String, minutes: String, meridiem: WidgetTimePicker.Meridiem?)
    fun setStartTime24Hrs(hours: String, minutes: String)
    fun updateStartTimeUI()
    fun handleRemoveStartTime()
    fun isNameDuplicated(routineName: String): Boolean
    fun handleDeleteRoutineClick()
    fun handleBackClick(): Boolean
    fun handleRoutineNameChanged(newRoutineName: String)
    fun loadRoutineInformation()
    fun loadGlobalPresetItem()
    /**
     * Receives the entered name text at save time, in addition to the running updates that
     * handleRoutineNameChanged receives.
     */
    fun handleSaveRoutineClick(text: String)
    fun overwriteSelectedDay(dayOfWeek: WidgetDaysView.DayOfWeek)
    fun logNavigationToTreasureData(
        fromScreen: String,
        toScreen: String
    )
    fun handleSaveTasks(taskList: ArrayList<LumaTaskListItem>)
    fun removeRoutine()
}
