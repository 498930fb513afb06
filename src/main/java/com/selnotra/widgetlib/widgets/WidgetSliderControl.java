/*
 * A seek bar with a low icon and a high icon, inflated from widget_slider_control. Progress is
 * stored in mSeekProgress on every change, but the listener is told only when a drag ends, so it
 * gets one value per gesture rather than one per step. setProgress updates both the stored value
 * and the bar.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.selnotra.widgetlib.R;

public class WidgetSliderControl extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private ImageView mImgLow;
    private ImageView mImgHigh;
    private SeekBar mSlider;
    /**
     * The last progress seen, from a drag or from setProgress; onStopTrackingTouch reports this
     * value.
     */
    private int mSeekProgress =0;
    private SlideControlChangeListener mSlideControlChangeListener;

    public interface SlideControlChangeListener {
        void onProgressChange(int progress);
    }

    public WidgetSliderControl(Context context) {
        super(context);
        init(context);
    }

    public WidgetSliderControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetSliderControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LinearLayout aLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_slider_control, this);
        mImgLow = aLayout.findViewById(R.id.low_icon);
        mImgHigh = aLayout.findViewById(R.id.high_icon);
        mSlider = aLayout.findViewById(R.id.slider);
        mSlider.setOnSeekBarChangeListener(this);
    }

    public void setLowImage(int drawable) {
        mImgLow.setImageResource(drawable);
    }

    public void setHighImage(int drawable) {
        mImgHigh.setImageResource(drawable);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A ViewGroup's enabled state does not pass to its children, so the seek bar is switched
        // on or off directly.
        mSlider.setEnabled(enabled);
        super.setEnabled(enabled);
    }

    /**
     * Sets the maximum, so the bar offers count + 1 positions: a count of 4 gives 0, 1, 2, 3 and
     * 4.
     */
    public void setNoofDiscrete(int count)
    {
        mSlider.setMax(count);
    }

    public int getProgress()
    {
        return  mSlider.getProgress();
    }

    public void setSlideControlChangeListener(SlideControlChangeListener aListener) {
        mSlideControlChangeListener = aListener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
       mSeekProgress = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(mSlideControlChangeListener!=null) {
           mSlideControlChangeListener.onProgressChange(mSeekProgress);
        }
    }

    public void setProgress(int aProgress)
    {
        mSeekProgress = aProgress;

        // The bar is only moved when its value differs; on Android N and later the move is
        // animated.
        if(getProgress() != aProgress) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mSlider.setProgress(aProgress, true);
            } else {
                mSlider.setProgress(aProgress);
            }
        }
    }
}
