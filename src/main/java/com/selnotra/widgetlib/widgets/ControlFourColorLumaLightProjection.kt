/*
 * Builds a projection-light panel from an inflated layout: a toggle header, a brightness slider
 * and seven colour circles that act as a single-choice picker. A tap on a circle goes to onClick,
 * which turns the view id into a LUMA colour constant and passes it to setSelectedColor. That
 * method redraws all seven circles through updateSelection, so at most one shows the selected
 * overlay, and then reports the constant to the registered listener. The circle fields are filled
 * once in init, which every constructor calls. updateSelection dereferences those fields with !!,
 * so the layout must contain all seven ids.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.common.CommonConstant

class ControlFourColorLumaLightProjection : LinearLayout, View.OnClickListener {
    /**
     * The slider's step count comes from this value: setNoofDiscrete receives 10 - 1 = 9.
     */
    val START_PROJECTION_BRIGHTNESS_MAX = 10
    /**
     * Receives the chosen colour constant from setSelectedColor. It stays null until
     * setColorCircleChangeListener is called, and until then selections are drawn but not
     * reported.
     */
    var mColorCircleChangeListener: ColorCircleChangeListener? = null

    /**
     * The circle fields are filled by init from the inflated layout. A field is null only if the
     * layout lacks the matching id, and then updateSelection throws on it.
     */
    var mCircleRed: ImageView? = null
    var mCircleSandle: ImageView? = null
    var mCircleYellow: ImageView? = null
    var mCircleGreen: ImageView? = null
    var mCirclePurple: ImageView? = null
    var mCircleBlue: ImageView? = null
    var mCircleWhite: ImageView? = null

    constructor(context: Context?):super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?):super(context, attrs) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet? , defStyleAttr: Int):super(context, attrs, defStyleAttr) {
        init(context)

    }

    constructor(context: Context?, attrs: AttributeSet? , defStyleAttr: Int, defStyleRes: Int):super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }

    fun init(context: Context?) {
        // A null context leaves null here, and the cast to the non-null LayoutInflater type then
        // throws, so construction needs a real context.
        val layoutInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated views to this LinearLayout, so the
        // returned view is this layout and the lookups below search its children.
        val view = layoutInflater.inflate(R.layout.control_four_color_luma_light_projection, this)
        val header = view.findViewById(R.id.light_projection_header) as WidgetToggle
        header.setIcon(R.drawable.ic_control_nightlight_icon);
        header.setTitle(resources.getString(R.string.device_lights_title))
        val slide = view.findViewById(R.id.brightness_control) as WidgetSliderControl
        slide.setLowImage(R.drawable.ic_seek_light_low)
        slide.setHighImage(R.drawable.ic_seelk_light_high)
        // With START_PROJECTION_BRIGHTNESS_MAX at 10 this passes 9. The slider is only configured
        // here and is not kept in a field.
        slide.setNoofDiscrete(START_PROJECTION_BRIGHTNESS_MAX-1)
        // The casts keep nullable types, so a missing id gives null here. The ?. calls below then
        // skip registering that circle, but updateSelection would still throw on it.
        mCircleRed = view.findViewById(R.id.circleRed) as ImageView?
        mCircleSandle = view.findViewById(R.id.circleSandle) as ImageView?
        mCircleYellow = view.findViewById(R.id.circleYellow) as ImageView?
        mCircleGreen = view.findViewById(R.id.circleGreen) as ImageView?
        mCirclePurple = view.findViewById(R.id.circlePurple) as ImageView?
        mCircleBlue = view.findViewById(R.id.circleBlue) as ImageView?
        mCircleWhite = view.findViewById(R.id.circleWhite) as ImageView?

        mCircleRed?.setOnClickListener(this)
        mCircleSandle?.setOnClickListener(this)
        mCircleYellow?.setOnClickListener(this)
        mCircleGreen?.setOnClickListener(this)
        mCirclePurple?.setOnClickListener(this)
        mCircleBlue?.setOnClickListener(this)
        mCircleWhite?.setOnClickListener(this)
    }

    /**
     * Routes each circle tap to setSelectedColor. An id not listed in the when falls through and
     * nothing happens.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.circleRed -> setSelectedColor(CommonConstant.LUMA_COLOR_RED);
            R.id.circleSandle -> setSelectedColor(CommonConstant.LUMA_COLOR_SANDLE);
            R.id.circleYellow -> setSelectedColor(CommonConstant.LUMA_COLOR_YELLOW);
            R.id.circleGreen -> setSelectedColor(CommonConstant.LUMA_COLOR_GREEN);
            R.id.circlePurple -> setSelectedColor(CommonConstant.LUMA_COLOR_PURPLE);
            R.id.circleBlue -> setSelectedColor(CommonConstant.LUMA_COLOR_LIGHT_BLUE);
            R.id.circleWhite -> setSelectedColor(CommonConstant.LUMA_COLOR_WHITE);

        }
    }

    /**
     * Takes a LUMA colour constant, not an index, whatever the parameter name says. Each known
     * constant lights only its own circle. For example, LUMA_COLOR_YELLOW sets the third flag,
     * because updateSelection takes its flags in the order red, sandle, yellow, green, purple,
     * light blue, white, which differs from the branch order here.
     */
    fun setSelectedColor(position: Int) {
        // -1 marks an unrecognised input, and it suppresses the listener call below.
        var selectedColor = -1
        when (position) {
            CommonConstant.LUMA_COLOR_RED -> {
                updateSelection(true, false, false, false, false, false, false)
                selectedColor = CommonConstant.LUMA_COLOR_RED
            }
            CommonConstant.LUMA_COLOR_YELLOW -> {
                updateSelection(false, false, true, false, false, false, false)
                selectedColor = CommonConstant.LUMA_COLOR_YELLOW
            }
            CommonConstant.LUMA_COLOR_SANDLE -> {
                updateSelection(false, true, false, false, false, false, false)
                selectedColor = CommonConstant.LUMA_COLOR_SANDLE
            }
            CommonConstant.LUMA_COLOR_GREEN -> {
                updateSelection(false, false, false, true, false, false, false)
                selectedColor = CommonConstant.LUMA_COLOR_GREEN
            }
            CommonConstant.LUMA_COLOR_LIGHT_BLUE -> {
                updateSelection(false, false, false, false, false, true, false)
                selectedColor = CommonConstant.LUMA_COLOR_LIGHT_BLUE
            }
            CommonConstant.LUMA_COLOR_PURPLE -> {
                updateSelection(false, false, false, false, true, false, false)
                selectedColor = CommonConstant.LUMA_COLOR_PURPLE
            }
            CommonConstant.LUMA_COLOR_WHITE -> {
                updateSelection(false, false, false, false, false, false, true)
                selectedColor = CommonConstant.LUMA_COLOR_WHITE
            }
            else -> updateSelection(false, false, false, false, false, false, false)
        }


        // Any other value clears the overlay on every circle, but selectedColor stays at -1, so
        // the listener hears nothing.
        if (selectedColor != -1 && mColorCircleChangeListener != null)
            mColorCircleChangeListener?.onCircleColorChange(selectedColor)
    }

    /**
     * Redraws every circle on each call, so the previous selection is cleared without being
     * tracked. A true flag gets the selected overlay image and a false flag gets the unselected
     * one. For the first six circles the background is reset to that circle's own colour drawable
     * either way.
     */
    fun updateSelection(colorRedSelected: Boolean, colorSandleSelected: Boolean, colorYellowSelected: Boolean, colorGreenSelected: Boolean, colorPurpleSelected: Boolean, colorLightBlueSelected: Boolean, colorWhiteSelected: Boolean) {
        if (colorRedSelected) {
            mCircleRed!!.setImageResource(R.drawable.colorpicker_selectedcircle_20dp)
            mCircleRed!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_dark_red_circle_50dp))
        } else {
            mCircleRed!!.setImageResource(R.drawable.color_picker_unselected_circle_20dp)
            mCircleRed!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_dark_red_circle_50dp))
        }
        if (colorSandleSelected) {
            mCircleSandle!!.setImageResource(R.drawable.colorpicker_selectedcircle_20dp)
            mCircleSandle!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_dark_sandal_circle_50dp))
        } else {
            mCircleSandle!!.setImageResource(R.drawable.color_picker_unselected_circle_20dp)
            mCircleSandle!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_dark_sandal_circle_50dp))
        }
        if (colorYellowSelected) {
            mCircleYellow!!.setImageResource(R.drawable.colorpicker_selectedcircle_20dp)
            mCircleYellow!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_yellow_circle_50dp))
        } else {
            mCircleYellow!!.setImageResource(R.drawable.color_picker_unselected_circle_20dp)
            mCircleYellow!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_yellow_circle_50dp))
        }
        if (colorGreenSelected) {
            mCircleGreen!!.setImageResource(R.drawable.colorpicker_selectedcircle_20dp)
            mCircleGreen!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_light_green_circle_50dp))
        } else {
            mCircleGreen!!.setImageResource(R.drawable.color_picker_unselected_circle_20dp)
            mCircleGreen!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_light_green_circle_50dp))
        }
        if (colorPurpleSelected) {
            mCirclePurple!!.setImageResource(R.drawable.colorpicker_selectedcircle_20dp)
            mCirclePurple!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_purple_circle_50dp))
        } else {
            mCirclePurple!!.setImageResource(R.drawable.color_picker_unselected_circle_20dp)
            mCirclePurple!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_purple_circle_50dp))
        }

        if (colorLightBlueSelected) {
            mCircleBlue!!.setImageResource(R.drawable.colorpicker_selectedcircle_20dp)
            mCircleBlue!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_light_blue_circle_50dp))
        } else {
            mCircleBlue!!.setImageResource(R.drawable.color_picker_unselected_circle_20dp)
            mCircleBlue!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_light_blue_circle_50dp))
        }
         // The white circle's background is set only in the selected branch. When it is
         // unselected, only the overlay image changes and the background keeps whatever it had
         // before.
         if (colorWhiteSelected) {
            mCircleWhite!!.setImageResource(R.drawable.colorpicker_selectedcircle_20dp)
            mCircleWhite!!.setBackground(ContextCompat.getDrawable(context, R.drawable.color_picker_white_circle_50dp));
        } else {
            mCircleWhite!!.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops notifications.
     */
    fun setColorCircleChangeListener(colorPalateChangeListener: ColorCircleChangeListener?) {
        mColorCircleChangeListener = colorPalateChangeListener
    }


    /**
     * The host implements this to learn which colour was picked. onCircleColorChange receives the
     * same LUMA constant that was passed to setSelectedColor, and only for recognised values.
     */
    public interface ColorCircleChangeListener {
        fun onCircleColorChange(position: Int)
    }

}
