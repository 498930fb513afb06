/*
 * Fills the shared BLE pairing-connected screen with a soother-specific name, image and toolbar
 * title.
 */
package com.wellevex.selnotra.ui.fragments

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingConnectedFragmentView
import com.ellalin.common.ui.view.BaseFragmentView

class DeluxeSootherPairingConnectedFragmentView : BaseBLEPairingConnectedFragmentView() {

    override fun getDeviceDisplayName(): String =
            getString(R.string.device_settings_soother_placeholder)

    override fun getDeviceImage(): Drawable? {
        // Yields null when the fragment is detached, because there is no context to load the
        // drawable from.
        return this.activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_soother_connected) }
    }

    override fun onStart() {
        super.onStart()
        (activity as BaseFragmentView.BaseFragmentListener).setToolBarTitle(getString(R.string.device_connected_status))
    }

    companion object {
        const val TAG = "DeluxeSootherPairingConnectedFragmentView"

        fun instance(): DeluxeSootherPairingConnectedFragmentView {
            return DeluxeSootherPairingConnectedFragmentView()
        }
    }
}
