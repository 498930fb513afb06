/*
 * Shows a six-circle colour swatch whose circles are filled from a list of ColorPaletteUnit
 * entries, each colour code used as an index into CommonConstant.colors. The constructors do not
 * inflate the layout; initViews does that lazily on the first setColors or setDefaultColors call,
 * so setCircle and setIdDescription have no effect until one of those has run. setColors repeats a
 * one-, two- or three-colour selection across all six circles, while setDefaultColors maps six
 * entries one to one. An empty list shows the unselected circle drawable in every slot.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.common.CommonConstant;
import com.selnotra.widgetlib.widgets.model.ColorPaletteUnit;

import java.util.ArrayList;

/**
 * summary		: To display color palette in color slider controller
 */

public class WidgetColorPalette extends LinearLayout{
    /**
     * List sizes matched by the switch in setColors.
     */
    private static final int ONE_COLOR_SELECTED = 1;
    private static final int TWO_COLOR_SELECTED = 2;
    private static final int THREE_COLOR_SELECTED = 3;
    private ImageView mCircleOne;
    private ImageView mCircleTwo;
    private ImageView mCircleThree;
    private ImageView mCircleFour;
    private ImageView mCircleFive;
    private ImageView mCircleSix;
    private ConstraintLayout mColorLayout;


    public WidgetColorPalette(Context context) {
        super(context);
    }

    public WidgetColorPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetColorPalette(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews(Context context){
        // mColorLayout is assigned last, so a non-null value means inflation has already happened
        // and repeat calls skip re-inflating.
        if (mColorLayout != null) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With this as root and attaching on, inflate returns this view itself, which is why the
        // cast to LinearLayout holds.
        LinearLayout layoutView = (LinearLayout) layoutInflater.inflate(R.layout.widget_color_palette, this);
        mCircleOne = layoutView.findViewById(R.id.color_one);
        mCircleTwo = layoutView.findViewById(R.id.color_two);
        mCircleThree = layoutView.findViewById(R.id.colorThree);
        mCircleFour = layoutView.findViewById(R.id.color_four);
        mCircleFive = layoutView.findViewById(R.id.color_five);
        mCircleSix = layoutView.findViewById(R.id.color_six);
        mColorLayout = layoutView.findViewById(R.id.colorPaletteLayout);
    }

    /**
     * Shows the selected or unselected circle background
     *
     * @param isSelected
     */
    public void setCircle(Boolean isSelected) {
        if (mColorLayout != null) {
            if (isSelected) {
                // The selected or unselected circle drawable replaces the inner layout's
                // background, so repeated calls just swap it.
                mColorLayout.setBackground(ContextCompat.getDrawable(getContext() ,R.drawable.colorpicker_selectedcircle_20dp));
            } else {
                mColorLayout.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.color_picker_unselected_circle_20dp));
            }
        }
    }

    /**
     * Display color based on color code
     * @param context
     * @param colorsArray
     */

    public void setColors(Context context, ArrayList<ColorPaletteUnit> colorsArray){
        initViews(context);

        // Each entry's colour code must be a valid index into CommonConstant.colors.
        if(colorsArray.size()>0){
            // Sizes larger than three match no case, so the circles keep whatever images they
            // showed before.
            switch (colorsArray.size()) {
                // One colour fills all six circles.
                case ONE_COLOR_SELECTED:
                    mCircleOne.setImageResource(CommonConstant.colors[colorsArray.get(0).getColorCode()]);
                    mCircleTwo.setImageResource(CommonConstant.colors[colorsArray.get(0).getColorCode()]);
                    mCircleThree.setImageResource(CommonConstant.colors[colorsArray.get(0).getColorCode()]);
                    mCircleFour.setImageResource(CommonConstant.colors[colorsArray.get(0).getColorCode()]);
                    mCircleFive.setImageResource(CommonConstant.colors[colorsArray.get(0).getColorCode()]);
                    mCircleSix.setImageResource(CommonConstant.colors[colorsArray.get(0).getColorCode()]);
                    break;
                // Two colours alternate across the six circles: A, B, A, B, A, B.
                case TWO_COLOR_SELECTED:
                    mCircleOne.setImageResource(CommonConstant.colors[colorsArray.get(0).getColorCode()]);
                    mCircleTwo.setImageResource(CommonConstant.colors[colorsArray.get(1).getColorCode()]);
                    mCircleThree.setImageResource(CommonConstant.colors[colorsArray.get(0).getColorCode()]);
                    mCircleFour.setImageResource(CommonConstant.colors[colorsArray.get(1).getColorCode()]);
                    mCircleFive.setImageResource(CommonConstant.colors[colorsArray.get(0).getColorCode()]);
                    mCircleSix.setImageResource(CommonConstant.colors[colorsArray.get(1).getColorCode()]);
                    break;
                // Three colours repeat once in order: A, B, C, A, B, C.
                case THREE_COLOR_SELECTED:
                    mCircleOne.setImageResource(CommonConstant.colors[colorsArray.get(0).getColorCode()]);
                    mCircleTwo.setImageResource(CommonConstant.colors[colorsArray.get(1).getColorCode()]);
                    mCircleThree.setImageResource(CommonConstant.colors[colorsArray.get(2).getColorCode()]);
                    mCircleFour.setImageResource(CommonConstant.colors[colorsArray.get(0).getColorCode()]);
                    mCircleFive.setImageResource(CommonConstant.colors[colorsArray.get(1).getColorCode()]);
                    mCircleSix.setImageResource(CommonConstant.colors[colorsArray.get(2).getColorCode()]);
                    break;
            }
        }
        else{
            mCircleOne.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
            mCircleTwo.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
            mCircleThree.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
            mCircleFour.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
            mCircleFive.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
            mCircleSix.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
        }
    }

    /**
     * Sets the default color
     *  @param context
     * @param colorsArray
     */
    public void setDefaultColors(Context context, ArrayList<ColorPaletteUnit> colorsArray) {
        initViews(context);
        // A non-empty list must hold at least six entries, since indexes 0 to 5 are read without a
        // size check; one to five entries throw IndexOutOfBoundsException. Entries past the sixth
        // are ignored.
        if(colorsArray.size()>0){
            mCircleOne.setImageResource(CommonConstant.colors[colorsArray.get(0).getColorCode()]);
            mCircleTwo.setImageResource(CommonConstant.colors[colorsArray.get(1).getColorCode()]);
            mCircleThree.setImageResource(CommonConstant.colors[colorsArray.get(2).getColorCode()]);

            mCircleFour.setImageResource(CommonConstant.colors[colorsArray.get(3).getColorCode()]);
            mCircleFive.setImageResource(CommonConstant.colors[colorsArray.get(4).getColorCode()]);
            mCircleSix.setImageResource(CommonConstant.colors[colorsArray.get(5).getColorCode()]);
        }
        else{
            mCircleOne.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
            mCircleTwo.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
            mCircleThree.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
            mCircleFour.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
            mCircleFive.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
            mCircleSix.setImageResource(R.drawable.color_picker_unselected_circle_20dp);
        }

    }


    public void setIdDescription(String propertyId){
        // The description goes on the inner colour layout, not on this view, and is dropped if the
        // layout is not yet inflated.
        if (mColorLayout != null) {
            mColorLayout.setContentDescription(propertyId);
        }

    }
}
