/*
 * A compound LinearLayout that builds a floor-light panel from an inflated layout: a header, a
 * three-way activation selector, a two-way brightness-mode selector and a discrete brightness
 * slider. User input flows from the child widgets' callbacks to one FloorLightsControlsListener as
 * enum values or slider progress. The public setters go the other way, turning enums into button
 * indexes for display. Brightness mode also gates the slider: auto disables it and fixed enables
 * it. Every constructor runs init, so the listener may be attached afterwards, because the
 * callbacks read the field only when they fire.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.selnotra.widgetlib.R

class ControlFloorLightBrightness : LinearLayout {
    /**
     * The child widgets are filled in by init through findViewById; the calls on them use ?., so
     * any that stays null makes those calls do nothing.
     */
    private var lightsActivation: WidgetGenericRadioButtonsThree? = null
    private var lightsBrightnessMode: WidgetGenericRadioButtonsTwo? = null
    private var lightBrightnessControl: WidgetSliderControl? = null
    /**
     * While this is null, user selections and slider moves reach no one.
     */
    private var controlFloorLightsListener: FloorLightsControlsListener? = null

    fun setControlFloorLightsListener(listener: FloorLightsControlsListener?) {
        controlFloorLightsListener = listener
    }

    enum class LightsActivation { FLOOR_LIGHTS_ON, FLOOR_LIGHTS_MOTION_ACTIVATED, FLOOR_LIGHTS_OFF }
    /**
     * DISABLED has no button of its own; only setLightsBrightnessMode uses it, and the selector
     * callback never reports it.
     */
    enum class LightsBrightnessMode { FLOOR_LIGHTS_BRIGHTNESS_AUTO, FLOOR_LIGHTS_BRIGHTNESS_FIXED, FLOOR_LIGHTS_BRIGHTNESS_DISABLED }

    fun init(context: Context?) {

        // The layout is inflated with this as the root, so its views become children of this
        // layout and the findViewById calls below can find them.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.control_floor_light_brightness, this)

        val widgetHeader = findViewById(R.id.light_brightness_header) as WidgetHeader
        widgetHeader.setIcon(R.drawable.ic_control_floor_lights)
        widgetHeader.setTitle(resources.getString(R.string.whisper_floor_lights))

        lightsActivation = findViewById(R.id.floor_lights_operation_mode)
        lightsActivation?.setButtonText(1, resources.getString(R.string.whisper_light_activation_button_on))
        lightsActivation?.setButtonText(
            2,
            resources.getString(R.string.whisper_light_activation_button_motion)
        )
        lightsActivation?.setButtonText(
            3,
            resources.getString(R.string.whisper_light_activation_button_off)
        )

        // Button indexes here are 1-based: 1 is on, 2 is motion-activated and 3 is off; any other
        // index is ignored.
        lightsActivation?.setRadioButtonListener(object : WidgetGenericRadioButtonsThree.ThreeRadioButtonListener {
            override fun onRadioButtonSelected(buttonSelected: Int) {
                when (buttonSelected) {
                    1 -> {
                        // FLOOR LIGHTS STAY ON ALL THE TIME
                        controlFloorLightsListener?.onLightsActivationModeSelected(LightsActivation.FLOOR_LIGHTS_ON)
                    }
                    2 -> {
                        controlFloorLightsListener?.onLightsActivationModeSelected(LightsActivation.FLOOR_LIGHTS_MOTION_ACTIVATED)
                    }
                    3 -> {
                        controlFloorLightsListener?.onLightsActivationModeSelected(LightsActivation.FLOOR_LIGHTS_OFF)
                    }
                }
            }
        })

        lightsBrightnessMode = findViewById(R.id.floor_lights_brightness_control)
        lightsBrightnessMode?.setButtonText(
            1,
            resources.getString(R.string.whisper_light_brightness_mode_auto)
        )
        lightsBrightnessMode?.setButtonText(
            2,
            resources.getString(R.string.whisper_light_brightness_mode_fixed)
        )

        lightsBrightnessMode?.setRadioButtonListener(object : WidgetGenericRadioButtonsTwo.TwoRadioButtonListener{
            override fun onRadioButtonSelected(buttonSelected: Int) {
                when(buttonSelected) {
                    1 -> {
                        // Automatic brightness: the slider is not used
                        controlFloorLightsListener?.onLightsBrightnessControlModeSelected(LightsBrightnessMode.FLOOR_LIGHTS_BRIGHTNESS_AUTO)
                        // lightBrightnessControl is assigned further down in init, and this code
                        // runs only when a button is selected. The listener is told first, then
                        // the slider is greyed out.
                        lightBrightnessControl?.isEnabled = false
                    }
                    2 -> {
                        // Fixed brightness: the slider sets the value
                        controlFloorLightsListener?.onLightsBrightnessControlModeSelected(LightsBrightnessMode.FLOOR_LIGHTS_BRIGHTNESS_FIXED)
                        lightBrightnessControl?.isEnabled = true
                    }
                }
            }
        })

        lightBrightnessControl = findViewById(R.id.brightness_control)
        // The slider is split into LIGHTS_BRIGHTNESS_MAX (9) discrete steps.
        lightBrightnessControl?.setNoofDiscrete(LIGHTS_BRIGHTNESS_MAX)
        lightBrightnessControl?.setLowImage(R.drawable.ic_seek_light_low)
        lightBrightnessControl?.setHighImage(R.drawable.ic_seelk_light_high)

        lightBrightnessControl?.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                // Progress is forwarded unchanged, so the listener gets the slider's own step
                // value.
                controlFloorLightsListener?.onBrightnessValueChanged(progress)
            }
        })
    }

    /**
     * This only moves the visible selection, mapping on, motion and off to buttons 1, 2 and 3.
     */
    fun setLightsActivationMode(activationMode: LightsActivation) {
        when (activationMode) {
            LightsActivation.FLOOR_LIGHTS_ON -> {
                lightsActivation?.setSelectedButton(1)
            }
            LightsActivation.FLOOR_LIGHTS_MOTION_ACTIVATED -> {
                lightsActivation?.setSelectedButton(2)
            }
            LightsActivation.FLOOR_LIGHTS_OFF -> {
                lightsActivation?.setSelectedButton(3)
            }
        }
    }

    fun setLightsBrightnessMode(brightnessMode: LightsBrightnessMode) {
        when (brightnessMode) {
            LightsBrightnessMode.FLOOR_LIGHTS_BRIGHTNESS_AUTO -> {
                // Both buttons are enabled again first, because an earlier DISABLED call may have
                // greyed them out.
                setAllBrightnessButtonsEnabled(true)
                lightsBrightnessMode?.setSelectedButton(1)
                lightBrightnessControl?.isEnabled = false
            }
            LightsBrightnessMode.FLOOR_LIGHTS_BRIGHTNESS_FIXED -> {
                setAllBrightnessButtonsEnabled(true)
                lightsBrightnessMode?.setSelectedButton(2)
                lightBrightnessControl?.isEnabled = true
            }
            LightsBrightnessMode.FLOOR_LIGHTS_BRIGHTNESS_DISABLED -> {
                // Unlike the other two cases, the slider's enabled state is not touched here. For
                // example, after FIXED then DISABLED, the slider stays enabled.
                setAllBrightnessButtonsEnabled(false)
                // 0 leaves no button selected
                lightsBrightnessMode?.setSelectedButton(0)
            }
        }
    }

    /**
     * The value goes straight to the slider; this method does not clamp it to the 9 steps.
     */
    fun setLightsBrightnessValue(brightnessValue: Int) {
        lightBrightnessControl?.setProgress(brightnessValue)
    }

    /**
     * Enables or greys out a single activation button without changing which one is selected.
     */
    fun lightsActivationModeSetButtonEnabled(button: LightsActivation, isEnabled: Boolean) {
        when (button) {
            LightsActivation.FLOOR_LIGHTS_ON -> {
                lightsActivation?.setButtonEnabled(isEnabled, 1)
            }
            LightsActivation.FLOOR_LIGHTS_MOTION_ACTIVATED -> {
                lightsActivation?.setButtonEnabled(isEnabled, 2)
            }
            else -> {
                // The else branch covers FLOOR_LIGHTS_OFF, which is button 3.
                lightsActivation?.setButtonEnabled(isEnabled, 3)
            }
        }
    }

    /**
     * Only AUTO maps to button 1; both FIXED and DISABLED fall into the else branch and map to
     * button 2.
     */
    private fun lightsBrightnessModeSetButtonEnabled(button: LightsBrightnessMode, isEnabled: Boolean) {
        when (button) {
            LightsBrightnessMode.FLOOR_LIGHTS_BRIGHTNESS_AUTO -> {
                lightsBrightnessMode?.setButtonEnabled(isEnabled, 1)
            }
            else -> {
                lightsBrightnessMode?.setButtonEnabled(isEnabled, 2)
            }
        }
    }

    /**
     * Sets the slider directly, whatever the brightness mode; a later setLightsBrightnessMode call
     * with AUTO or FIXED overwrites it.
     */
    fun enableLightBrightnessSlider(enable: Boolean) {
        lightBrightnessControl?.isEnabled = enable
    }

    private fun setAllBrightnessButtonsEnabled(enable : Boolean) {
        // The values follow declaration order (AUTO, FIXED, DISABLED), which gives button indexes
        // 1, 2 and 2, so button 2 is set twice and both buttons get the same state.
        LightsBrightnessMode.values().forEach{lightsBrightnessModeSetButtonEnabled(it, enable)}
    }

    companion object {
        private const val LIGHTS_BRIGHTNESS_MAX = 9
    }

    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }


    /**
     * Implemented by the host to receive activation choices, brightness-mode choices (AUTO or
     * FIXED only) and slider progress.
     */
    interface FloorLightsControlsListener {
        fun onLightsActivationModeSelected(selectedMode : LightsActivation)
        fun onLightsBrightnessControlModeSelected(selectedMode : LightsBrightnessMode)
        fun onBrightnessValueChanged(brightnessValue : Int)
    }
}
