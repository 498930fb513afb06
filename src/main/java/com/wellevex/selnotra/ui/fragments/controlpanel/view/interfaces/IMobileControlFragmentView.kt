package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.norbeza.smartconnect.api.models.FPMobileModel
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlFragmentView

/**
 * Control-panel view for the mobile. setPlayListName takes FPMobileModel.SOUND_MODE_MOBILE, so
 * sound modes from other products do not fit here.
 */
interface IMobileControlFragmentView : IBaseControlFragmentView {

    /**
     * Sets the night light toggle button to ON or OFF
     *
     * @param state
     */
    fun setNightLightToggleChange(state: Boolean)

    /**
     * Sets the mobile rotation toggle button to ON or OFF
     *
     * @param state
     */
    fun setMobileRotationToggleChange(state: Boolean)

    /**
     * Turns the music Play light to red if the device is playing music and vice versa
     *
     * @param isMusicPlaying
     */
    fun setMusicState(isMusicPlaying: Boolean)

    /**
     * Sets the music volume to the selected item value
     *
     * @param progress selected item value
     */
    fun setMusicVolume(progress: Int)

    /**
     * Sets only the on/off state of the sound sensor. The alert threshold is set separately
     * through setSensorAlertLevel.
     */
    fun setSoundSensorToggleChange(isSensorOn: Boolean)

    /**
     * Set noise level
     *
     * @param progress current noise level selected
     */
    fun setSensorAlertLevel(progress: Int)

    /**
     * Sets mobile battery status to battery level met
     *
     * @param batteryLevel Battery level met
     */
    fun setBatteryLevel(batteryLevel: Int)

    /**
     * Depending on whether the battery is LOW or not, display warning
     * @param show
     */
    fun showLowBatteryWarning(show: Boolean)

    /**
     * Set mobile timer values time on circular seek bar
     *
     * @param musicTimerValue value to set selected time
     */
    fun setMobileTimerValues(mobileTimerValue: String)

    /**
     * The music and mobile timers each use the same three calls: values set the time text, enable
     * toggles the control, and off clears it.
     */
    fun setMusicTimerEnable(enable: Boolean)

    fun setMusicTimerValues(musicTimerValue: String)

    fun setMobileTimerEnable(enable: Boolean)

    fun setMobileTimerOff()

    fun setMusicTimerOff()

    /**
     * Takes a raw Int state rather than a Boolean, unlike the other toggle setters here.
     */
    fun setMobileRotationProjectionState(currentState: Int)

    fun sendNoiseNotification()

    fun setPlayListName(soundMode: FPMobileModel.SOUND_MODE_MOBILE)

}
