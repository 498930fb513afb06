/*
 * Declares the weekly schedule view's operations on top of IBaseView: per-day routine info,
 * disabled controls, banners for a routine in progress and for the alarm, a routine-in-progress
 * dialog, and dialog hiding.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.ellalin.common.ui.view.interfaces.IBaseView

interface ILumaRoutinesWeeklyScheduleView : IBaseView {

    fun hideRoutineInfoForDay(dayOfWeek: WidgetDaysView.DayOfWeek)

    fun showRoutineInfoForDay(routine: LumaRoutineListItem)

    fun setDisabledControls(disable: Boolean)

    fun showRoutineInProgressBanner(show: Boolean)

    fun hideAllDiallogs()

    fun showLumaAlarmBanner(show : Boolean)

    fun showRoutineInProgressDialog(show: Boolean)
}
