package com.norbeza.api.models.interfaces;

import com.norbeza.api.constants.FPBLEPeripheralConstants;

/**
 * Gets both the old and new status, so implementers can react only to real transitions, such as a
 * change into connected.
 */
public interface FPGenericModelConnectionListener {
  /**
   * Record the old connection status and the new one You should follow how the generic model
   * handles the {@code oldPeripheralConnectionStatus} being different than the {@code
   * newPeripheralConnectionStatus}.
   *
   * @param oldPeripheralConnectionStatus previous connection status used for comparison
   * @param newPeripheralConnectionStatus new connection status that will update the UI
   */
  void onConnectionChanged(
      FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS oldPeripheralConnectionStatus,
      FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS newPeripheralConnectionStatus);
}
