/*
 * Builds a compound view that inflates a header toggle and a brightness slider from its layout
 * resource into itself, then configures them once. Every constructor calls init after the
 * superclass constructor, so the children exist however the view is created. Nothing is kept in
 * fields for later calls.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selnotra.widgetlib.R;

public class ControlAnimalProjection extends LinearLayout {

    private static final int ANIMAL_PROJECTION_BRIGHTNESS_MAX = 10;

    public ControlAnimalProjection(Context context) {
        super(context);
        init(context);
    }

    public ControlAnimalProjection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlAnimalProjection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // If the inflater service is unavailable, the view stays empty and neither child is
        // configured.
        if (inflater != null) {

            // With a non-null root, inflate attaches the layout to this view and returns this view
            // itself, so the lookups below search the newly added children.
            View nightLightLayout = inflater.inflate(
                    R.layout.control_animal_projection, this);

            WidgetToggle nightLightToggle = (WidgetToggle) nightLightLayout.findViewById(R.id.animal_projection_header);
            nightLightToggle.setIcon(R.drawable.ic_control_animalprojection_icon);
            nightLightToggle.setTitle(getResources().getString(R.string.widget_header_animal_projection));

            WidgetSliderControl nightLightBrightness = (WidgetSliderControl) nightLightLayout.findViewById(R.id.brightness_control);
            nightLightBrightness.setLowImage(R.drawable.ic_seek_light_low);
            nightLightBrightness.setHighImage(R.drawable.ic_seelk_light_high);
            nightLightBrightness.setNoofDiscrete(ANIMAL_PROJECTION_BRIGHTNESS_MAX);
        }
    }
}
