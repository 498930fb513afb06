package com.norbeza.standin;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A stand-in, not the products' scheme: the crypto that the stand-ins of the native libraries
 * (ShadowMpidService, ShadowFPNativeUtils) and the device stand-ins share, of this project's own
 * design, on the JDK: P-256 keys (raw X||Y or compressed), ECDH, HKDF-SHA256, AES-GCM sealed
 * blobs [length][12-byte nonce][ciphertext and tag], ECDSA with raw r||s signatures.
 */
public final class StandInCrypto {

    private static final ECParameterSpec P256;

    static {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            P256 = ((ECPublicKey) generator.generateKeyPair().getPublic()).getParams();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private StandInCrypto() { }

    public static KeyPair newKeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** X||Y, 32 bytes each. */
    public static byte[] raw(PublicKey key) {
        ECPoint w = ((ECPublicKey) key).getW();
        return concat(fixed(w.getAffineX()), fixed(w.getAffineY()));
    }

    /** 0x02/0x03 (parity of Y) then X. */
    public static byte[] compressed(PublicKey key) {
        ECPoint w = ((ECPublicKey) key).getW();
        return concat(new byte[]{(byte) (w.getAffineY().testBit(0) ? 3 : 2)}, fixed(w.getAffineX()));
    }

    public static PublicKey fromRaw(byte[] xy) {
        return publicKey(new BigInteger(1, Arrays.copyOfRange(xy, 0, 32)), new BigInteger(1, Arrays.copyOfRange(xy, 32, 64)));
    }

    public static PublicKey fromCompressed(byte[] c) {
        BigInteger p = ((java.security.spec.ECFieldFp) P256.getCurve().getField()).getP();
        BigInteger x = new BigInteger(1, Arrays.copyOfRange(c, 1, 33));
        BigInteger rhs = x.pow(3).add(P256.getCurve().getA().multiply(x)).add(P256.getCurve().getB()).mod(p);
        BigInteger y = rhs.modPow(p.add(BigInteger.ONE).shiftRight(2), p);
        if (y.testBit(0) != (c[0] == 3)) y = p.subtract(y);
        return publicKey(x, y);
    }

    private static PublicKey publicKey(BigInteger x, BigInteger y) {
        try {
            return KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new ECPoint(x, y), P256));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static byte[] ecdh(PrivateKey own, PublicKey peer) {
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(own);
            agreement.doPhase(peer, true);
            return agreement.generateSecret();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** HKDF-SHA256 (RFC 5869). */
    public static byte[] hkdf(byte[] ikm, byte[] salt, String info, int length) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(salt, "HmacSHA256"));
            byte[] prk = mac.doFinal(ikm);
            mac.init(new SecretKeySpec(prk, "HmacSHA256"));
            byte[] out = new byte[length];
            byte[] block = new byte[0];
            for (int i = 1, done = 0; done < length; i++) {
                mac.update(block);
                mac.update(info.getBytes("UTF-8"));
                mac.update((byte) i);
                block = mac.doFinal();
                System.arraycopy(block, 0, out, done, Math.min(block.length, length - done));
                done += block.length;
            }
            return out;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 16-byte key of the stand-in products for a purpose and a product type. */
    public static byte[] productKey(String purpose, int type) {
        return hkdf(ByteBuffer.allocate(4).putInt(type).array(), "stand-in product".getBytes(), purpose, 16);
    }

    /** The AES key that a product and the app make from the unique key the product handed out. */
    public static byte[] uniqueAesKey(byte[] uniqueKey) {
        return hkdf(uniqueKey, new byte[32], "unique key", 16);
    }

    public static byte[] gcm(int mode, byte[] key, byte[] nonce, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, nonce));
        return cipher.doFinal(data);
    }

    /** [length of ciphertext][nonce][ciphertext and tag] under a fresh random nonce. */
    public static byte[] seal(byte[] key, byte[] plain) {
        try {
            byte[] nonce = new byte[12];
            new java.security.SecureRandom().nextBytes(nonce);
            byte[] sealed = gcm(Cipher.ENCRYPT_MODE, key, nonce, plain);
            return concat(new byte[]{(byte) sealed.length}, nonce, sealed);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The plain text of a sealed blob (bytes after it are ignored), or null if it fails. */
    public static byte[] open(byte[] key, byte[] blob) {
        try {
            int length = blob[0] & 0xFF;
            return gcm(Cipher.DECRYPT_MODE, key, Arrays.copyOfRange(blob, 1, 13), Arrays.copyOfRange(blob, 13, 13 + length));
        } catch (Exception e) {
            return null;
        }
    }

    /** ECDSA P-256 over SHA-256 of the data, raw r||s. */
    public static byte[] sign(PrivateKey key, byte[] data) {
        try {
            Signature signature = Signature.getInstance("SHA256withECDSAinP1363Format");
            signature.initSign(key);
            signature.update(data);
            return signature.sign();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks a raw r||s signature over a SHA-256 digest already taken, with a raw X||Y key. */
    public static boolean verifyDigest(byte[] rawKey, byte[] digest, byte[] signature) {
        try {
            Signature verifier = Signature.getInstance("NONEwithECDSAinP1363Format");
            verifier.initVerify(fromRaw(rawKey));
            verifier.update(digest);
            return verifier.verify(signature);
        } catch (Exception e) {
            return false;
        }
    }

    public static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) length += part.length;
        ByteBuffer buffer = ByteBuffer.allocate(length);
        for (byte[] part : parts) buffer.put(part);
        return buffer.array();
    }

    private static byte[] fixed(BigInteger value) {
        byte[] bytes = value.toByteArray();
        byte[] out = new byte[32];
        int n = Math.min(bytes.length, 32);
        System.arraycopy(bytes, bytes.length - n, out, 32 - n, n);
        return out;
    }
}
