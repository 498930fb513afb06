package com.wellevex.selnotra.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.wellevex.selnotra.pojos.Region;
import com.wellevex.selnotra.pojos.ServerConfiguration;
import com.wellevex.selnotra.pojos.bassinet.BassinetPresetGlobalItem;
import com.wellevex.selnotra.pojos.bunny.BunnyPresetGlobalItem;
import com.wellevex.selnotra.pojos.deluxeSoother.DSPresetGlobalItem;
import com.wellevex.selnotra.pojos.glider.GliderPresetGlobalItem;
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem;
import com.wellevex.selnotra.pojos.mobile.MobilePresetGlobalItem;
import com.wellevex.selnotra.pojos.revolveSwing.RevolveSwingPresetGlobalItem;
import com.wellevex.selnotra.pojos.rnp.RNPGlobalItem;
import com.wellevex.selnotra.pojos.seahorse.SHPresetGlobalItem;
import com.wellevex.selnotra.pojos.swing.SwingPresetGlobalItem;
import com.wellevex.selnotra.pojos.swing2in1.Swing2in1PresetGlobalItem;
import com.wellevex.selnotra.pojos.whisper.WhisperPresetGlobalItem;
import com.ellalin.common.pojos.InAppReviewInformation;
import com.ellalin.common.utils.LogUtil;
import com.ellalin.common.utils.Utils;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Static helpers over SharedPreferences. Each device family keeps one JSON array of per-serial
 * entries under a single key in the default file. Every save reads that array, merges by serial
 * and writes the whole array back.
 */
public class SharedPrefManager {

    private static final String TAG = "SharedPref";
    /**
     * Every string value below is a stored key or file name. Changing one makes data already on
     * the device unreachable, since nothing here migrates old keys. The constant names do not need
     * to match their string values.
     */
    private static final String DEFAULT_SHARED_PREF = "default_shared_pref";
    /**
     * MODE_PRIVATE keeps the preference files readable only by this application.
     */
    private static final int DEFAULT_MODE = Context.MODE_PRIVATE;
    private static final String DS_CONTROL_SETTING = "ds_setting_1";
    private static final String SWING_CONTROL_SETTING = "swing_setting";
    private static final String SWING_2in1_CONTROL_SETTING = "swing_2in1_setting";
    private static final String REVOLVE_SWING_CONTROL_SETTING = "revolve_swing_setting";
    private static final String BASSINET_CONTROL_SETTING = "bassinet_setting";
    private static final String GLIDER_CONTROL_SETTING = "glider_setting";
    private static final String MOBILE_CONTROL_SETTING = "mobile_setting";
    private static final String WHISPER_CONTROL_SETTING = "WHISPER_CONTROL_SETTING";
    private static final String BUNNY_CONTROL_SETTING = "BUNNY_CONTROL_SETTING";
    private static final String REGION = "REGION";
    private static final String OTA_FW_UPDATES = "ota_firmware_updates_enabled";
    private static final String LUMA_FEATURE_ON = "luma_feature_enabled";
    private static final String WHISPER_FEATURE_ON = "whisper_feature_enabled";
    private static final String FIRMWARE_ANALYTICS_FEATURE_ON = "firmware_analytics_feature_on";
    private static final String WHISPER_SR_DEBUG_CONSOLE_ON = "whisper_sr_debug_console";
    private static final String SERVER_CONFIG = "SERVER_CONFIG";
    private static final String ON_BOARDING_OTA_ENABLED = "on_boarding_ota_enabled";
    private static final String LUMA_R2R_FEATURE_ON = "luma_r2r_feature_enabled";
    private static final String IN_APP_REVIEW_ENABLED = "IN_APP_REVIEW_ENABLED";
    private static final String GLOBAL_REVIEW_FLOW = "GLOBAL_REVIEW_FLOW";
    private static final String PREV_APP_VERSION = "PREV_APP_VERSION";
    private static final String QM_FEATURE_ON = "QM_FEATURE_ON";
    private static final String LUMA_ALARM_FEATURE_ON = "LUMA_ALARM_FEATURE_ON";
    private static final String LUMA_CONTROL_SETTING = "luma_control_settings";
    private static final String LUMA_TASK_MUSIC_SETTING = "luma_task_music_setting";
    private static final String LUMA_ROUTINES_MUSIC_SETTING = "luma_routine_music_setting";
    private static final String LUMA_ROUTINES_SETTING = "luma_routine_setting";
    private static final String LUMA_ROUTINES_DISABLED_SETTING = "luma_routine_enabled_setting";
    private static final String RNP_CONTROL_SETTING = "rnp_setting";
    private static final String SH_CONTROL_SETTING = "sh_setting_1";
    private static final String RNP_STATUS = "rnp_power_status";
    private static final String IN_APP_REVIEW_INFORMATION = "IN_APP_REVIEW_INFORMATION";
    private static final String FW_LOGS = "fw_logs";
    /**
     * Date pattern shared by the Bunny, Luma, Whisper and in-app review JSON. It gives a text
     * month abbreviation and a 12-hour clock with an AM/PM marker. The writer and the reader of a
     * key must use the same pattern. Changing it leaves dates already on the device in the old
     * text form, which the new pattern may fail to parse.
     */
    private static final String BUNNY_DATE_FORMAT = "MMM dd, yyyy h:mm:ss a";


    /**
     * Every helper without a file name reads and writes this one default file.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(DEFAULT_SHARED_PREF, DEFAULT_MODE);
    }

    private static SharedPreferences getSharedPreferences(Context context, String sharedPrefFile) {
        return context.getSharedPreferences(sharedPrefFile, DEFAULT_MODE);
    }

    /**
     * Removes the value associated with the given key in the default shared preferences.
     *
     * @param context the application's context.
     * @param key     the name of the preference to remove.
     */
    public static void removeKey(Context context, String key) {
        // apply() updates the in-memory map at once and writes to disk in the background, so no
        // failure is reported here, unlike the put methods, which use commit().
        getSharedPreferences(context).edit().remove(key).apply();
    }

    /**
     * Removes the value associated with the given key in the custom shared preferences.
     *
     * @param sharedPrefFile the shared preferences file name.
     * @param context        the application's context.
     * @param key            the name of the preference to remove.
     */
    public static void removeKey(String sharedPrefFile, Context context, String key) {
        getSharedPreferences(context, sharedPrefFile).edit().remove(key).apply();
    }

    /**
     * Persists an object into the default shared preferences using the provided key.
     *
     * @param context the application's context.
     * @param key     The name of the preference to modify.
     * @param value   The new value for the preference.
     * @return {@code true} if the new values were successfully written to persistent storage.
     */

    private static boolean put(Context context, String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        // commit() blocks the calling thread until the disk write finishes and returns false if it
        // failed.
        return sharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * Retrieved an object from the default shared preferences using the provided key.
     *
     * @param context      the application's context.
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return The preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a String.
     */
    private static String getString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getString(key, defaultValue);
    }

    /**
     * Persists an object into the requested custom shared preferences using the provided key.
     *
     * @param sharedPrefFile the shared preferences file name.
     * @param context        the application's context.
     * @param key            the name of the preference to modify.
     * @param value          The new value for the preference.
     * @return {@code true} if the new values were successfully written to persistent storage.
     */
    public static boolean put(String sharedPrefFile, Context context, String key, String value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPrefFile);
        // Same synchronous commit as the default-file overload, but against the named file.
        return sharedPreferences.edit().putString(key, value).commit();
    }

    /**
     * Retrieved an object from the custom shared preferences using the provided key.
     *
     * @param sharedPrefFile the shared preferences file name.
     * @param context        the application's context.
     * @param key            the name of the preference to retrieve.
     * @param defaultValue   Value to return if this preference does not exist.
     * @return The preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a String.
     */
    public static String getString(String sharedPrefFile, Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPrefFile);
        return sharedPreferences.getString(key, defaultValue);
    }


    /**
     * Persists an object into the default shared preferences using the provided key.
     *
     * @param context the application's context.
     * @param key     the name of the preference to modify.
     * @param value   The new value for the preference.
     * @return {@code true} if the new values were successfully written to persistent storage.
     */
    public static boolean put(Context context, String key, boolean value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Retrieved an object from the default shared preferences using the provided key.
     *
     * @param context      the application's context.
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return The preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a boolean.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Persists an object into the default shared preferences using the provided key.
     * The sharedPrefFile argument is not used.
     *
     * @param sharedPrefFile the shared preferences file name.
     * @param context        the application's context.
     * @param key            the name of the preference to modify.
     * @param value          The new value for the preference.
     * @return {@code true} if the new value was successfully written to persistent storage.
     */
    public static boolean put(String sharedPrefFile, Context context, String key, boolean value) {
        // Writes to the default file; the name passed in does not select the file.
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Retrieved an object from the default shared preferences using the provided key.
     * The sharedPrefFile argument is not used.
     *
     * @param sharedPrefFile the shared preferences file name.
     * @param context        the application's context.
     * @param key            The name of the preference to retrieve.
     * @param defaultValue   Value to return if this preference does not exist.
     * @return The preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a boolean.
     */
    public static boolean getBoolean(String sharedPrefFile, Context context, String key, boolean defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Persists an object into the default shared preferences using the provided key.
     *
     * @param context the application's context.
     * @param key     the name of the preference to modify.
     * @param value   The new value for the preference.
     * @return true if the new value was successfully written to persistent storage.
     */
    public static boolean put(Context context, String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * Retrieved an object from the default shared preferences using the provided key.
     *
     * @param context      the application's context.
     * @param key          The name of the preference to retrieve.
     * @param defaultValue Value to return if this preference does not exist.
     * @return The preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a int.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Persists an object into the custom shared preferences using the provided key.
     *
     * @param sharedPrefFile the shared preferences file name.
     * @param context        the application's context.
     * @param key            the name of the preference to modify.
     * @param value          The new value for the preference.
     * @return true if the new value was successfully written to persistent storage.
     */
    public static boolean put(String sharedPrefFile, Context context, String key, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPrefFile);
        return sharedPreferences.edit().putInt(key, value).commit();
    }

    /**
     * Retrieved an object from the custom shared preferences using the provided key.
     *
     * @param sharedPrefFile the shared preferences file name.
     * @param context        the application's context.
     * @param key            the name of the preference to retrieve.
     * @param defaultValue   Value to return if this preference does not exist.
     * @return The preference value if it exists, or defValue.  Throws ClassCastException if there is a preference with this name that is not a int.
     */
    public static int getInt(String sharedPrefFile, Context context, String key, int defaultValue) {
        SharedPreferences sharedPreferences = getSharedPreferences(context, sharedPrefFile);
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * Persists an object into the default shared preferences using the provided key.
     *
     * @param context the application's context.
     * @param key     the name of the preference to modify.
     * @param value   The new value for the preference.
     * @return true if the new value was successfully written to persistent storage.
     */
    public static boolean put(Context context, String key, long value) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        return sharedPreferences.edit().putLong(key, value).commit();
    }

    /**
     * Persists a DS control settings object into the default shared preferences.
     *
     * @param context the application's context.
     * @param list    of device's DS control settings which to be stored in shared preferences.
     */
    private static void saveDSControlSetting(Context context, ArrayList<DSPresetGlobalItem> list) {
        // The whole array for this key is rewritten on every save. Each public save reads the list
        // fresh and writes it back without locking, so concurrent saves for the same key must be
        // serialized by the caller or one write replaces the other.
        Gson gson = new GsonBuilder().create();
        String json = gson.toJson(list);
        // Logs the full settings JSON at debug level on every save.
        LogUtil.debug(TAG, json);
        SharedPrefManager.put(context, DS_CONTROL_SETTING, json);
    }

    /**
     * Save the recent control setting in local shared preferences
     *
     * @param context            the application's context.
     * @param serialID           serial id of the device
     * @param dsPresetGlobalItem the settings to be saved
     */
    public static void saveDSControlSetting(Context context, String serialID, DSPresetGlobalItem dsPresetGlobalItem) {
        // A null item returns before anything is read or written.
        if (dsPresetGlobalItem == null) {
            LogUtil.debug(TAG, "DSPresetGlobalItem is null when saving control settings");
            return;
        }
        ArrayList<DSPresetGlobalItem> dsPresetGlobalItemList = getDSControlSetting(context);
        LogUtil.debug(TAG, "saveDSControlSetting: DSPresetGlobalItem : " + dsPresetGlobalItem.toJson());
        boolean serialExists = false;
        if (dsPresetGlobalItemList != null) {

            // The loop has no break, so every stored entry with this exact, case-sensitive serial
            // is updated. serialID must be non-null once a list is stored, because it is
            // dereferenced here.
            for (DSPresetGlobalItem item : dsPresetGlobalItemList) {
                if (serialID.equals(item.getMDeviceSerialId())) {
                    serialExists = true;

                    // Merge rule for an existing DS entry: preset item, colour list, songs list,
                    // sound-mode-off song name, preset list and last selected preset keep their
                    // stored value when the incoming field is null. Sleep-stage flag and power
                    // status are always overwritten.
                    if (dsPresetGlobalItem.getMPresetItem() != null) {
                        item.setMPresetItem(dsPresetGlobalItem.getMPresetItem());
                    }
                    item.setIsSleepStageEnabled(dsPresetGlobalItem.getMIsSleepStageEnabled());
                    item.setMPowerStatus(dsPresetGlobalItem.getMPowerStatus());
                    if (dsPresetGlobalItem.getMColorList() != null) {
                        item.setMColorList(dsPresetGlobalItem.getMColorList());
                    }

                    if (dsPresetGlobalItem.getMSongsList() != null) {
                        item.setMSongsList(dsPresetGlobalItem.getMSongsList());
                    }

                    if (dsPresetGlobalItem.getMSongNameIfSoundModeOff() != null) {
                        item.setMSongNameIfSoundModeOff(dsPresetGlobalItem.getMSongNameIfSoundModeOff());
                    }
                    if (dsPresetGlobalItem.getMPresetList() != null) {
                        item.setMPresetList(dsPresetGlobalItem.getMPresetList());
                    }
                    if (dsPresetGlobalItem.getMLastSelectedPreset() != null) {
                        item.setMLastSelectedPreset(dsPresetGlobalItem.getMLastSelectedPreset());
                    }
                }
            }
        } else {
            dsPresetGlobalItemList = new ArrayList<>();
        }

        if (!serialExists) {
            // A new entry is built field by field from the incoming item rather than storing that
            // object, and follows the same null-keeps-default rule as the merge above.
            DSPresetGlobalItem item = new DSPresetGlobalItem(serialID, false, new ArrayList<>());
            item.setMDeviceSerialId(serialID);
            if (dsPresetGlobalItem.getMPresetItem() != null) {
                item.setMPresetItem(dsPresetGlobalItem.getMPresetItem());
            }
            item.setIsSleepStageEnabled(dsPresetGlobalItem.getMIsSleepStageEnabled());
            item.setMPowerStatus(dsPresetGlobalItem.getMPowerStatus());
            if (dsPresetGlobalItem.getMLastSelectedPreset() != null) {
                item.setMLastSelectedPreset(dsPresetGlobalItem.getMLastSelectedPreset());
            }
            if (dsPresetGlobalItem.getMColorList() != null) {
                item.setMColorList(dsPresetGlobalItem.getMColorList());
            }
            if (dsPresetGlobalItem.getMSongsList() != null) {
                item.setMSongsList(dsPresetGlobalItem.getMSongsList());
            }

            if (dsPresetGlobalItem.getMSongNameIfSoundModeOff() != null) {
                item.setMSongNameIfSoundModeOff(dsPresetGlobalItem.getMSongNameIfSoundModeOff());
            }
            if (dsPresetGlobalItem.getMPresetList() != null) {
                item.setMPresetList(dsPresetGlobalItem.getMPresetList());
            }
            dsPresetGlobalItemList.add(item);
        }
        // Persisting happens only for a non-null serialID; otherwise the list built above is
        // discarded.
        if (serialID != null) {
            saveDSControlSetting(context, dsPresetGlobalItemList);
        }
    }

    /**
     * Retrieves a DS control settings object from the default shared preferences.
     *
     * @param context the application's context.
     * @return a list of device's DS control settings.
     */
    private static ArrayList<DSPresetGlobalItem> getDSControlSetting(Context context) {
        // Returns null when the key has never been written; callers treat null as an empty list.
        String jsonString = SharedPrefManager.getString(context, DS_CONTROL_SETTING, null);
        if (jsonString != null) {
            LogUtil.debug(TAG, jsonString);
            // Parsed fresh on every call, so a returned list or item is a detached copy. Changes
            // to it reach storage only through a save method. Corrupt JSON makes fromJson throw
            // JsonSyntaxException, which nothing here catches.
            Type type = new TypeToken<ArrayList<DSPresetGlobalItem>>() {
            }
                    .getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    /**
     * Retrieves a control settings object for one specific Deluxe Soother device from the default shared preferences.
     *
     * @param context the application's context.
     * @param serialId the seria id of the device
     * @return A DS control settings object of the device.
     */
    public static DSPresetGlobalItem getDSControlSetting(Context context, String serialId) {
        DSPresetGlobalItem dsSetting = null;
        String jsonString = SharedPrefManager.getString(context, DS_CONTROL_SETTING, null);
        if (jsonString != null) {
            LogUtil.debug(TAG, jsonString);
            Type type = new TypeToken<ArrayList<DSPresetGlobalItem>>() {
            }
                    .getType();
            Gson gson = new Gson();
            ArrayList<DSPresetGlobalItem> dsSettings = gson.fromJson(jsonString, type);
            if (dsSettings != null) {
                for (DSPresetGlobalItem item : dsSettings) {
                    // Stored entries must have a non-null serial, since each one is dereferenced.
                    // The first match wins.
                    if (item.getMDeviceSerialId().equals(serialId)) {
                        dsSetting = item;
                        break;
                    }
                }
            }
        }
        return dsSetting;
    }

    public static void removeDSControlSetting(Context context, String serialID) {
        ArrayList<DSPresetGlobalItem> dsPresetGlobalItemList = getDSControlSetting(context);
        if (dsPresetGlobalItemList != null) {
            Iterator<DSPresetGlobalItem> iterator = dsPresetGlobalItemList.iterator();
            while (iterator.hasNext()) {
                DSPresetGlobalItem dsPresetGlobalItem = iterator.next();
                // Removal matches ignoring case, unlike saves and lookups, which match exactly.
                // Every matching entry is removed, and the list is rewritten even when nothing
                // matched. A missing key makes this a no-op, and a null serialID removes nothing.
                if (dsPresetGlobalItem.getMDeviceSerialId().equalsIgnoreCase(serialID)) {
                    iterator.remove();
                }
            }
            saveDSControlSetting(context, dsPresetGlobalItemList);
        }
    }

    /**
     * Persists Seahorse control settings object into the default shared preferences.
     *
     * @param context the application's context.
     * @param list    of device's Seahorse control settings which to be stored in shared preferences.
     */
    private static void saveSHControlSetting(Context context, ArrayList<SHPresetGlobalItem> list) {
        String json = new GsonBuilder().create().toJson(list);
        SharedPrefManager.put(context, SH_CONTROL_SETTING, json);
    }

    /**
     * Save the recent Seahorse control settings in local shared preferences
     *
     * @param context            the application's context.
     * @param serialID           serial id of the device
     * @param shPresetGlobalItem the settings to be saved
     * @return true if the serial id was not null and the settings were saved.
     */
    public static boolean saveSHControlSetting(Context context, String serialID, SHPresetGlobalItem shPresetGlobalItem) {
        // A null serialID returns false without reading or writing anything. The incoming item
        // must be non-null, since it is dereferenced in both branches.
        if (serialID != null) {
            ArrayList<SHPresetGlobalItem> shPresetGlobalItemList = getSHControlSetting(context);
            Boolean serialExists = false;
            if (shPresetGlobalItemList != null) {
                Iterator itr = shPresetGlobalItemList.iterator();
                while (itr.hasNext()) {
                    SHPresetGlobalItem item = (SHPresetGlobalItem) itr.next();
                    // Stored entries must have a non-null serial, since each one is dereferenced
                    // for the exact, case-sensitive match. All matching entries are updated.
                    if (item.getMDeviceSerialId().equals(serialID)) {
                        serialExists = true;
                        if (shPresetGlobalItem.getPresetItem() != null) {
                            item.setPresetItem(shPresetGlobalItem.getPresetItem());
                        }
                        if (shPresetGlobalItem.getMPresetList() != null) {
                            item.setMPresetList(shPresetGlobalItem.getMPresetList());
                        }
                        // Power status, last selected preset and the playlist and song-play flags
                        // are always overwritten. The remaining fields keep their stored value
                        // when the incoming one is null.
                        item.setMPowerStatus(shPresetGlobalItem.getMPowerStatus());

                        item.setMLastSelectedPreset(shPresetGlobalItem.getMLastSelectedPreset());

                        if (shPresetGlobalItem.getColorPaletteList() != null) {
                            item.setColorPaletteList(shPresetGlobalItem.getColorPaletteList());
                        }
                        if (shPresetGlobalItem.getCustomPlaylistItems() != null) {
                            item.setCustomPlaylistItems(shPresetGlobalItem.getCustomPlaylistItems());
                        }
                        if (shPresetGlobalItem.getShLatestSong() != null) {
                            item.setShLatestSong(shPresetGlobalItem.getShLatestSong());
                        }
                        if (shPresetGlobalItem.getPreviousLedProjectionMode() != null) {
                            item.setPreviousLedProjectionMode(shPresetGlobalItem.getPreviousLedProjectionMode());
                        }
                        item.setIsPlaylistActive(shPresetGlobalItem.ismIsPlaylistActive());
                        item.setIsSongPlayActive(shPresetGlobalItem.ismIsSongPlayActive());
                        if (shPresetGlobalItem.getMPresetList() != null) {
                            item.setMPresetList(shPresetGlobalItem.getMPresetList());
                        }
                    }
                }
            } else {
                shPresetGlobalItemList = new ArrayList<>();
            }

            if (!serialExists) {
                // A new entry takes serial, power status and preset list through the constructor;
                // the preset list may be null here. The playlist and song-play flags and the
                // previous LED projection mode are not copied for a new entry, only on later
                // updates.
                SHPresetGlobalItem item = new SHPresetGlobalItem(serialID, shPresetGlobalItem.getMPowerStatus(), shPresetGlobalItem.getMPresetList());

                if (shPresetGlobalItem.getPresetItem() != null) {
                    item.setPresetItem(shPresetGlobalItem.getPresetItem());
                }
                if (shPresetGlobalItem.getColorPaletteList() != null) {
                    item.setColorPaletteList(shPresetGlobalItem.getColorPaletteList());
                }
                if (shPresetGlobalItem.getCustomPlaylistItems() != null) {
                    item.setCustomPlaylistItems(shPresetGlobalItem.getCustomPlaylistItems());
                }
                if (shPresetGlobalItem.getShLatestSong() != null) {
                    item.setShLatestSong(shPresetGlobalItem.getShLatestSong());
                }
                if (shPresetGlobalItem.getMLastSelectedPreset() != null) {
                    item.setMLastSelectedPreset(shPresetGlobalItem.getMLastSelectedPreset());
                }

                shPresetGlobalItemList.add(item);
            }

            saveSHControlSetting(context, shPresetGlobalItemList);
            // true is returned whatever the commit outcome, because the result of the private save
            // is not passed back.
            return true;
        }
        return false;
    }

    /**
     * Retrieves Seahorse control settings object from the default shared preferences.
     *
     * @param context the application's context.
     * @return a list of device's Seahorse control settings.
     */
    private static ArrayList<SHPresetGlobalItem> getSHControlSetting(Context context) {
        String jsonString = SharedPrefManager.getString(context, SH_CONTROL_SETTING, null);
        if (jsonString != null) {
            Type type = new TypeToken<ArrayList<SHPresetGlobalItem>>() {
            }
                    .getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    /**
     * Retrieves a control settings object for one specific Seahorse device from the default shared preferences.
     *
     * @param context the application's context.
     * @param serialId the seria id of the device
     * @return A control settings object of the device.
     */
    public static SHPresetGlobalItem getSHControlSetting(Context context, String serialId) {
        SHPresetGlobalItem shSetting = null;
        List<SHPresetGlobalItem> shPresetGlobalItemList = getSHControlSetting(context);
        // A null serialId returns null here instead of throwing.
        if ((shPresetGlobalItemList != null) && (serialId != null)) {
            for (int i = 0; i < shPresetGlobalItemList.size(); i++) {
                if (shPresetGlobalItemList.get(i).getMDeviceSerialId().equals(serialId)) {
                    LogUtil.info(TAG, "recent control setting");
                    shSetting = shPresetGlobalItemList.get(i);
                    break;
                }
            }
        }
        return shSetting;
    }

    public static void removeSHControlSetting(Context context, String serialID) {
        ArrayList<SHPresetGlobalItem> shPresetGlobalItemList = getSHControlSetting(context);
        if (shPresetGlobalItemList != null) {
            Iterator<SHPresetGlobalItem> iterator = shPresetGlobalItemList.iterator();
            while (iterator.hasNext()) {
                SHPresetGlobalItem shPresetGlobalItem = iterator.next();
                if (shPresetGlobalItem.getMDeviceSerialId().equalsIgnoreCase(serialID)) {
                    iterator.remove();
                }
            }
            saveSHControlSetting(context, shPresetGlobalItemList);
        }
    }

    /**
     * Persists RNP control settings object into the default shared preferences.
     *
     * @param context the application's context.
     * @param list    of device's rnp control settings which to be stored in shared preferences.
     */
    private static void saveRNPControlSetting(Context context, ArrayList<RNPGlobalItem> list) {
        String json = new GsonBuilder().create().toJson(list);
        SharedPrefManager.put(context, RNP_CONTROL_SETTING, json);
    }

    /**
     * Save the recent rnp control settings in local shared preferences
     *
     * @param context       the application's context.
     * @param serialID      serial id of the device
     * @param rnpGlobalItem the settings to be saved
     */
    public static void saveRNPControlSetting(Context context, String serialID, RNPGlobalItem rnpGlobalItem) {
        // rnpGlobalItem must be non-null; it is dereferenced on both paths. Stored entries must
        // have a non-null serial for the match.
        ArrayList<RNPGlobalItem> rnpGlobalItemList = getRNPControlSetting(context);
        Boolean serialExists = false;
        if (rnpGlobalItemList != null) {
            for (RNPGlobalItem item : rnpGlobalItemList) {
                if (item.getSerialId().equals(serialID)) {
                    serialExists = true;
                    if (rnpGlobalItem.getRnpPresetItem() != null) {
                        item.setRnpPresetItem(rnpGlobalItem.getRnpPresetItem());
                    }
                    if (rnpGlobalItem.getRNPPresetList() != null) {
                        item.setRNPPresetList(rnpGlobalItem.getRNPPresetList());
                    }
                    // Power status is always overwritten. Preset item, preset list and
                    // sound-mode-off song name keep their stored values when the incoming ones are
                    // null.
                    item.setPowerStatus(rnpGlobalItem.getPowerStatus());
                    if (rnpGlobalItem.getSongNameIfSoundModeOff() != null) {
                        item.setSongNameIfSoundModeOff(rnpGlobalItem.getSongNameIfSoundModeOff());
                    }

                }
            }
        } else {
            rnpGlobalItemList = new ArrayList<>();
        }

        if (!serialExists) {
            // A new RNP entry starts from the no-argument constructor. Only the serial, the power
            // status and the non-null fields of the incoming item are set on it.
            RNPGlobalItem item = new RNPGlobalItem();
            item.setSerialId(serialID);
            if (rnpGlobalItem.getRnpPresetItem() != null) {
                item.setRnpPresetItem(rnpGlobalItem.getRnpPresetItem());
            }
            item.setPowerStatus(rnpGlobalItem.getPowerStatus());
            if (rnpGlobalItem.getRNPPresetList() != null) {
                item.setRNPPresetList(rnpGlobalItem.getRNPPresetList());
            }

            if (rnpGlobalItem.getSongNameIfSoundModeOff() != null) {
                item.setSongNameIfSoundModeOff(rnpGlobalItem.getSongNameIfSoundModeOff());
            }
            rnpGlobalItemList.add(item);
        }
        saveRNPControlSetting(context, rnpGlobalItemList);
    }

    /**
     * Retrieves rnp control settings object from the default shared preferences.
     *
     * @param context the application's context.
     * @return a list of device's rnp control settings.
     */
    private static ArrayList<RNPGlobalItem> getRNPControlSetting(Context context) {
        String jsonString = SharedPrefManager.getString(context, RNP_CONTROL_SETTING, null);
        if (jsonString != null) {
            Type type = new TypeToken<ArrayList<RNPGlobalItem>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    /**
     * Retrieves a control settings object for one specific RNP device from the default shared preferences.
     *
     * @param context the application's context.
     * @param serialId the seria id of the device
     * @return A control settings object of the device.
     */
    public static RNPGlobalItem getRNPControlSetting(Context context, String serialId) {
        RNPGlobalItem rnpSetting = null;
        String jsonString = SharedPrefManager.getString(context, RNP_CONTROL_SETTING, null);
        if (jsonString != null) {
            LogUtil.debug(TAG, jsonString);
            Type type = new TypeToken<ArrayList<RNPGlobalItem>>() {
            }
                    .getType();
            Gson gson = new Gson();
            ArrayList<RNPGlobalItem> rnpSettings = gson.fromJson(jsonString, type);
            if (rnpSettings != null) {
                for (RNPGlobalItem item : rnpSettings) {
                    if (item.getSerialId().equals(serialId)) {
                        rnpSetting = item;
                        break;
                    }
                }
            }
        }
        return rnpSetting;
    }

    public static void removeRNPControlSetting(Context context, String serialID) {
        ArrayList<RNPGlobalItem> rnpGlobalItemList = getRNPControlSetting(context);
        if (rnpGlobalItemList != null) {
            Iterator<RNPGlobalItem> iterator = rnpGlobalItemList.iterator();
            while (iterator.hasNext()) {
                RNPGlobalItem dsPresetGlobalItem = iterator.next();
                if (dsPresetGlobalItem.getSerialId().equalsIgnoreCase(serialID)) {
                    iterator.remove();
                }
            }
            saveRNPControlSetting(context, rnpGlobalItemList);
        }
    }

    /**
     * Retrieves a Revolve Swing control settings object from the default shared preferences.
     *
     * @param context the application's context.
     * @return a list of device's RevolveSwing control settings.
     */
    private static ArrayList<RevolveSwingPresetGlobalItem> getRevolveSwingControlSetting(Context context) {
        String jsonString = SharedPrefManager.getString(context, REVOLVE_SWING_CONTROL_SETTING, null);
        if (jsonString != null) {
            Type type = new TypeToken<ArrayList<RevolveSwingPresetGlobalItem>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    /**
     * Retrieves a control settings object for one specific RevolveSwing device from the default shared preferences.
     *
     * @param context the application's context.
     * @param serialId the seria id of the device
     * @return A control settings object of the device.
     */
    public static RevolveSwingPresetGlobalItem getRevolveSwingControlSetting(Context context, String serialId) {
        RevolveSwingPresetGlobalItem revolveSwingSetting = null;
        ArrayList<RevolveSwingPresetGlobalItem> revolveSwingSettings = getRevolveSwingControlSetting(context);
        if (revolveSwingSettings != null) {
            for (RevolveSwingPresetGlobalItem revolveSwingPresetGlobalItem : revolveSwingSettings) {
                // serialId must be non-null because equals is called on it, while a stored entry
                // with a null serial simply does not match. The same holds for the Swing,
                // Bassinet, Whisper, Mobile, Glider, Swing 2in1, Bunny and Luma lookups.
                if (serialId.equals(revolveSwingPresetGlobalItem.getMDeviceSerialId())) {
                    revolveSwingSetting = revolveSwingPresetGlobalItem;
                    break;
                }
            }
        }
        return revolveSwingSetting;
    }

    /**
     * Retrieves a Swing control settings object from the default shared preferences.
     *
     * @param context the application's context.
     * @return a list of device's Swing control settings.
     */
    private static ArrayList<SwingPresetGlobalItem> getSwingControlSetting(Context context) {
        String jsonString = SharedPrefManager.getString(context, SWING_CONTROL_SETTING, null);
        if (jsonString != null) {
            Type type = new TypeToken<ArrayList<SwingPresetGlobalItem>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    /**
     * Retrieves a control settings object for one specific Swing device from the default shared preferences.
     *
     * @param context the application's context.
     * @param serialId the seria id of the device
     * @return A control settings object of the device.
     */
    public static SwingPresetGlobalItem getSwingControlSetting(Context context, String serialId) {
        SwingPresetGlobalItem swingSetting = null;
        ArrayList<SwingPresetGlobalItem> SwingSettings = getSwingControlSetting(context);
        if (SwingSettings != null) {
            for (SwingPresetGlobalItem swingPresetGlobalItem : SwingSettings) {
                if (serialId.equals(swingPresetGlobalItem.getMDeviceSerialId())) {
                    swingSetting = swingPresetGlobalItem;
                    break;
                }
            }
        }
        return swingSetting;
    }

    /**
     * Retrieves a Bassinet control settings object from the default shared preferences.
     *
     * @param context the application's context.
     * @return a list of device's Bassinet control settings.
     */
    private static ArrayList<BassinetPresetGlobalItem> getBassinetControlSetting(Context context) {
        String jsonString = SharedPrefManager.getString(context, BASSINET_CONTROL_SETTING, null);
        if (jsonString != null) {
            Type type = new TypeToken<ArrayList<BassinetPresetGlobalItem>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    /**
     * Retrieves a control settings object for one specific Bassinet device from the default shared preferences.
     *
     * @param context the application's context.
     * @param serialId the seria id of the device
     * @return A control settings object of the device.
     */
    public static BassinetPresetGlobalItem getBassinetControlSetting(Context context, String serialId) {
        BassinetPresetGlobalItem mBassinetSetting = null;
        ArrayList<BassinetPresetGlobalItem> mBassinetSettings = getBassinetControlSetting(context);
        if (mBassinetSettings != null) {
            for (BassinetPresetGlobalItem bassinetPresetGlobalItem : mBassinetSettings) {
                if (serialId.equals(bassinetPresetGlobalItem.getMDeviceSerialId())) {
                    mBassinetSetting = bassinetPresetGlobalItem;
                    break;
                }
            }
        }
        return mBassinetSetting;
    }

    /**
     * Retrieves a Whisper control settings object from the default shared preferences.
     *
     * @param context the application's context.
     * @return a list of device's Whisper control settings.
     */
    private static ArrayList<WhisperPresetGlobalItem> getWhisperControlSetting(Context context) {
        String jsonString = SharedPrefManager.getString(context, WHISPER_CONTROL_SETTING, null);
        if (jsonString != null) {
            Type type = new TypeToken<ArrayList<WhisperPresetGlobalItem>>() {
            }.getType();
            Gson gson = new GsonBuilder().setDateFormat(BUNNY_DATE_FORMAT).create();
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    /**
     * Retrieves a control settings object for one specific Whisper device from the default shared preferences.
     *
     * @param context the application's context.
     * @param serialId the seria id of the device
     * @return A control settings object of the device.
     */
    public static WhisperPresetGlobalItem getWhisperControlSetting(Context context, String serialId) {
        WhisperPresetGlobalItem mWhisperSetting = null;
        ArrayList<WhisperPresetGlobalItem> mWhisperSettings = getWhisperControlSetting(context);
        if (mWhisperSettings != null) {
            for (WhisperPresetGlobalItem whisperPresetGlobalItem : mWhisperSettings) {
                if (serialId.equals(whisperPresetGlobalItem.getMDeviceSerialId())) {
                    mWhisperSetting = whisperPresetGlobalItem;
                    break;
                }
            }
        }
        return mWhisperSetting;
    }


    /**
     * Retrieves a Mobile control settings object from the default shared preferences.
     *
     * @param context the application's context.
     * @return a list of device's Mobile control settings.
     */
    public static ArrayList<MobilePresetGlobalItem> getMobileControlSetting(Context context) {
        // Public list reader. Changes to the returned list are only persisted through
        // saveMobileControlSetting with a serial, because the list writer is private.
        String jsonString = SharedPrefManager.getString(context, MOBILE_CONTROL_SETTING, null);
        if (jsonString != null) {
            Type type = new TypeToken<ArrayList<MobilePresetGlobalItem>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    /**
     * Retrieves a control settings object for one specific Mobile device from the default shared preferences.
     *
     * @param context the application's context.
     * @param serialId the seria id of the device
     * @return A control settings object of the device.
     */
    public static MobilePresetGlobalItem getMobileControlSetting(Context context, String serialId) {
        // Returns the first stored entry whose serial equals serialId, or null if the key is
        // absent or nothing matches.
        ArrayList<MobilePresetGlobalItem> mMobileSettings = getMobileControlSetting(context);
        if (mMobileSettings != null) {
            for (MobilePresetGlobalItem mobilePresetGlobalItem : mMobileSettings) {
                if (serialId.equals(mobilePresetGlobalItem.getMDeviceSerialId())) {
                    return mobilePresetGlobalItem;
                }
            }
        }
        return null;
    }

    /**
     * Retrieves a Glider control settings object from the default shared preferences.
     *
     * @param context the application's context.
     * @return a list of device's Glider control settings.
     */
    private static ArrayList<GliderPresetGlobalItem> getGliderControlSetting(Context context) {
        String jsonString = SharedPrefManager.getString(context, GLIDER_CONTROL_SETTING, null);
        if (jsonString != null) {
            Type type = new TypeToken<ArrayList<GliderPresetGlobalItem>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    /**
     * Retrieves a control settings object for one specific Glider device from the default shared preferences.
     *
     * @param context the application's context.
     * @param serialId the seria id of the device
     * @return A control settings object of the device.
     */
    public static GliderPresetGlobalItem getGliderControlSetting(Context context, String serialId) {
        GliderPresetGlobalItem mGliderSetting = null;
        ArrayList<GliderPresetGlobalItem> mGliderSettings = getGliderControlSetting(context);
        if (mGliderSettings != null) {
            for (GliderPresetGlobalItem gliderPresetGlobalItem : mGliderSettings) {
                if (serialId.equals(gliderPresetGlobalItem.getMDeviceSerialId())) {
                    mGliderSetting = gliderPresetGlobalItem;
                    break;
                }
            }
        }
        return mGliderSetting;
    }

    public static void saveGliderControlSetting(Context context, String serialID, GliderPresetGlobalItem gliderPresetGlobalItem) {
        ArrayList<GliderPresetGlobalItem> gliderPresetGlobalItemList = getGliderControlSetting(context);
        Boolean serialExists = false;
        if (gliderPresetGlobalItemList != null) {

            for (GliderPresetGlobalItem item : gliderPresetGlobalItemList) {
                if (item.getMDeviceSerialId().equals(serialID)) {
                    serialExists = true;

                    if (gliderPresetGlobalItem.getMPresetItem() != null) {
                        item.setMPresetItem(gliderPresetGlobalItem.getMPresetItem());
                    }
                    if (gliderPresetGlobalItem.getMLastSelectedPreset() != null) {
                        item.setMLastSelectedPreset(gliderPresetGlobalItem.getMLastSelectedPreset());
                    }

                    if (gliderPresetGlobalItem.getMPresetList() != null) {
                        item.setMPresetList(gliderPresetGlobalItem.getMPresetList());
                    }
                    item.setMPowerStatus(gliderPresetGlobalItem.getMPowerStatus());
                }
            }
        } else {
            gliderPresetGlobalItemList = new ArrayList<>();
        }
        if (!serialExists) {
            // A new Glider entry does not take the incoming last selected preset; only the update
            // path above copies it.
            GliderPresetGlobalItem item = new GliderPresetGlobalItem(serialID, false, new ArrayList<>());
            item.setMDeviceSerialId(serialID);
            if (gliderPresetGlobalItem.getMPresetItem() != null) {
                item.setMPresetItem(gliderPresetGlobalItem.getMPresetItem());
            }
            item.setMPowerStatus(gliderPresetGlobalItem.getMPowerStatus());

            if (gliderPresetGlobalItem.getMPresetList() != null) {
                item.setMPresetList(gliderPresetGlobalItem.getMPresetList());
            }
            gliderPresetGlobalItemList.add(item);
        }
        saveGliderControlSetting(context, gliderPresetGlobalItemList);
    }

    /**
     * Persists a Glider control settings object into the default shared preferences.
     *
     * @param context the application's context.
     * @param list    of device's Glider control settings which to be stored in shared preferences.
     */
    private static void saveGliderControlSetting(Context context, ArrayList<GliderPresetGlobalItem> list) {
        String json = new GsonBuilder().create().toJson(list);
        SharedPrefManager.put(context, GLIDER_CONTROL_SETTING, json);
    }

    /**
     * Save the recent Revolve Swing control settings in local shared preferences.
     *
     * @param context                      the application's context.
     * @param serialId                     serial id of the device
     * @param revolveSwingPresetGlobalItem the settings to be saved
     */
    public static void saveRevolveSwingControlSetting(Context context, String serialId, RevolveSwingPresetGlobalItem revolveSwingPresetGlobalItem) {

        ArrayList<RevolveSwingPresetGlobalItem> revolveSwingPresetGlobalItemList = getRevolveSwingControlSetting(context);
        Boolean serialExists = false;
        if (revolveSwingPresetGlobalItemList != null) {

            for (RevolveSwingPresetGlobalItem item : revolveSwingPresetGlobalItemList) {
                // Power status and the EOL-dialog flag are always overwritten. The preset item,
                // preset list and last selected preset only change when the incoming value is
                // non-null.
                if (item.getMDeviceSerialId().equals(serialId)) {
                    serialExists = true;

                    if (revolveSwingPresetGlobalItem.getMPresetItem() != null) {
                        item.setMPresetItem(revolveSwingPresetGlobalItem.getMPresetItem());
                    }
                    if (revolveSwingPresetGlobalItem.getMPresetList() != null) {
                        item.setMPresetList(revolveSwingPresetGlobalItem.getMPresetList());
                    }
                    if (revolveSwingPresetGlobalItem.getMLastSelectedPreset() != null) {
                        item.setMLastSelectedPreset(revolveSwingPresetGlobalItem.getMLastSelectedPreset());
                    }
                    item.setMPowerStatus(revolveSwingPresetGlobalItem.getMPowerStatus());
                    item.setMIsProductEOLDialogDisplayed(revolveSwingPresetGlobalItem.getMIsProductEOLDialogDisplayed());
                }
            }
        } else {
            revolveSwingPresetGlobalItemList = new ArrayList<>();
        }
        if (!serialExists) {
            RevolveSwingPresetGlobalItem item = new RevolveSwingPresetGlobalItem(serialId, false, new ArrayList<>());
            item.setMDeviceSerialId(serialId);
            if (revolveSwingPresetGlobalItem.getMPresetItem() != null) {
                item.setMPresetItem(revolveSwingPresetGlobalItem.getMPresetItem());
            }
            item.setMPowerStatus(revolveSwingPresetGlobalItem.getMPowerStatus());
            if (revolveSwingPresetGlobalItem.getMLastSelectedPreset() != null) {
                item.setMLastSelectedPreset(revolveSwingPresetGlobalItem.getMLastSelectedPreset());
            }
            if (revolveSwingPresetGlobalItem.getMPresetList() != null) {
                item.setMPresetList(revolveSwingPresetGlobalItem.getMPresetList());
            }
            item.setMIsProductEOLDialogDisplayed(revolveSwingPresetGlobalItem.getMIsProductEOLDialogDisplayed());
            revolveSwingPresetGlobalItemList.add(item);
        }
        saveRevolveSwingControlSetting(context, revolveSwingPresetGlobalItemList);
    }

    private static void saveRevolveSwingControlSetting(Context context, ArrayList<RevolveSwingPresetGlobalItem> list) {
        String json = new GsonBuilder().create().toJson(list);
        SharedPrefManager.put(context, REVOLVE_SWING_CONTROL_SETTING, json);
    }

    /**
     * Save the recent Swing 2in1 control settings in local shared preferences.
     *
     * @param context                   the application's context.
     * @param serialId                  serial id of the device
     * @param swing2in1PresetGlobalItem the settings to be saved
     */
    public static void saveSwing2in1ControlSetting(Context context, String serialId, Swing2in1PresetGlobalItem swing2in1PresetGlobalItem) {

        ArrayList<Swing2in1PresetGlobalItem> swing2in1PresetGlobalItemList = getSwing2in1ControlSetting(context);
        boolean serialExists = false;
        if (swing2in1PresetGlobalItemList != null) {

            for (Swing2in1PresetGlobalItem item : swing2in1PresetGlobalItemList) {
                // Objects.equals matches on both sides being null. A null serialId therefore
                // updates an entry stored with a null serial, or else adds one. The lookup below
                // calls serialId.equals and throws on a null serialId instead.
                if (Objects.equals(item.getMDeviceSerialId(), serialId)) {
                    serialExists = true;

                    if (swing2in1PresetGlobalItem.getMPresetItem() != null) {
                        item.setMPresetItem(swing2in1PresetGlobalItem.getMPresetItem());
                    }
                    if (swing2in1PresetGlobalItem.getMPresetList() != null) {
                        item.setMPresetList(swing2in1PresetGlobalItem.getMPresetList());
                    }
                    if (swing2in1PresetGlobalItem.getMLastSelectedPreset() != null) {
                        item.setMLastSelectedPreset(swing2in1PresetGlobalItem.getMLastSelectedPreset());
                    }
                    item.setMPowerStatus(swing2in1PresetGlobalItem.getMPowerStatus());
                }
            }
        } else {
            swing2in1PresetGlobalItemList = new ArrayList<>();
        }
        if (!serialExists) {
            Swing2in1PresetGlobalItem item = new Swing2in1PresetGlobalItem(serialId, false, new ArrayList<>());
            item.setMDeviceSerialId(serialId);
            if (swing2in1PresetGlobalItem.getMPresetItem() != null) {
                item.setMPresetItem(swing2in1PresetGlobalItem.getMPresetItem());
            }
            item.setMPowerStatus(swing2in1PresetGlobalItem.getMPowerStatus());
            if (swing2in1PresetGlobalItem.getMLastSelectedPreset() != null) {
                item.setMLastSelectedPreset(swing2in1PresetGlobalItem.getMLastSelectedPreset());
            }
            if (swing2in1PresetGlobalItem.getMPresetList() != null) {
                item.setMPresetList(swing2in1PresetGlobalItem.getMPresetList());
            }
            swing2in1PresetGlobalItemList.add(item);
        }
        saveSwing2in1ControlSetting(context, swing2in1PresetGlobalItemList);
    }

    private static void saveSwing2in1ControlSetting(Context context, ArrayList<Swing2in1PresetGlobalItem> list) {
        String json = new GsonBuilder().create().toJson(list);
        SharedPrefManager.put(context, SWING_2in1_CONTROL_SETTING, json);
    }

    private static ArrayList<Swing2in1PresetGlobalItem> getSwing2in1ControlSetting(Context context) {
        String jsonString = SharedPrefManager.getString(context, SWING_2in1_CONTROL_SETTING, null);
        if (jsonString != null) {
            Type type = new TypeToken<ArrayList<Swing2in1PresetGlobalItem>>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    public static Swing2in1PresetGlobalItem getSwing2in1ControlSetting(Context context, String serialId) {
        Swing2in1PresetGlobalItem revolveSwingSetting = null;
        ArrayList<Swing2in1PresetGlobalItem> revolveSwingSettings = getSwing2in1ControlSetting(context);
        if (revolveSwingSettings != null) {
            for (Swing2in1PresetGlobalItem swing2in1PresetGlobalItem : revolveSwingSettings) {
                if (serialId.equals(swing2in1PresetGlobalItem.getMDeviceSerialId())) {
                    revolveSwingSetting = swing2in1PresetGlobalItem;
                    break;
                }
            }
        }
        return revolveSwingSetting;
    }

    public static void removeSwing2in1ControlSetting(Context context, String serialID) {
        ArrayList<Swing2in1PresetGlobalItem> dsPresetGlobalItemList = getSwing2in1ControlSetting(context);
        if (dsPresetGlobalItemList != null) {
            Iterator<Swing2in1PresetGlobalItem> iterator = dsPresetGlobalItemList.iterator();
            while (iterator.hasNext()) {
                Swing2in1PresetGlobalItem dsPresetGlobalItem = iterator.next();
                if (dsPresetGlobalItem.getMDeviceSerialId().equalsIgnoreCase(serialID)) {
                    iterator.remove();
                }
            }
            saveSwing2in1ControlSetting(context, dsPresetGlobalItemList);
        }
    }

    /**
     * Save the recent Mobile control settings in local shared preferences.
     *
     * @param context                the application's context.
     * @param serialId               serial id of the device
     * @param mobilePresetGlobalItem the settings to be saved
     */
    public static void saveMobileControlSetting(Context context, String serialId, MobilePresetGlobalItem mobilePresetGlobalItem) {

        ArrayList<MobilePresetGlobalItem> mobilePresetGlobalItemList = getMobileControlSetting(context);
        boolean serialExists = false;
        if (mobilePresetGlobalItemList != null) {

            for (MobilePresetGlobalItem item : mobilePresetGlobalItemList) {
                if (item.getMDeviceSerialId().equals(serialId)) {
                    serialExists = true;

                    if (mobilePresetGlobalItem.getMMobilePresetItem() != null) {
                        item.setMMobilePresetItem(mobilePresetGlobalItem.getMMobilePresetItem());
                        if (mobilePresetGlobalItem.getMLastSelectedPreset() != null) {
                            item.setMLastSelectedPreset(mobilePresetGlobalItem.getMLastSelectedPreset());
                        }
                        // An accessory state of 0 or 1 leaves the stored mobile mode as it was;
                        // any other value, for example 3, replaces it. The last selected preset
                        // above and this mode are only touched when the incoming preset item is
                        // non-null.
                        if (mobilePresetGlobalItem.getMMobilePresetItem().getAccessoryState() != 0 && mobilePresetGlobalItem.getMMobilePresetItem().getAccessoryState() != 1) {
                            item.setMobileMode(mobilePresetGlobalItem.getMMobilePresetItem().getAccessoryState());
                        }
                        // A sound mode of 0 leaves the stored song mode unchanged; any non-zero
                        // value overwrites it.
                        if (mobilePresetGlobalItem.getMMobilePresetItem().getSoundMode() != 0) {
                            item.setSongMode(mobilePresetGlobalItem.getMMobilePresetItem().getSoundMode());
                        }
                    }

                    if (mobilePresetGlobalItem.getMPresetList() != null) {
                        item.setMPresetList(mobilePresetGlobalItem.getMPresetList());
                    }
                    // Power status and the EOL-dialog flag are always overwritten, even when the
                    // incoming item carries their default values.
                    item.setMPowerStatus(mobilePresetGlobalItem.getMPowerStatus());
                    item.setMIsProductEOLDialogDisplayed(mobilePresetGlobalItem.getMIsProductEOLDialogDisplayed());
                }
            }
        } else {
            mobilePresetGlobalItemList = new ArrayList<>();
        }
        if (!serialExists) {
            MobilePresetGlobalItem item = new MobilePresetGlobalItem(serialId, false, new ArrayList<>());
            item.setMDeviceSerialId(serialId);
            if (mobilePresetGlobalItem.getMMobilePresetItem() != null) {
                item.setMMobilePresetItem(mobilePresetGlobalItem.getMMobilePresetItem());
                // Same 0/1 accessory-state and 0 sound-mode rules as the update path. A new Mobile
                // entry does not take the incoming last selected preset, even when one is set;
                // only later updates copy it.
                if (mobilePresetGlobalItem.getMMobilePresetItem().getAccessoryState() != 0 && mobilePresetGlobalItem.getMMobilePresetItem().getAccessoryState() != 1) {
                    item.setMobileMode(mobilePresetGlobalItem.getMMobilePresetItem().getAccessoryState());
                }
                if (mobilePresetGlobalItem.getMMobilePresetItem().getSoundMode() != 0) {
                    item.setSongMode(mobilePresetGlobalItem.getMMobilePresetItem().getSoundMode());
                }
            }
            item.setMPowerStatus(mobilePresetGlobalItem.getMPowerStatus());
            if (mobilePresetGlobalItem.getMPresetList() != null) {
                item.setMPresetList(mobilePresetGlobalItem.getMPresetList());
            }
            item.setMIsProductEOLDialogDisplayed(mobilePresetGlobalItem.getMIsProductEOLDialogDisplayed());
            mobilePresetGlobalItemList.add(item);
        }
        saveMobileControlSetting(context, mobilePresetGlobalItemList);
    }

    private static void saveMobileControlSetting(Context context, ArrayList<MobilePresetGlobalItem> list) {
        String json = new GsonBuilder().create().toJson(list);
        SharedPrefManager.put(context, MOBILE_CONTROL_SETTING, json);
    }

    /**
     * Save the recent Swing control settings in local shared preferences.
     *
     * @param context               the application's context.
     * @param serialId              serial id of the device
     * @param swingPresetGlobalItem the settings to be saved
     */
    public static void saveSwingControlSetting(Context context, String serialId, SwingPresetGlobalItem swingPresetGlobalItem) {

        ArrayList<SwingPresetGlobalItem> SwingPresetGlobalItemList = getSwingControlSetting(context);
        Boolean serialExists = false;
        if (SwingPresetGlobalItemList != null) {

            for (SwingPresetGlobalItem item : SwingPresetGlobalItemList) {
                if (item.getMDeviceSerialId().equals(serialId)) {
                    serialExists = true;

                    if (swingPresetGlobalItem.getMSwingPresetItem() != null) {
                        item.setMSwingPresetItem(swingPresetGlobalItem.getMSwingPresetItem());
                    }
                    if (swingPresetGlobalItem.getMLastSelectedPreset() != null) {
                        item.setMLastSelectedPreset(swingPresetGlobalItem.getMLastSelectedPreset());
                    }

                    if (swingPresetGlobalItem.getMPresetList() != null) {
                        item.setMPresetList(swingPresetGlobalItem.getMPresetList());
                    }
                    item.setMPowerStatus(swingPresetGlobalItem.getMPowerStatus());
                    item.setMIsProductEOLDialogDisplayed(swingPresetGlobalItem.getMIsProductEOLDialogDisplayed());
                }
            }
        } else {
            SwingPresetGlobalItemList = new ArrayList<>();
        }
        if (!serialExists) {
            SwingPresetGlobalItem item = new SwingPresetGlobalItem(serialId, false, new ArrayList<>());
            item.setMDeviceSerialId(serialId);
            if (swingPresetGlobalItem.getMSwingPresetItem() != null) {
                item.setMSwingPresetItem(swingPresetGlobalItem.getMSwingPresetItem());
            }
            item.setMPowerStatus(swingPresetGlobalItem.getMPowerStatus());

            // For a new Swing entry the last selected preset is copied unconditionally, null
            // included. The update path above copies it only when it is non-null.
            item.setMLastSelectedPreset(swingPresetGlobalItem.getMLastSelectedPreset());

            if (swingPresetGlobalItem.getMPresetList() != null) {
                item.setMPresetList(swingPresetGlobalItem.getMPresetList());
            }
            item.setMIsProductEOLDialogDisplayed(swingPresetGlobalItem.getMIsProductEOLDialogDisplayed());
            SwingPresetGlobalItemList.add(item);
        }
        saveSwingControlSetting(context, SwingPresetGlobalItemList);
    }

    /**
     * Persists a Swing control settings object into the default shared preferences.
     *
     * @param context the application's context.
     * @param list    of device's Swing control settings which to be stored in shared preferences.
     */
    private static void saveSwingControlSetting(Context context, ArrayList<SwingPresetGlobalItem> list) {
        String json = new GsonBuilder().create().toJson(list);
        SharedPrefManager.put(context, SWING_CONTROL_SETTING, json);
    }

    /**
     * Save the recent Bassinet control settings in local shared preferences.
     *
     * @param context                  the application's context.
     * @param serialId                 serial id of the device
     * @param bassinetPresetGlobalItem the settings to be saved
     */
    public static void saveBassinetControlSetting(Context context, String serialId, BassinetPresetGlobalItem bassinetPresetGlobalItem) {

        ArrayList<BassinetPresetGlobalItem> mBassinetPresetGlobalItemList = getBassinetControlSetting(context);
        boolean serialExists = false;
        if (mBassinetPresetGlobalItemList != null) {

            for (BassinetPresetGlobalItem item : mBassinetPresetGlobalItemList) {
                if (item.getMDeviceSerialId().equals(serialId)) {
                    serialExists = true;

                    if (bassinetPresetGlobalItem.getMBassinetPresetItem() != null) {
                        item.setMBassinetPresetItem(bassinetPresetGlobalItem.getMBassinetPresetItem());
                        // The last selected preset and the vibration mode are only updated inside
                        // this branch, so an incoming item with a null preset item keeps both
                        // stored values.
                        if (bassinetPresetGlobalItem.getMLastSelectedPreset() != null) {
                            item.setMLastSelectedPreset(bassinetPresetGlobalItem.getMLastSelectedPreset());
                        }
                        // A vibration mode of 0 leaves the stored bassinet vibration mode
                        // unchanged; any other value replaces it. The new-entry path below uses
                        // the same rule.
                        if (bassinetPresetGlobalItem.getMBassinetPresetItem().getVibrationMode() != 0) {
                            item.setBassinetVibrationMode(bassinetPresetGlobalItem.getMBassinetPresetItem().getVibrationMode());
                        }
                    }

                    if (bassinetPresetGlobalItem.getMPresetList() != null) {
                        item.setMPresetList(bassinetPresetGlobalItem.getMPresetList());
                    }
                    item.setMPowerStatus(bassinetPresetGlobalItem.getMPowerStatus());
                    item.setMIsProductEOLDialogDisplayed(bassinetPresetGlobalItem.getMIsProductEOLDialogDisplayed());
                }
            }
        } else {
            mBassinetPresetGlobalItemList = new ArrayList<>();
        }
        if (!serialExists) {
            BassinetPresetGlobalItem item = new BassinetPresetGlobalItem(serialId, false, new ArrayList<>());
            item.setMDeviceSerialId(serialId);
            if (bassinetPresetGlobalItem.getMBassinetPresetItem() != null) {
                item.setMBassinetPresetItem(bassinetPresetGlobalItem.getMBassinetPresetItem());
                if (bassinetPresetGlobalItem.getMLastSelectedPreset() != null) {
                    item.setMLastSelectedPreset(bassinetPresetGlobalItem.getMLastSelectedPreset());
                }
                if (bassinetPresetGlobalItem.getMBassinetPresetItem().getVibrationMode() != 0) {
                    item.setBassinetVibrationMode(bassinetPresetGlobalItem.getMBassinetPresetItem().getVibrationMode());
                }
            }
            item.setMPowerStatus(bassinetPresetGlobalItem.getMPowerStatus());
            if (bassinetPresetGlobalItem.getMPresetList() != null) {
                item.setMPresetList(bassinetPresetGlobalItem.getMPresetList());
            }
            mBassinetPresetGlobalItemList.add(item);
            // The flag is set after the item is already in the list. It still reaches storage
            // because the list holds the same object and serialization only happens at the save
            // below.
            item.setMIsProductEOLDialogDisplayed(bassinetPresetGlobalItem.getMIsProductEOLDialogDisplayed());
        }
        saveBassinetControlSetting(context, mBassinetPresetGlobalItemList);
    }

    /**
     * Persists a Bassinet control settings object into the default shared preferences.
     *
     * @param context the application's context.
     * @param list    of device's Bassinet control settings which to be stored in shared preferences.
     */
    private static void saveBassinetControlSetting(Context context, ArrayList<BassinetPresetGlobalItem> list) {
        String json = new GsonBuilder().create().toJson(list);
        SharedPrefManager.put(context, BASSINET_CONTROL_SETTING, json);
    }

    /**
     * Persists a Whisper control settings object into the default shared preferences.
     *
     * @param context the application's context.
     * @param list    of device's Whisper control settings which to be stored in shared preferences.
     */
    private static boolean saveWhisperControlSetting(Context context, ArrayList<WhisperPresetGlobalItem> list) {
        // Dates are written with BUNNY_DATE_FORMAT, and SimpleDateFormat fields are dropped by
        // GsonDeserializeExclusion. Returns the commit result.
        String json = new GsonBuilder().setDateFormat(BUNNY_DATE_FORMAT).addSerializationExclusionStrategy(new GsonDeserializeExclusion()).create().toJson(list);
        return SharedPrefManager.put(context, WHISPER_CONTROL_SETTING, json);

    }

    /**
     * Remove Whisper control setting.
     *
     * @param context  the application's context.
     * @param serialID serial id of the device
     */
    public static void removeWhisperControlSetting(Context context, String serialID) {
        ArrayList<WhisperPresetGlobalItem> mWhisperPresetGlobalItemList = getWhisperControlSetting(context);
        if (mWhisperPresetGlobalItemList != null) {
            Iterator<WhisperPresetGlobalItem> iterator = mWhisperPresetGlobalItemList.iterator();
            while (iterator.hasNext()) {
                WhisperPresetGlobalItem whisperPresetGlobalItem = iterator.next();
                if (whisperPresetGlobalItem.getMDeviceSerialId().equalsIgnoreCase(serialID)) {
                    iterator.remove();
                }
            }
            saveWhisperControlSetting(context, mWhisperPresetGlobalItemList);
        }
    }

    /**
     * Remove Swing control setting.
     *
     * @param context  the application's context.
     * @param serialID serial id of the device
     */
    public static void removeSwingControlSetting(Context context, String serialID) {
        ArrayList<SwingPresetGlobalItem> SwingPresetGlobalItemList = getSwingControlSetting(context);
        if (SwingPresetGlobalItemList != null) {
            Iterator<SwingPresetGlobalItem> iterator = SwingPresetGlobalItemList.iterator();
            while (iterator.hasNext()) {
                SwingPresetGlobalItem swingPresetGlobalItem = iterator.next();
                if (swingPresetGlobalItem.getMDeviceSerialId().equalsIgnoreCase(serialID)) {
                    iterator.remove();
                }
            }
            saveSwingControlSetting(context, SwingPresetGlobalItemList);
        }
    }

    /**
     * Remove Revolve Swing control setting.
     *
     * @param context  the application's context.
     * @param serialID serial id of the device
     */
    public static void removeRevolveSwingControlSetting(Context context, String serialID) {
        ArrayList<RevolveSwingPresetGlobalItem> swingPresetGlobalItemList = getRevolveSwingControlSetting(context);
        if (swingPresetGlobalItemList != null) {
            Iterator<RevolveSwingPresetGlobalItem> iterator = swingPresetGlobalItemList.iterator();
            while (iterator.hasNext()) {
                RevolveSwingPresetGlobalItem swingPresetGlobalItem = iterator.next();
                if (swingPresetGlobalItem.getMDeviceSerialId().equalsIgnoreCase(serialID)) {
                    iterator.remove();
                }
            }
            saveRevolveSwingControlSetting(context, swingPresetGlobalItemList);
        }
    }

    /**
     * Remove Bassinet control setting.
     *
     * @param context  the application's context.
     * @param serialID serial id of the device
     */
    public static void removeBassinetControlSetting(Context context, String serialID) {
        ArrayList<BassinetPresetGlobalItem> bassinetPresetGlobalItemList = getBassinetControlSetting(context);
        if (bassinetPresetGlobalItemList != null) {
            Iterator<BassinetPresetGlobalItem> iterator = bassinetPresetGlobalItemList.iterator();
            while (iterator.hasNext()) {
                BassinetPresetGlobalItem bassinetPresetGlobalItem = iterator.next();
                if (bassinetPresetGlobalItem.getMDeviceSerialId().equalsIgnoreCase(serialID)) {
                    iterator.remove();
                }
            }
            saveBassinetControlSetting(context, bassinetPresetGlobalItemList);
        }
    }

    /**
     * Remove Mobile control setting.
     *
     * @param context  the application's context.
     * @param serialID serial id of the device
     */
    public static void removeMobileControlSetting(Context context, String serialID) {
        ArrayList<MobilePresetGlobalItem> mobilePresetGlobalItemList = getMobileControlSetting(context);
        if (mobilePresetGlobalItemList != null) {
            Iterator<MobilePresetGlobalItem> iterator = mobilePresetGlobalItemList.iterator();
            while (iterator.hasNext()) {
                MobilePresetGlobalItem mobilePresetGlobalItem = iterator.next();
                if (mobilePresetGlobalItem.getMDeviceSerialId().equalsIgnoreCase(serialID)) {
                    iterator.remove();
                }
            }
            saveMobileControlSetting(context, mobilePresetGlobalItemList);
        }
    }

    /**
     * Remove Glider control setting.
     *
     * @param context  the application's context.
     * @param serialID serial id of the device
     */
    public static void removeGliderControlSetting(Context context, String serialID) {
        ArrayList<GliderPresetGlobalItem> gliderPresetGlobalItemList = getGliderControlSetting(context);
        if (gliderPresetGlobalItemList != null) {
            Iterator<GliderPresetGlobalItem> iterator = gliderPresetGlobalItemList.iterator();
            while (iterator.hasNext()) {
                GliderPresetGlobalItem gliderPresetGlobalItem = iterator.next();
                if (gliderPresetGlobalItem.getMDeviceSerialId().equalsIgnoreCase(serialID)) {
                    iterator.remove();
                }
            }
            saveGliderControlSetting(context, gliderPresetGlobalItemList);
        }
    }

    /**
     * Remove Bunny control setting.
     *
     * @param context  the application's context.
     * @param serialID serial id of the device
     */
    public static void removeBunnyControlSetting(Context context, String serialID) {
        ArrayList<BunnyPresetGlobalItem> bunnyPresetGlobalItemList = getBunnyControlSetting(context);
        if (bunnyPresetGlobalItemList != null) {
            Iterator<BunnyPresetGlobalItem> iterator = bunnyPresetGlobalItemList.iterator();
            while (iterator.hasNext()) {
                BunnyPresetGlobalItem bunnyPresetGlobalItem = iterator.next();
                if (bunnyPresetGlobalItem.getMDeviceSerialId().equalsIgnoreCase(serialID)) {
                    iterator.remove();
                }
            }
            saveBunnyControlSetting(context, bunnyPresetGlobalItemList);
        }
    }

    /**
     * Retrieves the selected region from the default shared preferences.
     *
     * @param context the application's context.
     * @return the stored region, or {@link Region#DYNAMIC} if none or unknown.
     */
    public static Region getRegionSelection(Context context) {
        // Stored as the enum's toString text and matched ignoring case. Anything unrecognised, and
        // a missing key, yields DYNAMIC. A stored non-String value under this key throws
        // ClassCastException.
        String jsonString = SharedPrefManager.getString(context, REGION, Region.DYNAMIC.toString());
        if (jsonString.equalsIgnoreCase(Region.CHINA.toString())) {
            return Region.CHINA;
        } else if (jsonString.equalsIgnoreCase(Region.GLOBAL.toString())) {
            return Region.GLOBAL;
        } else {
            return Region.DYNAMIC;
        }
    }

    /**
     * Retrieves the OTA firmware updates enabled flag from the default shared preferences.
     *
     * @param context the application's context.
     * @return the stored value, true by default.
     */
    public static boolean getOtaFirmwareUpdatesEnabled(Context context) {
        return SharedPrefManager.getBoolean(context, OTA_FW_UPDATES, true);
    }

    /**
     * Retrieves a Luma enabled boolean object from the default shared preferences.
     *
     * @param context the application's context.
     * @return the stored value, true by default.
     */
    public static boolean getLumaEnabled(Context context) {
        return SharedPrefManager.getBoolean(context, LUMA_FEATURE_ON, true);
    }

    /**
     * Retrieves a Whisper enabled boolean object from the default shared preferences.
     *
     * @param context the application's context.
     * @return the stored value, true by default.
     */
    public static boolean getWhisperEnabled(Context context) {
        return SharedPrefManager.getBoolean(context, WHISPER_FEATURE_ON, true);
    }

    /**
     * Retrieves a OTA On boarding feature boolean object from the default shared preferences.
     *
     * @param context the application's context.
     * @return the stored value, true by default.
     */
    public static boolean getOnBoardingOTAEnabled(Context context) {
        return SharedPrefManager.getBoolean(context, ON_BOARDING_OTA_ENABLED, true);
    }

    /**
     * Retrieves a Whisper speech recognition debug console boolean object from the default shared preferences.
     *
     * @param context the application's context.
     * @return the stored value, false by default.
     */
    public static boolean getWhisperSRDebugConsoleEnabled(Context context) {
        return SharedPrefManager.getBoolean(context, WHISPER_SR_DEBUG_CONSOLE_ON, false);
    }

    /**
     * Retrieves a fw logs feature boolean object from the default shared preferences.
     *
     * @param context the application's context.
     * @return the stored value, false by default.
     */
    public static boolean getFWLogsShareEnabled(Context context) {
        return SharedPrefManager.getBoolean(context, FW_LOGS, false);
    }

    /**
     * Retrieves a Luma R2R enabled boolean object from the default shared preferences.
     *
     * @param context the application's context.
     * @return the stored value, true by default.
     */
    public static boolean getLumaR2REnabled(Context context) {
        return SharedPrefManager.getBoolean(context, LUMA_R2R_FEATURE_ON, true);
    }

    /**
     * Tells whether the global review flow is used, based on whether the app was installed from the Play Store.
     *
     * @param context the application's context.
     * @return true if installed from the Play Store else false.
     */
    public static boolean getGlobalReviewFlowEnabled(Context context) {
        // The result depends only on the install source. The context is not used, and the value
        // written by saveIsGlobalReviewFlow is not consulted here.
        return Utils.isInstalledFromPlayStore();
    }

    /**
     * Retrieves a Quantum Metric enabled boolean object from the default shared preferences.
     *
     * @param context the application's context.
     * @return the stored value, true by default.
     */
    public static boolean getQuantumMetricEnabled(Context context) {
        return SharedPrefManager.getBoolean(context, QM_FEATURE_ON, true);
    }

    /**
     * Retrieves a Luma Alarm enabled boolean object from the default shared preferences.
     *
     * @param context the application's context.
     * @return the stored value, true by default.
     */
    public static boolean getLumaAlarmEnabled(Context context) {
        return SharedPrefManager.getBoolean(context, LUMA_ALARM_FEATURE_ON, true);
    }

    /**
     * Firmware Analytics is always enabled; the stored value is not read.
     *
     * @param context the application's context.
     * @return always true.
     */
    public static boolean getFirmwareAnalyticsEnabled(Context context) {
        return true;
    }


    /**
     * In-App review is always enabled; the stored value is not read.
     *
     * @param context the application's context.
     * @return always true.
     */
    public static boolean getInAppReviewEnabled(Context context) {
        return true;
    }

    /**
     * Saves the selected region into the default shared preferences.
     *
     * @param context the application's context.
     * @param region  The new value for region.
     * @return true if the new values were succesfully written to persistent storage.
     */
    public static boolean saveRegionSelection(Context context, Region region) {
        // region must be non-null; toString is called on it.
        return SharedPrefManager.put(context, REGION, region.toString());
    }

    /**
     * Save OTA Firmware updates is eneabled or not.
     *
     * @param context the application's context.
     * @param enabled The new value for Firmware updates.
     * @return true if the new values were succesfully written to persistent storage.
     */
    public static boolean saveOtaFirmwareUpdatesEnabled(Context context, Boolean enabled) {
        // enabled is auto-unboxed, so a null Boolean throws NullPointerException. The same holds
        // for every save*Enabled method below.
        return SharedPrefManager.put(context, OTA_FW_UPDATES, enabled);
    }

    /**
     * Saves a Luma enabled boolean object into the default shared preferences.
     *
     * @param context the application's context.
     * @param enabled The new value for Luma enabled.
     * @return true if the new values were succesfully written to persistent storage.
     */
    public static boolean saveLumaEnabled(Context context, Boolean enabled) {
        return SharedPrefManager.put(context, LUMA_FEATURE_ON, enabled);
    }

    /**
     * Saves a Whisper enabled boolean object into the default shared preferences.
     *
     * @param context the application's context.
     * @param enabled The new value for Whisper Enabled.
     * @return true if the new values were succesfully written to persistent storage.
     */
    public static boolean saveWhisperEnabled(Context context, Boolean enabled) {
        return SharedPrefManager.put(context, WHISPER_FEATURE_ON, enabled);
    }

    /**
     * Saves a OTA On boarding feature boolean object into the default shared preferences.
     *
     * @param context the application's context.
     * @param enabled The new value for OTA On boarding Enabled.
     * @return true if the new values were successfully written to persistent storage.
     */
    public static boolean saveOnBoardingOTAEnabled(Context context, Boolean enabled) {
        return SharedPrefManager.put(context, ON_BOARDING_OTA_ENABLED, enabled);
    }


    /**
     * Saves a Whisper Speech recognition debug console boolean object into the default shared preferences.
     *
     * @param context the application's context.
     * @param enabled The new value for Whisper SR feature Enabled.
     * @return true if the new values were successfully written to persistent storage.
     */
    public static boolean saveWhisperSRDebugConsoleEnabled(Context context, Boolean enabled) {
        return SharedPrefManager.put(context, WHISPER_SR_DEBUG_CONSOLE_ON, enabled);
    }

    /**
     * Saves a fw logs feature boolean object into the default shared preferences.
     *
     * @param context the application's context.
     * @param enabled The new value for fw logs feature Enabled.
     * @return true if the new values were successfully written to persistent storage.
     */
    public static boolean saveFwlogsShareEnabled(Context context, Boolean enabled) {
        return SharedPrefManager.put(context, FW_LOGS, enabled);
    }

    /**
     * Saves a Luma R2R enabled boolean object into the default shared preferences.
     *
     * @param context the application's context.
     * @param enabled The new value for Luma R2R enabled.
     * @return true if the new values were succesfully written to persistent storage.
     */
    public static boolean saveLumaR2REnabled(Context context, Boolean enabled) {
        return SharedPrefManager.put(context, LUMA_R2R_FEATURE_ON, enabled);
    }

    /**
     * Saves a In-App review enabled boolean object into the default shared preferences.
     *
     * @param context the application's context.
     * @param enabled The new value for In-App Review enabled.
     * @return true if the new values were succesfully written to persistent storage.
     */
    public static boolean saveInAppReviewEnabled(Context context, Boolean enabled) {
        // getInAppReviewEnabled always returns true, so this stored value does not change what
        // that getter reports.
        return SharedPrefManager.put(context, IN_APP_REVIEW_ENABLED, enabled);
    }

    /**
     * Saves a Global review flow enabled boolean object into the default shared preferences.
     *
     * @param context the application's context.
     * @param enabled The new value for Global Review flow enabled.
     * @return true if the new values were succesfully written to persistent storage.
     */
    public static boolean saveIsGlobalReviewFlow(Context context, Boolean enabled) {
        return SharedPrefManager.put(context, GLOBAL_REVIEW_FLOW, enabled);
    }

    /**
     * Saves a Quantum Metric enabled boolean object into the default shared preferences.
     *
     * @param context the application's context.
     * @param enabled The new value for Quantum Metric enabled.
     * @return true if the new values were succesfully written to persistent storage.
     */
    public static boolean saveQuantumMetricEnabled(Context context, Boolean enabled) {
        return SharedPrefManager.put(context, QM_FEATURE_ON, enabled);
    }

    /**
     * Saves a Luma Alarm enabled boolean object into the default shared preferences.
     *
     * @param context the application's context.
     * @param enabled The new value for Luma Alarmn enabled.
     * @return true if the new values were succesfully written to persistent storage.
     */
    public static boolean saveLumaAlarmEnabled(Context context, Boolean enabled) {
        return SharedPrefManager.put(context, LUMA_ALARM_FEATURE_ON, enabled);
    }

    /**
     * getFirmwareAnalyticsEnabled always returns true, so this stored value does not change what
     * that getter reports.
     */
    public static boolean saveFirmwareAnalyticsEnabled(Context context, Boolean enabled) {
        return SharedPrefManager.put(context, FIRMWARE_ANALYTICS_FEATURE_ON, enabled);
    }

    /**
     * Save the server configurations in local shared preferences.
     *
     * @param context
     * @return true if the new values were succesfully written to persistent storage.
     */
    public static boolean saveServerConfiguration(Context context, ArrayList<ServerConfiguration> serverConfigurationList) {
        // Replaces the whole list. Saving a null list stores the JSON text "null", which
        // getServerConfigurations parses back to null.
        String json = new GsonBuilder().create().toJson(serverConfigurationList);
        return SharedPrefManager.put(context, SERVER_CONFIG, json);
    }

    /**
     * Save the previous app version in local shared preferences.
     *
     * @param context
     * @return true if the new values were succesfully written to persistent storage.
     */
    public static boolean savePrevAppVersion(Context context, String swVersion) {
        return SharedPrefManager.put(context, PREV_APP_VERSION, swVersion);
    }

    /**
     * Retrieves the previous app version from local shared preferences.
     *
     * @param context
     * @return the stored version, or null if none.
     */
    public static String getPrevAppVersion(Context context) {
        // Returns null when no version has been saved.
        return SharedPrefManager.getString(context, PREV_APP_VERSION, null);

    }

    /**
     * Retrieves the server configurations from local shared preferences.
     *
     * @param context
     * @return the stored server configurations, or null if none.
     */
    public static ArrayList<ServerConfiguration> getServerConfigurations(Context context) {
        ArrayList<ServerConfiguration> serverConfigurationList = null;
        String jsonString = SharedPrefManager.getString(context, SERVER_CONFIG, null);
        // TextUtils.isEmpty also treats a stored empty string as absent, while the other readers
        // here only check for null.
        if (!TextUtils.isEmpty(jsonString)) {
            Type type = new TypeToken<ArrayList<ServerConfiguration>>() {
            }.getType();
            Gson gson = new Gson();
            serverConfigurationList = gson.fromJson(jsonString, type);
        }
        return serverConfigurationList;
    }

    // Bunny

    /**
     * save Bunny Control Setting
     *
     * @param context
     * @param serialId                 : The serialId belongs to the bunny user currently logged on
     * @param bunnyPresetGlobalItem : The object of BunnyPresetGlobalItem to be saved
     * @return : The proper boolean value
     */
    public static boolean saveBunnyControlSetting(Context context, String serialId, BunnyPresetGlobalItem bunnyPresetGlobalItem) {

        ArrayList<BunnyPresetGlobalItem> bunnyPresetGlobalItemList = getBunnyControlSetting(context);
        boolean serialExists = false;
        if (bunnyPresetGlobalItemList != null) {

            // Only the first matching entry is updated
            for (BunnyPresetGlobalItem item : bunnyPresetGlobalItemList) {
                if (item.getMDeviceSerialId().equals(serialId)) {
                    serialExists = true;
                    // Unlike the DS, Swing and Glider merges, every listed field is overwritten as
                    // is, so a null in the incoming item clears the stored value. Fields not
                    // listed here keep their stored values.
                    item.setMPowerStatus(bunnyPresetGlobalItem.getMPowerStatus());
                    item.setMBunnyR2RSchedules(bunnyPresetGlobalItem.getMBunnyR2RSchedules());
                    item.setMNapTime(bunnyPresetGlobalItem.getMNapTime());
                    item.setMCustomPlaylistItems(bunnyPresetGlobalItem.getMCustomPlaylistItems());
                    item.setMLastKnownLEDColor(bunnyPresetGlobalItem.getMLastKnownLEDColor());
                    item.setMLastKnownTimer(bunnyPresetGlobalItem.getMLastKnownTimer());
                    item.setMLastKnownMusic(bunnyPresetGlobalItem.getMLastKnownMusic());
                    item.setMLastKnownTab(bunnyPresetGlobalItem.getMLastKnownTab());
                    item.setMBunnyWelcomeDialog(bunnyPresetGlobalItem.getMBunnyWelcomeDialog());
                    break;
                }
            }
        } else {
            bunnyPresetGlobalItemList = new ArrayList<>();
        }

        if (!serialExists) {
            // The incoming object is stored whole, with its own serial id. The serialId argument
            // is used only for matching, so a mismatched serial in the item is what ends up
            // stored.
            bunnyPresetGlobalItemList.add(bunnyPresetGlobalItem);
        }

        // Returns the commit result, so false means the disk write failed.
        return saveBunnyControlSetting(context, bunnyPresetGlobalItemList);
    }

    /**
     * Persists a Bunny control settings object into the default shared preferences.
     *
     * @param context the application's context.
     * @param list    of device's Bunny control settings which to be stored in shared preferences.
     */
    private static boolean saveBunnyControlSetting(Context context, ArrayList<BunnyPresetGlobalItem> list) {
        // Bunny JSON is written with the date pattern but without the exclusion strategy. The
        // reader below parses with the same pattern.
        String json = new GsonBuilder().setDateFormat(BUNNY_DATE_FORMAT).create().toJson(list);
        return SharedPrefManager.put(context, BUNNY_CONTROL_SETTING, json);
    }

    /**
     * Retrieves a control settings object for one specific Bunny device from the default shared preferences.
     *
     * @param context the application's context.
     * @return A control settings object of the device.
     */
    public static BunnyPresetGlobalItem getBunnyControlSetting(Context context, String serialId) {
        BunnyPresetGlobalItem mBunnySetting = null;

        ArrayList<BunnyPresetGlobalItem> mBunnySettings = getBunnyControlSetting(context);
        if (mBunnySettings != null) {
            for (BunnyPresetGlobalItem bunnyPresetGlobalItem : mBunnySettings) {
                if (serialId.equals(bunnyPresetGlobalItem.getMDeviceSerialId())) {
                    mBunnySetting = bunnyPresetGlobalItem;
                    break;
                }
            }
        }
        return mBunnySetting;
    }

    /**
     * Retrieves Bunny control settings object from the default shared preferences.
     *
     * @param context the application's context.
     * @return a list of device's Bunny control settings.
     */
    private static ArrayList<BunnyPresetGlobalItem> getBunnyControlSetting(Context context) {
        String jsonString = SharedPrefManager.getString(context, BUNNY_CONTROL_SETTING, null);
        if (jsonString != null) {

            Type type = new TypeToken<ArrayList<BunnyPresetGlobalItem>>() {
            }.getType();
            Gson gson = new GsonBuilder().setDateFormat(BUNNY_DATE_FORMAT).create();
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    /**
     * The parameter order differs from the other device savers: the item comes before serialId.
     */
    public static boolean saveLumaControlSetting(Context context, LumaPresetGlobalItem presetGlobalItem, String serialId) {

        ArrayList<LumaPresetGlobalItem> lumaPresetGlobalItemList = getLumaControlSetting(context);
        boolean serialExists = false;
        if (lumaPresetGlobalItemList != null) {

            // Only the first matching entry is updated
            for (LumaPresetGlobalItem item : lumaPresetGlobalItemList) {
                if (item.getMDeviceSerialId().equals(serialId)) {
                    serialExists = true;
                    // Every listed field is copied as is, nulls included, so an incoming item must
                    // carry the full state to keep. Fields not listed keep their stored values.
                    item.setMPowerStatus(presetGlobalItem.getMPowerStatus());
                    item.setMRoutineList(presetGlobalItem.getMRoutineList());
                    item.setMPresetList(presetGlobalItem.getMPresetList());
                    item.setMTaskMusic(presetGlobalItem.getMTaskMusic());
                    item.setMRewardMusic(presetGlobalItem.getMRewardMusic());
                    item.setMRoutineDisabled(presetGlobalItem.getMRoutineDisabled());
                    item.setMLastKnownLEDColor(presetGlobalItem.getMLastKnownLEDColor());
                    item.setMCustomPlaylistItems(presetGlobalItem.getMCustomPlaylistItems());
                    item.setMLastKnownMusic(presetGlobalItem.getMLastKnownMusic());
                    item.setMLastKnownMusicVolumeLevel(presetGlobalItem.getMLastKnownMusicVolumeLevel());
                    item.setMLastKnownClockSettings(presetGlobalItem.getMLastKnownClockSettings());
                    item.setMLastKnownLightBrightness(presetGlobalItem.getMLastKnownLightBrightness());
                    item.setMLastKnownTab(presetGlobalItem.getMLastKnownTab());
                    item.setMLumaR2RSchedules(presetGlobalItem.getMLumaR2RSchedules());
                    item.setMNapTime(presetGlobalItem.getMNapTime());
                    item.setMLastKnownTask(presetGlobalItem.getMLastKnownTask());
                    item.setMRoutineVolume(presetGlobalItem.getMRoutineVolume());
                    item.setMIsModalWarningShowed(presetGlobalItem.getMIsModalWarningShowed());
                    item.setMIsRoutineForTodayFinished(presetGlobalItem.getMIsRoutineForTodayFinished());
                    item.setMCustomTaskMap(presetGlobalItem.getMCustomTaskMap());
                    item.setMIsChangesCannotBeMadeDialogDismissed(presetGlobalItem.getMIsChangesCannotBeMadeDialogDismissed());
                    item.setMLumaWelcomeDialog(presetGlobalItem.getMLumaWelcomeDialog());
                    break;
                }
            }
        } else {
            lumaPresetGlobalItemList = new ArrayList<>();
        }

        if (!serialExists) {
            // The incoming object is stored whole, with its own serial id. serialId is used only
            // for matching.
            lumaPresetGlobalItemList.add(presetGlobalItem);
        }

        return saveLumaControlSetting(context, lumaPresetGlobalItemList);
    }

    private static ArrayList<LumaPresetGlobalItem> getLumaControlSetting(Context context) {
        String jsonString = SharedPrefManager.getString(context, LUMA_CONTROL_SETTING, null);
        if (jsonString != null) {
            Type type = new TypeToken<ArrayList<LumaPresetGlobalItem>>() {
            }.getType();
            Gson gson = new GsonBuilder().setDateFormat(BUNNY_DATE_FORMAT).create();
            return gson.fromJson(jsonString, type);
        }
        return null;
    }

    private static boolean saveLumaControlSetting(Context context, ArrayList<LumaPresetGlobalItem> list) {
        // Written with the same date pattern the reader above parses with. SimpleDateFormat fields
        // are excluded and so do not come back on read.
        String json = new GsonBuilder().setDateFormat(BUNNY_DATE_FORMAT).addSerializationExclusionStrategy(new GsonDeserializeExclusion()).create().toJson(list);
        return SharedPrefManager.put(context, LUMA_CONTROL_SETTING, json);
    }

    public static LumaPresetGlobalItem getLumaControlSetting(Context context, String serialId) {
        LumaPresetGlobalItem mLumaSetting = null;

        ArrayList<LumaPresetGlobalItem> mLumaSettings = getLumaControlSetting(context);
        if (mLumaSettings != null) {
            for (LumaPresetGlobalItem presetGlobalItem : mLumaSettings) {
                if (serialId.equals(presetGlobalItem.getMDeviceSerialId())) {
                    mLumaSetting = presetGlobalItem;
                    break;
                }
            }
        }
        return mLumaSetting;
    }

    public static void removeLumaControlSetting(Context context, String serialID) {
        ArrayList<LumaPresetGlobalItem> lumaPresetGlobalItemArrayList = getLumaControlSetting(context);
        if (lumaPresetGlobalItemArrayList != null) {
            Iterator<LumaPresetGlobalItem> iterator = lumaPresetGlobalItemArrayList.iterator();
            while (iterator.hasNext()) {
                LumaPresetGlobalItem presetGlobalItem = iterator.next();
                if (presetGlobalItem.getMDeviceSerialId().equalsIgnoreCase(serialID)) {
                    iterator.remove();
                }
            }
            saveLumaControlSetting(context, lumaPresetGlobalItemArrayList);
        }
    }

    public static boolean saveWhisperControlSetting(Context context, String serialId, WhisperPresetGlobalItem presetGlobalItem) {
        ArrayList<WhisperPresetGlobalItem> whisperPresetGlobalItemArrayList = getWhisperControlSetting(context);
        boolean serialExists = false;
        if (whisperPresetGlobalItemArrayList != null) {
            // No break here, so every entry with this exact serial is updated, each with the same
            // values.
            for (WhisperPresetGlobalItem item : whisperPresetGlobalItemArrayList) {
                if (item.getMDeviceSerialId().equals(serialId)) {
                    serialExists = true;
                    // All listed fields are overwritten as is, so nulls in the incoming item clear
                    // the stored values.
                    item.setMLastKnownMusicTimer(presetGlobalItem.getMLastKnownMusicTimer());
                    item.setMLastKnownVibeTimer(presetGlobalItem.getMLastKnownVibeTimer());
                    item.setMPresetItem(presetGlobalItem.getMPresetItem());
                    item.setMLastSelectedPreset(presetGlobalItem.getMLastSelectedPreset());
                    item.setMPresetList(presetGlobalItem.getMPresetList());
                    item.setMPowerStatus(presetGlobalItem.getMPowerStatus());
                    item.setMCurrentTutorialPage(presetGlobalItem.getMCurrentTutorialPage());
                    item.setMCompletedTutorial(presetGlobalItem.getMCompletedTutorial());
                    item.setMLastSoundSRSSetting(presetGlobalItem.getMLastSoundSRSSetting());
                    item.setMIsFavoriteSync(presetGlobalItem.getMIsFavoriteSync());
                    item.setMSSSFirstTimeInfoDialogShown(presetGlobalItem.getMSSSFirstTimeInfoDialogShown());
                }
            }
        } else {
            whisperPresetGlobalItemArrayList = new ArrayList<>();
        }

        if (!serialExists) {
            // The incoming object is stored whole. Its own serial id is what gets written, not the
            // serialId argument.
            whisperPresetGlobalItemArrayList.add(presetGlobalItem);
        }

        return saveWhisperControlSetting(context, whisperPresetGlobalItemArrayList);
    }

    public static boolean saveInAppReviewInformation(Context context, InAppReviewInformation information) {
        // A single object, not a list, is stored under this key; each call replaces it completely.
        String json = new GsonBuilder().setDateFormat(BUNNY_DATE_FORMAT).addSerializationExclusionStrategy(new GsonDeserializeExclusion()).create().toJson(information);
        return SharedPrefManager.put(context, IN_APP_REVIEW_INFORMATION, json);
    }

    public static InAppReviewInformation getInAppReviewInformation(Context context) {
        String jsonString = SharedPrefManager.getString(context, IN_APP_REVIEW_INFORMATION, null);
        if (jsonString != null) {
            Gson gson = new GsonBuilder().setDateFormat(BUNNY_DATE_FORMAT).create();
            // Parses dates with the same pattern used when saving. Returns null when nothing has
            // been saved.
            return gson.fromJson(jsonString, InAppReviewInformation.class);
        }
        return null;
    }

    /**
     * Gson exclusion strategy used on the write side for Whisper, Luma and in-app review data. Any
     * field whose declared type is SimpleDateFormat is left out of the stored JSON. Such fields
     * are therefore never restored from storage, and a reader gets only what the object holds
     * without JSON input.
     */
    public static class GsonDeserializeExclusion implements ExclusionStrategy {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            // The comparison is on the exact declared class, so a field declared as DateFormat, or
            // as a subclass of SimpleDateFormat, is not skipped and is still serialized.
            return (f.getDeclaredClass() == SimpleDateFormat.class);
        }

        @Override
        public boolean shouldSkipClass(Class<?> aClass) {
            // No whole class is excluded; skipping happens only field by field through
            // shouldSkipField.
            return false;
        }
    }

}
