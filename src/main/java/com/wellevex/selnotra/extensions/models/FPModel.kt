/*
 * Extension functions that connect any FPModel to firmware analytics. The cast helper hands only
 * whisper models on to their own adapter. The header builder assembles the identifying fields sent
 * with analytics, looking up the stored device by the model's hex serial.
 */
package com.wellevex.selnotra.extensions.models

import com.norbeza.api.models.FPModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.managers.FirmwareAnalyticsManager
import com.wellevex.selnotra.managers.interfaces.FirmwareAnalyticsCapable
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.Utils
import java.util.Locale

/**
 * Returns null for every model that is not an FPWhisperModel; after the smart cast the inner call
 * resolves to the FPWhisperModel extension rather than recursing here.
 */
fun FPModel.asFirmwareAnalyticsCapable(): FirmwareAnalyticsCapable? {
    if (this is FPWhisperModel) {
        return this.asFirmwareAnalyticsCapable()
    }
    return null
}
fun FPModel.firmwareAnalyticsHeader(): Map<String, String> {
    // The hex serial is used both as the deviceID value and as the lookup key; when no device is
    // found, catalogID and ownerID are simply left out.
    val uuid = Utils.byteArrayToHexWithNoSpaces(uniqueIdentifier)
    val device = AccountData.getDeviceBySerial(uuid)

    return mutableMapOf<String, String>().apply {
        device?.deviceSettings?.productID?.let { this["catalogID"] = it }
        uuid?.let {this["deviceID"] = it }
        FirmwareAnalyticsManager.sha256(device?.deviceSettings?.userID)?.let { this["ownerID"] = it }
        // productCode is always present, upper-cased with the default locale.
        this["productCode"] = genericModel.productCode.uppercase(Locale.getDefault())
        this["timeUnits"] = "minutes"
    }
}
