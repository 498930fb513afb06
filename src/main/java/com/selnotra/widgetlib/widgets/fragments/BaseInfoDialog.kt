/*
 * Shows a dialog with a fixed style and shared layout: heading, image, title, message and a close
 * button. onCreate sizes the window to 90% of the screen width with wrapped height, then fills the
 * views from abstract getters. For example, a 1080 px wide screen gives a 972 px wide dialog. The
 * getters run when the dialog is created, so their values must be ready before it is first shown.
 */
package com.selnotra.widgetlib.widgets.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView

/**
 * Base class for info dialog messages
 */
abstract class BaseInfoDialog(context: Context):Dialog(context, R.style.DialogFragmentPopup){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_base_info)

        val widthPx = (context.resources.displayMetrics.widthPixels * 0.90F).toInt()
        window?.setLayout(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT)


        val alertHeading = findViewById<WidgetCustomTextView>(R.id.txt_dialog_head)
        alertHeading.text = getHeader()

        val dialogImage = findViewById<ImageView>(R.id.dialog_img)
        // getImage must return a drawable resource ID. It is applied as the view's background, not
        // as its image source.
        dialogImage.setBackground(ContextCompat.getDrawable(context, getImage()))

        val alertTitle = findViewById<WidgetCustomTextView>(R.id.txt_titlehead)
        alertTitle.text = getTitle()

        val alertDesc = findViewById<WidgetCustomTextView>(R.id.txt_content)
        alertDesc.text = getMessage()

        val button = findViewById<Button>(R.id.btn_close)
        // The close button is looked up with ?., so a layout without it still opens, just without
        // a close action.
        button?.let {
            it.setOnClickListener {
                if(isShowing) {
                    dismiss()
                }
            }
        }
    }

    abstract fun getHeader(): String?
    abstract fun getTitle(): String?
    abstract fun getMessage(): String?
    abstract fun getImage() : Int

}
