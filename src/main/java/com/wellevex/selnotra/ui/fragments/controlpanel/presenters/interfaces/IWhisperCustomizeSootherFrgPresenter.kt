/*
 * Presenter for customizing a Whisper soother: back press, loading controls, vibration speed and
 * toggle, and panel, internal and floor lights.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.selnotra.widgetlib.widgets.ControlFloorLightBrightness
import com.selnotra.widgetlib.widgets.ControlPanelLightBrightness
import com.selnotra.widgetlib.widgets.ControlVibrationSpeed
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

interface IWhisperCustomizeSootherFrgPresenter : IBaseBLEFragmentPresenter {
    fun setWhisperModel(whisperModel: FPWhisperModel?, serialID: String)
    fun onUserBackPressed()
    fun loadDeviceControls()
    /**
     * Vibration speed here is typed as the widget's ControlVibrationSpeed.VibrateMode, whereas
     * IWhisperCustomizeFrgmtPresenter uses FPWhisperModel.Vibe.Intensity.
     */
    fun handleVibeSpeedChange(mode: ControlVibrationSpeed.VibrateMode)
    fun handleVibeToggleState(state: Boolean)
    /**
     * Panel lights take an activation mode and a brightness level, floor lights also add a
     * brightness control mode, and internal lights use an on/off switch instead of a mode.
     */
    fun handlePanelLightsActivationChanged(mode: ControlPanelLightBrightness.PanelLightsActivation)
    fun handlePanelLightsBrightnessValueChanged(newBrightnessLevel: Int)
    fun handleInternalLightsSwitchToggled(lightsAreOn: Boolean)
    fun handleInternalLightsBrightnessValueChanged(newBrightnessLevel: Int)
    fun handleFloorLightsActivationMode(mode: ControlFloorLightBrightness.LightsActivation)
    fun handleFloorLightBrightnessValueChanged(newBrightnessLevel: Int)
    fun handleFloorLightsBrightnessControlModeChanged(mode: ControlFloorLightBrightness.LightsBrightnessMode)
}
