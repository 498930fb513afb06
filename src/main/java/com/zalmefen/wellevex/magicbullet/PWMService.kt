/*
 * Builds outgoing request frames for the local PWM service: a Request holds a command and a
 * channel, plus an optional Configuration, period or duty value, and its payload getter assembles
 * the bytes each time it is read. Frames start with the LOCAL_PWM service id, the command id and
 * the channel id, followed by data specific to the command. Integers are written as four
 * little-endian bytes through the shared getIntegerLittleEndian helper. Set configuration before
 * reading the payload of a CONFIGURE request, period for SET_PERIOD and dutyPercentage for
 * SET_DUTY_CYCLE; otherwise an error is logged and only the three-byte header is sent.
 */
package com.zalmefen.wellevex.magicbullet

import com.zalmefen.wellevex.utils.ILogger
import java.nio.ByteBuffer
import java.nio.ByteOrder

class PWMService {

    enum class Command(val id: Byte) {
        CONFIGURE(0),
        START_PWM(1),
        STOP_PWM(2),
        SET_PERIOD(3),
        SET_DUTY_CYCLE(4);

        companion object {
            private val map = Command.values().associateBy(Command::id)
            /**
             * Returns null for any byte other than 0 to 4.
             */
            fun fromByte(b: Byte) = map[b]
        }
    }

    class Request(val command: Command, val channel: Channel) : MagicBullet.Request {
        companion object {
            internal const val TAG = "PWMService.Request"
        }
        override val vsid: Byte = MagicBullet.Service.LOCAL_PWM.id
        var configuration: Configuration? = null
        var period: Int? = null
        var dutyPercentage : Int? = null
        override val payload: ByteArray
            get() {
                // This is the three-byte header, and START_PWM and STOP_PWM send only this; for
                // example, START_PWM on PWM2 gives 06 01 02.
                var payload: ByteArray = byteArrayOf(vsid) + command.id + channel.id
                when(this.command) {
                    Command.CONFIGURE -> {
                        configuration?.let { config ->
                            payload += config.payload
                        } ?: ILogger.e(TAG, "Missing configuration")
                    }
                    Command.SET_PERIOD -> {
                        period?.let { period ->
                            payload += getIntegerLittleEndian(period)
                        } ?: ILogger.e(TAG, "Missing period")
                    }
                    Command.SET_DUTY_CYCLE -> {
                        // Out-of-range values are clamped to 0..100 and written back into the
                        // field, so reading payload changes dutyPercentage; 150 becomes 100 and is
                        // sent as 64 00 00 00.
                        dutyPercentage?.let {
                            if(it > 100) {
                                dutyPercentage = 100
                            } else if(it < 0) {
                                dutyPercentage = 0
                            }
                            val duty_cycle_frac = dutyPercentage!!
                            payload += getIntegerLittleEndian(duty_cycle_frac)
                        } ?: ILogger.e(TAG, "Missing dutyPercentage")
                    }
                    else -> {
                        /* no action */
                    }
                }
                return payload
            }
    }

    enum class Channel(val id: Byte) {
        PWM0(0),
        PWM1(1),
        PWM2(2),
        PWM3(3),
        PWM4(4),
        PWM5(5),
        PWM6(6),
        PWM7(7);

        companion object {
            private val map = Channel.values().associateBy(Channel::id)
            fun fromByte(b: Byte) = map[b]
        }
    }

    enum class PeriodUnits(val id: Byte) {
        HZ(1)
    }

    enum class DutyUnits(val id: Byte) {
        FRACTIONAL(1)
    }

    class Configuration(
            var periodUnits: PeriodUnits = PeriodUnits.HZ,
            var initialPeriod: Int = 1,
            var dutyUnits: DutyUnits = DutyUnits.FRACTIONAL,
            var initialDutyCycle: Int = 0,
            var idle: Boolean = false) {

        val payload: ByteArray
            get() {
                // The buffer holds eleven bytes: one unit byte, four period bytes, one unit byte,
                // four duty bytes and one idle byte; adding a field without growing this size
                // makes put overflow.
                val buffer = ByteBuffer.allocate(5 + 4 + 2)
                buffer.put(periodUnits.id)
                buffer.put(getIntegerLittleEndian(initialPeriod))
                buffer.put(dutyUnits.id)
                buffer.put(getIntegerLittleEndian(initialDutyCycle))
                buffer.put((if(idle) 1 else 0).toByte())
                return buffer.array()
            }
    }

    companion object {
        private fun getIntegerLittleEndian(value: Int): ByteArray {
            return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array()
        }
    }
}
