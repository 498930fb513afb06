/*
 * Binds a glider device card on the home dashboard and also serves as the view that a glider
 * control presenter reports back to. The init block builds the presenter with this holder as its
 * view and a repository made from the application context. bind then gives the presenter the
 * device serial and model, asks it to load control values, and wires the power switch and preset
 * buttons to it. Of the presenter's callbacks, only power, glider motion and music state change
 * this card; the others are empty here.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.TextView
import com.selnotra.widgetlib.widgets.ControlPresetSave
import com.norbeza.smartconnect.api.models.FPGDD39Model
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.GliderControlFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IGliderControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IGliderControlFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl

class GliderViewHolder(itemView: View) : ProductViewHolder(itemView), IGliderControlFragmentView {

    /**
     * Assigned once in init, so it is already set when bind first runs and each later bind reuses
     * the same presenter.
     */
    private var mGliderControlFrgPresenter: IGliderControlFrgPresenter;

    private var mGliderOn: TextView = itemView.findViewById(R.id.motion_on)
    private var mMusicOn: TextView = itemView.findViewById(R.id.music_on)
    private var mGliderLbl: TextView = itemView.findViewById(R.id.motion)
    private var mIsMusicPlaying: Boolean = false
    private var mIsGliding: Boolean = false


    init {
        // The !! calls throw if the application instance or its context is not set yet, so these
        // holders can only be created once the application is up.
        mGliderControlFrgPresenter =
                GliderControlFrgPresenterImpl(
                        this,
                        WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance!!.appContext!!, SelnotraSharedPrefManager(BaseApplication.sAppInstance!!.appContext!!))
                )
    }


    override fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        mGliderLbl.setText(R.string.dashboard_glider)
        // The serial is passed before super.bind and the model lookup below after it; each !!
        // throws if the device parent holds no device.
        mGliderControlFrgPresenter.setDeviceSerialID(homeDevice.deviceParent.device!!.serial)

        super.bind(homeDevice, productClickListener)

        // as? gives null when getFPModel returns anything other than an FPGDD39Model, so the
        // presenter can receive a null model next to a valid serial.
        mGliderControlFrgPresenter.setGliderModel(getFPModel(homeDevice.deviceParent.device!!.serial) as? FPGDD39Model, homeDevice.deviceParent.device!!.serial)
        mGliderControlFrgPresenter.loadValuesForControls()

        // Each bind replaces the listener set by an earlier bind; the progress indicator shown
        // here stays visible until the presenter calls setDevicePowerStatus.
        globalPowerSwitch?.setOnCheckedChangeListener { compoundButton, isChecked ->
            powerProgress?.visibility = View.VISIBLE
            mGliderControlFrgPresenter.handleGlobalPowerChange(isChecked)
        }


        handlePresetClick()
    }

    private fun handlePresetClick() {
        // Selecting a preset updates the playing text at once, before the presenter acts, while an
        // override goes only to the presenter.
        mSelectPreset?.setPresetButtonListener(object : ControlPresetSave.PresetButtonListener {
            override fun onSavePresetBtnClick() {
            }

            override fun onNetworkFail() {
            }

            override fun onPresetOverride(presetVal: Int) {
                mGliderControlFrgPresenter.handlePresetOverride(presetVal)
            }

            override fun onPresetSelected(presetVal: Int) {
                setPresetPlayingTxt(presetVal)
                mGliderControlFrgPresenter.handlePresetSelect(presetVal)
            }
        })
    }

    override fun setDevicePowerStatus(state: Boolean) {

        // Ends the wait started by the power switch listener in bind.
        powerProgress?.visibility = View.GONE
        areControlsPlaying = state
        setGlobalSwitchState(state)
        if (!state) {
            // in this case preset should be set to 0
            setPresetPlayingTxt(0)
        }
    }

    override fun setGliderTimerOff() {

    }

    override fun setGliderTimerValues(swingTimerValue: String) {
    }

    override fun setSoundMode(selectedItem: FPGDD39Model.AUDIO_MODE_GDD39?) {
    }

    override fun setGliderTimerEnable(timerEnable: Boolean) {
    }

    override fun setMusicVolume(soundValue: Int) {
    }

    override fun setMusicTimerOff() {
    }

    override fun hideNetworkOfflineMessageView() {
    }

    override fun setMusicTimerValues(musicTimerValue: String) {
    }

    override fun setMusicTimerEnable(timerEnable: Boolean) {
    }

    override fun setGliderState(isOn: Boolean) {
        mIsGliding = isOn
        // The label mirrors the state pushed by the presenter, for example false shows the
        // device_off string.
        mGliderOn.text = Utils.getString(if (isOn) R.string.on else R.string.device_off)
    }

    override fun setGliderMusicState(isOn: Boolean) {
        mIsMusicPlaying = isOn
        mMusicOn.text = Utils.getString(if (mIsMusicPlaying) R.string.on else R.string.device_off)
    }

    override fun setGliderSpeed(swingSpeed: Int) {
    }
}
