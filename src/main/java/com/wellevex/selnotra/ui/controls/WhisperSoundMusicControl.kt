/*
 * A LinearLayout that inflates a music-and-sound panel with a volume slider, play/pause, next,
 * previous, custom-playlist button and a song chooser, and passes user actions on to a
 * MusicControlListener. Each constructor loads the sound and playlist arrays, seeds the
 * selected-music pair with the default tab and an empty name, then calls init, which wires every
 * button back to onClick. onClick relays button presses only when a listener is set, but opens the
 * song picker regardless. Because init registers this view as the picker's song listener, picks
 * come back through onSongSelected, which stores them so the next picker opens on the same choice.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.selnotra.widgetlib.widgets.WidgetHeader
import com.selnotra.widgetlib.widgets.WidgetSlider
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.common.CommonConstant
import com.selnotra.widgetlib.widgets.fragments.MusicAndSoundSelectionFragment
import com.selnotra.widgetlib.widgets.fragments.SoundSelectionFragment
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils

/**
 * This class is used to display sound and music control for Whisper product.
 */
open class WhisperSoundMusicControl : LinearLayout, View.OnClickListener,
    MusicAndSoundSelectionFragment.OnPlaySongListener {
  companion object {
    /**
     * Passed to the volume control as its number of discrete steps.
     */
    private const val MUSIC_SOUND_VOLUME_MAX = 9
  }

  private var mVolumeSlider: WidgetSlider? = null
  private var mPlayPause: ImageView? = null
  private var mNextBtn: ImageView? = null
  private var mPreviousBtn: ImageView? = null
  private var mSongTitle: TextView? = null
  private var mPlaylistOrSongName: TextView? = null
  private var mChooseSongName: WidgetCustomTextView? = null
  /**
   * onClick flips this flag without changing the icon; the icon changes only through
   * setMusicPlaying.
   */
  private var mIsMusicPlaying = false
  private var mCustomPlaylist: WidgetCustomButton? = null
  private var mVolumeControl: WidgetSliderControl? = null
  private var mMusicAndSoundListener: MusicControlListener? = null
  /**
   * Public and set by setSelectedSong; nothing in this class reads it back.
   */
  var mSelectedSong: String? = null
  private val mSoundList: ArrayList<String>
  private val mPlaylists: ArrayList<String>
  private var mSoundListener: MusicAndSoundSelectionFragment.OnPlaySongListener? = null
  private var soundSelectionfragment: MusicAndSoundSelectionFragment? = null
  /**
   * Tab index and song name of the last pick in the picker, handed to newInstance so the picker
   * reopens on it.
   */
  private var mSelectedMusic: Pair<Int?, String>? = null

  /**
   * Only the song name reaches the listener and the tab is dropped; both are kept for the next
   * picker open.
   */
  override fun onSongSelected(selectedTab: Int, selectedSong: String) {
    mMusicAndSoundListener?.onSongSelected(selectedSong)
    mSelectedMusic = Pair(selectedTab, selectedSong)
  }

  override fun onSongPickerClosed() {
  }

  /**
   * Click listener to listen the click events.
   */
  override fun onClick(view: View?) {
    val id = view?.id
    // With no listener set, the play, next, previous and custom-playlist clicks are ignored and
    // mIsMusicPlaying is not flipped.
    if (null != mMusicAndSoundListener) {
      when (id) {
        R.id.pause -> {
          // Example: the flag is false, a tap makes it true, and the listener receives
          // onPlayPauseSelected(true).
          mIsMusicPlaying = !mIsMusicPlaying
          mMusicAndSoundListener?.onPlayPauseSelected(mIsMusicPlaying)
        }
        R.id.next -> mMusicAndSoundListener?.onNextSelected()
        R.id.previous -> mMusicAndSoundListener?.onPreviousSelected()
        R.id.btn_edit_music_two ->
          mMusicAndSoundListener?.onCustomPlaylist()
      }
    }
    // Checked outside the listener guard, so the picker opens even before setMusicControlListener
    // is called.
    if (id == R.id.layout_choose_sound_song) {
      showSoundSelectionFragment()
    }
  }

  /**
   * Open song picker screen.
   */
  protected open fun showSoundSelectionFragment() {
    // A new fragment is built on each open from the last selection, both lists and two titles.
    soundSelectionfragment = MusicAndSoundSelectionFragment.newInstance(mSelectedMusic, mPlaylists,
        mSoundList, resources.getString(R.string.bunny_playlists_title),
        Utils.getString(R.string.soother_control_viewmodel_soother_tab_sleep))
    if (soundSelectionfragment != null) {
      soundSelectionfragment?.setOnPlaySongListener(mSoundListener)
    }
    // The view's context must be an AppCompatActivity; any other context makes this cast throw.
    soundSelectionfragment?.show((context as AppCompatActivity).supportFragmentManager,
        soundSelectionfragment?.tag)
  }

  /**
   * Initialize the views.
   */
  protected fun init(context: Context?) {
    // A null context makes this cast throw, so init needs a real context despite the nullable
    // parameter.
    val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    // Makes this view the song listener that showSoundSelectionFragment hands to the picker.
    mSoundListener = this
    // Inflates with this as the root, so the layout's children attach directly to this
    // LinearLayout.
    val v = inflater.inflate(R.layout.control_music_sound_edit_prev_next, this)
    val musicAndSoundheader = v.findViewById<WidgetHeader>(R.id.edit_music_sound_header)
    musicAndSoundheader.icon = R.drawable.ic_music_and_sound
    musicAndSoundheader.title = resources.getString(R.string.widget_header_music_sound)
    mVolumeControl = v.findViewById(R.id.volume_control) as WidgetSliderControl?
    mVolumeControl?.setLowImage(R.drawable.ic_seek_sound_low)
    mVolumeControl?.setHighImage(R.drawable.ic_seek_sound_high)
    mVolumeControl?.setNoofDiscrete(MUSIC_SOUND_VOLUME_MAX)
    // Starting volume until setMusicVolume sets another value.
    mVolumeControl?.progress = 4
    mVolumeSlider = mVolumeControl?.findViewById(R.id.slider) as WidgetSlider?
    mVolumeSlider?.id = R.id.volume_slider
    mPlayPause = v.findViewById(R.id.pause) as ImageView?
    mNextBtn = v.findViewById(R.id.next) as ImageView?
    mNextBtn?.setOnClickListener(this)
    mPreviousBtn = v.findViewById(R.id.previous) as ImageView?
    mPreviousBtn?.setOnClickListener(this)
    mSongTitle = v.findViewById(R.id.song_title) as TextView?
    mPlaylistOrSongName = v.findViewById(R.id.playlistName) as TextView?
    mCustomPlaylist = v.findViewById(R.id.btn_edit_music_two) as WidgetCustomButton?
    mCustomPlaylist?.setOnClickListener(this)
    val layoutSongName = v.findViewById<RelativeLayout>(R.id.layout_choose_sound_song)
    // Finds the same playlistName view as mPlaylistOrSongName; setPlaylistTitle and
    // setSelectedSong both write to it, so the last call wins.
    mChooseSongName = v.findViewById(R.id.playlistName) as WidgetCustomTextView?
    mChooseSongName?.setText(R.string.whisper_music_chooser_title)
    mPlayPause?.setOnClickListener(this)
    layoutSongName.setOnClickListener(this)
  }

  /**
   * Set up music volume.
   */
  open fun setMusicVolume(progress: Int) {
    // Passed straight to the volume control with no clamping here.
    mVolumeControl?.progress = progress
  }

  /**
   * Registers a callback to be invoked when a change to this WidgetSlider has
   * occurred.
   *
   * @param slideControlChangeListener The callback that will run
   */
  open fun setSlideControlChangeListener(
      slideControlChangeListener: WidgetSliderControl.SlideControlChangeListener) {
    // Volume changes reach the caller only through this listener, since onClick never sees slider
    // moves.
    mVolumeControl?.setSlideControlChangeListener(slideControlChangeListener)
  }

  /**
   * Sets the listener for the music control events.
   */
  open fun setMusicControlListener(musicControlListener: MusicControlListener) {
    this.mMusicAndSoundListener = musicControlListener
  }

  /**
   * Set song name.
   */
  open fun setSelectedSong(selectedSong: String) {
    // Tells the listener first, then shows and stores the name; unlike onSongSelected it leaves
    // mSelectedMusic unchanged, so the picker still opens on the previous pick.
    mMusicAndSoundListener?.onSongSelected(selectedSong)
    mChooseSongName?.text = selectedSong
    mSelectedSong = selectedSong
  }

  /**
   * Dismiss the dialog fragment.
   */
  open fun dismiss() {
    // Does nothing before the first open or once the fragment is no longer visible.
    if (soundSelectionfragment != null && soundSelectionfragment?.isVisible == true) {
      soundSelectionfragment?.dismiss()
    }
  }

  /**
   * Set playlist title.
   */
  fun setPlaylistTitle(playlistTitle: String?) {
    // Shares its target view with mChooseSongName.
    mPlaylistOrSongName?.text = playlistTitle
  }

  /**
   * Set song name.
   */
  open fun setSongTitle(songTitle: String?) {
    mSongTitle?.text = songTitle
  }

  /**
   * Set the play/pause image selection.
   */
  fun setMusicPlaying(isPlaying: Boolean) {
    // Changes only the flag and the icon; the listener is not called.
    mIsMusicPlaying = isPlaying
    // false shows the play icon and true the pause icon, each with a matching content description.
    if (false == mIsMusicPlaying) {
      mPlayPause?.contentDescription = "Music player play image"
      mPlayPause?.setImageResource(R.drawable.ic_music_play_icon)
    } else {
      mPlayPause?.contentDescription = "Music player pause image"
      mPlayPause?.setImageResource(R.drawable.ic_music_pause_icon)
    }
  }

  /**
   * Set enable for the next button.
   */
  fun handleNextBtn(isEnableBtn: Boolean) {
    // Changes only the enabled state; the click listener set in init stays attached.
    mNextBtn?.isEnabled = isEnableBtn
  }

  /**
   * Set enable for the previous button
   */
  fun handlePreviousBtn(isEnableBtn: Boolean) {
    mPreviousBtn?.isEnabled = isEnableBtn
  }

  /**
   * Listen to the music and sound in ui.
   */
  interface MusicControlListener : SoundSelectionFragment.OnSoundSelectListener {
    /**
     * Receives the flag after onClick has flipped it.
     */
    fun onPlayPauseSelected(isMusicPlaying: Boolean)
    fun onNextSelected()
    fun onPreviousSelected()
    fun onCustomPlaylist()
    fun onSongPickerClosed()
  }

  constructor(context: Context?) : super(context) {
    // Resources are read before init runs; each constructor repeats these same four steps.
    mSoundList = ArrayList(resources.getStringArray(R.array.whisper_sound).toList())
    mPlaylists = ArrayList(resources.getStringArray(R.array.whisper_playlist).toList())
    // Default tab with an empty song name until the first pick.
    mSelectedMusic = Pair(CommonConstant.DEFAULT_MUSIC_TAB, "")
    init(context)
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    mSoundList = ArrayList(resources.getStringArray(R.array.whisper_sound).toList())
    mPlaylists = ArrayList(resources.getStringArray(R.array.whisper_playlist).toList())
    mSelectedMusic = Pair(CommonConstant.DEFAULT_MUSIC_TAB, "")
    init(context)
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
      defStyleAttr) {
    mSoundList = ArrayList(resources.getStringArray(R.array.whisper_sound).toList())
    mPlaylists = ArrayList(resources.getStringArray(R.array.whisper_playlist).toList())
    mSelectedMusic = Pair(CommonConstant.DEFAULT_MUSIC_TAB, "")
    init(context)
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
      context, attrs, defStyleAttr, defStyleRes) {
    mSoundList = ArrayList(resources.getStringArray(R.array.whisper_sound).toList())
    mPlaylists = ArrayList(resources.getStringArray(R.array.whisper_playlist).toList())
    mSelectedMusic = Pair(CommonConstant.DEFAULT_MUSIC_TAB, "")
    init(context)
  }
}
