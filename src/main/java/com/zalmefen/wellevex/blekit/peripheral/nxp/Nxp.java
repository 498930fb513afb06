/*
 * Adapts the base MPID peripheral for boards whose OTA runs as a two-way exchange with an
 * NxpOtaManager. Notifications arriving on the OTA command or OTA data characteristic are handed
 * to the manager. The manager in turn calls back through mNxpOtaManagerCallback to write packets
 * to the device and to report progress, success or errors to the notifier. setOtaManager must have
 * run before incoming OTA packets can be routed, since routing reads mOtaManager.
 */
package com.zalmefen.wellevex.blekit.peripheral.nxp;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.zalmefen.wellevex.blekit.error.McppError;
import com.zalmefen.wellevex.blekit.ota.OtaManager;
import com.zalmefen.wellevex.blekit.ota.nxp.NxpOtaManager;
import com.zalmefen.wellevex.blekit.ota.nxp.NxpOtaManagerCallback;
import com.zalmefen.wellevex.blekit.peripheral.MpidConfig;
import com.zalmefen.wellevex.blekit.peripheral.MpidPeripheral;

public class Nxp extends MpidPeripheral {
    private static final String TAG = "Nxp";

    public Nxp(Context context, BluetoothDevice device, MpidConfig mpidConfig) {
        super(context, device, mpidConfig);
    }

    @Override
    public void setOtaManager(OtaManager otaManager) {
        super.setOtaManager(otaManager);

        NxpOtaManager nxpOtaManager = (NxpOtaManager) otaManager;
        if (nxpOtaManager == null) return;

        nxpOtaManager.setCallback(mNxpOtaManagerCallback);
    }

    @Override
    protected void onDataReceived(BluetoothGattCharacteristic characteristic, byte[] data) {
        // The base class sees every packet first, including empty ones; only non-empty packets on
        // a known characteristic go on to OTA routing.
        super.onDataReceived(characteristic, data);

        if (characteristic == null) return;
        if (data == null) return;
        if (data.length <= 0) return;

        if (mOtaManager == null) return;
        NxpOtaManager nxpOtaManager = (NxpOtaManager) mOtaManager;
        if (nxpOtaManager == null) return;

        /*
         * Send incoming OTA command or data packets to the OTA manager
         */
        if (characteristic.getUuid().equals(mConfig.getUUID(MpidConfig.UUIDKey.OTA_CMD))) {
            nxpOtaManager.processData(data);
        } else if (characteristic.getUuid().equals(mConfig.getUUID(MpidConfig.UUIDKey.OTA_DATA))) {
            nxpOtaManager.processData(data);
        }
    }

    /**
     * Nxp ota callback
     */
    private NxpOtaManagerCallback mNxpOtaManagerCallback = new NxpOtaManagerCallback() {
        @Override
        public void otaData(byte[] data, MpidConfig.UUIDKey uuidKey) {
            // A write after the link has dropped cannot reach the device, so the transfer is
            // cancelled and reported as FAILED_OTA instead of being sent.
            if (getConnectionState() != BluetoothGatt.STATE_CONNECTED) {
                mOtaManager.cancel();
                otaError(McppError.FAILED_OTA);
                return;
            }

            // uuidKey picks which configured characteristic receives the packet, so the manager
            // decides between the command and data channels.
            send(data, uuidKey);
        }

        @Override
        public void otaProgress(Float progress) {
            // Unlike otaData, a disconnect seen here cancels the transfer without posting any
            // error.
            if (getConnectionState() != BluetoothGatt.STATE_CONNECTED) {
                mOtaManager.cancel();
                return;
            }

            mNotifier.postOtaProgress(mDevice, progress);
        }

        @Override
        public void otaDidSucceed() {
            mNotifier.postOtaSuccess(mDevice);
        }

        @Override
        public void otaError(McppError err) {
            mNotifier.postError(mDevice, err);
        }
    };
}
