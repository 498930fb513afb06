/*
 * Hosts a FwDwnGradeAlertLayout, filled with the given version strings, in a popup-styled dialog
 * and relays the user's choice. On start it dismisses itself and forwards the selected version to
 * the listener set through setFwDwnGradeClickListener; on cancel it only dismisses.
 */
package com.wellevex.selnotra.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.wellevex.selnotra.R

class FirmwareDowngradeVersionListDialog(
    context: Context,
    private val mVersions: ArrayList<String>
) : Dialog(context, R.style.DialogFragmentPopup) {

    private var mFwDwnGradeClickListener: FwDwnGradeClickListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layout = FwDwnGradeAlertLayout(context)
        layout.setVersions(mVersions)
        layout.setDowngradeClickListener(object : FwDwnGradeAlertLayout.DowngradeClickListener {
            override fun onStartDowngradeClick(selectedVersion: String) {


                // With no listener registered, a start click does nothing and the dialog stays
                // open, so set the listener before the user can tap start.
                if (mFwDwnGradeClickListener != null) {
                    dismiss()
                    mFwDwnGradeClickListener?.onStartDowngradeClick(selectedVersion)
                }
            }

            override fun onCancel() {
                dismiss()

            }

        })
        setContentView(layout)
        setCanceledOnTouchOutside(false)
        // Outside touches and Back are both ignored, so only the layout's start and cancel buttons
        // close the dialog.
        setCancelable(false)
    }

    interface FwDwnGradeClickListener {
        fun onStartDowngradeClick(selectedVersion: String)
    }

    fun setFwDwnGradeClickListener(fwDwnGradeClickListener: FwDwnGradeClickListener) {
        mFwDwnGradeClickListener = fwDwnGradeClickListener
    }

}
