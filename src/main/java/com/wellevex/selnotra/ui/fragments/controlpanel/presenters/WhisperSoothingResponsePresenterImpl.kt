/*
 * Turns the state of a connected device model into calls on a soothing-response fragment view, and
 * logs status changes as device events. setWhisperModel stores the model, creates the data manager
 * once and records the current status as a baseline. Both setWhisperModel and every BLE broadcast
 * call updateUI. updateUI disables the screen while the device is disconnected; otherwise it
 * either dismisses the dialog or pushes mode, stage and settings to the view, then refreshes the
 * debug console and logs events. mSoothingResponseStatus holds the last status seen, so each
 * status change is logged once.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler

import com.selnotra.widgetlib.widgets.ControlVibrationSpeed
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.whisper.WhisperPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperSoothingResponseFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.WhisperSoothingResponseFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperSoothingResponseFragmentView
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl

import org.json.JSONObject

/**
 * Presenter bound to one view for its lifetime; the cry and skip commands go straight to the
 * model.
 */
class WhisperSoothingResponsePresenterImpl(private val mFragmentView: IWhisperSoothingResponseFragmentView)
    : BaseBLEFragmentPresenterImpl(mFragmentView), IWhisperSoothingResponseFrgPresenter {
    /**
     * Null until setWhisperModel is called; until then updateUI and the command methods do
     * nothing.
     */
    private var mWhisperModel: FPWhisperModel? = null
    /**
     * Built only on the first setWhisperModel call, so later calls with another serialID keep the
     * first manager.
     */
    private var mTreasureDataManager: TreasureDataManager? = null


    /**
     * Last status compared by logTreasureDataEvents. It is seeded when the manager is created, so
     * an unchanged status on the first update logs nothing.
     */
    private var mSoothingResponseStatus: FPWhisperModel.SleepResponse.Status? = null

    /**
     * Every broadcast action triggers a full refresh; action and data are not inspected.
     */
    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        updateUI()
    }

    override fun setWhisperModel(model: FPWhisperModel, serialID: String) {
        mWhisperModel = model
        // Manager and baseline status are set together and only once. A later model swaps
        // mWhisperModel but keeps the old baseline.
        if (mTreasureDataManager == null && model != null) {
            mTreasureDataManager = TreasureDataManager(serialID, "Whisper", mWhisperModel as FPSmartModel)
            mSoothingResponseStatus = mWhisperModel?.sleepResponse?.status
        }
        updateUI()
    }

    override fun handleSendCryCommand() {
        mWhisperModel?.simulateCry()
    }

    override fun skipSoothingResponseSong() {
        // Asks the device to move to the next audio track.
        mWhisperModel?.controlAudio(FPWhisperModel.ControlAudio.NEXT)
    }

    fun updateUI() {
        mWhisperModel?.let {
            if (it.isConnected)
            {
                mFragmentView.setDisableScreen(false)
                // The dialog is dismissed only when it should not show and the device reports a
                // stage or a status. If both are null the view is redrawn instead. Example:
                // SELF_SOOTHING with INACTIVE status and NONE stage makes the dialog hidden and
                // stage non-null, so dismissDialog runs.
                if (!shouldShowSoothingResponseDialog(it) && (it.sleepResponse.stage != null || it.sleepResponse.status != null)) {
                    mFragmentView.dismissDialog()
                } else {
                    updateMode()
                    updateSRSettings()
                }
                // Runs after either branch, so the console and logging see every connected update.
                updateDebugConsole()
                logTreasureDataEvents()
            } else {
                // While disconnected nothing is logged, so a status change during that time is
                // logged on reconnect against the older baseline.
                mFragmentView.setDisableScreen(true)
            }
        }
    }

    private fun updateDebugConsole() {
        val songorPlaylistName = getSongOrPlaylistName(mWhisperModel)
        mFragmentView.updateDebugConsole(mWhisperModel?.sleepResponse?.mode.toString(), mWhisperModel?.sleepResponse?.status.toString(),
                mWhisperModel?.sleepResponse?.stage.toString(), mWhisperModel?.sound?.volumeLevel.toString(), mWhisperModel?.vibe?.status.toString(),
                mWhisperModel?.vibe?.intensity.toString(), songorPlaylistName)
    }

    /**
     * A set song other than TURN_OFF wins; otherwise the playlist name is used, and an empty
     * string if there is neither model nor playlist.
     */
    private fun getSongOrPlaylistName(whisperModel: FPWhisperModel?): String {
        return if (whisperModel == null)
            ""
        else if (whisperModel.sound.song != null && whisperModel.sound.song != FPWhisperModel.Song.TURN_OFF)
            Utils.getWhisperSongName(whisperModel.sound.song)
        else {
            // The elvis return exits the whole function with an empty string when the playlist or
            // its name is null.
            whisperModel.sleepResponse.playlist?.name
                    ?: return ""
        }
    }

    fun updateMode() {
        when (mWhisperModel?.sleepResponse?.mode) {
            FPWhisperModel.SleepResponse.Mode.NEW_BORN -> {
                mFragmentView.setCurrentMode(WhisperSoothingResponseFragmentView.Companion.SoothingResponseMode.MODE1)
                // NEW_BORN sets the progress stage from status. RAMP_UP_SR0 shows listening and
                // TERMINATED shows reset; every other status, INACTIVE included, shows soothing.
                mWhisperModel?.sleepResponse?.status?.let { status ->
                    getStageFromStatus(status)?.let { stage -> mFragmentView.setStage(stage) }
                    when (status) {
                        FPWhisperModel.SleepResponse.Status.RAMP_UP_SR0 -> mFragmentView.changeToStatus(WhisperSoothingResponseFragmentView.Companion.SoothingResponseRSSStatus.LISTENING)
                        FPWhisperModel.SleepResponse.Status.TERMINATED -> mFragmentView.changeToStatus(WhisperSoothingResponseFragmentView.Companion.SoothingResponseRSSStatus.RESET)
                        else -> mFragmentView.changeToStatus(WhisperSoothingResponseFragmentView.Companion.SoothingResponseRSSStatus.SOOTHING)
                    }
                }
            }

            FPWhisperModel.SleepResponse.Mode.SELF_SOOTHING -> {
                mFragmentView.setCurrentMode(WhisperSoothingResponseFragmentView.Companion.SoothingResponseMode.MODE2)
                mWhisperModel?.sleepResponse?.status?.let { status ->
                    getStageFromStatus(status)?.let { stage -> mFragmentView.setStage(stage) }
                    when (status) {
                        FPWhisperModel.SleepResponse.Status.RAMP_UP_SR1, FPWhisperModel.SleepResponse.Status.RAMP_UP_SR2, FPWhisperModel.SleepResponse.Status.RAMP_UP_SR3,
                        FPWhisperModel.SleepResponse.Status.SR1, FPWhisperModel.SleepResponse.Status.SR2, FPWhisperModel.SleepResponse.Status.SR3,
                        FPWhisperModel.SleepResponse.Status.RAMP_DOWN_SR1, FPWhisperModel.SleepResponse.Status.RAMP_DOWN_SR2, FPWhisperModel.SleepResponse.Status.RAMP_DOWN_SR3 -> {
                            mFragmentView.changeToStatus(WhisperSoothingResponseFragmentView.Companion.SoothingResponseRSSStatus.RSS_SOOTHING)
                        }
                        FPWhisperModel.SleepResponse.Status.TERMINATED -> mFragmentView.changeToStatus(WhisperSoothingResponseFragmentView.Companion.SoothingResponseRSSStatus.RESET)
                        else -> {
                            // Statuses outside the SR1–SR3 family and TERMINATED, such as INACTIVE
                            // or RAMP_UP_SR0, fall back to the reported stage. NONE closes the
                            // dialog, and unknown or null stages leave the view unchanged.
                            when (mWhisperModel?.sleepResponse?.stage) {
                                FPMBEnums.Stage.NONE -> mFragmentView.dismissDialog()
                                FPMBEnums.Stage.READY -> mFragmentView.changeToStatus(WhisperSoothingResponseFragmentView.Companion.SoothingResponseRSSStatus.READY)
                                FPMBEnums.Stage.SETTLE -> mFragmentView.changeToStatus(WhisperSoothingResponseFragmentView.Companion.SoothingResponseRSSStatus.SETTLE)
                                FPMBEnums.Stage.SLEEP -> mFragmentView.changeToStatus(WhisperSoothingResponseFragmentView.Companion.SoothingResponseRSSStatus.SLEEP)
                                else -> {
                                }
                            }
                        }
                    }
                }
            }

            FPWhisperModel.SleepResponse.Mode.CRIB_PREP -> {
                mFragmentView.setCurrentMode(WhisperSoothingResponseFragmentView.Companion.SoothingResponseMode.MODE3)
                // Crib prep shows no progress bar and ignores status; only the stage picks the
                // view state.
                mFragmentView.hideSSSProgressBar()
                when (mWhisperModel?.sleepResponse?.stage) {
                    FPMBEnums.Stage.NONE -> mFragmentView.dismissDialog()
                    FPMBEnums.Stage.READY -> mFragmentView.changeToStatus(WhisperSoothingResponseFragmentView.Companion.SoothingResponseRSSStatus.CRIB_PREP_READY)
                    FPMBEnums.Stage.SETTLE -> mFragmentView.changeToStatus(WhisperSoothingResponseFragmentView.Companion.SoothingResponseRSSStatus.CRIB_PREP_SETTLE)
                    FPMBEnums.Stage.SLEEP -> mFragmentView.changeToStatus(WhisperSoothingResponseFragmentView.Companion.SoothingResponseRSSStatus.CRIB_PREP_SLEEP)
                    else -> {
                    }
                }
            }
            else -> {
            }
        }
    }

    /**
     * Maps a status to a progress step from 0 to 4, and each SR level uses the same steps. For
     * example RAMP_UP_SR1, RAMP_UP_SR2 and RAMP_UP_SR3 all give 1, and SR2 gives 2.
     */
    private fun getStageFromStatus(SRStatus: FPWhisperModel.SleepResponse.Status): Int? {
        return when (SRStatus) {
            FPWhisperModel.SleepResponse.Status.RAMP_UP_SR0 -> PROGRESS_STAGE0
            FPWhisperModel.SleepResponse.Status.RAMP_UP_SR1 -> PROGRESS_STAGE1
            FPWhisperModel.SleepResponse.Status.SR1 -> PROGRESS_STAGE2
            FPWhisperModel.SleepResponse.Status.RAMP_DOWN_SR1 -> PROGRESS_STAGE3
            FPWhisperModel.SleepResponse.Status.RAMP_UP_SR2 -> PROGRESS_STAGE1
            FPWhisperModel.SleepResponse.Status.SR2 -> PROGRESS_STAGE2
            FPWhisperModel.SleepResponse.Status.RAMP_DOWN_SR2 -> PROGRESS_STAGE3
            FPWhisperModel.SleepResponse.Status.RAMP_UP_SR3 -> PROGRESS_STAGE1
            FPWhisperModel.SleepResponse.Status.SR3 -> PROGRESS_STAGE2
            FPWhisperModel.SleepResponse.Status.RAMP_DOWN_SR3 -> PROGRESS_STAGE3
            FPWhisperModel.SleepResponse.Status.TERMINATED -> PROGRESS_STAGE4
            FPWhisperModel.SleepResponse.Status.INACTIVE -> PROGRESS_STAGE0
        }
    }

    /**
     * Posts to a Handler on the calling thread's looper with a 1000 ms delay. The model snapshot
     * is taken when the post runs, so it shows the state one second after the change.
     */
    private fun logEventToTreasureData(event: String, button: String, preDefinedJsonObject: JSONObject? = null) {
        Handler().postDelayed({
            mWhisperModel?.let {
                // Skipped if the model is null when the delayed post runs.
                mTreasureDataManager?.logDeviceEvent(event, button, WhisperPresetGlobalItem.toJsonWithModel(it), preDefinedJsonObject)
            }
        }, 1000)
    }

    private fun logSootheEventToTreasureData(level: Int) {
        // Starts from the manager's event object and adds the level. With no manager, null is
        // passed on as the predefined object.
        val preDefinedJsonObject = mTreasureDataManager?.eventJsonObject
        preDefinedJsonObject?.put("soothe_response_level", level)
        logEventToTreasureData("soothe_response", "whisperSootherResponse", preDefinedJsonObject)
    }

    private fun logTreasureDataEvents() {
        // Logs only when the status differs from the baseline. Any move into or out of INACTIVE
        // logs smart_sensing; other changes log soothe_response with the progress step. Example:
        // SR2 to RAMP_DOWN_SR2 logs level 3.
        if (mSoothingResponseStatus != mWhisperModel?.sleepResponse?.status) {
            if (mSoothingResponseStatus == FPWhisperModel.SleepResponse.Status.INACTIVE || mWhisperModel?.sleepResponse?.status == FPWhisperModel.SleepResponse.Status.INACTIVE) {
                logEventToTreasureData("smart_sensing", "whisperSootherResponse")
            } else {
                var level = mWhisperModel?.sleepResponse?.status?.let { getStageFromStatus(it) }
                if (level == null) {
                    // A null status gives level 0.
                    level = 0
                }
                logSootheEventToTreasureData(level)
            }
            // The baseline advances after logging, so the same status is not logged twice.
            mSoothingResponseStatus = mWhisperModel?.sleepResponse?.status
        }
    }

    private fun updateSRSettings() {
        // Settings are pushed only when a vibe intensity is set and a playlist or song is present.
        if (mWhisperModel?.sleepResponse?.vibeIntensity != null && (mWhisperModel?.sleepResponse?.playlist != null || mWhisperModel?.sound?.song != null)) {
            var playlistText: String?
            val vibeMode: ControlVibrationSpeed.VibrateMode

            // Vibration shows as off unless the vibe status is ON with a LOW, MEDIUM or HIGH
            // intensity.
            if (mWhisperModel?.vibe?.status == FPMBEnums.Status.ON) {
                vibeMode = when (mWhisperModel?.vibe?.intensity) {
                    FPWhisperModel.Vibe.Intensity.LOW -> ControlVibrationSpeed.VibrateMode.VIBRATION_LOW
                    FPWhisperModel.Vibe.Intensity.MEDIUM -> ControlVibrationSpeed.VibrateMode.VIBRATION_MEDIUM
                    FPWhisperModel.Vibe.Intensity.HIGH -> ControlVibrationSpeed.VibrateMode.VIBRATION_HIGH
                    else -> ControlVibrationSpeed.VibrateMode.VIBRATION_OFF
                }
            } else {
                vibeMode = ControlVibrationSpeed.VibrateMode.VIBRATION_OFF
            }

            when (mWhisperModel?.sleepResponse?.mode) {
                // In SELF_SOOTHING or CRIB_PREP at the READY or SETTLE stage, the stage's music
                // name replaces the playlist name.
                FPWhisperModel.SleepResponse.Mode.SELF_SOOTHING, FPWhisperModel.SleepResponse.Mode.CRIB_PREP -> {
                    when (mWhisperModel?.sleepResponse?.stage) {
                        FPMBEnums.Stage.READY -> {
                            playlistText = mWhisperModel?.sleepResponse?.stage?.let { Utils.getWhisperSoothingResponseStageMusicName(it) }
                        }
                        FPMBEnums.Stage.SETTLE -> {
                            playlistText = mWhisperModel?.sleepResponse?.stage?.let { Utils.getWhisperSoothingResponseStageMusicName(it) }
                        }
                        else -> {
                            playlistText = Utils.getStringForWhisperPlayList(mWhisperModel?.sleepResponse?.playlist)
                        }
                    }
                }
                else -> {
                    playlistText = Utils.getStringForWhisperPlayList(mWhisperModel?.sleepResponse?.playlist)
                }
            }
            // The view is left unchanged when no text could be derived.
            playlistText?.let { mFragmentView.updateSettings(it, vibeMode) }
        }
    }

    companion object {
        /**
         * Progress step values returned by getStageFromStatus and passed to setStage.
         */
        const val PROGRESS_STAGE0 = 0
        const val PROGRESS_STAGE1 = 1
        const val PROGRESS_STAGE2 = 2
        const val PROGRESS_STAGE3 = 3
        const val PROGRESS_STAGE4 = 4
        /**
         * Kept in the companion so it can be called without a presenter. A null or disconnected
         * model gives false, and a null mode counts as NEW_BORN. NEW_BORN shows the dialog for any
         * non-null, non-INACTIVE status. The other two modes show it unless status is INACTIVE and
         * stage is NONE, so a null stage still shows it.
         */
        fun shouldShowSoothingResponseDialog(whisperModel: FPWhisperModel?): Boolean {
            val isConnected = whisperModel != null && whisperModel.isConnected
            val mode = whisperModel?.sleepResponse?.mode ?: FPWhisperModel.SleepResponse.Mode.NEW_BORN
            val status = whisperModel?.sleepResponse?.status
            val stage = whisperModel?.sleepResponse?.stage

            return if (isConnected) {
                when (mode) {
                    FPWhisperModel.SleepResponse.Mode.NEW_BORN -> status != null && status != FPWhisperModel.SleepResponse.Status.INACTIVE
                    FPWhisperModel.SleepResponse.Mode.SELF_SOOTHING, FPWhisperModel.SleepResponse.Mode.CRIB_PREP -> !(status == FPWhisperModel.SleepResponse.Status.INACTIVE && stage == FPMBEnums.Stage.NONE)
                }
            } else false
        }
    }
}
