/*
 * Shows one mobile device's state on a row of the home product list. bind passes the row's serial
 * and the FPMobileModel looked up for that serial to a presenter, then asks it to load values; the
 * presenter reports back through the IMobileControlFragmentView methods here, which set the music,
 * spin, sound sensor, night light and battery views. A power switch toggle shows a progress view,
 * and setDevicePowerStatus hides it again when the device's power state comes back. Many view
 * callbacks are empty, so those updates change nothing on the row.
 */
package com.wellevex.selnotra.viewholders

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.selnotra.widgetlib.widgets.BatteryDisplay
import com.selnotra.widgetlib.widgets.ControlPresetSave
import com.norbeza.smartconnect.api.models.FPMobileModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.activity.MainView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.MobileControlFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IMobileControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IMobileControlFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl

/**
 * Acts as both the list row and the view that its own presenter drives, so presenter callbacks
 * land directly on this row's widgets.
 */
class MobileViewHolder(itemView: View) : ProductViewHolder(itemView), IMobileControlFragmentView {

    /**
     * Last music state reported by setMusicState.
     */
    private var mIsMusicPlaying = false
    /**
     * Built once per view holder and reused across rebinds. The two `!!` require the application
     * instance and its context to exist when the row is inflated; otherwise construction throws
     * NullPointerException.
     */
    private var mMobileControlFrgPresenter: IMobileControlFrgPresenter = MobileControlFrgPresenterImpl(this, WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.getAppContext()!!, SelnotraSharedPrefManager(BaseApplication.sAppInstance?.getAppContext()!!)))

    private val musicOn: TextView = itemView.findViewById(R.id.music_on)
    private val spinText: TextView = itemView.findViewById(R.id.spin_text)
    private val soundSensorOn: TextView = itemView.findViewById(R.id.sound_sensor_on)
    private val nightLightOn: TextView = itemView.findViewById(R.id.nightlight_on)

    private val batteryPercentImg: BatteryDisplay = itemView.findViewById(R.id.battery_level_indicator)
    private val batteryPercent: TextView = itemView.findViewById(R.id.battery_percent)
    private val batteryLowIndicatorTxt: TextView = itemView.findViewById(R.id.battery_low_text)

    override fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        // The presenter gets the serial before super.bind runs, and before the model for that same
        // serial is handed over.
        mMobileControlFrgPresenter.setDeviceSerialID(homeDevice.deviceParent.device!!.serial)
        super.bind(homeDevice, productClickListener)
        // The safe cast gives null when no model is found or when it is not a mobile model, and
        // that null is passed on to the presenter unchanged.
        val fpModel = getFPModel(homeDevice.deviceParent.device!!.serial) as? FPMobileModel
        mMobileControlFrgPresenter.setMobileModel(fpModel, homeDevice.deviceParent.device!!.serial)
        // Asks the presenter to push current values back through the setter callbacks below.
        mMobileControlFrgPresenter.loadValuesForControls()
        // Reassigned on every bind, so on a recycled row the lambda targets this holder's
        // presenter with the serial that was just set.
        globalPowerSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            powerProgress?.visibility = View.VISIBLE
            // The progress view stays visible until the presenter calls setDevicePowerStatus.
            mMobileControlFrgPresenter.handleGlobalPowerChange(isChecked)
        }

        handlePresetClick()
    }

    override fun setMobileTimerOff() {
    }

    override fun setPlayListName(soundMode: FPMobileModel.SOUND_MODE_MOBILE) {
    }

    override fun setMusicTimerValues(musicTimerValue: String) {
    }

    override fun setMobileTimerValues(musicTimerValue: String) {
    }

    override fun setMusicTimerEnable(enable: Boolean) {
    }

    override fun setMusicTimerOff() {
    }

    override fun setMobileTimerEnable(enable: Boolean) {
    }

    /**
     * Selecting a preset updates the row's preset text at once, before the presenter is told. An
     * override is only forwarded. Save clicks and network failures are ignored.
     */
    private fun handlePresetClick() {

        mSelectPreset?.setPresetButtonListener(object : ControlPresetSave.PresetButtonListener {
            override fun onSavePresetBtnClick() {}

            override fun onPresetSelected(presetVal: Int) {
                setPresetPlayingTxt(presetVal)
                mMobileControlFrgPresenter.handlePresetSelect(presetVal)
            }

            override fun onPresetOverride(presetVal: Int) {
                mMobileControlFrgPresenter.handlePresetOverride(presetVal)
            }

            override fun onNetworkFail() {}


        })
    }

    /**
     * Shown only while the row is also connected. A warning for a disconnected device is hidden
     * with GONE, so it takes no space.
     */
    override fun showLowBatteryWarning(isShow: Boolean) {
        if (isShow && isConnected) {
            batteryLowIndicatorTxt.visibility = View.VISIBLE
        } else {
            batteryLowIndicatorTxt.visibility = View.GONE
        }
    }


    /**
     * For example, a level of 45 on a connected row sets the icon and shows "45%". A level of 0 or
     * less, or any level while disconnected, hides both views with INVISIBLE, which keeps their
     * layout space.
     */
    override fun setBatteryLevel(batteryLevel: Int) {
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

    override fun setMusicVolume(progress: Int) {
    }

    override fun setSensorAlertLevel(progress: Int) {
    }


    override fun setMusicState(isMusicPlaying: Boolean) {
        this.mIsMusicPlaying = isMusicPlaying
        // A false state shows the device_off string, not the generic off string.
        musicOn.text = if (isMusicPlaying) Utils.getString(R.string.on) else Utils.getString(R.string.device_off)
    }

    override fun hideNetworkOfflineMessageView() {
    }

    override fun setMobileRotationToggleChange(state: Boolean) {
    }

    override fun setNightLightToggleChange(state: Boolean) {
        nightLightOn.text = if (state) Utils.getString(R.string.on) else Utils.getString(R.string.device_off)
    }


    /**
     * Ends the progress shown by the power switch listener and stores the power state before the
     * switch is redrawn. Powering off resets the preset text with 0.
     */
    override fun setDevicePowerStatus(status: Boolean) {
        powerProgress?.visibility = View.GONE
        areControlsPlaying = status
        setGlobalSwitchState(status)
        if (!status) setPresetPlayingTxt(0)
    }

    /**
     * Maps 0 to off, 1 to spin with projection and 2 to spin only. Any other value, such as 3 or
     * -1, shows not available.
     */
    override fun setMobileRotationProjectionState(currentState: Int) {
        spinText.text = when (currentState) {
            0 -> Utils.getString(R.string.off)
            1 -> Utils.getString(R.string.dashboard_spin_projection)
            2 -> Utils.getString(R.string.dashboard_spin)
            else -> Utils.getString(R.string.not_available)
        }
    }

    override fun setSoundSensorToggleChange(isSensorOn: Boolean) {
        soundSensorOn.text = if (isSensorOn) Utils.getString(R.string.on) else Utils.getString(R.string.device_off)
    }


    /**
     * Posts a local notification whose intent opens MainView. Nothing is posted when the
     * application context is null.
     */
    override fun sendNoiseNotification() {
        (BaseApplication.sAppInstance?.getAppContext())?.let {
            Utils.sendLocalNotification(it, com.ellalin.common.utils.Utils.getString(
                    R.string.mobile_notification_title), com.ellalin.common.utils.Utils.getString(R.string.mobile_notification_message),
                    1111, Intent(BaseApplication.sAppInstance?.getAppContext(), MainView::class.java), "MOBILE", "Smart connect mobile")
        }
    }

}
