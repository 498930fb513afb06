/*
 * Receives a session's outgoing key and packets, decrypted packets and setup errors.
 */
package com.zalmefen.wellevex.mpidlibrary.mpid;

public interface MpidSessionCallback {
    public void sendPublicKey(byte[] publicKey);
    public void sendEncryptedPacket(byte[] data);
    public void processDecryptedPacket(byte[] data);
    public void sessionError(MpidStatus status);
}
