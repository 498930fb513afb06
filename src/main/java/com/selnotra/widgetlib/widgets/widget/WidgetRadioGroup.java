/*
 * Adds nothing to RadioGroup; both constructors pass their arguments straight through, so it
 * behaves like the base class.
 */
package com.selnotra.widgetlib.widgets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class WidgetRadioGroup extends RadioGroup {
    public WidgetRadioGroup(Context context) {
        super(context);
    }

    public WidgetRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
