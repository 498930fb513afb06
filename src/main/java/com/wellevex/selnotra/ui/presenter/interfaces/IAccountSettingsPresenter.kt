package com.wellevex.selnotra.ui.presenter.interfaces

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter

/**
 * Presenter contract for account settings; product clicks identify a device by its serial ID
 * together with its peripheral type.
 */
interface IAccountSettingsPresenter : IBasePresenter {

    /**
     * Handle click on product in product list
     */
    fun handleProductClick(deviceSerialID: String, peripheralType: FPConnectPeripheralType)

    /**
     * Handle button click
     * Navigate the user to available devices screen to show the available supported devices
     */
    fun handleAddProductClick()

    /**
     * Handle Support ended link click
     *
     */
    fun handleAppSupportedEnded(peripheralType: FPConnectPeripheralType)

}
