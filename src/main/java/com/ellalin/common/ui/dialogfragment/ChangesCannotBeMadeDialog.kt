/*
 * Single-button error dialog about routine changes. Once the user dismisses it, every later show
 * call on any instance does nothing until cleanup resets the flag.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class ChangesCannotBeMadeDialog(context: Context) : BaseAlertDialog(context) {
    companion object {
        /**
         * Kept in the companion, so one value is shared by all instances, and it lasts until
         * cleanup is called.
         */
        private var isDismissedByTheUser = false

        @JvmStatic
        fun cleanup() {
            isDismissedByTheUser = false
        }
    }

    override fun getImage(): Int = R.drawable.ic_error

    override fun getTitle(): String = context.getString(R.string.luma_routine_changes_dialog_title)

    override fun getMessage(): String = context.getString(R.string.luma_routine_changes_dialog_message)

    override fun getButtonText(): String = context.getString(R.string.firmware_update_complete)

    override fun getButton2Text(): String? = context.getString(R.string.empty)

    override fun getButton2Visibility(): Boolean = false

    override fun show() {
        // After a user dismissal this becomes a no-op, so the dialog cannot appear again until
        // cleanup runs.
        if (!isDismissedByTheUser) {
            super.show()
        }
    }

    /**
     * Tracks when the user dismissed the dialog versus the dialog was programmatically dismissed.
     */
    override fun dismiss() {
        isDismissedByTheUser = true
        super.dismiss()
    }

    /**
     * Dismisses the dialog without setting [isDismissedByTheUser].
     */
    fun dismissedByApp() {
        // Calls the base dismiss directly, so closing the dialog from code leaves later show calls
        // working.
        super.dismiss()
    }
}
