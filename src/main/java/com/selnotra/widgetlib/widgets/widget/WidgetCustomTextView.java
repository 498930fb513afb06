/*
 * Sets a bundled Roboto font on a TextView: bold when the typeface from the layout attributes has
 * exactly the BOLD style, and regular otherwise. Only the attribute constructor, the one layout
 * inflation calls, picks the font; a view built in code with just a Context keeps the default
 * typeface.
 */
package com.selnotra.widgetlib.widgets.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.selnotra.widgetlib.R;

/*
Use to apply custom fonts to the widget.
 */
public class WidgetCustomTextView extends AppCompatTextView {
    public WidgetCustomTextView(Context context) {
        super(context);
    }

    public WidgetCustomTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        Typeface customfont;

        if (getTypeface() != null) {
            if (getTypeface().getStyle() == Typeface.BOLD) {
                customfont = ResourcesCompat.getFont(context, R.font.roboto_bold);

            } else {
                customfont = ResourcesCompat.getFont(context, R.font.roboto_regular);
            }
        } else {
            customfont = ResourcesCompat.getFont(context, R.font.roboto_regular);
        }
        setTypeface(customfont);
    }

}
