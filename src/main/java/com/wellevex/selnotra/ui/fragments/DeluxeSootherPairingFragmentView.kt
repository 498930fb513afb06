/*
 * Pairing screen for the lamp soother peripheral. It gives the shared BLE pairing base its layout
 * and peripheral type, then fills in the soother instruction image and a note made by inserting
 * the soother placeholder text into the general pairing note. New instances come from the
 * companion factory, which records whether this is a repeat pairing.
 */
package com.wellevex.selnotra.ui.fragments

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.ellalin.common.ui.view.BaseBLEPairingFragmentView

class DeluxeSootherPairingFragmentView :BaseBLEPairingFragmentView(){

    override fun getLayout(): Int =
        R.layout.fragment_single_screen_pairing_layout

    override fun getPeripheralType(): FPConnectPeripheralType =
        FPConnectPeripheralType.LAMP_SOOTHER

    /**
     * Finds the views through the fragment's own root view rather than the passed view, so it
     * relies on being called after the layout has been inflated.
     */
    override fun initViews(view: View) {
        val image:ImageView = this.view!!.findViewById(R.id.devicePairingImg)
        image?.setImageResource(R.drawable.ic_soother_pairing_instructions)
        val note:WidgetCustomTextView = this.view!!.findViewById(R.id.note)
        // The pairing note string is a format template, and the soother placeholder string fills
        // its single format argument.
        val message = String.format(getString(R.string.pairing_device_ble_note),getString(R.string.device_settings_soother_placeholder))
        note?.setText(message)
    }

    companion object {
        const val TAG: String = "DeluxeSootherPairingFragmentView"
        /**
         * Puts the flag into the arguments bundle under "PAIRING_AGAIN", and fragment arguments
         * survive the fragment being recreated.
         */
        fun instance(isPairingAgain: Boolean): DeluxeSootherPairingFragmentView? {
            val fragment = DeluxeSootherPairingFragmentView()
            val args = Bundle()
            args.putBoolean("PAIRING_AGAIN", isPairingAgain)
            fragment.setArguments(args)
            return fragment
        }
    }

}
