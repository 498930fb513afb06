/*
 * Predicate that accepts a day only when it equals the captured day, so a null capture rejects
 * every day.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import com.selnotra.widgetlib.widgets.widget.WidgetDaysView

/** Matches the captured day */
private class DayEqualsCheck5(private val dayST: WidgetDaysView.DayOfWeek?) : (WidgetDaysView.DayOfWeek) -> Boolean {
  override operator fun invoke(it: WidgetDaysView.DayOfWeek) = it == dayST
}
