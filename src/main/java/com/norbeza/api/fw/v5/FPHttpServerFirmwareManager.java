/*
 * Checks for and installs firmware on a connected device model through a pluggable download
 * strategy. checkForUpdate stores the firmware info the strategy reports and posts an available or
 * failure event to the main thread. startUpdate relies on that stored info: it fetches the
 * matching image and puts it, with the device model and its current version and bank, into the
 * shared map of a seven-step flow. A listener on the flow turns completion, failure or
 * cancellation into callback events and broadcasts, dropping the launcher each time.
 */
package com.norbeza.api.fw.v5;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.fw.FPFirmwareInfo;
import com.norbeza.api.fw.v5.steps.FPFirmwareParsingStep;
import com.norbeza.api.fw.v5.steps.FPFirmwareRebootStep;
import com.norbeza.api.fw.v5.steps.FPFirmwareRestartStep;
import com.norbeza.api.fw.v5.steps.FPFirmwareSendAdvertStep;
import com.norbeza.api.fw.v5.steps.FPFirmwareSendStartRequestStep;
import com.norbeza.api.fw.v5.steps.FPFirmwareSendStep;
import com.norbeza.api.fw.v5.steps.FPFirmwareValidateUpdateStep;
import com.norbeza.api.models.file_transfer.FPFileTransferInfo;
import com.norbeza.api.models.interfaces.FPSelnoTraModel;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPUtilities;

import java.util.HashMap;

public class FPHttpServerFirmwareManager implements FirmwareManager {

    private static final String FIRMWARE_VERSION_ATTRIBUTE_ID = "firmwareVersion";
    private static final String FIRMWARE_BANK_ATTRIBUTE_ID = "firmwareBank";

    private final FPSelnoTraModel selnoTraModel;
    /**
     * Replaced for each update and set to null when that update ends, so cancel acts only on an
     * update still in progress.
     */
    private FPExecutableTaskLauncher launcher = new FPExecutableTaskLauncher();

    private FPFirmwareInfo firmwareInfo;

    public FPHttpServerFirmwareManager(FPSelnoTraModel selnoTraModel) {
        this.selnoTraModel = selnoTraModel;
    }

    public void cancel() {
        if (launcher != null) launcher.cancel();
    }

    @Override
    public void checkForUpdate(FirmwareCallback firmwareCallback, FirmwareDownloadStrategy strategy) {
        strategy.retrieveFirmwareVersions(firmwareInfo -> {
            FPLogger.e("FPHttpServerFirmwareManager", ">>> %s", firmwareInfo);
            // Stored even when null, replacing any info from an earlier check.
            this.firmwareInfo = firmwareInfo;
            if (firmwareInfo != null) {
                int version = firmwareInfo.getVersion();
                // Any non-null info is reported as available; no comparison with the device's
                // current version is made here.
                final FPFirmwareUpdateEvent event = new FPFirmwareUpdateEvent(FPFirmwareUpdateEvent.EventType.UPDATE_AVAILABLE);
                event.putExtra("FIRMWARE_VERSION", version);
                event.putExtra("FIRMWARE_INFO", firmwareInfo);
                sendNotification(firmwareCallback, event);
            } else {
                sendNotification(firmwareCallback, new FPFirmwareUpdateEvent(FPFirmwareUpdateEvent.EventType.UPDATE_FAILURE));
            }
        });
    }

    @Override
    public void startUpdate(FirmwareCallback firmwareCallback, FirmwareDownloadStrategy strategy, boolean v3Downgrade) {
        strategy.retrieveFirmwareImage(firmwareBytes -> {
            if (null == firmwareBytes) {
                // Unlike other outcomes, this callback is not posted to the main thread; it runs
                // on whatever thread the strategy delivers the image on.
                firmwareCallback.handleCallback(new FPFirmwareUpdateEvent(FPFirmwareUpdateEvent.EventType.UPDATE_FAILURE));
                return;
            }

            final FPFirmwareParsingStep parsingStep = new FPFirmwareParsingStep("parsingStep");
            final FPFirmwareSendAdvertStep sendAdvertStep = new FPFirmwareSendAdvertStep("sendAdvertStep");
            final FPFirmwareRestartStep restartStep = new FPFirmwareRestartStep("restartStep");
            final FPFirmwareSendStartRequestStep sendStartRequestStep = new FPFirmwareSendStartRequestStep("sendStartRequestStep");
            final FPFirmwareSendStep sendStep = new FPFirmwareSendStep("sendStep");
            final FPFirmwareValidateUpdateStep validateUpdateStep = new FPFirmwareValidateUpdateStep("validateUpdateStep");
            final FPFirmwareRebootStep rebootStep = new FPFirmwareRebootStep("rebootStep");

            final FPFirmwareUpdateFlowBuilder builder = new FPFirmwareUpdateFlowBuilder();

            // A straight chain with no conditional transitions; only the flow's listener below
            // receives the final outcome.
            FPFirmwareUpdateFlow firmwareUpdateFlow = builder
                    .start(parsingStep)
                    .next(sendAdvertStep)
                    .next(restartStep)
                    .next(sendStartRequestStep)
                    .next(sendStep)
                    .next(validateUpdateStep)
                    .next(rebootStep)
                    .build("installFirmware");

            // A fresh launcher per update makes cancel target this flow.
            launcher = new FPExecutableTaskLauncher();

            final HashMap<String, Object> httpServerFlowSharedMap = new HashMap<>();
            httpServerFlowSharedMap.put("SELNOTRA_MODEL", selnoTraModel);
            httpServerFlowSharedMap.put("FIRMWARE_INFO", firmwareInfo);
            // Requires non-null firmwareInfo from an earlier checkForUpdate.
            httpServerFlowSharedMap.put("AVAILABLE_FIRMWARE_VERSION", firmwareInfo.getVersion());
            httpServerFlowSharedMap.put("FILE_URL_CONTENT", firmwareBytes);
            httpServerFlowSharedMap.put("V3_DOWNGRADE", v3Downgrade);
            // The original version and bank are read before any step runs, so steps can compare
            // against the pre-update state.
            httpServerFlowSharedMap.put("ORIGINAL_FIRMWARE_VERSION", selnoTraModel.getAttributeValue(FIRMWARE_VERSION_ATTRIBUTE_ID));
            httpServerFlowSharedMap.put("ORIGINAL_FIRMWARE_BANK", selnoTraModel.getAttributeValue(FIRMWARE_BANK_ATTRIBUTE_ID));

            firmwareUpdateFlow.addExecutableTaskListener((event, source) -> {
                switch (event) {
                    case AFTER_EXECUTION:
                        final FPFirmwareUpdateEvent updateCompleteEvent = new FPFirmwareUpdateEvent(FPFirmwareUpdateEvent.EventType.UPDATE_SUCCESS);
                        // If no step has stored FILE_TRANSFER_INFO in the context, the extra is
                        // null.
                        updateCompleteEvent.putExtra("FILE_TRANSFER_INFO", (FPFileTransferInfo) source.getTaskExecutionContext().get("FILE_TRANSFER_INFO"));
                        sendNotification(firmwareCallback, updateCompleteEvent);
                        launcher = null;
                        break;
                    case FAILED:
                        // Failure clears the connection manager's in-progress flag before
                        // broadcasting completion and notifying the caller.
                        selnoTraModel.getConnectionManager().setFirmwareUpdateInProgress(false);
                        final FPFileTransferInfo info = source.getTaskExecutionContext().get("FILE_TRANSFER_INFO");
                        final FPFirmwareUpdateEvent updateFailedEvent = new FPFirmwareUpdateEvent(FPFirmwareUpdateEvent.EventType.UPDATE_FAILURE);
                        updateFailedEvent.putExtra("FILE_TRANSFER_INFO", info);
                        sendBroadcast("FP_FIRMWARE_UPDATE_COMPLETE_NOTIF", info);
                        sendNotification(firmwareCallback, updateFailedEvent);
                        launcher = null;
                        break;
                    case CANCELED:
                        selnoTraModel.getConnectionManager().setFirmwareUpdateInProgress(false);
                        final FPFileTransferInfo fileTransferInfo = source.getTaskExecutionContext().get("FILE_TRANSFER_INFO");
                        if (fileTransferInfo != null) {
                            fileTransferInfo.setUserTriggered(true);
                            // Only a positive resource id is looked up; otherwise the message is
                            // empty.
                            final int stringId = FPUtilities.getStringId("firmware_completion_status_cancel");
                            fileTransferInfo.setMessage(stringId > 0 ? FPApiApplication.instance().getString(stringId) : "");
                        }
                        // Cancellation is reported only by broadcast; the callback is not called.
                        sendBroadcast("FP_FIRMWARE_UPDATE_CANCELLING", fileTransferInfo);
                        launcher = null;
                        break;
                }
            });
            // The flow listener runs on whichever thread fires the event, such as a task executor
            // or the cancelling thread, which is why callbacks go through sendNotification.
            launcher.run(firmwareUpdateFlow, httpServerFlowSharedMap);
        }, firmwareInfo);
    }

    private void sendBroadcast(String action, FPFileTransferInfo fileTransferInfo) {
        final Intent intent = new Intent(action);
        if (fileTransferInfo != null) {
            intent.putExtra("FP_BUNDLE_KEY", fileTransferInfo);
        }
        // The device is identified by its peripheral address under UUID, and the interval extra is
        // always 0.
        intent.putExtra("UUID", selnoTraModel.getBasePeripheral().getAddress());
        intent.putExtra("FP_FILE_TRANSFER_INTERVAL_KEY", 0);

        FPApiApplication.instance().sendBroadcast(intent);
    }

    private void sendNotification(FirmwareCallback firmwareCallback, FPFirmwareUpdateEvent event) {
        // Posts to the main looper so callback code runs on the main thread regardless of which
        // worker produced the event.
        new Handler(Looper.getMainLooper()).post(() -> firmwareCallback.handleCallback(event));
    }
}
