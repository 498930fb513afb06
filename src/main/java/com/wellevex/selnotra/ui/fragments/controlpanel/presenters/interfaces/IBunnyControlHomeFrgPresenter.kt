/*
 * Declares the presenter contract for a home control fragment. It receives an FPBunnyModel and
 * serial through setBunnyModel and handles actions typed by IBunnyControlHomeFragmentView.Action.
 * It also covers R2R setup and editing, starting a nap of a given number of minutes and finishing
 * it, and navigation logging by screen name.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IBunnyControlHomeFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter

interface IBunnyControlHomeFrgPresenter : IBaseControlFrgPresenter {
    fun closeLowBatteryWarning()
    fun handleControlPanelClick()
    fun setBunnyModel(bunnyModel: FPBunnyModel?, serialID: String)
    fun onActionBtnClick(action: IBunnyControlHomeFragmentView.Action)
    fun onSetupR2RClick()
    fun onEditR2RClick()
    fun onFinishNapClick()
    fun showBunnyTutorial()
    fun showDebugSectionForPeripheral()
    fun startNap(napTimeMinutes: Int)
    fun logNavigationToTreasureData(fromScreen: String, toScreen: String)
    fun clearTimeCounter()
    fun showFirstTimeWelcomeDialog()
}
