/*
 * Callback contract for receiving firmware update events.
 */
package com.norbeza.api.fw.v5;

public interface FPFirmwareUpdateListener {
    void handleEvent(FPFirmwareUpdateEvent event);
}
