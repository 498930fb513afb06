/*
 * View contract through which a presenter reflects a glider's motion, speed, sound mode, music
 * volume and two timers onto a control screen.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.norbeza.smartconnect.api.models.FPGDD39Model
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlFragmentView

interface IGliderControlFragmentView : IBaseControlFragmentView {

       fun setGliderMusicState(isPlaying: Boolean)
       fun setGliderSpeed(speed: Int)
       /**
        * The audio mode is nullable, so the view must also handle a call with no mode.
        */
       fun setSoundMode(audioMode: FPGDD39Model.AUDIO_MODE_GDD39?)
       fun setGliderState(on: Boolean)
       fun setMusicVolume(progress: Int)
       fun setMusicTimerValues(musicTimerValue: String)
       fun setGliderTimerValues(swingTimerValue: String)
       fun setMusicTimerEnable(enable: Boolean)
       fun setGliderTimerEnable(enable: Boolean)
       fun setGliderTimerOff()
       fun setMusicTimerOff()
   
}
