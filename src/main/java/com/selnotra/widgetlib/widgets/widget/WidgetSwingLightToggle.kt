/*
 * A WidgetToggle preset for a light switch, which sets a night-light icon, a lights title string
 * and the Light_switch id on top of the base setup.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.util.AttributeSet

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.WidgetToggle

class WidgetSwingLightToggle : WidgetToggle {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    /**
     * Calls the base init first, then replaces its icon, title and toggle id with this widget's
     * values.
     */
    override fun init(context: Context?) {
        super.init(context)
        setIcon(R.drawable.ic_control_nightlight_icon)
        setTitle(context?.getString(R.string.swing_mobile_lights))
        setToggleId(R.id.Light_switch)
    }
}
