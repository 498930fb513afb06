/*
 * Shows one soother device as a row in the home product list and lets a presenter drive that row.
 * The row's presenter is created once per view holder, and `bind` points it at the row's device by
 * serial before asking it to load current values. The presenter then calls back through the view
 * interface: only the music, projection, power, sleep-mode and exit-sleep callbacks change this
 * row, and every other callback has an empty body. Preset picks, power-switch toggles and
 * exit-sleep dialog answers flow the other way, from widgets to presenter calls. Projection
 * updates are dropped while `isSleepStagePlaying` is set, which `setSleepMode` controls.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.TextView
import com.selnotra.widgetlib.widgets.ControlPresetSave
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog
import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.selnotra.widgetlib.widgets.model.DSEditPlaylist
import com.norbeza.api.utilities.FPLogger
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.fragments.interfaces.IDeluxeSootherFragmentView
import com.wellevex.selnotra.ui.presenter.DeluxeSootherFrgPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IDeluxeSootherFrgPresenter

class SootherViewholder(itemView: View) : ProductViewHolder(itemView), IDeluxeSootherFragmentView {
    private val musicOn: TextView = itemView.findViewById(R.id.music_on)
    private val lightsProjectionOn: TextView = itemView.findViewById(R.id.projection_lights_on)

    var isMusicPlaying: Boolean = false
    var isProjectionOn: Boolean = false
    /**
     * Built with `this` as its view during construction, so a recycled holder keeps the same
     * presenter and `bind` only re-targets it via the serial.
     */
    private var mIDeluxeSootherFrgPresenter: IDeluxeSootherFrgPresenter = DeluxeSootherFrgPresenterImpl(this)
    /**
     * Kept so a second exit-sleep request can see whether the last dialog is still on screen.
     */
    private var mExitSleepDialog: ResetAllSettingsDialog? = null

    override fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        // The serial goes to the presenter before anything else in `bind`, so
        // `loadValuesForControls` below works against the row now shown; `!!` throws if the device
        // entry has no device.
        mIDeluxeSootherFrgPresenter.setDeviceSerialID(homeDevice.deviceParent.device!!.serial)
        super.bind(homeDevice, productClickListener)

        mIDeluxeSootherFrgPresenter.loadValuesForControls()
        // Re-attached on every bind, replacing whatever listener the preset control held for the
        // row's previous device; when `mSelectPreset` is null no listener is set.
        handlePresetClick()
    }

    private fun handlePresetClick() {
        mSelectPreset?.setPresetButtonListener(object : ControlPresetSave.PresetButtonListener {
            override fun onSavePresetBtnClick() {

            }

            override fun onPresetSelected(presetVal: Int) {
                // The playing-preset label is updated locally first, then the presenter is told
                // which preset was chosen.
                setPresetPlayingTxt(presetVal)
                mIDeluxeSootherFrgPresenter.handlePresetSelect(presetVal)
            }

            override fun onPresetOverride(presetVal: Int) {
                mIDeluxeSootherFrgPresenter.handlePresetOverride(presetVal)
            }

            override fun onNetworkFail() {

            }

        })
    }

    /**
     * Presenter callbacks with empty bodies like this one leave the row unchanged.
     */
    override fun setNightLightToggleChange(state: Boolean) {
    }

    override fun setAnimalProjectionToggleChange(state: Boolean) {
    }

    override fun setStarProjectionToggleChange(state: Boolean) {
    }

    override fun setAnimalProjectionBrightness(level: Int) {
    }

    override fun setStarProjectionBrightness(level: Int) {
    }

    override fun setStarProjectionSpeed(speed: Int) {
    }

    override fun setEnableStarProjectionSpeed(isEnable: Boolean) {
    }

    /**
     * Keeps the flag in step with the label text, "on" for true and the off string for false.
     */
    override fun setIsMusicPlaying(isMusicPlaying: Boolean) {
        this.isMusicPlaying = isMusicPlaying
        if (isMusicPlaying)
            musicOn.text = Utils.getString(R.string.on)
        else
            musicOn.text = Utils.getString(R.string.device_off)
    }

    /**
     * While a sleep stage is playing, both the flag and the label stay at their last values, so a
     * projection change reported then is not shown.
     */
    override fun setEnableProjectionTimer(isProjectionOn: Boolean) {
        if (!isSleepStagePlaying) {
            this.isProjectionOn = isProjectionOn
            if (isProjectionOn)
                lightsProjectionOn?.text = Utils.getString(R.string.on)
            else
                lightsProjectionOn?.text = Utils.getString(R.string.device_off)
        }
    }

    override fun setEnableMusicSoundTimer(isMusicTimerEnabled: Boolean) {
    }

    override fun setPresetBottomView(status: Int) {
    }

    /**
     * Clears the spinner shown when the user toggled the power switch, since this callback reports
     * the resulting state.
     */
    override fun setDevicePowerStatus(status: Boolean) {
        powerProgress?.visibility = View.GONE
        handleDeviceSettingsSwitch(status)
        if (!status) {
            //clear the playing preset text when the device is turned off
            setPresetPlayingTxt(0)
        }
    }

    /**
     * Stores the state in `areControlsPlaying` and moves the switch to it before the listener is
     * set again. Every later user toggle shows the spinner and sends the checked value to the
     * presenter, and the spinner stays up until the next `setDevicePowerStatus`.
     */
    private fun handleDeviceSettingsSwitch(areControlsPlaying: Boolean) {
        this.areControlsPlaying = areControlsPlaying
        setGlobalSwitchState(areControlsPlaying)
        globalPowerSwitch?.setOnCheckedChangeListener { _, isChecked ->
            powerProgress?.visibility = View.VISIBLE
            mIDeluxeSootherFrgPresenter.handleGlobalPowerChange(isChecked)
        }
    }

    override fun showEditPlayListScreen(list: ArrayList<DSEditPlaylist>) {
    }

    override fun setPresetMessageView(presetVal: Int) {
    }

    override fun setPresetOverrideView(presetVal: Int) {
    }

    override fun hideNetworkOfflineMessageView() {
    }

    override fun setNetworkMessageView() {
    }

    override fun setNetworkOfflineMessageView() {
    }

    override fun setNetworkStatus(status: Boolean) {
    }

    override fun setDisableControls(controlState: Boolean) {
    }

    override fun setStarProjectionColors(colorPalettes: ArrayList<ColorPalette>) {
    }

    override fun setSelectedColorPalettePosition(sequencePosition: Int) {
    }

    override fun setSettleTimerReset(settleTimer: String) {
    }

    override fun setSleepTimerReset(sleepTimer: String) {
    }

    override fun showSleepStageView(isSleepLayout: Boolean) {
    }

    /**
     * Only the exact text "NONE" counts as no sleep stage; the comparison is case-sensitive, so
     * for example "none" would set `isSleepStagePlaying` to true and block projection updates.
     */
    override fun setSleepMode(sleepMode: String) {
        isSleepStagePlaying = !sleepMode.contentEquals("NONE")
        setSleepStageTxt(sleepMode)
    }

    override fun setProjectionTimer(timer: String) {
    }

    override fun setProjectionTimerOff() {
    }

    override fun setMusicVolume(musicVolume: Int) {
    }

    override fun setDeviceName(deviceName: String) {
    }

    override fun setPlaylistName(playlistName: String) {
    }

    override fun setSongName(songName: String) {
    }

    override fun setProjectionTimerReset() {
    }

    override fun setSootheTimer(sootheTimer: String) {
    }

    override fun setSootheTimerReset(sootheTimer: String) {
    }

    override fun setMusicSoundTimer(timer: String) {
    }

    override fun setMusicSoundTimerReset() {
    }

    override fun setSettleTimer(settleTimer: String) {
    }

    override fun setSleepTimer(sleepTimer: String) {
    }

    override fun setMusicTimerOff() {
    }

    override fun setNightLightBrightness(level: Int) {
    }


    override fun startWakeLock() {
    }

    override fun makeSupportCall(mCallNumber: String) {
    }

    override fun stopWakeLock() {
    }

    override fun displayExitSleepMessageView() {
        // Returns early while the previous dialog is still visible, so repeated requests do not
        // stack dialogs.
        if (mExitSleepDialog?.isShowing == true) return
        val dialog = ResetAllSettingsDialog(itemView.context)
        mExitSleepDialog = dialog
        // The four strings are the title, the body, the confirm label (the title text reused) and
        // the cancel label.
        dialog.setDialogValues(itemView.resources.getString(R.string.soother_control_panel_exit_warning_title),
                itemView.resources.getString(R.string.soother_control_panel_exit_warning_body),
                itemView.resources.getString(R.string.soother_control_panel_exit_warning_title),
                itemView.resources.getString(R.string.soother_control_panel_exit_warning_cancel))

        dialog.setResetAllListener(object : ResetAllSettingsDialog.ResetAllListener {
            // `b!!` throws on a null answer. True leaves the sleep stage through
            // `handleExitSleepStage`; false goes to `handleExitSleepStageDialog`.
            override fun OnRestClicked(b: Boolean?) {
                if (b!!) {
                    mIDeluxeSootherFrgPresenter.handleExitSleepStage(b)
                } else {
                    mIDeluxeSootherFrgPresenter.handleExitSleepStageDialog(b)
                }
            }
        })

        // The dialog was created just above, so in practice this shows it, and the log line only
        // covers the case where it is already visible.
        if (dialog.isShowing)
            FPLogger.d(TAG, "dialog already displayed")
        else
            dialog.show()
    }

    override fun dismissFirmwareUpdateProgressDialog() {
    }

    override fun openSleepStageInfoDialog(childName: String) {
    }

    override fun setSleepStageStatus(status: Boolean) {
    }

    override fun setSleepQuery(childName: String) {
    }

    override fun setSleepStageStatus(status: Boolean, id: Int) {
    }

    override fun displayContactSupportDialog() {
    }

    override fun showFirmwareVersionListDialog(versions: java.util.ArrayList<String>) {
    }

    override fun setDeviceConnectionStatus(connectionStatus: Int) {
    }

    override fun showFwDownloadStarted() {
    }

    override fun showInstallingFirmware() {
    }

    override fun callUpdateToolbarFromActivity() {
    }

    override fun setDSSongLists(dsSongLists: ArrayList<DSEditPlaylist>) {
    }

    override fun hideKeyboard() {
    }

    override fun goToHomeView() {
    }

    override fun showFirmwareUpdateAvailable(show: Boolean, isMandatory: Boolean, updateFailed: Boolean) {
    }

    override fun showUpdateInProgress(progress: Int) {
    }

    override fun showGenericErrorDialog() {
    }

    override fun showUpdateFailed() {
    }

    override fun showUpdateCompleted() {
    }

    override fun showProgressBar(show: Boolean) {
    }

    companion object {
        /**
         * Log tag taken from the class's simple name, used by the exit-sleep dialog logging.
         */
        private val TAG = SootherViewholder::class.java.simpleName

    }
}
