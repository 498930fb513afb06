/*
 * Sets up BaseBLEPairingFragmentView's single-screen BLE pairing for the FLG83 peripheral:
 * initViews fills the image and formatted note in the getLayout layout, and instance attaches the
 * repeat-pairing flag.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingFragmentView

class Swing2in1PairingFragmentView : BaseBLEPairingFragmentView() {
    override fun getPeripheralType(): FPConnectPeripheralType {
        return FPConnectPeripheralType.FLG83
    }

    override fun initViews(view: View) {
        // Both ids must exist in fragment_single_screen_pairing_layout, or the chained call on the
        // lookup result throws a NullPointerException.
        requireView().findViewById<ImageView>(R.id.devicePairingImg)
            .setImageResource(R.drawable.ic_2in1swing_pairing)
        requireView().findViewById<WidgetCustomTextView>(R.id.note).apply {
            text = String.format(
                getString(R.string.pairing_device_ble_note),
                getString(R.string.swing_2in1)
            )
        }
    }

    override fun getLayout() = R.layout.fragment_single_screen_pairing_layout

    companion object {
        const val TAG = "Swing2in1PairingFragmentView"

        @JvmStatic
        fun instance(isPairingAgain: Boolean): Swing2in1PairingFragmentView {
            val fragmentView = Swing2in1PairingFragmentView()
            // Stored as fragment arguments, which the framework restores when it recreates the
            // fragment through its no-arg constructor.
            val bundle = Bundle()
            bundle.putBoolean("PAIRING_AGAIN", isPairingAgain)
            fragmentView.arguments = bundle
            return fragmentView
        }
    }
}
