package com.zalmefen.wellevex.mpidlibrary.mpid;

import com.norbeza.standin.MpidLink;
import com.norbeza.standin.StandInCrypto;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.KeyPair;
import java.security.PublicKey;
import java.util.Arrays;

/**
 * A stand-in for the native library "native-lib" behind MpidService's native methods, which cannot
 * load on this host: a Robolectric shadow (registered in robolectric.properties) that does the work
 * with the JDK, by the scheme of MpidLink. mpidEncrypt checks the token's signature (ECDSA P-256
 * over SHA-256 of everything before it, raw r||s, by the manufacturing key for its KID), takes the
 * device's key from the token and agrees the session; packets go out and come in through
 * MpidJniHandler as the native code's callbacks would.
 */
@Implements(MpidService.class)
public class ShadowMpidService {

    private static final int TOKEN_TAIL = MpidToken.SIGNATURE_LEN + MpidToken.SALT_LEN;

    private KeyPair own;
    private byte[] salt;
    private PublicKey peer;
    private MpidLink link;

    @Implementation
    protected int mpidEncryptInternal(int instance, byte[] token, byte[] peerPublicKey, byte[] salt) {
        int signed = token.length - TOKEN_TAIL;
        byte[] signature = Arrays.copyOfRange(token, signed, signed + MpidToken.SIGNATURE_LEN);
        byte[] digest = StandInCrypto.sha256(Arrays.copyOfRange(token, 0, signed));
        if (!StandInCrypto.verifyDigest(peerPublicKey, digest, signature)) {
            return MpidStatus.MPID_E_VERIFICATION_FAILED.ordinal();
        }
        own = StandInCrypto.newKeyPair();
        this.salt = salt.clone();
        peer = StandInCrypto.fromCompressed(Arrays.copyOfRange(token, 25, 58));
        link = new MpidLink(own.getPrivate(), peer, salt, Arrays.copyOfRange(token, token.length - MpidToken.SALT_LEN, token.length), true);
        return MpidStatus.MPID_OKAY.ordinal();
    }

    @Implementation
    protected byte[] mpidGetPublicKeyAndSalt(int instance) {
        return own == null ? null : StandInCrypto.concat(StandInCrypto.raw(own.getPublic()), salt);
    }

    @Implementation
    protected byte[] mpidGetPublicKeyCompressed(int instance) {
        return own == null ? null : StandInCrypto.compressed(own.getPublic());
    }

    @Implementation
    public byte[] returnPeerPublicKey(int instance) {
        return peer == null ? null : StandInCrypto.raw(peer);
    }

    @Implementation
    protected int mpidEncryptDataInternal(int instance, byte[] clearData) {
        if (link == null) return MpidStatus.MPID_E_CONTEXT_NOT_INITIALIZED.ordinal();
        MpidJniHandler.transmitEncryptedData(instance, link.seal(clearData));
        return MpidStatus.MPID_OKAY.ordinal();
    }

    @Implementation
    protected int mpidDecryptDataInternal(int instance, byte[] encryptedData) {
        if (link == null) return MpidStatus.MPID_E_CONTEXT_NOT_INITIALIZED.ordinal();
        boolean ok = link.receive(encryptedData, clear -> MpidJniHandler.handleDecryptedData(instance, clear));
        return (ok ? MpidStatus.MPID_OKAY : MpidStatus.MPID_E_BODY_ENCRYPTION_INVALID).ordinal();
    }

    /** In the declared order: a raw r||s signature, a SHA-256 digest, a raw X||Y P-256 key. */
    @Implementation
    protected boolean verifySignatureInternal(byte[] signature, byte[] digest, byte[] key) {
        return StandInCrypto.verifyDigest(key, digest, signature);
    }
}
