/*
 * Warning dialog whose title and message are supplied at runtime through setDialogValues, while
 * the icon and single button label stay fixed; values must be set before the base class reads
 * them.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class OverlappingModeDialog(context: Context) : BaseAlertDialog(context) {

    private lateinit var mHeader: String
    private lateinit var mMessage: String
    private lateinit var mBtn1Label: String

    /**
     * Must run before getTitle or getMessage, because reading either lateinit field earlier throws
     * UninitializedPropertyAccessException.
     */
    fun setDialogValues(title: String, message: String) {
        mHeader = title
        mMessage = message

    }

    override fun getImage(): Int {
        return R.drawable.ic_modal_warning_icon
    }

    override fun getTitle(): String {
        return mHeader
    }

    override fun getMessage(): String {
        return mMessage
    }

    override fun getButtonText(): String {
        return context.getString(R.string.got_it)
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.empty)
    }

    override fun getButton2Visibility(): Boolean {
        return false
    }

}
