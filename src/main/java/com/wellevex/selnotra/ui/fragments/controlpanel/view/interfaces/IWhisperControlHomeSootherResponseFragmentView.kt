/*
 * Declares the soothing response view calls: updating its settings, opening customization, and
 * showing two info dialogs.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.selnotra.widgetlib.widgets.ControlVibrationSpeed
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

interface IWhisperControlHomeSootherResponseFragmentView : IBaseBLEFragmentView {

    fun hideAllDialogs()

    /**
     * vibe is nullable, so implementations must handle settings that have no vibration mode.
     */
    fun updateSoothingResponseSettings(srMode: String, sound: String, vibe: ControlVibrationSpeed.VibrateMode?)

    fun showSSSFirstTimeInfoDialog()

    fun showCustomizeView()

    fun showSoothingResponseInfoDialog()

}
