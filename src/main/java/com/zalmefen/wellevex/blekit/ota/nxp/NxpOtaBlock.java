/*
 * Parses an IMAGE_BLOCK packet from the peer into fields. NxpOtaImage reads startPosition and
 * chunkSize to cut chunks, and NxpOtaManager compares startPosition to drop repeated requests.
 */
package com.zalmefen.wellevex.blekit.ota.nxp;

import com.zalmefen.wellevex.utils.ParserUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class NxpOtaBlock {
    private static final String TAG = "NxpOtaBlock";

    byte[] imageId;
    int startPosition;
    int blockSize;
    int chunkSize;
    byte tranferMethod;
    short L2capChannelOrPsm;


    public NxpOtaBlock(byte[] data) {
        imageId = Arrays.copyOfRange(data, 1, 3);
        // Bytes 3-6 are read little-endian, so 00 01 00 00 gives 256; a set top bit in byte 6
        // makes the value negative.
        startPosition = (((int) data[3] & 0xFF) << 0) | (((int) data[4] & 0xFF) << 8) | (((int) data[5] & 0xFF) << 16) | (((int) data[6] & 0xFF) << 24);
        blockSize = (((int) data[7] & 0xFF) << 0) | (((int) data[8] & 0xFF) << 8) | (((int) data[9] & 0xFF) << 16) | (((int) data[10] & 0xFF) << 24);
        // Two bytes read little-endian, so chunkSize stays within 0 to 65535.
        chunkSize = (((int) data[11] & 0xFF) << 0) | (((int) data[12] & 0xFF) << 8);
        tranferMethod = data[13];
        // ByteBuffer defaults to big-endian, unlike the fields above.
        L2capChannelOrPsm = ByteBuffer.wrap(Arrays.copyOfRange(data, 14, 16)).getShort();
    }

    @Override
    public String toString() {
        return "imageId: " + ParserUtils.parse(imageId) + "\n" +
            "startPosition: " + startPosition + "\n" +
            "blockSize: " + blockSize + "\n" +
            "chunkSize: " + chunkSize + "\n" +
            "tranferMethod: " + tranferMethod + "\n" +
            "L2capChannelOrPsm: " + L2capChannelOrPsm;
    }
}
