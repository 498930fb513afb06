/*
 * Runs a firmware over-the-air update for one peripheral and reports progress, success and errors
 * as app-wide broadcasts. It uses a Sonix-based or Nordic-based transfer manager, chosen by
 * peripheral type and target. Both managers' callbacks feed the same onProgress, onSuccess and
 * onError handlers. A dual update first sends the primary package with progress scaled into the
 * lower half. It then waits for the device to reconnect, and the owner must call resume to send
 * the secondary package into the upper half. A timer fails the update if resume never comes.
 * Scaling, the pending package and the running flag are shared across these calls, and resetState
 * clears them.
 */
package com.norbeza.api.ble.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.ble.ota.sonix.FPSonixOtaManager;
import com.norbeza.api.ble.ota.sonix.FPSonixOtaManagerCallback;
import com.norbeza.api.ble.peripheral.FPMagicPeripheral;
import com.norbeza.api.ble.peripheral.FPMagicType;
import com.norbeza.api.ble.peripheral.MagicLogLevel;
import com.norbeza.api.models.file_transfer.FPFileTransferInfo;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPTimer;
import com.zalmefen.wellevex.blekit.error.McppError;
import com.zalmefen.wellevex.blekit.ota.OtaManager;
import com.zalmefen.wellevex.blekit.ota.nrf.NrfOtaManager;
import com.zalmefen.wellevex.blekit.ota.nrf.NrfOtaManagerCallback;

public class FPMagicOtaManager {

    private static final String TAG = FPMagicOtaManager.class.getSimpleName();

    // Android Parameters
    public static String applicationId = "com.norbeza.api";
    private final Context mContext;
    private final FPMagicPeripheral magicPeripheral;

    public OtaDeviceType deviceType;

    /**
     * Reported progress becomes offset + value * multiplier: 0 and 1 for a single update, 0 and
     * 0.5 for a dual update's first half, 50 and 0.5 for its second.
     */
    private float offset = 0f;
    private float multiplier = 1f;
    /**
     * Set only after a delayed start has been scheduled; resetState clears it, which turns a
     * still-waiting delayed start into a no-op.
     */
    private boolean running = false;
    public float progress;
    /**
     * Last whole-number progress that was broadcast, used to suppress repeated broadcasts of the
     * same value.
     */
    public int notifiedProgress = 0;
    /**
     * Applied to the peripheral only on the Sonix path, and only when non-null.
     */
    public MagicLogLevel logLevel = null;
    /**
     * Secondary package of a dual update awaiting resume; while set, onSuccess waits for
     * reconnection instead of finishing.
     */
    private OtaPackage pendingPackage;

    /**
     * Replaced on every start; resetState leaves it set.
     */
    public OtaManager mFileTransferer;
    public enum OtaType { SINGLE, DUAL }

    public static final String OTA_PROGRESS = "OTA_PROGRESS";
    public static final String ERROR_TYPE = "ERROR_TYPE";
    public static final String ERROR_CODE = "ERROR_CODE";

    /**
     * Read when each instance is built, because the timer field below multiplies it by 1000 in its
     * initializer, so a later change affects only managers created afterwards.
     */
    public static int reconnectionTimeoutInSecs = 120;

    private final NrfOtaManagerCallback mNrfOtaManagerCallback = new NrfOtaManagerCallback() {
        @Override
        public void onProgress(Float progress) {
            FPMagicOtaManager.this.onProgress(progress);
        }

        @Override
        public void onSuccess() {
            FPMagicOtaManager.this.onSuccess();
        }

        @Override
        public void onError(int errorType, int errorCode) {
            FPMagicOtaManager.this.onError(errorType, errorCode);
        }
    };

    private final FPSonixOtaManagerCallback mSonixOtaManagerCallback = new FPSonixOtaManagerCallback() {
        @Override
        public void onProgress(Float progress) {
            FPMagicOtaManager.this.onProgress(progress);
        }

        @Override
        public void onSuccess() {
            FPMagicOtaManager.this.onSuccess();
        }

        @Override
        public void onError(McppError error) { FPMagicOtaManager.this.onError(NrfOtaManager.ERROR_TYPE_MCPP, error.ordinal()); }
    };

    /**
     * Runs only if resume does not stop it first; it cancels the transfer and broadcasts
     * FAILED_OTA.
     */
    private final FPTimer reconnectionTimeout = new FPTimer(reconnectionTimeoutInSecs*1000) {
        @Override
        public void run() {
            FPLogger.e(TAG, "Device never reconnected to continue ota...");
            FPMagicOtaManager.this.cancel();
            FPMagicOtaManager.this.onError(NrfOtaManager.ERROR_TYPE_MCPP, McppError.FAILED_OTA.ordinal());
        }
    };

    public FPMagicOtaManager(FPMagicPeripheral peripheral) {
        this.mContext = FPApiApplication.instance().getApplicationContext();
        this.magicPeripheral = peripheral;
    }

    public boolean isRunning() {
        return this.running;
    }

    public void startDualOta(final OtaPackage primaryPackage, final OtaPackage secondaryPackage) {
        if (this.isRunning()) {
            FPLogger.e(TAG, "Ota is already running... cannot restart if already running");
            return;
        }

        if (primaryPackage == null && secondaryPackage == null) {
            FPLogger.d(TAG, "Both ota packages are nil, dual ota cannot start.");
            return;
        }

        // With exactly one non-null package the update runs as a plain single update at full
        // scale.
        OtaType type = OtaType.SINGLE;
        if (primaryPackage != null && secondaryPackage != null) {
            type = OtaType.DUAL;
        }

        switch (type) {
            case SINGLE:
                if (primaryPackage != null) {
                    startOta(primaryPackage);
                } else if (secondaryPackage != null) {
                    startOta(secondaryPackage);
                }
                break;
            case DUAL:
                startOta(primaryPackage);
                // Scaling and pendingPackage are set after startOta, because startOta resets all
                // three.
                offset = 0f;
                multiplier = 0.5f;
                pendingPackage = secondaryPackage;
                break;
        }
    }

    /**
     * Resets scaling and the pending package so that a direct call runs one full-scale update. It
     * does not check running, and resume relies on this before applying its own scale.
     */
    public void startOta(OtaPackage otaPackage) {
        offset = 0f;
        multiplier = 1f;
        pendingPackage = null;
        startOta(otaPackage.deviceType, otaPackage.payload, otaPackage.signingKey, otaPackage.signature);
    }

    @SuppressWarnings("deprecation")
    private void startOta(final OtaDeviceType deviceType, final byte[] file, final String signingKey, final byte[] signature) {

        final BluetoothDevice bleDevice = magicPeripheral.getBleDevice();
        this.deviceType = deviceType;

        // When there is no session or service, the error is posted 2 s later rather than raised at
        // once, and running stays false.
        if (magicPeripheral == null || magicPeripheral.getMpidSession() == null || magicPeripheral.getMpidSession().getService() == null) {
            new Handler().postDelayed(() -> {
                // failed to start ota
                cancel();
                onError(NrfOtaManager.ERROR_TYPE_MCPP, McppError.FAILED_OTA.ordinal());
            }, 2000);
            return;
        }

        // Only a wand targeting TOY_IC uses the Sonix manager; every other combination uses the
        // Nordic manager.
        if (magicPeripheral.getMagicType() == FPMagicType.MAGIC_WAND && deviceType == OtaDeviceType.TOY_IC) {
            if (this.logLevel != null) {
                magicPeripheral.setLogLevel(this.logLevel);
            }
            // max body length needs to change for sonix to 0x01ff
            magicPeripheral.getMpidSession().getService().setMaxBodyLength(511);
            final FPSonixOtaManager sonixOtaManager = new FPSonixOtaManager(magicPeripheral);
            sonixOtaManager.setCallback(mSonixOtaManagerCallback);
            mFileTransferer = sonixOtaManager;
        } else {
            final NrfOtaManager nrfOtaManager = new NrfOtaManager(bleDevice, mContext, applicationId);
            nrfOtaManager.setCallback(mNrfOtaManagerCallback);
            nrfOtaManager.setDisableNotification(true);
            nrfOtaManager.setForeground(false);

            // MAGIC sends the signing key and signature to the peripheral, while TOY_IC sends the
            // firmware bytes and also sets packet receipt parameter 5 on the manager.
            switch (deviceType) {
                case MAGIC:
                    magicPeripheral.enableBleModuleOta(signingKey, signature);
                    break;
                case TOY_IC:
                    nrfOtaManager.setPacketReceiptNotificationParameter(5);
                    magicPeripheral.enableMainIcOta(file);
                    break;
            }
            mFileTransferer = nrfOtaManager;
        }
        // give the device time to process the ota command before starting the file transfer
        new Handler().postDelayed(() -> {
            // running becomes true right after this is posted, so this return triggers only if
            // cancel or an error reset state during the 2 s wait.
            if (!running) return;
            // if still connected check if ota manager is instantiated
            if (magicPeripheral.getConnectionState() == BluetoothGatt.STATE_CONNECTED && mFileTransferer != null) {
                FPLogger.d(TAG, "Preparing file transfer");
                mFileTransferer.start(file, signingKey, signature);
            }
            else {
                // failed to start ota
                cancel();
                onError(NrfOtaManager.ERROR_TYPE_MCPP, McppError.FAILED_OTA.ordinal());
            }
        }, 2000);
        running = true;
    }

    /**
     * Ignored unless a dual update is running with a package still pending, so a stray call after
     * completion or cancel does nothing.
     */
    public void resume() {
        if (!isRunning()) return;
        if (pendingPackage == null) return;

        FPLogger.d(TAG, "Resume ota");
        startOta(pendingPackage);
        // Applied after startOta resets scaling; for example, a reported 40 becomes 50 + 40 * 0.5
        // = 70.
        offset = 50f;
        multiplier = 0.5f;

        // reconnection timeout
        reconnectionTimeout.stop();
    }

    /**
     * Clears scaling, the pending package, running, progress and the device type so that the next
     * start begins fresh.
     */
    void resetState() {
        offset = 0f;
        multiplier = 1f;
        pendingPackage = null;
        running = false;
        progress = 0f;
        deviceType = null;
        notifiedProgress = 0;
    }

    /**
     * Stops the reconnection timer first so that it cannot fire an error after the cancel.
     */
    public void cancel() {
        reconnectionTimeout.stop();
        if (mFileTransferer != null) mFileTransferer.cancel();
        resetState();
    }

    private void onProgress(Float value) {
        // For example, with offset 0 and multiplier 0.5, a value of 37.4 gives 18.7, and the cast
        // below truncates it to 18.
        progress = offset + (value * multiplier);
        int intProgress = (int)progress;
        // Broadcasts only when the whole-number part changes, so several callbacks inside the same
        // percent produce one notification.
        if (notifiedProgress != intProgress) {
            FPLogger.d(TAG, "onProgress: " + progress);
            notifiedProgress = intProgress;
            sendProgressNotification(intProgress);
        }

    }

    private void onSuccess() {
        FPLogger.d(TAG, "onSuccess");
        // A null pending package means the last package has finished; otherwise the first half of
        // a dual update is done.
        if (pendingPackage == null) {
            resetState();
            sendSuccessNotification();
        } else {
            // start continue timer
            // at this time, device will disconnect and reconnect
            // after successful reconnection, call resume to continue with pending package
            FPLogger.d(TAG, "Continue with pending package... waiting for reconnection...");
            // running stays true, so a later resume call is accepted.
            reconnectionTimeout.start();
        }
    }

    private void onError(int errorType, int errorCode) {
        FPLogger.e(TAG, "onError - type: " + errorType + ", code: " + errorCode);
        // State is reset before the broadcast, so receivers that start a new update find the
        // manager idle.
        resetState();
        sendErrorNotification(errorType, errorCode);
    }

    private void sendProgressNotification(int progress) {
        final Intent intent = new Intent("FP_FIRMWARE_UPDATE_TRANSFER_PROGRESS_NOTIF");
        intent.putExtra(OTA_PROGRESS, progress);
        FPApiApplication.instance().sendBroadcast(intent);
    }

    private void sendSuccessNotification() {
        final Intent intent = new Intent("FP_FIRMWARE_UPDATE_COMPLETE_NOTIF");
        // The success broadcast carries an FPFileTransferInfo with SUCCESS and the peripheral
        // address under "UUID".
        intent.putExtra("FP_BUNDLE_KEY", new FPFileTransferInfo(FPFileTransferInfo.FPFileTransferResult.SUCCESS));
        intent.putExtra("UUID", magicPeripheral.getAddress());
        FPApiApplication.instance().sendBroadcast(intent);
    }

    private void sendErrorNotification(int errorType, int errorCode) {
        // Every error path uses this retry action, carrying the error type and code as extras.
        final Intent intent = new Intent("FP_FIRMWARE_UPDATE_RETRY");
        intent.putExtra(ERROR_TYPE, errorType);
        intent.putExtra(ERROR_CODE, errorCode);
        FPApiApplication.instance().sendBroadcast(intent);
    }

}
