/*
 * Gathers UI-side constants: preference and event keys, the notification channel's id and name,
 * device-support results with fixed English messages, and smart messages. Each SMART_MESSAGE pairs
 * a string resource name with a drawable id. Its string id is resolved through FPUtilities
 * whenever it is asked for, while the drawable id is fixed when the constant is built.
 */
package com.norbeza.api.constants;

import android.util.SparseArray;

import com.norbeza.api.R;
import com.norbeza.api.utilities.FPUtilities;

public class FPUIConstants {
    public static final String SHOW_SMART_NOTIF_KEY = "SHOW_SMART_NOTIF_KEY";
    public static final String NOTIFICATION_CHANNEL_ID = "SmartConnectChannelId";
    public static final String NOTIFICATION_CHANNEL_NAME = "SmartConnectChannel";
    public static final String FP_ENTERED_FOREGROUND = "FP_ENTERED_FOREGROUND";
    public static final String FP_ENTERED_BACKGROUND = "FP_ENTERED_BACKGROUND";
    public static final String FP_NOTIF_EXPIRING = "FP_NOTIF_EXPIRING";
    public static final String FP_NOTIF_EXIRED = "FP_NOTIF_EXIRED";

    /**
     * Each result carries a literal English message, not a resource name, so this text is not
     * localized.
     */
    public enum DEVICE_SUPPORT {
        SUPPORTED(""),
        NOT_SUPPORTED("Device is not supported"),
        INVALID_ARGUMENT("Argument invalid"),
        UNKNOWN("Unknown error");


        final String obMessage;

        DEVICE_SUPPORT(String message) {
            obMessage = message;
        }

        public String getMessage() {
            return obMessage;
        }
    }

    /**
     * Redeclaring toString requires nothing new, because every object already has toString from
     * Object.
     */
    public interface ISMART_MESSAGE {
        int getStringResource();
        int getImageResource();
        String toString();
    }

    public enum SMART_MESSAGE implements ISMART_MESSAGE {
        LOW_BATTERY_LEVEL("notification_low_battery_level", R.drawable.alerticon),
        LOW_BATTERY_LOCKOUT("notification_low_battery_lockout", R.drawable.alerticon);

        private String obMessageResourceName;
        private int obImageResourceID;
        private static final SparseArray<SMART_MESSAGE> obLookup;

        static {
            // Keys come from resolving resource names while the class initializes. If two messages
            // resolve to the same id, the later append replaces the earlier entry.
            obLookup = new SparseArray<>(SMART_MESSAGE.values().length);
            for (SMART_MESSAGE warningItem : SMART_MESSAGE.values()) {
                obLookup.append(warningItem.getStringResource(), warningItem);
            }
        }

        SMART_MESSAGE(String messageResourceName, int imageResourceID) {
            this.obMessageResourceName = messageResourceName;
            this.obImageResourceID = imageResourceID;
        }

        @Override
        public int getStringResource() {
            // The name is resolved again on each call, so the id matches whatever
            // FPUtilities.getStringId gives at that moment.
            return FPUtilities.getStringId(obMessageResourceName);
        }

        @Override
        public int getImageResource() {
            return this.obImageResourceID;
        }
    }

}
