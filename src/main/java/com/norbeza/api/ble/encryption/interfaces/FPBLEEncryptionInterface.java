/*
 * Narrow contract with only the encrypt and decrypt operations, including the decrypt overload
 * that takes a peripheral-state flag.
 */
package com.norbeza.api.ble.encryption.interfaces;

public interface FPBLEEncryptionInterface {
    byte[] encrypt(byte[] plainText);
    byte[] decrypt(byte[] cipherText);
    byte[] decrypt(byte[] cipherText, boolean isPeripheralState);
}
