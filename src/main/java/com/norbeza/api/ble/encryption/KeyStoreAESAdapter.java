package com.norbeza.api.ble.encryption;

/**
 * This class will act as a migration adapter from the Pair Key keystore, to the AES key encryption strategy on android M and above.
 * Initialization of the key store will initialize both key encoders.
 * Encoding will always generate AES encoded strings
 * Decoding on this mode will attempt to guess the proper encoding based on presence of the Pair key separator on the string
 */
class KeyStoreAESAdapter implements FPLocalStorageEncoding {

    private final FPLocalStorageEncoding legacyEncoder = new KeyStorePairKeyAESCrypto();
    private final FPLocalStorageEncoding aesEncoder = new KeyStoreAESCrypto();

    public KeyStoreAESAdapter() {
        // Do not initialize keys upon construction, only on explicit call
    }

    @Override
    public void initKeyStore() throws FPKeyStoreException {
        // Both are initialized because existing entries still need the pair key, while new writes
        // use the AES key.
        legacyEncoder.initKeyStore();
        aesEncoder.initKeyStore();
    }

    @Override
    public String encode(byte[] decodedString) throws FPKeyStoreException {
        // Writes always use the AES format, so entries move to it as they are rewritten.
        return aesEncoder.encode(decodedString);
    }

    @Override
    public byte[] decode(String encodedString) throws FPKeyStoreException {
        FPLocalStorageEncoding coder = aesEncoder;
        // The legacy format puts "]" between IV and ciphertext. Standard Base64 never contains
        // "]", so its presence marks a legacy entry. A null string throws here.
        if (encodedString.contains("]"))
            coder = legacyEncoder;
        return coder.decode(encodedString);
    }
}
