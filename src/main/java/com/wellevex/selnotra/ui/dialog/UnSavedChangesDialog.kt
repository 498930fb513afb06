/*
 * Supplies the content of an unsaved-changes alert to BaseAlertDialog: an error icon, a title and
 * a message from string resources, a discard button, and a visible second save button.
 */
package com.wellevex.selnotra.ui.dialog

import android.content.Context
import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog

class UnSavedChangesDialog(context: Context) : BaseAlertDialog(context) {
    override fun getImage(): Int
            = R.drawable.ic_dialog_error_icon

    override fun getTitle(): String
            = context.getString(R.string.unsaved_changes_title)

    override fun getMessage(): String
            = context.getString(R.string.unsaved_changes_message)

    override fun getButtonText(): String
            = context.getString(R.string.unsaved_changes_not_saveButton)

    override fun getButton2Text(): String?
            = context.getString(R.string.unsaved_changes_saveButton)

    /**
     * Resolves the red colour resource to an actual colour int through ContextCompat, unlike
     * getImage, which returns a resource id.
     */
    override fun getButtonTextColor(): Int?
            = ContextCompat.getColor(context, R.color.red)

    override fun getButton2Visibility(): Boolean
            = true


}
