package com.ellalin.common.ui.dialogfragment

import android.content.Context
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

/**
 * Single-button alert about being offline.
 */
class BaseNetworkDialog(context: Context) : BaseAlertDialog(context) {
    override val image: Int
        get() = R.drawable.ic_error

    override val title: String
        get() = context.getString(R.string.generic_error_title)

    override val message: String
        get() = context.getString(R.string.internet_offline_message)

    /**
     * The button label reuses the firmware_update_complete string.
     */
    override val buttonText: String
        get() = context.getString(R.string.firmware_update_complete)

    override val button2Text: String?
        get() = context.getString(R.string.empty)

    /**
     * The second button is always hidden, so its text is never shown.
     */
    override val button2Visibility: Boolean
        get() = false

}
