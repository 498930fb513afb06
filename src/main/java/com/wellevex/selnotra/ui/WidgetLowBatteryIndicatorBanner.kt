/*
 * Lays out a horizontal row in code, a message and a close button, and passes each close tap to
 * the one listener last set; the banner does not hide itself.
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
 * The low-battery banner of a control screen: a message and a close button.
 */
class WidgetLowBatteryIndicatorBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    interface BatteryIndicatorBannerListener {
        fun onCloseBannerClicked()
    }

    /**
     * Null until setCloseBannerClickListener runs, so taps before then do nothing.
     */
    private var mCloseBannerClickListener: BatteryIndicatorBannerListener? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Zero width with weight 1 makes the message take whatever width the button leaves.
        addView(TextView(context).apply { setText(R.string.low_battery_banner_message) }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(Button(context).apply {
            setText(R.string.close)
            setOnClickListener { mCloseBannerClickListener?.onCloseBannerClicked() }
        })
    }

    fun setCloseBannerClickListener(listener: BatteryIndicatorBannerListener) {
        mCloseBannerClickListener = listener
    }
}
