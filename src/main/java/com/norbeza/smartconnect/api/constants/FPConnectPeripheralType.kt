/*
 * Lists the known Smart Connect peripheral types, each carrying a string-resource name, a service
 * UUID and a peripheral number, and exposes them through the FPBLEConstants.PERIPHERAL_TYPE
 * interface. The companion builds a number-to-entry table once, when the enum is first used, and
 * get reads from it. Entries that share one service UUID are told apart by their APN, which is why
 * getKey prefers the APN and falls back to the UUID text only when there is none.
 */
package com.norbeza.smartconnect.api.constants

import android.util.SparseArray
import com.norbeza.api.FPApiApplication
import com.norbeza.api.constants.FPBLEConstants
import com.norbeza.api.utilities.FPUtilities
import java.util.Locale
import java.util.UUID

/**
 * Enumeration of the types of known Smart Connect peripherals.
 */
enum class FPConnectPeripheralType(private val obPeripheralNameStr: String?, private val obServiceUuid: UUID?, private val obPeripheralNumber: Int): FPBLEConstants.PERIPHERAL_TYPE {
    /**
     * The last argument is the key that get looks up; if two entries shared a number, the later
     * one would replace the earlier in the table.
     */
    SWING("sc_swing", UUID.fromString(FPUUIDConstants.FP_SWING_SERVICE_UUID_128_BIT), 0),
    SWING_BABY("sc_swing_baby", UUID.fromString(FPUUIDConstants.FP_SWING_BABY_SERVICE_UUID_128_BIT), 1),
    MOBILE("sc_mobile", UUID.fromString(FPUUIDConstants.FP_MOBILE_SERVICE_UUID_128_BIT), 2),
    MOBILE_BABY("sc_mobile_baby", UUID.fromString(FPUUIDConstants.FP_MOBILE_BABY_SERVICE_UUID_128_BIT), 3),
    MOBILE_AUDIO("sc_mobile_audio", UUID.fromString(FPUUIDConstants.FP_MOBILE_BABY_AUDIO_SERVICE_UUID_128_BIT), 4),
    /**
     * LAMP has no name and no UUID, so getServiceUuid returns null and getKey gives the text
     * "null".
     */
    LAMP(null, null, 5),
    SOOTHER("sc_soother", UUID.fromString(FPUUIDConstants.FP_SOOTHER_SERVICE_UUID_128_BIT), 6),
    SLEEPER("sc_sleeper", UUID.fromString(FPUUIDConstants.FP_SLEEPER_SERVICE_UUID_128_BIT), 7),
    /**
     * Shares its resource name with MOBILE_BABY, so both show the same label; MOBILE_SEAHORSE
     * likewise shares SEAHORSE's name.
     */
    MOBILE_BABY_2("sc_mobile_baby", UUID.fromString(FPUUIDConstants.FP_MOBILE_BABY_2_SERVICE_UUID_128_BIT), 8),
    DELUXE_SLEEPER("sc_deluxe_sleeper", UUID.fromString(FPUUIDConstants.FP_SLEEPER_DELUXE_SERVICE_UUID_128_BIT), 9),
    SEAHORSE("sc_seahorse", UUID.fromString(FPUUIDConstants.FP_SEAHORSE_SERVICE_UUID_128_BIT), 10),
    LAMP_SOOTHER("sc_lamp_soother", UUID.fromString(FPUUIDConstants.FP_LAMP_SOOTHER_SERVICE_UUID_128_BIT), 11),
    MOBILE_SEAHORSE("sc_seahorse", UUID.fromString(FPUUIDConstants.FP_MOBILE_SEAHORSE_SERVICE_UUID_128_BIT), 12),
    BASSINET("sc_bassinet", UUID.fromString(FPUUIDConstants.FP_BASSINET_SERVICE_UUID_128_BIT), 13),
    REVOLVE_SWING("sc_revolve_swing", UUID.fromString(FPUUIDConstants.FP_REVOLVE_SWING_SERVICE_UUID_128_BIT), 14),
    FLG83("sc_flg83", UUID.fromString(FPUUIDConstants.FP_FLG83_SERVICE_UUID_128_BIT), 18),
    GDD39("sc_gdd39", UUID.fromString(FPUUIDConstants.FP_GDD39_SERVICE_UUID_128_BIT), 20),

    // These peripherals share one 128-bit service UUID; the APN tells the sold products apart.
    MBDEV("mb_dev", UUID.fromString(FPUUIDConstants.MB_SERVICE_UUID_128_BIT), 21),
    GMN58("gmn58", UUID.fromString(FPUUIDConstants.MB_SERVICE_UUID_128_BIT),22),
    GLD09("gld09", UUID.fromString(FPUUIDConstants.MB_SERVICE_UUID_128_BIT), 23),

    GHP38("ghp38", UUID.fromString(FPUUIDConstants.MW_SERVICE_UUID_128_BIT), 24);

    override fun toString(): String
    {
        val obStringId: Int = FPUtilities.getStringId(obPeripheralNameStr)
        var obString = ""

        // Only a positive id counts as a found resource, so a missing name yields an empty string
        // rather than a failed getString call.
        if (obStringId > 0)
        {
            obString = FPApiApplication.instance().getString(obStringId)
        }

        return obString
    }

    override fun getValue(): Int
    {
        return obPeripheralNumber
    }

    override fun getServiceUuid(): UUID?
    {
        return obServiceUuid
    }

    /**
     * Baby and audio variants collapse to SWING or MOBILE; every other entry is its own base.
     */
    override fun getBasePeripheralType(): FPBLEConstants.PERIPHERAL_TYPE
    {
        return when (this)
        {
            SWING_BABY -> SWING
            MOBILE_BABY -> MOBILE
            MOBILE_BABY_2 -> MOBILE
            MOBILE_AUDIO -> MOBILE
            else -> this
        }
    }

    override fun getManufacturerId(): ByteArray?
    {
        return when (this)
        {
            // Each call builds a new two-byte array, so a caller changing it does not affect other
            // callers.
            MBDEV -> byteArrayOf(0xB6.toByte(), 0x03.toByte())
            GMN58 -> byteArrayOf(0xB6.toByte(), 0x03.toByte())
            GLD09 -> byteArrayOf(0xB6.toByte(), 0x03.toByte())
            GHP38 -> byteArrayOf(0xB6.toByte(), 0x03.toByte())
            else -> null
        }
    }

    override fun getAPN(): String?
    {
        return when (this)
        {
            GMN58 -> FPUUIDConstants.BUNNY_APN
            GLD09 -> FPUUIDConstants.LUMA_APN
            GHP38 -> FPUUIDConstants.WHISPER_APN
            else -> null
        }
    }

    override fun getKey(): String
    {
        // Example: GMN58 and GLD09 share MBDEV's UUID but get distinct keys from their APNs, while
        // MBDEV, having no APN, keys on 4cea0001-c678-4202-b5d3-712dbb5e5b14.
        return getAPN() ?: serviceUuid.toString().lowercase(Locale.ROOT)
    }

    companion object {
        private val obLookup = SparseArray<FPConnectPeripheralType>(values().count())

        @JvmStatic
        fun get(obPeripheralNumber: Int): FPConnectPeripheralType?
        {
            // Only the numbers declared above have an entry; any other number gives null.
            return obLookup[obPeripheralNumber]
        }

        /**
         * Initializers run in textual order, so this block must stay below obLookup or it would
         * append to a table that is still null.
         */
        init {
            FPConnectPeripheralType.values().forEach {
                // Numbers are declared in ascending order, which lets append add each key at the
                // end without searching.
                obLookup.append(it.value, it)
            }
        }
    }
}
