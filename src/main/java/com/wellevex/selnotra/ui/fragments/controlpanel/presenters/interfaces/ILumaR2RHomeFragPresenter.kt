/*
 * Presenter for a Luma R2R home screen: it takes a nullable model, loads the UI for a serial ID,
 * handles edit, warning-icon and finish-nap clicks, and logs events and navigation.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPLumaModel
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface ILumaR2RHomeFragPresenter : IBaseBLEFragmentPresenter {

    fun setModel(lumaModel: FPLumaModel?,serialID: String)
    fun handleEditR2RClick()
    /**
     * The card type arrives as the top card's label text, not an enum.
     */
    fun handleWarningIconClick(cardType:String)
    fun logNavigationToTreasureData(
        fromScreen: String,
        toScreen: String
    )
    fun logEventToTreasureData(event: String, button: String)
    fun handleFinishNapClick()
    fun loadUI(serialID: String)

}
