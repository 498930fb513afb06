/*
 * Finishes a firmware transfer by rebooting the selnotra and judging the result after it
 * reconnects. Two seconds after onExecute, the transfer is marked finished, a connection listener
 * is registered and the reboot command is sent; its reply triggers a broadcast and a BLE scan. The
 * listener compares the reconnected device's version and bank with the originals saved in the task
 * context. A NOT_CONNECTED report arms a two-minute timer that fails the step, and cancel undoes
 * the pending work and tells the device to cancel.
 */
package com.norbeza.api.fw.v5.steps;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.ble.FPBLECentralService;
import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.fw.FPFirmwareInfo;
import com.norbeza.api.fw.v5.FPExecutableTask;
import com.norbeza.api.models.FPCommand;
import com.norbeza.api.models.file_transfer.FPFileTransferInfo;
import com.norbeza.api.models.interfaces.FPSelnoTraModel;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPTimer;

/**
 * The step in charge of making all the needed actions to make the selnotra reboot and get back into
 * action.
 */
public class FPFirmwareRebootStep extends FPExecutableTask {
    private static final String TAG = FPFirmwareRebootStep.class.getSimpleName();
    /**
     * 120000 ms, that is two minutes, allowed for the selnotra to reconnect after the reboot
     * before the step fails.
     */
    private static final int RECONNECTION_TIMEOUT = 120000;

    /**
     * Both fields are assigned in onExecute and read by every later callback.
     */
    private FPSelnoTraModel selnoTraModel;
    private FPFileTransferInfo firmwareTransferInfo;
    /**
     * Main-looper handler, so the delayed start runs on the main thread and cancel can drop it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FPFirmwareRebootStep(String name) {
        super(name);
    }

    @Override
    protected void onExecute() {

        setTransitionTriggeredByEvent(true);

        selnoTraModel = (FPSelnoTraModel) getTaskExecutionContext().get("SELNOTRA_MODEL");
        firmwareTransferInfo = (FPFileTransferInfo) getTaskExecutionContext().get("FILE_TRANSFER_INFO");

        // The listener is added before the reboot command is sent, so the disconnect and reconnect
        // that follow are not missed.
        handler.postDelayed(() -> {
            firmwareTransferInfo.transferFinished();
            selnoTraModel.getConnectionManager().addConnectionChangeListener(connectionChangeListener);
            sendRebootCommand();
        }, 2000L);
    }


    final FPConnectionChangeListener connectionChangeListener = new FPConnectionChangeListener() {
        @Override
        public void onConnectionChanged(FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS oldConnStatus, FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS newConnStatus) {
            switch (newConnStatus) {
                case CONNECTED:
                    reconnectionTimeout.stop();
                    FPFirmwareInfo firmwareInfo = (FPFirmwareInfo) getTaskExecutionContext().get("FIRMWARE_INFO");
                    FPLogger.d(TAG, ">>>Reconnected firmware %d, targeted %d !!!!", selnoTraModel.getAttributeValue("firmwareVersion"), firmwareInfo.getVersion());
                    removeListeners();
                    // These three keys must hold non-null values; unboxing a missing one throws
                    // NullPointerException.
                    boolean isDowngrade = (boolean) getTaskExecutionContext().get("V3_DOWNGRADE");
                    int firmwareVersion = (int) getTaskExecutionContext().get("ORIGINAL_FIRMWARE_VERSION");
                    int firmwareBank = (int) getTaskExecutionContext().get("ORIGINAL_FIRMWARE_BANK");
                    int currentFirmwareVersion = selnoTraModel.getAttributeValue("firmwareVersion");
                    int currentFirmwareBank = selnoTraModel.getAttributeValue("firmwareBank");
                    // Reads as (version dropped and not a downgrade) or (bank unchanged). For
                    // example, with original version 5 in bank 0: version 6 in bank 1 succeeds,
                    // version 6 in bank 0 fails because the bank did not switch, and version 4 in
                    // bank 1 fails unless V3_DOWNGRADE is true.
                    if (currentFirmwareVersion < firmwareVersion && !isDowngrade || firmwareBank == currentFirmwareBank) {
                        FPLogger.e(TAG, ">>> Firmware update failed firmware updated/downgraded %b bank updated %b", currentFirmwareVersion >= firmwareVersion || isDowngrade, firmwareBank != currentFirmwareBank);
                        firmwareTransferInfo.setTransferResult(FPFileTransferInfo.FPFileTransferResult.FAILURE);
                        notifyFailureEvent();
                    } else {
                        firmwareTransferInfo.setTransferResult(FPFileTransferInfo.FPFileTransferResult.SUCCESS);
                        sendBroadcast("FP_FIRMWARE_UPDATE_COMPLETE_NOTIF");
                        notifyAfterExecutionEvent();
                    }
                    break;
                // Here the timer stops, the listener is removed and the completion broadcast goes
                // out before the step completes.
                case NOT_CONNECTED_PERIPHERAL_ANOTHER_MASTER:
                case NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE:
                    reconnectionTimeout.stop();
                    removeListeners();
                    sendBroadcast("FP_FIRMWARE_UPDATE_COMPLETE_NOTIF");
                    notifyAfterExecutionEvent();
                    break;
                // Each disconnect calls this, but the timer starts only if it is not already
                // running, so repeated drops do not extend the two minutes.
                case NOT_CONNECTED:
                    startReconnectionTimeout();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Every broadcast carries the transfer info, the peripheral address under UUID and an interval
     * of 0.
     */
    private void sendBroadcast(String brodcastMessage) {
        Intent intent = new Intent(brodcastMessage);
        intent.putExtra("FP_BUNDLE_KEY", firmwareTransferInfo);
        intent.putExtra("UUID", selnoTraModel.getBasePeripheral().getAddress());
        intent.putExtra("FP_FILE_TRANSFER_INTERVAL_KEY", 0);
        FPApiApplication.instance().sendBroadcast(intent);
    }

    /**
     * Armed only by a NOT_CONNECTED report, and stopped by any of the terminal connection states
     * above or by cancel.
     */
    private final FPTimer reconnectionTimeout = new FPTimer(RECONNECTION_TIMEOUT) {
        @Override
        protected void timerExpired() {
            FPLogger.e(TAG, ">>> connection timed out after %d", RECONNECTION_TIMEOUT);
            firmwareTransferInfo.setTransferResult(FPFileTransferInfo.FPFileTransferResult.REBOOT_RECONNECTION_FAILED);
            removeListeners();
            sendBroadcast("FP_FIRMWARE_UPDATE_REBOOT_RECONNECTION_FAILED");
            notifyFailureEvent();
        }
    };

    private void startReconnectionTimeout() {
        if (!reconnectionTimeout.isRunning()) {
            FPLogger.e(TAG, ">>> starting connection timer...");
            reconnectionTimeout.start();
        }
    }

    private void sendRebootCommand() {
        FPCommand firmwareUpdateRebootCommand = selnoTraModel.createCommand("firmwareReboot");

        // Runs for either reply result: the transfer-finished broadcast is sent and scanning
        // restarts.
        selnoTraModel.executeUpdateCommand(firmwareUpdateRebootCommand, success -> {
            this.sendBroadcast("FP_FIRMWARE_UPDATE_TRANSFER_FINISHED_NOTIF");
            FPBLECentralService.getInstance().startScan();
        });
    }

    @Override
    public void cancel() {
        // Dropping pending callbacks keeps the delayed reboot from being sent if cancel comes
        // during the first two seconds.
        handler.removeCallbacksAndMessages(null);
        reconnectionTimeout.stop();
        removeListeners();
        sendCancelCommand();
        super.cancel();
    }

    private void removeListeners() {
        selnoTraModel.getConnectionManager().removeConnectionChangeListener(connectionChangeListener);
    }

    private void sendCancelCommand() {
        FPCommand firmwareUpdateCancelCommand = selnoTraModel.createCommand("firmwareUpdateCancel");

        selnoTraModel.executeUpdateCommand(firmwareUpdateCancelCommand, success -> {
        });
    }


}
