/*
 * Sets up the single-screen BLE pairing layout for the GDD39 peripheral type. initViews puts the
 * glider instruction image and note into views found in the layout that getLayout returns, and
 * instance stores the pairing-again flag in the arguments.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingFragmentView

class GliderPairingFragmentView : BaseBLEPairingFragmentView() {

    override fun getPeripheralType(): FPConnectPeripheralType {
        return FPConnectPeripheralType.GDD39
    }

    protected override fun initViews(view: View) {
        // The views are looked up through requireView(), which throws if the fragment's view does
        // not exist yet, so this only works once the layout has been inflated.
        requireView().findViewById<ImageView>(R.id.devicePairingImg).setImageResource(R.drawable.ic_glider_pairing_instruction)
        requireView().findViewById<WidgetCustomTextView>(R.id.note).text = String.format(getString(R.string.pairing_device_ble_note), getString(R.string.device_pairing_glider))
    }

    override fun getLayout(): Int = R.layout.fragment_single_screen_pairing_layout

    companion object {

        const val TAG = "GliderPairingFragmentView"

        fun instance(isPairingAgain: Boolean): GliderPairingFragmentView {
            val gliderPairingFragmentView = GliderPairingFragmentView()
            val args = Bundle()
            args.putBoolean("PAIRING_AGAIN", isPairingAgain)
            gliderPairingFragmentView.arguments = args
            return gliderPairingFragmentView
        }
    }
}
