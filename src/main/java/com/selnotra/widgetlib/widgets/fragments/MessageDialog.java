/*
 * An alert dialog with an error icon whose title, message and button label come from
 * setDialogValues. The getters return null until that call is made. Only the positive button is
 * given a listener, and a click on the view with id ok dismisses the dialog.
 */
package com.selnotra.widgetlib.widgets.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selnotra.widgetlib.R;

public class MessageDialog extends BaseAlertDialog {

    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setOnPositiveBtnClickListener(mOnClickListener);
        super.onCreate(savedInstanceState);

    }

    private String mBtn1Label;
    private String mHeader;
    private String mMessage;

    /**
     * btn1Label feeds both getButtonText and getButton2Text.
     */
    public void setDialogValues(String header,String message,String btn1Label,String btn2Label) {
        this.mHeader = header;
        this.mMessage = message;
        mBtn1Label = btn1Label;
    }

    private final View.OnClickListener mOnClickListener = v -> {
        if (v.getId() == R.id.ok) {
            dismiss();
        }
    };

    @Override
    public int getImage() {
        return R.drawable.ic_dialog_error_icon;
    }

    @Override
    public String getTitle() {
        return mHeader;
    }

    @Override
    public String getMessage() {
        return mMessage;
    }

    @Override
    public String getButtonText() {
        return mBtn1Label;
    }

    @Override
    public String getButton2Text() {
        return mBtn1Label;
    }

    @Override
    public boolean getButton2Visibility() {
        // The second button is reported as not visible for this dialog.
        return false;
    }
}
