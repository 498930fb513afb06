/*
 * Pairing-connected screen for the seahorse device. It gives the base pairing view the device's
 * display name from a string resource and its connected image, which is null when the fragment has
 * no activity.
 */
package com.wellevex.selnotra.ui.fragments

import androidx.core.content.ContextCompat
import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView

class SeahorsePairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {

    companion object {
        const val TAG = "SeahorsePairingConnectedFragmentView"

        fun instance(): SeahorsePairingConnectedFragmentView = SeahorsePairingConnectedFragmentView()
    }

    override fun getDeviceDisplayName(): String = getString(R.string.seahorse)

    override fun getDeviceImage() =
        activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_seahorse_connected) }
}
