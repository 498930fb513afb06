/*
 * Fills in a two-button timer widget for a Luma device. Button one is the lights timer and button
 * two is the music/sound timer. Titles, subtitles, dialog fragment names and hidden reset controls
 * are supplied as in GliderControlTimer. Here each button's option list comes from its own string
 * array. The off methods call the base off-state methods with no argument.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet

import com.selnotra.widgetlib.widgets.WidgetTimerTwoButtons
import com.wellevex.selnotra.R

import java.util.ArrayList

class LumaControlTimer: WidgetTimerTwoButtons {
    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * The lights timer dialog uses the same fragment name, "glidertimer", as GliderControlTimer.
     */
    override fun getFragmentNameForTimerDialogOne(): String {
        return "glidertimer"
    }

    override fun getFragmentNameForTimerDialogTwo(): String {
        return "musictimer"
    }

    override fun getTimerOneResetVisibility(): Boolean {
        return false
    }

    override fun getTimerTwoResetVisibility(): Boolean {
        return false
    }

    override fun getDeviceTimerTwoSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerDialogTwoTitle(): String {
        return resources.getString(R.string.music_sound_timer_dialog_title)
    }

    /**
     * Each call returns a new copy of luma_music_timer. Button one reads luma_timer instead.
     */
    override fun getTimerBtnTwoTimerList(): ArrayList<String> {
        val musicSoundTimerList = ArrayList<String>()
        musicSoundTimerList.addAll(resources.getStringArray(R.array.luma_music_timer).asList())
        return musicSoundTimerList
    }

    override fun getTimerBtnTwoText(): String {
        return resources.getString(R.string.timer_button_music_sound_timer_off_title)
    }

    override fun getTimerDialogOneTitle(): String {
        return resources.getString(R.string.luma_timer_lights_dialog_title)
    }

    override fun getDeviceTimerOneSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerBtnOneTimerList(): ArrayList<String> {
        val lightsTimerList = ArrayList<String>()
        lightsTimerList.addAll(resources.getStringArray(R.array.luma_timer).asList())
        return lightsTimerList
    }

    override fun getTimerBtnOneText(): String {
        return resources.getString(R.string.luma_timer_lights_off)
    }

    fun setMusicTimer(musicTimer: String) {
        setBtnTwoTimer(musicTimer, R.string.music_sound_time)
    }


    fun enableMusicTimer(enable: Boolean) {
        enableTimerTwo(enable)
    }

    /**
     * Sets the shared off text as the timer value, then calls setBtnTwoTimerOff without passing
     * the getTimerBtnTwoText string.
     */
    fun setMusicTimerOff() {
        val musicSoundTimerOff = context.getString(R.string.device_timer_off)
        setMusicTimer(musicSoundTimerOff)
        setBtnTwoTimerOff()
    }

    fun enableLightTimer(enable: Boolean) {
        enableTimerOne(enable)
    }

    /**
     * Same order as setMusicTimerOff, but for the lights timer on button one.
     */
    fun setLightTimerOff() {
        val swingTimeOff = context.getString(R.string.device_timer_off)
        setLightTimer(swingTimeOff)
        setBtnOneTimerOff()
    }

    /**
     * Passes the value together with R.string.luma_timer_lights_value to the base class's
     * timer-one setter.
     */
    fun setLightTimer(swingTimer: String) {
        setBtnOneTimer(swingTimer, R.string.luma_timer_lights_value)
    }
}
