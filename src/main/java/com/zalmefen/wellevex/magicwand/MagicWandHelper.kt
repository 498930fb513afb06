/*
 * Recognizes Magic Wand devices from BLE scan records and builds the protobuf command that turns
 * firmware OTA on or off. Detection first looks for the configured service UUID and otherwise
 * tries to parse the manufacturer data through ManufacturerData, counting any exception as a
 * non-match. ManufacturerData rebuilds the payload, checks its marker bytes and pulls out a
 * protocol level and a version string.
 */
package com.zalmefen.wellevex.magicwand

import android.bluetooth.le.ScanRecord
import com.google.protobuf.ByteString
import com.zalmefen.wellevex.blekit.peripheral.MpidConfig
import com.zalmefen.wellevex.magicwand.services.GeneralService
import com.zalmefen.wellevex.magicwand.wifi.WifiOta
import com.zalmefen.wellevex.utils.ParserUtils
import com.zalmefen.wellevex.utils.toHexString
import java.util.Locale

class MagicWandHelper {

    companion object {

        fun isMagicWand(advertisementData: ScanRecord): Boolean {
            // Both sides are upper-cased so the UUID match ignores case; a record without service
            // UUIDs yields an empty list.
            var serviceUUIDStrings = advertisementData.serviceUuids.orEmpty().map { x -> x.uuid.toString().toUpperCase(Locale.getDefault()) }
            if (serviceUUIDStrings.contains(MpidConfig.GetMagicWandConfig()
                            .getUUID(MpidConfig.UUIDKey.SERVICE).toString().toUpperCase(Locale.getDefault()))) {
                return true
            }
            // Parsing validates the manufacturer data and throws on a malformed record
            return try {
                ManufacturerData(advertisementData)
                true
            } catch (e: Exception) {
                false
            }
        }

        /**
         * The command type follows enable; the ECDSA key and signature, together with otaMode, are
         * attached only when enabling and both arrays are non-empty, otherwise the command carries
         * the type alone.
         */
        fun getOtaCommand(enable: Boolean = true,
                          otaMode: WifiOta.OtaMode = WifiOta.OtaMode.BLE,
                          publicKeyBytes: ByteArray,
                          signatureBytes: ByteArray): MagicWand.HostToFirmware {
            var otaCommand = GeneralService.GeneralCommand.newBuilder()
            var otaCommandType = if (enable) GeneralService.GeneralCommandType.OTA_ENABLE else GeneralService.GeneralCommandType.OTA_DISABLE

            otaCommand = otaCommand.setType(otaCommandType)

            if (enable && publicKeyBytes.isNotEmpty() && signatureBytes.isNotEmpty()) {
                val params = WifiOta.OtaEcdsa.newBuilder().setPublicKey(ByteString.copyFrom(publicKeyBytes)).setSignature(ByteString.copyFrom(signatureBytes))
                otaCommand = otaCommand.setOtaParams(WifiOta.OtaParams.newBuilder().setMode(otaMode).setEcdsa(params))
            }

            return MagicWand.HostToFirmware.newBuilder().setGeneralCommand(otaCommand).build()
        }
    }


    class ManufacturerData(advertisementData: ScanRecord) {
        val sig = byteArrayOf(0x03, 0xB6.toByte())
        var protocolLevel = 0
        lateinit var version: String
        var description: String

        init {
            // The platform strips the company ID (little-endian B6 03), so it is put back in front.
            val manufacturerSpecificData = byteArrayOf(0xB6.toByte(), 0x03) +
                    (advertisementData.getManufacturerSpecificData(0x03B6) ?: ByteArray(0))
            // Because two bytes are always prepended, an absent payload gives size 2 and throws; a
            // size above 6 guarantees the marker, two protocol bytes and at least one version
            // byte.
            if (manufacturerSpecificData.size > 6) {
                // If the marker differs, version stays unset and reading it for description
                // throws, which isMagicWand reports as false.
                if (manufacturerSpecificData[0] == 0xB6.toByte()
                        && manufacturerSpecificData[1] == 0x03.toByte() && manufacturerSpecificData[2] == 0x4D.toByte() && manufacturerSpecificData[3] == 0x57.toByte()) {
                    // protocol level version
                    protocolLevel = Integer.parseInt(manufacturerSpecificData.sliceArray(4..5).reversedArray().toHexString())
                    // software version
                    version = String(manufacturerSpecificData.sliceArray(6..(manufacturerSpecificData.size - 1)))
                }
            } else {
                throw Exception("MW Manufacturer data: Invalid byte array size")
            }

            description = """
            SIG: ${ParserUtils.parse(sig)}
            protocol level: $protocolLevel
            version: $version
        """.trimIndent()
        }
    }
}
