/*
 * Receives the manager's firmware update events: availability, success or failure.
 */
package com.norbeza.api.fw.v5;

public interface FirmwareCallback {
    void handleCallback(FPFirmwareUpdateEvent firmwareReadyEvent);
}
