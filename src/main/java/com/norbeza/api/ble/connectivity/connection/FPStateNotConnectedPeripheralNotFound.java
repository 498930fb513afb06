/*
 * Waits for the peripheral to be seen at all, then routes its first advertisement by the stored
 * pairing status.
 */
package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

class FPStateNotConnectedPeripheralNotFound extends FPConnectionState {
	public FPStateNotConnectedPeripheralNotFound(FPConnectionManager mConnectionManager) {
		super(mConnectionManager);
	}

	@Override
	public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
		return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_NOT_FOUND;
	}

	@Override
	public void handleEvent(FPConnectionEvent connectionEvent) {
		super.handleEvent(connectionEvent);
		switch (connectionEvent.getEventType()) {

			case ADVERTISEMENT_PAYLOAD_RECEIVED:
				// A paired peripheral forwards the advertisement to FPStateNotConnected. An
				// unpaired one moves to the not-in-pairing-mode state without the event, so that
				// state judges only later advertisements.
				if (getConnectionManager().getPairingStatus() == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED) {
					transferToStateWithEvent(FPStateNotConnected.class, connectionEvent);
				} else {
					transferTo(FPStateNotConnectedNotPairedPeripheralNotInPairingMode.class);
				}
				break;
		}
	}
}
