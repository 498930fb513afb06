/*
 * Contract for a smart model: reflection types, sound-timer and volume change values, a byte
 * request for a movement timer, and a check that runs after a model update.
 */
package com.norbeza.smartconnect.api.models.interfaces

import com.norbeza.api.models.FPSmartModel

import java.lang.reflect.Type

interface FPSCModelInterface {
    fun getType(): Type?
    fun getTypeForHashMap(): Type?

    fun getSoundTimerChangeValue(): Int
    fun getMovementTimerRequest(arTimerSetting: FPSmartModel.TIMER_SETTING): ByteArray?

    fun getVolumeChangeType(): Int

    fun checkActiveFeaturesAfterModelUpdate(isAnyFeatureActive: Boolean)
}
