/*
 * Informational dialog about timer notifications whose content comes from string and drawable
 * resources; whether a second button appears depends on that button's own label.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class NotificationsConnectProductDialog(context: Context) : BaseAlertDialog(context) {

    override fun getImage(): Int {
        return R.drawable.ic_notification_modal_info
    }

    override fun getTitle(): String {
        return context.getString(R.string.timer_notification_dialog_title)
    }

    override fun getMessage(): String {
        return context.getString(R.string.timer_notification_dialog_message)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.got_it)
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.empty)
    }

    /**
     * button2Text reads through getButton2Text, so the second button shows only if that string
     * resource resolves to non-empty text.
     */
    override fun getButton2Visibility(): Boolean {
        return !TextUtils.isEmpty(button2Text)
    }
}
