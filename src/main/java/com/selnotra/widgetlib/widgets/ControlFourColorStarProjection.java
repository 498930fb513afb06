/*
 * Builds a compound view whose layout resource, inflated into itself, holds a header toggle and a
 * brightness slider. Init runs from each constructor after the superclass constructor. It gives
 * the toggle the star-projection icon and title, and gives the slider its low and high images and
 * the value 6.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selnotra.widgetlib.R;

public class ControlFourColorStarProjection extends LinearLayout {

    private static final int START_PROJECTION_BRIGHTNESS_MAX = 6;

    public ControlFourColorStarProjection(Context context) {
        super(context);
        init(context);
    }

    public ControlFourColorStarProjection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlFourColorStarProjection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The inflater service is not checked for null, so a null service makes the inflate call
        // throw during construction.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View starLightLayout = inflater.inflate(
                R.layout.control_four_color_star_projection, this);

        // The lookups rely on the layout holding these ids with these view types. A missing id
        // returns null and the set calls then throw; a different type fails the cast.
        WidgetToggle starLightToggle = (WidgetToggle) starLightLayout.findViewById(R.id.star_projection_header);
        starLightToggle.setIcon(R.drawable.ic_control_starprojection_icon);
        starLightToggle.setTitle(getResources().getString(R.string.widget_header_star_projection));

        WidgetSliderControl starLightBrightness = (WidgetSliderControl) starLightLayout.findViewById(R.id.brightness_control);
        starLightBrightness.setLowImage(R.drawable.ic_seek_light_low);
        starLightBrightness.setHighImage(R.drawable.ic_seelk_light_high);
        starLightBrightness.setNoofDiscrete(START_PROJECTION_BRIGHTNESS_MAX);
    }
}
