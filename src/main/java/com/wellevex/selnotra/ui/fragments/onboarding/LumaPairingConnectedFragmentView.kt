/*
 * Feeds the lumalou display name and ic_lumalou_connected image into the shared BLE
 * pairing-connected screen; instance() just returns a new fragment.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView

class LumaPairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {
    override fun getDeviceDisplayName(): String {
        return getString(R.string.lumalou)
    }

    /**
     * A detached fragment has a null activity, in which case no drawable is loaded and null is
     * returned.
     */
    override fun getDeviceImage(): Drawable? {
        val activity = activity

        return if (activity != null) {
            ContextCompat.getDrawable(activity, R.drawable.ic_lumalou_connected)
        } else {
            null
        }
    }

    companion object {
        const val TAG = "LumaPairingConnectedFragmentView"

        fun instance(): LumaPairingConnectedFragmentView {
            return LumaPairingConnectedFragmentView()
        }
    }
}
