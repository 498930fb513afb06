/*
 * Drives a connection attempt to the peripheral. Entry clears the retry flag and, after a
 * one-second main-looper delay, requests the GATT connection and starts a connection timeout. A
 * successful connect swaps that timeout for a service-discovery timeout, which an infrastructure
 * payload stops before moving to connected; MPID_SESSION_OK also moves to connected. Failures and
 * timeouts share one retry flag, so each entry gets one retry before the state moves to
 * disconnecting. Both timers are stopped when the state is left.
 */
package com.norbeza.api.ble.connectivity.connection;

import android.bluetooth.BluetoothGatt;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.norbeza.api.ble.connectivity.FPConnectivityPeripheral;
import com.norbeza.api.constants.FPBLEConstants;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPTimer;

import java.util.Locale;

/**
 * Transfers into:
 *  FPStateConnected
 *  FPStateDisconnecting
 *  FPStateNotConnected
 *
 * */
class FPStateConnecting extends FPConnectionState {
    private static final String TAG = "FPStateConnecting";
    private static final String SAMSUNG_VENDOR = ("samsung");
    /**
     * Compares the lower-cased Build.MANUFACTURER with SAMSUNG_VENDOR, using Locale.ENGLISH so the
     * result does not depend on the device locale.
     */
    private static final Boolean IS_SAMSUNG_PHONE = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals(SAMSUNG_VENDOR);
    /**
     * The timeout is 20000 ms when the manufacturer matches and 30000 ms otherwise.
     */
    public static final int CONNECTION_TIMEOUT_IN_MILLIS = IS_SAMSUNG_PHONE ? 20000 : 30000;
    private final FPDisconnectOnTimeoutTimer discoverServicesTimeoutTimer;
    private final FPDisconnectOnTimeoutTimer connectionTimeoutTimer;
    private final FPConnectivityPeripheral connectivityPeripheral;
    /**
     * False means the first attempt is running. Once true, the next failure or timeout goes to
     * disconnecting instead of reconnecting.
     */
    private boolean retry = false;

    public FPStateConnecting(FPConnectionManager conn) {
        super(conn);
        Handler handler = new Handler(Looper.getMainLooper());
        // A peripheral that already paired keeps PAIRING_SUCCEEDED; any other status becomes
        // PAIRING_REQUESTED.
        if (conn.getPairingStatus() != FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED) {
            conn.setPairingStatus(FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_REQUESTED);
        }
        connectivityPeripheral = getConnectionManager().getConnectivityPeripheral();
        discoverServicesTimeoutTimer = new FPDisconnectOnTimeoutTimer(handler, FPBLEConstants.BLE_SERVICES_TIMER);
        // The extra action only logs and notifies listeners; the retry-or-disconnect decision is
        // still made in FPDisconnectOnTimeoutTimer.timerExpired afterwards.
        connectionTimeoutTimer = new FPDisconnectOnTimeoutTimer(handler, CONNECTION_TIMEOUT_IN_MILLIS, () -> {
            FPLogger.e(TAG, "[CONNECTION_STATE_MACHINE] Connection timeout for %s ", getConnectionManager().getConnectivityPeripheral().getAddress());
            getConnectionManager().notifyListenersOfConnectionTimeoutsExceeded();
        });
    }

    @Override
    public void onState() {
        // Reset on every entry, because the same state object can be reused for a later attempt.
        retry = false;
        connect();
    }

    @Override
    public void afterState(){
        discoverServicesTimeoutTimer.stop();
        connectionTimeoutTimer.stop();
    }

    @Override
    public void handleEvent(FPConnectionEvent connectionEvent) {
        // The base handler runs before the state-specific transitions.
        super.handleEvent(connectionEvent);
        switch (connectionEvent.getEventType()) {
            case SERVICE_CLEANUP:
            case APP_VERSION_OUT_OF_DATE:
            case BLE_CONNECTION_CHANGE_EXCEPTION:
            case INVALID_INFRASTRUCTURE_PAYLOAD_RECEIVED:
            case SERVICE_DISCOVERY_EXCEPTION:
            case GATT_EXECUTION_EXCEPTION:
            case FAILED_TO_ACQUIRE_PAIRING_KEY:
            case REGISTER_FOR_NOTIFICATIONS_EXCEPTION:
            case ENCRYPTION_INITIALIZATION_EXCEPTION:
            case ENCRYPTION_EXCEPTION:
            case DECRYPTION_EXCEPTION: 
            case CONNECTION_ATTEMPTS_EXCEEDED: 
            case DISCONNECTION_REQUESTED_BY_USER:{
                goToDisconnect();
            }
            break;
            case BLE_CONNECTION_CHANGE:{
                // Both values are read by cast from the event map, so a BLE_CONNECTION_CHANGE
                // event must carry Integers under these two keys.
                final int status = (int) connectionEvent.get("GATT_CONNECTION_STATUS");
                final int connectionState = (int)connectionEvent.get("BLE_CONNECTION_STATE");
                onBleConnectionChange(status, connectionState);
            } break;
            case BLE_CONNECTION_CLOSED: {
                transferTo(FPStateNotConnected.class);
            } break;
            case INFRASTRUCTURE_PAYLOAD_RECEIVED:{
                onInfrastructurePayloadReceived();
            } break;
            case MPID_SESSION_OK:{
                transferTo(FPStateConnected.class);
            } break;
        }
    }

    private void connect() {
        getConnectionManager().getContext();
        // A retry first drops any half-open link before connecting again.
        if (retry) {
            connectivityPeripheral.disconnectDevice();
            FPLogger.d(TAG, "[CONNECTION_STATE_MACHINE] Attempting to connect to device %s.", connectivityPeripheral.getAddress());
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // After the one-second delay, the connect is abandoned if the manager has meanwhile
            // left CONNECTING, for example through a user disconnect.
            if (connectivityPeripheral.getConnectionManager().getConnectionStatus() != FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTING) {
                FPLogger.d(TAG, "[CONNECTION_STATE_MACHINE] Status changed while waiting to connect with peripheral. Cancelling connection...");
                return;
            }

            connectivityPeripheral.connect(false);
            // The connection timeout starts only once the connect request is issued, not at state
            // entry.
            connectionTimeoutTimer.start();
        }, 1000);
    }

    private void onBleConnectionChange(int gattStatus, int connectionStatus) {
        FPLogger.d(TAG, "Connnection Status " + connectionStatus);
        // With GATT_SUCCESS, a connected state starts service discovery timing and a disconnected
        // state goes to disconnecting; other states are ignored.
        if (gattStatus == BluetoothGatt.GATT_SUCCESS) {
            if (connectionStatus == BluetoothGatt.STATE_CONNECTED) {
                FPLogger.d(TAG, "Connected ....");
                connectionTimeoutTimer.stop();
                FPLogger.d(TAG, "discovering services ....");
                discoverServicesTimeoutTimer.start();
            } else if (connectionStatus == BluetoothGatt.STATE_DISCONNECTED) {
                goToDisconnect();
            }
        } else {
            FPLogger.e(TAG, "[CONNECTION_STATE_MACHINE] Exception on connect %d for %s",gattStatus, connectivityPeripheral.getAddress());
            // GATT_ERROR gets one retry and goes to disconnecting on a second failure.
            if (gattStatus == FPBLEConstants.GATT_ERROR) {
                if (retry) {
                    goToDisconnect();
                } else {
                    retry = true;
                    connectionTimeoutTimer.stop();
                    connect();
                }
            } else {
                // Other error codes also get one retry. On a later failure nothing happens here,
                // and the connection timeout started by the retry's connect is left to expire,
                // which then moves to disconnecting because retry is true.
                if (!retry) {
                    connectionTimeoutTimer.stop();
                    retry = true;
                    connect();
                }
            }
        }
    }

    private void onInfrastructurePayloadReceived() {
        FPLogger.d(TAG, "onInfrastructurePayloadReceived ....");
        // Discovery finished in time, so its timeout must not fire after the transfer.
        discoverServicesTimeoutTimer.stop();
        transferTo(FPStateConnected.class);
    }

    private void goToDisconnect() {
        transferTo(FPStateDisconnecting.class);
    }

    @Override
    public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
        return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTING;
    }

    /**
     * Inner class, so expiry reads and updates the enclosing state's retry flag and calls its
     * connect.
     */
    private class FPDisconnectOnTimeoutTimer extends FPTimer {
        private final FPTimeoutAction timeoutAction;

        private FPDisconnectOnTimeoutTimer(Handler handler, long delay) {
            this(handler, delay, null);
        }

        private FPDisconnectOnTimeoutTimer(Handler handler, long delay, FPTimeoutAction action) {
            super(handler, delay);
            this.timeoutAction = action;
        }

        @Override
        protected void timerExpired() {
            // Only the connection timeout has an action; the service-discovery timer passes null.
            if (timeoutAction != null) {
                timeoutAction.executeAction();
            }

            FPLogger.e(TAG, "[CONNECTION_STATE_MACHINE] Connection timeout state: "+connectivityPeripheral.getConnectionState());
            // Example: the first expiry sets retry and reconnects, and a second expiry in the same
            // entry goes to disconnecting.
            if (retry) {
                goToDisconnect();
            } else {
                retry = true;
                connect();
            }
        }
    }

    /**
     * Callback run on expiry before the shared retry logic.
     */
    private interface FPTimeoutAction {
        void executeAction();
    }
}
