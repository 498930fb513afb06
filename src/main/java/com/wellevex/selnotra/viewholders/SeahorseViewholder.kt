/*
 * A home-list row for one Seahorse device that also serves as the view its own presenter calls
 * back into. bind hands the presenter the device serial, runs the base binding, asks the presenter
 * to load control values, passes it the device's model, and then wires the preset buttons. The
 * presenter answers through the view methods below. Only the music, light, power, battery and
 * low-battery callbacks change this row; the other callbacks leave it as it is.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.TextView

import com.selnotra.widgetlib.widgets.BatteryDisplay
import com.selnotra.widgetlib.widgets.ControlPresetSave
import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPSeahorseModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.fragments.interfaces.ISeahorseControlFragmentView
import com.wellevex.selnotra.ui.presenter.SeahorseControlFrgPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.ISeahorseControlFrgPresenter

import java.util.ArrayList

class SeahorseViewholder(itemView: View) : ProductViewHolder(itemView), ISeahorseControlFragmentView {
    var isMusicPlaying: Boolean = false
    /**
     * One presenter is built per holder, with this holder as its view. It is kept across binds, so
     * each bind re-points it at the new serial.
     */
    private var mISeahorseControlFrgPresenter: ISeahorseControlFrgPresenter = SeahorseControlFrgPresenterImpl(this)

    private val musicOn: TextView = itemView.findViewById(R.id.music_on)
    private val lightsOn: TextView = itemView.findViewById(R.id.light_on)

    private val batteryPercent: TextView = itemView.findViewById(R.id.battery_percent)
    private val batteryPercentImg: BatteryDisplay = itemView.findViewById(R.id.battery_level_indicator)
    private val batteryLowIndicatorTxt: TextView = itemView.findViewById(R.id.battery_low_text)

    override fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        // The serial goes to the presenter before super.bind and loadValuesForControls, so later
        // presenter work refers to this row's device. A null device throws here.
        this.mISeahorseControlFrgPresenter.setDeviceSerialID(homeDevice.deviceParent.device!!.serial)
        super.bind(homeDevice, productClickListener)
        mISeahorseControlFrgPresenter.loadValuesForControls()
        // The safe cast passes null when getFPModel returns null or a model of another type. The
        // serial is passed alongside either way.
        mISeahorseControlFrgPresenter.setSeahorseModel(getFPModel(homeDevice.deviceParent.device!!.serial) as? FPSeahorseModel, homeDevice.deviceParent.device!!.serial)
        // mSelectPreset is not declared here and may be null; if it is, no preset listener is
        // attached for this bind.
        handlePresetClick()
    }

    private fun handlePresetClick() {
        mSelectPreset?.setPresetButtonListener(object : ControlPresetSave.PresetButtonListener {
            override fun onSavePresetBtnClick() {

            }

            // The row's preset label is updated before the presenter is told, so the text changes
            // without waiting on the presenter's handling.
            override fun onPresetSelected(presetVal: Int) {
                setPresetPlayingTxt(presetVal)
                mISeahorseControlFrgPresenter.handlePresetSelect(presetVal)
            }

            override fun onPresetOverride(presetVal: Int) {
                mISeahorseControlFrgPresenter.handlePresetOverride(presetVal)
            }

            override fun onNetworkFail() {
            }
        })
    }

    override fun setEnablSpeed(colorSpeed: Boolean) {
    }

    override fun setEnableLightsTimerUI(isLightsTimerOn: Boolean) {
    }

    override fun setEnableMusicTimerUI(timerEnable: Boolean) {
    }

    override fun setSelectedColorPalettePosition(sequencePosition: Int) {

    }

    override fun setLightBrightness(level: Int) {


    }

    override fun setMusicTimerUI(timer: String) {

    }

    override fun setMusicVolume(musicVolume: Int) {

    }

    override fun setLightColors(colorPalettes: ArrayList<ColorPalette>) {

    }

    override fun setShSongTitle(shSongTitleList: ArrayList<String>) {

    }

    override fun setShSongLists(shSongLists: ArrayList<ArrayList<String>>) {

    }

    override fun setPresetMessageView(presetVal: Int) {

    }

    override fun setPresetOverrideView(presetVal: Int) {

    }

    override fun setLightSpeed(speed: Int) {

    }

    /**
     * The flag is kept in the public isMusicPlaying so callers can read the last reported state.
     * The label switches between the on and device_off strings.
     */
    override fun setIsMusicPlaying(isMusicPlaying: Boolean, isPlaylist: Boolean) {
        this.isMusicPlaying = isMusicPlaying
        if (isMusicPlaying) {
            musicOn.text = Utils.getString(R.string.on)
        } else {
            musicOn.text = Utils.getString(R.string.device_off)
        }
    }

    override fun hideNetworkOfflineMessageView() {

    }

    override fun setNetworkStatus(status: Boolean) {

    }

    /**
     * This hides the progress indicator that a user toggle shows, ending that wait. A power-off
     * status also resets the preset label by passing 0.
     */
    override fun setDevicePowerStatus(status: Boolean) {
        powerProgress?.visibility = View.GONE
        handleDeviceSettingsSwitch(status)
        if (!status) {
            setPresetPlayingTxt(0)
        }
    }

    /**
     * Each call records the state, sets the switch from it, and then installs a listener. From
     * then on, a user toggle shows powerProgress and forwards isChecked to the presenter until
     * setDevicePowerStatus reports back.
     */
    private fun handleDeviceSettingsSwitch(areControlsPlaying: Boolean) {
        this.areControlsPlaying = areControlsPlaying
        setGlobalSwitchState(areControlsPlaying)
        globalPowerSwitch?.setOnCheckedChangeListener { compoundButton, isChecked ->
            powerProgress?.visibility = View.VISIBLE
            mISeahorseControlFrgPresenter.handleGlobalPowerChange(isChecked)
        }
    }

    override fun setNetworkMessageView() {
    }

    override fun setNetworkOfflineMessageView() {
    }

    override fun showEditPlayListScreen(items: ShCustomPlaylistItems) {

    }

    override fun setPlaylistName(playlistName: String) {

    }

    override fun setSongName(songName: String) {

    }

    /**
     * The light label uses the same on and device_off strings as the music label.
     */
    override fun setLightProjectionToggleChange(areLightsOn: Boolean) {
        if (areLightsOn) {
            lightsOn.text = Utils.getString(R.string.on)
        } else {
            lightsOn.text = Utils.getString(R.string.device_off)
        }
    }

    override fun setDeviceConnectionStatus(connectionStatus: Int) {

    }

    override fun setDeviceName(deviceName: String) {

    }

    override fun setPresetBottomView(status: Int) {
    }

    override fun setDisableControls(controlState: Boolean) {

    }

    /**
     * Both a positive level and a connected device are required. For example, level 45 with
     * connectivity state 1 draws the indicator and shows "45%". Level 0 or a disconnected device
     * hides both views with INVISIBLE, so the layout keeps their space.
     */
    override fun setBatteryLevel(batteryLevel: Int) {
        if (batteryLevel > 0 && isSeahorseConnected) {
            batteryPercentImg.setBatteryDisplay(batteryLevel)
            batteryPercent.text = "$batteryLevel%"
            batteryPercent.visibility = View.VISIBLE
            batteryPercentImg.visibility = View.VISIBLE
        } else {
            batteryPercent.visibility = View.INVISIBLE
            batteryPercentImg.visibility = View.INVISIBLE
        }
    }

    override fun showLowBatteryWarning(isShow: Boolean) {
        // The warning needs the same connectivity check as the battery level. Unlike the battery
        // views it uses GONE, so the row collapses the text's space when hidden.
        if (isShow && isSeahorseConnected) {
            batteryLowIndicatorTxt.visibility = View.VISIBLE
        } else {
            batteryLowIndicatorTxt.visibility = View.GONE
        }
    }

    // Connectivity states 2 and 1 both count as reachable for battery display
    private val isSeahorseConnected: Boolean
        get() = currentConnectivityState == 2 || currentConnectivityState == 1


    override fun showFirmwareUpdateAvailable(show: Boolean, isMandatory: Boolean, updateFailed: Boolean) {

    }

    override fun showFirmwareVersionListDialog(versions: ArrayList<String>) {

    }

    override fun showFwDownloadStarted() {

    }

    override fun showUpdateInProgress(progress: Int) {

    }

    override fun showInstallingFirmware() {

    }

    override fun showUpdateFailed() {

    }

    override fun showUpdateCompleted() {

    }

    override fun dismissFirmwareUpdateProgressDialog() {

    }

    override fun showProgressBar(show: Boolean) {

    }

    override fun callUpdateToolbarFromActivity() {

    }

    override fun makeSupportCall(mCallNumber: String) {

    }

    override fun showGenericErrorDialog() {

    }

    override fun hideKeyboard() {

    }

    override fun goToHomeView() {

    }

    override fun startWakeLock() {

    }

    override fun stopWakeLock() {

    }

    override fun displayContactSupportDialog() {

    }
}
