/*
 * Receives downloaded image bytes; the manager treats null as failure.
 */
package com.norbeza.api.fw.v5;

public interface FirmwareImageCallback {
    void onFirmwareImageObtained(byte[] imageBytes);
}
