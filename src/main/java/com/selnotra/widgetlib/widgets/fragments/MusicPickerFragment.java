/*
 * One page of the song selection sheet: a NumberPicker whose positions 0 to n-1 show the n titles
 * from the arguments. After the view is built, the picker moves to the shared selection's title if
 * the list holds it. getSelectedMusic maps the picker value back to a title.
 */
package com.selnotra.widgetlib.widgets.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selnotra.widgetlib.R;

import java.util.ArrayList;

public class MusicPickerFragment extends Fragment {

    private NumberPicker mSongPicker;
    private ArrayList<String> mSongsList;
    private boolean isFragmentVisible;
    /**
     * Static and overwritten by each newInstance call, so every picker page reads the selection
     * passed last; only its second value, the title, is used here.
     */
    private static Pair<Integer, String> mSelectedMusic;
    private static final String EXTRA_SONGS_LIST = "extra_songs_list";


    public static MusicPickerFragment newInstance(ArrayList<String> mSongsList, Pair<Integer, String> selectedMusic) {
        mSelectedMusic = selectedMusic;
        MusicPickerFragment fragment = new MusicPickerFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList(EXTRA_SONGS_LIST, mSongsList);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settling, container, false);
        mSongPicker = (NumberPicker) v.findViewById(R.id.song_picker);
        // Keeps the picker's inner text field from taking focus, so titles can only be scrolled,
        // not typed.
        mSongPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mSongPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        Bundle arguments = getArguments();
        if (arguments != null) {
            mSongsList = arguments.getStringArrayList(EXTRA_SONGS_LIST);
        }

        setUpSongList();

        return v;
    }

    /**
     * Setup songs list
     *
     * Calculate the num of songs within the list
     */
    private void setUpSongList() {
        int indexMin = 0;
        mSongPicker.setMinValue(indexMin);

        // Worked example: three titles give min 0, max 2 and three labels; an empty list gives min
        // 0, max 0 and one blank label, because the labels must cover every value from min to max.
        int indexMax = 0;
        if (mSongsList.size() > 0) {
            indexMax = mSongsList.size() - 1;
        }
        mSongPicker.setMaxValue(indexMax);
        // With wrapping off, the wheel stops at the first and last titles.
        mSongPicker.setWrapSelectorWheel(false);
        String[] s = new String[mSongsList.size()];
        mSongPicker.setDisplayedValues(mSongsList.isEmpty() ? new String[] {""} : mSongsList.toArray(s));

        // Set selected music
        if (mSelectedMusic != null) {
            // indexOf finds the first match, so when titles repeat the earlier one is selected.
            if (mSongsList.contains(mSelectedMusic.second))
                mSongPicker.setValue(mSongsList.indexOf(mSelectedMusic.second));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isFragmentVisible = true;
            return;
        }
        isFragmentVisible = false;
    }

    public String getSelectedMusic() {
        // Null for an empty list, where the single blank label has no title behind it.
        return mSongsList.isEmpty() ? null : mSongsList.get(mSongPicker.getValue());
    }
}
