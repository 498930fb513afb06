package com.ellalin.common.ui.dialogfragment

import android.app.Activity
import com.ellalin.common.R
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog

/**
 * Tells that the firmware update failed and offers to try again or leave it for later.
 */
class FirmwareUpdateRetryDialog(activity: Activity) : BaseAlertDialog(activity) {
    override fun getImage(): Int = R.drawable.ic_error

    override fun getTitle(): String = context.getString(R.string.firmware_update_failed_title)

    override fun getMessage(): String = context.getString(R.string.firmware_update_failed_message)

    override fun getButtonText(): String = context.getString(R.string.firmware_update_retry)

    override fun getButton2Text(): String = context.getString(R.string.cancel_firmware)

    override fun getButton2Visibility(): Boolean = true
}
