/*
 * Gives the BLE pairing-connected base screen the sleeper's display name and connected image, both
 * read from this module's resources when requested.
 */
package com.wellevex.selnotra.ui.fragments

import android.graphics.drawable.Drawable

import androidx.core.content.ContextCompat

import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView

class RockNPlayPairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {

    companion object {
        const val TAG = "RockNPlayPairingConnectedFragmentView"

        fun instance(): RockNPlayPairingConnectedFragmentView {
            return RockNPlayPairingConnectedFragmentView();
        }
    }

    override fun getDeviceDisplayName()= getString(R.string.device_settings_rock_n_play_placeholder)

    override fun getDeviceImage(): Drawable? {
        // Returns null when the fragment has no activity, because activity is then null and run is
        // skipped.
        return activity?.run { ContextCompat.getDrawable(this, R.drawable.ic_sleeper_connected) }
    }
}
