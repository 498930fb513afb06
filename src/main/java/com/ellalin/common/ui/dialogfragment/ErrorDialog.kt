/*
 * Fills a BaseAlertDialog with an alert icon, a title and message given by the caller, and a fixed
 * acknowledge label; the second button's label comes from the empty string resource.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils

import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class ErrorDialog(
    context: Context,
    val mTitle: String,
    val mMessage: String
) : BaseAlertDialog(context) {

    override fun getImage(): Int {
        return R.drawable.ic_alert_icon
    }

    override fun getTitle(): String {
        return mTitle
    }

    override fun getMessage(): String {
        return mMessage
    }

    override fun getButtonText(): String {
        return context.getString(R.string.generic_error_got_it)
    }

    override fun getButton2Text(): String {
       return context.getString(R.string.empty)
    }

    /**
     * The second button is shown only when the base class's button2Text is non-empty, so
     * visibility follows that value rather than a fixed flag.
     */
    override fun getButton2Visibility(): Boolean {
        return !TextUtils.isEmpty(button2Text)
    }
}
