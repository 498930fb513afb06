/*
 * Turns a raw configuration byte table into per-pin mux types, three 32-bit pin masks, four
 * protocol bytes and an optional general configuration block, then answers queries about the role
 * of each pin. All parsing happens in the constructor: a table shorter than CONFIG_TABLE_SIZE
 * leaves the defaults, which are 30 zero mux bytes, zero masks and every muxList entry set to
 * polled input. The mux byte array is the state that every query helper reads. Public helpers take
 * 1-based pin numbers and subtract one before calling the private 0-based checks. toString uses
 * formatPinInfo and isBitSet to combine the mux bytes, masks and general configuration into a
 * readable dump.
 */
package com.zalmefen.wellevex.magicbullet

import com.zalmefen.wellevex.utils.ILogger
import com.zalmefen.wellevex.utils.ParserUtils

/**
 * ConfigTable is used for representing the current configuration of PIO (GPIO, PWM, ANALOG IN) and other module specifics.
 *
 */
open class ConfigTable

/**
 * Constructor for the ConfigTable
 *
 * @param tableData Byte data to convert into a config table (must be correct size)
 * @param tableID   An ID for the config table, used in toString
 */
(tableData: ByteArray, tableID: Int) {
    // Log tag used only by the per-pin logging in toString.
    private val TAG = "ConfigTable"

    // Pin (MUX) configuration
    private var mPinMuxData: ByteArray? = ByteArray(MUX_PIN_SIZE)

    // Bit Mask for Output level set
    private var mPinBitMaskOutputLevel: ByteArray? = ByteArray(PIN_MASK_SIZE)

    // Bit Mask for Pull-up Registers
    private var mPinBitMaskPullupEnable: ByteArray? = ByteArray(PIN_MASK_SIZE)

    // Bit Mask for Pull-up output status
    private var mPinBitMaskPullupLevel: ByteArray? = ByteArray(PIN_MASK_SIZE)

    // Protocol configurations
    private var ssiMode: Int = 0
    // Read with Byte.toInt, so the value is sign-extended: a stored 0x80 becomes -128.
    private var ssiSpd: Int = 0
    private var uartConfig: Int = 0
    private var i2cMode: Int = 0

    // General Module Configuration
    private var mGeneralConfiguration: ByteArray? = null
    // Stays DISABLED unless the table carries the general configuration block.
    private var mGeneralRTC = RTCOptions.MB_GEN_RTC_VAL_DISABLED
    // Null when there is no general configuration block; toString then omits the flags line.
    private var mGeneralFlagByte: Byte? = null

    private var mTableID: Int = 0

    // Holds the caller's array itself, whereas the pin fields below are copies made by
    // copyOfRange.
    private var mTableData: ByteArray? = null

    // Parallel to mPinMuxData, but holding enum values; the constructor always fills it with 30
    // entries.
    var muxList: MutableList<PinType>

    // Keys are 0-based pin indices in ascending order, kept by LinkedHashMap. For example, mux
    // byte 0x2F at index 4 yields map[4] = PWM2. The !! cannot fail here, because every value from
    // 0x2D to 0x34 has an enum constant.
    val pWM_Map: Map<Int, PinType>
        get() {
            val map = LinkedHashMap<Int, PinType>()

            for (index in mPinMuxData!!.indices) {
                if (mPinMuxData!![index] >= PinType.MB_PIN_VAL_PWM0.value && mPinMuxData!![index] <= PinType.MB_PIN_VAL_PWM7.value) {
                    map[index] = PinType.fromInt(mPinMuxData!![index].toInt())!!
                }
            }
            return map
        }

    /**
     * Common Config Table data valid options
     */
    enum class PinType(val value: Int) {

        /**
         * The values run without gaps from 0x00 to 0x3F. The range checks below depend on the SSI0
         * group (0x07-0x19), the SSI1 group (0x1A-0x2C) and the PWM group (0x2D-0x34) each being
         * contiguous.
         */
        MB_PIN_VAL_INPUT_POLLED(0X00),
        MB_PIN_VAL_INPUT_INT_RISE(0X01),
        MB_PIN_VAL_INPUT_INT_FALL(0X02),
        MB_PIN_VAL_OUTPUT_PP(0X03),
        MB_PIN_VAL_OUTPUT_OD(0X04),
        MB_PIN_VAL_I2C_SCLK(0X05),
        MB_PIN_VAL_I2C_SDA(0X06),
        MB_PIN_VAL_SSI0_SCK(0X07),
        MB_PIN_VAL_SSI0_TX(0X08),
        MB_PIN_VAL_SSI0_RX(0X09),
        MB_PIN_VAL_SSI0_SS0(0X0A),
        MB_PIN_VAL_SSI0_SS1(0X0B),
        MB_PIN_VAL_SSI0_SS2(0X0C),
        MB_PIN_VAL_SSI0_SS3(0X0D),
        MB_PIN_VAL_SSI0_SS4(0X0E),
        MB_PIN_VAL_SSI0_SS5(0X0F),
        MB_PIN_VAL_SSI0_SS6(0X10),
        MB_PIN_VAL_SSI0_SS7(0X11),
        MB_PIN_VAL_SSI0_SS8(0X12),
        MB_PIN_VAL_SSI0_SS9(0X13),
        MB_PIN_VAL_SSI0_SS10(0X14),
        MB_PIN_VAL_SSI0_SS11(0X15),
        MB_PIN_VAL_SSI0_SS12(0X16),
        MB_PIN_VAL_SSI0_SS13(0X17),
        MB_PIN_VAL_SSI0_SS14(0X18),
        MB_PIN_VAL_SSI0_SS15(0X19),
        MB_PIN_VAL_SSI1_SCK(0X1A),
        MB_PIN_VAL_SSI1_TX(0X1B),
        MB_PIN_VAL_SSI1_RX(0X1C),
        MB_PIN_VAL_SSI1_SS0(0X1D),
        MB_PIN_VAL_SSI1_SS1(0X1E),
        MB_PIN_VAL_SSI1_SS2(0X1F),
        MB_PIN_VAL_SSI1_SS3(0X20),
        MB_PIN_VAL_SSI1_SS4(0X21),
        MB_PIN_VAL_SSI1_SS5(0X22),
        MB_PIN_VAL_SSI1_SS6(0X23),
        MB_PIN_VAL_SSI1_SS7(0X24),
        MB_PIN_VAL_SSI1_SS8(0X25),
        MB_PIN_VAL_SSI1_SS9(0X26),
        MB_PIN_VAL_SSI1_SS10(0X27),
        MB_PIN_VAL_SSI1_SS11(0X28),
        MB_PIN_VAL_SSI1_SS12(0X29),
        MB_PIN_VAL_SSI1_SS13(0X2A),
        MB_PIN_VAL_SSI1_SS14(0X2B),
        MB_PIN_VAL_SSI1_SS15(0X2C),
        MB_PIN_VAL_PWM0(0X2D),
        MB_PIN_VAL_PWM1(0X2E),
        MB_PIN_VAL_PWM2(0X2F),
        MB_PIN_VAL_PWM3(0X30),
        MB_PIN_VAL_PWM4(0X31),
        MB_PIN_VAL_PWM5(0X32),
        MB_PIN_VAL_PWM6(0X33),
        MB_PIN_VAL_PWM7(0X34),
        MB_PIN_VAL_UART_TXD(0X35),
        MB_PIN_VAL_UART_RXD(0X36),
        MB_PIN_VAL_UART_CTS(0X37),
        MB_PIN_VAL_UART_RTS(0X38),
        MB_PIN_VAL_ANALOG_INPUT(0X39),
        MB_PIN_VAL_ANALOG_COMPARE(0X3A),
        MB_PIN_VAL_ANALOG_CAP_TOUCH(0X3B),
        MB_PIN_VAL_INPUT_DUAL_RISE(0X3C),
        MB_PIN_VAL_RTC_OUTPUT(0X3D),
        MB_PIN_VAL_CONNECT_STATUS(0X3E),
        MB_PIN_VAL_DISABLES_BLE(0X3F);

        companion object {
            /**
             * Built once, when the companion object is first initialised, as a reverse lookup from
             * byte value to constant.
             */
            val map: MutableMap<Int, PinType>

            init {
                map = HashMap()
                for (type in PinType.values()) {
                    map[type.value] = type
                }
            }


            /**
             * Returns the index type for the given decimal value
             *
             * @param type The value from the configuration table
             * @return The pin type it represents
             */
            fun fromInt(type: Int): PinType? {
                // Returns null for any value without a constant, such as 0x40 or a negative,
                // sign-extended byte.
                return map[type]
            }
        }
    }

    /**
     * Options for configuring the RTC timer running in the low power mode
     */
    enum class RTCOptions private constructor(val value: Int) {
        /**
         * Valid stored values are 0x00 to 0x0A; fromInt returns null for anything else.
         */
        MB_GEN_RTC_VAL_DISABLED(0X00),
        MB_GEN_RTC_VAL_1_HR(0X01),
        MB_GEN_RTC_VAL_30_MIN(0X02),
        MB_GEN_RTC_VAL_10_MIN(0X03),
        MB_GEN_RTC_VAL_1_MIN(0X04),
        MB_GEN_RTC_VAL_10_SEC(0X05),
        MB_GEN_RTC_VAL_1_SEC(0X06),
        MB_GEN_RTC_VAL_1_2_SEC(0X07),
        MB_GEN_RTC_VAL_1_8_SEC(0X08),
        MB_GEN_RTC_VAL_1_128_SEC(0X09),
        MB_GEN_RTC_VAL_1_1024_SEC(0X0A);

        companion object {
            val map: MutableMap<Int, RTCOptions>

            init {
                map = HashMap()
                for (type in RTCOptions.values()) {
                    map[type.value] = type
                }
            }

            /**
             * Returns the RTCOption which matches the given id
             *
             * @param type ID stored in the current configuration
             * @return A describable index option
             */
            fun fromInt(type: Int): RTCOptions? {
                return map[type]
            }
        }
    }

    // muxList is filled before the size check, so even a short table yields 30 polled-input
    // entries.
    init {

        // 30 pins, all default to input
        muxList = ArrayList(MUX_PIN_SIZE)
        for (i in 0 until MUX_PIN_SIZE) {
            muxList.add(PinType.MB_PIN_VAL_INPUT_POLLED)
        }

        // Only parse tables that are large enough
        if (tableData.size >= CONFIG_TABLE_SIZE) {

            // Setup varaibles
            this.mTableData = tableData
            // The ID is stored only for tables large enough to parse; otherwise toString reports
            // ID 0.
            mTableID = tableID

            // Pin muxing data
            this.mPinMuxData = tableData.copyOfRange(0, 30)
            // Layout: bytes 0-29 are the mux, 30-33 the output level mask, 34-37 the pull-up
            // enable mask, 38-41 the pull-up level mask, and 42-45 the SSI mode, SSI speed, UART
            // and I2C bytes.
            this.mPinBitMaskOutputLevel = tableData.copyOfRange(30, 34)
            this.mPinBitMaskPullupEnable = tableData.copyOfRange(34, 38)
            this.mPinBitMaskPullupLevel = tableData.copyOfRange(38, 42)

            // Config data
            this.ssiMode = tableData[42].toInt()
            this.ssiSpd = tableData[43].toInt()
            this.uartConfig = tableData[44].toInt()
            this.i2cMode = tableData[45].toInt()

            // General config data (only present when the table has the ending 8 bytes)
            if (CONFIG_TABLE_SIZE + GEN_CONFIG_SIZE <= tableData.size) {
                // Copies bytes 46-53 only when the table is at least 54 bytes long; any bytes
                // beyond that are ignored.
                this.mGeneralConfiguration = tableData.copyOfRange(CONFIG_TABLE_SIZE, CONFIG_TABLE_SIZE + GEN_CONFIG_SIZE)
            }

            if (mGeneralConfiguration != null) {
                // Only the first two of the eight general bytes are read. A first byte outside
                // 0x00-0x0A makes fromInt return null, and the !! then throws, aborting
                // construction.
                this.mGeneralRTC = RTCOptions.fromInt(mGeneralConfiguration!![0].toInt())!!
                this.mGeneralFlagByte = mGeneralConfiguration!![1]
            }

            // Interpret data
            for (i in tableData.indices) {
                // The loop walks the whole table but breaks at index 30, so only the mux bytes
                // reach muxList.
                val value = tableData[i]

                // If we're above the 30 pins range, we can break
                //  We've hit other config data
                if (i >= MUX_PIN_SIZE) {
                    break
                }

                // Every mux byte must match a PinType value, or the !! throws during construction.
                muxList[i] = PinType.fromInt(value.toInt())!!
            }
        }
    }

    /**
     * A list of bit masks to see which pin are output levels, pull-up configuration, etc..
     *
     * @return A String representing the config table
     */
    override fun toString(): String {
        val str = StringBuilder()

        // ID Data
        str.append(String.format("Config Table: ID %d\n", mTableID))

        // Pin Related Data
        str.append("\tPin: # - MUX (Output, PU enable, PU value)\n")
        for (i in mPinMuxData!!.indices) {
            ILogger.i(TAG, String.format("%d", i))
            // When fromInt finds no match, the let is skipped and StringBuilder appends the text
            // "null" for that pin.
            str.append(PinType.fromInt(mPinMuxData!![i].toInt())?.let { formatPinInfo(i, it) })
        }
        str.append(String.format(" - PinBitMask Output Level: %s\n", ParserUtils.parse(mPinBitMaskOutputLevel)))
        str.append(String.format(" - PinBitMask Pull-up Enable: %s\n", ParserUtils.parse(mPinBitMaskPullupEnable)))
        str.append(String.format(" - PinBitMask Pull-up Level: %s\n", ParserUtils.parse(mPinBitMaskPullupLevel)))

        // Protocol information
        str.append(String.format("ssiMode: %d\n", ssiMode))
        str.append(String.format("ssiSpd: %d\n", ssiSpd))
        str.append(String.format("uartConfig: %d\n", uartConfig))
        str.append(String.format("i2cMode: %d\n", i2cMode))

        // Count of modes
        str.append(String.format("PWM Count: %d\n", pWMCount))

        // General Configuration data
        if (mGeneralConfiguration != null) {
            str.append(String.format("RTC: %s\n", mGeneralRTC.name))
        }
        if (mGeneralFlagByte != null) {
            // The and 0xFF removes sign extension, %8s pads on the left with spaces, and the
            // replace turns those spaces into zeros. For example, 0x05 gives "101", then "
            // 101", then "00000101".
            str.append(String.format("General Flags: %s\n", String.format("%8s", Integer.toBinaryString(mGeneralFlagByte!!.toInt() and 0xFF)).replace(' ', '0')))
        }

        return str.toString()
    }

    // The pin is printed 1-based (pin + 1), while the masks and the GPIO check use the 0-based
    // index. Only input or output pins get the (output, pull-up enable, pull-up level) triple.
    private fun formatPinInfo(pin: Int, type: PinType): String {
        val str = StringBuilder()
        str.append(String.format("\tPin: %d - %s (%d)", pin + 1, type.name, type.value))
        if (isPinGPIO(pin)) {
            str.append(
                    String.format("\t(%b, %b, %b)", isBitSet(pin, mPinBitMaskOutputLevel!!), isBitSet(pin, mPinBitMaskPullupEnable!!), isBitSet(
                            pin, mPinBitMaskPullupLevel!!
                    ))
            )
        }
        str.append("\n")

        return str.toString()
    }

    private fun isBitSet(bit: Int, mask: ByteArray): Boolean {
        // For example, pin index 13 reads byte 1, bit 5; byte 0 holds pins 0-7, lowest bit first.
        val byteIndex = bit / Byte.SIZE_BITS
        val bitValue = bit % Byte.SIZE_BITS

        // Shifting the sign-extended Int and masking with 1 isolates the target bit; the toByte
        // and toInt round trip does not change bit 0.
        return ((mask[byteIndex].toInt() shr bitValue).toByte().toInt() and 1) == 1
    }

    val pWMCount: Int
        get() = getCount(PinType.MB_PIN_VAL_PWM0, PinType.MB_PIN_VAL_PWM7)

    // True for the four input types and the two output types, meaning the pins whose mask bits are
    // meaningful.
    private fun isPinGPIO(index: Int): Boolean {
        return isPinInput_internal(index) || isPinOutput_internal(index)
    }

    // Rejects negative indices but has no upper bound check, so the index must be below the length
    // of mPinMuxData.
    private fun isPinInput_internal(index: Int): Boolean {
        if (index < 0) {
            return false
        }

        val value = mPinMuxData!![index].toInt()

        return (value == PinType.MB_PIN_VAL_INPUT_DUAL_RISE.value
                || value == PinType.MB_PIN_VAL_INPUT_POLLED.value
                || value == PinType.MB_PIN_VAL_INPUT_INT_RISE.value
                || value == PinType.MB_PIN_VAL_INPUT_INT_FALL.value)

    }

    private fun isPinOutput_internal(index: Int): Boolean {
        if (index < 0) {
            return false
        }

        // Unlike the other private checks, this one also rejects indices of 30 or more.
        if (index >= MUX_PIN_SIZE) {
            return false
        }

        val value = mPinMuxData!![index].toInt()
        return value == PinType.MB_PIN_VAL_OUTPUT_OD.value || value == PinType.MB_PIN_VAL_OUTPUT_PP.value
    }

    private fun isPinIndexOfType_internal(index: Int, type: PinType): Boolean {
        if (index < 0) {
            return false
        }

        return mPinMuxData!![index].toInt() == type.value
    }

    private fun isPinPWM_internal(index: Int): Boolean {
        if (index < 0) {
            return false
        }

        val value = mPinMuxData!![index].toInt()

        // Equivalent to the inclusive range 0x2D-0x34 used by getCount and pWM_Map.
        return value == PinType.MB_PIN_VAL_PWM0.value
                || value == PinType.MB_PIN_VAL_PWM1.value
                || value == PinType.MB_PIN_VAL_PWM2.value
                || value == PinType.MB_PIN_VAL_PWM3.value
                || value == PinType.MB_PIN_VAL_PWM4.value
                || value == PinType.MB_PIN_VAL_PWM5.value
                || value == PinType.MB_PIN_VAL_PWM6.value
                || value == PinType.MB_PIN_VAL_PWM7.value
    }

    private fun isSSI0_internal(index: Int): Boolean {
        if (index < 0) {
            return false
        }

        val value = mPinMuxData!![index].toInt()
        // Covers SCK, TX, RX and SS0-SS15 of SSI0 as one inclusive value range.
        return value >= PinType.MB_PIN_VAL_SSI0_SCK.value && value <= PinType.MB_PIN_VAL_SSI0_SS15.value
    }

    private fun isSSI1_internal(index: Int): Boolean {
        if (index < 0) {
            return false
        }

        val value = mPinMuxData!![index].toInt()
        // Same range check for the SSI1 group, 0x1A-0x2C.
        return value >= PinType.MB_PIN_VAL_SSI1_SCK.value && value <= PinType.MB_PIN_VAL_SSI1_SS15.value
    }

    private fun isAnalogInput_internal(index: Int): Boolean {
        if (index < 0) {
            return false
        }

        return mPinMuxData!![index].toInt() == PinType.MB_PIN_VAL_ANALOG_INPUT.value
    }

    // 1-based indices external methods

    fun isPinUartTX(index: Int): Boolean {
        // Pin 1 maps to mux index 0; pin 0 becomes -1 and returns false.
        return isPinIndexOfType_internal(index - 1, PinType.MB_PIN_VAL_UART_TXD)
    }

    fun isPinUartRX(index: Int): Boolean {
        return isPinIndexOfType_internal(index - 1, PinType.MB_PIN_VAL_UART_RXD)
    }

    fun isPinPWM(index: Int): Boolean {
        return isPinPWM_internal(index - 1)
    }

    fun isPinInput(index: Int): Boolean {
        return isPinInput_internal(index - 1)
    }

    fun isPinOutput(index: Int): Boolean {
        return isPinOutput_internal(index - 1)
    }

    fun isAnalogInput(index: Int): Boolean {
        return isAnalogInput_internal(index - 1)
    }

    fun isSSI0(index: Int): Boolean {
        return isSSI0_internal(index - 1)
    }

    fun isSSI1(index: Int): Boolean {
        return isSSI1_internal(index - 1)
    }

    fun isPinPairing(modulesCount: Int): Boolean {
        // Depends only on the argument, not on the table: true exactly when modulesCount is 0.
        return if (modulesCount == 0) {
            true
        } else {
            false
        }
    }

    // The bounds are inclusive and compared against raw signed mux bytes, so a byte of 0x80 or
    // above is negative and never counted.
    private fun getCount(bottomRangeType: PinType, topRangeType: PinType): Int {
        var count = 0
        for (i in mPinMuxData!!) {
            if (i >= bottomRangeType.value && i <= topRangeType.value) {
                count++
            }
        }
        return count
    }

    companion object {
        /**
         * The number of mux bytes at the start of the table, one per pin.
         */
        const val MUX_PIN_SIZE = 30
        const val PIN_MASK_SIZE = 4
        const val SSI_CONFIG_SIZE = 2
        const val UART_CONFIG_SIZE = 1
        const val I2C_CONFIG_SIZE = 1
        /**
         * The length of the optional block that follows the base table; only its first two bytes
         * are interpreted.
         */
        const val GEN_CONFIG_SIZE = 8

        // Minimum table length: pin mux, three pin masks and four protocol bytes
        const val CONFIG_TABLE_SIZE = 46

        const val DIO9 = 8

    }
}
