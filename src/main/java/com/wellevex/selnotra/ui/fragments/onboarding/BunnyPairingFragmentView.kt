/*
 * Fits the bunny into the two-step BLE pairing screen. It reports the GMN58 peripheral type,
 * returns one image and one instruction string for each step, and adds the note text after the
 * base view setup. Resources come from two R classes: the imported common R supplies the note view
 * id, while every drawable and string is fully qualified to the app's R.
 */
package com.wellevex.selnotra.ui.fragments.onboarding

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.R
import com.ellalin.common.ui.view.BaseBLE2StepPairingFragmentView

class BunnyPairingFragmentView : BaseBLE2StepPairingFragmentView() {

    override fun getPeripheralType(): FPConnectPeripheralType {
        return FPConnectPeripheralType.GMN58
    }

    override fun getImageDrawable1(): Int {
        return com.wellevex.selnotra.R.drawable.ic_pairing_bunny_step_1
    }

    override fun getImageDrawable2(): Int {
        return com.wellevex.selnotra.R.drawable.ic_pairing_bunny_step_2
    }

    override fun getInstructionMessage1(): Int {
        return com.wellevex.selnotra.R.string.pairing_bunny_body1
    }

    override fun getInstructionMessage2(): Int {
        return com.wellevex.selnotra.R.string.pairing_bunny_body2
    }

    override fun initViews(view: View) {
        // The base setup runs first and the note is written afterwards, so any text the base sets
        // in the note view is replaced.
        super.initViews(view)
        view.findViewById<TextView>(R.id.note).text = String.format(getString(com.wellevex.selnotra.R.string.pairing_device_ble_note), getString(com.wellevex.selnotra.R.string.bunny))
    }

    companion object {
        const val TAG = "BunnyPairingFragmentView"

        fun instance(isPairingAgain: Boolean): BunnyPairingFragmentView {
            val bunnyPairingFragmentView = BunnyPairingFragmentView()
            val args = Bundle()
            args.putBoolean("PAIRING_AGAIN", isPairingAgain)
            bunnyPairingFragmentView.arguments = args
            return bunnyPairingFragmentView
        }
    }
}
