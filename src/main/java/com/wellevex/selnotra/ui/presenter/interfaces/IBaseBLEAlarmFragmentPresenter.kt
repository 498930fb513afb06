/*
 * Declares alarm actions for a BLE fragment presenter; only the banner update has a default, which
 * does nothing.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

import com.norbeza.api.models.FPModel

interface IBaseBLEAlarmFragmentPresenter {

    fun turnOffAlarm()

    fun updateAlarmUI(model: FPModel, isRoutineInProgress: Boolean, serialID: String)

    fun updateRoutineInProgressBanner(showBanner: Boolean, showDialog: Boolean) {}

}
