/*
 * Builds its message from the list of changes it is given. It has one dismiss button, and the
 * second button is hidden.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import com.ellalin.common.R
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog

/**
 * Lists what is new in this version of the app, one line a change.
 */
class WhatsNewDialog(context: Context, private val changes: ArrayList<String>) : BaseAlertDialog(context) {
    override fun getImage(): Int = R.drawable.ic_notification_modal_info

    override fun getTitle(): String = context.getString(R.string.whats_new_title)

    /**
     * Each change becomes a bulleted line: A and B give "• A", a line break, then "• B". An empty
     * list gives an empty message.
     */
    override fun getMessage(): String = changes.joinToString("\n") { "• $it" }

    override fun getButtonText(): String = context.getString(R.string.generic_error_got_it)

    override fun getButton2Text(): String = context.getString(R.string.empty)

    override fun getButton2Visibility(): Boolean = false
}
