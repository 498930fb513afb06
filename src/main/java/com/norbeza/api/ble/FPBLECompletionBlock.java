/*
 * Callback reporting whether an asynchronous BLE operation succeeded.
 */
package com.norbeza.api.ble;

public interface FPBLECompletionBlock {
    void operationFinished(boolean success);
}
