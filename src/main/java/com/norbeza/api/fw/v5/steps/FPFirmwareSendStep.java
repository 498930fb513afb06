/*
 * Streams the firmware image to the peripheral in packets and reports progress through broadcasts.
 * A single-thread scheduler calls writeNext every 10 ms after a 2 s start delay. The
 * writeCompleted flag lets only one packet be in flight at a time: each write clears it, and the
 * peripheral's success callback sets it again. The step ends when no bytes remain, when a write
 * fails, or when the connection changes. The FPFileTransferInfo placed in the context under
 * FILE_TRANSFER_INFO tracks bytes sent and is read later by the verify step.
 */
package com.norbeza.api.fw.v5.steps;

import android.content.Intent;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.ble.FPBLECentralService;
import com.norbeza.api.ble.connectivity.connection.FPConnectionChangeListener;
import com.norbeza.api.ble.peripheral.FPSmartPeripheral;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.fw.FPFirmwareContent;
import com.norbeza.api.fw.v5.FPExecutableTask;
import com.norbeza.api.models.FPCommand;
import com.norbeza.api.models.file_transfer.FPFileTransferInfo;
import com.norbeza.api.models.interfaces.FPSelnoTraModel;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPUtilities;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class FPFirmwareSendStep extends FPExecutableTask implements FPConnectionChangeListener{
    private static final String TAG = FPFirmwareSendStep.class.getSimpleName();
    /**
     * Milliseconds between scheduler ticks; it is also sent as the interval extra on progress
     * broadcasts.
     */
    private static final int fileTransferInterval = 10;
    private FPSelnoTraModel selnoTraModel;
    private byte[] firmwareImage;
    private Boolean writeCompleted = true;
    private ScheduledFuture<?> tickExecutor;
    private ScheduledExecutorService scheduler;
    /**
     * Last percentage broadcast, counted up from 0 by one per successful block.
     */
    private int currentPercentaje = 0;
    private FPFileTransferInfo firmwareTransferInfo;

    public FPFirmwareSendStep(String taskName) {
        super(taskName);
    }

    @Override
    protected void onExecute() {
        setTransitionTriggeredByEvent(true);
        FPLogger.d(TAG, "Sending firmware...");
        currentPercentaje = 0;
        selnoTraModel = (FPSelnoTraModel) getTaskExecutionContext().get("SELNOTRA_MODEL");
        // Registered here and removed in cleanup, so connection changes reach this step only while
        // it runs.
        selnoTraModel.getConnectionManager().addConnectionChangeListener(this);
        FPFirmwareContent firmwareContent = (FPFirmwareContent) getTaskExecutionContext().get("FIRMWARE_CONTENT");
        firmwareImage = firmwareContent.getFirmwareImage();
        int totalBytes = firmwareImage.length;
        firmwareTransferInfo = new FPFileTransferInfo(totalBytes);
        firmwareTransferInfo.transferStarted();
        selnoTraModel.getConnectionManager().setFirmwareUpdateInProgress(true);
        getTaskExecutionContext().put("FILE_TRANSFER_INFO",firmwareTransferInfo);
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // scheduleWithFixedDelay measures the 10 ms from the end of one tick, so ticks never
        // overlap on the single thread.
        tickExecutor = scheduler.scheduleWithFixedDelay(this::writeNext, 2000, fileTransferInterval, TimeUnit.MILLISECONDS);
    }

    /**
     * Success callback for one block. It broadcasts at most one step of progress per block: with
     * progress at 7% and currentPercentaje at 4, the counter becomes 5 and one broadcast goes out.
     * The next tick is then allowed to write.
     */
    public int blockWriteSuccess() {
        int percentage = (int) firmwareTransferInfo.getProgressPercentage();
        if (percentage > currentPercentaje) {
            currentPercentaje = currentPercentaje + 1;
            sendBroadcast("FP_FIRMWARE_UPDATE_TRANSFER_PROGRESS_NOTIF", fileTransferInterval);
            FPLogger.d(TAG, "%s writing block %d bytes %d remaining bytes", firmwareTransferInfo.getProgressPercentage(), firmwareTransferInfo.getSentBlocks(), firmwareTransferInfo.getRemainingBytes());
        }
        setWriteCompleted(true);
        return 0;
    }

    /**
     * Error callback for a block write. writeCompleted stays false, so no further packet is sent
     * before cleanup stops the scheduler.
     */
    private int blockWriteError(){
        FPLogger.e(TAG, "Error writing on firmware characteristic");
        notifyTaskFailed();
        return 0;
    }

    private void writeNext(){
        // Locks on this, the same monitor setWriteCompleted uses, so the check and the reset
        // happen as one step against the write callbacks.
        synchronized (this) {
            if (isWriteCompleted()) {
                writeCompleted = false;
                // No bytes left means every packet has been handed to the peripheral.
                if (firmwareTransferInfo.getNumOfBytesForNextPacket() == 0) {
                    notifyTaskFinished();
                } else {
                    writeBlock();
                }
            }
        }
    }

    private void writeBlock(){
        if(firmwareTransferInfo.getNumOfBytesForNextPacket() != 0 ){
            int bytesForThisPacket = firmwareTransferInfo.getNumOfBytesForNextPacket();
            // The packet size comes from the transfer info, and the copy starts at the count of
            // bytes already sent.
            byte[] dataToWrite = new byte[bytesForThisPacket];
            System.arraycopy(firmwareImage,firmwareTransferInfo.getSentBytes(),dataToWrite,0,bytesForThisPacket);
            FPSmartPeripheral smartPeripheral = (FPSmartPeripheral) selnoTraModel.getBasePeripheral();
            // With no peripheral, the gate reopens and the next tick tries the same packet again,
            // because sentPacket has not advanced.
            if(smartPeripheral == null){
                    writeCompleted = true;
                    return;
            }
            smartPeripheral.writeFirmwareData(dataToWrite,this::blockWriteSuccess,this::blockWriteError);
            // Advances the offset right after the write is queued, before its callback arrives, so
            // the next tick copies the following slice.
            firmwareTransferInfo.sentPacket(bytesForThisPacket);
        }else{
            writeCompleted = false;
            notifyTaskFinished();
        }
    }

    public Boolean isWriteCompleted() {
        return writeCompleted;
    }

    public void setWriteCompleted(Boolean writeCompleted) {
        synchronized (this) {
            this.writeCompleted = writeCompleted;
        }
    }

    private void sendBroadcast(String action , int broadcastInterval){
        Intent progressIntent = new Intent(action);
        // Every broadcast carries the transfer info, the peripheral address under UUID, and the
        // interval.
        progressIntent.putExtra("FP_BUNDLE_KEY", firmwareTransferInfo);
        progressIntent.putExtra("UUID", selnoTraModel
                .getBasePeripheral().getAddress());
        progressIntent.putExtra("FP_FILE_TRANSFER_INTERVAL_KEY",broadcastInterval);
        FPBLECentralService.getInstance().sendBroadcast(progressIntent);
    }


    private void notifyTaskFinished(){
        FPLogger.d(TAG,">>>  Notifying task finished!!!!");
        // Stops ticking and the listener first, so no further writes or connection events run
        // after success is reported.
        cleanup();
        firmwareTransferInfo.transferFinished();
        firmwareTransferInfo.setTransferResult(FPFileTransferInfo.FPFileTransferResult.SUCCESS);
        sendBroadcast("FP_FIRMWARE_UPDATE_TRANSFER_FINISHED_NOTIF", fileTransferInterval);
        selnoTraModel.getConnectionManager().setFirmwareUpdateInProgress(false);
        notifyAfterExecutionEvent();
    }

    private void notifyTaskFailed(){
        FPLogger.e(TAG,">>> Error notifying task failed!!!!");
        cleanup();
        // Tells the peripheral to abandon the partial image before the failure event is reported.
        sendCancelCommand();
        selnoTraModel.getConnectionManager().setFirmwareUpdateInProgress(false);
        notifyFailureEvent();
    }

    @Override
    public void cancel(){
        cleanup();
        sendCancelCommand();
        super.cancel();
    }

    private void sendCancelCommand(){
        FPCommand cancelCommand = selnoTraModel.createCommand("firmwareUpdateCancel");
        selnoTraModel.executeUpdateCommand(cancelCommand, success -> {
            if(!success){
                FPLogger.e(TAG,">>> Could not send cancel command");
            }
        });
    }

    private void cleanup(){
        if (tickExecutor != null) {
            // cancel(false) does not interrupt a tick already running; shutdown lets it finish but
            // starts no new ones.
            tickExecutor.cancel(false);
        }
        if (scheduler != null) {
            scheduler.shutdown();
        }
        selnoTraModel.getConnectionManager().removeConnectionChangeListener(this);
        selnoTraModel.getConnectionManager().setFirmwareUpdateInProgress(false);
    }

    @Override
    public void onConnectionChanged(FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS oldConnectionStatus, FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS newConnectionStatus) {
        switch (newConnectionStatus){
            // A CONNECTED status during the transfer means the link dropped and came back, so the
            // partial transfer is treated as failed.
            case CONNECTED:
                FPLogger.e(TAG,"task failed disconnected/reconnected " + firmwareTransferInfo.getProgressPercentage() + "%");
                notifyTaskFailed();
                break;
            case NOT_CONNECTED_BT_TURNED_OFF:
                //Notify failure because of Bluetooth is turned OFF
                String failedMsgBLE = "";
                // The localized message is used only when the resource id is positive; otherwise
                // the message stays empty.
                int failedResID = FPUtilities.getStringId("firmware_completion_status_ble_failure");
                if (failedResID > 0){
                    failedMsgBLE = FPApiApplication.instance().getString(failedResID);
                }
                firmwareTransferInfo.setMessage(failedMsgBLE);
                firmwareTransferInfo.setTransferResult(FPFileTransferInfo.FPFileTransferResult.FAILURE);
                // This path broadcasts the failure with an interval of 0 and calls neither cleanup
                // nor notifyTaskFailed.
                sendBroadcast("FP_FIRMWARE_UPDATE_TRANSFER_FINISHED_NOTIF", 0);
                break;
            default:
                //Peripheral disconnected
                FPLogger.d(TAG, ">>>GOT DISCONNECTED!!!");
                selnoTraModel.getConnectionManager().setFirmwareUpdateInProgress(false);
                String failedMsgDisconnected = "";
                int failedIDDisconnected = FPUtilities.getStringId("firmware_completion_status_disconnected");
                if (failedIDDisconnected > 0){
                    failedMsgDisconnected = FPApiApplication.instance().getString(failedIDDisconnected);
                }
                firmwareTransferInfo.setMessage(failedMsgDisconnected);
                firmwareTransferInfo.setTransferResult(FPFileTransferInfo.FPFileTransferResult.FAILURE);
                sendBroadcast("FP_FIRMWARE_UPDATE_TRANSFER_DISCONNECTION", fileTransferInterval);
                break;
        }

    }
}
