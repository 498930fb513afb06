/*
 * Sets up the shared BLE pairing screen for the SLEEPER peripheral type. It supplies the
 * single-screen layout, sets the pairing instruction image and fills the note with the device
 * name. The imported R is not this module's, so selnotra and common resources are written with
 * their full package names.
 */
package com.wellevex.selnotra.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.fisher_price.android.R
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.ui.view.BaseBLEPairingFragmentView

class RockNPlayPairingFragmentView : BaseBLEPairingFragmentView() {

    override fun getPeripheralType(): FPConnectPeripheralType{
        return FPConnectPeripheralType.SLEEPER
    }

    override fun initViews(view: View) {
        val imageView = view.findViewById<ImageView>(R.id.devicePairingImg)
        // The note id comes from the common module's R, while the image id uses the imported R.
        val note = view.findViewById<TextView>(com.ellalin.common.R.id.note)
        imageView.setImageResource(com.wellevex.selnotra.R.drawable.ic_sleeper_pairing_instructions)
        // pairing_device_ble_note serves as a format pattern, with the rock_n_play string as its
        // single argument.
        note.text = String.format(getString(com.wellevex.selnotra.R.string.pairing_device_ble_note), getString(com.wellevex.selnotra.R.string.rock_n_play))

    }

    override fun getLayout(): Int {
        return com.wellevex.selnotra.R.layout.fragment_single_screen_pairing_layout
    }
    companion object {
        const val TAG = "RockNPlayPairingFragmentView"

        /**
         * isPairingAgain is stored in the arguments under PAIRING_AGAIN, so it survives recreation
         * of the fragment.
         */
        fun instance(isPairingAgain: Boolean): RockNPlayPairingFragmentView {
            val mRockNPlayPairingFragmentView = RockNPlayPairingFragmentView()

            val args = Bundle()
            args.putBoolean("PAIRING_AGAIN", isPairingAgain)
            mRockNPlayPairingFragmentView.arguments = args

            return mRockNPlayPairingFragmentView

        }
    }
}
