/*
 * Describes an error alert for a routine with missing information, with a single confirming button
 * whose label is borrowed from another string.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils

import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class RoutineMissingInfoDialog(context: Context) : BaseAlertDialog(context) {
    override fun getImage(): Int {
        return R.drawable.ic_error
    }

    override fun getTitle(): String {
        return context.getString(R.string.luma_routine_missing_info_dialog_title)
    }

    override fun getMessage(): String {
        return context.getString(R.string.luma_routine_missing_info_dialog_msg)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.luma_duplicate_limit_reached_button)
    }

    /**
     * A literal empty string, so the visibility check below returns false and the dialog shows one
     * button.
     */
    override fun getButton2Text(): String {
        return ""
    }

    override fun getButton2Visibility(): Boolean {
        return !TextUtils.isEmpty(button2Text)
    }

}
