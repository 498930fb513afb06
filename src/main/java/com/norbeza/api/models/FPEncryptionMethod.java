/*
 * Holds an encryption method's name, the lowest firmware version that supports it, and its
 * encryption and decryption key sizes. All four are fixed at construction and read back through
 * getters.
 */
package com.norbeza.api.models;

public class FPEncryptionMethod {
    private final String name;
    private final int minimumFirmwareVersion;
    private final int encryptionKeySize;
    private final int decryptionKeySize;

    /**
     * Stores the arguments exactly as given, with no null or range checks.
     */
    public FPEncryptionMethod(String name, int minimumFirmwareVersion, int encryptionKeySize, int decryptionKeySize) {
        this.name = name;
        this.minimumFirmwareVersion = minimumFirmwareVersion;
        this.encryptionKeySize = encryptionKeySize;
        this.decryptionKeySize = decryptionKeySize;
    }

    public String getName() {
        return name;
    }

    public int getMinimumFirmwareVersion() {
        return minimumFirmwareVersion;
    }

    public int getEncryptionKeySize() {
        return encryptionKeySize;
    }

    public int getDecryptionKeySize() {
        return decryptionKeySize;
    }

    @Override
    public String toString() {
        return "FPEncryptionMethod{" +
                "name='" + name + '\'' +
                ", minimumFirmwareVersion=" + minimumFirmwareVersion +
                ", encryptionKeySize=" + encryptionKeySize +
                ", decryptionKeySize=" + decryptionKeySize +
                '}';
    }
}
