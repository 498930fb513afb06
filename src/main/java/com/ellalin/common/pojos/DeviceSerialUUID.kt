package com.ellalin.common.pojos

/**
 * A paired product's serial with the UUID the phone knows it by.
 */
data class DeviceSerialUUID(val serial: String, val uuid: String)
