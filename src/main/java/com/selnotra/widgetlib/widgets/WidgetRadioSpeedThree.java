/*
 * A three-way speed selector over a RadioGroup from the radio_group_threespeed layout. Selections
 * made by a tap or by setSelectedLightSpeed reach onCheckedChanged, which maps the checked button
 * id to a CommonConstant speed and passes it to the listener. A clear requested with -1 sets a
 * flag so that the callback it triggers is not reported, and every callback resets that flag.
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
import com.selnotra.widgetlib.widgets.common.CommonConstant;

public class WidgetRadioSpeedThree extends LinearLayout implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mThreeSpeedGroup;
    private RadioButton mSlow;
    private RadioButton mFast;
    private RadioButton mNormal;
    private ThreeSpeedListener mThreeSpeedListener;
    /**
     * Set only by a -1 clear and read by the next onCheckedChanged, which clears it again at the
     * end.
     */
    private boolean mIsClearCheckCalled = false;

    public interface ThreeSpeedListener{
        void onSpeedButtonSelected(int aPosition);
    }

    public WidgetRadioSpeedThree(Context context) {
        super(context);
        init(context);
    }

    public WidgetRadioSpeedThree(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public WidgetRadioSpeedThree(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.radio_group_threespeed , this, true);
        mThreeSpeedGroup = view.findViewById(R.id.speed_radio_group);
        mSlow = view.findViewById(R.id.btnSlow);
        mNormal = view.findViewById(R.id.btnNormal);
        mFast = view.findViewById(R.id.btnFast);
        mThreeSpeedGroup.setOnCheckedChangeListener(this);
    }

    public void setSelectedLightSpeed(int aSpeed) {
        // Checking one button makes the group uncheck the others and fire onCheckedChanged, so the
        // listener hears these speeds too. Checking the button that is already checked changes
        // nothing.
        switch (aSpeed) {
            case CommonConstant.SLOW:
                mSlow.setChecked(true);
                break;

            case CommonConstant.NORMAL:
                mNormal.setChecked(true);
                break;

            case CommonConstant.FAST:
                mFast.setChecked(true);
                break;

            // -1 is not a speed: it empties the group, and the flag is raised first so the
            // resulting callback is not passed on. Other values are ignored.
            case -1:
                mIsClearCheckCalled = true;
                mThreeSpeedGroup.clearCheck();

        }
    }

    /**
     * Enables or disables each button; the group's checked state and listener are untouched.
     */
    public void setSpeedEnabled(Boolean value) {
        mSlow.setEnabled(value);
        mFast.setEnabled(value);
        mNormal.setEnabled(value);
    }

    public void setThreeSpeedListener(ThreeSpeedListener aListener){
        mThreeSpeedListener = aListener;
    }

    @Override
    public void onCheckedChanged(RadioGroup rg, int checkedId) {

        if (mThreeSpeedListener != null) {
            if(checkedId == R.id.btnNormal) {
                if(!mIsClearCheckCalled) {
                    mThreeSpeedListener.onSpeedButtonSelected(CommonConstant.NORMAL);
                }
            }
            else if (checkedId == R.id.btnFast) {
                if(!mIsClearCheckCalled) {
                    mThreeSpeedListener.onSpeedButtonSelected(CommonConstant.FAST);
                }
            }
            else if (checkedId == R.id.btnSlow) {
                if(!mIsClearCheckCalled) {
                    mThreeSpeedListener.onSpeedButtonSelected(CommonConstant.SLOW);
                }
            }
        }
        mIsClearCheckCalled = false;
    }
}
