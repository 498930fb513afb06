/*
 * Tracks a transfer that is sent in fixed-size blocks and turns its progress into figures and UI
 * strings. A caller builds it from the total byte count and calls transferStarted. For each packet
 * it asks getNumOfBytesForNextPacket for the size and reports the send with sentPacket. It calls
 * sentFailed to restart the counts and transferFinished to fix the elapsed time. The result enum
 * then maps to a firmware status, and Parcelable lets the whole state be passed between Android
 * components.
 */
package com.norbeza.api.models.file_transfer;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.R;
import com.norbeza.api.constants.FPBLEFileTransferConstants;
import com.norbeza.api.fw.v5.FirmwareManager;
import com.norbeza.api.utilities.FPLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Container for information during a file transfer.
 * Maintains progress information.
 */
public class FPFileTransferInfo implements Parcelable {
    private static final String TAG = FPFileTransferInfo.class.getSimpleName();

    public static final String FP_FILE_TRANSFER_BUNDLE_KEY = "FP_BUNDLE_KEY";
    public static final String FP_FILE_TRANSFER_INTERVAL_KEY = "FP_FILE_TRANSFER_INTERVAL_KEY";

    public static final String FP_FIRMWARE_UPDATE_COMPLETE_NOTIF = "FP_FIRMWARE_UPDATE_COMPLETE_NOTIF";
    public static final String FP_FIRMWARE_UPDATE_COMPLETED = "FP_FIRMWARE_UPDATE_COMPLETED";
    public static final String FP_FIRMWARE_UPDATE_COMPLETION = "FP_FIRMWARE_UPDATE_COMPLETION";
    public static final String FP_FIRMWARE_UPDATE_TRANSFER_FINISHED_NOTIF = "FP_FIRMWARE_UPDATE_TRANSFER_FINISHED_NOTIF";
    public static final String FP_FIRMWARE_UPDATE_TRANSFER_PROGRESS_NOTIF = "FP_FIRMWARE_UPDATE_TRANSFER_PROGRESS_NOTIF";
    public static final String FP_FIRMWARE_UPDATE_TRANSFER_DISCONNECTION = "FP_FIRMWARE_UPDATE_TRANSFER_DISCONNECTION";
    public static final String FP_FIRMWARE_UPDATE_RETRY = "FP_FIRMWARE_UPDATE_RETRY";
    public static final String FP_FIRMWARE_UPDATE_CANCELLING = "FP_FIRMWARE_UPDATE_CANCELLING";
    public static final String FP_FIRMWARE_UPDATE_REBOOT_RECONNECTION_FAILED = "FP_FIRMWARE_UPDATE_REBOOT_RECONNECTION_FAILED";


    private int totalBytes;
    private int totalBlocks;
    /**
     * Incremented once per sentPacket call; it drives both the progress percentage and the
     * remaining-time estimate.
     */
    private int sentBlocks;
    private int sentBytes;
    private int lastSentPacketLength;
    /**
     * Zero until transferStarted; sentFailed sets it back to zero.
     */
    private long startTransferTimeInMillis;
    /**
     * Set only by transferFinished; the transfer rate and the elapsed-time strings read it.
     */
    private long elapsedTimeInMillis;
    private String message;
    private boolean userTriggered;

    public FPFileTransferInfo(int numOfBytes) {
        this.totalBytes = numOfBytes;
        // Packets are 20 bytes long; a partial last packet counts as a block
        this.totalBlocks = numOfBytes / FPBLEFileTransferConstants.BLOCK_SIZE;
        // Rounds up: with a 20-byte block, 45 bytes gives 2 full blocks plus 1 partial block, so 3
        // blocks; 40 bytes gives 2; 0 bytes gives 0.
        if ((numOfBytes % FPBLEFileTransferConstants.BLOCK_SIZE) != 0) {
            this.totalBlocks += 1;
        }
        this.sentBytes = 0;
        this.sentBlocks = 0;
    }

    /**
     * Leaves every count at zero, so totalBlocks is 0 and getProgressPercentage computes 0/0 in
     * float, which is NaN.
     */
    public FPFileTransferInfo(FPFileTransferResult transferResult) {
        this.transferResult = transferResult;
    }

    public final static Creator<FPFileTransferInfo> CREATOR = new Creator<FPFileTransferInfo>() {
        @Override
        public FPFileTransferInfo createFromParcel(Parcel source) {
            return new FPFileTransferInfo(source);
        }

        @Override
        public FPFileTransferInfo[] newArray(int size) {
            return new FPFileTransferInfo[size];
        }
    };

    protected FPFileTransferInfo(Parcel in) {
        // Read in the same order as writeToParcel writes
        this.totalBlocks = in.readInt();
        this.totalBytes = in.readInt();
        this.sentBlocks = in.readInt();
        this.sentBytes = in.readInt();
        this.message = in.readString();
        // fromIntValue yields null for an int that no constant uses.
        this.transferResult = FPFileTransferResult.fromIntValue(in.readInt());
        this.lastSentPacketLength = in.readInt();
        this.startTransferTimeInMillis = in.readLong();
        this.elapsedTimeInMillis = in.readLong();
        this.userTriggered = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.totalBlocks);
        out.writeInt(this.totalBytes);
        out.writeInt(this.sentBlocks);
        out.writeInt(this.sentBytes);
        out.writeString(this.message);
        out.writeInt(this.transferResult.intValue());
        out.writeInt(this.lastSentPacketLength);
        out.writeLong(this.startTransferTimeInMillis);
        out.writeLong(this.elapsedTimeInMillis);
        out.writeInt(this.userTriggered ? 1 : 0);
    }

    public int getTotalBytes() {
        return totalBytes;
    }

    public int getSentBytes() {
        return sentBytes;
    }

    public enum FPFileTransferResult {
        NO_UPDATE_AVAILABLE(0), FAILURE(1), SUCCESS(2), UNABLE_TO_DOWNLOAD_FIRMWARE(3), REBOOT_RECONNECTION_FAILED(4);

        private final int intValue;
        /**
         * Filled by the static block below, because an enum constructor may not reference a static
         * field like this map; the block runs after all constants exist.
         */
        private static final Map<Integer, FPFileTransferResult> intToResult = new HashMap<>();

        FPFileTransferResult(int intValue) {
            this.intValue = intValue;
        }

        public int intValue() {
            return intValue;
        }

        public static FPFileTransferResult fromIntValue(int value) {
            // Returns null for unmapped values, such as 7.
            return intToResult.get(value);
        }

        static {
            for (FPFileTransferResult transferResult : values()) {
                intToResult.put(transferResult.intValue, transferResult);
            }
        }
    }

    /**
     * Remains FAILURE unless setTransferResult or the Parcel constructor changes it; the
     * byte-count constructor leaves it alone.
     */
    private FPFileTransferResult transferResult = FPFileTransferResult.FAILURE;

    public FPFileTransferResult getTransferResult() {
        return transferResult;
    }

    public void setTransferResult(FPFileTransferResult transferResult) {
        this.transferResult = transferResult;
    }

    public int getNumOfBytesForNextPacket() {
        int remainingBytes = totalBytes - sentBytes;
        // Caps the packet at one block: with a 20-byte block, 45 total bytes and 40 sent, this
        // returns 5; it returns 0 once everything is sent.
        return remainingBytes > FPBLEFileTransferConstants.BLOCK_SIZE ? FPBLEFileTransferConstants.BLOCK_SIZE : remainingBytes;
    }

    public int getRemainingBytes() {
        return totalBytes - sentBytes;
    }

    public int getTimeRemainingInSeconds(int interval) {
        // interval is milliseconds per block: 100 blocks with 40 sent and a 50 ms interval gives
        // 60 × 0.05 = 3.0, so 3 seconds; any fraction rounds up.
        return (int) Math.ceil((totalBlocks - sentBlocks) * (interval / 1000f));
    }

    public String getFormattedTimeRemaining(int interval) {
        return formattedTimeFromSeconds(getTimeRemainingInSeconds(interval));
    }

    public float getProgressPercentage() {
        // Float division, so 3 of 4 blocks gives 75.0.
        return ((float) sentBlocks / (float) totalBlocks) * 100;
    }

    public float getTransferRate() {
        long totalElapsedTimeInSeconds = elapsedTimeInMillis / 1000;
        // Whole seconds only, so the result is kilobytes per second: 20000 bytes in 4500 ms uses 4
        // s and gives 5.0; under 1000 ms it returns 0.
        return totalElapsedTimeInSeconds > 0 ? ((float) totalBytes / (float) totalElapsedTimeInSeconds) / 1000 : 0f;
    }

    public void sentPacket(int size) {
        this.lastSentPacketLength = size;
        this.sentBlocks++;
        this.sentBytes += size;
    }

    public int getSentBlocks() {
        return sentBlocks;
    }

    public void sentFailed() {
        // lastSentPacketLength and elapsedTimeInMillis are kept; transferStarted must run again,
        // or transferFinished measures from a start time of zero.
        this.sentBlocks = 0;
        this.sentBytes = 0;
        this.startTransferTimeInMillis = 0;
    }

    public void transferStarted() {
        startTransferTimeInMillis = System.currentTimeMillis();
    }

    public void transferFinished() {
        long endTime = System.currentTimeMillis();
        // Correct only after transferStarted has set the start time.
        elapsedTimeInMillis = endTime - startTransferTimeInMillis;
        FPLogger.i(TAG, "Transfer finished in " + (elapsedTimeInMillis / 1000) + " seconds");
    }

    public String getFormattedElapsedTime() {
        float elapsedTimeInSeconds = elapsedTimeInMillis / 1000f;

        // Below a minute this shows truncated whole seconds (59.9 s shows as 59); otherwise it
        // shows fractional minutes, so 90 s becomes 1.5.
        if (elapsedTimeInSeconds < 60) {
            return FPApiApplication.instance().getString(R.string.transfer_seconds, (int)elapsedTimeInSeconds);
        } else {
            float transferTimeInMinutes = elapsedTimeInSeconds / 60f;
            return FPApiApplication.instance().getString(R.string.transfer_minutes, transferTimeInMinutes);
        }

    }

    public FirmwareManager.FPFirmwareStatus getFWUpdateResult() {
        FirmwareManager.FPFirmwareStatus retVal;

        // NO_UPDATE_AVAILABLE and REBOOT_RECONNECTION_FAILED both reach the default branch and
        // report FW_UPDATE_NOT_AVAILABLE.
        switch (transferResult) {
            case FAILURE:
                retVal = FirmwareManager.FPFirmwareStatus.FW_FAILURE;
                break;
            case SUCCESS:
                retVal = FirmwareManager.FPFirmwareStatus.FW_SUCCESS;
                break;
            case UNABLE_TO_DOWNLOAD_FIRMWARE:
                retVal = FirmwareManager.FPFirmwareStatus.FW_CHECK_AVAILABILITY_ERROR;
                break;
            default:
                retVal = FirmwareManager.FPFirmwareStatus.FW_UPDATE_NOT_AVAILABLE;
                break;
        }

        return retVal;
    }

    public String getElapsedTimeUIString() {
        return FPApiApplication.instance().getString(R.string.total_transfer_time, getFormattedElapsedTime());
    }

    public String getTransferRateUIString() {
        return FPApiApplication.instance().getString(R.string.transfer_rate, getTransferRate());
    }

    public String getTimeRemainingUIString(int interval) {
        // A zero interval shows the default text instead of an estimate built from a zero
        // interval.
        if (interval == 0) {
            return FPApiApplication.instance().getString(R.string.file_transfer_estimated_time_remaining_default);
        } else {
            return FPApiApplication.instance().getString(R.string.file_transfer_estimated_time_remaining, getFormattedTimeRemaining(interval));
        }
    }

    public String getProgressPercentageUIString() {
        return FPApiApplication.instance().getString(R.string.file_transfer_sending_percent, getProgressPercentage());
    }

    private String formattedTimeFromSeconds(int transferTimeInSeconds) {
        // Splits the value into hours, then the leftover minutes and seconds: 3725 s gives
        // 01:02:05; hours do not wrap at 24.
        long milliSeconds = transferTimeInSeconds * 1000;
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                TimeUnit.MILLISECONDS.toMinutes(milliSeconds)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(milliSeconds)),
                TimeUnit.MILLISECONDS.toSeconds(milliSeconds)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliSeconds)));
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isUserTriggered() {
        return userTriggered;
    }

    public void setUserTriggered(boolean userTriggered) {
        this.userTriggered = userTriggered;
    }
}
