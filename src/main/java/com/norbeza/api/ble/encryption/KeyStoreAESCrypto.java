/*
 * Encrypts stored bytes with an AES key that the Android keystore generates once under a fixed
 * alias, using CBC with PKCS7 padding, and Base64-encodes the result. initKeyStore must run first
 * because it loads the keyStore field that encode and decode read. Without it the key lookup
 * fails, and the error comes back as an FPKeyStoreException.
 */
package com.norbeza.api.ble.encryption;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.norbeza.api.utilities.FPUtilities;

import java.security.Key;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;

@TargetApi(Build.VERSION_CODES.M)
class KeyStoreAESCrypto implements FPLocalStorageEncoding {

    private KeyStore keyStore;

    private static final String FP_KEY_ALIAS = "fpAESKey";
    private static final String FP_AES_KEY_INITIALIZED = "aeskeyavailable";

    KeyStoreAESCrypto() {
    }

    @Override
    public void initKeyStore() throws FPKeyStoreException {
        // Keystore AES key generation needs M or later.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            throw new FPKeyStoreException(new Throwable("Unsupported Android version"));
        try {
            keyStore = KeyStore.getInstance(FP_KEYSTORE);
            keyStore.load(null);
            // An existing key is reused, so the flag below is only written on first generation.
            if (keyStore.containsAlias(FP_KEY_ALIAS))
                return;
            final KeyGenerator keyGenerator = KeyGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES,
                    FP_KEYSTORE);
            keyGenerator.init(new KeyGenParameterSpec.Builder(
                    FP_KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .setRandomizedEncryptionRequired(false)
                    .build());
            keyGenerator.generateKey();
            FPUtilities.saveBoolean(FP_AES_KEY_INITIALIZED, true);
        } catch (Exception e) {
            throw new FPKeyStoreException(e);
        }
    }

    private Key getSecretKey() throws Exception {
        return keyStore.getKey(FP_KEY_ALIAS, null);
    }

    @Override
    public String encode(byte[] decodedString) throws FPKeyStoreException {
        // Null or empty input returns "" without touching the keystore.
        if(decodedString == null || decodedString.length == 0)
            return "";
        try {
            final Cipher keyCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // generateIv returns the same block-size array on every call, so decode can rebuild
            // the IV and the output holds only the ciphertext.
            final IvParameterSpec ivParams = new IvParameterSpec(generateIv(keyCipher.getBlockSize()));
            keyCipher.init(Cipher.ENCRYPT_MODE, getSecretKey(), ivParams);
            final byte[] encodedBytes = keyCipher.doFinal(decodedString);
            return Base64.encodeToString(encodedBytes, Base64.DEFAULT);
        } catch (Exception e) {
            throw new FPKeyStoreException(e);
        }
    }

    @Override
    public byte[] decode(String encodedString) throws FPKeyStoreException {
        try {
            final Cipher keyCipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" +
                    KeyProperties.ENCRYPTION_PADDING_PKCS7);
            final IvParameterSpec ivParams = new IvParameterSpec(generateIv(keyCipher.getBlockSize()));
            keyCipher.init(Cipher.DECRYPT_MODE, getSecretKey(), ivParams);
            // Any Base64, key or padding failure is wrapped as FPKeyStoreException.
            final byte[] decodedBytes = keyCipher.doFinal(Base64.decode(encodedString, Base64.NO_WRAP));
            return decodedBytes;
        } catch (Exception e) {
            throw new FPKeyStoreException(e);
        }
    }

    private static byte[] generateIv(int size) {
        byte[] ivBytes = new byte[size];
        Arrays.fill(ivBytes, (byte) 0);
        return ivBytes;
    }

}
