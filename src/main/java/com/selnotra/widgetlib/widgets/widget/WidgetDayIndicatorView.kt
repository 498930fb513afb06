/*
 * A LinearLayout that inflates widget_day_indicator into itself and pairs its CheckBox with a
 * bottom indicator view. init, run from every constructor, copies android:text from the XML
 * attributes onto the checkbox and routes its clicks to the optional listener. The checked state
 * lives in the checkbox: setChecked writes it and isDaySelected reads it. setEnabled keeps the
 * checkbox's enabled state the same as the container's.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import com.selnotra.widgetlib.R

/**
 * One day of control_day_selection: a checkable day label (the view's android:text) over a bottom
 * indicator. A tap toggles the day and reports its new state.
 */
class WidgetDayIndicatorView : LinearLayout {
    private lateinit var mDay: CheckBox
    private lateinit var mBottomIndicator: View
    private var mDaySelectionListener: ((Boolean) -> Unit)? = null

    constructor(context: Context) : super(context) { init(context, null) }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { init(context, attrs) }
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.widget_day_indicator, this)
        mDay = findViewById(R.id.day_check)
        mBottomIndicator = findViewById(R.id.day_bottom_indicator)
        // Only android:text is requested, so index 0 holds it, and recycle releases the typed
        // array. With null attrs the text is null and the box shows no label.
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        mDay.text = typedArray.getText(0)
        typedArray.recycle()
        // The listener gets the state after the tap has toggled the box. setChecked does not go
        // through this path, so changes made in code are not reported.
        mDay.setOnClickListener { mDaySelectionListener?.invoke(mDay.isChecked) }
    }

    val isDaySelected: Boolean
        get() = mDay.isChecked

    fun setChecked(checked: Boolean) {
        mDay.isChecked = checked
    }

    fun setBottomIndicatorEnabled(enabled: Boolean) {
        // INVISIBLE, not GONE, keeps the indicator's space so the day label does not move.
        mBottomIndicator.visibility = if (enabled) View.VISIBLE else View.INVISIBLE
    }

    fun setDaySelectionListener(daySelectionListener: (Boolean) -> Unit) {
        mDaySelectionListener = daySelectionListener
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        mDay.isEnabled = enabled
    }
}
