/*
 * Carries only a peripheral type, which may be null.
 */
package com.ellalin.common.pojos.events

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

class PairDeviceEvent (val peripheralType: FPConnectPeripheralType?)
