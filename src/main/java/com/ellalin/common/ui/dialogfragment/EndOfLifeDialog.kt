/*
 * Supplies the content for an end-of-life alert built on BaseAlertDialog. It sets an error icon, a
 * fixed title and first-button label, a message passed in by the caller, and a second button that
 * is always shown with a label from a caller-supplied string resource id.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context

import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog

class EndOfLifeDialog(
    context: Context,
    button2Text: Int,
    message: String) : BaseAlertDialog(context) {
    /**
     * This id is only resolved through getString when getButton2Text runs, so it must be a valid
     * string resource id.
     */
    var text2: Int = button2Text
    var msg: String = message

    override fun getImage(): Int {
        return R.drawable.ic_dialog_error_icon
    }

    override fun getTitle(): String {
        return context.getString(com.ellalin.common.R.string.end_of_life_popover_title)
    }

    override fun getMessage(): String {
        return msg
    }

    override fun getButtonText(): String {
        return context.getString(com.ellalin.common.R.string.end_of_life_popover_meaning)
    }

    override fun getButton2Text(): String {
        return context.getString(text2)
    }

    override fun getButtonTextColor(): Int? {
        return ContextCompat.getColor(context, com.ellalin.common.R.color.blue_text)
    }

    override fun getButton2Visibility(): Boolean {
        return true
    }
}
