/*
 * Inflates the widget_spacer layout into a RelativeLayout. Its one constructor takes an
 * AttributeSet, the form used when the view is created from XML.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.selnotra.widgetlib.R;

public class WidgetSpacer extends RelativeLayout {

    public WidgetSpacer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_spacer, this);
    }
}
