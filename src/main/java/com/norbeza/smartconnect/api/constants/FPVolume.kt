/*
 * Maps volume levels 0 to 10 to entries, with FPVolume[n] reading a table filled on first use.
 */
package com.norbeza.smartconnect.api.constants

import android.util.SparseArray

/**
 * Volume level of the peripherals
 */
enum class FPVolume(val value: Int) {
    LEVEL_0(0),
    LEVEL_1(1),
    LEVEL_2(2),
    LEVEL_3(3),
    LEVEL_4(4),
    LEVEL_5(5),
    LEVEL_6(6),
    LEVEL_7(7),
    LEVEL_8(8),
    LEVEL_9(9),
    LEVEL_10(10);

    companion object
    {
        private val obLookup = SparseArray<FPVolume>(values().count())

        @JvmStatic
        operator fun get(arValue: Int): FPVolume
        {
            // Any unlisted number, such as 11 or -1, falls back to LEVEL_0 instead of null.
            return obLookup[arValue] ?: LEVEL_0
        }

        init
        {
            entries.forEach {
                obLookup.append(it.value, it)
            }
        }
    }
}
