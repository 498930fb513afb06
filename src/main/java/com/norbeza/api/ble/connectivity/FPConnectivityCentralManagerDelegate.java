/*
 * Callback interface through which the central manager reports scan failures and peripherals that
 * failed to connect or disconnected.
 */
package com.norbeza.api.ble.connectivity;

public interface FPConnectivityCentralManagerDelegate {
    void didScanFailed(int errorCode);
    void didFailToConnectPeripheral(FPConnectivityPeripheral peripheral);
    void didDisconnectPeripheral(FPConnectivityPeripheral peripheral);
}
