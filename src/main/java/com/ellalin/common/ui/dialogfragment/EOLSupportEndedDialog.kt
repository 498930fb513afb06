package com.ellalin.common.ui.dialogfragment

import android.content.Context
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class EOLSupportEndedDialog(context: Context) : BaseAlertDialog(context) {
    /**
     * The icon comes from the widget library's resources, not this module's.
     */
    override val image: Int
        get() = com.selnotra.widgetlib.R.drawable.ic_dialog_error_icon

    override val title: String
        get() = context.getString(R.string.ended_dialog_title)

    override val message: String
        get() = context.getString(R.string.support_ended_dialog_message)

    override val buttonText: String
        get() = context.getString(R.string.support_ended_dialog_go_dash)

    override val button2Text: String?
        get() = ""

    /**
     * Hidden explicitly, so the empty button2Text is never used.
     */
    override val button2Visibility: Boolean
        get() = false
}
