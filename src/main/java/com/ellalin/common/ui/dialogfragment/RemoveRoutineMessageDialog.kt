/*
 * Supplies the content of a routine removal alert to BaseAlertDialog: an error icon, title,
 * message, red primary label and cancel label, all read from resources each time the base class
 * asks for them.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class RemoveRoutineMessageDialog(context: Context) : BaseAlertDialog(context) {
    override fun getImage(): Int {
        return R.drawable.ic_error
    }

    override fun getTitle(): String {
        return context.getString(R.string.luma_remove_routine_dialog_title)
    }

    override fun getMessage(): String {
        return context.getString(R.string.luma_remove_routine_dialog_msg)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.luma_remove_routine_dialog_btn)
    }

    override fun getButtonTextColor(): Int {
        return ContextCompat.getColor(context, R.color.red)
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.luma_disable_cancel)
    }

    /**
     * Shown only when the second label is non-empty, so the cancel button's visibility follows the
     * contents of that string resource.
     */
    override fun getButton2Visibility(): Boolean {
        return !TextUtils.isEmpty(button2Text)
    }

}
