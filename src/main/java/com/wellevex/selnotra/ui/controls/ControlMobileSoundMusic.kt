/*
 * A compound view that inflates a music and sound panel with a header, a 7-step volume slider,
 * play/pause and next buttons, and a playlist chooser. Clicks on next and play/pause reach the
 * host only through a MusicControlListener, so they do nothing until setMusicControlListener is
 * called. Clicking the chooser row opens a SoundSelectionFragment built from the mobile_playlist
 * array and works with or without a listener. The view registers itself as that fragment's
 * listener and relays picks to the MusicControlListener. The chooser needs the context to be an
 * AppCompatActivity.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.selnotra.widgetlib.widgets.WidgetHeader
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetSliderControl.SlideControlChangeListener
import com.selnotra.widgetlib.widgets.fragments.SoundSelectionFragment
import com.selnotra.widgetlib.widgets.fragments.SoundSelectionFragment.OnSoundSelectListener
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.wellevex.selnotra.R

class ControlMobileSoundMusic : LinearLayout, View.OnClickListener, OnSoundSelectListener {
    private var mVolumeControl: WidgetSliderControl? = null
    private var mPlayPause: ImageView? = null
    private var mMusicAndSoundListener: MusicControlListener? = null
    /**
     * Current play state, flipped by the pause button and overwritten by setMusicPlaying; it
     * decides which icon is shown.
     */
    private var mIsMusicPlaying = false
    private var mSongTitle: TextView? = null
    private var mPlaylistName: TextView? = null
    private var mChooseSongName: WidgetCustomTextView? = null
    /**
     * Passed to each new chooser as the preselected entry; only setSelectedSong updates it.
     */
    var mSelectedSong: String? = null
    private var mSoundListener: OnSoundSelectListener? = null
    /**
     * Holds the last chooser opened so that dismiss can close it.
     */
    private var soundSelectionfragment: SoundSelectionFragment? = null

    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Called by every constructor; a null context throws at the !! below, and the layout is
     * inflated with this view as its parent, so the lookups below find its children.
     */
    protected fun init(context: Context?) {
        val inflater = context!!
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Selections from the chooser come back to this view's onSongSelected, which relays them
        // to the host listener.
        mSoundListener = this
        val view = inflater.inflate(R.layout.control_swing_music, this)

        //music sound header
        val musicSoundHeader = view.findViewById<WidgetHeader>(R.id.edit_music_sound_header)
        musicSoundHeader.setIcon(R.drawable.ic_control_musicsound_icon)
        musicSoundHeader.setTitle(resources.getString(R.string.widget_header_music_sound))

        //volume control
        mVolumeControl = view.findViewById<WidgetSliderControl>(R.id.volume_control)
        mVolumeControl?.setLowImage(R.drawable.ic_seek_sound_low)
        mVolumeControl?.setHighImage(R.drawable.ic_seek_sound_high)
        // The slider is split into 7 discrete steps.
        mVolumeControl?.setNoofDiscrete(7)
        mPlayPause = view.findViewById(R.id.pause)

        //next song
        val next = view.findViewById<ImageView>(R.id.next)

        //song title
        mSongTitle = view.findViewById(R.id.song_title)

        //paylist name
        mPlaylistName = view.findViewById(R.id.playlistName)

        //choose song
        val chooseSong = view.findViewById<RelativeLayout>(R.id.layout_choose_sound_song)
        mChooseSongName = view.findViewById<WidgetCustomTextView>(R.id.playlistName)
        // Placeholder text, shown until setSelectedSong writes a chosen name into this view.
        mChooseSongName?.setText(R.string.choose_a_playlist)

        //listeners
        next.setOnClickListener(this)
        mPlayPause?.setOnClickListener(this)
        chooseSong.setOnClickListener(this)
    }

    /**
     * Two separate when blocks: next and pause need a listener, but the chooser branch below runs
     * either way.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        //do nothing if musicsoundlistener is not available
        if (null != mMusicAndSoundListener) {
            when (id) {
                R.id.next -> mMusicAndSoundListener?.onNextSelected()
                R.id.pause -> {
                    // For example, a first tap with the state false gives true: the listener
                    // receives true and the icon switches to pause.
                    if (mIsMusicPlaying == true) {
                        mIsMusicPlaying = false
                    } else {
                        mIsMusicPlaying = true
                    }
                    mMusicAndSoundListener?.onPlayPauseSelected(mIsMusicPlaying)
                    // Writes the same value again and swaps the icon to match it.
                    setMusicPlaying(mIsMusicPlaying)
                }
                else -> {
                }
            }
        }
        when (id) {
            R.id.layout_choose_sound_song -> {
                // A new fragment is built on every click and replaces the stored reference, with
                // the current mSelectedSong preselected.
                val songArray = resources.getStringArray(R.array.mobile_playlist)
                val songsList = ArrayList(songArray.toList())
                soundSelectionfragment = SoundSelectionFragment.newInstance(songsList,
                        resources.getString(R.string.select_playlist), mSelectedSong)
                soundSelectionfragment?.setOnSoundListener(mSoundListener)
                if (null != soundSelectionfragment) {
                    // The cast throws a ClassCastException if this view's context is not an
                    // AppCompatActivity.
                    soundSelectionfragment?.show((context as AppCompatActivity)
                            .supportFragmentManager, soundSelectionfragment?.tag)
                }
            }
        }
    }

    /**
     * Does nothing if the slider was not found in the layout.
     */
    fun setMusicVolume(musicVolume: Int) {
        mVolumeControl?.setProgress(musicVolume)
    }

    fun setSlideControlChangeListener(slideControlChangeListener: SlideControlChangeListener) {
        mVolumeControl?.setSlideControlChangeListener(slideControlChangeListener)
    }

    fun setMusicControlListener(musicControlListener: MusicControlListener) {
        mMusicAndSoundListener = musicControlListener
    }

    /**
     * A pick in the chooser reaches the host only; it does not change the label or mSelectedSong
     * here.
     */
    override fun onSongSelected(song: String?) {
        if (null != mMusicAndSoundListener)
            mMusicAndSoundListener?.onSongSelected(song);
    }

    /**
     * Notifies the host, then updates the label and the stored name that the next chooser
     * preselects.
     */
    fun setSelectedSong(song: String) {
        //do nothing if musicsoundlistener is not available
        if (null != mMusicAndSoundListener)
            mMusicAndSoundListener!!.onSongSelected(song);
        mChooseSongName?.setText(song);
        mSelectedSong = song;
    }

    /**
     * A null argument throws at the !!; false shows the play icon and its description, and true
     * shows the pause icon.
     */
    fun setMusicPlaying(isMusicPlaying: Boolean?) {
        mIsMusicPlaying = isMusicPlaying!!
        if (isMusicPlaying == false) {
            mPlayPause?.setImageResource(R.drawable.ic_music_play_icon)
            mPlayPause?.setContentDescription("Music player play image")
        } else {
            mPlayPause?.setImageResource(R.drawable.ic_music_pause_icon)
            mPlayPause?.setContentDescription("Music player pause image")
        }
    }

    fun setSongTitle(songTitle: String) {
        mSongTitle?.setText(songTitle)
    }

    /**
     * Closes only the most recently opened chooser; does nothing if none was ever opened.
     */
    fun dismiss() {
        if (null != soundSelectionfragment) {
            soundSelectionfragment?.dismiss()
        }
    }

    /**
     * Extends OnSoundSelectListener, so the host also receives onSongSelected through this single
     * listener.
     */
    interface MusicControlListener : OnSoundSelectListener {
        fun onNextSelected()
        fun onPlayPauseSelected(isMusicPlaying: Boolean)
    }
}
