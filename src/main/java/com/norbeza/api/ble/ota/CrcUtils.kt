/*
 * Returns an Int's two low-order bytes, least significant first; for example, 0x1234 gives 0x34,
 * 0x12.
 */
package com.norbeza.api.ble.ota

import java.nio.ByteBuffer
import java.nio.ByteOrder

class CrcUtils {

    companion object {
        fun intToLittleEndianByteArray(value: Int): ByteArray {
            return ByteBuffer
                .allocate(4)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putInt(value)
                .array()
                .copyOfRange(0, 2)
        }
    }
}
