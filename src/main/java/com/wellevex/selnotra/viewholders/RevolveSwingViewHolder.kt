/*
 * Extends the swing card for a revolve-swing device, driving it through its own presenter, which
 * talks back through the revolve-swing view interface. bind points the presenter at the device
 * serial, binds the base swing card, and asks the presenter to load control values. It then
 * attaches the power-switch and preset listeners. Because they are set after the base bind, these
 * listeners are the ones in place when bind returns. Finally it labels the lights row as the
 * mobile light.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.TextView

import com.selnotra.widgetlib.widgets.ControlPresetSave
import com.norbeza.smartconnect.api.models.FPRevolveSwingModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.RevolveSwingControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IRevolveSwingControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IRevolveSwingControlFragmentView

class RevolveSwingViewHolder(itemView: View) : SwingViewHolder(itemView), IRevolveSwingControlFragmentView {
    private val mLightsTextView: TextView?= itemView.findViewById(R.id.projection_lights)

    /**
     * One presenter per holder with this holder as its view; each bind re-targets it by serial.
     */
    private var mRevolveSwingControlFrgPresenter: IRevolveSwingControlFrgPresenter = RevolveSwingControlFrgPresenter(this)
    override fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        // Must precede loadValuesForControls so values load for this device; a null device makes
        // the `!!` throw.
        mRevolveSwingControlFrgPresenter.setDeviceSerialID(homeDevice.deviceParent.device!!.serial)
        super.bind(homeDevice, productClickListener)
        mRevolveSwingControlFrgPresenter.loadValuesForControls()


        // Toggling shows the progress indicator and hands the new checked value to the presenter.
        globalPowerSwitch?.setOnCheckedChangeListener { compoundButton, isChecked ->
            powerProgress?.visibility = View.VISIBLE
            mRevolveSwingControlFrgPresenter.handleGlobalPowerChange(isChecked)
        }
        handlePresetClick()


        // Re-applied on every bind, so a recycled holder always shows the mobile-light text here.
        mLightsTextView?.text=Utils.getString(R.string.mobile_light)
    }


    override fun setMobileLightTimerOff() {
    }

    override fun hideNetworkOfflineMessageView() {
    }

    override fun setMobileLightTimerEnable(enable: Boolean) {
    }

    override fun setSoundMode(soundModeRevolve: FPRevolveSwingModel.SOUND_MODE_REVOLVE) {
    }

    override fun setMobileLightTimerValues(mobileTimerValue: String) {
    }


    private fun handlePresetClick() {
        mSelectPreset?.setPresetButtonListener(object :   ControlPresetSave.PresetButtonListener {
            override fun onSavePresetBtnClick() {
            }

            override fun onNetworkFail() {
            }

            override fun onPresetSelected(presetVal: Int) {
                // Updates the preset label before the presenter handles the selection; an override
                // only goes to the presenter.
                setPresetPlayingTxt(presetVal)
                mRevolveSwingControlFrgPresenter.handlePresetSelect(presetVal)
            }

            override fun onPresetOverride(presetVal: Int) {
                mRevolveSwingControlFrgPresenter.handlePresetOverride(presetVal)
            }

        })

    }
}
