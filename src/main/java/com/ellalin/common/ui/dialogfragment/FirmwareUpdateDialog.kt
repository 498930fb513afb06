/*
 * Builds an optional firmware-update alert on BaseAlertDialog from fixed resources. It shares the
 * icon, first-button label and dark red cancel button with FirmwareMandatoryUpdateDialog, but uses
 * its own title and message and always shows the cancel button.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context

import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class FirmwareUpdateDialog(context: Context) : BaseAlertDialog(context) {
    override fun getImage(): Int {
        return R.drawable.ic_firmware_update_modal
    }

    override fun getTitle(): String {
        return context.getString(R.string.firmware_update)
    }
    override fun getMessage() : String {
        return context.getString(R.string.firmware_update_available_message)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.firmware_update_available)
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.cancel_firmware)
    }

    override fun getButton2TextColor(): Int? {
        return ContextCompat.getColor(context, R.color.dark_red)
    }

    /**
     * Unlike FirmwareMandatoryUpdateDialog, no constructor flag controls this button.
     */
    override fun getButton2Visibility(): Boolean {
        return true
    }
}
