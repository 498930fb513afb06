/*
 * Two-option version of the generic radio group: user taps on either button are passed to a
 * TwoRadioButtonListener as 1 or 2, while selection, enabling and labels are set from code by the
 * same numbers. setSelectedButton also takes 0 to clear the group, and numbers outside the handled
 * range are ignored.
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

/**
 * summary		: To create widget GENERIc radiobutton for 2 option
 */
public class WidgetGenericRadioButtonsTwo extends LinearLayout implements View.OnClickListener {
    private RadioButton mFirst;
    private RadioButton mSecond;
    private RadioGroup mRadioButtonsGroup;
    private TwoRadioButtonListener mRadioButtonsListener;

    /**
     * Checked before each report in onClick and set back to false at the end of every click.
     */
    private boolean mIsClearCheckCalled = false;

    public WidgetGenericRadioButtonsTwo(Context context) {
        super(context);
        init(context);
    }

    public WidgetGenericRadioButtonsTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetGenericRadioButtonsTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.radio_group_generic_two, this, true);
        mRadioButtonsGroup = view.findViewById(R.id.radio_buttons_group);
        mFirst = view.findViewById(R.id.btnFirst);
        mSecond = view.findViewById(R.id.btnSecond);
        mFirst.setOnClickListener(this);
        mSecond.setOnClickListener(this);
    }

    /**
     * Select radiobutton corresponping no; 0 clears the selection
     *
     * @param radioButtonNo
     */
    public void setSelectedButton(int radioButtonNo) {
        // Selecting from code uses setChecked, which does not trigger onClick, so the listener is
        // not called.
        switch (radioButtonNo) {
            case 1:
                mFirst.setChecked(true);
                break;
            case 2:
                mSecond.setChecked(true);
                break;
            // 0 clears the group so neither button is checked; as the last case it needs no break.
            case 0:
                mRadioButtonsGroup.clearCheck();
        }
    }

    /**
     * Enable and disable button
     *
     * @param enabled
     * @param buttonNo
     */
    public void setButtonEnabled(Boolean enabled, int buttonNo) {
        // Numbers other than 1 and 2 leave both buttons as they are.
        switch (buttonNo) {
            case 1:
                mFirst.setEnabled(enabled);
                break;
            case 2:
                mSecond.setEnabled(enabled);
                break;
        }
    }

    /**
     * Update button text
     *
     * @param buttonIndex
     * @param buttonText
     */
    public void setButtonText(int buttonIndex, String buttonText) {
        // Only indexes 1 and 2 change a label.
        switch (buttonIndex) {
            case 1:
                mFirst.setText(buttonText);
                break;
            case 2:
                mSecond.setText(buttonText);
                break;
        }
    }

    public void setRadioButtonListener(TwoRadioButtonListener radioButtonListener) {
        mRadioButtonsListener = radioButtonListener;
    }

    @Override
    public void onClick(View v) {
        if (mRadioButtonsListener != null) {
            // The view id decides the reported number: btnFirst gives 1, btnSecond gives 2.
            if (v.getId() == R.id.btnFirst) {
                if (!mIsClearCheckCalled) {
                    mRadioButtonsListener.onRadioButtonSelected(1);
                }
            } else if (v.getId() == R.id.btnSecond) {
                if (!mIsClearCheckCalled) {
                    mRadioButtonsListener.onRadioButtonSelected(2);
                }
            }
        }
        // Runs whether or not a listener is set.
        mIsClearCheckCalled = false;
    }

    public interface TwoRadioButtonListener {
        void onRadioButtonSelected(int buttonIndex);
    }


}
