/*
 * Base class for the states of the connection manager's state machine. Every state keeps its
 * manager and must report a connection status. Its lifecycle hooks and generic event handler do
 * nothing unless a subclass overrides them. It supplies default reactions for Bluetooth-off,
 * peripheral-not-found and firmware-start events, and moves to other states only through the
 * manager.
 */
package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

public abstract class FPConnectionState {

    private final FPConnectionManager connectionManager;
    public FPConnectionState(FPConnectionManager connectionManager) {
        this.connectionManager = connectionManager;
    }

    public FPConnectionManager getConnectionManager() {
        return connectionManager;
    }

    public abstract FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus();
    public void handleEvent(FPConnectionEvent event) {}
    public void onState(){};
    public void beforeState(){};
    public void afterState(){};
    /**
     * Any other event type reaching here is ignored.
     */
    public void handleBluetoothEvent(FPConnectionEvent event) {
        switch (event.getEventType()) {
            case BLUETOOTH_DISABLED:
                transferTo(FPStateNotConnectedBTTurnedOff.class);
                break;
        }
    }

    public void handlePeripheralNotFoundEvent(FPConnectionEvent event){
        transferTo(FPStateNotConnectedPeripheralNotFound.class);
    }

    /**
     * Moves to the other-master-upgrading state only when this manager is not itself running the
     * firmware update.
     */
    public void handleFirmwareStartedEvent(FPConnectionEvent event){
        if(!connectionManager.isFirmwareUpdateInProgress()){
            transferTo(FPStateNotConnectedAnotherMasterUpgradingFW.class);
        }
    }

    protected void transferTo(Class<? extends FPConnectionState> nextState) {
        this.connectionManager.setConnectionState(nextState);
    }

    /**
     * The transition completes, including the new state's onState, before the event goes back
     * through the manager's handleEvent, so the manager's flag handling applies again and the new
     * state receives the event.
     */
    protected void transferToStateWithEvent(Class<? extends FPConnectionState> nextState, FPConnectionEvent event) {
        transferTo(nextState);
        this.connectionManager.handleEvent(event);
    }
}
