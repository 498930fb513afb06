/*
 * Composite view over the same two-button timer layout, with the first button used for a
 * rocking/vibration timer and the second for a music and sound timer. Both buttons open a
 * TimerDialogFragment over the set_rocking_timer values, preselecting the item last stored by the
 * matching setter, and this view receives the dialog callbacks and forwards minutes or resets to
 * one OnTimerChangeListener by tag. The setters parse the leading number of a display value to
 * pick one of two text formats, or fall back to the Off state. Dialogs are created per click and
 * not kept, so this panel offers no way to dismiss them.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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
 * <p>A widget control panel to manage the Rocking and Music timer.</p>
 *
 */

public class ControlTimerRockingMusic extends LinearLayout implements TimerDialogFragment.OnTimerUpdateListener {

    /**
     * The buttons for the timers.
     */
    private Button mMusic_sound;
    /**
     * Bound to the layout's projection button id, repurposed here for the rocking timer.
     */
    private Button mRocking_vibration;


    /**
     * Passed to the dialog as the preselected item; null after the matching Off setter.
     */
    private String mSelectedRockingItem;
    private String mSelectedMusicItem;

    private OnTimerChangeListener mListener;

    /**
     * Compared exactly and case-sensitively with contentEquals; any other spelling goes through
     * the numeric parsing path.
     */
    private static final String TIMER_OFF ="off";
    /**
     * Boundary between the two text formats: 1 to 29 minutes use the "_hour" string, 30 and above
     * the other one.
     */
    private static final int THIRTY_MIN = 30;
    private static final int ZERO_MIN = 0;

    /**
     * Local listeners
     */
    private TimerDialogFragment.OnTimerUpdateListener mTimerListener;

    /**
     * Constructor
     */
    public ControlTimerRockingMusic(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor
     */
    public ControlTimerRockingMusic(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor
     */
    public ControlTimerRockingMusic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Initialize the control in the default state. This includes setting up the header and the
     * timer buttons.
     */
    private void init(Context context) {
        //Inflate the layout and retrieve the content views.
        View view = ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_two_timer, this);
        // The dialogs get this view as their listener, so their results come back to
        // onUpdateClicked and OnResetClicked.
        mTimerListener = this;

        WidgetHeader header = (WidgetHeader) view.findViewById(R.id.timer_header);
        header.setIcon(R.drawable.ic_control_timer_icon);
        header.setTitle(getResources().getString(R.string.widget_header_timer_title));

        // Given the Off title at startup because no setter has run yet; the music button keeps its
        // layout text until a setter is called.
        mRocking_vibration = (Button) view.findViewById(R.id.btn_projection_timer);
        //Default state
        mRocking_vibration.setText(getResources().getString(R.string.device_rock_n_vibe_off_title));

        mMusic_sound = (Button) view.findViewById(R.id.btn_music_and_sound_timer);
        //On select show the rocking and vibe timer wheel popup.
        mRocking_vibration.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons build their list from the same set_rocking_timer array on every
                // click.
                ArrayList<String> values = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.set_rocking_timer)));
                // The fragment lives only in this local variable, so it is not reachable afterward
                // from this view.
                TimerDialogFragment fragment = TimerDialogFragment.newInstance(
                        "rockingtimer", getResources().getString(R.string.device_rock_n_vibe),
                        getResources().getString(R.string.device_timer_subtitle), values, true,mSelectedRockingItem);
                //Notify the parent on changes.
                fragment.setOnTimerUpdateListener(mTimerListener);
                fragment.show(((AppCompatActivity)getContext()).
                        getSupportFragmentManager(), fragment.getTag());
            }
        });

        //On select show the music and sound timer wheel popup.
        mMusic_sound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> values = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.set_rocking_timer)));
                TimerDialogFragment fragment = TimerDialogFragment.newInstance(
                        "musictimer", getResources().getString(R.string.device_music_title),
                        getResources().getString(R.string.device_timer_subtitle), values, true,mSelectedMusicItem);
                //Notify the parent on changes.
                fragment.setOnTimerUpdateListener(mTimerListener);
                fragment.show(((AppCompatActivity)getContext()).
                        getSupportFragmentManager(), fragment.getTag());
            }
        });
    }

    public void setRockingVibrationTimer(String value){
        // Stored before the value is checked, so for "off" it is set here and then reset to null
        // by setRockingVibrationTimerOff.
        mSelectedRockingItem= Utils.getSleeperTimerValueFromDisplayValue(getContext(), value);
        if(value !=null) {
            if (value.contentEquals(TIMER_OFF)) {
                setRockingVibrationTimerOff();
            } else {

                // Only the first space-separated token is read as the minute count, for example
                // "45" from "45 min".
                StringTokenizer tokenizer = new StringTokenizer(value, " ");
                String minutes = tokenizer.nextElement().toString();
                int intValueMin = 0;
                try {
                    intValueMin = Integer.valueOf(minutes);
                } catch (NumberFormatException e) {
                    LogUtil.error(Utils.TAG, e.toString());
                }

                // For example "15 min" gives 15 and the rocking_timer_hour text, "45 min" gives 45
                // and the rocking_timer text, and "0 min" or unparsable input turns the timer off.
                if (intValueMin > ZERO_MIN && intValueMin < THIRTY_MIN) {
                    mRocking_vibration.setText(getContext().getString(R.string.rocking_timer_hour, minutes));
                } else if (intValueMin>=THIRTY_MIN){
                    mRocking_vibration.setText(getContext().getString(R.string.rocking_timer, minutes));
                } else {
                    setRockingVibrationTimerOff();
                    // Returning here keeps the Off styling from being overwritten by the active
                    // colours below.
                    return;
                }
                // Reached only for a positive minute count, switching the button to the active
                // colour and background.
                mRocking_vibration.setTextColor((getResources().getColor(R.color.white)));
                mRocking_vibration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_selected));
            }
        }

    }

    public void setRockingVibrationTimerOff(){
        mSelectedRockingItem =null;
        mRocking_vibration.setText(getContext().getString(R.string.device_rock_n_vibe_off_title));
        mRocking_vibration.setTextColor((getResources().getColor(R.color.dark_grey)));
        mRocking_vibration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected));
    }

    public void enableRockingTimer(Boolean enabled) {
        // Selection mirrors enabled state; disabling forces the grey background, and enabling
        // leaves the background to the next setter call.
        mRocking_vibration.setEnabled(enabled);
        mRocking_vibration.setSelected(enabled);
        if(!enabled)
            mRocking_vibration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected_grey));

    }

    public void setMusicSoundTimer(String value){
        // Same flow as setRockingVibrationTimer: store the preselection, then handle "off", then
        // parse the leading token and pick a format by the 30-minute boundary.
        mSelectedMusicItem=Utils.getSleeperTimerValueFromDisplayValue(getContext(), value);
        if(value !=null) {
            if (value.contentEquals(TIMER_OFF)) {
                setMusicSoundTimerOff();
            } else {
                StringTokenizer tokenizer = new StringTokenizer(value, " ");
                String minutes = tokenizer.nextElement().toString();
                int intValueMin = 0;
                try {
                    intValueMin = Integer.valueOf(minutes);
                } catch (NumberFormatException e) {
                    LogUtil.error(Utils.TAG, e.toString());
                }


                // For example "20 min" uses music_sound_timer_hour with "20", and "60 min" uses
                // music_sound_timer with "60".
                if (intValueMin > ZERO_MIN && intValueMin < THIRTY_MIN) {
                    mMusic_sound.setText(getContext().getString(R.string.music_sound_timer_hour, minutes));
                } else if(intValueMin>=THIRTY_MIN){
                    mMusic_sound.setText(getContext().getString(R.string.music_sound_timer, minutes));
                } else  {
                    setMusicSoundTimerOff();
                    return;
                }
                mMusic_sound.setTextColor((getResources().getColor(R.color.white)));
                mMusic_sound.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_selected));
            }
        }
    }

    public void setMusicSoundTimerOff(){
        mSelectedMusicItem=null;
        // The off state uses device_music_sound_title as the button text.
        mMusic_sound.setText(getContext().getString(R.string.device_music_sound_title));
        mMusic_sound.setTextColor((getResources().getColor(R.color.dark_grey)));
        mMusic_sound.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected));
    }

    public void enableMusicSoundTimer(Boolean enabled) {
        mMusic_sound.setEnabled(enabled);
        mMusic_sound.setSelected(enabled);
        if(!enabled)
            mMusic_sound.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected_grey));
    }

    @Override
    public void onUpdateClicked( String tag, String value) {
        int timerValue = 0;
        if (mListener != null) {
            // Here the continuous choice is reported as 0 minutes, unlike the projection panel,
            // which sends -1; every other label goes through Utils.getTimerValue.
            if (value.contains(getContext().getString(R.string.device_timer_continuous))) {
                timerValue = 0;
            } else {
                timerValue = Utils.getTimerValue(getContext(), value);
            }
            // Routing is by substring of the dialog tag; results for any other tag are ignored.
            if (tag.contains("rockingtimer")) {
                mListener.onSetRockingTimer(timerValue);
            } else if (tag.contains("musictimer")) {
                mListener.onSetMusicTimer(timerValue);
            }
        }

    }

    @Override
    public void OnResetClicked( String tag) {
        // Resets follow the same tag routing and are dropped when no listener has been set.
        if (mListener != null) {
            if (tag.contains("rockingtimer")) {
                mListener.onRockingTimerReset();
            } else if (tag.contains("musictimer")) {
                mListener.onMusicTimerReset();
            }
        }
    }

    public void setOnTimerChangeListener(OnTimerChangeListener listener) {
        // Only one listener is held; setting another replaces it.
        mListener = listener;
    }


    /**
     * Interface for callbacks when a timer has been set or reset.
     */
    public interface OnTimerChangeListener {
        /**
         * Receives 0 for the continuous choice, otherwise the minutes from Utils.getTimerValue.
         */
        void onSetRockingTimer(int totalMinutes);

        void onRockingTimerReset();

        void onSetMusicTimer(int totalMinutes);

        void onMusicTimerReset();
    }

}
