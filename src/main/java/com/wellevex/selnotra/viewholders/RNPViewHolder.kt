/*
 * Shows one home-screen product card for a device and keeps it in step with a presenter that loads
 * and changes that device's state. On each bind the presenter is first pointed at the device's
 * serial, then the base card is bound, and then the presenter is asked to load control values. The
 * presenter reports back through the view interface: music and motion states update their labels
 * and cached flags, and power status syncs the global switch and hides the power progress
 * indicator. User actions travel the other way: toggling the power switch or choosing a preset is
 * forwarded to the same presenter.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.TextView

import com.selnotra.widgetlib.widgets.ControlPresetSave
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.fragments.interfaces.IRockNPlayControlFragmentView
import com.wellevex.selnotra.ui.presenter.RNPFrgPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IRNPFrgPresenter

import java.util.ArrayList

class RNPViewHolder (itemView: View) : ProductViewHolder(itemView), IRockNPlayControlFragmentView {

    /**
     * Created once per holder with this holder as its view, so a recycled holder keeps the same
     * presenter and each bind re-targets it by serial.
     */
    private var mIRNPFrgPresenter: IRNPFrgPresenter = RNPFrgPresenterImpl(this)

    private val musicOn: TextView = itemView.findViewById(R.id.music_on)
    private val motionOn: TextView = itemView.findViewById(R.id.motion_on)
    /**
     * Last motion state reported through setMotion.
     */
    private var isMoving=false

    /**
     * Last music state reported through setPlayMusicStatus; it can be read from outside the
     * holder.
     */
    var isMusicPlaying=false

    override fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        // The serial must be set before loadValuesForControls on the line after the base bind, so
        // the load runs against this device; a null device makes the `!!` throw.
        this.mIRNPFrgPresenter.setDeviceSerialID(homeDevice.deviceParent.device!!.serial)
        super.bind(homeDevice, productClickListener)
        this.mIRNPFrgPresenter.loadValuesForControls()
        // Re-attached on every bind, replacing the listener left from the device this recycled
        // holder showed before.
        handlePresetClick()
    }

    private fun handlePresetClick() {
        mSelectPreset?.setPresetButtonListener(object :   ControlPresetSave.PresetButtonListener {
            override fun onSavePresetBtnClick() {
            }

            override fun onNetworkFail() {
            }

            override fun onPresetSelected(presetVal: Int) {
                // The preset label changes at once, before the presenter handles the selection.
                setPresetPlayingTxt(presetVal)
                mIRNPFrgPresenter.handlePresetSelect(presetVal)
            }

            override fun onPresetOverride(presetVal: Int) {
                mIRNPFrgPresenter.handlePresetOverride(presetVal)
            }

        })

    }

    override fun setPlayMusicStatus(isplaying: Boolean) {
        isMusicPlaying=isplaying
        // A true state shows the shared "on" text and false shows the device-off text, both read
        // from string resources.
        if(isplaying)
        {
            musicOn.text=Utils.getString(R.string.on)
        }
        else
        {
            musicOn.text=Utils.getString(R.string.device_off)

        }
    }

    override fun setMotion(isMotionEnabled: Boolean) {
        isMoving=isMotionEnabled
        // True shows the shared "on" text; false uses the sleeper-mode-off text, not the
        // device-off text used for music.
        if(isMotionEnabled)
        {
            motionOn.text=Utils.getString(R.string.on)
        }
        else
        {
            motionOn.text=Utils.getString(R.string.sleeper_mode_off)

        }
    }

    override fun setDevicePowerStatus(status: Boolean) {
        // Hides the progress indicator that the power switch listener shows when the user toggles
        // power.
        powerProgress?.visibility = View.GONE
        handleDeviceSettingsSwitch(status)
        // When power is reported off, the preset label is reset by passing 0.
        if (!status)
            setPresetPlayingTxt(0)
    }


    /**
     * Stores the state in areControlsPlaying, syncs the switch to it, and then attaches a
     * listener. That listener shows progress and sends the new checked value to the presenter,
     * whose later power status report runs this method again.
     */
    private fun handleDeviceSettingsSwitch(areControlsPlaying: Boolean) {
        this.areControlsPlaying = areControlsPlaying
        setGlobalSwitchState(areControlsPlaying)
        globalPowerSwitch?.setOnCheckedChangeListener { compoundButton, isChecked ->
            powerProgress?.visibility = View.VISIBLE
            mIRNPFrgPresenter.handleGlobalPowerChange(isChecked)
        }
    }

    override fun dismissFirmwareUpdateProgressDialog() {
    }

    override fun hideKeyboard() {
    }

    override fun showUpdateFailed() {
    }

    override fun showUpdateCompleted() {
    }

    override fun hideNetworkOfflineMessageView() {
    }

    override fun showProgressBar(show: Boolean) {
    }

    override fun setRockingVibrationTimerReset() {
    }

    override fun setDisableControls(status: Boolean) {
    }

    override fun setNetworkOfflineMessageView() {
    }

    override fun setVolumeControl(volumeLevel: Int) {
    }

    override fun setPresetOverrideView(presetVal: Int) {
    }

    override fun setSongTitle(title: String) {
    }

    override fun enableMusicSoundTimer(timerEnable: Boolean) {
    }

    override fun enableRockingVibrationTimer(timerEnable: Boolean) {
    }

    override fun showFirmwareVersionListDialog(versions: ArrayList<String>) {
    }

    override fun callUpdateToolbarFromActivity() {
    }

    override fun setMusicSoundTimer(timer: String) {
    }

    override fun setRockingVibrationTimer(timer: String) {
    }

    override fun setNetworkMessageView() {
    }

    override fun showGenericErrorDialog() {
    }

    override fun setPresetMessageView(presetVal: Int) {
    }

    override fun setRockingSpeed(speed: Int) {
    }

    override fun setDeviceName(deviceName: String) {
    }

    override fun goToHomeView() {
    }

    override fun showFwDownloadStarted() {
    }

    override fun setMusicSoundTimerReset() {
    }

    override fun setVibrationStatus(status: Boolean) {
    }

    override fun setRockingSpeedStatus(status: Boolean) {
    }

    override fun setVibration(vibrationLevel: Int) {
    }

    override fun setNetworkStatus(status: Boolean) {
    }

    override fun showUpdateInProgress(progress: Int) {
    }

    override fun setPresetBottomView(status: Int) {
    }

    override fun showInstallingFirmware() {
    }

    override fun showFirmwareUpdateAvailable(
        show: Boolean,
        isMandatory: Boolean,
        updateFailed: Boolean
    ) {
    }

    override fun setDeviceConnectionStatus(connectionStatus: Int) {
    }

    override fun makeSupportCall(mCallNumber: String) {
    }

    override fun startWakeLock() {
    }

    override fun stopWakeLock() {
    }

    override fun displayContactSupportDialog() {
    }

}
