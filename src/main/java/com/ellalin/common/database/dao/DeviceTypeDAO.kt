/*
 * Declares storage operations to insert, list all and delete device types.
 */
package com.ellalin.common.database.dao

import com.ellalin.pojos.DeviceType

interface DeviceTypeDAO {

    fun insertDeviceType(deviceType: DeviceType)

    val allDeviceTypes: List<DeviceType>

    fun deleteDeviceTypes()

}
