/*
 * Adapts the library's two-button timer widget so that button one is a mobile timer and button two
 * is a music/sound timer. Its overrides give the base class fixed fragment names and, from app
 * resources, titles, subtitles, off labels and choice lists, and they hide both reset buttons. The
 * public setters, enablers and off methods pass straight through to the base class's button-one
 * and button-two calls, so callers refer to the timers by feature rather than by button number.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet

import com.selnotra.widgetlib.widgets.WidgetTimerTwoButtons
import com.wellevex.selnotra.R

class MobileControlTimer : WidgetTimerTwoButtons {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Dialog names are plain string constants. "musictimer" and "mobile_timer" are the same names
     * the three-button widgets in this package use for their music and mobile dialogs.
     */
    override fun getFragmentNameForTimerDialogTwo() = "musictimer"

    override fun getFragmentNameForTimerDialogOne() = "mobile_timer"

    override fun getDeviceTimerTwoSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerDialogTwoTitle(): String {
        return resources.getString(R.string.device_swing_music_sound_timer_title)
    }

    /**
     * Copies the resource array into a new ArrayList on every call, so a caller that changes the
     * returned list does not affect the list returned by the next call.
     */
    override fun getTimerBtnTwoTimerList(): ArrayList<String> {
        val timerList = ArrayList<String>()
        timerList.addAll(resources.getStringArray(R.array.mobile_music_timers))
        return timerList
    }

    override fun getTimerBtnTwoText(): String {
        return resources.getString(R.string.device_timer_music_sound_title_off)
    }

    override fun getTimerDialogOneTitle(): String {
        return resources.getString(R.string.mobile_timer_dialog_title)
    }

    override fun getDeviceTimerOneSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerBtnOneTimerList(): ArrayList<String> {
        val timerList = ArrayList<String>()
        timerList.addAll(resources.getStringArray(R.array.mobile_mobile_timers))
        return timerList
    }

    //Timer button 1 on mainscreen on mobile timer
    override fun getTimerBtnOneText(): String {
        return resources.getString(R.string.mobile_timer_title_off)
    }

    // enable or use the visibility for the reset timer button
    override fun getTimerOneResetVisibility(): Boolean {
        return false
    }

    override fun getTimerTwoResetVisibility(): Boolean {
        return false
    }


    /**
     * Hands the chosen value, together with the mobile_time string resource id, to the base
     * class's button-one setter; setMobileTimerOff also sends its off text through this method.
     */
    fun setMobileTimer(swingTimer: String) {
        setBtnOneTimer(swingTimer, R.string.mobile_time)
    }

    fun setMusicTimer(musicTimer: String) {
        setBtnTwoTimer(musicTimer, R.string.music_sound_time)
    }

    fun enableMusicTimer(enable: Boolean) {
        enableTimerTwo(enable)
    }

    fun enableMobileTimer(enable: Boolean) {
        enableTimerOne(enable)
    }


    /**
     * First shows the device_timer_off string as the music value through the normal setter, then
     * calls the base class's off call, which in this two-button widget takes no label argument.
     */
    fun setMusicTimerOff() {
        setMusicTimer(context.getString(R.string.device_timer_off))
        setBtnTwoTimerOff()
    }

    fun setMobileTimerOff() {
        setMobileTimer(context.getString(R.string.device_timer_off))
        setBtnOneTimerOff()
    }


}
