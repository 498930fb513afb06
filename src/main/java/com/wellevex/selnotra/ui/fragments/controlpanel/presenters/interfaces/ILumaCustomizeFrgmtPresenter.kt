/*
 * Minimal presenter for a Luma customize screen: it accepts a nullable FPLumaModel with its serial
 * ID and logs dashboard button events.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseBLEAlarmFragmentPresenter

interface ILumaCustomizeFrgmtPresenter : IBaseBLEAlarmFragmentPresenter {

    fun setModel(model: FPLumaModel?, serialID: String)
    fun logDashboardEventToTreasureData(button: String)

}
