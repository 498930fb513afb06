/*
 * Declares the pairing screen actions: a connection by peripheral type and serial ID, pairing
 * again, next, and processing a peripheral type.
 */
package com.wellevex.selnotra.ui.presenter.interfaces

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter

interface IPairingPresenter : IBasePresenter {

    fun handleOnPeripheralConnected(peripheralType: FPConnectPeripheralType, deviceSerialID: String)

    fun handleOnPairAgain()

    fun handleOnNextClicked()

    /**
     * isPairAgain is false when omitted.
     */
    fun processPeripheralType(peripheralType: FPConnectPeripheralType, isPairAgain: Boolean = false)

}
