/*
 * Contract for one Bluetooth LE peripheral: its identity from scanning (name, address,
 * manufacturer ID bytes, scan record, service UUID), the connection manager that owns its state
 * machine, and commands to connect, disconnect, read signal strength and receive Bluetooth on/off
 * changes.
 */
package com.norbeza.api.ble.connectivity;

import com.norbeza.api.ble.connectivity.connection.FPConnectionManager;
import com.norbeza.api.ble.scanning.FPScanRecord;
import com.norbeza.api.constants.FPBLEConstants;

import java.util.UUID;

public interface FPConnectivityPeripheral {
    void setPeripheralType(FPBLEConstants.PERIPHERAL_TYPE peripheralType);
    FPBLEConstants.PERIPHERAL_TYPE getPeripheralType();
    String getName();
    String getAddress();
    byte[] getManufacturerId();
    FPScanRecord getScanRecord();
    UUID getServiceUuid();
    FPConnectionManager getConnectionManager();
    int getConnectionState();
    void connect(boolean isAutoReconnect);
    void disconnectDevice();
    void requestRSSI();
    void setBluetoothState(boolean isOn);
    boolean isMagicDevice();
}
