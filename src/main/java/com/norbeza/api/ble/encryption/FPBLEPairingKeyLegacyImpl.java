/*
 * Sets up the base key state. Under the legacy encryption version it picks a native AES key by
 * crypto size, and on every call it allocates a fresh 16-byte change-command key and 16-byte data
 * buffers on the crypto owner. It reports crypto as always ready and ignores incoming key data;
 * the subclass runs this setup first.
 */
package com.norbeza.api.ble.encryption;

import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPNativeUtils;

/**
 * Crypto class that contains implementation details to encrypt and decrypt data using AES encryption
 *
 */

public class FPBLEPairingKeyLegacyImpl extends FPBLEPairingKeyAdapter {

    private static final String TAG = FPBLEPairingKeyLegacyImpl.class.getSimpleName();

    FPBLEPairingKeyLegacyImpl(FPBLECryptoManager cryptoManager) {
        super(cryptoManager);
    }

    /**
     * Process keys from the device.
     */
    @Override
    public void prepareKey() {
        FPLogger.v(TAG, "prepareKey() called");
        FPBLECryptoManager.ENCRYPTION_VERSION encryptionVersion = cryptoOwner.getEncryptionVersion();
        if (encryptionVersion == FPBLECryptoManager.ENCRYPTION_VERSION.LEGACY_VERSION) { // Legacy Encryption
            // The default crypto size selects one native key, and any other size selects the
            // second.
            if (obEncryptionCryptoKeySize == FP_DEFAULT_CRYPTO_SIZE) {
                obAes128Key = FPNativeUtils.getEncryptionKeyJava(CRYPTO_LEGACY_SMART_CONNECT);
                FPLogger.v(TAG, "prepareKey() - obAes128Key set");
            } else {
                obAes128Key = FPNativeUtils.getEncryptionKeyJava(CRYPTO_LEGACY_SMART_CYCLE);
            }
        }

        // Runs for every encryption version, not only legacy.
        obChangeCmdAuthKey = new byte[16];
        cryptoOwner.setDecryptedData(new byte[16]);
        cryptoOwner.setEncryptedData(new byte[16]);
    }

    @Override
    public void cleanUpKeys() {
        FPLogger.d(TAG, "clean up keys.");
        obAes128Key = null;
    }

    @Override
    public boolean isCryptoReady() {
        return true; // Legacy Keys
    }

    @Override
    public void prepareKey(byte[] data) throws FPKeyStoreException {
    }

}
