/*
 * Builds a compound view holding a header toggle and a brightness slider by inflating its layout
 * resource into itself. It sets the toggle's icon and title, the slider's images, and the value 9
 * for the slider's setNoofDiscrete. Each of the four constructors runs init right after the
 * superclass constructor. The four-argument one relies on the LinearLayout constructor added in
 * API level 21.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.selnotra.widgetlib.R;

public class ControlFiveColorStarProjection extends LinearLayout {

    private static final int SH_LIGHT_BRIGHTNESS_MAX = 9;

    public ControlFiveColorStarProjection(Context context) {
        super(context);
        init(context);
    }


    public ControlFiveColorStarProjection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public ControlFiveColorStarProjection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    public ControlFiveColorStarProjection(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflater is not null-checked here, so a missing service makes this call throw. The
        // returned view is this view, because the layout is attached to it.
        View mainLayout = inflater.inflate(R.layout.control_five_color_star_projection, this);

        WidgetToggle nightLightToggle = (WidgetToggle) mainLayout.findViewById(R.id.sh_lights_header);
        nightLightToggle.setIcon(R.drawable.ic_control_nightlight_icon);
        nightLightToggle.setTitle(getResources().getString(R.string.device_lights_title));

        WidgetSliderControl nightLightBrightness = (WidgetSliderControl) mainLayout.findViewById(R.id.brightness_control);
        nightLightBrightness.setLowImage(R.drawable.ic_seek_light_low);
        nightLightBrightness.setHighImage(R.drawable.ic_seelk_light_high);
        nightLightBrightness.setNoofDiscrete(SH_LIGHT_BRIGHTNESS_MAX);

    }
}
