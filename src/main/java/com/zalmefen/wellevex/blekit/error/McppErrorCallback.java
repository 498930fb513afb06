/*
 * Receives an McppError together with the BluetoothDevice it concerns.
 */
package com.zalmefen.wellevex.blekit.error;

import android.bluetooth.BluetoothDevice;

public interface McppErrorCallback {
    void onReceivedError(BluetoothDevice bluetoothDevice, McppError mcppError);
}
