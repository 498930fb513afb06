package com.wellevex.selnotra.ui.presenter

import com.wellevex.selnotra.ui.fragments.interfaces.IPremiumRockNPlayControlFragmentView

/**
 * Only holds the view. No presenter behaviour is defined.
 */
class PremiumRNPFrgPresenterImpl(private val mPremiumRockNPlayControlFragmentView: IPremiumRockNPlayControlFragmentView) {



}
