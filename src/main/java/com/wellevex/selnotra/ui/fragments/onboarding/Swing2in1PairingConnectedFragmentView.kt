/*
 * Gives BaseBLEPairingConnectedFragmentView the cradle_swing name and success image for the paired
 * screen.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import androidx.core.content.ContextCompat

import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView

class Swing2in1PairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {
    override fun getDeviceDisplayName() = getString(R.string.cradle_swing)

    /**
     * Null when the fragment has no activity, since activity?.let then skips the drawable lookup.
     */
    override fun getDeviceImage() = activity?.let {
        ContextCompat.getDrawable(it, R.drawable.ic_2in1swing_success)
    }

    companion object {
        const val TAG = "Swing2in1PairingConnectedFragmentView"

        @JvmStatic
        fun instance(): Swing2in1PairingConnectedFragmentView {
            return Swing2in1PairingConnectedFragmentView()
        }
    }
}
