/*
 * Shows a device's settings screen for soothing mode, sound and vibration, and passes each user
 * change to a presenter, which calls the view's setters back to show the device state.
 * getBaseBLEFragmentPresenter builds the presenter. onViewCreated looks up the widgets and wires
 * their listeners. updateModelToPresenter runs inside initViews and again on every onResume, and
 * gives the presenter the device model found by the serial ID stored in the arguments. The mode
 * and sound pickers are separate fragments shown on the hosting activity's fragment manager, and
 * their choices return through the two listener interfaces this class implements.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentManager

import com.selnotra.widgetlib.widgets.WidgetGenericRadioButtonsThree
import com.selnotra.widgetlib.widgets.fragments.SoundSelectionFragment
import com.selnotra.widgetlib.widgets.fragments.WhisperSRModeSelectionFragment
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.dialog.SSSFirstTimeInfoDialog
import com.wellevex.selnotra.ui.dialog.SSSInfoDialog
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperCustomizeFrgmtPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperCustomizeFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperCustomizeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView

import java.util.ArrayList

/**
 * mSerialID is read from the arguments that getInstance sets, so building this fragment through
 * the constructor alone makes updateModelToPresenter throw.
 */
class WhisperCustomizeFragmentView(val supportFragmentManager: FragmentManager? = null) : BaseBLEFragmentView(), IWhisperCustomizeFragmentView
        , SoundSelectionFragment.OnSoundSelectListener, WhisperSRModeSelectionFragment.OnSRModeSelectListener {

    // Lateinit and only assigned in getBaseBLEFragmentPresenter, so every listener below and
    // updateModelToPresenter throw if they run before that method has set it.
    private lateinit var mWhisperCustomizeFrgmtPresenter: IWhisperCustomizeFrgmtPresenter
    private var mFragmentManager: FragmentManager? = null
    private var mSSSFirstTimeInfoDialog: SSSFirstTimeInfoDialog? = null
    private var mSSSInfoDialog: SSSInfoDialog? = null
    private var mSongName: WidgetCustomTextView? = null
    private var mModeName: WidgetCustomTextView? = null
    private var mModeDescription: WidgetCustomTextView? = null
    private var mAboutUrl: WidgetCustomTextView? = null
    private lateinit var mInfoImg: ImageView
    private var vibrationSection: FrameLayout? = null
    private var vibrationSpeedButton: WidgetGenericRadioButtonsThree? = null

    private var mVibrationSwitch: SwitchCompat? = null
    private var mVibrationTitle: WidgetCustomTextView? = null
    private var mVibrationDelayLabel: WidgetCustomTextView? = null
    private var mVibrationDelaySwitch: SwitchCompat? = null
    // Read from the arguments on every access. requireArguments throws when no bundle is set, and
    // the !! throws when the key is missing.
    private val mSerialID: String get() = requireArguments().getString("DEVICE_SERIAL_ID")!!
    private var mSoundSelectionFragment: SoundSelectionFragment? = null
    private var mModeSelectionFragment: WhisperSRModeSelectionFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_whisper_customize_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    // Sets the toolbar title, wires the click listeners and pushes the model once. The listeners
    // call the presenter only when the user taps, and the presenter's answers come back through
    // the override setters further down.
    private fun initViews(view: View) {
        val title = resources.getString(R.string.whisper_sr_customize_title)
        super.setToolBarTitle(title)

        val btnChooseMode = view.findViewById<RelativeLayout>(R.id.layout_choose_mode)
        btnChooseMode?.setOnClickListener {
            mWhisperCustomizeFrgmtPresenter.chooseMode()
        }
        val btnChooseSound = view.findViewById<RelativeLayout>(R.id.layout_choose_sound)
        btnChooseSound?.setOnClickListener { _ ->
            mWhisperCustomizeFrgmtPresenter.chooseSound()
        }
        // Runs before the label, switch and radio fields below are looked up. Any setter the
        // presenter calls back during setModel finds those fields still null, and the safe calls
        // skip it. onResume pushes the model again after they are set.
        updateModelToPresenter()
        mSongName = view.findViewById(R.id.sound_lbl)
        mModeName = view.findViewById(R.id.mode_lbl)
        mModeDescription = view.findViewById(R.id.lblSoothingModeDescription)
        mAboutUrl = view.findViewById(R.id.aboutUrl)
        mInfoImg = view.findViewById<ImageView>(R.id.soothingResponseInfo)
        vibrationSection = view.findViewById(R.id.vibeOptions)
        vibrationSpeedButton = view.findViewById(R.id.vibe_speed_control)
        vibrationSpeedButton?.setButtonText(1, resources.getString(R.string.whisper_vibe_intensity_low))
        vibrationSpeedButton?.setButtonText(2, resources.getString(R.string.whisper_vibe_intensity_medium))
        vibrationSpeedButton?.setButtonText(3, resources.getString(R.string.whisper_vibe_intensity_high))
        // Button indexes 1, 2 and 3 map to LOW, MEDIUM and HIGH, matching the order of the labels
        // set just above. Any other index is ignored, so the presenter is not called.
        vibrationSpeedButton?.setRadioButtonListener(object : WidgetGenericRadioButtonsThree.ThreeRadioButtonListener {
            override fun onRadioButtonSelected(radioButton: Int) {
                when (radioButton) {
                    1 -> mWhisperCustomizeFrgmtPresenter.handleVibeSpeedChange(FPWhisperModel.Vibe.Intensity.LOW)
                    2 -> mWhisperCustomizeFrgmtPresenter.handleVibeSpeedChange(FPWhisperModel.Vibe.Intensity.MEDIUM)
                    3 -> mWhisperCustomizeFrgmtPresenter.handleVibeSpeedChange(FPWhisperModel.Vibe.Intensity.HIGH)
                }
            }
        })
        mVibrationSwitch = view.findViewById(R.id.vibe_switch)
        mVibrationTitle = view.findViewById(R.id.lblVibeTitle)
        // A click listener rather than a checked-change listener, so setVibeStatusON can set
        // isChecked from the model without sending the value back to the presenter. When a tap
        // fires, isChecked already holds the new state.
        mVibrationSwitch?.setOnClickListener { v ->
            val checked = mVibrationSwitch?.isChecked
            checked?.let {
                mWhisperCustomizeFrgmtPresenter.handleVibeToggleState(it)
            }
        }

        mVibrationDelayLabel  = view.findViewById(R.id.start_after_cry_lbl)
        mVibrationDelaySwitch = view.findViewById(R.id.start_after_cry_switch)
        // Same pattern as the vibration switch: only user taps reach handleVibeDelayToggleState,
        // and setVibeDelayON updates the switch silently.
        mVibrationDelaySwitch?.setOnClickListener({
            mVibrationDelaySwitch?.isChecked?.let {
                mWhisperCustomizeFrgmtPresenter.handleVibeDelayToggleState(it) }
        })

        mInfoImg.setOnClickListener(View.OnClickListener { _ ->
            mWhisperCustomizeFrgmtPresenter.handleSSSInfoClick()
        })

        mAboutUrl?.setOnClickListener({
            mWhisperCustomizeFrgmtPresenter.onAboutClick(getString(R.string.whisper_sss_about_url))
        })
    }

    // Builds the sound list from the whisper_sound string array and opens the picker with
    // mSelectedSong preselected. The choice returns through onSongSelected because this fragment
    // registers itself as the listener.
    private fun showSoundSelectionFragment(mSelectedSong: String) {

        val soundList = ArrayList(listOf(*resources.getStringArray(R.array.whisper_sound)))
        mSoundSelectionFragment = SoundSelectionFragment.newInstance(soundList
                , resources.getString(R.string.select_one), mSelectedSong)
        mSoundSelectionFragment?.setOnSoundListener(this)
        var selectText = getString(R.string.select)
        var title = getString(R.string.whisper_soothing_sound)

        mSoundSelectionFragment?.let {
            it.setVisibleInstructionPicker()
            it.setmBtnLabel(selectText)
            it.setMusicPickerSheetTitle(title)
        }
        // The cast throws ClassCastException if the context is not an AppCompatActivity. The
        // picker is shown with this fragment's own tag.
        mSoundSelectionFragment?.show((context as AppCompatActivity).supportFragmentManager, tag)
    }

    override fun makeVibrationVisible(isVisible: Boolean) {
        vibrationSection?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    // Does nothing while the fragment is detached from an activity. The first callback forwards
    // the about URL to the presenter when the user asks for videos, and the second logs a close
    // event.
    override fun showSSSInfoDialog() {
        activity?.let {
            mSSSInfoDialog = SSSInfoDialog(it, object : SSSInfoDialog.Callback {
                override fun onWatchVideoClicked() {
                    mWhisperCustomizeFrgmtPresenter.onWatchVideosClick(getString(R.string.whisper_sss_about_url))
                }
            },{
                mWhisperCustomizeFrgmtPresenter.logEventToTreasureData("dashboardbutton", "whisperCloseWhatIsSSS")
            })
            mSSSInfoDialog?.show()
        }
    }

    // Greys out the label and disables the switch together. The switch keeps its checked state, so
    // only interaction is blocked.
    override fun setVibeDelayEnabled(enabled: Boolean) {
        mVibrationDelayLabel?.setTextColor(
                ResourcesCompat.getColor(
                        resources
                        , if(enabled) R.color.dark_grey else R.color.grey_d3
                        , null))
        mVibrationDelaySwitch?.isEnabled = enabled
    }

    // Applies the same enabled flag to all three intensity buttons, so they are never partly
    // enabled.
    override fun setVibrationSpeedButtonEnabled(enabled: Boolean) {
        vibrationSpeedButton?.setButtonEnabled(enabled,1)
        vibrationSpeedButton?.setButtonEnabled(enabled,2)
        vibrationSpeedButton?.setButtonEnabled(enabled,3)
    }

    // Mirrors showSoundSelectionFragment, but uses the whisper_sr_modes array and a mode picker.
    // The selection returns through onSRModeSelected.
    override fun showSRModeSelectionFragment(lastModeSelected: String) {

        val modeList = ArrayList(listOf(*resources.getStringArray(R.array.whisper_sr_modes)))
        mModeSelectionFragment = WhisperSRModeSelectionFragment.newInstance(modeList
                , resources.getString(R.string.select_one), lastModeSelected)

        mModeSelectionFragment?.setOnSoundListener(this)
        var selectText = getString(R.string.select)
        var title = getString(R.string.whisper_sr_mode_picker_title)

        mModeSelectionFragment?.let {
            it.setVisibleInstructionPicker()
            it.setmBtnLabel(selectText)
            it.setModePickerSheetTitle(title)
        }
        mModeSelectionFragment?.show((context as AppCompatActivity).supportFragmentManager, tag)
    }

    // Gives the presenter a fresh model each time the screen becomes visible, so device changes
    // made while the screen was away are shown again.
    override fun onResume() {
        super.onResume()
        updateModelToPresenter()
    }

    // Builds a new presenter on every call while the application instance exists. If the
    // application instance is null and no presenter was built before, reading the lateinit field
    // throws.
    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter? {
        val application = BaseApplication.sAppInstance
        if (application != null) {
            mWhisperCustomizeFrgmtPresenter = WhisperCustomizeFrgmtPresenterImpl(this
                    , WellevexRepositoryImpl.getInstance(application.getAppContext(), SelnotraSharedPrefManager(application.getAppContext())))
        }
        return mWhisperCustomizeFrgmtPresenter
    }

    // The model is looked up by the serial ID each time, so the presenter always gets the current
    // instance held for that device.
    override fun updateModelToPresenter() {
        super.updateModelToPresenter()
        val fpModel = getFPModel(mSerialID)
        // A model of another device type is passed on as null
        mWhisperCustomizeFrgmtPresenter.setModel(fpModel as? FPWhisperModel, mSerialID)
    }

    // A null choice from the picker is dropped, and the presenter is not told.
    override fun onSongSelected(sound: String?) {
        sound?.let {
            mWhisperCustomizeFrgmtPresenter.handleSelectedSong(it)
        }
    }

    override fun onSRModeSelected(mode: String) {
        mode?.let {
            mWhisperCustomizeFrgmtPresenter.handleSelectedSRMode(it)
        }
    }

    override fun setVibeStatusON(statusIsOn: Boolean) {
        mVibrationSwitch?.isChecked = statusIsOn
    }

    override fun setVibeDelayON(statusIsOn: Boolean) {
        mVibrationDelaySwitch?.isChecked = statusIsOn
    }

    // An empty lastSoundSelected falls back to the sound currently shown on the label. For
    // example, "" with the label showing a sound name opens the picker with that name preselected.
    // If the label is null, no picker opens.
    override fun chooseSound(lastSoundSelected: String) {
        if(lastSoundSelected.isNotEmpty())
            showSoundSelectionFragment(lastSoundSelected)
        else {
            mSongName?.text?.toString()?.let {
                showSoundSelectionFragment(it)
            }
        }
    }

    override fun setSelectedSoundChoice(soundName: String) {
        mSongName?.text = soundName
    }

    // The mode name is compared with the localized mode strings, so it must come in the same
    // language the UI is using.
    override fun setSelectedModeChoice(modeName: String) {
        mModeName?.text = modeName
        // An unknown mode name gives an empty description rather than keeping the old text.
        mModeDescription?.text = when(modeName){
            getString(R.string.whisper_sr_mode_crib_prep)->
                getString(R.string.whisper_sr_text_crib_prep)
            getString(R.string.whisper_sr_mode_newborn)->
                getString(R.string.whisper_sr_text_newborn)
            getString(R.string.whisper_sr_mode_self_soothing)->
                getString(R.string.whisper_sr_text_self_soothing)
            else-> ""
        }

        // For example, the newborn mode sets the title to the "starting" wording and, because it
        // is not self soothing, sets the delay label to the after-first-cry text.
        mVibrationTitle?.text = if(modeName == getString(R.string.whisper_sr_mode_newborn))
            getString(R.string.whisper_sr_choose_vibe_starting)
        else getString(R.string.whisper_sr_choose_vibe)
        // Only self soothing changes the delay label. Every other mode, including an unknown one,
        // gets the after-first-cry text.
        mVibrationDelayLabel?.text = if(modeName == getString(R.string.whisper_sr_mode_self_soothing))
            getString(R.string.whisper_vibe_only_if_soothing)
        else
            getString(R.string.whisper_start_vibe_after_firs_cry)
    }

    // The reverse of the radio listener's mapping: LOW, MEDIUM and HIGH select buttons 1, 2 and 3.
    // Any other intensity clears the selection.
    override fun setVibeIntensity(intensity: FPWhisperModel.Vibe.Intensity) {
        when(intensity){
            FPWhisperModel.Vibe.Intensity.LOW -> vibrationSpeedButton?.setSelectedButton(1)
            FPWhisperModel.Vibe.Intensity.MEDIUM -> vibrationSpeedButton?.setSelectedButton(2)
            FPWhisperModel.Vibe.Intensity.HIGH -> vibrationSpeedButton?.setSelectedButton(3)
            else -> vibrationSpeedButton?.deselectButtons()
        }
    }

    // Shows or hides the overlay that blocks the controls
    override fun setDisabledControls(disable: Boolean) {
        // The !! throws if this runs while the fragment has no view, that is, before onCreateView
        // or after onDestroyView.
        view!!.findViewById<RelativeLayout>(R.id.transparent_layout).visibility =
                if(disable) View.VISIBLE else  View.GONE
    }

    override fun finishActivity() {
        activity?.finish()
    }

    // Passing false does nothing. Passing true dismisses whichever picker was last created, and
    // pickers that were never created are skipped.
    override fun hideAllDialogs(hide: Boolean) {
        if(hide) {
            mSoundSelectionFragment?.dismiss()
            mModeSelectionFragment?.dismiss()
        }
    }

    companion object {
        const val TAG: String = "WhisperCustomizeFragmentView"

        /**
         * The only place that sets the serial ID argument that mSerialID depends on. The fragment
         * manager is also kept in both the constructor property and mFragmentManager.
         */
        fun getInstance(serialID: String, supportFragmentManager: FragmentManager): WhisperCustomizeFragmentView {
            val view = WhisperCustomizeFragmentView(supportFragmentManager)
            // Kept in the arguments, so a fragment that the system re-creates after a rotation or
            // a process restore still knows its device.
            view.arguments = Bundle().apply { putString("DEVICE_SERIAL_ID", serialID) }
            view.mFragmentManager = supportFragmentManager
            return view
        }
    }
}
