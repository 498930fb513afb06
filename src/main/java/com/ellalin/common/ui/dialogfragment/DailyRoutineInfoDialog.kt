/*
 * Information dialog about routine days, with the large modal icon and one confirm button.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class DailyRoutineInfoDialog(context: Context) : BaseAlertDialog(context) {
    /**
     * The second button appears only when button2Text is non-empty; the override below returns an
     * empty string.
     */
    override fun getButton2Visibility(): Boolean = !TextUtils.isEmpty(button2Text)

    override fun getImage(): Int = R.drawable.ic_modal_icon_large_48pt

    override fun getTitle(): String = context.getString(R.string.luma_routine_days_info_dialog_title)

    override fun getMessage(): String = context.getString(R.string.luma_routine_days_info_dialog_message)

    override fun getButtonText(): String = context.getString(R.string.luma_duplicate_limit_reached_button)

    override fun getButton2Text(): String? = ""
}
