/*
 * Builds a compound view with a header toggle and a brightness slider, inflated from its layout
 * resource straight into this LinearLayout. It is configured once from init, which every
 * constructor calls after the superclass constructor. The toggle reuses the night-light icon and
 * the lights title string.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selnotra.widgetlib.R;

public class ControlFourColorBunyLightProjection extends LinearLayout {

    private static final int START_PROJECTION_BRIGHTNESS_MAX = 10;

    public ControlFourColorBunyLightProjection(Context context) {
        super(context);
        init(context);
    }

    public ControlFourColorBunyLightProjection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlFourColorBunyLightProjection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }



    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the children and returns this view, so the
        // findViewById calls below search them.
        View nightLightLayout = inflater.inflate(
                R.layout.control_four_color_bunny_light_projection, this);

        WidgetToggle nightLightToggle = (WidgetToggle) nightLightLayout.findViewById(R.id.light_projection_header);
        nightLightToggle.setIcon(R.drawable.ic_control_nightlight_icon);
        nightLightToggle.setTitle(getResources().getString(R.string.device_lights_title));

        WidgetSliderControl nightLightBrightness = (WidgetSliderControl) nightLightLayout.findViewById(R.id.brightness_control);
        nightLightBrightness.setLowImage(R.drawable.ic_seek_light_low);
        nightLightBrightness.setHighImage(R.drawable.ic_seelk_light_high);
        // One less than the constant is passed, so the slider gets 10 - 1 = 9 rather than the
        // constant's own 10.
        nightLightBrightness.setNoofDiscrete(START_PROJECTION_BRIGHTNESS_MAX-1);
    }
}
