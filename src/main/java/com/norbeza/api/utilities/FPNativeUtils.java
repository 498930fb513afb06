/*
 * Static front for native routines in the "ogg" library, which is loaded when the class is first
 * initialised. Each public method checks its array arguments for null, logs a warning and returns
 * null if any is missing, and otherwise forwards to a private native method through one lazily
 * created instance. Some int arguments are narrowed to byte on the way, so only their low eight
 * bits reach native code. The native declarations' signatures must match the library's exported
 * functions, or the call fails to link.
 */
package com.norbeza.api.utilities;

import com.norbeza.api.fw.FPFirmwareContent;

public class FPNativeUtils {
    private static final String TAG = "FPNativeUtils";

    /**
     * Single receiver for the native instance methods, created on the first call to getInstance.
     */
    private static FPNativeUtils sInstance = null;

    static {
        // If the library cannot be loaded, class initialisation throws UnsatisfiedLinkError and
        // every later use of this class fails.
        System.loadLibrary("ogg");
    }

    private FPNativeUtils() { }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    private static synchronized FPNativeUtils getInstance() {
        if (sInstance == null) {
            sInstance = new FPNativeUtils();
        }
        return sInstance;
    }
    /**
     * Only the firmware bytes and unique_id are checked; encryptionHeader may be passed to native
     * code as null.
     */
    public static FPFirmwareContent parseFirmwareFile(byte[] firmwareWithHeaderContent,
                                                      byte[] encryptionHeader,
                                                      byte[] unique_id,
                                                      int header_length,
                                                      int power_on_off_button_present) {

        if((firmwareWithHeaderContent == null) ||  (unique_id == null)) {
            FPLogger.w(TAG, "Invalid parameter received, ignoring.");
            return null;
        }
        // The firmware array length fills the long third parameter, and the two ints are cast to
        // byte, so a header_length of 300 arrives as 44.
        return getInstance().c3eWeqEV(firmwareWithHeaderContent,
                encryptionHeader,
                firmwareWithHeaderContent.length,
                unique_id,
                (byte) header_length,
                (byte) power_on_off_button_present);
    }

    /**
     * byteStringLen is narrowed to byte before the native call, so 200 arrives as -56.
     */
    public static byte[] decryptPayloadJava(byte[] encrypted_data, byte[] unencrypted_data, byte[] key, byte[] iv,
                                            int byteStringLen, boolean is_audio_data) {

        if((encrypted_data == null) || (unencrypted_data == null) || (key == null) || (iv == null)) {
            FPLogger.w(TAG, "Invalid parameter received, ignoring.");
            return null;
        }

        return getInstance().LhbSZndQ(encrypted_data, unencrypted_data, key, iv,
                (byte) byteStringLen, is_audio_data);
    }

    /**
     * Same null checks and byte narrowing of byteStringLen as decryptPayloadJava.
     */
    public static byte[] encryptPayloadJava(byte[] encrypted_data, byte[] cipherText, byte[] key, byte[] iv, int byteStringLen) {

        if((encrypted_data == null) || (cipherText == null) || (key == null) || (iv == null)) {
            FPLogger.w(TAG, "Invalid parameter received, ignoring.");
            return null;
        }

        return getInstance().DFBLZ5QH(encrypted_data, cipherText, key, iv, (byte)byteStringLen);
    }

    /**
     * No argument checks here; header_length reaches native code as a full int.
     */
    public static byte[] getPairingAuthKeyJava(int header_length) {
        return getInstance().xg6pWrVD(header_length);
    }

    public static byte[] getKeyRequestMessageJava(int header_length, byte[] serial_number) {
        if(serial_number == null) {
            FPLogger.w(TAG, "Invalid parameter received, ignoring.");
            return null;
        }
        return getInstance().egF6eUf4(header_length, serial_number);
    }

    /**
     * Like getPairingAuthKeyJava, no validation, and the int is passed unchanged.
     */
    public static byte[] getEncryptionKeyJava(int header_length) {
        return getInstance().zv74JFW7(header_length);
    }

    public static byte[] getKeyRequestKeyJava(int header_length) {
        return getInstance().BJDGG6v8(header_length);
    }

    public static byte[] prepareUniqueKeyJava(byte[] sn) {
        if(sn == null) {
            FPLogger.w(TAG, "Invalid parameter received, ignoring.");
            return null;
        }
        return getInstance().Rr8rvPbr(sn);
    }

    /**
     * Implemented in the library loaded above; changing a name or parameter type breaks the link
     * to the native function at call time.
     */
    private native FPFirmwareContent c3eWeqEV(byte[] firmwareWithHeaderContent,
                                              byte[] encryptionHeader,
                                              long encryption_key,
                                              byte[] unique_id,
                                              byte header_length,
                                              byte power_on_off_button_present);

    private native byte[]
    LhbSZndQ(byte[] encrypted_data, byte[] unencrypted_data, byte[] key, byte[] iv,
             byte byteStringLen, boolean is_audio_data);

    private native byte[]
    DFBLZ5QH(byte[] encrypted_data, byte[] cipherText, byte[] key, byte[] iv, byte byteStringLen);

    private native byte[]
    xg6pWrVD(int header_length);

    private native
    byte[]  egF6eUf4(int header_length, byte[] serial_number);

    private native
    byte[] zv74JFW7(int header_length);


    private native
    byte[] BJDGG6v8(int header_length);

    private native
    byte[] Rr8rvPbr(byte[] sn);

}
