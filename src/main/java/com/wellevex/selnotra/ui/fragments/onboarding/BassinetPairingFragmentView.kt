/*
 * Configures the shared single-screen BLE pairing layout for the bassinet. It reports the
 * peripheral type, fills in the instruction image and note text, and builds instances whose
 * arguments carry the pairing-again flag.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingFragmentView

class BassinetPairingFragmentView : BaseBLEPairingFragmentView() {

    override fun getPeripheralType(): FPConnectPeripheralType {
        return FPConnectPeripheralType.BASSINET
    }

    protected override fun initViews(view: View) {
        requireView().findViewById<ImageView>(R.id.devicePairingImg).setImageResource(R.drawable.ic_bassinet_pairing_instructions)
        // pairing_device_ble_note is used as a format pattern with exactly one argument, so it
        // needs one placeholder for the bassinet pairing name; a second placeholder would make
        // String.format throw.
        requireView().findViewById<WidgetCustomTextView>(R.id.note).text = String.format(getString(R.string.pairing_device_ble_note), getString(R.string.device_pairing_bassinet))
    }

    override fun getLayout(): Int = R.layout.fragment_single_screen_pairing_layout

    companion object {

        const val TAG = "BassinetPairingFragmentView"

        /**
         * The flag goes in the arguments Bundle rather than a constructor parameter, so it is
         * restored when the system recreates the fragment through its no-argument constructor.
         */
        fun instance(isPairingAgain: Boolean): BassinetPairingFragmentView {
            val bassinetPairingFragmentView = BassinetPairingFragmentView()
            val args = Bundle()
            args.putBoolean("PAIRING_AGAIN", isPairingAgain)
            bassinetPairingFragmentView.arguments = args
            return bassinetPairingFragmentView
        }
    }
}
