/*
 * Waits for the peripheral to come close enough to pair. An advertisement whose RSSI is at or
 * above the manager's minimum moves the machine to FPStateNotConnected, and the advertisement is
 * passed along so that state can process it too.
 */
package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

class FPStateNotConnectedNotPairedNotInRange extends FPConnectionState {

	public FPStateNotConnectedNotPairedNotInRange(FPConnectionManager mConnectivityManager) {
		super(mConnectivityManager);
	}

	@Override
	public void handleEvent(FPConnectionEvent connectionEvent) {
		super.handleEvent(connectionEvent);
		switch(connectionEvent.getEventType()){
			case ADVERTISEMENT_PAYLOAD_RECEIVED:
				int rssiValue = (int)connectionEvent.get("RSSI_VALUE");
				// A higher value is a stronger signal. For example, with a minimum of -70, a
				// reading of -65 transfers and a reading of -80 keeps this state.
				if(rssiValue >= getConnectionManager().getMinimumRssiToPair()){
					transferToStateWithEvent(FPStateNotConnected.class,connectionEvent);
				}
				break;
		}
	}

	@Override
	public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
		return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_NOT_IN_RANGE;
	}
}
