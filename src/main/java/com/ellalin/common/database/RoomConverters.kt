/*
 * Converts values Room cannot store directly into column types and back: string lists to JSON
 * text, dates to millisecond timestamps and peripheral types to integers. Room pairs the functions
 * by parameter and return types, so each reader must accept exactly what its writer produced.
 */
package com.ellalin.common.database

import androidx.room.TypeConverter
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.Date

class RoomConverters {

    /**
     * Parses a JSON array, so ["a","b"] gives a two-element list. The anonymous TypeToken subclass
     * keeps the ArrayList<String> type that erasure would otherwise drop.
     */
    @TypeConverter
    fun fromString(value: String): ArrayList<String> {
        val listType = object : TypeToken<ArrayList<String>>() {

        }.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromArrayList(list: ArrayList<String>): String {
        return Gson().toJson(list)
    }

    /**
     * Null in gives null out in both date directions, so a nullable column stays null instead of
     * becoming the epoch.
     */
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return if (value != null) Date(value) else null
    }

    @TypeConverter
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }

    /**
     * The numbers 15 to 17, 19, negatives and anything above 24 fall to the else branch, so they
     * read back as MOBILE_AUDIO.
     */
    @TypeConverter
    fun toConnectPeripheralType(peripheralNumber: Int): FPConnectPeripheralType {

        return when (peripheralNumber) {
            0 -> FPConnectPeripheralType.SWING
            1 -> FPConnectPeripheralType.SWING_BABY
            2 -> FPConnectPeripheralType.MOBILE
            3 -> FPConnectPeripheralType.MOBILE_BABY
            4 -> FPConnectPeripheralType.MOBILE_AUDIO
            5 -> FPConnectPeripheralType.LAMP
            6 -> FPConnectPeripheralType.SOOTHER
            7 -> FPConnectPeripheralType.SLEEPER
            8 -> FPConnectPeripheralType.MOBILE_BABY_2
            9 -> FPConnectPeripheralType.DELUXE_SLEEPER
            10 -> FPConnectPeripheralType.SEAHORSE
            11 -> FPConnectPeripheralType.LAMP_SOOTHER
            12 -> FPConnectPeripheralType.MOBILE_SEAHORSE
            13 -> FPConnectPeripheralType.BASSINET
            14 -> FPConnectPeripheralType.REVOLVE_SWING
            18 -> FPConnectPeripheralType.FLG83
            20 -> FPConnectPeripheralType.GDD39
            21 -> FPConnectPeripheralType.MBDEV
            22 -> FPConnectPeripheralType.GMN58
            23 -> FPConnectPeripheralType.GLD09
            24 -> FPConnectPeripheralType.GHP38
            else -> FPConnectPeripheralType.MOBILE_AUDIO
        }
    }

    /**
     * Writes the enum's own value field, so the stored number comes from the enum and not from the
     * table above.
     */
    @TypeConverter
    fun fromConnectPeripheralType(connectPeripheralType: FPConnectPeripheralType): Int {
        return connectPeripheralType.value
    }
}
