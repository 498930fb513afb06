/*
 * Declares the view calls for customizing the Whisper response: choosing sounds and modes,
 * disabling controls, vibration visibility, delay and intensity, an info dialog, and finishing.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

interface IWhisperCustomizeFragmentView : IBaseBLEFragmentView {
    fun chooseSound(lastSoundSelected: String)

    fun setDisabledControls(disable: Boolean)

    fun setVibrationSpeedButtonEnabled(enabled: Boolean)

    fun setSelectedModeChoice(modeName: String)

    fun setSelectedSoundChoice(soundName: String)

    fun makeVibrationVisible(isVisible: Boolean)

    /**
     * This and the next two methods have empty default bodies, so implementers may omit them.
     */
    fun setVibeDelayON(statusIsOn: Boolean) {}

    fun setVibeStatusON(statusIsOn: Boolean) {}

    /**
     * Takes FPWhisperModel.Vibe.Intensity, whereas the soother view takes
     * ControlVibrationSpeed.VibrateMode.
     */
    fun setVibeIntensity(intensity: FPWhisperModel.Vibe.Intensity) {}

    fun showSRModeSelectionFragment(lastModeSelected: String)

    fun showSSSInfoDialog()

    fun finishActivity()

    fun hideAllDialogs(hide: Boolean)

    fun setVibeDelayEnabled(enabled: Boolean)
}
