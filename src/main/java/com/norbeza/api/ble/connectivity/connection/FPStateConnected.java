/*
 * Holds the connected state of the peripheral connection state machine. On entry it marks pairing
 * as succeeded and clears the connection-required flag, then maps incoming events to transitions.
 * Error, cleanup, user and power-saving events go to the disconnecting state, while a closed link
 * or a GATT change reporting disconnected goes straight to not-connected. Entering the background
 * can start a 120-second timer whose expiry also moves to disconnecting; returning to the
 * foreground or leaving the state stops it.
 */
package com.norbeza.api.ble.connectivity.connection;

import android.bluetooth.BluetoothGatt;

import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPTimer;

class FPStateConnected extends FPConnectionState {
    private static final String TAG = "FPStateConnected";
    /**
     * Seconds, not milliseconds; createTimer multiplies by 1000L, giving a 120000 ms delay.
     */
    private static final int DISCONNECT_ON_BACKGROUND_SECS = 120;
    /**
     * Built once in the constructor and reused across background and foreground cycles; it is
     * started only by ENTERED_BACKGROUND and stopped by ENTERED_FOREGROUND or afterState.
     */
    private FPTimer disconnectOnBackgroundTimer;


    public FPStateConnected(FPConnectionManager connectionManager) {
        super(connectionManager);
        createTimer();
    }

    @Override
    public void onState() {
        getConnectionManager().setPairingStatus(FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED);
        getConnectionManager().setConnectionRequired(false);
    }

    @Override
    public void handleFirmwareStartedEvent(FPConnectionEvent connectionEvent) { }

    @Override
    public void afterState(){
        releaseDisconnectOnBackgroundTimer();
    }

    @Override
    public void handleEvent(FPConnectionEvent connectionEvent) {
        switch (connectionEvent.getEventType()) {
            case PAIRING_REQUEST_PAYLOAD_RECEIVED:
            case DISCONNECTION_REQUESTED_BY_USER:
            case POWER_SAVING_DISCONNECTION_TIMER:
            case SERVICE_CLEANUP:
            case BLE_CONNECTION_CHANGE_EXCEPTION:
            case GATT_EXECUTION_EXCEPTION:
            case FAILED_TO_ACQUIRE_PAIRING_KEY:
            case ENCRYPTION_EXCEPTION:
            case DECRYPTION_EXCEPTION:{
                transferTo(FPStateDisconnecting.class);
            }
            break;
            case BLE_CONNECTION_CLOSED: {
                FPLogger.e(TAG, "[CONNECTION_STATE_MACHINE] Peripheral disconnected Ble connection closed");
                transferTo(FPStateNotConnected.class);
            } break;
            case BLE_CONNECTION_CHANGE: {
                // The event value is cast straight to int, so the producer must store an Integer
                // under this key.
                int connectionState = (int)connectionEvent.get("BLE_CONNECTION_STATE");
                if (connectionState == BluetoothGatt.STATE_DISCONNECTED) {
                    FPLogger.d(TAG, "[CONNECTION_STATE_MACHINE] Peripheral disconnected");
                    transferTo(FPStateNotConnected.class);
                }
            } break;
            case ENTERED_BACKGROUND: {
                // The timer is skipped when background connection is supported without power
                // saving, or while a firmware update runs; in every other case the link is dropped
                // after 120 s in the background.
                if ((getConnectionManager().isBackgroundConnectionSupported() && !getConnectionManager().isPowerOnSavingSupported()) || getConnectionManager().isFirmwareUpdateInProgress())
                    return;
                disconnectOnBackgroundTimer.start();
            } break;
            case ENTERED_FOREGROUND: {
                releaseDisconnectOnBackgroundTimer();
            } break;
        }
    }

    private void createTimer() {
        disconnectOnBackgroundTimer = new FPTimer(DISCONNECT_ON_BACKGROUND_SECS * 1000L) {
            @Override
            protected void timerExpired() {
                transferTo(FPStateDisconnecting.class);
            }
        };
    }

    private void releaseDisconnectOnBackgroundTimer(){
        // Guards calls made before or without a timer.
        if(disconnectOnBackgroundTimer != null){
            disconnectOnBackgroundTimer.stop();
        }
    }

    @Override
    public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
        return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED;
    }
}
