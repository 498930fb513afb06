package com.norbeza.api.utilities;

import com.norbeza.api.fw.FPFirmwareContent;
import com.norbeza.standin.StandInCrypto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;

/**
 * A stand-in for the native library "ogg" behind FPNativeUtils, which cannot load on this host: a
 * Robolectric shadow (registered in robolectric.properties) of the obfuscated native methods,
 * which keep their names. Its scheme is this project's own and is shared with StandInSwing: the
 * pairing, key-request and legacy keys are stand-in product keys per product type
 * (StandInCrypto.productKey); payloads are AES-GCM sealed blobs; a decrypted payload is the state
 * block then the next change-command key, 16 bytes each; an encrypted command is the first
 * key-size bytes of the change-command key, then the command; a firmware file is the bank it is
 * built for, then the image, and the firmware info's hash of it is its SHA-256 in hex.
 */
@Implements(FPNativeUtils.class)
public class ShadowFPNativeUtils {

    /** The class's static block loads the library; there is none here. */
    @Implementation
    protected static void __staticInitializer__() { }

    /** (AES key, last decrypted block, change-command key, payload, key size, is state) */
    @Implementation
    protected byte[] LhbSZndQ(byte[] aesKey, byte[] lastDecrypted, byte[] commandKey, byte[] payload, byte keySize, boolean isState) {
        byte[] clear = StandInCrypto.open(aesKey, payload);
        return clear == null || clear.length < 32 ? null : clear;
    }

    /** (AES key, change-command key, command, last encrypted payload, key size) */
    @Implementation
    protected byte[] DFBLZ5QH(byte[] aesKey, byte[] commandKey, byte[] command, byte[] lastEncrypted, byte keySize) {
        return StandInCrypto.seal(aesKey, StandInCrypto.concat(Arrays.copyOf(commandKey, keySize), command));
    }

    /** The pairing key of a product type. */
    @Implementation
    protected byte[] xg6pWrVD(int type) {
        return StandInCrypto.productKey("pairing", type);
    }

    /** The unique-key request: the change-command key sealed under the key-request key. */
    @Implementation
    protected byte[] egF6eUf4(int type, byte[] commandKey) {
        return StandInCrypto.seal(StandInCrypto.productKey("key request", type), commandKey);
    }

    /** The legacy (shared) key, by selector. */
    @Implementation
    protected byte[] zv74JFW7(int selector) {
        return StandInCrypto.productKey("legacy", selector);
    }

    /** The key that the unique-key response is sealed under. */
    @Implementation
    protected byte[] BJDGG6v8(int type) {
        return StandInCrypto.productKey("key request", type);
    }

    /** The AES key made from a stored unique key. */
    @Implementation
    protected byte[] Rr8rvPbr(byte[] uniqueKey) {
        return StandInCrypto.uniqueAesKey(uniqueKey);
    }

    /** (firmware file, unique key, file length, hash text, version, API level) */
    @Implementation
    protected FPFirmwareContent c3eWeqEV(byte[] file, byte[] uniqueKey, long length, byte[] hash, byte version, byte apiLevel) {
        StringBuilder hex = new StringBuilder();
        for (byte b : StandInCrypto.sha256(file)) hex.append(String.format("%02x", b));
        if (file.length < 2 || !hex.toString().equalsIgnoreCase(new String(hash))) return null;
        return new FPFirmwareContent(file[0], file.length - 1, Arrays.copyOfRange(file, 1, file.length));
    }
}
