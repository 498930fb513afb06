/*
 * Reduces the inherited timer control to a single music-timer button. init hides the projection
 * button and moves the music button down. Tapping it opens a TimerDialogFragment listing
 * R.array.sh_timer, with the last chosen value preselected. The dialog answers through
 * OnTimerUpdateListener: the chosen item's leading number goes into a static field and is sent on
 * with SET_TIMER, and a reset sends RESET_TIMER with zero. The host sets the button's label and
 * look through setTimer and enableTimer.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.fragments.TimerDialogFragment;
import com.selnotra.widgetlib.widgets.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class ControlTimerMusicOrProjection
        extends ControlTimerMusicProjection implements TimerDialogFragment.OnTimerUpdateListener {

    public static final String RESET_TIMER = "reset_timer";
    public static final String SET_TIMER ="set_timer";
    private static final int TIMER_OFF = 0;

    /**
     * Static, so the last timer value is shared by all instances of this class.
     */
    private static int mMusicTimer = TIMER_OFF;
    private Button mMusic;
    private TimerListener mTimerListener;
    private String mSelectedItem;
    /**
     * Always this view; the dialog is given it so its results reach onUpdateClicked and
     * OnResetClicked.
     */
    private TimerDialogFragment.OnTimerUpdateListener mListener;

    public ControlTimerMusicOrProjection(Context context) {
        super(context);
    }

    public ControlTimerMusicOrProjection(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlTimerMusicOrProjection(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        mListener = this;
        Button btnProjectionTimer = (Button) findViewById(R.id.btn_projection_timer);
        mMusic = (Button) findViewById(R.id.btn_music_and_sound_timer);
        btnProjectionTimer.setVisibility(View.GONE);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mMusic.getLayoutParams();
        // The margin is in pixels, so this sum is not scaled for screen density.
        lp.topMargin = 22 + 53;
        mMusic.setLayoutParams(lp);
        mMusic.setText(R.string.device_music_off_title);
        mMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // display the dialog fragment
                ArrayList<String> timerList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.sh_timer)));
                // mSelectedItem is null until setTimer has run, so the first dialog opens with no
                // stored choice.
                TimerDialogFragment timerDialogFragment = TimerDialogFragment.newInstance("musictimer", getResources().getString(R.string.device_music_and_lights_title),getResources().getString(R.string.device_timer_subtitle), timerList, false, mSelectedItem);
                timerDialogFragment.setOnTimerUpdateListener(mListener);
                timerDialogFragment.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), timerDialogFragment.getTag());
            }
        });

    }

    public void setTimer(String value){
        // The display text is turned into the stored form used to preselect the dialog, while the
        // button shows the display text inside the music_light_timer format.
        mSelectedItem=Utils.getSleeperTimerValueFromDisplayValue(getContext(), value);
        mMusic.setText(getContext().getString(R.string.music_light_timer,value));
        mMusic.setSelected(true);
        mMusic.setTextColor(getResources().getColor(R.color.white));
        mMusic.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.radiobutton_selected));
    }

    /**
     * Disabling also greys the background and text. Enabling only sets enabled and selected, so
     * the grey look stays until setTimer restyles the button.
     */
    public void enableTimer(Boolean musicTimerEnable){
        mMusic.setEnabled(musicTimerEnable);
        mMusic.setSelected(musicTimerEnable);
        if(!musicTimerEnable){
            mMusic.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.radiobutton_unselected_grey));
            mMusic.setTextColor(getResources().getColor(R.color.dark_grey));
        }
    }

    @Override
    public void onUpdateClicked(String tabTag, String item) {
        // The item is split on whitespace and the first token is parsed as an int; for example,
        // "30 min" gives 30. A first token that is not a number throws NumberFormatException.
        // tabTag is ignored.
        String[] strings = item.split("\\s");
        String value = strings[0];
        mMusicTimer = Integer.parseInt(value);
        if (mTimerListener != null) {
            mTimerListener.onTimerUpdate(SET_TIMER, mMusicTimer);
        }
    }

    @Override
    public void OnResetClicked(String tabTag) {
        // A reset always reports TIMER_OFF (0) to the listener.
        mMusicTimer = TIMER_OFF;
        if (mTimerListener != null) {
            mTimerListener.onTimerUpdate(RESET_TIMER, mMusicTimer);
        }
    }

    public void setTimerUpdateListener(TimerListener timerListener) {
        this.mTimerListener = timerListener;
    }

    /**
     * action is SET_TIMER or RESET_TIMER, and value is the parsed number or 0.
     */
    public interface TimerListener {
        void onTimerUpdate(String action, int value);
    }
}
