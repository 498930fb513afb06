/*
 * Declares the full crypto contract for a BLE link: listener registration, key preparation and
 * cleanup, a readiness check, and byte-array encryption and decryption, including a decrypt
 * overload that takes a peripheral-state flag.
 */
package com.norbeza.api.ble.encryption.interfaces;

import com.norbeza.api.ble.encryption.FPKeyStoreException;

public interface FPBLECryptoInterface {
    void setCryptoListener(FPBLECryptoListener listener);
    void cleanUpKeys();
    boolean isCryptoReady();
    byte[] encrypt(byte[] plainText);
    byte[] decrypt(byte[] cipherText);
    byte[] decrypt(byte[] cipherText, boolean isPeripheralState);
    void prepareKey();
    void prepareKey(byte[] keyMaterial) throws FPKeyStoreException;
}
