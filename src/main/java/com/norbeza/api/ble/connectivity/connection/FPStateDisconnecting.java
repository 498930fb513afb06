/*
 * Tears down the link to the peripheral and chooses which not-connected state follows. Entry asks
 * the peripheral to disconnect, and first starts a 5-second fallback timer if the peripheral does
 * not report a connected GATT state; expiry moves to not-connected. When the link closes, the
 * pairing-button timeout, an out-of-date app version and unrequested pairing each lead to their
 * own state. Otherwise the timer is started, and the state waits for it or for an advertisement
 * showing the peripheral advertising. Timer start and stop calls are posted to the main-looper
 * handler.
 */
package com.norbeza.api.ble.connectivity.connection;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;

import com.norbeza.api.ble.connectivity.FPConnectivityPeripheral;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPTimer;

class FPStateDisconnecting extends FPConnectionState {
    /**
     * Milliseconds.
     */
    private static final long DISCONNECT_TIMEOUT = 5000;
    private static final String TAG = "FPStateDisconnecting";
    private final FPTimer disconnectionTimeoutTimer;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FPStateDisconnecting(FPConnectionManager fpConnectionManager) {
        super(fpConnectionManager);
        disconnectionTimeoutTimer = new FPTimer(new Handler(Looper.getMainLooper()), DISCONNECT_TIMEOUT) {
            @Override
            protected void timerExpired() {
                FPLogger.e(TAG, "[CONNECTION_STATE_MACHINE] Disconnected with timer");
                transferTo(FPStateNotConnected.class);
            }
        };
    }

    @Override
    public void onState() {
        FPConnectivityPeripheral peripheral = getConnectionManager().getConnectivityPeripheral();
        FPLogger.e(TAG, "[CONNECTION_STATE_MACHINE] Disconnecting %s %o", peripheral.getAddress() ,peripheral.getConnectionState());
        // A peripheral that is still connected gets no timer here; the timer is then started when
        // BLE_CONNECTION_CLOSED arrives and no specific state applies.
        if(peripheral.getConnectionState() != BluetoothGatt.STATE_CONNECTED){
            mainHandler.post(disconnectionTimeoutTimer::start);
        }
        getConnectionManager().getConnectivityPeripheral().disconnectDevice();
    }

    @Override
    public void handleEvent(FPConnectionEvent connectionEvent) {
        super.handleEvent(connectionEvent);
        switch (connectionEvent.getEventType()) {
            case BLE_CONNECTION_CLOSED: {
                // Checked in order and the first match wins, so the pairing timeout takes
                // precedence over an out-of-date app version, which takes precedence over
                // unrequested pairing.
                if(getConnectionManager().isInPairingTimeout()){
                    mainHandler.post(disconnectionTimeoutTimer::stop);
                    transferTo(FPStateNotConnectedInPairingButtonTimeout.class);
                } else if (getConnectionManager().isAppVersionOutOfDate()){
                    mainHandler.post(disconnectionTimeoutTimer::stop);
                    transferTo(FPStateNotConnectedAppVersionOutOfDate.class);
                } else if (getConnectionManager().getPairingStatus() == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_NOT_REQUESTED){
                    mainHandler.post(disconnectionTimeoutTimer::stop);
                    transferTo(FPStateNotConnectedNotPairedPeripheralNotInPairingMode.class);
                } else {
                    mainHandler.post(disconnectionTimeoutTimer::start);
                }
            } break;
            case ADVERTISEMENT_PAYLOAD_RECEIVED: {
                onAdvertisementPayloadReceived(connectionEvent);
            } break;
        }
    }
    private void onAdvertisementPayloadReceived(FPConnectionEvent connectionEvent) {
        final FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS status = (FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS) connectionEvent.get("GATT_CONNECTION_STATUS");
        if (status == FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS.GATT_SERVER_ADVERTISING) {
            // Acts only while the fallback timer runs, that is, after the link closed or when
            // entry found it already down.
            if(disconnectionTimeoutTimer.isRunning()) {
                mainHandler.post(disconnectionTimeoutTimer::stop);
                transferTo(FPStateNotConnected.class);
            }
        }
    }

    @Override
    public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
        return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_DISCONNECTING;
    }
}
