/*
 * Switches the text of an edit text to red for an error and back again. Each constructor saves the
 * text colours in effect right after construction, including any set in XML. showErrorMsg(false)
 * puts that saved ColorStateList back.
 */
package com.selnotra.widgetlib.widgets.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.selnotra.widgetlib.R;

/**
 * Text field that can show its error state: its text turns red until the error is cleared.
 */
public class WidgetCustomEditText extends AppCompatEditText {

    /**
     * Colours captured at construction. A later setTextColor from other code is not captured, so
     * clearing the error restores these colours.
     */
    private ColorStateList mTextColors;

    public WidgetCustomEditText(Context context) {
        super(context);
        mTextColors = getTextColors();
    }

    public WidgetCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextColors = getTextColors();
    }

    public WidgetCustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTextColors = getTextColors();
    }

    public void showErrorMsg(boolean show) {
        if (show) {
            setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        } else {
            setTextColor(mTextColors);
        }
    }
}
