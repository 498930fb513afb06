/*
 * Shows the control panel for one device, chosen by a serial id read from the fragment arguments,
 * and connects its widgets to a presenter. initViews finds the nested widgets and attaches
 * listeners that send each user action to the presenter. The presenter then calls back through the
 * view interface setters to push device state into those widgets. Every forwarded call goes
 * through the nullable presenter field, so actions are skipped until getBaseBLEFragmentPresenter
 * has created it. The fragment also builds a four-page sleep-stage info dialog that logs page
 * navigation, and it edits the custom playlist through a separate activity whose result returns to
 * the presenter.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.selnotra.widgetlib.widgets.Adapter.SleepStagePagerAdapter
import com.selnotra.widgetlib.widgets.ControlFourColorBunyLightProjection
import com.selnotra.widgetlib.widgets.ControlSleepStages
import com.selnotra.widgetlib.widgets.MBSoundControl
import com.selnotra.widgetlib.widgets.WidgetControlNSleepToggle
import com.selnotra.widgetlib.widgets.WidgetCustomStepsView
import com.selnotra.widgetlib.widgets.WidgetSlider
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetTimerOneButton
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.selnotra.widgetlib.widgets.WidgetWrapContentViewPager
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.selnotra.widgetlib.widgets.model.SleepStagePagerModel
import com.selnotra.widgetlib.widgets.widget.ControlSlider
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomRadioButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.google.android.material.tabs.TabLayout
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.BunnyCustomPlaylistView
import com.wellevex.selnotra.ui.controls.BunnyControlTimer
import com.wellevex.selnotra.ui.controls.WidgetBunnyColorPalette
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.BunnyControlPanelFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IBunnyControlPanelFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IBunnyControlPanelFragmentView
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils

import java.util.ArrayList

/**
 * Passive view in a view–presenter pair: it holds no device logic of its own and only translates
 * between widgets and IBunnyControlPanelFrgPresenter calls.
 */
class BunnyControlPanelFragmentView : BaseBLEFragmentView(), IBunnyControlPanelFragmentView {

    /**
     * Replaced with a fresh list each time openSleepStageInfoDialog runs. Indices match pager
     * positions and are read by mOnPageChangeListener and logDismissRSSDialog.
     */
    var sleepStagePagerModels: ArrayList<SleepStagePagerModel> = ArrayList()

    /**
     * Set in onCreate from the "DEVICE_SERIAL_ID" argument. onCreate must have run with arguments
     * before initViews, onResume or showEditPlayListScreen read it, because reading an unset
     * lateinit property throws.
     */
    private lateinit var mSerialId: String

    /**
     * The lights and sound sliders on the sleep-stage tab. Each wraps an inner slider_control
     * widget that forwards progress to the presenter.
     */
    private lateinit var mRSSControlSound: ControlSlider
    private lateinit var mRSSControlLights: ControlSlider

    /**
     * Stays null until getBaseBLEFragmentPresenter assigns it, so every use goes through a safe
     * call.
     */
    private var mBunnyControlPanelFrgPresenter: IBunnyControlPanelFrgPresenter? = null

    /**
     * The last state the user chose on the sleep-stage header toggle.
     */
    private var mIsFeatStatus: Boolean = false
    /**
     * Set when the user flips the sleep-stage toggle and cleared once setWidgetCustomStepsView
     * applies a matching state. While it is set, presenter updates with a different state do not
     * overwrite the header.
     */
    private var mIsFeatStatusChangedOnUI: Boolean = false

    /**
     * Reused by displayExitSleepMessageBeforeCustomize while it is showing. Otherwise it is
     * replaced with a new instance.
     */
    private var resetAllSettingsDialog: ResetAllSettingsDialog? = null
    private var sleepStageInfoDialog: Dialog? = null
    /**
     * Hosts the two tab radio buttons (tg_rss and tg_customize) that initViews looks up inside it.
     */
    private var mWidgetControlNSleepToggle: WidgetControlNSleepToggle? = null

    // Tab widgets
    private var mRSSTabLayout: LinearLayout? = null
    private var mSettleTimer: WidgetCustomButton? = null
    private var mSoothTimer: WidgetCustomButton? = null
    private var mSleepTimer: WidgetCustomButton? = null
    private var mSleepText: WidgetCustomTextView? = null
    private var mSootheText: WidgetCustomTextView? = null
    /**
     * The same view as mSleepControlToggle, since both are looked up by R.id.sleep_stage_header.
     * This field is used for programmatic title and state updates, and the other field carries the
     * listener.
     */
    private var mSleepStageHeader: WidgetToggle? = null
    private var mImgSettle: ImageView? = null
    private var mImgSooth: ImageView? = null
    private var mImgSleep: ImageView? = null
    private var mSleepStageQuery: WidgetCustomTextView? = null
    private var mCustomizeTabLayout: LinearLayout? = null
    /**
     * The inner slider of the projection brightness control. Its id is reassigned to
     * R.id.Brightness_slider in initViews and again in setReadySleepWidget.
     */
    private var mShLightSlider: WidgetSlider? = null
    private var mRSSButtonTabSelector: WidgetCustomRadioButton? = null
    private var mCustomizeButtonTabSelector: WidgetCustomRadioButton? = null
    private var mSleepControl: ControlSleepStages? = null
    private var mWidgetCustomStepsView: WidgetCustomStepsView? = null

    /**
     * setLedBrightness keeps this control and mRSSControlLightsBrightnessSlider at the same
     * progress.
     */
    private var mShLightBrightnessControl: WidgetSliderControl? = null
    private var mShLightHeaderToggle: WidgetToggle? = null
    private var mWidgetBunnyColorPalette: WidgetBunnyColorPalette? = null
    /**
     * Found by R.id.sh_music_player, the same view later stored in mBnMBTypeMusicPlayer.
     */
    private var controlMusic: MBSoundControl? = null
    private var mControlOneTimer: BunnyControlTimer? = null
    private var mSleepControlToggle: WidgetToggle? = null
    private var mControlSoundMusicToggle: WidgetToggle? = null
    /**
     * setMusicVolume keeps this slider and mMusicVolumeControl at the same progress.
     */
    private var mRSSControlSoundVolumeSlider: WidgetSliderControl? = null
    private var mRSSControlLightsBrightnessSlider: WidgetSliderControl? = null
    private var mMusicVolumeControl: WidgetSliderControl? = null
    private var mMusicSelection: WidgetCustomTextView? = null
    private var mBnMBTypeMusicPlayer: MBSoundControl? = null
    /**
     * These three layouts are handed to the base class setTransparentLayoutandScroll during
     * initViews.
     */
    private var mRootLay: RelativeLayout? = null
    private var mScrollView: ScrollView? = null
    private var mTransparentLayout: RelativeLayout? = null

    /**
     * The pager position the dialog showed last. It is reset to 0 on each dialog open so the first
     * navigation log starts from page one.
     */
    private var mLastPageShownIndex: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When no arguments are supplied, mSerialId stays uninitialized.
        if (arguments != null) {
            mSerialId = arguments!!.getString("DEVICE_SERIAL_ID")!!
        }
    }

    /**
     * The presenter's resume handling runs first, then the current device model is pushed to it
     * again.
     */
    override fun onResume() {
        super.onResume()
        mBunnyControlPanelFrgPresenter?.handleResume()
        updateModelToPresenter()
    }

    /**
     * Inflates without attaching to the container, because the fragment machinery adds the
     * returned view itself.
     */
    override// Inflate the layout for this fragment
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                     savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bunny_control_panel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * Runs once per created view. It looks up the widgets, attaches the forwarding listeners,
     * applies the default sleep-stage look, and only then gives the presenter the model, loads
     * control values and selects the tab UI. By that point the presenter's callbacks find the
     * widget fields already set.
     */
    private fun initViews(view: View) {
        // Cast to a non-null type, so the layout must contain this widget or the cast throws.
        val bnLightProjection = view.findViewById<View>(R.id.widget_sh_light) as ControlFourColorBunyLightProjection
        controlMusic = view.findViewById<View>(R.id.sh_music_player) as MBSoundControl?
        if (null != controlMusic) {
            controlMusic!!.setMusicAndSoundListener(object : MBSoundControl.MusicAndSoundListener {
                override fun onSongSelection(selectedSong: String) {
                    // The displayed song title is turned into an audio command by getAudioCommand
                    // before both values reach the presenter.
                    mBunnyControlPanelFrgPresenter?.handleSelectedSong(selectedSong, getAudioCommand(selectedSong))
                }

                override fun onEditMusicList() {
                    mBunnyControlPanelFrgPresenter?.handleEditPlaylist()
                }

                override fun onSongPickerClosed() {
                    //nothing
                }
            })
        }
        mControlOneTimer = view.findViewById<View>(R.id.sh_timer) as BunnyControlTimer?
        if (mControlOneTimer != null) {
            mControlOneTimer!!.setTimerListener(object : WidgetTimerOneButton.OneTimerListener {
                // The raw value reported by the timer widget is passed on unchanged.
                override fun onSetBtnOneTimer(callBackVal: Int) {
                    mBunnyControlPanelFrgPresenter?.handleMusicTimer(callBackVal)
                }

                override fun onBtnOneTimerReset() {
                    //pass
                }
            })
        }
        // Controls and Sleep tab toggle
        mWidgetControlNSleepToggle = view.findViewById<View>(R.id.widget_controls_sleep_toggle) as WidgetControlNSleepToggle?
        if (mWidgetControlNSleepToggle != null) {
            mWidgetControlNSleepToggle!!.setControlToggleListener(object : WidgetControlNSleepToggle.ControlToggleListener {
                override fun onControlChange(tabSelected: String) {
                    // The tab identifier string from the toggle widget is forwarded as is.
                    mBunnyControlPanelFrgPresenter?.handleControlNSleep(tabSelected)
                }
            })
        }

        mBnMBTypeMusicPlayer = view.findViewById<View>(R.id.sh_music_player) as MBSoundControl?

        // Tab content
        mRSSButtonTabSelector = mWidgetControlNSleepToggle?.findViewById<View>(R.id.tg_rss) as WidgetCustomRadioButton?
        if (mRSSButtonTabSelector != null) {
            mRSSButtonTabSelector!!.setText(R.string.bunny_sleep_stage_txt)
        }
        mRSSTabLayout = view.findViewById<View>(R.id.RSSTabLayout) as LinearLayout?
        mSleepControl = view.findViewById<View>(R.id.widget_sleep_stage_control) as ControlSleepStages?
        mSleepControlToggle = if (mSleepControl != null) mSleepControl!!.findViewById<View>(R.id.sleep_stage_header) as WidgetToggle? else null
        if (mSleepControlToggle != null) {
            mSleepControlToggle!!.setToggleListener(object : WidgetToggle.ToggleListener {
                override fun onSwitchToggleChanged(state: Boolean) {
                    // The presenter is told first. The choice is then recorded, so that later
                    // setWidgetCustomStepsView calls with a different state leave the header as
                    // the user set it.
                    mBunnyControlPanelFrgPresenter?.handleSleepStageToggleChanged(state)
                    mIsFeatStatus = state
                    mIsFeatStatusChangedOnUI = true
                }
            })
        }
        mSleepStageQuery = if (mSleepControl != null) mSleepControl!!.findViewById<View>(R.id.txt_sleep_stage_query) as WidgetCustomTextView? else null
        mSleepStageQuery?.let {
            it.setOnClickListener({ mBunnyControlPanelFrgPresenter?.handleSleepQuery() })
        }
        // This lookup and the ones below all yield null when the sleep-stage control is absent.
        // Every later use of these fields is therefore null-safe.
        mSettleTimer = if (mSleepControl != null) mSleepControl!!.findViewById<View>(R.id.btn_settle_tmr) as WidgetCustomButton? else null
        mSoothTimer = if (mSleepControl != null) mSleepControl!!.findViewById<View>(R.id.btn_sooth_tmr) as WidgetCustomButton? else null
        mSleepTimer = if (mSleepControl != null) mSleepControl!!.findViewById<View>(R.id.btn_sleep_tmr) as WidgetCustomButton? else null
        mSleepText = if (mSleepControl != null) mSleepControl!!.findViewById<View>(R.id.txt_settle) as WidgetCustomTextView? else null
        mSootheText = if (mSleepControl != null) mSleepControl!!.findViewById<View>(R.id.txt_soothe) as WidgetCustomTextView? else null
        mSleepStageHeader = if (mSleepControl != null) mSleepControl!!.findViewById<View>(R.id.sleep_stage_header) as WidgetToggle? else null
        mImgSettle = if (mSleepControl != null) mSleepControl!!.findViewById<View>(R.id.imgSettle) as ImageView? else null
        mImgSooth = if (mSleepControl != null) mSleepControl!!.findViewById<View>(R.id.imgSoothe) as ImageView? else null
        mImgSleep = if (mSleepControl != null) mSleepControl!!.findViewById<View>(R.id.img_sleep) as ImageView? else null
        mWidgetCustomStepsView = if (mSleepControl != null) mSleepControl!!.findViewById<View>(R.id.stepsView) as WidgetCustomStepsView? else null
        // Non-null cast: the layout must contain R.id.lights_slider.
        mRSSControlLights = view.findViewById<View>(R.id.lights_slider) as ControlSlider
        // Arguments are the header icon, the title, and the low-end and high-end slider icons.
        mRSSControlLights.setUp(R.drawable.ic_control_nightlight_icon, R.string.device_lights_title,
                R.drawable.ic_seek_light_low, R.drawable.ic_seelk_light_high)
        mRSSControlLightsBrightnessSlider = mRSSControlLights.findViewById<View>(R.id.slider_control) as WidgetSliderControl?
        if (mRSSControlLightsBrightnessSlider != null) {
            mRSSControlLightsBrightnessSlider!!.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
                override fun onProgressChange(progress: Int) {
                    // Both this slider and the projection brightness control report to the same
                    // presenter handler.
                    mBunnyControlPanelFrgPresenter?.handleLightProjectionBrightnessChanged(progress)
                }
            })
        }
        mRSSControlSound = view.findViewById<View>(R.id.sound_slider) as ControlSlider
        mRSSControlSound.setUp(R.drawable.ic_control_musicsound_icon, R.string.widget_header_music_sound,
                R.drawable.ic_seek_sound_low, R.drawable.ic_seek_sound_high)
        mRSSControlSoundVolumeSlider = mRSSControlSound.findViewById<View>(R.id.slider_control) as WidgetSliderControl?
        if (mRSSControlSoundVolumeSlider != null) {
            mRSSControlSoundVolumeSlider!!.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
                override fun onProgressChange(volume: Int) {
                    // The music volume control further down forwards to this same handler.
                    mBunnyControlPanelFrgPresenter?.handleVolumeChanged(volume)
                }
            })
        }

        // Customize Tab Layout widgets
        mCustomizeButtonTabSelector = mWidgetControlNSleepToggle?.findViewById<View>(R.id.tg_customize) as WidgetCustomRadioButton?
        if (mCustomizeButtonTabSelector != null) {
            mCustomizeButtonTabSelector!!.setText(R.string.customize)
        }
        mCustomizeTabLayout = view.findViewById<View>(R.id.customizeTabLayout) as LinearLayout?

        // Give the RSS tab button more width than the Customize tab button
        val linearParams1 = mRSSButtonTabSelector?.getLayoutParams()
        if (linearParams1 is LinearLayout.LayoutParams) {
            linearParams1.weight = 1.2f
        }
        val linearParams2 = mCustomizeButtonTabSelector?.getLayoutParams()
        if (linearParams2 is LinearLayout.LayoutParams) {
            linearParams2.weight = 0.8f
        }

        mScrollView = view.findViewById(com.airbnb.lottie.R.id.scrollView)

        mTransparentLayout = view.findViewById<RelativeLayout>(com.fisher_price.android.R.id.transparent_layout)

        mRootLay = view.findViewById<RelativeLayout>(com.fisher_price.android.R.id.rootLay)
        // The base class receives the root, overlay and scroll views together.
        setTransparentLayoutandScroll(mRootLay, mTransparentLayout, mScrollView)

        // Light show header (title) and the toggle
        mShLightHeaderToggle = bnLightProjection.findViewById<View>(R.id.light_projection_header) as WidgetToggle?
        mShLightHeaderToggle?.setToggleId(R.id.Light_switch)
        if (mShLightHeaderToggle != null) {
            mShLightHeaderToggle!!.setToggleListener(object : WidgetToggle.ToggleListener {
                override fun onSwitchToggleChanged(state: Boolean) {
                    mBunnyControlPanelFrgPresenter?.handleLightProjectionToggleChanged(state)
                }
            })
        }

        // Light brightness slide controller
        mShLightBrightnessControl = bnLightProjection.findViewById<View>(R.id.brightness_control) as WidgetSliderControl?
        if (mShLightBrightnessControl != null) {
            mShLightBrightnessControl!!.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
                override fun onProgressChange(brightness: Int) {
                    mBunnyControlPanelFrgPresenter?.handleLightProjectionBrightnessChanged(brightness)
                }
            })
        }


        // Null when the brightness control is missing. The id change on the next line then does
        // nothing.
        mShLightSlider = if (mShLightBrightnessControl != null) mShLightBrightnessControl!!.findViewById<View>(R.id.slider) as WidgetSlider? else null
        mShLightSlider?.setId(R.id.Brightness_slider)

        mWidgetBunnyColorPalette = bnLightProjection.findViewById<View>(R.id.dynamic_color_palette) as WidgetBunnyColorPalette?
        if (mWidgetBunnyColorPalette != null) {
            mWidgetBunnyColorPalette!!.setColorPalateChangeListener(object : WidgetBunnyColorPalette.ColorPalateChangeListener {
                override fun onColorChange(colorPosition: Int) {
                    // Only the palette position index is sent; the presenter maps it to a colour.
                    mBunnyControlPanelFrgPresenter?.handleLedColorChange(colorPosition)
                }
            })
        }
        // Music widgets below are found inside controlMusic and are all null if the music player
        // view is absent.
        mControlSoundMusicToggle = if (controlMusic != null) controlMusic!!.findViewById<View>(R.id.music_sound_header) as WidgetToggle? else null

        if (mControlSoundMusicToggle != null) {
            mControlSoundMusicToggle!!.setToggleListener(object : WidgetToggle.ToggleListener {
                override fun onSwitchToggleChanged(state: Boolean) {
                    mBunnyControlPanelFrgPresenter?.handleMusicToggle(state)
                }
            })
        }

        mMusicVolumeControl = if (controlMusic != null) controlMusic!!.findViewById<View>(R.id.volume_control) as WidgetSliderControl? else null
        if (mMusicVolumeControl != null) {
            mMusicVolumeControl!!.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
                override fun onProgressChange(volume: Int) {
                    mBunnyControlPanelFrgPresenter?.handleVolumeChanged(volume)
                }
            })
        }

        mMusicSelection = if (controlMusic != null) controlMusic!!.findViewById<View>(R.id.choose_song) as WidgetCustomTextView? else null
        mMusicSelection?.let {
            // Tapping the song title opens selection through the presenter rather than directly in
            // the widget.
            it.setOnClickListener { mBunnyControlPanelFrgPresenter?.handleMusicSelection() }
        }

        // Resets the sleep-stage widgets to their inactive look before the presenter loads real
        // values.
        setReadySleepWidget()

        // Same work as updateModelToPresenter. It is skipped if the presenter does not exist yet.
        mBunnyControlPanelFrgPresenter?.let {
            val fpModel = getBunnyModel(mSerialId)
            it.setBunnyModel(fpModel, mSerialId)
        }

        mBunnyControlPanelFrgPresenter?.loadValuesForControls()
        mBunnyControlPanelFrgPresenter?.updateSelectedTabUI()
    }

    /**
     * Uses !! on the timer, so the layout must contain R.id.sh_timer. When disabling, the timer
     * shows the label for the given duration.
     */
    override fun enableTimerButton(enable: Boolean, playlistDuration: IBunnyControlPanelFragmentView.PlaylistDuration) {
        mControlOneTimer!!.enableBunnyTimer(enable)
        if (!enable) {
            mControlOneTimer!!.setBunnyTimerOff(getTimerDisplayValue(playlistDuration))
        }
    }

    /**
     * Matches the selected title against localized strings. For example, the ocean waves string
     * gives SFX_OCEAN. Any title not listed, including the pink noise one, falls to
     * SFX_PINK_NOISE.
     */
    private fun getAudioCommand(item: String): FPBunnyModel.AudioCommand {
        return when (item) {
            getString(R.string.device_ready_settle_bunny_playlist) -> FPBunnyModel.AudioCommand.DEFAULT_READY_SETTLE_SLEEP_PLAYLIST
            getString(R.string.device_seahorse_playlist_custom) -> FPBunnyModel.AudioCommand.CUSTOM_PLAYLIST
            getString(R.string.soother_sleep_five) -> FPBunnyModel.AudioCommand.SFX_NATURE
            getString(R.string.hsl_ocean_waves) -> FPBunnyModel.AudioCommand.SFX_OCEAN
            else -> FPBunnyModel.AudioCommand.SFX_PINK_NOISE
        }
    }

    /**
     * Puts the sleep-stage card into its idle state: inactive settle icon, hidden stage timer
     * buttons, default texts and header switched off.
     */
    private fun setReadySleepWidget() {
        mImgSettle?.setImageResource(R.drawable.ic_sleep_stages_settle_inactive)
        mShLightSlider?.setId(R.id.Brightness_slider)
        mRSSButtonTabSelector?.setText(R.string.bunny_sleep_stage_txt)
        mSettleTimer?.setVisibility(View.GONE)
        mSoothTimer?.setVisibility(View.GONE)
        mSleepTimer?.setVisibility(View.GONE)
        mSleepStageQuery?.setText(R.string.bunny_control_panel_what_is_sleep_stages_title1)
        mSleepText?.setText(R.string.bunny_sleep_ready_txt)
        mSootheText?.setText(R.string.bunny_soothe_ready_txt)
        mSleepStageHeader?.setTitle(resources.getString(R.string.bunny_sleep_stage_header))
        mSleepStageHeader?.setToggleState(false)
        mImgSettle?.setImageResource(R.drawable.ic_sleep_stages_settle_inactive)
        // With state false the step value is not used. Only the grey colours, inactive icons and
        // header sync apply.
        setWidgetCustomStepsView(false, FPMBEnums.Stage.NONE.id.toInt())
    }

    /**
     * set Layouts depending on tabs - Ready Settle Sleep and Customize
     */
    override fun setLayouts(isSleepLayout: Boolean) {
        // Switches to customize only when asked to and the sleep-stage layout is currently
        // visible. Any other combination, including true while the sleep-stage layout is already
        // hidden, shows the sleep-stage layout and hides customize.
        if (isSleepLayout && mRSSTabLayout?.getVisibility() == View.VISIBLE) {
            mRSSTabLayout?.setVisibility(View.GONE)
            mCustomizeTabLayout?.setVisibility(View.VISIBLE)
            // The edit button is only checked for wrapping when the customize layout becomes
            // visible.
            resizeEditBtnIfNecessary()
        } else {
            mRSSTabLayout?.setVisibility(View.VISIBLE)
            mCustomizeTabLayout?.setVisibility(View.GONE)
        }
    }

    /**
     * Does nothing while the fragment has no activity, because colours are resolved from it.
     */
    override fun setWidgetCustomStepsView(state: Boolean, step: Int) {
        val hostActivity = activity
        hostActivity?.let { hostActivity ->
            if (state) {
                // The steps view position is zero-based, so step 2 marks position 1 completed. The
                // sleep control itself receives the original step.
                mWidgetCustomStepsView?.setCompletedPosition(step - 1)?.setBarColorIndicator(Utils.getColor(hostActivity,
                        R.color.light_grey))?.setProgressColorIndicator(Utils.getColor(hostActivity,
                        R.color.blue_btn))?.setLabelColorIndicator(Utils.getColor(hostActivity, R.color.blue_btn))?.drawView()
                mSleepControl?.setSleepingStage(step)
            } else {
                mWidgetCustomStepsView?.setBarColorIndicator(Utils.getColor(hostActivity,
                        R.color.light_grey))?.setProgressColorIndicator(Utils.getColor(hostActivity,
                        R.color.light_grey))?.setLabelColorIndicator(Utils.getColor(hostActivity, R.color.light_grey))?.drawView()
                mImgSettle?.setImageResource(R.drawable.ic_sleep_stages_settle_inactive)
                mImgSooth?.setImageResource(R.drawable.ic_sleep_stages_soothe_inactive)
                mImgSleep?.setImageResource(R.drawable.ic_sleep_stages_sleep_inactive)
            }

            // Sync the header toggle unless a pending UI change disagrees with the new state
            if ((mIsFeatStatusChangedOnUI && mIsFeatStatus == state) || !mIsFeatStatusChangedOnUI) {
                mSleepStageHeader?.setToggleState(state)
                mIsFeatStatusChangedOnUI = false
            }

        }
    }

    override fun setSleepQuery(childName: String) {
        openSleepStageInfoDialog(childName)
    }

    /**
     * Sleep Query Dialog
     */
    override fun openSleepStageInfoDialog(childName: String) {
        sleepStagePagerModels = ArrayList()
        mLastPageShownIndex = 0
        sleepStageInfoDialog = Dialog(context!!)
        // Dismissing by any route logs the last page shown and resumes the presenter.
        sleepStageInfoDialog!!.setOnDismissListener({ logDismissRSSDialog() })
        sleepStageInfoDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        sleepStageInfoDialog!!.setContentView(R.layout.dialog_sleep_stage_info)

        if (sleepStageInfoDialog!!.getWindow() != null) {
            sleepStageInfoDialog!!.getWindow()?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN)
            sleepStageInfoDialog!!.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val displayMetrics = getResources().getDisplayMetrics()
        // The dialog width is 90% of the screen width. On a 1080-pixel-wide screen, that is 972
        // pixels.
        val width = (displayMetrics.widthPixels * 0.90f).toInt()

        sleepStageInfoDialog!!.getWindow()?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

        val mViewPager = sleepStageInfoDialog!!.findViewById<View>(R.id.sleep_stage_viewpager) as WidgetWrapContentViewPager?
        val mDotViewPagerDotsIndicator = sleepStageInfoDialog!!.findViewById<View>(R.id.tab_dot_indicator) as TabLayout?
        val iDialogOkButton = sleepStageInfoDialog!!.findViewById<View>(R.id.btn_close) as Button?
        mDotViewPagerDotsIndicator?.setupWithViewPager(mViewPager)

        // Resolves to null when the fragment has no activity. The page is then built without an
        // image.
        var drawable = activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_sleepstages_info_one) }
        var title = resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_title1)
        var subTitle = resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_subtitle1)
        var message = resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_message1)
        // The last argument is the page name that appears in navigation logs.
        sleepStagePagerModels.add(SleepStagePagerModel(drawable, title, subTitle, message, "whatisrssintro"))

        drawable = activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_sleepstages_info_two) }
        title = resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_title1)
        subTitle = resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_subtitle2)
        message = resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_message2)
        sleepStagePagerModels.add(SleepStagePagerModel(drawable, title, subTitle, message, "whatisrssready"))

        drawable = activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_sleepstages_info_three) }
        title = resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_title1)
        subTitle = resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_subtitle3)
        message = resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_message3)
        sleepStagePagerModels.add(SleepStagePagerModel(drawable, title, subTitle, message, "whatisrssseetle"))

        drawable = activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_sleepstages_info_four) }
        title = resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_title1)
        subTitle = resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_subtitle4)
        message = resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_message4)
        sleepStagePagerModels.add(SleepStagePagerModel(drawable, title, subTitle, message, "whatisrsssleep"))

        val sleepStagePagerAdapter = SleepStagePagerAdapter(context, sleepStagePagerModels)
        mViewPager?.adapter = sleepStagePagerAdapter

        // Each new pager gets the shared listener, which reads the list rebuilt above.
        mViewPager?.addOnPageChangeListener(mOnPageChangeListener)

        sleepStageInfoDialog!!.show()

        // Captured so that the close button dismisses this dialog even if the field is later
        // replaced by a newer one.
        val shownDialog = sleepStageInfoDialog!!
        iDialogOkButton?.setOnClickListener {
            if (shownDialog.isShowing) {
                shownDialog.dismiss()
            }
        }
    }

    private fun logDismissRSSDialog() {
        // Logs a move from the page last shown to the control screen, then lets the presenter
        // refresh.
        val currentSleepStagePagerModel = sleepStagePagerModels[mLastPageShownIndex]
        mBunnyControlPanelFrgPresenter?.logTDNavigationEvent(currentSleepStagePagerModel.treasureDataPageName, "devicecontrolscreen")
        mBunnyControlPanelFrgPresenter?.handleResume()
    }

    private val mOnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        // Logs navigation from the previous page to the new one, then remembers the new position.
        // For example, swiping from page 0 to 1 logs "whatisrssintro" to "whatisrssready".
        override fun onPageSelected(position: Int) {
            val currentSleepStagePagerModel = sleepStagePagerModels[position]
            val previousSleepStagePagerModel = sleepStagePagerModels[mLastPageShownIndex]
            mLastPageShownIndex = position
            mBunnyControlPanelFrgPresenter?.logTDNavigationEvent(previousSleepStagePagerModel.treasureDataPageName, currentSleepStagePagerModel.treasureDataPageName)
        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Creates a new presenter bound to this view on each call and replaces any earlier one in
        // the field.
        mBunnyControlPanelFrgPresenter = BunnyControlPanelFrgPresenterImpl(this)
        return mBunnyControlPanelFrgPresenter as IBaseBLEFragmentPresenter
    }

    /**
     * Lights on Interface methods. These methods will update UI
     */

    override fun setSelectedColorPalettePosition(colorPosition: Int) {
        mWidgetBunnyColorPalette?.setSelectedColorPalette(colorPosition)
    }

    override fun setLightState(state: Boolean) {
        mShLightHeaderToggle?.setToggleState(state)
    }

    /**
     * Both brightness widgets, on the sleep-stage tab and in the projection card, are kept in
     * step.
     */
    override fun setLedBrightness(brightness: Int) {
        mRSSControlLightsBrightnessSlider?.setProgress(brightness)
        mShLightBrightnessControl?.setProgress(brightness)
    }

    /**
     * Music on Interface methods. These methods will update UI
     */
    override fun setMusicState(state: Boolean) {
        mControlSoundMusicToggle?.setToggleState(state)
    }

    override fun setMusicVolume(volume: Int) {
        mRSSControlSoundVolumeSlider?.setProgress(volume)
        mMusicVolumeControl?.setProgress(volume)
        // Logs a fixed message for every update, whatever the direction of the change.
        LogUtil.debug("Volume:", "increase")
    }

    override fun setBnSongLists(deviceSongs: ArrayList<String>) {
        // Only the music player found by R.id.sh_music_player receives the list.
        mBnMBTypeMusicPlayer?.setMusicList(deviceSongs)
    }

    override fun setMusicTimerUI(callBackVal: IBunnyControlPanelFragmentView.PlaylistDuration) {
        mControlOneTimer?.setBunnyTimer(getTimerDisplayValue(callBackVal))
    }

    override fun setMusicTimerUIOff() {
        // Skipped while detached, so the off label is only set when an activity exists.
        if (activity != null)
            mControlOneTimer?.setBunnyTimerOff(Utils.getString(R.string.off))
    }

    /**
     * Returns null when the base lookup yields no model or a model of another type.
     */
    private fun getBunnyModel(deviceSerialId: String): FPBunnyModel? {
        val fpModel = getFPModel(deviceSerialId)
        return fpModel as? FPBunnyModel
    }

    /**
     * Reads the model again on every call, so the presenter gets the current instance for this
     * serial id.
     */
    override fun updateModelToPresenter() {
        mBunnyControlPanelFrgPresenter?.let {
            val fpModel = getBunnyModel(mSerialId)
            it.setBunnyModel(fpModel, mSerialId)
        }
    }

    /**
     * Settings are saved only when the host activity is finishing, not on every pause.
     */
    override fun onPause() {
        super.onPause()
        val activity = activity
        activity?.let {
            if (activity.isFinishing) {
                mBunnyControlPanelFrgPresenter?.saveBunnyGlobalItem()
            }
        }
    }

    /**
     * Sends the serial id, the resource id of the song-name array (not the array itself), its
     * length, and the current playlist as JSON. The result returns to onActivityResult under
     * SONG_LIST_RESULT.
     */
    override fun showEditPlayListScreen(devicePlaylist: CustomPlaylistItems) {
        if (activity != null) {
            val intent = Intent(context, BunnyCustomPlaylistView::class.java)
            intent.putExtra("DEVICE_SERIAL_ID", mSerialId)
            intent.putExtra("songNames", R.array.custom_playlist_list_bunny)
            intent.putExtra("songsList", Utils.toJsonString(devicePlaylist))
            intent.putExtra("totalSongs", resources.getStringArray(R.array.custom_playlist_list_bunny).size)
            startActivityForResult(intent, SONG_LIST_RESULT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for the playlist request is handled. The JSON playlist is turned back
        // into CustomPlaylistItems for the presenter.
        if (requestCode == SONG_LIST_RESULT && resultCode == Activity.RESULT_OK) {
            val songsList = data?.getStringExtra("songsList")
            val newAdditionalSongs = Utils.toObjectFromJson(CustomPlaylistItems::class.java, songsList)
            mBunnyControlPanelFrgPresenter?.handleSaveCustomSongsList(newAdditionalSongs)
        }
    }

    override fun displayExitSleepMessageBeforeCustomize(cancel: (() -> Unit)?, exit: (() -> Unit)?) {
        val title = resources.getString(R.string.bunny_exit_ready_settle_sleep_title)
        val description = resources.getString(R.string.bunny_exit_ready_settle_sleep_message)
        val positiveButton = resources.getString(R.string.bunny_exit_ready_settle_sleep_exit)
        val negativeButton = resources.getString(R.string.soother_control_panel_exit_warning_cancel)

        // A dialog already showing is reused, so repeated calls update its text and listener
        // instead of stacking dialogs.
        if (resetAllSettingsDialog?.isShowing != true) resetAllSettingsDialog = ResetAllSettingsDialog(requireContext())
        resetAllSettingsDialog!!.setDialogValues(title, description, positiveButton, negativeButton)
        resetAllSettingsDialog!!.setButton1Color(ContextCompat.getColor(context!!, R.color.red))
        // The listener is replaced on each call, so only the most recent exit and cancel callbacks
        // run.
        resetAllSettingsDialog!!.setResetAllListener(object : ResetAllSettingsDialog.ResetAllListener {
            override fun OnRestClicked(exitTrue: Boolean) {
                if (exitTrue) {
                    exit?.invoke()
                } else {
                    cancel?.invoke()
                }
            }
        })
        // Shows the dialog unless it is already on screen, in which case only a debug line is
        // logged.
        if (null == resetAllSettingsDialog?.isShowing || !resetAllSettingsDialog!!.isShowing) {
            resetAllSettingsDialog?.show()
        } else {
            LogUtil.debug("BunnyControlPanelFragmentView", "dialog already displayed")
        }
    }

    override fun switchToRSSTab() {
        // Selects the sleep-stage tab by checking its radio button.
        mRSSButtonTabSelector?.setChecked(true)
    }

    override fun switchToCustomizeTab() {
        mCustomizeButtonTabSelector?.setChecked(true)
    }

    override fun setSelectedSoundChoice(song: IBunnyControlPanelFragmentView.Song?) {
        mMusicSelection?.setText(getSoundOrPlayListTitle(song))
    }

    /**
     * Maps the three sound effects and NO_SONG to their titles. A null song or any other value
     * shows the custom playlist title.
     */
    private fun getSoundOrPlayListTitle(song: IBunnyControlPanelFragmentView.Song?): String {
        if (song != null) {
            when (song) {
                IBunnyControlPanelFragmentView.Song.SFX_NATURE -> return com.wellevex.selnotra.Utils.getString(R.string.soother_sleep_five)
                IBunnyControlPanelFragmentView.Song.SFX_OCEAN -> return com.wellevex.selnotra.Utils.getString(R.string.hsl_ocean_waves)
                IBunnyControlPanelFragmentView.Song.SFX_PINK_NOISE -> return com.wellevex.selnotra.Utils.getString(R.string.hsl_pink_noise)
                IBunnyControlPanelFragmentView.Song.NO_SONG -> return com.wellevex.selnotra.Utils.getString(R.string.bunny_music_chooser_title)
                else -> {
                }
            }
        }
        return com.wellevex.selnotra.Utils.getString(R.string.device_seahorse_playlist_custom)
    }

    /**
     * The four fixed durations get their minute labels. Any other duration shows the continuous
     * label.
     */
    private fun getTimerDisplayValue(callBackVal: IBunnyControlPanelFragmentView.PlaylistDuration): String {
        return when (callBackVal) {
            IBunnyControlPanelFragmentView.PlaylistDuration.MINUTES_5 -> com.wellevex.selnotra.Utils.getString(R.string.device_timer_5m)
            IBunnyControlPanelFragmentView.PlaylistDuration.MINUTES_10 -> com.wellevex.selnotra.Utils.getString(R.string.device_timer_10m)
            IBunnyControlPanelFragmentView.PlaylistDuration.MINUTES_15 -> com.wellevex.selnotra.Utils.getString(R.string.device_timer_15m)
            IBunnyControlPanelFragmentView.PlaylistDuration.MINUTES_20 -> com.wellevex.selnotra.Utils.getString(R.string.device_timer_20m)
            else -> com.wellevex.selnotra.Utils.getString(R.string.device_timer_continuous)
        }
    }

    /**
     * Delegates to the base class screen-disabling behaviour.
     */
    override fun setDisabledControls(disabled: Boolean) {
        super.setDisabledScreen(disabled)
    }

    /**
     * The check is posted so that it runs after layout, when lineCount reflects the real wrapping.
     * A button that wraps to two lines gets wrap-content height and 10dp horizontal padding. Its
     * parent must use LinearLayout parameters for the cast to hold.
     */
    private fun resizeEditBtnIfNecessary() {
        mBnMBTypeMusicPlayer?.findViewById<View>(R.id.btn_edit_music)?.let {
            val mEditMusicButton = it as Button

            mEditMusicButton.post {
                if (mEditMusicButton.lineCount > 1) {
                    val layoutParams = mEditMusicButton.layoutParams as LinearLayout.LayoutParams
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    mEditMusicButton.layoutParams = layoutParams
                    mEditMusicButton.setPadding(resources.getDimension(R.dimen.padding_10dp).toInt(), 0, resources.getDimension(R.dimen.padding_10dp).toInt(), 0)
                }
            }
        }
    }

    /**
     * Closes the exit dialog and any popups held by the timer and music widgets.
     */
    override fun hideAllDialogs() {
        resetAllSettingsDialog?.dismiss()
        mControlOneTimer?.dismiss()
        controlMusic?.dismiss()
    }

    companion object {
        const val TAG = "BunnyControlPanelFragmentView"
        /**
         * The request code that onActivityResult matches to recognise the playlist editor's
         * result.
         */
        const val SONG_LIST_RESULT = 4617

        /**
         * The bundle should carry "DEVICE_SERIAL_ID", which onCreate reads.
         */
        fun getInstance(bundle: Bundle): BunnyControlPanelFragmentView {
            val fragment = BunnyControlPanelFragmentView()
            fragment.arguments = bundle
            return fragment
        }
    }
}
