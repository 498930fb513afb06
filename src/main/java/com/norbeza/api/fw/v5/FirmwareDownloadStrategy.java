/*
 * Supplies firmware: one call reports version info, the other fetches image bytes for a given
 * info, both through callbacks.
 */
package com.norbeza.api.fw.v5;

import com.norbeza.api.fw.FPFirmwareInfo;

public interface FirmwareDownloadStrategy {
    void retrieveFirmwareVersions(FirmwareVersionCallback firmwareVersionCallback);
    void retrieveFirmwareImage(FirmwareImageCallback firmwareImageCallback, FPFirmwareInfo fpFirmwareInfo);
}
