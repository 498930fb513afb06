/*
 * Asks the selnotra to restart during a firmware update and completes when it reports connected
 * again. onExecute builds the firmwareUpdateDisconnect command with a seven-byte payload,
 * registers a connection listener, and sends the command after a two-second delay on the main
 * thread. The listener seeing CONNECTED is the step's only way to complete; cancel removes the
 * listener and sends firmwareUpdateCancel.
 */
package com.norbeza.api.fw.v5.steps;

import android.os.Handler;
import android.os.Looper;

import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.fw.v5.FPExecutableTask;
import com.norbeza.api.models.FPCommand;
import com.norbeza.api.models.interfaces.FPSelnoTraModel;
import com.norbeza.api.utilities.FPLogger;

/**
 * The step in charge of requesting the fw update restart.
 */
public class FPFirmwareRestartStep extends FPExecutableTask {
    private static final String TAG = FPFirmwareRestartStep.class.getSimpleName();
    /**
     * Delay in milliseconds between registering the listener and sending the restart command.
     */
    private static final int DELAY_IN_MS = 2000;

    private FPSelnoTraModel selnoTraModel;

    public FPFirmwareRestartStep(String name) {
        super(name);
    }

    @Override
    protected void onExecute() {

        setTransitionTriggeredByEvent(true);

        FPLogger.d(TAG, ">>>FirmwareUpdate Sending restart request ...");

        selnoTraModel = (FPSelnoTraModel) getTaskExecutionContext().get("SELNOTRA_MODEL");

        FPCommand firmwareUpdateRestartCommand = selnoTraModel.createCommand("firmwareUpdateDisconnect");
        // Restart request payload, one byte per field
        firmwareUpdateRestartCommand.appendBits(10, 8);
        firmwareUpdateRestartCommand.appendBits(0, 8);
        firmwareUpdateRestartCommand.appendBits(20, 8);
        firmwareUpdateRestartCommand.appendBits(0, 8);
        firmwareUpdateRestartCommand.appendBits(0, 8);
        firmwareUpdateRestartCommand.appendBits(244, 8);
        firmwareUpdateRestartCommand.appendBits(1, 8);

        // Registered before the delayed send, so the reconnection after the restart is seen.
        selnoTraModel.getConnectionManager().addConnectionChangeListener(connectionChangeListener);

        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            selnoTraModel.executeUpdateCommand(firmwareUpdateRestartCommand, (success) -> {
                // A failed reply is only logged and does not fail the step, since, as the log text
                // notes, the device may be restarting.
                if (!success) {
                    FPLogger.e(TAG, "File Transfer restart command failed device (device restarting)");
                }
            });
        }, DELAY_IN_MS);
    }

    final FPConnectionChangeListener connectionChangeListener = new FPConnectionChangeListener() {
        @Override
        public void onConnectionChanged(FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS oldConnStatus, FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS newConnStatus) {
            // Every other status is ignored and no timeout is kept here, so the step waits until a
            // CONNECTED report arrives.
            if (newConnStatus == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.CONNECTED) {

                // The upgrade status is logged but not checked.
                FPLogger.d(TAG, ">>>firmwareUpgradeStatus: %d",
                        selnoTraModel.getAttributeValue("firmwareUpgradeStatus"));

                removeListeners();
                notifyAfterExecutionEvent();
            }
        }
    };

    @Override
    public void cancel() {
        // The listener is removed first, so no completion can be reported after cancelling.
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
