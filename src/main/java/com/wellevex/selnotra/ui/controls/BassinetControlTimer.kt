/*
 * Adapts the four-button timer widget to a bassinet, where timers one to four stand for night
 * light, projection, vibration and music/sound. For each timer the overrides give the base class a
 * fragment tag, a dialog title, an "off" button label, a shared subtitle and the shared
 * bassinet_timers option list, and they keep its reset hidden. The public set, enable and off
 * methods only forward to the base class's numbered methods. Each off method combines two calls:
 * it first sets the off text, then sets the off label.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet

import com.selnotra.widgetlib.widgets.widget.WidgetTimerFourButtons
import com.wellevex.selnotra.R

class BassinetControlTimer : WidgetTimerFourButtons {
    /**
     * All four reset-visibility overrides return false, so the base class is told that no timer's
     * reset is visible.
     */
    override fun getTimerOneResetVisibility(): Boolean {
        return false
    }

    override fun getTimerTwoResetVisibility(): Boolean {
        return false
    }

    override fun getTimerThreeResetVisibility(): Boolean {
        return false
    }

    override fun getTimerFourResetVisibility(): Boolean {
        return false
    }

    /**
     * These are the standard View constructor overloads, so the control can be created in code or
     * inflated from XML with attributes and style; each one only delegates to the base.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * This is the tag for timer one's dialog fragment. The four tags ("night_light_timer",
     * "projectiontimer", "vibration_timer", "musictimer") are all distinct.
     */
    override fun getFragmentNameForTimerDialogOne(): String {
        return "night_light_timer"
    }

    override fun getTimerDialogOneTitle(): String {
        return resources.getString(R.string.night_light_timer_dialog_title)
    }

    override fun getTimerBtnOneText(): String {
        return resources.getString(R.string.device_bassinet_nightlight_timer_title_off)
    }

    /**
     * All four subtitle overrides return the same device_timer_subtitle string.
     */
    override fun getDeviceTimerOneSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    /**
     * Each call copies the bassinet_timers string array into a new ArrayList, so changing a
     * returned list affects neither the resource nor later calls. All four buttons use this same
     * array.
     */
    override fun getTimerBtnOneTimerList(): ArrayList<String> {
        var timerList: ArrayList<String> = ArrayList()
        timerList.addAll(resources.getStringArray(R.array.bassinet_timers))
        return timerList
    }

    /**
     * Timer two is the projection timer, and its members mirror timer one's.
     */
    override fun getFragmentNameForTimerDialogTwo(): String {
        return "projectiontimer"
    }

    override fun getTimerDialogTwoTitle(): String {
        return resources.getString(R.string.projection_timer_dialog_title)
    }

    override fun getTimerBtnTwoText(): String {
        return resources.getString(R.string.device_bassinet_projection_timer_title_off)
    }

    override fun getDeviceTimerTwoSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    /**
     * This builds a copy of the same array as timer one, not a shared list.
     */
    override fun getTimerBtnTwoTimerList(): ArrayList<String> {
        var timerList: ArrayList<String> = ArrayList()
        timerList.addAll(resources.getStringArray(R.array.bassinet_timers))
        return timerList
    }

    /**
     * Timer three is the vibration timer.
     */
    override fun getFragmentNameForTimerDialogThree(): String {
        return "vibration_timer"
    }

    override fun getTimerDialogThreeTitle(): String {
        return resources.getString(R.string.vibration_timer_dialog_title)
    }

    override fun getTimerBtnThreeText(): String {
        return resources.getString(R.string.device_bassinet_vibration_timer_title_off)
    }

    override fun getDeviceTimerThreeSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerBtnThreeTimerList(): ArrayList<String> {
        var timerList: ArrayList<String> = ArrayList()
        timerList.addAll(resources.getStringArray(R.array.bassinet_timers))
        return timerList
    }

    /**
     * Timer four is the music/sound timer.
     */
    override fun getFragmentNameForTimerDialogFour(): String {
        return "musictimer"
    }

    override fun getTimerDialogFourTitle(): String {
        return resources.getString(R.string.music_sound_timer_dialog_title)
    }

    override fun getTimerBtnFourText(): String {
        return resources.getString(R.string.device_bassinet_music_sound_timer_title_off)
    }

    override fun getDeviceTimerFourSubTitle(): String {
        return resources.getString(R.string.device_timer_subtitle)
    }

    override fun getTimerBtnFourTimerList(): ArrayList<String> {
        var timerList: ArrayList<String> = ArrayList()
        timerList.addAll(resources.getStringArray(R.array.bassinet_timers))
        return timerList
    }

    /**
     * Shows the given text on button one, paired with the night_light_timer string resource id.
     * The text is passed through unchanged.
     */
    fun setNightLightTimer(nightLightTimer: String) {
        setBtnOneTimer(nightLightTimer, R.string.night_light_timer)
    }

    /**
     * The flag goes straight to the base timer one; true enables it and false disables it.
     */
    fun enableNightLightTimer(enable: Boolean) {
        enableTimerOne(enable)
    }

    /**
     * Routes the device_timer_off string through setNightLightTimer first, then applies button
     * one's off state with the label from getTimerBtnOneText. For example, the button would first
     * get the off text and then take the bassinet night light "off" title as its label.
     */
    fun setNightLightTimerOff() {
        setNightLightTimer(context.getString(R.string.device_timer_off))
        setBtnOneTimerOff(getTimerBtnOneText())
    }

    fun setProjectionTimer(projectionTimer: String) {
        // This pairs the value with R.string.projection_time.
        setBtnTwoTimer(projectionTimer, R.string.projection_time)
    }

    fun enableProjectionTimer(enable: Boolean) {
        enableTimerTwo(enable)
    }

    /**
     * Follows the same two steps as the night light, using timer two's setter and off label.
     */
    fun setProjectionTimerOff() {
        setProjectionTimer(context.getString(R.string.device_timer_off))
        setBtnTwoTimerOff(getTimerBtnTwoText())
    }

    fun setVibrationTimer(vibrationTimer: String) {
        setBtnThreeTimer(vibrationTimer, R.string.vibration_timer)
    }

    fun enableVibrationTimer(enable: Boolean) {
        enableTimerThree(enable)
    }

    fun setVibrationTimerOff() {
        setVibrationTimer(context.getString(R.string.device_timer_off))
        // The off label comes from getTimerBtnThreeText, so changing that override also changes
        // the label shown here.
        setBtnThreeTimerOff(getTimerBtnThreeText())
    }

    fun setMusicTimer(musicTimer: String) {
        // This pairs the value with R.string.music_sound_time.
        setBtnFourTimer(musicTimer, R.string.music_sound_time)
    }

    fun enableMusicTimer(enable: Boolean) {
        enableTimerFour(enable)
    }

    /**
     * Follows the same two steps as the other off methods, for timer four.
     */
    fun setMusicTimerOff() {
        setMusicTimer(context.getString(R.string.device_timer_off))
        setBtnFourTimerOff(getTimerBtnFourText())
    }
}
