/*
 * A bottom sheet that shows songs in a NumberPicker and reports the picked one through
 * OnSoundSelectListener. newInstance stores the list, button label and preselected song in the
 * arguments, which onCreateView reads when it builds the picker. The setters keep their values in
 * fields that onCreateView applies. onClick always closes the sheet, and reports the song only
 * when the click came from the select button and a listener is set.
 */
package com.selnotra.widgetlib.widgets.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.selnotra.widgetlib.R;

import java.util.ArrayList;

/**
 * The song picker: a bottom sheet that lists songs in a picker and passes the chosen one to
 * OnSoundSelectListener when the select button is pressed.
 */
public class SoundSelectionFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Argument keys. Values in the arguments bundle outlive re-creation of the fragment; values
     * set through the setters live only in fields.
     */
    private static final String EXTRA_SONG_LIST = "extra_song_list";
    private static final String EXTRA_BTN_LBL = "extra_btn_lbl";
    private static final String EXTRA_SELECTED = "extra_selected_song";

    private NumberPicker mSongPicker;
    /**
     * Read from the arguments in onCreateView. onClick indexes it with the picker value, so it
     * must match the picker's displayed values.
     */
    private ArrayList<String> mSongList;
    private OnSoundSelectListener mListener;
    private boolean mShowInstructionPicker;
    private String mBtnLabel;
    private String mSheetTitle;

    public interface OnSoundSelectListener {
        void onSongSelected(String song);
    }

    @NonNull
    public static SoundSelectionFragment newInstance(ArrayList<String> songList, String buttonLabel, String selectedSong) {
        SoundSelectionFragment fragment = new SoundSelectionFragment();
        Bundle args = new Bundle();
        args.putStringArrayList(EXTRA_SONG_LIST, songList);
        args.putString(EXTRA_BTN_LBL, buttonLabel);
        args.putString(EXTRA_SELECTED, selectedSong);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSoundListener(OnSoundSelectListener listener) {
        mListener = listener;
    }

    /** This and setmBtnLabel take effect only before the view is created. */
    public void setVisibleInstructionPicker() {
        mShowInstructionPicker = true;
    }

    /**
     * A label set here takes priority over the one given to newInstance. If the chosen label is
     * empty, the button keeps its text from the layout.
     */
    public void setmBtnLabel(String btnLabel) {
        mBtnLabel = btnLabel;
    }

    /** The sheet's title; may be set before the sheet's view exists. */
    public void setMusicPickerSheetTitle(String title) {
        mSheetTitle = title;
        // If the view already exists, the title is written into it now; otherwise onCreateView
        // applies mSheetTitle later.
        if (getView() != null) {
            ((TextView) getView().findViewById(R.id.music_picker_sheet_title)).setText(title);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is created, for the bottom-sheet theme to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sound, container, false);
        Bundle args = requireArguments();
        mSongList = args.getStringArrayList(EXTRA_SONG_LIST);
        mSongPicker = view.findViewById(R.id.timer_picker);
        // Blocks focus on the picker's inner text field, so entries can be scrolled but not typed.
        mSongPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mSongPicker.setMinValue(0);
        mSongPicker.setMaxValue(mSongList.size() - 1);
        // No wrapping, so scrolling stops at the first and last song.
        mSongPicker.setWrapSelectorWheel(false);
        // Picker index i shows song i. For songs [A, B, C] the values run from 0 to 2, and value 1
        // shows B.
        mSongPicker.setDisplayedValues(mSongList.toArray(new String[0]));
        // indexOf returns -1 for a null or unknown song, which leaves the picker at 0.
        int selected = mSongList.indexOf(args.getString(EXTRA_SELECTED));
        if (selected >= 0) {
            mSongPicker.setValue(selected);
        }
        Button selectButton = view.findViewById(R.id.btn_select_song);
        String label = mBtnLabel != null ? mBtnLabel : args.getString(EXTRA_BTN_LBL);
        if (mShowInstructionPicker) {
            view.findViewById(R.id.music_instruction_picker_sheet_title).setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(label)) {
            selectButton.setText(label);
        }
        selectButton.setOnClickListener(this);
        if (mSheetTitle != null) {
            ((TextView) view.findViewById(R.id.music_picker_sheet_title)).setText(mSheetTitle);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_select_song && mListener != null) {
            mListener.onSongSelected(mSongList.get(mSongPicker.getValue()));
        }
        // Runs after every click, whether or not a listener was told.
        dismiss();
    }
}
