/*
 * Has no fields, so the class type alone carries its meaning.
 */
package com.ellalin.common.pojos.events

class RefreshDevicesEvent
