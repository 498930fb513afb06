/*
 * A music-and-sound control panel that inflates a header, two song labels, an edit button, a
 * play/pause image and a six-step volume slider, and reports taps to a MusicListner. Tapping the
 * sound area only calls onSleepStageCheck; the picker itself opens when setSleepStateStatus(true)
 * is called, using the lists from setMusicList. The MusicAndSoundSelectionFragment reports back
 * through OnPlaySongListener, which this view implements and relays to the listener. The last
 * selection is kept in a static pair shared by every instance and handed to each new picker.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.common.CommonConstant;
import com.selnotra.widgetlib.widgets.fragments.MusicAndSoundSelectionFragment;

import java.util.ArrayList;

public class ControlSoundMusicEdit
        extends LinearLayout
        implements View.OnClickListener, MusicAndSoundSelectionFragment.OnPlaySongListener {

    /**
     * Number of discrete steps given to the volume slider.
     */
    private static final int MUSIC_SOUND_VOLUME_MAX = 6;
    private TextView mChooseSong;
    private TextView mSongTitle;
    private ImageView mPlayPauseButton;
    /**
     * Boxed flag flipped by the play/pause tap and overwritten by setMusicState.
     */
    private Boolean mIsPlaying = false;
    private MusicListner mMusicListner;
    private MusicAndSoundSelectionFragment musicAndSoundSelectionFragment;

    private ArrayList<String> mSettleList = new ArrayList<>();
    private ArrayList<String> mSoothList = new ArrayList<>();
    private ArrayList<String> mSoundList = new ArrayList<>();

    /**
     * Static, so one value is shared by all instances of this class in the process. It starts as
     * the default tab with an empty name and is passed to every picker this view creates.
     */
    private static Pair<Integer, String> mSelectedMusic = new Pair<>(CommonConstant.DEFAULT_MUSIC_TAB, "");
    /**
     * Always this view, set in init, so the picker's callbacks land in onSongSelected and
     * onSongPickerClosed below.
     */
    private MusicAndSoundSelectionFragment.OnPlaySongListener mOnPlaySongListener;


    public ControlSoundMusicEdit(Context context) {
        super(context);
        init(context);
    }

    public ControlSoundMusicEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlSoundMusicEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here. Inflating with this as root attaches the layout's children
     * directly to this LinearLayout.
     */
    private void init(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.control_music_sound_edit, this);
        mOnPlaySongListener = this;
        WidgetHeader musicSoundHeader = (WidgetHeader) v.findViewById(R.id.music_sound_header);
        musicSoundHeader.setIcon(R.drawable.ic_control_musicsound_icon);
        musicSoundHeader.setTitle(getResources().getString(R.string.widget_header_music_sound));

        mSongTitle = (TextView) v.findViewById(R.id.song_title);
        mChooseSong = (TextView) v.findViewById(R.id.choose_song);
        Button btnEditMusic = (Button) v.findViewById(R.id.btn_edit_music);
        mPlayPauseButton = (ImageView) v.findViewById(R.id.pause);
        WidgetSliderControl volumeSlider = (WidgetSliderControl) v.findViewById(R.id.volume_control);
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout_choose_sound);

        volumeSlider.setLowImage(R.drawable.ic_seek_sound_low);
        volumeSlider.setHighImage(R.drawable.ic_seek_sound_high);
        volumeSlider.setNoofDiscrete(MUSIC_SOUND_VOLUME_MAX);
        layout.setOnClickListener(this);
        btnEditMusic.setOnClickListener(this);
        mPlayPauseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A tap here does not open the picker. It asks the listener onSleepStageCheck, and with no
        // listener set the tap does nothing.
        if (id == R.id.layout_choose_sound) {
            if (mMusicListner != null) {
                mMusicListner.onSleepStageCheck();
            }
        } else if (id == R.id.btn_edit_music) {
            if (mMusicListner != null)
                mMusicListner.onEditMusicList();
        } else if (id == R.id.pause) {
            // The flag is flipped before the call, so the listener gets the new state: false
            // becomes true and true is passed. The icon is not changed here; setMusicState does
            // that.
            mIsPlaying = !mIsPlaying;
            if (mMusicListner != null)
                mMusicListner.onMusicButtonSelected(mIsPlaying);
        }
    }


    /**
     * When update is true, a new picker is built and shown each call; getContext() must be an
     * AppCompatActivity for the cast. When it is false, onSleepStageActive is called without a
     * null check, so a listener must already be set.
     */
    public void setSleepStateStatus(boolean update) {
        if (update) {
            String settleTab = getResources().getString(R.string.soother_control_viewmodel_soother_tab_settle);
            String sootheTab = getResources().getString(R.string.soother_control_viewmodel_soother_tab_soothe);
            String sleepTab = getResources().getString(R.string.soother_control_viewmodel_soother_tab_sleep);
            // The reference is kept so dismiss() can close this picker later.
            musicAndSoundSelectionFragment = MusicAndSoundSelectionFragment.newInstance(mSettleList, mSoothList, mSoundList, settleTab, sootheTab, sleepTab,mSelectedMusic);
            musicAndSoundSelectionFragment.setOnPlaySongListener(mOnPlaySongListener);
            musicAndSoundSelectionFragment.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), musicAndSoundSelectionFragment.getTag());


        } else {
            mMusicListner.onSleepStageActive();
        }
    }

    /**
     * The chooser label always shows the text. The title is cleared when the text contains the
     * device_chooser_title string and otherwise repeats it; song must be non-null for contains.
     */
    public void setSelectedSong(String song) {
        mChooseSong.setText(song);
        if (song.contains(getResources().getString(R.string.device_chooser_title))) {
            mSongTitle.setText("");
        } else {
            mSongTitle.setText(song);
        }
    }


    /**
     * The caller's list references are stored as-is, so changes the caller makes later show up in
     * the next picker.
     */
    public void setMusicList(ArrayList<String> settleList, ArrayList<String> soothList, ArrayList<String> soundList) {
        this.mSettleList = settleList;
        this.mSoothList = soothList;
        this.mSoundList = soundList;
    }

    /**
     * The label updates even with no listener, but the shared selection is recorded only when a
     * listener is set.
     */
    @Override
    public void onSongSelected(int i, String className) {
        mChooseSong.setText(className);
        if (mMusicListner != null) {
            mMusicListner.onSongSelected(i, className);
            mSelectedMusic = new Pair<>(i,className);
        }
    }

    @Override
    public void onSongPickerClosed() {
        if (mMusicListner != null)
            mMusicListner.onSongPickerClosed();
    }

    /**
     * The flag and icon come only from the caller here, and no listener is notified. The argument
     * is unboxed in the if, so it must not be null.
     */
    public void setMusicState(Boolean isPlaying) {
        mIsPlaying = isPlaying;
        if (isPlaying) {
            mPlayPauseButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_music_pause_icon));
            mPlayPauseButton.setContentDescription("Music player pause image");
        } else {
            mPlayPauseButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_music_play_icon));
            mPlayPauseButton.setContentDescription("Music player play image");
        }
    }

    /**
     * Closes the most recently created picker; the field is not cleared afterwards.
     */
    public void dismiss()
    {
        if(musicAndSoundSelectionFragment!=null)
        {
            musicAndSoundSelectionFragment.dismiss();
        }
    }

    /**
     * Host callbacks; onSleepStageCheck followed by a call to setSleepStateStatus is the path that
     * leads to the picker.
     */
    public interface MusicListner {

        void songPreview(String songName);

        void onSongSelected(int i, String className);

        void onSongPickerClosed();

        void onSleepStageActive();

        void onSleepStageCheck();

        void onEditMusicList();

        void onMusicButtonSelected(Boolean isPlaying);

    }

    public void setMusicListner(MusicListner musicListner) {
        this.mMusicListner = musicListner;
    }
}
