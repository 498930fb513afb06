/*
 * Hook that supplies the connectivity central manager the BLE service uses.
 */
package com.norbeza.api.ble;

import com.norbeza.api.ble.connectivity.FPConnectivityCentralManager;

public interface ConnectivityManagerFactory {
    FPConnectivityCentralManager getConnectivityManager();
}
