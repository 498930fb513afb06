/*
 * Combines a WidgetHeader and a WidgetSliderControl from one inflated layout and gives them
 * default icons, a title and a step count from resources. setUp lets callers replace the header
 * icon, the header title and both slider end images after construction. The step count set in init
 * is left unchanged.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.WidgetHeader
import com.selnotra.widgetlib.widgets.WidgetSliderControl

class ControlSlider : LinearLayout {
    /**
     * Passed to the slider as MAX_LEVEL - 1, which is 9.
     */
    private val MAX_LEVEL = 10
    private var mWidgetHeader: WidgetHeader? = null
    private var mWidgetSlider: WidgetSliderControl? = null
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    /**
     * All three constructors call this, and attrs are never read. inflate with a root and no
     * attach flag attaches the layout to this view, so itemView is this control.
     */
    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val itemView = inflater.inflate(R.layout.control_slider, this)
        mWidgetHeader = itemView.findViewById(R.id.light_projection_header)
        mWidgetHeader?.setIcon(R.drawable.ic_control_musicsound_icon)
        mWidgetHeader?.setTitle(resources.getString(R.string.device_lights_title))

        mWidgetSlider = itemView.findViewById(R.id.slider_control)
        mWidgetSlider?.setLowImage(R.drawable.ic_seek_sound_low)
        mWidgetSlider?.setHighImage(R.drawable.ic_seek_sound_high)
        mWidgetSlider?.setNoofDiscrete(MAX_LEVEL - 1)
    }

    /**
     * headerText is a string resource id resolved here, while the icon arguments are drawable ids
     * passed straight through, as in init.
     */
    fun setUp(headerIcon: Int, headerText: Int, sliderLowIconImage: Int, sliderHighIconImage: Int) {
        mWidgetHeader?.setIcon(headerIcon)
        mWidgetHeader?.setTitle(resources.getString(headerText))

        mWidgetSlider?.setLowImage(sliderLowIconImage)
        mWidgetSlider?.setHighImage(sliderHighIconImage)
    }
}
