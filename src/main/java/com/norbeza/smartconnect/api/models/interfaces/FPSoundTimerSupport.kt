/*
 * Contract for models that can send a sound timer setting.
 */
package com.norbeza.smartconnect.api.models.interfaces

import com.norbeza.api.models.FPSmartModel

interface FPSoundTimerSupport {
    fun sendSoundTimer(timerSettings: FPSmartModel.TIMER_SETTING)
}
