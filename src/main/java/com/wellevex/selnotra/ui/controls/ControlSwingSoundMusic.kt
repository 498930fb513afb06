/*
 * Builds a music-and-sound panel from the control_swing_music layout: a header, a seven-step
 * volume slider, next and play/pause buttons and a row that opens a song picker dialog. onClick
 * sends next and play/pause to the registered MusicControlListener and opens a
 * SoundSelectionFragment for the picker row; the dialog's picks return through onSongSelected and
 * go to the same listener. mIsMusicPlaying tracks the play state, but a tap only flips it and
 * reports it, while the button's icon and spoken description change only when setMusicPlaying is
 * called. The inner slider is given a separate id when the panel is built.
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
import androidx.fragment.app.FragmentManager

import com.selnotra.widgetlib.widgets.WidgetHeader
import com.selnotra.widgetlib.widgets.WidgetSlider
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.fragments.SoundSelectionFragment
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.wellevex.selnotra.R

import java.util.Arrays

open class ControlSwingSoundMusic : LinearLayout, View.OnClickListener,
  SoundSelectionFragment.OnSoundSelectListener {
  /**
   * Handed to the dialog as the current selection each time it opens; only setSelectedSong writes
   * it.
   */
  var mSelectedSong: String? = null

  /**
   * Notifies the listener before storing the name and showing it in the picker row; with no
   * listener, only the field and the label change.
   */
  open fun setSelectedSong(selectedSong: String) {
    if (mMusicAndSoundListener != null) mMusicAndSoundListener!!.onSongSelected(selectedSong)
    mSelectedSong = selectedSong
    if (mChooseSongName != null) {
      mChooseSongName!!.text = selectedSong
    }
  }

  protected var mVolumeControl: WidgetSliderControl? = null

  private var mVolumeSlider: WidgetSlider? = null
  private var mPlayPause: ImageView? = null
  /**
   * Protected, so subclasses can reach the next button, which init wires only if the layout
   * contains it.
   */
  protected var mNextBtn: ImageView? = null
  private var mSongTitle: TextView? = null
  private var mPlaylistName: TextView? = null
  protected var mChooseSongName: WidgetCustomTextView? = null

  private var mMusicAndSoundListener: MusicControlListener? = null

  private var mIsMusicPlaying: Boolean = false

  /**
   * init points this at the control itself, so the dialog's picks reach onSongSelected; a subclass
   * may replace it before the picker opens.
   */
  protected var mSoundListener: SoundSelectionFragment.OnSoundSelectListener? = null

  private var soundSelectionfragment: SoundSelectionFragment? = null

  /**
   * Each constructor delegates to init, so the child views exist no matter how the view is
   * created.
   */
  constructor(context: Context?) : super(context) {
    init(context)
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    init(context)
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    init(context)
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
  ) {
    init(
      context
    )
  }

  /**
   * Relays a pick from the dialog without touching mSelectedSong or the label.
   */
  override fun onSongSelected(sound: String?) {
    if (mMusicAndSoundListener != null) {
      mMusicAndSoundListener!!.onSongSelected(sound)
    }
  }

  override fun onClick(v: View?) {
    val id = v?.id

    // Without a listener, next and play/pause taps are dropped, while a tap on the picker row
    // still opens the dialog below.
    if (mMusicAndSoundListener != null) {
      when (id) {
        R.id.next -> mMusicAndSoundListener!!.onNextSelected()
        R.id.pause -> {
          // Example: false becomes true and the listener receives true. The icon stays as it was
          // until the caller answers with setMusicPlaying.
          mIsMusicPlaying = !mIsMusicPlaying
          val isPlaying = mIsMusicPlaying
          if (mMusicAndSoundListener != null) {
            mMusicAndSoundListener!!.onPlayPauseSelected(isPlaying)
          }
        }
      }
    }
    if (id == R.id.layout_choose_sound_song) {
      showSoundSelectionFragment()
    }
  }

  /**
   * Fills the list from the swing_playlist array and creates a new dialog on each call, replacing
   * the reference that dismiss closes. The context must be an AppCompatActivity, or the cast to
   * reach the support fragment manager throws.
   */
  protected open fun showSoundSelectionFragment() {
    val song: ArrayList<String> = ArrayList()
    val songsArray =
      resources.getStringArray(R.array.swing_playlist)
    song.addAll(Arrays.asList<String>(*songsArray))
    soundSelectionfragment = SoundSelectionFragment.newInstance(
      song,
      resources.getString(R.string.select_playlist), mSelectedSong
    )
    if (soundSelectionfragment != null) {
      soundSelectionfragment!!.setOnSoundListener(mSoundListener)
    }
    if (soundSelectionfragment != null) {
      val supportFragmentManager: FragmentManager =
        (context as AppCompatActivity).supportFragmentManager
      soundSelectionfragment!!.show(
        supportFragmentManager,
        soundSelectionfragment?.tag
      )
    }
  }

  /**
   * Inflates into this view as the root, so the children attach directly; the context must not be
   * null.
   */
  protected open fun init(context: Context?) {
    val inflater: LayoutInflater =
      context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    mSoundListener = this
    val view = inflater.inflate(
      R.layout.control_swing_music, this
    )

    // Music Sound Header
    val editSoundMusicHeader: WidgetHeader =
      view.findViewById<View>(R.id.edit_music_sound_header) as WidgetHeader
    editSoundMusicHeader.setIcon(R.drawable.ic_control_musicsound_icon)
    editSoundMusicHeader.setTitle(resources.getString(R.string.widget_header_music_sound))

    // Each setup call below is skipped if the layout has no volume_control view.
    mVolumeControl = view.findViewById<View>(R.id.volume_control) as WidgetSliderControl?
    if (mVolumeControl != null) {
      mVolumeControl!!.setLowImage(R.drawable.ic_seek_sound_low)
    }
    if (mVolumeControl != null) {
      mVolumeControl!!.setHighImage(R.drawable.ic_seek_sound_high)
    }
    if (mVolumeControl != null) {
      mVolumeControl!!.setNoofDiscrete(7)
    }
    // Give the inner slider its own id
    mVolumeSlider = if (mVolumeControl != null) (mVolumeControl!!.findViewById<WidgetSlider>(R.id.slider)) else null
    // Needs a view with the id slider inside the volume control, or this line throws. After the id
    // change, lookups by R.id.slider no longer find it; lookups by R.id.volume_slider do.
    mVolumeSlider!!.setId(R.id.volume_slider)

    // Views
    mPlayPause = view.findViewById<View>(R.id.pause) as ImageView?

    mNextBtn = view.findViewById<View>(R.id.next) as ImageView?
    if (mNextBtn != null) mNextBtn!!.setOnClickListener(this)

    mSongTitle = view.findViewById<View>(R.id.song_title) as TextView?
    mPlaylistName = view.findViewById<View>(R.id.playlistName) as TextView?
    val mChooseSong =
      view.findViewById<View>(R.id.layout_choose_sound_song) as RelativeLayout

    // Same id as mPlaylistName, so both fields refer to one view, which starts with the
    // choose_a_playlist text until a song is set.
    mChooseSongName = view.findViewById<View>(R.id.playlistName) as WidgetCustomTextView?
    if (mChooseSongName != null) {
      mChooseSongName!!.setText(R.string.choose_a_playlist)
    }
    if (mPlayPause != null) {
      mPlayPause!!.setOnClickListener(this)
    }
    // The picker row was cast as non-null, so the layout must contain it.
    mChooseSong.setOnClickListener(this)
  }

  /**
   * Passes the value straight to the slider control; any range check is left to that control.
   */
  open fun setMusicVolume(progress: Int) {
    if (mVolumeControl != null) {
      mVolumeControl!!.setProgress(progress)
    }
  }

  open fun setSlideControlChangeListener(slideControlChangeListener: WidgetSliderControl.SlideControlChangeListener) {
    if (mVolumeControl != null) {
      mVolumeControl!!.setSlideControlChangeListener(slideControlChangeListener)
    }
  }

  open fun setMusicControlListener(musicControlListener: MusicControlListener) {
    this.mMusicAndSoundListener = musicControlListener
  }

  /**
   * A null argument throws before any change. false shows the play drawable with a matching
   * content description, and true shows the pause drawable and description, so screen readers
   * follow the icon.
   */
  open fun setMusicPlaying(isPlaying: Boolean?) {
    mIsMusicPlaying = isPlaying!!
    if (isPlaying.not()) {
      if (mPlayPause != null) {
        mPlayPause!!.setImageResource(R.drawable.ic_music_play_icon)
      }
      if (mPlayPause != null) {
        mPlayPause!!.setContentDescription("Music player play image")
      }
    } else {
      if (mPlayPause != null) {
        mPlayPause!!.setImageResource(R.drawable.ic_music_pause_icon)
      }
      if (mPlayPause != null) {
        mPlayPause!!.setContentDescription("Music player pause image")
      }
    }
  }


  open fun setSongTitle(songTitle: String) {
    if (mSongTitle != null) {
      mSongTitle!!.text = songTitle
    }
  }

  /**
   * Closes only the most recently shown dialog and does nothing if none was opened.
   */
  fun dismiss() {
    if (soundSelectionfragment != null) {
      soundSelectionfragment!!.dismiss()
    }
  }

  /**
   * Extends the sound-select callback, so one object handles next, play/pause and song picks.
   */
  interface MusicControlListener : SoundSelectionFragment.OnSoundSelectListener {
    fun onNextSelected()

    fun onPlayPauseSelected(isMusicPlaying: Boolean)
  }
}
