/*
 * Sets up a two-step BLE pairing screen for the SEAHORSE peripheral. The getters return one
 * drawable and one instruction string resource for each step. initViews lets the base class set up
 * its views first, then fills the note with the device name. The same PAIRING_AGAIN argument key
 * is used as in the RockNPlay pairing fragment.
 */
package com.wellevex.selnotra.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.R
import com.ellalin.common.ui.view.BaseBLE2StepPairingFragmentView

class SeahorseBLEPairingFragmentView : BaseBLE2StepPairingFragmentView() {

    companion object {
        const val TAG = "SeahorseBLEPairingFragmentView"

        /**
         * The flag goes into the arguments Bundle, so it is still there when the framework
         * recreates the fragment.
         */
        fun instance(isPairingAgain: Boolean): SeahorseBLEPairingFragmentView {
            val mSeaHorseBLEPairingView = SeahorseBLEPairingFragmentView()

            val args = Bundle()
            args.putBoolean("PAIRING_AGAIN", isPairingAgain)

            mSeaHorseBLEPairingView.arguments = args

            return mSeaHorseBLEPairingView
        }
    }

    override fun initViews(view: View) {
        // super.initViews runs first, so the base views are prepared before this method sets the
        // note text.
        super.initViews(view)
        // Here R is com.ellalin.common.R, so the note id comes from the common module, while
        // strings and drawables are qualified with the selnotra R.
        val note = view.findViewById<TextView>(R.id.note)
        // pairing_device_ble_note is used as a format pattern, with the seahorse string as its
        // single argument.
        note.text = String.format(getString(com.wellevex.selnotra.R.string.pairing_device_ble_note), getString(com.wellevex.selnotra.R.string.seahorse))
    }

    override fun getPeripheralType(): FPConnectPeripheralType{
        return FPConnectPeripheralType.SEAHORSE
    }

    /**
     * By their resource names, drawable1 and message1 belong to the first instruction step and
     * drawable2 and message2 to the second. Each getter returns a resource ID, not a loaded
     * resource.
     */
    override fun getImageDrawable1(): Int {
        return com.wellevex.selnotra.R.drawable.ic_seahorse_pairing_instructions_1
    }

    override fun getImageDrawable2(): Int {
        return com.wellevex.selnotra.R.drawable.ic_seahorse_pairing_instructions_2
    }

    override fun getInstructionMessage1(): Int {
        return com.wellevex.selnotra.R.string.pairing_seahorse_body1
    }

    override fun getInstructionMessage2(): Int {
        return com.wellevex.selnotra.R.string.pairing_seahorse_body2
    }
}
