/*
 * Carries a serial ID and an FPBLEConstants peripheral type, both immutable and non-null.
 */
package com.ellalin.common.pojos.events

import com.norbeza.api.constants.FPBLEConstants

class RemoveDeviceSettingEvent(val serialID: String, val peripheralType: FPBLEConstants.PERIPHERAL_TYPE)
