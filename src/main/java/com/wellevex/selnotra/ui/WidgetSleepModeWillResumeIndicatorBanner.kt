package com.wellevex.selnotra.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.wellevex.selnotra.R

/**
 * The Luma banner telling that sleep mode resumes after the current interruption.
 */
class WidgetSleepModeWillResumeIndicatorBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        setText(R.string.sleep_mode_will_resume_banner_message)
    }
}
