/*
 * Checked exception that the storage encoders throw, either wrapping a caught cause or carrying a
 * message.
 */
package com.norbeza.api.ble.encryption;

public class FPKeyStoreException extends Exception {

    public FPKeyStoreException(Throwable e) {
        super(e);
    }

    public FPKeyStoreException(String s) {
        super(s);
    }

}
