/*
 * Error dialog shown when the duplicate-routine limit is reached, with one acknowledgement button.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class DuplicateRoutineLimitMessageDialog(context: Context) : BaseAlertDialog(context) {
    /**
     * The second button is hidden because the override below supplies an empty string, so isEmpty
     * is true.
     */
    override fun getButton2Visibility(): Boolean = !TextUtils.isEmpty(button2Text)

    override fun getImage(): Int = R.drawable.ic_error

    override fun getTitle(): String = context.getString(R.string.luma_duplicate_limit_reached_title)

    override fun getMessage(): String = context.getString(R.string.luma_duplicate_limit_reached_message)

    override fun getButtonText(): String = context.getString(R.string.luma_duplicate_limit_reached_button)

    override fun getButton2Text(): String? = ""
}
