/*
 * Drives a home-screen product card for a swing device. Text and battery views are looked up once,
 * and a presenter built with this holder as its view is given the device serial on each bind. The
 * presenter reports music, light, motion, battery and power state back through the view callbacks.
 * The power switch and preset selector pass user actions to it. Timer, speed, volume and playlist
 * callbacks have empty bodies, so those values are not shown.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import com.selnotra.widgetlib.widgets.BatteryDisplay
import com.selnotra.widgetlib.widgets.ControlPresetSave
import com.norbeza.smartconnect.api.models.FPSwingModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.SwingControlFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ISwingControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ISwingControlFragmentView

open class SwingViewHolder(itemView: View): ProductViewHolder(itemView), ISwingControlFragmentView {

    /**
     * This flag is protected, unlike the other two, so subclasses can read the last light state
     * passed to setSwingLightState.
     */
    protected var mIsSwingLightOn = false
    private var mIsMusicPlaying = false
    private var mIsSwinging = false
    private val musicOn : TextView = itemView.findViewById(R.id.music_on)
    private val mLightsOn :TextView = itemView.findViewById(R.id.projection_lights_on)
    private val mSwingOn : TextView = itemView.findViewById(R.id.motion_on)
    /**
     * This presenter is built from the holder alone, with no repository or shared preferences,
     * once per holder at construction.
     */
    private var mSwingControlFrgPresenter : ISwingControlFrgPresenter = SwingControlFrgPresenterImpl(this)
    private val batteryPercentImg: BatteryDisplay = itemView.findViewById(R.id.battery_level_indicator)
    private val batteryPercent: TextView = itemView.findViewById(R.id.battery_percent)
    private val batteryLowIndicatorTxt: TextView = itemView.findViewById(R.id.battery_low_text)

    /**
     * The serial reaches the presenter before super.bind fills the shared card and before
     * loadValuesForControls runs. Only the serial is passed; no model is handed over here. The !!
     * throws if the device entry is missing.
     */
    override fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        mSwingControlFrgPresenter.setDeviceSerialID(homeDevice.deviceParent.device!!.serial)
        super.bind(homeDevice, productClickListener)
        mSwingControlFrgPresenter.loadValuesForControls()
        // This replaces any earlier listener on the switch. The progress indicator it shows is
        // hidden again in setDevicePowerStatus.
        super.globalPowerSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                powerProgress?.visibility = View.VISIBLE
                mSwingControlFrgPresenter.handleGlobalPowerChange(isChecked)
            }
        })
        handlePresetClick()
    }


    private fun handlePresetClick() {
        mSelectPreset?.setPresetButtonListener(object : ControlPresetSave.PresetButtonListener {
            // Saving a preset and network failures are not handled on this card; both of these
            // callbacks do nothing.
            override fun onSavePresetBtnClick() {}

            // The label is set before the presenter applies the preset, so it changes whatever the
            // presenter then does.
            override fun onPresetSelected(position: Int) {
                setPresetPlayingTxt(position)
                mSwingControlFrgPresenter.handlePresetSelect(position)
            }

            override fun onPresetOverride(position: Int) {
                mSwingControlFrgPresenter.handlePresetOverride(position)
            }

            override fun onNetworkFail() {}
        })
    }

    override fun setSwingMusicState(isPlaying: Boolean) {
        mIsMusicPlaying = isPlaying
        musicOn.setText(if (isPlaying) Utils.getString(R.string.on) else Utils.getString(R.string.device_off))
    }

    /**
     * Records the light state and writes the on or off string into the projection lights label.
     */
    override fun setSwingLightState(turnedOn: Boolean) {
        mIsSwingLightOn = turnedOn
        if (turnedOn) {
            mLightsOn.setText(Utils.getString(R.string.on))
        } else {
            mLightsOn.setText(Utils.getString(R.string.device_off))
        }

    }

    override fun setSwingState(turnedOn: Boolean) {
        mIsSwinging = turnedOn
        mSwingOn.setText(if(turnedOn) Utils.getString(R.string.on) else Utils.getString(R.string.device_off))
    }

    /**
     * Only the percentage text is toggled; the icon keeps the visibility that setBatteryLevel last
     * gave it.
     */
    override fun showBattery(show: Boolean) {
        batteryPercent.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }


    override fun setBatteryLevel(batteryLevel: Int) {
        if (batteryLevel < 50 && isConnected) {
            batteryPercentImg.setBatteryDisplay(batteryLevel)
            batteryPercent.text = batteryLevel.toString() + "%"
            batteryPercent.visibility = View.VISIBLE
            batteryPercentImg.visibility = View.VISIBLE
        } else {
            batteryPercent.visibility = View.INVISIBLE
            batteryPercentImg.visibility = View.INVISIBLE
        }
    }

    /**
     * Hides the spinner started by the power switch, records whether controls are playing and
     * syncs the switch. When the device is off, the preset text is reset with position 0.
     */
    override fun setDevicePowerStatus(status: Boolean) {
        powerProgress?.visibility = View.GONE
        areControlsPlaying = status
        setGlobalSwitchState(status)
        if(!status)
            setPresetPlayingTxt(0)
    }

    /**
     * The warning is visible only while connected. Otherwise it is GONE, so it takes no layout
     * space.
     */
    override fun showLowBatteryWarning(show: Boolean) {
        if (show && isConnected) {
            batteryLowIndicatorTxt.visibility = View.VISIBLE
        } else {
            batteryLowIndicatorTxt.visibility = View.GONE
        }
    }

    /**
     * This and every callback below have empty bodies, so the values the presenter sends through
     * them leave this card unchanged.
     */
    override fun hideNetworkOfflineMessageView() {
    }

    override fun setMusicTimerValues(musicTimerValue: String) {
    }

    override fun setSwingSpeed(speed: Int) {
    }

    override fun setSwingTimerValues(swingTimerValue: String) {
    }

    override fun setMusicVolume(progress: Int) {
    }

    override fun setMusicTimerEnable(enable: Boolean) {
    }

    override fun setSwingTimerOff() {
    }

    override fun setPlayListName(soundMode: FPSwingModel.SOUND_MODE_SWING) {
    }

    override fun setSwingTimerEnable(enable: Boolean) {
    }

    override fun setMusicTimerOff() {
    }
}
