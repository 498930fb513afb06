/*
 * A compound view for glider speed, with a header toggle over a speed slider. It is inflated from
 * the shared swing speed layout and given a glider title and its own ids. Every constructor calls
 * init, which fills the three lateinit fields before any listener or setter can be reached. State
 * comes in through setWidgetToggleState and setSpeedControlProgress. User changes go out through
 * the listeners set with setToggleListener and setSlideControlChangeListener.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.selnotra.widgetlib.widgets.WidgetSlider
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.wellevex.selnotra.R

class ControlGliderSpeed : LinearLayout {
    companion object{
        /**
         * This value is given to setNoofDiscrete of the speed control in init.
         */
        private const val SWING_SPEED_MAX = 6
    }
    //Initializing all the views
    private lateinit var mWidgetToggle: WidgetToggle

    private lateinit var mSpeedControl: WidgetSliderControl
    private lateinit var mSpeedSlider: WidgetSlider

    constructor(context: Context?) : super(context) {
        init(context)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context, attrs, defStyleAttr, defStyleRes
    ) {
        init(context)
    }

    /**
     * Initialize all the views and setting the defaults
     */
    private fun init(context: Context?) {
        // If context is null, the safe call yields null and the cast to the non-null
        // LayoutInflater throws, so the view needs a non-null context.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


        //Inflate the swing speed control view
        val view = inflater.inflate(R.layout.control_swing_speed, this)

        //Initialize all the internal views

        //header
        mWidgetToggle = view.findViewById(R.id.speed_header)
        mWidgetToggle.setIcon(R.drawable.ic_control_rocking_icon)
        // The layout is the swing speed layout, so this title and the ids below are what make the
        // view the glider's.
        mWidgetToggle.setTitle(resources.getString(R.string.glider_speed_header))
        mWidgetToggle.setToggleId(R.id.speed_switch)


        //Control of speed
        mSpeedControl = view.findViewById(R.id.speed_control)
        mSpeedControl.setLowImage(R.drawable.ic_mobile_sensor_decrease)
        mSpeedControl.setHighImage(R.drawable.ic_mobile_sensor_increase)
        mSpeedControl.setNoofDiscrete(SWING_SPEED_MAX)

        //Slider
        mSpeedSlider = mSpeedControl.findViewById(R.id.slider)
        // After this call the slider answers to R.id.speed_slider. A later lookup of R.id.slider
        // inside mSpeedControl will no longer find it.
        mSpeedSlider.setId(R.id.speed_slider)

    }

    /**
     * Set the listener for toggling the switch
     */
    fun setToggleListener(toggleListener: WidgetToggle.ToggleListener) {
        mWidgetToggle.setToggleListener(toggleListener)
    }

    /**
     * Set the listener for listening the slider progress change
     */
    fun setSlideControlChangeListener(slideControlChangeListener: WidgetSliderControl.SlideControlChangeListener){
        mSpeedControl.setSlideControlChangeListener(slideControlChangeListener)
    }

    //Setters
    /**
     * On=true/Off=false
     */
    fun setWidgetToggleState(on: Boolean){
        // The flag goes straight to the toggle, and no other field here records it.
        mWidgetToggle.setToggleState(on)
    }


    /**
     * change the slider position
     */
    fun setSpeedControlProgress(progress: Int) {
        // The progress is forwarded unchanged, with no check against SWING_SPEED_MAX in this
        // method.
        mSpeedControl.setProgress(progress)
    }
}
