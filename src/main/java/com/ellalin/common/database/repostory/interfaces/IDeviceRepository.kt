/*
 * Declares device data operations, with the device list delivered through a listener rather than
 * returned, its source chosen by the fromLocal flag, alongside adding, removing, renaming and
 * resetting stored devices.
 */
package com.ellalin.common.database.repostory.interfaces

import com.ellalin.common.database.repostory.DeviceRepository
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.pojos.ProductSettings

interface IDeviceRepository {

    fun getDeviceList(fromLocal: Boolean, deviceParentListListener: DeviceRepository.DeviceParentListListener)

    fun insertDeviceParent(deviceParent: DeviceParent)

    fun deleteDeviceParent(deviceParent: DeviceParent)

    fun updateDeviceSetting(deviceSetting: ProductSettings)

    /**
     * Renames the device identified by its serial ID.
     */
    fun updateDeviceName(deviceSerialID: String, deviceName: String)

    fun clearAllDeviceData()
}
