/*
 * Defines the Smart Connect notification messages, each pairing a string-resource name with an
 * alert or warning icon. The string id is resolved by name on each call, and the companion keeps a
 * reverse table from that id back to the message.
 */
package com.norbeza.smartconnect.api.constants

import android.util.SparseArray
import com.norbeza.api.R
import com.norbeza.api.utilities.FPUtilities

/**
 * UI constants for the Smart Connect peripherals
 */
class FPUIConstants : com.norbeza.api.constants.FPUIConstants() {
    enum class SMART_CONNECT_MESSAGE(private val obMessageResourceName: String, private val obImageResourceID: Int) : ISMART_MESSAGE {
        MUSIC_EXPIRING("notification_music_expiring", R.drawable.alerticon),
        /**
         * Several entries reuse a resource name, and the reverse table is keyed by the resolved
         * id, so the later entry wins: looking up the music-expiring id returns SFX_EXPIRING.
         */
        SFX_EXPIRING("notification_music_expiring", R.drawable.alerticon),
        SWING_EXPIRING("notification_speed_expiring", R.drawable.alerticon),
        MOBILE_EXPIRING("notification_speed_expiring", R.drawable.alerticon),
        WHITE_NOISE_EXPIRING("notification_white_noise_expiring", R.drawable.alerticon),
        NATURE_EXPIRING("notification_sfx_expiring", R.drawable.alerticon),
        PROJECTOR_EXPIRING("notification_projector_expiring", R.drawable.alerticon),
        NOISE_DETECTED("notification_noise_detected", R.drawable.warningicon),
        NOISE_DETECTED_CONTINUOUSLY("notification_noise_detected", R.drawable.warningicon),
        NIGHT_LIGHT_EXPIRING("notification_night_light_expiring", R.drawable.alerticon),
        GOING_TO_SLEEP("notification_going_to_sleep", R.drawable.warningicon),
        MOBILE_MOTION_EXPIRING("notification_speed_expiring", R.drawable.alerticon),
        ANIMAL_PROJECTOR_EXPIRING("notification_animal_projection_expiring", R.drawable.alerticon),
        STAR_PROJECTOR_EXPIRING("notification_star_projection_expiring", R.drawable.alerticon),
        VIBRATION_EXPIRING("notification_vibration_expiring", R.drawable.alerticon);

        override fun getStringResource(): Int {
            return FPUtilities.getStringId(obMessageResourceName)
        }

        override fun getImageResource(): Int {
            return obImageResourceID
        }

        companion object {
            private val obLookup = SparseArray<SMART_CONNECT_MESSAGE>(values().count())

            /**
             * Callers must pass an id that some entry resolves to; an unknown id finds no entry,
             * and that null cannot be returned as the non-null ISMART_MESSAGE type.
             */
            fun getFromStringResource(arValue: Int): ISMART_MESSAGE {
                return obLookup[arValue]
            }

            /**
             * Placed after obLookup because initializers run in textual order.
             */
            init {
                SMART_CONNECT_MESSAGE.values().forEach {
                    obLookup.append(it.stringResource, it)
                }
            }
        }
    }
}
