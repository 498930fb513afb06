/*
 * A two-way rocking speed selector. It inflates radio_group_twospeed, gives the WidgetToggle
 * header inside it an icon and title, and reports the checked button to its listener as 1 for
 * normal or 2 for slow. setRockingSpeed takes the same numbers, plus 0 to clear. A flag is raised
 * before clearing so that the callback the clear triggers is not passed on.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selnotra.widgetlib.R;

public class WidgetRadioSpeedTwo extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mTwoSpeedGroup;
    private RadioButton mNormal;
    private RadioButton mSlow;
    private TwoSpeedListener mTwoSpeedListener;
     private boolean mIsClearCheckCalled=false;
    public interface TwoSpeedListener{
        void onTwoSpeedButtonSelected(int aPosition);
    }

    public WidgetRadioSpeedTwo(Context context) {
        super(context);
        init(context);
    }

    public WidgetRadioSpeedTwo(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public WidgetRadioSpeedTwo(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.radio_group_twospeed, this, true);
        // The header child is cast to WidgetToggle, so the layout must declare that type under
        // rockingSpeedHeader or this cast throws.
        WidgetToggle aRockingToggle = (WidgetToggle)view.findViewById(R.id.rockingSpeedHeader);
        aRockingToggle.setIcon(R.drawable.ic_control_rocking_icon);
        aRockingToggle.setTitle(getResources().getString(R.string.device_rock_speed_title));
        // inflate with attachToRoot set to true returns this view, so searching this finds the
        // same children as searching view.
        mTwoSpeedGroup = findViewById(R.id.twoSpeedRadioGroup);
        mNormal = findViewById(R.id.btnNormalSpeed);
        // setRockingSpeed checks mNormal for 1 and mSlow for 2, so that 1 and 2 match what
        // onCheckedChanged reports.
        mSlow = findViewById(R.id.btnSlowSpeed);
        mTwoSpeedGroup.setOnCheckedChangeListener(this);
    }

    public void setTWopeedListener(TwoSpeedListener aListener){
        mTwoSpeedListener = aListener;
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int checkedId) {

        if (mTwoSpeedListener != null) {
            if (checkedId == R.id.btnNormalSpeed) {
                if(!mIsClearCheckCalled) {
                    mTwoSpeedListener.onTwoSpeedButtonSelected(1);
                }
            } else if (checkedId == R.id.btnSlowSpeed) {
                if(!mIsClearCheckCalled) {
                    mTwoSpeedListener.onTwoSpeedButtonSelected(2);
                }
            }
        }
        // Reset after every callback, so a raised flag silences only the next callback.
        mIsClearCheckCalled=false;
    }

    public void setRockingSpeed(int aSpeed) {
        switch (aSpeed) {
            case 1:
                mNormal.setChecked(true);
                break;

            case 2:
                mSlow.setChecked(true);
                break;

           // 0 means none: the flag goes up before clearCheck so the listener does not hear the
           // clear. Other values are ignored.
           case 0:
               mIsClearCheckCalled=true;
               mTwoSpeedGroup.clearCheck();

        }
    }
}
