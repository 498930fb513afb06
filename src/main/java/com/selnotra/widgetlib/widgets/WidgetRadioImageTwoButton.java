/*
 * A container that only inflates the radio_group_images layout into itself. It holds no state and
 * wires no listeners, so any behavior belongs to the views in that layout.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selnotra.widgetlib.R;

public class WidgetRadioImageTwoButton extends LinearLayout {

    public WidgetRadioImageTwoButton(Context context) {
        super(context);
        init(context);
    }

    public WidgetRadioImageTwoButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public WidgetRadioImageTwoButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    /**
     * Called by every constructor, so the layout is in place however the view is created.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.radio_group_images, this);
    }
}
