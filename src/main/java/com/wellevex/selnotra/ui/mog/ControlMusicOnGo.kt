/*
 * A compound view that inflates a music-control layout with previous, play/pause and next buttons,
 * a volume slider sized to the music stream's maximum volume, and a clickable area that opens a
 * song picker. Button clicks and gestures on previous are forwarded to a MusicAndSoundListener
 * supplied by the host. The picker reports its choice back through onSongSelected, which records
 * the choice and passes it on. Play state lives in a companion field, so every instance of this
 * view shares it; onClick toggles it, while setMusicPlaying overwrites it and refreshes the icon
 * and button enablement.
 */
package com.wellevex.selnotra.ui.mog

import android.content.Context
import android.content.res.Resources
import android.media.AudioManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.selnotra.widgetlib.widgets.WidgetSlider
import com.selnotra.widgetlib.widgets.fragments.SoundSelectionFragment
import com.selnotra.widgetlib.widgets.widget.WidgetSliderControlNoStep
import com.wellevex.selnotra.R
import com.ellalin.common.app.BaseApplication

class ControlMusicOnGo : LinearLayout, View.OnClickListener,
        SoundSelectionFragment.OnSoundSelectListener, View.OnTouchListener {
    /**
     * Always this view itself, handed to each picker so that its selections come back to
     * onSongSelected.
     */
    private var mSoundListener: SoundSelectionFragment.OnSoundSelectListener? = null
    var mMusicAndSoundListener: MusicAndSoundListener? = null
    private var mVolumeControl: WidgetSliderControlNoStep? = null
    private var mVolumeSlider: WidgetSlider? = null
    private var mNext: ImageView? = null
    private var mPrevious: ImageView? = null
    private var mPlayPause: ImageView? = null
    private var mSongTitle: TextView? = null
    private var mPlaylistName: TextView? = null
    /**
     * The last picked song, passed to each new picker along with the song list; it is null until
     * the first pick.
     */
    private var mSelectedSong: String? = null
    private var res: Resources? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val thisView: View = inflater.inflate(R.layout.control_music_on_go, this)
        mSoundListener = this
        mVolumeControl = thisView.findViewById<View>(R.id.volume_control) as WidgetSliderControlNoStep
        mVolumeSlider = mVolumeControl!!.findViewById(R.id.slider)
        mVolumeControl?.setLowImage(R.drawable.ic_seek_sound_low)
        mVolumeControl?.setHighImage(R.drawable.ic_seek_sound_high)
        // The AudioManager comes from the application context rather than this view's context, and
        // the cast throws if that chain yields null.
        val audioManager = BaseApplication.sAppInstance
                ?.getAppContext()?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // The stream maximum is passed as-is to setNoofDiscrete, so a maximum of 15 becomes 15.
        val maxVolume: Int = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        mVolumeControl?.setNoofDiscrete(maxVolume)
        // The inner slider is found under R.id.slider and then given a new id, so later lookups
        // must use R.id.volume_slider.
        mVolumeSlider?.id = R.id.volume_slider

        mPrevious = thisView.findViewById(R.id.previous)
        mPlayPause = thisView.findViewById(R.id.pause)
        mNext = thisView.findViewById(R.id.next)
        mSongTitle = thisView.findViewById(R.id.song_title)
        mPlaylistName = thisView.findViewById(R.id.playlistName)
        res = context.getResources()
        val layout = thisView.findViewById<View>(R.id.layout_choose_sound_song) as RelativeLayout
        mPrevious!!.setOnClickListener(this)
        mNext!!.setOnClickListener(this)
        mPlayPause!!.setOnClickListener(this)
        // Only previous gets a touch listener, which feeds onGesture to tell a single tap from a
        // double tap alongside its click listener.
        mPrevious!!.setOnTouchListener(this)
        layout.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        val id = v.id
        // Next and pause act only when a listener is set. The shared flag flips before the
        // listener is called, so the listener receives the new state. The icon is not changed
        // here; only setMusicPlaying changes it.
        if (mMusicAndSoundListener != null) {
            if (id == R.id.next) {
                mMusicAndSoundListener!!.onNextSelected()
            } else if (id == R.id.pause) {
                mIsMusicPlaying = !mIsMusicPlaying
                mMusicAndSoundListener!!.onPauseSelected(mIsMusicPlaying)
            }
        }
        // The picker opens whether or not a listener is set, and the cast requires the hosting
        // context to be an AppCompatActivity.
        if (id == R.id.layout_choose_sound_song) {
            val listOfSongs = resources
                    .getStringArray(R.array.music_on_the_go_playlist)
            val soundSelectionFragment = SoundSelectionFragment
                    .newInstance(ArrayList<String>(listOfSongs.asList()),
                            resources.getString(R.string.select_playlist),
                            mSelectedSong)
            soundSelectionFragment.setOnSoundListener(mSoundListener)
            val fragmentManager = (context as AppCompatActivity)
                    .getSupportFragmentManager()
            soundSelectionFragment.show(fragmentManager, soundSelectionFragment.tag)
            // The sheet title is set only after show has been called.
            soundSelectionFragment.setMusicPickerSheetTitle(resources.getString(R.string.mog_title))
        }
    }

    // Single tap on the previous button repeats, double tap goes to the previous song
    val onGesture: GestureDetector = GestureDetector(getContext(),
            object : GestureDetector.SimpleOnGestureListener() {
                // This runs only after the double-tap window passes with no second tap, so repeat
                // is reported slightly later than a plain click would be.
                override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                    mMusicAndSoundListener!!.onRepeatSelected()
                    return true
                }

                override fun onDoubleTap(e: MotionEvent): Boolean {
                    mMusicAndSoundListener!!.onPreviousSelected()
                    return true
                }
            })

    /**
     * Returns the detector's verdict on whether it consumed the event.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return onGesture.onTouchEvent(event)
    }

    fun setSongTitle(song: String) {
        mSongTitle?.text = song
    }

    fun setPlaylistTitle(playlistTitle: String) {
        // An empty title leaves the current playlist name in place.
        if (!TextUtils.isEmpty(playlistTitle)) mPlaylistName?.text = playlistTitle
    }

    fun setMusicAndSoundListener(musicAndSoundListener: MusicAndSoundListener) {
        mMusicAndSoundListener = musicAndSoundListener
    }

    interface MusicAndSoundListener {
        fun onNextSelected()
        fun onPauseSelected(selected: Boolean)
        fun onPreviousSelected()
        fun onRepeatSelected()
        fun onSongSelection(selectedSong: String?)
        fun onSongPickerClosed()
    }

    fun setMusicPlaying(isPlaying: Boolean?) {
        // A null value counts as not playing. In that state previous and next are disabled, and
        // they are re-enabled once playing resumes.
        mIsMusicPlaying = isPlaying ?: false
        if (!mIsMusicPlaying) {
            mPlayPause?.contentDescription = "Music player play image"
            mPlayPause?.setImageResource(R.drawable.ic_music_play_icon)
            mPrevious?.isEnabled = false
            mNext?.isEnabled = false
        } else {
            mPlayPause?.contentDescription = "Music player pause image"
            mPlayPause?.setImageResource(R.drawable.ic_music_pause_icon)
            mPrevious?.isEnabled = true
            mNext?.isEnabled = true
        }
    }

    val isMusicPlaying: Boolean
        get() = mIsMusicPlaying

    /**
     * Records the pick so the next picker opens with it, then forwards it to the listener if one
     * is set.
     */
    override fun onSongSelected(sound: String?) {
        mSelectedSong = sound
        mMusicAndSoundListener?.onSongSelection(sound)
    }

    companion object {
        /**
         * Held in the companion object, so the value is shared by all instances and outlives any
         * single view.
         */
        private var mIsMusicPlaying = false
    }
}
