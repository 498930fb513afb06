/*
 * A two-button confirmation dialog with an error icon. setDialogValues supplies the title, message
 * and both button labels, and setButton1Color can supply a text color for the first button. Both
 * buttons share one click listener: the ok button reports true and button2 reports false to
 * ResetAllListener, and either one then dismisses the dialog.
 */
package com.selnotra.widgetlib.widgets.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.selnotra.widgetlib.R;

public class ResetAllSettingsDialog extends BaseAlertDialog {

    public ResetAllSettingsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setOnPositiveBtnClickListener(mOnClickListener);
        setOnNegativeBtnClickListener(mOnClickListener);
        super.onCreate(savedInstanceState);

    }

    private String mBtn1Label, mBtn2Label;
    private String mHeader;
    private String mMessage;
    private ResetAllListener mResetAllListener;
    /**
     * Stays null until setButton1Color is called, and getButtonTextColor returns it as it is.
     */
    private Integer mButton1Color = null;
    public void setDialogValues(String header, String message, String btn1Label, String btn2Label) {
        this.mHeader = header;
        this.mMessage = message;
        mBtn1Label = btn1Label;
        mBtn2Label = btn2Label;
    }

    public void setButton1Color(int color)
    {
        mButton1Color = color;
    }

    public void setResetAllListener(ResetAllListener listener) {
        this.mResetAllListener = listener;
    }

    /**
     * Clicks on views other than ok and button2 are ignored and do not dismiss.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.ok) {
                // The listener is told before dismiss runs; with no listener the dialog still
                // closes.
                if (mResetAllListener != null) {
                    mResetAllListener.OnRestClicked(true);

                }
                dismiss();
            } else if (id == R.id.button2) {
                if (mResetAllListener != null) {
                    mResetAllListener.OnRestClicked(false);
                }
                dismiss();
            }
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
        return mBtn2Label;
    }

    @Override
    protected Integer getButtonTextColor()
    {
        return mButton1Color;
    }

    @Override
    public boolean getButton2Visibility() {
        // Reports the second button, labelled with mBtn2Label, as visible.
        return true;
    }


    public interface ResetAllListener {
        public void OnRestClicked(final Boolean isReset);
    }
}
