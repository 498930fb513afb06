package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class DuplicateRoutineLimitMessageDialog(context: Context) : BaseAlertDialog(context) {
    /**
     * Always false, because button2Text returns "".
     */
    override val button2Visibility: Boolean
        get() = !TextUtils.isEmpty(button2Text)

    override val image: Int
        get() = R.drawable.ic_error

    override val title: String
        get() = context.getString(R.string.luma_duplicate_limit_reached_title)

    override val message: String
        get() = context.getString(R.string.luma_duplicate_limit_reached_message)

    override val buttonText: String
        get() = context.getString(R.string.luma_duplicate_limit_reached_button)

    override val button2Text: String?
        get() = ""
}
