package com.wellevex.selnotra.ui.fragments.onboarding

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.R
import com.ellalin.common.ui.view.BaseBLE2StepPairingFragmentView

/**
 * Two-step pairing for the swing: each step gets its own image and instruction string, all from
 * the selnotra R class.
 */
class SwingPairingFragmentView : BaseBLE2StepPairingFragmentView() {
    override fun getPeripheralType(): FPConnectPeripheralType {
        return FPConnectPeripheralType.SWING
    }

    /**
     * The fully qualified selnotra R is needed because the imported R is the common module's.
     */
    override fun getImageDrawable1() = com.wellevex.selnotra.R.drawable.ic_swing_pairing_instructions_1

    override fun getImageDrawable2() = com.wellevex.selnotra.R.drawable.ic_swing_pairing_instructions_2

    override fun getInstructionMessage1() = com.wellevex.selnotra.R.string.pairing_swing_body1

    override fun getInstructionMessage2() = com.wellevex.selnotra.R.string.pairing_swing_body2

    override fun initViews(view: View) {
        // The base setup runs first; only afterwards is the note text replaced.
        super.initViews(view)
        // R.id.note comes from the common module's R, unlike the drawables and strings above.
        view.findViewById<TextView>(R.id.note).apply {
            text = String.format(
                getString(com.wellevex.selnotra.R.string.pairing_device_ble_note),
                getString(com.wellevex.selnotra.R.string.swing)
            )
        }
    }

    companion object {
        const val TAG = "SwingPairingFragmentView"

        @JvmStatic
        fun instance(isPairingAgain: Boolean): SwingPairingFragmentView {
            val fragmentView = SwingPairingFragmentView()
            val bundle = Bundle()
            bundle.putBoolean("PAIRING_AGAIN", isPairingAgain)
            fragmentView.arguments = bundle
            return fragmentView
        }
    }
}
