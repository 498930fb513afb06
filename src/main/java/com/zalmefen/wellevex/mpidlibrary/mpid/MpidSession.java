/*
 * Wraps one MpidService: startSession parses the manufacturing token, finds the key for its key
 * id, sets up encryption and hands the local public key and salt to the callback. Afterwards
 * encryptPacket and decryptPacket pass data to the service, and its native results reach the
 * callback through the inner delegate.
 */
package com.zalmefen.wellevex.mpidlibrary.mpid;

import android.util.Log;

public class MpidSession {
    private static final String TAG = "MpidSession";
    private MpidService mService;
    private MpidToken mMfgToken;
    private MpidStatus mStatus;
    private MpidSessionCallback mCallback;
    /**
     * Forwards each packet only while a callback is set; anything arriving before setCallback is
     * dropped.
     */
    private MpidServiceDelegate mMpidServiceDelegate = new MpidServiceDelegate() {
        @Override
        public void sendEncryptedPacket(byte[] data) {
            if (mCallback != null) {
                mCallback.sendEncryptedPacket(data);
            }
        }

        @Override
        public void processDecryptedPacket(byte[] data) {
            if (mCallback != null) {
                mCallback.processDecryptedPacket(data);
            }
        }
    };

    public MpidSession() {
        mService = new MpidService();
        // The service holds this delegate strongly, so the native lookup by instance id finds it
        // while the service lives.
        mService.setDelegate(mMpidServiceDelegate);
        // Stays MPID_E_UNKNOWN until startSession reaches mpidEncrypt; early returns leave it
        // unchanged.
        mStatus = MpidStatus.MPID_E_UNKNOWN;
    }

    public MpidStatus getStatus() {
        return mStatus;
    }

    public MpidService getService() {
        return mService;
    }

    public MpidToken getMpidToken() {
        return mMfgToken;
    }

    public void setCallback(MpidSessionCallback callback) {
        mCallback = callback;
    }

    public void startSession(byte[] mpidToken) {
        if (mpidToken == null) {
            return;
        }

        if (mpidToken.length <= 0) {
            return;
        }

        Log.i(TAG, "Starting mpid session");

        mMfgToken = new MpidToken(mpidToken);

        Log.d(TAG, mMfgToken.toString());

        int keyId = mMfgToken.getKeyID();
        byte[] publicKey = ManufacturingKey.GetPublicKey(keyId);
        if (publicKey == null) {
            Log.e(TAG, String.format("Public Key for KID=%d not found", keyId));

            return;
        }

        mStatus = mService.mpidEncrypt(mMfgToken, publicKey);
        Log.i(TAG, "Encrypt Setup Result: " + mStatus.name());
        // On failure sessionError is called instead of sendPublicKey, so no key goes out.
        if (mStatus != MpidStatus.MPID_OKAY) {
            if (mCallback != null) {
                mCallback.sessionError(mStatus);
            }
            return;
        }

        byte[] pubKey = mService.mpidGetPublicKeyAndSalt();
        if (mCallback != null) {
            mCallback.sendPublicKey(pubKey);
        }
    }

    public MpidStatus encryptPacket(byte[] clearData) {
        return mService.mpidEncryptData(clearData);
    }

    public void decryptPacket(byte[] encryptedData) {
        // The returned status is dropped; decrypted data arrives only through
        // processDecryptedPacket.
        mService.mpidDecryptData(encryptedData);
    }
}
