package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.selnotra.widgetlib.widgets.WidgetSlider
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.wellevex.selnotra.R

/**
 * Compound view pairing a toggle header with a discrete speed slider. Every constructor ends in
 * init, so it is built the same way from XML or from code.
 */
class SwingControlSwingSpeed : LinearLayout {

    private lateinit var mWidgetToggle: WidgetToggle
    private lateinit var mSpeedControl: WidgetSliderControl
    private lateinit var mSpeedSlider: WidgetSlider

    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    /**
     * Initialize the view
     */
    private fun init(context: Context?) {
        // A null context makes the safe call yield null, and the cast to the non-null
        // LayoutInflater then throws.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // Passing this as the root attaches the layout's children to this LinearLayout, so the
        // lookups below search this view.
        val view = inflater.inflate(R.layout.control_swing_speed, this)

        mWidgetToggle = view.findViewById(R.id.speed_header)
        mWidgetToggle.setToggleId(R.id.swing_switch)
        mWidgetToggle.setIcon(R.drawable.ic_control_rocking_icon)
        mWidgetToggle.setTitle(resources.getString(R.string.swing_speed_header))

        mSpeedControl = view.findViewById(R.id.speed_control)
        mSpeedControl.setLowImage(R.drawable.ic_mobile_sensor_decrease)
        mSpeedControl.setHighImage(R.drawable.ic_mobile_sensor_increase)
        // Splits the slider into SWING_SPEED_MAX (6) discrete steps.
        mSpeedControl.setNoofDiscrete(SWING_SPEED_MAX)

        /**
         * Setting the custom speed control's id's to match the included widget_slider's ids
         */
        mSpeedSlider = mSpeedControl.findViewById(R.id.slider)
        // This must come after mSpeedSlider is found. Once renamed, R.id.slider no longer finds it
        // inside mSpeedControl.
        mSpeedSlider.id = R.id.speed_slider;
    }

    /**
     * Callable any time after construction, because init has already assigned every lateinit
     * field.
     */
    fun setToggleListener(toggleListener: WidgetToggle.ToggleListener) {
        mWidgetToggle.setToggleListener(toggleListener)
    }

    /**
     * Set the listener for the slide control
     */
    fun setSlideControlChangeListener(slideControlChangeListener: WidgetSliderControl.SlideControlChangeListener) {
        mSpeedControl.setSlideControlChangeListener(slideControlChangeListener)
    }

    /**
     * Method for controlling the state of the in-app toggle
     */
    fun setWidgetToggleState(on: Boolean) {
        mWidgetToggle.setToggleState(on)
    }

    /**
     * Method for controlling the state of the displayed speed
     */
    fun setSpeedControlProgress(progress: Int) {
        mSpeedControl.progress = progress;
    }

    companion object {
        private const val SWING_SPEED_MAX = 6
    }
}// context + attribute constructor is needed for Android to be able to inflate this view from XML
