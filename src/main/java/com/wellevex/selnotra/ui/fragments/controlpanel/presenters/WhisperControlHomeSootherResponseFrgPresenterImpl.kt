/*
 * Presenter for a whisper device's soothing-response panel, turning the device model's
 * sleep-response state into mode, sound and vibration values for the view. setWhisperModel is the
 * entry point: it stores the model and serial ID, creates the event logger once, loads the saved
 * per-device preset from shared preferences and then refreshes the view. The preset is state
 * shared by the other methods: the click and dismiss handlers read and set its first-time flag,
 * and the refresh writes back the last playlist when it changes. Until setWhisperModel has loaded
 * a preset, the click and dismiss handlers do nothing.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler

import com.selnotra.widgetlib.widgets.ControlVibrationSpeed.VibrateMode
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.whisper.WhisperPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperSoothingResponsePresenterImpl.Companion.shouldShowSoothingResponseDialog
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperControlHomeSootherResponseFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperControlHomeSootherResponseFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.utils.ISharedPrefManager

class WhisperControlHomeSootherResponseFrgPresenterImpl(private val mWhisperControlHomeSootherResponseFragmentView: IWhisperControlHomeSootherResponseFragmentView,
                                                        mIWellevexRepository: IWellevexRepository) : BaseBLEFragmentPresenterImpl(
        mWhisperControlHomeSootherResponseFragmentView), IWhisperControlHomeSootherResponseFrgPresenter {
    /**
     * Taken from the repository once, at construction; loading checks that it is a
     * SelnotraSharedPrefManager, while the saves cast it to that type.
     */
    private var mSelnotraSharedPrefManager : ISharedPrefManager? = mIWellevexRepository.sharedPrefManager

    private var mFPWhisperModel: FPWhisperModel? = null
    /**
     * Saved per-device settings, holding the first-time dialog flag and the last playlist seen;
     * stays null if loadDeviceControls cannot run.
     */
    private var mWhisperPresetGlobalItem : WhisperPresetGlobalItem? = null
    private var mDeviceSerialID : String? = null

    //data treasure logs
    private var mTreasureDataManager: TreasureDataManager? = null

    /**
     * Broadcasts are ignored; device state reaches this presenter only through setWhisperModel.
     */
    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
    }

    override fun setWhisperModel(whisperModel: FPWhisperModel?, serialID: String) {
        mFPWhisperModel = whisperModel
        mDeviceSerialID = serialID
        // The logger is built only on the first call with a non-null model, so later calls keep
        // the serial ID it was built with.
        if(mTreasureDataManager == null && whisperModel != null)
            mTreasureDataManager = TreasureDataManager(
                    serialID, "Whisper", mFPWhisperModel as FPSmartModel)
        // Loading must come first, because the refresh compares the playlist against the loaded
        // preset and saves it.
        loadDeviceControls()
        updateUI()
    }

    private fun updateUI() {
        if (mFPWhisperModel != null) {
            updateSoothingResponseControlSettings()
            // If these conditions then dismiss the overlay
            if (shouldShowSoothingResponseDialog(mFPWhisperModel) || !mFPWhisperModel!!.isConnected) {
                mWhisperControlHomeSootherResponseFragmentView.hideAllDialogs()
            }
        } else {
            // With no model, the view gets the Utils strings for a null mode and a null playlist,
            // and no vibrate mode.
            mWhisperControlHomeSootherResponseFragmentView.updateSoothingResponseSettings(Utils.getStringForWhisperSRMode(null), Utils.getStringForWhisperCustomizeSound(null), null)
        }
    }

    override fun handleSootheResponseInfoDialog() {
        mWhisperControlHomeSootherResponseFragmentView.showSoothingResponseInfoDialog()
    }

    override fun logEventToDataTreasure(event: String, button: String) {
        // The log runs 1000 ms later on the calling thread's Looper and reads the model when it
        // fires, so it records the state as of then.
        Handler().postDelayed({
            if (mFPWhisperModel != null && mTreasureDataManager != null) {
                mTreasureDataManager!!.logDeviceEvent(event, button, WhisperPresetGlobalItem.toJsonWithModel(mFPWhisperModel!!), null)
            }
        }, 1000)
    }

    private fun updateSoothingResponseControlSettings() {
        // CRIB_PREP gives null whatever the vibe fields hold; otherwise a vibe status of OFF gives
        // VIBRATION_OFF. Otherwise the intensity is mapped, for example MEDIUM gives
        // VIBRATION_MEDIUM, and a missing intensity gives VIBRATION_OFF.
        val vibrateMode: VibrateMode? = if((mFPWhisperModel?.sleepResponse?.mode == FPWhisperModel.SleepResponse.Mode.CRIB_PREP))
             null
        else if(mFPWhisperModel?.sleepResponse?.vibeStatus == FPWhisperModel.SleepResponse.VibeStatus.OFF)
            VibrateMode.VIBRATION_OFF
        else
            when (mFPWhisperModel?.sleepResponse?.vibeIntensity) {
                FPWhisperModel.Vibe.Intensity.LOW -> VibrateMode.VIBRATION_LOW
                FPWhisperModel.Vibe.Intensity.MEDIUM -> VibrateMode.VIBRATION_MEDIUM
                FPWhisperModel.Vibe.Intensity.HIGH -> VibrateMode.VIBRATION_HIGH
                else -> VibrateMode.VIBRATION_OFF
            }

        val soundPlaylist = mFPWhisperModel?.sleepResponse?.playlist
        val modeString = Utils.getStringForWhisperSRMode(mFPWhisperModel?.sleepResponse?.mode)
        val audioString = Utils.getStringForWhisperCustomizeSound(soundPlaylist)
        mWhisperControlHomeSootherResponseFragmentView.updateSoothingResponseSettings(modeString, audioString, vibrateMode)
        // Saves only when the playlist differs from the stored one. With no preset the comparison
        // is against null, but the safe call then skips both the update and the save.
        if (soundPlaylist != (if (mWhisperPresetGlobalItem != null) mWhisperPresetGlobalItem!!.mLastSoundSRSSetting else null)) {
            mWhisperPresetGlobalItem?.mLastSoundSRSSetting = soundPlaylist
            if (mDeviceSerialID != null) {
                mWhisperPresetGlobalItem?.let {
                    (mSelnotraSharedPrefManager as SelnotraSharedPrefManager).saveWhisperControlSetting(mDeviceSerialID!!, it)
                }
            }
        }
    }

    /**
     * The first dismissal sets the flag, saves it and opens the customize view, and later
     * dismissals only hide dialogs.
     */
    override fun onSSSFirstTimeInfoDialogDismissed() {
        if (mWhisperPresetGlobalItem != null) {
            if (!mWhisperPresetGlobalItem!!.mSSSFirstTimeInfoDialogShown) {
                mWhisperPresetGlobalItem!!.mSSSFirstTimeInfoDialogShown = true
                if (mDeviceSerialID != null && mWhisperPresetGlobalItem != null) {
                    (mSelnotraSharedPrefManager as SelnotraSharedPrefManager).saveWhisperControlSetting(mDeviceSerialID!!, mWhisperPresetGlobalItem!!)
                }
                mWhisperControlHomeSootherResponseFragmentView.showCustomizeView()
            } else {
                mWhisperControlHomeSootherResponseFragmentView.hideAllDialogs()
            }
        }
    }

    private fun loadDeviceControls() {
        if (mDeviceSerialID != null && mSelnotraSharedPrefManager is SelnotraSharedPrefManager) {
            // With nothing saved for this serial, a default item built from the serial is used; it
            // is stored only when a later step saves it.
            mWhisperPresetGlobalItem = (mSelnotraSharedPrefManager as SelnotraSharedPrefManager).getWhisperControlSetting(mDeviceSerialID!!)
                    ?: WhisperPresetGlobalItem(mDeviceSerialID!!, false, null)
        }
    }

    /**
     * A click before the flag is set shows the first-time dialog, and its dismissal handler then
     * opens the customize view.
     */
    override fun handleClickSootheResponseButton() {
        if (mWhisperPresetGlobalItem != null) {
            if (!mWhisperPresetGlobalItem!!.mSSSFirstTimeInfoDialogShown) {
                mWhisperControlHomeSootherResponseFragmentView.showSSSFirstTimeInfoDialog()
            } else {
                mWhisperControlHomeSootherResponseFragmentView.showCustomizeView()
            }
        }
    }

    companion object
}
