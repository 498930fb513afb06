/*
 * Single-method callback through which an FPFirmwareInfo is handed to the caller.
 */
package com.norbeza.api.fw.v5;

import com.norbeza.api.fw.FPFirmwareInfo;

public interface FirmwareVersionCallback {
    void onFirmwareVersionObtained(FPFirmwareInfo firmwareInfo);
}
