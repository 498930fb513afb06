/*
 * Gives BaseControlSoundSensor its content by overriding getters: the toggle icon and title, the
 * low and high slider images, and a slider maximum of 7. The control holds no state of its own,
 * and every getter returns a fixed resource or constant.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet

import androidx.annotation.DrawableRes

import com.selnotra.widgetlib.widgets.controls.BaseControlSoundSensor
import com.wellevex.selnotra.R

class ControlSoundSensor : BaseControlSoundSensor {
    companion object {
        /**
         * The only source of the value that getSliderMaximum returns, so changing it changes the
         * maximum reported by this control.
         */
        private const val ANIMAL_PROJECTION_BRIGHTNESS_MAX = 7
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    @DrawableRes
    override fun getToggleImage(): Int {
        return R.drawable.ic_mobilealert_icon
    }

    override fun getToggleTitle(): String {
        // Read from resources on each call, so the title follows the current locale.
        return resources.getString(R.string.widget_header_sound_sensor)
    }

    @DrawableRes
    override fun getSliderHighImage(): Int {
        return R.drawable.ic_mobile_sensor_increase
    }

    @DrawableRes
    override fun getSliderLowImage(): Int {
        return R.drawable.ic_mobile_sensor_decrease
    }

    override fun getSliderMaximum(): Int {
        return ANIMAL_PROJECTION_BRIGHTNESS_MAX
    }
}
