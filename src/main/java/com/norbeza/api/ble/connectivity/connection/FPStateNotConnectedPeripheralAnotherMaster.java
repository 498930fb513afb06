/*
 * Tracks a peripheral whose advertisement reports its GATT server as connected, and leaves once
 * later advertisements show something else. Pairing, advertising and most not-found reports
 * forward the advertisement to FPStateNotConnected. A connected report moves to FPStateConnected
 * only when the local link is up and pairing has succeeded.
 */
package com.norbeza.api.ble.connectivity.connection;

import android.bluetooth.BluetoothProfile;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

@SuppressWarnings("NonAtomicOperationOnVolatileField")
class FPStateNotConnectedPeripheralAnotherMaster extends FPConnectionState {

	public FPStateNotConnectedPeripheralAnotherMaster(FPConnectionManager mConnectionManager) {
		super(mConnectionManager);
	}

	@Override
	public void handleEvent(FPConnectionEvent connectionEvent) {
		super.handleEvent(connectionEvent);
		switch(connectionEvent.getEventType()){
			case ADVERTISEMENT_PAYLOAD_RECEIVED:
				FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS gattConnectionStatus = (FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS) connectionEvent.get("GATT_CONNECTION_STATUS");
				switch (gattConnectionStatus){
					case GATT_SERVER_PAIRING:
						transferToStateWithEvent(FPStateNotConnected.class,connectionEvent);
						break;
					case GATT_SERVER_NOT_FOUND:
						// For magic devices, a not-found status goes on only if the advertisement
						// says it is BLE-connectable, and otherwise stays here. For other devices
						// there is no break, so execution falls into the advertising case and
						// always transfers.
						if(getConnectionManager().getConnectivityPeripheral().isMagicDevice()){
							boolean bleConnectable = (boolean)connectionEvent.get("BLE_CONNECTABLE");
							if(bleConnectable){
								transferToStateWithEvent(FPStateNotConnected.class,connectionEvent);
							}
							break;
						}
					case GATT_SERVER_ADVERTISING:
						transferToStateWithEvent(FPStateNotConnected.class,connectionEvent);
						break;
					case GATT_SERVER_CONNECTED:
						// The peripheral still reports itself connected. If the local link state
						// is BluetoothProfile.STATE_CONNECTED and pairing succeeded, the machine
						// goes straight to connected; otherwise it keeps waiting here.
						int connectionStatus = getConnectionManager().getConnectivityPeripheral().getConnectionState();
						if(connectionStatus == BluetoothProfile.STATE_CONNECTED){
							FPBLEPeripheralConstants.PAIRING_STATUS pairingStatus = getConnectionManager().getPairingStatus();
							if(pairingStatus == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED){
								transferTo(FPStateConnected.class);
							}
						}
						break;
				}
				break;
		}
	}

	@Override
	public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
		return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_ANOTHER_MASTER;
	}
}
