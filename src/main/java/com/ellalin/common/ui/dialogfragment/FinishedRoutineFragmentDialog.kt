/*
 * Shows a routine-finished notice as a DialogFragment that inflates the widget library's shared
 * alert layout itself instead of going through BaseAlertDialog. onCreateView clears the window
 * background, looks up the layout's views and fills in a fixed title, message and close label. It
 * also hides the second button and resizes the image to fixed dimensions, and the one visible
 * button dismisses the fragment.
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

class FinishedRoutineFragmentDialog : DialogFragment() {

    /**
     * These fields are nullable because findViewById may find nothing, and each later use goes
     * through a safe call.
     */
    private var mTvTitle: TextView? = null
    private var mTvMsg: TextView? = null
    private var mBtn2: TextView? = null
    private var mImgAlert: ImageView? = null
    private var divider2: View? = null
    private var mBtn: TextView? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_alert_layout, container, false)

        val d = dialog
        if (d != null) {
            val window = d.window
            // Clearing the default window background leaves only the inflated layout's own drawing
            // visible.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        mTvTitle = view.findViewById(R.id.title)
        mTvMsg = view.findViewById(R.id.message)
        mBtn = view.findViewById(R.id.ok)
        mBtn2 = view.findViewById(R.id.button2)
        mImgAlert = view.findViewById(R.id.image)
        divider2 = view.findViewById(R.id.divider2)

        mTvTitle?.text = context?.getString(com.ellalin.common.R.string.luma_routine_finished_dialog_title)
        mTvTitle?.setTextColor(ResourcesCompat.getColor(resources, R.color.tooltip_content_text_color, null))

        // With a null typeface, TextView uses the default font in the given style, so the title is
        // drawn without bold.
        mTvTitle?.setTypeface(null,Typeface.NORMAL)

        mTvMsg?.text = context?.getString(com.ellalin.common.R.string.luma_routine_finished_dialog_message)

        mBtn?.text = context?.getString(com.ellalin.common.R.string.close)
        mBtn2?.visibility = View.GONE

        mImgAlert?.setImageResource(R.drawable.ic_largemodal_hooray_icon)
        // The image's layout params are edited in place and then assigned back, so the view picks
        // up the new height and width.
        var lp = mImgAlert?.layoutParams
        lp?.height = context?.resources?.getDimensionPixelOffset(R.dimen.dialog_finished_image_heigth)!!
        lp?.width = context?.resources?.getDimensionPixelOffset(R.dimen.dialog_finished_image_width)!!
        mImgAlert?.layoutParams = lp

        mBtn?.setOnClickListener { dismiss() }

        return view

    }
}
