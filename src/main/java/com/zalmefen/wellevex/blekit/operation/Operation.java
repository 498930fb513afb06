/*
 * A unit of work that OperationQueue starts by calling run().
 */
package com.zalmefen.wellevex.blekit.operation;

public interface Operation {
    public void run();
}
