/*
 * Declares what the routines home screen shows: the setup or routine card, today's routine name
 * and start time, and the states of the start and edit buttons. It also shows a weekly summary
 * with per-day routine info, and disabled routines.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

import java.util.Date

interface ILumaRoutinesHomeFragmentView : IBaseBLEFragmentView {

    fun showRoutineSetup(show: Boolean)

    fun showCustomizeUI()

    fun enableEditButton(enable: Boolean)

    fun showTodayRoutineName(name: String?)

    fun showTodayRoutineStartTime(startTime: Date?)

    fun setEnabledRoutineStartButton(enabled: Boolean)

    fun showRoutineCard(show: Boolean)

    fun showWeeklySummary(show: Boolean)

    /**
     * Showing takes a whole routine item, but hiding needs only its day.
     */
    fun showRoutineInfoForDay(routine: LumaRoutineListItem)

    fun hideRoutineInfoForDay(dayOfWeek: WidgetDaysView.DayOfWeek)

    fun showDisabledRoutines(show: Boolean)

    enum class RoutineAction {
        START, END
    }
}
