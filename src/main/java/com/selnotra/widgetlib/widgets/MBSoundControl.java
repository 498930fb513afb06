/*
 * Builds a music-and-sound panel from an inflated layout: a header toggle, a label for the current
 * song, a volume slider and an edit button. Tapping the choose-sound row opens a
 * SoundSelectionFragment built from the list given to setMusicList, with this view as its
 * selection callback. A pick comes back through onSongSelected, which updates the label and the
 * remembered selection and passes the name on to the MusicAndSoundListener. The edit button
 * forwards straight to that listener, and dismiss closes the most recently opened picker.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.fragments.SoundSelectionFragment;
import com.selnotra.widgetlib.widgets.utils.LogUtil;

import java.util.ArrayList;

/**
 * summary		: To access music and settle sound controller
 */

public class MBSoundControl extends LinearLayout implements View.OnClickListener,
        SoundSelectionFragment.OnSoundSelectListener {

    private TextView mChooseSong;
    private MusicAndSoundListener mMusicAndSoundListener;
    private ArrayList<String> mSoundList;
    private ArrayList<String> mSettleList;
    private ArrayList<String> mSoothList;
    private SoundSelectionFragment mMusicAndSoundSelectionFragment;
    private SoundSelectionFragment.OnSoundSelectListener mOnSoundSelectionFragmentListener;
    private String mSelectedSong;
    /**
     * Only used in init, where the slider receives 10 - 1 = 9 through setNoofDiscrete.
     */
    private static final int MUSIC_SOUND_VOLUME_MAX = 10;


    public MBSoundControl(Context context) {
        super(context);
        mSettleList = new ArrayList<>();
        mSoothList = new ArrayList<>();
        mSoundList = new ArrayList<>();
        init(context);
    }

    public MBSoundControl(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSettleList = new ArrayList<>();
        mSoothList = new ArrayList<>();
        mSoundList = new ArrayList<>();
        init(context);
    }

    public MBSoundControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSettleList = new ArrayList<>();
        mSoothList = new ArrayList<>();
        mSoundList = new ArrayList<>();
        init(context);
    }

    private void init(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.control_mb_music_sound, this);
        // Registered on every picker opened in onClick, so selections land in onSongSelected of
        // this view.
        mOnSoundSelectionFragmentListener = this;
        WidgetToggle widgetToggle = view.findViewById(R.id.music_sound_header);
        widgetToggle.setIcon(R.drawable.ic_control_musicsound_icon);
        widgetToggle.setTitle(getResources().getString(R.string.widget_header_music_sound));
        mChooseSong = view.findViewById(R.id.choose_song);
        Button button = view.findViewById(R.id.btn_edit_music);
        WidgetSliderControl widgetSliderControl = view.findViewById(R.id.volume_control);
        RelativeLayout relativeLayout = view.findViewById(R.id.layout_choose_sound);

        // Set up the volume slider and the click listeners
        widgetSliderControl.setLowImage(R.drawable.ic_seek_sound_low);
        widgetSliderControl.setHighImage(R.drawable.ic_seek_sound_high);
        widgetSliderControl.setNoofDiscrete(MUSIC_SOUND_VOLUME_MAX - 1);
        relativeLayout.setOnClickListener(this);
        button.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // A new picker is made on every tap, seeded with the current list and the last selected
        // song, and kept in a field so dismiss can close it.
        if (view.getId() == R.id.layout_choose_sound) {
            LogUtil.debug("Choose", "Song");
            String select = getResources().getString(R.string.select);
            mMusicAndSoundSelectionFragment = SoundSelectionFragment.newInstance(mSoundList, select, mSelectedSong);
            mMusicAndSoundSelectionFragment.setOnSoundListener(mOnSoundSelectionFragmentListener);
            // The cast requires the view's context to be an AppCompatActivity; any other context
            // throws ClassCastException here.
            mMusicAndSoundSelectionFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), mMusicAndSoundSelectionFragment.getTag());
        }

        if (view.getId() == R.id.btn_edit_music) {
            // There is no null check here, so setMusicAndSoundListener must be called before the
            // edit button can be tapped.
            mMusicAndSoundListener.onEditMusicList();
        }


    }


    public void setMusicAndSoundListener(MusicAndSoundListener musicAndSoundListener) {
        mMusicAndSoundListener = musicAndSoundListener;
    }

    public void setMusicList(ArrayList<String> mSoundListValues) {
        // Only the reference is kept; whatever this list holds when the row is tapped is what the
        // next picker is given.
        mSoundList = mSoundListValues;
    }

    @Override
    public void onSongSelected(String shuffleName) {
        // Remembered so the next picker opens with this name as the current selection.
        mSelectedSong = shuffleName;
        mChooseSong.setText(shuffleName);
        // The label and stored selection update even when no listener is set.
        if (mMusicAndSoundListener != null) {
            mMusicAndSoundListener.onSongSelection(shuffleName);
        }
    }

    public void setPlaylistTitle(String playlistName) {
        // TextUtils.isEmpty is true for null as well as an empty string, so either leaves the
        // label as it was; mSelectedSong is not changed by this call.
        if (!TextUtils.isEmpty(playlistName)) {
            mChooseSong.setText(playlistName);
        }
    }

    public interface MusicAndSoundListener {
        void onSongSelection(String songName);

        void onEditMusicList();

        void onSongPickerClosed();
    }

    public void dismiss() {
        // Null until the row is first tapped, so calling this earlier does nothing; only the
        // latest picker is referenced.
        if (mMusicAndSoundSelectionFragment != null) {
            mMusicAndSoundSelectionFragment.dismiss();

        }
    }


}
