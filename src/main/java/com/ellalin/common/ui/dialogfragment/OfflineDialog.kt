/*
 * Error dialog with an error icon, a generic error title and an offline message, all from
 * resources, offering one dismiss button and no second option.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class OfflineDialog(context: Context) : BaseAlertDialog(context) {

    override fun getImage(): Int {
        return R.drawable.ic_error
    }

    override fun getTitle(): String {
        return context.getString(R.string.generic_error_title)
    }

    override fun getMessage(): String {
        return context.getString(R.string.internet_offline_message)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.firmware_update_complete)
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.empty)
    }

    /**
     * Always false, so the second label is never displayed, whatever it resolves to.
     */
    override fun getButton2Visibility(): Boolean {
        return false
    }

}
