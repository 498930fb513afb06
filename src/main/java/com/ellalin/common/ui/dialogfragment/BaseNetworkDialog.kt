/*
 * Alert dialog for a lost internet connection that shows the error icon, a generic error title,
 * the offline message and a single button.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class BaseNetworkDialog(context: Context) : BaseAlertDialog(context) {
    override fun getImage(): Int = R.drawable.ic_error

    override fun getTitle(): String = context.getString(R.string.generic_error_title)

    override fun getMessage(): String = context.getString(R.string.internet_offline_message)

    override fun getButtonText(): String = context.getString(R.string.firmware_update_complete)

    override fun getButton2Text(): String? = context.getString(R.string.empty)

    /**
     * The second button stays hidden whatever its text, which comes from the empty string
     * resource.
     */
    override fun getButton2Visibility(): Boolean = false

}
