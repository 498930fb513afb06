/*
 * A toggle built on WidgetToggle whose init runs the base setup first and then applies the mobile
 * icon and the cradle swing mobile title.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet

import com.selnotra.widgetlib.widgets.WidgetToggle
import com.wellevex.selnotra.R

class ControlMobileToggle : WidgetToggle {
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun init(context: Context?) {
        super.init(context)
        //set icon
        setIcon(R.drawable.ic_control_mobile_icon)

        //set title
        setTitle(context?.getString(R.string.cradle_swing_mobile_widget))
    }
}
