/*
 * Asks the peripheral to verify the firmware after the transfer. After a five-second delay on the
 * main thread it sends the firmwareVerify command and turns the callback result into a success or
 * failure event. On failure it also marks the FILE_TRANSFER_INFO stored by FPFirmwareSendStep as
 * failed. BLE scanning, stopped by FPFirmwareSendStartRequestStep, is started again as soon as the
 * command is issued.
 */
package com.norbeza.api.fw.v5.steps;

import android.os.Handler;
import android.os.Looper;

import com.norbeza.api.ble.FPManager;
import com.norbeza.api.fw.v5.FPExecutableTask;
import com.norbeza.api.models.FPCommand;
import com.norbeza.api.models.file_transfer.FPFileTransferInfo;
import com.norbeza.api.models.interfaces.FPSelnoTraModel;
import com.norbeza.api.utilities.FPLogger;

public class FPFirmwareValidateUpdateStep extends FPExecutableTask {
    private static final String TAG = FPFirmwareValidateUpdateStep.class.getSimpleName();
    private static final String FIRMWARE_VERIFY_COMMAND_ID = "firmwareVerify";
    private FPSelnoTraModel selnoTraModel;

    public FPFirmwareValidateUpdateStep(String taskName) {
        super(taskName);
    }

    @Override
    protected void onExecute() {
        setTransitionTriggeredByEvent(true);

        FPLogger.d(TAG, ">>>Requesting verification...");
        // Resets the Continue flag in the shared context to false before verification starts.
        getTaskExecutionContext().put("Continue", false);
        selnoTraModel = (FPSelnoTraModel) getTaskExecutionContext().get("SELNOTRA_MODEL");
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            FPCommand verifyCmd = selnoTraModel.createCommand(FIRMWARE_VERIFY_COMMAND_ID);
            selnoTraModel.executeUpdateCommand(verifyCmd, success -> {
                if (success) {
                    notifyAfterExecutionEvent();
                } else {
                    // Reuses the transfer info that FPFirmwareSendStep stored, so listeners
                    // reading it see the failed result.
                    FPFileTransferInfo firmwareTransferInfo = (FPFileTransferInfo) getTaskExecutionContext().get("FILE_TRANSFER_INFO");
                    firmwareTransferInfo.setTransferResult(FPFileTransferInfo.FPFileTransferResult.FAILURE);
                    FPLogger.e(TAG, ">>>Request failed... ");
                    notifyFailureEvent();
                }
            });
            // Runs right after the command is issued, without waiting for the verify result.
            FPManager.instance().getCentralService().startScan();
        }, 5000);
    }

}
