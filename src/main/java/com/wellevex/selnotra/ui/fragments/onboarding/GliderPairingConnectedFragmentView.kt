/*
 * Provides the display name from soothe_n_play_glider and the ic_glider_connected image to the
 * shared pairing-connected screen, with a no-argument factory.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView

class GliderPairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {
    override fun getDeviceDisplayName(): String {
        return getString(R.string.soothe_n_play_glider)
    }

    /**
     * Yields null instead of throwing while detached, because activity is null then;
     * getDeviceDisplayName has no such guard, since getString needs an attached context.
     */
    override fun getDeviceImage(): Drawable? {
        val activity = activity
        return if (activity != null) {
            ContextCompat.getDrawable(activity, R.drawable.ic_glider_connected)
        } else null
    }

    companion object {
        const val TAG = "GliderPairingConnectedFragmentView"
        fun instance(): GliderPairingConnectedFragmentView {
            return GliderPairingConnectedFragmentView()
        }
    }
}
