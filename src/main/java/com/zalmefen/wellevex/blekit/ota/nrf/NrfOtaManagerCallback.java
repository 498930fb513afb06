/*
 * Receives success, percent progress and (type, code) error reports from NrfOtaManager.
 */
package com.zalmefen.wellevex.blekit.ota.nrf;

public interface NrfOtaManagerCallback {

    void onSuccess();

    void onProgress(Float percent);

    void onError(int errorType, int error);
}
