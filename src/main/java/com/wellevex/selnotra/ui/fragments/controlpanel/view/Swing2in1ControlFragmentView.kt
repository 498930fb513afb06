/*
 * Shows the control panel for one FLG83 two-in-one swing and links its widgets to a presenter in
 * both directions. getInstance stores the device serial in the fragment arguments, and
 * onCreateView reads it back and inflates the layout. onViewCreated then runs initView, which
 * finds the widgets, attaches listeners that forward each user change to the presenter, hands over
 * the device model and asks for initial values. The presenter pushes state back through the set
 * and show methods, mostly by forwarding to a single widget. getBaseBLEFragmentPresenter creates
 * the presenter, and the other presenter getters return that same object, so it must exist before
 * initView runs.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotra.widgetlib.widgets.WidgetPreset
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetTimerThreeButtons
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.norbeza.smartconnect.api.models.FPFLG83Model
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.WidgetLowBatteryIndicatorBanner
import com.wellevex.selnotra.ui.controls.ControlMobileToggle
import com.wellevex.selnotra.ui.controls.ControlSwing2in1SoundMusic
import com.wellevex.selnotra.ui.controls.Swing2in1ControlTimer
import com.wellevex.selnotra.ui.controls.SwingControlSwingSpeed
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.Swing2in1ControlFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ISwing2in1ControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ISwing2in1ControlFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.utils.LogUtil

/**
 * The fragment of swing control
 */
class Swing2in1ControlFragmentView : BaseControlFragmentView(), ISwing2in1ControlFragmentView {

    /**
     * Widget references stay null until initView finds them, so most setters below use ?. and do
     * nothing if the presenter calls them earlier.
     */
    private var mLightControl: ControlMobileToggle? = null
    private var mSpeedControl: SwingControlSwingSpeed? = null
    private var mControlSwingSoundMusic: ControlSwing2in1SoundMusic? = null
    private var mTimer: Swing2in1ControlTimer? = null
    private var mShPresetControl: WidgetPreset? = null
    private var mWidgetLowBatteryIndicatorBanner: WidgetLowBatteryIndicatorBanner? = null
    /**
     * It is only assigned in getBaseBLEFragmentPresenter; reading it before that throws
     * UninitializedPropertyAccessException, which covers initView and every listener.
     */
    private lateinit var mSwingControlFrgPresenter: ISwing2in1ControlFrgPresenter

    /**
     * Keeps the banner and the product widget's below-battery banner in step. Both use !!, so this
     * may only run after initView has found the banner and while the inherited mControlProduct is
     * set.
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

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // If the key is absent, the inherited mDeviceSerialID keeps whatever value it had. If the
        // key is present but holds null, the !! throws.
        val arguments = this.arguments
        if (null != arguments && arguments.containsKey("DEVICE_SERIAL_ID")) {
            mDeviceSerialID = arguments.getString("DEVICE_SERIAL_ID")!!
        }
        return inflater.inflate(R.layout.fragment_swing2in1_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * Listeners are attached before the model is passed to the presenter. loadValuesForControls is
     * the last step, after the presenter has the model and serial.
     */
    protected fun initView(view: View?) {
        mControlProduct?.setProductImage(R.drawable.ic_2in1swing_productimage)

        mSpeedControl = view?.findViewById(R.id.sw_swing_speed)
        // Slider moves and the on/off toggle of the speed widget become two separate presenter
        // calls: a speed value and a swing on/off state.
        mSpeedControl?.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                LogUtil.debug(TAG, "Swing Speed : $progress")
                mSwingControlFrgPresenter.handleSwingSpeedChange(progress)
            }
        })
        mSpeedControl?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(isOn: Boolean) {
                LogUtil.debug(TAG, "Swing On : $isOn")
                mSwingControlFrgPresenter.handleSwingToggle(isOn)
            }
        })

        mControlSwingSoundMusic = view?.findViewById(R.id.sw_sound_music)
        // Next, play/pause and playlist picks each map to one presenter handler. The playlist name
        // is passed through as the widget gives it.
        mControlSwingSoundMusic?.setMusicControlListener(object : ControlSwing2in1SoundMusic.MusicControlListener {
            override fun onNextSelected() {
                mSwingControlFrgPresenter.handleNextClick()
            }

            override fun onPlayPauseSelected(isMusicPlaying: Boolean) {
                mSwingControlFrgPresenter.handleMusicPlayStateChange(isMusicPlaying)
            }

            override fun onSongSelected(listName: String) {
                mSwingControlFrgPresenter.handlePlaylistChange(listName)
            }
        })
        // The volume slider of the same music widget reports its progress straight to the
        // presenter as the music volume.
        mControlSwingSoundMusic?.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                mSwingControlFrgPresenter.handleMusicVolumeChange(progress)
            }
        })

        // The lights header widget is given R.id.mobile_switch as its toggle id, and its toggle is
        // reported to the presenter as the mobile on/off state.
        mLightControl = view?.findViewById<ControlMobileToggle>(R.id.sw_lights_header)
        mLightControl?.setToggleId(R.id.mobile_switch)
        mLightControl?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(isOn: Boolean) {
                LogUtil.debug(TAG, "Light On: $isOn")
                mSwingControlFrgPresenter.handleSwingMobileStateChange(isOn)
            }
        })

        mTimer = view?.findViewById<Swing2in1ControlTimer>(R.id.sw_timer)
        // Button one maps to the swing timer, button two to the music timer and button three to
        // the mobile timer. Each has a set callback that carries a value and a reset callback that
        // carries none.
        mTimer?.setTimerListener(object : WidgetTimerThreeButtons.ThreeTimerListener {
            override fun onBtnThreeTimerReset() {
                mSwingControlFrgPresenter.handleMobileTimerReset()
            }

            override fun onSetBtnOneTimer(timerValue: Int) {
                mSwingControlFrgPresenter.handleSwingTimerChange(timerValue)
            }

            override fun onSetBtnTwoTimer(timerValue: Int) {
                mSwingControlFrgPresenter.handleMusicTimerChange(timerValue)
            }

            override fun onBtnOneTimerReset() {
                mSwingControlFrgPresenter.handleSwingTimerReset()
            }

            override fun onBtnTwoTimerReset() {
                mSwingControlFrgPresenter.handleMusicTimerReset()
            }

            override fun onSetBtnThreeTimer(timerValue: Int) {
                mSwingControlFrgPresenter.handleSwingMobileChange(timerValue)
            }
        })
        mWidgetLowBatteryIndicatorBanner = view?.findViewById(com.fisher_price.android.R.id.lowBatterIndicatorBanner)
        // The banner starts hidden, and its close button only informs the presenter. It is made
        // visible again only through showLowBatteryWarning.
        mWidgetLowBatteryIndicatorBanner?.setVisibility(View.GONE)
        mWidgetLowBatteryIndicatorBanner!!.setCloseBannerClickListener(object : WidgetLowBatteryIndicatorBanner.BatteryIndicatorBannerListener {
            override fun onCloseBannerClicked() {
                mSwingControlFrgPresenter.closeLowBatteryWarning()
            }
        })

        mShPresetControl = view?.findViewById(R.id.presets_widget)

        // The as? cast yields null when getFPModel returns another model type or none, so the
        // presenter must accept a null model.
        mSwingControlFrgPresenter?.setSwing2in1Model(getFPModel(mDeviceSerialID) as? FPFLG83Model, mDeviceSerialID)
        mSwingControlFrgPresenter.loadValuesForControls()
    }

    override fun setBatteryLevel(level: Int) {
        mControlProduct?.setBatteryLevel(level)
    }

    override fun setSwingTimerOff() {
        mTimer?.setSwingTimerOff()
    }

    override fun setSwingTimerEnable(enable: Boolean) {
        mTimer?.enableSwingTimer(enable)
    }

    override fun setSwingTimerValues(value: String) {
        mTimer?.setSwingTimer(value)
    }

    override fun setMusicTimerOff() {
        mTimer?.setMusicTimerOff()
    }

    override fun setMusicTimerEnable(enable: Boolean) {
        mTimer?.enableMusicTimer(enable)
    }

    override fun setMusicTimerValues(value: String) {
        mTimer?.setMusicTimer(value)
    }

    override fun setMobileTimerOff() {
        mTimer?.setMobileLightTimerOff()
    }

    override fun setMobileTimerValues(value: String) {
        mTimer?.setMobileLightTimer(value)
    }

    override fun setMobileTimerEnable(enable: Boolean) {
        mTimer?.enableMobileLightTimer(enable)
    }

    override fun setMusicVolume(progress: Int) {
        mControlSwingSoundMusic?.setMusicVolume(progress)
    }

    /**
     * Two steps: the mode picks the song title, and the active flag may replace the selected-song
     * label. Example: WHITE_NOISE with an active flag other than OFF sets both the title and the
     * selected song to the white noise string. SOOTHE_STAGES and MUSIC share one string. Any other
     * mode leaves the title unchanged.
     */
    override fun setPlayListName(propertyMode: FPFLG83Model.AUDIO_MODE_FLG83,
                                        propertyActive: FPFLG83Model.AUDIO_ACTIVE_FLG83) {
        var mSelectedSoundMode = ""
        when (propertyMode) {
            FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_WHITE_NOISE -> {
                mSelectedSoundMode = getString(R.string.swing2in1_white_noise)
                mControlSwingSoundMusic?.setSongTitle(mSelectedSoundMode)
            }
            FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_NATURE_1 -> {
                mSelectedSoundMode = getString(R.string.swing2in1_sound_effect_one)
                mControlSwingSoundMusic?.setSongTitle(mSelectedSoundMode)
            }
            FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_NATURE_2 -> {
                mSelectedSoundMode = getString(R.string.swing2in1_sound_effect_two)
                mControlSwingSoundMusic?.setSongTitle(mSelectedSoundMode)
            }
            FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_SOOTHE_STAGES -> {
                mSelectedSoundMode = getString(R.string.swing2in1_song)
                mControlSwingSoundMusic?.setSongTitle(mSelectedSoundMode)
            }
            FPFLG83Model.AUDIO_MODE_FLG83.AUDIO_MODE_MUSIC -> {
                mSelectedSoundMode = getString(R.string.swing2in1_song)
                mControlSwingSoundMusic?.setSongTitle(mSelectedSoundMode)
            }
            else -> {
            }
        }

        // When audio is OFF, the selected-song label shows the device_chooser_title string instead
        // of the mode string. The title set above stays as it is.
        if (propertyActive == FPFLG83Model.AUDIO_ACTIVE_FLG83.AUDIO_ACTIVE_OFF) {
            mSelectedSoundMode = getString(R.string.device_chooser_title)
            mControlSwingSoundMusic?.setSelectedSong(mSelectedSoundMode)
        }

        // setSelectedSong is called only when the text differs from the widget's mSelectedSong, so
        // repeated updates with the same mode skip a redundant set.
        if (mSelectedSoundMode != mControlSwingSoundMusic?.mSelectedSong) {
            mControlSwingSoundMusic?.setSelectedSong(mSelectedSoundMode)
        }
    }

    override fun setSwingMusicState(isPlaying: Boolean) {
        mControlSwingSoundMusic?.setMusicPlaying(isPlaying)
    }

    override fun setSwingMobileState(turnedOn: Boolean) {
        mLightControl?.setToggleState(turnedOn)
    }

    override fun setSwingSpeed(progress: Int) {
        mSpeedControl?.setSpeedControlProgress(progress)
    }

    override fun setSwingState(turnedOn: Boolean) {
        mSpeedControl?.setWidgetToggleState(turnedOn)
    }

    /**
     * Returns the same instance made in getBaseBLEFragmentPresenter, seen through the base
     * interfaces it implements.
     */
    override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter {
        return mSwingControlFrgPresenter;
    }

    override fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter {
        return mSwingControlFrgPresenter
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter? {
        // Each call builds a new presenter and replaces the field, so callers holding an older one
        // lose sync with this view. Both !! throw if BaseApplication.sAppInstance is null.
        mSwingControlFrgPresenter = Swing2in1ControlFrgPresenterImpl(
                this,
                WellevexRepositoryImpl.getInstance(
                        BaseApplication.sAppInstance?.appContext!!,
                        SelnotraSharedPrefManager(BaseApplication.sAppInstance?.appContext!!)))
        return mSwingControlFrgPresenter

    }

    override fun showBattery(show: Boolean) {
        mControlProduct?.showBattery(show)
    }

    /**
     * The base dialogs are handled first. Only when shouldHide is true are the timer and music
     * widgets dismissed as well; false adds nothing here.
     */
    override fun hideAllDialogs(shouldHide: Boolean) {
        super<BaseControlFragmentView>.hideAllDialogs(shouldHide)
        if (shouldHide) {
            mTimer?.let { it.dismiss() }
            mControlSwingSoundMusic?.let { it.dismiss() }
        }
    }


    companion object {

        private const val TAG = "BaseControlFragmentView"

        /**
         * Uses the same "DEVICE_SERIAL_ID" key that onCreateView reads. Fragment arguments are
         * kept by Android when the fragment is recreated, so the serial survives that too.
         */
        fun getInstance(deviceSerialID: String): Swing2in1ControlFragmentView {
            val controlFragmentView = Swing2in1ControlFragmentView()
            val args = Bundle()
            args.putString("DEVICE_SERIAL_ID", deviceSerialID)
            controlFragmentView.arguments = args
            return controlFragmentView
        }
    }
}
