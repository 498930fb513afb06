package com.norbeza.api.ble;

import com.norbeza.smartconnect.FPSConnectApplication;

/**
 * The SDK's own application as the app starts it (FPManager.init with the smart connect config and
 * helper); the central service skips its foreground notification under tests.
 */
public class SdkTestApplication extends FPSConnectApplication {
    @Override
    public void onCreate() {
        FPBLECentralService.isRunningUnitTest = true;
        super.onCreate();
    }
}
