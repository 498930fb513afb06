package com.zalmefen.wellevex.mpidlibrary.mpid;

import com.zalmefen.wellevex.utils.ILogger;
import com.zalmefen.wellevex.utils.ParserUtils;

/**
 * Static entry points called from native code; forwards packets to the delegate
 * registered for the given MpidService instance.
 */
public class MpidJniHandler {
    private static final String TAG = "MpidJniHandler";

    /**
     * This is reached via JNI to deliver a decrypted packet
     *
     * @param instance        id of the MpidService instance
     * @param decryptedPacket - the packet that was sent down
     */
    public static void handleDecryptedData(int instance, byte[] decryptedPacket) {
        // instance is the id MpidService passed to native code, which is its hash code. Only a
        // service that has called setDelegate has an entry.
        MpidServiceDelegate delegate = MpidService.getDelegate(instance);

        // With no delegate, the packet is logged as an error and dropped.
        if (delegate == null) {
            ILogger.e(TAG, "mMpidDelegate NULL! Can not handleDecryptedData");
        } else {
            String outputString = String.format("handleDecryptedData (instance: %d), bytes (len %d)", instance, decryptedPacket.length);
            ILogger.d(TAG, outputString);

            // This runs on whatever thread the native code calls back on.
            delegate.processDecryptedPacket(decryptedPacket);
        }
    }

    /**
     * This is reached via JNI to deliver an encrypted packet for sending
     *
     * @param instance        id of the MpidService instance
     * @param encryptedPacket - the packet that is to be sent out
     */
    public static void transmitEncryptedData(int instance, byte[] encryptedPacket) {
        MpidServiceDelegate delegate = MpidService.getDelegate(instance);

        if (delegate == null) {
            ILogger.e(TAG, "mMpidDelegate NULL! Can not transmitEncryptedData");
        } else {
            String packetString = ParserUtils.parse(encryptedPacket);
            String outputString = String.format("transmitEncryptedData (instance: %d), bytes (len %d): %s", instance, encryptedPacket.length, packetString);
            ILogger.d(TAG, outputString);

            // The delegate does the actual transmission. No retry or status comes back to native
            // code.
            delegate.sendEncryptedPacket(encryptedPacket);
        }
    }
}
