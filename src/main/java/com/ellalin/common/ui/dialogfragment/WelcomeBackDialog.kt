/*
 * Shows a welcome-back popup from its own layout and style. Its one button logs an event through
 * Utils and then dismisses.
 */
package com.ellalin.common.ui.dialogfragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.ellalin.common.R
import com.ellalin.common.utils.Utils

class WelcomeBackDialog(context: Context) : Dialog(context, R.style.DialogFragmentPopup) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_welcome_back)
        // Blocks back-press and outside-touch cancellation, so the popup closes only through the
        // button handler or code that dismisses it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val btn: WidgetCustomTextView = findViewById(R.id.gotIt)
        btn.setOnClickListener {
            Utils.logEvent("welcomebackgotit")
            dismiss()
        }
    }

}
