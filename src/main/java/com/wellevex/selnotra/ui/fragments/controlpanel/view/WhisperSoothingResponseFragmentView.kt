/*
 * Shows the soothing-response state of one device, whose serial sits in the fragment arguments,
 * and passes debug-console actions to a presenter. The presenter is created in onCreate, and each
 * onResume hands it the device model for that serial. The interface methods changeToStatus,
 * updateSettings, setStage and updateDebugConsole then redraw the screen. changeToStatus stores
 * the status and reruns every private setter, which all read the shared currentStatus and
 * currentMode fields. updateSettings only writes while the settings group is visible, so it has
 * effect only after changeToStatus has set a status that shows that group. A companion flag set in
 * onResume and cleared in dismissDialog decides whether a dismiss hides the fragment.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentManager

import com.selnotra.widgetlib.widgets.ControlVibrationSpeed
import com.selnotra.widgetlib.widgets.widget.SSSProgressBar
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.WidgetWhisperDebugConsole
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperSoothingResponsePresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperSoothingResponseFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperSoothingResponseFragmentView
import com.wellevex.selnotra.util.WhisperDebugLogs
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView

/**
 * The constructor parameter is optional, so the class also has the no-argument constructor the
 * system needs to re-create it; only instance() passes a manager.
 */
class WhisperSoothingResponseFragmentView(
    private val mSupportFragmentManager: FragmentManager? = null
) : BaseBLEFragmentView(), IWhisperSoothingResponseFragmentView {

    /**
     * The manager given to instance, the activity's. A fragment that the system re-creates is
     * given none and takes its activity's.
     */
    val supportFragmentManager: FragmentManager
        get() = mSupportFragmentManager ?: requireActivity().supportFragmentManager

    /**
     * Kept in the arguments, so a fragment that the system re-creates after a rotation or a
     * process restore still knows its device.
     */
    private val mSerialId: String get() = requireArguments().getString("DEVICE_SERIAL_ID")!!

    // view references
    private var mMainLayout: RelativeLayout? = null
    /**
     * Every view field is assigned in onCreateView and stays null if its id is not in the inflated
     * layout; each use goes through a safe call, so a missing view is skipped silently.
     */
    private var mTransparentLayout: RelativeLayout? = null
    private var mFragment: View? = null
    private var mDebugConsole: WidgetWhisperDebugConsole? = null
    private var mMusicIcon: ImageView? = null
    /**
     * Assigned in onCreate, which runs before onCreateView, so the debug-console listener set up
     * there can use it. getBaseBLEFragmentPresenter replaces it with a new instance each time it
     * is called.
     */
    private lateinit var mSoothingResponsePresenterImpl: IWhisperSoothingResponseFrgPresenter
    private var soothingResponseStatus: TextView? = null
    private var soothingResponseInstruction: TextView? = null
    private var sootheResponseSoundSelection: TextView? = null
    private var sootheResponseVibrationSelection: TextView? = null
    private var mMode: TextView? = null
    private var mModeId: TextView? = null
    private var currentSettings: Group? = null
    private var vibeGroup: Group? = null
    private var mSSSProgressBar: SSSProgressBar? = null
    private var mScrollView: ScrollView? = null

    // status
    private var currentStatus: SoothingResponseRSSStatus = SoothingResponseRSSStatus.NONE
    /**
     * Read only by setMode and setModeId, which run inside changeToStatus, so a new mode set here
     * shows on screen only at the next status change.
     */
    private var currentMode: SoothingResponseMode =
        SoothingResponseMode.MODE1

    override fun getCurrentMode(): SoothingResponseMode = currentMode

    override fun setCurrentMode(mode: SoothingResponseMode) {
        currentMode = mode
    }

    companion object {
        /**
         * A companion field, so it is shared by every instance of this class in the process. It is
         * set true only in onResume and false only in dismissDialog, so a second dismiss before
         * the next resume does nothing.
         */
        var fragmentIsVisible: Boolean = false

        fun instance(
            supportFragmentManager: FragmentManager,
            mSerialId: String
        ): WhisperSoothingResponseFragmentView {
            // The serial goes into the arguments rather than a field so that mSerialId can read it
            // back after re-creation; the manager is passed only to the constructor.
            return WhisperSoothingResponseFragmentView(
                supportFragmentManager
            ).apply { arguments = Bundle().apply { putString("DEVICE_SERIAL_ID", mSerialId) } }
        }

        /**
         * Each value picks a background, title, instruction text, settings visibility and icon in
         * the private setters. The CRIB_PREP_ values share titles with their plain counterparts
         * but have their own background and texts, and they hide the vibration group.
         */
        enum class SoothingResponseRSSStatus {
            NONE,

            LISTENING,
            SOOTHING,
            RESET,

            READY,
            SETTLE,
            SLEEP,

            RSS_SOOTHING,

            CRIB_PREP_READY,
            CRIB_PREP_SETTLE,
            CRIB_PREP_SLEEP
        }

        /**
         * The id is the number formatted into the mode label by setModeId, for example MODE3 gives
         * 3.
         */
        enum class SoothingResponseMode(val id: Int) {
            MODE1(1),
            MODE2(2),
            MODE3(3)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mSoothingResponsePresenterImpl = WhisperSoothingResponsePresenterImpl(this)
    }

    /**
     * Builds a fresh presenter bound to this view and stores it in the same field as onCreate
     * does, so later listener calls and updates go to whichever instance was created last.
     */
    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        mSoothingResponsePresenterImpl = WhisperSoothingResponsePresenterImpl(
            this
        )
        return mSoothingResponsePresenterImpl
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container; the same view is kept in mFragment and returned at the end.
        mFragment = inflater.inflate(R.layout.soothing_response_view, container, false)

        mMainLayout = mFragment?.findViewById(R.id.mainLayout)
        soothingResponseStatus = mFragment?.findViewById(R.id.soothingResponseStatus)
        soothingResponseInstruction = mFragment?.findViewById(R.id.soothingResponseText)

        currentSettings = mFragment?.findViewById(R.id.currentSettingsGroup)
        vibeGroup = mFragment?.findViewById(R.id.vibeGroup)
        mMode = mFragment?.findViewById(com.fisher_price.android.R.id.mode)
        sootheResponseSoundSelection = mFragment?.findViewById(R.id.sootheResponseSoundSelection)
        sootheResponseVibrationSelection =
            mFragment?.findViewById(R.id.sootheResponseVibrationSelection)

        mDebugConsole = mFragment?.findViewById(R.id.debug_console)
        // Each debug-console button is forwarded: send-cry and skip-song go to the presenter,
        // share-logs to shareLogs below.
        mDebugConsole?.debugConsoleListener = object :
            WidgetWhisperDebugConsole.WhisperDebugConsoleListener {
            override fun onSendCryButtonPressed() =
                mSoothingResponsePresenterImpl.handleSendCryCommand()

            override fun onSkipSongButtonPressed() =
                mSoothingResponsePresenterImpl.skipSoothingResponseSong()

            override fun onShareLogsButtonPressed() = shareLogs()
        }

        mMusicIcon = mFragment?.findViewById(R.id.soundMusicIcon)
        mModeId = mFragment?.findViewById(R.id.tvMode)
        mSSSProgressBar = mFragment?.findViewById(R.id.sssProgressBar)
        mTransparentLayout = mFragment?.findViewById(com.fisher_price.android.R.id.transparent_layout)
        mScrollView = mFragment?.findViewById(R.id.scroll_view)

        // Hands the main layout, transparent overlay and scroll view to the base class, after all
        // three have been looked up; any of them may be null.
        setTransparentLayoutandScroll(mMainLayout, mTransparentLayout, mScrollView)
        return this.mFragment
    }

    /*
     * Share the debug console logs as plain text
     */
    fun shareLogs() {
        // Opens a system chooser for a plain-text ACTION_SEND. If the debug console is absent, the
        // text extra is null. Fragment.startActivity needs the fragment to be attached to a host.
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, mDebugConsole?.getLogs())
        shareIntent.type = "text/plain"
        startActivity(Intent.createChooser(shareIntent, null))
    }

    override fun onResume() {
        super.onResume()
        // Marks the screen as shown, so dismissDialog will act, and then refreshes the presenter's
        // model, since the device's model may have changed while the screen was paused.
        fragmentIsVisible = true
        updateModelToPresenter()
    }

    override fun updateDebugConsole(
        mode: String,
        soothingResponseStatus: String,
        rssStatus: String,
        volumeLevel: String,
        vibeStatus: String,
        vibeLevel: String,
        songName: String
    ) {
        // Passes all seven strings to the console unchanged; nothing happens if the layout has no
        // debug console.
        mDebugConsole?.updateConsoleInformation(
            mode,
            soothingResponseStatus,
            rssStatus,
            volumeLevel,
            vibeStatus,
            vibeLevel,
            songName
        )
    }

    override fun updateModelToPresenter() {
        // The model for the serial must be an FPWhisperModel; any other type makes the cast throw
        // ClassCastException.
        mSoothingResponsePresenterImpl.setWhisperModel(getFPModel(mSerialId) as FPWhisperModel, mSerialId)
    }

    /**
     * The steps are independent of one another, but setCurrentSettingsVisibility must run before
     * any updateSettings for this status, because updateSettings checks the group's visibility.
     */
    override fun changeToStatus(status: SoothingResponseRSSStatus) {
        currentStatus = status

        setLayoutBackGround()
        setStatusTitle()
        setSoothingResponseText()
        setMode()
        setModeId()
        setCurrentSettingsVisibility()
        setIconForSoundMusic()
    }

    override fun updateSettings(sound: String, vibe: ControlVibrationSpeed.VibrateMode?) {
        // Skips the update when the settings group is hidden or missing. For example, under RESET
        // or NONE the group is GONE and the sound and vibration labels keep their old text.
        if (currentSettings != null && currentSettings!!.visibility == View.VISIBLE) {

            // Uses the same four statuses as setIconForSoundMusic, so the music label matches the
            // music icon. READY formats the sound name with the music string, and LISTENING
            // formats it with the sound string.
            when (currentStatus) {
                SoothingResponseRSSStatus.READY,
                SoothingResponseRSSStatus.SETTLE,
                SoothingResponseRSSStatus.CRIB_PREP_READY,
                SoothingResponseRSSStatus.CRIB_PREP_SETTLE -> {
                    sootheResponseSoundSelection?.text =
                        String.format(resources.getString(R.string.whisper_sr_music), sound)
                }
                else -> {
                    sootheResponseSoundSelection?.text =
                        String.format(resources.getString(R.string.whisper_sr_sound), sound)
                }
            }

            // A null vibe, or any mode not listed, falls to the off string; for example
            // VIBRATION_MEDIUM gives the medium intensity text.
            sootheResponseVibrationSelection?.text = String.format(
                resources.getString(R.string.whisper_sr_vibe),
                when (vibe) {
                    ControlVibrationSpeed.VibrateMode.VIBRATION_LOW -> resources.getString(R.string.whisper_vibe_intensity_low)
                    ControlVibrationSpeed.VibrateMode.VIBRATION_MEDIUM -> resources.getString(R.string.whisper_vibe_intensity_medium)
                    ControlVibrationSpeed.VibrateMode.VIBRATION_HIGH -> resources.getString(R.string.whisper_vibe_intensity_high)
                    else -> resources.getString(R.string.whisper_vibe_intensity_off)
                }
            )
        }
    }

    /**
     * The when is exhaustive over the enum with no else branch, so adding a status value causes a
     * compile error here until the new value gets a background.
     */
    private fun setLayoutBackGround() {
        mMainLayout?.setBackgroundResource(
            when (currentStatus) {
                SoothingResponseRSSStatus.LISTENING -> R.drawable.bg_soothe_response_listening_gradient
                SoothingResponseRSSStatus.SOOTHING,
                SoothingResponseRSSStatus.RSS_SOOTHING -> R.drawable.bg_soothe_response_soothing_gradient
                SoothingResponseRSSStatus.RESET -> R.drawable.bg_soothe_response_reset_gradient
                SoothingResponseRSSStatus.READY,
                SoothingResponseRSSStatus.SETTLE,
                SoothingResponseRSSStatus.SLEEP -> R.drawable.bg_rss_gradient
                SoothingResponseRSSStatus.CRIB_PREP_READY,
                SoothingResponseRSSStatus.CRIB_PREP_SETTLE,
                SoothingResponseRSSStatus.CRIB_PREP_SLEEP -> R.drawable.bg_crib_prep_rss_gradient
                SoothingResponseRSSStatus.NONE -> R.drawable.bg_curved_button_white
            }
        )
    }

    private fun setStatusTitle() {

        // SETTLE and SLEEP reuse the crib-prep title strings, so a plain and a crib-prep status
        // show the same title.
        soothingResponseStatus?.text = when (currentStatus) {
            SoothingResponseRSSStatus.SOOTHING,
            SoothingResponseRSSStatus.RSS_SOOTHING -> resources.getString(R.string.whisper_sr_soothing)
            SoothingResponseRSSStatus.RESET -> resources.getString(R.string.whisper_sr_required_reset)
            SoothingResponseRSSStatus.LISTENING -> resources.getString(R.string.whisper_sr_nb_stage1_title)
            SoothingResponseRSSStatus.READY,
            SoothingResponseRSSStatus.CRIB_PREP_READY -> resources.getString(R.string.whisper_sr_bassinet_ready)
            SoothingResponseRSSStatus.CRIB_PREP_SETTLE,
            SoothingResponseRSSStatus.SETTLE -> resources.getString(R.string.whisper_sr_crib_prep_bassinet_settle)
            SoothingResponseRSSStatus.CRIB_PREP_SLEEP,
            SoothingResponseRSSStatus.SLEEP -> resources.getString(R.string.whisper_sr_crib_prep_bassinet_sleep)
            SoothingResponseRSSStatus.NONE -> ""
        }
    }

    private fun setSoothingResponseText() {
        soothingResponseInstruction?.text = when (currentStatus) {
            SoothingResponseRSSStatus.SOOTHING,
            SoothingResponseRSSStatus.RSS_SOOTHING -> resources.getString(R.string.whisper_sr_text_soothing)
            SoothingResponseRSSStatus.RESET -> resources.getString(R.string.whisper_sr_text_reset)
            SoothingResponseRSSStatus.LISTENING -> resources.getString(R.string.whisper_sr_text_listening)
            SoothingResponseRSSStatus.READY -> resources.getString(R.string.whisper_sr_text_ready)
            SoothingResponseRSSStatus.SETTLE -> resources.getString(R.string.whisper_sr_text_settle)
            SoothingResponseRSSStatus.SLEEP -> resources.getString(R.string.whisper_sr_text_sleep)
            SoothingResponseRSSStatus.CRIB_PREP_READY -> resources.getString(R.string.whisper_sr_crib_prep_text_ready)
            SoothingResponseRSSStatus.CRIB_PREP_SETTLE -> resources.getString(R.string.whisper_sr_crib_prep_text_settle)
            SoothingResponseRSSStatus.CRIB_PREP_SLEEP -> resources.getString(R.string.whisper_sr_crib_prep_text_sleep)
            SoothingResponseRSSStatus.NONE -> ""
        }
    }

    private fun setMode() {
        // Looks the TextView up by id in the fragment's root view on each call instead of using a
        // stored field. The lookup returns null before onCreateView and after the view is
        // destroyed, so the call then does nothing.
        view?.findViewById<TextView>(R.id.mode)?.text = when (currentMode) {
            SoothingResponseMode.MODE1 -> resources.getString(R.string.whisper_sr_mode_newborn_title)
            SoothingResponseMode.MODE2 -> resources.getString(R.string.whisper_sr_mode_self_soothing_title)
            SoothingResponseMode.MODE3 -> resources.getString(R.string.whisper_sr_mode_crib_prep_title)
        }
    }

    private fun setCurrentSettingsVisibility() {

        // Visible for every status except NONE and RESET.
        currentSettings?.visibility = when (currentStatus) {
            SoothingResponseRSSStatus.SOOTHING,
            SoothingResponseRSSStatus.LISTENING,
            SoothingResponseRSSStatus.READY,
            SoothingResponseRSSStatus.SETTLE,
            SoothingResponseRSSStatus.SLEEP,
            SoothingResponseRSSStatus.RSS_SOOTHING,
            SoothingResponseRSSStatus.CRIB_PREP_READY,
            SoothingResponseRSSStatus.CRIB_PREP_SETTLE,
            SoothingResponseRSSStatus.CRIB_PREP_SLEEP -> View.VISIBLE
            else -> View.GONE
        }

        // The vibration row shows only when the settings group is visible and the status is not a
        // CRIB_PREP_ one. For example, CRIB_PREP_SLEEP shows the settings but hides the vibration
        // row, and RESET hides both.
        vibeGroup?.visibility =
            if (currentSettings?.visibility == View.VISIBLE) {
                when (currentStatus) {
                    SoothingResponseRSSStatus.CRIB_PREP_READY,
                    SoothingResponseRSSStatus.CRIB_PREP_SETTLE,
                    SoothingResponseRSSStatus.CRIB_PREP_SLEEP -> View.GONE
                    else -> View.VISIBLE
                }
            } else {
                View.GONE
            }
    }

    private fun setIconForSoundMusic() {
        // The background resource, not the image source, is changed; READY, SETTLE and both
        // crib-prep ready and settle get the music icon, and every other status, including NONE
        // and RESET, gets the sound icon.
        mMusicIcon?.setBackgroundResource(
            when (currentStatus) {
                SoothingResponseRSSStatus.READY,
                SoothingResponseRSSStatus.SETTLE,
                SoothingResponseRSSStatus.CRIB_PREP_READY,
                SoothingResponseRSSStatus.CRIB_PREP_SETTLE -> {
                    R.drawable.ic_music_icon

                }
                else -> {
                    R.drawable.ic_sound2_icon
                }
            }
        )
    }

    override fun dismissDialog() {
        if (fragmentIsVisible) {
            fragmentIsVisible = false
            // Reset the skip flag whenever this screen is dismissed.
            WhisperDebugLogs.mSkipWasPressed = false
            // Hides the fragment rather than removing it, so its views and state stay in the
            // manager. commitAllowingStateLoss lets the hide go through even after the activity
            // has saved its state, at the cost of the hide being lost if that state is restored.
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_up_fast,
                    R.anim.slide_out_down_fast,
                    R.anim.slide_in_up_fast,
                    R.anim.slide_out_down_fast
                )
                .hide(this)
                .commitAllowingStateLoss()
        }
    }

    override fun hideSSSProgressBar() {
        // Nothing in this class makes the bar visible again once it is gone.
        mSSSProgressBar?.visibility = View.GONE
    }

    override fun setStage(stage: Int) {
        // The value is written straight to the bar's sssProgress, with no range check here.
        mSSSProgressBar?.sssProgress = stage
    }

    private fun setModeId() {
        // Every branch formats the same string with the current mode's id, so MODE2 formats the
        // string with 2.
        mModeId?.text = when (currentMode) {
            SoothingResponseMode.MODE1 -> String.format(
                resources.getString(R.string.whisper_sr_mode_id),
                SoothingResponseMode.MODE1.id
            )
            SoothingResponseMode.MODE2 -> String.format(
                resources.getString(R.string.whisper_sr_mode_id),
                SoothingResponseMode.MODE2.id
            )
            SoothingResponseMode.MODE3 -> String.format(
                resources.getString(R.string.whisper_sr_mode_id),
                SoothingResponseMode.MODE3.id
            )
        }
    }

    override fun setDisableScreen(status: Boolean) {
        // Passes the flag on unchanged to the base class method, whose name differs by one letter.
        super.setDisabledScreen(status)
    }

}
