/*
 * A bottom sheet whose NumberPicker steps through labels given by the caller, built entirely from
 * the arguments that newInstance fills. onCreateView reads the title, subtitle, labels,
 * preselected label and reset flag from them. onClick reads the tag again at click time and hands
 * it back, so one listener can tell several timers apart. Both buttons go through the same
 * onClick, which reports to the listener when one is set and then always dismisses.
 */
package com.selnotra.widgetlib.widgets.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selnotra.widgetlib.R;

import java.util.ArrayList;

/**
 * The timer wheel: a bottom sheet with a picker of timer labels, a Set button and an optional
 * Reset button. Set reports the picked label and Reset reports the reset, each with the tag the
 * caller gave, then the sheet closes.
 */
public class TimerDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String EXTRA_TAG = "extra_timer_tag";
    private static final String EXTRA_TITLE = "extra_timer_title";
    private static final String EXTRA_SUBTITLE = "extra_timer_subtitle";
    private static final String EXTRA_VALUES = "extra_timer_values";
    private static final String EXTRA_SHOW_RESET = "extra_timer_show_reset";
    private static final String EXTRA_SELECTED = "extra_timer_selected";

    private NumberPicker mTimerPicker;
    /**
     * Labels from the arguments; picker index i shows and reports mValues[i].
     */
    private ArrayList<String> mValues;
    private OnTimerUpdateListener mListener;

    public interface OnTimerUpdateListener {
        void onUpdateClicked(String tag, String value);

        /**
         * Called only for the reset button, which is shown only when showReset was true.
         */
        void OnResetClicked(String tag);
    }

    /**
     * values must be non-empty, because the picker's range is 0 to size - 1. tag comes back
     * unchanged with every callback. selected may be null or absent from values, which leaves the
     * picker on the first label.
     */
    public static TimerDialogFragment newInstance(String tag, String title, String subTitle,
                                                  ArrayList<String> values, boolean showReset, String selected) {
        TimerDialogFragment fragment = new TimerDialogFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_TAG, tag);
        args.putString(EXTRA_TITLE, title);
        args.putString(EXTRA_SUBTITLE, subTitle);
        args.putStringArrayList(EXTRA_VALUES, values);
        args.putBoolean(EXTRA_SHOW_RESET, showReset);
        args.putString(EXTRA_SELECTED, selected);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnTimerUpdateListener(OnTimerUpdateListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timer_picker, container, false);
        Bundle args = requireArguments();
        mValues = args.getStringArrayList(EXTRA_VALUES);
        ((TextView) view.findViewById(R.id.timer_picker_sheet_title)).setText(args.getString(EXTRA_TITLE));
        ((TextView) view.findViewById(R.id.timer_picker_sheet_subtitle)).setText(args.getString(EXTRA_SUBTITLE));

        mTimerPicker = view.findViewById(R.id.timer_picker);
        // Blocks focus on the picker's inner text field, so labels can only be scrolled, not
        // typed.
        mTimerPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mTimerPicker.setMinValue(0);
        // The range matches the list indexes: labels [Off, 15 min, 30 min] give values 0 to 2.
        mTimerPicker.setMaxValue(mValues.size() - 1);
        mTimerPicker.setWrapSelectorWheel(false);
        mTimerPicker.setDisplayedValues(mValues.toArray(new String[0]));
        // indexOf returns -1 for a null or unknown label, so the picker keeps value 0.
        int selected = mValues.indexOf(args.getString(EXTRA_SELECTED));
        if (selected >= 0) {
            mTimerPicker.setValue(selected);
        }

        Button setButton = view.findViewById(R.id.btn_set_timer);
        Button resetButton = view.findViewById(R.id.btn_reset_timer);
        // GONE removes the reset button from the layout when showReset is false, so it cannot be
        // clicked.
        resetButton.setVisibility(args.getBoolean(EXTRA_SHOW_RESET) ? View.VISIBLE : View.GONE);
        setButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The tag is read from the arguments on each click rather than kept in a field, so it is
        // always the one passed to newInstance.
        String tag = requireArguments().getString(EXTRA_TAG);
        if (mListener != null) {
            if (v.getId() == R.id.btn_set_timer) {
                // The picker value is an index into mValues, so the reported label is the one on
                // screen.
                mListener.onUpdateClicked(tag, mValues.get(mTimerPicker.getValue()));
            } else if (v.getId() == R.id.btn_reset_timer) {
                mListener.OnResetClicked(tag);
            }
        }
        // Dismisses after every click, even when no listener is set.
        dismiss();
    }
}
