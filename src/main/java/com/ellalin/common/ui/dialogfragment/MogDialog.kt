/*
 * Fixed-content dialog built on BaseAlertDialog: its image is a drawable resource, its texts are
 * strings resolved from the dialog's context, and only the acknowledgment button is shown.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class MogDialog(context: Context) : BaseAlertDialog(context) {

    override fun getImage(): Int {
        return R.drawable.ic_mog_modal_icon
    }

    override fun getTitle(): String {
        return context.getString(R.string.mog_dialog_title)
    }

    override fun getMessage(): String {
        return context.getString(R.string.mog_message)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.got_it)
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.empty)
    }

    /**
     * The second button stays hidden whatever label getButton2Text returns.
     */
    override fun getButton2Visibility(): Boolean {
        return false
    }
}
