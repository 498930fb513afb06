/*
 * Protects stored bytes with AES in CBC mode, using as the key the first 32 bytes of the encoded
 * public key of an RSA key pair held in the Android keystore. initKeyStore generates that pair
 * once and records it in a saved flag; encode and decode refuse to run until the flag is set. Each
 * encode draws a fresh random IV and returns "ivBase64]cipherBase64". decode splits on the same
 * "]" that KeyStoreAESAdapter uses to recognise this format.
 */
package com.norbeza.api.ble.encryption;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPUtilities;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
class KeyStorePairKeyAESCrypto implements FPLocalStorageEncoding {
    private static final String TAG = KeyStorePairKeyAESCrypto.class.getSimpleName();

    /**
     * Keystore alias of the RSA pair; data encoded under one alias cannot be decoded after the
     * alias changes.
     */
    private static final String FP_KEY_ID = "jeoljdpp29dlis";

    /**
     * Preferences flag that is set once the pair exists; wasKeyInitialized reads it to pick the
     * adapter mode.
     */
    private static final String FP_PREFS_SECURE_KEY_INITIALIZED = "keyavailable";

    /**
     * Mirrors the flag; encode and decode throw while it is false.
     */
    private boolean isKeyAvailable;

    private KeyStore keyStore;

    public static boolean wasKeyInitialized() {
        return FPUtilities.getBoolean(FP_PREFS_SECURE_KEY_INITIALIZED);
    }

    @Override
    public void initKeyStore() throws FPKeyStoreException {
        KeyStore.Entry entry;
        try {
            keyStore = KeyStore.getInstance(FP_KEYSTORE);
            keyStore.load(null);
            // Only the flag is checked, not the keystore alias, so a set flag skips generation.
            isKeyAvailable = FPUtilities.getBoolean(FP_PREFS_SECURE_KEY_INITIALIZED);
            // Key is already generated
            if (isKeyAvailable)
                return;

            Context context = FPApiApplication.instance();
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The certificate runs for ten years from the current time.
            end.add(Calendar.YEAR, 10);
            KeyPairGeneratorSpec keyPairGeneratorSpec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(FP_KEY_ID)
                    .setSerialNumber(BigInteger.ONE)
                    .setSubject(new X500Principal("CN=FPSmartConnect, OU=Secure"))
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();

            KeyPairGenerator kpGenerator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_RSA, FP_KEYSTORE);
            kpGenerator.initialize(keyPairGeneratorSpec);
            kpGenerator.generateKeyPair();
            // Read back so the checks below can confirm that the keystore holds a private key
            // entry.
            entry = keyStore.getEntry(FP_KEY_ID, null);
        } catch (Exception e) {
            throw new FPKeyStoreException(e);
        }
        if (entry == null)
            throw new FPKeyStoreException("Key Entry not found");

        if (!(entry instanceof KeyStore.PrivateKeyEntry))
            throw new FPKeyStoreException("Not a privateKeyEntry");

        // The flag is written only after both checks pass, so a failed run retries generation next
        // time.
        FPUtilities.saveBoolean(FP_PREFS_SECURE_KEY_INITIALIZED, true);
        isKeyAvailable = FPUtilities.getBoolean(FP_PREFS_SECURE_KEY_INITIALIZED);
    }

    /**
     * Secure data using AES encryption in CBC mode with a key taken from the keystore entry
     *
     * @param decodedString Arbitrary length data.
     * @return Encoded string according to strategy
     * @throws FPKeyStoreException if any part of the encription fails
     */
    @Override
    public String encode(byte[] decodedString) throws FPKeyStoreException {
        String loEncodedStr = "";
        if (decodedString == null || decodedString.length == 0) {
            return loEncodedStr;
        }
        if (!isKeyAvailable) {
            throw new FPKeyStoreException("No Key Available");
        }

        try {
            KeyStore.Entry entry = keyStore.getEntry(FP_KEY_ID, null);
            // A missing or non-private entry leaves loEncodedStr empty, which ends in the
            // exception below.
            if (entry != null && entry instanceof KeyStore.PrivateKeyEntry) {
                // The public key's encoding must be at least 32 bytes; a shorter one makes
                // SecretKeySpec throw, and that error is wrapped.
                loEncodedStr = encryptAesCbc(decodedString, new SecretKeySpec(((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey().getEncoded(), 0, 32, "AES"));

                FPLogger.v(TAG, "getEncoded() After opening keyStore - loEncodedStr: " + loEncodedStr);
                // The caller's array is overwritten with zeros after encryption, so callers must
                // not reuse it.
                Arrays.fill(decodedString, (byte) 0);
            }

        } catch (Exception e) {
            throw new FPKeyStoreException(e);
        }
        // encryptAesCbc returns null on any failure, and isEmpty treats null as empty.
        if (TextUtils.isEmpty(loEncodedStr)) {

            throw new FPKeyStoreException("Information: \n Initial String: \u00a0" + FPUtilities.byteArrayToHex(decodedString) + "\n Encoded String: \u00a0 " + loEncodedStr);
        } else {
            return loEncodedStr;
        }
    }

    /**
     * Decrypts the given String
     *
     * @param encodedString Encoded string to decrypt according to decoding strategy
     * @return Decoded data in plaintext
     * @throws FPKeyStoreException if any part of the decription fails
     */
    @Override
    public byte[] decode(String encodedString) throws FPKeyStoreException {
        byte[] finalStr = null;

        // encodedString must not be null, because this check runs outside the try.
        if (encodedString.isEmpty()) {
            throw new FPKeyStoreException("No data to decrypt");
        }

        if (!isKeyAvailable) {
            throw new FPKeyStoreException("No data to decrypt");
        }
        try {

            KeyStore.Entry entry = keyStore.getEntry(FP_KEY_ID, null);
            if (entry != null && entry instanceof KeyStore.PrivateKeyEntry) {
                finalStr = decryptAesCbc(encodedString, new SecretKeySpec(((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey().getEncoded(), 0, 32, "AES"));
            }
            // This exception is thrown inside the try, so the caller receives it wrapped in a
            // second FPKeyStoreException.
            if (finalStr != null) {
                return finalStr;
            } else {
                throw new FPKeyStoreException("Could not decrypt string");
            }
        } catch (Exception e) {
            throw new FPKeyStoreException(e);
        }
    }

    /**
     * Example: a 16-byte IV encodes to 24 Base64 characters, followed by "]" and then the
     * ciphertext in Base64. Base64 never contains "]", so the split in decode is unambiguous.
     */
    private static String encryptAesCbc(byte[] plainTextBytes, SecretKey secretKey) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = generateIv(cipher.getBlockSize());

            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            byte[] cipherText = cipher.doFinal(plainTextBytes);

            return String.format("%s%s%s", toBase64(iv), "]", toBase64(cipherText));
        } catch (Exception e) {
            FPLogger.e(TAG, "encryptAesCbc() " + e.getMessage());
            return null;
        }
    }

    private static byte[] decryptAesCbc(String encodedString, SecretKey secretKey) {
        try {
            // split drops trailing empty fields, so "abc]" yields one field and returns null. A
            // string with more separators, such as "a]b]c", gives three fields and also returns
            // null.
            String[] fields = encodedString.split("]");
            if (fields.length != 2) {
                return null;
            }

            byte[] iv = fromBase64(fields[0]);
            byte[] cipherBytes = fromBase64(fields[1]);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParams);
            return cipher.doFinal(cipherBytes);
        } catch (Exception e) {

            FPLogger.e(TAG, "decryptAesCbc() " + e.getMessage());
            return null;
        }
    }

    private static String toBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] fromBase64(String base64) {
        return Base64.decode(base64, Base64.NO_WRAP);
    }

    private static byte[] generateIv(int size) throws NoSuchAlgorithmException {
        // A fresh random IV is drawn per call, which is why the IV has to travel in the output.
        SecureRandom rng = SecureRandom.getInstance("SHA1PRNG");
        byte[] ivBytes = new byte[size];
        rng.nextBytes(ivBytes);
        return ivBytes;
    }
}
