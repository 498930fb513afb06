/*
 * Combines an on/off switch, a 12/24-hour radio group and a brightness slider into one clock
 * settings panel. Each user change updates one of three cached fields. When a ClockChangeListener
 * is set, notifyUpdate then sends all three together, so the listener always receives a full
 * snapshot rather than a single change. setClockSettings applies a state from outside with
 * notifications turned off, so that pushing values into the controls is not reported back to the
 * listener.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.common.CommonConstant;

public class LumaClockControl extends LinearLayout implements RadioGroup.OnCheckedChangeListener,
        WidgetSliderControl.SlideControlChangeListener,
        CompoundButton.OnCheckedChangeListener {

    private RadioGroup mClockGroup;
    private WidgetSliderControl lightControl;
    private Switch mClockSwitch;
    private RadioButton mTime12_hr;
    private RadioButton mTime24_hr;
    private ClockChangeListener mClockChangeListener;
    /**
     * Read by the radio-group callback, which resets it to false on every call. While it is true,
     * a radio change is not recorded.
     */
    private boolean mIsClearCheckCalled = false;
    /**
     * Cached values sent together by notifyUpdate. selectedTime holds CommonConstant.TIMER_12_HRS
     * or TIMER_24_HRS, or whatever setDisplayTime was given.
     */
    private int selectedTime;
    private int brightness;
    /**
     * This is the clock's on/off switch state, separate from the view's enabled state handled in
     * setEnabled.
     */
    private boolean enabled;
    private ImageView mImgClockUnknown;
    /**
     * False only while setClockSettings runs, so changes made there are not reported.
     */
    private boolean notificationEnabled = true;
    /**
     * Passed to the slider through setNoofDiscrete in init.
     */
    private static final int LUMA_CLOCK_BRIGHTNESS_MAX= 9;

    public interface ClockChangeListener {
        void onClockSettingsChange(Boolean isClockOn, int selectedTime, int lightIntensity);
    }


    public LumaClockControl(Context context) {
        super(context);
        init(context);
    }

    public LumaClockControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LumaClockControl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        LinearLayout mClockWid = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.control_clock, this);

        mClockSwitch = (Switch) mClockWid.findViewById(R.id.clock_switch);
        mImgClockUnknown = (ImageView) mClockWid.findViewById(R.id.imgClockQuestion);
        lightControl = (WidgetSliderControl) mClockWid.findViewById(R.id.clock_brightness_control);
        lightControl.setLowImage(R.drawable.ic_seek_light_low);
        lightControl.setHighImage(R.drawable.ic_seelk_light_high);
        lightControl.setNoofDiscrete(LUMA_CLOCK_BRIGHTNESS_MAX);
        mClockGroup = (RadioGroup) mClockWid.findViewById(R.id.clock_radio_group);

        mTime24_hr = (RadioButton) mClockWid.findViewById(R.id.timer_24);
        mTime12_hr = (RadioButton) mClockWid.findViewById(R.id.timer_12);

        mClockSwitch.setOnCheckedChangeListener(this);
        mClockGroup.setOnCheckedChangeListener(this);
        lightControl.setSlideControlChangeListener(this);
    }

    /**
     * Sets the clock change listener
     *
     * @param listener This listener must implement {@link LumaClockControl.ClockChangeListener
     *                 ClockChangeListener}.
     */
    public void setDisplayTimeListener(ClockChangeListener listener) {
        mClockChangeListener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The cached values change even while no listener is set; only the notification needs
        // a listener. 0 means 12-hour and 1 means 24-hour, the same encoding used by
        // setDisplayTime and onClockSettingsChange.
        if (R.id.timer_12 == checkedId) {
            if (!mIsClearCheckCalled) {
                selectedTime = CommonConstant.TIMER_12_HRS;
                if (mClockChangeListener != null) notifyUpdate();
            }
        } else if (R.id.timer_24 == checkedId) {
            if (!mIsClearCheckCalled) {
                selectedTime = CommonConstant.TIMER_24_HRS;
                if (mClockChangeListener != null) notifyUpdate();
            }
        }
        mIsClearCheckCalled = false;
    }

    /**
     * Slider callback: caches the value and reports it together with the current switch state and
     * time format.
     */
    @Override
    public void onProgressChange(int desiredValue) {

        brightness = desiredValue;
        if (mClockChangeListener != null) {
            notifyUpdate();
        }
    }

    /**
     * Switch callback. It records the clock on/off state, not whether the controls accept input.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean desiredValue) {

        enabled = desiredValue;
        if (mClockChangeListener != null) {
            notifyUpdate();
        }
    }


    /**
     * Sets the clock time format of the widget.
     *
     * @param clockFormat 0 for 12 hrs clock format and 1 for 24 hrs clock
     *                    format.
     */

    private void setDisplayTime(int clockFormat) {
        // Values other than the two constants check no button but are still cached in
        // selectedTime.
        switch (clockFormat) {
            case CommonConstant.TIMER_12_HRS:
                mTime12_hr.setChecked(true);
                break;
            case CommonConstant.TIMER_24_HRS:
                mTime24_hr.setChecked(true);
                break;
        }
        selectedTime = clockFormat;
    }

    /**
     * Sets the clock brightness of the widget
     *
     * @param intensity brightness level of the clock.
     */

    private void setClockBrightness(int intensity) {
        lightControl.setProgress(intensity);
        brightness = intensity;
    }

    /**
     * Sets the clock state of the widget.
     *
     * @param state The state of the clock,enabled or disabled.
     */

    private void setClockEnabled(boolean state) {
        mClockSwitch.setChecked(state);
        enabled = state;
    }

    /**
     * Changes only the four child controls. The parameter shadows the field enabled, which holds
     * the clock on/off state and is not changed here.
     */
    @Override
    public void setEnabled(boolean enabled) {
        mClockSwitch.setEnabled(enabled);
        lightControl.setEnabled(enabled);
        mTime24_hr.setEnabled(enabled);
        mTime12_hr.setEnabled(enabled);
    }

    /**
     * INVISIBLE keeps each view's space, so swapping the image and the switch does not shift the
     * layout.
     */
    public void showClockUnknown(boolean isVisible) {
        if (isVisible) {
            mImgClockUnknown.setVisibility(View.VISIBLE);
            mClockSwitch.setVisibility(View.INVISIBLE);
        } else {
            mImgClockUnknown.setVisibility(View.INVISIBLE);
            mClockSwitch.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Order matters: notifications go off first and on last. Otherwise a callback fired by
     * setClockEnabled could report the new on/off state with the old format and brightness, e.g.
     * (true, 0, 3) before the values (true, 1, 7) were fully applied.
     */
    public void setClockSettings(boolean isClockOn, int selectedTime, int lightIntensity) {
        setNotificationEnabled(false);
        setClockEnabled(isClockOn);
        setDisplayTime(selectedTime);
        setClockBrightness(lightIntensity);
        setNotificationEnabled(true);
    }

    private void setNotificationEnabled(boolean notificationEnabled) {
        this.notificationEnabled = notificationEnabled;
    }

    private boolean isNotificationEnabled() {
        return this.notificationEnabled;
    }

    /**
     * The caller must check mClockChangeListener for null first; every caller in this class does.
     */
    private void notifyUpdate() {
        if (isNotificationEnabled()) {
            mClockChangeListener.onClockSettingsChange(enabled, selectedTime, brightness);
        }
    }
}
