/*
 * A bottom sheet that lets the user pick a track from two or three named lists, each shown as a
 * MusicPickerFragment page in a ViewPager with matching tabs. newInstance packs the lists and
 * titles into the arguments bundle and stores the current selection in a static field.
 * onCreateView unpacks them, builds the pages and preselects the tab named by the selection's
 * first value. Pressing play asks the page under the selected tab for its value, reports it with
 * the tab position to the listener, then dismisses. onDestroyView later reports that the picker
 * closed.
 */
package com.selnotra.widgetlib.widgets.fragments;

import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selnotra.widgetlib.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class MusicAndSoundSelectionFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private ViewPager mSongSelectionViewPager;
    private Button mPlaySongButton;
    private ViewPagerAdapter mSongSelectionPagerAdapter;

    /**
     * These start empty and are replaced in onCreateView by the lists read from the arguments.
     */
    private ArrayList<String> mSettleList = new ArrayList<>();
    private ArrayList<String> mSoothList = new ArrayList<>();
    private ArrayList<String> mSoundList = new ArrayList<>();

    private TabLayout mTitleTabLayout;
    private String mTitleOne, mTitleTwo, mTitleThree;
    /**
     * Static, so it is shared by every instance and overwritten by each newInstance call; first is
     * a tab position, second a track title.
     */
    private static Pair<Integer, String> mSelectedMusic;

    public static final int PLAYLIST = 0, SOUND_MODE = 1, SONG_MODE = 2;
    /**
     * Set by the tab listener to the position of the tab being left.
     */
    private int mPreviousSelectedTab = 0;

    private static final String EXTRA_SONG_LIST_ONE = "extra_song_list_one";
    private static final String EXTRA_SONG_LIST_TWO = "extra_song_list_two";
    private static final String EXTRA_SOUND_LIST_THREE = "extra_sound_list";
    private static final String EXTRA_TITLE_ONE = "extra_title_one";
    private static final String EXTRA_TITLE_TWO = "extra_title_two";
    private static final String EXTRA_TITLE_THREE = "extra_title_three";

    /**
     * Three-list form: writes six argument entries, which onCreateView tells apart from the
     * two-list form because the bundle then holds more than four entries.
     */
    public static MusicAndSoundSelectionFragment newInstance(ArrayList<String> settleList, ArrayList<String> soothList, ArrayList<String> soundList, String mTitleOne, String mTitleTwo, String mTitleThree, Pair<Integer, String> selectedMusic) {
        mSelectedMusic = selectedMusic;
        MusicAndSoundSelectionFragment fragment = new MusicAndSoundSelectionFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList(EXTRA_SONG_LIST_ONE, settleList);
        arguments.putStringArrayList(EXTRA_SONG_LIST_TWO, soothList);
        arguments.putStringArrayList(EXTRA_SOUND_LIST_THREE, soundList);
        arguments.putString(EXTRA_TITLE_ONE, mTitleOne);
        arguments.putString(EXTRA_TITLE_TWO, mTitleTwo);
        arguments.putString(EXTRA_TITLE_THREE, mTitleThree);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Two-list form: writes four entries and no third title, so no third page is built.
     */
    public static MusicAndSoundSelectionFragment newInstance(Pair<Integer, String> selectedMusic, ArrayList<String> settleList, ArrayList<String> soothList, String titleOne, String titleTwo) {
        mSelectedMusic = selectedMusic;
        MusicAndSoundSelectionFragment fragment = new MusicAndSoundSelectionFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList(EXTRA_SONG_LIST_ONE, settleList);
        arguments.putStringArrayList(EXTRA_SONG_LIST_TWO, soothList);
        arguments.putString(EXTRA_TITLE_ONE, titleOne);
        arguments.putString(EXTRA_TITLE_TWO, titleTwo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is created.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.ControlBottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_musicandsound_selection, container, false);
        mSongSelectionViewPager = v.findViewById(R.id.music_sound_viewpager);
        mTitleTabLayout = v.findViewById(R.id.tabs);
        mPlaySongButton = v.findViewById(R.id.play_btn);
        Bundle arguments = getArguments();
        // Worked example: the three-list newInstance leaves 6 entries, and 6 > 4, so all six
        // values are read; the two-list form leaves 4, so only two lists and two titles are read
        // and mTitleThree stays null.
        if (arguments != null && arguments.size() > 4) {
            mSettleList = arguments.getStringArrayList(EXTRA_SONG_LIST_ONE);
            mSoothList = arguments.getStringArrayList(EXTRA_SONG_LIST_TWO);
            mSoundList = arguments.getStringArrayList(EXTRA_SOUND_LIST_THREE);
            mTitleOne = arguments.getString(EXTRA_TITLE_ONE);
            mTitleTwo = arguments.getString(EXTRA_TITLE_TWO);
            mTitleThree = arguments.getString(EXTRA_TITLE_THREE);
        } else {
            mSettleList = arguments.getStringArrayList(EXTRA_SONG_LIST_ONE);
            mSoothList = arguments.getStringArrayList(EXTRA_SONG_LIST_TWO);
            mTitleOne = arguments.getString(EXTRA_TITLE_ONE);
            mTitleTwo = arguments.getString(EXTRA_TITLE_TWO);
        }

        // The pages must exist before setupWithViewPager, which builds one tab per page and takes
        // each label from getPageTitle.
        setupViewPager(mSongSelectionViewPager);
        mPlaySongButton.setOnClickListener(this);
        mTitleTabLayout.setupWithViewPager(mSongSelectionViewPager);

        if (mSelectedMusic != null) {
            // select the tab of the currently selected music
            TabLayout.Tab selectedTab = mTitleTabLayout.getTabAt(mSelectedMusic.first);
            // getTabAt returns null when the stored position is outside the tab range, for example
            // 2 when only two pages were built; the first tab then stays selected.
            if (selectedTab != null) {
                selectedTab.select();
            }
        }

        // Registered after the preselection above, so that initial select does not touch
        // mPreviousSelectedTab.
        mTitleTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(final TabLayout.Tab tab) {
                        mSongSelectionViewPager.setCurrentItem(tab.getPosition());
                    }

                    @Override
                    public void onTabUnselected(final TabLayout.Tab tab) {
                        mPreviousSelectedTab = tab.getPosition();
                    }

                    @Override
                    public void onTabReselected(final TabLayout.Tab tab) {
                    }
                }
        );
        // While a drag is in progress the sheet cannot be cancelled; any other action makes it
        // cancelable again. Returning false leaves the event to the view's normal handling.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    setCancelable(false);
                } else {
                    setCancelable(true);
                }
                return false;
            }
        });
        return v;
    }

    /**
     * Builds one page per list in tab order, and each page gets the same selection so that the
     * page holding that title can show it.
     */
    private void setupViewPager(ViewPager viewPager) {
        mSongSelectionPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mSongSelectionPagerAdapter.addFrag(MusicPickerFragment.newInstance(mSettleList, mSelectedMusic), mTitleOne);
        mSongSelectionPagerAdapter.addFrag(MusicPickerFragment.newInstance(mSoothList, mSelectedMusic), mTitleTwo);
        // A third page appears only with a third title and a non-empty sound list, so the adapter
        // holds two or three pages.
        if (mTitleThree != null) {
            if (mSoundList.size() != 0)
                mSongSelectionPagerAdapter.addFrag(MusicPickerFragment.newInstance(mSoundList, mSelectedMusic), mTitleThree);
        }
        viewPager.setAdapter(mSongSelectionPagerAdapter);

    }

    @Override
    public void onClick(View v) {
        if (mOnPlaySongListener != null) {
            // Tabs are built from the adapter, so tab positions and adapter positions match and
            // this picks the page the user sees.
            MusicPickerFragment selectedFragment = (MusicPickerFragment) mSongSelectionPagerAdapter.getItem(mTitleTabLayout.getSelectedTabPosition());
            // An empty picker has no song to report.
            String selectedMusic = selectedFragment.getSelectedMusic();
            if (selectedMusic != null) {
                mOnPlaySongListener.onSongSelected(mTitleTabLayout.getSelectedTabPosition(), selectedMusic);
            }
        }

        // Dismisses whether or not a listener is set or a song was reported.
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown, including the one after play, so onSongPickerClosed comes
        // after onSongSelected.
        if (mOnPlaySongListener != null)
            mOnPlaySongListener.onSongPickerClosed();
    }

    /**
     * Adapter for ViewPager
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Parallel lists that addFrag keeps the same length; index i holds both the page and its
         * tab label.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the page built in setupViewPager at that position; valid positions run from
            // 0 to getCount() - 1.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Optional: each use is guarded by a null check, so without a listener play only dismisses.
     */
    private OnPlaySongListener mOnPlaySongListener;

    public void setOnPlaySongListener(OnPlaySongListener listener) {
        mOnPlaySongListener = listener;
    }

    public interface OnPlaySongListener {
        /**
         * selectedMusicModePosition is the tab position of the page the title came from.
         */
        void onSongSelected(int selectedMusicModePosition, String selectedMusicTitle);

        void onSongPickerClosed();
    }
}
