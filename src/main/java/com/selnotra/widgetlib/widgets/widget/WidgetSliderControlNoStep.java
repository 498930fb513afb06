/*
 * A control made of a SeekBar between a low icon and a high icon, inflated into this layout.
 * Progress is cached in mSeekProgress while it changes, and the listener hears it once, when the
 * user lifts the finger. setProgress also notifies the listener at once, but only when the value
 * differs from the bar's current one.
 */
package com.selnotra.widgetlib.widgets.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.selnotra.widgetlib.R;

public class WidgetSliderControlNoStep extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private ImageView mImgLow, mImgHigh;
    private SeekBar mSlider;
    private SlideControlChangeListener mSlideControlChangeListener;
    private int mSeekProgress = 0;

    public WidgetSliderControlNoStep(Context context) {
        super(context);
        init(context);
    }

    public WidgetSliderControlNoStep(Context context, AttributeSet attributes) {
        super(context, attributes);
        init(context);
    }

    public WidgetSliderControlNoStep(Context context, AttributeSet attributes, int defStyleRes) {
        super(context, attributes, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LinearLayout controlLayout
                = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_slider_control_no_step, this);
        mImgLow = controlLayout.findViewById(R.id.low_icon);
        mImgHigh = controlLayout.findViewById(R.id.high_icon);
        mSlider = controlLayout.findViewById(R.id.slider);
        mSlider.setOnSeekBarChangeListener(this);
    }

    public void setLowImage(int resourceID) {
        mImgLow.setImageResource(resourceID);
    }

    /**
     * setTickMark exists only on API 24 and later; on older levels this call does nothing.
     */
    public void setNoStepSeekBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSlider.setTickMark(null);
        }
    }

    public void setHighImage(int resourceID) {
        mImgHigh.setImageResource(resourceID);
    }

    /**
     * Progress then runs from 0 to tot. Call this before setProgress, since the SeekBar caps
     * progress at its max.
     */
    public void setNoofDiscrete(int tot) {
        mSlider.setMax(tot);
    }

    private int getProgress() {
        return mSlider.getProgress();
    }

    public void setSlideControlChangeListener(SlideControlChangeListener listener) {
        this.mSlideControlChangeListener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.mSeekProgress = progress;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mSlideControlChangeListener != null) {
            mSlideControlChangeListener.onProgressChange(mSeekProgress);
        }
    }

    public void setProgress(int progress) {
        this.mSeekProgress = progress;
        // The equality check skips the animation and the notification when nothing changes. The
        // SeekBar's own onProgressChanged callback only updates the cache, so the listener hears
        // this value once.
        if (getProgress() != progress) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSlider.setProgress(progress, true);
            } else {
                mSlider.setProgress(progress);
            }
            if (mSlideControlChangeListener != null) {
                mSlideControlChangeListener.onProgressChange(progress);
            }

        }
    }

    public interface SlideControlChangeListener {
        void onProgressChange(int progress);
    }
}
