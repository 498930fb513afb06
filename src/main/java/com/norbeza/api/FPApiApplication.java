/*
 * Base Application that publishes itself as a process-wide static instance in onCreate and
 * registers itself for activity lifecycle callbacks, whose handlers here do nothing. Its broadcast
 * helpers route intents and receivers through LocalBroadcastManager, so they stay inside the app
 * process. Subclasses supply the configuration and the model helper through the two abstract
 * getters.
 */
package com.norbeza.api;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norbeza.api.ble.FPManager;
import com.norbeza.api.config.FPApplicationConfig;
import com.norbeza.api.config.FPModelHelper;

public abstract class FPApiApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "FPApiApplication";
    private static FPApiApplication sApplicationInstance = null;
    public static final int FINE_LOCATION_PERMISSION_REQUEST = 1;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before anything else so that instance() and the broadcast helpers below work
        // for any code that runs afterwards; before onCreate, instance() returns null and the
        // helpers do nothing.
        sApplicationInstance = this;

        registerActivityLifecycleCallbacks(this);
    }

    public static FPApiApplication instance() {
        return sApplicationInstance;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public boolean foreground() {
        // Foreground state is read from FPManager rather than tracked through the lifecycle
        // callbacks above.
        return FPManager.isInForeground();
    }

    @Override
    public void sendBroadcast(Intent intent) {
        // Overrides the Context broadcast, so every sendBroadcast on the application reaches local
        // receivers only.
        if (sApplicationInstance != null) {
            LocalBroadcastManager.getInstance(sApplicationInstance).sendBroadcast(intent);
        }
    }

    public void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (sApplicationInstance != null) {
            LocalBroadcastManager.getInstance(sApplicationInstance).registerReceiver(receiver, intentFilter);
        }
    }

    public void unregisterLocalReceiver(BroadcastReceiver receiver) {
        if (sApplicationInstance != null) {
            LocalBroadcastManager.getInstance(sApplicationInstance).unregisterReceiver(receiver);
        }
    }

    protected abstract FPApplicationConfig getConfig();

    protected abstract FPModelHelper getModelHelper();
}
