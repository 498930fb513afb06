/*
 * Configures a two-button warning alert about copying a schedule by overriding BaseAlertDialog's
 * getters for title, message, both button labels, second-button visibility and a warning icon,
 * each resolved from app resources through the given context.
 */
package com.wellevex.selnotra.ui.dialog

import android.content.Context
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.wellevex.selnotra.R

class CopyScheduleWarningDialog(context: Context) :
    BaseAlertDialog(context) {
    override fun getTitle() = context.getString(R.string.copy_schedule)
    override fun getMessage() = context.getString(R.string.copy_schedule_msg)
    override fun getButtonText() = context.getString(R.string.copy_schedule_btn)
    override fun getButton2Text() = context.getString(R.string.dialog_cancel)
    override fun getButton2Visibility(): Boolean {
        return true
    }

    override fun getImage(): Int {
        return R.drawable.ic_warning_dialog
    }
}
