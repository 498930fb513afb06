/*
 * Runs the RockNPlay control screen as the view half of a presenter pair. init binds the widgets
 * from fragment_rocknplay and sends every user change (play/pause, rocking and vibration toggles
 * and speeds, song, volume, timers) to mIRNPFrgPresenter, then asks the presenter to load values.
 * The presenter pushes state back through the overriding setters, which write straight into the
 * bound widgets. A single presenter, created in getBaseBLEFragmentPresenter, is returned by all
 * three presenter getters, so that method must run before onViewCreated, the other getters or
 * onPause read the lateinit field.
 */
package com.wellevex.selnotra.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotra.widgetlib.widgets.ControlResetAll
import com.selnotra.widgetlib.widgets.ControlSound
import com.selnotra.widgetlib.widgets.ControlTimerRockingMusic
import com.selnotra.widgetlib.widgets.ControlVibration
import com.selnotra.widgetlib.widgets.WidgetMusicPlayPause
import com.selnotra.widgetlib.widgets.WidgetRadioSpeedTwo
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.interfaces.IRockNPlayControlFragmentView
import com.wellevex.selnotra.ui.presenter.RNPFrgPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IRNPFrgPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.utils.LogUtil

open class RockNPlayControlFragmentView : BaseControlFragmentView(), IRockNPlayControlFragmentView {

    /**
     * These widget fields stay null until init runs from onViewCreated. Most setters below use !!
     * on them, so calling a setter before the view exists throws NullPointerException.
     */
    private var mRockingSpeed: WidgetRadioSpeedTwo? = null
    private var mVibrationControl: ControlVibration? = null
    private var mVibrationToggle: WidgetToggle? = null
    private var mSoundControl: ControlSound? = null
    private var mVolumeControl: WidgetSliderControl? = null
    private var mRockingSpeedToggle: WidgetToggle? = null
    private var mMusicPlayPause: WidgetMusicPlayPause? = null
    private var mRockingTimerControl: ControlTimerRockingMusic? = null
    private val NONE = 0
    protected var mProjectionToggle: WidgetToggle? = null
    /**
     * This field is assigned only in getBaseBLEFragmentPresenter. Reading it before that call
     * throws UninitializedPropertyAccessException.
     */
    protected lateinit var mIRNPFrgPresenter: IRNPFrgPresenter

    /**
     * Widgets are bound only after the view returned by onCreateView exists and after the base
     * class has handled the same callback.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }

    /**
     * attachToRoot is false, so the layout root is returned unattached and the fragment framework
     * adds it to container itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_rocknplay, container, false)
    }

    private fun init(view: View) {
        mRockingSpeed = view.findViewById(R.id.rockingSpeed)
        mVibrationControl = view.findViewById(R.id.vibration)
        mVibrationToggle = view.findViewById(R.id.vibration_header)
        mSoundControl = view.findViewById(R.id.musicSound)
        mRockingTimerControl = view.findViewById(R.id.timer)
        mMusicPlayPause = view.findViewById(R.id.music_sound_header)
        mVolumeControl = view.findViewById(R.id.volume_control)
        val mResetAllControl = view.findViewById<ControlResetAll>(R.id.btn_reset_all)
        mRockingSpeedToggle = view.findViewById(R.id.rockingSpeedHeader)
        // The volume slider gets MAX_VOLUME (6) through setNoofDiscrete before its change listener
        // is registered.
        mVolumeControl!!.setNoofDiscrete(MAX_VOLUME)

        // mControlProduct comes from the base class, and the safe call skips the image when it is
        // null.
        mControlProduct?.setProductImage(R.drawable.ic_sleeper)

        // Each listener below passes the raw widget value straight to the presenter. The fragment
        // does no checking and keeps no state, so the presenter decides what each value means.
        mMusicPlayPause!!.setMusicPlayButtonListener(object : WidgetMusicPlayPause.MusicPlayButtonListener {
            // isPlaying is nullable and is forwarded unchanged, null included.
            override fun onMusicButtonSelected(isPlaying: Boolean?) {
                mIRNPFrgPresenter.handlePlayPause(isPlaying)
            }


        })

        mRockingSpeedToggle!!.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(isChecked: Boolean) {
                mIRNPFrgPresenter.handleRockingSpeedToggle(isChecked)
            }
        })

        mRockingSpeed!!.setTWopeedListener(object : WidgetRadioSpeedTwo.TwoSpeedListener {
            override fun onTwoSpeedButtonSelected(selectedButton: Int) {
                mIRNPFrgPresenter.handleRockingSpeedClick(selectedButton)
            }
        })

        mVibrationToggle!!.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(isChecked: Boolean) {
                mIRNPFrgPresenter.handleVibrationToggle(isChecked)
            }
        })

        mVibrationControl!!.setVibrationButtonListener(object : ControlVibration.VibrationButtonListener {
            override fun onVibrationButtonSelected(selectedButton: Int) {
                mIRNPFrgPresenter.handleVibrationClick(selectedButton)
            }
        })

        mSoundControl!!.setMusicListener(object : ControlSound.musicListener {
            override fun onSongSelected(songName: String) {
                mIRNPFrgPresenter.handleSelectedSong(songName)
            }
        })

        mVolumeControl!!.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                mIRNPFrgPresenter.handleVolumeChanged(progress)
            }
        })

        // The timer control is used through safe calls, unlike the other widgets. A layout without
        // R.id.timer therefore gets no timer wiring instead of crashing. Rocking timer events go
        // to the presenter's motion-timer handlers.
        mRockingTimerControl?.setOnTimerChangeListener(object : ControlTimerRockingMusic.OnTimerChangeListener {
            override fun onSetRockingTimer(totalMinutes: Int) {
                mIRNPFrgPresenter.handleMotionTimer(totalMinutes)
            }

            override fun onSetMusicTimer(totalMinutes: Int) {
                mIRNPFrgPresenter.handleMusicTimer(totalMinutes)
            }

            override fun onRockingTimerReset() {
                mIRNPFrgPresenter.handleMotionTimerReset()
            }

            override fun onMusicTimerReset() {
                mIRNPFrgPresenter.handleMusicTimerReset()
            }
        })
        // This call comes after every field is assigned and every listener is registered. If the
        // presenter answers through the setters below, the widgets are already bound.
        mIRNPFrgPresenter.loadValuesForControls()
    }

    override fun setRockingSpeedStatus(isMotionEnabled: Boolean) {
        mRockingSpeedToggle!!.setToggleState(isMotionEnabled)
        LogUtil.debug(TAG, "rockingSpeed Value frag : $isMotionEnabled")
    }

    override fun setRockingSpeed(motionControlSpeedSelected: Int) {
        mRockingSpeed!!.setRockingSpeed(motionControlSpeedSelected)
    }

    override fun setVibrationStatus(isVibrateEnabled: Boolean) {
        mVibrationToggle!!.setToggleState(isVibrateEnabled)
    }

    override fun setVibration(vibrateControlSpeedSelected: Int) {
        mVibrationControl!!.setVibrationSpeed(vibrateControlSpeedSelected)
    }

    override fun setPlayMusicStatus(isPlaying: Boolean) {
        mMusicPlayPause!!.setMusicState(isPlaying)
    }

    override fun setVolumeControl(musicVolumeProgress: Int) {
        mVolumeControl!!.setProgress(musicVolumeProgress)
    }

    override fun setResetAllNetworkStatus(resetAllBtnEnabled: Boolean) {
    }

    override fun setSongTitle(title: String) {
        mSoundControl!!.setSelectedSong(title)
    }

    /**
     * The timer setters use safe calls, matching the optional timer widget in init.
     */
    override fun setRockingVibrationTimer(timer: String) {
        mRockingTimerControl?.setRockingVibrationTimer(timer)
    }

    override fun setRockingVibrationTimerReset() {
        mRockingTimerControl?.setRockingVibrationTimerOff()
    }

    override fun enableRockingVibrationTimer(isEnable: Boolean) {
        mRockingTimerControl?.enableRockingTimer(isEnable)
    }

    override fun setMotion(isEnabled: Boolean) {
        //Not in use

    }

    override fun setMusicSoundTimer(timer: String) {
        mRockingTimerControl?.setMusicSoundTimer(timer)
    }

    override fun setMusicSoundTimerReset() {
        mRockingTimerControl?.setMusicSoundTimerOff()
    }

    override fun enableMusicSoundTimer(isEnable: Boolean) {
        mRockingTimerControl?.enableMusicSoundTimer(isEnable)
    }

    /**
     * This returns the same instance as the other two getters. Despite the nullable return type,
     * it throws rather than returning null if getBaseBLEFragmentPresenter has not run yet.
     */
    override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter? {
        return mIRNPFrgPresenter
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter? {
        // Each call builds a new RNPFrgPresenterImpl bound to this fragment and replaces the
        // previous one. Listeners and getters then talk to the newest instance.
        mIRNPFrgPresenter = RNPFrgPresenterImpl(this)
        return mIRNPFrgPresenter
    }

    /**
     * Whenever the fragment leaves the foreground, it asks the presenter to save the current
     * control values.
     */
    override fun onPause() {
        super.onPause()
        LogUtil.debug(TAG, "On RNP Pause called")
        if (null != mIRNPFrgPresenter) {
            mIRNPFrgPresenter.onPauseSaveControls()
        }
    }

    override fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter? {
        return mIRNPFrgPresenter
    }

    companion object {
        private var TAG = "RNPControlFragmentView"
        private val DIALOG = "dialog"
        private var MAX_VOLUME = 6

        /**
         * The serial ID travels in the fragment arguments under DEVICE_SERIAL_ID, so it survives
         * when the framework recreates the fragment through the no-argument constructor.
         */
        fun getInstance(deviceSerialID: String): RockNPlayControlFragmentView {
            val controlFragmentView = RockNPlayControlFragmentView()

            // Supply deviceSerialID input as an argument.
            val args = Bundle()
            args.putString("DEVICE_SERIAL_ID", deviceSerialID)
            controlFragmentView.setArguments(args)
            return controlFragmentView
        }
    }
}
