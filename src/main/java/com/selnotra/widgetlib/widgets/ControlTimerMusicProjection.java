/*
 * Composite view that inflates a two-button timer layout and drives a projection timer and a music
 * timer. Each button click builds a new TimerDialogFragment from the same value list, preselecting
 * the item last stored by the matching setter, and registers this view as the dialog's listener.
 * The dialog's choice comes back through onUpdateClicked or OnResetClicked, which turn the label
 * into minutes and route it to the single OnTimerListener by the dialog's tag string. The host
 * then reflects the chosen value back with setProjectionTimer/setMusicSoundTimer or their Off
 * variants, which also update the stored preselection.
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
import com.selnotra.widgetlib.widgets.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * <p>A widget control panel to manage the projection and music timer.</p>
 *
 */
/*
    A setter value of -1 represent continuous mode.
 */
public class ControlTimerMusicProjection extends LinearLayout implements TimerDialogFragment.OnTimerUpdateListener {

    private static final String TAG = "WidgetControlTimer";

    /**
     * Sent as the minute count when the chosen label contains the 90-minute string, without going
     * through Utils.getTimerValue.
     */
    private static final int ONE_HOUR_30_MINS = 90;
    private static final int ZERO_MIN = 0;
    /**
     * Minute count sent to the listener for the continuous choice, matching the class note that -1
     * means continuous mode.
     */
    private static final int CONTINUOUS_VAL = -1;

    /**
     * Listeners
     */
    private OnTimerListener mListener;

    /**
     * Timer fragments
     */
    private TimerDialogFragment musicFragment;
    /**
     * Both fields hold the most recently shown dialog for each button; each click replaces it with
     * a new instance, and dismiss closes whatever is held here.
     */
    private TimerDialogFragment lightProjectionFragment;

    /**
     * Timer views
     */
    private Button mProjection;
    private Button mMusic_sound;

    /**
     * The timer values
     */
    private String mSelectedProjectionItem;
    /**
     * Passed to newInstance as the preselected item; null after the matching Off setter or before
     * any setter is called.
     */
    private String mSelectedMusicItem;

    /**
     * Local listeners
     */
    private TimerDialogFragment.OnTimerUpdateListener mTimerListener;

    /**
     * Constructor
     */
    public ControlTimerMusicProjection(Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor
     */
    public ControlTimerMusicProjection(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Constructor
     */
    public ControlTimerMusicProjection(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Initialize the control. This includes setting up the header and the timer buttons.
     */
    void init(Context context) {
        // The dialogs get this view as their listener, so their callbacks arrive in
        // onUpdateClicked and OnResetClicked below.
        mTimerListener = this;

        //Inflate the layout and retrieve the content views.
        View view = ((LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_two_timer, this);

        WidgetHeader header = (WidgetHeader) view.findViewById(R.id.timer_header);
        header.setIcon(R.drawable.ic_control_timer_icon);
        header.setTitle(getResources().getString(R.string.widget_header_timer_title));

        mProjection = (Button) view.findViewById(R.id.btn_projection_timer);
        mMusic_sound = (Button) view.findViewById(R.id.btn_music_and_sound_timer);

        //On select show the projection timer wheel popup.
        mProjection.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh list is built on every click, and both buttons offer the same
                // sleep_timer_values array.
                ArrayList<String> values = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sleep_timer_values)));
                // The "projectiontimer" tag is what onUpdateClicked and OnResetClicked match to
                // route the result to the projection callbacks.
                lightProjectionFragment = TimerDialogFragment.newInstance
                        ("projectiontimer", getResources().getString(R.string.projectionlight),
                                getResources().getString(R.string.device_timer_subtitle),
                                values, true, mSelectedProjectionItem);
                //Notify the parent on changes.
                lightProjectionFragment.setOnTimerUpdateListener(mTimerListener);
                // The cast requires the view's context to be an AppCompatActivity; any other
                // context throws ClassCastException on click.
                lightProjectionFragment.show(((AppCompatActivity) getContext()).
                        getSupportFragmentManager(), lightProjectionFragment.getTag());

            }
        });

        //On select show the music timer wheel popup.
        mMusic_sound.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> values = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sleep_timer_values)));
                musicFragment = TimerDialogFragment.newInstance
                        ("musictimer", getResources().getString(R.string.device_music_title),
                                getResources().getString(R.string.device_timer_subtitle), values, true, mSelectedMusicItem);
                //Notify the parent on changes.
                musicFragment.setOnTimerUpdateListener(mTimerListener);
                musicFragment.show(((AppCompatActivity) getContext()).
                        getSupportFragmentManager(), musicFragment.getTag());
            }
        });
    }

    /**
     * Enable or disable the projection timer button.
     *
     * @param enabled to enable or disable the timer.
     */
    public void enableProjectionTimer(Boolean enabled) {
        // Selection mirrors enabled state; disabling swaps in the grey background, but enabling
        // sets no background, so a later setter restores the look.
        mProjection.setEnabled(enabled);
        mProjection.setSelected(enabled);
        if (!enabled)
            mProjection.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected_grey));
    }

    /**
     * Enable or disable the music timer button.
     *
     * @param enabled to enable or disable the timer.
     */
    public void enableMusicTimer(Boolean enabled) {
        mMusic_sound.setEnabled(enabled);
        mMusic_sound.setSelected(enabled);
        if (!enabled)
            mMusic_sound.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected_grey));
    }

    @Override
    public void onUpdateClicked(String tag, String value) {
        // Label checks run in this order: continuous gives -1, then the 90-minute label gives 90,
        // otherwise Utils.getTimerValue converts it; with no listener registered nothing is
        // computed or sent.
        int timerValue = 0;
        if (mListener != null) {
            if (!value.contains(getContext().getString(R.string.device_timer_continuous))) {
                if (value.contains(getContext().getString(R.string.device_timer_90m))) {
                    timerValue = ONE_HOUR_30_MINS;
                } else {
                    timerValue = Utils.getTimerValue(getContext(), value);
                }
            } else {
                timerValue = CONTINUOUS_VAL;
            }
            // Routing is by substring of the tag; a tag matching neither name is ignored.
            if (tag.contains("projectiontimer")) {
                mListener.onSetProjectionTimer(timerValue);
            } else if (tag.contains("musictimer")) {
                mListener.onSetMusicTimer(timerValue);
            }
        }
    }

    public void setProjectionTimer(String value) {
        // Converts the shown value into the form used to preselect the dialog wheel on the next
        // click.
        mSelectedProjectionItem = Utils.getSleeperTimerValueFromDisplayValue(getContext(), value);
        // The display value is formatted into the projection_time string; text colour and
        // background switch to the active style.
        mProjection.setText(getContext().getString(R.string.projection_time, value));
        mProjection.setTextColor((getResources().getColor(R.color.white)));
        mProjection.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_selected));
    }

    public void setProjectionTimerOff() {
        // Clearing the item means the next dialog opens with no preselection.
        mSelectedProjectionItem = null;
        mProjection.setText(getContext().getString(R.string.device_projection_and_light_off_title));
        mProjection.setTextColor((getResources().getColor(R.color.dark_grey)));
        mProjection.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected));
    }

    public void setMusicSoundTimer(String value) {
        mSelectedMusicItem = Utils.getSleeperTimerValueFromDisplayValue(getContext(), value);
        mMusic_sound.setText(getContext().getString(R.string.music_sound_time, value));
        mMusic_sound.setTextColor((getResources().getColor(R.color.white)));
        mMusic_sound.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_selected));
    }

    public void setMusicSoundTimerOff() {
        mSelectedMusicItem = null;
        mMusic_sound.setText(getContext().getString(R.string.timer_button_music_sound_timer_off_title));
        mMusic_sound.setTextColor((getResources().getColor(R.color.dark_grey)));
        mMusic_sound.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected));
    }

    @Override
    public void OnResetClicked(String tag) {
        // Reset is routed by the same tag matching as updates and is dropped when no listener is
        // set.
        if (mListener != null) {
            if (tag.contains("projectiontimer")) {
                mListener.onProjectionTimerReset();
            } else if (tag.contains("musictimer")) {
                mListener.onMusicTimerReset();
            }
        }
    }

    public void dismiss() {
        // Null until the first click on that button, hence the check before dismissing.
        if (lightProjectionFragment != null) {
            lightProjectionFragment.dismiss();
        }

        if (musicFragment != null) {
            musicFragment.dismiss();
        }
    }

    public void setOnTimerChangeListener(OnTimerListener listener) {
        // Only one listener is kept; a later call replaces the earlier one.
        mListener = listener;
    }

    /**
     * Interface for callbacks on timer changes.
     */
    public interface OnTimerListener {
        /**
         * Receives -1 for continuous mode, 90 for the 90-minute label, otherwise the value from
         * Utils.getTimerValue.
         */
        void onSetProjectionTimer(int totalMinutes);

        void onProjectionTimerReset();

        void onSetMusicTimer(int totalMinutes);

        void onMusicTimerReset();
    }

}
