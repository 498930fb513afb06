/*
 * Three calls, implemented by the Bunny and Luma adapters, to request a model's date, set its time
 * prescaler and write its date and time.
 */
package com.wellevex.selnotra.adapters

import com.norbeza.smartconnect.api.utils.DateComponents
import com.norbeza.smartconnect.api.utils.FPMBEnums

interface TimeMachineModelAdapter {
	fun requestCurrentDate()
	fun setPrescaler(timePrescaler: FPMBEnums.TimePrescaler)
	fun setCurrentDateTime(dateComponents: DateComponents)
}
