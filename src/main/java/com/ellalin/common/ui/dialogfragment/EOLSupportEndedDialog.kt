/*
 * Dialog telling the user that support has ended, with a single button labelled from
 * support_ended_dialog_go_dash.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class EOLSupportEndedDialog(context: Context) : BaseAlertDialog(context) {
    /**
     * The icon comes from the widget library's resources rather than this module's R.
     */
    override fun getImage(): Int = com.selnotra.widgetlib.R.drawable.ic_dialog_error_icon

    override fun getTitle(): String = context.getString(R.string.ended_dialog_title)

    override fun getMessage(): String = context.getString(R.string.support_ended_dialog_message)

    override fun getButtonText(): String = context.getString(R.string.support_ended_dialog_go_dash)

    override fun getButton2Text(): String? = ""

    override fun getButton2Visibility(): Boolean = false
}
