package com.ellalin.common.managers

import com.norbeza.api.fw.FPFirmwareInfo
import com.norbeza.api.fw.FPFirmwareInfoContainer
import com.norbeza.api.fw.v5.FirmwareDownloadStrategy
import com.norbeza.api.fw.v5.FirmwareImageCallback
import com.norbeza.api.fw.v5.FirmwareVersionCallback
import com.norbeza.api.models.interfaces.FPSelnoTraModel
import com.google.gson.GsonBuilder

import org.json.JSONObject

/**
 * Firmware download strategy that reads the version info from a given JSON object
 * and serves a firmware image set beforehand through setImage.
 */
class CloudFirmwareDownloadStrategy(val genericModel: FPSelnoTraModel, val jsonObject: JSONObject) : FirmwareDownloadStrategy {
    /**
     * Must be set through setImage before retrieveFirmwareImage runs; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var firmwareImage: ByteArray

    override fun retrieveFirmwareVersions(firmwareVersionCallback: FirmwareVersionCallback) {
        // The JSON is parsed again on each call, and only updates[0] is passed on, so an empty
        // updates list throws.
        val gson = GsonBuilder().create()

        // Generate Firmware Version Object
        val firmwareVersionNode = gson.fromJson(jsonObject.toString(), FPFirmwareInfoContainer::class.java).updates[0]

        // Pass the version
        firmwareVersionCallback.onFirmwareVersionObtained(firmwareVersionNode)
    }

    override fun retrieveFirmwareImage(firmwareImageCallback: FirmwareImageCallback, firmwareInfo: FPFirmwareInfo) {
        // firmwareInfo is ignored; the same stored image is returned whatever version was chosen.
        firmwareImageCallback.onFirmwareImageObtained(firmwareImage)
    }

    fun setImage(firmwareImage: ByteArray) {
        this.firmwareImage = firmwareImage
    }
}
