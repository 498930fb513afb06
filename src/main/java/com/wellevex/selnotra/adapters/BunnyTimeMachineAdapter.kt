/*
 * Implements TimeMachineModelAdapter by passing each of its three calls unchanged to the wrapped
 * FPBunnyModel. Unlike LumaTimeMachineAdapter, setting the date here does not record an override
 * and does not re-request the date.
 */
package com.wellevex.selnotra.adapters

import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.norbeza.smartconnect.api.utils.DateComponents
import com.norbeza.smartconnect.api.utils.FPMBEnums

class BunnyTimeMachineAdapter(val fpBunnyModel: FPBunnyModel) : TimeMachineModelAdapter {
    override fun requestCurrentDate() {
        fpBunnyModel.requestCurrentDate()
    }

    override fun setPrescaler(timePrescaler: FPMBEnums.TimePrescaler) {
        fpBunnyModel.setPrescaler(timePrescaler)
    }

    override fun setCurrentDateTime(dateComponents: DateComponents) {
        fpBunnyModel.setCurrentDateTime(dateComponents)
    }
}
