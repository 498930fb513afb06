/*
 * Drives the mobile control panel screen. It inflates the layout, finds the night light, rotation,
 * sound sensor, music, timer and low-battery widgets, and forwards every user action on them to
 * the mobile presenter. The presenter pushes device state back through the setters that make up
 * the rest of the class. The presenter is a lateinit field assigned only in
 * getBaseBLEFragmentPresenter, so that method must run before initView or any setter-driven
 * callback touches it. The device serial reaches the fragment through the arguments bundle written
 * by getInstance.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotra.widgetlib.widgets.WidgetPreset
import com.selnotra.widgetlib.widgets.WidgetSlider
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetTimerTwoButtons
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.selnotra.widgetlib.widgets.controls.ControlNightLight
import com.selnotra.widgetlib.widgets.widget.WidgetMobileNightLightToggle
import com.selnotra.widgetlib.widgets.widget.WidgetMobileSpinProject
import com.norbeza.smartconnect.api.models.FPMobileModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.ui.WidgetLowBatteryIndicatorBanner
import com.wellevex.selnotra.ui.activity.MainView
import com.wellevex.selnotra.ui.controls.ControlMobileSoundMusic
import com.wellevex.selnotra.ui.controls.ControlSoundSensor
import com.wellevex.selnotra.ui.controls.MobileControlTimer
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.MobileControlFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IMobileControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IMobileControlFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.pojos.events.DisplayEOLBannerEvent
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

import org.greenrobot.eventbus.EventBus

/**
 * Fragment view for mobile control panel
 */
class MobileControlFragmentView : BaseControlFragmentView(), IMobileControlFragmentView {

	private var mMobilePresetControl: WidgetPreset? = null
	private var mControlSoundMusic: ControlMobileSoundMusic? = null
	private var mTimer: MobileControlTimer? = null
	private var mNightLightHeaderToggle: WidgetToggle? = null
	private var mSoundSensorToggle: WidgetToggle? = null
	private var mVolumeSlider: WidgetSlider? = null
	private var mSoundSensorSlider: WidgetSlider? = null
    private var mWidgetLowBatteryIndicatorBanner: WidgetLowBatteryIndicatorBanner? = null
	/**
	 * Assigned only by getBaseBLEFragmentPresenter; reading it earlier throws
	 * UninitializedPropertyAccessException, which is why the listeners and initView depend on that
	 * call having already happened.
	 */
	private lateinit var mMobileControlFrgPresenter: IMobileControlFrgPresenter
	private var mControlSoundSensorWidget: ControlSoundSensor? = null
	private var mNightLightControl: WidgetMobileNightLightToggle? = null
    private var mRotationControl: WidgetMobileSpinProject? = null

    /**
     * Rotation toggle
     */
    private var mRotationToggle: WidgetToggle? = null

	/**
	 * {@inheritDoc}
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// The serial is read only when the key is present, otherwise mDeviceSerialID keeps
		// whatever the base class holds; the !! throws if the key exists but maps to a null
		// string.
		val bundle = arguments
		if (bundle != null && bundle.containsKey("DEVICE_SERIAL_ID")) {
			mDeviceSerialID = bundle.getString("DEVICE_SERIAL_ID")!!
		}
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_mobile_control, container, false)
	}

	/**
	 * {@inheritDoc}
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Runs after the base setup so that mControlProduct and base state are ready before
		// widgets are wired and the presenter loads values.
		initView(view)
	}

	/**
	 * Initialize view
	 *
	 * @param view the view
	 */
    private fun initView(view: View?) {
		// The night light header is looked up only to reach its inner toggle; it is not stored.
		val mobileNightLightHeader = view?.findViewById<ControlNightLight>(R.id.mobile_night_lights_header)
		mControlSoundSensorWidget = view?.findViewById(R.id.sound_sensor)

		mControlProduct?.setProductImage(R.drawable.ic_product_mobile)
        mRotationControl = view?.findViewById(R.id.mobile_rotation)
        mRotationToggle = mRotationControl?.findViewById(R.id.mobile_spin_project_header)
        // The rotation toggle is searched inside the rotation control, not the whole view, and !!
        // throws if the layout lacks either one.
        mRotationToggle!!.setToggleId(R.id.rotation_switch)

        mWidgetLowBatteryIndicatorBanner = view?.findViewById(com.fisher_price.android.R.id.lowBatterIndicatorBanner)
        // Hidden at start; only showLowBatteryWarning(true) makes it visible.
        mWidgetLowBatteryIndicatorBanner?.visibility = View.GONE
		mNightLightControl = view?.findViewById(R.id.sw_lights_header)
		mMobilePresetControl = view?.findViewById(R.id.presets_widget)
		mControlSoundMusic = view?.findViewById(R.id.mobile_music_sound)
		// give the night light toggle its own id
		mNightLightHeaderToggle = mobileNightLightHeader?.findViewById(R.id.night_light_header)
		mNightLightHeaderToggle!!.setToggleId(R.id.nightlight_switch)

		mSoundSensorToggle = mControlSoundSensorWidget?.findViewById(R.id.sound_sensor_toggle)
		mSoundSensorToggle!!.setToggleId(R.id.soundsensor_switch)
		// Both sliders are found by the same R.id.slider inside different containers, so each is
		// given a distinct id below and the hierarchy no longer holds two views with one id.
		mSoundSensorSlider = mControlSoundSensorWidget?.findViewById(R.id.slider)
		mSoundSensorSlider!!.id = R.id.sound_sensor_slider
		mVolumeSlider = mControlSoundMusic?.findViewById(R.id.slider)
		mVolumeSlider!!.id = R.id.volume_slider
		mTimer = view?.findViewById(R.id.mobile_timer)
		mControlProduct?.showBattery(true)

        // The selected radio button index is passed unchanged to the presenter as the spin
        // projection mode.
        mRotationControl?.setRadioButtonListener(object : WidgetMobileSpinProject.RadioButtonListener{
            override fun onRadioButtonSelected(selectedButton: Int) {
                mMobileControlFrgPresenter.handleSpinProjection(selectedButton)
            }

        })
        mRotationToggle?.setToggleListener(object : WidgetToggle.ToggleListener{
            override fun onSwitchToggleChanged(isOn: Boolean) {
                mMobileControlFrgPresenter.handleRotationToggleChanged(isOn)
            }

        })
		mNightLightHeaderToggle?.setToggleListener(object : WidgetToggle.ToggleListener {
			override fun onSwitchToggleChanged(isOn: Boolean) {
				mMobileControlFrgPresenter.handleNightLightToggleChanged(isOn)
			}
		})

		mSoundSensorToggle?.setToggleListener(object : WidgetToggle.ToggleListener {
			override fun onSwitchToggleChanged(isOn: Boolean) {
				mMobileControlFrgPresenter.handleSensorAlertToggleChanged(isOn)
			}
		})
		mControlSoundMusic?.setMusicControlListener(object : ControlMobileSoundMusic.MusicControlListener {
			override fun onPlayPauseSelected(isMusicPlaying: Boolean) {
				mMobileControlFrgPresenter.handleMusicPlayStateChange(isMusicPlaying)
			}

			override fun onSongSelected(sound: String) {
				mMobileControlFrgPresenter.handlePlaylistChange(sound)
			}

			override fun onNextSelected() {
				mMobileControlFrgPresenter.handleNextClick()
			}
		})
		// Button one maps to the mobile timer and button two to the music timer; the reset
		// callbacks do nothing here, so only a newly set timer value reaches the presenter.
		mTimer?.setTimerListener(object : WidgetTimerTwoButtons.TwoTimerListener {
			override fun onBtnOneTimerReset() {
			}

			override fun onSetBtnOneTimer(timer: Int) {
				mMobileControlFrgPresenter.handleMobileTimerChange(timer)
			}

			override fun onBtnTwoTimerReset() {
			}

			override fun onSetBtnTwoTimer(timer: Int) {
				mMobileControlFrgPresenter.handleMusicTimerChange(timer)
			}
		})
		// The music slider listener is set on the sound music control, not on mVolumeSlider
		// directly, so volume progress arrives through the container.
		mControlSoundMusic?.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
			override fun onProgressChange(progress: Int) {
				mMobileControlFrgPresenter.handleMusicVolumeChange(progress)
			}
		})
		mControlSoundSensorWidget?.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
			override fun onProgressChange(progress: Int) {
				mMobileControlFrgPresenter.handleSensorLevelChange(progress)
			}
		})
		// The !! throws if the banner was not found, unlike the null-safe calls used for the other
		// widgets.
		mWidgetLowBatteryIndicatorBanner!!.setCloseBannerClickListener(object : WidgetLowBatteryIndicatorBanner.BatteryIndicatorBannerListener {
			override fun onCloseBannerClicked() {
				mMobileControlFrgPresenter.closeLowBatteryWarning()
            }
		})

		// populate data
        val fpMobileModel = getFPModel(mDeviceSerialID)
        // Any model that is not an FPMobileModel, or a missing one, becomes null before reaching
        // the presenter.
        val model: FPMobileModel? = if (fpMobileModel is FPMobileModel) fpMobileModel else null
        // The model and serial must be set first, because loading controls and then their values
        // reads from this presenter state.
        mMobileControlFrgPresenter.setMobileModel(model, mDeviceSerialID)
		mMobileControlFrgPresenter.loadDeviceControls()
		mMobileControlFrgPresenter.loadValuesForControls()
    }

	/**
	 * {@inheritDoc}
	 */

    override fun showLowBatteryWarning(show: Boolean) {
        // Showing the banner also posts a DisplayEOLBannerEvent with false and null, and moves the
        // product battery below the banner; hiding only restores the banner and battery placement,
        // posting nothing.
        if (show) {
            mWidgetLowBatteryIndicatorBanner!!.visibility = View.VISIBLE
            EventBus.getDefault().post(DisplayEOLBannerEvent(false, null))
            mControlProduct!!.showBatteryBelowBanner(true)

        } else {
            mWidgetLowBatteryIndicatorBanner!!.visibility = View.GONE
            mControlProduct!!.showBatteryBelowBanner(false)
        }
    }

	/**
	 * Set the battery level
	 *
	 * @param batteryLevel level to set battery
	 */
	override fun setBatteryLevel(batteryLevel: Int) {
		// Null-safe, so a level arriving before mControlProduct exists is dropped.
		mControlProduct?.setBatteryLevel(batteryLevel)
	}

    /**
     * Set night light toggle
     *
     * @param state toggle state
     */
    override fun setNightLightToggleChange(state: Boolean) {
        mNightLightHeaderToggle?.setToggleState(state)
    }

    /**
     * Set the sound sensor toggle
     *
     * @param isSensorOn is sound sensor on or off
     */
    override fun setSoundSensorToggleChange(isSensorOn: Boolean) {
        mSoundSensorToggle?.setToggleState(isSensorOn)
    }

    /**
     * Set sensor alert level
     *
     * @param progress progress to show
     */
    override fun setSensorAlertLevel(progress: Int) {
        mControlSoundSensorWidget?.setSensorAlertlevel(progress)
    }

    /**
     * Set the playing state
     *
     * @param isMusicPlaying is music playing
     */
    override fun setMusicState(isMusicPlaying: Boolean) {
        mControlSoundMusic?.setMusicPlaying(isMusicPlaying)
    }

	/**
	 * {@inheritDoc}
	 */
	override fun setMobileTimerOff() {
		mTimer?.setMobileTimerOff()
	}

	/**
	 * {@inheritDoc}
	 */
	override fun setMobileTimerValues(mobileTimerValue: String) {
		mTimer?.setMobileTimer(mobileTimerValue)
	}

	/**
	 * {@inheritDoc}
	 */

	 override fun setMobileTimerEnable(enable: Boolean) {
		mTimer?.enableMobileTimer(enable)
	}

	/**
	 * {@inheritDoc}
	 */
	override fun setMusicTimerOff() {
		mTimer?.setMusicTimerOff()
	}

	/**
	 * {@inheritDoc}
	 */

	override fun setMusicTimerEnable(enable: Boolean) {
		mTimer?.enableMusicTimer(enable)
	}

	/**
	 * {@inheritDoc}
	 */
	override fun setMusicTimerValues(musicTimerValue: String) {
		mTimer?.setMusicTimer(musicTimerValue)
	}

	/**
	 * Sets music volume
	 *
	 * @param progress volume level
	 */
	override fun setMusicVolume(progress: Int) {
		mControlSoundMusic?.setMusicVolume(progress)
	}

    /**
     * Set the rotation toggle state
     *
     * @param state rotation toggle state
     */
    override fun setMobileRotationToggleChange(state: Boolean) {
        mRotationToggle?.setToggleState(state)
    }

    /**
     * Set the rotation state
     *
     * @param currentState current rotation state
     */
    override fun setMobileRotationProjectionState(currentState: Int) {
        mRotationControl?.setRotationProjectionMode(currentState)
    }

    /**
	 * Set the playlist name
	 *
	 * @param soundMode the model sound mobile sound mode
	 */
	override fun setPlayListName(soundMode: FPMobileModel.SOUND_MODE_MOBILE) {
		// Each known mode sets the song title and returns the same text as the selected song, so
		// NATURE gives both the nature sound string. INVALID clears the title to an empty string
		// but returns the choose-a-playlist text as the selection, and any other value returns an
		// empty selection without touching the title.
		val selectedSong: String = when (soundMode) {
			FPMobileModel.SOUND_MODE_MOBILE.MUSIC -> {
				val name = getString(R.string.mobile_lullabies)
				mControlSoundMusic?.setSongTitle(name)
				name
			}

			FPMobileModel.SOUND_MODE_MOBILE.WHITE_NOISE -> {
				val name = getString(R.string.mobile_white_noise)
				mControlSoundMusic?.setSongTitle(name)
				name
			}

			FPMobileModel.SOUND_MODE_MOBILE.NATURE -> {
				val name = getString(R.string.mobile_nature_sound)
				mControlSoundMusic?.setSongTitle(name)
				name
			}

			FPMobileModel.SOUND_MODE_MOBILE.INVALID -> {
				mControlSoundMusic?.setSongTitle("")
				getString(R.string.choose_a_playlist)
			}
			else -> ""
		}

		// Only update the selected song when it differs from the current one
		if (selectedSong != mControlSoundMusic?.mSelectedSong) {
			// Skipping equal values keeps the control from being told to select the song it
			// already shows.
			mControlSoundMusic?.setSelectedSong(selectedSong)
		}
	}

	/**
	 * Get the mobile control fragment presenter
	 *
	 * @return mobile control presenter
	 */

	override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter? {
		// The same presenter instance serves as the control, firmware and BLE presenter under
		// different interface types; calling this before the presenter is created throws.
		return mMobileControlFrgPresenter
	}

	/**
	 * Get the mobile control fragment presenter
	 *
	 * @return mobile control presenter
	 */

	override fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter? {
		return mMobileControlFrgPresenter
	}


	/**
	 * Create the mobile control fragment presenter
	 *
	 * @return mobile control presenter
	 */
	override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter? {
		// Each call builds a fresh presenter with this view and the repository singleton,
		// replacing any earlier one; the !! throw if the application instance or its context is
		// null.
		mMobileControlFrgPresenter = MobileControlFrgPresenterImpl(this, WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.appContext!!, SelnotraSharedPrefManager(BaseApplication.sAppInstance?.appContext!!)))
		return mMobileControlFrgPresenter
	}

	/**
	 * Set the dialog state for the view
	 *
	 * @param shouldHide hide all dialogs
	 */
	override fun hideAllDialogs(shouldHide: Boolean) {
		// The base class handles its dialogs first; the music and timer dialogs are dismissed only
		// when shouldHide is true, and false leaves them as they are.
		super<BaseControlFragmentView>.hideAllDialogs(shouldHide)
        if (shouldHide) {
            mControlSoundMusic?.dismiss()
            mTimer?.dismiss()
        }
	}

	override fun sendNoiseNotification() {
		// Posts a local notification with the mobile title and message, using a fixed notification
		// id and an intent that opens MainView when tapped.
		Utils.sendLocalNotification(BaseApplication.sAppInstance?.appContext!!, Utils.getString(R.string.mobile_notification_title), Utils.getString(R.string.mobile_notification_message), 1111, Intent(BaseApplication.sAppInstance?.appContext, MainView::class.java), "MOBILE","Smart connect mobile")
	}

	companion object {
		/**
		 * Stores the serial under the key onCreateView reads, so fragments built this way always
		 * receive a serial.
		 */
		fun getInstance(deviceSerialID: String): MobileControlFragmentView {
			val controlFrag = MobileControlFragmentView()
			val bundle = Bundle()
			bundle.putString("DEVICE_SERIAL_ID", deviceSerialID)
			controlFrag.arguments = bundle
			return controlFrag
		}
	}
}
