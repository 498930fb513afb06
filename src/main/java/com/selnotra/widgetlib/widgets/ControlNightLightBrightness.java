/*
 * Builds a compound view of a brightness slider and a header toggle inflated from its layout
 * resource. Both are configured in init, which each constructor calls after the superclass
 * constructor. The slider receives the value 7 for setNoofDiscrete along with its low and high
 * images. The toggle gets the night-light icon and title.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.selnotra.widgetlib.R;

public class ControlNightLightBrightness extends LinearLayout {

    private static final int NIGHT_LIGHT_BRIGHTNESS_MAX = 7;

    public ControlNightLightBrightness(Context context) {
        super(context);
        init(context);
    }

    public ControlNightLightBrightness(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlNightLightBrightness(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // LayoutInflater.from gets the inflater from the context. Because the layout is attached
        // to this root, inflate returns this view, which is why the cast to LinearLayout holds.
        LinearLayout nightLightLayout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.control_night_light_brightness, this);
        WidgetSliderControl nightLightBrightness = (WidgetSliderControl) nightLightLayout.findViewById(R.id.brightness_control);
        nightLightBrightness.setLowImage(R.drawable.ic_seek_light_low);
        nightLightBrightness.setHighImage(R.drawable.ic_seelk_light_high);
        nightLightBrightness.setNoofDiscrete(NIGHT_LIGHT_BRIGHTNESS_MAX);

        WidgetToggle nightLightToggle = (WidgetToggle) nightLightLayout.findViewById(R.id.night_light_header);
        nightLightToggle.setIcon(R.drawable.ic_control_nightlight_icon);
        nightLightToggle.setTitle(getResources().getString(R.string.widget_header_night_light));
    }
}
