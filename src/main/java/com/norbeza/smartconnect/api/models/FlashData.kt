package com.norbeza.smartconnect.api.models

import com.norbeza.api.utilities.FPLogger

/**
 * Maps [items] to [flashValues].
 *
 * @param T Item type
 */
class FlashData<T>(var items: Array<T>) {

    companion object {
        /** Log tag */
        private val TAG: String? = FlashData::class.simpleName
    }

    /**
     * [FlashData] type
     *
     * @param id Byte id
     */
    enum class Type(val id: Byte) {
        /** Temporary data */
        TEMPORARY(0),

        /** Permanent data */
        PERMANENT(1);

        companion object {
            /**
             * An id with no matching type gives null from fromByte.
             */
            private val map = Type.values().associateBy(Type::id)
            /**
             * Get type from byte
             *
             * @param id Byte
             * @return [Type]
             */
            fun fromByte(id: Byte): Type? = map[id]
        }
    }

    /** Flash data reference */
    var flashData: ByteArray? = null

    /** Flash value reference */
    var flashValues: MutableMap<T, Int> = mutableMapOf()

    /**
     * Parse flash data in order of [items]
     *
     * @param data Flash data
     */
    fun parse24Bit(data: ByteArray) {
        flashData = data
        for ((index, item) in items.withIndex()) {
            // Each item takes 3 big-endian bytes at 3*index, so 0x01 0x02 0x03 gives 66051.
            if (index * 3 + 2 < data.size) {
                // toUByte stops bytes of 0x80 and above from sign-extending into the higher bits.
                flashValues[item] =
                    (data[index * 3].toUByte()
                        .toInt()) shl 16 or ((data[index * 3 + 1].toUByte().toInt()) shl 8) or (data[index * 3 + 2].toUByte()
                        .toInt())
            } else {
                FPLogger.e(TAG, "No enough data index:$index dataCount: ${data.size}")
                // Parsing stops at the first item short of 3 bytes; it and later items keep any
                // values from an earlier parse.
                break
            }
        }
    }

    /**
     * @return Key-values pairs as string. Keys are in the order of [items]
     */
    override fun toString(): String {
        val sb = StringBuilder()
        for (field in flashValues.entries) {
            sb.append(field.key.toString()).append(" : ").append(field.value).append('\n');
        }
        return sb.toString()
    }
}
