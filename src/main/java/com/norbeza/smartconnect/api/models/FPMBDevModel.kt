package com.norbeza.smartconnect.api.models

import com.norbeza.smartconnect.api.utils.byteListToString
import org.json.JSONException
import org.json.JSONObject

/**
 * The model of the magic bullet development board (MBDEV): raw commands go out through
 * [FPMagicModel.sendCommand], and the last payload received is kept as hex text.
 */
class FPMBDevModel : FPMagicModel {

    constructor(arUUID: String, arName: String, arPairingStatus: Int) : super(arUUID, arName, arPairingStatus)

    @Throws(JSONException::class)
    constructor(arJSONObject: JSONObject) : super(arJSONObject)

    override fun requestAttributesOnConnect() {
    }

    override fun parse(payload: ByteArray) {
        lastCommandReceived = payload.toList().byteListToString()
    }
}
