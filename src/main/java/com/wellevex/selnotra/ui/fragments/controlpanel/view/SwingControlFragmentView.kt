/*
 * Shows the control panel for a swing device and links its widgets to a presenter. Widgets cover
 * speed and on/off, sound and music, light, two timers, a low-battery banner and presets. User
 * actions on these widgets go to the presenter. The presenter sends device state back through the
 * ISwingControlFragmentView setters, which update the widgets, mostly through null-safe calls. The
 * presenter field is lateinit and is set only in getBaseBLEFragmentPresenter, so that method must
 * run before initView; otherwise the first presenter call throws.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotra.widgetlib.widgets.WidgetPreset
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetTimerTwoButtons
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.selnotra.widgetlib.widgets.widget.WidgetSwingLightToggle
import com.norbeza.smartconnect.api.models.FPSwingModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.WidgetLowBatteryIndicatorBanner
import com.wellevex.selnotra.ui.controls.ControlSwingSoundMusic
import com.wellevex.selnotra.ui.controls.SwingControlSwingSpeed
import com.wellevex.selnotra.ui.controls.SwingControlTimer
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.SwingControlFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ISwingControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ISwingControlFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.utils.LogUtil

open class SwingControlFragmentView : BaseControlFragmentView(), ISwingControlFragmentView {

    /**
     * Widget fields stay null until initView binds them, so setters called earlier do nothing
     * except where they use non-null assertions.
     */
    protected var mLightControl: WidgetSwingLightToggle? = null
    protected var mSpeedControl: SwingControlSwingSpeed? = null
    protected var mWidgetLowBatteryIndicatorBanner: WidgetLowBatteryIndicatorBanner? = null
    private var mControlSwingSoundMusic: ControlSwingSoundMusic? = null
    private var mTimer: SwingControlTimer? = null
    protected var mShPresetControl: WidgetPreset? = null
    /**
     * A single presenter object serves as the control, firmware and BLE presenter; see the three
     * getters below.
     */
    private lateinit var mSwingControlFrgPresenter: ISwingControlFrgPresenter

    /**
     * Both branches use non-null assertions, so this must only be called after initView has bound
     * the banner and once mControlProduct is set. The banner visibility and the product's
     * below-banner flag are always switched together.
     */
    override fun showLowBatteryWarning(show: Boolean) {
        if (show) {
            mWidgetLowBatteryIndicatorBanner!!.visibility = View.VISIBLE
            mControlProduct!!.showBatteryBelowBanner(true)
        } else {
            mWidgetLowBatteryIndicatorBanner!!.visibility = View.GONE
            mControlProduct!!.showBatteryBelowBanner(false)
        }
    }

    override fun setBatteryLevel(batteryLevel: Int) {
        mControlProduct?.setBatteryLevel(batteryLevel)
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

    override fun setMusicVolume(progress: Int) {
        mControlSwingSoundMusic?.setMusicVolume(progress)
    }


    /**
     * Turns the device's sound mode into a playlist title from string resources, for example
     * MODE_SFX becomes the nature-sound playlist title and MODE_NO_SOUND becomes the
     * choose-a-playlist prompt.
     */
    override fun setPlayListName(soundMode: FPSwingModel.SOUND_MODE_SWING) {
        var songName: String
        // getString needs the fragment to be attached to a context, so updates that arrive while
        // detached are dropped.
        if (activity != null && isAdded) {
            songName = when (soundMode) {
                FPSwingModel.SOUND_MODE_SWING.MODE_MUSIC_1 -> {
                    getString(R.string.swing_lullabies_playlist)
                }
                FPSwingModel.SOUND_MODE_SWING.MODE_MUSIC_2 -> {
                    getString(R.string.swing_semi_active_playlist)
                }
                FPSwingModel.SOUND_MODE_SWING.MODE_SFX -> {
                    getString(R.string.swing_nature_sound_playlist)
                }
                FPSwingModel.SOUND_MODE_SWING.MODE_NO_SOUND -> {
                    getString(R.string.choose_a_playlist)
                }
                else -> {
                    ""
                }
            }
            // The title is pushed only when it differs from the widget's current selection, so
            // repeated reports of the same mode leave the widget untouched.
            if (songName != mControlSwingSoundMusic?.mSelectedSong) {
                mControlSwingSoundMusic?.setSelectedSong(songName)
            }
        }
    }

    override fun setSwingMusicState(isPlaying: Boolean) {
        mControlSwingSoundMusic?.setMusicPlaying(isPlaying)
    }

    override fun setSwingLightState(turnedOn: Boolean) {
        mLightControl?.setToggleState(turnedOn)
    }

    override fun setSwingSpeed(speed: Int) {
        mSpeedControl?.setSpeedControlProgress(speed);
    }

    override fun setSwingState(turnedOn: Boolean) {
        mSpeedControl?.setWidgetToggleState(turnedOn)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The serial is only present when the fragment was built through getInstance, which stores
        // it under this same key.
        var bundle: Bundle? = arguments
        if (bundle != null && bundle.containsKey("DEVICE_SERIAL_ID")) {
            // The non-null assertion assumes the key is never stored with a null value.
            val deviceSrNo: String =
                bundle.getString("DEVICE_SERIAL_ID")!!
            mDeviceSerialID = deviceSrNo
        }

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_swing_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * Each widget is looked up, then given its listener; a widget missing from the layout stays
     * null and gets no listener. The presenter loads are called last, so the values it pushes back
     * find the widgets already bound.
     */
    protected open fun initView(view: View?) {
        mControlProduct?.setProductImage(R.drawable.ic_product_swing)

        mSpeedControl = view?.findViewById(R.id.sw_swing_speed)
        // Slider moves are logged and forwarded as raw progress values; setSwingSpeed feeds device
        // values back into the same slider.
        mSpeedControl?.setSlideControlChangeListener(object :
            WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                LogUtil.debug("BaseControlFragmentView", "Swing Speed : $progress")
                mSwingControlFrgPresenter.handleSwingSpeedChange(progress)
            }
        })
        mSpeedControl?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(on: Boolean) {
                LogUtil.debug("BaseControlFragmentView", "Swing On : $on")
                mSwingControlFrgPresenter.handleSwingToggle(on)
            }
        })
        mControlSwingSoundMusic = view?.findViewById(R.id.sw_sound_music)
        // Next, play/pause and playlist choices all go to the presenter. The chosen playlist is
        // passed as its display string, the same kind of title that setPlayListName writes.
        mControlSwingSoundMusic?.setMusicControlListener(object : ControlSwingSoundMusic.MusicControlListener {
            override fun onNextSelected() {
                mSwingControlFrgPresenter.handleNextClick()
            }

            override fun onPlayPauseSelected(isMusicPlaying: Boolean) {
                mSwingControlFrgPresenter.handleMusicPlayStateChange(isMusicPlaying)
            }

            override fun onSongSelected(sound: String) {
                mSwingControlFrgPresenter.handlePlaylistChange(sound)
            }
        })
        mControlSwingSoundMusic?.setSlideControlChangeListener(object :
            WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                mSwingControlFrgPresenter.handleMusicVolumeChange(progress)
            }
        })

        mLightControl = view?.findViewById(R.id.sw_lights_header)
        mLightControl?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(on: Boolean) {
                LogUtil.debug("BaseControlFragmentView", "Light On: $on")
                mSwingControlFrgPresenter.handleSwingLightStateChange(on)
            }
        })

        mTimer = view?.findViewById(R.id.sw_timer)
        // Button one of the two-timer widget drives the swing timer and button two drives the
        // music timer. Each button has a set callback with minutes and a reset callback.
        mTimer?.setTimerListener(object : WidgetTimerTwoButtons.TwoTimerListener {
            override fun onSetBtnTwoTimer(minutes: Int) {
                mSwingControlFrgPresenter.handleMusicTimerChange(minutes)
            }

            override fun onBtnTwoTimerReset() {
                mSwingControlFrgPresenter.handleMusicTimerReset()
            }

            override fun onSetBtnOneTimer(minutes: Int) {
                mSwingControlFrgPresenter.handleSwingTimerChange(minutes)
            }

            override fun onBtnOneTimerReset() {
                mSwingControlFrgPresenter.handleSwingTimerReset()
            }
        })

        mWidgetLowBatteryIndicatorBanner =
            view?.findViewById(com.fisher_price.android.R.id.lowBatterIndicatorBanner)
        // The banner starts hidden and is shown only through showLowBatteryWarning(true).
        mWidgetLowBatteryIndicatorBanner?.visibility = View.GONE

        // This assertion requires the layout to contain the banner. Closing the banner goes
        // through the presenter, not straight to the view.
        mWidgetLowBatteryIndicatorBanner!!.setCloseBannerClickListener(object :
            WidgetLowBatteryIndicatorBanner.BatteryIndicatorBannerListener {
            override fun onCloseBannerClicked() {
                mSwingControlFrgPresenter.closeLowBatteryWarning()
            }
        })

        mShPresetControl = view?.findViewById(R.id.presets_widget)

        // Controls are loaded before their values; both calls depend on the presenter already
        // being assigned.
        mSwingControlFrgPresenter.loadDeviceControls()
        mSwingControlFrgPresenter.loadValuesForControls()
    }

    /**
     * This getter and the firmware getter return the stored presenter and do not create one.
     */
    override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter {
        return mSwingControlFrgPresenter
    }

    override fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter {
        return mSwingControlFrgPresenter
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Every call builds a new presenter and replaces the stored one. Listeners read the field
        // when they fire, so they always reach the latest instance.
        mSwingControlFrgPresenter = SwingControlFrgPresenterImpl(this@SwingControlFragmentView)
        return mSwingControlFrgPresenter
    }


    override fun showBattery(show: Boolean) {
        mControlProduct?.showBattery(show)
    }

    /**
     * Dismiss all the dialog
     */
    override fun hideAllDialogs(shouldHide: Boolean) {
        // The base class dismisses its dialogs first. This class closes its own music and timer
        // popups only when shouldHide is true.
        super<BaseControlFragmentView>.hideAllDialogs(shouldHide)
        if (shouldHide) {
            mControlSwingSoundMusic?.dismiss()
            mTimer?.dismiss()
        }
    }

    companion object {
        /**
         * Builds the fragment with the serial in its arguments, so onCreateView can read it back,
         * including after the fragment is recreated.
         */
        fun getInstance(deviceSerialID: String): SwingControlFragmentView {
            val fragment = SwingControlFragmentView()
            val args = Bundle()
            args.putString("DEVICE_SERIAL_ID", deviceSerialID)
            fragment.arguments = args
            return fragment
        }
    }
}
