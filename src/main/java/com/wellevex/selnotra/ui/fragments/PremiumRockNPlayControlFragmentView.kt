/*
 * Shows the control screen for a premium Rock 'n Play device by extending the standard Rock 'n
 * Play control fragment with a projection toggle and a timer widget that has separate rocking,
 * music and projection timers. User changes on those widgets are forwarded to a single premium
 * presenter. The presenter calls back through the setters below to update the widgets. The
 * presenter is created inside getBaseBLEFragmentPresenter, so that getter must run before any
 * listener fires or any other getter is used.
 */
package com.wellevex.selnotra.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotra.widgetlib.widgets.ControlTimerRockingMusicProj
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.ControlPanelView
import com.wellevex.selnotra.ui.fragments.interfaces.IPremiumRockNPlayControlFragmentView
import com.wellevex.selnotra.ui.presenter.PremiumRNPFrgPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IPremiumRNPFrgPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.utils.LogUtil

class PremiumRockNPlayControlFragmentView : RockNPlayControlFragmentView(), ControlPanelView.ControlPanelViewChangeListener,
    IPremiumRockNPlayControlFragmentView {
    /**
     * Only read by the log line in onPause.
     */
    private val TAG = PremiumRockNPlayControlFragmentView::class.java.simpleName

    /**
     * Assigned only in getBaseBLEFragmentPresenter, and that method replaces it on every call;
     * reading it before that call throws UninitializedPropertyAccessException.
     */
    private lateinit var mIPRNPFrgPresenter: IPremiumRNPFrgPresenter

    /**
     * Stays null until initView runs or if the layout lacks the view, in which case every timer
     * setter below is silently skipped through the safe calls.
     */
    private var mTimerControl: ControlTimerRockingMusicProj? = null

    companion object {
        /**
         * The serial ID goes into the arguments bundle under "DEVICE_SERIAL_ID", and Fragment
         * keeps its arguments across recreation.
         */
        fun getInstance(deviceSerialID: String): PremiumRockNPlayControlFragmentView {
            val fragment =
                PremiumRockNPlayControlFragmentView()
            val bundle = Bundle()
            bundle.putString("DEVICE_SERIAL_ID", deviceSerialID)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_premium_rocknplay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)

    }

    private fun initView(view: View) {
        // The nullable casts turn a missing view into null instead of an exception, though a view
        // of another type would still fail the cast.
        mProjectionToggle = view.findViewById<View>(R.id.RNPProjection) as WidgetToggle?
        mTimerControl =
            view.findViewById<View>(R.id.rock_music_proj_timer) as ControlTimerRockingMusicProj?

        mControlProduct?.setProductImage(R.drawable.ic_premium_sleeper)
        // Widget callbacks map one-to-one onto presenter calls: the rocking timer becomes motion
        // and the projection timer becomes light.
        mTimerControl?.setOnTimerChangeListener(object :
            ControlTimerRockingMusicProj.OnTimerChangeListener {
            override fun onSetRockingTimer(timeMinutes: Int) {
                mIPRNPFrgPresenter.handleMotionTimer(timeMinutes)
            }

            override fun onSetMusicTimer(timeMinutes: Int) {
                mIPRNPFrgPresenter.handleMusicTimer(timeMinutes)
            }

            override fun onSetProjectionTimer(timeMinutes: Int) {
                mIPRNPFrgPresenter.handleLightTimer(timeMinutes)
            }

            override fun onRockingTimerReset() {
                mIPRNPFrgPresenter.handleMotionTimerReset()
            }

            override fun onMusicTimerReset() {
                mIPRNPFrgPresenter.handleMusicTimerReset()
            }

            override fun onProjectTimerReset() {
                mIPRNPFrgPresenter.handleLightTimerReset()
            }
        })
        // The projection toggle is reported to the presenter as a light projection change.
        mProjectionToggle?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(isChecked: Boolean) {
                mIPRNPFrgPresenter.handleLightProjectionToggleChanged(isChecked)
            }
        })
    }

    /**
     * All three presenter getters return the same premium instance, so base control, BLE and
     * firmware handling share one presenter and its state.
     */
    override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter {
        return mIPRNPFrgPresenter
    }

    /**
     * Calling this getter also assigns the inherited field.
     */
    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // The base Rock 'n Play view also works through the premium presenter
        mIPRNPFrgPresenter = PremiumRNPFrgPresenterImpl(this)
        mIRNPFrgPresenter = mIPRNPFrgPresenter
        return mIPRNPFrgPresenter
    }

    override fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter {
        return mIPRNPFrgPresenter
    }

    override fun setProjectionStatus(status: Boolean?) {
        mProjectionToggle?.setToggleState(status)
    }

    override fun setProjectionTimer(timer: String) {
        mTimerControl?.setProjectionTimer(timer)
    }

    override fun enableProjectionTimer(isEnable: Boolean?) {
        mTimerControl?.enableProjectionTimer(isEnable)
    }

    /**
     * The presenter's reset is shown on the widget as the timer being switched off.
     */
    override fun setProjectionTimerReset() {
        mTimerControl?.setProjectionTimerOff()
    }

    override fun setRockingVibrationTimer(timer: String) {
        mTimerControl?.setRockingVibrationTimer(timer)
    }

    override fun setRockingVibrationTimerReset() {
        mTimerControl?.setRockingVibrationTimerOff()
    }

    override fun enableRockingVibrationTimer(isEnable: Boolean) {
        mTimerControl?.enableRockingTimer(isEnable)
    }

    override fun setMusicSoundTimer(timer: String) {
        mTimerControl?.setMusicSoundTimer(timer)
    }

    override fun setMusicSoundTimerReset() {
        mTimerControl?.setMusicSoundTimerOff()
    }

    override fun enableMusicSoundTimer(isEnable: Boolean) {
        mTimerControl?.enableMusicTimer(isEnable)
    }

    /**
     * super.onPause runs first, then the presenter persists the current control settings each time
     * the screen is paused.
     */
    override fun onPause() {
        super.onPause()
        LogUtil.debug(TAG, "On P RNP Pause called")
        mIPRNPFrgPresenter.onPauseSaveControls()
    }
}
