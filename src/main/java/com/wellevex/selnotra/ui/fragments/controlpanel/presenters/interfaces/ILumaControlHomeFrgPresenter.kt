/*
 * Presenter contract for a Luma home screen that extends IBaseControlFrgPresenter. It adds
 * account-data callbacks, event and navigation logging, toast-card and banner handling, routine,
 * nap and alarm actions, and registration of the model as a listener.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaControlHomeFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter

interface ILumaControlHomeFrgPresenter : IBaseControlFrgPresenter
{
    fun setLumaModel(lumaModel: FPLumaModel?, mSerialID: String)
    fun onAccountDataReceived(isFromRefreshCache: Boolean)
    fun logNavigationToTreasureData(
        fromScreen: String,
        toScreen: String
    )
    fun logEventToTreasureData(event: String, button: String)
    fun handleSleepTrainingToastCardClick()
    fun handleRoutineToastCardClick()
    fun validateIfSleepResumeBannerShouldBeShown()
    fun handleExitRoutine()
    fun showDebugSectionForPeripheral()
    fun handleControlPanelClick()
    fun checkOperationMode()
    fun startNap(napTime:Int)
    fun startRoutineIfClosedLastByOverlap()
    fun handleTurnOffAlarm()
    // The suppression silences the lint warning that this member's visibility could be reduced.
    @Suppress("MemberVisibilityCanBePrivate")
    fun handleOnRegisterModelAsListener()
    fun handleOnUnregisterModelAsListener()
    fun showFirstTimeWelcomeDialog()
    // Actions arrive typed as ILumaControlHomeFragmentView.LumaAction, which ties this presenter
    // to that view interface.
    fun onActionBtnClick(action: ILumaControlHomeFragmentView.LumaAction)
}
