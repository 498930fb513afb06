/*
 * Implements TimeMachineModelAdapter for FPLumaModel, passing date requests and prescaler changes
 * straight through. Setting the date and time also records it through Utils first and then asks
 * the model for its date again.
 */
package com.wellevex.selnotra.adapters

import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.DateComponents
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.ellalin.common.utils.Utils

class LumaTimeMachineAdapter(private val fpLumaModel: FPLumaModel) : TimeMachineModelAdapter {
	override fun requestCurrentDate() {
		fpLumaModel.requestCurrentDate()
	}

	override fun setPrescaler(timePrescaler: FPMBEnums.TimePrescaler) {
		fpLumaModel.setPrescaler(timePrescaler)
	}

	override fun setCurrentDateTime(dateComponents: DateComponents) {
		Utils.setOverrideDateComponents(dateComponents)
		fpLumaModel.setCurrentDateTime(dateComponents)
		// Runs right after the write, so each set is followed by a fresh date request.
		fpLumaModel.requestCurrentDate()
	}
}
