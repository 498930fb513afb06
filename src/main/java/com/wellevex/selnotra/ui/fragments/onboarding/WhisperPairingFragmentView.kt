/*
 * Sets up BaseBLEPairingFragmentView's single-screen BLE pairing for the GHP38 peripheral;
 * initViews shows whisper_pairing_ble_note as is rather than formatting a device name into it, and
 * instance stores the repeat-pairing flag in arguments.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingFragmentView

class WhisperPairingFragmentView : BaseBLEPairingFragmentView() {
    override fun getPeripheralType(): FPConnectPeripheralType {
        return FPConnectPeripheralType.GHP38
    }

    override fun initViews(view: View) {
        // Uses requireView() rather than the view argument, and requireView() throws
        // IllegalStateException if called before the fragment's view exists.
        requireView().findViewById<ImageView>(R.id.devicePairingImg)
            .setImageResource(R.drawable.ic_whisper_pairing_instructions)
        requireView().findViewById<WidgetCustomTextView>(R.id.note).apply {
            text = getString(R.string.whisper_pairing_ble_note)
        }
    }

    override fun getLayout() = R.layout.fragment_single_screen_pairing_layout

    companion object {
        const val TAG = "WhisperPairingFragmentView"

        @JvmStatic
        fun instance(isPairingAgain: Boolean): WhisperPairingFragmentView {
            val fragmentView = WhisperPairingFragmentView()
            // A fresh Bundle is made on each call, so each fragment instance gets its own
            // arguments.
            val bundle = Bundle()
            bundle.putBoolean("PAIRING_AGAIN", isPairingAgain)
            fragmentView.arguments = bundle
            return fragmentView
        }
    }
}
