/*
 * Gives BaseBLEPairingConnectedFragmentView the swing name and connected image for the paired
 * screen.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import androidx.core.content.ContextCompat

import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView

class SwingPairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {
    override fun getDeviceDisplayName() = getString(R.string.swing)

    /**
     * Returns null while the fragment is detached, because activity is then null and getDrawable
     * is never called.
     */
    override fun getDeviceImage() =
        activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_swing_pairing_connected) }

    companion object {
        const val TAG = "SwingPairingConnectedFragmentView"

        @JvmStatic
        fun instance(): SwingPairingConnectedFragmentView {
            return SwingPairingConnectedFragmentView()
        }
    }
}
