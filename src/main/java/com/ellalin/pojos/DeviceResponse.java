package com.ellalin.pojos;

/**
 * The server's answer to a device update: the device as stored.
 */
public class DeviceResponse extends Device {
}
