/*
 * Builds a confirm-exit alert for a routine on BaseAlertDialog, taking every text from fixed
 * string resources. The first button carries the exit label in red, and the second button carries
 * the cancel label.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils

import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class ExitRoutineMessageDialog(context: Context) : BaseAlertDialog(context) {

    override fun getImage(): Int {
        return R.drawable.ic_error
    }

    override fun getTitle(): String {
        return context.getString(R.string.luma_routine_exit_dialog_title)
    }

    override fun getMessage(): String {
        return context.getString(R.string.luma_routine_exit_dialog_message)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.bunny_exit_ready_settle_sleep_exit)
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.luma_disable_cancel)
    }

    /**
     * The color is resolved from the dialog's context into a color int, and only the first button
     * gets this override.
     */
    override fun getButtonTextColor(): Int? {
        return ContextCompat.getColor(context, R.color.red)
    }

    /**
     * Visibility is read from the base class's button2Text instead of calling getButton2Text
     * directly.
     */
    override fun getButton2Visibility(): Boolean {
        return !TextUtils.isEmpty(button2Text)
    }
}
