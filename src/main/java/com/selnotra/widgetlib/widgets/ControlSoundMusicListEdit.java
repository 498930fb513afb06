/*
 * A music-and-sound panel with previous, play/pause and next controls, a song title, a playlist
 * name, an edit button and a six-step volume slider. Transport and edit taps go to a
 * MusicAndSoundListener only when one is set. A tap on the sound area opens a
 * MusicAndSoundSelectionFragment directly, built from the lists of setMusicList and the tab titles
 * of setPageTitle. Picker results are relayed to the listener and stored in a static pair shared
 * by all instances of this class. The host keeps the play state and labels in step through
 * setMusicPlaying, setSongTitle and setPlaylistTitle.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.common.CommonConstant;
import com.selnotra.widgetlib.widgets.fragments.MusicAndSoundSelectionFragment;

import java.util.ArrayList;

public class ControlSoundMusicListEdit extends LinearLayout implements View.OnClickListener, MusicAndSoundSelectionFragment.OnPlaySongListener {

    /**
     * The slider inside mVolumeControl, looked up by R.id.slider and given a new id in init.
     */
    private WidgetSlider mVolumeSlider;
    private WidgetSliderControl mVolumeControl;
    private ImageView mNext;
    private ImageView mPrevious;
    private ImageView mPlayPause;
    private TextView mSongTitle;
    private TextView mPlaylistName;
    private MusicAndSoundListener mMusicAndSoundListener;
    private MusicAndSoundSelectionFragment mMusicAndSoundSelectionFragment;
    private ArrayList<String> mSettleList = new ArrayList<>();
    private ArrayList<String> mSoothList = new ArrayList<>();
    private ArrayList<String> mSoundList = new ArrayList<>();

    /**
     * Tab titles for the picker; they stay null until setPageTitle is called.
     */
    private String mTitleOne;
    private  String mTitleTwo;
    private  String mTitleThree;
    private boolean mIsMusicPlaying = false;
    /**
     * Static, so shared by every instance of this class; passed to each new picker as the current
     * choice.
     */
    private static Pair<Integer, String> mSelectedMusic = new Pair<>(CommonConstant.DEFAULT_MUSIC_TAB, "");
    private MusicAndSoundSelectionFragment.OnPlaySongListener mOnPlaySongListener;
    /**
     * Cached in init for use inside the posted Runnable.
     */
    private Resources res;

    public ControlSoundMusicListEdit(Context context) {
        super(context);
        init(context);
    }

    public ControlSoundMusicListEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlSoundMusicListEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor and inflates with this as root.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.control_music_sound_edit_prev_next, this);
        mOnPlaySongListener = this;
        WidgetHeader musicSoundHeader = (WidgetHeader)v.findViewById(R.id.edit_music_sound_header);
        musicSoundHeader.setIcon(R.drawable.ic_control_musicsound_icon);
        musicSoundHeader.setTitle(getResources().getString(R.string.widget_header_music_sound));

        mVolumeControl = (WidgetSliderControl) v.findViewById(R.id.volume_control);
        // The search is scoped to mVolumeControl, so only the slider inside that control is found.
        mVolumeSlider = (WidgetSlider)mVolumeControl.findViewById(R.id.slider);


        mVolumeControl.setLowImage(R.drawable.ic_seek_sound_low);
        mVolumeControl.setHighImage(R.drawable.ic_seek_sound_high);

        mVolumeControl.setNoofDiscrete(6);
        // After this id change, findViewById(R.id.slider) no longer finds this slider; code must
        // use R.id.volume_slider.
        mVolumeSlider.setId(R.id.volume_slider);

        mPrevious = (ImageView) v.findViewById(R.id.previous);
        mPlayPause = (ImageView) v.findViewById(R.id.pause);
        mNext = (ImageView) v.findViewById(R.id.next);
        mSongTitle = (TextView) v.findViewById(R.id.song_title);
        mPlaylistName = (TextView) v.findViewById(R.id.playlistName);
        res = context.getResources();
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout_choose_sound_song);
        final Button btnEditMusicList = (Button) v.findViewById(R.id.btn_edit_music_two);
        // Posted so it runs after layout, when getLineCount reflects the wrapped text; before
        // layout a TextView reports zero lines. If the label wraps to two or more lines, the
        // height becomes wrap-content with 10dp side padding and no vertical padding.
        btnEditMusicList.post(new Runnable() {
            @Override
            public void run() {
                if (btnEditMusicList.getLineCount() > 1) {
                    // The cast assumes the button's parent in the layout is a LinearLayout.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnEditMusicList.getLayoutParams();
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    btnEditMusicList.setLayoutParams(lp);
                    btnEditMusicList.setPadding((int)res.getDimension(R.dimen.padding_10dp),0,(int)res.getDimension(R.dimen.padding_10dp),0);
                }
            }
        });
        btnEditMusicList.setOnClickListener(this);
        mPrevious.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mPlayPause.setOnClickListener(this);
        layout.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Without a listener, these four taps are ignored and the play flag stays unchanged.
        if (mMusicAndSoundListener != null) {

            if (id == R.id.previous) {
                mMusicAndSoundListener.onPreviousSelected();
            } else if (id == R.id.next) {
                mMusicAndSoundListener.onNextSelected();
            } else if (id == R.id.pause) {
                // Flipped before notifying, so onPauseSelected receives the new state; the icon
                // waits for setMusicPlaying.
                mIsMusicPlaying = !mIsMusicPlaying;
                mMusicAndSoundListener.onPauseSelected(mIsMusicPlaying);
            } else if (id == R.id.btn_edit_music_two) {
                mMusicAndSoundListener.onEditMusicList();
            }
        }

        // This check sits outside the listener check, so the picker opens even with no listener
        // set. The titles may still be null.
        if (id == R.id.layout_choose_sound_song) {
            mMusicAndSoundSelectionFragment = MusicAndSoundSelectionFragment.newInstance(mSettleList, mSoothList, mSoundList, mTitleOne, mTitleTwo, mTitleThree, mSelectedMusic);
            mMusicAndSoundSelectionFragment.setOnPlaySongListener(mOnPlaySongListener);
            mMusicAndSoundSelectionFragment.show(((AppCompatActivity)getContext()).getSupportFragmentManager(), mMusicAndSoundSelectionFragment.getTag());

        }
    }


    /**
     * Stores the caller's references, not copies.
     */
    public void setMusicList(ArrayList<String> settleList, ArrayList<String> soothList, ArrayList<String> soundList) {
        this.mSettleList = settleList;
        this.mSoothList = soothList;
        this.mSoundList = soundList;
    }

    public void setPageTitle(String titleOne,String titleTwo,String titleThree)
    {
        mTitleOne = titleOne;
       mTitleTwo = titleTwo ;
       mTitleThree = titleThree;
    }

    public void setSongTitle(String songTitle) {
        mSongTitle.setText(songTitle);
    }

    /**
     * Null or empty names are ignored, so the previous playlist name stays on screen.
     */
    public void setPlaylistTitle(String playlistgTitle){
        if(!TextUtils.isEmpty(playlistgTitle))
            mPlaylistName.setText(playlistgTitle);
    }

    public void setMusicAndSoundListener(MusicAndSoundListener musicAndSoundListener) {
        this.mMusicAndSoundListener = musicAndSoundListener;
    }

    /**
     * Sets the flag, icon and content description from the caller without notifying the listener.
     * isEnable sets both skip buttons; neither Boolean may be null because both are unboxed.
     */
    public void setMusicPlaying(Boolean isPlaying, Boolean isEnable) {
        mIsMusicPlaying = isPlaying;
        if (!isPlaying) {
            mPlayPause.setContentDescription("Music player play image");
            mPlayPause.setImageResource(R.drawable.ic_music_play_icon);
        } else {
            mPlayPause.setContentDescription("Music player pause image");
            mPlayPause.setImageResource(R.drawable.ic_music_pause_icon);
        }
         mNext.setEnabled(isEnable);
        mPrevious.setEnabled(isEnable);
    }

    public boolean getIsMusicPlaying(){
        return mIsMusicPlaying;
    }

    /**
     * Host callbacks; onSongSelection carries the picker's index and name unchanged.
     */
    public interface MusicAndSoundListener {
        void onNextSelected();

        void onPreviousSelected();

        void onPauseSelected(Boolean isPlaying);

        void onEditMusicList();

        void onSongSelection(int i, String className);

        void onSongPickerClosed();
    }


    /**
     * Only a set listener receives the selection and has it stored; this view changes no label
     * here, and the title changes only through setSongTitle.
     */
    @Override
    public void onSongSelected(int i, String className) {
        if (mMusicAndSoundListener != null) {
            mMusicAndSoundListener.onSongSelection(i, className);
            mSelectedMusic = new Pair<>(i,className);
        }
    }

    @Override
    public void onSongPickerClosed() {
        if (mMusicAndSoundListener != null)
            mMusicAndSoundListener.onSongPickerClosed();
    }

    /**
     * Closes the last picker opened from the sound area, if any.
     */
    public void dismiss() {
        if (mMusicAndSoundSelectionFragment != null) {
            mMusicAndSoundSelectionFragment.dismiss();
        }
    }
}
