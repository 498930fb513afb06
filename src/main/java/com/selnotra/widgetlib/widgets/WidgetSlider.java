/*
 * AppCompatSeekBar under its own name, adding nothing: each constructor passes its arguments
 * straight to the matching superclass constructor.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class WidgetSlider extends AppCompatSeekBar{

    public WidgetSlider(Context context) {
        super(context);
    }

    public WidgetSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
