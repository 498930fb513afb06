package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class DailyRoutineInfoDialog(context: Context) : BaseAlertDialog(context) {
    /**
     * button2Text is always "", so the second button never appears.
     */
    override val button2Visibility: Boolean
        get() = !TextUtils.isEmpty(button2Text)

    override val image: Int
        get() = R.drawable.ic_modal_icon_large_48pt

    override val title: String
        get() = context.getString(R.string.luma_routine_days_info_dialog_title)

    override val message: String
        get() = context.getString(R.string.luma_routine_days_info_dialog_message)

    /**
     * The button label reuses the duplicate-limit string.
     */
    override val buttonText: String
        get() = context.getString(R.string.luma_duplicate_limit_reached_button)

    override val button2Text: String?
        get() = ""
}
