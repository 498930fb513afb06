package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class EnableNotificationsDialog(context: Context) : BaseAlertDialog(context) {
    /**
     * Visible whenever the cancel_firmware string is not empty.
     */
    override val button2Visibility: Boolean
        get() = !TextUtils.isEmpty(button2Text)

    override val image: Int
        get() = R.drawable.ic_notification_modal_info

    override val title: String
        get() = context.getString(R.string.timer_notification_enable_dialog_title)

    override val message: String
        get() = context.getString(R.string.timer_notification_enable_dialog_message)

    override val buttonText: String
        get() = context.getString(R.string.timer_notification_settings)

    /**
     * The cancel label reuses the cancel_firmware string.
     */
    override val button2Text: String?
        get() = context.getString(R.string.cancel_firmware)
}
