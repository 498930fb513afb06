/*
 * Inflates a layout with a toggle, a discrete slider and an info text view into this LinearLayout.
 * It sets up the toggle and slider from values that subclasses return through abstract getters.
 * Every constructor calls init, so those getters run while the base constructor is still running.
 * Tapping the info text opens a SensorAlertDialog, which its positive button closes. The slider is
 * kept in a field so a listener and progress can be set later.
 */
package com.selnotra.widgetlib.widgets.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.selnotra.widgetlib.widgets.fragments.SensorAlertDialog
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView

/**
 * Layout containing Sound Sensor Toggle and level Slider
 */
abstract class BaseControlSoundSensor : LinearLayout {

    /**
     * Levels run from SOUND_SENSOR_NONE (-1) to SOUND_SENSOR_SEVEN (7). They are plain vals, not
     * const, so callers read them through the companion.
     */
    companion object{
        val SOUND_SENSOR_ZERO = 0
        val SOUND_SENSOR_NONE = -1
        val SOUND_SENSOR_ONE = 1
        val SOUND_SENSOR_TWO = 2
        val SOUND_SENSOR_THREE = 3
        val SOUND_SENSOR_FOUR = 4
        val SOUND_SENSOR_FIVE = 5
        val SOUND_SENSOR_SIX = 6
        val SOUND_SENSOR_SEVEN = 7
        private const val ANIMAL_PROJECTION_BRIGHTNESS_MAX = 10
    }

    /**
     * Nullable because findViewById can return null; every later call uses ?. and does nothing if
     * the slider is missing.
     */
    private var mSoundSensorLevelControl: WidgetSliderControl? = null

    constructor(context: Context) : super(context){
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init(context)
    }

    private fun init(context: Context){

        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated children directly to this layout, and the
        // returned view is this layout.
        val mView = inflater.inflate(R.layout.control_sound_sensor, this)

        val mSoundSensorToggle = mView.findViewById<WidgetToggle>(R.id.sound_sensor_toggle)
        mSoundSensorToggle.setIcon(getToggleImage())
        mSoundSensorToggle.setTitle(getToggleTitle())

        mSoundSensorLevelControl = mView.findViewById(R.id.sound_sensor_level_control)
        mSoundSensorLevelControl?.setLowImage(getSliderLowImage())
        mSoundSensorLevelControl?.setHighImage(getSliderHighImage())
        // The slider's number of discrete steps comes from getSliderMaximum.
        mSoundSensorLevelControl?.setNoofDiscrete(getSliderMaximum())

        val  sensorInfoTextView:WidgetCustomTextView = mView.findViewById(R.id.sensorInfoTxt)
        // The listener captures the constructor's context and opens a new dialog on each tap.
        sensorInfoTextView.setOnClickListener(View.OnClickListener {
            showSensorAlertDialog(context)
        })
    }

    private fun showSensorAlertDialog(context : Context)
    {

        val senorAlertDialog = SensorAlertDialog(context)
        // The positive button only dismisses; it changes nothing else.
        senorAlertDialog.setOnPositiveBtnClickListener {

            senorAlertDialog.dismiss()
        }

        senorAlertDialog.show()

    }

    /**
     * Each getter is called once, from init, during base construction. At that point subclass
     * properties with initialisers are not yet set, so these getters must not depend on them.
     */
    abstract fun getToggleTitle(): String
    abstract fun getToggleImage(): Int
    abstract fun getSliderLowImage(): Int
    abstract fun getSliderHighImage(): Int
    abstract fun getSliderMaximum(): Int


    /**
     * Forwards the listener to the slider, so it fires for slider changes only, not for the
     * toggle.
     */
    open fun setSlideControlChangeListener(slideControlChangeListener: WidgetSliderControl.SlideControlChangeListener) {
        mSoundSensorLevelControl?.setSlideControlChangeListener(slideControlChangeListener)
    }

    /**
     * Moves the slider to the given progress; the toggle state is left unchanged.
     */
    open fun setSensorAlertlevel(progress: Int){
        mSoundSensorLevelControl?.setProgress(progress)
    }
}
