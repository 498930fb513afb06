package com.norbeza.api.models.interfaces;

import java.util.Map;

/**
 * Hooks a legacy model supplies, attached through FPSelnoTraModel.setLegacyModel.
 */
public interface FPModelInterface {
  /**
   * This is used to adjust the {@link #isPresetActiveForModel(Map)} to compare local models
   * instead of hard-coded attribute values.
   *
   * @return true if preset matches local model, false otherwise.
   */
  boolean isPresetActiveForModel(Map<String, Integer> presetMap);

  void modelUpdated();

  void setDefaults();

  boolean supportsPowerSaving();

  boolean isAnyFeatureActive();

  void onConnect();
}
