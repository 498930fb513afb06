/*
 * Uses a fixed two-step layout and asks subclasses for the drawable and string resource ids of
 * each step. The first step is shown when the views are set up.
 */
package com.ellalin.common.ui.view

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.ellalin.common.R

/**
 * Pairing instructions in two steps, each an image and a message; Next shows the second step.
 */
abstract class BaseBLE2StepPairingFragmentView : BaseBLEPairingFragmentView() {

    abstract fun getImageDrawable1(): Int
    abstract fun getImageDrawable2(): Int
    abstract fun getInstructionMessage1(): Int
    abstract fun getInstructionMessage2(): Int

    override fun getLayout(): Int = R.layout.fragment_two_step_pairing_layout

    override fun initViews(view: View) {
        val image = view.findViewById<ImageView>(R.id.devicePairingImg)
        val message = view.findViewById<TextView>(R.id.pairing_message)
        val next = view.findViewById<Button>(R.id.pairing_next)
        image.setImageResource(getImageDrawable1())
        message.setText(getInstructionMessage1())
        // The click swaps in the second step and hides Next, so the screen cannot go back and the
        // click runs only once.
        next.setOnClickListener {
            image.setImageResource(getImageDrawable2())
            message.setText(getInstructionMessage2())
            next.visibility = View.GONE
        }
    }
}
