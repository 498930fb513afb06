/*
 * Adapts an FPWhisperModel to FirmwareAnalyticsCapable through an anonymous object whose members
 * all delegate to the model. Flash requests and erasure go out as calls on the model itself. The
 * analytics map and header are rebuilt from the model's current state on every read, so they show
 * whatever flashData the model holds at that moment.
 */
package com.wellevex.selnotra.extensions.models

import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.norbeza.smartconnect.api.models.FlashData
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.managers.interfaces.FirmwareAnalyticsCapable
import com.ellalin.common.utils.Utils

fun FPWhisperModel.asFirmwareAnalyticsCapable(): FirmwareAnalyticsCapable {
    return object : FirmwareAnalyticsCapable {
        override val uuid: String
            get() = this@asFirmwareAnalyticsCapable.uuid

        /**
         * Reuses the FPModel header builder and rebuilds the map on each read.
         */
        override val analyticsHeader: Map<String, String>
            get() = this@asFirmwareAnalyticsCapable.firmwareAnalyticsHeader()

        /**
         * A new TreasureDataManager is built on every read.
         */
        override val treasureDataManager: TreasureDataManager
            get() = TreasureDataManager(
                mDeviceSerialID = Utils.byteArrayToHexWithNoSpaces(this@asFirmwareAnalyticsCapable.uniqueIdentifier),
                mPeripheralType = "Whisper",
                mModel = this@asFirmwareAnalyticsCapable
            )


        /**
         * Only the TEMPORARY flash type is requested.
         */
        override fun requestFlashData() {
            this@asFirmwareAnalyticsCapable.requestFlashData(FlashData.Type.TEMPORARY)
        }

        override fun eraseFlashData() {
            this@asFirmwareAnalyticsCapable.sendCommand(FPWhisperModel.Command.ERASE_FLASH_DATA)
        }

        override val eventName: String
            get() = "whisper-analytics"

        override val flashDataAnalytics: Map<String, String>
            get() {

                // Local helper that turns any number into its decimal string.
                fun Number.stringValue() = "$this"

                // Values are truncated to whole numbers, so 12.7 becomes "12".
                val transformedFlashData = this@asFirmwareAnalyticsCapable.flashData.flashValues
                    .mapKeys { it.key.desc }
                    .mapValues { (_, value) -> value.toInt().stringValue() }

                // Keys come from each flash key's desc; when two keys share a desc, mapKeys keeps
                // the later entry.
                return transformedFlashData
            }
    }
}
