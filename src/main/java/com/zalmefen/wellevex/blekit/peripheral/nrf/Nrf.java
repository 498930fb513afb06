/*
 * Adapts the base MPID peripheral for boards updated through an NrfOtaManager. When a manager is
 * set, the class registers its own callback on it. That callback turns manager events into
 * notifier posts for this device: progress and success pass through unchanged, while every error
 * is posted as FAILED_OTA.
 */
package com.zalmefen.wellevex.blekit.peripheral.nrf;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.zalmefen.wellevex.blekit.error.McppError;
import com.zalmefen.wellevex.blekit.ota.OtaManager;
import com.zalmefen.wellevex.blekit.ota.nrf.NrfOtaManager;
import com.zalmefen.wellevex.blekit.ota.nrf.NrfOtaManagerCallback;
import com.zalmefen.wellevex.blekit.peripheral.MpidConfig;
import com.zalmefen.wellevex.blekit.peripheral.MpidPeripheral;

public class Nrf extends MpidPeripheral {
    private static final String TAG = "Nrf";

    public Nrf(Context context, BluetoothDevice device, MpidConfig mpidConfig) {
        super(context, device, mpidConfig);
    }

    @Override
    public void setOtaManager(OtaManager otaManager) {
        super.setOtaManager(otaManager);

        // Passing any OtaManager other than an NrfOtaManager throws ClassCastException here, after
        // the base class has already stored it; a null casts fine and stops before the callback is
        // registered.
        NrfOtaManager nrfOtaManager = (NrfOtaManager) otaManager;
        if (nrfOtaManager == null) return;

        nrfOtaManager.setCallback(mNrfOtaManagerCallback);
    }

    /**
     * Nrf ota callback
     */
    private NrfOtaManagerCallback mNrfOtaManagerCallback = new NrfOtaManagerCallback() {
        @Override
        public void onProgress(Float progress) {
            mNotifier.postOtaProgress(mDevice, progress);
        }

        @Override
        public void onSuccess() {
            mNotifier.postOtaSuccess(mDevice);
        }

        @Override
        public void onError(int errorType, int errorCode) {
            mNotifier.postError(mDevice, McppError.FAILED_OTA);
        }
    };
}
