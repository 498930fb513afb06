/*
 * Presenter for a Luma routines home screen: it takes a nullable model, refreshes routine
 * information when the day changes, handles edit and action clicks, and logs events and
 * navigation.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPLumaModel
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface ILumaRoutinesHomeFrgPresenter : IBaseBLEFragmentPresenter {

    fun setModel(model: FPLumaModel?, serialID: String)
    fun updateRoutinesInformation()
    fun handleDayChange()
    fun handleEditRoutinesClick()
    fun handleRoutineActionClick()
    fun loadValuesForControls()
    fun logEventToDataTreasure(event: String, button : String)
    fun logNavigationToTreasureData(fromScreen: String, toScreen: String)
}
