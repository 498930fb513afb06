/*
 * Key-management contract for BLE encryption. It prepares keys, optionally from supplied key
 * material that may raise FPKeyStoreException. It exposes the AES-128, pairing, unique and
 * change-command keys with separate encryption and decryption key sizes. It switches the active
 * AES key between the unique key and the pairing key, and it tracks whether a unique key exists,
 * whether pairing was tried, and whether crypto is ready.
 */
package com.norbeza.api.ble.encryption.interfaces;

import com.norbeza.api.ble.encryption.FPKeyStoreException;

public interface FPBLEPairingKeyInterface {
    void prepareKey();
    void prepareKey(byte[] keyMaterial) throws FPKeyStoreException;
    byte[] getAes128Key();
    void setAes128Key(byte[] key);
    byte[] getAes128PairingKey();
    byte[] getAes128UniqueKey();
    byte[] getChangeCmdAuthKey();
    void setChangeCmdAuthKey(byte[] key);
    void setEncryptionCryptoKeySize(int numberOfBytes);
    void setDecryptionCryptoKeySize(int numberOfBytes);
    int getEncryptionCryptoKeySize();
    int getDecryptionCryptoKeySize();
    void useUniqueKeyAsAesKey();
    void usePairingKeyAsAesKey();
    boolean doesHaveUniqueKey();
    void requestUniqueKey();
    void cleanUpKeys();
    void setHasTriedParing(boolean hasTriedParing);
    void failedToAcquirePairingKey();
    boolean isCryptoReady();
}
