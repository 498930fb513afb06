/*
 * Abstract base for motorized accessories that adds an accessory state and a movement timer
 * setting, both marked for Gson exposure and writable only from subclasses. The field constructor
 * and setDefaults set them to motor off with lights off and a continuous timer. The JSON
 * constructor does not assign them here, so reading either before something sets it throws
 * UninitializedPropertyAccessException.
 */
package com.norbeza.smartconnect.api.models

import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.google.gson.annotations.Expose

import org.json.JSONObject

abstract class FPMotorizedModel : FPConnectBaseModel {

    @Expose
    lateinit var accessoryState: ACCESSORY_STATE
        protected set

    @Expose
    lateinit var movementTimerSetting: FPSmartModel.TIMER_SETTING
        protected set

    constructor(arUUID: String, arName: String, arPairingStatus: Int, arModelType: FPConnectPeripheralType) : super(arUUID, arName, arPairingStatus, arModelType) {
        accessoryState = ACCESSORY_STATE.MOTOR_OFF_LIGHTS_OFF
        movementTimerSetting = FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS
    }

    constructor(arJSONObject: JSONObject) : super(arJSONObject)

    override fun setDefaults() {
        super.setDefaults()

        accessoryState = ACCESSORY_STATE.MOTOR_OFF_LIGHTS_OFF
        movementTimerSetting = FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS
    }

}
