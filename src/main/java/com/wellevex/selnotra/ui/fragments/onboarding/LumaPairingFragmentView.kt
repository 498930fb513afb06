/*
 * Configures the single-screen BLE pairing layout for the GLD09 peripheral type. Unlike the
 * bassinet and glider variants, it rewrites the instruction message as well as the note.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingFragmentView

class LumaPairingFragmentView : BaseBLEPairingFragmentView() {

    override fun getPeripheralType(): FPConnectPeripheralType {
        return FPConnectPeripheralType.GLD09
    }

    protected override fun initViews(view: View) {
        requireView().findViewById<ImageView>(R.id.devicePairingImg).setImageResource(R.drawable.ic_lumalou_pairing_instructions)
        // Both pairing_luma_body and pairing_device_ble_note are format patterns filled with the
        // same luma_device_pairing name, so each needs exactly one placeholder for it.
        requireView().findViewById<WidgetCustomTextView>(R.id.instructionMessage).text = String.format(getString(R.string.pairing_luma_body), getString(R.string.luma_device_pairing))
        requireView().findViewById<WidgetCustomTextView>(R.id.note).text = String.format(getString(R.string.pairing_device_ble_note), getString(R.string.luma_device_pairing))
    }

    override fun getLayout(): Int = R.layout.fragment_single_screen_pairing_layout

    companion object {

        const val TAG = "LumaPairingFragmentView"

        /**
         * The arguments hold PAIRING_AGAIN so the flag survives recreation, which rebuilds the
         * fragment with its no-argument constructor.
         */
        fun instance(isPairingAgain: Boolean): LumaPairingFragmentView {
            val lumaPairingFragmentView = LumaPairingFragmentView()
            val args = Bundle()
            args.putBoolean("PAIRING_AGAIN", isPairingAgain)
            lumaPairingFragmentView.arguments = args
            return lumaPairingFragmentView
        }
    }
}
