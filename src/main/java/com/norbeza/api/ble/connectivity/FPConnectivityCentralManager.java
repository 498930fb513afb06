package com.norbeza.api.ble.connectivity;

import android.content.Context;

import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.api.constants.FPBLEConstants;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scanning and peripheral-lookup contract for the central side. Scanning is configured once
 * through initWithDelegate, and peripherals are exposed both as a collection and as a map keyed by
 * string.
 */
public interface FPConnectivityCentralManager {
    /**
     * Takes the delegate to call back, an Android context, flags for background connections,
     * multiple connections, manual scanning and the update delay, and the peripheral types to scan
     * for.
     */
    void initWithDelegate(FPConnectivityCentralManagerDelegate delegate,
                          Context context,
                          boolean bluetoothBackgroundSupported,
                          boolean multiBluetoothConnectionSupported,
                          boolean manualScanning,
                          boolean isUpdateDelayEnabled,
                          List<FPBLEConstants.PERIPHERAL_TYPE> peripheralTypesToScan);
    boolean startScan();
    boolean shouldStartScanning();
    boolean stopScan();
    void scanByManufacturerId(int manufacturerId);
    void scanByUUID(List<UUID> uuids);
    boolean isScanning();
    void didScanFailed(int errorCode);
    void setShouldReEnableBT(boolean value);
    Collection<FPPeripheral> retrieveAllPeripherals();
    Map<String, FPPeripheral> getPeripherals();
    boolean isBluetoothAdapterEnabled();
    void cleanup();

}
