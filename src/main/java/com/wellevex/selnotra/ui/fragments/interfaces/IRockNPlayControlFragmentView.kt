/*
 * Declares the RockNPlay control panel view, covering motion, rocking speed, vibration, music,
 * volume, and the rocking-vibration and music timers. The shared device, preset and firmware
 * methods come from IBaseControlFragmentView.
 */
package com.wellevex.selnotra.ui.fragments.interfaces

interface IRockNPlayControlFragmentView : IBaseControlFragmentView {

    fun setMotion(isChecked: Boolean)

    fun setPlayMusicStatus(isChecked: Boolean)

    fun setVibrationStatus(isChecked: Boolean)

    fun setRockingSpeed(speed: Int)

    fun setVibration(intensity: Int)

    fun setVolumeControl(volume: Int)

    fun setRockingSpeedStatus(isChecked: Boolean)

    fun setSongTitle(title: String)

    fun enableMusicSoundTimer(state: Boolean)

    fun enableRockingVibrationTimer(state: Boolean)

    /**
     * Each timer has a String setter, a reset with no arguments and an enable toggle.
     */
    fun setRockingVibrationTimer(timer: String)

    fun setRockingVibrationTimerReset()

    fun setMusicSoundTimer(timer: String)

    fun setMusicSoundTimerReset()
}
