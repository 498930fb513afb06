/*
 * Reports the low-battery lockout status. With no handleEvent override, events get only the base
 * FPConnectionState handling, and this class adds no transitions of its own.
 */
package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

class FPStateNotConnectedLowBatteryLockout extends FPConnectionState {

	public FPStateNotConnectedLowBatteryLockout(FPConnectionManager mConnectionManager) {
		super(mConnectionManager);
	}

	@Override
	public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
		return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_LOW_BATTERY_LOCKOUT;
	}
	//TODO need to handle event to exit this lockout!!!
}
