/*
 * Runs the control panel for one device, acting as the view that a presenter drives: it covers
 * light on/off, brightness and colours, music on/off, volume, song and playlist, light and music
 * timers, and a sleep-stage routine with its info dialog. getBaseBLEFragmentPresenter creates the
 * presenter. onViewCreated finds every widget and points each listener at a presenter handler. It
 * then gives the presenter the device model and repository and asks it to load values and set up
 * the tabs. The presenter answers through the override setters, which update both the main light
 * and music widgets and the duplicate sliders in the routine tab. The serial id from the arguments
 * selects the device model and is passed on to product settings and the playlist editor.
 * sleepStagePagerModels and mLastPageShownIndex are shared by the info dialog, its page listener
 * and its dismiss logging.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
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
import com.selnotra.widgetlib.widgets.ControlFourColorLumaLightProjection
import com.selnotra.widgetlib.widgets.ControlSleepStages
import com.selnotra.widgetlib.widgets.MBSoundControl
import com.selnotra.widgetlib.widgets.WidgetControlNSleepToggle
import com.selnotra.widgetlib.widgets.WidgetCustomStepsView
import com.selnotra.widgetlib.widgets.WidgetSlider
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetSpacer
import com.selnotra.widgetlib.widgets.WidgetTimerTwoButtons
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.selnotra.widgetlib.widgets.WidgetWrapContentViewPager
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.selnotra.widgetlib.widgets.model.SleepStagePagerModel
import com.selnotra.widgetlib.widgets.widget.ControlSlider
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomRadioButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.google.android.material.tabs.TabLayout
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.LumaCustomPlayListView
import com.wellevex.selnotra.ui.activity.ProductSettingsView
import com.wellevex.selnotra.ui.controls.LumaControlTimer
import com.wellevex.selnotra.ui.controls.WidgetLumaColorPalette
import com.wellevex.selnotra.ui.fragments.BaseBLEAlarmFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaControlPanelFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaControlPanelFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaControlPanelFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.dialogfragment.ChangesCannotBeMadeDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils


/**
 * Every presenter call goes through the nullable mLumaControlPanelFrgPresenter with ?., so a
 * widget event that arrives while it is still null is ignored rather than throwing.
 */
class LumaControlPanelFragmentView : BaseBLEAlarmFragmentView(), ILumaControlPanelFragmentView {

    /**
     * Set only in onCreate. If the fragment has no arguments it stays uninitialized, and
     * updateModelToPresenter, navigateToProductSettings and showEditPlayListScreen would then
     * throw on reading it.
     */
    private lateinit var mSerialId: String
    private var mLumaControlPanelFrgPresenter: ILumaControlPanelFrgPresenter? = null
    private var mControlLights: ControlFourColorLumaLightProjection? = null
    private var mControlMusic: MBSoundControl? = null
    private var mWidgetLumaColorPalette: WidgetLumaColorPalette? = null
    private var mLightHeaderToggle: WidgetToggle? = null
    private var mControlSoundMusicToggle: WidgetToggle? = null
    private var mLightBrightnessControl: WidgetSliderControl? = null
    private var mMusicVolumeControl: WidgetSliderControl? = null
    private var mRoutineInProgressBanner: RelativeLayout? = null
    /**
     * Index of the info-dialog page that was last shown. Each open resets it to 0 and
     * onPageSelected moves it. logDismissRSSDialog reads it so the dismiss is logged from the
     * right page.
     */
    var mLastPageShownIndex = 0

    private var mTransparentLayout: RelativeLayout? = null
    private var mColorPaletteLayout: LinearLayout? = null
    private var mColorSelectorLayout: LinearLayout? = null
    private var mWdigetSpacer: WidgetSpacer? = null
    private var mEditClockSettingsLayout: RelativeLayout? = null


    //widgetControlToggle
    private var mWidgetControlNSleepToggle: WidgetControlNSleepToggle? = null
    private var mRSSButtonTabSelector: WidgetCustomRadioButton? = null
    private var mRSSTabLayout: LinearLayout? = null

    //sleepStage
    private var mSleepControl: ControlSleepStages? = null
    private var mSleepControlToggle: WidgetToggle? = null
    private var mSleepStageQuery: WidgetCustomTextView? = null
    private var mWidgetCustomStepsView: WidgetCustomStepsView? = null
    private var mSettleTimer: WidgetCustomButton? = null
    private var mSoothTimer: WidgetCustomButton? = null
    private var mSleepTimer: WidgetCustomButton? = null
    private var mSleepText: WidgetCustomTextView? = null
    private var mSootheText: WidgetCustomTextView? = null
    private var mSleepStageHeader: WidgetToggle? = null
    private var mShLightSlider: WidgetSlider? = null
    private var mImgSettle: ImageView? = null
    private var mImgSooth: ImageView? = null
    private var mImgSleep: ImageView? = null
    private var mLumaControlTimer: LumaControlTimer? = null

    //slider
    private lateinit var mRSSControlLights: ControlSlider
    private var mRSSControlLightsBrightnessSlider: WidgetSliderControl? = null
    private lateinit var mRSSControlSound: ControlSlider
    private var mRSSControlSoundVolumeSlider: WidgetSliderControl? = null
    private var mCustomizeTabLayout: LinearLayout? = null
    private var mCustomizeButtonTabSelector: WidgetCustomRadioButton? = null
    /**
     * True between onResume and onPause. showChangesCannotBeMadeDialog shows its dialog only while
     * this is true.
     */
    private var mIsInForeground = false

    /**
     * The three dialogs are kept in fields so hideAllDialogs and hideChangesCannotBeMadeDialog can
     * close them later from presenter calls.
     */
    private var mSleepStageInfoDialog: Dialog? = null
    private var mResetAllSettingsDialog: ResetAllSettingsDialog? = null
    private var mChangesCannotBeMadeDialog: ChangesCannotBeMadeDialog? = null

    /**
     * The screen given to getInstance, the one this fragment is in. A copy that the system
     * re-creates has none.
     */
    private var baseView: BaseView? = null

    /**
     * Built when the fragment is constructed, using the application context. The !! means the
     * application instance must already exist before any instance of this fragment is created.
     */
    private val sharedPrefManager: SelnotraSharedPrefManager = SelnotraSharedPrefManager(BaseApplication.sAppInstance?.appContext!!)
    /**
     * Replaced by a new list each time the info dialog opens. It holds the dialog's pages in
     * display order, so pager positions index straight into it.
     */
    var sleepStagePagerModels = ArrayList<SleepStagePagerModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The !! throws if the bundle lacks DEVICE_SERIAL_ID, so getInstance must be given a
            // bundle holding that key.
            mSerialId = it.getString("DEVICE_SERIAL_ID")!!
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            R.layout.fragment_luma_control_panel, container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All lookups and wiring need the inflated view, so they run here once the view exists.
        initViews(view)
    }

    /**
     * Order matters. Widgets are found and their listeners set first. The sleep widget is then
     * reset to its inactive look. Next the presenter gets the device model and repository, and
     * only then loads values and tab state. Loaded values therefore overwrite the defaults and
     * refer to this device's model.
     */
    private fun initViews(view: View) {

        mControlLights = view.findViewById(R.id.widget_luma_light)
        mControlMusic = view.findViewById(R.id.sh_music_player)
        mLumaControlTimer = view.findViewById(R.id.luma_timer_control)
        mEditClockSettingsLayout = view.findViewById(R.id.editClockSettingsLayout)
        // These children are looked up inside the composite light and music widgets, so each id
        // resolves within that widget's own subtree.
        mLightHeaderToggle = mControlLights?.findViewById(R.id.light_projection_header)
        mLightBrightnessControl = mControlLights?.findViewById(R.id.brightness_control)
        mWidgetLumaColorPalette = mControlLights?.findViewById(R.id.dynamic_color_palette)
        mWidgetLumaColorPalette = mControlLights?.findViewById(R.id.dynamic_color_palette_luma)

        mControlSoundMusicToggle = mControlMusic?.findViewById(R.id.music_sound_header)
        mMusicVolumeControl = mControlMusic?.findViewById(R.id.volume_control)
        mRoutineInProgressBanner =
            view.findViewById(R.id.lumaHomeRoutineInProgressBanner)

        mTransparentLayout =
            view.findViewById(com.fisher_price.android.R.id.transparent_layout)
        mColorPaletteLayout = mControlLights?.findViewById(R.id.color_palette_luma)
        mColorSelectorLayout = mControlLights?.findViewById(R.id.colorSelector)
        mWdigetSpacer = mControlLights?.findViewById(R.id.spacer)

        // These three parts of the light widget are forced visible. The !! means the layout must
        // contain all three ids, or view creation throws.
        mColorPaletteLayout!!.visibility = View.VISIBLE
        mColorSelectorLayout!!.visibility = View.VISIBLE
        mWdigetSpacer!!.visibility = View.VISIBLE

        mLightHeaderToggle?.setToggleId(R.id.Light_switch)

        mEditClockSettingsLayout?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mLumaControlPanelFrgPresenter?.handleClockSettingsClick()
            }

        })

        // The header switch's on/off state goes straight to the presenter, and setLightState
        // drives the same switch from the presenter's side.
        mLightHeaderToggle?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(on: Boolean) {
                mLumaControlPanelFrgPresenter?.handleLightProjectionToggleChanged(on)
            }
        })


        mControlSoundMusicToggle?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(on: Boolean) {
                mLumaControlPanelFrgPresenter?.handleMusicToggle(on)
            }
        })

        // This volume slider and the routine-tab slider set up below call the same handler. Both
        // therefore drive one device value, and setVolume keeps the two in step.
        mMusicVolumeControl?.setSlideControlChangeListener(object :
            WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                mLumaControlPanelFrgPresenter?.handleVolumeChanged(progress)
            }
        })

        // Shares handleLightProjectionBrightnessChanged with the routine-tab brightness slider,
        // and setLedBrightness updates both sliders.
        mLightBrightnessControl?.setSlideControlChangeListener(object :
            WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                mLumaControlPanelFrgPresenter?.handleLightProjectionBrightnessChanged(progress)
            }

        })

        // Choosing a palette entry sends its position to handleLedColorChange, while choosing a
        // circle colour below goes to handleCircleColorChange. setSelectedColorPalettePosition and
        // setSelectedColorPosition set each one back from the presenter.
        mWidgetLumaColorPalette?.setColorPalateChangeListener(object :
            WidgetLumaColorPalette.ColorPalateChangeListener {
            override fun onColorChange(colorPosition: Int) {
                mLumaControlPanelFrgPresenter?.handleLedColorChange(colorPosition)
            }
        })

        mControlLights?.setColorCircleChangeListener(object :
            ControlFourColorLumaLightProjection.ColorCircleChangeListener {
            override fun onCircleColorChange(colorPosition: Int) {
                mLumaControlPanelFrgPresenter?.handleCircleColorChange(colorPosition)
            }

        })

        mControlMusic?.setMusicAndSoundListener(object : MBSoundControl.MusicAndSoundListener {
            // Closing the song picker needs no presenter action, so this callback is empty.
            override fun onSongPickerClosed() {
            }

            override fun onEditMusicList() {
                mLumaControlPanelFrgPresenter?.handleEditPlaylist()
            }

            override fun onSongSelection(selectedSong: String) {
                // The picker reports the song's display text. getAudioCommand turns that text into
                // the command the presenter expects.
                mLumaControlPanelFrgPresenter?.handleSelectedSong(getAudioCommand(selectedSong))
            }
        })

        // Button one of the timer widget controls the light timer and button two the music timer.
        // Each has its own set and reset handler.
        mLumaControlTimer?.setTimerListener(object :
            WidgetTimerTwoButtons.TwoTimerListener {
            override fun onSetBtnOneTimer(timeInMillis: Int) {
                mLumaControlPanelFrgPresenter?.handleLightTimerChange(timeInMillis)
            }

            override fun onBtnOneTimerReset() {
                mLumaControlPanelFrgPresenter?.handleLightTimerReset()
            }

            override fun onSetBtnTwoTimer(timeInMillis: Int) {
                mLumaControlPanelFrgPresenter?.handleMusicTimerChange(timeInMillis)
            }

            override fun onBtnTwoTimerReset() {
                mLumaControlPanelFrgPresenter?.handleMusicTimerReset()
            }
        })

        mWidgetControlNSleepToggle =
            view.findViewById(R.id.widget_controls_sleep_toggle)

        mWidgetControlNSleepToggle?.setControlToggleListener(object :
            WidgetControlNSleepToggle.ControlToggleListener {
            // The selected tab's string is passed through unchanged. The presenter decides what to
            // show for it.
            override fun onControlChange(selectedTab: String) {
                mLumaControlPanelFrgPresenter?.handleControlNSleep(selectedTab)
            }

        })

        // Both tab buttons live inside the toggle widget, so they are found through it and
        // relabelled here.
        mRSSButtonTabSelector = mWidgetControlNSleepToggle?.findViewById(R.id.tg_rss)
        mRSSButtonTabSelector?.setText(R.string.bunny_sleep_stage_txt)
        mRSSTabLayout = view.findViewById(R.id.RSSTabLayout)



        mSleepControl = view.findViewById(R.id.widget_sleep_stage_control)
        mSleepControlToggle = mSleepControl?.findViewById(R.id.sleep_stage_header)

        mSleepControlToggle?.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(on: Boolean) {
                mLumaControlPanelFrgPresenter?.handleSleepStageToggleChanged(on)
            }
        })

        mSleepStageQuery = mSleepControl?.findViewById(R.id.txt_sleep_stage_query)
        mSleepStageQuery?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mLumaControlPanelFrgPresenter?.handleSleepQuery()
            }
        })

        mSettleTimer = mSleepControl?.findViewById(R.id.btn_settle_tmr)
        mSoothTimer = mSleepControl?.findViewById(R.id.btn_sooth_tmr)
        mSleepTimer = mSleepControl?.findViewById(R.id.btn_sleep_tmr)
        mSleepText = mSleepControl?.findViewById(R.id.txt_settle)
        mSootheText = mSleepControl?.findViewById(R.id.txt_soothe)
        mSleepStageHeader = mSleepControl?.findViewById(R.id.sleep_stage_header)
        mImgSettle = mSleepControl?.findViewById(R.id.imgSettle)
        mImgSooth = mSleepControl?.findViewById(R.id.imgSoothe)
        mImgSleep = mSleepControl?.findViewById(R.id.img_sleep)

        mWidgetCustomStepsView = mSleepControl?.findViewById(R.id.stepsView)


        mRSSControlLights = view.findViewById(R.id.lights_slider)
        // Arguments are the control's icon, its title, and the low and high end icons of its seek
        // bar.
        mRSSControlLights.setUp(
            R.drawable.ic_control_nightlight_icon,
            R.string.device_lights_title,
            R.drawable.ic_seek_light_low,
            R.drawable.ic_seelk_light_high
        )

        // Both ControlSlider instances contain a child with the id slider_control. Searching
        // inside each container returns that container's own slider rather than the first match in
        // the whole view.
        mRSSControlLightsBrightnessSlider = mRSSControlLights.findViewById<WidgetSliderControl>(R.id.slider_control)
        mRSSControlLightsBrightnessSlider?.setSlideControlChangeListener(object :
            WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                mLumaControlPanelFrgPresenter?.handleLightProjectionBrightnessChanged(progress)
            }
        })

        mRSSControlSound = view.findViewById(R.id.sound_slider)
        mRSSControlSound.setUp(
            R.drawable.ic_control_musicsound_icon,
            R.string.widget_header_music_sound,
            R.drawable.ic_seek_sound_low,
            R.drawable.ic_seek_sound_high
        )

        mRSSControlSoundVolumeSlider = mRSSControlSound.findViewById<WidgetSliderControl>(R.id.slider_control)
        mRSSControlSoundVolumeSlider?.setSlideControlChangeListener(object :
            WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                mLumaControlPanelFrgPresenter?.handleVolumeChanged(progress)
            }
        })

        mCustomizeButtonTabSelector = mWidgetControlNSleepToggle?.findViewById(R.id.tg_customize)
        mCustomizeButtonTabSelector?.setText(R.string.customize)
        mCustomizeTabLayout = view.findViewById(R.id.customizeTabLayout)

        // With weights 1.2 and 0.8 the routine tab gets 1.2 / (1.2 + 0.8) = 60% of the weighted
        // space and customize gets 40%. The params are changed in place before the first layout
        // pass and only when they are LinearLayout params.
        val rssLayoutParams = mRSSButtonTabSelector?.layoutParams
        if (rssLayoutParams is LinearLayout.LayoutParams) {
            rssLayoutParams.weight = 1.2f
        }

        val customizeLayoutParams = mCustomizeButtonTabSelector?.layoutParams
        if (customizeLayoutParams is LinearLayout.LayoutParams) {
            customizeLayoutParams.weight = 0.8f
        }


        // Puts the sleep widget into its inactive state first, so values the presenter loads next
        // replace these defaults.
        this.setReadySleepWidget()
        this.updateModelToPresenter()

        setupWellevexRepository(view.context)
        mLumaControlPanelFrgPresenter?.loadValuesForControls()

        mLumaControlPanelFrgPresenter?.updateSelectedTabUI()
        // requireView() returns the same view passed into onViewCreated, since it has already been
        // created at this point.
        setTransparentLayoutandScroll(
            requireView().findViewById<RelativeLayout>(R.id.rootLay),
            requireView().findViewById<RelativeLayout>(R.id.transparent_layout),
            requireView().findViewById<ScrollView>(R.id.scrollView)
        )
    }

    /**
     * Does nothing unless the fragment is attached to an activity. DEVICE_TYPE is null when
     * AccountData has no device for this serial.
     */
    override fun navigateToProductSettings() {
        activity?.let {
            val bundle = Bundle()
            bundle.apply {
                putString("DEVICE_SERIAL_ID", mSerialId)
                val device = AccountData.getDeviceBySerial(mSerialId)
                putSerializable("DEVICE_TYPE", device?.peripheralType)
            }
            val intentFunction = Intent(it, ProductSettingsView::class.java)
            intentFunction.putExtras(bundle)
            // baseView is the screen this fragment was made for. This leaves the current screen
            // first, then opens product settings on top of the same activity.
            baseView?.onBackPressed()
            it.startActivity(intentFunction)


        }
    }

    /**
     * Drives the same music switch as setVolumeState.
     */
    override fun showMusicToggle(enable: Boolean) {
        mControlSoundMusicToggle?.setToggleState(enable)
    }

    override fun updateModelToPresenter() {
        // The as? cast hands the presenter null when the stored model for this serial is not an
        // FPLumaModel. This runs at view creation and on every onResume, so the presenter picks up
        // the current model each time the screen returns.
        mLumaControlPanelFrgPresenter?.setLumaModel(getFPModel(mSerialId) as? FPLumaModel, mSerialId)
    }

    /**
     * In initViews this runs after the model is set and before loadValuesForControls. The context
     * argument is not used by the body.
     */
    private fun setupWellevexRepository(context: Context) {
        mLumaControlPanelFrgPresenter?.setWellevexRepository()
    }

    /**
     * The playlist goes out as JSON under songsList, the same key onActivityResult reads back. The
     * songNames extra carries the resource id of the name array, not the names themselves. The
     * result comes back tagged with SONG_LIST_RESULT.
     */
    override fun showEditPlayListScreen(songList: CustomPlaylistItems) {
        if (activity != null) {
            val intent = Intent(context, LumaCustomPlayListView::class.java)
            intent.putExtra("DEVICE_SERIAL_ID", mSerialId)
            intent.putExtra("songsList", Utils.toJsonString(songList))
            intent.putExtra("songNames", R.array.custom_playlist_list_luma)
            intent.putExtra("totalSongs", 12)
            startActivityForResult(intent, SONG_LIST_RESULT)
        }
    }

    /**
     * Only results carrying SONG_LIST_RESULT and RESULT_OK are handled. A cancelled editor leaves
     * the playlist as it was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SONG_LIST_RESULT) {
            if (resultCode == Activity.RESULT_OK) {
                val songList = Utils.toObjectFromJson(
                    CustomPlaylistItems::class.java,
                    data?.getStringExtra("songsList")
                )
                mLumaControlPanelFrgPresenter?.handleSaveCustomSongsList(songList)
            }
        }
    }

    override fun setLumaSongLists(bnSongLists: ArrayList<String>) {
        mControlMusic?.setMusicList(bnSongLists)
    }

    /**
     * SONG_LIST_RESULT is the request code shared by showEditPlayListScreen and onActivityResult.
     * getInstance needs a bundle with DEVICE_SERIAL_ID, because onCreate reads that key.
     */
    companion object {
        const val SONG_LIST_RESULT = 4617
        const val TAG = "LumaControlPanelFragmentView"
        fun getInstance(bundle: Bundle, view: BaseView): LumaControlPanelFragmentView {
            val fragment = LumaControlPanelFragmentView()
            fragment.baseView = view
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Each call builds a new presenter and stores it in place of the previous one. The cast throws
     * if the implementation is not an IBaseBLEFragmentPresenter, and the !! requires the
     * application instance to exist.
     */
    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        mLumaControlPanelFrgPresenter =
            LumaControlPanelFrgPresenterImpl(
                this,
                WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.appContext!!, sharedPrefManager)
            )
        return mLumaControlPanelFrgPresenter as IBaseBLEFragmentPresenter
    }

    override fun setLightState(on: Boolean) {
        mLightHeaderToggle?.setToggleState(on)
    }

    override fun setVolumeState(on: Boolean) {
        mControlSoundMusicToggle?.setToggleState(on)
    }

    /**
     * The main volume control and the routine-tab volume slider both receive the value, so
     * whichever tab is visible shows the same level.
     */
    override fun setVolume(volume: Int) {
        mMusicVolumeControl?.setProgress(volume)
        mRSSControlSoundVolumeSlider?.setProgress(volume)
    }

    /**
     * The brightness value is applied to both the light widget's slider and the routine-tab
     * slider.
     */
    override fun setLedBrightness(brightness: Int) {
        mLightBrightnessControl?.setProgress(brightness)
        mRSSControlLightsBrightnessSlider?.setProgress(brightness)
    }

    override fun setSelectedColorPalettePosition(sequencePosition: Int) {
        mWidgetLumaColorPalette?.setSelectedColorPalette(sequencePosition)
    }

    override fun setSelectedColorPosition(colorPosition: Int) {
        mControlLights?.setSelectedColor(colorPosition)
    }

    /**
     * The song name is compared against localized strings, so it must match the text the picker
     * showed in the current locale. The first match wins. For example, a name equal to the
     * hsl_rain string gives SFX_RAIN. Any name that matches none of them also gives
     * SFX_PINK_NOISE, the same command as the pink-noise entry.
     */
    private fun getAudioCommand(song: String): FPLumaModel.AudioCommand {
        return when (song) {
            getString(R.string.device_ready_settle_bunny_playlist) ->
                FPLumaModel.AudioCommand.DEFAULT_READY_SETTLE_SLEEP_PLAYLIST
            getString(R.string.device_seahorse_playlist_custom) -> FPLumaModel.AudioCommand.CUSTOM_PLAYLIST
            getString(R.string.hsl_pink_noise) -> FPLumaModel.AudioCommand.SFX_PINK_NOISE
            getString(R.string.soother_sleep_four) -> FPLumaModel.AudioCommand.SFX_OCEAN
            getString(R.string.hsl_rain) -> FPLumaModel.AudioCommand.SFX_RAIN
            getString(R.string.soother_sleep_one) -> FPLumaModel.AudioCommand.SFX_BROWN_NOISE
            getString(R.string.luma_song_highway) -> FPLumaModel.AudioCommand.SFX_HIGHWAY
            getString(R.string.soother_sleep_five) -> FPLumaModel.AudioCommand.SFX_NATURE
            else -> FPLumaModel.AudioCommand.SFX_PINK_NOISE
        }
    }

    override fun showCurrentSong(songName: String) {
        mControlMusic?.setPlaylistTitle(songName)
    }

    /**
     * The off and value setters for each timer pass through to the timer widget. The presenter
     * decides which one applies.
     */
    override fun setLightsTimerOff() {
        mLumaControlTimer?.setLightTimerOff()
    }

    override fun setLightTimerValues(lightTimerValue: String) {
        mLumaControlTimer?.setLightTimer(lightTimerValue)
    }

    override fun setMusicTimerOff() {
        mLumaControlTimer?.setMusicTimerOff()
    }

    override fun setMusicTimerValues(musicTimerValue: String) {
        mLumaControlTimer?.setMusicTimer(musicTimerValue)
    }

    /**
     * The light and music timers are enabled or disabled independently of each other.
     */
    override fun setLightTimerEnable(enable: Boolean) {
        mLumaControlTimer?.enableLightTimer(enable)
    }

    override fun setMusicTimerEnable(enable: Boolean) {
        mLumaControlTimer?.enableMusicTimer(enable)
    }

    /**
     * Customize is shown only when isSleepLayout is true and the routine layout is currently
     * visible. Every other case shows the routine layout. So two calls in a row with true first
     * switch to customize, and the second finds the routine layout GONE and switches back.
     */
    override fun showCustomizeView(isSleepLayout: Boolean) {
        if (isSleepLayout && mRSSTabLayout != null && mRSSTabLayout!!.visibility == View.VISIBLE) {
            mRSSTabLayout?.visibility = View.GONE
            mCustomizeTabLayout?.visibility = View.VISIBLE
        } else {
            mRSSTabLayout?.visibility = View.VISIBLE
            mCustomizeTabLayout?.visibility = View.GONE
        }
    }

    /**
     * performClick runs the tab button's click handling just as a tap would.
     */
    override fun switchToRSSTab() {
        mRSSButtonTabSelector?.performClick()
    }

    override fun switchToCustomizeTab() {
        mCustomizeButtonTabSelector?.performClick()
    }

    /**
     * If a reset dialog is already showing, the call is ignored and that dialog keeps its earlier
     * callbacks.
     */
    override fun displayExitSleepMessageBeforeCustomize(cancel: (() -> Unit)?, exit: (() -> Unit)?) {
        // A new dialog is created on every call while none is showing, with fresh callbacks bound
        // to this call's lambdas.
        if (mResetAllSettingsDialog?.isShowing == true) {
            LogUtil.debug(TAG, "dialog already displayed")
            return
        }
        mResetAllSettingsDialog = ResetAllSettingsDialog(requireContext())
        mResetAllSettingsDialog?.setDialogValues(
            resources.getString(R.string.bunny_exit_ready_settle_sleep_title),
            resources.getString(R.string.bunny_exit_ready_settle_sleep_message),
            resources.getString(R.string.bunny_exit_ready_settle_sleep_exit),
            resources.getString(R.string.soother_control_panel_exit_warning_cancel)
        )
        mResetAllSettingsDialog?.setButton1Color(ContextCompat.getColor(requireContext(),R.color.red))
        // A true flag runs exit and a false flag runs cancel. A null lambda on either side means
        // that choice does nothing further.
        mResetAllSettingsDialog?.setResetAllListener(object : ResetAllSettingsDialog.ResetAllListener {
            override fun OnRestClicked(exitNotCancel: Boolean) {
                if (exitNotCancel) {
                    exit?.invoke()
                } else {
                    cancel?.invoke()
                }
            }

        })
        if (mResetAllSettingsDialog != null && mResetAllSettingsDialog!!.isShowing) {
            LogUtil.debug(TAG, "dialog already displayed")
        } else {
            mResetAllSettingsDialog?.show()
        }
    }


    /**
     * Runs only while attached to an activity. When state is true, stage is 1-based and the
     * completed position is zero-based, so stage 3 marks position 2 and the steps are drawn in
     * blue. When state is false, the steps turn grey and all three stage icons are set inactive.
     * In both cases the header switch follows state.
     */
    override fun setWidgetCustomStepsView(state: Boolean, stage: Int) {
        activity?.let {
            if (state) {
                mWidgetCustomStepsView?.setCompletedPosition(stage - 1)
                    ?.setBarColorIndicator(Utils.getColor(it, R.color.light_grey))
                    ?.setProgressColorIndicator(Utils.getColor(it, R.color.blue_btn))
                    ?.setLabelColorIndicator(Utils.getColor(it, R.color.blue_btn))
                    ?.drawView()
                //update the sleep stage value into stages controls
                mSleepControl?.setSleepingStage(stage)
            } else {
                mWidgetCustomStepsView?.setBarColorIndicator(Utils.getColor(it, R.color.light_grey))
                    ?.setProgressColorIndicator(Utils.getColor(it, R.color.light_grey))
                    ?.setLabelColorIndicator(Utils.getColor(it, R.color.light_grey))
                    ?.drawView()
                mImgSettle?.setImageResource(R.drawable.ic_sleep_stages_settle_inactive)
                mImgSooth?.setImageResource(R.drawable.ic_sleep_stages_soothe_inactive)
                mImgSleep?.setImageResource(R.drawable.ic_sleep_stages_sleep_inactive)
            }
            mSleepStageHeader?.setToggleState(state)
        }
    }

    /**
     * Each call builds a new dialog, a new list of four pages and resets the page index to 0.
     * Every dismiss, whether from the close button or hideAllDialogs, logs the page the user left
     * from.
     */
    override fun showSleepStageInfoDialog(childName: String) {

        activity?.let {
            sleepStagePagerModels = ArrayList()
            mLastPageShownIndex = 0
            val context = it
            mSleepStageInfoDialog = Dialog(context)
            mSleepStageInfoDialog?.setOnDismissListener {
                logDismissRSSDialog()
            }
            mSleepStageInfoDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            mSleepStageInfoDialog?.setContentView(R.layout.dialog_sleep_stage_info)
            if (mSleepStageInfoDialog?.window != null) {
                mSleepStageInfoDialog?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                mSleepStageInfoDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
            val displayMetrics = resources.displayMetrics
            // The dialog takes 90% of the screen width, so a 1080-pixel-wide display gives 972
            // pixels. Its height wraps the content.
            val width = (displayMetrics.widthPixels * 0.9f).toInt()
            mSleepStageInfoDialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)

            val sleepStageViewPager: WidgetWrapContentViewPager? =
                mSleepStageInfoDialog?.findViewById(R.id.sleep_stage_viewpager)
            val titleIndicator: TabLayout? =
                mSleepStageInfoDialog?.findViewById(R.id.tab_dot_indicator)
            val btnClose: Button? = mSleepStageInfoDialog?.findViewById(R.id.btn_close)

            titleIndicator?.setupWithViewPager(sleepStageViewPager)
            // The last argument of each page is the name sent to the presenter's navigation
            // logging when the user moves to or leaves that page.
            sleepStagePagerModels.add(
                SleepStagePagerModel(
                    ContextCompat.getDrawable(context, R.drawable.ic_sleepstages_info_one),
                    resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_title1),
                    resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_subtitle1),
                    resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_message1),
                    "whatisrssintro"
                )
            )
            sleepStagePagerModels.add(
                SleepStagePagerModel(
                    ContextCompat.getDrawable(context, R.drawable.ic_sleepstages_info_two),
                    resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_title1),
                    resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_subtitle2),
                    resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_message2),
                    "whatisrssready"
                )
            )
            sleepStagePagerModels.add(
                SleepStagePagerModel(
                    ContextCompat.getDrawable(context, R.drawable.ic_sleepstages_info_three),
                    resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_title1),
                    resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_subtitle3),
                    resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_message3),
                    "whatisrsssettle"
                )
            )
            sleepStagePagerModels.add(
                SleepStagePagerModel(
                    ContextCompat.getDrawable(context, R.drawable.ic_sleepstages_info_four),
                    resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_title1),
                    resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_subtitle4),
                    resources.getString(R.string.bunny_control_panel_what_is_ready_settle_sleep_message4),
                    "whatisrsssleep"
                )
            )
            val sleepStagePagerAdapter = SleepStagePagerAdapter(
                this.context,
                sleepStagePagerModels
            )
            sleepStageViewPager?.adapter = sleepStagePagerAdapter
            sleepStageViewPager?.addOnPageChangeListener(mOnPageChangeListener)
            mSleepStageInfoDialog?.show()
            // Dismiss runs only when the dialog is showing, and dismissing it fires the dismiss
            // listener that logs the exit.
            btnClose?.setOnClickListener {
                if (mSleepStageInfoDialog != null && mSleepStageInfoDialog!!.isShowing) {
                    mSleepStageInfoDialog?.dismiss()
                }
            }

        }
    }


    private val mOnPageChangeListener: ViewPager.OnPageChangeListener =
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // The previous page must be read before mLastPageShownIndex is updated. Swiping from
            // page 0 to page 1 therefore logs whatisrssintro to whatisrssready.
            override fun onPageSelected(position: Int) {
                val nextPage = sleepStagePagerModels[position]
                val currentPage = sleepStagePagerModels[mLastPageShownIndex]
                mLastPageShownIndex = position
                mLumaControlPanelFrgPresenter?.logNavigationToTreasureData(
                    currentPage.treasureDataPageName,
                    nextPage.treasureDataPageName
                )
            }

            override fun onPageScrollStateChanged(state: Int) {}
        }

    /**
     * Logs a move from the page last shown to devicecontrolscreen. If no page change happened,
     * index 0 is used.
     */
    private fun logDismissRSSDialog() {
        val currentPage = sleepStagePagerModels[mLastPageShownIndex]
        mLumaControlPanelFrgPresenter?.logNavigationToTreasureData(
            currentPage.treasureDataPageName,
            "devicecontrolscreen"
        )
    }

    /**
     * Marks the screen as foreground before any presenter call, then reloads the model so changes
     * made elsewhere reach the presenter.
     */
    override fun onResume() {
        super.onResume()
        mIsInForeground = true
        updateModelToPresenter()
    }

    /**
     * The presenter's save runs only when the activity is finishing, not on an ordinary pause.
     */
    override fun onPause() {
        super.onPause()
        mIsInForeground = false
        if (activity?.isFinishing == true) {
            mLumaControlPanelFrgPresenter?.saveLumaGlobalItem()
        }
    }

    /**
     * Hides the three stage timer buttons, sets the routine labels, turns the header switch off
     * and draws the steps grey through setWidgetCustomStepsView with the NONE stage id. That call
     * needs the activity, which is attached when initViews runs.
     */
    private fun setReadySleepWidget() {
        mImgSettle?.setImageResource(R.drawable.ic_sleep_stages_settle_inactive)
        mShLightSlider?.id = R.id.Brightness_slider
        mRSSButtonTabSelector?.setText(R.string.bunny_sleep_stage_txt)

        mSettleTimer?.visibility = View.GONE
        mSoothTimer?.visibility = View.GONE
        mSleepTimer?.visibility = View.GONE

        mSleepStageQuery?.setText(R.string.bunny_control_panel_what_is_sleep_stages_title1)
        mSleepText?.setText(R.string.bunny_sleep_ready_txt)
        mSootheText?.setText(R.string.bunny_soothe_ready_txt)
        mSleepStageHeader?.title = getString(R.string.bunny_sleep_stage_header)
        mSleepStageHeader?.setToggleState(false)

        mImgSettle?.setImageResource(R.drawable.ic_sleep_stages_settle_inactive)
        setWidgetCustomStepsView(false, FPMBEnums.Stage.NONE.id.toInt())
    }

    /**
     * The transparent layout is VISIBLE while controls are disabled and GONE otherwise.
     */
    override fun setDisabledControls(disable: Boolean) {
        mTransparentLayout?.visibility = if (disable) View.VISIBLE else View.GONE
    }

    override fun showRoutineInProgressBanner(shouldShow: Boolean) {
        mRoutineInProgressBanner?.visibility = if (shouldShow) View.VISIBLE else View.GONE
    }

    /**
     * A false argument does nothing. A true argument closes the timer, music picker, reset dialog
     * and info dialog. Closing the info dialog also fires its dismiss logging.
     */
    override fun hideAllDialogs(shouldHide: Boolean) {
        if (shouldHide) {
            mLumaControlTimer?.dismiss()
            mControlMusic?.dismiss()
            mResetAllSettingsDialog?.dismiss()
            mSleepStageInfoDialog?.dismiss()
            mLumaControlTimer?.dismiss()

        }
    }

    /**
     * Closes the dialog but keeps the instance, so a later show reuses it.
     */
    override fun hideChangesCannotBeMadeDialog() {

        mChangesCannotBeMadeDialog?.dismiss()
    }

    /**
     * Requires a context. With true, the dialog is shown only while the screen is in the
     * foreground, and it is created once and reused after that. With false, the held dialog is
     * told the app dismissed it and the class-level cleanup runs. The field still keeps the old
     * instance.
     */
    override fun showChangesCannotBeMadeDialog(shouldShow: Boolean) {
        this.context?.let {
            if (shouldShow) {
                if (mIsInForeground) {
                    if (mChangesCannotBeMadeDialog == null) {
                        mChangesCannotBeMadeDialog =
                            ChangesCannotBeMadeDialog(it)
                    }

                    mChangesCannotBeMadeDialog?.show()
                }
            } else {
                mChangesCannotBeMadeDialog?.dismissedByApp()
                ChangesCannotBeMadeDialog.cleanup()
            }
        }
    }

}
