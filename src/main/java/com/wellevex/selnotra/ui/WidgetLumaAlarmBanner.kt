/*
 * Lays out a horizontal row in code, the alarm message and a stop button, and passes each stop tap
 * to the listener last set; the banner neither stops the alarm nor hides itself.
 */
package com.wellevex.selnotra.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.wellevex.selnotra.R

/**
 * The banner shown while a Luma alarm sounds: a message and a button that turns the alarm off.
 */
class WidgetLumaAlarmBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface TurnOffAlarmListener {
        fun onTurnOffAlarm()
    }

    /**
     * Null until setTurnOffListener runs, so a tap before then does nothing.
     */
    private var mTurnOffListener: TurnOffAlarmListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Weight 1 over zero width lets the message fill the row beside the button.
        addView(TextView(context).apply { setText(R.string.luma_alarm) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(Button(context).apply {
            setText(R.string.luma_alarm_banner_stop)
            setOnClickListener { mTurnOffListener?.onTurnOffAlarm() }
        })
    }

    fun setTurnOffListener(listener: TurnOffAlarmListener) {
        mTurnOffListener = listener
    }
}
