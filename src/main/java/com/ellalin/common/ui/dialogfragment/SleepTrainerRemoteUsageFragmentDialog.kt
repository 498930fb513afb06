/*
 * Shows a one-button tip dialog about the sleep trainer schedule used remotely, built on the
 * widget library's generic alert layout instead of on BaseAlertDialog. onCreateView inflates that
 * layout, stores its views in the fields, then replaces the title, message, button label, image
 * and image size; tapping the close button only dismisses. The layout, ids, dimensions, colour and
 * drawable are taken from the imported widget library R, while the strings are read from the
 * common module's R by full name.
 */
package com.ellalin.common.ui.dialogfragment

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.DialogFragment

import com.selnotra.widgetlib.R

class SleepTrainerRemoteUsageFragmentDialog : DialogFragment() {

    private var mTvTitle: TextView? = null
    private var mTvMsg: TextView? = null
    private var mBtn: TextView? = null
    private var mBtn2: TextView? = null
    private var mImgAlert: ImageView? = null
    private var divider2: View? = null

    fun newInstance(): SleepTrainerRemoteUsageFragmentDialog {
        return SleepTrainerRemoteUsageFragmentDialog()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_alert_layout, container, false)

        // Clears the window background so only the inflated layout shows.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        mTvTitle = view.findViewById(R.id.title)
        mTvMsg = view.findViewById(R.id.message)
        mBtn = view.findViewById(R.id.ok)
        mBtn2 = view.findViewById(R.id.button2)
        mImgAlert = view.findViewById(R.id.image)
        divider2 = view.findViewById(R.id.divider2)

        mTvTitle?.text = context?.getString(com.ellalin.common.R.string.luma_remote_did_you_know)
        mTvTitle?.setTextColor(ResourcesCompat.getColor(resources, R.color.tooltip_content_text_color, null))
        mTvTitle?.setTypeface(null, Typeface.NORMAL)
        mTvMsg?.text = context?.getString(com.ellalin.common.R.string.luma_remote_schedule_did_you_know)
        mBtn?.text = context?.getString(com.ellalin.common.R.string.close)
        // The shared layout includes a second button, which is hidden so the close button is the
        // only action.
        mBtn2?.visibility = View.GONE
        mImgAlert?.setImageResource(R.drawable.ic_remote_sleeptrainer)

        val layoutParams = mImgAlert?.layoutParams
        // Needs an attached context because both dimension lookups are forced non-null. Setting
        // the params back on the image applies the new size.
        layoutParams?.height = context?.resources?.getDimensionPixelOffset(R.dimen.dialog_finished_image_heigth)!!
        layoutParams?.width = context?.resources?.getDimensionPixelOffset(R.dimen.dialog_finished_image_width)!!
        mImgAlert?.layoutParams = layoutParams

        mBtn?.setOnClickListener {
            dismiss()
        }

        return view
    }
}
