/*
 * Encodes and decodes frames for the two SSI/SPI services. A Request packs the service id, then
 * one byte with the command in its high nibble and the slave address in its low nibble, then the
 * raw SPI payload. A Response, which MagicBullet.getResponse builds for SSI0 or SSI1 frames,
 * reverses that split. Validation in the Request init only logs, so bad values still produce an
 * object.
 */
package com.zalmefen.wellevex.magicbullet

import com.zalmefen.wellevex.utils.ILogger
import com.zalmefen.wellevex.utils.ParserUtils
import java.util.Arrays
import kotlin.experimental.and
import kotlin.experimental.or

class SPIService {

    /* SPI commands */
    enum class Command(val id: Byte) {
        WRITE(1),
        READ(2),
        WRITE_READ(3),
        CANCEL(4),
        ENABLE_RX(5);

        companion object {
            private val map = Command.values().associateBy(Command::id)
            fun fromByte(b: Byte) = map[b]
        }
    }

    class Request(var service: MagicBullet.Service = MagicBullet.Service.SSI0,
                  val command: Command,
                  var address: Byte,
                  var spiPayload: ByteArray = ByteArray(0)) : MagicBullet.Request {

        companion object {
            internal const val TAG = "SPIService.Request"
        }

        init {
            /* Validation */
            if (service != MagicBullet.Service.SSI0 && service != MagicBullet.Service.SSI1) {
                ILogger.e(TAG, "SSI/SPI number must be 0 or 1.")
            }

            // Any bit above the low nibble fails this check, including negative bytes; the bad
            // value is still stored.
            if (address and 0xF.toByte() != address) {
                ILogger.e(TAG, "Slave address must be between 0 and 15.")
            }
        }

        override val vsid: Byte
            get() = service.id

        override val payload: ByteArray
            get() {
                // service is mutable, so it is checked again here; a service other than SSI0 or
                // SSI1 yields an empty frame.
                if (service != MagicBullet.Service.SSI0 && service != MagicBullet.Service.SSI1) {
                    return ByteArray(0)
                }
                /*
                 * Construct the request:
                 * [ VS id ] [ command (high nibble) | address (low nibble) ] [ SPI payload ]
                 */

                val cmdAddr = (command.id.toInt() shl 4).toByte() and 0xF0.toByte() or (address.toInt() and 0xF).toByte()
                // For READ (2) at address 5, cmdAddr is 0x20 | 0x05 = 0x25; an address of 0x13 is
                // masked down to 3.
                var reqFrame = byteArrayOf(service.id) + cmdAddr
                reqFrame += spiPayload

                return reqFrame
            }
    }

    class Response(override var bytes: ByteArray) : MagicBullet.Response {
        companion object {
            internal const val TAG = "SPIService.Response"
        }

        var command: Command? = null
            private set
        var addr: Byte? = null
            private set
        var payload: ByteArray? = null
            private set

        // Constructor
        init {
            // The frame needs at least two bytes; a frame from another service leaves command,
            // addr and payload null.
            if (bytes[0] == MagicBullet.Service.SSI0.id || bytes[0] == MagicBullet.Service.SSI1.id) {
                val commandByte = bytes[1]
                // A high nibble of 0 or 6 to 15 has no Command, so command stays null while addr
                // and payload are still set.
                command = Command.fromByte(((commandByte.toInt() shr 4) and 0xF).toByte())
                addr = (commandByte.toInt() and 0xF).toByte()
                payload = Arrays.copyOfRange(bytes, 2, bytes.size)
            }
        }

        override fun toString() : String {
            var output = "--SPIService.Response--"
            command?.let{
                output += "\n Command ID: ${it.name}"
            }
            addr?.let{
                output += "\n ADDR: $it"
            }
            payload?.let{
                output += "\n Payload: ${ParserUtils.parse(it)}"
            }
            return output
        }
    }
}
