/*
 * Extends the add/edit schedule view with alarm controls, an in-progress banner, and warnings for
 * overlaps and for blocked changes. Overlap details arrive as the affected days of the week.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.widget.WidgetDaysView

interface ILumaAddEditR2RFragmentView : IAddEditR2RFragmentView {
    fun showAlarmLayout(alarmFlagEnabled: Boolean)
    fun setAlarmEnabled(isEnabled: Boolean)
    fun showRoutineInProgressBanner(shouldShow: Boolean)
    override fun hideAllDialogs(shouldHide: Boolean)
    fun showWarningOverlappingIcon(show: Boolean)
    fun showChangesCannotBeMadeDialog(shouldShow: Boolean)
    fun hideChangesCannotBeMdeDialog()
    fun showWarningOverlappingDialog(overlappingDays: ArrayList<WidgetDaysView.DayOfWeek>)
}
