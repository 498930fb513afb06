/*
 * Supplies fixed resources to BaseAlertDialog to tell the user that feedback was already sent: a
 * feedback icon, a title, a message and an acknowledge button. The second button's label comes
 * from the empty string resource.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils

import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class FeedbackAlreadySentDialog(context: Context) : BaseAlertDialog(context) {

    override fun getImage(): Int {
        return R.drawable.ic_feedback_icon
    }

    override fun getTitle(): String {
        return context.getString(R.string.feedback_dialog_already_sent_title)
    }

    override fun getMessage(): String {
        return context.getString(R.string.feedback_dialog_already_sent_message)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.got_it)
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.empty)
    }

    /**
     * The second button is visible only if the base class's button2Text is non-empty.
     */
    override fun getButton2Visibility(): Boolean {
        return !TextUtils.isEmpty(button2Text)
    }
}
