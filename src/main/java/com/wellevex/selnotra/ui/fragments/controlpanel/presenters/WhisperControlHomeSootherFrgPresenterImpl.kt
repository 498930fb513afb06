/*
 * Presenter that drives a control-panel screen from an FPWhisperModel device model and a
 * PresetManager. setWhisperModel is the entry point: it stores the model and serial, creates the
 * PresetManager once, loads server presets and the cached WhisperPresetGlobalItem, and then
 * updateUI pushes music, vibe, timer and favorite state to the view. The handle* methods turn view
 * actions into model commands. Many of them also update mWhisperPresetGlobalItem, save it through
 * SelnotraSharedPrefManager, and log a delayed analytics event. setWhisperModel must run before
 * any method that reads mDeviceSerialID, because that lateinit field throws until it is assigned.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler
import com.selnotra.widgetlib.widgets.ControlVibrationSpeed.VibrateMode
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItem
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.norbeza.smartconnect.api.models.FPWhisperModel.PlaylistEntry
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.PresetManager
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.whisper.WhisperPreset
import com.wellevex.selnotra.pojos.whisper.WhisperPresetGlobalItem
import com.wellevex.selnotra.pojos.whisper.WhisperPresetItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperControlHomeSootherFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperControlHomeSootherFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.LogUtil
import org.greenrobot.eventbus.EventBus

/**
 * The view is passed both to the base presenter and kept here for direct calls; the repository is
 * only used during construction, to obtain the shared-preferences manager.
 */
class WhisperControlHomeSootherFrgPresenterImpl(private val mWhisperControlHomeSootherFragmentView: IWhisperControlHomeSootherFragmentView,
                                                mIWellevexRepository: IWellevexRepository)
    : BaseBLEFragmentPresenterImpl(mWhisperControlHomeSootherFragmentView),
        IWhisperControlHomeSootherFrgPresenter {

    /**
     * Built lazily in setWhisperModel and set back to null by handleResetSettings, so the next
     * setWhisperModel call builds a fresh one for the current serial.
     */
    private var mPresetManager: PresetManager? = null
    /**
     * Created once, the first time setWhisperModel receives a non-null model; until then
     * logEventToTreasureData has nothing to log through.
     */
    private var mTreasureDataManager: TreasureDataManager? = null
    /**
     * Current device model; handlers that reach it through ?. do nothing on the device while it is
     * null.
     */
    private var mFPWhisperModel: FPWhisperModel? = null
    /**
     * Assigned in setWhisperModel; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDeviceSerialID: String
    /**
     * Preset type last chosen in assignFavoriteToModel; assignFavoritePreset pushes it onto the
     * model's favorite button.
     */
    private var mFavorite: FPWhisperModel.Preset.Type? = null
    /**
     * Pending preset built by handleSaveFavorite or handleFavoriteOverride; it is sent to the
     * device and cleared only when the save listener reports a successful finish.
     */
    private var mPreset: FPWhisperModel.Preset? = null
    /**
     * Cached global item taken from the PresetManager by loadDeviceControls; handlers modify it
     * and write it back to shared preferences under the device serial.
     */
    private var mWhisperPresetGlobalItem: WhisperPresetGlobalItem? = null
    /**
     * Registered by handlePlayPause when playing starts. It ignores every activePlaylistState
     * change except one to the CUSTOM_1 ordinal, then sends PLAY again and unregisters itself, so
     * it fires at most once per registration.
     */
    private val playlistChangeListener: FPAttributeChangeListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
            // Retaining listener until we receive CUSTOM_1 playlist message
            if (newValue == FPWhisperModel.Playlist.CUSTOM_1.ordinal) {
                // If the model is null at that moment, the listener is not removed and stays
                // attached.
                mFPWhisperModel?.let { whisper ->
                    LogUtil.debug(TAG, "sending command resume song")
                    whisper.controlAudio(FPWhisperModel.ControlAudio.PLAY)
                    // Inside the object expression, this is the listener itself, so exactly this
                    // registration is removed.
                    whisper.genericModel.removeListenerFromAttribute("activePlaylistState", this)
                }
            }
        }
    }

    /**
     * The repository's manager must actually be a SelnotraSharedPrefManager, otherwise
     * construction fails with a ClassCastException.
     */
    private val mSelnotraSharedPrefManager: SelnotraSharedPrefManager = mIWellevexRepository.sharedPrefManager as SelnotraSharedPrefManager
    /**
     * Display names for the PREBUILT_2 playlist; validateSongOrSoundSelected looks the current
     * song name up here to find its position.
     */
    private val mPlaylistFPSoothe: Array<String> = Utils.getStringArray(R.array.whisper_playlist_fp_soothe)
    /**
     * Display names for the PREBUILT_1 playlist, used the same way to find the current song's
     * index and the list length.
     */
    private val mPlaylistAllSongs: Array<String> = Utils.getStringArray(R.array.custom_playlist_list_whisper)

    /**
     * Relays PresetManager callbacks to the view and applies the pending preset once a save
     * completes.
     */
    private val mSavePresetListener: PresetManager.SavePresetListener = object : PresetManager.SavePresetListener {

        override fun showNetworkFailure() {
            mWhisperControlHomeSootherFragmentView.setNetworkOfflineMessageView()
        }

        override fun setPresetMessageView(presetVal: Int) {
            mWhisperControlHomeSootherFragmentView.setPresetMessageView(presetVal)
        }

        override fun setPresetOverrideView(presetVal: Int) {
            mWhisperControlHomeSootherFragmentView.setPresetOverrideView(presetVal)
        }

        override fun setPresetView(presetStatus: Int) {
            mWhisperControlHomeSootherFragmentView.setPresetView(presetStatus)
        }

        override fun setSelectedPresetView(selectedPreset: Int) {
            mWhisperControlHomeSootherFragmentView.setSelectedPresetView(selectedPreset)
        }

        override fun setSelectedPresetDashboardView(selectedPreset: Int) {
            mWhisperControlHomeSootherFragmentView.setSelectedPresetDashboardView(selectedPreset)
        }

        override fun setPresetBottomView(presetViewSize: Int) {
            mWhisperControlHomeSootherFragmentView.setPresetBottomView(presetViewSize)
        }

        override fun onUpdateStart() {
            mWhisperControlHomeSootherFragmentView.showProgressBar(true)
        }

        // On success with both model and pending preset present, the preset is written to the
        // device and dropped. On a false status the pending preset is kept until a later
        // successful finish or the next save replaces it.
        override fun onUpdateFinish(status: Boolean) {
            mWhisperControlHomeSootherFragmentView.showProgressBar(false)
            if (status) {
                if (mFPWhisperModel != null && mPreset != null) {
                    mFPWhisperModel!!.setPresetConfiguration(mPreset!!)
                    mPreset = null
                }
            }
        }

        // Only hides progress and shows an error; mPreset is not cleared here.
        override fun onUpdateFail() {
            mWhisperControlHomeSootherFragmentView.showProgressBar(false)
            mWhisperControlHomeSootherFragmentView.showGenericErrorDialog()
        }
    }

    /**
     * Starts from the account's refresh-cache state; loadServerPresetValues sets it to true, so
     * the server load runs at most once per presenter.
     */
    private var mIsFromRefreshCache: Boolean = AccountData.isFromRefreshCache()


    companion object {

        private val TAG = WhisperControlHomeSootherFrgPresenterImpl::class.java.simpleName
        const val ONE = 1
        const val TWO = 2;
        // A favorite value equal to preset1 selects CUSTOM_1; any other value selects CUSTOM_2.
        const val preset1 = 1;

    }

    /**
     * The order matters: the PresetManager must exist before loadServerPresetValues and
     * loadDeviceControls, which both go through it, and loadDeviceControls must fill
     * mWhisperPresetGlobalItem before updateUI reads its timer fallbacks.
     */
    override fun setWhisperModel(whisperModel: FPWhisperModel?, serialID: String) {
        mFPWhisperModel = whisperModel
        this.mDeviceSerialID = serialID
        // The manager is keyed to the serial of the first call; later calls reuse it even with a
        // different serialID, until handleResetSettings clears it.
        if (mPresetManager == null) {
            mPresetManager = PresetManager(mSavePresetListener, FPConnectPeripheralType.GHP38, serialID, mSelnotraSharedPrefManager)
        }
        loadServerPresetValues()
        loadDeviceControls()

        // If the first call brings a null model, the manager is created on a later call that
        // brings a real one.
        if (mTreasureDataManager == null && mFPWhisperModel != null) {
            mTreasureDataManager = TreasureDataManager(mDeviceSerialID, "Whisper", mFPWhisperModel!!)
        }
        updateUI()
    }

    /**
     * Dialogs are closed first when the soothing-response dialog is due or the device is
     * disconnected. The favorite button is refreshed last because it depends on both the play
     * status and the active preset.
     */
    private fun updateUI() {
        mFPWhisperModel?.apply {
            if (WhisperSoothingResponsePresenterImpl.shouldShowSoothingResponseDialog(mFPWhisperModel) || !isConnected) {
                mWhisperControlHomeSootherFragmentView.hideAllDialogs()
            }
            updateMusicUI(mFPWhisperModel!!)
            updateVibe()
            updateTimerStateUI(mFPWhisperModel!!)
            updateFavoriteUI(mFPWhisperModel!!)
            // Update Favorite button based on Music and Vibe function states
            updateFavoriteButton(mFPWhisperModel!!)
        }
    }

    /**
     * Enabled only when the assigned favorite is not already the active preset and music or vibe
     * is running. Example: CUSTOM_1 assigned, PREBUILT_1 active, music playing, vibe off gives
     * true; assigned equal to active, including both null, gives false.
     */
    private fun updateFavoriteButton(whisperModel: FPWhisperModel) {
        val isMusicPlaying = getPlayStatus()
        val isVibeOn = whisperModel.vibe?.status == FPMBEnums.Status.ON
        val isFavoriteOn = whisperModel.favoriteButtonAssignedPreset == whisperModel.presetType
        LogUtil.debug(TAG, "updateFavoriteButton-> isMusicPlaying: $isMusicPlaying : isVibeOn:$isVibeOn : isFavoriteOn: $isFavoriteOn")
        mWhisperControlHomeSootherFragmentView.enableFavoriteButton(!isFavoriteOn && (isMusicPlaying || isVibeOn))
    }

    /**
     * Update Vibe UI and Intensity.
     */
    private fun updateVibe() {
        // Does nothing without a model or vibe. MEDIUM and HIGH map directly; any other intensity,
        // null included, shows LOW while vibe is on.
        if (mFPWhisperModel != null && mFPWhisperModel!!.vibe != null) {
            val status = mFPWhisperModel?.vibe?.status
            val isVibeOn = status == FPMBEnums.Status.ON
            mWhisperControlHomeSootherFragmentView.setVibeStatusON(isVibeOn)
            if (isVibeOn) {
                when (mFPWhisperModel?.vibe?.intensity) {
                    FPWhisperModel.Vibe.Intensity.MEDIUM -> {
                        mWhisperControlHomeSootherFragmentView.setVibeIntensity(VibrateMode.VIBRATION_MEDIUM)
                    }
                    FPWhisperModel.Vibe.Intensity.HIGH -> {
                        mWhisperControlHomeSootherFragmentView.setVibeIntensity(VibrateMode.VIBRATION_HIGH)
                    }
                    else -> {
                        mWhisperControlHomeSootherFragmentView.setVibeIntensity(VibrateMode.VIBRATION_LOW)
                    }
                }
            } else {
                mWhisperControlHomeSootherFragmentView.setVibeIntensity(VibrateMode.VIBRATION_OFF)
            }
        }
    }

    /**
     * Every mode other than MEDIUM and HIGH, VIBRATION_OFF included, switches vibe on at LOW
     * intensity.
     */
    override fun handleVibeSpeedChange(mode: VibrateMode) {
        mFPWhisperModel?.apply {
            when (mode) {
                VibrateMode.VIBRATION_MEDIUM -> {
                    setVibe(FPMBEnums.Status.ON, FPWhisperModel.Vibe.Intensity.MEDIUM)
                    logEventToTreasureData("controlpanel", "whisperVibrationMedium")
                }
                VibrateMode.VIBRATION_HIGH -> {
                    setVibe(FPMBEnums.Status.ON, FPWhisperModel.Vibe.Intensity.HIGH)
                    logEventToTreasureData("controlpanel", "whisperVibrationHigh")
                }
                else -> {
                    setVibe(FPMBEnums.Status.ON, FPWhisperModel.Vibe.Intensity.LOW)
                    logEventToTreasureData("controlpanel", "whisperVibrationLow")
                }
            }
        }
    }

    /**
     * Both on and off send LOW intensity, so switching vibe on always starts at LOW. The event is
     * logged even when there is no model.
     */
    override fun handleVibeToggleState(state: Boolean) {
        mFPWhisperModel?.setVibe(if (state) FPMBEnums.Status.ON else FPMBEnums.Status.OFF,
                FPWhisperModel.Vibe.Intensity.LOW)
        logEventToTreasureData("toggle_vibration", "whisperVibrationToggle")
    }

    /**
     * For PREBUILT_1, PREBUILT_2 and CUSTOM_1, playing means the song is not TURN_OFF. For any
     * other playlist except INACTIVE, playing means the song is TURN_OFF. Example: PREBUILT_2 with
     * TURN_OFF gives false; a missing model gives false.
     */
    private fun getPlayStatus(): Boolean {
        return when {
            mFPWhisperModel?.sound?.playlist == FPWhisperModel.Playlist.PREBUILT_1
                    || mFPWhisperModel?.sound?.playlist == FPWhisperModel.Playlist.PREBUILT_2
                    || mFPWhisperModel?.sound?.playlist == FPWhisperModel.Playlist.CUSTOM_1 ->
                mFPWhisperModel?.sound?.song != FPWhisperModel.Song.TURN_OFF
            mFPWhisperModel?.sound?.song == FPWhisperModel.Song.TURN_OFF
                    && mFPWhisperModel?.sound?.playlist != FPWhisperModel.Playlist.INACTIVE -> true
            else -> false
        }
    }

    /**
     * Because && binds tighter than ||, the music timer is disabled for one of the three playlists
     * with song TURN_OFF, or for INACTIVE with song TURN_OFF. The vibe timer is disabled only when
     * the status is exactly OFF, so a missing vibe still shows an enabled timer.
     */
    private fun updateTimerStateUI(whisperModel: FPWhisperModel) {
        // Update Timer UI
        if ((whisperModel.sound?.playlist == FPWhisperModel.Playlist.CUSTOM_1
                        || whisperModel.sound?.playlist == FPWhisperModel.Playlist.PREBUILT_1
                        || whisperModel.sound?.playlist == FPWhisperModel.Playlist.PREBUILT_2)
                && whisperModel.sound?.song == FPWhisperModel.Song.TURN_OFF
                || whisperModel.sound?.song == FPWhisperModel.Song.TURN_OFF
                && whisperModel.sound?.playlist == FPWhisperModel.Playlist.INACTIVE) {
            mWhisperControlHomeSootherFragmentView.setMusicTimerOff()
            mWhisperControlHomeSootherFragmentView.setMusicTimerEnable(false)
        } else {
            // Fallback chain: the device timer, then the last timer the user picked (kept in the
            // global item), then CONTINUOUS.
            val timerValue = (whisperModel.sound?.timer
                    ?: mWhisperPresetGlobalItem?.mLastKnownMusicTimer) ?: FPMBEnums.Duration.CONTINUOUS
            mWhisperControlHomeSootherFragmentView.setMusicTimerValues(getMusicAnVibeTimerDisplayValue(timerValue))
            mWhisperControlHomeSootherFragmentView.setMusicTimerEnable(true)
        }
        if (whisperModel.vibe?.status == FPMBEnums.Status.OFF) {
            mWhisperControlHomeSootherFragmentView.setVibeTimerOff()
            mWhisperControlHomeSootherFragmentView.setVibeTimerEnable(false)
        } else {
            // Same fallback chain for vibe, using the last known vibe timer.
            val timerValue = (whisperModel.vibe?.timer
                    ?: mWhisperPresetGlobalItem?.mLastKnownVibeTimer) ?: FPMBEnums.Duration.CONTINUOUS
            mWhisperControlHomeSootherFragmentView.setVibeTimerValues(getMusicAnVibeTimerDisplayValue(timerValue))
            mWhisperControlHomeSootherFragmentView.setVibeTimerEnable(true)
        }
    }

    /**
     * Refreshes the song, volume, play state and sound-choice label; the song name set first may
     * be overwritten by the later setSongName call.
     */
    private fun updateMusicUI(whisperModel: FPWhisperModel) {
        //Update Song Selection
        whisperModel.sound?.song?.let {
            val songName = Utils.getWhisperSongName(it)
            if (songName.isNotEmpty()) {
                mWhisperControlHomeSootherFragmentView.setSongName(songName)
            }
            // The previous/next buttons are recomputed when a song is set, or when the playlist is
            // none of the three; for those three with song TURN_OFF the buttons keep their current
            // state.
            if (it != FPWhisperModel.Song.TURN_OFF
                    || whisperModel.sound?.playlist != FPWhisperModel.Playlist.PREBUILT_1
                            && whisperModel.sound?.playlist != FPWhisperModel.Playlist.PREBUILT_2
                            && whisperModel.sound?.playlist != FPWhisperModel.Playlist.CUSTOM_1) {
                whisperModel.sound?.playlist?.let { playlistValue ->
                    validateSongOrSoundSelected(playlistValue, it)
                }
            }
        }

        //Update Volume Level
        whisperModel.sound?.volumeLevel?.let {
            LogUtil.debug(TAG, "updateMusicUI: Volume  : $it")
            val id = it.id
            LogUtil.debug(TAG, "updateMusicUI: Volume level : ${id.toInt()}")
            // The volume enum's id is converted to Int for the view's volume control.
            mWhisperControlHomeSootherFragmentView.setMusicVolume(id.toInt())
        }

        //Update Play/Pause button status & Update Song Name
        val isMusicPlaying = getPlayStatus()
        whisperModel.sound?.playlist?.let { playlist ->
            //Update Sound Choice
            val listName = if (isMusicPlaying && playlist != FPWhisperModel.Playlist.INACTIVE) {
                Utils.getStringForWhisperPlayList(playlist)
            } else {
                Utils.getString(R.string.whisper_music_chooser_title)
            }
            mWhisperControlHomeSootherFragmentView.setSelectedSoundChoice(listName)
            val songName = when {
                // This is the "other playlist" case from getPlayStatus, where the song is TURN_OFF
                // yet music counts as playing, so the playlist name stands in for the song.
                isMusicPlaying && whisperModel.sound?.song == FPWhisperModel.Song.TURN_OFF -> Utils.getStringForWhisperPlayList(playlist)
                isMusicPlaying -> Utils.getWhisperSongName(whisperModel.sound!!.song)
                else -> Utils.getString(R.string.empty)
            }
            mWhisperControlHomeSootherFragmentView.setSongName(songName)
            mWhisperControlHomeSootherFragmentView.setIsMusicPlaying(isMusicPlaying)
        }
    }

    /**
     * Finds the current song's index in the list for the playlist and enables the buttons by
     * position. Example with 5 songs: index 0 disables only previous, index 4 disables only next,
     * and a single-song list disables both. A song not found, or no custom list, also disables
     * both.
     */
    private fun validateSongOrSoundSelected(playlistName: FPWhisperModel.Playlist, song: FPWhisperModel.Song) {
        var toggleNext = true
        var togglePrev = true
        var currentSongPlayingIndx: Int? = null
        var totalSongsLimit: Int? = null
        when (playlistName) {
            FPWhisperModel.Playlist.PREBUILT_1 -> {
                // PREBUILT_1 is matched by display name against the resource array, not by enum.
                currentSongPlayingIndx = mPlaylistAllSongs.indices.firstOrNull { Utils.getWhisperSongName(song) == mPlaylistAllSongs[it] }
                totalSongsLimit = mPlaylistAllSongs.size
            }
            FPWhisperModel.Playlist.PREBUILT_2 -> {
                currentSongPlayingIndx = mPlaylistFPSoothe.indices.firstOrNull { Utils.getWhisperSongName(song) == mPlaylistFPSoothe[it] }
                totalSongsLimit = mPlaylistFPSoothe.size
            }
            else -> {
                // Custom playlists count only enabled entries, and songs are matched by enum name,
                // so positions ignore disabled songs.
                val songList: List<PlaylistEntry>? =
                        mFPWhisperModel?.sound?.customPlaylist
                                ?.filter { modelSongList -> modelSongList.isEnabled }
                currentSongPlayingIndx = songList?.indices?.firstOrNull { song.name == songList[it].song.name }
                totalSongsLimit = songList?.size
            }
        }

        if (currentSongPlayingIndx != null && totalSongsLimit != null) {
            // Check for playing current song is first song of Playlist
            if (currentSongPlayingIndx == 0) {
                togglePrev = false
            }
            // Check for playing current song is last song of Playlist
            if (currentSongPlayingIndx + 1 == totalSongsLimit) {
                toggleNext = false
            }
        } else {
            togglePrev = false
            toggleNext = false
        }
        mWhisperControlHomeSootherFragmentView.setMusicPreviousBtnEnable(togglePrev)
        mWhisperControlHomeSootherFragmentView.setMusicNextBtnEnable(toggleNext)
    }

    /**
     * When playing starts, the listener is attached before PLAY is sent, so a later switch to
     * CUSTOM_1 triggers one more PLAY. On stop, the navigation buttons are disabled and the cached
     * settings are saved before TURN_OFF is sent.
     */
    override fun handlePlayPause(isPlaying: Boolean) {
        mFPWhisperModel?.apply {
            if (isPlaying) {
                genericModel.addListenerToAttribute("activePlaylistState", playlistChangeListener)
                controlAudio(FPWhisperModel.ControlAudio.PLAY)
            } else {
                mWhisperControlHomeSootherFragmentView.setMusicPreviousBtnEnable(false)
                mWhisperControlHomeSootherFragmentView.setMusicNextBtnEnable(false)
                if (mFPWhisperModel?.sound?.playlist != null && mWhisperPresetGlobalItem != null) {
                    mSelnotraSharedPrefManager.saveWhisperControlSetting(mDeviceSerialID, mWhisperPresetGlobalItem!!)
                }
                controlAudio(FPWhisperModel.ControlAudio.TURN_OFF)
            }
            logEventToTreasureData("toggle_music", "whisperMusicToggle")
        }
    }

    /**
     * volumelevel is used as an ordinal index into VolumeLevel.values(), so it must lie within
     * that enum's range, otherwise the lookup throws.
     */
    override fun handleVolumeChanged(volumelevel: Int) {
        LogUtil.debug(TAG, "Set Whisper Volume Level : $volumelevel")
        mFPWhisperModel?.setVolume(FPMBEnums.VolumeLevel.values()[volumelevel])
        logEventToTreasureData("controlpanel", "volumelevel")
    }

    override fun handleMusicNextSelected() {
        // NEXT is sent only when there is a model whose playlist is not INACTIVE; the event is
        // logged either way.
        if (mFPWhisperModel?.let { whisperModel -> whisperModel.sound?.playlist != FPWhisperModel.Playlist.INACTIVE } == true) {
            mFPWhisperModel?.controlAudio(FPWhisperModel.ControlAudio.NEXT)
        }
        logEventToTreasureData("controlpanel", "musicNext")
    }

    override fun handleMusicPreviousSelected() {
        // Same guard as for NEXT: no model or an INACTIVE playlist sends nothing.
        if (mFPWhisperModel?.let { whisperModel -> whisperModel.sound?.playlist != FPWhisperModel.Playlist.INACTIVE } == true) {
            mFPWhisperModel?.controlAudio(FPWhisperModel.ControlAudio.PREVIOUS)
        }
        logEventToTreasureData("controlpanel", "musicPrevious")
    }

    /**
     * selectedSongName is only logged; the device gets the playlist selection followed by PLAY,
     * and the cached settings are then saved.
     */
    override fun handleSelectedSong(selectedSongName: String?, playlist: FPWhisperModel.Playlist) {
        mFPWhisperModel?.apply {
            LogUtil.info(TAG, "handleShSelectedSongsList $selectedSongName")
            playAudioPlaylist(playlist)
            controlAudio(FPWhisperModel.ControlAudio.PLAY)
            Utils.getWhisperSongName(mFPWhisperModel?.sound?.song)
        }
        if (mWhisperPresetGlobalItem != null) {
            mSelnotraSharedPrefManager.saveWhisperControlSetting(mDeviceSerialID, mWhisperPresetGlobalItem!!)
        }
        logEventToTreasureData("controlpanel", "whisperPlaylistSelect")
    }

    /**
     * Each item becomes a PlaylistEntry whose enum comes from its display name and whose enabled
     * flag is its selection. The whole ordered list is sent to the device, the selection is kept
     * in the global item, and a rating event is posted.
     */
    override fun handleSaveCustomSongsList(selectedSongs: CustomPlaylistItems) {
        if (mFPWhisperModel != null) {
            LogUtil.debug(TAG, "Saving Song List:" + selectedSongs.mCustomPlaylistItems)
            val customPlaylist: List<FPWhisperModel.PlaylistEntry> = selectedSongs.mCustomPlaylistItems
                    .map { item -> PlaylistEntry(Utils.getWhisperEnumValue(item.songName), item.isSelected) }
            mFPWhisperModel!!.setAudioPlaylist(customPlaylist)

            if (mWhisperPresetGlobalItem != null) {
                mWhisperPresetGlobalItem!!.mCustomPlaylistItems = selectedSongs
                mSelnotraSharedPrefManager.saveWhisperControlSetting(mDeviceSerialID, mWhisperPresetGlobalItem!!)
            }
            logEventToTreasureData("controlpanel", "savecustomsonglist")

            LogUtil.debug(TAG, "AppRatingsEvent.RatingEvent.UpdateCustomPlaylist sent")
            EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.UpdateCustomPlaylist))
        }
    }

    /**
     * Starts from the saved selection in the global item. Without one, it builds a selection from
     * the device's custom playlist, skipping TURN_OFF entries.
     */
    override fun handleEditPlaylist() {
        if (mFPWhisperModel != null) {
            var selectItems = mWhisperPresetGlobalItem?.mCustomPlaylistItems
            val customSongsFromWhisper: List<PlaylistEntry> = mFPWhisperModel!!.sound.customPlaylist.filter { it.song != FPWhisperModel.Song.TURN_OFF }
            if (selectItems == null) {
                selectItems = CustomPlaylistItems(customSongsFromWhisper
                        .map { item -> CustomPlaylistItem(Utils.getWhisperSongName(item.song), item.isEnabled) } as ArrayList<CustomPlaylistItem>)
            }
            LogUtil.debug(TAG, "handleEditPlaylist-> customSongsFromWhisper : $customSongsFromWhisper")
            // When the device reports entries, each item is marked selected only if the device
            // list contains an entry equal to an enabled entry for that song, so device state
            // overrides the saved flags.
            if (customSongsFromWhisper.isNotEmpty()) {
                selectItems.mCustomPlaylistItems.forEach { selectedCustomListItem ->
                    selectedCustomListItem.isSelected = customSongsFromWhisper.contains(PlaylistEntry(Utils.getWhisperEnumValue(selectedCustomListItem.songName), true))
                }
            }
            mWhisperControlHomeSootherFragmentView.showEditPlayListScreen(selectItems)
        }
        logEventToTreasureData("dashboardbutton", "whisperEditCustomPlaylist")
    }

    /**
     * Minutes are converted to a Duration. Example: 45 becomes CONTINUOUS. The value is stored as
     * the last known vibe timer, which updateTimerStateUI falls back to when the device reports no
     * timer.
     */
    override fun handleVibeTimerChange(timer: Int) {
        sendWhisperVibeTimerRequest(getWhisperMusicAndVibeTimerEnumValue(timer))
        mWhisperPresetGlobalItem?.mLastKnownVibeTimer = getWhisperMusicAndVibeTimerEnumValue(timer)
        mFPWhisperModel?.setVibeTimer(getWhisperMusicAndVibeTimerEnumValue(timer))
        logEventToTreasureData("controlpanel", "whisperVibrationTimerSelect")

    }

    /**
     * Sends CONTINUOUS only; the last known vibe timer is left unchanged, and no event is logged.
     */
    override fun handleVibeTimerReset() {
        sendWhisperVibeTimerRequest(FPMBEnums.Duration.CONTINUOUS)
    }

    /**
     * Same as the vibe case: the converted Duration is sent, stored as the last known music timer
     * and logged.
     */
    override fun handleMusicTimerChange(timer: Int) {
        sendWhisperMusicTimerRequest(getWhisperMusicAndVibeTimerEnumValue(timer))
        mWhisperPresetGlobalItem?.mLastKnownMusicTimer = getWhisperMusicAndVibeTimerEnumValue(timer)
        mFPWhisperModel?.setAudioTimer(getWhisperMusicAndVibeTimerEnumValue(timer))
        logEventToTreasureData("controlpanel", "whisperMusicTimerSelect")
    }

    /**
     * Sends CONTINUOUS only; mLastKnownMusicTimer and analytics are left untouched.
     */
    override fun handleMusicTimerReset() {
        sendWhisperMusicTimerRequest(FPMBEnums.Duration.CONTINUOUS)
    }

    override fun loadDeviceControls() {
        // Gives null when there is no PresetManager or it holds no item, and throws if the item is
        // not a WhisperPresetGlobalItem.
        mWhisperPresetGlobalItem = mPresetManager?.mPresetGlobalItem as WhisperPresetGlobalItem?
    }

    /**
     * Captures the device's current settings as CUSTOM_1 for favoriteVal 1 or CUSTOM_2 otherwise,
     * and saves them through the PresetManager. The device receives them only after a successful
     * finish callback.
     */
    override fun handleSaveFavorite(favoriteVal: Int) {
        if (mFPWhisperModel != null) {
            mWhisperControlHomeSootherFragmentView.setPresetBottomView(favoriteVal)
            mPreset = getCurrentSettings(if (favoriteVal == preset1) FPWhisperModel.Preset.Type.CUSTOM_1.id.toInt()
            else FPWhisperModel.Preset.Type.CUSTOM_2.id.toInt())

            mPresetManager?.savePreset(WhisperPresetItem(mPreset), favoriteVal)
        }
        logEventToTreasureData("favorite_save", "whisperFavoriteSave")
    }

    override fun handleFavoriteOverride(favoriteVal: Int) {
        // The non-null cast throws when there is no manager or it holds no global item.
        val presetList = (mPresetManager?.mPresetGlobalItem as WhisperPresetGlobalItem).mPresetList
        // Unlike handleSaveFavorite, the pending preset is replaced even without a model, in which
        // case it becomes null.
        mPreset = getCurrentSettings(if (favoriteVal == preset1) FPWhisperModel.Preset.Type.CUSTOM_1.id.toInt()
        else FPWhisperModel.Preset.Type.CUSTOM_2.id.toInt())

        val presetItem = WhisperPresetItem(mPreset)

        if (presetList != null) {
            mPresetManager?.overridePresetAndSave(WhisperPreset(favoriteVal, presetItem), presetList, favoriteVal)
        }
    }

    /**
     * Maps a preset id to its type, with unknown ids giving INACTIVE, and snapshots the model's
     * vibe status, intensity, timer, playlist, volume and audio timer. Returns null when there is
     * no model.
     */
    private fun getCurrentSettings(presetVal: Int): FPWhisperModel.Preset? {
        val preset: FPWhisperModel.Preset.Type = when (presetVal) {
            FPWhisperModel.Preset.Type.CUSTOM_1.id.toInt() -> FPWhisperModel.Preset.Type.CUSTOM_1
            FPWhisperModel.Preset.Type.CUSTOM_2.id.toInt() -> FPWhisperModel.Preset.Type.CUSTOM_2
            FPWhisperModel.Preset.Type.PREBUILT_1.id.toInt() -> FPWhisperModel.Preset.Type.PREBUILT_1
            else -> FPWhisperModel.Preset.Type.INACTIVE
        }
        mFPWhisperModel?.let {model ->
            val vibe = FPWhisperModel.Vibe(model.vibe?.status, model.vibe?.intensity, model.vibe?.timer, null)
            return FPWhisperModel.Preset(preset, model.sound?.playlist, model.sound?.volumeLevel, vibe, model.sound.timer)
        }
        return null
    }

    /**
     * When offline, reports false with preset 0. When online, it lets the manager preselect and
     * reports a preset number.
     */
    override fun checkNetworkStatus() {
        if (!com.ellalin.common.utils.Utils.isNetworkAvailable()) {
            mWhisperControlHomeSootherFragmentView.setNetworkStatus(false, 0)
        } else {
            mPresetManager?.setPreselectPresetButton()

            // The stored presetNo is reported only when exactly one preset is saved. Example:
            // [presetNo 2] gives 2, while zero or two presets give 0.
            val presetSize: Int = when {
                mWhisperPresetGlobalItem?.mPresetList?.size == 1 -> mWhisperPresetGlobalItem?.mPresetList?.get(0)?.presetNo
                        ?: 0
                else -> 0
            }

            mWhisperControlHomeSootherFragmentView.setNetworkStatus(true, presetSize)
        }
    }

    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
    }

    override fun onNetworkFailure() {
        mWhisperControlHomeSootherFragmentView.setNetworkOfflineMessageView()
    }

    /**
     * Only the manager is dropped; the model, serial and cached global item stay until the next
     * setWhisperModel.
     */
    override fun handleResetSettings() {
        mPresetManager = null
    }

    private fun sendWhisperMusicTimerRequest(whisperTimer: FPMBEnums.Duration) {
        mFPWhisperModel?.setAudioTimer(whisperTimer)
    }

    private fun sendWhisperVibeTimerRequest(whisperTimer: FPMBEnums.Duration) {
        mFPWhisperModel?.setVibeTimer(whisperTimer)
    }

    /**
     * Only 15, 30, 60, 90 and 120 minutes are recognized; any other value, 0 included, means
     * CONTINUOUS.
     */
    private fun getWhisperMusicAndVibeTimerEnumValue(timerValue: Int): FPMBEnums.Duration {
        return when (timerValue) {
            15 -> FPMBEnums.Duration.MINUTES_15
            30 -> FPMBEnums.Duration.MINUTES_30
            60 -> FPMBEnums.Duration.MINUTES_60
            90 -> FPMBEnums.Duration.MINUTES_90
            120 -> FPMBEnums.Duration.MINUTES_120
            else -> FPMBEnums.Duration.CONTINUOUS
        }
    }

    /**
     * A null or unrecognized duration is shown as continuous.
     */
    private fun getMusicAnVibeTimerDisplayValue(timerValue: FPMBEnums.Duration?): String {
        when (timerValue) {
            FPMBEnums.Duration.MINUTES_15 -> return Utils.getString(R.string.device_timer_15m)
            FPMBEnums.Duration.MINUTES_30 -> return Utils.getString(R.string.device_timer_30m)
            FPMBEnums.Duration.MINUTES_60 -> return Utils.getString(R.string.device_timer_60m)
            FPMBEnums.Duration.MINUTES_90 -> return Utils.getString(R.string.device_timer_90m)
            FPMBEnums.Duration.MINUTES_120 -> return Utils.getString(R.string.mins_120)
            else -> return Utils.getString(R.string.device_timer_continuous)
        }
    }

    /**
     * The flag is set after the first attempt, so later setWhisperModel calls skip the server
     * load.
     */
    private fun loadServerPresetValues() {
        if (!mIsFromRefreshCache) {
            mPresetManager?.loadServerPresetValues()
            mIsFromRefreshCache = true
        }
    }

    /**
     * When switching on, the favorite is synced and then the model's assigned favorite is started,
     * not the argument. When switching off, INACTIVE is started.
     */
    override fun startFavoritePreset(favorite: FPWhisperModel.Preset.Type?, state: Boolean) {
        when {
            state -> {
                pushFavoriteSelected(favorite)
                mFPWhisperModel?.let { model ->
                    model.favoriteButtonAssignedPreset?.let { favorite ->
                        mFPWhisperModel?.startPreset(favorite)
                    }
                }
            }
            else -> mFPWhisperModel?.startPreset(FPWhisperModel.Preset.Type.INACTIVE)
        }
        logEventToTreasureData("favorite", "whisperFavoriteToggle")
    }

    /**
     * PREBUILT_1 is assigned without checks. A custom favorite needs a saved preset of that type
     * in the shared-preferences copy; otherwise the dialogs are closed and a no-favorite dialog is
     * shown.
     */
    override fun assignFavoriteToModel(favorite: FPWhisperModel.Preset.Type, favoriteStatus: Boolean) {
        if (favorite == FPWhisperModel.Preset.Type.PREBUILT_1) {
            mFavorite = favorite
            assignFavoritePreset(mFPWhisperModel)
        } else {
            //Checks if valid saved favorite presets are available
            val whisperGlobalItem: WhisperPresetGlobalItem? = mSelnotraSharedPrefManager.getWhisperControlSetting(mDeviceSerialID)
            val presetList = whisperGlobalItem?.mPresetList
            LogUtil.debug(TAG, "assignFavoriteToModel: presetList size: " + presetList?.size + " ")
            // Saved preset types are stored as numbers, so they are converted back to Preset.Type
            // before comparison.
            val isFavoriteSavedForDevice = presetList?.any { FPWhisperModel.Preset.Type.fromByte(it.presetItem.type.toByte()) == favorite } == true
            if (isFavoriteSavedForDevice) {
                pushFavoriteSelected(favorite)
                mFavorite = favorite
                assignFavoritePreset(mFPWhisperModel)
            } else {
                mWhisperControlHomeSootherFragmentView.hideAllDialogs()
                mWhisperControlHomeSootherFragmentView.showNoFavoriteSavedDialog(favorite)
            }
        }
        logEventToTreasureData("controlpanel", "whisperFavoriteSelect")
    }

    /**
     * For a custom favorite, the stored preset is rebuilt from the cached global item, and every
     * missing field falls back to byte 0. The result is pushed only when it differs from the
     * device's entry for that type. A null favorite or PREBUILT_1 goes to the else branch.
     */
    private fun pushFavoriteSelected(favorite: FPWhisperModel.Preset.Type?) {
        if (favorite != null && favorite != FPWhisperModel.Preset.Type.PREBUILT_1) {
            val preset: WhisperPresetItem? = mWhisperPresetGlobalItem?.mPresetList?.firstOrNull { it.presetItem.type.toByte() == favorite.id }?.presetItem
            val newPreset = FPWhisperModel.Preset(FPWhisperModel.Preset.Type.fromByte((preset?.type ?: 0).toByte()),
                    FPWhisperModel.Playlist.fromByte((preset?.playlist ?: 0).toByte()),
                    FPMBEnums.VolumeLevel.fromByte((preset?.volume ?: 0).toByte()),
                    FPWhisperModel.Vibe(FPMBEnums.Status.fromByte((preset?.vibe?.status ?: 0).toByte()),
                            FPWhisperModel.Vibe.Intensity.fromByte((preset?.vibe?.intensity ?: 0).toByte()),
                            FPMBEnums.Duration.fromByte((preset?.vibe?.timer ?: 0).toByte())),
                    FPMBEnums.Duration.fromByte((preset?.audioTimer ?: 0).toByte()))
            val currentPreset: FPWhisperModel.Preset? = mFPWhisperModel?.presetMap?.get(favorite)
            if (newPreset != currentPreset) {
                LogUtil.info(TAG, "Sync presets: Presets matching: Preset $favorite don't matches. Pushing presets settings.")
                mFPWhisperModel?.setPresetConfiguration(newPreset)
            }
        } else {
            // Assign PREBUILT_1 to the favorite button only if the model has a different one.
            if (mFPWhisperModel?.favoriteButtonAssignedPreset != FPWhisperModel.Preset.Type.PREBUILT_1) {
                // Assigns PREBUILT_1 to the favorite button only when the model reports a
                // different assignment.
                mFPWhisperModel?.assignFavoriteButton(FPWhisperModel.Preset.Type.PREBUILT_1)
            }
        }
        //Update Favorite receive & send status
        mWhisperPresetGlobalItem?.mIsFavoriteSync = true
        if (mWhisperPresetGlobalItem != null) {
            mSelnotraSharedPrefManager.saveWhisperControlSetting(mDeviceSerialID, mWhisperPresetGlobalItem!!)
        }
    }

    /**
     * Reads presets from shared preferences. With one preset, the selection is set only if its
     * number matches the assigned CUSTOM_1 (1) or CUSTOM_2 (2). With two presets, the assigned
     * favorite is selected. Any other count, or no list, selects PREBUILT_1.
     */
    private fun updateFavoriteUI(model: FPWhisperModel) {
        // Update Favorite only if assigned and valid favorite tab is available.
        model.favoriteButtonAssignedPreset?.let {
            val whisperGlobalItem: WhisperPresetGlobalItem? = mSelnotraSharedPrefManager.getWhisperControlSetting(mDeviceSerialID)
            val presetList: ArrayList<WhisperPreset>? = whisperGlobalItem?.mPresetList
            if (presetList != null) {
                when (presetList.size) {
                    1 -> {
                        if (presetList[0].presetNo == 1 && model.favoriteButtonAssignedPreset == FPWhisperModel.Preset.Type.CUSTOM_1
                                || presetList[0].presetNo == 2 && model.favoriteButtonAssignedPreset == FPWhisperModel.Preset.Type.CUSTOM_2) {
                            mWhisperControlHomeSootherFragmentView.setFavoriteSelection(it)
                        }
                    }
                    2 -> {
                        mWhisperControlHomeSootherFragmentView.setFavoriteSelection(it)

                    }
                    else -> mWhisperControlHomeSootherFragmentView.setFavoriteSelection(FPWhisperModel.Preset.Type.PREBUILT_1)
                }
            } else {
                mWhisperControlHomeSootherFragmentView.setFavoriteSelection(FPWhisperModel.Preset.Type.PREBUILT_1)
            }
            LogUtil.debug(TAG, "updateFavoriteUI: favorite: $it")
        }

        // Toggle is on when the assigned favorite is the active preset
        mWhisperControlHomeSootherFragmentView.setFavoriteToggleState(model.favoriteButtonAssignedPreset == model.presetType)
    }

    /**
     * Nothing is assigned until assignFavoriteToModel has set mFavorite and a model exists.
     */
    private fun assignFavoritePreset(whisperModel: FPWhisperModel?) {
        if (mFavorite != null && whisperModel != null) {
            whisperModel.assignFavoriteButton(mFavorite!!)
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one. The model snapshot is taken when the runnable runs, 1000 ms later, not
     * at call time.
     */
    fun logEventToTreasureData(event: String, button: String) {
        Handler().postDelayed(Runnable {
            mFPWhisperModel?.let {
                mTreasureDataManager?.logDeviceEvent(event, button, WhisperPresetGlobalItem.toJsonWithModel(mFPWhisperModel!!), null)
            }
        }, 1000)
    }
}
