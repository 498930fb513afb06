/*
 * Drives a home-screen product card for one swing model. The fields hold the card's text and
 * battery views, and a presenter built with this holder as its view is given the device serial and
 * model on each bind. The presenter's view callbacks write on/off labels, battery level and power
 * state back into those views. The power switch and preset selector pass user actions to the
 * presenter. Many callbacks of the view interface have empty bodies, so those values never reach
 * the card.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView

import com.selnotra.widgetlib.widgets.BatteryDisplay
import com.selnotra.widgetlib.widgets.ControlPresetSave
import com.norbeza.smartconnect.api.models.FPFLG83Model
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.Swing2in1ControlFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ISwing2in1ControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ISwing2in1ControlFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl

open class Swing2in1ViewHolder(itemView: View): ProductViewHolder(itemView), ISwing2in1ControlFragmentView {

    /**
     * These flags keep the last states passed to the three setters below; the setters write them
     * alongside the matching labels.
     */
    private var mIsMusicPlaying = false
    private var mIsSwingLightOn = false
    private var mIsSwinging = false
    private val musicOn : TextView = itemView.findViewById(R.id.music_on)
    private val mobileText : TextView = itemView.findViewById(R.id.spin_text)
    private val mSwingOn : TextView = itemView.findViewById(R.id.motion_on)
    /**
     * This presenter is built once, when the holder is constructed. Each !! on the application
     * instance throws if that instance is null at that moment, so the holder cannot be created
     * before the application is set up.
     */
    private var mSwing2in1ControlFrgPresenter : ISwing2in1ControlFrgPresenter = Swing2in1ControlFrgPresenterImpl(
        this, WellevexRepositoryImpl.getInstance(
            BaseApplication.sAppInstance?.appContext!!,
            SelnotraSharedPrefManager(BaseApplication.sAppInstance?.appContext!!)
        ))
    private val batteryPercentImg: BatteryDisplay = itemView.findViewById(R.id.battery_level_indicator)
    private val batteryPercent: TextView = itemView.findViewById(R.id.battery_percent)
    private val batteryLowIndicatorTxt: TextView = itemView.findViewById(R.id.battery_low_text)

    /**
     * Order matters here: the presenter gets the serial first, super.bind then fills the shared
     * card, and only after the model is set does loadValuesForControls run, so loading uses the
     * serial and model set for this bind. Each !! throws if the device entry is missing.
     */
    override fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        mSwing2in1ControlFrgPresenter.setDeviceSerialID(homeDevice.deviceParent.device!!.serial)
        super.bind(homeDevice, productClickListener)
        // as? yields null when getFPModel returns anything other than an FPFLG83Model, so the
        // presenter may receive a null model.
        mSwing2in1ControlFrgPresenter.setSwing2in1Model(getFPModel(homeDevice.deviceParent.device!!.serial) as? FPFLG83Model,
            homeDevice.deviceParent.device!!.serial)
        mSwing2in1ControlFrgPresenter.loadValuesForControls()
        // This replaces any earlier listener on the switch. The progress indicator it shows is
        // hidden again by setDevicePowerStatus.
        super.globalPowerSwitch?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                powerProgress?.visibility = View.VISIBLE
                mSwing2in1ControlFrgPresenter.handleGlobalPowerChange(isChecked)
            }
        })

        handlePresetClick()
    }

    private fun handlePresetClick() {
        mSelectPreset?.setPresetButtonListener(object : ControlPresetSave.PresetButtonListener {
            // Saving a preset and network failures are not handled on this card; both of these
            // callbacks do nothing.
            override fun onSavePresetBtnClick() {}

            // The label is updated before the presenter is asked to apply the preset, so the label
            // changes whatever the presenter then does.
            override fun onPresetSelected(position: Int) {
                setPresetPlayingTxt(position)
                mSwing2in1ControlFrgPresenter.handlePresetSelect(position)
            }

            override fun onPresetOverride(position: Int) {
                mSwing2in1ControlFrgPresenter.handlePresetOverride(position)
            }

            override fun onNetworkFail() {}
        })
    }

    override fun setSwingMusicState(isPlaying: Boolean) {
        mIsMusicPlaying = isPlaying
        musicOn.setText(if (isPlaying) Utils.getString(R.string.on) else Utils.getString(R.string.device_off))
    }

    override fun setSwingMobileState(turnedOn: Boolean) {
        mIsSwingLightOn = turnedOn
        if (turnedOn) {
            mobileText.setText(Utils.getString(R.string.on))
        } else {
            mobileText.setText(Utils.getString(R.string.device_off))
        }

    }

    override fun setSwingState(turnedOn: Boolean) {
        mIsSwinging = turnedOn
        mSwingOn.setText(if(turnedOn) Utils.getString(R.string.on) else Utils.getString(R.string.device_off))
    }

    /**
     * Only the percentage text is toggled; the battery icon keeps whatever visibility
     * setBatteryLevel gave it.
     */
    override fun showBattery(show: Boolean) {
        batteryPercent.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }


    /**
     * The level is shown only when it is above zero and the device is connected. For example, 37
     * while connected shows "37%" with the icon, while 0, or any value while disconnected, hides
     * both.
     */
    override fun setBatteryLevel(batteryLevel: Int) {
        if (batteryLevel > 0 && isConnected) {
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
     * Hides the spinner shown by the power switch, records whether controls are playing and syncs
     * the switch. When the device is off, the preset text is reset with position 0.
     */
    override fun setDevicePowerStatus(status: Boolean) {
        powerProgress?.visibility = View.GONE
        areControlsPlaying = status
        setGlobalSwitchState(status)
        if(!status)
            setPresetPlayingTxt(0)
    }

    /**
     * The warning is shown only while connected. Otherwise it is GONE, taking no space, unlike the
     * INVISIBLE battery views.
     */
    override fun showLowBatteryWarning(show: Boolean) {
        if (show && isConnected) {
            batteryLowIndicatorTxt.visibility = View.VISIBLE
        } else {
            batteryLowIndicatorTxt.visibility = View.GONE
        }
    }

    /**
     * From here to the end, the interface callbacks have empty bodies, so timers, speed, volume,
     * playlist and offline messages pushed by the presenter leave this card unchanged.
     */
    override fun hideNetworkOfflineMessageView() {
    }

    override fun setMusicTimerValues(musicTimerValue: String) {
    }

    override fun setSwingSpeed(speed: Int) {
    }

    override fun setSwingTimerValues(swingTimerValue: String) {
    }

    override fun setMobileTimerOff() {
    }

    override fun setMusicVolume(progress: Int) {
    }

    override fun setMusicTimerEnable(enable: Boolean) {
    }

    override fun setSwingTimerOff() {
    }

    override fun setPlayListName(soundMode: FPFLG83Model.AUDIO_MODE_FLG83,
                                 playStatus: FPFLG83Model.AUDIO_ACTIVE_FLG83) {
    }

    override fun setMobileTimerValues(mobileTimerValue: String) {
    }

    override fun setMobileTimerEnable(enable: Boolean) {
    }

    override fun setSwingTimerEnable(enable: Boolean) {
    }

    override fun setMusicTimerOff() {
    }
}
