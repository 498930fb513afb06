/*
 * Declares the view for a soothing response screen over BLE. It shows the stage, mode, RSS status,
 * settings and a debug console, and it can disable itself or dismiss a dialog. Its mode and status
 * types are nested in WhisperSoothingResponseFragmentView's companion, so this interface depends
 * on that class.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.ControlVibrationSpeed
import com.wellevex.selnotra.ui.fragments.controlpanel.view.WhisperSoothingResponseFragmentView.Companion.SoothingResponseMode
import com.wellevex.selnotra.ui.fragments.controlpanel.view.WhisperSoothingResponseFragmentView.Companion.SoothingResponseRSSStatus
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

interface IWhisperSoothingResponseFragmentView : IBaseBLEFragmentView {

    fun setStage(stageId: Int)
    /**
     * Together with setCurrentMode, this lets callers read the mode back from the view.
     */
    fun getCurrentMode() : SoothingResponseMode
    fun setCurrentMode(mode: SoothingResponseMode)

    fun hideSSSProgressBar()

    fun changeToStatus(status: SoothingResponseRSSStatus)

    /**
     * Every field arrives as a String, so any formatting happens before the call.
     */
    fun updateDebugConsole(mode: String, stage: String, rssStatus: String, volume: String,
                           cpMode: String, cpType: String, audioPlayed: String)

    /**
     * mode is nullable, so implementers must accept a call with no vibrate mode.
     */
    fun updateSettings(audio: String, mode: ControlVibrationSpeed.VibrateMode?)

    fun setDisableScreen(status: Boolean)

    fun dismissDialog()
}
