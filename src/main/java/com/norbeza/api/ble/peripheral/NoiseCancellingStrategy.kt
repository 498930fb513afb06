/*
 * Maps a raw RSSI and the current strength to a new signal strength.
 */
package com.norbeza.api.ble.peripheral

interface NoiseCancellingStrategy {
    fun getBluetoothStrength(
        rssi: Int,
        signalStrength: FPPeripheral.SignalStrength
    ): FPPeripheral.SignalStrength
}
