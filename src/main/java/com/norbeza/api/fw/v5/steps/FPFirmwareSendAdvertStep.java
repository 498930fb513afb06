/*
 * Puts the selnotra into file-transfer mode by sending the advert command and waiting for its
 * firmwareUpgradeStatus attribute to become 1. BLE scanning is started and the attribute listener
 * is registered before the command is sent. A failed send is retried once, and a second failure
 * cancels the update and fails the step. A successful send only logs, since completion comes from
 * the listener.
 */
package com.norbeza.api.fw.v5.steps;

import com.norbeza.api.ble.FPBLECentralService;
import com.norbeza.api.fw.v5.FPExecutableTask;
import com.norbeza.api.models.FPCommand;
import com.norbeza.api.models.interfaces.FPAttributeChangeListener;
import com.norbeza.api.models.interfaces.FPSelnoTraModel;
import com.norbeza.api.utilities.FPLogger;

/**
 * The step in charge of sending the advert command required by the selnotra to enter into file transfer mode.
 */
public class FPFirmwareSendAdvertStep extends FPExecutableTask {
    private static final String TAG = FPFirmwareSendAdvertStep.class.getSimpleName();

    private final static String FIRMWARE_UPGRADE_STATUS_ATTRIBUTE_ID = "firmwareUpgradeStatus";
    private final static String ADVERT_COMMAND_ID = "advert";

    private FPSelnoTraModel selnoTraModel;

    public FPFirmwareSendAdvertStep(String name) {
        super(name);
    }

    @Override
    protected void onExecute() {
        setTransitionTriggeredByEvent(true);
        FPBLECentralService.getInstance().startScan();

        selnoTraModel = (FPSelnoTraModel) getTaskExecutionContext().get("SELNOTRA_MODEL");

        // Registered before the command, so a status change caused by it cannot be missed.
        selnoTraModel.addListenerToAttribute(FIRMWARE_UPGRADE_STATUS_ATTRIBUTE_ID, firmwareUpdateListener);

        FPCommand changeAdvertisementChunkSizeCommand = selnoTraModel.createCommand(ADVERT_COMMAND_ID);

        selnoTraModel.executeUpdateCommand(changeAdvertisementChunkSizeCommand, (success) -> {
            if (!success) {
                FPLogger.e(TAG, "Firmware advert failed (change advertisement)");
                // The same command object is sent again, once; no further retries follow.
                selnoTraModel.executeUpdateCommand(changeAdvertisementChunkSizeCommand, (retrySuccess) -> {
                    if (retrySuccess) {
                        FPLogger.d(TAG, "Retry successful");
                    } else {
                        FPLogger.e(TAG, "Retry failed cancel OTA");
                        // The cancel is sent to the device and the listener removed before the
                        // failure is reported.
                        sendCancelCommand();
                        removeListeners();
                        notifyFailureEvent();
                    }
                });
            } else {
                FPLogger.d(TAG, "Firmware advert success");
            }
        });
    }

    final FPAttributeChangeListener firmwareUpdateListener = (oldValue, newValue) -> {
        // Only the value 1 completes the step; any other value leaves the listener in place.
        if (newValue == 1) {
            FPLogger.d(TAG, "Firmware advert advert updated");
            removeListeners();
            notifyAfterExecutionEvent();
        }
    };

    @Override
    public void cancel() {
        // Same teardown as after the failed retry above, followed by the base cancel.
        removeListeners();
        sendCancelCommand();
        super.cancel();
    }

    private void removeListeners() {
        selnoTraModel.removeListenerFromAttribute(FIRMWARE_UPGRADE_STATUS_ATTRIBUTE_ID, firmwareUpdateListener);
    }

    private void sendCancelCommand() {
        FPCommand firmwareUpdateCancelCommand = selnoTraModel.createCommand("firmwareUpdateCancel");

        selnoTraModel.executeUpdateCommand(firmwareUpdateCancelCommand, success -> {
        });
    }
}
