/*
 * The constructor sets only isAddButtonClick, and reading deviceSerialID or peripheralType before
 * assigning them throws, while actionType defaults to 0.
 */
package com.ellalin.common.pojos.events

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

class PermissionEvent(val isAddButtonClick: Boolean) {

    lateinit var  deviceSerialID: String
    lateinit var peripheralType: FPConnectPeripheralType
    var actionType: Long = 0
}
