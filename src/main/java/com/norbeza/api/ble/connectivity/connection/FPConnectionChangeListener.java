/*
 * Receives the previous and new connection status each time a connection manager changes state.
 */
package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

public interface FPConnectionChangeListener {
    public void onConnectionChanged(FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS oldStatus, FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS newStatus);
}
