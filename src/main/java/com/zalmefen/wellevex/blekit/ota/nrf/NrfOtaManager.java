/*
 * Runs a Nordic DFU firmware update on one Bluetooth device, started either from a zip package
 * path or from raw firmware bytes with a PEM public key and DER signature. Each start registers a
 * DFU progress listener and a Bluetooth-state receiver and prepares the files. It then starts a
 * configured DfuServiceInitiator and keeps the returned controller for aborting. Library events
 * come back through the listener and are forwarded to the NrfOtaManagerCallback. Completion,
 * abort, error, adapter-off and cancel all end in shutDownListeners, which clears the running flag
 * and unregisters.
 */
package com.zalmefen.wellevex.blekit.ota.nrf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.google.common.hash.Hashing;

import com.zalmefen.wellevex.blekit.error.McppError;
import com.zalmefen.wellevex.blekit.ota.ASN1Decoder;
import com.zalmefen.wellevex.blekit.ota.FileUtils;
import com.zalmefen.wellevex.blekit.ota.OtaManager;
import com.zalmefen.wellevex.mpidlibrary.mpid.MpidService;
import com.zalmefen.wellevex.utils.ILogger;

import java.io.File;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceController;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class NrfOtaManager implements OtaManager{
    private static final String TAG = "NrfOtaManager";

    /**
     * Error type reported with McppError.FAILED_OTA's ordinal when this manager itself signals
     * failure, as opposed to codes forwarded from the DFU library.
     */
    public static final int ERROR_TYPE_MCPP = 4;
    /**
     * Set true by registerListeners at the start of either start call, and false by
     * shutDownListeners on every ending path.
     */
    private boolean mIsRunning;

    private Context mContext;
    private BluetoothDevice mDevice;
    private String mApplicationId;

    /**
     * Zero leaves packet receipt notifications unconfigured; a value above zero enables them with
     * that packet count, and only the byte-array start applies it.
     */
    private int mPacketReceiptNotificationParameter = 0;
    /**
     * Applied only by the byte-array start.
     */
    private int mMtu = 500;

    /**
     * Both flags are read when a start builds the initiator, so their setters must run before
     * start to take effect.
     */
    private boolean disableNotification = false;
    private boolean startAsForegroundService = true;

    private DfuServiceController mController;

    private NrfOtaManagerCallback mNrfOtaManagerCallback;

    public NrfOtaManager(final BluetoothDevice device, final Context context, final String appId) {
        mDevice = device;
        mContext = context;
        mApplicationId = appId;

        mIsRunning = false;
    }


    public void setCallback(NrfOtaManagerCallback callback) {
        mNrfOtaManagerCallback = callback;
    }


    public int getPacketReceiptNotificationParameter() {
        return mPacketReceiptNotificationParameter;
    }

    public void setPacketReceiptNotificationParameter(int packetReceiptNotificationParameter) {
        this.mPacketReceiptNotificationParameter = packetReceiptNotificationParameter;
    }


    /**
     * Uses the path when the file exists. Otherwise it treats the last path segment as an asset
     * name and copies that asset into the files directory: "/data/fw/app_v3.zip" becomes asset
     * "app_v3.zip". If neither exists, listeners are removed and FAILED_OTA is reported.
     */
    @Override
    public void start(String zipFilePath) {

        // Listeners go in before any check, so each early return below can go through
        // shutDownListeners, which unregisters them and reports the error.
        registerListeners();

        String finalZipFilePath;

        File zipFile =  new File(zipFilePath);

        if (zipFile.exists()) {
            ILogger.i(TAG, "ZIP FILE EXISTS");
            finalZipFilePath = zipFilePath;

        } else {

            ILogger.i(TAG, "ZIP FILE not found in " + zipFilePath);
            String fileName = zipFilePath.substring(zipFilePath.lastIndexOf("/") + 1);

            zipFile = FileUtils.copyFileAssetsToStorage(mContext, fileName);

            if (zipFile.exists()) {
                ILogger.i(TAG, "ZIP FILE EXISTS");
                finalZipFilePath = zipFile.getAbsolutePath();

            } else {
                finalZipFilePath = null;
                shutDownListeners();
                return;
            }

        }

        ILogger.i(TAG, "Path to zip file: " + finalZipFilePath);

        final DfuServiceInitiator nordicStarter = new DfuServiceInitiator(mDevice.getAddress())
                .setDeviceName(mDevice.getName())
                .setKeepBond(false)
                .setDisableNotification(disableNotification)
                .setForeground(startAsForegroundService);

        if (nordicStarter == null) {
            ILogger.e(TAG, "nordic starter is null");
            shutDownListeners();
            return;
        }

        // Enables the library's experimental buttonless service for Secure DFU.
        nordicStarter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
        nordicStarter.setZip(finalZipFilePath);
        ILogger.d(TAG, "Zip file is set. Starting ota...");
        // Progress and results arrive through mDfuProgressListener; the controller is kept only
        // for aborting.
        mController = nordicStarter.start(mContext, DfuService.class);
    }

    /**
     * Reduces the key and signature to 64 raw bytes each and checks them against the firmware. It
     * then writes a bin file and an init file and hands both to the library as FileProvider URIs.
     */
    @Override
    public void start(final byte[] file, final String pub_key, final byte[] sig) {

        registerListeners();

        byte[] publicKey = ASN1Decoder.createPublicKey(pub_key);
        byte[] signature = ASN1Decoder.createSignatureBytes(sig);

        MpidService mpidService = new MpidService();
        // Passes the raw signature, the 32-byte SHA-256 digest of the whole firmware and the raw
        // key; a false result stops before any file is written and reports FAILED_OTA.
        boolean result = mpidService.verifySignature(signature, Hashing.sha256().hashBytes(file).asBytes(), publicKey);

        if(!result) {
            ILogger.e(TAG, "ota signature verification failed");
            shutDownListeners();
            return;
        }

        // The authority must match a FileProvider declared for the app; getUriForFile throws
        // IllegalArgumentException when none matches or when the file lies outside that provider's
        // configured paths.
        String authority = mApplicationId + ".mcpp.blekit.fileprovider";
        ILogger.i(TAG, "authority : " + authority);


        // With fixed file names, each run overwrites the bin and init files left by the previous
        // run.
        String binFileName = "mcpp_bin_file";
        File binFile = FileUtils.generateOtaBinFile(mContext, binFileName, file);
        Uri binUri = FileProvider.getUriForFile(mContext, authority, binFile);
        ILogger.i(TAG, "binUri : " + binUri);

        String initFileName = "init_file";
        File initFile = FileUtils.generateInitFile(mContext, initFileName, publicKey, signature);
        Uri initUri = FileProvider.getUriForFile(mContext, authority, initFile);
        ILogger.i(TAG, "initUri : " + initUri);

        final DfuServiceInitiator nordicStarter = new DfuServiceInitiator(mDevice.getAddress())
                .setDeviceName(mDevice.getName())
                .setKeepBond(false)
                .setMtu(mMtu)
                .setDisableNotification(disableNotification)
                .setForeground(startAsForegroundService);


        // Android 8.0 and later need a notification channel before the library can post its
        // progress notification.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            DfuServiceInitiator.createDfuNotificationChannel(mContext);
        }


        if (nordicStarter == null) {
            ILogger.e(TAG, "nordic starter is null");
            shutDownListeners();
            return;
        }

        // The firmware is sent as an application image, with the key-plus-signature file as its
        // init packet.
        nordicStarter.setBinOrHex(DfuBaseService.TYPE_APPLICATION, binUri, binFile.getName())
                     .setInitFile(initUri, initFile.getName());

        ILogger.d(TAG, "Bin and init files are set. Starting ota...");

        // Packet receipt notifications are configured only when the parameter was set above zero,
        // for example 10.
        if (mPacketReceiptNotificationParameter > 0) {
            nordicStarter.setPacketsReceiptNotificationsEnabled(true);
            nordicStarter.setPacketsReceiptNotificationsValue(mPacketReceiptNotificationParameter);
        }

        mController = nordicStarter.start(mContext, DfuService.class);

    }

    public void setDisableNotification(boolean disableNotification) {
        ILogger.i(TAG, "NRF OTA Notification Disabled = " + disableNotification);
        this.disableNotification = disableNotification;
    }

    public void setForeground(boolean startAsForegroundService) {
        ILogger.i(TAG, "NRF OTA Foreground Service Set = " + startAsForegroundService);
        this.startAsForegroundService = startAsForegroundService;
    }

    /**
     * Marks the manager running before registering. An IllegalArgumentException is only logged, so
     * the flag stays true even when registration throws.
     */
    private void registerListeners() {

        mIsRunning = true;

        try {
            DfuServiceListenerHelper.registerProgressListener(mContext, mDfuProgressListener);

            mContext.registerReceiver(bleBroadcastReceiver,
                    new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        } catch (IllegalArgumentException e) {
            ILogger.d(TAG, "registerListeners: "+ e.getMessage());
        }

    }

    /**
     * While an update is registered, aborts the transfer when the adapter starts turning off. Once
     * the adapter is off, it removes the listeners with a FAILED_OTA report and stops the DFU
     * service. On and turning-on states are ignored.
     */
    private BroadcastReceiver bleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    break;

                case BluetoothAdapter.STATE_TURNING_OFF:
                    mController.abort();
                    break;

                case BluetoothAdapter.STATE_OFF:
                    shutDownListeners();

                    Intent serviceIntent = new Intent(context, DfuService.class);
                    context.stopService(serviceIntent);

                    break;

                case BluetoothAdapter.STATE_TURNING_ON:
                    break;
            }
        }
    };


    private DfuProgressListener mDfuProgressListener = new DfuProgressListener() {
        @Override
        public void onDeviceConnecting(String deviceAddress) {
            ILogger.d(TAG, "onDeviceConnecting: " + deviceAddress);
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            ILogger.d(TAG, "onDeviceConnected: " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            ILogger.d(TAG, "onDfuProcessStarting: " + deviceAddress);
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            ILogger.d(TAG, "onDfuProcessStarted: " + deviceAddress);
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            ILogger.d(TAG, "onEnablingDfuMode: " + deviceAddress);
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            ILogger.d(TAG, "onProgressChanged: "+deviceAddress + " - "+percent);

            // The library's integer percent is passed on as a float, so 42 becomes 42.0; nothing
            // is sent when no callback is set.
            if (mNrfOtaManagerCallback != null) mNrfOtaManagerCallback.onProgress((float) percent);
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            ILogger.d(TAG, "onFirmwareValidating: " + deviceAddress);
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            ILogger.d(TAG, "onDeviceDisconnecting: " + deviceAddress);
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            ILogger.d(TAG, "onDeviceDisconnected: " + deviceAddress);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            ILogger.d(TAG, "onDfuCompleted: " + deviceAddress);

            // Shuts down without the error flag, so a success produces only onSuccess.
            shutDownListeners(false);
            if (mNrfOtaManagerCallback != null) mNrfOtaManagerCallback.onSuccess();
        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            ILogger.d(TAG, "onDfuAborted: " + deviceAddress);

            // An abort reported by the library counts as a failure and is reported as FAILED_OTA
            // through the error callback.
            shutDownListeners();
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            ILogger.e(TAG, "onError: " + deviceAddress + " - type: " + errorType + ", code: " + error + ", message: " + message);

            // The flag is false here, so the callback receives only the library's own error type
            // and code, without a second FAILED_OTA report.
            shutDownListeners(false);
            if (mNrfOtaManagerCallback != null) mNrfOtaManagerCallback.onError(errorType, error);
        }
    };


    private void shutDownListeners() {
        shutDownListeners(true);
    }

    /**
     * Clears the running flag and unregisters both listeners. When isAnyErrorFound is true and a
     * callback is set, it also reports ERROR_TYPE_MCPP with FAILED_OTA's ordinal. Unregistering a
     * receiver that is not registered throws IllegalArgumentException; that is logged and also
     * skips the error report.
     */
    private void shutDownListeners(Boolean isAnyErrorFound) {
        mIsRunning = false;

        try {
            DfuServiceListenerHelper.unregisterProgressListener(mContext, mDfuProgressListener);
            mContext.unregisterReceiver(bleBroadcastReceiver);
            if(isAnyErrorFound && mNrfOtaManagerCallback != null) mNrfOtaManagerCallback.onError(ERROR_TYPE_MCPP, McppError.FAILED_OTA.ordinal());
        } catch (IllegalArgumentException e) {
            ILogger.d(TAG, "shutDownListeners: " + e.getMessage());
        }
    }

    /**
     * Unregisters without an error report, then aborts the transfer if a start has created a
     * controller; otherwise it only unregisters.
     */
    @Override
    public void cancel() {
        ILogger.d(TAG, "Canceling ota");

        shutDownListeners(false);

        if (mController == null) return;
        mController.abort();
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }
}
