/*
 * Waits in the ready-to-pair connection state until the user asks to connect or a new command
 * arrives for a power-saving peripheral. It then moves the manager to connecting, or to the
 * low-battery-lockout state if the manager reports a lockout. Other event types reach only the
 * base class handler and leave the state unchanged.
 */
package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.utilities.FPLogger;

/**
 * State Name:      FPStateNotConnectedReadyToPair
 * <p>
 * Description:     Ready to start connecting to the Peripheral when user selects the Peripheral.
 * <p>
 * Transitions:     connectionRequestedByUser     - no battery lockout                     - ->  FPStateConnecting
 * - battery lockout                        - ->  FPStateNotConnectedLowBatteryLockout
 * <p>
 * newCommandForPowerSavingPeripheral - same as connectionRequestedByUser
 */
class FPStateNotConnectedReadyToPair extends FPConnectionState {

    private final static String TAG = FPStateNotConnectedReadyToPair.class.getSimpleName();

    public FPStateNotConnectedReadyToPair(FPConnectionManager rFPConnectionManager) {
        super(rFPConnectionManager);
    }

    @Override
    public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
        return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_READY_TO_PAIR;
    }

    @Override
    public void handleEvent(FPConnectionEvent event) {
        // The base class handling runs first for every event, including those this state ignores.
        super.handleEvent(event);

        switch (event.getEventType()) {
            // Both event types fall through to the same connect attempt.
            case NEW_COMMAND_FOR_POWER_SAVING_PERIPHERAL:
            case CONNECTION_REQUESTED_BY_USER: {
                tryToConnect();
                break;
            }
        }
    }

    private void tryToConnect() {
        // A connection is tried only when there is no low battery lockout; otherwise the state
        // leaves ready-to-pair for the lockout state.
        if (!getConnectionManager().isLowBatteryLockout()) {
            FPLogger.d(TAG, "[CONNECTION_STATE_MACHINE] Trying to connect");
            transferTo(FPStateConnecting.class);
        } else {
            FPLogger.d(TAG, "[CONNECTION_STATE_MACHINE] Not connecting battery lockout");
            transferTo(FPStateNotConnectedLowBatteryLockout.class);
        }
    }
}
