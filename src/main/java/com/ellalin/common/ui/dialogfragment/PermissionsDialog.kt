/*
 * Two-button dialog whose title, message, image and first button label all come from the
 * constructor; the second button always shows a cancel label from resources, and the first is
 * tinted with the blue_text color.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class PermissionsDialog(context: Context, private val title: String,
                        private val message: String,
                        private val imageId: Int,
                        private val button1Txt: String) : BaseAlertDialog(context) {

    private val color_2 = R.color.blue_text

    /**
     * Returns the color resource id, not a resolved color; getButtonTextColor turns the same id
     * into an ARGB value.
     */
    fun getColor(): Int {
        return color_2
    }

    override fun getImage(): Int {
        return imageId
    }

    override fun getTitle(): String {
        return title
    }

    override fun getMessage(): String {
        return message
    }

    override fun getButtonText(): String {
        return button1Txt
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.logout_modal_cancelButton)
    }

    override fun getButtonTextColor(): Int? {
        return ContextCompat.getColor(context, color_2)
    }

    override fun getButton2Visibility(): Boolean {
        return true
    }
}
