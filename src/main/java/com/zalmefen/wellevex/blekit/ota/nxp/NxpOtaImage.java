/*
 * Wraps a raw hex firmware image in a container of header, length sub-element, sector element and
 * CRC element, then serves it as a start command and numbered chunks. The constructor builds mData
 * once. NxpOtaManager reads getStartCommand first. After each IMAGE_BLOCK it calls setBlock, which
 * resets the chunk counter, and then calls getNextChunk repeatedly, each call advancing
 * mChunkNumber and mProgress.
 */
package com.zalmefen.wellevex.blekit.ota.nxp;

import com.zalmefen.wellevex.utils.ILogger;
import com.zalmefen.wellevex.utils.ParserUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NxpOtaImage {
    private static final String TAG = "NxpOtaImage";

    private byte[] mData = null;
    private NxpOtaBlock mBlock;
    /**
     * Chunks already produced for the current block; setBlock resets it to zero.
     */
    private int mChunkNumber;
    /**
     * Percent of the whole image, not of the block, sent so far.
     */
    private float mProgress;


    public NxpOtaImage(String hexImage) {

        // The length argument is the final container size: 58 header bytes plus 6 sub-element
        // bytes make 64, then 38 sector bytes, 6 CRC element bytes and 2 CRC bytes. A 1000-byte
        // image gives 1110.
        String header = dataHeader(hexImage.length() / 2 + 64 + 38 + 6 + 2);
        String subelementOfSREC = subElementOfSREC(hexImage.length() / 2);
        String sctover = headerSectorFake();
        String crcIgnored = headerCrcFake();

        StringBuilder partial = new StringBuilder();
        partial.append(header)
                .append(subelementOfSREC)
                .append(hexImage)
                .append(sctover);

        // The CRC covers everything up to and including the sector overlap element
        String sstring = partial.toString();
        partial.append(crcIgnored);

        // When the hex conversion yields null, no CRC bytes are appended, so the container ends
        // with the CRC element header.
        byte[] array = ParserUtils.hexStringToByteArray(sstring);
        if (array != null) {
            short crc = computeCRC(array, (short) 0x0);
            byte[] bytes = shortToByteArray(crc);
            String crcString = ParserUtils.parse(bytes);
            partial.append(crcString);
        }

        String full = partial.toString();
        byte[] finalOta = ParserUtils.hexStringToByteArray(full);
        mData = finalOta;
    }


    public byte[] getData() {
        return mData;
    }

    // Command 0x03 followed by fields copied from the image header
    public byte[] getStartCommand() {
        if (mData == null) {
            return null;
        }

        // Fifteen bytes: command 0x03, header bytes 12-21, and the little-endian total length
        // stored at offset 54.
        ByteBuffer byteBuffer = ByteBuffer.allocate(1 + 2 + 8 + 4);
        byteBuffer.put(((byte) 0x03));

        byteBuffer.put(mData, 12, 2);
        byteBuffer.put(mData, 14, 8);
        byteBuffer.put(mData, 54, 4);

        byte[] bytes = byteBuffer.array();
        return bytes;
    }

    public void setBlock(NxpOtaBlock nxpOtaBlock) {
        ILogger.d(TAG, "New transfer index, start position: " + nxpOtaBlock.startPosition + ", chunk size: " + nxpOtaBlock.chunkSize);
        this.mBlock = nxpOtaBlock;
        mChunkNumber = 0;
    }

    public NxpOtaBlock getBlock() {
        return mBlock;
    }

    // Chunk packet: command 0x05, chunk number, then chunk data
    public byte[] getNextChunk() {
        if (mData == null) {
            return null;
        }

        if (mBlock == null) {
            return null;
        }

        // Computed in long so a large chunk number times chunkSize cannot overflow; a negative
        // startPosition gives a negative offset and no chunk.
        long startOffset = (long) mBlock.startPosition + ((long) mChunkNumber * mBlock.chunkSize);
        if (startOffset < 0) {
            return null;
        }
        // Example: with startPosition 0, chunkSize 200 and 1110 bytes, chunk 5 spans bytes
        // 1000-1109, gives a 112-byte packet and progress 100; a sixth call returns null.
        int start = (int) Math.min(startOffset, (long) mData.length);
        int end = Math.min(start + mBlock.chunkSize, mData.length);
        int realLength = end - start;
        if (realLength <= 0) {
            return null;
        }

        ByteBuffer byteBuffer = ByteBuffer.allocate(realLength + 2);
        byteBuffer.put(((byte) 0x05));
        // Only the low eight bits of the counter are sent.
        byteBuffer.put(((byte) mChunkNumber));
        byteBuffer.put(mData, start, realLength);
        byte[] bytes = byteBuffer.array();

        mProgress = end * 100.0f / mData.length;
        mChunkNumber++;
        return bytes;
    }

    public float getProgress() {
        return mProgress;
    }

    private byte[] intToLittleEndianByteArray(int number) {
        ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE / 8);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(number);
        return buffer.array();
    }

    private byte[] shortToByteArray(short value) {
        // Low byte first.
        return new byte[]{(byte) (value & 0x00FF), (byte) ((value >> 8) & 0x00FF)};
    }

    // CRC-16 with polynomial 0x1021
    private short computeCRC(byte[] data, short startValue) {
        short crc = startValue;
        short polynomial = 0x1021;

        for (int i = 0; i < data.length; i++) {
            // Each byte is folded into the high byte, then eight shifts process it most
            // significant bit first; the short cast on assignment drops bits above 16.
            crc ^= (data[i] << 8);
            for (byte j = 0; j < 8; j++) {
                crc = (short) ((crc & 0x8000) != 0 ? (crc << 1) ^ polynomial : (crc << 1));
            }
        }

        return crc;
    }

    private String dataHeader(int data) {
        return
                "1EF11E0B00013A000000FF010100050000" +
                        "4111111101" +
                        "46534C20424C45204F5441502044656D6F" +
                        "20496D6167652046696C65" +
                        "00000000" +
                        ParserUtils.parse(intToLittleEndianByteArray(data));
    }

    private String subElementOfSREC(int data) {
        return "0000" + ParserUtils.parse(intToLittleEndianByteArray(data));

    }

    private String headerSectorFake() {
        return "00F020000000" +
                "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF" +
                "FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF";
    }

    private String headerCrcFake() {
        return "00F102000000";
    }
}
