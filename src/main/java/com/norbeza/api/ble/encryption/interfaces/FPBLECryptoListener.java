/*
 * Callbacks a crypto component raises to request a unique auth key, to report that it is ready, or
 * to report a pairing-key failure.
 */
package com.norbeza.api.ble.encryption.interfaces;

public interface FPBLECryptoListener {
    void sendUniqueAuthKeyRequest(byte[] payload);
    void cryptoBecameReady();
    void failedToAcquirePairingKey();
}
