package com.zalmefen.wellevex.magicbullet

class MagicBullet {

    interface Request {
        val vsid: Byte
        val payload: ByteArray
    }

    interface Response {
        val bytes: ByteArray
    }

    companion object Factory {

        /**
         * The first byte is the VSID and picks the parser. An empty array throws here, and VSIDs
         * with no response parser (UART, I2C, local services) return null.
         */
        fun getResponse(data: ByteArray): Response? {
            val vsid = data[0]
            val service = Service.fromByte(vsid)
            return when (service) {
                Service.GENERAL -> GeneralService.Response(data)
                // SSI0 and SSI1 share one parser, which reads the VSID again from the raw bytes it
                // keeps.
                Service.SSI0 -> SPIService.Response(data)
                Service.SSI1 -> SPIService.Response(data)
                Service.GPIO -> GPIOService.Response(data)
                else -> null
            }
        }
    }

    enum class Service(val id: Byte) {
        /* Basic services */
        GENERAL(0),
        SSI0(1),
        SSI1(2),
        UART(3),
        I2C(4),
        GPIO(5),

        /* These are "local" services */
        LOCAL_PWM(6),
        LOCAL_ADC(7),
        LOCAL_COMPARATOR(8),
        LOCAL_CAP(9),
        LOCAL_BATTERY_MONITOR(10),
        LOCAL_SOUND(11);

        companion object {
            /**
             * Lookup is by wire id, so fromByte returns null for any byte not listed here.
             */
            private val map = Service.values().associateBy(Service::id)
            fun fromByte(b: Byte) = map[b]
        }
    }

    private enum class BaseCode constructor(val id: Int) {
        GENERIC(0),
        SVC_MUX(1000),
        MPID_COMMS(2000),
        OTA(3000),
        VS_GENERAL(4000),
        VS_SSI(5000),
        VS_UART(6000),
        VS_I2C(7000),
        VS_GPIO(8000),
        VS_PWM(9000),
        VS_ADC(10000),
        VS_LED(11000);
    }

    /**
     * Each id is its group's base plus an offset, e.g. ERR_SSI_PAYLOAD_LEN = 5000 + 3 = 5003.
     * Offsets must stay below 1000 so groups never overlap.
     */
    enum class StatusCodes(val id: Int) {
        SUCCESS(BaseCode.GENERIC.id + 0),
        ERROR(BaseCode.GENERIC.id + 1),
        ERR_MALLOC(BaseCode.GENERIC.id + 2),
        ERR_BAD_OPCODE(BaseCode.GENERIC.id + 3),
        ERR_SANITY_CHECK(BaseCode.GENERIC.id + 4),
        ERR_SVC_NOT_ENABLED(BaseCode.GENERIC.id + 5),
        ERR_CMD_UNSUPPORTED(BaseCode.GENERIC.id + 6),
        ERR_FRAME_LENGTH(BaseCode.GENERIC.id + 7),  /* packet length out of range */
        ERR_SPECIAL_NO_RESP(BaseCode.GENERIC.id + 8),  /* special case: do not send response */

        /* Service multiplexer */
        ERR_BAD_VSID(BaseCode.SVC_MUX.id + 0),
        ERR_NO_VSID_HANDLER(BaseCode.SVC_MUX.id + 1),  /* VSID has no handler */
        ERR_FRAME_TOO_SHORT(BaseCode.SVC_MUX.id + 2), /* frame is too short to process */

        /*
         * Virtual service errors:
         * Carry the details of specific VS failures, and have the
         * base VS code added to them before being returned.
         */
        /* General VS */
        ERR_CRASH_DUMP_NOT_AVAIL(BaseCode.VS_GENERAL.id + 0),

        /* SPI VS */
        ERR_SSI_NEED_PINS(BaseCode.VS_SSI.id + 0),   /* missing SSI CS or CLK pins */
        ERR_SSI_BAD_CONFIG(BaseCode.VS_SSI.id + 1),   /* SSI config is bad */
        ERR_SSI_DRIVER_ERROR(BaseCode.VS_SSI.id + 2), /* SSI driver returned an error */
        ERR_SSI_PAYLOAD_LEN(BaseCode.VS_SSI.id + 3),  /* payload length out of range */
        ERR_SSI_INVALID_STATE(BaseCode.VS_SSI.id + 4), /* Can't rx more data, for instance */

        /* UART VS */
        ERR_UART_NEED_PINS(BaseCode.VS_UART.id + 0);  /* missing alt functions */

        companion object {
            /**
             * associateBy keeps the last entry for a repeated id, so ids must stay unique for
             * fromInt to find every code.
             */
            private val map = StatusCodes.values().associateBy(StatusCodes::id)
            /**
             * Returns null for codes not listed, including unlisted offsets within a known group.
             */
            fun fromInt(type: Int) = map[type]
        }
    }
}
