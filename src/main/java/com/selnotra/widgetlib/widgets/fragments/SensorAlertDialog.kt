/*
 * Alert dialog for the noise sensitivity notice. BaseAlertDialog gets its image, title, message
 * and button labels from these overrides, and only one button is meant to show.
 */
package com.selnotra.widgetlib.widgets.fragments

import android.content.Context

import com.selnotra.widgetlib.R

class SensorAlertDialog(context: Context) : BaseAlertDialog(context) {

    override fun getImage(): Int {
        return R.drawable.ic_mobile_sensor_modal
    }

    override fun getTitle(): String {
        return context.getString(R.string.noise_sensitivity_info)

    }

    override fun getMessage(): String {
        return context.getString(R.string.noise_sensitivity_info_message)

    }

    override fun getButtonText(): String {
        return context.getString(R.string.got_it)
    }

    /**
     * The second label repeats the first, but the visibility override below returns false.
     */
    override fun getButton2Text(): String {
        return context.getString(R.string.got_it)
    }

    override fun getButton2Visibility(): Boolean {
        return false
    }
}
