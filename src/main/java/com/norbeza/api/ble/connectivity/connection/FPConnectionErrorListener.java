/*
 * Notified when connection attempts or connection timeouts pass their limit.
 */
package com.norbeza.api.ble.connectivity.connection;

public interface FPConnectionErrorListener {
    void onConnectionAttemptsExceeded();
    void onConnectionTimeoutsExceeded();
}
