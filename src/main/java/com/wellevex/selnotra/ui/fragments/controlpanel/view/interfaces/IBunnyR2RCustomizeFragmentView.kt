/*
 * View contract for a screen that shows R2RSchedules. A presenter fills it, disables it, and uses
 * it to open the add or edit view or a removal warning.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.wellevex.selnotra.pojos.R2RSchedules
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

interface IBunnyR2RCustomizeFragmentView: IBaseBLEFragmentView {
    fun setDisabledControls(disable: Boolean)
    fun showR2RSchedule(show: Boolean)
    fun showAddEditR2RView(edit: Boolean)
    fun showRemoveSchedulesWarningDialog()
    fun hideAllDialogs()
    fun setScheduleValues(r2RSchedules: R2RSchedules)
}
