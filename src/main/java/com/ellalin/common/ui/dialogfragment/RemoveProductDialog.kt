/*
 * Fills the base alert dialog's slots with a warning image, a title and two buttons. The message
 * text is picked from the recall flag given when the dialog is built.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import androidx.core.content.ContextCompat
import com.ellalin.common.R
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog

/**
 * Asks before a product is removed from the account; for a recalled product it says why.
 */
class RemoveProductDialog(context: Context, private val isRecall: Boolean) : BaseAlertDialog(context) {
    override fun getImage(): Int = R.drawable.ic_modal_warning_icon

    override fun getTitle(): String = context.getString(R.string.remove_product_dialog_title)

    /**
     * The flag is fixed for each dialog, so a recalled product needs a dialog built with true to
     * get the recall message.
     */
    override fun getMessage(): String = context.getString(
        if (isRecall) R.string.remove_product_dialog_recall_message else R.string.remove_product_dialog_message
    )

    override fun getButtonText(): String = context.getString(R.string.remove_product_dialog_remove)

    /**
     * The remove button's text is red, with the color resource read through ContextCompat.
     */
    override fun getButtonTextColor(): Int = ContextCompat.getColor(context, R.color.red)

    override fun getButton2Text(): String = context.getString(R.string.dialog_cancel)

    override fun getButton2Visibility(): Boolean = true
}
