package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

/**
 * State Name:      FPStateNotConnectedBTResetRequested
 * <p/>
 * Description:     State that waits for the Bluetooth radio to be turned back on.
 * <p/>
 * Transitions:     BLUETOOTH_ENABLED           - pairing succeeded: to state           -  ->  FPStateNotConnected
 * - otherwise: to state                   -  ->  FPStateNotConnectedNotPairedPeripheralNotInPairingMode
 */
class FPStateNotConnectedBTResetRequested extends FPConnectionState {


    public FPStateNotConnectedBTResetRequested(FPConnectionManager rFPConnectionManager) {
        super(rFPConnectionManager);
    }

    @Override
    public void afterState() {
        // Clears the reset flag whenever this state is left, whichever transition was taken.
        getConnectionManager().setBluetoothResetRequested(false);
    }

    @Override
    public void handleEvent(FPConnectionEvent event) {
        super.handleEvent(event);

        // Other events only reach the base handler; the state waits here until Bluetooth is
        // enabled.
        if (event.getEventType() == FPConnectionEvent.EventType.BLUETOOTH_ENABLED) {
            // Any pairing status other than PAIRING_SUCCEEDED leads to the not-paired state.
            if (getConnectionManager().getPairingStatus() == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED) {
                transferTo(FPStateNotConnected.class);
            } else {
                transferTo(FPStateNotConnectedNotPairedPeripheralNotInPairingMode.class);
            }
        }
    }

    @Override
    public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
        return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_BT_RESET_REQUESTED;
    }


}
