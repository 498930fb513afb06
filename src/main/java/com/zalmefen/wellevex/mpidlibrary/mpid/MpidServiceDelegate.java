package com.zalmefen.wellevex.mpidlibrary.mpid;

/**
 * Delegate that parent app uses to send encrypted packet to peer device and to deliver decrypted packets to parent business logic.
 */
public interface MpidServiceDelegate {
    /**
     * All encrypted packets will be delivered to this listener implementation
     *
     * @param data The encrypted data to send
     */
    void sendEncryptedPacket(byte[] data);

    /**
     * Deliver a decrypted packet to the listener
     *
     * @param data The decrypted data
     */
    void processDecryptedPacket(byte[] data);
}
