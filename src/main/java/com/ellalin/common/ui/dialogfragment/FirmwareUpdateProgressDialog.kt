/*
 * Shows a firmware-update progress dialog that the user cannot cancel. onCreate sets the layout
 * and writes a zero-percent status in a locale-dependent form, and callers then push progress text
 * through setFirmwareUpdateProgress.
 */
package com.ellalin.common.ui.dialogfragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.ellalin.common.R

import java.util.Locale

class FirmwareUpdateProgressDialog(context: Context) : Dialog(context, R.style.DialogFragmentPopup) {
    private var mTvProgressUpdate: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        val locale: Locale
        // This must run before findViewById, which looks up the view inside this content.
        setContentView(R.layout.dialog_firmware_updating_layout)

        mTvProgressUpdate = findViewById(R.id.updateProgress)

        locale = Locale.getDefault()
        // Turkish puts the percent sign before the number
        if (locale.getLanguage() == "tr") {
            mTvProgressUpdate?.setText(
                context.getString(
                    R.string.firmware_update_firmware_status,
                    "%0"
                )
            );
        } else {
            mTvProgressUpdate?.setText(
                context.getString(
                    R.string.firmware_update_firmware_status,
                    "0%"
                )
            );
        }

        // Neither an outside tap nor the back button dismisses the dialog, so the owning code has
        // to close it.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * The string is shown exactly as given, and a call made before onCreate does nothing because
     * the view is still null.
     */
    fun setFirmwareUpdateProgress(progress: String) {
        mTvProgressUpdate?.setText(progress);
    }

    companion object {
        private val INITIAL_PROGRESS = 0
    }

}
