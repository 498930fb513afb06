/*
 * Contract to start, stop and query a BLE scan, filtered by service UUIDs or manufacturer id.
 */
package com.norbeza.api.ble.scanning.interfaces;

import java.util.List;
import java.util.UUID;

public interface FPBleScanInterface {
    void startScanning();
    void stopScanning();
    boolean isScanning();
    void addUuidFilter(List<UUID> uuid);
    void addManufacturerIdFilter(int manufacturerId);
}
