/*
 * Declares the BLE fragment presenter contract for customizing R2R schedules of an FPBunnyModel:
 * adding, editing, removing one or all, and loading the UI for a serial.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface IBunnyR2RCustomizeFrgmtPresenter : IBaseBLEFragmentPresenter {
    fun setBunnyModel(bunnyModel: FPBunnyModel?, serialID: String)
    fun removeAllSchedules()
    fun addR2RScheduleClick()
    fun onEditR2RClick()
    fun onRemoveR2RClick()
    fun loadUI(serialID: String)
}
