/*
 * Carries a serial ID and a peripheral type, both non-null but reassignable after construction.
 */
package com.ellalin.common.pojos.events

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

class SettingsPermissionEvent(var deviceSerialID: String, var peripheralType: FPConnectPeripheralType)
