/*
 * Update target that selects the peripheral command and transfer manager used by
 * FPMagicOtaManager.
 */
package com.norbeza.api.ble.ota;

public enum OtaDeviceType {
    MAGIC,
    TOY_IC
}
