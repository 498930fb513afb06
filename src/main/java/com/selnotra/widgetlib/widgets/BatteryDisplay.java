/*
 * Shows a battery charge level as one of three drawables, picked in setBatteryDisplay, and sets a
 * percent text as the view's content description. The three constructors only pass through to the
 * image view.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.selnotra.widgetlib.R;

/**
 * Battery icon for a charge level in percent: low up to 20, half up to 60, full above.
 */
public class BatteryDisplay extends AppCompatImageView {

    public BatteryDisplay(Context context) {
        super(context);
    }

    public BatteryDisplay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryDisplay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The upper bounds are inclusive: 20 gives the low icon, 21 to 60 the half icon, and 61 the
     * full icon. Values below 0 or above 100 are not checked and fall into the low or full branch.
     * The description reads "45%" for a level of 45.
     */
    public void setBatteryDisplay(int level) {
        if (level <= 20) {
            setImageResource(R.drawable.ic_battery_low);
        } else if (level <= 60) {
            setImageResource(R.drawable.ic_battery_half);
        } else {
            setImageResource(R.drawable.ic_battery_full);
        }
        setContentDescription(level + "%");
    }
}
