/*
 * Decides from the device's Build.MODEL whether a big MTU is supported: models starting with any
 * listed prefix give false, and all others give true.
 */
package com.norbeza.api.utilities

import android.os.Build
import java.util.Locale

class FPPhoneUtilities
{
    companion object
    {
        fun phoneModelSupportsBigMtu(): Boolean
        {
            // Samsung prefixes are matched case-sensitively, while the two word prefixes are
            // compared lowercased on both sides, so "Pixel 6 Pro" also gives false.
            return !(
                (Build.MODEL.startsWith("SM-N9")) or
                (Build.MODEL.startsWith("SM-N7")) or
                (Build.MODEL.startsWith("SM-G97")) or
                (Build.MODEL.startsWith("SM-G98")) or
                (Build.MODEL.startsWith("SM-G99")) or
                (Build.MODEL.startsWith("SM-S90")) or
                (Build.MODEL.lowercase(Locale.getDefault()).startsWith("moto e".lowercase(Locale.getDefault()))) or
                (Build.MODEL.lowercase(Locale.getDefault()).startsWith("pixel 6".lowercase(Locale.getDefault())))
            )
        }
    }

}
