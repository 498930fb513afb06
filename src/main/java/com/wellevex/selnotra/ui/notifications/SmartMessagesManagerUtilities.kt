/*
 * Builds the text of a smart notification by picking a localized template for the message type
 * and, for most types, filling it with a localized product name. The product name comes from the
 * runtime class of the peripheral model. getString is the only public entry and calls the private
 * getPeripheralName once per formatted branch. The object holds no state, so calls need no order
 * and may share the one instance. All text is read through the supplied Context, so the result
 * follows that context's resource configuration.
 */
package com.wellevex.selnotra.ui.notifications

import android.content.Context
import com.norbeza.api.models.FPModel
import com.norbeza.smartconnect.api.models.FPBassinetModel
import com.norbeza.smartconnect.api.models.FPDeluxeSleeperModel
import com.norbeza.smartconnect.api.models.FPFLG83Model
import com.norbeza.smartconnect.api.models.FPGDD39Model
import com.norbeza.smartconnect.api.models.FPLampSootherModel
import com.norbeza.smartconnect.api.models.FPMobileModel
import com.norbeza.smartconnect.api.models.FPRevolveSwingModel
import com.norbeza.smartconnect.api.models.FPSeahorseModel
import com.norbeza.smartconnect.api.models.FPSleeperModel
import com.norbeza.smartconnect.api.models.FPSwingModel
import com.wellevex.selnotra.R

/**
 * This class contains helper methods to show valid notification messages.
 *
 * That being said, it will return the proper peripheral string or combination between the notification type and the
 * peripheral type to notify users if any of the notification types fulfill any conditions.
 */
object SmartMessagesManagerUtilities {

    /**
     * Returns the message text for one notification type about one peripheral. The Context
     * supplies both the template and the product name, so a context with a different locale yields
     * a different string for the same inputs.
     */
    fun getString(smartMessageType: SmartMessageManager.Type, peripheral: FPModel, context: Context): String {
        // The when is an expression, so each branch's string is the return value. Types with no
        // branch fall to else and get an empty string, which callers can test for to tell that no
        // message exists for that type.
        return when (smartMessageType) {
            // String.format fills the template's argument specifiers from the single name
            // argument. If the template had no specifier the name would be dropped without error.
            // If it had two, Java would throw MissingFormatArgumentException.
            SmartMessageManager.Type.LOW_BATTERY_WARNING -> String.format(
                context.getString(R.string.smartMessage_LowBatteryWarning),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            // Same pattern as the warning above. Only the resource id differs, so adding a new
            // type means adding one branch with its own template.
            SmartMessageManager.Type.LOW_BATTERY_LOCKOUT ->
                String.format(
                    context.getString(R.string.smartMessage_LowBatteryLockout),
                    getPeripheralName(
                        context,
                        peripheral
                    )
                )

            // Example: MUSIC_EXPIRING for an FPMobileModel resolves R.string.mobile and inserts it
            // into the MusicExpiring template.
            SmartMessageManager.Type.MUSIC_EXPIRING -> String.format(
                context.getString(R.string.smartMessage_MusicExpiring),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            SmartMessageManager.Type.SFX_EXPIRING -> String.format(
                context.getString(R.string.smartMessage_SFXExpiring),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            SmartMessageManager.Type.SWING_EXPIRING -> String.format(
                context.getString(R.string.smartMessage_SwingExpiring),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            SmartMessageManager.Type.MOBILE_EXPIRING -> String.format(
                context.getString(R.string.smartMessage_MobileExpiring),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            SmartMessageManager.Type.WHITE_NOISE_EXPIRING -> String.format(
                context.getString(R.string.smartMessage_WhiteNoiseExpiring),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            SmartMessageManager.Type.NATURE_EXPIRING -> String.format(
                context.getString(R.string.smartMessage_NatureExpiring),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            SmartMessageManager.Type.PROJECTOR_EXPIRING -> String.format(
                context.getString(R.string.smartMessage_ProjectorExpiring),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            SmartMessageManager.Type.STAR_PROJECTOR_EXPIRING -> String.format(
                context.getString(R.string.smartMessage_StarProjectorExpiring),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            SmartMessageManager.Type.ANIMAL_PROJECTOR_EXPIRING -> String.format(
                context.getString(R.string.smartMessage_AnimalProjectorExpiring),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            // Noise detection names the peripheral like the expiring messages. Its continuous
            // variant below does not.
            SmartMessageManager.Type.NOISE_DETECTED -> String.format(
                context.getString(R.string.smartMessage_NoiseDetected),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            // This branch skips String.format and getPeripheralName, so the peripheral argument is
            // ignored and the template text is returned as stored.
            SmartMessageManager.Type.NOISE_DETECTED_CONTINUOUSLY -> context.getString(
                R.string.smartMessage_NoiseDetectedContinuously
            )
            SmartMessageManager.Type.NIGHT_LIGHT_EXPIRING -> String.format(
                context.getString(R.string.smartMessage_NightLightExpiring),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            SmartMessageManager.Type.MOTION_EXPIRING -> String.format(
                context.getString(R.string.smartMessage_MotionExpiring),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            SmartMessageManager.Type.VIBRATION_EXPIRING -> String.format(
                context.getString(R.string.smartMessage_VibrationExpiring),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            // Last formatted branch. Any enum value not listed above reaches the else branch and
            // returns an empty string.
            SmartMessageManager.Type.GOING_TO_SLEEP -> String.format(
                context.getString(R.string.smartMessage_GoingToSleep),
                getPeripheralName(
                    context,
                    peripheral
                )
            )
            else -> ""
        }
    }

    /**
     * Maps a peripheral model to a display name by its concrete type. The text comes from string
     * resources, except for the fallback, which is a fixed English literal that does not follow
     * the locale.
     */
    private fun getPeripheralName(context: Context, peripheral: FPModel): String {
        // The is checks run top to bottom and the first match wins. An object matching more than
        // one listed type gets the earlier name, so reordering these lines can change results. Any
        // other FPModel subtype yields "Unknown Device".
        return when (peripheral) {
            is FPSeahorseModel -> context.getString(R.string.seahorse)
            is FPLampSootherModel -> context.getString(R.string.deluxe_soother)
            is FPDeluxeSleeperModel -> context.getString(R.string.premium_rock_n_play_sleeper)
            is FPSleeperModel -> context.getString(R.string.rock_n_play)
            is FPMobileModel -> context.getString(R.string.mobile)
            is FPBassinetModel -> context.getString(R.string.bassinet)
            is FPSwingModel -> context.getString(R.string.swing)
            is FPFLG83Model -> context.getString(R.string.swing_2in1)
            is FPRevolveSwingModel -> context.getString(R.string.revolve_swing)
            is FPGDD39Model -> context.getString(R.string.glider)
            else -> "Unknown Device"
        }
    }
}
