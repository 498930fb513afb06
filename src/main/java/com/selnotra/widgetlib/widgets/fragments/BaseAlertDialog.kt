package com.selnotra.widgetlib.widgets.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.widget.ShAlertView

abstract class BaseAlertDialog(context: Context) : Dialog(context, R.style.DialogFragmentPopup) {
    private var mOnClickListener: View.OnClickListener? = null // OK button click listener
    protected var mOnNegativeClickListener // Cancel button click listener
            : View.OnClickListener? = null

    /**
     * Content is built once, on first creation. Listeners and overridden values must be in place
     * before the first show(), because later changes do not reach an already created view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //
        // Create a ShAlertView.
        //
        val shAlert = ShAlertView(context)
        shAlert.setImgAlert(getImage())
        shAlert.setTitle(getTitle())
        shAlert.setMessage(getMessage())
        shAlert.setButtonText(getButtonText())
        shAlert.setButton2Text(getButton2Text())
        shAlert.setButton2Visibility(getButton2Visibility())
        shAlert.setImageSize(imageWidth, imageHeight)

        // Local copies of the open getters let the null checks smart-cast them to Int.
        val buttonTextColor = getButtonTextColor()
        val button2TextColor = button2TextColor

        if (buttonTextColor != null) {
            shAlert.setButtonTextColor(buttonTextColor)
        }
        if (button2TextColor != null) {
            shAlert.setButton2TextColor(button2TextColor)
        }
        // A button without a listener simply dismisses. A supplied listener replaces this, so it
        // must dismiss the dialog itself.
        shAlert.setButtonClickListener(mOnClickListener ?: View.OnClickListener { dismiss() })
        shAlert.setButton2ClickListener(mOnNegativeClickListener?: View.OnClickListener { dismiss() })

        setContentView(shAlert)

        // Back presses and outside touches never close this dialog; only its buttons can.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    fun setOnPositiveBtnClickListener(onClickListener: View.OnClickListener) {
        mOnClickListener = onClickListener
    }

    fun setOnNegativeBtnClickListener(onClickListener: View.OnClickListener) {
        mOnNegativeClickListener = onClickListener
    }


    protected open val imageWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dialog_image_size)

    protected open val imageHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dialog_image_size)

    protected open fun getButtonTextColor(): Int? = null

    protected open val button2TextColor: Int?
        get() = null

    abstract fun getImage(): Int
    abstract fun getTitle(): String?
    abstract fun getMessage(): String?
    abstract fun getButtonText(): String?
    abstract fun getButton2Text(): String?
    abstract fun getButton2Visibility(): Boolean

}
