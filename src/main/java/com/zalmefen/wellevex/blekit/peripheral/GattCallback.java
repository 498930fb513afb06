/*
 * Declares per-device listener hooks for a characteristic's value, an RSSI reading, and the
 * service and characteristic UUIDs found during discovery.
 */
package com.zalmefen.wellevex.blekit.peripheral;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface GattCallback {
    void onCharacteristicValue(BluetoothDevice device, String uuid, byte[] data);

    public void onRssiValue(BluetoothDevice device, int value);

    public void onServicesDiscovered(BluetoothDevice device, List<String> services);

    public void onCharacteristicDiscovered(BluetoothDevice device, String uuid);
}
