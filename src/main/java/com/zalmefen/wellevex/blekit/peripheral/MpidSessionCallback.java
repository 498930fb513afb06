/*
 * Declares per-device hooks for MPID session readiness, session unavailability and each decrypted
 * packet.
 */
package com.zalmefen.wellevex.blekit.peripheral;

import android.bluetooth.BluetoothDevice;

public interface MpidSessionCallback {
    void onMpidSessionReady(BluetoothDevice device);

    void onMpidSessionNotAvailable(BluetoothDevice device);

    void onProcessDecryptedPacket(BluetoothDevice device, byte[] decryptedPacket);
}
