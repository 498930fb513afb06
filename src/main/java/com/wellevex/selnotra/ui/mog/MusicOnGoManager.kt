/*
 * Plays bundled raw audio tracks from three fixed playlists through one shared MediaPlayer, and
 * broadcasts its state as MusicManagerEvent snapshots on the default EventBus. The public controls
 * set selectedPlayList and currentSongPosition, then go through loadMedia, which opens the track,
 * prepares it synchronously, starts it and posts the new state. onCompletion moves to the next
 * track and calls loadMedia again, so playback runs on its own until paused or closed. Starting
 * playback also starts MusicPlayerService with the foreground action. The object reads
 * BaseApplication.sAppInstance when first accessed, so the application instance must exist by
 * then.
 */
package com.wellevex.selnotra.ui.mog

import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.util.Log
import com.wellevex.selnotra.R
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.pojos.events.MusicManagerEvent
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils
import org.greenrobot.eventbus.EventBus

object MusicOnGoManager: MediaPlayer.OnCompletionListener{

    private val TAG = MusicOnGoManager::class.java.simpleName
    /**
     * Null until first use and again after release; most entry points recreate it through
     * initializeMediaPlayer.
     */
    private var mMediaPlayer : MediaPlayer? = null
    private lateinit var audioManager: AudioManager
    /**
     * Key into playListMap: 0, 1 or 2. It also picks the names that playlistName and
     * dashboardPlaylistName return.
     */
    private var selectedPlayList: Int = 0
    /**
     * Index into the selected playlist's track list. loadMedia and currentSongName read it
     * directly.
     */
    private var currentSongPosition: Int = 0
    /**
     * Tells a paused track, which play(true) resumes in place, apart from a stopped or reset one,
     * which is loaded again from its start.
     */
    private var isPaused = false
    private lateinit var playListMap: LinkedHashMap<Int, List<Int>>

    /**
     * The playlists are built before anything reads them, and audioManager is set before any event
     * is built, because getMusicManagerEvent reads the stream volume from it. If the context is
     * missing, the non-null cast throws.
     */
    init {
        getPlaylist()
        audioManager = BaseApplication.sAppInstance?.appContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        initializeMediaPlayer()
    }

    /**
     * Reports false when no player exists, for example after closeMediaPlayer.
     */
    val isPlaying : Boolean get() = mMediaPlayer?.isPlaying?: false

    fun loadUi(){
        updateUI()
    }
    /**
     * The player is created once, with music attributes. Every call then resets it to the idle
     * state, which stops any current track, and clears isPaused.
     */
    private fun initializeMediaPlayer(){
        if(mMediaPlayer == null){
            mMediaPlayer = MediaPlayer()
            mMediaPlayer?.setAudioAttributes(
                    AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build()
            )
        }
        mMediaPlayer?.reset()
        isPaused = false
    }

    private fun getPlaylist(){
        // LinkedHashMap keeps keys 0, 1 and 2 in insertion order. They hold 12, 11 and 6 resource
        // ids.
        playListMap = LinkedHashMap<Int, List<Int>>()

        run {
            val list = ArrayList<Int>()
            list.add(R.raw.fp01_napping_on_leaves)
            list.add(R.raw.fp02_springtime_repose)
            list.add(R.raw.fp03_remember_the_little_things)
            list.add(R.raw.fp04_and_then_i_slept)
            list.add(R.raw.fp05_the_things_tomorrow_brings)
            list.add(R.raw.fp06_lazy_sunbeams_in_the_afternoon)
            list.add(R.raw.fp07_winter_walks)
            list.add(R.raw.fp08_the_pleiades)
            list.add(R.raw.fp09_rain_on_the_window_pane)
            list.add(R.raw.fp10_sunshine)
            list.add(R.raw.fp11_snowflakes)
            list.add(R.raw.fp12_grandfathers_rocking_chair)
            playListMap[0] = list
        }

        run {
            val list = ArrayList<Int>()
            list.add(R.raw.lu01_hush_lil_baby)
            list.add(R.raw.lu02_bear_mountain_logic)
            list.add(R.raw.lu03_pop_goes_the_weasel)
            list.add(R.raw.lu04_rock_a_bye_baby)
            list.add(R.raw.lu05_hey_diddle_diddle)
            list.add(R.raw.lu06_frere_jacques)
            list.add(R.raw.lu07_row_row_your_boat)
            list.add(R.raw.lu08_man_on_the_flying_trapeeze)
            list.add(R.raw.lu09_london_bridges)
            list.add(R.raw.lu10_skip_to_my_lou)
            list.add(R.raw.lu11_mary_had_a_little_lamb)
            playListMap[1] = list
        }

        run {
            val list = ArrayList<Int>()
            list.add(R.raw.cl01_bach_jesu)
            list.add(R.raw.cl02_mozart_sonata_in_a)
            list.add(R.raw.cl03_chopin_nocturne)
            list.add(R.raw.cl04_mendelssohn_spring)
            list.add(R.raw.cl05_pachelbel_cannon_d)
            list.add(R.raw.cl06_brahms)

            playListMap[2] = list
        }
    }

    /**
     * position is only checked against the playlist size, and the track is then read at
     * currentSongPosition. Every caller passes that same value.
     */
    private fun loadMedia(position: Int) {
        val list = playListMap[selectedPlayList] ?: ArrayList()

        // Past the end of the current playlist: start over on the next one
        if (position >= list.size) {
            // For example, playlist 0 has 12 tracks, so a position of 12 moves to playlist 1 at
            // track 0.
            currentSongPosition = 0
            if (selectedPlayList >= 3)
                selectedPlayList = 0
            else selectedPlayList++
        }
        if (mMediaPlayer == null)
            initializeMediaPlayer()
        val trackList = playListMap[selectedPlayList]
        if (trackList != null) {
            val index = trackList[currentSongPosition]
            // The raw resource is opened as an offset and length within the APK's file. This is
            // null when there is no application instance, and then nothing plays, but the UI
            // events are still posted.
            val afd = BaseApplication.sAppInstance?.appContext?.resources?.openRawResourceFd(index)

            if (afd != null) {
                mMediaPlayer?.apply {
                    // The player is reset before setDataSource so that it accepts a new source.
                    // prepare blocks the calling thread until the track is ready, and any
                    // exception it throws reaches the caller.
                    reset()
                    setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                    prepare()
                    start()
                    setOnCompletionListener(this@MusicOnGoManager)
                }
            }
            // The descriptor is closed after the player has been set up from it.
            afd?.close()
        }
        // updateUI posts two snapshots and setCurrentSongUi posts a third, so each track change
        // sends three identical events.
        updateUI()
        setCurrentSongUi()
    }

    /**
     * Calling handleVolumeChanged with null only posts the current state and leaves the volume
     * unchanged.
     */
    private fun updateUI(){
        handleVolumeChanged(null)
        EventBus.getDefault().post(getMusicManagerEvent())
    }

    val playlistName : String get() {
        return when(selectedPlayList){
            0 -> Utils.getString(R.string.mog_playlist_fp_originals)
            1 -> Utils.getString(R.string.mog_playlist_lullabies)
            2 -> Utils.getString(R.string.mog_playlist_classical)
            else -> Utils.getString(R.string.choose_a_playlist)
        }
    }

    /**
     * Unlike playlistName, this reports none whenever nothing is playing, even if a playlist is
     * selected.
     */
    val dashboardPlaylistName : String get() {
        if(!isPlaying) return Utils.getString(R.string.dashboard_none)
        return when(selectedPlayList){
            0 -> Utils.getString(R.string.mog_playlist_fp_originals)
            1 -> Utils.getString(R.string.mog_playlist_lullabies)
            2 -> Utils.getString(R.string.mog_playlist_classical)
            else -> Utils.getString(R.string.dashboard_none)
        }
    }

    val currentSongName : String get() {
        // The name is found from the resource id at the current position. A missing playlist gives
        // a null id and falls through to the empty string, but the position must lie within the
        // selected list.
        val song = playListMap[selectedPlayList]?.get(currentSongPosition)
        return when(song){
            R.raw.fp01_napping_on_leaves -> Utils.getString(R.string.mog_playlist_fp_originals_01)
            R.raw.fp02_springtime_repose -> Utils.getString(R.string.mog_playlist_fp_originals_02)
            R.raw.fp03_remember_the_little_things -> Utils.getString(R.string.mog_playlist_fp_originals_03)
            R.raw.fp04_and_then_i_slept -> Utils.getString(R.string.mog_playlist_fp_originals_04)
            R.raw.fp05_the_things_tomorrow_brings -> Utils.getString(R.string.mog_playlist_fp_originals_05)
            R.raw.fp06_lazy_sunbeams_in_the_afternoon -> Utils.getString(R.string.mog_playlist_fp_originals_06)
            R.raw.fp07_winter_walks -> Utils.getString(R.string.mog_playlist_fp_originals_07)
            R.raw.fp08_the_pleiades -> Utils.getString(R.string.mog_playlist_fp_originals_08)
            R.raw.fp09_rain_on_the_window_pane -> Utils.getString(R.string.mog_playlist_fp_originals_09)
            R.raw.fp10_sunshine -> Utils.getString(R.string.mog_playlist_fp_originals_10)
            R.raw.fp11_snowflakes -> Utils.getString(R.string.mog_playlist_fp_originals_11)
            R.raw.fp12_grandfathers_rocking_chair -> Utils.getString(R.string.mog_playlist_fp_originals_12)
            R.raw.lu01_hush_lil_baby -> Utils.getString(R.string.mog_playlist_lullabies_01)
            R.raw.lu02_bear_mountain_logic -> Utils.getString(R.string.mog_playlist_lullabies_02)
            R.raw.lu03_pop_goes_the_weasel -> Utils.getString(R.string.mog_playlist_lullabies_03)
            R.raw.lu04_rock_a_bye_baby -> Utils.getString(R.string.mog_playlist_lullabies_04)
            R.raw.lu05_hey_diddle_diddle -> Utils.getString(R.string.mog_playlist_lullabies_05)
            R.raw.lu06_frere_jacques -> Utils.getString(R.string.mog_playlist_lullabies_06)
            R.raw.lu07_row_row_your_boat -> Utils.getString(R.string.mog_playlist_lullabies_07)
            R.raw.lu08_man_on_the_flying_trapeeze -> Utils.getString(R.string.mog_playlist_lullabies_08)
            R.raw.lu09_london_bridges -> Utils.getString(R.string.mog_playlist_lullabies_09)
            R.raw.lu10_skip_to_my_lou -> Utils.getString(R.string.mog_playlist_lullabies_10)
            R.raw.lu11_mary_had_a_little_lamb -> Utils.getString(R.string.mog_playlist_lullabies_11)
            R.raw.cl01_bach_jesu -> Utils.getString(R.string.mog_playlist_classical_01)
            R.raw.cl02_mozart_sonata_in_a -> Utils.getString(R.string.mog_playlist_classical_02)
            R.raw.cl03_chopin_nocturne -> Utils.getString(R.string.mog_playlist_classical_03)
            R.raw.cl04_mendelssohn_spring -> Utils.getString(R.string.mog_playlist_classical_04)
            R.raw.cl05_pachelbel_cannon_d -> Utils.getString(R.string.mog_playlist_classical_05)
            R.raw.cl06_brahms -> Utils.getString(R.string.mog_playlist_classical_06)
            else -> ""
        }
    }

    /**
     * Frees the native player and clears the reference, so the next control call builds a new one.
     */
    private fun release() {
        if (mMediaPlayer != null) {
            mMediaPlayer?.release()
            mMediaPlayer = null
        }
    }

    /**
     * A null or false argument takes the pause path. A true argument starts the service, then
     * either resumes a paused track or loads the current one.
     */
    fun play(shouldPlay: Boolean?){
        if(mMediaPlayer == null)
            initializeMediaPlayer()

        if(shouldPlay == true){
            if(!mMediaPlayer!!.isPlaying) {
                startMusicPlayerService()
                // After a pause the current track resumes where it stopped; otherwise it is loaded
                // from its beginning.
                if(isPaused) {
                    mMediaPlayer?.start()
                    isPaused = false
                } else loadMedia(currentSongPosition)
            }
        } else {
            // Pausing only happens while a track is playing, so isPaused becomes true only when
            // there was a track to resume.
            if(mMediaPlayer!!.isPlaying) {
                mMediaPlayer?.pause()
                isPaused = true
            }
        }
        if(mMediaPlayer != null) EventBus.getDefault().post(getMusicManagerEvent())
    }

    /**
     * The snapshot posted afterwards shows isPlaying false, because the player reference is
     * already null.
     */
    fun closeMediaPlayer(){
        if(mMediaPlayer != null) {
            mMediaPlayer?.stop()
            release()
            updateUI()
        }
    }

    override fun onCompletion(mp: MediaPlayer?) {
        Log.i(TAG, "Song completed")
        when {
            // The last track wraps to track 0 of the same playlist, so completion never reaches
            // loadMedia's move to another playlist. For example, classical at position 5 of 6 goes
            // to 0.
            playListMap[selectedPlayList]?.let { currentSongPosition == it.size-1 } == true -> {
                currentSongPosition = 0
            }
            else -> {
                currentSongPosition++
            }
        }
        loadMedia(currentSongPosition)
    }
    fun playNext(){
        // The reset stops the current track before the next one is loaded.
        initializeMediaPlayer()
        val playList = playListMap[selectedPlayList]!!
        val size = playList.size
        // For example, lullabies have 11 tracks, so position 10 wraps to 0 and position 3 goes to
        // 4.
        if (currentSongPosition < size - 1)
            currentSongPosition++
        else
            currentSongPosition = 0
        loadMedia(currentSongPosition)
        startMusicPlayerService()
    }

    fun playPrevious(){
        initializeMediaPlayer()
        // Going back from track 0 wraps to the last track. For playlist 0 that is 12 - 1 = 11.
        if(currentSongPosition > 0)
            currentSongPosition--
        else {
            val playList = playListMap[selectedPlayList]!!
            currentSongPosition = playList.size - 1
        }
        loadMedia(currentSongPosition)
        startMusicPlayerService()
    }

    /**
     * Reloads the current track from its start, without moving position or playlist.
     */
    fun playRepeat(){
        initializeMediaPlayer()
        loadMedia(currentSongPosition)
        startMusicPlayerService()
    }

    /**
     * progress is passed straight to setStreamVolume for the music stream with no flags, so the
     * system volume UI is not shown. The change is logged before and after.
     */
    fun handleVolumeChanged(progress: Int?) {
        if(progress == null) EventBus.getDefault().post(getMusicManagerEvent())
        else{
            LogUtil.debug(TAG, "handleVolumeChanged: Slider volume : $progress")

            LogUtil.debug(TAG, "handleVolumeChanged: audiomanager streamVolume : " + this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0)
            LogUtil.debug(TAG, "handleVolumeChanged: audiomanager streamVolume: " + this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + " after setting slider volume " + progress + " ")
        }
    }

    fun handlePlaylistChange(playlist: String){
        initializeMediaPlayer()
        // The input is matched against the same localized strings that playlistName returns. Any
        // other text selects playlist 0.
        selectedPlayList = when(playlist){
            Utils.getString(R.string.mog_playlist_lullabies) -> 1
            Utils.getString(R.string.mog_playlist_classical) -> 2
            else -> 0
        }
        // A playlist change always starts from its first track and begins playing at once, in the
        // player service like play.
        currentSongPosition = 0
        loadMedia(currentSongPosition)
        startMusicPlayerService()
    }

    /**
     * Unlike loadUi, this also posts the extra current-song event.
     */
    fun loadCurrentUi(){
        updateUI()
        setCurrentSongUi()
    }

    private fun setCurrentSongUi(){
        EventBus.getDefault().post(getMusicManagerEvent())
    }
    /**
     * The service is started on every play, next, previous, repeat and playlist change. Each
     * repeated start sends another start command to a service that is already running.
     */
    private fun startMusicPlayerService() {
        BaseApplication.sAppInstance?.appContext?.let {
            if (it.applicationContext != null) {
                val startIntent = Intent(it.applicationContext, MusicPlayerService::class.java)
                startIntent.action = MOGConstants.ACTION.STARTFOREGROUND_ACTION
                it.startService(startIntent)
            }
        }
    }

    /**
     * Each event is a fresh snapshot of playing state, track name, playlist name and the current
     * music-stream volume.
     */
    private fun getMusicManagerEvent(): MusicManagerEvent{
        return MusicManagerEvent(isPlaying, currentSongName, playlistName, this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC))
    }
}
