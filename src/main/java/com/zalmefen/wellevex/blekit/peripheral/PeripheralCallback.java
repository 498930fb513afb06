/*
 * Declares per-device hooks for connection and disconnection.
 */
package com.zalmefen.wellevex.blekit.peripheral;

import android.bluetooth.BluetoothDevice;

public interface PeripheralCallback {
    void onConnected(BluetoothDevice device);

    void onDisconnected(BluetoothDevice device);
}
