package com.norbeza.api.utilities;

import java.nio.ByteBuffer;

/**
 * Packs bit fields after a one-byte command. Bits fill each byte from the lowest bit upward.
 */
public class FPCommandPackager {

    //region Constants
    private static final String TAG = FPCommandPackager.class.getSimpleName();
    private static final int BUFFER_SIZE = 128;
    //endregion

    //region Member Variables
    private ByteBuffer obBuffer;
    private int obBitPos;
    //endregion

    //region Constructors
    public FPCommandPackager(int command) {
        // Only the low 8 bits of the int command are kept.
        this.initStream((byte) command);
    }

    public FPCommandPackager(byte command) {
        this.initStream(command);
    }
    //endregion

    //region Instance Methods
    private void initStream(byte command) {
        // The command is at index 0, and position then points at byte 1, the first data byte.
        // Writing past 128 bytes fails.
        obBuffer = ByteBuffer.allocate(BUFFER_SIZE);
        // put command
        obBuffer.put(command);
        // start bit position
        obBitPos = 0;
    }

    public FPCommandPackager appendBits(boolean data, int nbits) {
        return appendBits(data ? 1L : 0L, nbits);
    }

    public FPCommandPackager appendBits(int data, int nbits) {
        return appendBits((long) data, nbits);
    }

    public FPCommandPackager appendBits(long data, int nbits) {
        // We need to store the bits over the buffer
        try {
            // Keep looping while there are remaining bits
            while (nbits > 0) {
                if (obBitPos >= 8) {
                    // We've filled the current byte. Move onto next byte
                    byte byteToMove = obBuffer.get(obBuffer.position());
                    obBuffer.put(byteToMove);
                    obBitPos = 0;
                }
                // Now get up to 8 bits at a time one byte at a time and append into stream
                int bitsLength = Math.min(nbits, 8 - obBitPos);
                byte byteMask = getMaskedByte(data, bitsLength, obBitPos);
                byte byteToUpdate = (byte) (obBuffer.get(obBuffer.position()) | byteMask);
                obBuffer.put(obBuffer.position(), byteToUpdate);
                // Update positions for next round (if there is one)
                nbits -= bitsLength;
                // The bits already written are shifted off, so the next round takes the following
                // bits of data.
                data >>= bitsLength;
                obBitPos += bitsLength;
            }
        } catch (Exception ex) {
            FPLogger.e(TAG, "Error appending data : %s", ex.getMessage());
        }
        return this;
    }

    private byte getMaskedByte(long data, int nbits, int bitPos) {
        // Index 7 of the big-endian long is its lowest byte.
        byte d = ByteBuffer.allocate(8).putLong(data).array()[7];
        // Take the lowest byte of the data and keep only the desired bits
        byte dataMask = 0;
        // Builds nbits low one bits; nbits 3 gives 0b111.
        for (int bit = 0; bit < nbits; bit++) {
            dataMask = (byte) (dataMask | 0x01);
            if (bit < (nbits - 1)) {
                dataMask <<= 1;
            }
        }
        byte decodedData = (byte) (d & dataMask);
        // Now shift the data over as many spaces as are needed
        decodedData <<= bitPos;
        return decodedData;
    }

    public byte[] getCommandData() {
        byte[] b = null;
        try {
            // The byte at position is counted too. For example, a command plus 10 bits gives
            // position 2 and 3 bytes. With no bits appended, the result is the command plus one
            // zero byte.
            int len = obBuffer.position() + 1;
            b = new byte[len];
            obBuffer.rewind();
            obBuffer.get(b, 0, len);
        } catch (Exception ex) {
            FPLogger.e(TAG, "Error getting data : %s", ex.getMessage());
        }
        return b;
    }
    //endregion
}
