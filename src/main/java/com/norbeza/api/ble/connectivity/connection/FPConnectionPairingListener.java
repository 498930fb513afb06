package com.norbeza.api.ble.connectivity.connection;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

public interface FPConnectionPairingListener {
    public void onPairingChange(FPBLEPeripheralConstants.PAIRING_STATUS oldStatus, FPBLEPeripheralConstants.PAIRING_STATUS newStatus);
}
