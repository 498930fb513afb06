/*
 * Idle state for a peripheral that is not connected. It decides from advertisements, foreground
 * entry and user or power-saving commands whether to start connecting or move to a more specific
 * not-connected state. Entry stores a deadline 35 seconds ahead, which a paired device of the
 * isMagicDevice kind must pass before advertising in pairing mode triggers a reconnect. The
 * connectionRequested flag is set when an advertisement leads to a connection and limits later
 * advertisement handling. Every path to connecting runs through transferToConnecting, which
 * refuses while in the background on power-saving peripherals.
 */
package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.ble.FPBLECentralService;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.models.FPModel;
import com.norbeza.api.utilities.FPLogger;

/**
 * Transfers into:
 *  FPStateConnecting
 *  FPStateNotConnectedPeripheralAnotherMaster
 *  FPStateNotConnectedNotPairedNotInRange
 *  FPStateNotConnectedNotPairedPeripheralNotInPairingMode
 *  FPStateNotConnectedLowBatteryLockout
 *
 * */
class FPStateNotConnected extends FPConnectionState {

    private static final String TAG = "FPStateNotConnected";
    /**
     * Static and mutable, so a change applies to every instance at its next entry; the default is
     * 35000 ms.
     */
    public static int timeoutToReconnectMs = 35000;
    private boolean connectionRequested = false;
    /**
     * Absolute wall-clock deadline in milliseconds; zero until the first entry.
     */
    private long pairingTimeout = 0;

    public FPStateNotConnected(FPConnectionManager manager) {
        super(manager);
    }

    @Override
    public void onState() {
        // Example: entering at time T sets the deadline to T + 35000, and the pairing-mode
        // reconnect for a paired device of the isMagicDevice kind is allowed only after that.
        pairingTimeout = System.currentTimeMillis() + timeoutToReconnectMs;
    }

    @Override
    public void handleEvent(FPConnectionEvent connectionEvent) {
        super.handleEvent(connectionEvent);
        switch (connectionEvent.getEventType()) {
            case ADVERTISEMENT_PAYLOAD_RECEIVED: {
                // Advertisements are always handled when auto-reconnect, a required connection or
                // a firmware update applies; otherwise only until an advertisement has set
                // connectionRequested.
                if(getConnectionManager().isAutoReconnectEnabled() || getConnectionManager().isConnectionRequired() || getConnectionManager().isFirmwareUpdateInProgress()) {
                    onAdvertisementPayloadReceived(connectionEvent);
                } else if(!isConnectionRequested()){
                    onAdvertisementPayloadReceived(connectionEvent);
                }
            } break;
            case ENTERED_FOREGROUND: {
                if (getConnectionManager().isConnectionAllowed()) {
                    tryToConnect();
                }
            } break;
            case NEW_COMMAND_FOR_POWER_SAVING_PERIPHERAL:
            case CONNECTION_REQUESTED_BY_USER: {
                tryToConnect();
            } break;
        }
    }

     public void onAdvertisementPayloadReceived(FPConnectionEvent connectionEvent) {
        final FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS status = (FPBLEPeripheralConstants.GATT_SERVER_CONNECTION_STATUS) connectionEvent.get("GATT_CONNECTION_STATUS");
        // Both the status and the RSSI are read by cast, so an advertisement event must carry
        // these keys with the matching types.
        final int rssi = (int) connectionEvent.get("RSSI_VALUE");
        switch (status) {
            case GATT_SERVER_NOT_FOUND: {
                // A device of the isMagicDevice kind that reports no GATT server and is not
                // connectable is treated as held by another central, and the event is passed on to
                // that state.
                if(getConnectionManager().getConnectivityPeripheral().isMagicDevice() && !(boolean) connectionEvent.get("BLE_CONNECTABLE")){
                    transferToStateWithEvent(FPStateNotConnectedPeripheralAnotherMaster.class, connectionEvent);
                }
            } break;
            case GATT_SERVER_PAIRING: {
                // An RSSI below the manager's minimum blocks pairing; for example, -80 against a
                // minimum of -70 leads to the not-in-range state.
                if(rssi < getConnectionManager().getMinimumRssiToPair()) {
                    transferTo(FPStateNotConnectedNotPairedNotInRange.class);
                } else if(isAllowedToPairing() && getConnectionManager().getPairingStatus() != FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED) {
                    setConnectionRequested();
                    transferToConnecting();
                }
                // This check runs even after the branch above. A paired device of the
                // isMagicDevice kind reconnects from pairing mode only once the deadline set in
                // onState has passed.
                if(getConnectionManager().getConnectivityPeripheral().isMagicDevice() && isAllowedToPairing() && getConnectionManager().getPairingStatus() == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED) {
                    if(System.currentTimeMillis() > pairingTimeout) {
                        setConnectionRequested();
                        transferToConnecting();
                    }
                }
            } break;
            case GATT_SERVER_CONNECTED: {
                transferTo(FPStateNotConnectedPeripheralAnotherMaster.class);
            } break;
            case GATT_SERVER_ADVERTISING: {

                // A peripheral whose type key equals this literal connects on any advertisement,
                // skipping the pairing checks below.
                if(getConnectionManager().getConnectivityPeripheral().getPeripheralType().getKey().equals("magic-wand")){
                    transferToConnecting();
                    break;
                }

                if (getConnectionManager().getPairingStatus() == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_NOT_REQUESTED) {
                    transferTo(FPStateNotConnectedNotPairedPeripheralNotInPairingMode.class);
                } else if (isAllowedToPairing()) {
                    if (getConnectionManager().isConnectionAllowed()) {
                        setConnectionRequested();
                        transferToConnecting();
                    }
                } else {
                    transferTo(FPStateNotConnectedNotPairedPeripheralNotInPairingMode.class);
                }
            }
        }
    }

    private void tryToConnect(){
        // Pairing must be permitted even for a user request, otherwise the request is dropped
        // without a transition.
        if(!isAllowedToPairing()) {
            return;
        }
        // Low-battery lockout replaces the connection attempt with its own state.
        if (!getConnectionManager().isLowBatteryLockout()) {
            FPLogger.d(TAG, "[CONNECTION_STATE_MACHINE] Trying to connect");
            transferToConnecting();
        } else {
            FPLogger.d(TAG, "[CONNECTION_STATE_MACHINE] Not connecting battery lockout");
            transferTo(FPStateNotConnectedLowBatteryLockout.class);
        }
    }

    private void setConnectionRequested(){
        connectionRequested = true;
    }

    public boolean isConnectionRequested() {
        return connectionRequested;
    }

    @Override
    public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
        return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED;
    }

    /**
     * True if any one holds: already paired, global auto-pairing, the peripheral type allowed in
     * the pairing map, or the model allows pairing. The model is looked up by the peripheral's
     * address.
     */
    public boolean isAllowedToPairing(){
        String address = getConnectionManager().getConnectivityPeripheral().getAddress();
        FPModel model = FPManager.instance().getModel(address);
        return getConnectionManager().getPairingStatus() == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED ||
                FPBLECentralService.isGlobalAutoPairingEnabled() ||
                FPBLECentralService.getInstance().isPeripheralAllowedInPairingMap(model.getPeripheralType()) ||
                model.isPairingAllowed();
    }

    private void transferToConnecting(){
        // In the background, a peripheral with power-on saving support is not connected and no
        // transition happens.
        if(!FPManager.isInForeground() && getConnectionManager().isPowerOnSavingSupported()){
            return;
        }
        transferTo(FPStateConnecting.class);
    }
}
