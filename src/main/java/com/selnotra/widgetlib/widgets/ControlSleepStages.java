/*
 * Shows three sleep stages (settle, soothe and sleep) as icons above a step indicator, each with
 * its own timer button. Taps on a stage icon or on the query text go straight to the
 * SleepControlListener, and the view changes stage only when the host calls setSleepingStage. Each
 * timer button opens a TimerDialogFragment with a tag of "settletimer", "soothetimer" or
 * "sleeptimer". The fragment answers through onUpdateClicked or OnResetClicked, and the tag
 * decides which listener method runs. The host then sends the label back through the set*Timer or
 * set*TimerOFF methods, which also store the value the next dialog opens on.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.common.CommonConstant;
import com.selnotra.widgetlib.widgets.fragments.TimerDialogFragment;
import com.selnotra.widgetlib.widgets.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Custom view representing a Sleep Stages Control.
 */

public class ControlSleepStages extends LinearLayout implements TimerDialogFragment.OnTimerUpdateListener {
    /**
     * Listener for Settle/Soothe/Sleep Stage selection changes
     */
    public interface SleepControlListener {
        /**
         * sleepStage is one of the CommonConstant stage values passed by the icon click handlers.
         */
        void onSleepControlChanged(int sleepStage);

        /**
         * timerValue is 0 when the continuous option was picked; otherwise it is the result of
         * Utils.getTimerValue (see onUpdateClicked).
         */
        void onSetSettleTimer(int timerValue);

        void onSetSootheTimer(int timerValue);

        void onSetSleepTimer(int timerValue);

        /**
         * chosenTime is the timer button's current label text, not the stored picker value.
         */
        void onSettleTimerReset(String chosenTime);

        void onSootheTimerReset(String chosenTime);

        void onSleepTimerReset(String chosenTime);

        /**
         * Fired when the query text is tapped.
         */
        void onSleepQuery();
    }

    private final static int SIXTY_MIN = 60;

    /**
     * Host callbacks; while this is null, every click and dialog result is ignored.
     */
    private SleepControlListener mSleepControlListener;

    private WidgetToggle mSleepStageHeader;
    private ImageView mImgSettle;
    private ImageView mImgSooth;
    private ImageView mImgSleep;
    private Button mSettleTimer;
    private Button mSoothTimer;
    private Button mSleepTimer;


    /**
     * Picker values taken from the last display value through
     * Utils.getSleeperTimerValueFromDisplayValue and passed to the dialog as its preselected item;
     * each stays null until its stage's timer setter has run.
     */
    private String mSettleSelectedItem;
    private String mSoothSelectedItem;
    private String mSleepSelectedItem;

    private WidgetCustomStepsView mWidgetCustomStepsView;

    /**
     * Set to this view in init, so every timer dialog reports back to onUpdateClicked and
     * OnResetClicked.
     */
    private TimerDialogFragment.OnTimerUpdateListener mTimerListener;

    public ControlSleepStages(Context context) {
        super(context);
        init(context);
    }

    public ControlSleepStages(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    public ControlSleepStages(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // With a non-null root, inflate attaches the layout and returns the root, which is this
        // LinearLayout, so the cast holds.
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.control_soothing_state, this);
        mSleepStageHeader = (WidgetToggle) view.findViewById(R.id.sleep_stage_header);
        mSleepStageHeader.setIcon(R.drawable.ic_sleepstages_icon);
        mSleepStageHeader.setTitle(getResources().getString(R.string.soother_control_panel_what_is_sleep_stages_title2));


        mTimerListener = this;

        mImgSettle = (ImageView) view.findViewById(R.id.imgSettle);
        mImgSooth = (ImageView) view.findViewById(R.id.imgSoothe);
        mImgSleep = (ImageView) view.findViewById(R.id.img_sleep);
        mWidgetCustomStepsView = view.findViewById(R.id.stepsView);

        mSettleTimer = (Button) view.findViewById(R.id.btn_settle_tmr);
        mSoothTimer = (Button) view.findViewById(R.id.btn_sooth_tmr);
        mSleepTimer = (Button) view.findViewById(R.id.btn_sleep_tmr);
        TextView txtQuery = (TextView) view.findViewById(R.id.txt_sleep_stage_query);
        // Starts in the settle stage. This call must come after every view lookup, because
        // setSleepingStage touches all the icons, buttons, the header and the steps view.
        setSleepingStage(CommonConstant.SETTLE_SLEEP_STAGE);

        // Icon taps only report the requested stage; the icons redraw when the host calls
        // setSleepingStage.
        mImgSleep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSleepControlListener != null) {
                    mSleepControlListener.onSleepControlChanged(CommonConstant.SLEEP_SLEEP_STAGE);
                }
            }
        });

        txtQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSleepControlListener != null) {
                    mSleepControlListener.onSleepQuery();
                }
            }
        });

        mImgSooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSleepControlListener != null) {
                    mSleepControlListener.onSleepControlChanged(CommonConstant.SOOTHE_SLEEP_STAGE);
                }
            }
        });

        mImgSettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSleepControlListener != null) {
                    mSleepControlListener.onSleepControlChanged(CommonConstant.SETTLE_SLEEP_STAGE);
                }
            }
        });

        // The "settletimer" tag given to the dialog is how onUpdateClicked and OnResetClicked
        // later know which stage to report.
        mSettleTimer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null)
                    return;
                // The list of choices is rebuilt from the resource array on every click.
                ArrayList<String> mSettleTimerValues = new ArrayList<>(Arrays.asList(getResources()
                        .getStringArray(R.array.settle_timer_values)));
                TimerDialogFragment setTimerFragment = TimerDialogFragment.newInstance("settletimer", getResources().getString(R.string.soother_control_viewmodel_soother_sleep_stages_picker_title_settle), getResources().getString(R.string.widget_sleep_stage_set_for_title), mSettleTimerValues, false, mSettleSelectedItem);
                setTimerFragment.setOnTimerUpdateListener(mTimerListener);
                // The cast needs the view's context to be an AppCompatActivity, or it throws
                // ClassCastException.
                setTimerFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), setTimerFragment.getTag());
            }
        });

        mSoothTimer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null)
                    return;
                ArrayList<String> mSootheTimerValues = new ArrayList<>(Arrays.asList(getResources()
                        .getStringArray(R.array.soothe_timer_values)));
                TimerDialogFragment setTimerFragment = TimerDialogFragment.newInstance("soothetimer", getResources().getString(R.string.soother_control_viewmodel_soother_sleep_stages_picker_title_soothe), getResources().getString(R.string.widget_sleep_stage_set_for_title), mSootheTimerValues, false, mSoothSelectedItem);
                setTimerFragment.setOnTimerUpdateListener(mTimerListener);
                setTimerFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), setTimerFragment.getTag());
            }
        });

        mSleepTimer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null)
                    return;
                ArrayList<String> mSleepTimerValues = new ArrayList<>(Arrays.asList(getResources()
                        .getStringArray(R.array.sleep_timer_values)));
                // Unlike the settle and soothe pickers, the sleep picker passes true as the
                // boolean argument.
                TimerDialogFragment setTimerFragment = TimerDialogFragment.newInstance("sleeptimer", getResources().getString(R.string.soother_control_viewmodel_soother_sleep_stages_picker_title_sleep), getResources().getString(R.string.widget_sleep_stage_set_for_title), mSleepTimerValues, true, mSleepSelectedItem);
                setTimerFragment.setOnTimerUpdateListener(mTimerListener);
                setTimerFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), setTimerFragment.getTag());
            }
        });
    }

    /**
     * Sets the chosen stage's icon to active, selects only that stage's timer button and turns the
     * header toggle on. NONE_SLEEP_STAGE clears every selection and turns the toggle off. A stage
     * matching no case leaves the icons unchanged but still redraws the step indicator.
     */
    public void setSleepingStage(int stage) {
        // Empty labels make the steps view draw its circles without text.
        String[] lblForCircles = {"", "", ""};
        switch (stage) {
            case CommonConstant.SETTLE_SLEEP_STAGE:
                mImgSettle.setImageResource(R.drawable.ic_sleepstages_settle_active);
                mImgSooth.setImageResource(R.drawable.ic_sleep_stages_soothe_inactive);
                mImgSleep.setImageResource(R.drawable.ic_sleep_stages_sleep_inactive);
                mSettleTimer.setSelected(true);
                mSoothTimer.setSelected(false);
                mSleepTimer.setSelected(false);
                // The toggle is set only when its state differs, so repeated calls for the same
                // stage do not toggle it again.
                if (!mSleepStageHeader.getToggleState())
                    mSleepStageHeader.setToggleState(true);
                break;
            case CommonConstant.SOOTHE_SLEEP_STAGE:
                mImgSettle.setImageResource(R.drawable.ic_sleep_stages_settle_inactive);
                mImgSooth.setImageResource(R.drawable.ic_sleepstages_soothe_active);
                mImgSleep.setImageResource(R.drawable.ic_sleep_stages_sleep_inactive);
                mSettleTimer.setSelected(false);
                mSoothTimer.setSelected(true);
                mSleepTimer.setSelected(false);
                if (!mSleepStageHeader.getToggleState())
                    mSleepStageHeader.setToggleState(true);
                break;
            case CommonConstant.SLEEP_SLEEP_STAGE:
                mImgSettle.setImageResource(R.drawable.ic_sleep_stages_settle_inactive);
                mImgSooth.setImageResource(R.drawable.ic_sleep_stages_soothe_inactive);
                mImgSleep.setImageResource(R.drawable.ic_sleepstages_sleep_active);
                mSettleTimer.setSelected(false);
                mSoothTimer.setSelected(false);
                mSleepTimer.setSelected(true);
                if (!mSleepStageHeader.getToggleState())
                    mSleepStageHeader.setToggleState(true);
                break;
            case CommonConstant.NONE_SLEEP_STAGE:
                mImgSettle.setImageResource(R.drawable.ic_sleep_stages_settle_inactive);
                mImgSooth.setImageResource(R.drawable.ic_sleep_stages_soothe_inactive);
                mImgSleep.setImageResource(R.drawable.ic_sleep_stages_sleep_inactive);
                mSettleTimer.setSelected(false);
                mSoothTimer.setSelected(false);
                mSleepTimer.setSelected(false);
                if (mSleepStageHeader.getToggleState())
                    mSleepStageHeader.setToggleState(false);
                break;

        }
        // The completed position is one less than the stage: stage 2 marks position 1 and stage 3
        // marks position 2.
        if (stage <= 3) {
            mWidgetCustomStepsView.setCompletedPosition(stage - 1).
                    setBarColorIndicator(getResources().
                            getColor(R.color.light_grey)).setLabels(lblForCircles).
                    setProgressColorIndicator(getResources().
                            getColor(R.color.blue_btn)).
                    setLabelColorIndicator(getResources().
                            getColor(R.color.blue_btn)).drawView();

        } else {
            // Any stage value above 3 resets the indicator to position 0.
            mWidgetCustomStepsView.setCompletedPosition(0).
                    setBarColorIndicator(getResources().
                            getColor(R.color.light_grey)).setLabels(lblForCircles).
                    setProgressColorIndicator(getResources().
                            getColor(R.color.blue_btn)).
                    setLabelColorIndicator(getResources().
                            getColor(R.color.blue_btn)).drawView();
        }

    }

    public void setSleepControlListner(SleepControlListener listener) {
        mSleepControlListener = listener;
    }

    @Override
    public void onUpdateClicked(String tag, String selectedValue) {
        // With no listener set, the selection is not converted at all.
        if (mSleepControlListener != null) {
            int timerValue = 0;
            // A selection containing the continuous string maps to timerValue 0; any other
            // selection is converted by Utils.getTimerValue.
            if (!selectedValue.contains(getContext().getString(R.string.device_timer_continuous))) {
                timerValue = Utils.getTimerValue(getContext(), selectedValue);
            }
            // Tags are matched by substring, and a tag matching none of the three is ignored.
            if (tag.contains("settletimer")) {
                mSleepControlListener.onSetSettleTimer(timerValue);
            } else if (tag.contains("soothetimer")) {
                mSleepControlListener.onSetSootheTimer(timerValue);
            } else if (tag.contains("sleeptimer")) {
                mSleepControlListener.onSetSleepTimer(timerValue);
            }
        }
    }

    /**
     * Sets Settle session for period of displayValue (e.g., 30 minutes or continuous) as a sub-label on the Settle
     * button, and displays it in the selected style.
     *
     * @param displayValue timer value as shown to the user
     */
    public void setSettleTimer(final String displayValue) {
        // Stores the picker value first so the next settle dialog opens on it, then shows the
        // formatted label.
        mSettleSelectedItem = Utils.getSleeperTimerValueFromDisplayValue(getContext(), displayValue);
        mSettleTimer.setText(getContext().getString(R.string.btn_settle_timer, displayValue));
        mSettleTimer.setTextColor(getResources().getColor(R.color.white));
        // Selected style is white text on the radiobutton_selected background; the OFF variants
        // use dark_grey text on radiobutton_unselected.
        mSettleTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_selected));
    }

    /**
     * Sets Soothe session for period of displayValue (e.g., 30 minutes or continuous) as a sub-label on the Soothe
     * button, and displays it in the selected style.
     *
     * @param displayValue timer value as shown to the user
     */
    public void setSootheTimer(final String displayValue) {
        mSoothSelectedItem = Utils.getSleeperTimerValueFromDisplayValue(getContext(), displayValue);
        mSoothTimer.setText(getContext().getString(R.string.btn_soothe_timer, displayValue));
        mSoothTimer.setTextColor(getResources().getColor(R.color.white));
        mSoothTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_selected));
    }

    /**
     * Sets Sleep session for period of displayValue (e.g., 30 minutes or continuous) as a sub-label on the Sleep
     * button, and displays it in the selected style.
     *
     * @param displayValue timer value as shown to the user
     */
    public void setSleepTimer(final String displayValue) {

        final Context context = getContext();
        final Button sleepButton = mSleepTimer;
        final Resources resources = getResources();
        // Returns without changes if the context, the display value, the button or the resources
        // are null.
        if (context == null || displayValue == null || sleepButton == null || resources == null) {
            return;
        }

        mSleepSelectedItem = Utils.getSleeperTimerValueFromDisplayValue(context, displayValue);
        // An exact match with the continuous string shows the plain sleep label; any other value
        // fills the timer label format.
        if (displayValue.equals(context.getString(R.string.device_timer_continuous))) {
            sleepButton.setText(context.getString(R.string.btn_sleep_lbl));
        } else {
            sleepButton.setText(context.getString(R.string.btn_sleep_timer, displayValue));
        }
        sleepButton.setTextColor(resources.getColor(R.color.white));
        sleepButton.setBackground(ContextCompat.getDrawable(context, R.drawable.radiobutton_selected));
    }

    /**
     * Shows the Settle session period as a sub-label on the Settle button, and displays it in the unselected style.
     *
     * @param displayValue timer value as shown to the user
     */
    public void setSettleTimerOFF(final String displayValue) {
        // The OFF variant still stores the picker value, so the dialog preselects it even when the
        // timer is shown as unselected.
        mSettleSelectedItem = Utils.getSleeperTimerValueFromDisplayValue(getContext(), displayValue);
        mSettleTimer.setText(getContext().getString(R.string.btn_settle_timer, displayValue));
        mSettleTimer.setTextColor(getResources().getColor(R.color.dark_grey));
        mSettleTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected));
    }

    /**
     * Shows the Soothe session period as a sub-label on the Soothe button, and displays it in the unselected style.
     *
     * @param displayValue timer value as shown to the user
     */
    public void setSootheTimerOFF(final String displayValue) {
        mSoothSelectedItem = Utils.getSleeperTimerValueFromDisplayValue(getContext(), displayValue);
        mSoothTimer.setText(getContext().getString(R.string.btn_soothe_timer, displayValue));
        mSoothTimer.setTextColor(getResources().getColor(R.color.dark_grey));
        mSoothTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected));
    }

    /**
     * Shows the Sleep session period as a sub-label on the Sleep button, and displays it in the unselected style.
     *
     * @param displayValue timer value as shown to the user
     */
    public void setSleepTimerOFF(final String displayValue) {
        mSleepSelectedItem = Utils.getSleeperTimerValueFromDisplayValue(getContext(), displayValue);
        // Unlike setSleepTimer, this always uses the formatted timer label, even for the
        // continuous value.
        mSleepTimer.setText(getContext().getString(R.string.btn_sleep_timer, displayValue));
        mSleepTimer.setTextColor(getResources().getColor(R.color.dark_grey));
        mSleepTimer.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected));
    }

    /**
     * Reports the matching button's current label, and only when a listener is set and the tag is
     * recognised.
     */
    @Override
    public void OnResetClicked(String tag) {

        if (this.mSleepControlListener != null) {
            if (tag.contains("settletimer")) {
                this.mSleepControlListener.onSettleTimerReset(mSettleTimer.getText().toString());
            } else if (tag.contains("soothetimer")) {
                this.mSleepControlListener.onSootheTimerReset(mSoothTimer.getText().toString());
            } else if (tag.contains("sleeptimer")) {
                this.mSleepControlListener.onSleepTimerReset(mSleepTimer.getText().toString());
            }
        }
    }
}
