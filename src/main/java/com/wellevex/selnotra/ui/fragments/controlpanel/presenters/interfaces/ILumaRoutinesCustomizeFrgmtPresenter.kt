/*
 * Presenter for customizing Luma routines, built on IBaseBLEFragmentPresenter. It reads saved
 * routines, enables or disables them, switches reward and task music, and handles edit, duplicate,
 * delete and more-menu actions for each routine.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPLumaModel
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface ILumaRoutinesCustomizeFrgmtPresenter : IBaseBLEFragmentPresenter {

    fun readSavedRoutines()
    fun setModel(model: FPLumaModel?, serialID: String)
    fun handleShowDisableDialog()
    fun handleDisableRoutines()
    fun handleEnableRoutines()
    fun displayAddRoutineActivity()
    fun handleAddRoutinesClick()
    fun handleWeeklyScheduleClick()
    fun handleRewardMusicChange(state: Boolean)
    fun handleTaskMusicChange(state: Boolean)
    fun handleBackButtonPressed()
    fun logNavigationToTreasureData(fromScreen: String, toScreen: String)
    fun handleRoutineListUpdate()
    /**
     * The repository is handed in through this setter as an IWellevexRepository.
     */
    fun setWellevexRepository(wellevexRepository: IWellevexRepository)
    /**
     * Routines are addressed here by Int position, unlike setRoutineToEdit in
     * ILumaAddRoutineFrgmtPresenter, which takes a routine ID String.
     */
    fun removeRoutine(position: Int)
    fun handleEditRoutine(position: Int)
    fun handleDuplicateRoutine(position: Int)
    fun handleMoreButtonClick(position: Int)
    fun handleDeleteRoutine(position: Int)
}
