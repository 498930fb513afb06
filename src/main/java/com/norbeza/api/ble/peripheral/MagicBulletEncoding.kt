/*
 * Builds request bytes for the bullet device from GeneralService and SPIService request objects,
 * and applies decrypted replies to an FPMagicPeripheral. Each outgoing method constructs one
 * request and returns only its payload, leaving transmission to the caller. processDecryptedPacket
 * decodes with MagicBullet.getResponse and dispatches on the exact response class. General
 * responses update the version or battery voltage, or signal readiness, and then dequeue one
 * pending command. SPI responses carry device data, which is parsed into a model update without
 * dequeuing.
 */
package com.norbeza.api.ble.peripheral

import com.norbeza.api.ble.ota.CrcUtils
import com.norbeza.api.models.FPMagicCommand
import com.norbeza.api.utilities.FPLogger
import com.zalmefen.wellevex.magicbullet.GeneralService
import com.zalmefen.wellevex.magicbullet.MagicBullet
import com.zalmefen.wellevex.magicbullet.SPIService
import no.nordicsemi.android.ble.common.util.CRC16

class MagicBulletEncoding : MagicEncoding {

    private val TAG = "FPMagicBullet"

    override fun sendData(data: ByteArray): ByteArray {
        // Writes always target the SSI0 service with a zero third argument, and the caller's bytes
        // become the request body.
        val cmd = SPIService.Request(MagicBullet.Service.SSI0, SPIService.Command.WRITE, 0, data)
        return cmd.payload
    }

    override fun requestVersion(): ByteArray {
        // General requests here carry an empty body, so the command id alone selects the
        // operation.
        return GeneralService.Request(GeneralService.Command.REQUEST_VERSION, ByteArray(0)).payload
    }

    override fun readBatteryVoltage(): ByteArray? {
        return GeneralService.Request(GeneralService.Command.READ_BATTERY_VOLTAGE, ByteArray(0)).payload
    }

    override fun reboot(): ByteArray {
        return GeneralService.Request(GeneralService.Command.REBOOT, ByteArray(0)).payload
    }

    override fun setLogLevel(logLevel: MagicLogLevel): ByteArray {
        throw UnsupportedOperationException()
    }

    override fun enableReadTransmission(): ByteArray {
        val payload = byteArrayOf(1)
        // Enable and disable use the same ENABLE_RX command and differ only in this one-byte flag:
        // 1 here, 0 below.
        val cmd = SPIService.Request(MagicBullet.Service.SSI0, SPIService.Command.ENABLE_RX, 0 ,payload)
        return cmd.payload
    }

    override fun disableReadTransmission(): ByteArray {
        val payload = byteArrayOf(0)
        val cmd = SPIService.Request(MagicBullet.Service.SSI0, SPIService.Command.ENABLE_RX, 0 ,payload)
        return cmd.payload
    }

    override fun enableBleModuleOta(signingKey: String, signature: ByteArray): ByteArray {
        return GeneralService.Request(GeneralService.Command.OTA_ENABLE, ByteArray(0)).payload
    }

    override fun enableMainIcOta(payload: ByteArray): ByteArray {
        // The CRC16 CCITT-FALSE checksum covers the whole payload, and only its little-endian
        // bytes travel with TOY_IC_OTA_ENABLE; the payload itself is not part of the request.
        val crcInt = CRC16.CCITT_FALSE(payload, 0, payload.size)
        val crc = CrcUtils.intToLittleEndianByteArray(crcInt)

        return GeneralService.Request(GeneralService.Command.TOY_IC_OTA_ENABLE, crc).payload
    }

    override fun processDecryptedPacket(data: ByteArray, magicPeripheral: FPMagicPeripheral) {
        // A null result means the packet was not decoded, so it is ignored and the command queue
        // is left as is.
        val response = MagicBullet.getResponse(data)

        if (response != null) {
            FPLogger.d(TAG, "[RX/TX] Response: $response")
            // The check compares exact classes, so a subclass of either response type matches
            // neither branch.
            if (response::class.java == GeneralService.Response::class.java) {
                val generalResp = response as GeneralService.Response
                // A response without a body returns before the dequeue below, so the pending
                // command stays queued.
                val data = generalResp.response ?: return
                val dataType: Class<*> = data::class.java
                when (generalResp.reportID) {
                    GeneralService.Response.ReportID.VERSION -> {
                        if (dataType == GeneralService.Response.VersionInfo::class.java) {
                            magicPeripheral.versionInfo =
                                    (data as GeneralService.Response.VersionInfo).version
                            FPLogger.d(TAG, "[RX/TX] versionInfo: ${magicPeripheral.versionInfo}")
                        }
                    }
                    GeneralService.Response.ReportID.BATTERY_VOLTAGE -> {
                        if (dataType == GeneralService.Response.BatteryVoltage::class.java) {
                            magicPeripheral.batteryVoltage = (data as GeneralService.Response.BatteryVoltage).millivolts
                            FPLogger.d(TAG, "[RX/TX] batteryVoltage: ${magicPeripheral.batteryVoltage}")
                        }
                    }
                    GeneralService.Response.ReportID.CMD_RECEIVED -> {
                        if (dataType == GeneralService.Response.CommandReceived::class.java) {
                            FPLogger.d(TAG, "[RX/TX] cmd received")
                            val commandReceived = data as GeneralService.Response.CommandReceived
                            // Readiness requires all three conditions: a SUCCESS status, the SSI0
                            // service id and a received length of exactly 3.
                            if (commandReceived.mStatusCode == MagicBullet.StatusCodes.SUCCESS
                                && commandReceived.mVsid == MagicBullet.Service.SSI0
                                && commandReceived.mRecvLen.toInt() == 3)
                            {
                                magicPeripheral.notifyDeviceIsReady()
                            }
                        }
                    }
                    else -> {}
                }

                // Runs for every general response that has a body, including unknown report ids
                // and bodies whose class does not match their report id.
                magicPeripheral.removeCommandFromQueue()
            } else if (response::class.java == SPIService.Response::class.java) {
                val spiResp = response as SPIService.Response
                val payload = spiResp.payload ?: return
                // A missing SPI payload or an unparseable frame drops the packet, and SPI
                // responses never dequeue commands.
                val commandResponse = FPMagicCommand.ParseResponse(payload) ?: return
                magicPeripheral.payload = commandResponse
                magicPeripheral.notifyModelUpdated()
            }
        }
    }

    companion object {
        /**
         * Size constant for this encoding; the wand encoding declares 500.
         */
        const val MTU_SIZE: Int = 65
    }
}
