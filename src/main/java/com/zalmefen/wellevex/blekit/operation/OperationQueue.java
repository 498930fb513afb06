/*
 * Runs operations one at a time from a FIFO list whose head is the running operation. add starts
 * an operation at once only when the list was empty. complete, called with the running operation's
 * tag, removes it and starts the next, so callers must report completion with the exact tag given
 * to add.
 */
package com.zalmefen.wellevex.blekit.operation;

import android.util.Log;
import android.util.Pair;

import java.util.LinkedList;

public class OperationQueue {

    private static final String TAG = "OperationQueue";

    LinkedList<Pair<String, Operation>> queue = new LinkedList<Pair<String, Operation>>();

    public void add(Operation newOperation, String tag) {
        Log.i(TAG, "Adding to queue: " + tag);
        queue.add(new Pair<String,Operation>(tag, newOperation));
        if (this.queue.size() == 1) {
            // Only one operation active, therefore start it
            Log.i(TAG, "Running " + tag);
            newOperation.run();
        }
    }

    public void complete(String tag) {
        if (this.queue.size() < 1) return;  // No operations exist
        // A tag that is not the head's is ignored: with A running and B queued, complete("B")
        // leaves both in place, and B never starts until A is completed.
        if (!this.queue.getFirst().first.equals(tag)) return;    // Operations out of sync
        this.queue.removeFirst();
        Log.i(TAG, "Completing: " + tag);
        if (this.queue.size() < 1) return;  // No more queued operations
        Operation nextOperation;
        nextOperation = this.queue.getFirst().second;
        Log.i(TAG, "Running " + this.queue.getFirst().first);
        nextOperation.run();
    }
}
