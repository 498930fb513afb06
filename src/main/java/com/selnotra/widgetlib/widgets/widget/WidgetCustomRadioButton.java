/*
 * A RadioButton that swaps in a bundled Roboto font: bold when the typeface from its XML
 * attributes has exactly the BOLD style, regular otherwise, including when none is set. Only the
 * constructors that take attributes apply it; the Context-only one keeps the default typeface.
 */
package com.selnotra.widgetlib.widgets.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.res.ResourcesCompat;

import com.selnotra.widgetlib.R;

public class WidgetCustomRadioButton extends AppCompatRadioButton {
    public WidgetCustomRadioButton(Context context) {
        super(context);
    }

    public WidgetCustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public WidgetCustomRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    private void applyCustomFont(Context context) {
        Typeface customFont;
        if (getTypeface() != null) {
            // The style is compared for equality, so BOLD_ITALIC does not count as BOLD and gets
            // the regular face.
            if (getTypeface().getStyle() == Typeface.BOLD) {
                customFont = ResourcesCompat.getFont(context, R.font.roboto_bold);

            } else {
                customFont = ResourcesCompat.getFont(context, R.font.roboto_regular);
            }
        } else {
            customFont = ResourcesCompat.getFont(context, R.font.roboto_regular);
        }
        setTypeface(customFont);
    }
}
