/*
 * Fits the three-button timer widget to a swing timer on button one, a music/sound timer on button
 * two and a mobile light timer on button three. Each override either returns a constant fragment
 * name or reads a title, subtitle, off label or choice list from app resources, so this class
 * supplies all of the per-device text the base class asks for. Of the three, only button three
 * reports its reset button as visible. The feature-named setters, enablers and off methods pass
 * through to the base class's numbered calls. Each off method reuses its feature setter and then
 * gives the button's off label back to the base class.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet

import com.selnotra.widgetlib.widgets.WidgetTimerThreeButtons
import com.wellevex.selnotra.R

class RevolveSwingControlTimer : WidgetTimerThreeButtons {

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
     * These names are plain constants. Dialog three reuses "mobile_timer", which the two-button
     * mobile widget uses for its dialog one.
     */
    override fun getFragmentNameForTimerDialogTwo() = "musictimer"

    override fun getFragmentNameForTimerDialogOne() = "swing_timer"

    override fun getDeviceTimerThreeSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerDialogThreeTitle(): String {
        return resources.getString(R.string.revolve_swing_mobile_lights)
    }

    /**
     * Builds a new list from the mobile light array on every call. Here each button reads its own
     * array, whereas Swing2in1ControlTimer gives all three buttons the same one.
     */
    override fun getTimerBtnThreeTimerList(): ArrayList<String> {
        val timerList = ArrayList<String>()
        timerList.addAll(resources.getStringArray(R.array.revolve_swing_mobile_light_timer))
        return timerList
    }

    //Timer button 3 on mainscreen on mobile light timer
    override fun getTimerBtnThreeText(): String {
        return resources.getString(R.string.device_revolve_swing_timer_mobile_light_title_off)
    }

    /**
     * All three subtitles read the same device_timer_subtitle string, so changing that one
     * resource changes the subtitle on every dialog.
     */
    override fun getDeviceTimerTwoSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerDialogTwoTitle(): String {
        return resources.getString(R.string.device_swing_music_sound_timer_title)
    }

    override fun getTimerBtnTwoTimerList(): ArrayList<String> {
        val timerList = ArrayList<String>()
        timerList.addAll(resources.getStringArray(R.array.revolve_swing_music_sound_timer))
        return timerList
    }

    override fun getTimerBtnTwoText(): String {
        return resources.getString(R.string.device_timer_music_sound_title_off)
    }

    override fun getTimerDialogOneTitle(): String {
        return resources.getString(R.string.swing_timer_dialog_title)
    }

    override fun getDeviceTimerOneSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerBtnOneTimerList(): ArrayList<String> {
        val timerList = ArrayList<String>()
        timerList.addAll(resources.getStringArray(R.array.revolve_swing_swing_timer))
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
        // Sends the value to the base class's button-three setter together with the
        // revolve_mobile_light_time string resource id.
        setBtnThreeTimer(swingTimer, R.string.revolve_mobile_light_time)
    }

    fun setSwingTimer(swingTimer: String) {
        // Button one is paired with the swing_time resource id, and button two (below) with
        // music_sound_time.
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
        // Two steps: the value is first set to the device_timer_off string through setMusicTimer,
        // and then the base class's off call receives the label that getTimerBtnTwoText returns.
        // This keeps the off label in one place, the override.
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
        // Same two steps for button three. It is the only button whose reset button
        // getTimerThreeResetVisibility reports as shown.
        setBtnThreeTimerOff(getTimerBtnThreeText())
    }

}
