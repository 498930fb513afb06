/*
 * Mobile model that differs from FPMobileModel only by reporting power-saving support. Both
 * constructors pass their arguments straight to the parent, the first rebuilding state from JSON.
 */
package com.norbeza.smartconnect.api.models

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

import org.json.JSONObject

class FPMobileSeahorseModel : FPMobileModel {
    companion object {
        private val TAG = FPMobileSeahorseModel::class.java.simpleName
    }

    constructor(arJSONObject: JSONObject) : super(arJSONObject)

    constructor(arUUID: String, arMobileName: String, arPairingStatus: Int,
                arPeripheralType: FPConnectPeripheralType) : super(arUUID, arMobileName, arPairingStatus, arPeripheralType)

    override fun supportsPowerSaving(): Boolean {
        return true
    }
}
