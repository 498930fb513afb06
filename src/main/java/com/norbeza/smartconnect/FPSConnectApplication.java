/*
 * Sets up the Bluetooth manager when the app starts, giving it a configuration of the peripheral
 * types this app accepts and the model helper that turns those types into models. onCreate runs
 * the base class setup first, then passes the results of the overridden getConfig and
 * getModelHelper to FPManager.init and keeps the device-support result it returns.
 */
package com.norbeza.smartconnect;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.config.FPApplicationConfig;
import com.norbeza.api.config.FPModelHelper;
import com.norbeza.api.constants.FPBLEConstants;
import com.norbeza.api.constants.FPUIConstants;
import com.norbeza.smartconnect.api.config.FPConnectHelperImpl;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;

import java.util.ArrayList;
import java.util.List;

public class FPSConnectApplication extends FPApiApplication
{
    private static final String TAG = "FPSConnectApplication";
    /**
     * Device-support result from FPManager.init; null until onCreate has run, then set once.
     */
    protected FPUIConstants.DEVICE_SUPPORT obDeviceSupportCheck;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // Runs after super.onCreate so the base application's setup is done first; getConfig and
        // getModelHelper are called through overriding here, so a subclass that overrides them
        // changes what the manager is initialized with.
        obDeviceSupportCheck = FPManager.init(getApplicationContext(), getConfig(), getModelHelper());
    }


    @Override
    protected FPApplicationConfig getConfig()
    {

        // Twenty types are listed, and each variant is listed on its own, including SWING_BABY and
        // the three mobile variants that FPConnectHelperImpl.getBasePeripheralType folds into
        // SWING or MOBILE.
        List<FPBLEConstants.PERIPHERAL_TYPE> supportedDevices = new ArrayList<FPBLEConstants.PERIPHERAL_TYPE>();

        supportedDevices.add(FPConnectPeripheralType.SWING);
        supportedDevices.add(FPConnectPeripheralType.MOBILE);
        supportedDevices.add(FPConnectPeripheralType.SWING_BABY);
        supportedDevices.add(FPConnectPeripheralType.MOBILE_BABY);
        supportedDevices.add(FPConnectPeripheralType.MOBILE_AUDIO);
        supportedDevices.add(FPConnectPeripheralType.SOOTHER);
        supportedDevices.add(FPConnectPeripheralType.SLEEPER);
        supportedDevices.add(FPConnectPeripheralType.MOBILE_BABY_2);
        supportedDevices.add(FPConnectPeripheralType.DELUXE_SLEEPER);
        supportedDevices.add(FPConnectPeripheralType.SEAHORSE);
        supportedDevices.add(FPConnectPeripheralType.MOBILE_SEAHORSE);
        supportedDevices.add(FPConnectPeripheralType.LAMP_SOOTHER);
        supportedDevices.add(FPConnectPeripheralType.BASSINET);
        supportedDevices.add(FPConnectPeripheralType.REVOLVE_SWING);
        supportedDevices.add(FPConnectPeripheralType.FLG83);
        supportedDevices.add(FPConnectPeripheralType.GDD39);
        supportedDevices.add(FPConnectPeripheralType.MBDEV);
        supportedDevices.add(FPConnectPeripheralType.GMN58);
        supportedDevices.add(FPConnectPeripheralType.GLD09);
        supportedDevices.add(FPConnectPeripheralType.GHP38);

        // A new config and a new list are built on every call.
        return new FPApplicationConfig()
                .setAllowConnectionsInBackground(true)
                .setRequiresPairingMode(true)
                .setSupportMultipleConnections(true)
                .setSupportedPeripherals(supportedDevices)
                .setUpdateDelayEnabled(true);
    }

    @Override
    protected FPModelHelper getModelHelper()
    {
        // Returns the shared singleton instead of creating a helper.
        return FPConnectHelperImpl.instance();
    }
}
