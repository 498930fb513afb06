/*
 * Overrides the two hooks of the shared pairing-connected screen with the revolve_swing name and
 * the ic_revolve_swing_connected image, and exposes a factory with no arguments.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView

/**
 * Responsible for displaying connected screen after successfully paired with Revolve Swing
 *
 */
class RevolveSwingPairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {

    override fun getDeviceDisplayName() = getString(R.string.revolve_swing)

    /**
     * When the fragment is detached, activity is null and so is the result; getDeviceDisplayName,
     * by contrast, calls getString, which throws if no context is attached.
     */
    override fun getDeviceImage(): Drawable? {
        val activity = this.activity

        return if (activity != null) {
            ContextCompat.getDrawable(activity, R.drawable.ic_revolve_swing_connected)
        } else {
            null
        }
    }

    companion object {
        const val TAG = "RevolveSwingPairingConnectedFragmentView"

        fun instance(): RevolveSwingPairingConnectedFragmentView {
            return RevolveSwingPairingConnectedFragmentView()
        }
    }
}
