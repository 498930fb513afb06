/*
 * Contract for storage encoders: call initKeyStore before use, then encode bytes to a string and
 * decode that string back.
 */
package com.norbeza.api.ble.encryption;

interface FPLocalStorageEncoding {

    String FP_KEYSTORE = "AndroidKeyStore";
    void initKeyStore() throws FPKeyStoreException;
    String encode(byte[] decodedString) throws FPKeyStoreException;
    byte[] decode(String encodedString) throws FPKeyStoreException;
}
