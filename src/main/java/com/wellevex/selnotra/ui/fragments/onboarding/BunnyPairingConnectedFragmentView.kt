/*
 * Gives the shared pairing-connected screen the bunny's display name and success image; the
 * factory just calls the no-argument constructor.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.graphics.drawable.Drawable

import androidx.appcompat.content.res.AppCompatResources

import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView

class BunnyPairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {
    override fun getDeviceDisplayName(): String {
        return getString(R.string.bunny)
    }

    /**
     * AppCompatResources is used instead of ContextCompat here, which also resolves vector
     * drawables on older platform versions; with no attached activity the image is null.
     */
    override fun getDeviceImage(): Drawable? {
        val activity = activity
        return if (activity != null) {
            AppCompatResources.getDrawable(activity, R.drawable.ic_pairing_bunny_success)
        } else null
    }

    companion object {
        const val TAG = "BunnyPairingConnectedFragmentView"
        fun instance(): BunnyPairingConnectedFragmentView {
            return BunnyPairingConnectedFragmentView()
        }
    }
}
