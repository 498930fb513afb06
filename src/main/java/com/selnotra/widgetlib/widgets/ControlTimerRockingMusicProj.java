/*
 * Shows three timer buttons under a header and lets the user choose a duration for each one
 * through a TimerDialogFragment. A click opens the dialog with an option list, a tag naming the
 * timer, and the last stored selection. The dialog reports back through onUpdateClicked or
 * OnResetClicked, which use the tag to call the matching method of the registered
 * OnTimerChangeListener. Button text, colours and stored selections change only through the public
 * setters and ...Off methods, so a choice made in the dialog does not change a button by itself.
 * The three timers follow the same parsing pattern but differ in text resources and thresholds: 30
 * for rocking and music, 60 for projection.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.fragments.TimerDialogFragment;
import com.selnotra.widgetlib.widgets.utils.LogUtil;
import com.selnotra.widgetlib.widgets.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Widget class for Rocking ,Music and projection Timer.Add the implementation of
 * Rocking,Music and projection Timer in this class
 *
 */
public class ControlTimerRockingMusicProj extends RelativeLayout implements TimerDialogFragment.OnTimerUpdateListener {

    /**
     * Each button opens its own dialog and also shows the state that the setters below give it.
     */
    private Button mProjectionTimer, mRockingVibrationTimer, mMusicSoundTimer;
    /**
     * Set to this widget in init and handed to every dialog, so that its Update and Reset
     * callbacks come back to onUpdateClicked and OnResetClicked.
     */
    private TimerDialogFragment.OnTimerUpdateListener mTimerListner;

    /**
     * Each field holds the last value as converted by Utils.getSleeperTimerValueFromDisplayValue
     * and is passed to its dialog as the preselected item. The matching ...Off method sets it back
     * to null.
     */
    private String mSelectedRockingVibrationItem;
    private String mSeletedProjectionItem;
    private String mSelectedMusicSoundItem;
    /**
     * The setters compare against this exact, case-sensitive text to switch a timer off.
     */
    private static final String TIMER_OFF = "off";
    private OnTimerChangeListener mListener;
    /**
     * Display thresholds: rocking and music switch text resources at 30, and projection switches
     * at 60. A parsed value of 0 or less turns the timer off.
     */
    private static final int SIXTY_MIN = 60;
    private static final int THIRTY_MIN = 30;
    private static final int ZERO_MIN = 0;



    /**
     * Outgoing callbacks for the host. The set... methods get values from onUpdateClicked and the
     * reset methods are called from OnResetClicked, each chosen by the dialog tag.
     */
    public interface OnTimerChangeListener {
        void onSetRockingTimer(int desiredValue);
        void onSetMusicTimer(int desiredValue);
        void onSetProjectionTimer(int desiredValue);
        void onProjectTimerReset();
        void onRockingTimerReset();
        void onMusicTimerReset();
    }


    public ControlTimerRockingMusicProj(Context context) {
        super(context);
        init(context);
    }

    public ControlTimerRockingMusicProj(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlTimerRockingMusicProj(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflates into this layout so the lookups below search the widget's own children. All three
     * buttons and the header must be present, or the calls on them throw NullPointerException.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.widget_three_timer, this);
        mTimerListner = this;
        mRockingVibrationTimer = (Button) view.findViewById(R.id.btn_rocking_vibration_timer);
        mMusicSoundTimer = (Button) view.findViewById(R.id.btn_music_sound_timer);
        mProjectionTimer = (Button) view.findViewById(R.id.btn_projection_timer);

        WidgetHeader timerHeader = (WidgetHeader) view.findViewById(R.id.timer_header);
        timerHeader.setIcon(R.drawable.ic_control_timer_icon);

        timerHeader.setTitle(getResources().getString(R.string.widget_header_timer_title));


        mRockingVibrationTimer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> options = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.set_rocking_timer)));
                // The tag "rockingtimer" is how the callbacks tell the dialogs apart. The true
                // flag is shared with the music dialog, while projection passes false. A null
                // preselection, as after off, opens the dialog with no stored item.
                TimerDialogFragment fragment = TimerDialogFragment.newInstance("rockingtimer", getResources().getString(R.string.device_rock_n_vibe), getResources().getString(R.string.device_timer_subtitle), options, true, mSelectedRockingVibrationItem);
                fragment.setOnTimerUpdateListener(mTimerListner);
                // getContext() must be an AppCompatActivity here, or the cast throws
                // ClassCastException.
                fragment.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), fragment.getTag());
            }
        });


        mMusicSoundTimer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Music reuses the set_rocking_timer option array; only projection has its own.
                ArrayList<String> options = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.set_rocking_timer)));
                TimerDialogFragment fragment = TimerDialogFragment.newInstance("musictimer", getResources().getString(R.string.device_music_title), getResources().getString(R.string.device_timer_subtitle), options, true, mSelectedMusicSoundItem);
                fragment.setOnTimerUpdateListener(mTimerListner);
                fragment.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), fragment.getTag());
            }
        });

        mProjectionTimer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> options = new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.set_projection_timer)));
                // Projection uses set_projection_timer and passes false where the other two timers
                // pass true.
                TimerDialogFragment fragment = TimerDialogFragment.newInstance("projectiontimer", getResources().getString(R.string.widget_header_premium_rnp_projection), getResources().getString(R.string.device_timer_subtitle), options, false, mSeletedProjectionItem);
                fragment.setOnTimerUpdateListener(mTimerListner);
                fragment.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), fragment.getTag());
            }
        });
    }

    /**
     * Updates the stored selection and the button's look from a display value; it does not call
     * the listener. Null changes only the stored selection. "off", an unparsable token, or a token
     * of 0 or less calls setRockingVibrationTimerOff. The continuous string shows
     * device_rock_n_vibe_off_title with the selected styling. A positive number picks a text
     * resource using the 30 threshold.
     */
    public void setRockingVibrationTimer(String timerValue) {
        // This is stored before any check, so it is set even when timerValue is null.
        mSelectedRockingVibrationItem = Utils.getSleeperTimerValueFromDisplayValue(getContext(), timerValue);
        int desiredValue = 0;
        if (timerValue != null) {
            if (timerValue.contentEquals(TIMER_OFF))
                setRockingVibrationTimerOff();
            else {
                if (timerValue.contentEquals(getContext().getString(R.string.device_timer_continuous)))
                    mRockingVibrationTimer.setText(getContext().getString(R.string.device_rock_n_vibe_off_title));
                else {
                    // Takes the text before the first space, so "45 x" gives "45". The value needs
                    // at least one non-space token, because nextElement throws
                    // NoSuchElementException otherwise.
                    String temp = new StringTokenizer(timerValue, " ").nextElement().toString();

                    try {
                        // If the token is not numeric, the error is logged and desiredValue stays
                        // 0, which leads to the off branch below.
                        desiredValue = Integer.valueOf(temp);
                    } catch (NumberFormatException e) {
                        LogUtil.error(Utils.TAG, e.toString());
                    }
                    // Example: 15 uses rocking_timer_hour, while 30 or 90 use rocking_timer. Both
                    // are formatted with the token text.
                    if (desiredValue > ZERO_MIN && desiredValue < THIRTY_MIN) {
                        mRockingVibrationTimer.setText(getContext().getString(R.string.rocking_timer_hour, temp));

                    } else if (desiredValue >= THIRTY_MIN) {
                        mRockingVibrationTimer.setText(getContext().getString(R.string.rocking_timer, temp));
                    } else {
                        // The return skips the white, selected styling below, so the off styling
                        // stays in place.
                        setRockingVibrationTimerOff();
                        return;
                    }


                }
                mRockingVibrationTimer.setTextColor(getResources().getColor(R.color.white));
                mRockingVibrationTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_selected));
            }
        }
    }

    /**
     * Clears the preselection so the next dialog opens with none, then restores the off title,
     * grey text and unselected background.
     */
    public void setRockingVibrationTimerOff() {
        mSelectedRockingVibrationItem = null;
        mRockingVibrationTimer.setText(getContext().getString(R.string.device_rock_n_vibe_off_title));
        mRockingVibrationTimer.setTextColor(getResources().getColor(R.color.dark_grey));
        mRockingVibrationTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected));
    }

    /**
     * status must be non-null because it is unboxed. Disabling greys the background; enabling
     * leaves the background as it is until a setter restyles it.
     */
    public void enableRockingTimer(Boolean status) {
        mRockingVibrationTimer.setEnabled(status);
        mRockingVibrationTimer.setSelected(status);
        if (!status) {
            mRockingVibrationTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected_grey));
        }

    }

    /**
     * Same flow as setRockingVibrationTimer with music resources. The continuous case shows
     * device_music_sound_title, the same label used when off, but with the selected styling.
     */
    public void setMusicSoundTimer(String timerValue) {
        mSelectedMusicSoundItem = Utils.getSleeperTimerValueFromDisplayValue(getContext(), timerValue);
        int desiredValue = 0;
        if (timerValue != null) {
            if (timerValue.contentEquals(TIMER_OFF))
                setMusicSoundTimerOff();
            else {
                if (timerValue.contentEquals(getContext().getString(R.string.device_timer_continuous)))
                    mMusicSoundTimer.setText(getContext().getString(R.string.device_music_sound_title));
                else {

                    String temp = new StringTokenizer(timerValue, " ").nextElement().toString();
                    try {
                        desiredValue = Integer.valueOf(temp);
                    } catch (NumberFormatException e) {
                        LogUtil.error(Utils.TAG, e.toString());
                    }
                    if (desiredValue > ZERO_MIN && desiredValue < THIRTY_MIN) {
                        mMusicSoundTimer.setText(getContext().getString(R.string.music_sound_timer_hour, temp));
                    } else if (desiredValue >= THIRTY_MIN) {
                        mMusicSoundTimer.setText(getContext().getString(R.string.music_sound_timer, temp));
                    } else {
                        setMusicSoundTimerOff();
                        return;
                    }

                }
                mMusicSoundTimer.setTextColor(getResources().getColor(R.color.white));
                mMusicSoundTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_selected));
            }

        }
    }


    public void setMusicSoundTimerOff() {
        mSelectedMusicSoundItem = null;
        mMusicSoundTimer.setText(getContext().getString(R.string.device_music_sound_title));
        mMusicSoundTimer.setTextColor(getResources().getColor(R.color.dark_grey));
        mMusicSoundTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected));
    }

    public void enableMusicTimer(Boolean status) {
        mMusicSoundTimer.setEnabled(status);
        mMusicSoundTimer.setSelected(status);
        if (!status) {
            mMusicSoundTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected_grey));
        }
    }

    /**
     * Same flow as the other setters, but the split is at 60. For example, 45 uses
     * projection_timer, and 60 or 120 use projection_timer_hour. The continuous string is shown as
     * it is.
     */
    public void setProjectionTimer(String timerValue) {
        mSeletedProjectionItem = Utils.getSleeperTimerValueFromDisplayValue(getContext(), timerValue);
        int desiredValue = 0;

        if (timerValue != null) {
            if (timerValue.contentEquals(TIMER_OFF))
                setProjectionTimerOff();
            else {
                if (timerValue.contentEquals(getContext().getString(R.string.device_timer_continuous)))
                    mProjectionTimer.setText(getContext().getString(R.string.device_timer_continuous));
                else {

                    String temp = new StringTokenizer(timerValue, " ").nextElement().toString();

                    try {
                        desiredValue = Integer.valueOf(temp);
                    } catch (NumberFormatException e) {
                        LogUtil.error(Utils.TAG, e.toString());
                    }


                    if (desiredValue > ZERO_MIN && desiredValue < SIXTY_MIN) {
                        mProjectionTimer.setText(getContext().getString(R.string.projection_timer, temp));
                    } else if (desiredValue >= SIXTY_MIN) {
                        mProjectionTimer.setText(getContext().getString(R.string.projection_timer_hour, temp));
                    } else {
                        setProjectionTimerOff();
                        return;
                    }

                }
                mProjectionTimer.setTextColor(getResources().getColor(R.color.white));
                mProjectionTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_selected));

            }
        }

    }


    /**
     * The off label here is projection_lbl, which differs from the text shown in the continuous
     * case.
     */
    public void setProjectionTimerOff() {
        mSeletedProjectionItem = null;
        mProjectionTimer.setText(getContext().getString(R.string.projection_lbl));
        mProjectionTimer.setTextColor(getResources().getColor(R.color.dark_grey));
        mProjectionTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected));
    }

    public void enableProjectionTimer(Boolean status) {
        mProjectionTimer.setEnabled(status);
        mProjectionTimer.setSelected(status);
        if (!status) {
            mProjectionTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected_grey));
        }
    }

    /**
     * Called by a dialog after Update; it only forwards the value to the host and leaves the
     * button text unchanged. With no listener it does nothing and never reads timerValue.
     */
    @Override
    public void onUpdateClicked(String tag, String timerValue) {
        if (mListener != null) {
            int desiredValue = 0;
            // timerValue must be non-null here. Any value containing the continuous string is sent
            // as 0; other values are converted by Utils.getTimerValue.
            if (!timerValue.contains(getContext().getString(R.string.device_timer_continuous))) {
                desiredValue = Utils.getTimerValue(getContext(), timerValue);
            }
            // Tags are matched with contains in this order, and a tag that matches none of the
            // three is ignored.
            if (tag.contains("rockingtimer")) {
                mListener.onSetRockingTimer(desiredValue);
            } else if (tag.contains("musictimer")) {
                mListener.onSetMusicTimer(desiredValue);
            } else if (tag.contains("projectiontimer")) {
                mListener.onSetProjectionTimer(desiredValue);
            }
        }
    }

    /**
     * Routes by the same tags to the matching reset callback. It changes neither the button nor
     * the stored selection; the matching ...Off method does that when called.
     */
    @Override
    public void OnResetClicked(String tag) {

        if (mListener != null) {

            if (tag.contains("rockingtimer")) {
                mListener.onRockingTimerReset();
            } else if (tag.contains("musictimer")) {
                mListener.onMusicTimerReset();
            } else if (tag.contains("projectiontimer")) {
                mListener.onProjectTimerReset();
            }
        }

    }


    /**
     * Setting null means dialog results are dropped, because both callbacks check for a listener
     * first.
     */
    public void setOnTimerChangeListener(OnTimerChangeListener listener) {
        mListener = listener;
    }
}
