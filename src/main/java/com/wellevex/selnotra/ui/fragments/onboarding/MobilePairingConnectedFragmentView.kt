/*
 * Supplies the mobile's display name and ic_mobile_pairing_connected image to the shared BLE
 * pairing-connected screen, with a factory returning a plain instance.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView

class MobilePairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {
    override fun getDeviceDisplayName(): String {
        return getString(R.string.mobile)
    }

    /**
     * Null is returned while the fragment has no activity, and ContextCompat.getDrawable may
     * itself return null.
     */
    override fun getDeviceImage(): Drawable? {
        val activity = activity
        return if (activity != null) {
            ContextCompat.getDrawable(activity, R.drawable.ic_mobile_pairing_connected)
        } else null
    }

    companion object {
        const val TAG = "MobilePairingConnectedFragmentView"
        fun instance(): MobilePairingConnectedFragmentView {
            return MobilePairingConnectedFragmentView()
        }
    }
}
