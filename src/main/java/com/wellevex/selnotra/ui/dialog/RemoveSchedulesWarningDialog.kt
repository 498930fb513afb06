/*
 * Configures a two-button alert confirming removal of sleep trainer schedules. It overrides
 * BaseAlertDialog's getters for title, message, both button labels and second-button visibility
 * with app resources, and marks the action with a red button text color and an error icon.
 */
package com.wellevex.selnotra.ui.dialog

import android.content.Context
import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.wellevex.selnotra.R

class RemoveSchedulesWarningDialog(
    context: Context,
) : BaseAlertDialog(context) {
    override fun getTitle() = context.getString(R.string.remove_sleep_trainer_title)
    override fun getMessage() = context.getString(R.string.remove_sleep_trainer_msg)
    override fun getButtonText() = context.getString(R.string.remove_r2r_btn_remove)
    override fun getButton2Text() = context.getString(R.string.dialog_cancel)
    override fun getButtonTextColor() = ContextCompat.getColor(context, R.color.red)
    override fun getButton2Visibility(): Boolean {
        return true
    }

    override fun getImage(): Int {
        return R.drawable.ic_dialog_error_icon
    }
}
