/*
 * Builds GPIO request payloads and parses GPIO response bytes into a command and per-pin bit
 * arrays. A Request's payload is the GPIO service id, then the command byte, then an optional pin
 * mask. A Response checks the leading service id and looks up the command from the second byte.
 * For read-input or interrupt-notification replies, it hands the remaining bytes to PinState.
 * PinState turns 4 bytes into 32 pin values, and 8 bytes into 32 pin values plus 32 state values.
 */
package com.zalmefen.wellevex.magicbullet

import com.zalmefen.wellevex.utils.ILogger
import com.zalmefen.wellevex.utils.ParserUtils

class GPIOService {

    enum class Command(val id: Byte) {
        SET_OUTPUT(0.toByte()),
        CLEAR_OUTPUT(1.toByte()),
        TOGGLE_OUTPUT(2.toByte()),
        READ_INPUT(3.toByte()),
        SET_INTERRUPT_NOTIFICATIONS(4.toByte());

        companion object {
            private val map = entries.associateBy(Command::id)
            /**
             * Returns null for a byte that matches no command.
             */
            fun fromByte(type: Byte) = map[type]
        }
    }

    class Request(
        val command: GPIOService.Command,
        val pinBitMask: ByteArray = byteArrayOf()
    ) : MagicBullet.Request {

        override val vsid: Byte = MagicBullet.Service.GPIO.id

        /**
         * Rebuilt on every access; for example, READ_INPUT with mask [0x01] gives [GPIO id, 3,
         * 0x01].
         */
        override val payload
            get() = fetchPayloadBytes()

        private fun fetchPayloadBytes(): ByteArray {

            return byteArrayOf(vsid).plus(command.id).plus(pinBitMask)
        }

        companion object {
            const val TAG = "GPIOService.Request"
        }
    }

    class Response(override val bytes: ByteArray) : MagicBullet.Response {

        var commandID: Command? = null
            private set

        var pinState: PinState? = null
            private set

        init {
            // Bytes from any other service leave both commandID and pinState null.
            if (bytes[0] == MagicBullet.Service.GPIO.id) {
                commandID = Command.fromByte(bytes[1])
                // Strips the service id and command byte, so the rest is the command's data.
                val data = bytes.copyOfRange(2, bytes.size)
                when (commandID) {
                    Command.READ_INPUT -> {
                        // A wrong length is only logged, which leaves pinState null.
                        if (data.size != 4) {
                            ILogger.e(
                                TAG,
                                String.format("GPIO Read Data not 4 bytes: %s", ParserUtils.parse(data))
                            )
                        } else {
                            pinState = PinState(data)
                        }
                    }

                    Command.SET_INTERRUPT_NOTIFICATIONS -> {
                        if (data.size != 8) {
                            ILogger.d(
                                TAG,
                                String.format("GPIO Notification not 8 bytes: %s", ParserUtils.parse(data))
                            )
                        } else {
                            pinState = PinState(data)
                        }
                    }

                    else -> {}
                }
            }
        }

        override fun toString(): String {
            // The command and pin lines are appended only when they are present.
            var str= "--GPIOService.Response--"

            commandID?.let {
                str = "$str\n" +
                        " Command ID: ${it.name}"
            }

            pinState?.let {
                str="$str\n$it"
            }

            return str
        }

        class PinState(override val bytes: ByteArray): MagicBullet.Response {

            /**
             * Holds one 0 or 1 per bit, and stays all zero if the size check fails.
             */
            val pins = IntArray(32)

            /**
             * Set only for 8-byte input, from bits 32 to 63.
             */
            var states: IntArray? = null
                private set

            init {
                if ((bytes.size != 4) && (bytes.size != 8) ) {
                    ILogger.d(TAG, "PinState size is wrong: ${bytes.size}")
                } else {
                    for (i in 0..31) {
                        pins[i] = if (isBitSet(i, bytes)) 1 else 0
                    }

                    if (bytes.size == 8) {
                        states = IntArray(32)
                        for (i in 32..63) {
                            states!![i-32] = if (isBitSet(i, bytes)) 1 else 0
                        }
                    }
                }
            }

            private fun isBitSet(bitIndex: Int, fromByteArray: ByteArray): Boolean {
                return getBit(bitIndex, fromByteArray) == 1.toByte()
            }

            // Reads a bit from the reversed array, picking the byte by bit position
            private fun getBit(_bitIndex: Int, fromByteArray: ByteArray): Byte {
                // Counts bits from 1. The eighth bit of each byte gets bitIndexInByte 0, so the
                // shift is -1. The JVM masks that to 31, which reads the sign bit of the
                // sign-extended byte, and that equals bit 7.
                val bitIndex = _bitIndex+1
                val flippedByteArray = fromByteArray.reversedArray()
                val bitIndexInByte = bitIndex % 8
                // For 4 bytes, index 3 of the reversed array is original byte 0, so pins 0 to 7
                // are bits 0 to 7 of byte 0. For 8 bytes, reversed index 3 is original byte 4, so
                // pins come from bytes 4 to 7 and states come from bytes 0 to 3.
                val byteIndex = if (bitIndex <= 8) 3 else if (bitIndex <= 16) 2 else if (bitIndex <= 24) 1
                    else if (bitIndex <= 32) 0 else if (bitIndex <= 40) 7 else if (bitIndex <= 48) 6
                    else if (bitIndex <= 56) 5 else 4
                val bit = (flippedByteArray[byteIndex].toInt() shr (bitIndexInByte - 1)) and 1
                return bit.toByte()
            }

            override fun toString(): String {
                var s = ""

                val pinStr = StringBuilder()
                // Prints pins in index order with pin 0 first, so only pin 0 set gives "1000...".
                for (i in pins) {
                    pinStr.append(String.format("%d", i))
                }

                s = "  Pins: $pinStr"

                states?.let {
                    val statesStr = StringBuilder()
                    for (i in it) {
                        statesStr.append(String.format("%d", i))
                    }
                    s="$s\nStates: $statesStr"
                }

                return s
            }
        }

        companion object {
            const val TAG = "GPIOService.Response"
        }
    }
}
