/*
 * Declares the display calls for a swing control screen: swing on/off, light, speed, music play
 * state, volume, playlist name by swing sound mode, and battery. The music and swing timers each
 * have a string value setter, an enable switch and an off call.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.norbeza.smartconnect.api.models.FPSwingModel
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlFragmentView

interface ISwingControlFragmentView : IBaseControlFragmentView {

    fun setSwingState(turnedOn: Boolean)

    fun setSwingLightState(turnedOn: Boolean)

    fun setSwingSpeed(speed: Int)

    fun setMusicTimerValues(musicTimerValue: String)

    fun setMusicTimerEnable(enable: Boolean)

    fun setMusicTimerOff()

    fun setSwingTimerValues(swingTimerValue: String)

    fun setSwingTimerEnable(enable: Boolean)

    fun setSwingTimerOff()

    fun setSwingMusicState(isPlaying: Boolean)

    fun setMusicVolume(progress: Int)

    fun setPlayListName(soundMode: FPSwingModel.SOUND_MODE_SWING)

    //Battery item
    fun showLowBatteryWarning(show: Boolean)

    fun setBatteryLevel(batteryLevel: Int)

    /**
     * Visibility toggle, kept apart from the level passed to setBatteryLevel.
     */
    fun showBattery(show: Boolean)
}
