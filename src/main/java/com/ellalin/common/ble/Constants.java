/*
 * Gives the BLE SDK's broadcast action strings the names the screens' intent filters use. Each
 * value is read from the SDK's own constants, so the filters match what the SDK sends without
 * repeating its strings. The class holds no state.
 */
package com.ellalin.common.ble;

import com.norbeza.api.models.FPModel;
import com.norbeza.api.models.file_transfer.FPFileTransferInfo;

/**
 * The BLE SDK's broadcast actions under the names the screens listen for.
 */
public final class Constants {

    /**
     * Private, so the holder cannot be instantiated from outside.
     */
    private Constants() {
    }

    /**
     * Actions for a product's link going up or down and for changes to its model data.
     */
    public static final class Filter {
        public static final String BLE_CONNECTION_CHANGED = FPModel.FP_CONNECTION_CHANGED_NOTIF_NOTIF;
        public static final String BLE_MODEL_UPDATED = FPModel.FP_MODEL_UPDATED_NOTIF;
    }

    /**
     * Actions over a firmware transfer's course: progress, finish, cancel, retry, disconnection,
     * completion and a failed reconnect after reboot.
     */
    public static final class OTAFilter {
        public static final String OTA_RETRY = FPFileTransferInfo.FP_FIRMWARE_UPDATE_RETRY;
        public static final String OTA_TRANSFER_DISCONNECT = FPFileTransferInfo.FP_FIRMWARE_UPDATE_TRANSFER_DISCONNECTION;
        public static final String OTA_TRANSFER_FINISH_NOTI = FPFileTransferInfo.FP_FIRMWARE_UPDATE_TRANSFER_FINISHED_NOTIF;
        public static final String OTA_TRANSFER_PROGRESS_NOTI = FPFileTransferInfo.FP_FIRMWARE_UPDATE_TRANSFER_PROGRESS_NOTIF;
        public static final String OTA_UPDATE_CANCEL = FPFileTransferInfo.FP_FIRMWARE_UPDATE_CANCELLING;
        public static final String OTA_UPDATE_COMPLETED = FPFileTransferInfo.FP_FIRMWARE_UPDATE_COMPLETED;
        public static final String OTA_UPDATE_COMPLETE_NOTI = FPFileTransferInfo.FP_FIRMWARE_UPDATE_COMPLETE_NOTIF;
        public static final String OTA_REBOOT_RECONNECTION_FAILED = FPFileTransferInfo.FP_FIRMWARE_UPDATE_REBOOT_RECONNECTION_FAILED;
    }
}
