/*
 * Presenter built on IBasePresenter rather than the BLE base; it takes a nullable Luma model,
 * reads routines and turns off an alarm.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPLumaModel
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter

interface ILumaRoutinesWeeklySchedulePresenter :IBasePresenter {

    fun setModel(model: FPLumaModel?, serialID: String)
    fun readRoutines()
    fun handleTurnOffAlarm()
}
