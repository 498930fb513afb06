/*
 * Converts between bytes, nibbles and two-digit BCD, and turns a Date's hour and minute into time
 * components or BCD bytes; all functions are stateless.
 */
package com.norbeza.smartconnect.api.utils

import java.util.Calendar
import java.util.Date

/**
 * A count of zero gives an empty list, and a count above payload.size throws
 * IndexOutOfBoundsException.
 */
fun getNibblesInList(payload: List<Byte>, bytesToProcess: Int): MutableList<Pair<Byte,Byte>> {
    val result = mutableListOf<Pair<Byte, Byte>>()
    for (element in 0 until bytesToProcess) {
        result.add(getNibbles(payload[element]))
    }
    return result
}

fun getNibbles(input: Byte): Pair<Byte, Byte> {   //first is low nibble, second is high nibble
    val low = (input.toUByte() and 0x0Fu).toByte()
    // toInt sign-extends negative bytes, so the mask after the shift drops the copied sign bits:
    // 0xA7 gives low 7, high 10.
    val high = (input.toInt().shr(4).and(0x0F)).toByte()
    return Pair(low, high)
}

fun bcdToByte(input: Byte): Int {              //high nibble*10 + low nibble
    val nibbles = getNibbles(input)
    // 0x42 gives 2 + 10*4 = 42; nibbles are used as they are, so 0x1F gives 15 + 10 = 25.
    return (nibbles.first.toInt() + 10 * nibbles.second)
}

fun dateToTimeComponents(date: Date?): TimeComponents? {
    if (date != null) {
        // Calendar.getInstance uses the default time zone, and second is left at 0.
        val calendar = Calendar.getInstance()
        calendar.time = date
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        return TimeComponents(hour, minute)
    }
    return null
}

fun dateToBcd(date: Date?): ByteArray {
    if (date != null) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        val result = byteArrayOf()
        // The result is hour then minute, so 09:35 becomes 0x09, 0x35.
        return result + twoDigitNumberToBcd(hour) + twoDigitNumberToBcd(minute)

    }
    return byteArrayOf(0xFF.toByte(), 0xFF.toByte())    //error indicator
}

fun twoDigitNumberToBcd(number: Int?): Byte {
    // The tens digit goes in the high nibble and the ones digit in the low, so 59 becomes 0x59;
    // input is meant to be 0..99, and null yields 0xFF.
    return if (number != null) {
        ((number / 10).shl(4) or (number % 10)).toByte()
    } else 0xFF.toByte()
}
fun reduceLowNibbles(bytes: ByteArray): ByteArray {
    //check array length and add 0 byte if odd
    var byteArr = bytes

    // Odd input gets a leading zero: [1,2,3] becomes [0,1,2,3] and packs to 0x01, 0x23, keeping
    // only the low four bits of each byte.
    if (bytes.size % 2 == 1) {
        byteArr = byteArrayOf(0) + bytes
    }

    var result = byteArrayOf()

    for (i in 0 until byteArr.size / 2) {
        //byte at even position gives the high nibble, byte at odd position the low nibble
        val lowByte = byteArr[(2 * i) + 1]
        val highByte = byteArr[(2 * i)]
        val byteMask = 0x0F
        val newByte = ((highByte.toInt().shl(4) and 0xF0) or (lowByte.toInt() and byteMask))
        result += newByte.toByte()
    }
    return result
}

fun byteListToString(bytes: List<Byte>): String {
    // Each byte prints as two hex digits, and negatives print as unsigned, so [0x0A, 0xFF] gives
    // "0AFF"; reduce throws on an empty list.
    return bytes.map { String.format("%02x", it) }.reduce { acc, s -> acc + s }.uppercase()
}
