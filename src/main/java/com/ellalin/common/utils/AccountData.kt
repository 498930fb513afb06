package com.ellalin.common.utils

import com.ellalin.common.pojos.DeviceParent
import com.ellalin.pojos.DeviceType
import com.ellalin.pojos.OtherSettings
import com.ellalin.pojos.ProductSettings

/**
 * The account's products and product types as last read from the server or the database, held
 * for the screens between refreshes.
 */
object AccountData {

    private var mServerDevices: ArrayList<DeviceParent>? = null
    private var mDeviceTypes: ArrayList<DeviceType> = ArrayList()
    private var mIsFromRefreshCache = false

    /** The products of the account; null until a list was saved. */
    @get:JvmName("serverDevicesProperty")
    val serverDevices: List<DeviceParent>?
        get() = mServerDevices

    /** Whether the saved list came from the database rather than the server. */
    @get:JvmName("isFromRefreshCacheProperty")
    val isFromRefreshCache: Boolean
        get() = mIsFromRefreshCache

    @JvmStatic
    fun getServerDevices(): ArrayList<DeviceParent>? = mServerDevices

    @JvmStatic
    fun isFromRefreshCache(): Boolean = mIsFromRefreshCache

    @JvmStatic
    fun saveServerDevices(devices: List<DeviceParent>, isFromRefreshCache: Boolean) {
        mServerDevices = ArrayList(devices)
        mIsFromRefreshCache = isFromRefreshCache
    }

    @JvmStatic
    fun saveDeviceTypes(deviceTypes: ArrayList<DeviceType>) {
        mDeviceTypes = ArrayList(deviceTypes)
    }

    @JvmStatic
    fun getDeviceTypes(): List<DeviceType> = mDeviceTypes

    @JvmStatic
    @Synchronized
    fun getDeviceBySerial(serial: String?): DeviceParent? =
        mServerDevices?.firstOrNull { it.device?.serial != null && it.device?.serial == serial }

    @JvmStatic
    fun getDeviceSettings(serial: String?): ProductSettings? = getDeviceBySerial(serial)?.deviceSettings

    @JvmStatic
    @Synchronized
    fun removeDeviceBySerial(serial: String?) {
        mServerDevices?.removeAll { it.device?.serial == serial }
    }

    @JvmStatic
    fun updateDeviceName(serial: String?, name: String?) {
        getDeviceBySerial(serial)?.device?.name = name
    }

    /** Keeps the other settings the server accepted for the product with this serial. */
    @JvmStatic
    fun setDeviceSettingsPresets(otherSettings: OtherSettings, serial: String?) {
        getDeviceSettings(serial)?.otherSettings = otherSettings
    }

    @JvmStatic
    fun setFirstTimeDeviceAddFlag(serial: String?, isFirstTime: Boolean) {
        getDeviceBySerial(serial)?.isFirstTimeDeviceAdded = isFirstTime
    }

    @JvmStatic
    fun setFirmwareOTAFlags(serial: String?, isUpdateAvailable: Boolean, isMandatory: Boolean) {
        getDeviceBySerial(serial)?.let {
            it.isFirmwareUpdateAvailable = isUpdateAvailable
            it.isFwUpdateMandatory = isMandatory
        }
    }

    @JvmStatic
    fun clearAccountData() {
        mServerDevices = null
        mDeviceTypes = ArrayList()
        mIsFromRefreshCache = false
    }
}
