/*
 * Fills in a two-button timer widget for a glider. Button one is the glider timer and button two
 * is the music/sound timer. The overrides give each button its dialog title, subtitle, option
 * list, dialog fragment name and "off" text, and hide both reset controls. Both option lists are
 * read from the same string array. The public setters just forward to the base class's timer-one
 * or timer-two methods.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet

import com.selnotra.widgetlib.widgets.WidgetTimerTwoButtons
import com.wellevex.selnotra.R

import java.util.ArrayList

class GliderControlTimer: WidgetTimerTwoButtons {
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

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
    }

    /**
     * Returned to the base class as the fragment name for the first timer's dialog; the second
     * timer uses "musictimer".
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
     * Builds a new ArrayList from the same array that button one uses. A caller that changes the
     * list therefore does not touch the other button's list.
     */
    override fun getTimerBtnTwoTimerList(): ArrayList<String> {
        val musicSoundTimerList = ArrayList<String>()
        musicSoundTimerList.addAll(resources.getStringArray(R.array.glider_glider_n_music_sound_timer).asList())
        return musicSoundTimerList
    }

    override fun getTimerBtnTwoText(): String {
        return resources.getString(R.string.device_timer_music_sound_title_off)
    }

    override fun getTimerDialogOneTitle(): String {
        return resources.getString(R.string.glider_timer_dialog_title)
    }

    override fun getDeviceTimerOneSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerBtnOneTimerList(): ArrayList<String> {
        val gliderTimerList = ArrayList<String>()
        gliderTimerList.addAll(resources.getStringArray(R.array.glider_glider_n_music_sound_timer).asList())
        return gliderTimerList
    }

    override fun getTimerBtnOneText(): String {
        return resources.getString(R.string.device_glider_timer_title_off)
    }

    fun setGliderTimer(swingTimer: String) {
        // Passes the value together with R.string.glider_time to the base class's timer-one
        // setter.
        setBtnOneTimer(swingTimer, R.string.glider_time)
    }

    fun setMusicTimer(musicTimer: String) {
        setBtnTwoTimer(musicTimer, R.string.music_sound_time)
    }

    fun enableMusicTimer(enable: Boolean) {
        enableTimerTwo(enable)
    }

    fun enableGliderTimer(enable: Boolean) {
        enableTimerOne(enable)
    }

    /**
     * First shows the shared device_timer_off text as the timer value, then puts button two in its
     * off state with its own off text from getTimerBtnTwoText.
     */
    fun setMusicTimerOff() {
        val musicSoundTimeOff = context.getString(R.string.device_timer_off)
        setMusicTimer(musicSoundTimeOff)
        setBtnTwoTimerOff(getTimerBtnTwoText())
    }

    /**
     * Same two steps as setMusicTimerOff, but for button one, using the glider off text.
     */
    fun setGliderTimerOff() {
        val gliderSoundTimeOff = context.getString(R.string.device_timer_off)
        setGliderTimer(gliderSoundTimeOff)
        setBtnOneTimerOff(getTimerBtnOneText())
    }
}
