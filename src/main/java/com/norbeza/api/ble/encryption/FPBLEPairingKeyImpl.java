/*
 * Chooses the AES key that a peripheral's data is encrypted with, switching between a pairing key
 * fixed per peripheral type and a unique key kept in secure storage per peripheral identifier.
 * prepareKey() runs the legacy setup, drops cached keys and installs the stored unique key if
 * there is one, else the pairing key. prepareKey(byte[]) decrypts a key reply with the key-request
 * key, saves the result as the unique key, installs it and tells the crypto listener that crypto
 * is ready. Installed keys live on the owner's key manager; the fields here only cache them.
 */
package com.norbeza.api.ble.encryption;

import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPNativeUtils;
import com.norbeza.api.utilities.FPUtilities;

/**
 * Crypto class that switches the AES key between the pairing key and the device specific unique key
 */

public class FPBLEPairingKeyImpl extends FPBLEPairingKeyLegacyImpl {

    private static final String TAG = FPBLEPairingKeyImpl.class.getSimpleName();

    /**
     * Cached copies of the installed keys. prepareKey(byte[]) does nothing while the unique one is
     * set, and prepareKey() and cleanUpKeys() null both.
     */
    private byte[] obAes128PairingKey; // Pairing key returned by the native utilities
    private byte[] obAes128UniqueKey; // Unique key is device specific

    private boolean hasTriedParing = false;


    public FPBLEPairingKeyImpl(FPBLECryptoManager cryptoManager) {
        super(cryptoManager);
    }

    /**
     * Storage key for a peripheral's unique key, e.g. identifier "A1" gives
     * "kPeripheralAes128Key_A1". getUniqueKey and saveUniqueKey share it, so reads and writes hit
     * the same entry.
     */
    public static String getPeripheralAes128KeyIdentifer(String identifier) {
        return String.format("kPeripheralAes128Key_%s", identifier);
    }

    @Override
    public byte[] getAes128PairingKey() {
        return obAes128PairingKey;
    }

    public void setAes128PairingKey(byte[] obAes128PairingKey) {
        this.obAes128PairingKey = obAes128PairingKey;
    }

    @Override
    public byte[] getAes128UniqueKey() {
        return obAes128UniqueKey;
    }

    public void setAes128UniqueKey(byte[] obAes128UniqueKey) {
        this.obAes128UniqueKey = obAes128UniqueKey;
    }

    @Override
    public boolean hasTriedParing() {
        return hasTriedParing;
    }

    @Override
    public void setHasTriedParing(boolean hasTriedParing) {
        this.hasTriedParing = hasTriedParing;
    }

    /**
     * Process keys from the device.
     */
    @Override
    public void prepareKey() {
        super.prepareKey();


        cryptoOwner.setDecryptedSuccessfully(false);
        obAes128PairingKey = null;
        obAes128UniqueKey = null;

        // Null means either nothing is stored or the keystore read failed; both cases fall back to
        // the pairing key.
        if (getUniqueKey() != null) {
            FPLogger.d(TAG, "Unique key FOUND for %s", cryptoOwner.getIdentifier());
            useUniqueKeyAsAesKey();
        } else {
            FPLogger.w(TAG, "Unique key NOT FOUND for %s", cryptoOwner.getIdentifier());
            usePairingKeyAsAesKey();
        }
    }

    @Override
    public void useUniqueKeyAsAesKey() {
        // Reads the key back from secure storage rather than from a cache, and passes it through
        // the native preparation before installing it.
        obAes128UniqueKey = FPNativeUtils.prepareUniqueKeyJava(getUniqueKey());
        cryptoOwner.getKeyManager().setAes128Key(obAes128UniqueKey);
        FPLogger.d(TAG, "useUniqueKeyAsAesKey() - obAes128Key set");
    }

    public byte[] getUniqueKey() {
        byte[] uniqueKey = null;
        try {
            // Any FPKeyStoreException is logged and turned into null, so callers cannot tell a
            // missing key from an unreadable one.
            uniqueKey = FPUtilities.getSecureBytes(getPeripheralAes128KeyIdentifer(cryptoOwner.getIdentifier()));
        } catch (FPKeyStoreException e) {
            FPLogger.e(TAG, "Could not retrieve unique key");
            return null;
        }
        FPLogger.v(TAG, "getUniqueKey() called");
        return uniqueKey;
    }

    @Override
    public void usePairingKeyAsAesKey() {
        obAes128PairingKey = getPairingAuthKey();
        cryptoOwner.getKeyManager().setAes128Key(obAes128PairingKey);
        FPLogger.d(TAG, "usePairingKeyAsAesKey() - obAes128Key set");
    }

    public byte[] getPairingAuthKey() {
        byte[] authKey = FPNativeUtils.getPairingAuthKeyJava(cryptoOwner.getPeripheralType().getValue());
        FPLogger.v(TAG, "getPairingAuthKey() called");
        return authKey;
    }

    @Override
    public void prepareKey(byte[] data) throws FPKeyStoreException {
        boolean hasUniqueKey = (obAes128UniqueKey != null);
        FPLogger.i(TAG, "prepareKey called for %s with %s", cryptoOwner.getIdentifier(), FPUtilities.byteArrayToHex(data));
        if (hasUniqueKey) {
            return;
        }

        // Installed before decrypt so that the reply is read with the key-request key.
        cryptoOwner.getKeyManager().setAes128Key(getKeyRequestKey());
        FPLogger.v(TAG, "prepareKey() - obAes128Key set");
        // receivedData keeps data's length, so 17 bytes in give bytes 1 to 16 followed by one 0.
        // data must hold at least one byte, since an empty array makes the copy length -1 and
        // arraycopy throws.
        final byte[] receivedData = new byte[data.length];

        // Skip the first byte of the received data
        System.arraycopy(data, 1, receivedData, 0, data.length - 1);

        byte[] uniqueKey = cryptoOwner.decrypt(receivedData, false);
        // The listener is not notified on this path.
        if (uniqueKey == null) {
            FPLogger.e(TAG, "Failed to decrypt pairing key");
            usePairingKeyAsAesKey();
            return; // Use pairing key as fallback
        }

        // Saving comes first because useUniqueKeyAsAesKey reads the key back from storage. If
        // saving throws, the key-request key stays installed and no listener call is made.
        saveUniqueKey(uniqueKey);
        useUniqueKeyAsAesKey();
        cryptoOwner.getCryptoListener().cryptoBecameReady();
    }

    private byte[] getKeyRequestKey() {
        byte[] authKey = FPNativeUtils.getKeyRequestKeyJava(cryptoOwner.getPeripheralType().getValue());

        FPLogger.v(TAG, "getEncryptionKey() called");
        return authKey;
    }

    @Override
    public boolean isCryptoReady() {
        // If we have a unique key for our AES128Key then we are ready to send encrypted data
        return getUniqueKey() != null;
    }

    /**
     * Stores the unique key for this peripheral in secure storage.
     * @param uniqueKey
     * @throws FPKeyStoreException
     */
    public void saveUniqueKey(byte[] uniqueKey) throws FPKeyStoreException {
        FPLogger.i(TAG, "saveUniqueKey() called for %s - uniqueKey: ", cryptoOwner.getIdentifier(),  uniqueKey);
        FPUtilities.saveSecureString(getPeripheralAes128KeyIdentifer(cryptoOwner.getIdentifier()), uniqueKey);
    }

    @Override
    public void requestUniqueKey() {
        // The message depends on the peripheral type and the change-command auth key; the listener
        // does the sending.
        FPLogger.i(TAG, "requestUniqueKey called for %s", cryptoOwner.getIdentifier());
        cryptoOwner.getCryptoListener().sendUniqueAuthKeyRequest(getKeyRequestData());
    }

    private byte[] getKeyRequestData() {
        byte[] requestKey = FPNativeUtils.getKeyRequestMessageJava(cryptoOwner.getPeripheralType().getValue(), getChangeCmdAuthKey());
        FPLogger.v(TAG, "getKeyRequestData() called with %s", FPUtilities.byteArrayToHex(requestKey));
        return requestKey;
    }

    @Override
    public boolean doesHaveUniqueKey() {
        byte[] uniqueKey = getUniqueKey();
        // Stricter than isCryptoReady, which also counts an empty stored array as ready.
        return uniqueKey != null && uniqueKey.length > 0;
    }

    /**
     * Clears the saved unique key and notifies the crypto listener
     */
    @Override
    public void failedToAcquirePairingKey() {
        // The key manager is cast to this class, so it must be one. A failure to clear is only
        // logged, and the listener is still told.
        FPLogger.e(TAG, "failedToAcquirePairingKey() called for %s", cryptoOwner.getIdentifier());
        // Delete currently saved unique key from device
        try {
            ((FPBLEPairingKeyImpl)cryptoOwner.getKeyManager()).saveUniqueKey(null);
        } catch (FPKeyStoreException e) {
            FPLogger.e(TAG, "Cannot clear unique key");
        }
        cryptoOwner.getCryptoListener().failedToAcquirePairingKey();
    }

    @Override
    public void cleanUpKeys() {
        super.cleanUpKeys();

        FPLogger.d(TAG, "clean up keys.");
        // Clearing the unique key here lets the next prepareKey(byte[]) process a reply again.
        obAes128PairingKey = null;
        obAes128UniqueKey = null;
    }
}
