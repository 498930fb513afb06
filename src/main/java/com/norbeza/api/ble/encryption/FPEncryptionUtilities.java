/*
 * Keeps one process-wide storage encoder, chosen and initialized once in the static initializer,
 * and routes getEncoded and getDecoded to it. If choosing or initializing throws, the encoder
 * becomes plain Base64, so data stored afterwards is only Base64-encoded.
 */
package com.norbeza.api.ble.encryption;

import android.os.Build;

import com.norbeza.api.utilities.FPLogger;

/**
 * Internal class to aid in device storage encryption
 */

public class FPEncryptionUtilities {

    private static FPLocalStorageEncoding encoder;

    static {
        try {
            selectKeyStoreStrategy();
            initializeKeyStoreKeys();
        } catch (Exception e) {
            FPLogger.e("Keystore", "Running without encryption");
            encoder = new PlainBase64Encoding();
        }
    }

    public static void selectKeyStoreStrategy() {
        // From M on, a saved pair-key flag selects the adapter so strings written by the pair-key
        // encoder still decode; otherwise the keystore AES encoder is used. Older versions use the
        // pair-key encoder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (KeyStorePairKeyAESCrypto.wasKeyInitialized()) {
                FPLogger.e("Keystore", "Running in adapter mode");
                encoder = new KeyStoreAESAdapter();
            } else
                encoder = new KeyStoreAESCrypto();
        } else
            encoder = new KeyStorePairKeyAESCrypto();
    }

    public static void initializeKeyStoreKeys() throws FPKeyStoreException {
        encoder.initKeyStore();
    }

    public static byte[] getDecoded(String encodedString) throws FPKeyStoreException {
        return encoder.decode(encodedString);
    }

    public static String getEncoded(byte[] decodedString) throws FPKeyStoreException {
        return encoder.encode(decodedString);
    }
}
