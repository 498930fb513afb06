/*
 * Runs the control panel screen for a bassinet device: it inflates the layout, finds the night
 * light, projection, vibration, music and timer widgets, sends each widget event to the presenter,
 * and offers setters that the presenter calls to push device state back into those widgets. Every
 * listener and the two load calls at the end of initViews go through mBassinetControlFrgPresenter,
 * which only getBaseBLEFragmentPresenter assigns. If that has not run before onViewCreated, the ?.
 * calls do nothing and the !! calls throw. The three presenter getters all return that same
 * object.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.selnotra.widgetlib.widgets.ControlVibration
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.selnotra.widgetlib.widgets.controls.ControlNightLight
import com.selnotra.widgetlib.widgets.controls.ControlProjection
import com.selnotra.widgetlib.widgets.widget.WidgetTimerFourButtons
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.WidgetLowBatteryIndicatorBanner
import com.wellevex.selnotra.ui.activity.ControlPanelView
import com.wellevex.selnotra.ui.controls.BassinetControlTimer
import com.wellevex.selnotra.ui.controls.BassinetSoundMusicControl
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.BassinetControlFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IBassinetControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IBassinetControlFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

/**
 * Acts both as the presenter's view and as a control panel change listener, so the presenter and
 * panel can drive it.
 */
class BassinetControlFragmentView : BaseControlFragmentView(), IBassinetControlFragmentView, ControlPanelView.ControlPanelViewChangeListener {
    /**
     * Stays null until getBaseBLEFragmentPresenter runs, and is replaced each time that method is
     * called.
     */
    private var mBassinetControlFrgPresenter: IBassinetControlFrgPresenter? = null
    /**
     * Lateinit, so setSongName, setIsMusicPlaying, setPlaylistName and hideAllDialogs throw if
     * they are called before initViews assigns it.
     */
    private lateinit var mControlSoundMusicWidget: BassinetSoundMusicControl
    private var mWidgetLowBatteryIndicatorBanner: WidgetLowBatteryIndicatorBanner? = null
    private var mControlsLayout: LinearLayout? = null
    /**
     * One widget holds four timer buttons: button one is the night light, two is projection, three
     * is vibration and four is music, as the timer listener below maps them.
     */
    private var mTimer: BassinetControlTimer? = null
    private var mNightLightHeaderToggle: WidgetToggle? = null
    private var mProjectionHeaderToggle: WidgetToggle? = null
    private var mMusicVolumeControl: WidgetSliderControl? = null
    private var mVibrationControl: ControlVibration? = null
    private var mVibrationToggle: WidgetToggle? = null

    /**
     * attachToRoot is false because the fragment machinery adds the returned view to the container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bassinet_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() returns the view just created, so initViews runs only once the layout
        // exists.
        initViews(requireView())
    }

    private fun initViews(view: View) {
        val nightLightWidget: ControlNightLight = view.findViewById(R.id.widget_control_night_light)
        val projectionWidget: ControlProjection = view.findViewById(R.id.widget_control_projection)
        mControlSoundMusicWidget = view.findViewById(R.id.widget_control_music_sound)
        mTimer = view.findViewById(R.id.widget_control_timer)
        // The banner id comes from another package's R class. The banner starts hidden until
        // showLowBatteryWarning(true).
        mWidgetLowBatteryIndicatorBanner = view.findViewById(com.fisher_price.android.R.id.lowBatterIndicatorBanner)
        mWidgetLowBatteryIndicatorBanner?.visibility = View.GONE
        mControlsLayout = view.findViewById(R.id.controls)
        mNightLightHeaderToggle = nightLightWidget.findViewById(R.id.night_light_header)
        // Each of the three header toggles gets its own switch id through setToggleId.
        mNightLightHeaderToggle!!.setToggleId(R.id.nightlight_switch)
        mProjectionHeaderToggle = projectionWidget.findViewById(R.id.projection_header)
        mProjectionHeaderToggle!!.setToggleId(R.id.projection_switch)
        mVibrationControl = view.findViewById(R.id.vibration)
        mVibrationToggle = view.findViewById(R.id.vibration_header)
        mVibrationToggle!!.setToggleId(R.id.vibration_switch)
        // The volume slider is looked up inside the music widget, not the fragment root.
        mMusicVolumeControl = mControlSoundMusicWidget.findViewById(R.id.volume_control)

        // mControlProduct belongs to the base class. The ?. calls skip the image and battery setup
        // if it is null.
        mControlProduct?.setProductImage(R.drawable.ic_bassinet)
        mControlProduct?.showBattery(true)

        // The toggle listeners pass the new checked state straight to the presenter and skip it
        // while the presenter is null.
        mNightLightHeaderToggle?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(checked: Boolean) {
                mBassinetControlFrgPresenter?.handleNightLightToggleChanged(checked)
            }
        })
        mProjectionHeaderToggle?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(checked: Boolean) {
                mBassinetControlFrgPresenter?.handleProjectionToggleChanged(checked)
            }
        })

        mVibrationControl?.setVibrationButtonListener(object : ControlVibration.VibrationButtonListener {
            override fun onVibrationButtonSelected(vibration: Int) {
                mBassinetControlFrgPresenter?.handleVibrationClick(vibration)
            }

        })
        mVibrationToggle?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(checked: Boolean) {
                mBassinetControlFrgPresenter?.handleVibrationToggle(checked)
            }
        })
        mMusicVolumeControl?.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                // Unlike the toggles, this uses !!, so moving the slider with no presenter set
                // throws a NullPointerException.
                mBassinetControlFrgPresenter!!.handleVolumeChanged(progress)
            }
        })
        mControlSoundMusicWidget.setMusicListner(object : BassinetSoundMusicControl.MusicListner {
            override fun onSongSelected(selectedSong: String) {
                // onDoneClicked is called before the chosen song is handed over, in that order, on
                // every selection.
                mBassinetControlFrgPresenter!!.onDoneClicked()
                mBassinetControlFrgPresenter!!.handleSelectedSongsList(
                    selectedSong
                )
            }

            override fun songPreview(selectedSong: String) {
                // A preview passes false as the second argument, which is the only difference from
                // a normal selection path.
                mBassinetControlFrgPresenter!!.playPreviewSong(selectedSong, false)
            }

            override fun onSongPickerClosed() {
                mBassinetControlFrgPresenter!!.songSelectionClosed()
            }

            override fun onMusicButtonSelected(isPlaying: Boolean?) {
                mBassinetControlFrgPresenter!!.handlePlayPause(isPlaying)
            }

            override fun onNextSelected() {
                mBassinetControlFrgPresenter!!.handleNextClick()
            }
        })
        mWidgetLowBatteryIndicatorBanner?.setCloseBannerClickListener(object : WidgetLowBatteryIndicatorBanner.BatteryIndicatorBannerListener {
            override fun onCloseBannerClicked() {
                mBassinetControlFrgPresenter?.closeLowBatteryWarning()
            }
        })
        // The four reset callbacks are empty, so only the set callbacks reach the presenter, each
        // with the timer value chosen on its button.
        mTimer?.setTimerListener(object : WidgetTimerFourButtons.FourTimerListener {
            override fun onBtnOneTimerReset() {

            }

            override fun onBtnTwoTimerReset() {
            }

            override fun onBtnThreeTimerReset() {
            }

            override fun onBtnFourTimerReset() {
            }

            override fun onSetBtnOneTimer(timerValue: Int) {
                mBassinetControlFrgPresenter?.handleNightLightTimerChange(timerValue)
            }

            override fun onSetBtnTwoTimer(timerValue: Int) {
                mBassinetControlFrgPresenter?.handleProjectionTimerChange(timerValue)
            }

            override fun onSetBtnThreeTimer(timerValue: Int) {
                mBassinetControlFrgPresenter?.handleVibrationTimerChange(timerValue)
            }

            override fun onSetBtnFourTimer(timerValue: Int) {
                mBassinetControlFrgPresenter?.handleMusicTimerChange(timerValue)
            }

        })

        //Load the values
        mBassinetControlFrgPresenter?.loadDeviceControls()
        // The device controls are loaded before the control values, and both are skipped when the
        // presenter is null.
        mBassinetControlFrgPresenter?.loadValuesForControls()
    }

    override fun setNightLightToggleChange(value: Boolean) {
        mNightLightHeaderToggle?.setToggleState(value)
    }

    override fun setProjectionToggleChange(value: Boolean) {
        mProjectionHeaderToggle?.setToggleState(value)
    }

    override fun setVibrationStatus(switchState: Boolean) {
        // The !! here and in setVibration throws if the presenter calls in before initViews has
        // found the widgets.
        mVibrationToggle!!.setToggleState(switchState)
    }

    override fun setVibration(vibrationLevel: Int) {
        mVibrationControl!!.setVibrationSpeed(vibrationLevel)
    }

    override fun setNightlightTimerOff() {
        // The timer setters below are all no-ops while mTimer is null. They take timer values as
        // strings, as the widget's setters do.
        mTimer?.setNightLightTimerOff()
    }

    override fun setNightLightTimerEnable(state: Boolean) {
        mTimer?.enableNightLightTimer(state)
    }

    override fun setNightLightTimerValues(timerValue: String) {
        mTimer?.setNightLightTimer(timerValue)
    }

    override fun setProjectionTimerOff() {
        mTimer?.setProjectionTimerOff()
    }

    override fun setProjectionTimerEnable(projectionTimerEnable: Boolean) {
        mTimer?.enableProjectionTimer(projectionTimerEnable)
    }

    override fun setProjectionTimerValues(timerValue: String) {
        mTimer?.setProjectionTimer(timerValue)
    }

    override fun setVibrationTimerOff() {
        mTimer?.setVibrationTimerOff()
    }

    override fun setVibrationTimerEnable(vibrationTimerEnable: Boolean) {
        mTimer?.enableVibrationTimer(vibrationTimerEnable)
    }

    override fun setVibrationTimerValues(timerValue: String) {
        mTimer?.setVibrationTimer(timerValue)
    }

    override fun setMusicTimerOff() {
        mTimer?.setMusicTimerOff()
    }

    override fun setMusicTimerEnable(musicTimerEnable: Boolean) {
        mTimer?.enableMusicTimer(musicTimerEnable)
    }

    override fun setMusicTimerValues(timerValue: String) {
        mTimer?.setMusicTimer(timerValue)
    }

    override fun setSongName(songName: String) {
        // setSongName and setPlaylistName both write through setSelectedSong, so whichever is
        // called last sets the label shown.
        mControlSoundMusicWidget.setSelectedSong(songName)
    }

    override fun showLowBatteryWarning(show: Boolean) {
        // Showing the banner also moves the product's battery display below it, and hiding
        // reverses both. Both !! calls throw if initViews or the base class left the fields null.
        if (show) {
            mWidgetLowBatteryIndicatorBanner!!.visibility = View.VISIBLE
            mControlProduct!!.showBatteryBelowBanner(true)
        } else {
            mWidgetLowBatteryIndicatorBanner!!.visibility = View.GONE
            mControlProduct!!.showBatteryBelowBanner(false)
        }
    }

    override fun setIsMusicPlaying(isMusicPlaying: Boolean) {
        mControlSoundMusicWidget.setMusicState(isMusicPlaying)
    }

    override fun setMusicVolume(musicVolume: Int) {
        // The volume arrives as an Int progress value and is set on the slider as is.
        mMusicVolumeControl!!.setProgress(musicVolume)
    }

    override fun setPlaylistName(name: String) {
        mControlSoundMusicWidget.setSelectedSong(name)
    }

    override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter {
        // Casting a null presenter to this non-null type throws, so this is valid only after
        // getBaseBLEFragmentPresenter.
        return mBassinetControlFrgPresenter as IBaseControlFrgPresenter
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Each call builds a new presenter bound to this view, so earlier presenter state is
        // dropped. The cast compiles because IBaseControlFrgPresenter is a subtype of the declared
        // return type.
        mBassinetControlFrgPresenter = BassinetControlFrgPresenterImpl(this)
        return mBassinetControlFrgPresenter as IBaseControlFrgPresenter
    }

    override fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter? {
        // The return type is nullable, but the non-null cast still throws rather than returning
        // null when no presenter exists.
        return mBassinetControlFrgPresenter as IBaseControlFrgPresenter
    }

    override fun setBatteryLevel(level: Int) {
        mControlProduct?.setBatteryLevel(level)
    }

    override fun hideAllDialogs(hideAll: Boolean) {
        // super<BaseControlFragmentView> picks the base class implementation explicitly. The music
        // and timer pickers are then dismissed only when hideAll is true.
        super<BaseControlFragmentView>.hideAllDialogs(hideAll)
        if (hideAll) {
            mControlSoundMusicWidget.dismiss()
            mTimer?.dismiss()
        }
    }

    companion object {
        private val TAG = BassinetControlFragmentView::class.java.simpleName
        /**
         * The serial id is stored in the fragment arguments under "DEVICE_SERIAL_ID", so it stays
         * with the fragment across recreation instead of going through a constructor.
         */
        fun getInstance(deviceSerialID: String): BassinetControlFragmentView {
            val bassinetControlFragmentView = BassinetControlFragmentView()
            val args = Bundle()
            args.putString("DEVICE_SERIAL_ID", deviceSerialID)
            bassinetControlFragmentView.arguments = args
            return bassinetControlFragmentView
        }
    }
}
