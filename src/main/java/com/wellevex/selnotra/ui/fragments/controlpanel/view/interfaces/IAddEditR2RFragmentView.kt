/*
 * View contract for a screen that adds or edits one R2RSchedule. A presenter pushes start and end
 * times, opens time pickers with the choices to offer, toggles day navigation and saving, and
 * raises warning dialogs. It extends IBaseBLEAlarmFragmentView, so an implementation must also
 * satisfy that contract.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseBLEAlarmFragmentView

interface IAddEditR2RFragmentView : IBaseBLEAlarmFragmentView {
    fun setPreviousDayVisibility(hide: Boolean)
    fun setNextDayVisibility(hide: Boolean)
    /**
     * Hour and minute arrive as display strings, not numbers, and the meridiem may be null.
     */
    fun setStartTime(hour: String, minute: String, meridiem: WidgetTimePicker.Meridiem?)
    fun setEndTime(hour: String, minute: String, meridiem: WidgetTimePicker.Meridiem?)
    /**
     * The caller supplies both the selectable hour and minute lists and the current values, so it
     * sets the picker's range and its initial selection.
     */
    fun showTimePickerStartTime(
        hourList: ArrayList<String>,
        minList: ArrayList<String>,
        meridiem: WidgetTimePicker.Meridiem?,
        hour: String,
        minutes: String
    )

    fun showTimePickerEndTime(
        hourList: ArrayList<String>,
        minList: ArrayList<String>,
        meridiem: WidgetTimePicker.Meridiem?,
        hour: String,
        minutes: String
    )

    fun updateUI(r2RSchedule: R2RSchedule)

    fun enableSaveAllMenuOption(enable: Boolean)

    fun hideAllDialogs(shouldHide: Boolean)

    override fun setDisabledControls(disable: Boolean)

    fun showUnSavedChangesWarningDialog()

    fun finishActivity()

    fun showCopyScheduleWarningDialog()
}
