/*
 * Receives firmware update progress and completion, each tagged with its Bluetooth device.
 */
package com.zalmefen.wellevex.blekit.ota;

import android.bluetooth.BluetoothDevice;

public interface OtaManagerCallback {

    void onOtaProgress(BluetoothDevice device, float progress);
    void onOtaCompleted(BluetoothDevice device);
}
