/*
 * Opens a firmware transfer on the peripheral. onExecute reads the model and firmware image from
 * the shared task context and builds a firmwareUpdateStart command from the image length and two
 * CRC bytes. It then stops BLE scanning and sends the command five seconds later on the main
 * thread. Success or failure is reported only from that command's callback, and a failure or
 * cancel also sends firmwareUpdateCancel.
 */
package com.norbeza.api.fw.v5.steps;

import android.os.Handler;
import android.os.Looper;

import com.norbeza.api.ble.FPManager;
import com.norbeza.api.fw.FPFirmwareContent;
import com.norbeza.api.fw.v5.FPExecutableTask;
import com.norbeza.api.models.FPCommand;
import com.norbeza.api.models.interfaces.FPSelnoTraModel;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPUtilities;

import java.nio.ByteBuffer;

public class FPFirmwareSendStartRequestStep extends FPExecutableTask {
    private static final String TAG = FPFirmwareSendStartRequestStep.class.getSimpleName();
    private FPSelnoTraModel selnoTraModel;
    /**
     * Delay, in milliseconds, between stopping the scan and sending the start command.
     */
    private static final int DELAY_IN_MS = 5000;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FPFirmwareSendStartRequestStep(String taskName) {
        super(taskName);
    }

    @Override
    protected void onExecute() {
        // Completion is signalled from the command callback below, not by onExecute returning.
        setTransitionTriggeredByEvent(true);
        FPLogger.d(TAG, ">>>Start request peripheral...");
        selnoTraModel = (FPSelnoTraModel) getTaskExecutionContext().get("SELNOTRA_MODEL");
        FPFirmwareContent firmwareContent = (FPFirmwareContent) getTaskExecutionContext().get("FIRMWARE_CONTENT");
        byte[] firmwareImage = firmwareContent.getFirmwareImage();
        // ByteBuffer writes big-endian, so index 0 holds the most significant byte of the length.
        byte [] imageSize = ByteBuffer.allocate(4).putInt(firmwareImage.length).array();
        byte [] imageCRC = FPUtilities.calculateCrc16(firmwareImage);
        //Send firmwareUpdateStart
        FPCommand firmwareUpdateStartCmd = selnoTraModel.createCommand("firmwareUpdateStart");
        // The length goes out least significant byte first: a 74,565-byte image (0x00012345) is
        // appended as 45 23 01 00.
        firmwareUpdateStartCmd.appendBits(imageSize[3],8);
        firmwareUpdateStartCmd.appendBits(imageSize[2],8);
        firmwareUpdateStartCmd.appendBits(imageSize[1],8);
        firmwareUpdateStartCmd.appendBits(imageSize[0],8);
        // Only bytes 3 and then 2 of the CRC array are appended, in that order.
        firmwareUpdateStartCmd.appendBits(imageCRC[3],8);
        firmwareUpdateStartCmd.appendBits(imageCRC[2],8);

        // Scanning stays off through the transfer; FPFirmwareValidateUpdateStep starts it again
        // after verification is requested.
        FPManager.instance().getCentralService().stopScan();
        handler.postDelayed(() -> {
            selnoTraModel.executeUpdateCommand(firmwareUpdateStartCmd, success -> {
                if(success){
                    notifyAfterExecutionEvent();
                }else{
                    FPLogger.e(TAG,"File Transfer send start command failed with status ");
                    sendCancelCommand();
                    notifyFailureEvent();
                }
            });
        }, DELAY_IN_MS);
    }

    @Override
    public void cancel(){
        // Drops the pending delayed send, so a cancelled step never issues the start command.
        handler.removeCallbacksAndMessages(null);
        // Needs selnoTraModel, which only onExecute sets.
        sendCancelCommand();
        super.cancel();
    }

    private void sendCancelCommand(){
        FPCommand cancelCommand = selnoTraModel.createCommand("firmwareUpdateCancel");
        selnoTraModel.executeUpdateCommand(cancelCommand, success -> {
            /* Result is ignored */
        });
    }
}
