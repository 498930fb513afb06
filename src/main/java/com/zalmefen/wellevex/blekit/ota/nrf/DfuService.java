package com.zalmefen.wellevex.blekit.ota.nrf;

import android.app.Activity;
import android.content.Intent;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The Nordic DFU service that NrfOtaManager starts and stops.
 */
public class DfuService extends DfuBaseService {

    /**
     * The progress notification opens the app's launcher activity, or nothing when the app has none.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch == null || launch.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
