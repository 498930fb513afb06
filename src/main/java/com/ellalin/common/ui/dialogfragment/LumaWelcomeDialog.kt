/*
 * Welcome dialog that fills the BaseAlertDialog template with a fixed image, title, body and
 * confirm label from resources, showing one confirm button tinted with the secondary color.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class LumaWelcomeDialog(context: Context) : BaseAlertDialog(context) {

    override fun getImage(): Int {
        return R.drawable.ic_product_card_lumalou
    }

    override fun getTitle(): String {
        return context.getString(R.string.luma_welcome_modal_title)
    }

    override fun getMessage(): String {
        return context.getString(R.string.luma_welcome_modal_body)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.luma_welcome_modal_confirm)
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.empty)
    }

    /**
     * Turns the color resource into an ARGB int against the dialog's context; ContextCompat keeps
     * the lookup working across API levels.
     */
    override fun getButtonTextColor(): Int? {
        return ContextCompat.getColor(context, R.color.colorSecondary)
    }

    override fun getButton2Visibility(): Boolean {
        return false
    }
}
