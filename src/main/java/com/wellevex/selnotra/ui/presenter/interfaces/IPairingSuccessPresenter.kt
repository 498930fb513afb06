/*
 * Declares one load handler for the pairing success screen, which takes the peripheral type.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter

interface IPairingSuccessPresenter : IBasePresenter {

    fun handleOnLoad(peripheralType: FPConnectPeripheralType)
}
