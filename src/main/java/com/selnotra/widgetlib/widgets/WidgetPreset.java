/*
 * A pair of preset buttons with a progress spinner beside each, inflated from widget_preset.
 * setPresetUI decides which buttons are shown, and setPreset decides which one looks selected. A
 * tap on an unselected button hides it, shows its spinner, blocks the other button and reports the
 * choice to the listener. The spinner stays up after a tap; setPresetUI is what hides both
 * spinners and re-enables both buttons. enablePreset is where a button's selected flag, colors,
 * background and content description are set.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.utils.LogUtil;
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton;

public class WidgetPreset extends LinearLayout implements View.OnClickListener {

    /**
     * Codes shared by setPreset, setPresetUI and the listener. PRESET_ONE_AND_TWO is only
     * understood by setPresetUI, where it shows both buttons.
     */
    public static final int PRESET_NONE = 0;
    public static final int PRESET_ONE = 1;
    public static final int PRESET_TWO = 2;
    public static final int PRESET_ONE_AND_TWO = 3;

    public static final String TAG = "WidgetPreset";

    private WidgetCustomButton mButtonOne;
    private WidgetCustomButton mButtonTwo;
    private LinearLayout mPresetGroup;
    private ProgressBar mPresetOneProgress;
    private ProgressBar mPresetTwoProgress;
    private SelectPresetListener mSelectPresetListener;
    private LinearLayout mPresetLayout;
    private boolean mIsSetPresetCalled=false;

    public WidgetPreset(Context context) {
        super(context);
        init(context);
    }

    public WidgetPreset(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetPreset(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        View aView = inflater.inflate(R.layout.widget_preset, this, true);
        mPresetLayout = aView.findViewById(R.id.presetLayout);
        mPresetGroup = aView.findViewById(R.id.preset_header_radio_group);
        mButtonOne = aView.findViewById(R.id.head_preset_one_btn);
        mButtonTwo = aView.findViewById(R.id.head_preset_two_btn);
        mPresetOneProgress = aView.findViewById(R.id.head_preset_one_progress);
        mPresetTwoProgress = aView.findViewById(R.id.head_preset_two_progress);
        mButtonOne.setOnClickListener(this);
        mButtonTwo.setOnClickListener(this);
    }

    public void setPreset(int aValue) {
        LogUtil.debug(TAG,"preset select value "+aValue+" isSetpresetcalled "+mIsSetPresetCalled);
        // A preset that is already selected is left alone. The other button is cleared before the
        // chosen one is styled, so at most one button ends up selected.
        if(aValue == PRESET_ONE && !mButtonOne.isSelected())
        {
           enablePreset(mButtonTwo,false);
           enablePreset(mButtonOne,true);
        }
        else if(aValue == PRESET_TWO && !mButtonTwo.isSelected())
        {
            enablePreset(mButtonOne,false);
            enablePreset(mButtonTwo,true);
        }
        else if(aValue == PRESET_NONE && mPresetLayout.getVisibility() == VISIBLE)
        {
            mButtonTwo.setSelected(false);
            mButtonOne.setSelected(false);
            enablePreset(mButtonOne,false);
            enablePreset(mButtonTwo,false);
        }
    }

    /**
     * Styles one button as selected (blue text on a white-bordered oval) or not (white text on the
     * preselected oval) and sets its selected flag, which setPreset and onClick read to skip a
     * preset that is already selected. Any button other than the preset-one button gets the Preset
     * 2 description.
     */
    public  void enablePreset(WidgetCustomButton button, Boolean enable)
    {
        if(enable) {
            button.setSelected(true);
            button.setTextColor(getResources().getColor(R.color.blue_btn));
            button.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.oval_unselected_white_border));
            if(button.getId() == R.id.head_preset_one_btn)
            {
                button.setContentDescription("Preset 1 enabled");
            }
            else
            {
                button.setContentDescription("Preset 2 enabled");
            }

        }
        else {
            button.setSelected(false);
            button.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.oval_preselected));
            button.setTextColor(getResources().getColor(R.color.white));
            if(button.getId() == R.id.head_preset_one_btn)
            {
                button.setContentDescription("Preset 1 disabled");
            }
            else
            {
                button.setContentDescription("Preset 2 disabled");

            }
        }
    }

    public void setPresetUI(int aPresetVal){
        LogUtil.debug(TAG,"preset UI "+aPresetVal);
        // Each call first clears the in-progress state that a tap leaves behind: both spinners
        // hidden and both buttons enabled.
        mPresetOneProgress.setVisibility(GONE);
        mPresetTwoProgress.setVisibility(GONE);
        mButtonOne.setEnabled(true);
        mButtonTwo.setEnabled(true);
        if(aPresetVal == PRESET_ONE) {
            mPresetLayout.setVisibility(VISIBLE);
            mButtonOne.setVisibility(VISIBLE);
            mButtonTwo.setVisibility(GONE);
        }
        else if(aPresetVal == PRESET_TWO) {
            mPresetLayout.setVisibility(VISIBLE);
            mButtonTwo.setVisibility(VISIBLE);
            mButtonOne.setVisibility(GONE);
        }
        else if(aPresetVal == PRESET_ONE_AND_TWO) {
            mPresetLayout.setVisibility(VISIBLE);
            mButtonTwo.setVisibility(VISIBLE);
            mButtonOne.setVisibility(VISIBLE);
        }
        else if(aPresetVal == PRESET_NONE){
            // INVISIBLE keeps the row's space in the layout. An unknown value changes only the
            // spinners and enabled states above.
            mPresetLayout.setVisibility(INVISIBLE);
        }
    }

    public interface SelectPresetListener{
        void OnPresetSelect(int presetVal);
    }

    public void setPresetListener(SelectPresetListener aListener){
        mSelectPresetListener=aListener;
    }

    @Override
    public void onClick(View v) {

        LogUtil.debug(TAG," isSetPresetCalled onCheckedChanged "+mIsSetPresetCalled);

        // With no listener, a tap does nothing at all, not even the visual change.
        if (mSelectPresetListener != null) {

            // Example: tapping preset one while it is unselected hides it, shows its spinner,
            // disables and deselects preset two, then reports PRESET_ONE. Tapping a button that is
            // already selected reports nothing.
            if (v.getId() == R.id.head_preset_one_btn && !mButtonOne.isSelected()) {

               mButtonOne.setVisibility(GONE);
               mButtonTwo.setEnabled(false);
                mPresetOneProgress.setVisibility(VISIBLE);
                enablePreset(mButtonTwo, false);
                mSelectPresetListener.OnPresetSelect(PRESET_ONE);
            } else if (v.getId() == R.id.head_preset_two_btn && !mButtonTwo.isSelected()) {
                mButtonOne.setEnabled(false);
                mButtonTwo.setVisibility(GONE);
                mPresetTwoProgress.setVisibility(VISIBLE);
                enablePreset(mButtonOne, false);
                mSelectPresetListener.OnPresetSelect(PRESET_TWO);
            }
        }
    }
}
