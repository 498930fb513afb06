package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.wellevex.selnotra.pojos.R2RSchedules
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

/**
 * Implemented by the customize screen. BLE view behaviour comes from IBaseBLEFragmentView, so only
 * screen-specific calls are declared here.
 */
interface ILumaSTCustomizeFragmentView : IBaseBLEFragmentView {

    /**
     * Takes no arguments, so the dialog content cannot depend on caller state.
     */
    fun displaySleepTrainerRemoteUsageDialog()

    /**
     * Show the R2R Schedule info page
     * @param show true if showing, false if hiding
     */
    fun showR2RSchedule(show: Boolean)

    /**
     * Show the Add/Edit page for times
     * @param edit true if editing, false if adding
     */
    fun showAddEditTimes(edit: Boolean)

    /**
     * Update the current values for the alarm times
     * @param lumaR2RAlarms the set alarm times
     */
    fun setR2RAlarmsValues(lumaR2RAlarms: R2RSchedules?)

    /**
     * Update the current values for the schedule times
     * @param lumaR2RSchedules the set schedule times
     */
    fun setScheduleValues(lumaR2RSchedules: R2RSchedules?)

    /**
     * Show a warning before removing the schedules
     */
    fun showRemoveSchedulesWarningDialog()

    /** Hide all of the dialogs */
    fun hideAllDialogs(shouldHide: Boolean)
}
