/*
 * Extension helpers for lowercase hex encoding, hex decoding, big-endian Short bytes and
 * Byte/Boolean flags.
 */
package com.zalmefen.wellevex.utils

import java.io.IOException
import java.util.Locale

@Throws(IOException::class)
fun ByteArray.toHexString() : String = joinToString("") { "%02x".format(it) }

fun List<Byte>.toHexString() : String = joinToString("") { "%02x".format(it) }

/**
 * Follows the same rules as ParserUtils.hexStringToByteArray: it returns null on empty or non-hex
 * input and left-pads odd-length input with 0.
 */
fun String.getByteArrayFromHexString(): ByteArray? {
    if(!"[0-9a-fA-F]+".toRegex().matches(this)) return null
    var formattedStr = this
    if(this.length % 2 != 0) {
        formattedStr = "0$this"
    }
    val len = formattedStr.length
    val data = ByteArray(len / 2)
    var i = 0
    while (i < len) {
        data[i / 2] = ((Character.digit(formattedStr[i], 16) shl 4)
                + Character.digit(formattedStr[i + 1], 16)).toByte()
        i += 2
    }
    return data
}

/**
 * Big-endian order: 0x1234 gives [0x12, 0x34].
 */
fun Short.toByteArray(): ByteArray {
    val binary = ByteArray(2)
    binary[0] = (this.toInt() shr 8 and 0xFF).toByte()
    binary[1] = (this.toInt() and 0xFF).toByte()
    return byteArrayOf(binary[0], binary[1])
}

/**
 * Only values 0 to 127 decode; larger or negative values make Byte.decode throw
 * NumberFormatException.
 */
fun Int.toHexaDecimal() : Byte= java.lang.Byte.decode("0x${Integer.toHexString(this).uppercase(Locale.getDefault())}")

/**
 * Only 1 maps to true; 2 or -1 give false.
 */
fun Byte.toBoolean(): Boolean = this == 1.toByte()

fun Boolean.toByte(): Byte = if(this) 1 else 0
