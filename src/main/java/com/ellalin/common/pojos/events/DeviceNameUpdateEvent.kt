/*
 * Has no fields, so only its type distinguishes it from other events.
 */
package com.ellalin.common.pojos.events

class DeviceNameUpdateEvent
