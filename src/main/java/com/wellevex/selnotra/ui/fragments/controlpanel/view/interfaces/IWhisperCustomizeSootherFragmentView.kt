/*
 * Declares the view for a customize-soother screen over BLE. The implementer receives panel,
 * bassinet and floor light settings, can disable its controls, and can close its activity.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.ControlFloorLightBrightness
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

interface IWhisperCustomizeSootherFragmentView : IBaseBLEFragmentView {

    fun finishActivity()

    fun setPanelLightsMode(nightModeIsIOn: Boolean)

    fun setPanelLightsBrightness(brightness: Int)

    fun setBassinetLightsOn(ambientLightStatus: Boolean)

    fun setBassinetLightsBrightness(brightness: Int)

    fun setFloorLightsActivationMode(floorLightsActivation: ControlFloorLightBrightness.LightsActivation)

    fun setFloorLightsBrightness(brightness: Int)

    /**
     * This overloads the Int version. Kotlin picks one by argument type, so implementers must
     * handle both a numeric level and a LightsBrightnessMode.
     */
    fun setFloorLightsBrightness(brightnessMode: ControlFloorLightBrightness.LightsBrightnessMode)

    fun setDisableControls(disabled: Boolean)
}
