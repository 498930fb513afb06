/*
 * Works out whether a peripheral type has reached end of life and builds the user-facing
 * end-of-life texts for it. The eight types listed in the `when` branches are treated as end of
 * life, and each is given a fixed month and year. getEndOfLifeDate turns that month and year into
 * text for the device's current locale. The three message methods put that date text into an app
 * string resource. They need BaseApplication.sAppInstance to be set, or they return null.
 */
package com.ellalin.common.utils

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.ellalin.common.R
import com.ellalin.common.app.BaseApplication
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

class EOLUtils {
    companion object {
        /**
         * Each value has the shape "MM/yyyy". getEndOfLifeDate splits on "/" and reads the month
         * from index 0 and the year from index 1, so any new value must keep this layout.
         */
        const val JANUARY_2022 = "01/2022"
        const val MAY_2022 = "05/2022"

        /**
         * Lists the same eight types that getEndOfLifeDate maps to a date. A type added here
         * without a date there would get a null date in the messages.
         */
        fun isProductTypeEndOfLife(peripheralType: FPConnectPeripheralType): Boolean {
            return when (peripheralType) {
                FPConnectPeripheralType.MOBILE,
                FPConnectPeripheralType.MOBILE_BABY,
                FPConnectPeripheralType.MOBILE_BABY_2,
                FPConnectPeripheralType.MOBILE_AUDIO,
                FPConnectPeripheralType.SWING, FPConnectPeripheralType.SWING_BABY,
                FPConnectPeripheralType.REVOLVE_SWING,
                FPConnectPeripheralType.BASSINET -> true
                else -> false
            }
        }

        /**
         * Returns null for any type it does not list. For example, MOBILE gives "01/2022", which
         * becomes LocalDate 2022-01-01 and is formatted as "January 2022" under the English
         * pattern.
         */
        fun getEndOfLifeDate(peripheralType: FPConnectPeripheralType): String? {

            var dateString: String
            when (peripheralType) {
                FPConnectPeripheralType.MOBILE,
                FPConnectPeripheralType.MOBILE_BABY,
                FPConnectPeripheralType.MOBILE_AUDIO,
                FPConnectPeripheralType.MOBILE_BABY_2,
                FPConnectPeripheralType.SWING,
                FPConnectPeripheralType.SWING_BABY,
                FPConnectPeripheralType.REVOLVE_SWING -> dateString = JANUARY_2022
                FPConnectPeripheralType.BASSINET -> dateString = MAY_2022
                else -> return null
            }

            // The pattern is chosen from the default locale on every call, so a change of language
            // while the app runs shows up in the next result.
            val formatter: DateTimeFormatter =
                DateTimeFormatter.ofPattern(getPattern())
            // The day is fixed at 1 because the pattern only prints the month and year.
            return LocalDate.of(
                dateString.split("/")[1].toInt(),
                dateString.split("/")[0].toInt(),
                1
            ).format(formatter)
        }

        /**
         * Currently true for the same set of types as isProductTypeEndOfLife.
         */
        fun isProductSupportEnded(peripheralType: FPConnectPeripheralType): Boolean {
            return when (peripheralType) {
                FPConnectPeripheralType.MOBILE,
                FPConnectPeripheralType.MOBILE_BABY,
                FPConnectPeripheralType.MOBILE_AUDIO,
                FPConnectPeripheralType.MOBILE_BABY_2,
                FPConnectPeripheralType.SWING,
                FPConnectPeripheralType.SWING_BABY,
                FPConnectPeripheralType.REVOLVE_SWING,
                FPConnectPeripheralType.BASSINET -> true
                else -> false
            }
        }

        /**
         * Fills the first format argument of end_of_life_banner with the formatted date. The
         * popover and message variants below work the same way, each with its own resource.
         */
        fun getEndOfLifeBannerMessage(peripheralType: FPConnectPeripheralType): String? {
            val baseApplication = BaseApplication.sAppInstance
                ?: return null
            val text = baseApplication.getString(R.string.end_of_life_banner)
                ?: return null
            return String.format(text, getEndOfLifeDate(peripheralType))
        }

        fun getEndOfLifePopoverMessage(peripheralType: FPConnectPeripheralType): String? {
            val baseApplication = BaseApplication.sAppInstance
                ?: return null
            val text = baseApplication.getString(R.string.end_of_life_popover_message)
                ?: return null
            return String.format(text, getEndOfLifeDate(peripheralType))
        }

        fun getEndOfLifeMessage(peripheralType: FPConnectPeripheralType): String? {
            val baseApplication = BaseApplication.sAppInstance
                ?: return null
            val text = baseApplication.getString(R.string.end_of_life_message)
                ?: return null
            return String.format(text, getEndOfLifeDate(peripheralType))
        }

        /**
         * Compares the default locale's language code with the listed values. Any other language
         * falls back to the English "MMMM yyyy". Month names follow the default locale because the
         * formatter is created without an explicit locale.
         */
        private fun getPattern(): String {

            var pattern = "MMMM yyyy" // For English

            val currentLocale = Locale.getDefault()
            val currentLanguage = currentLocale.language
            when (currentLanguage) {
                "zh", "zh_cn", "zh_tw" -> pattern = "y 年 M 月"
                "es_419", "es", -> pattern = "MMMM 'de' yyyy"
            }
            return pattern
        }
    }
}
