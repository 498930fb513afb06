package com.norbeza.api.ble.scanning.interfaces;

import android.bluetooth.BluetoothDevice;

import com.norbeza.api.ble.scanning.FPScanRecord;

/**
 * Interface that deals with the callback from the Bluetooth Adapters scanning thread
 *
 */
public interface FPBLEScanListener {
    void processScan(BluetoothDevice pDevice, int pRSSI, boolean isConnectable, FPScanRecord pScanRecord);

    /**
     * Called when scanning fails, with the failure reason passed as an integer code.
     */
    void scanFailed(int pErrorCode);
}
