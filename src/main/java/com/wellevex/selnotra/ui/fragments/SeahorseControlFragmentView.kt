/*
 * Shows and drives the control screen for one Seahorse device: music playback and playlists, a
 * music timer, volume, and a light projection with on/off, brightness, a colour palette and a
 * speed setting. getInstance stores the device serial in the arguments, onCreateView reads it
 * back, and onViewCreated finds the widgets, attaches listeners and then asks the presenter to
 * load the controls and take the device model. Each widget listener forwards the user's action to
 * the presenter. The presenter pushes device state back through the ISeahorseControlFragmentView
 * setters below. The presenter is created in getBaseBLEFragmentPresenter, which has to run before
 * onViewCreated because initView calls it directly.
 */
package com.wellevex.selnotra.ui.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotra.widgetlib.widgets.ControlFiveColorStarProjection
import com.selnotra.widgetlib.widgets.ControlSoundMusicListEdit
import com.selnotra.widgetlib.widgets.ControlTimerMusicOrProjection
import com.selnotra.widgetlib.widgets.WidgetRadioSpeedThree
import com.selnotra.widgetlib.widgets.WidgetSlider
import com.selnotra.widgetlib.widgets.WidgetSliderControl
import com.selnotra.widgetlib.widgets.WidgetToggle
import com.selnotra.widgetlib.widgets.fragments.MessageDialog
import com.selnotra.widgetlib.widgets.model.ColorPalette
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPSeahorseModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.WidgetLowBatteryIndicatorBanner
import com.wellevex.selnotra.ui.activity.ControlPanelView
import com.wellevex.selnotra.ui.activity.SeahorseCustomPlayListActivity
import com.wellevex.selnotra.ui.controls.WidgetAddFiveColorPalette
import com.wellevex.selnotra.ui.fragments.interfaces.ISeahorseControlFragmentView
import com.wellevex.selnotra.ui.presenter.SeahorseControlFrgPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.ISeahorseControlFrgPresenter
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.utils.LogUtil

import java.util.ArrayList

/**
 * Plays the view role for SeahorseControlFrgPresenterImpl, and also receives save and preview
 * callbacks from SeahorseCustomPlayListActivity through ShCustomPlaylistListener.
 */
class SeahorseControlFragmentView : BaseControlFragmentView(),
    ISeahorseControlFragmentView,
    ControlPanelView.ControlPanelViewChangeListener, SeahorseCustomPlayListActivity.ShCustomPlaylistListener {
    private val TAG = SeahorseControlFragmentView::class.java.simpleName

    /**
     * Music player widget; the volume control is looked up inside it, and its open picker is
     * closed by hideAllDialogs.
     */
    private var mShControlTypeMusicPlayer
            : ControlSoundMusicListEdit? = null
    private var mControlOneTimer: ControlTimerMusicOrProjection? = null
    private var mShMusicVolumeControl: WidgetSliderControl? = null
    private var mShLightBrightnessControl: WidgetSliderControl? = null
    private var mShLightHeaderToggle: WidgetToggle? = null
    private var mShLightSlider: WidgetSlider? = null
    private var alertFragment: MessageDialog? = null

    /**
     * Palette widget nested inside the light projection control; its selection changes go to the
     * presenter as a position plus the full palette list.
     */
    private var mSeahorseColorPalette
            : WidgetAddFiveColorPalette? = null
    private var mLightWidgetRadioSpeedThree: WidgetRadioSpeedThree? = null
    /**
     * initView sets this to the fragment itself, so the playlist activity's save and preview
     * callbacks come back to saveShCustomPlaylist and playShPreviewSong.
     */
    private var mSavePlaylistListener: SeahorseCustomPlayListActivity.ShCustomPlaylistListener? = null
    /**
     * Assigned only in getBaseBLEFragmentPresenter; any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSeahorseControlFrgPresenter: ISeahorseControlFrgPresenter
    private var mWidgetLowBatteryIndicatorBanner: WidgetLowBatteryIndicatorBanner? = null
    /**
     * Read by updateModelToPresenter and by the onPause log line, so it must be set before either
     * runs.
     */
    private lateinit var mSerialId: String
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val argument = arguments
        // If the key is absent, mSerialId stays unset. If the key holds null, the !! throws.
        // getInstance always stores a value under this key.
        if (argument != null && argument.containsKey("DEVICE_SERIAL_ID")) {
            val serialID = argument.getString("DEVICE_SERIAL_ID")
            mSerialId = serialID!!
        }
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(
            R.layout.fragment_seahorse_control,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * Runs once per created view: it resolves every widget, then installs listeners, then triggers
     * the first load. Every listener reads the presenter lazily, at event time.
     */
    private fun initView(view: View) {
        mWidgetLowBatteryIndicatorBanner =
            view.findViewById(com.fisher_price.android.R.id.lowBatterIndicatorBanner)
        // The banner starts hidden and only showLowBatteryWarning(true) reveals it.
        mWidgetLowBatteryIndicatorBanner?.setVisibility(View.GONE)
        mShControlTypeMusicPlayer =
            view.findViewById(
                R.id.sh_music_player
            )
        // Kept local because it is only used to reach its child toggle, brightness, palette and
        // speed widgets.
        val shLightProjection: ControlFiveColorStarProjection =
            view.findViewById(R.id.sh_light)
        mControlOneTimer =
            view.findViewById(R.id.sh_timer)
        // mControlProduct comes from the base class and must already be set when the view is
        // created.
        mControlProduct!!.setProductImage(R.drawable.ic_seahorse)
        mControlProduct!!.showBattery(true)
        mShLightHeaderToggle = shLightProjection
            .findViewById(R.id.sh_lights_header)
        mShLightHeaderToggle!!.setToggleId(R.id.Light_switch)
        mShMusicVolumeControl = mShControlTypeMusicPlayer!!.findViewById(R.id.volume_control)
        mShLightBrightnessControl =
            shLightProjection.findViewById(R.id.brightness_control)
        mSeahorseColorPalette = shLightProjection.findViewById(R.id.dynamic_color_palette)
        mLightWidgetRadioSpeedThree = shLightProjection.findViewById(R.id.control_speed)
        // Gives the volume slider MAX_VOLUME (10) discrete steps, so volume values range over
        // those steps.
        mShMusicVolumeControl!!.setNoofDiscrete(MAX_VOLUME)
        mShLightSlider = mShLightBrightnessControl!!.findViewById(R.id.slider)
        mShLightSlider!!.setId(R.id.Brightness_slider)

        mSavePlaylistListener = this

        mShLightHeaderToggle!!.setToggleListener { isChecked -> mSeahorseControlFrgPresenter.handleLightProjectionToggleChanged(isChecked) }
        mShControlTypeMusicPlayer!!.setMusicAndSoundListener(object :
                ControlSoundMusicListEdit.MusicAndSoundListener {
                override fun onPauseSelected(isPlaying: Boolean?) {
                    mSeahorseControlFrgPresenter.handlePlayPause(isPlaying)
                }

                override fun onPreviousSelected() {
                    mSeahorseControlFrgPresenter.handleMusicPreviousSelected()
                }

                override fun onNextSelected() {
                    mSeahorseControlFrgPresenter.handleMusicNextSelected()
                }

                override fun onEditMusicList() {
                    mSeahorseControlFrgPresenter.handleEditPlaylist()
                }

                // The presenter's onDoneClicked runs before the chosen tab and song are handed
                // over, so the two calls stay in this order.
                override fun onSongSelection(selectedTab: Int, selectedSong: String) {
                    mSeahorseControlFrgPresenter.onDoneClicked()
                    mSeahorseControlFrgPresenter.handleSelectedSongsList(selectedTab, selectedSong)
                }

                override fun onSongPickerClosed() {
                    mSeahorseControlFrgPresenter.songPickerClosed()
                }
            }
        )
        mShMusicVolumeControl!!.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                mSeahorseControlFrgPresenter.handleVolumeChanged(progress)
            }
        })
        mSeahorseColorPalette!!.setColorPalleteSelectListner(object : WidgetAddFiveColorPalette.ColorPalleteSelectListner {
            override fun OnColorPaletteChanged(
                position: Int,
                colorPaletteList: java.util.ArrayList<ColorPalette>
            ) {
                mSeahorseControlFrgPresenter.handleLightProjectionSequenceChange(
                    position,
                    colorPaletteList
                )
            }

            // Left empty, so adding a custom colour reaches the presenter only if the palette also
            // reports OnColorPaletteChanged.
            override fun OnCustomColorAdded(colorPaletteList: java.util.ArrayList<ColorPalette>) {
            }
        })
        mLightWidgetRadioSpeedThree!!.setThreeSpeedListener { speed ->
            mSeahorseControlFrgPresenter.handleLightProjectionSpeed(
                speed
            )
        }
        mShLightBrightnessControl!!.setSlideControlChangeListener(object : WidgetSliderControl.SlideControlChangeListener {
            override fun onProgressChange(progress: Int) {
                mSeahorseControlFrgPresenter.handleLightProjectionBrightnessChanged(progress)
            }
        })

        // Passes both values the timer widget reports straight to the presenter's music timer
        // handler.
        mControlOneTimer!!.setTimerUpdateListener { timer, hours ->
            mSeahorseControlFrgPresenter.handleMusicTimer(
                timer,
                hours
            )
        }

        mWidgetLowBatteryIndicatorBanner!!.setCloseBannerClickListener(object :
                WidgetLowBatteryIndicatorBanner.BatteryIndicatorBannerListener {
                override fun onCloseBannerClicked() {
                    mSeahorseControlFrgPresenter.closeLowBatteryWarning()
                }
            }
        )
        // Controls are loaded first, and then the device model for mSerialId is handed over.
        mSeahorseControlFrgPresenter.loadDeviceControls()
        updateModelToPresenter()
    }

    /**
     * The as? cast yields null when the stored model is missing or is not an FPSeahorseModel, and
     * that null is passed on to the presenter.
     */
    private fun getSeahorseModel(serialID: String?): FPSeahorseModel? {
        return getFPModel(serialID) as? FPSeahorseModel
    }

    override fun updateModelToPresenter() {
        val mSeahorseModel = getSeahorseModel(mSerialId)
        mSeahorseControlFrgPresenter.setSeahorseModel(mSeahorseModel, mSerialId)
    }

    /**
     * Expects at least three lists, one per music player tab. For example, a list of two inner
     * lists throws IndexOutOfBoundsException on index 2.
     */
    override fun setShSongLists(shSongLists: ArrayList<ArrayList<String>>) {
        mShControlTypeMusicPlayer!!.setMusicList(
            shSongLists[0],
            shSongLists[1],
            shSongLists[2]
        )
    }

    /**
     * Same shape as setShSongLists: indexes 0, 1 and 2 become the three page titles, in that
     * order.
     */
    override fun setShSongTitle(shSongTitleList: ArrayList<String>) {
        mShControlTypeMusicPlayer!!.setPageTitle(
            shSongTitleList[0],
            shSongTitleList[1],
            shSongTitleList[2]
        )
    }

    override fun setLightProjectionToggleChange(isLightProjectionOn: Boolean) {
        mShLightHeaderToggle!!.setToggleState(isLightProjectionOn)
    }

    override fun setLightBrightness(brightness: Int) {
        mShLightBrightnessControl!!.setProgress(brightness)
    }

    override fun setSelectedColorPalettePosition(selectedColorPalettePosition: Int) {
        mSeahorseColorPalette!!.setSelectedColorPalette(selectedColorPalettePosition)
    }

    /**
     * Logs only the number of palette entries before handing the list to the palette widget.
     */
    override fun setLightColors(seahorseColors: java.util.ArrayList<ColorPalette>) {
        LogUtil.info(TAG, "set light colors " + seahorseColors.size)
        mSeahorseColorPalette!!.setContolVisible(seahorseColors)
    }

    override fun setLightSpeed(lightSpeed:Int){
        mLightWidgetRadioSpeedThree!!.setSelectedLightSpeed(lightSpeed)
    }


    override fun setEnablSpeed(colorSpeed: Boolean){
        mLightWidgetRadioSpeedThree!!.setSpeedEnabled(colorSpeed)
    }
    
   

    override fun setMusicTimerUI(musicTimer: String) {
        mControlOneTimer!!.setTimer(musicTimer)
    }

    /**
     * Has no effect here; the only timer widget on this screen is the music timer.
     */
    override fun setEnableLightsTimerUI(isLightsTimerOn: Boolean) {
    }

    override fun setEnableMusicTimerUI(musicTimerEnable: Boolean) {
        mControlOneTimer!!.enableTimer(musicTimerEnable)
    }


    override fun setSongName(songName: String) {
        mShControlTypeMusicPlayer!!.setSongTitle(songName)
    }

    override fun setPlaylistName(playlistName: String) {
        mShControlTypeMusicPlayer!!.setPlaylistTitle(playlistName)
    }

    /**
     * activity must be non-null, or the cast throws. The edited playlist returns through
     * mSavePlaylistListener rather than an activity result.
     */
    override fun showEditPlayListScreen(items: ShCustomPlaylistItems) {
        SeahorseCustomPlayListActivity.openShCustomPlaylist(
            activity as Context, items, mSavePlaylistListener)
    }

    /**
     * Callback from the playlist activity; the saved items are forwarded unchanged to the
     * presenter.
     */
    override fun saveShCustomPlaylist(shCustomPlaylistItems: ShCustomPlaylistItems) {
        mSeahorseControlFrgPresenter.handleSaveCustomSongsList(shCustomPlaylistItems)
    }

    /**
     * Forwards the preview song with the fixed leading and trailing arguments shown.
     */
    override fun playShPreviewSong(previewSong: String) {
        mSeahorseControlFrgPresenter.playShPreviewSong(1, previewSong, true)
    }

    override fun setIsMusicPlaying(isMusicPlaying: Boolean, isPlayList: Boolean) {
        mShControlTypeMusicPlayer!!.setMusicPlaying(isMusicPlaying, isPlayList)
    }

    override fun setMusicVolume(musicVolume: Int) {
        mShMusicVolumeControl!!.setProgress(musicVolume)
    }

    /**
     * Builds a new dialog on every call and replaces alertFragment, so hideAllDialogs can dismiss
     * only the most recent one. For presetVal 3, the message string is formatted with "3".
     */
    override fun setPresetMessageView(presetVal: Int) {
        alertFragment = MessageDialog(context)
        alertFragment?.setDialogValues(
            getString(R.string.device_save_preset_cannot_save_btn),
            getString(
                R.string.device_save_preset_alert_msg,
                presetVal.toString()
            ),
            getString(R.string.device_save_preset_got_it), ""
        )
        alertFragment?.show()
    }

    override fun setBatteryLevel(batteryLevel: Int) {
        mControlProduct!!.setBatteryLevel(batteryLevel)
    }

    /**
     * The banner and the product header's battery placement switch together, so the battery is
     * drawn below the banner only while the banner is visible.
     */
    override fun showLowBatteryWarning(isShow: Boolean) {
        if (isShow) {
            mWidgetLowBatteryIndicatorBanner!!.setVisibility(View.VISIBLE)
            mControlProduct!!.showBatteryBelowBanner(true)
        } else {
            mWidgetLowBatteryIndicatorBanner!!.setVisibility(View.GONE)
            mControlProduct!!.showBatteryBelowBanner(false)
        }
    }

    /**
     * The same presenter object is returned for the control, BLE and firmware presenter roles.
     */
    override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter?{
        return mSeahorseControlFrgPresenter
    }

    /**
     * Creates a new presenter each time it is called and replaces the stored one. The fragment
     * passes itself as the view.
     */
    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        mSeahorseControlFrgPresenter = SeahorseControlFrgPresenterImpl(this)
        return mSeahorseControlFrgPresenter
    }

    /**
     * Each pause has the presenter save the current control state for this device.
     */
    override fun onPause() {
        super.onPause()
        LogUtil.debug(TAG, "On SH Pause called $mSerialId")
        mSeahorseControlFrgPresenter.onPauseSaveControls()
    }

    override fun getBaseFirmwareFragmentPresenter() : IBaseFirmwareFragmentPresenter{
        return mSeahorseControlFrgPresenter
    }

    /**
     * Names BaseControlFragmentView explicitly to choose that class's implementation. The dialogs
     * owned by this screen are closed only when shouldHide is true.
     */
    override fun hideAllDialogs(shouldHide: Boolean) {
        super<BaseControlFragmentView>.hideAllDialogs(shouldHide)
        if (shouldHide == true) {
            alertFragment?.dismiss()
            mShControlTypeMusicPlayer?.let { it.dismiss() }
            mControlOneTimer?.let{it.dismiss()}
        }
    }

    companion object {
        /**
         * Stores the serial under the same key that onCreateView reads, so fragments built here
         * always get mSerialId set.
         */
        fun getInstance(deviceSerialID: String): SeahorseControlFragmentView {
            val mInstance = SeahorseControlFragmentView()
            val args = Bundle()
            args.putString("DEVICE_SERIAL_ID", deviceSerialID)
            mInstance.arguments = args
            return mInstance
        }

        private const val MAX_VOLUME = 10
    }
}
