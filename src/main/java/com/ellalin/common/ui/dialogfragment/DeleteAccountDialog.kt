/*
 * Supplies the icon, texts and red button color for an account-deletion alert built on
 * BaseAlertDialog, resolving each value from the inherited context whenever a getter is called.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context

import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog

class DeleteAccountDialog(context: Context) : BaseAlertDialog(context) {
    /**
     * The icon comes from the widget library's R, while the strings and color use the common
     * module's R.
     */
    override fun getImage(): Int = R.drawable.ic_dialog_error_icon

    override fun getTitle(): String = context.getString(com.ellalin.common.R.string.delete_popover_title)

    override fun getMessage(): String = context.getString(com.ellalin.common.R.string.delete_popover_message)

    override fun getButtonText(): String = context.getString(com.ellalin.common.R.string.end_of_life_popover_continue)

    override fun getButton2Text(): String = context.getString(com.ellalin.common.R.string.dialog_cancel)

    override fun getButtonTextColor(): Int? = ContextCompat.getColor(context, com.ellalin.common.R.color.red)

    override fun getButton2Visibility(): Boolean = true
}
