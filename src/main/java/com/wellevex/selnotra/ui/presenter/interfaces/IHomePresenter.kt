/*
 * Declares the home screen actions: adding a product with a PermissionEvent, pairing, re-pairing,
 * end-of-life info and settings.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.pojos.events.PermissionEvent
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter

interface IHomePresenter : IBasePresenter {

    fun handleAddProductClick(permissionEvent: PermissionEvent)

    fun handleAddButtonClick()

    fun handleShowPairingView(peripheralType: FPConnectPeripheralType)

    /**
     * Unlike the other handlers that take a peripheral type, this one accepts null.
     */
    fun handleRePairButtonClick(peripheralType: FPConnectPeripheralType?)

    fun handleShowEOLInfoPage(peripheralType: FPConnectPeripheralType)

    fun handleSettingsButtonClick()

}
