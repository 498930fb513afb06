/*
 * Shows a premium rocking device's music, motion and projection state on a row of the home product
 * list. bind gives the presenter the row's serial, runs the shared binding, then calls
 * updateControlUI; the presenter answers through the IPremiumRockNPlayControlFragmentView methods
 * implemented here. The power switch listener is installed only when setDevicePowerStatus arrives,
 * not in bind. Most interface methods, such as the firmware, timer, dialog and network callbacks,
 * are empty, so they leave the row unchanged.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.TextView
import com.selnotra.widgetlib.widgets.ControlPresetSave
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.fragments.interfaces.IPremiumRockNPlayControlFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IPremiumRNPFrgPresenter
import java.util.ArrayList

class PRNPViewHolder(itemView: View) : ProductViewHolder(itemView), IPremiumRockNPlayControlFragmentView {

    private val musicOn: TextView = itemView.findViewById(R.id.music_on)
    private val motionOn: TextView = itemView.findViewById<TextView>(R.id.motion_on)
    private val projectionOn: TextView = itemView.findViewById<TextView>(R.id.projection_on)
    /**
     * Must be assigned before bind, or before any preset or power callback runs. Reading a
     * lateinit property before it is set throws UninitializedPropertyAccessException.
     */
    private lateinit var mIPremiumRNPFrgPresenter: IPremiumRNPFrgPresenter
    private var isMoving = false
    private var isProjecting = false
    /**
     * Public copy of the last music state from setPlayMusicStatus.
     */
    var isMusicPlaying = false


    override fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        // The serial is set before super.bind, and before updateControlUI makes the presenter push
        // values.
        mIPremiumRNPFrgPresenter.setDeviceSerialID(homeDevice.deviceParent.device!!.serial)
        super.bind(homeDevice, productClickListener)
        mIPremiumRNPFrgPresenter.updateControlUI()
        handlePresetClick()
    }

    override fun hideKeyboard() {
    }

    override fun goToHomeView() {
    }

    override fun makeSupportCall(mCallNumber: String) {
    }

    override fun setDeviceName(deviceName: String) {
    }


    override fun setVolumeControl(volumeLevel: Int) {

    }


    override fun setVibration(vibrationLevel: Int) {
    }


    override fun setPresetBottomView(status: Int) {

    }

    override fun setDisableControls(status: Boolean) {
    }

    override fun setDeviceConnectionStatus(connectionStatus: Int) {
    }

    /**
     * Same preset flow as the mobile row: selecting updates the text first and then notifies the
     * presenter; overrides are only forwarded; save clicks and network failures are ignored.
     */
    private fun handlePresetClick() {

        mSelectPreset?.setPresetButtonListener(object : ControlPresetSave.PresetButtonListener {
            override fun onSavePresetBtnClick() {}

            override fun onPresetSelected(presetVal: Int) {
                setPresetPlayingTxt(presetVal)
                mIPremiumRNPFrgPresenter.handlePresetSelect(presetVal)
            }

            override fun onPresetOverride(presetVal: Int) {
                mIPremiumRNPFrgPresenter.handlePresetOverride(presetVal)
            }

            override fun onNetworkFail() {}


        })
    }

    override fun showProgressBar(show: Boolean) {
    }

    override fun setRockingVibrationTimerReset() {
    }

    override fun setSongTitle(title: String) {
    }

    override fun enableRockingVibrationTimer(isEnable: Boolean) {
    }

    override fun setPresetMessageView(presetVal: Int) {
    }

    override fun setPresetOverrideView(presetVal: Int) {
    }

    override fun setNetworkMessageView() {
    }

    override fun setNetworkOfflineMessageView() {
    }

    override fun hideNetworkOfflineMessageView() {
    }

    override fun setRockingSpeedStatus(status: Boolean) {
    }

    override fun setVibrationStatus(status: Boolean) {
    }

    override fun setNetworkStatus(status: Boolean) {
    }

    override fun setRockingSpeed(speed: Int) {
    }

    override fun setRockingVibrationTimer(timer: String) {
    }

    override fun showFirmwareVersionListDialog(versions: ArrayList<String>) {
    }


    override fun showFirmwareUpdateAvailable(show: Boolean, isMandatory: Boolean, updateFailed: Boolean) {
    }

    override fun showUpdateInProgress(progress: Int) {
    }

    override fun showInstallingFirmware() {
    }

    override fun showUpdateCompleted() {
    }

    override fun showUpdateFailed() {
    }

    override fun showFwDownloadStarted() {
    }
    override fun dismissFirmwareUpdateProgressDialog() {
    }

    override fun showGenericErrorDialog() {
    }

    override fun displayContactSupportDialog() {
    }

    override fun enableProjectionTimer(isEnable: Boolean) {
    }

    override fun enableMusicSoundTimer(isEnable: Boolean) {
    }

    override fun setMusicSoundTimerReset() {
    }

    override fun setMusicSoundTimer(timer: String) {
    }

    override fun setProjectionTimerReset() {
    }

    override fun setProjectionTimer(timer: String) {
    }

    override fun startWakeLock() {

    }

    override fun stopWakeLock() {
    }

    /**
     * Off states use the sleeper_mode_off string here, unlike the mobile row.
     */
    override fun setPlayMusicStatus(isPlaying: Boolean) {
        isMusicPlaying = isPlaying
        if (isMusicPlaying)
            musicOn.text = Utils.getString(R.string.on)
        else
            musicOn.text = Utils.getString(R.string.sleeper_mode_off)
    }

    /**
     * Stores the flag and then shows on or sleeper_mode_off, in the same way as music and
     * projection.
     */
    override fun setMotion(isEnableMotion: Boolean) {
        isMoving = isEnableMotion
        if (isMoving)
            motionOn.text = Utils.getString(R.string.on)
        else
            motionOn.text = Utils.getString(R.string.sleeper_mode_off)

    }

    override fun setProjectionStatus(isEnableProjection: Boolean) {
        isProjecting = isEnableProjection
        if (isProjecting)
            projectionOn.text = Utils.getString(R.string.on)
        else
            projectionOn.text = Utils.getString(R.string.sleeper_mode_off)
    }


    /**
     * Hides the progress view, then syncs the switch and its listener. Powering off clears the
     * preset text with 0.
     */
    override fun setDevicePowerStatus(status: Boolean) {
        powerProgress?.visibility = View.GONE
        handleDeviceSettingsSwitch(status)
        if (!status) setPresetPlayingTxt(0)
    }


    /**
     * The parameter shadows the inherited areControlsPlaying, so `this.` is needed to store it.
     * The switch state is set first, and then the listener is attached on every power status
     * update.
     */
    private fun handleDeviceSettingsSwitch(areControlsPlaying: Boolean) {

        this.areControlsPlaying = areControlsPlaying

        setGlobalSwitchState(areControlsPlaying)
        globalPowerSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            powerProgress?.visibility = View.VISIBLE
            mIPremiumRNPFrgPresenter.handleGlobalPowerChange(isChecked)
        }
    }

}
