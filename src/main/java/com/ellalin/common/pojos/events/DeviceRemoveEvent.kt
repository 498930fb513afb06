/*
 * Holds nothing, so receivers can tell it apart only by its class.
 */
package com.ellalin.common.pojos.events

class DeviceRemoveEvent
