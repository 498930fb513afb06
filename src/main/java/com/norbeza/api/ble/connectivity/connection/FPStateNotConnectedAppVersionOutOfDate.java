/*
 * Reports the out-of-date-app status and adds no event handling of its own, so every event goes
 * only to the base state behaviour.
 */
package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

class FPStateNotConnectedAppVersionOutOfDate extends FPConnectionState {

    public FPStateNotConnectedAppVersionOutOfDate(FPConnectionManager fpConnectionManager) {
        super(fpConnectionManager);
    }

    @Override
    public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
        return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_APP_VERSION_OUT_OF_DATE;
    }
}
