package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.selnotra.widgetlib.R;

/**
 * Widget class for the vibration mode of device.
 *
 */
public class ControlVibration extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {

    /**
     * Marks a checked id that is not one of the four buttons, including -1 when the group is
     * cleared; such ids are never reported.
     */
    private static final int SPEED_NONE = -1;

    /**
     * The different levels and actions of the vibration.
     */
    public static final int SPEED_ONE = 1;
    public static final int SPEED_TWO = 2;
    public static final int SPEED_THREE = 3;
    public static final int SPEED_FOUR = 4;
    /**
     * Not a level: it clears every button without calling the listener.
     */
    public static final int RESET_ALL = 5;

    private RadioButton mLevelOne;
    private RadioButton mLevelTwo;
    private RadioButton mLevelThree;
    private RadioButton mLevelFour;

    private RadioGroup mVibrationRadioGroup;

    /**
     * Set just before clearCheck so the change callback it causes is not reported as a user
     * selection.
     */
    private boolean mClearCheckCalled = false;

    private VibrationButtonListener mVibrationButtonListener;

    /**
     * ControlVibration constructor
     *
     * @param context The context used for instantiating the widget.
     */
    public ControlVibration(Context context) {
        super(context);
        init(context);
    }


    /**
     * ControlVibration constructor
     *
     * @param context The context used for instantiating the widget.
     * @param attrs   The attributes for creating the widget.
     */
    public ControlVibration(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    /**
     * ControlVibration constructor
     *
     * @param context  The context used for instantiating the widget.
     * @param attrs    The attributes for creating the widget.
     * @param defStyle The default style of the widget.
     */
    public ControlVibration(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.vibration_widget, this);

        WidgetToggle toggle = (WidgetToggle) view.findViewById(R.id.vibration_header);
        toggle.setIcon(R.drawable.ic_control_vibration_icon);
        toggle.setTitle(getResources().getString(R.string.device_vib_mode_title));

        mVibrationRadioGroup = (RadioGroup) view.findViewById(R.id.vibration_radio_group);
        mVibrationRadioGroup.setOnCheckedChangeListener(this);

        // The layout is inflated into this view, so searching from `this` finds the same buttons
        // as searching from `view`.
        mLevelOne = (RadioButton) findViewById(R.id.btnOne);
        mLevelTwo = (RadioButton) findViewById(R.id.btnTwo);
        mLevelThree = (RadioButton) findViewById(R.id.btnThree);
        mLevelFour = (RadioButton) findViewById(R.id.btnFour);
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int actionId = SPEED_NONE;
        if (R.id.btnOne == checkedId) {
            actionId = SPEED_ONE;
        } else if (R.id.btnTwo == checkedId) {
            actionId = SPEED_TWO;
        } else if (R.id.btnThree == checkedId) {
            actionId = SPEED_THREE;
        } else if (R.id.btnFour == checkedId) {
            actionId = SPEED_FOUR;
        }

        // Calling setVibrationSpeed with levels 1 to 4 also lands here and notifies the listener,
        // but only when the checked button actually changes. Only RESET_ALL is silent.
        if (null != mVibrationButtonListener && !mClearCheckCalled && SPEED_NONE != actionId) {
            mVibrationButtonListener.onVibrationButtonSelected(actionId);
        }
        // Cleared on every callback so the flag suppresses only the one callback that follows
        // clearCheck.
        mClearCheckCalled = false;
    }


    /**
     * The listener interface for receiving click events from the different vibration level buttons. The class that is
     * interested in processing a click events implements this interface, and the object created with that class is
     * registered with a component using the component's setVibrationButtonListener method. When the button is
     * clicked, that object's onVibrationButtonSelected is called with a level ranging from 1 to 4.
     */
    public interface VibrationButtonListener {
        /**
         * Will be called when a vibration level button is clicked.
         *
         * @param levelId The vibration level associated with the button.
         */
        void onVibrationButtonSelected(int levelId);
    }


    /**
     * Sets the vibration button listener
     *
     * @param listener This listener must implement {@link ControlVibration.VibrationButtonListener VibrationButtonListener}.
     * @see ControlVibration.VibrationButtonListener
     */
    public void setVibrationButtonListener(VibrationButtonListener listener) {
        mVibrationButtonListener = listener;
    }

    /**
     * Sets the vibration speed of the widget.
     *
     * @param speed The speed level to be set.
     */
    public void setVibrationSpeed(int speed) {
        switch (speed) {
            case SPEED_ONE:
                mLevelOne.setChecked(true);
                break;

            case SPEED_TWO:
                mLevelTwo.setChecked(true);
                break;

            case SPEED_THREE:
                mLevelThree.setChecked(true);
                break;

            case SPEED_FOUR:
                mLevelFour.setChecked(true);
                break;

            case RESET_ALL:
                mClearCheckCalled = true;
                mVibrationRadioGroup.clearCheck();
                break;

            // Any other value leaves the current selection unchanged.
            default:
                break;
        }
    }
}
