/*
 * Dialog asking the user to enable timer notifications, with a settings button and a cancel
 * button.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class EnableNotificationsDialog(context: Context) : BaseAlertDialog(context) {
    /**
     * The cancel button is shown only while the cancel_firmware string resolves to non-empty text.
     */
    override fun getButton2Visibility(): Boolean = !TextUtils.isEmpty(button2Text)

    override fun getImage(): Int = R.drawable.ic_notification_modal_info

    override fun getTitle(): String = context.getString(R.string.timer_notification_enable_dialog_title)

    override fun getMessage(): String = context.getString(R.string.timer_notification_enable_dialog_message)

    override fun getButtonText(): String = context.getString(R.string.timer_notification_settings)

    override fun getButton2Text(): String? = context.getString(R.string.cancel_firmware)
}
