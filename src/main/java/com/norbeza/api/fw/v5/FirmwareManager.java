/*
 * Declares the entry points for checking for a firmware update and for starting one, each taking a
 * callback and a download strategy. The nested enum lists the outcome statuses, and each status is
 * tied to a fixed string id.
 */
package com.norbeza.api.fw.v5;

public interface FirmwareManager {

    enum FPFirmwareStatus {
        FW_JSON_DOWNLOADED("fw_json_info_downloaded"),
        FW_JSON_DOWNLOAD_ERROR("fw_json_download_error"),
        FW_UPDATE_AVAILABLE("fw_manager_update_available"),
        FW_UPDATE_NOT_AVAILABLE("fw_manager_no_update"),
        FW_IMAGE_DOWNLOADED("fw_image_downloaded"),
        FW_IMAGE_DOWNLOAD_ERROR("fw_image_download_error"),
        FW_IMAGE_PREPARED("fw_image_prepared"),
        FW_IMAGE_PREPARE_ERROR("fw_image_prepare_error"),
        FW_ERROR_BUSY_MANAGER("fw_manager_busy"),
        FW_CHECK_AVAILABILITY_ERROR("fw_check_availability_error"),
        FW_FAILURE("firmware_completion_status_failure"),
        FW_SUCCESS("firmware_completion_status_success");

        private final String obStatus;

        FPFirmwareStatus(String obStatus) {
            this.obStatus = obStatus;
        }

        /**
         * Returns the string passed at construction, not the constant's name; for example,
         * FW_SUCCESS gives firmware_completion_status_success.
         */
        public String getId() {
            return obStatus;
        }
    }

    void checkForUpdate(FirmwareCallback firmwareCallback, FirmwareDownloadStrategy fwDownloadStrategy);

    void startUpdate(FirmwareCallback firmwareCallback, FirmwareDownloadStrategy fwDownloadStrategy,
            boolean override);

}
