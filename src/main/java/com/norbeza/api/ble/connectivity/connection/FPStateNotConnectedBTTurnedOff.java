/*
 * Waits while Bluetooth is off. On BLUETOOTH_ENABLED, a paired peripheral returns to the plain
 * not-connected state, and any other pairing status leads to the not-paired, not-in-pairing-mode
 * state.
 */
package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

class FPStateNotConnectedBTTurnedOff extends FPConnectionState {

    public FPStateNotConnectedBTTurnedOff(FPConnectionManager fpConnectionManager) {
        super(fpConnectionManager);
    }

    @Override
    public void handleEvent(FPConnectionEvent connectionEvent) {
        // The base handler runs first for every event, including BLUETOOTH_ENABLED.
        super.handleEvent(connectionEvent);
        switch (connectionEvent.getEventType()) {
            case BLUETOOTH_ENABLED: {
                if (getConnectionManager().getPairingStatus() == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED) {
                    transferTo(FPStateNotConnected.class);
                } else {
                    transferTo(FPStateNotConnectedNotPairedPeripheralNotInPairingMode.class);
                }
            } break;
        }
    }

    @Override
    public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
        return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_BT_TURNED_OFF;
    }
}
