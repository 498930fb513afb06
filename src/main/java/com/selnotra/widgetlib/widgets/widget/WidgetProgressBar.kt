/*
 * Shows a non-cancellable dialog with a popup style and a progress-bar layout. onCreate blocks
 * dismissal by back or outside touch and sizes the window to full width, with height wrapping the
 * content.
 */
package com.selnotra.widgetlib.widgets.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import com.selnotra.widgetlib.R

/**
 * Custom Progress Bar Widget
 */
class WidgetProgressBar(context: Context) : Dialog(context, R.style.DialogFragmentPopup) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.widget_progress_bar)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        //Set dialog window size
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
