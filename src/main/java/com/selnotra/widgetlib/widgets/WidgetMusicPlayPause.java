/*
 * Extends the header with a play/pause ImageButton that it builds in code and adds to the header's
 * placeholder layout. A click flips the playing flag and reports the new value to the registered
 * listener. setMusicState sets the flag from outside and swaps the button's icon and content
 * description to match.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.selnotra.widgetlib.R;

public class WidgetMusicPlayPause extends WidgetHeader implements View.OnClickListener {


    private ImageButton mPlayPauseButton;
    /**
     * Per instance, so each widget starts not playing, matching its play icon.
     */
    private Boolean mIsPlaying=false;

    private MusicPlayButtonListener mMusicPlayButtonListener;

    public interface MusicPlayButtonListener {
        void onMusicButtonSelected(Boolean mIsPlaying);
    }

    @Override
    public void init(Context context) {
        // super.init must come first, because it inflates the header layout that holds
        // header_placeholder.
        super.init(context);
        LinearLayout placeholder = (LinearLayout) findViewById(R.id.header_placeholder);
        // This runs from the superclass constructor, before this class's field initializers, so
        // mPlayPauseButton must not be given an initializer or it would replace the button made
        // here.
        mPlayPauseButton = new ImageButton(context);
        mPlayPauseButton.setBackground(null);
        mPlayPauseButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_music_play_icon));
        placeholder.addView(mPlayPauseButton);
        mPlayPauseButton.setOnClickListener(this);
    }


    public WidgetMusicPlayPause(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetMusicPlayPause(Context context) {
        super(context);
    }

    public WidgetMusicPlayPause(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WidgetMusicPlayPause(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onClick(View view) {
        // Only the flag and the listener are involved here; the icon stays as it is until
        // setMusicState is called. With no listener, the flag still flips.
        mIsPlaying = !mIsPlaying;
        if (mMusicPlayButtonListener != null) {
            mMusicPlayButtonListener.onMusicButtonSelected(mIsPlaying);
        }
    }

    public void setMusicPlayButtonListener(MusicPlayButtonListener listener) {
        mMusicPlayButtonListener = listener;
    }

    public void setMusicState(Boolean isPlaying) {
        mIsPlaying = isPlaying;
        // A null isPlaying throws here when it is unboxed.
        if(isPlaying)
        {
            mPlayPauseButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_music_pause_icon));
            mPlayPauseButton.setContentDescription("Music player pause image");
        }
        else
        {
            mPlayPauseButton.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_music_play_icon));
            mPlayPauseButton.setContentDescription("Music player play image");
        }
    }
}
