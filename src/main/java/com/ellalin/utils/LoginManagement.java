/*
 * Stores one LoginResponse as a JSON string under a single key in a private shared-preferences
 * file and reads it back. A single lazily created instance keeps the Context it was first given;
 * saving serializes with Gson, and reading parses the stored JSON back.
 */
package com.ellalin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ellalin.pojos.LoginResponse;

/**
 * LoginManagement is a singleton class for managing login
 * The user account is saved into shared preferences as JSON
 * */
public class LoginManagement {
    private static final String DEFAULT_SHARED_PREF = "default_shared_pref";
    private static final String USER_ACCOUNT = "USER_ACCOUNT";

    private static LoginManagement mLoginManagement;
    private final Context mContext;

    public static LoginManagement getInstance(Context context) {
        // Built only on the first call, so the Context passed on later calls is ignored.
        if (mLoginManagement == null) {
            mLoginManagement = new LoginManagement(context);
        }
        return mLoginManagement;
    }

    private LoginManagement(Context context) {
        this.mContext = context;
    }

    /**
     * Get share preference
     */
    private SharedPreferences getSharePreferences() {
        return mContext.getSharedPreferences(DEFAULT_SHARED_PREF, Context.MODE_PRIVATE);
    }

    /**
     * Save userAccount to shared preferences
     */
    public void saveUserAccount(LoginResponse userAccount) {
        String jsonString = new GsonBuilder().create().toJson(userAccount);
        // apply writes to disk in the background, but the in-memory preferences update at once, so
        // a following getUserAccount sees the new value.
        getSharePreferences().edit()
                .putString(USER_ACCOUNT, jsonString)
                .apply();
    }

    /**
     * Return userAccount saved in shared preferences
     */
    public LoginResponse getUserAccount() {
        String jsonString = getSharePreferences().getString(USER_ACCOUNT, null);
        // A missing key (null) or an empty string skips parsing and yields null.
        if (!TextUtils.isEmpty(jsonString)) {
            return new Gson().fromJson(jsonString, LoginResponse.class);
        }

        return null;
    }
}
