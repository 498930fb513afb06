/*
 * Stores a title, message and two button labels given to setDialogValues, then returns them
 * through BaseAlertDialog's getters. It also returns a warning drawable and always reports the
 * second button as visible. The fields are lateinit, so setDialogValues must be called before any
 * getter runs; otherwise reading a field throws UninitializedPropertyAccessException.
 */
package com.selnotra.widgetlib.widgets.fragments

import android.content.Context
import com.selnotra.widgetlib.R

class ControlPanelWarningDialog(context: Context) : BaseAlertDialog(context) {

    private lateinit var mTitle : String
    private lateinit var mMsg: String
    private lateinit var mBtn1Txt: String
    private lateinit var mBtn2Txt :String

    fun setDialogValues(title:String, message:String, btnLabel1:String, btnLabel2:String){
        mTitle = title
        mMsg = message
        mBtn1Txt = btnLabel1
        mBtn2Txt = btnLabel2
    }

    override fun getImage(): Int {
        return R.drawable.ic_warning_dialog
    }

    override fun getTitle(): String? {
        return mTitle
    }

    override fun getMessage(): String? {
        return mMsg
    }

    override fun getButtonText(): String? {
        return mBtn1Txt
    }

    override fun getButton2Text(): String? {
        return mBtn2Txt
    }

    override fun getButton2Visibility(): Boolean {
        return true
    }
}
