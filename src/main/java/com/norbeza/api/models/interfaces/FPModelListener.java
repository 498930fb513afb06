package com.norbeza.api.models.interfaces;

import com.norbeza.api.constants.FPUIConstants;

/**
 * UI-facing callbacks. A connection change arrives here with the model's UUID, not with the
 * PERIPHERAL_CONN_STATUS enum.
 */
public interface FPModelListener {
  void notifyCharacteristicsChanged();

  void notifyActiveFeaturesStateChanged();

  void notifyExpiring(FPUIConstants.ISMART_MESSAGE iSmartMessage);

  void notifyExpired(FPUIConstants.ISMART_MESSAGE iSmartMessage);

  void notifyConnectionChanged(String uuid);

  void notifyActivePresetChanged(String presetName);

  void notifyFirmwareUpdateAvailable();
}
