/*
 * Describes an alert about unsaved routine changes through BaseAlertDialog overrides, offering a
 * red primary action and a second save action.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class RoutineUnsavedChangesDialog(context: Context) : BaseAlertDialog(context) {
    override fun getImage(): Int {
        return R.drawable.ic_error
    }

    override fun getTitle(): String {
        return context.getString(R.string.luma_routine_unsaved_dialog_title)
    }

    override fun getMessage(): String {
        return context.getString(R.string.luma_routine_unsaved_dialog_msg)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.luma_routine_unsaved_dialog_btn)
    }

    override fun getButtonTextColor(): Int {
        return ContextCompat.getColor(context, R.color.red)
    }

    /**
     * Unlike the remove and replace dialogs, the second button here carries a save label instead
     * of a cancel label.
     */
    override fun getButton2Text(): String {
        return context.getString(R.string.luma_routine_unsaved_dialog_btn_save)
    }

    /**
     * Shown only while the save label resolves to non-empty text, so an empty translation would
     * hide the button.
     */
    override fun getButton2Visibility(): Boolean {
        return !TextUtils.isEmpty(button2Text)
    }

}
