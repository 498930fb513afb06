/*
 * Declares the routine customisation screen's operations: the routine list or empty state, add and
 * edit views, and per-position remove and more-actions dialogs. It also covers the reward-music
 * toggles, enabling or disabling routines, limit errors and the weekly summary.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

interface ILumaRoutinesCustomizeFragmentView : IBaseBLEFragmentView {

    fun showRoutineRewardMusic(enabled: Boolean)

    fun showTaskRewardMusic(enabled: Boolean)

    fun showAddRoutinesView()

    fun showEmptyState(show: Boolean)

    fun showRoutineList(routineList: List<LumaRoutineListItem>)

    /**
     * Editing is addressed by routineId, while removal and more actions take a list position.
     */
    fun showEditRoutinesView(routineId: String)

    fun showRemoveConfirmationDialog(position: Int)

    fun showMoreActions(position: Int)

    fun disableRoutines()

    fun enableRoutines()

    fun showMaxRoutineLimitMessage(show: Boolean)

    fun hideAllDialogs(shouldHide: Boolean)

    fun displayRoutineRemoteUsageDialog()

    fun showWeeklyScheduleSummaryView()

    fun showDuplicateMaxLimitError()

    fun showDisableDialog()
}
