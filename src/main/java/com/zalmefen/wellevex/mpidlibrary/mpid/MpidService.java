package com.zalmefen.wellevex.mpidlibrary.mpid;

import com.zalmefen.wellevex.utils.ILogger;
import com.zalmefen.wellevex.utils.ParserUtils;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Dictionary;
import java.util.Hashtable;

/**
 * The MpidService manages one instance or connection session.
 *
 * <p>Usage:
 * <ol>
 * <li>Implement the MpidServiceDelegate</li>
 * <li>MpidService.setDelegate()</li>
 * <li>MpidService.mpidDecryptData()</li>
 * <li>MpidServiceDelegate.processDecryptedPacket() is called</li>
 * <li>MpidService.mpidEncryptData()</li>
 * <li>MpidServiceDelegate.sendEncryptedPacket() is called</li>
 * </ol>
 * </p>
 */
public class MpidService {
    /**
     * The default body limit until setMaxBodyLength is called. 511 is the most it can be raised
     * to.
     */
    public static final int MPID_LEGACY_MAX_BODY_LENGTH = 246;
    public static final int MPID_LIB_MAX_BODY_LENGTH = 511;

    protected native byte[] mpidGetPublicKeyCompressed(int instance);

    protected native byte[] mpidGetPublicKeyAndSalt(int instance);

    protected native int mpidEncryptInternal(int instance, byte[] token, byte[] peerPublicKey, byte[] salt);

    protected native int mpidDecryptDataInternal(int instance, byte[] encryptedData);

    protected native int mpidEncryptDataInternal(int instance, byte[] clearData);

    public native byte[] returnPeerPublicKey(int instance);

    protected native boolean verifySignatureInternal(byte[] signature, byte[] digest, byte[] key);

    private static final String TAG = "MpidService";

    static {
        // A load failure is only logged. After that, each native method throws
        // UnsatisfiedLinkError when first called, and only mpidEncryptData turns that into a
        // status.
        try {
            System.loadLibrary("native-lib");
        } catch (UnsatisfiedLinkError exception) {
            ILogger.i(TAG, "native-lib not found: Caught exception: " + exception.toString());
        }
    }

    /**
     * Weak references to delegates of MpidService instances, keyed by instance id, so native
     * callbacks can find them while their MpidService still holds them.
     */
    private static Dictionary instances = new Hashtable();

    /**
     * Get the Delegate registered for an Instantiation
     *
     * @param instance instance the Delegate was registered for
     * @return The Delegate associated with Instance
     */
    public static MpidServiceDelegate getDelegate(int instance) {
        // Autoboxes the id as a Hashtable key. Returns null for an id that has no delegate.
        WeakReference ref = (WeakReference) instances.get(instance);
        return ref == null ? null : (MpidServiceDelegate) ref.get();
    }

    private MpidServiceDelegate mDelegate;

    private int mMaxBodyLength = MPID_LEGACY_MAX_BODY_LENGTH;

    private int id;

    public MpidService() {
        // Every native call gets this id, and it keys the static delegate registry that native
        // callbacks use.
        id = this.hashCode();
    }

    /**
     * Set a Delegate for an Instantiation
     *
     * @param delegate delegate to set for the Instantiation
     */
    public void setDelegate(MpidServiceDelegate delegate) {
        mDelegate = delegate;
        // mDelegate holds the delegate strongly; the table holds only a weak reference, so the
        // delegate is not kept alive after this MpidService is gone.
        instances.put(id, new WeakReference<MpidServiceDelegate>(delegate));
    }

    /**
     * Get Delegate for the currently associated Instantiation
     *
     * @return The Delegate associated with Instance
     */
    public MpidServiceDelegate getDelegate() {
        return mDelegate;
    }

    /**
     * Only the upper bound is checked. For example, 300 is accepted and 512 is rejected. Zero or a
     * negative value is accepted and then makes every non-empty body exceed the limit.
     */
    public MpidStatus setMaxBodyLength(int maxLength) {
        if (maxLength > MPID_LIB_MAX_BODY_LENGTH) {
            return MpidStatus.MPID_E_BODY_LENGTH_EXCEEDED;
        }

        mMaxBodyLength = maxLength;
        return MpidStatus.MPID_OKAY;
    }

    /**
     * This will return the the public peer key of the connected remote device
     *
     * @return byte[] of Public Key
     */
    public byte[] returnPeerPublicKey() {
        return returnPeerPublicKey(id);
    }

    public byte[] mpidGetPublicKeyCompressed() {
        return mpidGetPublicKeyCompressed(id);
    }

    public byte[] mpidGetPublicKeyAndSalt() {
        return mpidGetPublicKeyAndSalt(id);
    }

    /**
     * Use this routine to decrypt messages that you are getting from the peer.
     * A Packet in is a decrypted Packet out in the event the protocol is adhered to.
     *
     * @param data byte[] of raw data received (BLE)
     */
    public MpidStatus mpidDecryptData(byte[] data) {
        ILogger.d(TAG, "Decrypt: " + ParserUtils.parse(data));

        int retVal = mpidDecryptDataInternal(id, data);
        // The native return value is used as an ordinal of MpidStatus. A code outside the enum
        // throws ArrayIndexOutOfBoundsException.
        return MpidStatus.values()[retVal];
    }

    /**
     * Use this method to encrypt data before it is sent to its intended destination (BLE)
     *
     * @param data -- data to encrypt
     */
    public MpidStatus mpidEncryptData(byte[] data) {
        ILogger.d(TAG, "Encrypt: " + ParserUtils.parse(data));

        // Checked before native code runs. With the default limit of 246, a 247-byte body is
        // rejected.
        if (data.length > mMaxBodyLength) {
            return MpidStatus.MPID_E_BODY_LENGTH_EXCEEDED;
        }

        // The only method here that reports a missing native library as a status instead of
        // throwing.
        try {
            int retVal = mpidEncryptDataInternal(id, data);
            return MpidStatus.values()[retVal];
        } catch (java.lang.UnsatisfiedLinkError exception) {
            ILogger.i(TAG, "library not loaded: Caught exception: " + exception.toString());
            return MpidStatus.MPID_E_LIBRARY_NOT_LOADED;
        }
    }

    /**
     * This routine is used to send the encrypted Manufacturing Token and Public Peer key
     * with a random salt.
     *
     * @param manufacturingToken E2EE token
     * @param peerPublicKey      manufacturing public key for the token's key id
     */
    public MpidStatus mpidEncrypt(MpidToken manufacturingToken, byte[] peerPublicKey) {
        // A wrong token length is reported as verification failure before anything else is
        // checked.
        if (!manufacturingToken.isCorrectLength()) {
            // return error
            return MpidStatus.MPID_E_VERIFICATION_FAILED;
        }

        byte[] encryptedToken = manufacturingToken.getToken();

        // A fresh 4-byte salt is drawn on every call and passed to native code with the token and
        // key.
        SecureRandom random = new SecureRandom();
        byte[] salt = new byte[4];
        random.nextBytes(salt);

        // A null token or key returns MPID_E_UNKNOWN without any native call. The salt drawn above
        // is then discarded.
        if (encryptedToken == null) {
            // return error
            return MpidStatus.MPID_E_UNKNOWN;
        } else if (peerPublicKey == null) {
            // return error
            return MpidStatus.MPID_E_UNKNOWN;
        }

        int retVal = mpidEncryptInternal(id, encryptedToken, peerPublicKey, salt);
        return MpidStatus.values()[retVal];
    }

    public boolean verifySignature(byte[] signature, byte[] digest, byte[] key) {
        return verifySignatureInternal(signature, digest, key);
    }
}
