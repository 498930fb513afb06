/*
 * Builds the music panel: a header, the chosen song's name and a volume slider with six discrete
 * steps. Tapping the choose-sound row opens a SoundSelectionFragment listing the rocker_music
 * entries, with the last picked song preselected. The pick comes back through onSongSelected,
 * which stores it, passes it to the host musicListener and updates the label. setSelectedSong
 * changes only the shown text, not the stored song.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.fragments.SoundSelectionFragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Custom view representing a Sound Control.
 */

public class ControlSound extends LinearLayout implements View.OnClickListener, SoundSelectionFragment.OnSoundSelectListener {
    /**
     * Number of discrete steps on the volume slider.
     */
    private static final int MUSIC_SOUND_VOLUME_MAX = 6;

    public interface musicListener {
        void onSongSelected(String chosenSong);

    }

    private musicListener mMusicListener;

    /**
     * Last song picked in the fragment; null until the first pick, and passed as the preselected
     * item when the fragment opens. setSelectedSong does not change it.
     */
    private String mSelectedSong;

    private SoundSelectionFragment.OnSoundSelectListener mSoundListener;
    private TextView chooseSong;

    public ControlSound(Context context) {
        super(context);
        init(context);
    }

    public ControlSound(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlSound(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // Inflated with this as the root and attached to it.
        View view = LayoutInflater.from(context).inflate(R.layout.control_music_sound, this);
        WidgetMusicPlayPause music_sound_header = (WidgetMusicPlayPause) view.findViewById(R.id.music_sound_header);
        music_sound_header.setIcon(R.drawable.ic_control_musicsound_icon);
        music_sound_header.setTitle(getResources().getString(R.string.device_music_title));
        chooseSong = (TextView) view.findViewById(R.id.choose_song);
        WidgetSliderControl volumeControl = (WidgetSliderControl) view.findViewById(R.id.volume_control);
        RelativeLayout chooseSoundLayout = (RelativeLayout) view.findViewById(R.id.layout_choose_sound);
        volumeControl.setLowImage(R.drawable.ic_seek_sound_low);
        volumeControl.setHighImage(R.drawable.ic_seek_sound_high);

        //number of discrete volume steps
        volumeControl.setNoofDiscrete(MUSIC_SOUND_VOLUME_MAX);
        // Only the choose-sound row is registered, and onClick still checks the view id before
        // opening the picker.
        chooseSoundLayout.setOnClickListener(this);
        mSoundListener=this;

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_choose_sound) {
            ArrayList<String> mSounds = new ArrayList<>(Arrays.asList(getResources()
                    .getStringArray(R.array.rocker_music)));
            SoundSelectionFragment mSoundSelectionFragment = SoundSelectionFragment.newInstance(mSounds, "", mSelectedSong);
            mSoundSelectionFragment.setOnSoundListener(mSoundListener);
            // The cast needs the view's context to be an AppCompatActivity.
            mSoundSelectionFragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), mSoundSelectionFragment.getTag());
        }

    }

    public void setSelectedSong(String song) {
        chooseSong.setText(song);
    }

    public void setMusicListener(musicListener mMusicListener) {
        this.mMusicListener = mMusicListener;
    }

    @Override
    public void onSongSelected(String songSelected) {
        this.mSelectedSong = songSelected;
        // The host listener is optional; the label is updated whether or not one is set.
        if (mMusicListener != null) {
            mMusicListener.onSongSelected(mSelectedSong);
            
        }
        setSelectedSong(mSelectedSong);
    }
}
