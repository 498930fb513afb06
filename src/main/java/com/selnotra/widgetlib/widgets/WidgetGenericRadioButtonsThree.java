/*
 * Wraps a three-button RadioGroup and reports user taps as 1-based button numbers through a
 * ThreeRadioButtonListener. Selection, enabling and text are all addressed by the same numbers 1
 * to 3, and any other number is ignored. Checking a button from code goes through setChecked
 * rather than a click, so only taps reach onClick and the listener.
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

public class WidgetGenericRadioButtonsThree extends LinearLayout implements View.OnClickListener {
    private RadioButton mFirst;
    private RadioButton mSecond;
    private RadioButton mThird;
    private RadioGroup mRadioButtonsGroup;
    private ThreeRadioButtonListener mRadioButtonsListener;

    /**
     * Read before each report in onClick and reset to false after every click.
     */
    private boolean mIsClearCheckCalled = false;

    public WidgetGenericRadioButtonsThree(Context context) {
        super(context);
        init(context);
    }

    public WidgetGenericRadioButtonsThree(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetGenericRadioButtonsThree(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.radio_group_generic_three, this, true);
        mRadioButtonsGroup = view.findViewById(R.id.radio_buttons_group);
        mFirst = view.findViewById(R.id.btnFirst);
        mSecond = view.findViewById(R.id.btnSecond);
        mThird = view.findViewById(R.id.btnThird);
        mFirst.setOnClickListener(this);
        mSecond.setOnClickListener(this);
        mThird.setOnClickListener(this);
    }

    /**
     * Select radiobutton corresponping no
     *
     * @param radioButtonNo
     */
    public void setSelectedButton(int radioButtonNo) {
        // The RadioGroup unchecks the other two buttons, and no listener call is made, since
        // reports only come from clicks.
        switch (radioButtonNo) {
            case 1:
                mFirst.setChecked(true);
                break;
            case 2:
                mSecond.setChecked(true);
                break;
            case 3:
                mThird.setChecked(true);
                break;
        }
    }

    /**
     * Clears the selection of all buttons
     */
    public void deselectButtons() {
        // Leaves no button checked; the listener is not told.
        mRadioButtonsGroup.clearCheck();

    }

    /***
     * Enable and disable button
     * @param enabled
     * @param buttonNo
     */
    public void setButtonEnabled(Boolean enabled, int buttonNo) {
        // A disabled button does not take taps, so it no longer reaches onClick.
        switch (buttonNo) {
            case 1:
                mFirst.setEnabled(enabled);
                break;
            case 2:
                mSecond.setEnabled(enabled);
                break;
            case 3:
                mThird.setEnabled(enabled);
                break;
        }
    }

    /**
     * Uses the same 1 to 3 numbering as setSelectedButton; other indexes change nothing.
     */
    public void setButtonText(int buttonIndex, String buttonText) {
        switch (buttonIndex) {
            case 1:
                mFirst.setText(buttonText);
                break;
            case 2:
                mSecond.setText(buttonText);
                break;
            case 3:
                mThird.setText(buttonText);
                break;
        }

    }

    /**
     * Implement RadioButtonListener
     * @param radioButtonListener
     */
    public void setRadioButtonListener(ThreeRadioButtonListener radioButtonListener) {
        mRadioButtonsListener = radioButtonListener;
    }

    @Override
    public void onClick(View v) {
        if (mRadioButtonsListener != null) {
            // Buttons are told apart by view id and mapped to 1, 2 or 3.
            if (v.getId() == R.id.btnFirst) {
                if (!mIsClearCheckCalled) {
                    mRadioButtonsListener.onRadioButtonSelected(1);
                }
            } else if (v.getId() == R.id.btnSecond) {
                if (!mIsClearCheckCalled) {
                    mRadioButtonsListener.onRadioButtonSelected(2);
                }
            } else if (v.getId() == R.id.btnThird) {
                if (!mIsClearCheckCalled) {
                    mRadioButtonsListener.onRadioButtonSelected(3);
                }
            }

        }
        // The reset runs even when no listener is set, so the flag never carries over past one
        // click.
        mIsClearCheckCalled = false;
    }

    public interface ThreeRadioButtonListener {
        void onRadioButtonSelected(int buttonIndex);
    }


}
