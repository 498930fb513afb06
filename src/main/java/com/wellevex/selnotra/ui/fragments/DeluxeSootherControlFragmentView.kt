/*
 * Fragment for a soother device's control panel, covering star and animal projection, night light,
 * music, timers and sleep stages. It forwards every user action to a DeluxeSootherFrgPresenterImpl
 * and offers setters the presenter can use to push state back into the widgets. The presenter is
 * created in getBaseBLEFragmentPresenter and read with !! everywhere else, so that method must run
 * before initViews or any widget callback. initViews looks up the widgets, gives the shared child
 * ids unique values, attaches listeners, and then asks the presenter to load control values and
 * default songs. Sleep-stage mode swaps the controls layout for the sleep-stage layout, and edited
 * playlists come back to this fragment as the EditMusicListActivity listener.
 */
package com.wellevex.selnotra.ui.fragments

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.selnotra.widgetlib.widgets.Adapter.SleepStagePagerAdapter
import com.selnotra.widgetlib.widgets.ControlAnimalProjection
import com.selnotra.widgetlib.widgets.ControlFourColorStarProjection
import com.selnotra.widgetlib.widgets.ControlNightLightBrightness
import com.selnotra.widgetlib.widgets.ControlProduct
import com.selnotra.widgetlib.widgets.ControlSleepStages
import com.selnotra.widgetlib.widgets.ControlSoundMusicEdit
import com.selnotra.widgetlib.widgets.ControlTimerMusicProjection
import com.selnotra.widgetlib.widgets.WidgetControlNSleepToggle
import com.selnotra.widgetlib.widgets.WidgetRadioSpeedThree
import com.selnotra.widgetlib.widgets.WidgetSlider
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog
import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.selnotra.widgetlib.widgets.model.DSCustomPlaylistItem
import com.selnotra.widgetlib.widgets.model.DSCustomPlaylistList
import com.selnotra.widgetlib.widgets.model.DSEditPlaylist
import com.selnotra.widgetlib.widgets.model.SleepStagePagerModel
import com.google.android.material.tabs.TabLayout
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.ui.activity.ControlPanelView
import com.wellevex.selnotra.ui.activity.EditMusicListActivity
import com.wellevex.selnotra.ui.controls.WidgetAddFourColorPalette
import com.wellevex.selnotra.ui.fragments.interfaces.IDeluxeSootherFragmentView
import com.wellevex.selnotra.ui.presenter.DeluxeSootherFrgPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.utils.LogUtil

/**
 * Serves as the presenter's view, as a control panel change listener, and as the receiver for
 * playlist saves and previews from EditMusicListActivity.
 */
class DeluxeSootherControlFragmentView : BaseControlFragmentView(), IDeluxeSootherFragmentView, ControlPanelView.ControlPanelViewChangeListener, EditMusicListActivity.DSCustomSongsListener {
    /**
     * Stays null until getBaseBLEFragmentPresenter assigns it; every handler and setter
     * dereferences it with !!.
     */
    private var mSootherControlFrgPresenter: DeluxeSootherFrgPresenterImpl? = null
    /**
     * Kept in a field so a second request can see whether one is already showing, and so
     * hideAllDialogs can dismiss it.
     */
    private var resetAllSettingsDialog: ResetAllSettingsDialog? = null
    /**
     * Exactly one of this and mSleepStageLayout is visible at a time, as set by
     * showSleepStageView.
     */
    private var mControlsLayout: LinearLayout? = null
    private var mSleepStageLayout: LinearLayout? = null
    /**
     * Set to this fragment in initViews and handed to EditMusicListActivity, so saves arrive in
     * saveDSCustomSongList and previews in playSongPreview.
     */
    private var mSavePlaylistListener: EditMusicListActivity.DSCustomSongsListener? = null
    private var mSleepControl: ControlSleepStages? = null
    private var mControlTimerMusicProjectionWidget: ControlTimerMusicProjection? = null
    private var mStarProjectionToggle: WidgetToggle? = null
    private var mAnimalProjectionToggle: WidgetToggle? = null
    private var mNightLightHeaderToggle: WidgetToggle? = null
    private var mStarProjectionSpeed: WidgetRadioSpeedThree? = null
    private var mSPBrightnessControl: WidgetSliderControl? = null
    private var mNLBrightnessControl: WidgetSliderControl? = null
    private var mMusicVolumeControl: WidgetSliderControl? = null
    private var mAPBrightnessControl: WidgetSliderControl? = null
    private var mWidgetAddFourColorPalette: WidgetAddFourColorPalette? = null
    private var mControlSoundMusicEditWidget: ControlSoundMusicEdit? = null
    /**
     * Each of these sliders is found under the same R.id.slider inside its own compound widget,
     * then renamed in initViews.
     */
    private var mSPLightSlider: WidgetSlider? = null
    private var mAPLightSlider: WidgetSlider? = null
    private var mNLightSlider: WidgetSlider? = null
    private var mVolumeSlider: WidgetSlider? = null
    /**
     * Replaced by a new Dialog on each openSleepStageInfoDialog call.
     */
    private var mSleepStageInfoDialog: Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_delux_soother, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so the base class setup is done before widgets are looked up and wired.
        initViews(view)
    }

    /**
     * Order matters here: every widget field is assigned first, then listeners are attached, and
     * only then is the presenter asked to load values.
     */
    private fun initViews(view : View){
        val mControlNSleepToggle : WidgetControlNSleepToggle = view.findViewById(R.id.widget_controls_sleep_toggle)
        val mStarProjectionWidget : ControlFourColorStarProjection = view.findViewById(R.id.widget_sh_light)
        val mAnimalProjectionWidget : ControlAnimalProjection = view.findViewById(R.id.widget_animal_projection)
        val mNightLightBrightnessWidget : ControlNightLightBrightness = view.findViewById(R.id.widget_control_night_light)
        mControlSoundMusicEditWidget = view.findViewById(R.id.widget_control_music_sound)
        mControlTimerMusicProjectionWidget = view.findViewById(R.id.widget_control_timer)
        mSleepControl = view.findViewById(R.id.widget_sleep_stage_control)
        // mControlProduct is not declared in this class and must already be non-null here, or !!
        // throws.
        mControlProduct!!.setProductImage(R.drawable.ic_soother_device)
        mControlsLayout = view.findViewById(R.id.controls)
        mSleepStageLayout = view.findViewById(R.id.sleeping_stages)


        /* Sleep Stage control toggle */
        val mSleepStageHeaderToggle : WidgetToggle? = mSleepControl!!.findViewById(R.id.sleep_stage_header)
        // The compound widgets reuse child ids such as brightness_control and slider, so each
        // header toggle gets its own switch id to keep ids in the fragment's hierarchy distinct.
        mSleepStageHeaderToggle?.setToggleId(R.id.sleepstage_switch)

        /* Star Projection */

        /* Star Projection Header Toggle */
        mStarProjectionToggle = mStarProjectionWidget.findViewById(R.id.star_projection_header)
        mStarProjectionToggle?.setToggleId(R.id.star_projection_switch)

        /* Star Projection Brightness Control */
        mSPBrightnessControl = mStarProjectionWidget.findViewById(R.id.brightness_control)
        // Looked up under the generic id first; after the rename below, a later
        // findViewById(R.id.slider) on this control will no longer find it.
        mSPLightSlider = mSPBrightnessControl!!.findViewById(R.id.slider)
        // Four sliders share R.id.slider, so each gets its own id. Otherwise lookups from the
        // fragment root and saved view state would meet duplicate ids.
        mSPLightSlider!!.id = R.id.star_projection_slider

        /* Star Projection Color Palette Control */
        mWidgetAddFourColorPalette = mStarProjectionWidget.findViewById(R.id.dynamic_color_palette)

        /* Star Projection Speed Control */
        mStarProjectionSpeed =  mStarProjectionWidget.findViewById(R.id.control_speed)

        /* Night Light Brightness Control */
        mNightLightHeaderToggle = mNightLightBrightnessWidget.findViewById(R.id.night_light_header)
        mNightLightHeaderToggle?.setToggleId(R.id.night_light_switch)
        mNLBrightnessControl = mNightLightBrightnessWidget.findViewById(R.id.brightness_control)
        mNLightSlider = mNLBrightnessControl!!.findViewById(R.id.slider)
        mNLightSlider!!.id = R.id.night_light_slider

        /* Music Volume Control */
        mMusicVolumeControl = mControlSoundMusicEditWidget!!.findViewById(R.id.volume_control)
        mVolumeSlider = mMusicVolumeControl!!.findViewById(R.id.slider)
        mVolumeSlider!!.id = R.id.volume_slider

        /* Animal Projection control toggle */
        mAnimalProjectionToggle = mAnimalProjectionWidget.findViewById(R.id.animal_projection_header)
        mAnimalProjectionToggle?.setToggleId(R.id.animal_projection_switch)
        mAPBrightnessControl = mAnimalProjectionWidget.findViewById(R.id.brightness_control)
        mAPLightSlider = mAPBrightnessControl!!.findViewById(R.id.slider)
        mAPLightSlider!!.id = R.id.animal_projection_slider

        /* Playlist Save Listener */
        mSavePlaylistListener = this

        /* Power Button - ON/OFF Action */
        mControlProduct!!.setProductClickListener(object : ControlProduct.ProductClickListener {
            override fun onPowerButtonClick(state: Boolean) {
                // The power button's new on/off state goes straight to the presenter.
                mSootherControlFrgPresenter!!.handleGlobalPowerChange(state)
            }
        })



        /* Sleep Stage Toggle Changed */
        mSleepStageHeaderToggle!!.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(state: Boolean) {
                mSootherControlFrgPresenter!!.handleSleepStageToggleChanged(state)
            }
        })
        /* Sleep Stage */
        mSleepControl!!.setSleepControlListner(object : ControlSleepStages.SleepControlListener {
            override fun onSleepControlChanged( sleepStage : Int) {
                // The selected stage arrives as an Int; setSleepMode maps CAPTIVATE, SOOTHER,
                // SLEEP and NONE to 1, 2, 3 and 4 when the presenter pushes it back.
                mSootherControlFrgPresenter!!.handleSleepStage(sleepStage)
            }

            override fun onSetSettleTimer(timerValue: Int) {
                // The three set-timer callbacks pass the chosen value through unchanged; each has
                // a matching view setter further down.
                mSootherControlFrgPresenter!!.handleSettleTimer(timerValue)
            }

            override fun onSetSootheTimer(timerValue: Int) {
                mSootherControlFrgPresenter!!.handleSoothTimer(timerValue)
            }

            override fun onSetSleepTimer(timerValue: Int) {
                mSootherControlFrgPresenter!!.handleSleepTimer(timerValue)
            }

            // Reset callbacks carry the off-timer text as a String rather than an Int.
            override fun onSettleTimerReset(offTimer: String) {
                mSootherControlFrgPresenter!!.handleSettleTimerReset(offTimer)
            }

            override fun onSootheTimerReset(offTimer: String) {
                mSootherControlFrgPresenter!!.handleSootheTimerReset(offTimer)
            }

            override fun onSleepTimerReset(offTimer: String) {
                mSootherControlFrgPresenter!!.handleSleepTimerReset(offTimer)

            }

            override fun onSleepQuery() {
                // The presenter can answer a query through setSleepQuery, which opens the info
                // dialog.
                mSootherControlFrgPresenter!!.handleSleepQuery()
            }
        })

        /* Control or Sleep Toggle Changed */
        mControlNSleepToggle.setControlToggleListener { controlOrSleepMode ->
            mSootherControlFrgPresenter!!.handleControlNSleep(controlOrSleepMode)
        }

        /* Star Projection Toggle Changed */
        mStarProjectionToggle!!.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(state: Boolean) {
                mSootherControlFrgPresenter!!.handleLightProjectionToggleChanged(state)
            }
        })
        /* Star Projection Brightness Changed */
        mSPBrightnessControl!!.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {

                // Slider progress is forwarded unscaled; the same value range comes back in
                // setStarProjectionBrightness.
                mSootherControlFrgPresenter!!.handleLightProjectionBrightnessChanged(progress)
            }
        })


        /* Star Projection Color Pallete Sequence Changed */
        mWidgetAddFourColorPalette!!.setColorPaletteSelectListener(object : WidgetAddFourColorPalette.ColorPaletteSelectListener {
            // sequenceID names the chosen colour sequence and selectedPalettes holds its colours;
            // both go to the presenter together.
            override fun OnColorPaletteChanged(sequenceID: Int, selectedPalettes: ArrayList<ColorPalette>) {
                mSootherControlFrgPresenter!!.handleLightProjectionSequenceChange(sequenceID, selectedPalettes)
            }

            override fun OnCustomColorAdded(customPalettes: ArrayList<ColorPalette>) {
                // Custom colours are sent for saving, separately from a sequence change.
                mSootherControlFrgPresenter!!.saveLightProjectionCustomColor(customPalettes)
            }

            override fun onSleepStageCheck(sequenceID: Int) {
                // This palette widget can ask about sleep-stage state; the matching view-side
                // setter is the two-argument setSleepStageStatus.
                mSootherControlFrgPresenter!!.onSleepStageStatus(sequenceID)
            }

            override fun onSleepStageActive() {
                mSootherControlFrgPresenter!!.onSleepStageActive()
            }
        })

        /* Star Projection Color Speed changed */
        mStarProjectionSpeed!!.setThreeSpeedListener(object : WidgetRadioSpeedThree.ThreeSpeedListener {
            override fun onSpeedButtonSelected(type: Int) {
                // type is the index of the selected radio speed button; setStarProjectionSpeed
                // sets the same widget from the presenter side.
                mSootherControlFrgPresenter!!.handleLightProjectionSpeed(type)
            }
        })

        /* Animal Projection Toggle Changed */
        mAnimalProjectionToggle!!.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(state: Boolean) {
                mSootherControlFrgPresenter!!.handleAnimalProjectionToggleChanged(state)
            }
        })
        /* Animal Projection Slider Changed */
        mAPBrightnessControl!!.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                // Animal projection brightness, handled like the star projection slider above.
                mSootherControlFrgPresenter!!.handleAPBrightnessChanged(progress)
            }
        })

        /* Night Light Toggle Changed */
        mNightLightHeaderToggle!!.setToggleListener(object : WidgetToggle.ToggleListener {
            override fun onSwitchToggleChanged(state: Boolean) {
                mSootherControlFrgPresenter!!.handleNightLightToggleChanged(state)
            }
        })
        /* Night Light Brightness Changed */
        mNLBrightnessControl!!.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(brightness: Int) {
                // The parameter name differs from the other slider callbacks, but it is the same
                // progress value.
                mSootherControlFrgPresenter!!.handleNLBrightnessChanged(brightness)
            }
        })

        /* Music Play/Pause Clicked , Edit Playlist Clicked */
        mControlSoundMusicEditWidget!!.setMusicListner(object : ControlSoundMusicEdit.MusicListner {
            override fun onEditMusicList() {
                // The presenter decides what to show; showEditPlayListScreen is the view call that
                // opens the editor.
                mSootherControlFrgPresenter!!.handleEditPlaylist()
            }

            override fun onSongSelected(selectedTab : Int,selectedSong: String) {
                // onDoneClicked is called first on every pick, then the tab index and song name
                // are handed over, in that order.
                mSootherControlFrgPresenter!!.onDoneClicked()
                mSootherControlFrgPresenter!!.handleSelectedSongsList(selectedTab,selectedSong)
            }

            override fun songPreview(selectedSong: String) {
                // false marks a preview started from this picker; playSongPreview passes true for
                // previews from EditMusicListActivity.
                mSootherControlFrgPresenter!!.playPreviewSong(selectedSong,false)
            }

            override fun onSongPickerClosed() {
                mSootherControlFrgPresenter!!.songSelectionClosed()
            }

            override fun onSleepStageCheck() {
                // This no-argument sleep-stage check differs from the palette widget's, which also
                // passes a sequence ID.
                mSootherControlFrgPresenter!!.onSleepStageStatus()
            }

            override fun onSleepStageActive() {
                mSootherControlFrgPresenter!!.onSleepStageActive()
            }

            override fun onMusicButtonSelected(playing: Boolean?) {
                // playing must be non-null; the !! in this log line throws before the presenter is
                // reached.
                LogUtil.info(TAG, "playing click: ${playing!!}")
                mSootherControlFrgPresenter!!.handlePlayPause(playing)
            }
        })

        /* Music Volume Changed */
        mMusicVolumeControl!!.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(volume: Int) {
                // Volume progress is forwarded as is; setMusicVolume sets the same slider back.
                mSootherControlFrgPresenter!!.handleVolumeChanged(volume)
            }
        })

        /* Timer Changed */
        mControlTimerMusicProjectionWidget!!.setOnTimerChangeListener(object : ControlTimerMusicProjection.OnTimerListener {

            override fun onSetProjectionTimer(timerValue: Int) {
                // Projection here means the light timer; the presenter method is named for lights.
                mSootherControlFrgPresenter!!.handleLightTimer(timerValue)
            }

            override fun onSetMusicTimer(timerValue: Int) {
                mSootherControlFrgPresenter!!.handleMusicTimer(timerValue)
            }

            override fun onProjectionTimerReset() {
                // Timer resets carry no value, unlike the sleep-stage timer resets above.
                mSootherControlFrgPresenter!!.handleLightTimerReset()
            }

            override fun onMusicTimerReset() {
                mSootherControlFrgPresenter!!.handleMusicTimerReset()
            }
        })
        // Runs last, once every widget field is assigned, because the setters below dereference
        // those fields with !!.
        mSootherControlFrgPresenter!!.loadValuesForControls()
        mSootherControlFrgPresenter!!.loadDefaultSongs()
    }


    /**
     * GONE rather than INVISIBLE, so the hidden layout takes no space and the visible one fills
     * the area.
     */
    override fun showSleepStageView(isShow: Boolean) {
        if (isShow) {
            mControlsLayout!!.visibility = View.GONE
            mSleepStageLayout!!.visibility = View.VISIBLE
        } else {
            mControlsLayout!!.visibility = View.VISIBLE
            mSleepStageLayout!!.visibility = View.GONE
        }
    }

    /**
     * The one-argument overload targets the music widget and the two-argument overload targets the
     * colour palette widget.
     */
    override fun setSleepStageStatus(isSleepMode: Boolean) {
        mControlSoundMusicEditWidget!!.setSleepStateStatus(isSleepMode)
    }

    override fun setSleepStageStatus(isPlaying: Boolean, sequenceID: Int) {
        mWidgetAddFourColorPalette!!.setSleepStateStatus(isPlaying,sequenceID)
    }

    /**
     * Builds a full-screen, four-page pager dialog explaining sleep stages. Pages one and three
     * insert childName into their message text.
     */
    override fun openSleepStageInfoDialog(childName: String) {
        mSleepStageInfoDialog = Dialog(context!!)
        // Must be called before setContentView, since a window feature cannot be requested after
        // content is set.
        mSleepStageInfoDialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        mSleepStageInfoDialog!!.setContentView(R.layout.dialog_sleep_stage_info)

        // Window flags are applied only when the dialog has a window.
        if (mSleepStageInfoDialog!!.window != null) {
            mSleepStageInfoDialog!!.window!!.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // A transparent background lets the layout's own shape show instead of the default
            // dialog frame.
            mSleepStageInfoDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val viewPager = mSleepStageInfoDialog!!.findViewById<View>(R.id.sleep_stage_viewpager) as ViewPager
        val tabLayout = mSleepStageInfoDialog!!.findViewById<View>(R.id.tab_dot_indicator) as TabLayout
        val closeBtn = mSleepStageInfoDialog!!.findViewById<View>(R.id.btn_close) as Button

        // TabLayout follows the pager's adapter, so attaching it before setAdapter still yields
        // one tab per page.
        tabLayout.setupWithViewPager(viewPager)
        var sleepStageList : ArrayList<SleepStagePagerModel> = ArrayList<SleepStagePagerModel>()
        // All four pages reuse the same title string. Pages one and three pass childName to
        // String.format, so their messages hold a format placeholder; pages two and four use their
        // message unchanged. The last argument is an empty string on every page.
        sleepStageList.add(SleepStagePagerModel(
            activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_sleepstages_info_one) },
            resources.getString(R.string.soother_control_panel_what_is_sleep_stages_title1),
            resources.getString(R.string.soother_control_panel_what_is_sleep_stages_subtitle1),
            String.format(
                resources.getString(R.string.soother_control_panel_what_is_sleep_stages_message1),
                childName
            ),
            ""))
        sleepStageList.add(SleepStagePagerModel(
            activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_sleepstages_info_two) },
            resources.getString(R.string.soother_control_panel_what_is_sleep_stages_title1),
            resources.getString(R.string.soother_control_panel_what_is_sleep_stages_subtitle2),
            resources.getString(R.string.soother_control_panel_what_is_sleep_stages_message2),
            ""))
        sleepStageList.add(SleepStagePagerModel(
            activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_sleepstages_info_three) },
            resources.getString(R.string.soother_control_panel_what_is_sleep_stages_title1),
            resources.getString(R.string.soother_control_panel_what_is_sleep_stages_subtitle3),
            String.format(
                resources.getString(R.string.soother_control_panel_what_is_sleep_stages_message3),
                childName
            ),
            ""))
        sleepStageList.add(SleepStagePagerModel(
            activity?.let { ContextCompat.getDrawable(it, R.drawable.ic_sleepstages_info_four) },
            resources.getString(R.string.soother_control_panel_what_is_sleep_stages_title1),
            resources.getString(R.string.soother_control_panel_what_is_sleep_stages_subtitle4),
            resources.getString(R.string.soother_control_panel_what_is_sleep_stages_message4) ,
            ""))
        // Pages appear in the order they were added to the list.
        var adapter = SleepStagePagerAdapter(context, sleepStageList)
        viewPager.setAdapter(adapter)

        mSleepStageInfoDialog!!.show()
        // Captures this dialog instance, so the close button dismisses the dialog it belongs to
        // even if a later call replaces the field.
        val shownDialog = mSleepStageInfoDialog!!
        closeBtn.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                // The isShowing check skips dismiss for a dialog that is already closed.
                if(shownDialog.isShowing){
                    shownDialog.dismiss()
                }
            }

        })
    }

    /**
     * These timer setters forward presenter values straight to the music and projection timer
     * widget.
     */
    override fun setProjectionTimer(projectionTimer: String) {
        mControlTimerMusicProjectionWidget!!.setProjectionTimer(projectionTimer)
    }
    override fun setProjectionTimerReset() {
        mControlTimerMusicProjectionWidget!!.setProjectionTimerOff()
    }
    override fun setEnableProjectionTimer(isEnable: Boolean) {
        mControlTimerMusicProjectionWidget!!.enableProjectionTimer(isEnable)
    }
    override fun setMusicSoundTimer(musicSoundTimer: String) {
        mControlTimerMusicProjectionWidget!!.setMusicSoundTimer(musicSoundTimer)
    }
    override fun setEnableMusicSoundTimer(isEnable: Boolean) {
        mControlTimerMusicProjectionWidget!!.enableMusicTimer(isEnable)
    }
    override fun setMusicSoundTimerReset() {
        mControlTimerMusicProjectionWidget!!.setMusicSoundTimerOff()
    }
    /**
     * setPlaylistName below writes to the same widget slot, so a song name and a playlist name
     * replace each other.
     */
    override fun setSongName(songName: String) {
        mControlSoundMusicEditWidget!!.setSelectedSong(songName)
    }
    /**
     * Wraps the playlists in a DSCustomPlaylistList and opens the editor with this fragment as
     * listener, so results come back through saveDSCustomSongList.
     */
    override fun showEditPlayListScreen(playListItems : ArrayList<DSEditPlaylist>) {
        var dsCustomPlaylistList = DSCustomPlaylistList()
        dsCustomPlaylistList.setCustomPlaylist(playListItems)
        EditMusicListActivity.openDSCustomPlaylist(activity,dsCustomPlaylistList, mSavePlaylistListener)
    }

    /**
     * Only selected items are collected. A playlist that passes isSoothingPlaylist feeds
     * soothingSongList and any other feeds customSongList. For example, a non-soothing playlist
     * with A selected and B unselected adds only A. The default list always comes from the
     * sound_songs array.
     */
    override fun setDSSongLists(  mSongsList : ArrayList<DSEditPlaylist>) {
        var customSongList = ArrayList<String>()
            var soothingSongList = ArrayList<String>()
            for (playlist in mSongsList){
                if (isSoothingPlaylist(playlist)){
                    for (item in playlist.playListItem){
                        if (item.isIsSelected) {
                            soothingSongList.add(item.songName)
                        }
                    }
                }else{
                    for (item in playlist.playListItem){
                        if (item.isIsSelected) {
                            customSongList.add(item.songName)
                        }
                    }
                }
            }
            var defaultSongList = ArrayList<String>(resources.getStringArray(R.array.sound_songs).asList())
        mControlSoundMusicEditWidget!!.setMusicList(customSongList,soothingSongList,defaultSongList)
    }

    /**
     * A playlist counts as soothing when it has exactly as many items as sooth_songs and every
     * item name appears in that array. With a three-name array, a three-item playlist of those
     * names returns true, and a four-item one returns false. Only membership is checked, so
     * selection state and order play no part.
     */
    private fun isSoothingPlaylist(dsEditPlaylist: DSEditPlaylist): Boolean {
        var soothSongs : Array<String> = Utils.getStringArray(R.array.sooth_songs)
        if(soothSongs.size != dsEditPlaylist.playListItem.size){
            return false
        }
        for(dsCustomPlaylistItem : DSCustomPlaylistItem in dsEditPlaylist.playListItem){
            if(!soothSongs.contains(dsCustomPlaylistItem.songName)){
                return false
            }
        }
        return true
    }

    /**
     * A fresh dialog is created on each call unless one is already showing. Its confirm button
     * reuses the title string as its label.
     */
    override fun displayExitSleepMessageView() {
        // Returns early so a second request does not stack a second dialog.
        if (resetAllSettingsDialog != null && resetAllSettingsDialog!!.isShowing) {
            LogUtil.debug(TAG, "dialog already displayed")
            return
        }
        resetAllSettingsDialog = ResetAllSettingsDialog(requireContext())
        // Arguments are title, body, confirm label and cancel label, in that order.
        resetAllSettingsDialog?.setDialogValues(
                resources.getString(R.string.soother_control_panel_exit_warning_title), resources.getString(R.string.soother_control_panel_exit_warning_body),
                resources.getString(R.string.soother_control_panel_exit_warning_title), resources.getString(R.string.soother_control_panel_exit_warning_cancel))
        if (resetAllSettingsDialog != null) {
            resetAllSettingsDialog!!.setResetAllListener(object : ResetAllSettingsDialog.ResetAllListener {
                override fun OnRestClicked(isResetAll: Boolean?) {

                    // isResetAll must be non-null. true calls handleExitSleepStage and false calls
                    // handleExitSleepStageDialog, each with that same flag.
                    if (isResetAll!!) {
                        mSootherControlFrgPresenter!!.handleExitSleepStage(isResetAll)
                    } else {
                        mSootherControlFrgPresenter!!.handleExitSleepStageDialog(isResetAll)
                    }
                }
            })
        }
        if (resetAllSettingsDialog != null && resetAllSettingsDialog!!.isShowing) {
            LogUtil.debug(TAG, "dialog already displayed")
        } else {
            if (resetAllSettingsDialog != null) {
                // Shown only after the listener is attached, so the first click already reaches
                // the presenter.
                resetAllSettingsDialog!!.show()
            }
        }

    }

    /**
     * These three setters write presenter timer text into the sleep-stage widget.
     */
    override fun setSettleTimer(settleTimer: String) {
        mSleepControl!!.setSettleTimer(settleTimer)
    }

    override fun setSootheTimer(sootheTimer: String) {
        mSleepControl!!.setSootheTimer(sootheTimer)
    }

    override fun setSleepTimer(sleepTimer: String) {
        mSleepControl!!.setSleepTimer(sleepTimer)
    }

    /**
     * First shows the device_timer_off text and then passes the given value to setSettleTimerOFF.
     * If the fragment is detached, getContext() is null and null is passed as the text. The soothe
     * and sleep resets below follow the same two steps.
     */
    override fun setSettleTimerReset(settleTimer: String) {
        if (mSleepControl != null) {
            mSleepControl!!.setSettleTimer(getContext()?.getString(R.string.device_timer_off));
        }
        mSleepControl!!.setSettleTimerOFF(settleTimer)
    }

    override fun setSootheTimerReset(sootheTimer: String) {
        if (mSleepControl != null) {
            mSleepControl!!.setSootheTimer(getContext()?.getString(R.string.device_timer_off));
        }
        mSleepControl!!.setSootheTimerOFF(sootheTimer)
    }

    override fun setSleepTimerReset(sleepTimer: String) {
        if (mSleepControl != null) {
            mSleepControl!!.setSleepTimer(getContext()?.getString(R.string.device_timer_off));
        }
        mSleepControl!!.setSleepTimerOFF(sleepTimer)
    }

    /**
     * The stage banner is turned on first. NONE then sets stage 4 and hides it again, CAPTIVATE
     * sets 1 with the settle label, SOOTHER sets 2 with soothe, and SLEEP sets 3 with sleep. Any
     * other string changes no stage and leaves the banner shown.
     */
    override fun setSleepMode(sleepMode: String) {
        mControlProduct!!.showSleepStage(true)
        when (sleepMode) {
            "NONE"-> {
                mSleepControl!!.setSleepingStage(4)
                mControlProduct!!.showSleepStage(false)
            }

            "CAPTIVATE"-> {
                mSleepControl!!.setSleepingStage(1)
                mControlProduct!!.setSleepStage(this.getString(R.string.product_card_control_sleepStage_settle))

            }
            "SOOTHER" -> {
                mSleepControl!!.setSleepingStage(2)
                mControlProduct!!.setSleepStage(this.getString(R.string.product_card_control_sleepStage_soothe))
            }

            "SLEEP" -> {
                mSleepControl!!.setSleepingStage(3)
                mControlProduct!!.setSleepStage(this.getString(R.string.product_card_control_sleepStage_sleep))
            }
        }

    }

    /**
     * A sleep query simply opens the info dialog with the child's name.
     */
    override fun setSleepQuery(childName: String) {
        openSleepStageInfoDialog(childName)
    }

    /**
     * Does the same as setProjectionTimerReset; both switch the projection timer off.
     */
    override fun setProjectionTimerOff() {
        mControlTimerMusicProjectionWidget!!.setProjectionTimerOff()
    }

    override fun setMusicTimerOff() {
        mControlTimerMusicProjectionWidget!!.setMusicSoundTimerOff()
    }

    /**
     * These setters push presenter state into the toggles and sliders found in initViews.
     */
    override fun setStarProjectionToggleChange(isStarProjectionOn: Boolean) {
        mStarProjectionToggle!!.setToggleState(isStarProjectionOn)
    }

    override fun setStarProjectionBrightness(progress: Int) {
        mSPBrightnessControl!!.setProgress(progress)
    }

    override fun setSelectedColorPalettePosition(dynamicColorPallate: Int) {
        mWidgetAddFourColorPalette!!.setSelectedColorPalette(dynamicColorPallate)
    }

    /**
     * The palette colours are passed to setContolVisible on the palette widget.
     */
    override fun setStarProjectionColors(selectedSequencePallate: ArrayList<ColorPalette>) {
        mWidgetAddFourColorPalette!!.setContolVisible(selectedSequencePallate)
    }

    override fun setStarProjectionSpeed(speed: Int) {
        mStarProjectionSpeed!!.setSelectedLightSpeed(speed)
    }

    override fun setEnableStarProjectionSpeed(isEnable: Boolean) {
        mStarProjectionSpeed!!.setSpeedEnabled(isEnable)
    }

    override fun setAnimalProjectionToggleChange(isAnimalProjectionOn: Boolean) {
        mAnimalProjectionToggle!!.setToggleState(isAnimalProjectionOn)
    }

    override fun setAnimalProjectionBrightness(progress: Int) {
        mAPBrightnessControl!!.setProgress(progress)
    }

    override fun setNightLightToggleChange(isNightLightOn: Boolean) {
        mNightLightHeaderToggle!!.setToggleState(isNightLightOn)
    }

    override fun setNightLightBrightness(progress: Int) {
        mNLBrightnessControl!!.setProgress(progress)
    }

    override fun setIsMusicPlaying(isPlaying: Boolean) {
        mControlSoundMusicEditWidget!!.setMusicState(isPlaying)
    }

    override fun setMusicVolume(progress: Int) {
        mMusicVolumeControl!!.setProgress(progress)
    }

    override fun setPlaylistName(playListName: String) {
        mControlSoundMusicEditWidget!!.setSelectedSong(playListName);
    }


    override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter {
        // Throws if called before the presenter exists, since null cannot be cast to a non-null
        // type.
        return mSootherControlFrgPresenter as IBaseControlFrgPresenter
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Each call builds a new presenter and replaces the field, so every handler uses the
        // latest one.
        mSootherControlFrgPresenter = DeluxeSootherFrgPresenterImpl(this)
        // Returning this cast as IBaseBLEFragmentPresenter compiles only because
        // IBaseControlFrgPresenter is a subtype of it.
        return mSootherControlFrgPresenter as IBaseControlFrgPresenter
    }



    override fun saveDSCustomSongList(dsSongsList: ArrayList<DSEditPlaylist>) {
        // Saves from EditMusicListActivity arrive here and go to the presenter.
        mSootherControlFrgPresenter!!.handleSaveCustomSongsList(dsSongsList)
    }

    override fun playSongPreview(songId: String) {
        mSootherControlFrgPresenter!!.playPreviewSong(songId,true)
    }

    override fun onPause() {
        super.onPause()
        // The presenter saves control state on every pause, after the base class has paused.
        mSootherControlFrgPresenter!!.onPauseSaveControls()
    }

    override fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter? {
        // The same presenter also serves as the firmware presenter through the
        // IBaseControlFrgPresenter cast.
        return mSootherControlFrgPresenter as IBaseControlFrgPresenter
    }

    override fun hideAllDialogs(isConnectivityFailed : Boolean) {
        // The explicit super qualifier selects the base class implementation over any interface
        // default.
        super<BaseControlFragmentView>.hideAllDialogs(isConnectivityFailed)
        // The exit dialog and the music widget's popup are dismissed only when connectivity
        // failed.
        if (isConnectivityFailed) {
            resetAllSettingsDialog?.dismiss()
            mControlSoundMusicEditWidget?.dismiss()
        }
    }
    companion object {
        private val TAG = DeluxeSootherControlFragmentView::class.java!!.getSimpleName()

        /**
         * Stores the serial ID under DEVICE_SERIAL_ID in the arguments bundle, which the framework
         * restores when the fragment is recreated.
         */
        fun getInstance(deviceSerialID: String): DeluxeSootherControlFragmentView {
            var fragmentControlSoother = DeluxeSootherControlFragmentView()
            var bundle : Bundle = Bundle()
            bundle.putString("DEVICE_SERIAL_ID",deviceSerialID)
            fragmentControlSoother.arguments = bundle
            return fragmentControlSoother
        }
    }

}
