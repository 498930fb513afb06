/*
 * Builds request frames for the general service and parses its reply frames into typed report
 * objects. A Request turns its Command into a byte array: the service id first, then the command
 * id, then any arguments for that command. A Response takes the raw bytes from the device and
 * checks the first byte against the same service id. It then picks a ReportID from the second byte
 * and hands the rest to one of the nested report classes. Multi-byte fields in replies are
 * little-endian, and most are decoded by reversing a slice and reading it in ByteBuffer's default
 * big-endian order.
 */
package com.zalmefen.wellevex.magicbullet

import com.zalmefen.wellevex.magicbullet.MagicBullet.Service
import com.zalmefen.wellevex.magicbullet.MagicBullet.StatusCodes
import com.zalmefen.wellevex.utils.ILogger
import com.zalmefen.wellevex.utils.toBoolean
import java.nio.ByteBuffer
import java.nio.ByteOrder

class GeneralService {
    /**
     * Command ids are the second byte of a request. OTA_ENABLE, OTA_DISABLE and TOY_IC_OTA_ENABLE
     * share id 0x01 and are told apart only by the argument byte that Request appends.
     */
    enum class Command(val id: Byte) {
        OTA_ENABLE(0x01),
        OTA_DISABLE(0x01),
        TOY_IC_OTA_ENABLE(0x01),
        REQUEST_VERSION(0x02),
        REBOOT(0x03),
        READ_BATTERY_VOLTAGE(0x04),
        HAS_CRASH_DUMP(0x05),
        GET_CRASH_DUMP(0x06),
        DELETE_CRASH_DUMP(0x07),
        REPORT_HEAP_STATS(0x64),
        ECHO(0x65);

        companion object {
            /**
             * associateBy keeps the last enum constant for a repeated id, so fromByte(0x01)
             * returns TOY_IC_OTA_ENABLE; an id not listed returns null.
             */
            private val map = Command.values().associateBy(Command::id)
            fun fromByte(id: Byte) = map[id]
        }
    }

    /**
     * requestPayload is a var, and only ECHO and TOY_IC_OTA_ENABLE put it into the frame; every
     * other command ignores it.
     */
    open class Request(
        val command: Command,
        var requestPayload: ByteArray = byteArrayOf(),
    ) : MagicBullet.Request {

        companion object {
            const val TAG = "GeneralService.Request"
        }

        override val vsid: Byte = Service.GENERAL.id

        /**
         * Frame layout is [service id, command id, args...]; for example, TOY_IC_OTA_ENABLE with
         * CRC bytes 0x12, 0x34 yields [vsid, 0x01, 0x02, 0x12, 0x34], and commands without a
         * branch produce just the two header bytes.
         */
        private fun fetchPayloadBytes() : ByteArray {
            var bytes = byteArrayOf(vsid.toByte()) + command.id

            when (command) {
                Command.OTA_ENABLE -> bytes += 0x01.toByte()
                Command.OTA_DISABLE -> bytes += 0x00.toByte()
                Command.TOY_IC_OTA_ENABLE -> {
                    bytes += 0x02.toByte()
                    // A CRC of the wrong length is only logged; the bytes are still appended as
                    // given.
                    if (requestPayload.size != 2)
                        ILogger.e(Response.TAG, "Toy IC CRC must be 16 bit")
                    bytes += requestPayload
                }
                Command.ECHO -> bytes += requestPayload
                else -> {}
            }
            return bytes
        }

        /**
         * Rebuilt on every read, so a change to requestPayload after construction shows up in the
         * next frame.
         */
        override val payload: ByteArray get() {
            return fetchPayloadBytes()
        }
    }

    /**
     * When the first byte matches the service id, the constructor also reads bytes[1], so it needs
     * at least two bytes; a reply for another service leaves reportID and response null.
     */
    class Response(override val bytes : ByteArray) : MagicBullet.Response {
        companion object {
            const val TAG = "GeneralService.Response"
        }

        enum class ReportID(val id: Byte) {
            VERSION(0x00),
            HEAP_INFO(0x01),
            BATTERY_VOLTAGE(0x02),
            HAS_CRASH_DUMP(0x03),
            CRASH_DUMP_INFO(0x04),
            ECHO(0x05),
            CMD_RECEIVED(0x7F);

            companion object {
                private val map = ReportID.values().associateBy(ReportID::id)
                fun fromByte(id: Byte) = map[id]
            }
        }

        var reportID : ReportID? = null
            private set
        var response : Any? = null
            private set

        init {
            if (bytes[0] == Service.GENERAL.id) {
                reportID = ReportID.fromByte(bytes[1])
                // For a two-byte frame the range 2..1 is empty, which gives an empty payload.
                val payload = bytes.sliceArray(2..bytes.lastIndex)
                // The runtime type of response depends on reportID: a nested report object, a
                // Boolean for HAS_CRASH_DUMP, or the raw payload array for ECHO. An unknown id
                // leaves reportID null and falls to the logging branch.
                when (reportID) {
                    ReportID.VERSION           -> response = VersionInfo(payload)
                    ReportID.HEAP_INFO         -> response = HeapStats(payload)
                    ReportID.BATTERY_VOLTAGE   -> response = BatteryVoltage(payload)
                    ReportID.HAS_CRASH_DUMP    -> {
                        // Any payload length other than one byte makes the constructor throw.
                        if (payload.size == 1) {response = payload[0].toBoolean()}
                        else throw IllegalStateException("HAS_CRASH_DUMP: Invalid payload size")
                    }
                    ReportID.CRASH_DUMP_INFO   -> response = CrashDump(payload)
                    ReportID.CMD_RECEIVED      -> response = CommandReceived(payload)
                    ReportID.ECHO              -> response = payload
                    else                       -> {ILogger.d(TAG, "Unknown Report ID")}
                }
            }
        }

        /**
         * Only the parts that are not null are added, so a frame for another service prints just
         * the header line.
         */
        override fun toString(): String {
            var returnable = "--${TAG}--"
            if (reportID != null) {
                returnable += "\n Report ID: ${reportID?.name}"
            }
            if (response != null) {
                returnable += "\n$response"
            }

            return returnable
        }

        class VersionInfo(override val bytes : ByteArray) : MagicBullet.Response {
            var version = ""
                private set
            init {
                // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                version = String(bytes)
            }

            override fun toString() : String{
                return "Version :  $version "
            }
        }

        /**
         * Expects exactly 12 bytes: total size, total free and largest free block as three
         * little-endian 32-bit ints. Any other length logs an error and leaves all three at zero.
         */
        class HeapStats(override val bytes : ByteArray) : MagicBullet.Response {

            private val SIZE_OF_HEAP_STATS = 12

            var mTotalSize = 0
                private set

            var mTotalFree = 0
                private set

            var mLargestFree = 0
                private set

            init {
                if (bytes.size == SIZE_OF_HEAP_STATS) {
                    // Reversing the slice turns little-endian into ByteBuffer's default big-endian
                    // order; for example, 00 10 00 00 becomes 00 00 10 00 and reads as 4096.
                    mTotalSize = ByteBuffer.wrap(bytes.sliceArray(0..3).reversedArray()).int
                    mTotalFree = ByteBuffer.wrap(bytes.sliceArray(4..7).reversedArray()).int
                    mLargestFree = ByteBuffer.wrap(bytes.sliceArray(8..bytes.lastIndex).reversedArray()).int
                }
                else {
                    ILogger.e(TAG, "HeapStats size should be: $SIZE_OF_HEAP_STATS")
                }
            }

            override fun toString(): String {
                return  "--Heap Stats --"+
                        "\n Total Size:   $mTotalSize"+
                        "\n Total Free:   $mTotalFree" +
                        "\n Largest Free: $mLargestFree\n"
            }

        }

        class BatteryVoltage(override val bytes : ByteArray) : MagicBullet.Response {
            var millivolts = 0

            init{
                // Reads the first four bytes as a little-endian int; for example, E8 03 00 00
                // gives 1000. Fewer than four bytes throws BufferUnderflowException, and extra
                // bytes are ignored.
                millivolts = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).int
            }

            override fun toString() : String {
                return "Battery Voltage :  $millivolts mV"
            }
        }

        /**
         * Layout is an 8-byte name followed by sixteen little-endian 32-bit fields in the order of
         * the init block, 72 bytes in all; a shorter array makes sliceArray throw.
         */
        class CrashDump(override val bytes : ByteArray) : MagicBullet.Response {

            var mCrashStr   = ""
            private val MB_CRASH_ID_LEN = 8
            /**
             * Read cursor for getNextInt, starting right after the name. It must be set before
             * init runs, which holds because property initializers run in textual order and it is
             * declared above the init block.
             */
            private var data_idx  = MB_CRASH_ID_LEN
            var mVersion: Int       = 0
            var mFlags: Int         = 0
            var mCrashReg_r0  : Int = 0
            var mCrashReg_r1  : Int = 0
            var mCrashReg_r2  : Int = 0
            var mCrashReg_r3  : Int = 0
            var mCrashReg_r12 : Int = 0
            var mCrashReg_lr  : Int = 0
            var mCrashReg_pc  : Int = 0
            var mCrashReg_psr : Int = 0
            var mFaultReg_cfsr  : Int = 0
            var mFaultReg_hfsr  : Int = 0
            var mFaultReg_mmfar : Int = 0
            var mFaultReg_bfar  : Int = 0
            var mExceptionNumber: Int = 0
            var mDumpLength     : Int = 0

            init {
                // The order call has no effect on array(), so the name is simply the first eight
                // bytes decoded as UTF-8.
                mCrashStr = String(ByteBuffer.wrap(bytes.sliceArray(0..7)).order(ByteOrder.LITTLE_ENDIAN).array())

                // The order of these calls is the field order in the frame: mVersion sits at
                // offset 8 and mDumpLength at offset 68.
                mVersion          = getNextInt(bytes)
                mFlags            = getNextInt(bytes)
                mCrashReg_r0      = getNextInt(bytes)
                mCrashReg_r1      = getNextInt(bytes)
                mCrashReg_r2      = getNextInt(bytes)
                mCrashReg_r3      = getNextInt(bytes)
                mCrashReg_r12     = getNextInt(bytes)
                mCrashReg_lr      = getNextInt(bytes)
                mCrashReg_pc      = getNextInt(bytes)
                mCrashReg_psr     = getNextInt(bytes)
                mFaultReg_cfsr    = getNextInt(bytes)
                mFaultReg_hfsr    = getNextInt(bytes)
                mFaultReg_mmfar   = getNextInt(bytes)
                mFaultReg_bfar    = getNextInt(bytes)
                mExceptionNumber  = getNextInt(bytes)
                mDumpLength       = getNextInt(bytes)
            }

            /**
             * Only the name, version and program counter are printed; the other fields can be read
             * as properties.
             */
            override fun toString() : String {
                return  "--Crash Dump --"+
                        "\n Name:   $mCrashStr"+
                        "\n Version:   $mVersion" +
                        "\n Program Counter: $mCrashReg_pc\n"
            }

            // Reads the little-endian int at data_idx and advances past it
            private fun getNextInt(bytes: ByteArray) : Int {

                val value = ByteBuffer.wrap(
                    bytes.sliceArray(
                        (data_idx..data_idx + 3)).reversedArray()).int
                data_idx += 4

                return value
            }
        }

        /**
         * Expects exactly 7 bytes: a service id byte, a 16-bit little-endian received length and a
         * 32-bit little-endian status code. Other lengths log an error and leave all three fields
         * at their defaults.
         */
        class CommandReceived(override val bytes : ByteArray) : MagicBullet.Response {

            private val SIZE_OF_COMMAND_RECEIVED = 7

            var mVsid : Service? = null
                private set

            var mRecvLen : Short = 0
                private set

            var mStatusCode : StatusCodes? = null
                private set

            init {
                if (bytes.size == SIZE_OF_COMMAND_RECEIVED) {
                    mVsid = Service.fromByte(bytes[0])
                    // For example, bytes 0x05, 0x00 are reversed to 00 05 and read as a length of
                    // 5.
                    mRecvLen = ByteBuffer.wrap(bytes.sliceArray(1..2).reversedArray()).short
                    mStatusCode = StatusCodes.fromInt(
                        ByteBuffer.wrap(bytes.sliceArray(3..6).reversedArray()).int
                    )
                }
                else {
                    ILogger.e(TAG, "CommandReceived size should be: $SIZE_OF_COMMAND_RECEIVED")
                }
            }

            override fun toString(): String {
                return "--Command Received --" +
                        "\n VSID: $mVsid" +
                        "\n Received Length: $mRecvLen" +
                        "\n Status: $mStatusCode\n"
            }
        }
    }
}
