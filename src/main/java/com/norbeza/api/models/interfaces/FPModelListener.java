package com.norbeza.api.models.interfaces;

import com.norbeza.api.constants.FPUIConstants;

/**
 * UI-facing callbacks. Connection status arrives here as a String, not as the
 * PERIPHERAL_CONN_STATUS enum.
 */
public interface FPModelListener {
  void notifyCharacteristicsChanged();

  void notifyActiveFeaturesStateChanged();

  void notifyExpiring(FPUIConstants.ISMART_MESSAGE iSmartMessage);

  void notifyExpired(FPUIConstants.ISMART_MESSAGE iSmartMessage);

  void notifyConnectionChanged(String status);

  void notifyActivePresetChanged(String presetName);

  void notifyFirmwareUpdateAvailable();
}
