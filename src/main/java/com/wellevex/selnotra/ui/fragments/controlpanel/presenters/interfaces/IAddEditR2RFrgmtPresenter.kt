package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker
import com.norbeza.api.models.FPModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseBLEAlarmFragmentPresenter

import java.util.Date

/**
 * Contract for adding and editing R2R schedules one day at a time.
 */
interface IAddEditR2RFrgmtPresenter : IBaseBLEAlarmFragmentPresenter {
    fun copyScheduleToAllDays()
    /**
     * Calling with no argument disables the Save All option.
     */
    fun enableSaveAllMenuOption(enable: Boolean = false)
    fun onStartTimeClick()
    fun onEndTimeClick()
    fun onPreviousDayClick()
    fun onNextDayClick()
    fun onSaveAllClick()
    fun onBackButtonPressed()
    fun onCopyScheduleClick()
    fun setAlarmTimingOption(enableAlarm: Boolean)
    fun saveAllSchedules()
    fun loadSchedules(serialID: String)
    fun setModel(fpModel: FPModel?, serialID: String)
    fun loadUI()
    fun handleWarningIconClick()
    /**
     * Hour and minutes arrive as strings, with the meridiem given separately.
     */
    fun setSleepEndTime(hour: String, minutes: String, meridiem: WidgetTimePicker.Meridiem?)
    fun setSleepStartTime(hour: String, minutes: String, meridiem: WidgetTimePicker.Meridiem?)

    /**
     * Editable values for one day. The three Updated flags mark which fields changed and start
     * false. Being a data class, equality and copy include the flags.
     */
    data class DayInformation(
            /** Sleep Start Time */
            var sleepStartTime: Date,
            /** Sleep End Time */
            var sleepEndTime: Date,
            /** Alarm Timing */
            var alarmTiming: FPMBEnums.Alarm,
            /** True if Sleep start time has been edited. False otherwise */
            var sleepStartTimeUpdated: Boolean = false,
            /** True if Sleep end time has been edited. False otherwise */
            var sleepEndTimeUpdated: Boolean = false,
            /** True if Alarm Timing has been edited. False otherwise */
            var alarmTimingUpdated: Boolean = false)
}
