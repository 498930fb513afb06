/*
 * Builds a dialog whose content is a ShAlertView, filled once in onCreate from getters that
 * subclasses supply or override. Click listeners stored by the two setters are wired to the
 * buttons at that moment. A button without a listener just dismisses the dialog, and back or
 * outside touches never close it.
 */
package com.selnotra.widgetlib.widgets.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.widget.ShAlertView;

public abstract class BaseAlertDialog extends Dialog {
    private View.OnClickListener mOnClickListener = null; // OK button click listener
    protected View.OnClickListener mOnNegativeClickListener = null; // Cancel button click listener

    public BaseAlertDialog(Context context) {
        super(context, R.style.DialogFragmentPopup);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //
        // Create a ShAlertView.
        //
        ShAlertView shAlert = new ShAlertView(getContext());
        shAlert.setImgAlert(getImage());
        shAlert.setTitle(getTitle());
        shAlert.setMessage(getMessage());
        shAlert.setButtonText(getButtonText());
        shAlert.setButton2Text(getButton2Text());
        shAlert.setButton2Visibility(getButton2Visibility());
        // Both sizes default to the same dimension resource, so the image is square unless a
        // subclass overrides one of them.
        shAlert.setImageSize(getImageWidth(), getImageHeight());

        // Local copies of the overridable getters, read once for the null checks.
        Integer buttonTextColor = getButtonTextColor();
        Integer button2TextColor = getButton2TextColor();

        // A null colour skips the setter and leaves whatever colour ShAlertView already has.
        if (buttonTextColor != null) {
            shAlert.setButtonTextColor(buttonTextColor);
        }
        if (button2TextColor != null) {
            shAlert.setButton2TextColor(button2TextColor);
        }
        // The listener is read here, so one set after onCreate never reaches the view. A supplied
        // listener replaces the dismiss, so it must call dismiss() itself to close the dialog.
        shAlert.setButtonClickListener(mOnClickListener != null ? mOnClickListener : v -> dismiss());
        shAlert.setButton2ClickListener(mOnNegativeClickListener != null ? mOnNegativeClickListener : v -> dismiss());

        setContentView(shAlert);

        // With both flags off, only a button or code can dismiss the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setOnPositiveBtnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnNegativeBtnClickListener(View.OnClickListener onClickListener) {
        mOnNegativeClickListener = onClickListener;
    }


    protected int getImageWidth() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_image_size);
    }

    protected int getImageHeight() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_image_size);
    }

    /**
     * Subclasses return a colour to override it; null keeps the view's own.
     */
    protected Integer getButtonTextColor() {
        return null;
    }

    protected Integer getButton2TextColor() {
        return null;
    }

    public abstract int getImage();
    public abstract String getTitle();
    public abstract String getMessage();
    public abstract String getButtonText();
    public abstract String getButton2Text();
    public abstract boolean getButton2Visibility();

}
