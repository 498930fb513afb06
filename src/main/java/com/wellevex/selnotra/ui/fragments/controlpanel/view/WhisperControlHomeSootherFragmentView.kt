/*
 * Connects the Whisper home controls (timers, music player, volume slider, vibration speed,
 * favorite save and favorite selection) to a presenter, and lets the presenter push state back
 * onto them. Listeners registered in initViews turn each user action into a presenter call. The
 * presenter answers through the overridden setters, which either update a widget or post an
 * EventBus event tagged with the device serial ID. initViews uses the presenter that
 * getBaseBLEFragmentPresenter must already have assigned, and it reads the serial ID from the
 * arguments set by getInstance. The custom playlist editor is opened for a result, and its JSON
 * reply is handed back to the presenter.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotra.widgetlib.widgets.ControlVibrationSpeed
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetTimerTwoButtons
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.selnotra.widgetlib.widgets.WidgetWhisperFavorite
import com.selnotra.widgetlib.widgets.fragments.MessageDialog
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.selnotra.widgetlib.widgets.widget.ControlFavoriteSave
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.pojos.whisper.WhisperPresetMessageViewEvent
import com.wellevex.selnotra.pojos.whisper.WhisperSelectedPresetViewEvent
import com.wellevex.selnotra.pojos.whisper.WhisperSetPresetViewEvent
import com.wellevex.selnotra.ui.activity.WhisperCustomPlayListView
import com.wellevex.selnotra.ui.controls.WhisperControlTimer
import com.wellevex.selnotra.ui.controls.WhisperSoundMusicControl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperControlHomeSootherFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperControlHomeSootherFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperControlHomeSootherFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView
import com.ellalin.common.utils.Utils

import org.greenrobot.eventbus.EventBus

/**
 * This is the view class for the home screen of the Whisper app. Where the music and timer control
 * are visible and user can take actions.
 *
 */
class WhisperControlHomeSootherFragmentView : BaseBLEFragmentView(),
    IWhisperControlHomeSootherFragmentView {
    /**
     * The widget fields are filled in initViews by findViewById. Every setter uses safe calls, so
     * presenter updates that arrive before the views exist do nothing.
     */
    private var mWhisperControlTimer: WhisperControlTimer? = null
    private var mWhisperSoundMusicControl: WhisperSoundMusicControl? = null
    private var mWhMusicVolumeControl: WidgetSliderControl? = null
    private var vibrationSpeedControl: ControlVibrationSpeed? = null
    private var mSaveFavoriteButton: ControlFavoriteSave? = null
    private var mWhisperFavoriteToggle: WidgetToggle? = null
    private var mWhisperFavoriteControl: WidgetWhisperFavorite? = null
    private var mWhisperTextSelection: WidgetCustomTextView? = null
    /**
     * Holds the most recent dialog built by showNoFavoriteSavedDialog, so hideAllDialogs can hide
     * it. Each new dialog replaces the reference.
     */
    private var noPresetSavedDialog: MessageDialog? = null

    /**
     * Assigned in initViews from the "DEVICE_SERIAL_ID" argument. The model lookup and every event
     * post read it, so any use before initViews throws.
     */
    private lateinit var mDeviceSerialID: String

    /**
     * Assigned only in getBaseBLEFragmentPresenter, and only when the application instance exists.
     * resetAllSettings checks isInitialized, but the listeners and initViews use it directly.
     */
    private lateinit var mWhisperControlHomeSootherFrgPresenter: IWhisperControlHomeSootherFrgPresenter

    companion object {
        const val TAG = "whisperControlHomeFragmentView"

        // Identifier for song list activity to get playlist songs
        const val SONG_LIST_RESULT = 4617

        const val preset1 = 1
        const val preset2 = 2

        /**
         * Stores the serial ID under the same "DEVICE_SERIAL_ID" key that initViews and the
         * playlist intent use. A fragment built with the plain constructor has null arguments, and
         * initViews would throw on its non-null assertion.
         */
        fun getInstance(deviceSerialID: String): WhisperControlHomeSootherFragmentView {
            val fragment = WhisperControlHomeSootherFragmentView()
            val bundle = Bundle()
            bundle.putString("DEVICE_SERIAL_ID", deviceSerialID)

            fragment.arguments = bundle
            return fragment
        }

        /**
         * Matches a displayed favorite label against the localized favorite strings. Labels for
         * favorite 1 and 2 give CUSTOM_1 and CUSTOM_2, and anything else, including null or the
         * literal text "null", gives PREBUILT_1. It roughly reverses getFavoriteString.
         */
        fun getFavoriteType(type: String?): FPWhisperModel.Preset.Type {
            return when (type) {
                com.wellevex.selnotra.Utils.getString(R.string.whisper_favorite_1) -> FPWhisperModel.Preset.Type.CUSTOM_1
                com.wellevex.selnotra.Utils.getString(R.string.whisper_favorite_2) -> FPWhisperModel.Preset.Type.CUSTOM_2
                else -> FPWhisperModel.Preset.Type.PREBUILT_1
            }
        }
    }

    /**
     * Inflated with attachToRoot false, because the fragment manager adds the returned view to the
     * container itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_whisper_home_soother_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
    }

    private fun initViews(view: View) {
        // Both non-null assertions throw if the fragment was not created through getInstance or
        // the ID was stored as null.
        mDeviceSerialID = arguments!!.getString("DEVICE_SERIAL_ID")!!

        mWhisperControlTimer = view.findViewById(R.id.whisper_timer_control)

        // This is the music and song selection widget
        mWhisperSoundMusicControl = view.findViewById(R.id.wh_music_player)
        // The volume slider is looked up inside the music player widget, not in the fragment root,
        // so it stays null if the player is missing.
        mWhMusicVolumeControl = mWhisperSoundMusicControl?.findViewById(R.id.volume_control)

        mWhMusicVolumeControl?.setSlideControlChangeListener(object :
            WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                // The slider progress is passed to the presenter unchanged, with no scaling here.
                mWhisperControlHomeSootherFrgPresenter.handleVolumeChanged(progress)
            }
        })
        // Register the music and vibe timer Widget listener
        mWhisperControlTimer?.setTimerListener(object : WidgetTimerTwoButtons.TwoTimerListener {
            // Button one of the two-timer widget drives the music timer and button two drives the
            // vibe timer. This holds for both the set callbacks and the reset callbacks.
            override fun onBtnTwoTimerReset() {
                mWhisperControlHomeSootherFrgPresenter.handleVibeTimerReset()
            }

            override fun onSetBtnOneTimer(timeToSet: Int) {
                mWhisperControlHomeSootherFrgPresenter.handleMusicTimerChange(timeToSet)
            }

            override fun onSetBtnTwoTimer(timeToSet: Int) {
                mWhisperControlHomeSootherFrgPresenter.handleVibeTimerChange(timeToSet)
            }

            override fun onBtnOneTimerReset() {
                mWhisperControlHomeSootherFrgPresenter.handleMusicTimerReset()
            }
        })
        mWhisperSoundMusicControl?.setMusicControlListener(object :
            WhisperSoundMusicControl.MusicControlListener {
            override fun onSongSelected(song: String) {
                // The widget reports a display label. The presenter gets both that label and the
                // playlist enum that getAudioCommand derives from it.
                mWhisperControlHomeSootherFrgPresenter.handleSelectedSong(
                    song,
                    getAudioCommand(song)
                )
            }

            // Closing the song picker is deliberately ignored; only a selection reaches the
            // presenter.
            override fun onSongPickerClosed() {
            }

            override fun onCustomPlaylist() {
                mWhisperControlHomeSootherFrgPresenter.handleEditPlaylist()
            }

            override fun onPlayPauseSelected(isPlaying: Boolean) {
                // isPlaying is the state the widget reports, forwarded unchanged so the presenter
                // decides what command to send.
                mWhisperControlHomeSootherFrgPresenter.handlePlayPause(isPlaying)
            }

            override fun onNextSelected() {
                mWhisperControlHomeSootherFrgPresenter.handleMusicNextSelected()
            }

            override fun onPreviousSelected() {
                mWhisperControlHomeSootherFrgPresenter.handleMusicPreviousSelected()
            }
        })

        vibrationSpeedControl = view.findViewById(R.id.wh_vibration_speed_control)
        // The vibration on/off toggle and the speed buttons are separate callbacks, so the
        // presenter receives state and intensity independently.
        vibrationSpeedControl?.setControlVibrationSpeedListener(object :
            ControlVibrationSpeed.VibrationSpeedControlListener {
            override fun onVibrationToggleState(isChecked: Boolean) {
                mWhisperControlHomeSootherFrgPresenter.handleVibeToggleState(isChecked)
            }

            override fun onVibrationSpeedButtonSelected(vibrationSpeed: ControlVibrationSpeed.VibrateMode) {
                mWhisperControlHomeSootherFrgPresenter.handleVibeSpeedChange(vibrationSpeed)
            }
        })

        // This is the save and favorite selection widget
        mSaveFavoriteButton = view.findViewById(R.id.btn_save_preset)
        mSaveFavoriteButton?.setFavoriteButtonListener(object :
            ControlFavoriteSave.FavoriteButtonListener {

            override fun onNetworkFail() {
                mWhisperControlHomeSootherFrgPresenter.onNetworkFailure()
            }

            /**
             * Checks the network status before the presets are handled
             */
            override fun onSaveFavoriteBtnClick() {
                // Pressing save does not save anything yet. The presenter first checks
                // connectivity, and the actual save or overwrite arrives later through
                // onFavoriteSelected or onFavoriteOverride.
                mWhisperControlHomeSootherFrgPresenter.checkNetworkStatus()
            }

            override fun onFavoriteOverride(preset: Int) {
                mWhisperControlHomeSootherFrgPresenter.handleFavoriteOverride(preset)
            }

            override fun onFavoriteSelected(preset: Int) {
                mWhisperControlHomeSootherFrgPresenter.handleSaveFavorite(preset)
            }
        })

        mWhisperFavoriteControl = view.findViewById(R.id.wh_favorite_control)
        // The toggle and the chosen-favorite label are children of the favorite widget, so both
        // are null if that widget is absent.
        mWhisperFavoriteToggle = mWhisperFavoriteControl?.findViewById(R.id.favorite_header)
        mWhisperTextSelection = mWhisperFavoriteControl?.findViewById(R.id.choose_favorite)
        mWhisperFavoriteToggle?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(isChecked: Boolean) {
                // The type comes from the label currently shown, not from a stored value. A null
                // text becomes the string "null" and so maps to PREBUILT_1.
                val favorite = getFavoriteType(mWhisperFavoriteControl?.mChooseFavorite?.text.toString())
                mWhisperControlHomeSootherFrgPresenter.startFavoritePreset(
                    favorite,
                    isChecked
                )
            }
        })
        mWhisperFavoriteControl?.setFavoriteSelectionListener(object :
            WidgetWhisperFavorite.FavoriteSelectionListener {
            override fun onFavoriteSelection(favorite: String?) {
                val type = getFavoriteType(favorite)
                // Changing the selection keeps the current toggle state, and a missing toggle
                // counts as off.
                mWhisperControlHomeSootherFrgPresenter.assignFavoriteToModel(
                    type,
                    mWhisperFavoriteToggle?.toggleState ?: false
                )
            }
        })

        // The model must be handed to the presenter before loadDeviceControls, so the controls
        // load from this device's data.
        updateModelToPresenter()
        mWhisperControlHomeSootherFrgPresenter.loadDeviceControls()
    }

    /**
     * Compares the label with localized playlist strings, so it only works when the picker shows
     * these same resources. An unmatched or null label falls through to RAIN.
     */
    private fun getAudioCommand(song: String?): FPWhisperModel.Playlist {
        return when (song) {
            getString(R.string.whisper_playlist_industrial) -> FPWhisperModel.Playlist.INDUSTRIAL
            getString(R.string.whisper_playlist_nature) -> FPWhisperModel.Playlist.NATURE
            getString(R.string.whisper_playlist_white_noise) -> FPWhisperModel.Playlist.NOISE
            getString(R.string.whisper_playlist_ocean) -> FPWhisperModel.Playlist.OCEAN
            getString(R.string.whisper_playlist_all_songs) -> FPWhisperModel.Playlist.PREBUILT_1
            getString(R.string.whisper_playlist_fp_soothe) -> FPWhisperModel.Playlist.PREBUILT_2
            getString(R.string.device_seahorse_playlist_custom) -> FPWhisperModel.Playlist.CUSTOM_1
            else -> FPWhisperModel.Playlist.RAIN
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-sends the model on every resume, for example after returning from the playlist
        // activity, so the presenter sees the current device state. On first start this repeats
        // the call made in initViews.
        updateModelToPresenter()
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // If the application instance is null, the property stays unassigned and the return below
        // throws.
        BaseApplication.sAppInstance?.let {
            mWhisperControlHomeSootherFrgPresenter = WhisperControlHomeSootherFrgPresenterImpl(
                this, WellevexRepositoryImpl.getInstance(
                    it.appContext,
                    SelnotraSharedPrefManager(it.appContext)
                )
            )
        }

        return mWhisperControlHomeSootherFrgPresenter
    }

    override fun updateModelToPresenter() {
        // A model that is missing or is not a FPWhisperModel reaches the presenter as null,
        // together with the serial ID.
        mWhisperControlHomeSootherFrgPresenter.setWhisperModel(getFPModel(mDeviceSerialID) as? FPWhisperModel, mDeviceSerialID)
    }

    override fun setVibeStatusON(isVibeON: Boolean) {
        vibrationSpeedControl?.setWidgetToggleState(isVibeON)
    }

    override fun setVibeIntensity(intensity: ControlVibrationSpeed.VibrateMode) {
        vibrationSpeedControl?.setVibrationSpeed(intensity)
    }

    /**
     * Closes every popup the widgets own, the no-preset dialog and the offline message. Safe calls
     * skip anything not yet created.
     */
    override fun hideAllDialogs() {
        mWhisperSoundMusicControl?.dismiss()
        mWhisperControlTimer?.dismiss()
        mSaveFavoriteButton?.hideFavoriteValFragment()
        mWhisperFavoriteControl?.hideFavoriteSelectionFragment()
        noPresetSavedDialog?.hide()

        hideNetworkOfflineMessageView()

        mSaveFavoriteButton?.hideFavoriteReplaceDialog()
    }

    /**
     * Implementation of play list screen view
     */

    override fun showEditPlayListScreen(songList: CustomPlaylistItems) {
        // Runs only while attached to an activity, since the intent and the resources lookup both
        // need a context.
        activity?.let {

            val intent = Intent(context, WhisperCustomPlayListView::class.java)
            intent.putExtra("DEVICE_SERIAL_ID", mDeviceSerialID)
            //Converted the song list to a Json string to pass to the next activity
            intent.putExtra("songsList", Utils.toJsonString(songList))

            // The string array is read only to count the songs. The songNames extra carries the
            // array's resource ID, not the strings.
            val songArray = resources.getStringArray(R.array.custom_playlist_list_whisper)
            intent.putExtra("songNames",
                R.array.custom_playlist_list_whisper)
            intent.putExtra("totalSongs",
                songArray.size)
            startActivityForResult(intent, SONG_LIST_RESULT)
        }
    }

    /**
     * Only the playlist request with RESULT_OK is handled, so a cancelled edit changes nothing.
     * super is not called.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            SONG_LIST_RESULT -> {
                if (resultCode == RESULT_OK) {
                    val string = data?.getStringExtra("songsList")
                    // The non-null assertion throws if the reply lacks "songsList" or its JSON
                    // does not parse.
                    val obj: CustomPlaylistItems = Utils.toObjectFromJson(CustomPlaylistItems::class.java, string)!!
                    mWhisperControlHomeSootherFrgPresenter.handleSaveCustomSongsList(obj)
                }
            }
        }
    }

    /**
     * Instead of updating a widget, this posts to the default EventBus with the serial ID, so any
     * subscriber on any screen can receive it.
     */
    override fun setPresetView(presetView: Int) {
        val eventBus = EventBus.getDefault()
        eventBus.post(WhisperSetPresetViewEvent(presetView, mDeviceSerialID))
    }

    override fun setSelectedPresetView(presetSelectedView: Int) {
        val eventBus = EventBus.getDefault()
        eventBus.post(WhisperSelectedPresetViewEvent(presetSelectedView, mDeviceSerialID))
    }

    override fun setPresetBottomView(bottomPresetVal: Int) {
        // The last two arguments to setSelectedFavorite are fixed at false and 0 for this screen.
        mSaveFavoriteButton?.setSelectedFavorite(bottomPresetVal, false, 0)
    }

    override fun setPresetOverrideView(presetVal: Int) {
        mSaveFavoriteButton?.setOverrideFavorite(presetVal)
    }

    /**
     * Posted like setPresetView, so the message shows wherever a subscriber handles the event.
     */
    override fun setPresetMessageView(presetVal: Int) {
        val eventBus = EventBus.getDefault()
        eventBus.post(WhisperPresetMessageViewEvent(presetVal, mDeviceSerialID))

    }

    override fun setNetworkStatus(isOnline: Boolean, favorite: Int) {
        mSaveFavoriteButton?.setNetworkStatus(isOnline, favorite)
    }

    /**
     * This and enableFavoriteButton both drive the same call on the save widget.
     */
    override fun enableSavePreset(isFavoritesPresetOn: Boolean) {
        mSaveFavoriteButton?.enableFavoriteButton(isFavoritesPresetOn)
    }

    override fun setMusicTimerEnable(isMusicTimerButtonEnabled: Boolean) {
        mWhisperControlTimer?.enableMusicTimer(isMusicTimerButtonEnabled)
    }

    override fun setMusicNextBtnEnable(isMusicNextButtonEnabled: Boolean) {
        mWhisperSoundMusicControl?.handleNextBtn(isMusicNextButtonEnabled)
    }

    override fun setMusicPreviousBtnEnable(isMusicPrevButtonEnabled: Boolean) {
        mWhisperSoundMusicControl?.handlePreviousBtn(isMusicPrevButtonEnabled)
    }

    /**
     * The timer value arrives already formatted as a string from the presenter and is shown as
     * given.
     */
    override fun setMusicTimerValues(musicTimeValues: String) {
        mWhisperControlTimer?.setMusicTimer(musicTimeValues)
    }

    override fun setMusicTimerOff() {
        mWhisperControlTimer?.setMusicTimerOff()
    }


    override fun setVibeTimerOff() {
        mWhisperControlTimer?.setVibeTimerOff()
    }

    override fun setVibeTimerValues(vibeTimerValues: String) {
        mWhisperControlTimer?.setVibeTimer(vibeTimerValues)
    }

    override fun setVibeTimerEnable(isVibeTimerButtonEnabled: Boolean) {
        mWhisperControlTimer?.enableVibeTimer(isVibeTimerButtonEnabled)
    }

    override fun setSelectedSoundChoice(selectedPlaylist: String) {
        mWhisperSoundMusicControl?.setPlaylistTitle(selectedPlaylist)
    }

    override fun setIsMusicPlaying(isSongPlaying: Boolean) {
        mWhisperSoundMusicControl?.setMusicPlaying(isSongPlaying)
    }

    override fun setSongName(songName: String) {
        mWhisperSoundMusicControl?.setSongTitle(songName)
    }

    override fun setMusicVolume(volume: Int) {
        mWhMusicVolumeControl?.setProgress(volume)
    }

    /**
     * This is a no-op on this screen.
     */
    override fun setSelectedPresetDashboardView(selectedPresetDashboardeventView: Int) {
        // This only applies for dashboard
    }

    /**
     * Inverse of getFavoriteType for labels. CUSTOM_2, and every type other than PREBUILT_1 and
     * CUSTOM_1, shows the favorite 2 label.
     */
    private fun getFavoriteString(type: FPWhisperModel.Preset.Type): String {
        return when (type) {
            FPWhisperModel.Preset.Type.PREBUILT_1 -> getString(R.string.whisper_favorite_fpsoothe)
            FPWhisperModel.Preset.Type.CUSTOM_1 -> getString(R.string.whisper_favorite_1)
            else -> getString(R.string.whisper_favorite_2)
        }
    }

    override fun showNoFavoriteSavedDialog(favorite: FPWhisperModel.Preset.Type) {
        // The number fills the format placeholder in the title and message. CUSTOM_1 gives 1, and
        // any other type, PREBUILT_1 included, gives 2.
        val favoritString = if (favorite == FPWhisperModel.Preset.Type.CUSTOM_1) 1 else 2
        // A new dialog is built on each call. Any earlier one is not hidden here, only replaced in
        // the field.
        noPresetSavedDialog = MessageDialog(context)
        noPresetSavedDialog?.let {
            val titleStr = String.format(getString(R.string.whisper_favorite_not_saved_dialog_title), favoritString)
            val buttonStr = getString(R.string.whisper_favorite_not_saved_dialog_button)
            val messageStr = String.format(getString(R.string.whisper_favorite_not_saved_dialog_message), favoritString)
            // The fourth argument to setDialogValues is passed as an empty string.
            it.setDialogValues(
                titleStr,
                messageStr,
                buttonStr, ""
            )
            it.show()
        }
    }

    override fun setFavoriteSelection(favorite: FPWhisperModel.Preset.Type) {
        // Sets the same label that the toggle listener later reads through getFavoriteType, so the
        // label text decides which preset gets started.
        mWhisperTextSelection?.text = getFavoriteString(favorite)
    }

    override fun setFavoriteToggleState(isChecked: Boolean) {
        mWhisperFavoriteToggle?.setToggleState(isChecked)
    }

    override fun enableFavoriteButton(enable: Boolean) {
        mSaveFavoriteButton?.enableFavoriteButton(enable)
    }

    override fun resetAllSettings() {
        // Guarded because this may be called before getBaseBLEFragmentPresenter has assigned the
        // presenter. After a reset, the controls are loaded again so the widgets show the new
        // values.
        if (this::mWhisperControlHomeSootherFrgPresenter.isInitialized) {
            mWhisperControlHomeSootherFrgPresenter.handleResetSettings()
            mWhisperControlHomeSootherFrgPresenter.loadDeviceControls()
        }
    }
}
