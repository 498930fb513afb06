/*
 * Supplies the content of a routine replacement alert to BaseAlertDialog through overrides, and
 * adds a way for code to close it as if the negative action had been chosen.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class ReplaceRoutineMessageDialog(context: Context) : BaseAlertDialog(context) {
    override fun getImage(): Int {
        return R.drawable.ic_error
    }

    override fun getTitle(): String {
        return context.getString(R.string.luma_replace_routine_dialog_title)
    }

    override fun getMessage(): String {
        return context.getString(R.string.luma_replace_routine_dialog_msg)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.luma_replace_routine_dialog_btn)
    }

    override fun getButtonTextColor(): Int {
        return ContextCompat.getColor(context, R.color.red)
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.luma_disable_cancel)
    }

    override fun getButton2Visibility(): Boolean {
        return !TextUtils.isEmpty(button2Text)
    }

    /**
     * Fires the negative listener held by the base dialog with a null view before dismissing. With
     * no listener set, only the dismissal happens, so a listener must not rely on its view
     * argument.
     */
    fun dismissAndCancel() {
        mOnNegativeClickListener?.onClick(null)
        dismiss()
    }
}
