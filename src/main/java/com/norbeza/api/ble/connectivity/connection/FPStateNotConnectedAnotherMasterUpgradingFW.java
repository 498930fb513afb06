/*
 * Waits while another central updates the peripheral's firmware. When FIRMWARE_UPDATE_FINISHED
 * arrives, it sets the manager's pairing-timeout flag and moves to the pairing-button-timeout
 * state.
 */
package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

class FPStateNotConnectedAnotherMasterUpgradingFW extends FPConnectionState {

    public FPStateNotConnectedAnotherMasterUpgradingFW(FPConnectionManager fpConnectionManager) {
        super(fpConnectionManager);
    }

    @Override
    public void handleEvent(FPConnectionEvent connectionEvent) {
        super.handleEvent(connectionEvent);
        switch (connectionEvent.getEventType()) {
            case FIRMWARE_UPDATE_FINISHED:{
                // Set before the transfer, so the flag is already true when the next state starts.
                getConnectionManager().setInPairingTimeout(true);
                transferTo(FPStateNotConnectedInPairingButtonTimeout.class);
            }  break;
        }
    }

    @Override
    public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
        return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_ANOTHER_MASTER_UPGRADING_FW;
    }
}
