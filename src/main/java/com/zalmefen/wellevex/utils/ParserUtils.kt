/*
 * Converts between byte arrays and uppercase hex text, and can read the value of a BLE
 * characteristic or descriptor directly. Both conversions are deprecated in favour of the
 * extension functions, whose hex output is lowercase.
 */
package com.zalmefen.wellevex.utils

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

import kotlin.jvm.JvmStatic

object ParserUtils {

    internal val HEX_ARRAY = "0123456789ABCDEF".toCharArray()

    fun parse(characteristic: BluetoothGattCharacteristic): String {
        return parse(characteristic.value)
    }

    fun parse(descriptor: BluetoothGattDescriptor): String {
        return parse(descriptor.value)
    }

    @Deprecated("Use ByteArray.toHexString() instead")
    @JvmStatic
    fun parse(data: ByteArray?): String {
        // Null or empty input gives an empty string; otherwise each byte becomes two uppercase
        // digits, so 0x0A, -1 gives "0AFF".
        return if (data != null && data.isNotEmpty()) {
            val sb = StringBuilder()
            for (byte in data) {
                val formattedByte = String.format("%02X", byte)
                sb.append(formattedByte)
            }
            sb.toString()
        } else {
            ""
        }
    }

    @Deprecated("Use String.getByteArrayFromHexString() instead")
    @JvmStatic
    fun hexStringToByteArray(inputStr: String): ByteArray? {
        // Empty or non-hex input such as "0x1F" returns null; odd-length input is left-padded with
        // 0, so "ABC" yields 0x0A, 0xBC.
        if(!"[0-9a-fA-F]+".toRegex().matches(inputStr)) return null
        var formattedStr = inputStr
        if(inputStr.length % 2 != 0) {
            formattedStr="0"+inputStr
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
}
