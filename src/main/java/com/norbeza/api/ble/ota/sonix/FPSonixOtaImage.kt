/*
 * Splits a firmware image into 248-byte chunks and wraps each chunk in a write command that
 * carries a big-endian packet number. Callers call reset, then alternate nextChunk with
 * increaseOffset or decreaseOffset. Offset, packetNumber and bytesSent are shared state that these
 * calls keep in step.
 */
package com.norbeza.api.ble.ota.sonix

import com.norbeza.api.utilities.FPLogger
import com.zalmefen.wellevex.utils.ParserUtils

import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.min

class FPSonixOtaImage(val data: ByteArray) {
    var progress: Float = 0.0f
        private set

    private var packetNumber = 0
    private var offset = 0
    private var bytesSent = 0

    companion object {
        private val TAG = FPSonixOtaImage::class.java.simpleName

        val otaFwTransmitRequest = byteArrayOf(0x50, 0x80.toByte(), 0x01)
        val otaFwWrite = byteArrayOf(0x50, 0x80.toByte(), 0x03)
        val otaFwEnd = byteArrayOf(0x50, 0x80.toByte(), 0x04)
        val otaFwAboart = byteArrayOf(0x50, 0x80.toByte(), 0x05)

        private const val chunkSize = 248
    }

    fun endCommand(): ByteArray {
        return otaFwEnd
    }

    fun startCommand(): ByteArray {
        return otaFwTransmitRequest
    }

    fun cancelCommand(): ByteArray {
        return otaFwAboart
    }

    /**
     * Packet numbers start at 1, while the offset starts at 0.
     */
    fun reset() {
        packetNumber = 1
        offset = 0
        bytesSent = 0
    }

    /**
     * Does nothing once the last chunk has been built, so the position never moves past the end of
     * the data.
     */
    fun increaseOffset() {
        if (allDataSent()) {
            return
        }
        packetNumber++
        offset += chunkSize
    }

    /**
     * Steps back one chunk and rewinds bytesSent to match. For example, offset 248 at packet 2
     * becomes offset 0 at packet 1, while at offset 0 only the clamp applies and the packet number
     * stays the same.
     */
    fun decreaseOffset() {
        offset -= chunkSize
        if (offset < 0) {
            offset = 0
        } else {
            packetNumber--
        }
        bytesSent = offset
    }

    /**
     * True once the byte counts of the built chunks add up to the image size.
     */
    fun allDataSent(): Boolean {
        return bytesSent == data.size
    }

    fun nextChunk(): ByteArray? {
        val start = offset
        val end = min(offset + chunkSize, data.size)
        val length = end - start
        if (length <= 0) return null    // no more data
        val chunk = ByteBuffer.allocate(length)
        chunk.put(data, offset, length)

        bytesSent += length
        // Percentage of the image up to this chunk's end; for example, 248 of 500 bytes gives
        // 49.6.
        progress = (100.0f * end) / data.size

        val command =
            createOtaFwWrite(
                packetNumber,
                chunk.array(),
            )
        FPLogger.d(
            TAG,
            String.format(
                "packet: %d, offset: %d, len: %d, sent: %d, progress: %f, chunk size: %d, chunk: %s",
                packetNumber,
                start,
                length,
                bytesSent,
                progress,
                command.size,
                ParserUtils.parse(command),
            ),
        )
        return command
    }

    private fun createOtaFwWrite(
        _packetNumber: Int,
        otaData: ByteArray,
    ): ByteArray {
        // The packet number goes out as two big-endian bytes after the three-byte header, so a
        // full command is at most 253 bytes.
        val pcktNumber = shortToBigEndianByteArray(_packetNumber.toShort())
        val buffer = ByteBuffer.allocate(otaFwWrite.size + pcktNumber.size + otaData.size)
        buffer.put(otaFwWrite)
        buffer.put(pcktNumber)
        buffer.put(otaData)
        return buffer.array()
    }

    private fun shortToBigEndianByteArray(value: Short): ByteArray {
        val buffer = ByteBuffer.allocate(2)
        buffer.order(ByteOrder.BIG_ENDIAN)
        buffer.putShort(value)
        return buffer.array()
    }
}
