/*
 * Fits the mobile into the two-step BLE pairing screen with the MOBILE_BABY peripheral type. The
 * four getters supply one image and one instruction string for each of the two steps, and
 * initViews adds the note after the base setup.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.os.Bundle
import android.view.View

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLE2StepPairingFragmentView

class MobilePairingFragmentView : BaseBLE2StepPairingFragmentView() {

    override fun getPeripheralType(): FPConnectPeripheralType {
        return FPConnectPeripheralType.MOBILE_BABY
    }

    override fun getImageDrawable1(): Int {
        return R.drawable.ic_mobile_pairing_instructions_1
    }

    override fun getImageDrawable2(): Int {
        return R.drawable.ic_mobile_pairing_instructions_2
    }

    override fun getInstructionMessage1(): Int {
        return R.string.pairing_mobile_body1
    }

    override fun getInstructionMessage2(): Int {
        return R.string.pairing_mobile_body2
    }

    override fun initViews(view: View) {
        // The base setup runs first; the note view is then found through requireView() rather than
        // the passed-in view, so the fragment's view must already exist.
        super.initViews(view)
        requireView().findViewById<WidgetCustomTextView>(R.id.note).text = String.format(getString(R.string.pairing_device_ble_note), getString(R.string.mobile))
    }

    companion object {
        const val TAG = "MobilePairingFragmentView"

        /**
         * The flag goes in the arguments Bundle under the literal key "PAIRING_AGAIN", the same
         * key every other pairing factory here uses.
         */
        fun instance(isPairingAgain: Boolean): MobilePairingFragmentView {
            val mobilePairingFragmentView = MobilePairingFragmentView()
            val args = Bundle()
            args.putBoolean("PAIRING_AGAIN", isPairingAgain)
            mobilePairingFragmentView.arguments = args
            return mobilePairingFragmentView
        }
    }
}
