/*
 * Encodes wand commands by delegating to one MagicWandService, and decodes replies as protobuf
 * FirmwareToHost messages that it applies to an FPMagicPeripheral. Bytes that fail to parse are
 * logged and dropped. General reports either set the version string or, for command status,
 * dequeue one pending command. SPI reports deliver a parsed data frame, dequeue on a write
 * acknowledgement, or mark the device ready when ENABLE_RX completes. Data frames that start with
 * 0x10 0x80 go to the Sonix OTA manager, and all other frames trigger a model update.
 */
package com.norbeza.api.ble.peripheral

import com.norbeza.api.ble.ota.sonix.FPSonixOtaManager
import com.norbeza.api.models.FPMagicCommand
import com.norbeza.api.utilities.FPLogger
import com.zalmefen.wellevex.blekit.ota.ASN1Decoder
import com.zalmefen.wellevex.magicwand.MagicWand
import com.zalmefen.wellevex.magicwand.MagicWandService
import com.zalmefen.wellevex.magicwand.services.GeneralService
import com.zalmefen.wellevex.magicwand.services.SpiService
import com.zalmefen.wellevex.magicwand.wifi.WifiOta

class MagicWandEncoding : MagicEncoding  {
    private val tag = "FPMagicWand"
    /**
     * Shared by all requests from this instance.
     */
    private val magicWandService = MagicWandService()


    override fun sendData(data: ByteArray): ByteArray {
        return magicWandService.writeToSpi(data)
    }

    override fun requestVersion(): ByteArray {
        return magicWandService.requestVersion()
    }

    /**
     * No battery request exists for this device, so callers receive null and have nothing to send.
     */
    override fun readBatteryVoltage(): ByteArray? = null

    override fun reboot(): ByteArray {
        return magicWandService.reboot()
    }

    override fun setLogLevel(logLevel: MagicLogLevel): ByteArray {
        return magicWandService.setLogLevel(logLevel.id)
    }

    override fun enableReadTransmission(): ByteArray {
        return magicWandService.enableReadTransmission()
    }

    override fun disableReadTransmission(): ByteArray {
        return magicWandService.disableReadTransmission()
    }

    override fun enableBleModuleOta(signingKey: String, signature: ByteArray): ByteArray {
        // The key string and signature are converted by ASN1Decoder before being embedded in an
        // OTA command for BLE mode.
        val publicKey = ASN1Decoder.createPublicKey(signingKey)
        val sign = ASN1Decoder.createSignatureBytes(signature)

        return magicWandService.getOtaCommand(true, WifiOta.OtaMode.BLE, publicKey, sign)
    }

    override fun enableMainIcOta(payload: ByteArray): ByteArray {
        TODO("Not yet implemented")
    }

    override fun processDecryptedPacket(data: ByteArray, magicPeripheral: FPMagicPeripheral) {
        var response: MagicWand.FirmwareToHost

        try {
            // parseFrom throws on malformed bytes; the catch logs and returns, so neither
            // peripheral state nor the queue changes.
            response = MagicWand.FirmwareToHost.parseFrom(data)
            FPLogger.d(tag, "Response: $response")
        } catch (e: Exception) {
            FPLogger.e(tag, "processMWDecryptedPacket: $e")
            return
        }

        when (response.submessageCase) {
            MagicWand.FirmwareToHost.SubmessageCase.GENERAL_REPORT -> {
                val generalReport = response.generalReport
                when (generalReport.reportCase?: return) {
                    GeneralService.GeneralReport.ReportCase.FW_VERSION -> {
                        // Joins the two fields with no separator: for example, fwBase 1.4.2 and
                        // fwMetainfo -rc1 give 1.4.2-rc1.
                        magicPeripheral.versionInfo = generalReport.fwVersion.fwBase + generalReport.fwVersion.fwMetainfo
                        FPLogger.d(tag, "[RX/TX] versionInfo: ${magicPeripheral.versionInfo}")
                    }
                    GeneralService.GeneralReport.ReportCase.COMMAND_STATUS -> {
                        FPLogger.d(tag, "[RX/TX] general cmd received")
                        // Only command status dequeues here, so a version report leaves the
                        // pending request queued.
                        magicPeripheral.removeCommandFromQueue()
                    }
                    else -> {}
                }
            }
            MagicWand.FirmwareToHost.SubmessageCase.SPI_REPORT -> {
                val spiReport = response.spiReport
                when (spiReport.dataCase ?: return) {
                    SpiService.SpiReport.DataCase.READ_RSP -> {
                        val spiReadRsp =  spiReport.readRsp
                        val commandId = spiReadRsp.commandId
                        // Read responses with any other command id are ignored.
                        if (commandId == 5) {

                            val frameData = spiReadRsp.payload.toByteArray() ?: return
                            val frame = FPMagicCommand.ParseResponse(frameData) ?: return
                            // The payload is stored before the OTA check, so OTA frames also
                            // overwrite it even though no model update follows.
                            magicPeripheral.payload = frame
                            // Sonix OTA responses go to the OTA manager instead of updating the model
                            if (frame != null && frame.size >= 2 && frame[0] == 0x10.toByte() && frame[1] == 0x80.toByte()) {
                                ((magicPeripheral.otaManager?.mFileTransferer as? FPSonixOtaManager))?.processResponse(frame)
                                // The frame counts as handled even when no Sonix manager is
                                // attached, because the safe cast yields null and the return still
                                // runs.
                                return
                            }

                            magicPeripheral.notifyModelUpdated()
                        }
                    }
                    SpiService.SpiReport.DataCase.WRITE_RSP -> {
                        FPLogger.d(tag, "[RX/TX] spi cmd received")
                        // Write acknowledgements dequeue a command, while read responses never do.
                        magicPeripheral.removeCommandFromQueue()
                    }

                    SpiService.SpiReport.DataCase.COMMAND_STATUS -> {
                        val commandStatus = spiReport.commandStatus
                        // Status for any other SPI command neither signals readiness nor dequeues.
                        if (commandStatus.type == SpiService.SpiCommand.Id.ENABLE_RX) {
                            magicPeripheral.notifyDeviceIsReady()

                            magicPeripheral.removeCommandFromQueue()
                        }
                    }
                    else -> {}
                }
            }
            else -> {}
        }
    }

    companion object {
        /**
         * Size constant for this encoding, larger than the bullet encoding's 65.
         */
        const val MTU_SIZE: Int = 500
    }
}
