package com.ellalin.common.app;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellalin.apiservices.ApiBuilder;
import com.ellalin.common.ui.receivers.NetworkChangeReceiver;
import com.norbeza.smartconnect.FPSConnectApplication;
import com.salesforce.snapinssdkexample.ChatSessionListener;

/**
 * The base of the app's Application. On top of the BLE SDK's application (FPManager.init and
 * FPApiApplication.instance()), it keeps the process-wide instance and the current activity,
 * gives the REST layer its context and listens for connectivity changes. The app's Application
 * answers its feature flags.
 */
public abstract class BaseApplication extends FPSConnectApplication {

    @Nullable
    public static BaseApplication sAppInstance;

    @Nullable
    public static Activity sCurrentActivity;

    /** Set by the app from its region setting. */
    public boolean mIsRegionChina;

    private ChatSessionListener mChatSessionListener;

    @Nullable
    public static BaseApplication getSAppInstance() {
        return sAppInstance;
    }

    @NonNull
    public static BaseApplication instance() {
        return sAppInstance;
    }

    @Override
    public void onCreate() {
        sAppInstance = this;
        super.onCreate();
        ApiBuilder.setContext(this);
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public Context getAppContext() {
        return getApplicationContext();
    }

    /** The analytics table of app events. */
    public abstract String getTdTable();

    /** The analytics table of firmware events. */
    public abstract String getTdFirmwareTable();

    public ChatSessionListener getChatSessionListener() {
        if (mChatSessionListener == null) {
            mChatSessionListener = new ChatSessionListener(this);
        }
        return mChatSessionListener;
    }

    public abstract boolean isLumaEnabled();

    public abstract boolean isWhisperEnabled();

    /** Whether a firmware update check may run now. */
    public abstract boolean canQueryForUpdate();

    public abstract boolean getOtaFirmwareUpdatesEnabled();

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        sCurrentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        if (sCurrentActivity == activity) {
            sCurrentActivity = null;
        }
    }
}
