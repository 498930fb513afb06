package com.norbeza.api.models;

/**
 *
 *    +------------+--------------------------+-----------+----------+
 *    |            |                          |           |          |
 *    |  Start     |  Message length n        |  Payload  | Checksum |
 *    |  byte      |  (binary 8-bit)          |  n bytes  | Byte     |
 *    |  0xFE      |                          |           |          |
 *    +------------+--------------------------+-----------+----------+
 *
 *    The checksum is the XOR of the length byte and the payload bytes.
 */

public class FPMagicCommand {
    public FPMagicCommand() { }

    /**
     * Returns the payload of a valid frame. It returns null if the frame is under 3 bytes, lacks
     * the start byte, is shorter than its length byte claims, or fails the checksum. Bytes after
     * the checksum are ignored.
     */
    static public byte[] ParseResponse(byte[] response)
    {
        final int MIN= 3; // start, length and checksum bytes
        final int START_OFFSET= 0;
        final int LENGTH_OFFSET= START_OFFSET+1;
        final int DATA_OFFSSET= LENGTH_OFFSET+1;
        // Kept sign-extended so it equals the signed byte read from the array.
        final int START_BYTE= (byte)0xfe;
        int length, i;
        byte[] output= null;

        // return if there aren't at least 3 bytes
        if (response.length<MIN) return output;

        // look for SOF byte
        if (response[0]!=START_BYTE) return output;
        // check on corner length case
        if ((response.length-DATA_OFFSSET-1)<(response[LENGTH_OFFSET]&0xff)) return output;

        // Now the checksum calculation.
        byte cs= 0;
        length= (response[LENGTH_OFFSET]&0xff);
        // Covers the length byte through the last payload byte, the same span ComposeRequest sums.
        for (i= LENGTH_OFFSET; i<=(LENGTH_OFFSET+length); i++)
            cs= (byte)(cs^response[i]);

        // if it doesn't match, abort
        if (cs!=response[END_NDX(length)]) return output;

        // length looks good at this point so replicate payload data
        output= new byte[length];
        System.arraycopy(response, DATA_OFFSSET, output, 0, length);

        return output;
    }

    /**
     * The payload must be 1 to 255 bytes, since its length is sent in one byte. Example: payload
     * 01 02 gives FE 02 01 02 01, where the checksum is 02^01^02.
     */
    static public byte[] ComposeRequest(byte[] payload)
    {
        final int START_OFFSET= 0;
        final int LENGTH_OFFSET= START_OFFSET+1;
        final int DATA_OFFSSET= LENGTH_OFFSET+1;
        final byte START_BYTE= (byte)0xfe;
        byte[] output;
        byte cs;
        int i, plen;

        // sanity check -- payload exists?
        if (payload==null) return null;

        // minimum payload of 1 is enforced
        if (payload.length==0) return null;
        plen= payload.length;
        cs= (byte)plen;

        // Construct the output buffer, adding space for the header and checksum bytes
        output= new byte[DATA_OFFSSET+plen+1];

        // Now the checksum calculations
        for (i= 0; i<plen; i++)
            cs^= payload[i];

        // Start composing a byte stream
        output[START_OFFSET]= START_BYTE;
        output[LENGTH_OFFSET]= (byte)plen;
        System.arraycopy(payload, 0, output, DATA_OFFSSET, plen);
        output[END_NDX(plen)]= cs;

        return output;
    }

    static private final int START_OFFSET= 0;
    static private final int LENGTH_OFFSET= START_OFFSET+1;
    static private final int DATA_OFFSET= LENGTH_OFFSET+1;
    /**
     * Index of the checksum, which follows the 2-byte header and n payload bytes.
     */
    static private final int END_NDX(int n) {return (DATA_OFFSET+n);}
}
