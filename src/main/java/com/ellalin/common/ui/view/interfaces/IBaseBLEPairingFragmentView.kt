package com.ellalin.common.ui.view.interfaces

import com.norbeza.api.models.FPSmartModel

/**
 * A fragment of the pairing flow: it is told when the product it waits for has connected.
 */
interface IBaseBLEPairingFragmentView : IBaseBLEFragmentView {
    fun onProductConnected(fpModel: FPSmartModel)
}
