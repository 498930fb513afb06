/*
 * Configures BaseBLEPairingFragmentView's single-screen BLE pairing for REVOLVE_SWING: initViews
 * fills the image and note found in the getLayout layout, and instance stores the repeat-pairing
 * flag in the arguments bundle.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingFragmentView

class RevolveSwingPairingFragmentView : BaseBLEPairingFragmentView() {
    override fun getPeripheralType(): FPConnectPeripheralType {
        return FPConnectPeripheralType.REVOLVE_SWING
    }

    override fun initViews(view: View) {
        // requireView() throws IllegalStateException if the fragment's view isn't created yet, so
        // initViews must run only after it exists.
        requireView().findViewById<ImageView>(R.id.devicePairingImg)
            .setImageResource(R.drawable.ic_revolve_swing_pairing_instructions)
        requireView().findViewById<WidgetCustomTextView>(R.id.note).apply {
            // pairing_device_ble_note is used as a format pattern, and the revolve_swing name
            // fills its placeholder.
            text = String.format(
                getString(R.string.pairing_device_ble_note),
                getString(R.string.revolve_swing)
            )
        }
    }

    companion object {
        const val TAG = "RevolveSwingPairingFragmentView"
        @JvmStatic
        fun instance(isPairingAgain: Boolean): RevolveSwingPairingFragmentView {
            val fragmentView = RevolveSwingPairingFragmentView()
            val bundle = Bundle()
            bundle.putBoolean("PAIRING_AGAIN", isPairingAgain)
            fragmentView.arguments = bundle
            return fragmentView
        }
    }

    override fun getLayout() = R.layout.fragment_single_screen_pairing_layout
}
