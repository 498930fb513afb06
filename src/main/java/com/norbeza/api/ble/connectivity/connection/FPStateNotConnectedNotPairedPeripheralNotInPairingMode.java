/*
 * Handles an unpaired peripheral that is not advertising as pairable. A pairing status update that
 * reports success moves to FPStateNotConnected. Advertisements are sorted by the GATT server
 * status they carry into the another-master, not-in-range or not-connected states.
 */
package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

@SuppressWarnings("NonAtomicOperationOnVolatileField")
class FPStateNotConnectedNotPairedPeripheralNotInPairingMode extends FPConnectionState {


	public FPStateNotConnectedNotPairedPeripheralNotInPairingMode(FPConnectionManager mConnectionManager) {
		super(mConnectionManager);
	}

	@Override
	public void handleEvent(FPConnectionEvent connectionEvent) {
		super.handleEvent(connectionEvent);

		switch (connectionEvent.getEventType()){
			case PAIRING_STATUS_UPDATED:
				// The status is read from the manager, not from the event, so the manager must
				// already hold the new status when this event arrives.
				FPBLEPeripheralConstants.PAIRING_STATUS pairingStatus = getConnectionManager().getPairingStatus();
				if(pairingStatus == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED){
					transferTo(FPStateNotConnected.class);
				}
				break;
			case ADVERTISEMENT_PAYLOAD_RECEIVED:
				FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS gattConnectionStatus = (FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS) connectionEvent.get("GATT_CONNECTION_STATUS");
				switch (gattConnectionStatus){
					case GATT_SERVER_CONNECTED:
						// The advertisement is forwarded so that
						// FPStateNotConnectedPeripheralAnotherMaster can act on it at once.
						transferToStateWithEvent(FPStateNotConnectedPeripheralAnotherMaster.class,connectionEvent);
						break;
					case GATT_SERVER_PAIRING:
						//check rssi
						int rssiValue = (int)connectionEvent.get("RSSI_VALUE");
						// Pairing mode alone is not enough. A reading below the minimum goes to
						// the not-in-range state without the event, while a reading at or above it
						// is forwarded to FPStateNotConnected.
						if(rssiValue < getConnectionManager().getMinimumRssiToPair()){
							transferTo(FPStateNotConnectedNotPairedNotInRange.class);
						}else{
							//rssi is good
							transferToStateWithEvent(FPStateNotConnected.class,connectionEvent);
						}
						break;
					default:
						// For any other status, only a peripheral whose type key equals
						// "magic-wand" goes on, with the event. Every other type stays in this
						// state.
						if(getConnectionManager().getConnectivityPeripheral().getPeripheralType().getKey().equals("magic-wand")){
							transferToStateWithEvent(FPStateNotConnected.class,connectionEvent);
						}
						break;

				}
				break;
		}
	}

	@Override
	public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
		return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE;
	}
}
