/*
 * Turns control-screen actions into commands on a Seahorse device model (sound, playlists, LED
 * projection, brightness, speed, music timer) and pushes the model's current values back to the
 * view. Action handlers fetch the model through getFPModel(), send requests, then call
 * logDeviceControl, which takes a snapshot of the device state one second later and reports it.
 * updateUI is the read path: on each call it syncs the custom playlist once per connection,
 * updates power and preset bookkeeping through PresetManager, then refreshes the music, light,
 * timer and battery views. Shared state lives in mShPresetGlobalItem (play flags, latest song,
 * palettes, custom playlist) and in companion flags shared by every instance. Many handlers
 * dereference mShPresetGlobalItem with !!, so loadDeviceControls has to assign it from the
 * PresetManager before those handlers run.
 */
package com.wellevex.selnotra.ui.presenter

import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItem
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItems
import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPVolume
import com.norbeza.smartconnect.api.models.FPLampSootherModel
import com.norbeza.smartconnect.api.models.FPLampSootherModel.PROJECTION_SPEED
import com.norbeza.smartconnect.api.models.FPSeahorseModel
import com.norbeza.smartconnect.api.models.FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE
import com.norbeza.smartconnect.api.models.FPSeahorseModel.SOUND_MODE_ACTIVE_PLAYLIST_STATE
import com.norbeza.smartconnect.api.models.FPSeahorseModel.SOUND_MODE_PLAYLIST_CONTROL
import com.norbeza.smartconnect.api.models.FPSeahorseModel.SOUND_MODE_SEAHORSE
import com.google.gson.GsonBuilder
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils.getSHTimerDisplayValue
import com.wellevex.selnotra.Utils.getSeahorseCustomColorEnumValue
import com.wellevex.selnotra.Utils.getSeahorsePlaylistEnumValue
import com.wellevex.selnotra.Utils.getSeahorsePlaylistName
import com.wellevex.selnotra.Utils.getSeahorseSongEnumValue
import com.wellevex.selnotra.Utils.getSeahorseSongName
import com.wellevex.selnotra.Utils.getString
import com.wellevex.selnotra.managers.PresetManager
import com.wellevex.selnotra.pojos.seahorse.SHPreset
import com.wellevex.selnotra.pojos.seahorse.SHPresetGlobalItem
import com.wellevex.selnotra.pojos.seahorse.SHPresetItem
import com.wellevex.selnotra.ui.fragments.interfaces.ISeahorseControlFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.ISeahorseControlFrgPresenter
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.Preset
import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.LogUtil
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * Every getFPModel() result is cast with "as FPSeahorseModel?", which yields null for a null model
 * and throws ClassCastException for a model of another type; getSHModel instead returns null in
 * that second case.
 */
class SeahorseControlFrgPresenterImpl(private val mSeahorseControlFragmentView: ISeahorseControlFragmentView) : BaseControlFrgPresenterImpl<FPSeahorseModel>(mSeahorseControlFragmentView), ISeahorseControlFrgPresenter {
    private var mSeahorseModel: FPSeahorseModel? = null
    /**
     * Once closeLowBatteryWarning sets this, updateBatteryStateUI keeps the warning hidden;
     * nothing in this class sets it back to false.
     */
    private var isLowBatteryBannerClosed: Boolean = false
    /**
     * Assigned from mPresetManager.mPresetGlobalItem when that is an SHPresetGlobalItem, otherwise
     * null. Holds the song and playlist flags, the latest song, the colour palettes and the custom
     * playlist. getPlayStatus, handlePlayPause, handleSelectedSongsList and the next/previous
     * handlers use !! on it, so a null here throws.
     */
    private var mShPresetGlobalItem: SHPresetGlobalItem? = null
    /**
     * Set to true only while loadPresetItem sends a preset. updatePresetSelectionUI does nothing
     * while it is true, so the preset selection is not recomputed from a half-applied state.
     */
    private var mLoadingPreset: Boolean = false
    private var mResetPresets: Boolean? = false
    /**
     * Looked up lazily by serial in loadDeviceControls. updateUI uses its
     * isStateChangedToConnected flag so that syncEditMusicPlaylist runs once per transition to
     * connected.
     */
    private var mSeahorseDeviceParent: DeviceParent? = null
    /**
     * Last playlist picked on tab 0. songPickerClosed replays it when mPreviousSoundType is 0.
     */
    private var mPreviousPlaylistState: String? = null
    /**
     * Last single song picked on the sounds tab. songPickerClosed replays it when
     * mPreviousSoundType is non-zero.
     */
    private var mPreviousSoundMode: String? = null
    /**
     * 0 means the last pick was a playlist; any other value means a single song. Written by
     * handleSelectedSongsList and handlePlayPause.
     */
    private var mPreviousSoundType: Int = 0

    private val deviceSerialId: String
        get() = mDeviceSerialID

    /**
     * LED mode to restore when the lights are turned on by the toggle, by brightness, or by
     * power-on with no saved item. It falls back to rainbow when there is no global item.
     */
    private val previousLEDMode: LED_LIGHT_MODE_SEQUENCE_MODE
        get() {
            val previousIntValue: Int = mShPresetGlobalItem?.previousLedProjectionMode
                    ?: FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_RAINBOW.value
            // Because && binds tighter than ||, rainbow is also chosen whenever the stored value
            // is below rainbow's value, whatever the palettes are. Example: stored 5 with a null
            // palette list skips the first test and returns get(5); stored 5 with four palettes
            // returns rainbow.
            val colorPaletteList = mShPresetGlobalItem?.colorPaletteList
            // The custom sequence (5) can't be restored while fewer than five palettes exist
            return if (colorPaletteList != null && colorPaletteList.size < 5 && previousIntValue == CUSTOM_COLORS_SEQ || previousIntValue < FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_RAINBOW.value)
                FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_RAINBOW
            else
                FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.get(previousIntValue)
        }

    /**
     * Reports the device as on when its LED mode is not OFF or getPlayStatus says sound is
     * playing; returns false without a model. Reading it also refreshes mIsPlaylistActive as a
     * side effect of getPlayStatus.
     */
    private val powerStatus: Boolean
        get() {
            val fpSeahorseModel = getFPModel() as FPSeahorseModel?
            if (fpSeahorseModel != null) {
                val deviceIsOn: Boolean = fpSeahorseModel.ledProjectionMode != LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF
                val isPlaying = getPlayStatus(fpSeahorseModel)
                return deviceIsOn || isPlaying
            }
            return false
        }

    /**
     * One-shot listener that handlePlayPause attaches before it asks for the custom playlist. When
     * activePlaylistState reports the custom playlist as active, it sends resume and detaches. Any
     * other new value, or a null model at that moment, leaves it attached.
     */
    private val mPlaylistChangeListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
            if (newValue == SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_CUSTOM_PLAYLIST_ACTIVE.value) {
                val fpSeahorseModel = getFPModel() as FPSeahorseModel?
                if (fpSeahorseModel != null) {
                    LogUtil.debug(TAG, "sending command resume song")
                    fpSeahorseModel.sendPlaylistControlChange(SOUND_MODE_PLAYLIST_CONTROL.PLAYLIST_CONTROL_RESUME_SONG)
                    fpSeahorseModel.genericModel.removeListenerFromAttribute("activePlaylistState", this)
                    logDeviceControl("soundmode")
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter.
     * songPickerClosed uses it to delay the restore of the previous selection.
     */
    private val mHandler = Handler()
    /**
     * Five-second song preview; the one-second ticks do nothing. playShPreviewSong starts it only
     * when isSetTimer is true. Both playShPreviewSong and songPickerClosed cancel it, so only the
     * latest preview can stop playback.
     */
    private val mSongPreviewTimer = object : CountDownTimer(5000, 1000) {

        override fun onTick(millisUntilFinished: Long) {}

        // When the preview ends, a single song is stopped by setting the sound mode to OFF. A
        // playlist is paused instead, so its position is kept.
        override fun onFinish() {
            LogUtil.debug(TAG, "onFinish: mSongPreviewTimer onFinish Called")
            val fpSeahorseModel = getFPModel() as FPSeahorseModel?
            if (fpSeahorseModel != null) {
                if (fpSeahorseModel.activePlaylistState == SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE) {
                    fpSeahorseModel.sendSoundModeRequest(SOUND_MODE_SEAHORSE.OFF)
                } else {
                    fpSeahorseModel.sendPlaylistControlChange(SOUND_MODE_PLAYLIST_CONTROL.PLAYLIST_CONTROL_PAUSE_SONG)
                }
            }

        }
    }

    /**
     * Throws NullPointerException when there is no application instance, rather than returning a
     * null name.
     */
    override fun getDeviceDefaultName(): String =
        BaseApplication.sAppInstance?.getString(R.string.seahorse) ?: throw NullPointerException()

    override fun getFwVersionList(): ArrayList<String> = FIRMWARE_VERSIONS

    /**
     * Receives PresetManager callbacks and mostly forwards them to the view. Progress is shown
     * while an update runs; a finished update refreshes the preset selection, and a failed one
     * hides progress and shows the generic error dialog.
     */
    private val mSavePresetListener = object : PresetManager.SavePresetListener {

        override fun onUpdateStart() {
            mSeahorseControlFragmentView.showProgressBar(true)
        }

        override fun onUpdateFinish(status: Boolean) {
            mSeahorseControlFragmentView.showProgressBar(false)
            LogUtil.debug("PresetManager", "onUpdateFinish : $status")
            updatePresetSelectionUI()
        }

        override fun onUpdateFail() {
            mSeahorseControlFragmentView.showProgressBar(false)
            mSeahorseControlFragmentView.showGenericErrorDialog()
        }

        override fun showNetworkFailure() {
            mSeahorseControlFragmentView.setNetworkOfflineMessageView()
        }

        override fun setPresetBottomView(presetViewSize: Int) {
            mSeahorseControlFragmentView.setPresetBottomView(presetViewSize)
        }

        override fun setSelectedPresetView(selectedPreset: Int) {
            mSeahorseControlFragmentView.setSelectedPresetView(selectedPreset)
        }

        override fun setSelectedPresetDashboardView(selectedPreset: Int) {
            mSeahorseControlFragmentView.setSelectedPresetDashboardView(selectedPreset)
        }

        override fun setPresetView(presetStatus: Int) {
            mSeahorseControlFragmentView.setPresetView(presetStatus)
        }

        override fun setPresetOverrideView(presetVal: Int) {
            mSeahorseControlFragmentView.setPresetOverrideView(presetVal)
        }

        override fun setPresetMessageView(presetVal: Int) {
            mSeahorseControlFragmentView.setPresetMessageView(presetVal)
        }
    }

    /**
     * Runs two posts on the main looper. After one second, if status is true, it rebuilds the
     * PresetManager, resets the global item to defaults, pushes the default custom playlist to a
     * connected device, saves and reloads the controls. That post then refreshes the preset
     * selection whatever status is. After two seconds the progress bar is hidden in every case.
     */
    override fun onResetAllSetting(status: Boolean) {

        Handler(Looper.getMainLooper()).postDelayed({
            if (status) {
                // The model is read inside the delayed block, so the connection state seen is the
                // one from one second later.
                val fpSeahorseModel = getFPModel() as FPSeahorseModel?
                mPresetManager.resetCurrentPresetGlobalItem()
                // The old manager resets its global item before it is replaced; the new manager
                // reuses mSavePresetListener and reads its global item for the same serial.
                mPresetManager = PresetManager(mSavePresetListener, FPConnectPeripheralType.SEAHORSE, deviceSerialId)
                mShPresetGlobalItem = if (mPresetManager.mPresetGlobalItem !is SHPresetGlobalItem)
                    null
                else
                    mPresetManager.mPresetGlobalItem as SHPresetGlobalItem

                if (mShPresetGlobalItem != null) {
                    // Resets titles, song lists, palettes and the custom playlist. HARP_1 becomes
                    // the latest song with single-song play flagged, so a later play or power-on
                    // has a song to start.
                    mShPresetGlobalItem!!.songTitles = SHPresetGlobalItem.loadDefaultSongTitle()
                    mShPresetGlobalItem!!.songLists = SHPresetGlobalItem.loadDefaultSongs()
                    mShPresetGlobalItem!!.customPlaylistItems = null
                    mShPresetGlobalItem!!.colorPaletteList = SHPresetGlobalItem.getDefaultColorPaletteList()
                    mShPresetGlobalItem!!.shLatestSong = SOUND_MODE_SEAHORSE.HARP_1
                    mShPresetGlobalItem!!.mIsSongPlayActive = true
                    mShPresetGlobalItem!!.mIsPlaylistActive = false
                    mShPresetGlobalItem?.previousLedProjectionMode = LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_RAINBOW.value

                    if (fpSeahorseModel != null && fpSeahorseModel.isConnected) {
                        // 15 is only the initial capacity; the list grows to the length of
                        // loadDefaultCustomSongsList.
                        val mFPSongPlayList = ArrayList<FPSeahorseModel.FPSeahorsePlaylistSong>(15)
                        for (mItem in SHPresetGlobalItem.loadDefaultCustomSongsList()) {
                            val isSongEnabled = mItem.ismIsSelected()
                            val itemName = mItem.itemName
                            val mFPSeahorseSong = getSeahorseSongEnumValue(itemName)
                            mFPSongPlayList.add(FPSeahorseModel.FPSeahorsePlaylistSong(isSongEnabled, mFPSeahorseSong))
                        }

                        // The whole default list, each song with its default enabled flag,
                        // replaces the device's custom playlist in a single request.
                        fpSeahorseModel.sendPlaylistUpdateRequest(mFPSongPlayList)
                    }

                }
                // The save runs even when the global item is not an SHPresetGlobalItem.
                // loadDeviceControls then dereferences mShPresetGlobalItem with !!.
                mPresetManager.saveCurrentPresetGlobalItem()
                loadDeviceControls()
            }
            updatePresetSelectionUI()
        }, 1000)

        Handler(Looper.getMainLooper()).postDelayed({ mSeahorseControlFragmentView.showProgressBar(false) }, 2000)
    }


    /**
     * Pushes the stored song titles, song lists and colour palettes to the view. Where a value is
     * missing it shows the default and writes it back into the global item. It then makes sure a
     * latest song exists and finally asks the manager for the server presets.
     */
    override fun loadDeviceControls() {
        if (mSeahorseDeviceParent == null) {
            mSeahorseDeviceParent = AccountData.getDeviceBySerial(mDeviceSerialID)
        }

        // A global item that is not an SHPresetGlobalItem yields null here, and the !! on the next
        // line then throws.
        mShPresetGlobalItem = if (mPresetManager.mPresetGlobalItem !is SHPresetGlobalItem) null else mPresetManager.mPresetGlobalItem as SHPresetGlobalItem

        if (mShPresetGlobalItem!!.songTitles != null) {
            mSeahorseControlFragmentView.setShSongTitle(mShPresetGlobalItem!!.songTitles)
        } else {
            mSeahorseControlFragmentView.setShSongTitle(SHPresetGlobalItem.loadDefaultSongTitle())
            mShPresetGlobalItem!!.songTitles = SHPresetGlobalItem.loadDefaultSongTitle()
        }

        if (mShPresetGlobalItem!!.songLists != null) {
            mSeahorseControlFragmentView.setShSongLists(mShPresetGlobalItem!!.songLists)
        } else {
            // Missing song lists are also taken as a sign to re-send the stored custom playlist to
            // a connected device, built from the items kept in the global item.
            mSeahorseControlFragmentView.setShSongLists(SHPresetGlobalItem.loadDefaultSongs())
            mShPresetGlobalItem!!.songLists = SHPresetGlobalItem.loadDefaultSongs()
            val fpSeahorseModel = getFPModel() as FPSeahorseModel?
            if (fpSeahorseModel != null && fpSeahorseModel.isConnected) {
                if (mShPresetGlobalItem != null && mShPresetGlobalItem!!.customPlaylistItems != null) {
                    val shCustomPlaylistItems = ShCustomPlaylistItems()
                    shCustomPlaylistItems.setShCustomPlaylist(mShPresetGlobalItem!!.customPlaylistItems)
                    updateShCustomPlaylistSongs(shCustomPlaylistItems, fpSeahorseModel)
                }
            }
        }

        if (mShPresetGlobalItem!!.colorPaletteList != null) {
            mSeahorseControlFragmentView.setLightColors(mShPresetGlobalItem!!.colorPaletteList)
        } else {
            mSeahorseControlFragmentView.setLightColors(SHPresetGlobalItem.getDefaultColorPaletteList())
            mShPresetGlobalItem!!.colorPaletteList = SHPresetGlobalItem.getDefaultColorPaletteList()
        }

        // handlePlayPause and setDeviceControlOn send shLatestSong with !!, so HARP_1 is filled in
        // when it is absent.
        if (mShPresetGlobalItem!!.shLatestSong == null) {
            mShPresetGlobalItem!!.shLatestSong = SOUND_MODE_SEAHORSE.HARP_1
        }

        loadServerPresetValues()
    }

    /**
     * The toggle direction comes from the device, not from status. mPowerStatus is the inverse of
     * powerStatus: a device with lights or sound on is switched off, one with both off is switched
     * on. Example: LED OFF and nothing playing gives powerStatus false, so the banner event fires
     * and setDeviceControlOn runs. status only decides the rating event, which is posted even
     * without a model.
     */
    override fun handleGlobalPowerChange(status: Boolean) {

        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        var mPowerStatus: Boolean
        if (fpSeahorseModel != null) {
            mPowerStatus = !powerStatus

            LogUtil.info(TAG, "power status $mPowerStatus")
            if (mPowerStatus) {
                sendFeedbackBannerEvent()
                setDeviceControlOn()
            } else {
                setDeviceControlOff()
            }

            logDeviceControl("globalpower")
        }

        if (status) {
            EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.GlobalOn))
        }
    }

    /**
     * Marks power as on. If a last-known preset item exists and both its ledProjectionMode and
     * playMode are 0, only the latest song is restarted as single-song play. Any other saved item
     * is applied in full by loadPresetItem. With no saved item, loadDefaultSettings runs.
     */
    private fun setDeviceControlOn() {
        mPresetManager.savePowerStatus(true)
        if (mPresetManager.lastKnownDevicePresetItem != null) {
            // Casting to SHPresetItem throws ClassCastException when the manager holds another
            // preset type.
            val shPresetItem = mPresetManager.lastKnownDevicePresetItem as SHPresetItem
            LogUtil.info(TAG, "Device On recent item not null")
            if (shPresetItem.ledProjectionMode == 0 && shPresetItem.playMode == 0) {
                val fpSeahorseModel = getFPModel() as FPSeahorseModel?
                if (fpSeahorseModel != null) {
                    if (mShPresetGlobalItem != null && mShPresetGlobalItem!!.shLatestSong != null) {
                        mShPresetGlobalItem!!.mIsSongPlayActive = true
                        mShPresetGlobalItem!!.mIsPlaylistActive = false
                        fpSeahorseModel.sendSoundModeRequest(mShPresetGlobalItem!!.shLatestSong!!)
                    }
                }
            } else {
                loadPresetItem(shPresetItem)
            }
        } else {
            LogUtil.info(TAG, "Device On recent item null")
            loadDefaultSettings()
        }
    }

    /**
     * The !! throws when no model is present. Lights come back in previousLEDMode, and a
     * brightness of 0 is raised to BRIGHTNESS.get(4) so they are visible.
     */
    private fun loadDefaultSettings() {
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        fpSeahorseModel!!.sendLedProjectionModeRequest(previousLEDMode)
        if (fpSeahorseModel.ledProjectionBrightness.value.toInt() == 0) {
            fpSeahorseModel.sendLedProjectionBrightnessRequest(FPLampSootherModel.BRIGHTNESS.get(4))
        }
    }

    /**
     * The flag is set first so that saveCurrentControlConfig, running from later updateUI calls
     * while the device still reports on, does not write power as on again. The current snapshot is
     * saved before the stop commands are sent, so it holds the state from before power-off.
     */
    private fun setDeviceControlOff() {
        mGlobalTurnOffClicked = true
        mPresetManager.savePowerStatus(false)
        mPresetManager.saveCurrentDeviceControlSetting(presetItem as PresetItem, true)
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null) {
            // A playlist is paused so its position is kept; a single song is set to OFF.
            if (mShPresetGlobalItem!!.mIsPlaylistActive) {
                fpSeahorseModel.sendPlaylistControlChange(SOUND_MODE_PLAYLIST_CONTROL.PLAYLIST_CONTROL_PAUSE_SONG)
            } else {
                fpSeahorseModel.sendSoundModeRequest(SOUND_MODE_SEAHORSE.OFF)
            }
            fpSeahorseModel.sendLedProjectionModeRequest(LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF)
        }
    }

    /**
     * Companion flag read by songPickerClosed; playShPreviewSong clears it, so it marks Done only
     * for the current picker session.
     */
    override fun onDoneClicked() {
        isDoneSelected = true
    }

    override fun closeLowBatteryWarning() {
        isLowBatteryBannerClosed = true
        mSeahorseControlFragmentView.showLowBatteryWarning(false)
    }

    /**
     * Saves the current snapshot only when the stored control setting says the device is powered
     * on. Nothing is saved when no setting is stored.
     */
    override fun saveControls() {
        val controlSetting = SharedPrefManager.getSHControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
        if (controlSetting != null) {
            if (controlSetting.mPowerStatus) {
                mPresetManager.saveCurrentDeviceControlSetting(presetItem as PresetItem, true)
            }
        }
    }

    override fun updateControlUI() {
        updateUI()
    }

    /**
     * A level of 0 is never sent to the device; playback is paused instead and the device keeps
     * its old volume. Other levels are sent, and playback resumes if it was stopped before the
     * call. Example: level 3 while paused sends volume 3, then handlePlayPause(true).
     * mVolumeChanged and mPreviousVolume let updateMusicStateUI hold the slider until the device
     * reports the new level.
     */
    override fun handleVolumeChanged(volumeLevel: Int) {
        LogUtil.debug(TAG, "Set Seahorse Volume Level : $volumeLevel")

        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null) {
            LogUtil.debug(TAG, "Set Seahorse Volume Level : $volumeLevel")
            // The play state is read before any command is sent, so the resume decision uses the
            // state from before the volume change.
            val previousPLayState = getPlayStatus(fpSeahorseModel)
            val fpVolume = FPVolume.get(volumeLevel)
            mVolumeChanged = true
            mPreviousVolume = volumeLevel
            if (volumeLevel == 0) {
                handlePlayPause(false)
            } else {
                fpSeahorseModel.sendVolumeLevel(fpVolume)
                if (!previousPLayState) {
                    handlePlayPause(true)
                }
            }
            logDeviceControl("volumelevel")
        }

    }

    /**
     * Acts only while a playlist is active. A muted device is first set to volume level 4 so the
     * next song can be heard; the event is logged only when the command is sent.
     */
    override fun handleMusicNextSelected() {
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null) {
            if (mShPresetGlobalItem!!.mIsPlaylistActive) {

                if (fpSeahorseModel.volumeLevel.value == 0) {
                    fpSeahorseModel.sendVolumeLevel(FPVolume.get(4))
                }
                fpSeahorseModel.sendPlaylistControlChange(SOUND_MODE_PLAYLIST_CONTROL.PLAYLIST_CONTROL_NEXT_SONG)
                logDeviceControl("musicnext")
            }
        }
    }

    /**
     * Like handleMusicNextSelected, but the event is logged whenever a model exists, even if no
     * playlist is active and nothing was sent.
     */
    override fun handleMusicPreviousSelected() {
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null) {
            if (mShPresetGlobalItem!!.mIsPlaylistActive) {
                if (fpSeahorseModel.volumeLevel.value == 0) {
                    fpSeahorseModel.sendVolumeLevel(FPVolume.get(4))
                }

                fpSeahorseModel.sendPlaylistControlChange(SOUND_MODE_PLAYLIST_CONTROL.PLAYLIST_CONTROL_PREVIOUS_SONG)
            }
            logDeviceControl("musicprevious")
        }
    }

    /**
     * Picks the list to edit: the stored custom playlist if it is non-empty, otherwise the
     * defaults with selections read back from the device. With no global item it uses the plain
     * defaults. The status change is reported before the screen opens.
     */
    override fun handleEditPlaylist() {
        handleDeviceStatusChange("editcustomsonglist")
        val shCustomPlaylistItems = ShCustomPlaylistItems()
        if (mShPresetGlobalItem != null) {
            if (mShPresetGlobalItem!!.customPlaylistItems != null && !mShPresetGlobalItem!!.customPlaylistItems!!.isEmpty()) {
                shCustomPlaylistItems.setShCustomPlaylist(mShPresetGlobalItem!!.customPlaylistItems)
            } else {
                shCustomPlaylistItems.setShCustomPlaylist(loadEditMusicPlaylistFromModel())
            }
        } else {
            shCustomPlaylistItems.setShCustomPlaylist(SHPresetGlobalItem.loadDefaultCustomSongsList())
        }
        mSeahorseControlFragmentView.showEditPlayListScreen(shCustomPlaylistItems)
    }

    /**
     * Acts only on a connected model. It sends the edited list, and if the custom playlist is
     * playing (active and not paused) it re-sends the active state and resume so play continues.
     * It then stores the list in the global item and saves it. When the device is disconnected
     * nothing is sent or stored locally.
     */
    override fun handleSaveCustomSongsList(customPlaylistItems: ShCustomPlaylistItems) {
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null && fpSeahorseModel.isConnected) {
            handleDeviceStatusChange("savecustomsonglist")
            updateShCustomPlaylistSongs(customPlaylistItems, fpSeahorseModel)
            if (fpSeahorseModel.activePlaylistState == SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_CUSTOM_PLAYLIST_ACTIVE && !fpSeahorseModel.activePlayListIsPaused()) {
                fpSeahorseModel.sendActivePlaylistStateChange(SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_CUSTOM_PLAYLIST_ACTIVE)
                fpSeahorseModel.sendPlaylistControlChange(SOUND_MODE_PLAYLIST_CONTROL.PLAYLIST_CONTROL_RESUME_SONG)
            }
            if (mShPresetGlobalItem != null) {
                mShPresetGlobalItem!!.customPlaylistItems = customPlaylistItems.shCustomPlaylist
                mPresetManager.saveCurrentPresetGlobalItem()
            }
            LogUtil.debug(TAG, "handleShSaveCustomSongsList: Custom Playlist Save success")
            EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.UpdateCustomPlaylist))
        } else {
            LogUtil.debug(TAG, "handleShSaveCustomSongsList: Model is null or Not connected. Custom Playlist Save Failed")
        }
    }

    /**
     * Maps each item to its song enum and selected flag, keeping the list order, and replaces the
     * device's custom playlist with one request. A null model sends nothing.
     */
    private fun updateShCustomPlaylistSongs(customPlaylistItems: ShCustomPlaylistItems, fpSeahorseModel: FPSeahorseModel?) {
        if (fpSeahorseModel != null) {
            val mFPSongPlayList = ArrayList<FPSeahorseModel.FPSeahorsePlaylistSong>(15)
            for (mItem in customPlaylistItems.shCustomPlaylist) {
                val isSongEnabled = mItem.ismIsSelected()
                val itemName = mItem.itemName
                val mFPSeahorseSong = getSeahorseSongEnumValue(itemName)
                mFPSongPlayList.add(FPSeahorseModel.FPSeahorsePlaylistSong(isSongEnabled, mFPSeahorseSong))
            }

            fpSeahorseModel.sendPlaylistUpdateRequest(mFPSongPlayList)
        }
    }

    /**
     * Starts from the default song list and copies each song's enabled flag from the device's
     * custom selection, matched by song enum. Songs the device does not list, and all songs when
     * the device list is null, keep selected = true (or the default flag). Example: if the device
     * lists only A disabled, A becomes unselected and every other default song becomes selected.
     */
    private fun loadEditMusicPlaylistFromModel(): ArrayList<ShCustomPlaylistItem> {
        LogUtil.info(TAG, "loading Music Playlist from seahorse model")
        val shCustomPlaylistItems = SHPresetGlobalItem.loadDefaultCustomSongsList()
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null) {
            val mFPSongsPlayList = fpSeahorseModel.customSongPlaylistSelectionList
            if (mFPSongsPlayList != null) {
                for (customPlaylist in shCustomPlaylistItems) {
                    val itemName = customPlaylist.itemName
                    val shCustomPlaylistItem = mFPSongsPlayList.firstOrNull { it.soundMode == getSeahorseSongEnumValue(itemName) }
                    var isSongEnabled = true
                    if (shCustomPlaylistItem != null) {
                        isSongEnabled = shCustomPlaylistItem.isSongEnabled
                    }
                    customPlaylist.setIsSelected(isSongEnabled)
                }
            }
        }
        return shCustomPlaylistItems
    }

    /**
     * Compares the stored custom playlist with the device's by counts alone: songs enabled on the
     * device, songs selected locally, and songs enabled on both. Any mismatch pushes the stored
     * list to the device. Example: local A,B and device A,C give 1,2,2, so the list is pushed;
     * local A,B and device A,B give 2,2,2, so nothing is sent.
     */
    private fun syncEditMusicPlaylist() {
        LogUtil.info(TAG, "handleShSelectedSongsList sync")
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null && fpSeahorseModel.isConnected) {
            val mFPModel = getFPModel() as FPSeahorseModel?
            if (mFPModel != null && mShPresetGlobalItem != null && mShPresetGlobalItem!!.customPlaylistItems != null) {
                val mFPSongsPlayList = mFPModel.customSongPlaylistSelectionList
                val shCustomPlaylistItems = ShCustomPlaylistItems()
                shCustomPlaylistItems.setShCustomPlaylist(mShPresetGlobalItem!!.customPlaylistItems)

                // check selected songs count
                var enablePlaylistCount = 0
                var editPlaylistCount = 0
                var compareCount = 0
                for (customPlaylist in shCustomPlaylistItems.shCustomPlaylist) {
                    val itemName = customPlaylist.itemName
                    val mFPSeahorseSong = getSeahorseSongEnumValue(itemName)
                    for (mFPSongPlayList in mFPSongsPlayList) {
                        if (mFPSeahorseSong.value == mFPSongPlayList.soundMode.value && customPlaylist.ismIsSelected() && mFPSongPlayList.isSongEnabled) {
                            compareCount++
                        }
                    }
                    if (customPlaylist.ismIsSelected()) {
                        editPlaylistCount++
                    }
                }
                for (mFPSongPlayList in mFPSongsPlayList) {
                    if (mFPSongPlayList.isSongEnabled) {
                        enablePlaylistCount++
                    }
                }
                LogUtil.debug(TAG, "handlesync fpsongs: $enablePlaylistCount  editplaylistcount: $editPlaylistCount comparesongscount: $compareCount")
                // Equal counts mean every locally selected song is also enabled on the device and
                // no other device song is enabled, provided the device list has no duplicate
                // entries.
                if (compareCount != enablePlaylistCount || compareCount != editPlaylistCount) {
                    updateShCustomPlaylistSongs(shCustomPlaylistItems, mFPModel)
                    LogUtil.debug(TAG, "handlesync custom playlist success")
                }
            }
        }
    }

    // Playlist list and sounds list
    override fun handleSelectedSongsList(selectedTab: Int, selectedSong: String) {
        // Tab 0 selects a playlist; any other tab selects a single song. A muted device is first
        // raised to volume level 4. The choice is stored for songPickerClosed, the play flags are
        // set, and the global item is saved. isPreviousSongPlaying becomes true so that closing
        // the picker restores this choice.
        LogUtil.info(TAG, "handleShSelectedSongsList $selectedTab$selectedSong")
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null && fpSeahorseModel.volumeLevel.value == 0) {
            fpSeahorseModel.sendVolumeLevel(FPVolume.get(4))
        }
        if (fpSeahorseModel != null) {
            isPreviousSongPlaying = true
            mPreviousSoundType = selectedTab
            if (selectedTab == 0) {
                mShPresetGlobalItem!!.mIsSongPlayActive = false
                mShPresetGlobalItem!!.mIsPlaylistActive = true
                mPreviousPlaylistState = selectedSong
                val mFPPlaylist = getSeahorsePlaylistEnumValue(selectedSong)

                // The active playlist is changed only when it differs. Resume is then sent if the
                // playlist is paused or the model still reports a different playlist, unless the
                // choice maps to "no playlist".
                if (fpSeahorseModel.activePlaylistState != mFPPlaylist) {
                    LogUtil.info(TAG, "handleShSelectedSongsList playlistmode $mFPPlaylist")
                    fpSeahorseModel.sendActivePlaylistStateChange(mFPPlaylist)
                }
                if (mFPPlaylist != SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE) {
                    if (fpSeahorseModel.activePlayListIsPaused() || fpSeahorseModel.activePlaylistState != mFPPlaylist) {
                        fpSeahorseModel.sendPlaylistControlChange(SOUND_MODE_PLAYLIST_CONTROL.PLAYLIST_CONTROL_RESUME_SONG)
                    }
                }
            } else {
                mShPresetGlobalItem!!.mIsSongPlayActive = true
                mShPresetGlobalItem!!.mIsPlaylistActive = false
                mPreviousSoundMode = selectedSong
                val mFPSong = getSeahorseSongEnumValue(selectedSong)
                val mFPPlaylist = getSeahorsePlaylistEnumValue(selectedSong)
                LogUtil.info(TAG, "handleShSelectedSongsList soundmode ${fpSeahorseModel.soundMode} $mFPSong")
                // The sound is re-sent, with the playlist cleared first, when the song differs
                // from the current mode or the name maps to the custom-playlist state. Choosing
                // the song that is already playing sends nothing.
                if (fpSeahorseModel.soundMode != mFPSong || mFPPlaylist == SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_CUSTOM_PLAYLIST_ACTIVE) {
                    LogUtil.info(TAG, "handleShSelectedSongsList play sound$mFPSong")
                    fpSeahorseModel.sendActivePlaylistStateChange(SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE)
                    fpSeahorseModel.sendSoundModeRequest(mFPSong)
                }
                // Recorded even when no command was sent, so play and power-on start this song.
                mShPresetGlobalItem!!.shLatestSong = mFPSong
            }
            mPresetManager.saveCurrentPresetGlobalItem()
            logDeviceControl("soundmode")
        }
    }

    /**
     * Previews without changing the play flags, the stored choice or the saved global item. The
     * timer is cancelled first, so a new preview restarts the five-second window, and
     * isDoneSelected is cleared for the new picker session. Volume 0 is raised to level 4, then
     * the playlist or song is switched exactly as in handleSelectedSongsList.
     */
    override fun playShPreviewSong(songType: Int, song: String, isSetTimer: Boolean) {
        mSongPreviewTimer.cancel()
        isDoneSelected = false
        LogUtil.debug(TAG, "songPreview $songType$song")
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null) {
            if (fpSeahorseModel.volumeLevel.value == 0) {
                fpSeahorseModel.sendVolumeLevel(FPVolume.get(4))
            }
            if (songType == 0) {

                val mFPPlaylist = getSeahorsePlaylistEnumValue(song)
                if (fpSeahorseModel.activePlaylistState != mFPPlaylist) {
                    fpSeahorseModel.sendActivePlaylistStateChange(mFPPlaylist)
                }
                if (mFPPlaylist != SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE) {
                    if (fpSeahorseModel.activePlayListIsPaused() || fpSeahorseModel.activePlaylistState != mFPPlaylist) {
                        fpSeahorseModel.sendPlaylistControlChange(SOUND_MODE_PLAYLIST_CONTROL.PLAYLIST_CONTROL_RESUME_SONG)
                    }
                }
            } else {
                val mFPSong = getSeahorseSongEnumValue(song)
                if (fpSeahorseModel.soundMode != mFPSong) {
                    fpSeahorseModel.sendSoundModeRequest(mFPSong)
                }
            }
            if (isSetTimer)
                mSongPreviewTimer.start()
            logDeviceControl("soundmode")
        }

    }

    /**
     * If a choice had been playing and Done was not pressed, the stored playlist or song is
     * re-applied after 1.5 seconds through handleSelectedSongsList. Otherwise the preview timer
     * stops, and, unless Done was pressed, the sound is stopped (OFF for a song, pause for a
     * playlist). The view is refreshed in every case.
     */
    override fun songPickerClosed() {
        LogUtil.debug(TAG, "songSelectionClosed " + isPreviousSongPlaying + isDoneSelected)
        if (isPreviousSongPlaying && !isDoneSelected) {
            LogUtil.debug(TAG, "songSoundType $mPreviousSoundType")
            // The restore is delayed, while the timer is cancelled only inside the delayed block,
            // so a preview timer that ends in that window can still stop the sound before the
            // restore runs.
            mHandler.postDelayed({
                mSongPreviewTimer.cancel()
                if (mPreviousSoundType == 0) {
                    if (mPreviousPlaylistState != null)
                        handleSelectedSongsList(0, mPreviousPlaylistState!!)
                } else {
                    if (mPreviousSoundMode != null)
                        handleSelectedSongsList(1, mPreviousSoundMode!!)
                }
            }, SONG_PICKER_CLOSE_DELAY.toLong())
        } else {
            mSongPreviewTimer.cancel()
            if (!isDoneSelected) {
                val fpSeahorseModel = getFPModel() as FPSeahorseModel?
                if (fpSeahorseModel != null) {
                    if (fpSeahorseModel.activePlaylistState == SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE) {
                        fpSeahorseModel.sendSoundModeRequest(SOUND_MODE_SEAHORSE.OFF)
                    } else {
                        fpSeahorseModel.sendPlaylistControlChange(SOUND_MODE_PLAYLIST_CONTROL.PLAYLIST_CONTROL_PAUSE_SONG)
                    }
                }
            }
        }
        updateUI()
    }

    /**
     * The log line dereferences mShPresetGlobalItem and isPlaying is unboxed with !!, so a null
     * for either throws before the model is checked. Play resumes an active playlist, replays the
     * latest song, or else starts the custom playlist. Pause stops whichever is flagged; with
     * neither flag set it sends nothing.
     */
    override fun handlePlayPause(isPlaying: Boolean?) {
        LogUtil.info(TAG, "play pause $isPlaying " + mShPresetGlobalItem!!.mIsSongPlayActive + " " + mShPresetGlobalItem!!.mIsPlaylistActive + " " + mShPresetGlobalItem!!.shLatestSong)

        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null) {
            isPreviousSongPlaying = isPlaying!!
            if (isPlaying) {
                if (mShPresetGlobalItem!!.mIsPlaylistActive) {
                    fpSeahorseModel.sendPlaylistControlChange(SOUND_MODE_PLAYLIST_CONTROL.PLAYLIST_CONTROL_RESUME_SONG)
                } else if (mShPresetGlobalItem!!.mIsSongPlayActive) {
                    // The restart is recorded as the previous selection so that closing the song
                    // picker replays the same song.
                    mPreviousSoundType = 1
                    mPreviousSoundMode = getSeahorseSongName(mShPresetGlobalItem!!.shLatestSong)

                    fpSeahorseModel.sendSoundModeRequest(mShPresetGlobalItem!!.shLatestSong!!)
                } else {
                    mPreviousSoundType = 0
                    // With no playlist active, the listener is attached before the request is
                    // sent, so the confirmation that the custom playlist is active is not missed.
                    // The listener then sends resume. If a playlist is active but paused, it is
                    // resumed directly.
                    if (fpSeahorseModel.activePlaylistState == SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE) {
                        mPreviousPlaylistState = getSeahorsePlaylistName(SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_CUSTOM_PLAYLIST_ACTIVE)

                        fpSeahorseModel.genericModel.addListenerToAttribute("activePlaylistState", mPlaylistChangeListener)
                        fpSeahorseModel.sendActivePlaylistStateChange(SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_CUSTOM_PLAYLIST_ACTIVE)
                    } else if (fpSeahorseModel.activePlayListIsPaused()) {
                        fpSeahorseModel.sendPlaylistControlChange(SOUND_MODE_PLAYLIST_CONTROL.PLAYLIST_CONTROL_RESUME_SONG)
                    }
                    mShPresetGlobalItem!!.mIsPlaylistActive = true
                }

            } else {
                if (mShPresetGlobalItem!!.mIsPlaylistActive) {
                    fpSeahorseModel.sendPlaylistControlChange(SOUND_MODE_PLAYLIST_CONTROL.PLAYLIST_CONTROL_PAUSE_SONG)
                } else if (mShPresetGlobalItem!!.mIsSongPlayActive) {
                    fpSeahorseModel.sendSoundModeRequest(SOUND_MODE_SEAHORSE.OFF)
                }
            }
            logDeviceControl("soundmode")
        }
    }

    /**
     * toggleState is unboxed in the log line, so null throws. Turning on while brightness is 0
     * sets brightness level 4 first. The mode is sent only when the requested on or off state
     * differs from the device's; on restores previousLEDMode.
     */
    override fun handleLightProjectionToggleChanged(toggleState: Boolean?) {
        LogUtil.debug(TAG, "Set Seahorse Belly lights On : " + toggleState!!)
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null) {
            val deviceIsOn = fpSeahorseModel.ledProjectionMode != FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF
            if (fpSeahorseModel.ledProjectionBrightness.value.toInt() == 0) {
                if (toggleState){
                    fpSeahorseModel.sendLedProjectionBrightnessRequest(FPLampSootherModel.BRIGHTNESS.get(4))
                }

            }
            if (deviceIsOn != toggleState) {
                fpSeahorseModel.sendLedProjectionModeRequest(if (toggleState)
                    previousLEDMode
                else
                    FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF)
                logDeviceControl("lightprojection")
            }

        }
    }

    /**
     * lightSequencePosition is a zero-based palette index, and the LED mode value is that index
     * plus one. Example: position 4 gives get(5), the custom-colour sequence. Palettes are saved
     * when the global item has a preset item. A light that is off is switched on first (in
     * previousLEDMode) when the position is 0 or more, and then the chosen mode is sent if it
     * differs.
     */
    override fun handleLightProjectionSequenceChange(lightSequencePosition: Int, colorPalettes: ArrayList<ColorPalette>) {
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null) {

            if (mShPresetGlobalItem != null && mShPresetGlobalItem!!.presetItem != null) {
                mShPresetGlobalItem!!.colorPaletteList = colorPalettes
                mPresetManager.saveCurrentPresetGlobalItem()
            }
            val deviceIsOn = fpSeahorseModel.ledProjectionMode != FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF
            if (!deviceIsOn && lightSequencePosition >= 0) {
                handleLightProjectionToggleChanged(true)
            }
            if (FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.get(lightSequencePosition + 1) == FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_CUSTOM_SEQUENCE_COLORS) {
                // Custom colours come from the fifth palette and are sent only when exactly five
                // palettes are given. One colour unit fills all three slots; two give first,
                // second, first; three or more use the first three. An empty or null unit list
                // sends no colours.
                if (colorPalettes.size == 5) {
                    val colorPaletteUnitList = colorPalettes[4].colorUnits

                    if (colorPaletteUnitList != null && colorPaletteUnitList.size > 0) {
                        when {
                            colorPaletteUnitList.size == 1 -> {
                                val color1 = getSeahorseCustomColorEnumValue(colorPaletteUnitList[0].colorCode)
                                val color2 = getSeahorseCustomColorEnumValue(colorPaletteUnitList[0].colorCode)
                                fpSeahorseModel.setLedProjectionCustomLedColors(color1, color2, getSeahorseCustomColorEnumValue(colorPaletteUnitList[0].colorCode))
                            }
                            colorPaletteUnitList.size == 2 -> {
                                val color1 = getSeahorseCustomColorEnumValue(colorPaletteUnitList[0].colorCode)
                                val color2 = getSeahorseCustomColorEnumValue(colorPaletteUnitList[1].colorCode)
                                fpSeahorseModel.setLedProjectionCustomLedColors(color1, color2, getSeahorseCustomColorEnumValue(colorPaletteUnitList[0].colorCode))
                            }
                            else -> {
                                val color1 = getSeahorseCustomColorEnumValue(colorPaletteUnitList[0].colorCode)
                                val color2 = getSeahorseCustomColorEnumValue(colorPaletteUnitList[1].colorCode)
                                val color3 = getSeahorseCustomColorEnumValue(colorPaletteUnitList[2].colorCode)
                                fpSeahorseModel.setLedProjectionCustomLedColors(color1, color2, color3)
                            }
                        }
                    }
                }
            }

            val mFPSeahorseBellyLight = FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.get(lightSequencePosition + 1)
            if (fpSeahorseModel.ledProjectionMode != mFPSeahorseBellyLight) {
                fpSeahorseModel.sendLedProjectionModeRequest(mFPSeahorseBellyLight)
                logDeviceControl("lightprojection")
            }
            // Posted for every sequence change on a present model, even when the mode was already
            // set.
            EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.UpdateCustomLight))
        }
    }

    /**
     * The brightness is always sent first, including 0. A level of 0 then switches the projection
     * off; any other level switches an unlit projection back on in previousLEDMode.
     */
    override fun handleLightProjectionBrightnessChanged(brightnessLevel: Int) {
        LogUtil.debug(TAG, "Set Seahorse Belly lights brightness : $brightnessLevel")
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null) {
            fpSeahorseModel.sendLedProjectionBrightnessRequest(FPLampSootherModel.BRIGHTNESS.get(brightnessLevel))
            if (brightnessLevel == 0) {
                handleLightProjectionToggleChanged(false)
            } else {
                if (fpSeahorseModel.ledProjectionMode == LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF) {
                    fpSeahorseModel.sendLedProjectionModeRequest(previousLEDMode)
                }
            }
            logDeviceControl("brightnesslevel")
        }
    }

    /**
     * 1 maps to SHORT, 2 to MEDIUM, and any other value to LONG. Nothing is sent when the model
     * reports no speed or already has this one. updateBellyLightStateUI applies the inverse
     * mapping.
     */
    override fun handleLightProjectionSpeed(lightSpeed: Int) {
        LogUtil.debug(TAG, "handleShLightColorSpeed: light speed : $lightSpeed")
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null) {

            val mSpeed = if (lightSpeed == 1)
                PROJECTION_SPEED.SHORT
            else if (lightSpeed == 2)
                PROJECTION_SPEED.MEDIUM
            else
                PROJECTION_SPEED.LONG

            if (fpSeahorseModel.ledProjectionSpeed != null && fpSeahorseModel.ledProjectionSpeed != mSpeed) {
                LogUtil.debug(TAG, "handleShLightColorSpeed: Set Seahorse light speed : $lightSpeed")
                fpSeahorseModel.sendLedProjectionSpeedRequest(mSpeed)
                logDeviceControl("starprojectionspeed")
            }
        }
    }

    /**
     * Commands go to the device only when the global item records power as on and a model exists.
     * Action "set_timer" (any letter case) sends 10 minutes for a value of 10 and 20 minutes for
     * any other value; any other action sends continuous. Without power or a global item the view
     * simply shows continuous. The event is logged in every case.
     */
    override fun handleMusicTimer(action: String, timer: Int) {
        LogUtil.info(TAG, "Set Music timer ${action}timer val $timer")
        if (mShPresetGlobalItem != null) {
            if (mShPresetGlobalItem!!.mPowerStatus) {
                val fpSeahorseModel = getFPModel() as FPSeahorseModel?
                if (fpSeahorseModel != null) {
                    if (action.equals("set_timer", ignoreCase = true)) {
                        LogUtil.debug(TAG, "handleShMusicTimer: set timer value : $timer")
                        val fpTimer = if (timer == TEN)
                            FPSmartModel.TIMER_SETTING.TIMER_VALUE_10_MIN
                        else
                            FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN
                        fpSeahorseModel.sendSoundTimerSettingRequest(fpTimer)
                    } else {
                        LogUtil.debug(TAG, "handleShMusicTimer: reset timer value : $timer")
                        fpSeahorseModel.sendSoundTimerSettingRequest(FPSmartModel.TIMER_SETTING.TIMER_VALUE_CONTINUOUS)
                    }
                }
            } else
                mSeahorseControlFragmentView.setMusicTimerUI(getString(R.string.device_timer_continuous))
        } else {
            mSeahorseControlFragmentView.setMusicTimerUI(getString(R.string.device_timer_continuous))

        }

        logDeviceControl("setmusictimer")
    }

    /**
     * The bottom view is updated before the snapshot is taken. Without a model the snapshot is
     * null, so nothing is logged or saved.
     */
    override fun handleSavePreset(presetVal: Int) {
        mSeahorseControlFragmentView.setPresetBottomView(presetVal)
        val presetItem = presetItem
        if (presetItem != null) {
            logPreset(presetVal, presetItem, "saved")
            mPresetManager.savePreset(presetItem, presetVal)
        }
    }

    /**
     * An empty list is used when no control setting is stored. The preset list is cast unchecked
     * to the manager's Preset list type. The current snapshot is cast to SHPresetItem, which
     * expects a model to be present.
     */
    override fun handlePresetOverride(presetVal: Int) {
        var controlSetting: SHPresetGlobalItem?
        var mPresetList: ArrayList<SHPreset>? = null
        controlSetting = SharedPrefManager.getSHControlSetting(BaseApplication.sAppInstance?.appContext, mDeviceSerialID)
        if (controlSetting != null) {
            mPresetList = controlSetting.mPresetList
        }

        if (controlSetting == null) {
            mPresetList = ArrayList()
        }
        val presetItem = presetItem as SHPresetItem
        logPreset(presetVal, presetItem, "saved")
        mPresetManager.overridePresetAndSave(SHPreset(presetVal, presetItem), mPresetList as ArrayList<Preset<*>>, presetVal)
    }

    /**
     * Searches the stored presets in order and applies and logs only the first whose presetNo
     * matches. The view is marked selected even when no preset matches or none is stored.
     */
    override fun handlePresetSelect(selectedPreset: Int) {
        LogUtil.info(TAG, "preset select $selectedPreset")
        mSeahorseControlFragmentView.setSelectedPresetView(selectedPreset)
        val controlSetting = SharedPrefManager.getSHControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
        if (controlSetting != null && controlSetting.mPresetList != null) {
            var i = 0

            val count = controlSetting.mPresetList?.size ?: return
            while (i < count) {

                if (controlSetting.mPresetList!![i].presetNo == selectedPreset) {
                    loadPresetItem(controlSetting.mPresetList!![i].presetItem as SHPresetItem)
                    logPreset(selectedPreset, controlSetting.mPresetList!![i].presetItem, "restore")
                    break
                }
                i++
            }
        }
    }

    /**
     * Reads the preset's playlist state and paused flag from its JSON; getInt throws JSONException
     * when either key is absent. With state 0 or paused 1 the preset is applied as is. Otherwise a
     * copy with soundMode set to OFF is sent, then the model's activePlaylistState is re-sent.
     * Example: state 2 with paused 0 takes that second branch.
     */
    private fun loadPresetItem(presetItem: SHPresetItem?) {
        if (presetItem != null) {
            LogUtil.debug(TAG, "Received Json: " + presetItem.toJson())
            val gsonBuilder = GsonBuilder()
            val mGson = gsonBuilder.create()
            val reader = JSONObject(presetItem.toJson())

            val playlistState = reader.getInt("activePlaylistState")
            val isPaused = reader.getInt("activePlayListIsPaused")

            val shSeahorseModel = getSHModel()
            if (shSeahorseModel != null) {
                mLoadingPreset = true

                val presetAttributeHolder = shSeahorseModel.createCurrentValuesPresetAttributeHolder()
                if (playlistState == 0 || isPaused == 1) {
                    presetAttributeHolder.fromJson(presetItem.toJson())
                    shSeahorseModel.sendPreset(presetAttributeHolder)
                } else {
                    val mTempSeahorseItem = mGson.fromJson(presetItem.toJson(), SHPresetItem::class.java)
                    mTempSeahorseItem.soundMode = SOUND_MODE_SEAHORSE.OFF.value
                    presetAttributeHolder.fromJson(mGson.toJson(mTempSeahorseItem))
                    shSeahorseModel.sendPreset(presetAttributeHolder)
                    shSeahorseModel.sendActivePlaylistStateChange(shSeahorseModel.activePlaylistState)
                }
                // The flag is cleared right after the sends return; it does not wait for the
                // device to report the new values.
                mLoadingPreset = false
            } else {
                LogUtil.error(TAG, "Seahorse model is not available.")
            }
        }
    }

    /**
     * Snapshot of the model's current values, converted through the attribute holder's JSON into
     * an SHPresetItem. It is null when no model is present. Local vals named presetItem in other
     * methods read this property once and shadow it.
     */
    private val presetItem: PresetItem?
        get() {
            val shSeahorseModel = getFPModel() as FPSeahorseModel?
            val shPresetItem: SHPresetItem?
            if (shSeahorseModel != null) {
                val presetAttributeHolder = shSeahorseModel.createCurrentValuesPresetAttributeHolder()
                shPresetItem = SHPresetItem.fromJson(presetAttributeHolder.toJson())
                return shPresetItem
            }
            return null
        }

    private fun getSHModel(): FPSeahorseModel? {
        return if ((getFPModel() is FPSeahorseModel)) getFPModel() as FPSeahorseModel else null
    }

    /**
     * Connectivity is pushed to the view first. On the first update after connecting,
     * syncEditMusicPlaylist runs and the device parent's flag is set; the flag is cleared whenever
     * the device is disconnected. saveCurrentControlConfig runs before the view updaters. Several
     * updaters call getPlayStatus, which refreshes mIsPlaylistActive. Without a model the view
     * shows off and disabled controls. The preset selection is refreshed in both cases.
     */
    override fun updateUI() {
        val fpSeahorseModel = getFPModel() as FPSeahorseModel?
        if (fpSeahorseModel != null) {
            mSeahorseControlFragmentView.setDisableControls(!fpSeahorseModel.isConnected)
            mSeahorseControlFragmentView.hideAllDialogs(!fpSeahorseModel.isConnected)
            if (mSeahorseDeviceParent != null && fpSeahorseModel.isConnected) {
                if (!mSeahorseDeviceParent!!.isStateChangedToConnected) {
                    syncEditMusicPlaylist()
                    mSeahorseDeviceParent!!.isStateChangedToConnected = true
                }
            } else {
                mSeahorseDeviceParent?.isStateChangedToConnected = false
            }
            saveCurrentControlConfig(fpSeahorseModel)
            updatePowerStatusUI(fpSeahorseModel)
            updateMusicStateUI(fpSeahorseModel)
            updateBellyLightStateUI(fpSeahorseModel)
            updateTimerStateUI(fpSeahorseModel)
            updateBatteryStateUI(fpSeahorseModel)
        } else {
            if (mSeahorseDeviceParent != null) {
                mSeahorseDeviceParent!!.isStateChangedToConnected = false
            }
            mSeahorseControlFragmentView.setDevicePowerStatus(false)
            mSeahorseControlFragmentView.enableSavePreset(false)
            mSeahorseControlFragmentView.setDisableControls(true)
            mSeahorseControlFragmentView.setBatteryLevel(-1216)
            mSeahorseControlFragmentView.hideAllDialogs(true)
        }
        updatePresetSelectionUI()
    }

    /**
     * The snapshot is taken one second after the call, not when the call is made, on the Looper of
     * the calling thread. It is skipped if no model exists by then. The snapshot is extended with
     * the battery level and the enum names of the selected custom songs. A missing or empty custom
     * playlist in the global item is replaced with the defaults as a side effect.
     */
    private fun logDeviceControl(methodName: String) {
        val work = Handler()
        work.postDelayed({
            val item = presetItem ?: return@postDelayed
            val currentPresetItem: SHPresetItem
            val gsonBuilder = GsonBuilder()
            val mGson = gsonBuilder.create()
            currentPresetItem = item as SHPresetItem
            val jsonObject = JSONObject(mGson.toJson(currentPresetItem).toString())
            jsonObject.put("batterypercentage", getSHModel()?.batteryLevel)
            if (mShPresetGlobalItem != null) {
                val customPlaylistItems = ShCustomPlaylistItems()
                if (mShPresetGlobalItem!!.customPlaylistItems == null || mShPresetGlobalItem!!.customPlaylistItems!!.isEmpty()) {
                    mShPresetGlobalItem!!.customPlaylistItems = SHPresetGlobalItem.loadDefaultCustomSongsList()
                }
                customPlaylistItems.setShCustomPlaylist(mShPresetGlobalItem!!.customPlaylistItems)
                val playList = ArrayList<String>()
                for (customPlaylist in customPlaylistItems.shCustomPlaylist) {
                    if (customPlaylist.ismIsSelected()) {
                        val itemName = customPlaylist.itemName
                        playList.add(getSeahorseSongEnumValue(itemName).toString())
                    }

                }
                jsonObject.put("customplaylistinfo", playList)
            }
            handleDeviceStatusChange(methodName, jsonObject)
        }, 1000)
    }

    /**
     * mPowerStatus is the inverse of getIsDeviceOn, so the first branch runs when the device is
     * off. It clears mGlobalTurnOffClicked, creates an empty global item and saves the snapshot
     * when none exists, records power as off, and defaults the selected preset to 1 with a saved
     * snapshot when none is selected. With the device on, power is recorded as on and preset 1
     * defaulted, unless a global power-off is still pending.
     */
    private fun saveCurrentControlConfig(fpSeahorseModel: FPSeahorseModel?) {
        val mPowerStatus = !getIsDeviceOn(fpSeahorseModel)
        if (mPowerStatus) {
            mGlobalTurnOffClicked = false
            val presetItem = presetItem
            if (presetItem != null) {
                if (mPresetManager.mPresetGlobalItem == null) {
                    // The new global item is created with power off and no presets before the
                    // first snapshot is saved into it.
                    mPresetManager.mPresetGlobalItem = SHPresetGlobalItem(mDeviceSerialID, false, ArrayList())
                    mPresetManager.saveCurrentDeviceControlSetting(presetItem, true)
                } else {
                    val shPresetGlobalItem = mPresetManager.mPresetGlobalItem as SHPresetGlobalItem
                    if (shPresetGlobalItem.mPowerStatus) {
                        mPresetManager.savePowerStatus(false)
                    }
                    if (shPresetGlobalItem.mLastSelectedPreset == null) {
                        mPresetManager.saveSelectedPreset(1)
                        mPresetManager.saveCurrentDeviceControlSetting(presetItem, true)
                    }
                }
            }
        } else if (!mGlobalTurnOffClicked) {
            mPresetManager.savePowerStatus(true)
            if (mPresetManager.mPresetGlobalItem?.mLastSelectedPreset == null) {
                mPresetManager.saveSelectedPreset(1)
            }
        }
    }

    /**
     * Same test as powerStatus but takes the model as an argument: LED mode not OFF or sound
     * playing. Returns false for a null model.
     */
    private fun getIsDeviceOn(fpSeahorseModel: FPSeahorseModel?): Boolean {
        var mDeviceIsOn = false
        if (fpSeahorseModel != null) {
            val ledProjectionIsOn = fpSeahorseModel.ledProjectionMode != LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF
            val isPlaying = getPlayStatus(fpSeahorseModel)
            mDeviceIsOn = isPlaying || ledProjectionIsOn
        }
        return mDeviceIsOn
    }

    /**
     * Also sets mIsPlaylistActive from the device, so it needs mShPresetGlobalItem whenever a
     * model is passed. With no playlist active, sound counts as playing when soundMode is not OFF;
     * with a playlist, it counts as playing when that playlist is not paused.
     */
    private fun getPlayStatus(fpSeahorseModel: FPSeahorseModel?): Boolean {
        var isPlaying = false
        if (fpSeahorseModel != null) {
            if (fpSeahorseModel.activePlaylistState == SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE) {
                mShPresetGlobalItem!!.mIsPlaylistActive = false
                isPlaying = fpSeahorseModel.soundMode != SOUND_MODE_SEAHORSE.OFF
            } else {
                mShPresetGlobalItem!!.mIsPlaylistActive = true
                isPlaying = !fpSeahorseModel.activePlayListIsPaused()
            }
        }
        return isPlaying
    }

    /**
     * Save-preset is enabled only while the device reports lights or sound on.
     */
    private fun updatePowerStatusUI(fpSeahorseModel: FPSeahorseModel) {
        val deviceIsOn = getIsDeviceOn(fpSeahorseModel)
        mSeahorseControlFragmentView.setDevicePowerStatus(deviceIsOn)
        LogUtil.debug(TAG, "updatePowerStatusUI: $deviceIsOn")
        mSeahorseControlFragmentView.enableSavePreset(deviceIsOn)
    }

    /**
     * Records any non-OFF sound mode as the latest song. While sound plays, the song name is
     * shown, and the playlist label shows the playlist name unless it equals the literal
     * no-playlist text; in that case it shows the song name, or the chooser title when the name is
     * empty. While silent, both labels show the stored latest song.
     */
    private fun updateMusicStateUI(fpSeahorseModel: FPSeahorseModel) {
        if ((fpSeahorseModel.soundMode != SOUND_MODE_SEAHORSE.OFF) && mShPresetGlobalItem != null) {
            mShPresetGlobalItem!!.shLatestSong = fpSeahorseModel.soundMode
        }

        val mPlaylistName: String
        mPlaylistName = if (fpSeahorseModel.activePlaylistState != null) {
            getSeahorsePlaylistName(fpSeahorseModel.activePlaylistState)
        } else {
            BaseApplication.sAppInstance?.getString(R.string.device_chooser_title)
                    ?: throw NullPointerException()
        }
        if (fpSeahorseModel.soundMode != SOUND_MODE_SEAHORSE.OFF) {
            val mSongName = getSeahorseSongName(fpSeahorseModel.soundMode)
            LogUtil.debug(TAG, "updateMusicStateUI : Music Name : $mSongName")
            mSeahorseControlFragmentView.setSongName(mSongName)
            if (!mPlaylistName.equals("PLAYLIST_NO_PLAYLIST_ACTIVE", ignoreCase = true)) {
                mSeahorseControlFragmentView.setPlaylistName(mPlaylistName)
            } else {
                if (mSongName.isNotEmpty()) {
                    mSeahorseControlFragmentView.setPlaylistName(mSongName)
                } else {
                    mSeahorseControlFragmentView.setPlaylistName(BaseApplication.sAppInstance?.getString(R.string.device_chooser_title) ?: throw NullPointerException())
                }
            }
        } else {
            if (mShPresetGlobalItem != null && mShPresetGlobalItem!!.shLatestSong != null && mShPresetGlobalItem!!.shLatestSong != SOUND_MODE_SEAHORSE.OFF) {
                val mSongName = getSeahorseSongName(mShPresetGlobalItem!!.shLatestSong)
                mSeahorseControlFragmentView.setSongName(mSongName)
                mSeahorseControlFragmentView.setPlaylistName(mSongName)
            } else {
                if (mShPresetGlobalItem != null && mShPresetGlobalItem!!.shLatestSong != null) {
                    LogUtil.info(TAG, "updateMusicStateUI: sound mode" + mShPresetGlobalItem!!.shLatestSong)
                    val mSongName = getSeahorseSongName(mShPresetGlobalItem!!.shLatestSong)
                    mSeahorseControlFragmentView.setSongName(mSongName)
                    mSeahorseControlFragmentView.setPlaylistName(mSongName)
                }
            }
        }

        val isPlaying = getPlayStatus(fpSeahorseModel)
        mSeahorseControlFragmentView.setIsMusicPlaying(isPlaying,
                fpSeahorseModel.activePlaylistState != SOUND_MODE_ACTIVE_PLAYLIST_STATE.PLAYLIST_NO_PLAYLIST_ACTIVE)

        // After a user volume change, the slider is set only if the device already reports the
        // requested level. The reported level is then remembered and the flag cleared. Example:
        // the user sets 3 and the device still reports 5, so the slider is left alone; the next
        // update sets it to the reported level.
        if (mVolumeChanged) {
            if (mPreviousVolume == fpSeahorseModel.volumeLevel.value) {
                mSeahorseControlFragmentView.setMusicVolume(fpSeahorseModel.volumeLevel.value)
            }
            mPreviousVolume = fpSeahorseModel.volumeLevel.value
        } else {
            mSeahorseControlFragmentView.setMusicVolume(fpSeahorseModel.volumeLevel.value)
        }
        mVolumeChanged = false
    }

    /**
     * Shows the on state and brightness. While lit in the custom sequence, the device's three
     * custom colours are merged into the stored palettes (!! on colorPaletteList). The palette
     * position is the LED mode value minus one, the inverse of the +1 in
     * handleLightProjectionSequenceChange. Example: mode 5 selects position 4. An unlit projection
     * clears the selection and disables speed.
     */
    private fun updateBellyLightStateUI(fpSeahorseModel: FPSeahorseModel) {

        var shPresetItem: SHPresetItem? = null
        val ledProjectionIsOn = fpSeahorseModel.ledProjectionMode != FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF
        mSeahorseControlFragmentView.setLightProjectionToggleChange(ledProjectionIsOn)
        if (fpSeahorseModel.ledProjectionBrightness != null) {
            mSeahorseControlFragmentView.setLightBrightness(fpSeahorseModel.ledProjectionBrightness.value.toInt())
        }

        // The log indexes the custom colour sequence at 0 to 2, so the model must supply at least
        // three entries.
        LogUtil.debug(TAG, "updateBellyLightStateUI : custom led colors " + fpSeahorseModel.ledProjectionCustomColorSequence[0] + fpSeahorseModel.ledProjectionCustomColorSequence[1] + fpSeahorseModel.ledProjectionCustomColorSequence[2])
        LogUtil.debug(TAG, "updateBellyLightStateUI : Belly Light SEQUENCE MODE: : " + (fpSeahorseModel.ledProjectionMode.value - 1))

        if (ledProjectionIsOn) {
            if (fpSeahorseModel.ledProjectionMode == FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_CUSTOM_SEQUENCE_COLORS) {
                val updatedCustomList = SHPresetGlobalItem.updateCustomSHColorPallet(mShPresetGlobalItem!!.colorPaletteList!!, fpSeahorseModel.ledProjectionCustomColorSequence)
                mShPresetGlobalItem!!.colorPaletteList = updatedCustomList
                mSeahorseControlFragmentView.setLightColors(updatedCustomList)
            }
            mSeahorseControlFragmentView.setSelectedColorPalettePosition(fpSeahorseModel.ledProjectionMode.value - 1)

            // The stored last-known item's old LED mode becomes previousLedProjectionMode before
            // the item is overwritten with the current mode and saved. This is skipped while a
            // global power-off is pending.
            val item = mPresetManager.lastKnownDevicePresetItem
            if (item != null && !mGlobalTurnOffClicked) {
                shPresetItem = item as SHPresetItem
                mShPresetGlobalItem?.previousLedProjectionMode = shPresetItem.ledProjectionMode
                shPresetItem.ledProjectionMode = fpSeahorseModel.ledProjectionMode.value
                mPresetManager.saveCurrentDeviceControlSetting(shPresetItem, true)
            }

        } else {
            mSeahorseControlFragmentView.setSelectedColorPalettePosition(-1)
        }

        if (ledProjectionIsOn) {
            mSeahorseControlFragmentView.setEnablSpeed(true)
            val ledProjectionSpeed = fpSeahorseModel.ledProjectionSpeed
            LogUtil.debug(TAG, "updateBellyLightStateUI: Belly light projection speed:$ledProjectionSpeed")
            mSeahorseControlFragmentView.setLightSpeed(when (ledProjectionSpeed) {
                FPLampSootherModel.PROJECTION_SPEED.SHORT -> 1
                FPLampSootherModel.PROJECTION_SPEED.MEDIUM -> 2
                else -> 3
            })
        } else {
            mSeahorseControlFragmentView.setLightSpeed(-1)
            mSeahorseControlFragmentView.setEnablSpeed(false)
        }
    }

    /**
     * First shows the device's timer setting. When neither sound nor lights are on, this is
     * replaced by "off" and the music timer is disabled. The lights timer is enabled only while
     * lit and when the model reports a sleep timer.
     */
    private fun updateTimerStateUI(fpSeahorseModel: FPSeahorseModel) {
        val musicTimerSetting = fpSeahorseModel.soundTimerSetting
        mSeahorseControlFragmentView.setMusicTimerUI(getSHTimerDisplayValue(musicTimerSetting))
        LogUtil.debug(TAG, "updateTimerStateUI : Timer: $musicTimerSetting")

        val isLightOn = fpSeahorseModel.ledProjectionMode != FPSeahorseModel.LED_LIGHT_MODE_SEQUENCE_MODE.LED_LIGHT_MODE_SEQUENCE_OFF
        if (!getPlayStatus(fpSeahorseModel) && !isLightOn) {
            mSeahorseControlFragmentView.setMusicTimerUI(getString(R.string.off))
            mSeahorseControlFragmentView.setEnableMusicTimerUI(false)
        } else {
            mSeahorseControlFragmentView.setEnableMusicTimerUI(true)
        }
        if (isLightOn && fpSeahorseModel.sleepTimer != null) {
            mSeahorseControlFragmentView.setEnableLightsTimerUI(true)
        } else {
            mSeahorseControlFragmentView.setEnableLightsTimerUI(false)
        }
    }

    /**
     * The warning shows at 25 or below unless it was dismissed, and only while connected. Example:
     * 25 shows it, 26 hides it.
     */
    private fun updateBatteryStateUI(fpSeahorseModel: FPSeahorseModel) {
        val batteryLevel = fpSeahorseModel.batteryLevel
        LogUtil.debug(TAG, "updateBatteryStateUI: SH Battery level:$batteryLevel")
        mSeahorseControlFragmentView.setBatteryLevel(batteryLevel)
        if (batteryLevel <= 25 && !isLowBatteryBannerClosed) {
            mSeahorseControlFragmentView.showLowBatteryWarning(fpSeahorseModel.isConnected)
        } else {
            mSeahorseControlFragmentView.showLowBatteryWarning(false)
        }
    }

    /**
     * Skipped while a preset is being applied and when no presets are stored. The current
     * snapshot, which may be null, is passed to the manager to work out the selection.
     */
    private fun updatePresetSelectionUI() {
        if (!mLoadingPreset) {
            val controlSetting = SharedPrefManager.getSHControlSetting(BaseApplication.sAppInstance?.applicationContext, mDeviceSerialID)
            var mPresetList: ArrayList<SHPreset>? = null
            if (controlSetting != null) {
                mPresetList = controlSetting.mPresetList
            }
            if (mPresetList != null && !mPresetList.isEmpty()) {
                val presetItem = presetItem
                mPresetManager.processPresetsAndUpdateSelection(mPresetList, presetItem)
            }
        }
    }

    override fun loadServerPresetValues() {
        mPresetManager.loadServerPresetValues()
    }

    /**
     * Controls are loaded before the firmware check and the UI refresh, so mShPresetGlobalItem is
     * set before updateUI uses it.
     */
    override fun loadValuesForControls() {
        loadDeviceControls()
        checkForFirmwareUpdate()
        updateControlUI()
    }

    override fun onNetworkFailure() {
        mSeahorseControlFragmentView.setNetworkOfflineMessageView()
    }

    /**
     * Sets the serial directly without rebuilding the PresetManager as setDeviceSerialID does,
     * then refreshes the view.
     */
    override fun setSeahorseModel(seahorseModel: FPSeahorseModel?, serialID: String) {
        mSeahorseModel = seahorseModel
        mDeviceSerialID = serialID
        updateUI()
    }

    /**
     * The manager is built from mDeviceSerialID after the base call, so it uses the serial as the
     * base class stores it.
     */
    override fun setDeviceSerialID(deviceSerialID: String) {
        super.setDeviceSerialID(deviceSerialID)
        mPresetManager = PresetManager(mSavePresetListener, FPConnectPeripheralType.SEAHORSE, mDeviceSerialID)
    }

    /**
     * The private vars here are static, so they are shared by every presenter instance and outlive
     * any single one.
     */
    companion object {
        private val TAG = SeahorseControlFrgPresenterImpl::class.java.simpleName
        /**
         * Returned as the same list instance by getFwVersionList.
         */
        private val FIRMWARE_VERSIONS = ArrayList(listOf("v10.2", "v11", "v12", "v13"))

        /**
         * True once a song or playlist has been chosen or play was requested; tells
         * songPickerClosed to restore the previous choice rather than stop.
         */
        private var isPreviousSongPlaying: Boolean = false
        /**
         * Set by onDoneClicked and cleared by playShPreviewSong; while true, songPickerClosed
         * neither restores nor stops the sound.
         */
        private var isDoneSelected: Boolean = false
        /**
         * Set by handleVolumeChanged and cleared by every updateMusicStateUI call.
         */
        private var mVolumeChanged: Boolean = false
        /**
         * Level last requested by the user, then the level last reported by the device; compared
         * in updateMusicStateUI.
         */
        private var mPreviousVolume: Int = 0

        private const val PRESET_ZERO = 0
        const val PRESET_ONE = 1
        const val PRESET_MAX = 2
        /**
         * Equals the LED mode value of the custom colour sequence, as tested in previousLEDMode.
         */
        const val CUSTOM_COLORS_SEQ = 5

        /**
         * Milliseconds songPickerClosed waits before re-applying the previous song or playlist.
         */
        private const val SONG_PICKER_CLOSE_DELAY = 1500
        /**
         * Timer value that handleMusicTimer maps to the 10-minute setting; every other value maps
         * to 20 minutes.
         */
        private const val TEN = 10
        private const val TWENTY = 20
    }

}
