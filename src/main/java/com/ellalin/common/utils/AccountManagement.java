/*
 * Stores the account's state on the phone. Each getter and setter reads or writes one private
 * preferences file on every call. Objects are kept there as Gson JSON, and the child's photo is a
 * PNG in the app's files directory. Writes use apply, so they return before the disk write ends,
 * while later reads in the same process already see the new value. The welcome flag is delegated
 * to SharedPrefManager, so it lives outside these preferences.
 */
package com.ellalin.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ellalin.common.app.BaseApplication;
import com.ellalin.common.salesforce.utils.KnowledgeTypeEnum;
import com.ellalin.pojos.CreateUserResponse;
import com.ellalin.pojos.LoginResponse;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The signed-in user's account kept on the phone: tokens, account information, the child's photo,
 * the first-run and sign-out flags and the notification switches. Values are kept in shared
 * preferences (the photo in a file) so they survive a restart.
 */
public class AccountManagement {

    private static final String ACCOUNT_PREFS = "account_management";
    private static final String USER_ACCOUNT = "USER_ACCOUNT";
    private static final String USER_ACCOUNT_INFO = "USER_ACCOUNT_INFO";
    private static final String CHILD_PHOTO_URL = "CHILD_PHOTO_URL";
    private static final String FIRST_TIME_INSTALLATION = "FIRST_TIME_INSTALLATION";
    private static final String USER_LOG_OFF = "USER_LOG_OFF";
    private static final String SHOULD_SHOW_SMART_MESSAGES = "SHOULD_SHOW_SMART_MESSAGES";
    private static final String SHOULD_SHOW_TIME_MACHINE = "SHOULD_SHOW_TIME_MACHINE";
    private static final String TIMER_NOTIFICATION = "TIMER_NOTIFICATION_";

    /**
     * Replaced whenever getInstance receives a different application context.
     */
    private static AccountManagement sInstance;

    private final Context mContext;
    private final Gson mGson = new Gson();
    private KnowledgeTypeEnum mCurrentProduct;

    private AccountManagement(Context context) {
        // Only the application context is kept, so the instance never holds a screen in memory.
        mContext = context.getApplicationContext();
    }

    /**
     * The instance on the given context's application, or on the running application when none
     * is given.
     */
    public static synchronized AccountManagement getInstance(Context context) {
        // A null context falls back to the running application, and both paths reduce to the
        // application context, so the same app gets the same instance.
        Context app = (context != null ? context : BaseApplication.instance()).getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new AccountManagement(app);
        }
        return sInstance;
    }

    public static AccountManagement getInstance() {
        return getInstance(null);
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(ACCOUNT_PREFS, Context.MODE_PRIVATE);
    }

    public void saveUserAccount(LoginResponse userAccount) {
        prefs().edit().putString(USER_ACCOUNT, mGson.toJson(userAccount)).apply();
    }

    public LoginResponse getUserAccount() {
        // With nothing stored, the read gives null, and Gson's fromJson returns null for a null
        // string, so a missing account comes back as null.
        return mGson.fromJson(prefs().getString(USER_ACCOUNT, null), LoginResponse.class);
    }

    public void saveUserAccountInfo(CreateUserResponse userAccountInfo) {
        prefs().edit().putString(USER_ACCOUNT_INFO, mGson.toJson(userAccountInfo)).apply();
    }

    public CreateUserResponse getUserAccountInfo() {
        // By the same rule, this is null when no account information was saved.
        return mGson.fromJson(prefs().getString(USER_ACCOUNT_INFO, null), CreateUserResponse.class);
    }

    private File childPhotoFile() {
        // The name comes from Utils, so save, read and clear all use the same file.
        return new File(mContext.getFilesDir(), Utils.getChildPhotoFileName());
    }

    /**
     * Keeps the child's photo; null removes it.
     */
    public void saveChildPhoto(Bitmap photo) {
        File file = childPhotoFile();
        if (photo == null) {
            // The result of delete is ignored, so removing a photo that was never saved is not an
            // error.
            file.delete();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect on the stored image.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write is only logged; the caller gets no signal.
            LogUtil.logException(e);
        }
    }

    public Bitmap getChildPhoto() {
        File file = childPhotoFile();
        // decodeFile returns null for a file it cannot decode, so a damaged photo reads as no
        // photo.
        return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    public String getmChildPhotoURL() {
        return prefs().getString(CHILD_PHOTO_URL, null);
    }

    public void setmChildPhotoURL(String url) {
        prefs().edit().putString(CHILD_PHOTO_URL, url).apply();
    }

    /** The product the support screens are about; null outside a product's screens. */
    public KnowledgeTypeEnum getCurrentProduct() {
        // Held in memory only, so it is lost when the process ends, and a new instance starts with
        // null.
        return mCurrentProduct;
    }

    public void setCurrentProduct(KnowledgeTypeEnum currentProduct) {
        mCurrentProduct = currentProduct;
    }

    public boolean isFirstTimeInstallation() {
        // Defaults to true, so a fresh install, or an account after clear, counts as a first run
        // until false is saved.
        return prefs().getBoolean(FIRST_TIME_INSTALLATION, true);
    }

    public void saveIsFirstTimeInstallation(boolean firstTime) {
        prefs().edit().putBoolean(FIRST_TIME_INSTALLATION, firstTime).apply();
    }

    public boolean isUserLogoff() {
        // Reads false until a sign-out is saved.
        return prefs().getBoolean(USER_LOG_OFF, false);
    }

    public void saveUserLogOff(boolean loggedOff) {
        prefs().edit().putBoolean(USER_LOG_OFF, loggedOff).apply();
    }

    /** The same flag SharedPrefManager.getShouldShowWelcomeDialog reads. */
    public void saveShouldShowWelcomeDialog(boolean shouldShow) {
        SharedPrefManager.updateShouldShowWelcomeDialog(shouldShow);
    }

    public boolean getShouldShowWelcomeDialog() {
        return SharedPrefManager.getShouldShowWelcomeDialog();
    }

    /** Forgets the signed-in account: every value kept here and the child's photo. */
    public void clear() {
        // Clearing the whole file also resets the first-run flag to true and every timer
        // notification switch to on. The welcome flag held by SharedPrefManager is not touched.
        prefs().edit().clear().apply();
        childPhotoFile().delete();
        mCurrentProduct = null;
    }

    public boolean getShouldShowSmartMessages() {
        // Defaults to on until turned off; the time machine switch below does the same.
        return prefs().getBoolean(SHOULD_SHOW_SMART_MESSAGES, true);
    }

    public void saveShouldShowSmartMessages(boolean shouldShow) {
        prefs().edit().putBoolean(SHOULD_SHOW_SMART_MESSAGES, shouldShow).apply();
    }

    public boolean getShouldShowTimeMachine() {
        return prefs().getBoolean(SHOULD_SHOW_TIME_MACHINE, true);
    }

    /**
     * Writes the key that getShouldShowTimeMachine reads.
     */
    public void saveShouldShowBunnyTimeMachine(boolean shouldShow) {
        prefs().edit().putBoolean(SHOULD_SHOW_TIME_MACHINE, shouldShow).apply();
    }

    /** Whether the timer-expiry notification with this key (serial + kind) is on; on by default. */
    public boolean getTimerNotification(String key) {
        // For example, key "A1" reads TIMER_NOTIFICATION_A1; a key that was never saved, or was
        // cleared, reads true.
        return prefs().getBoolean(TIMER_NOTIFICATION + key, true);
    }

    public void saveTimerNotification(String key, boolean enabled) {
        prefs().edit().putBoolean(TIMER_NOTIFICATION + key, enabled).apply();
    }

    public void clearNotification(String key) {
        // Removing the key makes the switch read as on again (the default), not off.
        prefs().edit().remove(TIMER_NOTIFICATION + key).apply();
    }
}
