/*
 * Confirmation dialog for disabling routines, with a red primary disable button and a cancel
 * button.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.text.TextUtils
import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class DisableRoutineMessageDialog(context: Context) : BaseAlertDialog(context) {
    override fun getButton2Text(): String = context.getString(R.string.luma_disable_cancel)

    /**
     * The cancel button is shown as long as the luma_disable_cancel string resolves to non-empty
     * text.
     */
    override fun getButton2Visibility(): Boolean = !TextUtils.isEmpty(button2Text)

    override fun getImage(): Int = R.drawable.ic_error

    override fun getTitle(): String = context.getString(R.string.luma_disable_routines_title)

    override fun getMessage(): String = context.getString(R.string.luma_disable_dialog_message)

    override fun getButtonText(): String = context.getString(R.string.luma_disable_button)

    /**
     * The red colour marks the primary button as the destructive choice.
     */
    override fun getButtonTextColor(): Int? = ContextCompat.getColor(context, R.color.red)
}
