/*
 * Two-option segmented toggle built on a RadioGroup. Whichever radio button is checked gets the
 * highlighted background, full opacity and dark text, while the other is faded to 30% opacity with
 * white text. Each change of checked button restyles both and, if a ControlToggleListener is set,
 * reports a fixed string for the new state.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;

import com.selnotra.widgetlib.R;

/**
 * summary		: To change control state in control and re-sleep state in control and sleep
 */

public class WidgetControlNSleepToggle extends LinearLayout implements RadioGroup.OnCheckedChangeListener {
    private ControlToggleListener mControlToggleListener;
    private RadioButton control;
    private RadioButton sleepStage;

    public WidgetControlNSleepToggle(Context context) {
        super(context);
        init(context);
    }

    public WidgetControlNSleepToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetControlNSleepToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.widget_control_sleep_toggel, this, true);
        control = view.findViewById(R.id.tg_rss);
        sleepStage = view.findViewById(R.id.tg_customize);
        RadioGroup radioGroup = view.findViewById(R.id.toggle_group);
        radioGroup.setOnCheckedChangeListener(this);
        radioGroup.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.toggle_selected_bg));
        // The first option starts checked; the outer listener is still null here, so no
        // onControlChange is sent during construction.
        control.setChecked(true);
        control.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_toggle));
        sleepStage.setTextColor(getResources().getColor(R.color.white));
        sleepStage.setAlpha((float) 0.3);
        control.setAlpha((float) 1);
        control.setTextColor(getResources().getColor(R.color.colorPrimaryDark));


    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than tg_rss, including -1 from a cleared group, takes the second styling
        // branch.
        if (checkedId == R.id.tg_rss) {
            control.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_toggle));
            sleepStage.setBackground(null);
            sleepStage.setTextColor(getResources().getColor(R.color.white));
            sleepStage.setAlpha((float) 0.3);
            control.setAlpha((float) 1);
            control.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

        } else {
            sleepStage.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_toggle));
            control.setBackground(null);
            control.setAlpha((float) 0.3);
            sleepStage.setAlpha((float) 1);
            sleepStage.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
            control.setTextColor(getResources().getColor(R.color.white));
        }


        // Checking tg_rss reports "sleepstate" and tg_customize reports "controlstate"; any other
        // id restyles but reports nothing.
        if (mControlToggleListener != null) {
            if (checkedId == R.id.tg_rss) {
                mControlToggleListener.onControlChange("sleepstate");

            } else if (checkedId == R.id.tg_customize) {
                mControlToggleListener.onControlChange("controlstate");
            }
        }
    }

    public interface ControlToggleListener {
        /**
         * Receives one of the two strings sent by onCheckedChanged.
         */
        void onControlChange(String closeState);
    }

    /**
     * Only one listener is kept; a later call replaces it, and null stops the callbacks.
     */
    public void setControlToggleListener(ControlToggleListener controlToggleListener) {
        mControlToggleListener = controlToggleListener;

    }


}
