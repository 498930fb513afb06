/*
 * Gives BaseBLEPairingConnectedFragmentView the whisper name and the
 * ic_luminate_bassinet_connected image for the paired screen.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import androidx.core.content.ContextCompat

import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView

class WhisperPairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {
    override fun getDeviceDisplayName() = getString(R.string.whisper)

    /**
     * Null when no activity is attached, and ContextCompat.getDrawable may itself return null.
     */
    override fun getDeviceImage() = activity?.let {
        ContextCompat.getDrawable(it, R.drawable.ic_luminate_bassinet_connected)
    }

    companion object {
        const val TAG = "WhisperPairingConnectedFragmentView"

        @JvmStatic
        fun instance(): WhisperPairingConnectedFragmentView {
            return WhisperPairingConnectedFragmentView()
        }
    }
}
