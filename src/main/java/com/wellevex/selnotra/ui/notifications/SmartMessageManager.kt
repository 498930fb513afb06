/*
 * Turns alerts from the connected-device SDK into local Android notifications when a device timer
 * is about to expire or the device is going to sleep. The SDK calls addAlert with each alert.
 * addAlert looks up the device model and builds a preference key from the device's hex identifier
 * plus a per-feature resource id. It also logs the device's current preset. When smart messages
 * are on, the app is in the background and that key is enabled, it posts a notification with a
 * per-type channel id. The companion's initialize creates the stored instance and returns it.
 */
package com.wellevex.selnotra.ui.notifications

import android.content.Context
import android.content.Intent
import android.util.Log

import com.norbeza.api.ble.FPManager
import com.norbeza.api.exceptions.FPUnsupportedAttributeException
import com.norbeza.api.models.FPModel
import com.norbeza.api.notifications.FPNotification
import com.norbeza.api.notifications.FPNotificationManager
import com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE
import com.norbeza.smartconnect.api.models.FPBassinetModel
import com.norbeza.smartconnect.api.models.FPFLG83Model
import com.norbeza.smartconnect.api.models.FPGDD39Model
import com.norbeza.smartconnect.api.models.FPLampSootherModel
import com.norbeza.smartconnect.api.models.FPMobileModel
import com.norbeza.smartconnect.api.models.FPRevolveSwingModel
import com.norbeza.smartconnect.api.models.FPSeahorseModel
import com.norbeza.smartconnect.api.models.FPSwingModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.pojos.bassinet.BassinetPresetItem
import com.wellevex.selnotra.pojos.deluxeSoother.DSPresetItem
import com.wellevex.selnotra.pojos.glider.GliderPresetItem
import com.wellevex.selnotra.pojos.mobile.MobilePresetItem
import com.wellevex.selnotra.pojos.revolveSwing.RevolveSwingPresetItem
import com.wellevex.selnotra.pojos.seahorse.SHPresetItem
import com.wellevex.selnotra.pojos.swing.SwingPresetItem
import com.wellevex.selnotra.pojos.swing2in1.Swing2in1PresetItem
import com.wellevex.selnotra.ui.activity.MainView
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils

/**
 * Smart Messages Manager.
 * The class which manages Smart messages.
 */
class SmartMessageManager(var context: Context) : FPNotificationManager() {
    val TAG :String = SmartMessageManager::class.java.simpleName

    /**
     * Every notification this class posts uses this channel name and description, whatever its
     * Type.
     */
    val TIMER_NOTIFICATION_CHANNEL_NAME = "Smart Notifications"
    val TIMER_NOTIFICATION_CHANNEL_DESC = "TIMER NOTIFICATION"

    /**
     * App-side alert categories. addAlert sets Type from the SDK message type; an alert it cannot
     * match stays UNKNOWN and posts nothing.
     */
    enum class Type {
        UNKNOWN,

        LOW_BATTERY_LOCKOUT,
        LOW_BATTERY_WARNING,
        MUSIC_EXPIRING,
        SFX_EXPIRING,
        SWING_EXPIRING,
        MOBILE_EXPIRING,
        WHITE_NOISE_EXPIRING,
        NATURE_EXPIRING,
        PROJECTOR_EXPIRING,
        STAR_PROJECTOR_EXPIRING,
        ANIMAL_PROJECTOR_EXPIRING,
        NOISE_DETECTED,
        NOISE_DETECTED_CONTINUOUSLY,
        NIGHT_LIGHT_EXPIRING,
        MOTION_EXPIRING,
        VIBRATION_EXPIRING,
        GOING_TO_SLEEP;


        /**
         * Each named type maps to its own number from 1113 to 1129, passed as channelId when
         * posting. For example, GOING_TO_SLEEP gives 1129. UNKNOWN falls through to -1.
         */
        fun getChannelId() = when (this) {

            LOW_BATTERY_WARNING -> 1113
            LOW_BATTERY_LOCKOUT -> 1114

            MUSIC_EXPIRING -> 1115
            SFX_EXPIRING -> 1116
            SWING_EXPIRING -> 1117
            MOBILE_EXPIRING -> 1118
            WHITE_NOISE_EXPIRING -> 1119
            NATURE_EXPIRING -> 1120
            PROJECTOR_EXPIRING -> 1121
            STAR_PROJECTOR_EXPIRING -> 1122
            ANIMAL_PROJECTOR_EXPIRING -> 1123
            NOISE_DETECTED -> 1124
            NOISE_DETECTED_CONTINUOUSLY -> 1125
            NIGHT_LIGHT_EXPIRING -> 1126

            MOTION_EXPIRING -> 1127
            VIBRATION_EXPIRING -> 1128
            GOING_TO_SLEEP -> 1129

            else -> -1
        }
    }

    /**
     * The superclass handles the alert first. The alert and its modelUUID are force-unwrapped
     * outside the try, so a null one throws NullPointerException instead of being caught below.
     */
    override fun addAlert(notification: FPNotification?) {
        super.addAlert(notification)
        Log.i(TAG,"smartMessageType ${notification?.getNotifType().toString()}")

        val peripheral: FPModel = FPManager.instance().getModel(notification!!.modelUUID!!)
        // An FPUnsupportedAttributeException anywhere in this block is caught at the end, logged,
        // and nothing is posted.
        try {

            // The preference key is the device serial followed by the resource id of the expiry kind
            var serialNumber:String
            // A device that does not support a unique identifier, or reports none, is skipped
            // without any notification.
            if (peripheral.isUniqueIdentifierSupported && peripheral.uniqueIdentifier != null) {
                // The identifier bytes become a hex string without separators. A resource id
                // number is appended to it later to form the preference key.
                serialNumber = Utils.byteArrayToHexWithNoSpaces(peripheral.uniqueIdentifier)
                Log.i(TAG, "notificationPrefKey serial: " + serialNumber)
            }else
                return

            // This account-wide switch gates both the preset analytics log and the notification.
            // When it is off, only the log line above runs.
            if (AccountManagement.getInstance().shouldShowSmartMessages) {
                // getPresetItem returns null for model types it does not list, and then the
                // analytics event is skipped.
                val presetItem = getPresetItem(peripheral)
                presetItem?.let {
                    Utils.logNotificationEvent(notification.getNotifType().toString(), presetItem)
                }

                // Appending an Int to a String adds its decimal digits. For example, serial "AB12"
                // and a key id of 42 would give the key "AB1242".
                var type = Type.UNKNOWN
                // The keys are those the notification settings save: music, SFX, white noise and
                // nature share the music and sounds key, so one saved preference governs all four.
                // The soother's night light group is its projection light switch.
                val nightLightKey = if (peripheral is FPLampSootherModel) R.id.projection_light_notification_key else R.id.night_light_notification_key
                // The match is by reference (===) against the SDK's SMART_CONNECT_MESSAGE
                // constants, and the first branch that matches wins.
                if (notification.getNotifType() === SMART_CONNECT_MESSAGE.MUSIC_EXPIRING) {
                    type = Type.MUSIC_EXPIRING
                    serialNumber += R.id.music_sounds_notification_key
                } else if (notification.getNotifType() === SMART_CONNECT_MESSAGE.SFX_EXPIRING) {
                    type = Type.SFX_EXPIRING
                    serialNumber += R.id.music_sounds_notification_key
                } else if (notification.getNotifType() === SMART_CONNECT_MESSAGE.SWING_EXPIRING) {
                    type = Type.SWING_EXPIRING
                    serialNumber += R.id.swing_notification_key
                } else if (notification.getNotifType() === SMART_CONNECT_MESSAGE.MOBILE_EXPIRING) {
                    type = Type.MOBILE_EXPIRING
                    serialNumber += R.id.mobile_notification_key
                } else if (notification.getNotifType() === SMART_CONNECT_MESSAGE.WHITE_NOISE_EXPIRING) {
                    type = Type.WHITE_NOISE_EXPIRING
                    serialNumber += R.id.music_sounds_notification_key
                } else if (notification.getNotifType() === SMART_CONNECT_MESSAGE.NATURE_EXPIRING) {
                    type = Type.NATURE_EXPIRING
                    serialNumber += R.id.music_sounds_notification_key
                } else if (notification.getNotifType() === SMART_CONNECT_MESSAGE.PROJECTOR_EXPIRING) {
                    type = Type.PROJECTOR_EXPIRING
                    serialNumber += R.id.projection_notification_key
                } else if (notification.getNotifType() === SMART_CONNECT_MESSAGE.NIGHT_LIGHT_EXPIRING) {
                    type = Type.NIGHT_LIGHT_EXPIRING
                    serialNumber += nightLightKey
                } else if (notification.getNotifType() === SMART_CONNECT_MESSAGE.GOING_TO_SLEEP) {
                    type = Type.GOING_TO_SLEEP
                    // This branch appends the id number of a string resource rather than an R.id.
                    // The settings side must save under that same number for the preference to be
                    // found.
                    serialNumber += R.string.going_to_sleep_key
                } else if (notification.getNotifType() === SMART_CONNECT_MESSAGE.MOBILE_MOTION_EXPIRING) {
                    // Mobile motion shares the mobile key, so one setting controls both mobile and
                    // motion expiry notifications.
                    type = Type.MOTION_EXPIRING
                    serialNumber += R.id.mobile_notification_key
                } else if (notification.getNotifType() === SMART_CONNECT_MESSAGE.ANIMAL_PROJECTOR_EXPIRING) {
                    type = Type.ANIMAL_PROJECTOR_EXPIRING
                    serialNumber += nightLightKey
                } else if (notification.getNotifType() === SMART_CONNECT_MESSAGE.STAR_PROJECTOR_EXPIRING) {
                    type = Type.STAR_PROJECTOR_EXPIRING
                    serialNumber += nightLightKey
                } else if (notification.getNotifType() === SMART_CONNECT_MESSAGE.VIBRATION_EXPIRING) {
                    type = Type.VIBRATION_EXPIRING
                    serialNumber += R.id.vibration_notification_key
                }

                // An unmatched SDK type exits here, before any preference lookup.
                if(type == Type.UNKNOWN)
                    return

                // Notifications are posted only while the app is not in the foreground; in the
                // foreground the alert is dropped. The boolean read at this point is the saved
                // setting for the composed key.
                if(!FPManager.isInForeground()) {
                    val timerNotification = AccountManagement.getInstance().getTimerNotification(serialNumber)
                    if(timerNotification)
                        sendTimerExpiryNotification(SmartMessagesManagerUtilities.getString(type,peripheral,context),type.getChannelId())
                }
            }
        }catch (e:FPUnsupportedAttributeException){
            LogUtil.error(TAG, "isAssociatedFPModel: error obtaining unique identifier");
        }
    }

    /**
     * Takes a snapshot of the device's current values as a preset attribute holder. It converts
     * the snapshot to JSON and parses it into the app's matching preset class, so the analytics
     * log sees the same shape as a saved preset. The first matching model type wins.
     */
    private fun getPresetItem(peripheral:FPModel):PresetItem? {
        return when(peripheral){
            is FPSeahorseModel -> SHPresetItem.fromJson(peripheral.createCurrentValuesPresetAttributeHolder().toJson())
            is FPLampSootherModel -> DSPresetItem.fromJson(peripheral.createCurrentValuesPresetAttributeHolder().toJson())
            is FPMobileModel -> MobilePresetItem.fromJson(peripheral.createCurrentValuesPresetAttributeHolder().toJson())
            is FPBassinetModel -> BassinetPresetItem.fromJson(peripheral.createCurrentValuesPresetAttributeHolder().toJson())
            is FPSwingModel -> SwingPresetItem.fromJson(peripheral.createCurrentValuesPresetAttributeHolder().toJson())
            is FPFLG83Model -> Swing2in1PresetItem.fromJson(peripheral.createCurrentValuesPresetAttributeHolder()!!.toJson())
            is FPRevolveSwingModel -> RevolveSwingPresetItem.fromJson(peripheral.createCurrentValuesPresetAttributeHolder().toJson())
            is FPGDD39Model -> GliderPresetItem.fromJson(peripheral.createCurrentValuesPresetAttributeHolder().toJson())
            else -> null
        }
    }

    /**
     * The title is always the app name and the body is the supplied message. The Intent targets
     * MainView and is built from the application context held by BaseApplication.
     */
    private fun sendTimerExpiryNotification(message: String, channelId: Int
    ) {
        com.wellevex.selnotra.Utils.sendLocalNotification(
                context, context.getString(R.string.app_name), message,
                channelId,
                Intent(BaseApplication.sAppInstance?.appContext, MainView::class.java),
                TIMER_NOTIFICATION_CHANNEL_NAME, TIMER_NOTIFICATION_CHANNEL_DESC)
    }
    companion object {

        /**
         * Holds the instance built by initialize. The manager keeps the Context it was given for
         * the life of the instance.
         */
        private var sSharedInstance: SmartMessageManager? = null
        /******************************************
         * Public Static Methods
         */

        /**
         * Call this method with the application context once when the application starts.
         * It creates the shared [SmartMessageManager] instance and returns it.
         *
         * @param [Context] the android context
         */
        fun initialize(context: Context): SmartMessageManager {

            // Each call builds a new manager and overwrites any earlier stored one. The cast on
            // return cannot fail because the field was just assigned.
            sSharedInstance = SmartMessageManager(context)

            return sSharedInstance as SmartMessageManager;

        }
    }

}
