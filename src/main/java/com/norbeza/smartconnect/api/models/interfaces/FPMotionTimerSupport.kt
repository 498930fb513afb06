/*
 * Contract for models that can send a motion timer setting.
 */
package com.norbeza.smartconnect.api.models.interfaces

import com.norbeza.api.models.FPSmartModel

interface FPMotionTimerSupport {
    fun sendMotionTimer(timerSettings: FPSmartModel.TIMER_SETTING)
}
