package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

/**
 * State Name:      FPStateNotConnectedPairedNotInRange
 * <p/>
 * Transitions:     advertisementPayloadReceived  - not in range (RSSI)                      - stay in this state
 * - in range                         - to state (in range)                    - ->  FPStateNotConnected
 */
class FPStateNotConnectedPairedNotInRange extends FPConnectionState {

    public FPStateNotConnectedPairedNotInRange(FPConnectionManager rFPConnectionManager) {
        super(rFPConnectionManager);
    }

    @Override
    public void handleEvent(FPConnectionEvent event) {
        super.handleEvent(event);

        switch (event.getEventType()) {
            case ADVERTISEMENT_PAYLOAD_RECEIVED: {
                int rssi = (Integer) event.get("RSSI_VALUE");
                // The comparison is inclusive, so an RSSI equal to the minimum counts as in range.
                boolean inRange = rssi >= getConnectionManager().getMinimumRssiToPair();

                // Below the minimum there is no transition, and the state waits for a stronger
                // advertisement.
                if (inRange) {
                    // Peripheral is back in range while paired
                    transferToStateWithEvent(FPStateNotConnected.class, event);
                }
                break;
            }
        }
    }

    @Override
    public FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS getConnectionStatus() {
        return FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PAIRED_NOT_IN_RANGE;
    }
}
