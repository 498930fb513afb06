package com.ellalin.common.ui.view.interfaces

/**
 * A fragment of the pairing flow.
 */
interface IBaseBLEPairingFragmentView : IBaseBLEFragmentView
