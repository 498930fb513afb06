/*
 * Packs values of any bit width into a fixed-size byte buffer, lowest bits first, and frames the
 * packed bytes behind a one-byte command id. Callers chain appendBits calls in field order, then
 * call getUpdateCommandData or getIncrementalCommandData. Reading does not clear the buffer, so
 * appending may continue afterwards.
 */
package com.norbeza.api.models;

import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPUtilities;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.UUID;

public class FPCommand {
    private static final String TAG = FPCommand.class.getSimpleName();
    /**
     * Zero-filled at allocation; its position marks the byte currently being filled, not the next
     * free byte.
     */
    private final ByteBuffer byteBuffer;
    private final int updateCommandId;
    private final int incrementalCommandId;
    /**
     * Bits already used in the byte at the buffer position, from 0 to 8; 8 means that byte is full
     * but the position has not moved yet.
     */
    private int currentBitPosition;
    private final UUID characteristicUuid;
    /**
     * Constructs a new command instance
     *
     * @param characteristicUuid  The GATT characteristic UUID for the command
     * @param bufferSize          The number of bytes in the Data buffer
     * @param updateCommandId     The update command id for the attribute
     * @param incrementalCommandId The incremental command id
     */
    public FPCommand(UUID characteristicUuid, int bufferSize, int updateCommandId, int incrementalCommandId) {
        this.updateCommandId = updateCommandId;
        this.incrementalCommandId = incrementalCommandId;
        this.characteristicUuid = characteristicUuid;
        byteBuffer = ByteBuffer.allocate(bufferSize);
        currentBitPosition = 0;
    }
    /**
     * True becomes 1 and false 0; with a length above 1 the upper bits are written as zeros.
     */
    public FPCommand appendBits(boolean b, int length) {
        return appendBits((b) ? 1 : 0,  length);
    }
    public FPCommand appendBits(int data, int length) {
        return appendBits((long)data, length);
    }

    /**
     * Splits the low length bits of data over byte boundaries, lowest bit first. Example:
     * appendBits(5, 3) then appendBits(1, 1) leaves byte 0 as 0b1101 = 13. Any exception, such as
     * running past the capacity, is logged and swallowed, and the chain continues.
     */
    public FPCommand appendBits(long data, int length) {
        try {
            while (length > 0) {
                if (currentBitPosition >= 8) {
                    // The relative put writes the full byte back unchanged and advances the
                    // position by one, moving on to a fresh byte.
                    byte lastByte = byteBuffer.get(byteBuffer.position());
                    byteBuffer.put(lastByte);
                    currentBitPosition = 0;
                }
                // Takes only the bits that still fit in the current byte; the rest go in the next
                // pass after data is shifted down.
                int numberOfBitsToEncode = Math.min(length, 8 - currentBitPosition);
                byte mask = getMaskedByte(data, numberOfBitsToEncode, currentBitPosition);
                byte b = byteBuffer.get(byteBuffer.position());
                // OR works because bits past currentBitPosition are still zero.
                b |= mask;
                byteBuffer.put(byteBuffer.position(), b);
                length -= numberOfBitsToEncode;
                data >>= numberOfBitsToEncode;
                currentBitPosition += numberOfBitsToEncode;
            }

        } catch (Exception e) {
            FPLogger.e(TAG, "Error appending data : %s", e.getMessage());
        }
        return this;
    }

    /**
     * The loop builds bitsToSet ones, so 3 gives 0b111 and 0 gives an empty mask.
     */
    private byte getMaskedByte(long inputByte, int bitsToSet, int shift) {
        // Index 7 of a big-endian putLong is the least significant byte.
        byte lastByte = ByteBuffer.allocate(8).putLong(inputByte).array()[7];
        byte mask = 0;
        for (int i = 0; i < bitsToSet; i++) {
            mask |= 1;
            if (i < bitsToSet - 1) {
                mask = (byte) (mask << 1);
            }
        }
        mask &= lastByte;
        return (byte) (mask << shift);
    }

    /**
     * Copies every byte touched so far, including the partly filled current one, and restores the
     * position afterwards.
     */
    private byte[] getValueData() {
        if (byteBuffer.position() == 0 && currentBitPosition == 0) return new byte[0];
        byte[] data = null;
        try {
            // The +1 counts the byte at the position; 12 appended bits leave position 1 and give 2
            // bytes.
            int len = byteBuffer.position() + 1;
            data = new byte[len];
            ((Buffer) byteBuffer).rewind();
            int offset = 0;
            // Reading advances the position to len, so it is moved back to len - 1 just after.
            byteBuffer.get(data, offset, len);
            ((Buffer) byteBuffer).position(len - 1);
        } catch (Exception e) {
            FPLogger.e(TAG, "Error getting data : %s", e.getMessage());
        }
        return data;
    }

    /**
     * The id is truncated to one byte, so an empty command gives a single byte.
     */
    public byte[] getUpdateCommandData() {
        byte[] data = getValueData();
        ByteBuffer buf = ByteBuffer.allocate(data.length + 1);
        buf.put((byte) updateCommandId);
        buf.put(data);
        return buf.array();
    }
    /**
     * Same framing, but with the incremental command id.
     */
    byte[] getIncrementalCommandData() {
        byte[] data = getValueData();
        ByteBuffer buf = ByteBuffer.allocate(data.length + 1);
        buf.put((byte) incrementalCommandId);
        buf.put(data);
        return buf.array();
    }

    public UUID getCharacteristicUuid() {
        return characteristicUuid;
    }

    @Override
    public String toString() {
        // Dumps the whole backing array, including bytes not yet written.
        return "FPCommand{" +
                "byteBuffer=" + FPUtilities.byteArrayToHex(byteBuffer.array()) +
                ", currentBitPosition=" + currentBitPosition +
                ", characteristicUuid=" + characteristicUuid +
                ", updateCommandId=" + updateCommandId +
                ", incrementalCommandId=" + incrementalCommandId +
                '}';
    }
}
