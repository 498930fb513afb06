/*
 * Specializes the two-button timer widget for swing, with button one as the swing timer and button
 * two as the music and sound timer. The overrides give the base class, for each button, a dialog
 * fragment tag, dialog title, subtitle, list of choices from a string-array resource and default
 * button text, and turn off the reset control for both. Callers then set a displayed time, enable
 * or disable either timer, or put either one back to its off state.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet
import com.selnotra.widgetlib.widgets.WidgetTimerTwoButtons
import com.wellevex.selnotra.R

class SwingControlTimer : WidgetTimerTwoButtons {

    override fun getFragmentNameForTimerDialogOne() = "swing_timer"

    override fun getFragmentNameForTimerDialogTwo() = "musictimer"

    override fun getTimerDialogTwoTitle() = resources.getString(R.string.device_swing_music_sound_timer_title)

    /**
     * Copies the string-array resource into a new ArrayList on every call, so each caller gets its
     * own mutable list.
     */
    override fun getTimerBtnTwoTimerList(): ArrayList<String> {
        val timerArrayList = ArrayList<String>()
        timerArrayList.addAll(resources.getStringArray(R.array.swing_music_sound_timer))

        return timerArrayList
    }

    override fun getTimerBtnTwoText() = resources.getString(R.string.device_timer_music_sound_title_off)

    override fun getDeviceTimerTwoSubTitle() = resources.getString(R.string.device_timer_subtitle)

    override fun getTimerTwoResetVisibility() = false

    override fun getTimerDialogOneTitle() = resources.getString(R.string.swing_timer_dialog_title)

    override fun getDeviceTimerOneSubTitle() = resources.getString(R.string.device_timer_subtitle)

    override fun getTimerBtnOneTimerList(): ArrayList<String> {
        val timerArrayList = ArrayList<String>()
        timerArrayList.addAll(resources.getStringArray(R.array.swing_swing_timer))

        return timerArrayList
    }

    override fun getTimerBtnOneText() = resources.getString(R.string.device_swing_swing_timer_title_off)

    override fun getTimerOneResetVisibility() = false

    /**
     * Hands the text to the base class along with R.string.swing_time.
     */
    fun setSwingTimer(swingTimer: String) {
        setBtnOneTimer(swingTimer, R.string.swing_time)
    }

    fun setMusicTimer(musicTimer: String) {
        setBtnTwoTimer(musicTimer, R.string.music_sound_time)
    }

    fun enableMusicTimer(enable: Boolean) {
        enableTimerTwo(enable)
    }

    fun enableSwingTimer(enable: Boolean) {
        enableTimerOne(enable)
    }

    /**
     * Writes the localized off label through the same path as setMusicTimer, then gives the base
     * class the default button text for the off state.
     */
    fun setMusicTimerOff() {
        val timerOff = context.getString(R.string.device_timer_off)
        setMusicTimer(timerOff)
        setBtnTwoTimerOff(getTimerBtnTwoText())
    }

    /**
     * Mirrors setMusicTimerOff for button one, using the swing strings.
     */
    fun setSwingTimerOff() {
        val timerOff = context.getString(R.string.device_timer_off)
        setSwingTimer(timerOff)
        setBtnOneTimerOff(getTimerBtnOneText())
    }

    constructor(context: Context?)
            : super(context)

    constructor(context: Context?, attrs: AttributeSet?)
            : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)
}
