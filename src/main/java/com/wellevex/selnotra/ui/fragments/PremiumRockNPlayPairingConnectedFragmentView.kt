/*
 * Supplies the name and connected-state image for a premium Rock 'n Play on the shared BLE
 * pairing-connected screen, which inherits all other behaviour from its base class.
 */
package com.wellevex.selnotra.ui.fragments

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView

class PremiumRockNPlayPairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {

    override fun getDeviceDisplayName(): String {
        return getString(R.string.device_settings_premium_rock_n_play_placeholder)
    }

    override fun getDeviceImage(): Drawable? {
        // Returns null when the fragment is not attached, because ContextCompat.getDrawable needs
        // a context.
        val activity = activity ?: return null
        return ContextCompat.getDrawable(activity, R.drawable.ic_premium_sleeper_connected)
    }

    companion object {
        const val TAG = "PremiumRockNPlayPairingConnectedFragmentView"

        /**
         * A plain no-argument factory, since this screen takes no arguments.
         */
        fun instance(): PremiumRockNPlayPairingConnectedFragmentView {
            return PremiumRockNPlayPairingConnectedFragmentView()
        }
    }
}
