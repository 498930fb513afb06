/*
 * Binds one bassinet row in the home product list and also acts as the view for its own presenter.
 * bind points the presenter at the device serial, runs the shared ProductViewHolder binding, then
 * asks the presenter to load values. The presenter answers through the setters here, which turn
 * booleans into on/off labels and show battery state. The power switch and preset widget forward
 * user actions to the presenter. setDevicePowerStatus closes the loop by hiding the progress shown
 * when the switch was toggled. Callbacks with no matching view in this holder are empty.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.TextView
import com.selnotra.widgetlib.widgets.BatteryDisplay
import com.selnotra.widgetlib.widgets.ControlPresetSave
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.BassinetControlFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IBassinetControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IBassinetControlFragmentView

class BassinetViewHolder(itemView: View) : ProductViewHolder(itemView), IBassinetControlFragmentView {
    private val musicOn: TextView = itemView.findViewById(R.id.music_on)
    private val batteryPercentImg: BatteryDisplay = itemView.findViewById(R.id.battery_level_indicator)
    private val batteryPercent: TextView = itemView.findViewById(R.id.battery_percent)
    private val batteryLowIndicatorTxt: TextView = itemView.findViewById(R.id.battery_low_text)
    private val vibrationOn: TextView = itemView.findViewById(R.id.motion_on)
    private val nightLightOn: TextView = itemView.findViewById(R.id.nightlight_on)
    private val projectionOn: TextView = itemView.findViewById(R.id.projection_on)
    private var mIsMusicPlaying = false
    /**
     * One presenter per holder, kept across rebinds. Each bind re-targets it through
     * setDeviceSerialID.
     */
    private var mBassinetControlFrgPresenter: IBassinetControlFrgPresenter = BassinetControlFrgPresenterImpl(this)

    override fun bind(
        homeDevice: HomeDevice,
        productClickListener: HomeProductAdapter.ProductClickListener,
    ) {
        // The serial must be set before loadValuesForControls so values load for this row's
        // device. The `!!` throws if the device is null.
        mBassinetControlFrgPresenter.setDeviceSerialID(homeDevice.deviceParent.device!!.serial)
        super.bind(homeDevice,productClickListener)
        mBassinetControlFrgPresenter.loadValuesForControls()

        //Global switch
        globalPowerSwitch?.setOnCheckedChangeListener { _, isChecked ->
            powerProgress?.visibility = View.VISIBLE
            // The progress indicator stays visible until the presenter calls setDevicePowerStatus.
            mBassinetControlFrgPresenter.handleGlobalPowerChange(
                isChecked
            )
        }

        handlePresetClick()

    }

    private fun handlePresetClick(){
        mSelectPreset?.setPresetButtonListener(object : ControlPresetSave.PresetButtonListener{
            override fun onNetworkFail() {
                //NO OP
            }

            // The label updates at once, before the presenter handles the selection. An override
            // only forwards the value.
            override fun onPresetSelected(presetVal: Int) {
                setPresetPlayingTxt(presetVal)
                mBassinetControlFrgPresenter.handlePresetSelect(presetVal)
            }

            override fun onPresetOverride(presetVal: Int) {
                mBassinetControlFrgPresenter.handlePresetOverride(presetVal)
            }

            override fun onSavePresetBtnClick() {
                //NO OP
            }

        })
    }

    override fun setIsMusicPlaying(isMusicPlaying: Boolean) {
        mIsMusicPlaying = isMusicPlaying
        // Every status label uses the same mapping: true shows R.string.on, false shows
        // R.string.device_off.
        musicOn.text = Utils.getString(if (isMusicPlaying) R.string.on else R.string.device_off)
    }

    override fun setVibrationStatus(status: Boolean) {
        vibrationOn.text = Utils.getString(if (status) R.string.on else R.string.device_off)
    }

    override fun setNightLightToggleChange(state: Boolean) {
        nightLightOn.text = Utils.getString(if (state) R.string.on else R.string.device_off)
    }

    override fun setProjectionToggleChange(state: Boolean) {
        projectionOn.text = Utils.getString(if (state) R.string.on else R.string.device_off)
    }

    /**
     * No-op, because this holder declares no views for playlist or song names.
     */
    override fun setPlaylistName(playlistName: String) {}

    override fun setSongName(songName: String) {}

    override fun setBatteryLevel(batteryLevel: Int) {
        // A level of 0 or below, or a disconnected device, hides both views. INVISIBLE keeps their
        // layout space. For example, 37 shows "37%" and its icon.
        if (batteryLevel > 0 && isConnected) {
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
        if (isShow && isConnected) {
            batteryLowIndicatorTxt.visibility = View.VISIBLE
        } else {
            // GONE, unlike the battery views, releases the text's space.
            batteryLowIndicatorTxt.visibility = View.GONE
        }
    }

    override fun setDevicePowerStatus(status: Boolean) {
        powerProgress?.visibility = View.GONE
        areControlsPlaying = status
        setGlobalSwitchState(status)
        if(!status){
            // When power is off, preset 0 is passed to clear the playing-preset label.
            setPresetPlayingTxt(0)
        }
    }

    /**
     * The callbacks from here down are ignored, as this holder has no views for volume, timers or
     * levels.
     */
    override fun hideNetworkOfflineMessageView() {}

    override fun setMusicVolume(musicVolume: Int) {}

    override fun setMusicTimerEnable(enable: Boolean) {}

    override fun setMusicTimerOff() {}

    override fun setMusicTimerValues(musicTimerValue: String) {}

    override fun setVibration(vibrationLevel: Int) {}

    override fun setVibrationTimerEnable(enable: Boolean) {}

    override fun setVibrationTimerOff() {}

    override fun setVibrationTimerValues(vibrationTimerValue: String) {}

    override fun setNightLightTimerEnable(enable: Boolean) {}

    override fun setNightlightTimerOff() {}

    override fun setNightLightTimerValues(nightLightTimerValue: String) {}

    override fun setProjectionTimerEnable(enable: Boolean) {}

    override fun setProjectionTimerOff() {}

    override fun setProjectionTimerValues(projectionTimerValue: String) {}

}
