/*
 * Carries a show flag and a peripheral type that may be null.
 */
package com.ellalin.common.pojos.events

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

class DisplayEOLBannerEvent(val shouldShow: Boolean, val selectedDevice: FPConnectPeripheralType?)
