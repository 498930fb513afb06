/*
 * View contract that a presenter uses to mirror a bassinet's current state onto a control screen,
 * covering music, vibration, night light, projection and battery. Every value is pushed in as a
 * ready number, flag or display string. No member here has a body, so an implementation must
 * supply each one.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlFragmentView

interface IBassinetControlFragmentView : IBaseControlFragmentView {
    fun setMusicVolume(musicVolume: Int)
    fun setIsMusicPlaying(isMusicPlaying: Boolean)
    fun setVibration(vibrationLevel: Int)
    fun setNightLightToggleChange(state: Boolean)
    fun setProjectionToggleChange(state: Boolean)
    fun setVibrationStatus(status: Boolean)
    fun setSongName(songName: String)
    fun setPlaylistName(playlistName: String)
    /**
     * Music, vibration, night light and projection each get a timer text setter, an enable setter
     * and an off call, so a change to one feature's timer spans three members.
     */
    fun setMusicTimerValues(musicTimerValue: String)
    fun setVibrationTimerValues(vibrationTimerValue: String)
    fun setNightLightTimerValues(nightLightTimerValue: String)
    fun setProjectionTimerValues(projectionTimerValue: String)
    fun setMusicTimerEnable(enable: Boolean)
    fun setVibrationTimerEnable(enable: Boolean)
    fun setNightLightTimerEnable(enable: Boolean)
    fun setProjectionTimerEnable(enable: Boolean)
    fun setMusicTimerOff()
    fun setVibrationTimerOff()
    fun setNightlightTimerOff()
    fun setProjectionTimerOff()
    fun showLowBatteryWarning(show: Boolean)
    fun setBatteryLevel(batteryLevel: Int)

}
