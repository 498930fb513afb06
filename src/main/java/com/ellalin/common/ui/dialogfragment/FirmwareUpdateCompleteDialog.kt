/*
 * Fills the base alert dialog's slots from drawable and string resources, giving a confirmation
 * with a single button.
 */
package com.ellalin.common.ui.dialogfragment

import android.app.Activity
import com.ellalin.common.R
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog

/**
 * Tells that the product's firmware update has finished.
 */
class FirmwareUpdateCompleteDialog(activity: Activity) : BaseAlertDialog(activity) {
    override fun getImage(): Int = R.drawable.ic_firmware_update_modal

    override fun getTitle(): String = context.getString(R.string.firmware_update_complete_title)

    override fun getMessage(): String = context.getString(R.string.firmware_update_complete_message)

    override fun getButtonText(): String = context.getString(R.string.firmware_update_complete)

    override fun getButton2Text(): String = context.getString(R.string.empty)

    /**
     * The second button is hidden, so the user has only the one button to close the dialog.
     */
    override fun getButton2Visibility(): Boolean = false
}
