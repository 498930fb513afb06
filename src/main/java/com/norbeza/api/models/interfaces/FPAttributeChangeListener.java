package com.norbeza.api.models.interfaces;

/**
 * Receives the previous and the new value each time the attribute is set.
 */
public interface FPAttributeChangeListener {
  /**
   * Interface method to be implemented by any users that want to listen for changes on an {@link
   * com.norbeza.api.models.FPAttribute}'s value
   *
   * @param oldValue the old value that the attribute was set with
   * @param newValue the newly updated value that the attribute was set with
   */
  void onChanged(int oldValue, int newValue);
}
