/*
 * Adapts the one-button timer widget to the bunny's combined lights-and-sound timer. The dialog
 * title and the button label use the same string resource, the options come from bn_timer, and
 * reset stays hidden. When turned off, the label can show a remaining time after the label text.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet

import com.selnotra.widgetlib.widgets.WidgetTimerOneButton
import com.wellevex.selnotra.R

class BunnyControlTimer : WidgetTimerOneButton {
    override fun getTimerOneResetVisibility(): Boolean {
        return false
    }

    /**
     * This separator goes between the button label and the time passed to setBunnyTimerOff.
     */
    private val timerOffTime: Char = ':'

    override fun getDeviceTimerOneSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }


    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun getFragmentNameForTimerDialogOne(): String {
        return "musictimer"
    }

    override fun getTimerDialogOneTitle(): String {
        return resources.getString(R.string.device_lights_and_sound_title)
    }

    /**
     * Each call returns a new copy of the bn_timer array.
     */
    override fun getTimerBtnOneTimerList(): ArrayList<String> {
        var timerList: ArrayList<String> = ArrayList()
        timerList.addAll(resources.getStringArray(R.array.bn_timer))
        return timerList
    }

    override fun getTimerBtnOneText(): String {
        return resources.getString(R.string.device_lights_and_sound_title)
    }

    fun setBunnyTimer(bunnyTimer: String) {
        // The value is paired with the lights_sound_timer string resource id.
        setBtnOneTimer(bunnyTimer, R.string.lights_sound_timer)
    }

    fun enableBunnyTimer(enable: Boolean) {
        enableTimerOne(enable)
    }

    /**
     * A non-null timer is appended after the label and separator; for example, "10" gives
     * "<label>: 10". A null timer falls back to the bare label.
     */
    fun setBunnyTimerOff(timer: String?) {
        timer?.let {
            setBtnOneTimerOff("${getTimerBtnOneText()}$timerOffTime $timer")
        } ?: run {
            setBtnOneTimerOff(getTimerBtnOneText())
        }
    }
}
