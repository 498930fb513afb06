/*
 * Receives packets to write per characteristic key, progress percent, success and errors.
 */
package com.zalmefen.wellevex.blekit.ota.nxp;

import com.zalmefen.wellevex.blekit.error.McppError;
import com.zalmefen.wellevex.blekit.peripheral.MpidConfig;

public interface NxpOtaManagerCallback {
    void otaData(byte[] value, MpidConfig.UUIDKey uuidKey);
    void otaProgress(Float progress);
    void otaDidSucceed();
    void otaError(McppError error);
}
