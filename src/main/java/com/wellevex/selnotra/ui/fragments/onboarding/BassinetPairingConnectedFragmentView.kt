/*
 * Supplies the bassinet's display name and connected-state image to the shared BLE
 * pairing-connected screen by overriding its two hooks; the companion offers a no-argument
 * factory.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView

class BassinetPairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {

    override fun getDeviceDisplayName() = getString(R.string.bassinet)

    /**
     * Returns null rather than throwing when the fragment is not attached, since the activity
     * property is then null.
     */
    override fun getDeviceImage(): Drawable? {
        val activity = this.activity

        return if (activity != null) {
            ContextCompat.getDrawable(activity, R.drawable.ic_bassinet_connected)
        } else {
            null
        }
    }

    companion object {
        const val TAG = "BassinetPairingConnectedFragmentView"

        fun instance(): BassinetPairingConnectedFragmentView {
            return BassinetPairingConnectedFragmentView()
        }
    }
}
