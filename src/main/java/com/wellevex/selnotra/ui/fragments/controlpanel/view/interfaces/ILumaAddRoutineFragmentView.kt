/*
 * Declares the display operations of a screen for creating or editing a routine. It covers the
 * routine's name, start time, days, task list and save-button state, plus the dialogs and error
 * messages for missing, duplicate or conflicting input. It extends IBaseBLEAlarmFragmentView and
 * restates setDisabledControls from it. Times arrive either as hour and minute strings or as a
 * Date, and days arrive as lists of WidgetDaysView.DayOfWeek.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseBLEAlarmFragmentView

import java.util.ArrayList
import java.util.Date

interface ILumaAddRoutineFragmentView : IBaseBLEAlarmFragmentView {

    fun showRoutineName(name: String)

    /**
     * Overloaded with the Date form below, so an implementer must provide both.
     */
    fun showRoutineStartTime(hour: String, minute: String)

    fun showRoutineStartTime(startTime: Date)

    fun removeStartTime()

    fun showRoutineDays(days: java.util.ArrayList<WidgetDaysView.DayOfWeek>)

    fun showDaysWithRoutines(days: ArrayList<WidgetDaysView.DayOfWeek>)

    fun showDailyRoutineInfoDialog()

    fun setSaveButtonEnabled(enabled: Boolean)

    fun showTimePicker(hourList: ArrayList<String>, minList: ArrayList<String>, meridiem: WidgetTimePicker.Meridiem?, hour: String, minutes: String)

    fun showTaskView(taskList: ArrayList<LumaTaskListItem>)

    fun showUnsavedChangesDialog()

    fun showChangesCannotBeMadeDialog(shouldShow: Boolean)

    fun hideChangesCannotBeMadeDialog()

    fun hideAllDialogs(shouldHide: Boolean)

    fun showEmptyRoutineNameError(show: Boolean)

    fun showEmptyTaskListError(show: Boolean)

    fun showDuplicatedNameError(show: Boolean)

    fun finish()

    fun showReplaceRoutineOnDayError(day: WidgetDaysView.DayOfWeek)

    /**
     * Has an empty default body, so implementers may leave it out and a call then does nothing.
     */
    fun showOverlappingModeDialog(daysOverlapped: ArrayList<WidgetDaysView.DayOfWeek>) {

    }
    fun showMissingInfoDialog()

    fun showAddTaskView(taskListSize: Int)

    fun showRemoveConfirmationDialog()

    fun showRemoveTaskView(taskList: ArrayList<LumaTaskListItem>)

    fun showIconWarningForOverlappingMode(show: Boolean)

    fun showRoutineInProgressBanner(shouldShow: Boolean)

    override fun setDisabledControls(disable: Boolean)
}
