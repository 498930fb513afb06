/*
 * Builds a panel-lights control from an inflated layout: a header, a two-button radio group
 * choosing between always-on and auto-off, and a discrete brightness slider. User input flows out
 * to the PanelLightsControlsListener. Radio button ids 1 and 2 become PanelLightsActivation
 * values, and slider progress is passed through unchanged. Host state flows back in through
 * setPanelLightsActivationMode and setLightsBrightnessValue, which drive the same two widgets.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.selnotra.widgetlib.R

class ControlPanelLightBrightness : LinearLayout {

    /**
     * The callbacks set in init read this at event time, so a listener set after construction
     * still receives events. While it is null, events are dropped.
     */
    private var controlPanelLightsListener: PanelLightsControlsListener? = null
    private var lightBrightnessHeader: WidgetHeader? = null
    private var panelLightsBrightnessMode: WidgetGenericRadioButtonsTwo? = null
    private var lightBrightnessControl: WidgetSliderControl? = null

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context?) : super(context) {
        init(context)
    }

    fun getControlPanelLightsListener() = controlPanelLightsListener

    fun setControlPanelLightsListener(controlPanelLightsListener: PanelLightsControlsListener?) {
        this.controlPanelLightsListener = controlPanelLightsListener
    }

    fun init(context: Context?) {
        // A null context makes the cast to LayoutInflater throw, so every constructor needs a real
        // context.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.control_panel_lights, this)
        lightBrightnessHeader = view.findViewById(R.id.light_brightness_header)
        lightBrightnessHeader?.setIcon(R.drawable.ic_control_panel_lights)
        lightBrightnessHeader?.setTitle(resources.getString(R.string.whisper_control_panel_lights))

        panelLightsBrightnessMode = view.findViewById(R.id.panel_lights_brightness_control)
        // Button 1 is always-on and button 2 is auto-off. The radio callback below and
        // setPanelLightsActivationMode both rely on this same numbering.
        panelLightsBrightnessMode?.setButtonText(1,resources.getString(R.string.whisper_control_panel_always_on))
        panelLightsBrightnessMode?.setButtonText(2,resources.getString(R.string.whisper_control_panel_auto_off))

        panelLightsBrightnessMode?.setRadioButtonListener(object:WidgetGenericRadioButtonsTwo.TwoRadioButtonListener{
            override fun onRadioButtonSelected(selectedButtonId: Int) {
                // Any id other than 1 or 2 is ignored.
                when(selectedButtonId) {
                    1 -> {
                        controlPanelLightsListener?.onPanelLightsModeSelected(PanelLightsActivation.ALWAYS_ON)
                    }
                    2-> {
                        controlPanelLightsListener?.onPanelLightsModeSelected(PanelLightsActivation.AUTO_OFF)
                    }
                }
            }

        })
        lightBrightnessControl = view.findViewById(R.id.panel_lights_brightness_intensity_control)
        // Uses LIGHTS_BRIGHTNESS_MAX, which is 9.
        lightBrightnessControl?.setNoofDiscrete(LIGHTS_BRIGHTNESS_MAX)
        lightBrightnessControl?.setLowImage(R.drawable.ic_seek_light_low)
        lightBrightnessControl?.setHighImage(R.drawable.ic_seelk_light_high)
        lightBrightnessControl?.setSlideControlChangeListener(object: WidgetSliderControl.SlideControlChangeListener{
            // Forwards the slider value without any scaling.
            override fun onProgressChange(number: Int) {
                controlPanelLightsListener?.onBrightnessValueChanged(number)
            }
        })
    }

    enum class PanelLightsActivation {
        ALWAYS_ON,
        AUTO_OFF
    }

    interface PanelLightsControlsListener {
        fun onPanelLightsModeSelected(selectedMode: PanelLightsActivation)
        fun onBrightnessValueChanged(value:Int)
    }

    /**
     * Inverse of the radio callback in init: ALWAYS_ON selects button 1 and AUTO_OFF selects
     * button 2. The when covers every enum value.
     */
    fun setPanelLightsActivationMode(activationMode:PanelLightsActivation){
        when(activationMode) {
            PanelLightsActivation.ALWAYS_ON -> {
                panelLightsBrightnessMode?.setSelectedButton(1)
            }
            PanelLightsActivation.AUTO_OFF -> {
                panelLightsBrightnessMode?.setSelectedButton(2)
            }
        }
    }

    fun setLightsBrightnessValue(value: Int){
        // The value goes straight to the slider, and no range check is done here.
        lightBrightnessControl?.setProgress(value)
    }

    companion object {
        private const val LIGHTS_BRIGHTNESS_MAX = 9
    }
}
