/*
 * Contract for device encodings: each method returns command bytes for the caller to send, and
 * processDecryptedPacket applies one decrypted incoming packet to an FPMagicPeripheral.
 */
package com.norbeza.api.ble.peripheral

interface MagicEncoding {

    fun sendData(data: ByteArray): ByteArray

    fun requestVersion(): ByteArray

    fun readBatteryVoltage(): ByteArray?

    fun reboot(): ByteArray

    fun setLogLevel(logLevel: MagicLogLevel): ByteArray

    fun enableReadTransmission(): ByteArray

    fun disableReadTransmission(): ByteArray

    fun enableBleModuleOta(signingKey: String, signature: ByteArray): ByteArray

    fun enableMainIcOta(payload: ByteArray): ByteArray

    fun processDecryptedPacket(data: ByteArray, magicPeripheral: FPMagicPeripheral)
}
