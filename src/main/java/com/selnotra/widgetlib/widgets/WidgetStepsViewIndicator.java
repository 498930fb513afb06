/*
 * Paints a step-progress bar: a line across the view with one circle per step, in the progress
 * paint up to the completed position and the bar paint after it. Each setter stores its value and
 * calls invalidate, so the next onDraw uses it. The geometry is worked out from the current size
 * on every draw. The optional OnDrawListener is told from onSizeChanged, once the view has a size
 * to lay the steps against.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the bar of WidgetCustomStepsView: one dot per step on a line, with the steps up to the
 * completed position in the progress colour.
 */
public class WidgetStepsViewIndicator extends View {

    /**
     * Called from onSizeChanged each time the view's size changes, not after every draw.
     */
    public interface OnDrawListener {
        void onReady();
    }

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDrawListener mDrawListener;
    /**
     * Number of dots; zero or less makes onDraw return before drawing anything.
     */
    private int mStepSize = 0;
    /**
     * Zero-based index of the last completed dot; dots with an index up to and including it use
     * the progress paint.
     */
    private int mCompletedPosition = 0;

    public WidgetStepsViewIndicator(Context context) {
        this(context, null);
    }

    public WidgetStepsViewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WidgetStepsViewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mBarPaint.setColor(Color.LTGRAY);
        mProgressPaint.setColor(Color.DKGRAY);
    }

    public void setDrawListener(OnDrawListener drawListener) {
        mDrawListener = drawListener;
    }

    public void setStepSize(int stepSize) {
        mStepSize = stepSize;
        invalidate();
    }

    public void setProgressColor(int color) {
        mProgressPaint.setColor(color);
        invalidate();
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    public void setCompletedPosition(int completedPosition) {
        mCompletedPosition = completedPosition;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mDrawListener != null) {
            mDrawListener.onReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStepSize <= 0) {
            return;
        }
        // Each dot's diameter is half the view height, centred vertically. The first centre is
        // inset by one radius from the left padding so the dot is not cut off.
        float radius = getHeight() / 4f;
        float centerY = getHeight() / 2f;
        float start = getPaddingLeft() + radius;
        // Spaces the centres so the last dot ends one radius inside the right padding. Example:
        // width 400, height 40, no padding: radius 10, start 10, and with 5 steps the spacing is
        // (400-10-10)/4 = 95, giving centres at 10, 105, 200, 295 and 390. With one step the
        // spacing is 0, which avoids a division by zero.
        float step = mStepSize > 1 ? (getWidth() - getPaddingRight() - radius - start) / (mStepSize - 1) : 0;
        // The line is a quarter of the dot diameter thick, height / 8.
        mBarPaint.setStrokeWidth(radius / 2);
        mProgressPaint.setStrokeWidth(radius / 2);
        canvas.drawLine(start, centerY, start + step * (mStepSize - 1), centerY, mBarPaint);
        // The progress line is drawn over the bar line and ends at the completed dot's centre.
        canvas.drawLine(start, centerY, start + step * mCompletedPosition, centerY, mProgressPaint);
        for (int i = 0; i < mStepSize; i++) {
            canvas.drawCircle(start + step * i, centerY, radius, i <= mCompletedPosition ? mProgressPaint : mBarPaint);
        }
    }
}
