/*
 * Shows the control panel for a glider device, with a speed slider and on/off toggle, a sound and
 * music control, and a timer with two buttons. Each widget listener passes user input straight to
 * the glider presenter. The presenter pushes device state back through the setters, such as
 * setGliderSpeed and setSoundMode. The presenter field is assigned only in
 * getBaseBLEFragmentPresenter, so that call must come before initViews or any widget callback
 * runs. The device serial ID travels from getInstance through the fragment arguments to
 * onCreateView, and initViews uses it to look up the device model.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetTimerTwoButtons
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.norbeza.smartconnect.api.models.FPGDD39Model
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.controls.ControlGliderSoundMusic
import com.wellevex.selnotra.ui.controls.ControlGliderSpeed
import com.wellevex.selnotra.ui.controls.ControlSwingSoundMusic
import com.wellevex.selnotra.ui.controls.GliderControlTimer
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.GliderControlFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IGliderControlFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IGliderControlFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.utils.LogUtil

class GliderControlFragmentView : BaseControlFragmentView(), IGliderControlFragmentView {

    /**
     * This will set the music timer value
     *
     * @param musicTimerValue
     */
    override fun setMusicTimerValues(musicTimerValue: String) {
        // Every setter uses a safe call, so an update that arrives before initViews has found the
        // widget is dropped without an error.
        mTimer?.setMusicTimer(musicTimerValue)
    }

    /**
     * This will set the glider timer value
     *
     * @param gliderTimerValue
     */
    override fun setGliderTimerValues(gliderTimerValue: String) {
        mTimer?.setGliderTimer(gliderTimerValue)
    }


    /**
     * This will set the music timer's state as Off
     */
    override fun setMusicTimerOff() {
        mTimer?.setMusicTimerOff()
    }


    /**
     * This will set the glider timer's state as Off
     */
    override fun setGliderTimerOff() {
        mTimer?.setGliderTimerOff()
    }


    /**
     * This will enable or disable the music timer
     * @param enable
     */
    override fun setMusicTimerEnable(enable: Boolean) {
        mTimer?.enableMusicTimer(enable)
    }

    /**
     * This will enable or disable the glider timer
     * @param enable
     */
    override fun setGliderTimerEnable(enable: Boolean) {
        mTimer?.enableGliderTimer(enable)
    }

    /**
     * This will set the selected sound
     * by glider
     * @param audioMode
     */
    override fun setSoundMode(audioMode: FPGDD39Model.AUDIO_MODE_GDD39?) {
        // A null mode falls through to the else branch, which resets the control to a blank title
        // and the playlist prompt.
        if (audioMode != null) {
            // Each mode gives the string to select and sets the song title along the way. For
            // example, AUDIO_MODE_NATURE_1 sets both the title and the selection to
            // glider_sound_effect_1. Soothe stages clears the title but selects the "choose a
            // playlist" prompt, and any other mode selects an empty string with the title left
            // unchanged.
            val songName = when (audioMode) {
                FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_MUSIC -> {
                    val songName = getString(R.string.glider_song)
                    mControlGliderSoundMusic?.setSongTitle(songName)
                    songName
                }
                FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_NATURE_1 -> {
                    val songName = getString(R.string.glider_sound_effect_1)
                    mControlGliderSoundMusic?.setSongTitle(songName)
                    songName
                }
                FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_NATURE_2 -> {
                    val songName = getString(R.string.glider_sound_effect_2)
                    mControlGliderSoundMusic?.setSongTitle(songName)
                    songName
                }
                FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_WHITE_NOISE -> {
                    val songName = getString(R.string.glider_white_noise)
                    mControlGliderSoundMusic?.setSongTitle(songName)
                    songName
                }
                FPGDD39Model.AUDIO_MODE_GDD39.AUDIO_MODE_SOOTHE_STAGES -> {
                    mControlGliderSoundMusic?.setSongTitle("")
                    getString(R.string.choose_a_playlist)
                }
                else -> ""
            }
            // The selection is set only when it differs from the one already held, so repeated
            // reports of the same mode leave it untouched.
            if (songName != mControlGliderSoundMusic?.mSelectedSong) {
                mControlGliderSoundMusic?.setSelectedSong(songName)
            }
        } else {
            // The title here is a single space, not the empty string that the soothe-stages branch
            // uses.
            mControlGliderSoundMusic?.setSongTitle(" ")
            if (getString(R.string.choose_a_playlist) == getString(R.string.choose_a_playlist)) {
                mControlGliderSoundMusic?.setSelectedSong(getString(R.string.choose_a_playlist))
            }
        }
    }

    /**
     * This will set the state of glider of playing
     * or paused
     * @param isPlaying
     */
    override fun setGliderMusicState(isPlaying: Boolean) {
        mControlGliderSoundMusic?.setMusicPlaying(isPlaying)
    }

    /**
     *This will set the volume of the music
     * control
     * @param progress
     */
    override fun setMusicVolume(progress: Int) {
        mControlGliderSoundMusic?.setMusicVolume(progress)
    }

    /**
     * This will set state of
     * the created widget wrt to
     * the state received
     * @param on
     */
    override fun setGliderState(on: Boolean) {
        mSpeedControl?.setWidgetToggleState(on)
    }

    /**
     * This will show current speed of glider
     * @param speed
     */
    override fun setGliderSpeed(speed: Int) {
        mSpeedControl?.setSpeedControlProgress(speed)
    }


    /**
     * Assigned only in getBaseBLEFragmentPresenter. Reading it earlier, in initViews or in a
     * widget callback, throws UninitializedPropertyAccessException.
     */
    private lateinit var mGliderControlFrgPresenter: IGliderControlFrgPresenter
    /**
     * These three widget references stay null until initViews finds them in the inflated layout.
     */
    private var mSpeedControl: ControlGliderSpeed? = null
    private var mControlGliderSoundMusic: ControlGliderSoundMusic? = null
    private var mTimer: GliderControlTimer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        arguments?.let {
            if (it.containsKey("DEVICE_SERIAL_ID")) {
                // The key is checked first, but the !! still throws if it maps to a null value.
                // mDeviceSerialID keeps its inherited value when the key is absent.
                mDeviceSerialID = it.getString("DEVICE_SERIAL_ID")!!
            }
        }

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_glider_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View?) {
        // mControlProduct belongs to the base class. This control panel sets the glider image and
        // hides the battery indicator.
        mControlProduct?.setProductImage(R.drawable.ic_glider)
        mControlProduct?.showBattery(false)


        mSpeedControl = view?.findViewById(R.id.glider_speed)
        // Slider progress goes to the presenter as is, with no scaling or clamping here.
        mSpeedControl?.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(i: Int) {
                LogUtil.debug(TAG, "Glider Speed : $i")
                mGliderControlFrgPresenter.handleGliderSpeedChange(i)
            }
        })
        mSpeedControl?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(isOn: Boolean) {
                LogUtil.debug("BaseControlFragmentView", "Glider On : $isOn")
                mGliderControlFrgPresenter.handleGliderToggle(isOn)

            }
        })


        mControlGliderSoundMusic = view?.findViewById(R.id.glider_sound_music)
        // The listener type comes from ControlSwingSoundMusic. Song choice, play/pause and next
        // each map to their own presenter handler.
        mControlGliderSoundMusic?.setMusicControlListener(object : ControlSwingSoundMusic.MusicControlListener {
            override fun onSongSelected(sound: String) {
                mGliderControlFrgPresenter.handlePlaylistChange(sound)
            }


            override fun onPlayPauseSelected(isMusicPlaying: Boolean) {
                mGliderControlFrgPresenter.handleMusicPlayStateChange(isMusicPlaying)
            }

            override fun onNextSelected() {
                mGliderControlFrgPresenter.handleNextClick()
            }

        })
        // Volume slider changes go to the presenter separately from the song and playback
        // listener.
        mControlGliderSoundMusic?.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(i: Int) {
                mGliderControlFrgPresenter.handleMusicVolumeChange(i)

            }
        })

        mTimer = view?.findViewById(R.id.glider_timer)
        // Button one drives the glider timer and button two drives the music timer. Setting a
        // value and resetting go to separate presenter handlers.
        mTimer?.setTimerListener(object : WidgetTimerTwoButtons.TwoTimerListener {
            override fun onSetBtnTwoTimer(timerValue: Int) {
                mGliderControlFrgPresenter?.handleMusicTimerChange(timerValue)

            }

            override fun onBtnTwoTimerReset() {
                mGliderControlFrgPresenter?.handleMusicTimerReset()

            }

            override fun onSetBtnOneTimer(timerValue: Int) {
                mGliderControlFrgPresenter?.handleGliderTimerChange(timerValue)

            }

            override fun onBtnOneTimerReset() {
                mGliderControlFrgPresenter?.handleGliderTimerReset()

            }

        })

        if (mGliderControlFrgPresenter != null) {
            // The model is looked up by serial ID, and as? gives null when the stored model is not
            // an FPGDD39Model. The presenter receives that null rather than failing here.
            mGliderControlFrgPresenter.setGliderModel(getFPModel(mDeviceSerialID) as? FPGDD39Model, mDeviceSerialID)
        }
        // This runs last because the presenter answers through the setters, which need the widgets
        // assigned above.
        mGliderControlFrgPresenter.loadValuesForControls()
    }


    /**
     * All three base accessors return the same presenter instance, so it serves the control,
     * firmware and BLE roles at once.
     */
    override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter {
        return mGliderControlFrgPresenter
    }

    override fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter {
        return mGliderControlFrgPresenter
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Each call builds a new presenter and replaces the field. Both !! operators throw if the
        // application instance or its context is null.
        mGliderControlFrgPresenter = GliderControlFrgPresenterImpl(this,
                WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.getAppContext()!!,
                        SelnotraSharedPrefManager(BaseApplication.sAppInstance?.getAppContext()!!)))
        return mGliderControlFrgPresenter
    }

    companion object {
        private val TAG = GliderControlFragmentView::class.java.simpleName


        /**
         * The bundle key must match the one onCreateView reads, or the serial ID is never picked
         * up.
         */
        fun getInstance(deviceSerialID: String): GliderControlFragmentView {
            val fragmentView = GliderControlFragmentView()
            val bundle = Bundle()
            bundle.putString("DEVICE_SERIAL_ID", deviceSerialID)
            fragmentView.arguments = bundle
            return fragmentView
        }
    }
}
