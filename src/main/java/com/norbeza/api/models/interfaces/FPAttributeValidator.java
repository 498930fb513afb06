package com.norbeza.api.models.interfaces;

/**
 * This interface implements the required method that verifies the validity of a value
 */
public interface FPAttributeValidator {
  /**
   * Validator method to be used when determining if an incoming int value is supported by an
   * attribute of a model
   *
   * @param valueToValidate the incoming value
   * @return whether or not a valueToValidate is valid for an Attribute
   */
  boolean validate(int valueToValidate);
}
