/*
 * Shows an update prompt whose single button reports the stored update URL to a registered
 * listener and then closes. The URL and the listener may be set in either order, because the URL
 * is read only when the button is clicked.
 */
package com.ellalin.common.ui.dialogfragment

import android.content.Context
import android.view.View

import com.selnotra.widgetlib.widgets.fragments.BaseAlertDialog
import com.ellalin.common.R

class SoftwareUpdateDialog(context: Context) : BaseAlertDialog(context) {

    private var mUrl: String? = null
    private var mListener: OnSoftwareUpdateListener? = null

    fun setUpdateUrl(url: String) {
        mUrl = url
    }

    /**
     * Also replaces the base dialog's positive button handler. Without this call, clicks never
     * reach the listener.
     */
    fun setOnSoftwareUpdateListener(onSoftwareUpdateListener: OnSoftwareUpdateListener) {
        mListener = onSoftwareUpdateListener
        setOnPositiveBtnClickListener(mOnClickListener)
    }

    override fun getImage(): Int {
        return R.drawable.software_update
    }

    override fun getTitle(): String {
        return context.getString(R.string.dialog_update_title)
    }

    override fun getMessage(): String {
        return context.getString(R.string.dialog_update_message)
    }

    override fun getButtonText(): String {
        return context.getString(R.string.dialog_update_ok)
    }

    override fun getButton2Text(): String {
        return context.getString(R.string.empty)
    }

    override fun getButton2Visibility(): Boolean {
        return false
    }

    /**
     * Passes null to the listener if setUpdateUrl was never called.
     */
    private val mOnClickListener = View.OnClickListener {
        mListener?.onUpdateClicked(mUrl)
        dismiss()
    }

    interface OnSoftwareUpdateListener {
        fun onUpdateClicked(url: String?)
    }
}
