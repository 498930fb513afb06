package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selnotra.widgetlib.R;

/**
 * summary		: To display bar and dot on selected color
 */
public class WidgetCustomStepsView extends LinearLayout implements WidgetStepsViewIndicator.OnDrawListener {

    private WidgetStepsViewIndicator mWidgetStepsViewIndicator;
    private int mCompletedPosition = 0;
    private String[] mLabels;


    public WidgetCustomStepsView(Context context) {
        // Every constructor chains to the three-argument one, so init runs exactly once.
        this(context, null);
    }

    public WidgetCustomStepsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetCustomStepsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_steps_view, this);
        mWidgetStepsViewIndicator = view.findViewById(R.id.steps_indicator_view);
        mWidgetStepsViewIndicator.setDrawListener(this);
        FrameLayout labelsContainer = view.findViewById(R.id.labels_container);

    }

    public WidgetCustomStepsView setLabels(String[] labels) {
        mLabels = labels;
        // labels must not be null. The indicator gets one step per label.
        mWidgetStepsViewIndicator.setStepSize(labels.length);
        return this;
    }

    /**
     * Set the progress indicator color
     *
     * @param color color resource value
     * @return StepsView
     */
    public WidgetCustomStepsView setProgressColorIndicator(int color) {
        mWidgetStepsViewIndicator.setProgressColor(color);
        return this;
    }

    /**
     * Label text color; the value is not applied
     *
     * @param color color resource value
     * @return StepsView
     */
    public WidgetCustomStepsView setLabelColorIndicator(int color) {
       return  this;
    }

    /**
     * Set the bar indicator color
     *
     * @param color color resource value
     * @return StepsView
     */
    public WidgetCustomStepsView setBarColorIndicator(int color) {
        mWidgetStepsViewIndicator.setBarColor(color);
        return this;
    }


    /**
     * Set the completed indicator position
     *
     * @param mCompletedPosition position number
     * @return StepsView
     */
    public WidgetCustomStepsView setCompletedPosition(int mCompletedPosition) {
        // The position is not range-checked here; drawView checks it against the labels.
        this.mCompletedPosition = mCompletedPosition;
        mWidgetStepsViewIndicator.setCompletedPosition(mCompletedPosition);
        return this;
    }

    /**
     * Draw the CustomStepsView
     */
    public void drawView() {
        // setLabels must be called before drawView.
        if (mLabels == null) {
            throw new IllegalArgumentException("labels must not be null.");
        }
        // The valid range is 0 to length - 1. For example, with 4 labels the position must be 0 to
        // 3.
        if (mCompletedPosition < 0
                || mCompletedPosition > mLabels.length - 1) {
            throw new IndexOutOfBoundsException(String.format("Index : %s, Size : %s", mCompletedPosition, mLabels.length));
        }

        // The setters have already passed their values to the indicator, so this only redraws it.
        mWidgetStepsViewIndicator.invalidate();
    }

    @Override
    public void onReady() {

    }
}
