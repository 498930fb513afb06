package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.norbeza.smartconnect.api.models.FPFLG83Model
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlFragmentView

/**
 * Does not extend ISwingControlFragmentView. The swing, music and battery calls are declared again
 * here, so the two interfaces are not interchangeable.
 */
interface ISwing2in1ControlFragmentView : IBaseControlFragmentView {

    /**
     * Sets swing speed to the selected item value
     *
     * @param speed selected item value
     */
    fun setSwingSpeed(speed: Int)

    /**
     * Turns the motion light to red if ON and vice versa
     *
     * @param turnedOn
     */
    fun setSwingState(turnedOn: Boolean)

    /**
     * Turns the mobile state to red if ON and vice versa
     *
     * @param turnedOn
     */
    fun setSwingMobileState(turnedOn: Boolean)

    /**
     * Turns the music state to red if ON and vice versa
     *
     * @param isPlaying
     */
    fun setSwingMusicState(isPlaying: Boolean)

    /**
     * Sets mobile battery status to battery level met
     *
     * @param batteryLevel Battery level met
     */
    fun setBatteryLevel(batteryLevel: Int)

    /**
     * Show battery
     *
     * @param show true to show, false otherwise
     */
    fun showBattery(show: Boolean)

    /**
     * Sets the music volume
     *
     * @param progress int value to set music volume progress
     */
    fun setMusicVolume(progress: Int)

    /**
     * Depending on whether the battery is LOW or not, display warning
     * @param show
     */
    fun showLowBatteryWarning(show: Boolean)

    /**
     * Set swing timervalues time on circular seek bar
     *
     * @param swingTimerValue value to set selected time
     */
    fun setSwingTimerValues(swingTimerValue: String)

    /**
     * Each timer (swing, mobile and music) follows the same three calls: values set the time text,
     * enable toggles the control, and off clears it.
     */
    fun setSwingTimerEnable(enable: Boolean)

    fun setSwingTimerOff()

    /**
     * Set mobile timervalues time on circular seek bar
     *
     * @param mobileTimerValue value to set selected time
     */
    fun setMobileTimerValues(mobileTimerValue: String)

    fun setMobileTimerEnable(enable: Boolean)

    fun setMobileTimerOff()

    /**
     * Set music timervalues time on circular seek bar
     *
     * @param musicTimerValue value to set selected time
     */
    fun setMusicTimerValues(musicTimerValue: String)

    fun setMusicTimerEnable(enable: Boolean)

    fun setMusicTimerOff()

    /**
     * Unlike the other control views, the playlist name depends on both the FPFLG83Model audio
     * mode and its active status.
     */
    fun setPlayListName(soundMode: FPFLG83Model.AUDIO_MODE_FLG83, status: FPFLG83Model.AUDIO_ACTIVE_FLG83)
}
