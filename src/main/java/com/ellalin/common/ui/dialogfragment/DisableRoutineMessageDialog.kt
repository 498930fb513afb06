package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class DisableRoutineMessageDialog(context: Context) : BaseAlertDialog(context) {
    override val button2Text: String
        get() = context.getString(R.string.luma_disable_cancel)

    /**
     * Shown as long as the luma_disable_cancel string is not empty.
     */
    override val button2Visibility: Boolean
        get() = !TextUtils.isEmpty(button2Text)

    override val image: Int
        get() = R.drawable.ic_error

    override val title: String
        get() = context.getString(R.string.luma_disable_routines_title)

    override val message: String
        get() = context.getString(R.string.luma_disable_dialog_message)

    override val buttonText: String
        get() = context.getString(R.string.luma_disable_button)

    /**
     * The primary button is tinted red for this destructive choice.
     */
    override val buttonTextColor: Int?
        get() = ContextCompat.getColor(context, R.color.red)
}
