/*
 * Compound view for a music panel: it inflates bassinet_music_control into itself and sets up a
 * header, a six-step volume slider, a song picker row, and play/pause and next buttons. Their
 * clicks are routed to a single MusicListner. Picking a song opens a SoundSelectionFragment, which
 * reports back through onSongSelected; that method stores the choice and forwards it. Playback
 * state lives in a static flag that the pause button toggles and setMusicState overwrites, and
 * only setMusicState swaps the icon. The picker opens, and button events are forwarded, only after
 * setMusicListner has supplied a listener.
 */
package com.wellevex.selnotra.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.selnotra.widgetlib.widgets.WidgetHeader;
import com.selnotra.widgetlib.widgets.WidgetSliderControl;
import com.selnotra.widgetlib.widgets.fragments.SoundSelectionFragment;
import com.wellevex.selnotra.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BassinetSoundMusicControl extends LinearLayout implements View.OnClickListener,
        SoundSelectionFragment.OnSoundSelectListener {
    private static final int MUSIC_SOUND_VOLUME_MAX = 6;
    /**
     * Static, so every instance of this control shares it; a tap toggles it without changing the
     * icon.
     */
    private static Boolean mIsPlaying = false;
    private TextView mSongTitle;
    private ImageView mPlayPauseButton, mNextButton;
    private MusicListner mMusicListner;
    private SoundSelectionFragment.OnSoundSelectListener mSoundListener ;
    private String mSelectedSong;
    private TextView mChooseSong;
    /**
     * Kept so dismiss can close the picker later.
     */
    private SoundSelectionFragment soundSelectionfragment;

    public BassinetSoundMusicControl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BassinetSoundMusicControl(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public BassinetSoundMusicControl(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.bassinet_music_control, this);
        WidgetHeader widgetHeader = rootView.findViewById(R.id.music_sound_header);
        widgetHeader.setIcon(R.drawable.ic_control_musicsound_icon);
        widgetHeader.setTitle(getResources().getString(R.string.widget_header_music_sound));
        mChooseSong = rootView.findViewById(R.id.choose_song);
        mSongTitle = rootView.findViewById(R.id.song_title);
        WidgetSliderControl slideraudioSoundVolume;
        RelativeLayout layoutSongPickerLayout;
        //media controls
        slideraudioSoundVolume = rootView.findViewById(R.id.volume_control);
        layoutSongPickerLayout = rootView.findViewById(R.id.layout_choose_sound);
        mPlayPauseButton = rootView.findViewById(R.id.pause);
        mNextButton = rootView.findViewById(R.id.next);
        slideraudioSoundVolume.setLowImage(R.drawable.ic_seek_sound_low);
        slideraudioSoundVolume.setHighImage(R.drawable.ic_seek_sound_high);
        // Divides the slider into MUSIC_SOUND_VOLUME_MAX, that is 6, discrete steps.
        slideraudioSoundVolume.setNoofDiscrete(MUSIC_SOUND_VOLUME_MAX);
        layoutSongPickerLayout.setOnClickListener(this);
        mPlayPauseButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        // The control itself receives the picker's selections through onSongSelected.
        mSoundListener = this;
    }

    @Override
    public void onClick(View view) {
        int btnID = view.getId();
        Context context = view.getContext();
        String[] list;

        // The picker opens only when a listener is set; it lists bassinet_playlist with
        // mSelectedSong as the current choice, and the cast requires this view's context to be a
        // FragmentActivity.
        if (btnID == R.id.layout_choose_sound) {
            if (mMusicListner != null) {
                list = context.getResources().getStringArray(R.array.bassinet_playlist);
                soundSelectionfragment = SoundSelectionFragment.newInstance(new ArrayList<>(Arrays.asList(list)),
                        context.getResources().getString(R.string.device_select_song_title), mSelectedSong);
                soundSelectionfragment.setOnSoundListener(mSoundListener);
                soundSelectionfragment.show(((FragmentActivity) context).getSupportFragmentManager(), soundSelectionfragment.getTag());
            }
        } else if(btnID == R.id.pause) {
            // Flips the shared flag and reports the new value, so false becomes true and the
            // listener gets true; the icon stays unchanged until setMusicState is called.
            mIsPlaying = !mIsPlaying;
            if (mMusicListner != null) {
                mMusicListner.onMusicButtonSelected(mIsPlaying);
            }
        }
        else if (btnID == R.id.next) {
            if (mMusicListner != null) {
                mMusicListner.onNextSelected();
            }
        }
    }

    /**
     * Updates both labels but not mSelectedSong, so the picker's preselection still comes from the
     * last onSongSelected.
     */
    public void setSelectedSong(String s) {
        mChooseSong.setText(s);
        mSongTitle.setText(s);
    }

    /**
     * Also overwrites the shared flag, so the next pause tap toggles from this state.
     */
    public void setMusicState(Boolean isPlaying) {
        mIsPlaying = isPlaying;
        if (mIsPlaying) {
            mPlayPauseButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_music_pause_icon));
            mPlayPauseButton.setContentDescription("Music player pause image");
        } else {
            mPlayPauseButton.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_music_play_icon));
            mPlayPauseButton.setContentDescription("Music player play image");
        }
    }

    /**
     * Does nothing if the picker was never opened.
     */
    public void dismiss() {
        if (soundSelectionfragment != null) {
            soundSelectionfragment.dismiss();
        }
    }

    public void setMusicListner(MusicListner musicListner) {
        mMusicListner = musicListner;
    }


    @Override
    public void onSongSelected(String sound) {
        mSelectedSong = sound;
        if (mMusicListner != null) {
            mMusicListner.onSongSelected(sound);
        }
    }

    public interface MusicListner {
        void onMusicButtonSelected(Boolean musicState);

        void onNextSelected();

        void onSongPickerClosed();

        void onSongSelected(String songCurrentState);

        void songPreview(String sound);
    }
}
