/*
 * Fits the three-button timer widget to a swing timer on button one, a music/sound timer on button
 * two and a mobile timer on button three. The overrides give the base class constant fragment
 * names and, from app resources, titles, subtitles and off labels. All three choice lists come
 * from one shared array, so the three dialogs offer the same values. Only button three reports a
 * visible reset button. Feature-named setters, enablers and off methods pass through to the base
 * class's numbered calls, and each off method sets the off text through its feature setter before
 * giving the base class that button's off label.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet

import com.selnotra.widgetlib.widgets.WidgetTimerThreeButtons
import com.wellevex.selnotra.R

class Swing2in1ControlTimer : WidgetTimerThreeButtons {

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


    //get names for the different settings
    override fun getFragmentNameForTimerDialogThree() = "mobile_timer"

    /**
     * The dialog names match those in RevolveSwingControlTimer, including "mobile_timer" for
     * dialog three.
     */
    override fun getFragmentNameForTimerDialogTwo() = "musictimer"

    override fun getFragmentNameForTimerDialogOne() = "swing_timer"

    override fun getDeviceTimerThreeSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerDialogThreeTitle(): String {
        // The dialog three title comes from swing2in1_mobile rather than the revolve widget's
        // mobile light title.
        return resources.getString(R.string.swing2in1_mobile)
    }

    /**
     * All three list getters read swing2in1_timers, so any change to that array changes every
     * dialog's choices. Each call still returns its own new ArrayList, so changing one returned
     * list does not affect the others.
     */
    override fun getTimerBtnThreeTimerList(): ArrayList<String> {
        val timerList = ArrayList<String>()
        timerList.addAll(resources.getStringArray(R.array.swing2in1_timers))
        return timerList
    }

    //Timer button 3 on mainscreen on mobile timer
    override fun getTimerBtnThreeText(): String {
        return resources.getString(
            R.string.timer_mobile_off
        )
    }

    /**
     * All three subtitles read the same device_timer_subtitle string.
     */
    override fun getDeviceTimerTwoSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerDialogTwoTitle(): String {
        return resources.getString(R.string.device_swing_music_sound_timer_title)
    }

    override fun getTimerBtnTwoTimerList(): ArrayList<String> {
        val timerList = ArrayList<String>()
        timerList.addAll(resources.getStringArray(R.array.swing2in1_timers))
        return timerList
    }

    override fun getTimerBtnTwoText(): String {
        return resources.getString(
            R.string.device_timer_music_sound_title_off
        )
    }

    override fun getTimerDialogOneTitle(): String {
        return resources.getString(R.string.swing_timer_dialog_title)
    }

    override fun getDeviceTimerOneSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerBtnOneTimerList(): ArrayList<String> {
        val timerList = ArrayList<String>()
        timerList.addAll(resources.getStringArray(R.array.swing2in1_timers))
        return timerList
    }

    //Timer button 1 on mainscreen on swing timer
    override fun getTimerBtnOneText(): String {
        return resources.getString(R.string.device_swing_swing_timer_title_off)
    }

    // enable or use the visibility for the reset timer button
    override fun getTimerOneResetVisibility(): Boolean {
        return false
    }

    override fun getTimerTwoResetVisibility(): Boolean {
        return false
    }

    override fun getTimerThreeResetVisibility(): Boolean {
        //always show reset button
        return true
    }

    //set the values for the different features
    fun setMobileLightTimer(swingTimer: String) {
        // Pairs the value with swing_mobile_time. The revolve widget's method of the same name
        // uses revolve_mobile_light_time instead.
        setBtnThreeTimer(swingTimer, R.string.swing_mobile_time)
    }

    fun setSwingTimer(swingTimer: String) {
        setBtnOneTimer(swingTimer, R.string.swing_time)
    }

    fun setMusicTimer(musicTimer: String) {
        setBtnTwoTimer(musicTimer, R.string.music_sound_time)
    }


    //enabled or disable the different features
    fun enableMobileLightTimer(enable: Boolean) {
        enableTimerThree(enable)
    }

    fun enableMusicTimer(enable: Boolean) {
        enableTimerTwo(enable)
    }

    fun enableSwingTimer(enable: Boolean) {
        enableTimerOne(enable)
    }


    //set the features to the original state with off
    fun setMusicTimerOff() {
        // The off text goes through setMusicTimer first, so it is handled exactly like a chosen
        // value. The base class's off call then receives the label from getTimerBtnTwoText.
        setMusicTimer(context.getString(R.string.device_timer_off))
        setBtnTwoTimerOff(getTimerBtnTwoText())
    }

    fun setSwingTimerOff() {
        setSwingTimer(context.getString(R.string.device_timer_off))
        // Same two steps for button one, using the swing off label.
        setBtnOneTimerOff(getTimerBtnOneText())
    }

    fun setMobileLightTimerOff() {
        setMobileLightTimer(context.getString(R.string.device_timer_off))
        // Same two steps for button three, using the timer_mobile_off label. This is the button
        // whose reset button is reported as visible.
        setBtnThreeTimerOff(getTimerBtnThreeText())
    }

}
