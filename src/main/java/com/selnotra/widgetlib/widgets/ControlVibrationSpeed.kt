/*
 * Combines a toggle header with a three-button radio group for vibration intensity and translates
 * between button positions and VibrateMode values. init inflates the layout, labels buttons 1 to 3
 * as low, medium and high, and hooks both children to forward events to one
 * VibrationSpeedControlListener. Events are dropped while no listener is set. setVibrationSpeed
 * goes the other way, mapping a mode back to a button index. VIBRATION_OFF has no button, so it is
 * never reported from the radio group and clears the selection when set.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.selnotra.widgetlib.R

class ControlVibrationSpeed : RelativeLayout {
    /**
     * Only the last three values correspond to radio buttons; VIBRATION_OFF is handled by
     * deselecting all.
     */
    enum class VibrateMode {
        VIBRATION_OFF, VIBRATION_LOW, VIBRATION_MEDIUM, VIBRATION_HIGH
    }

    interface VibrationSpeedControlListener {
        fun onVibrationSpeedButtonSelected(selectedMode: VibrateMode)
        fun onVibrationToggleState(mode: Boolean)
    }

    private var mVibrationWidgetToggle: WidgetToggle? = null
    /**
     * Positions 1, 2 and 3 map to low, medium and high in both the listener and setVibrationSpeed.
     */
    private lateinit var vibrationSpeedButton: WidgetGenericRadioButtonsThree
    private var controlVibrationSpeedListener: VibrationSpeedControlListener? = null

    fun setControlVibrationSpeedListener(listener: VibrationSpeedControlListener?) {
        controlVibrationSpeedListener = listener
    }

    /**
     * All three constructors share the same init, so the view works the same whether created from
     * XML or code.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context?) : super(context) {
        init(context)
    }

    private fun init(context: Context?) {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Attaches the inflated layout to this view before the children are looked up.
        val view = inflater.inflate(R.layout.control_vibration_speed, this)
        mVibrationWidgetToggle = view.findViewById<View>(R.id.vibration_header) as WidgetToggle
        vibrationSpeedButton = view.findViewById<View>(R.id.vibration_speed_control) as WidgetGenericRadioButtonsThree
        // These indices must match the ones in the when blocks below, or labels and reported modes
        // diverge.
        vibrationSpeedButton.setButtonText(1, resources.getString(R.string.whisper_vibe_intensity_low))
        vibrationSpeedButton.setButtonText(2, resources.getString(R.string.whisper_vibe_intensity_medium))
        vibrationSpeedButton.setButtonText(3, resources.getString(R.string.whisper_vibe_intensity_high))
        mVibrationWidgetToggle!!.setIcon(R.drawable.ic_control_vibration_icon)
        mVibrationWidgetToggle!!.setTitle(resources.getString(R.string.device_vib_mode_title))
        vibrationSpeedButton.setRadioButtonListener(object : WidgetGenericRadioButtonsThree.ThreeRadioButtonListener {
            override fun onRadioButtonSelected(selectedRadioValue: Int) {
                // Any value outside 1 to 3 falls through without a callback.
                when (selectedRadioValue) {
                    1 -> if (null != controlVibrationSpeedListener) controlVibrationSpeedListener!!.onVibrationSpeedButtonSelected(VibrateMode.VIBRATION_LOW)
                    2 -> if (null != controlVibrationSpeedListener) controlVibrationSpeedListener!!.onVibrationSpeedButtonSelected(VibrateMode.VIBRATION_MEDIUM)
                    3 -> if (null != controlVibrationSpeedListener) controlVibrationSpeedListener!!.onVibrationSpeedButtonSelected(VibrateMode.VIBRATION_HIGH)
                }
            }
        })
        mVibrationWidgetToggle!!.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(isChecked: Boolean) {
                // Forwards the header switch state as-is; true means the switch is checked.
                if (null != controlVibrationSpeedListener) controlVibrationSpeedListener!!.onVibrationToggleState(isChecked)
            }
        })
    }

    fun setWidgetToggleState(state: Boolean) {
        mVibrationWidgetToggle!!.setToggleState(state)
    }

    /**
     * Hands the listener directly to the header toggle, bypassing VibrationSpeedControlListener.
     */
    fun setToggleListener(listener: WidgetToggle.ToggleListener) {
        mVibrationWidgetToggle!!.setToggleListener(listener)
    }

    /**
     * For example, VIBRATION_MEDIUM selects button 2; VIBRATION_OFF reaches else and deselects
     * every button.
     */
    fun setVibrationSpeed(mode: VibrateMode) {
        when (mode) {
            VibrateMode.VIBRATION_LOW -> vibrationSpeedButton.setSelectedButton(1)
            VibrateMode.VIBRATION_MEDIUM -> vibrationSpeedButton.setSelectedButton(2)
            VibrateMode.VIBRATION_HIGH -> vibrationSpeedButton.setSelectedButton(3)
            else -> vibrationSpeedButton.deselectButtons()
        }
    }
}
