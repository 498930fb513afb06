/*
 * Presenter contract for a Luma routine in progress, based on IBaseBLEFragmentPresenter. It covers
 * reading tasks, starting, moving to the previous or next step, exiting, finishing and changing
 * volume.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPLumaModel
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface ILumaHomeRoutineInProgressFrgPresenter : IBaseBLEFragmentPresenter{

    fun setModel(lumaModel: FPLumaModel,serialId: String)
    fun readRoutineTasks()
    fun handleStartRoutine()
    fun handlePreviousClick()
    fun handleNextClick()
    fun handleRoutineInProgress(serialId:String)
    fun handleExitRoutine()
    fun handleExitClick()
    fun handleFinishedRoutine()
    fun handleVolumeChange(volume: Int)
}
