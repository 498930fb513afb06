/*
 * Builds a required-firmware-update alert on BaseAlertDialog with a fixed icon, title and update
 * button. The message comes from a string resource id the caller passes in, and the caller also
 * decides whether the dark red cancel button is shown.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context

import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class FirmwareMandatoryUpdateDialog(context: Context, isCancelButtonVisible : Boolean, messageId : Int) : BaseAlertDialog(context) {
    /**
     * This value is returned unchanged by getButton2Visibility, so passing false hides the cancel
     * button.
     */
    val isCancelBtn: Boolean = isCancelButtonVisible
    /**
     * This id is resolved only when getMessage runs, so it must name a valid string resource.
     */
    val messageDialogId: Int = messageId

    override fun getImage(): Int {
        return R.drawable.ic_firmware_update_modal
    }

    override fun getTitle(): String {
        return context.getString(R.string.firmware_update_required_title)
    }
    override fun getMessage() : String {
        return context.getString(messageDialogId)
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

    override fun getButton2Visibility(): Boolean {
        return isCancelBtn
    }
}
