/*
 * Groups byte-coded settings as enums. Most carry an id byte and a companion map built once from
 * values(), so fromByte is a lookup that returns null for any unknown byte. DayOfWeek and
 * HardwareVersion have neither an id nor a lookup.
 */
package com.norbeza.smartconnect.api.utils

class FPMBEnums {

    enum class Status constructor(val id: Byte) {
        OFF(0x00),
        ON(0x01);
        companion object {
            /**
             * The map is keyed by id, so ids must stay unique, because a duplicate would hide the
             * earlier constant.
             */
            private val map = Status.values().associateBy(Status::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * Ids 0x00 to 0x03 are contiguous, and any other byte maps to null.
     */
    enum class TimePrescaler constructor(val id: Byte) {
        NONE(0x00),
        SCALE_10X(0x01),
        SCALE_60X(0x02),
        SCALE_3600X(0x03);
        companion object {
            private val map = TimePrescaler.values().associateBy(TimePrescaler::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * Ids do not follow duration order: MINUTE_1 is 0x0B, after MINUTES_180, so neither id nor
     * ordinal rises with duration.
     */
    enum class NapDuration constructor(val id: Byte) {
        INACTIVE(0x00),
        MINUTES_15(0x01),
        MINUTES_30(0x02),
        MINUTES_45(0x03),
        MINUTES_60(0x04),
        MINUTES_75(0x05),
        MINUTES_90(0x06),
        MINUTES_105(0x07),
        MINUTES_120(0x08),
        MINUTES_150(0x09),
        MINUTES_180(0x0A),
        MINUTE_1(0x0B);
        companion object {
            private val map = NapDuration.values().associateBy(NapDuration::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * Unlike NapDuration, 0x00 here is MINUTES_15, so the same byte decodes differently in each
     * enum; MINUTE_1 again comes last, at 0x06.
     */
    enum class Duration constructor(val id: Byte) {
        MINUTES_15(0x00),
        MINUTES_30(0x01),
        MINUTES_60(0x02),
        MINUTES_90(0x03),
        MINUTES_120(0x04),
        CONTINUOUS(0x05),
        MINUTE_1(0x06);
        companion object {
            private val map = Duration.values().associateBy(Duration::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * Ids match ordinals, from 0x00 for NONE to 0x03 for SLEEP.
     */
    enum class Stage constructor(val id: Byte) {
        NONE(0x00),
        READY(0x01),
        SETTLE(0x02),
        SLEEP(0x03);
        companion object {
            private val map = Stage.values().associateBy(Stage::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * 0x00 is ACTIVE, and INACTIVE sits at 0x09, between the delays and ACTIVE_AFTER_1_MINUTE at
     * 0x0A.
     */
    enum class Alarm constructor(val id: Byte) {
        ACTIVE(0x00),
        ACTIVE_AFTER_15_MINUTES(0x01),
        ACTIVE_AFTER_30_MINUTES(0x02),
        ACTIVE_AFTER_45_MINUTES(0x03),
        ACTIVE_AFTER_60_MINUTES(0x04),
        ACTIVE_AFTER_75_MINUTES(0x05),
        ACTIVE_AFTER_90_MINUTES(0x06),
        ACTIVE_AFTER_105_MINUTES(0x07),
        ACTIVE_AFTER_120_MINUTES(0x08),
        INACTIVE(0x09),
        ACTIVE_AFTER_1_MINUTE(0x0A);
        companion object {
            private val map = Alarm.values().associateBy(Alarm::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * Each id equals its level number, and bytes above 0x09 give null.
     */
    enum class LEDBrightnessLevel constructor(val id: Byte) {
        LEVEL_0(0x00),
        LEVEL_1(0x01),
        LEVEL_2(0x02),
        LEVEL_3(0x03),
        LEVEL_4(0x04),
        LEVEL_5(0x05),
        LEVEL_6(0x06),
        LEVEL_7(0x07),
        LEVEL_8(0x08),
        LEVEL_9(0x09);
        companion object {
            private val map = LEDBrightnessLevel.values().associateBy(LEDBrightnessLevel::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * Uses the same id scheme as LEDBrightnessLevel, levels 0 to 9.
     */
    enum class VolumeLevel constructor(val id: Byte) {
        LEVEL_0(0x00),
        LEVEL_1(0x01),
        LEVEL_2(0x02),
        LEVEL_3(0x03),
        LEVEL_4(0x04),
        LEVEL_5(0x05),
        LEVEL_6(0x06),
        LEVEL_7(0x07),
        LEVEL_8(0x08),
        LEVEL_9(0x09);
        companion object {
            private val map = VolumeLevel.values().associateBy(VolumeLevel::id)
            fun fromByte(type: Byte) = map[type]
        }
    }

    /**
     * There is no id, so the only number is the ordinal, from 0 for SUNDAY to 6 for SATURDAY.
     */
    enum class DayOfWeek constructor() {
        SUNDAY,
        MONDAY,
        TUESDAY,
        WEDNESDAY,
        THURSDAY,
        FRIDAY,
        SATURDAY
    }

    /**
     * Carries no byte id and has no fromByte.
     */
    enum class HardwareVersion constructor() {
        EP,
        FEP
    }

    /**
     * Ids skip 0x01 and 0x02, which fromByte maps to null.
     */
    enum class TransmissionMode constructor(val id: Byte) {
        NORMAL(0x00),
        FACTORY_TEST_MODE(0x03);

        companion object {
            private val map = TransmissionMode.values().associateBy(TransmissionMode::id)
            fun fromByte(type: Byte) = map[type]
        }
    }
}
