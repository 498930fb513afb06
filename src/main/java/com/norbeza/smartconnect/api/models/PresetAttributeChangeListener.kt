/*
 * Sends queued preset attribute writes one at a time. Each change of the watched attribute pops
 * the deque head and detaches this listener from that attribute. It then attaches the listener to
 * the pair from getNextInPresetQueue and writes that value, and the chain ends when the deque is
 * empty or no next pair comes back.
 */
package com.norbeza.smartconnect.api.models

import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.api.utilities.FPLogger

/** Attribute change listener that sends queued preset attributes one by one */
class PresetAttributeChangeListener(private val seahorse: FPSeahorseModel) : FPAttributeChangeListener {
    override fun onChanged(oldValue: Int, newValue: Int) {
        // Peeking first lets a change with an empty deque do nothing, where pop alone would throw.
        val prevPair = seahorse.resetAttributeLinkedBlockingDeque.peek()
        prevPair?.let {
            seahorse.resetAttributeLinkedBlockingDeque.pop() // Take it out
            seahorse.genericModel.removeListenerFromAttribute(
                it.first,
                this
            )
            FPLogger.d(
                FPSeahorseModel.TAG,
                "Updated attribute %s with value %d", it.first, it.second
            )

            //Update next value in the queue and assign this listener
            val pair = seahorse.getNextInPresetQueue()
            if (pair != null) {
                FPLogger.d(
                    FPSeahorseModel.TAG,
                    "Sending individual command %s with value %d",
                    pair.first,
                    pair.second
                )
                // The listener is attached before the write so that a change caused by the write
                // reaches it.
                seahorse.genericModel.addListenerToAttribute(pair.first, this)
                seahorse.setAttributeValue(pair.first, pair.second)
            }
        }
    }
}
