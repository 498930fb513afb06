/*
 * Mirrors a Whisper device's sleep-response settings (sound playlist, mode and vibration) into the
 * customize fragment view, and pushes the user's choices back to the device model. setModel must
 * run first: it stores the model and serial, creates the event logger once, loads the per-serial
 * preset from shared preferences and refreshes the view. After that, every BLE broadcast runs the
 * same refresh again. The user handlers build SleepResponse objects and pass them to
 * setSleepResponseSettings, and the chosen playlist is also saved in the preset so that
 * updateSound can send it again when the device reports another one.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler
import com.selnotra.widgetlib.widgets.utils.LogUtil
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.whisper.WhisperPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperCustomizeFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperCustomizeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.utils.ISharedPrefManager

/**
 * The view is kept for callbacks, while the repository is read only once, to take its
 * shared-preference manager.
 */
class WhisperCustomizeFrgmtPresenterImpl(
    private val mWhisperCustomizeFragmentView: IWhisperCustomizeFragmentView,
    mIWellevexRepository: IWellevexRepository
) : BaseBLEFragmentPresenterImpl(mWhisperCustomizeFragmentView), IWhisperCustomizeFrgmtPresenter {

    // Whisper model.
    private var mFPWhisperModel: FPWhisperModel? = null

    /**
     * mSelectedSound is written only by setSound and read only by chooseSound; mSelectedMode holds
     * the display string of the current mode and is passed to the mode picker.
     */
    private var mSelectedSound: String = ""
    private var mSelectedMode: String = ""

    // Selnotra shared preference manager.
    private var mSelnotraSharedPrefManager: ISharedPrefManager? = mIWellevexRepository.sharedPrefManager

    // SerialId of the whisper device.
    private lateinit var mSerialID: String

    // Whisper preset global item.
    private var mWhisperPresetGlobalItem: WhisperPresetGlobalItem? = null

    // An instance of TreasureDataManager.
    private var mTreasureDataManager: TreasureDataManager? = null

    /**
     * The logger is created only on the first call with a non-null model, so later calls keep that
     * first logger. loadDeviceControls must run before updateUI, because updateSound reads the
     * preset it fills.
     */
    override fun setModel(fpWhisperModel: FPWhisperModel?, serialID: String) {
        mFPWhisperModel = fpWhisperModel
        mSerialID = serialID

        if (mTreasureDataManager == null && null != fpWhisperModel) {
            mTreasureDataManager = TreasureDataManager(serialID, "Whisper", mFPWhisperModel as FPSmartModel)
        }

        loadDeviceControls()
        updateUI()
    }

    /**
     * A method to read feature controls settings from shared preferences.
     * If they don't have, then set the default setting.
     */
    private fun loadDeviceControls() {
        // If the manager is not a SelnotraSharedPrefManager, the preset keeps its current value
        // (null on first use), and updateSound then falls back to the device playlist.
        if (mSelnotraSharedPrefManager is SelnotraSharedPrefManager) {
            var ssSetting = (mSelnotraSharedPrefManager as SelnotraSharedPrefManager).getWhisperControlSetting(mSerialID)

            // With no stored setting for this serial, start from a fresh preset; it is written
            // back only when setPlayList saves it.
            if (null == ssSetting) {
                ssSetting = WhisperPresetGlobalItem(mSerialID, false, null)
            }

            mWhisperPresetGlobalItem = ssSetting
        }
    }

    /**
     * Every broadcast, whatever its action or data, just reads the model again and redraws.
     */
    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        updateUI()
    }

    /**
     * A method to handle song selection from Sound customization page.
     * @param selectedSongName Name of the song selected by user.
     **/
    override fun handleSelectedSong(selectedSongName: String) {
        // set the selected song to whisper device
        mFPWhisperModel?.let {
            // setPlayList also records the playlist in the preset and saves it, so updateSound
            // will apply this choice again later.
            setPlayList(it, Utils.getWhisperAudioCommand(selectedSongName))
        }

        // The view is updated even when no model is set.
        mWhisperCustomizeFragmentView.setSelectedSoundChoice(selectedSongName)

        logEventToTreasureData("controlpanel",
            "whisperSSSSound")
    }

    /**
     * A method to handle mode selection from Mode customization page.
     * @param selectedSRModeName
     */
    override fun handleSelectedSRMode(selectedSRModeName: String) {
        mFPWhisperModel?.let {
            // The mode is written onto the model's own sleepResponse object, which is then sent
            // whole, unlike the other setters, which build new SleepResponse objects from only the
            // fields they name.
            it.sleepResponse.mode = Utils.getWhisperSRMode(selectedSRModeName)
            it.sleepResponse.cryResponseDelay = FPWhisperModel.SleepResponse.CryResponseDelay.WAIT_8_SONGS
            it.setSleepResponseSettings(it.sleepResponse)
        }

        mSelectedMode = selectedSRModeName
        mWhisperCustomizeFragmentView.setSelectedModeChoice(selectedSRModeName)

        logEventToTreasureData("controlpanel",
            "whisperSSSMode")
    }

    /**
     * Updates Whisper SRS Sound selection
     */
    private fun updateSound() {
        // Retreive the last sound selected by user
        var lastSoundSRSSetting = mWhisperPresetGlobalItem?.mLastSoundSRSSetting
        // Order of preference: the playlist saved in the preset, then the playlist the device
        // reports, then NOISE. For example, with no preset value and a null device playlist the
        // result is NOISE, which is then sent because it differs from null.
        if (null == lastSoundSRSSetting) {
            lastSoundSRSSetting = mFPWhisperModel?.sleepResponse?.playlist
        }

        // send a default setting of play noise if playlist not set by user
        lastSoundSRSSetting = when (lastSoundSRSSetting) {
            null -> FPWhisperModel.Playlist.NOISE
            else -> lastSoundSRSSetting
        }

        // update the string value of playlist
        mWhisperCustomizeFragmentView.setSelectedSoundChoice(Utils.getStringForWhisperCustomizeSound(lastSoundSRSSetting))

        // Because setPlayList saves the preset again, this write repeats on every refresh in which
        // the device disagrees.
        if (mFPWhisperModel?.sleepResponse?.playlist != lastSoundSRSSetting) {
            // Send the stored playlist when the device reports a different one
            mFPWhisperModel?.let {
                setPlayList(it, lastSoundSRSSetting)
            }
        }
    }

    /**
     * Updates Whisper SRS Mode selection
     */
    private fun updateMode(mode: FPWhisperModel.SleepResponse.Mode) {
        // The mode is turned into its display string and kept so that chooseMode can pre-select
        // it.
        mSelectedMode = Utils.getStringForWhisperSRMode(mode)
        mWhisperCustomizeFragmentView.setSelectedModeChoice(mSelectedMode)
    }

    /**
     * Updates Whisper Vibe information on View
     */
    private fun updateVibe(fpWhisperModel: FPWhisperModel) {
        // The mode is read from the stored model, not from the parameter; both are the same object
        // when called from updateUI. In CRIB_PREP the vibe section is hidden and nothing else is
        // set.
        if (mFPWhisperModel?.sleepResponse?.mode == FPWhisperModel.SleepResponse.Mode.CRIB_PREP) {
            mWhisperCustomizeFragmentView.makeVibrationVisible(false)
        } else {
            mWhisperCustomizeFragmentView.makeVibrationVisible(true)
            // Checks if the vibrate features is on or off
            val vibeToggleON = fpWhisperModel.sleepResponse?.vibeStatus != FPWhisperModel.SleepResponse.VibeStatus.OFF
            mWhisperCustomizeFragmentView.setVibeStatusON(vibeToggleON)
            // Check if the Vibrate is Cry responsive or always on
            val vibeDelayToggleON = fpWhisperModel.sleepResponse?.vibeStatus == FPWhisperModel.SleepResponse.VibeStatus.START_ON_CRY_DETECTED
            mWhisperCustomizeFragmentView.setVibeDelayON(vibeDelayToggleON)
            mWhisperCustomizeFragmentView.setVibeDelayEnabled(vibeToggleON)
            // Checks the intensity of vibrator and sends it to view
            if (fpWhisperModel.sleepResponse?.vibeIntensity == FPWhisperModel.Vibe.Intensity.OFF || !vibeToggleON) {
                mWhisperCustomizeFragmentView.setVibeIntensity(FPWhisperModel.Vibe.Intensity.OFF)
                mWhisperCustomizeFragmentView.setVibrationSpeedButtonEnabled(vibeToggleON)
            } else {
                // LOW and HIGH are shown as they are; any other value shows MEDIUM.
                when (fpWhisperModel.sleepResponse?.vibeIntensity) {
                    FPWhisperModel.Vibe.Intensity.LOW ->
                        mWhisperCustomizeFragmentView.setVibeIntensity(FPWhisperModel.Vibe.Intensity.LOW)

                    FPWhisperModel.Vibe.Intensity.HIGH ->
                        mWhisperCustomizeFragmentView.setVibeIntensity(FPWhisperModel.Vibe.Intensity.HIGH)

                    else ->
                        mWhisperCustomizeFragmentView.setVibeIntensity(FPWhisperModel.Vibe.Intensity.MEDIUM)
                }
            }
        }
    }

    /**
     * Updates UI on View
     */
    private fun updateUI() {
        // When there is no model at all, the elvis branch disables the controls.
        mFPWhisperModel?.let { fpWhisperModel ->
            if (fpWhisperModel.isConnected) {
                LogUtil.debug(TAG, "whisperModel: $fpWhisperModel")
                // When connected, controls are enabled and sound, mode and vibe are refreshed in
                // that order; updateSound may write to the device.
                mWhisperCustomizeFragmentView.setDisabledControls(false)

                // Updates Sound
                updateSound()

                // Updates Mode
                fpWhisperModel.sleepResponse.mode?.let {
                    updateMode(it)
                }

                if (null != fpWhisperModel.sleepResponse.vibeIntensity) {
                    // Updates vibe only when the device reports a vibe intensity
                    updateVibe(fpWhisperModel)
                }
            } else {
                // When disconnected, controls are disabled and any open dialogs are closed.
                mWhisperCustomizeFragmentView.setDisabledControls(true)
                mWhisperCustomizeFragmentView.hideAllDialogs(true)
            }

            // This runs on both the connected and disconnected paths; when it is true, the dialogs
            // close and the hosting activity finishes.
            if (WhisperSoothingResponsePresenterImpl.shouldShowSoothingResponseDialog(mFPWhisperModel)) {
                mWhisperCustomizeFragmentView.hideAllDialogs(true)
                mWhisperCustomizeFragmentView.finishActivity()
            }
        } ?: mWhisperCustomizeFragmentView.setDisabledControls(true)
    }

    /**
     * Setting playlist of songs to whisper device
     */
    private fun setPlayList(whisperModel: FPWhisperModel, soundSelected: FPWhisperModel.Playlist?) {
        // Every setter in this class sends the cry-response delay as WAIT_8_SONGS together with
        // its own fields.
        val sleepResponseSettings = FPWhisperModel.SleepResponse(playlist = soundSelected, cryResponseDelay = FPWhisperModel.SleepResponse.CryResponseDelay.WAIT_8_SONGS)
        whisperModel.setSleepResponseSettings(sleepResponseSettings)

        // The playlist is stored in the preset even when it is null, then saved under the serial.
        mWhisperPresetGlobalItem?.mLastSoundSRSSetting = soundSelected

        mWhisperPresetGlobalItem?.let {
            (mSelnotraSharedPrefManager as SelnotraSharedPrefManager).saveWhisperControlSetting(mSerialID, it)
        }
    }

    /**
     * Setting the vibrate intensity to whisper device, switching vibe on if it was off
     */
    private fun setVibeIntensity(whisperModel: FPWhisperModel, vibrateLevel: FPWhisperModel.Vibe.Intensity) {
        // The status is switched to ON_IMMEDIATELY only when vibe is OFF; otherwise a null status
        // goes into this settings object.
        val vibeStatus = when (whisperModel.sleepResponse?.vibeStatus) {
            FPWhisperModel.SleepResponse.VibeStatus.OFF ->
                FPWhisperModel.SleepResponse.VibeStatus.ON_IMMEDIATELY

            else -> null
        }

        val sleepResponseSettings = FPWhisperModel.SleepResponse(vibeStatus = vibeStatus, vibeIntensity = vibrateLevel, cryResponseDelay = FPWhisperModel.SleepResponse.CryResponseDelay.WAIT_8_SONGS)
        whisperModel.setSleepResponseSettings(sleepResponseSettings)
    }

    /**
     * Setting the vibrate status to whisper device Off/on
     */
    private fun setVibeStatus(whisperModel: FPWhisperModel, vibeStatus: FPWhisperModel.SleepResponse.VibeStatus) {
        // Turning vibe off sends intensity OFF, and turning it on from intensity OFF raises it to
        // LOW; in every other case intensity is null. For example, status ON_IMMEDIATELY with
        // device intensity HIGH sends a null intensity.
        val vibeInt = when (vibeStatus) {
            FPWhisperModel.SleepResponse.VibeStatus.OFF ->
                FPWhisperModel.Vibe.Intensity.OFF
            else -> when (whisperModel.sleepResponse?.vibeIntensity) {
                FPWhisperModel.Vibe.Intensity.OFF ->
                    FPWhisperModel.Vibe.Intensity.LOW
                else -> null
            }
        }

        val sleepResponseSettings = FPWhisperModel.SleepResponse(vibeStatus = vibeStatus, vibeIntensity = vibeInt, cryResponseDelay = FPWhisperModel.SleepResponse.CryResponseDelay.WAIT_8_SONGS)
        whisperModel.setSleepResponseSettings(sleepResponseSettings)
    }

    /***************** Listeners sent from Vibe ****************/
    override fun handleVibeSpeedChange(mode: FPWhisperModel.Vibe.Intensity) {
        mFPWhisperModel?.let { whisperModel ->
            setVibeIntensity(whisperModel, mode)
        }

        // HIGH and MEDIUM map to their own labels, while LOW and any other value, including OFF,
        // are logged as Low.
        val treasureLabel = when (mode) {
            FPWhisperModel.Vibe.Intensity.HIGH ->
                "whisperSSSVibrationHigh"

            FPWhisperModel.Vibe.Intensity.MEDIUM ->
                "whisperSSSVibrationMedium"

            else ->
                "whisperSSSVibrationLow"
        }

        logEventToTreasureData("controlpanel", treasureLabel)
    }

    /**
     * Turning vibe on sends two settings in turn: intensity LOW through setVibeIntensity, then
     * status ON_IMMEDIATELY through setVibeStatus.
     */
    override fun handleVibeToggleState(state: Boolean) {
        mFPWhisperModel?.let {
            when {
                state -> {
                    setVibeIntensity(it, FPWhisperModel.Vibe.Intensity.LOW)
                    setVibeStatus(it, FPWhisperModel.SleepResponse.VibeStatus.ON_IMMEDIATELY)
                }

                !state -> setVibeStatus(it, FPWhisperModel.SleepResponse.VibeStatus.OFF)
            }
        }

        // The speed buttons follow the toggle even when there is no model.
        mWhisperCustomizeFragmentView.setVibrationSpeedButtonEnabled(state)

        logEventToTreasureData("controlpanel",
                "whisperSSSVibrationToggle")
    }

    override fun handleVibeDelayToggleState(state: Boolean) {
        mFPWhisperModel?.let {
            when {
                // With delay on, vibe starts when crying is detected, and with delay off it starts
                // immediately; neither case turns intensity off.
                state -> setVibeStatus(it, FPWhisperModel.SleepResponse.VibeStatus.START_ON_CRY_DETECTED)
                !state -> setVibeStatus(it, FPWhisperModel.SleepResponse.VibeStatus.ON_IMMEDIATELY)
            }
        }

        logEventToTreasureData("controlpanel",
            "whisperSSSVibrationDelayToggle")
    }

    override fun setSound(soundSelected: String) {
        mSelectedSound = soundSelected
    }

    override fun chooseSound() {
        mWhisperCustomizeFragmentView.chooseSound(mSelectedSound)
    }

    override fun chooseMode() {
        mWhisperCustomizeFragmentView.showSRModeSelectionFragment(mSelectedMode)
    }

    override fun handleSSSInfoClick() {
        mWhisperCustomizeFragmentView.showSSSInfoDialog()
    }

    override fun onWatchVideosClick(aboutUrl: String) {
        openAboutUrl(aboutUrl)
    }

    override fun onAboutClick(aboutUrl: String) {
        openAboutUrl(aboutUrl)
    }

    private fun openAboutUrl(aboutUrl: String) {
        // When offline, a message is shown instead of opening the URL.
        if (!com.ellalin.common.utils.Utils.isNetworkAvailable()) {
            mWhisperCustomizeFragmentView.setNetworkOfflineMessageView()
        } else {
            mWhisperCustomizeFragmentView.openUrlWithDefaultBrowser(aboutUrl)
        }
    }

    override fun logEventToTreasureData(event: String, button: String) {
        // The Handler posts to the current thread's Looper; the model and logger are read when the
        // callback runs a second later, and the event is dropped if either is null.
        Handler().postDelayed({
            mFPWhisperModel?.let { model ->
                mTreasureDataManager?.run {
                    logDeviceEvent(event, button, WhisperPresetGlobalItem.toJsonWithModel(model), null)
                }
            }
        }, 1000)// Delay of 1 second
    }

    companion object {
        /**
         * The tag is used by LogUtil.debug in updateUI.
         */
        val TAG = WhisperCustomizeFrgmtPresenterImpl::class.java.name
    }
}
