package com.selnotra.widgetlib.widgets.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Input wrapper that shows or clears its error state, with or without a message.
 */
public class CustomShInputTextLayout extends TextInputLayout {

    /** Whether showErrorMsg last turned the error on. */
    public boolean mIsErrorShowing;

    public CustomShInputTextLayout(Context context) {
        super(context);
    }

    public CustomShInputTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomShInputTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void showErrorMsg(boolean show) {
        showErrorMsg(show, null);
    }

    public void showErrorMsg(boolean show, String message) {
        mIsErrorShowing = show;
        setErrorEnabled(show);
        setError(show ? (TextUtils.isEmpty(message) ? " " : message) : null);
    }
}
