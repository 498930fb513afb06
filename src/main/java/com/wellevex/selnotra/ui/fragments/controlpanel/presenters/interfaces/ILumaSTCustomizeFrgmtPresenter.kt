/*
 * Presenter for an ST customize screen on a Luma model. It loads the UI and control values,
 * removes schedules or R2R, and opens the schedule screen to add or edit times.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPLumaModel
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface ILumaSTCustomizeFrgmtPresenter : IBaseBLEFragmentPresenter {

    fun setModel(model: FPLumaModel?, serialID: String)
    fun removeAllSchedules()
    fun loadUI(serialID: String)
    fun handleRemoveR2RClick()
    /**
     * edit is true when existing schedules are edited, false when schedules are added.
     */
    fun displayAddScheduleActivity(edit: Boolean)
    fun loadValuesForControls()
    fun logNavigationToTreasureData(fromScreen: String, toScreen: String)
    fun handleAddTimes()
    fun handleEditTimes()

}
