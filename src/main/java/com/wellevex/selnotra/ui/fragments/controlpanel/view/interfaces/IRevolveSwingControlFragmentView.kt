/*
 * Extends the swing view contract with a revolve sound mode setter and a mobile light timer set by
 * value, enable and off calls.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.norbeza.smartconnect.api.models.FPRevolveSwingModel

interface IRevolveSwingControlFragmentView : ISwingControlFragmentView {

    fun setSoundMode(soundModeRevolve: FPRevolveSwingModel.SOUND_MODE_REVOLVE)

    fun setMobileLightTimerValues(mobileTimerValue: String)

    fun setMobileLightTimerEnable(enable: Boolean)

    fun setMobileLightTimerOff()

}
