package com.norbeza.api.ble.encryption;

import android.util.Base64;

/**
 * Fallback mode in case there is some failure when generating the keys in the keystore
 */
class PlainBase64Encoding implements FPLocalStorageEncoding {

    /**
     * No key is involved. Values are only Base64-encoded, so anything stored in this mode is
     * readable as is.
     */
    public PlainBase64Encoding() {}

    @Override
    public void initKeyStore() {
        // Do nothing
    }

    @Override
    public String encode(byte[] decodedString) {
        return Base64.encodeToString(decodedString, Base64.NO_WRAP);
    }

    @Override
    public byte[] decode(String encodedString) {
        return Base64.decode(encodedString, Base64.NO_WRAP);
    }
}
