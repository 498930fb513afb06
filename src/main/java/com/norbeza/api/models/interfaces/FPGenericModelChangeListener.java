package com.norbeza.api.models.interfaces;

/**
 * Model-wide change callback. PAYLOAD_TYPE tells which source triggered it.
 */
public interface FPGenericModelChangeListener {
  /**
   * Callback method when model characteristics were changed during runtime
   *
   * @param payloadType tells what returned this callback
   */
  void onAttributesChanged(PAYLOAD_TYPE payloadType);

  /** Reasoning for calling {@link #onAttributesChanged(PAYLOAD_TYPE)} */
  enum PAYLOAD_TYPE {
    ADVERTISEMENT,
    CHARACTERISTIC,
    INFRASTRUCTURE,
    UNIQUEIDENTIFIER
  }
}
