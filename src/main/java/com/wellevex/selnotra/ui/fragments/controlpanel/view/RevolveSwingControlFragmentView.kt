/*
 * Drives a swing's control screen. onCreateView reads the device serial ID from the fragment
 * arguments and inflates the layout. initView finds each widget and sends its slider, toggle,
 * music and timer events to the presenter. The presenter then updates the screen through the
 * setter overrides, such as setSoundMode and the timer setters. The presenter field is only
 * assigned inside getBaseBLEFragmentPresenter, so that call must come before initView or any
 * listener fires.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetTimerThreeButtons
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.norbeza.smartconnect.api.models.FPRevolveSwingModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.WidgetLowBatteryIndicatorBanner
import com.wellevex.selnotra.ui.controls.ControlRevolveSwingSoundMusic
import com.wellevex.selnotra.ui.controls.ControlSwingSoundMusic
import com.wellevex.selnotra.ui.controls.RevolveSwingControlTimer
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.RevolveSwingControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IRevolveSwingControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IRevolveSwingControlFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.utils.LogUtil

/**
 * The speed, light, product, preset and banner widgets and mDeviceSerialID are inherited from
 * SwingControlFragmentView; this class only assigns them and adds the sound/music control and the
 * three-button timer.
 */
class RevolveSwingControlFragmentView : SwingControlFragmentView(), IRevolveSwingControlFragmentView {

    // Controls
    private var mControlSwingSoundMusic: ControlRevolveSwingSoundMusic? = null
    /**
     * Holds three timers: button one maps to the swing, button two to the music and button three
     * to the mobile light, as wired in initView.
     */
    private var mTimer: RevolveSwingControlTimer? = null

    // PRESENTER
    private lateinit var mRevolveSwingControlFrgPresenter: IRevolveSwingControlFrgPresenter

    /**
     * Returns the same object that getBaseBLEFragmentPresenter created, cast to the narrower base
     * interface.
     */
    override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter = mRevolveSwingControlFrgPresenter

    override fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter {
        return mRevolveSwingControlFrgPresenter
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Each call builds a new presenter and replaces the field; listeners read the field when
        // they fire, so they always reach the most recently created one.
        mRevolveSwingControlFrgPresenter = RevolveSwingControlFrgPresenter(this)
        return mRevolveSwingControlFrgPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The serial ID is overwritten only when the key is present; otherwise the inherited value
        // stays. The !! on getString throws if the key is stored with a null value.
        if (arguments != null && arguments!!.containsKey("DEVICE_SERIAL_ID")) {
            mDeviceSerialID = arguments!!.getString("DEVICE_SERIAL_ID")!!
        }
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; the container only supplies layout parameters.
        return inflater.inflate(R.layout.fragment_revolve_swing_control, container, false)
    }

    override fun initView(view: View?) {
        mControlProduct?.setProductImage(R.drawable.ic_product_revolve_swing)

        // If view is null every lookup yields null and the ?. calls below do nothing, except the
        // banner setup, which uses !!.
        mSpeedControl = view?.findViewById(R.id.sw_swing_speed)
        mSpeedControl?.setSlideControlChangeListener(
                object : WidgetSliderControl.SlideControlChangeListener {
                    override fun onProgressChange(progress: Int) {
                        LogUtil.debug("BaseControlFragmentView", "Swing Speed : $progress")
                        // The slider progress is passed to the presenter unchanged; any conversion
                        // to a device speed happens there.
                        mRevolveSwingControlFrgPresenter.handleSwingSpeedChange(progress)
                    }
                })
        mSpeedControl?.setToggleListener(
                object : WidgetToggle.ToggleListener {
                    override fun onSwitchToggleChanged(isOn: Boolean) {
                        LogUtil.debug("BaseControlFragmentView", "Swing On : $isOn")
                        mRevolveSwingControlFrgPresenter.handleSwingToggle(isOn)
                    }
                })


        // The same widget serves two roles: it reports playlist, play/pause and next events, and
        // it also acts as a volume slider.
        mControlSwingSoundMusic = view?.findViewById(R.id.re_sw_sound_music)

        mControlSwingSoundMusic?.setMusicControlListener(
                object : ControlSwingSoundMusic.MusicControlListener {
                    override fun onSongSelected(song: String) {
                        mRevolveSwingControlFrgPresenter.handlePlaylistChange(song)
                    }

                    override fun onPlayPauseSelected(musicPlaying: Boolean) {
                        mRevolveSwingControlFrgPresenter.handleMusicPlayStateChange(musicPlaying)
                    }

                    override fun onNextSelected() {
                        mRevolveSwingControlFrgPresenter.handleNextClick()
                    }
                })

        // This slider's progress is the music volume, not the swing speed handled above.
        mControlSwingSoundMusic?.setSlideControlChangeListener(
                object : WidgetSliderControl.SlideControlChangeListener {
                    override fun onProgressChange(progress: Int) {
                        mRevolveSwingControlFrgPresenter.handleMusicVolumeChange(progress)
                    }
                })

        mLightControl = view?.findViewById(R.id.sw_lights_header)
        mLightControl?.setTitle(getString(R.string.revolve_swing_mobile_lights))
        mLightControl?.setToggleListener(
                object : WidgetToggle.ToggleListener {
                    override fun onSwitchToggleChanged(isOn: Boolean) {
                        LogUtil.debug("BaseControlFragmentView", "Light On: $isOn")
                        mRevolveSwingControlFrgPresenter.handleSwingLightStateChange(isOn)

                    }
                })

        mTimer = view?.findViewById(R.id.re_sw_timer)
        mTimer?.setTimerListener(object : WidgetTimerThreeButtons.ThreeTimerListener {
            // Button one sets the swing timer; the timer value in minutes or seconds is whatever
            // the widget reports.
            override fun onSetBtnOneTimer(timer: Int) {
                mRevolveSwingControlFrgPresenter.handleSwingTimerChange(timer)
            }

            override fun onBtnOneTimerReset() {
                mRevolveSwingControlFrgPresenter.handleSwingTimerReset()
            }

            // Button two sets the music timer.
            override fun onSetBtnTwoTimer(timer: Int) {
                mRevolveSwingControlFrgPresenter.handleMusicTimerChange(timer)
            }

            override fun onBtnTwoTimerReset() {
                mRevolveSwingControlFrgPresenter.handleMusicTimerReset()
            }

            // Button three sets the mobile light timer.
            override fun onSetBtnThreeTimer(timer: Int) {
                mRevolveSwingControlFrgPresenter.handleMobileLightTimerChange(timer)
            }

            override fun onBtnThreeTimerReset() {

                mRevolveSwingControlFrgPresenter.handleMobileLightTimerReset()
            }
        })

        // This ID comes from a different R class than the rest of the layout, so the banner must
        // exist under that resource ID inside fragment_revolve_swing_control.
        mWidgetLowBatteryIndicatorBanner = view?.findViewById(com.fisher_price.android.R.id.lowBatterIndicatorBanner)
        // The banner starts hidden; only the close button is wired here.
        mWidgetLowBatteryIndicatorBanner?.visibility = View.GONE
        // The !! throws NullPointerException if view was null or the layout has no view with this
        // ID.
        mWidgetLowBatteryIndicatorBanner!!.setCloseBannerClickListener(
                object : WidgetLowBatteryIndicatorBanner.BatteryIndicatorBannerListener {
                    override fun onCloseBannerClicked() {
                        mRevolveSwingControlFrgPresenter.closeLowBatteryWarning()
                    }
                })

        mShPresetControl = view?.findViewById(R.id.presets_widget)

        // Runs after every listener is attached. Device controls are loaded before their values,
        // in that order.
        mRevolveSwingControlFrgPresenter.loadDeviceControls()
        mRevolveSwingControlFrgPresenter.loadValuesForControls()
    }

    override fun hideAllDialogs(shouldHide: Boolean) {
        // The explicit super qualifier picks the SwingControlFragmentView implementation. After
        // it, this class closes the dialogs of its own two controls.
        super<SwingControlFragmentView>.hideAllDialogs(shouldHide)
        mControlSwingSoundMusic?.dismiss()
        mTimer?.dismiss()
    }

    /**
     * API set Music Sound
     */

    override fun setSoundMode(soundModeRevolve: FPRevolveSwingModel.SOUND_MODE_REVOLVE) {
        // Stays empty if the else branch is taken, so an unmatched mode would be compared as an
        // empty title below.
        var selectedTitle = ""

        // Example: REVOLVE_SOUND_TWO sets the brook string as both the song title and the selected
        // song. REVOLVE_SOUND_OFF clears the title but selects the "choose a playlist" text.
        when (soundModeRevolve) {
            FPRevolveSwingModel.SOUND_MODE_REVOLVE.REVOLVE_SOUND_OFF -> {
                mControlSwingSoundMusic?.setSongTitle("")
                selectedTitle = getString(R.string.choose_a_playlist)
            }
            FPRevolveSwingModel.SOUND_MODE_REVOLVE.REVOLVE_SOUND_ONE -> {
                selectedTitle = getString(R.string.revolve_swing_lullabies_playlist)
                mControlSwingSoundMusic?.setSongTitle(selectedTitle)
            }
            FPRevolveSwingModel.SOUND_MODE_REVOLVE.REVOLVE_SOUND_TWO -> {
                selectedTitle = getString(R.string.revolve_swing_brook)
                mControlSwingSoundMusic?.setSongTitle(selectedTitle)
            }
            FPRevolveSwingModel.SOUND_MODE_REVOLVE.REVOLVE_SOUND_THREE -> {
                selectedTitle = getString(R.string.revolve_swing_windchimes)
                mControlSwingSoundMusic?.setSongTitle(selectedTitle)

            }
            FPRevolveSwingModel.SOUND_MODE_REVOLVE.REVOLVE_SOUND_FOUR -> {
                selectedTitle = getString(R.string.revolve_swing_white_noise)
                mControlSwingSoundMusic?.setSongTitle(selectedTitle)
            }
            else -> {}
        }

        // setSelectedSong runs only when the value changes, so a repeated mode from the device
        // does not reset the control. If the control is null the comparison is true, but the ?.
        // call does nothing.
        if (selectedTitle != mControlSwingSoundMusic?.mSelectedSong) {
            mControlSwingSoundMusic?.setSelectedSong(selectedTitle)
        }
    }

    /**
     * API set Three Timers Text
     */
    override fun setMobileLightTimerValues(mobileTimerValue: String) {
        // The value arrives as an already formatted string; this view only passes it on.
        mTimer?.setMobileLightTimer(mobileTimerValue)
    }

    override fun setMobileLightTimerOff() {
        mTimer?.setMobileLightTimerOff()
    }

    override fun setMobileLightTimerEnable(enable: Boolean) {
        mTimer?.enableMobileLightTimer(enable)
    }

    override fun setMusicTimerOff() {
        mTimer?.setMusicTimerOff()
    }

    override fun setSwingTimerOff() {
        mTimer?.setSwingTimerOff()
    }

    override fun setMusicTimerEnable(enable: Boolean) {
        mTimer?.enableMusicTimer(enable)
    }

    override fun setSwingTimerEnable(enable: Boolean) {
        mTimer?.enableSwingTimer(enable)
    }

    override fun setSwingTimerValues(swingTimerValue: String) {
        mTimer?.setSwingTimer(swingTimerValue)
    }

    override fun setMusicTimerValues(musicTimerValue: String) {
        mTimer?.setMusicTimer(musicTimerValue)
    }

    override fun setSwingMusicState(isPlaying: Boolean) {
        mControlSwingSoundMusic?.setMusicPlaying(isPlaying)
    }

    override fun setMusicVolume(progress: Int) {
        mControlSwingSoundMusic?.setMusicVolume(progress)
    }

    companion object {

        /**
         * The serial ID is stored in the arguments Bundle rather than a field, so the framework
         * keeps it when it recreates the fragment, and onCreateView reads it back under the same
         * key.
         */
        fun getInstance(deviceSerialID: String): RevolveSwingControlFragmentView {
            val fragment = RevolveSwingControlFragmentView()
            val args = Bundle()
            args.putString("DEVICE_SERIAL_ID", deviceSerialID)
            fragment.arguments = args
            return fragment
        }
    }
}
