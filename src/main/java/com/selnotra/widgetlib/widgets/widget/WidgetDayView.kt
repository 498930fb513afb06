/*
 * A text view for one day label. Its enabled state and its oval background are always set
 * together.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatTextView
import com.selnotra.widgetlib.R

/**
 * One day label of widget_weekdays_view, drawn highlighted while its day is the enabled one.
 */
class WidgetDayView : AppCompatTextView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Sets the label from a string resource, then applies the state.
     */
    fun setValue(@StringRes dayName: Int, enabled: Boolean) {
        setText(dayName)
        setLayoutEnabled(enabled)
    }

    /**
     * Setting both here keeps the background matched to the state: the preselected oval when
     * enabled, the white-bordered oval otherwise.
     */
    fun setLayoutEnabled(enabled: Boolean) {
        isEnabled = enabled
        setBackgroundResource(if (enabled) R.drawable.oval_preselected else R.drawable.oval_unselected_white_border)
    }
}
