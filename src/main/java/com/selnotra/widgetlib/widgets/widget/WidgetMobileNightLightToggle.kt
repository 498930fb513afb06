/*
 * Provides a night light toggle that keeps the base toggle's constructors and overrides only init,
 * applying a fixed icon and title after the base init has run.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.util.AttributeSet
import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.WidgetToggle

/**
 * Implementation of [WidgetToggle] for the night light.
 */
class WidgetMobileNightLightToggle : WidgetToggle {

    /**
     * Initialize the layout
     */
    override fun init(context: Context?) {
        // The base init runs first, so the icon and title set below follow anything it sets.
        super.init(context)
        setIcon(R.drawable.ic_control_nightlight_icon)
        // With a null context, the safe call passes null as the title.
        setTitle(context?.getString(R.string.widget_header_night_light))
    }

    // Constructors

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int)
            : super(context, attrs, defStyle)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int)
            : super(context, attrs, defStyle, defStyleRes)
}
