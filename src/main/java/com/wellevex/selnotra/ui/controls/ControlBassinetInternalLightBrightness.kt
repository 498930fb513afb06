/*
 * A compound view for the in-bassinet light, with a header toggle above a brightness slider, both
 * inflated from one layout. Every constructor runs init, which fills all three lateinit view
 * fields, so the setters and listener methods can be used as soon as the view is constructed.
 * Callers push state in through setWidgetToggleState and setLightControlValue. They get user
 * changes back through the toggle and slider listeners.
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

class ControlBassinetInternalLightBrightness: LinearLayout {
    companion object {
        /**
         * This value is passed to setNoofDiscrete of the brightness control in init.
         */
        private const val LIGHTS_BRIGHTNESS_MAX = 9
    }
    private lateinit var mWidgetToggle: WidgetToggle
    private lateinit var mLightSlider: WidgetSlider
    private lateinit var mLightsControl: WidgetSliderControl

    constructor(context: Context?) : super(context){
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ){
        init(context)
    }

    private fun init(context: Context?) {
        // If context is null, the safe call yields null and the cast to the non-null
        // LayoutInflater throws. A non-null context is therefore required.
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        //Inflate the internal light control view
        val view = inflater.inflate(R.layout.control_bassinet_internal_light, this)

        //Initialize all the internal views

        //header
        mWidgetToggle = view.findViewById(R.id.internal_lights_header)
        mWidgetToggle.setIcon(R.drawable.ic_in_bassinet_light)
        mWidgetToggle.setTitle(resources.getString(R.string.whisper_light_in_bassinet_light))
        mWidgetToggle.setToggleId(R.id.Light_switch)

        //Light brightness control
        mLightsControl = view.findViewById(R.id.lights_control)
        mLightsControl.setLowImage(R.drawable.ic_seek_light_low)
        mLightsControl.setHighImage(R.drawable.ic_seelk_light_high)
        mLightsControl.setNoofDiscrete(LIGHTS_BRIGHTNESS_MAX)


        //Slider
        mLightSlider = mLightsControl.findViewById(R.id.slider)
        // After this call the slider answers to R.id.night_light_slider instead of R.id.slider. A
        // later lookup of R.id.slider inside mLightsControl will no longer find it.
        mLightSlider.setId(R.id.night_light_slider)

    }


    /**
     * Set the listener for toggling the switch
     */
    fun setToggleListener(toggleListener: WidgetToggle.ToggleListener){
        mWidgetToggle.setToggleListener(toggleListener)
    }

    /**
     * Set the listener for listening the slider progress change
     */
    fun setSlideControlChangeListener(slideControlChangeListener: WidgetSliderControl.SlideControlChangeListener){
        mLightsControl.setSlideControlChangeListener(slideControlChangeListener)
    }

    //Setters
    /**
     * On=true/Off=false
     */
    fun setWidgetToggleState(on: Boolean){
        // Both branches pass the same value as on, so the toggle simply takes the given state.
        if(on){
            mWidgetToggle.setToggleState(true)
        }else{
            mWidgetToggle.setToggleState(false)
        }
    }


    fun setLightControlValue(value:Int){
        // The value is not checked here; it goes unchanged to setProgress of the brightness
        // control.
        mLightsControl.setProgress(value)
    }
}
