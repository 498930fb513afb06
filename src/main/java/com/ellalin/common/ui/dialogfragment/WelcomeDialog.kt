/*
 * Supplies BaseAlertDialog with the content of a welcome alert: an image, a welcome title and
 * message, and a primary button in the secondary theme colour.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context

import androidx.core.content.ContextCompat

import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class WelcomeDialog(context: Context) : BaseAlertDialog(context) {
    override fun getImage(): Int {
        return R.drawable.ic_product_card_bunny
    }

    override fun getTitle(): String {
        return context.getString(R.string.welcome)
    }

    override fun getMessage(): String {
        return context.getString(R.string.bunny_welcome_message)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.ready)
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.empty)
    }

    override fun getButtonTextColor(): Int {
        return ContextCompat.getColor(context, R.color.colorSecondary)
    }

    /**
     * Always hidden, whatever the second label holds, so the dialog shows a single button.
     */
    override fun getButton2Visibility(): Boolean {
        return false
    }
}
