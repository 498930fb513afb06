/*
 * Predicate accepting only the day at the captured day's position plus one; a null capture matches
 * no day.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import com.selnotra.widgetlib.widgets.widget.WidgetDaysView

/** Matches the day following the captured day */
private class NextDayCheck6(private val dayST: WidgetDaysView.DayOfWeek?) : (WidgetDaysView.DayOfWeek) -> Boolean {
  override operator fun invoke(it: WidgetDaysView.DayOfWeek) = it == dayST?.let { WidgetDaysView.DayOfWeek.fromDayPos(it.dayPos + 1) }
}
