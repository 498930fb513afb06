/*
 * A LinearLayout that fills itself from the projection control layout and labels that layout's
 * header toggle with the projection icon and title. Every constructor ends in init, so the view
 * looks the same whether it is built in code or from XML.
 */
package com.selnotra.widgetlib.widgets.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.WidgetToggle;

public class ControlProjection extends LinearLayout {


    public ControlProjection(Context context) {
        super(context);
        init(context);
    }

    public ControlProjection(Context context, AttributeSet attrs ) {
        super(context, attrs);
        init(context);
    }

    public ControlProjection(Context context, AttributeSet attrs, int defStyleAttr ) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With this as root, the inflated layout is attached to this view and this view is
        // returned, so the header is found among its own children.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.control_projection, this);
        WidgetToggle projectionTopBarLayout = view.findViewById(R.id.projection_header);
        projectionTopBarLayout.setIcon(R.drawable.ic_control_projection_icon);
        projectionTopBarLayout.setTitle(getResources().getString(R.string.widget_header_premium_rnp_projection));
    }
}
