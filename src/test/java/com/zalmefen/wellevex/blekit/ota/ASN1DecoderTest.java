/*
 * Checks ASN1Decoder against inputs built with Spongy Castle. The first is a SubjectPublicKeyInfo
 * for a P-256 point, wrapped as PEM. The second is a DER SEQUENCE of two INTEGERs, shaped as an
 * ECDSA signature. Each expected output is worked out by hand from its input.
 */
package com.zalmefen.wellevex.blekit.ota;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.sec.SECObjectIdentifiers;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x9.X9ObjectIdentifiers;

/** PEM EC public keys to raw X‖Y, and DER ECDSA signatures to fixed-width r‖s. */
@RunWith(RobolectricTestRunner.class)
public class ASN1DecoderTest {

    @Test
    public void pemPublicKeyBecomesTheRawPointWithoutItsPrefix() throws Exception {
        // An uncompressed point is 65 bytes: the 0x04 tag, then 32 bytes of X and 32 of Y; filling
        // bytes 1 to 64 with 1 to 64 makes any shift or truncation visible.
        byte[] point = new byte[65];
        point[0] = 0x04;
        for (int i = 1; i < point.length; i++) {
            point[i] = (byte) i;
        }
        byte[] der = new SubjectPublicKeyInfo(
                new AlgorithmIdentifier(X9ObjectIdentifiers.id_ecPublicKey, SECObjectIdentifiers.secp256r1), point).getEncoded();
        // The Base64 is wrapped at 64 characters per line with newline separators, the way PEM
        // lays it out.
        String pem = "-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(der)
                + "\n-----END PUBLIC KEY-----";

        // The expected value is bytes 1 through 64, X then Y, without the tag.
        assertArrayEquals(Arrays.copyOfRange(point, 1, 65), ASN1Decoder.createPublicKey(pem));
    }

    @Test
    public void signatureIntegersArePaddedOrTrimmedToThirtyTwoBytesEach() throws Exception {
        // r = 1 fits in one DER byte and must be left-padded with 31 zeros.
        BigInteger r = BigInteger.ONE;
        BigInteger s = BigInteger.ONE.shiftLeft(256).subtract(BigInteger.ONE); // DER needs 33 bytes for it
        byte[] der = new DERSequence(new ASN1Integer[] {new ASN1Integer(r), new ASN1Integer(s)}).getEncoded();

        // s is 32 bytes of 0xFF; because its top bit is set, DER puts a 0x00 sign byte in front,
        // which the decoder must drop to fit 32 bytes.
        byte[] raw = ASN1Decoder.createSignatureBytes(der);
        assertEquals(64, raw.length);
        byte[] expected = new byte[64];
        // So the expected value is r's 1 at index 31 followed by 32 bytes of 0xFF for s.
        expected[31] = 1;
        Arrays.fill(expected, 32, 64, (byte) 0xFF);
        assertArrayEquals(expected, raw);
    }
}
