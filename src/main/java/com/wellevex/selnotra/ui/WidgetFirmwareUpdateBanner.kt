package com.wellevex.selnotra.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.wellevex.selnotra.R

/**
 * The firmware banner of a control screen: an update is available, required, or has failed. The
 * screen handles its clicks.
 */
class WidgetFirmwareUpdateBanner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        setText(R.string.firmware_update_available)
    }

    fun setIsMandatory(isMandatory: Boolean) {
        setText(if (isMandatory) R.string.firmware_update_required_title else R.string.firmware_update_available)
    }

    fun setFwUpdateFailed() {
        setText(R.string.firmware_update_failed_title)
    }
}
