package com.ellalin.common.pojos

/**
 * The UUID of a paired product.
 */
data class DeviceUUID(val uuid: String)
