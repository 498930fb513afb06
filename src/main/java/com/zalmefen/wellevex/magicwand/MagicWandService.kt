/*
 * Builds the serialized bytes of HostToFirmware protobuf commands for the firmware. Each method
 * fills either a SpiCommand or a GeneralCommand, wraps it in a HostToFirmware envelope and returns
 * its toByteArray() bytes. The class keeps no state and sends nothing itself, so callers transmit
 * the returned bytes and may call the methods in any order.
 */
package com.zalmefen.wellevex.magicwand

import com.google.protobuf.ByteString
import com.zalmefen.wellevex.magicwand.services.GeneralService
import com.zalmefen.wellevex.magicwand.services.SpiService
import com.zalmefen.wellevex.magicwand.wifi.WifiOta

open class MagicWandService {
    companion object {
        const val MTU_SIZE = 500
    }

    /**
     * The payload is copied into a ByteString, so later changes to data do not alter the built
     * message; an empty array yields a write command with an empty payload.
     */
    fun writeToSpi(data: ByteArray) : ByteArray {
        val writeCmd = SpiService.SpiWriteCommand
            .newBuilder()
            .setPayload(ByteString.copyFrom(data))
            .build()

        val spiCommand = SpiService.SpiCommand
            .newBuilder()
            .setWriteCmd(writeCmd)
            .build()

        return MagicWand.HostToFirmware
            .newBuilder()
            .setSpiCommand(spiCommand)
            .build()
            .toByteArray()
    }

    fun requestVersion(): ByteArray {
        val generalCommand = GeneralService.GeneralCommand
            .newBuilder()
            .setType(GeneralService.GeneralCommandType.REQUEST_VERSION)
            .build()

        return MagicWand.HostToFirmware
            .newBuilder()
            .setGeneralCommand(generalCommand)
            .build()
            .toByteArray()
    }

    fun reboot(): ByteArray {
        val generalCommand = GeneralService.GeneralCommand
            .newBuilder()
            .setType(GeneralService.GeneralCommandType.REBOOT)
            .build()

        return MagicWand.HostToFirmware
            .newBuilder()
            .setGeneralCommand(generalCommand)
            .build()
            .toByteArray()
    }

    /**
     * forNumber returns null for a number with no DebugLogLevel value, and the builder's
     * setLogLevel then throws, so logLevel must match a defined level.
     */
    fun setLogLevel(logLevel: Int): ByteArray {
        val level = GeneralService.DebugLogLevel.forNumber(logLevel)
        val setLogLevel = GeneralService.GeneralCommand
            .newBuilder()
            .setType(GeneralService.GeneralCommandType.SET_DEBUG_LEVEL)
            .setLogLevel(level)
            .build()

        return MagicWand.HostToFirmware
            .newBuilder()
            .setGeneralCommand(setLogLevel)
            .build()
            .toByteArray()
    }

    /**
     * This has the same SpiCommand shape as disableReadTransmission; only the enabled flag
     * differs.
     */
    fun enableReadTransmission(): ByteArray {
        val enableCmd = SpiService.SpiEnableRxCommand
            .newBuilder()
            .setEnabled(true)
            .build()

        val spiCommand = SpiService.SpiCommand
            .newBuilder()
            .setEnableRxCmd(enableCmd)
            .build()

        return MagicWand.HostToFirmware
            .newBuilder()
            .setSpiCommand(spiCommand)
            .build()
            .toByteArray()
    }


    fun disableReadTransmission(): ByteArray {
        val enableCmd = SpiService.SpiEnableRxCommand
            .newBuilder()
            .setEnabled(false)
            .build()

        val spiCommand = SpiService.SpiCommand
            .newBuilder()
            .setEnableRxCmd(enableCmd)
            .build()

        return MagicWand.HostToFirmware
            .newBuilder()
            .setSpiCommand(spiCommand)
            .build()
            .toByteArray()
    }

    /**
     * Returns an OTA_ENABLE or OTA_DISABLE general command. Because publicKeyBytes and
     * signatureBytes have no defaults, callers that skip enable or otaMode must pass them by name.
     * otaMode only reaches the message when OtaParams are attached.
     */
    fun getOtaCommand(enable: Boolean = true, otaMode: WifiOta.OtaMode = WifiOta.OtaMode.BLE,
                      publicKeyBytes: ByteArray, signatureBytes: ByteArray): ByteArray {
        val type = if (enable) GeneralService.GeneralCommandType.OTA_ENABLE else
                GeneralService.GeneralCommandType.OTA_DISABLE
        val otaParamsBuilder = GeneralService.GeneralCommand
                .newBuilder()
                .setType(type)
        // OTA parameters are only attached when enabling with both key and signature present
        if (enable && publicKeyBytes.isNotEmpty() && signatureBytes.isNotEmpty()) {
            // In every other case the command carries just its type; for example, enable=true with
            // an empty signature still sends OTA_ENABLE, but without params.
            val ecdsa = WifiOta.OtaEcdsa
                    .newBuilder()
                    .setPublicKey(ByteString.copyFrom(publicKeyBytes))
                    .setSignature(ByteString.copyFrom(signatureBytes))

            otaParamsBuilder.setOtaParams(WifiOta.OtaParams
                    .newBuilder()
                    .setMode(otaMode)
                    .setEcdsa(ecdsa)
            )
        }
        // setGeneralCommand and setOtaParams take the builders directly, and the protobuf builder
        // overloads build them here.
        return MagicWand.HostToFirmware
                .newBuilder()
                .setGeneralCommand(otaParamsBuilder)
                .build().toByteArray()
    }
}
