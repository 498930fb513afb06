package com.ellalin.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellalin.common.app.BaseApplication;
import com.ellalin.common.pojos.DeviceSerialUUID;
import com.ellalin.common.pojos.DeviceUUID;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

/**
 * Shared preferences of the common layer: typed get/put in the default store or a named one, the
 * serial/UUID list of paired products, this phone's identifiers, the app version last run and
 * the flags of the banners and dialogs shown once. The methods without a context use the
 * application's.
 */
public class SharedPrefManager {

    private static final String DEFAULT_PREFS = "common_shared_pref";
    private static final String DEVICE_SERIAL_UUIDS = "DEVICE_SERIAL_UUIDS";
    private static final String HANDHELD_ID = "HANDHELD_ID";
    private static final String PUSH_NOTIFICATION_TOKEN_ID = "PUSH_NOTIFICATION_TOKEN_ID";
    private static final String UNIQUE_IDENTIFIER = "UNIQUE_IDENTIFIER";
    private static final String PREVIOUS_VERSION = "PREVIOUS_VERSION";

    /** The previous version read on a first install, before any version was saved. */
    public static final int FIRST_INSTALL_VERSION = 0;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(DEFAULT_PREFS, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs(String sharedPreferenceName, Context context) {
        return context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
    }

    private static SharedPreferences appPrefs() {
        return prefs(BaseApplication.instance());
    }

    public static boolean put(Context context, String key, String value) {
        return prefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static boolean put(String sharedPreferenceName, Context context, String key, String value) {
        return prefs(sharedPreferenceName, context).edit().putString(key, value).commit();
    }

    public static String getString(String sharedPreferenceName, Context context, String key, String defaultValue) {
        return prefs(sharedPreferenceName, context).getString(key, defaultValue);
    }

    public static boolean put(Context context, String key, int value) {
        return prefs(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static boolean put(String sharedPreferenceName, Context context, String key, int value) {
        return prefs(sharedPreferenceName, context).edit().putInt(key, value).commit();
    }

    public static int getInt(String sharedPreferenceName, Context context, String key, int defaultValue) {
        return prefs(sharedPreferenceName, context).getInt(key, defaultValue);
    }

    public static boolean put(Context context, String key, long value) {
        return prefs(context).edit().putLong(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void put(String sharedPreferenceName, Context context, String key, long value) {
        prefs(sharedPreferenceName, context).edit().putLong(key, value).apply();
    }

    public static long getLong(String sharedPreferenceName, Context context, String key, long defaultValue) {
        return prefs(sharedPreferenceName, context).getLong(key, defaultValue);
    }

    public static boolean put(Context context, String key, float value) {
        return prefs(context).edit().putFloat(key, value).commit();
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return prefs(context).getFloat(key, defaultValue);
    }

    public static void put(String sharedPreferenceName, Context context, String key, float value) {
        prefs(sharedPreferenceName, context).edit().putFloat(key, value).apply();
    }

    public static float getFloat(String sharedPreferenceName, Context context, String key, float defaultValue) {
        return prefs(sharedPreferenceName, context).getFloat(key, defaultValue);
    }

    public static boolean put(Context context, String key, boolean value) {
        return prefs(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static boolean put(String sharedPreferenceName, Context context, String key, boolean value) {
        return prefs(sharedPreferenceName, context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String sharedPreferenceName, Context context, String key, boolean defaultValue) {
        return prefs(sharedPreferenceName, context).getBoolean(key, defaultValue);
    }

    public static boolean put(Context context, String key, Set<String> value) {
        return prefs(context).edit().putStringSet(key, value).commit();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defaultValue) {
        return prefs(context).getStringSet(key, defaultValue);
    }

    public static void put(String sharedPreferenceName, Context context, String key, Set<String> value) {
        prefs(sharedPreferenceName, context).edit().putStringSet(key, value).apply();
    }

    public static Set<String> getStringSet(String sharedPreferenceName, Context context, String key, Set<String> defaultValue) {
        return prefs(sharedPreferenceName, context).getStringSet(key, defaultValue);
    }

    public static void removeKey(String sharedPreferenceName, Context context, String key) {
        prefs(sharedPreferenceName, context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    /** Forgets the paired products. */
    public static void clearDevice(Context context) {
        deleteDeviceUUIDList(context);
    }

    public static String getHandHeldId(Context context) {
        return prefs(context).getString(HANDHELD_ID, "");
    }

    public static String getPushNotificationTokenId(Context context) {
        return prefs(context).getString(PUSH_NOTIFICATION_TOKEN_ID, "");
    }

    /** This install's identifier, made on first use. */
    public static String getUniqueIdentifier(Context context) {
        String id = prefs(context).getString(UNIQUE_IDENTIFIER, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs(context).edit().putString(UNIQUE_IDENTIFIER, id).apply();
        }
        return id;
    }

    public static ArrayList<DeviceSerialUUID> getDeviceSerialUUIDs(Context context) {
        ArrayList<DeviceSerialUUID> list = new Gson().fromJson(prefs(context).getString(DEVICE_SERIAL_UUIDS, null),
                new TypeToken<ArrayList<DeviceSerialUUID>>() { }.getType());
        return list != null ? list : new ArrayList<>();
    }

    private static boolean saveDeviceSerialUUIDs(Context context, ArrayList<DeviceSerialUUID> list) {
        return prefs(context).edit().putString(DEVICE_SERIAL_UUIDS, new Gson().toJson(list)).commit();
    }

    /** Adds a paired product, replacing an entry with the same UUID. */
    public static boolean saveNewDeviceSerialUUID(Context context, DeviceSerialUUID deviceSerialUUID) {
        ArrayList<DeviceSerialUUID> list = getDeviceSerialUUIDs(context);
        list.removeIf(d -> d.getUuid().equals(deviceSerialUUID.getUuid()));
        list.add(deviceSerialUUID);
        return saveDeviceSerialUUIDs(context, list);
    }

    public static boolean removeDeviceSerialUUIDFromList(Context context, String uuid) {
        ArrayList<DeviceSerialUUID> list = getDeviceSerialUUIDs(context);
        return list.removeIf(d -> d.getUuid().equals(uuid)) && saveDeviceSerialUUIDs(context, list);
    }

    public static ArrayList<DeviceUUID> getDeviceUUIDs(Context context) {
        ArrayList<DeviceUUID> uuids = new ArrayList<>();
        for (DeviceSerialUUID d : getDeviceSerialUUIDs(context)) {
            uuids.add(new DeviceUUID(d.getUuid()));
        }
        return uuids;
    }

    public static void deleteDeviceUUIDList(Context context) {
        prefs(context).edit().remove(DEVICE_SERIAL_UUIDS).apply();
    }

    /** The serial of the paired product with this UUID, or "" when there is none. */
    public static String getDeviceSerial(Context context, String uuid) {
        for (DeviceSerialUUID d : getDeviceSerialUUIDs(context)) {
            if (d.getUuid().equals(uuid)) {
                return d.getSerial();
            }
        }
        return "";
    }

    public static void savePreviousVersion(Integer version) {
        appPrefs().edit().putInt(PREVIOUS_VERSION, version != null ? version : FIRST_INSTALL_VERSION).apply();
    }

    public static Integer getPreviousVersion() {
        return appPrefs().getInt(PREVIOUS_VERSION, FIRST_INSTALL_VERSION);
    }

    public static boolean getFeedbackSent() {
        return appPrefs().getBoolean("FeedbackSent", false);
    }

    public static void saveFeedbackSent(Boolean value) {
        appPrefs().edit().putBoolean("FeedbackSent", value != null && value).apply();
    }

    public static boolean getShouldShowFeedbackBanner() {
        return appPrefs().getBoolean("ShouldShowFeedbackBanner", true);
    }

    public static void saveShouldShowFeedbackBanner(Boolean value) {
        appPrefs().edit().putBoolean("ShouldShowFeedbackBanner", value != null && value).apply();
    }

    public static boolean getShowNotificationsEnableDialog() {
        return appPrefs().getBoolean("ShowNotificationsEnableDialog", true);
    }

    public static void saveShowNotificationsEnableDialog(Boolean value) {
        appPrefs().edit().putBoolean("ShowNotificationsEnableDialog", value != null && value).apply();
    }

    public static boolean getSignUpUpdatesShown() {
        return appPrefs().getBoolean("SignUpUpdatesShown", false);
    }

    public static void saveSignUpUpdatesShown(Boolean value) {
        appPrefs().edit().putBoolean("SignUpUpdatesShown", value != null && value).apply();
    }

    public static boolean getIsAppLiked() {
        return appPrefs().getBoolean("IsAppLiked", false);
    }

    public static void saveIsAppLiked(Boolean value) {
        appPrefs().edit().putBoolean("IsAppLiked", value != null && value).apply();
    }

    public static boolean getRatingsBannerTapped() {
        return appPrefs().getBoolean("RatingsBannerTapped", false);
    }

    public static void saveRatingsBannerTapped(Boolean value) {
        appPrefs().edit().putBoolean("RatingsBannerTapped", value != null && value).apply();
    }

    /** The mog dialog is shown once. */
    public static boolean getShouldShowMogDialog() {
        return appPrefs().getBoolean("ShouldShowMogDialog", true);
    }

    public static void updateShouldShowMogDialog() {
        appPrefs().edit().putBoolean("ShouldShowMogDialog", false).apply();
    }

    public static boolean getShouldShowWelcomeDialog() {
        return appPrefs().getBoolean("ShouldShowWelcomeDialog", false);
    }

    public static void updateShouldShowWelcomeDialog(boolean shouldShow) {
        appPrefs().edit().putBoolean("ShouldShowWelcomeDialog", shouldShow).apply();
    }

    public static boolean getIsFirstTimeExperience() {
        return appPrefs().getBoolean("FirstTimeExperience", true);
    }

    public static void updateFirstTimeExperience() {
        appPrefs().edit().putBoolean("FirstTimeExperience", false).apply();
    }
}
