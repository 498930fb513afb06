package com.zalmefen.wellevex.blekit.ota;

import android.util.Base64;

import com.zalmefen.wellevex.utils.ILogger;
import com.zalmefen.wellevex.utils.ParserUtils;

import java.io.IOException;
import java.util.Arrays;

import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERBitString;

public class ASN1Decoder {

    private static final String TAG = "ASN1Decoder";
    private static int sig_r_or_s_size = 32;

    /**
     * Takes an ASN1-encoded public key and returns a 64 byte raw version
     * @input Public key (PEM format)
     * @Return Output: The bytes of the key, null if parsing failed.
     */
    public static byte[] createPublicKey(String publicKeyPEM ) {

        // Remove standarized PEM formattings before sending data since we are reconstituting it.
        publicKeyPEM = publicKeyPEM.replace("-----BEGIN PUBLIC KEY-----\n", "");
        publicKeyPEM = publicKeyPEM.replace("-----END PUBLIC KEY-----", "");

        ASN1InputStream decoder = new ASN1InputStream( Base64.decode(publicKeyPEM, Base64.DEFAULT) );

        byte[] rawDERBytes;
        byte[] output = null;

        ILogger.i(TAG, "createPublicKey: " + "Parsing public key as ASN1...");
        try {
            // Parse the public key out of the ASN.1 bytestring.
            ASN1Sequence sequence = ASN1Sequence.getInstance(decoder.readObject());
            DERBitString string = DERBitString.getInstance(sequence.getObjectAt(1));

            // Raw bytes = ((0x04) + (X) bytes + (Y) bytes)
            rawDERBytes = string.getOctets();

            // Raw key bytes have the 0x04 prefix, which is unused.
            if (rawDERBytes.length != 65) {
                ILogger.i(TAG, "createPublicKey: " + "DER pubkey should be 65 bytes.");
                return null;
            }

            // Ignore the first byte, take the rest.
            output = Arrays.copyOfRange(rawDERBytes, 1, 65);
            if (output.length != 64) {
                throw new AssertionError("Output length is incorrect.");
            }

            ILogger.i(TAG, "createPublicKey: " + ParserUtils.parse(output));

        } catch (IOException e) {
            ILogger.i(TAG, "createPublicKey: " + "Caught exception: " + e.toString());
        }

        return output;
    }

    /**
     * Takes an ASN1-encoded signature and returns a 64 byte raw version
     * @input The bytes of the signature (ASN.1 DER format)
     * @Return Output: The bytes of the signature, null if parsing failed.
     */
    public static byte[] createSignatureBytes( final byte[] signatureBytes ) {
        ASN1InputStream decoder = new ASN1InputStream( signatureBytes );
        byte[] output = null;

        ILogger.i(TAG, "createSignatureBytes: " + "Parsing signature as ASN1...");
        try {
            // Parse the signature out of the ASN.1 bytestring.
            ASN1Sequence sequence = ASN1Sequence.getInstance(decoder.readObject());

            ASN1Integer r_asn1 = ASN1Integer.getInstance(sequence.getObjectAt(0));
            ASN1Integer s_asn1 = ASN1Integer.getInstance(sequence.getObjectAt(1));

            // Get raw bytes.
            // ASN.1 encoded integers are MSB-first (big-endian).
            byte[] r_bytes = copyRorSSignatureBytes(r_asn1.getValue().toByteArray());
            if (r_bytes.length != sig_r_or_s_size)
                throw new AssertionError("Sig R length is incorrect");
            byte[] s_bytes = copyRorSSignatureBytes(s_asn1.getValue().toByteArray());
            if (s_bytes.length != sig_r_or_s_size)
                throw new AssertionError("Sig S length is incorrect");

            // Concatenate the R + S
            output = org.spongycastle.util.Arrays.concatenate(r_bytes, s_bytes);
            if (output.length != 64)
                throw new AssertionError("Output length is incorrect");

            ILogger.i(TAG, "createSignatureBytes: " + ParserUtils.parse(output));

        } catch (IOException e) {
            ILogger.i(TAG, "createSignatureBytes: " + "Caught exception: " + e.toString());
        }

        return output;
    }

    /**
     * @Brief Helper function for creating signature bytestring
     * R and S are each required to be 32 bytes in size, but the ASN.1 encoded integers
     * may be shorter or carry extra leading bytes. Shorter values are right-aligned
     * (padded with leading zeros), longer values keep only their last 32 bytes.
     */
    private static byte[] copyRorSSignatureBytes(final byte[] input_bytes) {

        // New array is 32bytes big.
        byte output_bytes[] = new byte[sig_r_or_s_size];

        // offset into input = extra bytes.
        int sourceStartIndex = input_bytes.length > sig_r_or_s_size ?
                input_bytes.length - sig_r_or_s_size : 0;
        int destStartIndex = input_bytes.length < sig_r_or_s_size ?
                sig_r_or_s_size - input_bytes.length : 0;
        int bytestocopy = input_bytes.length <= sig_r_or_s_size ?
                input_bytes.length : sig_r_or_s_size;

        System.arraycopy(input_bytes, sourceStartIndex, output_bytes, destStartIndex, bytestocopy);
        return output_bytes;
    }
}
