/*
 * A single device's home control screen. It hosts a two-page ViewPager2 switched by a two-button
 * toggle, a debug console and a control panel button, and hands user actions to a presenter that
 * calls back through the view interface. The presenter is assigned only in
 * getBaseBLEFragmentPresenter, and every other path that reads it depends on that having run
 * first. The device's model is pushed to the presenter only while the fragment is resumed.
 * EventBus events are received from onCreate to onDestroy and are ignored unless their serial ID
 * matches this fragment's device.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.selnotra.widgetlib.widgets.WidgetPreset
import com.selnotra.widgetlib.widgets.fragments.MessageDialog
import com.selnotra.widgetlib.widgets.widget.WidgetRadioGroupTwoButton
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.wellevex.selnotra.R
import com.wellevex.selnotra.pojos.whisper.WhisperPresetMessageViewEvent
import com.wellevex.selnotra.pojos.whisper.WhisperSelectedPresetViewEvent
import com.wellevex.selnotra.pojos.whisper.WhisperSetPresetViewEvent
import com.wellevex.selnotra.ui.WidgetWhisperDebugConsole
import com.wellevex.selnotra.ui.activity.ControlPanelView
import com.wellevex.selnotra.ui.activity.WhisperCustomizeSootherView
import com.wellevex.selnotra.ui.activity.WhisperTutorialView
import com.wellevex.selnotra.ui.controls.WhisperTutorialFragment
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperControlHomeFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperControlHomeFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperControlHomeFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.pojos.events.ResetAllSettingsEvent
import com.ellalin.common.pojos.events.WhisperTutorialCanceledEvent
import com.ellalin.common.ui.dialogfragment.WhisperWelcomeDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.LogUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WhisperControlHomeFragmentView(
    private val mSupportFragmentManager: FragmentManager? = null

) : BaseControlFragmentView(),
    ControlPanelView.ControlPanelViewChangeListener,
    IWhisperControlHomeFragmentView {

    /**
     * The manager given to getInstance, the activity's. A fragment that the system re-creates is
     * given none and takes its activity's.
     */
    val supportFragmentManager: FragmentManager
        get() = mSupportFragmentManager ?: requireActivity().supportFragmentManager

    /**
     * Lateinit and assigned only in getBaseBLEFragmentPresenter, so the listeners, the other
     * presenter getters and updateModelToPresenter throw UninitializedPropertyAccessException if
     * they read it before that assignment.
     */
    private lateinit var mWhisperControlHomeFrgPresenter: IWhisperControlHomeFrgPresenter
    private lateinit var mControlPanelBtn: FloatingActionButton
    private lateinit var mControlPanelScrollLayout: ScrollView
    private lateinit var mWidgetRadioGroupTwoButton: WidgetRadioGroupTwoButton
    private lateinit var mDebugConsole: WidgetWhisperDebugConsole
    private lateinit var mViewPager: ViewPager2
    /**
     * Set by showSoothingResponseView, and only that instance is dismissed by
     * dismissSoothingResponseView.
     */
    private var soothingResponseFragment: WhisperSoothingResponseFragmentView? = null
    /**
     * True from onResume until onPause, and gates model pushes, the soothing response view and the
     * tutorial.
     */
    private var mIsInForeground = false
    /**
     * Each setPresetMessageView call overwrites this, so hideAllDialogs dismisses only the most
     * recent message dialog.
     */
    private var mAlertFragment: MessageDialog? = null
    private var mWelcomeDialog: WhisperWelcomeDialog? = null
    private var mPresetControl: WidgetPreset? = null

    private lateinit var mViewPagerAdapter: ViewPagerAdapter

    companion object {
        /**
         * The serial ID goes into the arguments Bundle under "DEVICE_SERIAL_ID", but the manager
         * is held only by the constructor, so a re-created fragment falls back to the activity's
         * manager through the getter.
         */
        fun getInstance(deviceSerialID: String, supportFragmentManager: FragmentManager): WhisperControlHomeFragmentView {
            val whisperControlHomeFragmentView = WhisperControlHomeFragmentView(supportFragmentManager)
            val bundle = Bundle()
            bundle.putString("DEVICE_SERIAL_ID", deviceSerialID)
            whisperControlHomeFragmentView.arguments = bundle
            return whisperControlHomeFragmentView
        }

        const val TAG = "whisperControlHomeFragmentView"
    }

    override fun showProductImageEnabled(status: Boolean) {
        mControlProduct?.setDeviceState(status)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_whisper_home_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * updateModelToPresenter runs last, after the views and listeners exist; on a first creation
     * mIsInForeground is still false, so nothing is pushed until onResume.
     */
    private fun initViews(view: View) {
        mControlPanelScrollLayout = view.findViewById(R.id.scrollView)

        mControlProduct?.setProductImage(R.drawable.ic_whisper)

        mControlPanelBtn = view.findViewById(R.id.controlPanelBtn)
        mViewPager = view.findViewById(R.id.whisperHomeWidgetPager)
        mWidgetRadioGroupTwoButton = view.findViewById(R.id.whisperHomeWidgetToggle)

        mViewPagerAdapter = ViewPagerAdapter(this, mDeviceSerialID)
        mDebugConsole = view.findViewById(R.id.debug_console)

        // Each console button forwards to the presenter, except share, which is handled here
        // through shareLogs.
        mDebugConsole.debugConsoleListener = object: WidgetWhisperDebugConsole.WhisperDebugConsoleListener {
            override fun onSendCryButtonPressed() {
                mWhisperControlHomeFrgPresenter.handleSendCryCommand()
            }

            override fun onShareLogsButtonPressed() {
                shareLogs()
            }

            override fun onSkipSongButtonPressed() {
                mWhisperControlHomeFrgPresenter.skipSoothingResponseSong()
            }
        }

        mViewPager.adapter = mViewPagerAdapter
        // With swiping off, pages change only through the toggle listener below.
        mViewPager.isUserInputEnabled = false

        // Keeps the toggle in step with the page and logs the tab: position 0 selects ONE and logs
        // "whisperSSSTab", and any other position selects TWO and logs "whisperSoothingTab".
        mViewPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                mWidgetRadioGroupTwoButton.setSelection(
                    if (position == 0) WidgetRadioGroupTwoButton.Button.ONE else WidgetRadioGroupTwoButton.Button.TWO
                )
                mWhisperControlHomeFrgPresenter.
                logEventToTreasureData("dashboardbutton",if(position ==0){ "whisperSSSTab"}else{"whisperSoothingTab"})

            }
        })

        mWidgetRadioGroupTwoButton.setControlToggleListener(object: WidgetRadioGroupTwoButton.ControlToggleListener {
            override fun onControlChange(selectionOption: WidgetRadioGroupTwoButton.Button) {
                LogUtil.debug(
                    "whisperControlHomeFragmentView",
                    "onControlChange-> ${selectionOption} : ${selectionOption.position} ")
                // The button's position is used directly as the page index, so it must fall within
                // the adapter's two pages (0 or 1); the false argument switches pages without the
                // scroll animation.
                mViewPager.setCurrentItem(selectionOption.position, false)
            }
        })

        mControlPanelBtn.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                mWhisperControlHomeFrgPresenter.handleControlPanelClick()
            }
        })

        mPresetControl = view.findViewById(R.id.presets_widget)
        // The preset widget starts hidden whenever the view is built.
        mPresetControl?.visibility = View.GONE

        updateModelToPresenter()
    }

    override fun onFirmwareUpdateBannerViewUpdate() {
        LogUtil.debug("whisperControlHomeFragmentView", "onFirmwareUpdateBannerViewUpdate called")
        // The banner's height is known only after layout, so the height is read in a one-shot
        // global layout listener that removes itself. A banner measured at 120 px gives the scroll
        // layout top padding 120, and the other three sides are set to 0.
        mWidgetFirmwareUpdateBanner!!.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    mWidgetFirmwareUpdateBanner!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val bannerHeight = mWidgetFirmwareUpdateBanner!!.height
                    LogUtil.debug(
                        "whisperControlHomeFragmentView",
                        "onFirmwareUpdateBannerViewUpdate->bannerHeight :" + bannerHeight
                    )
                    mControlPanelScrollLayout.setPadding(0, bannerHeight, 0, 0)
                }
            })
    }

    /**
     * Page 0 gets a new response fragment on each createFragment call, while page 1 always returns
     * the single soother fragment built with the adapter, so onResetAllSettings and
     * updateDeviceControls can call it directly through this field.
     */
    private class ViewPagerAdapter(fragment: Fragment, val deviceSerialID: String): FragmentStateAdapter(fragment) {
        var mWhisperControlHomeSootherFragmentView: WhisperControlHomeSootherFragmentView
            = WhisperControlHomeSootherFragmentView.getInstance(deviceSerialID)

        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            return if (position == 0) {
                WhisperControlHomeSootherResponseFragmentView.getInstance(deviceSerialID)
            } else {
                mWhisperControlHomeSootherFragmentView
            }
        }
    }

    override fun updateDebugConsole (
        mode: String, soothingResponseStatus: String, rssStatus: String, volumeLevel: String, vibeStatus: String, vibeLevel: String, songName: String
    ) {
        mDebugConsole.updateConsoleInformation(mode, soothingResponseStatus, rssStatus, volumeLevel, vibeStatus, vibeLevel, songName)
    }

    /**
     * Resets the presenter first, then the soother page, then logs the reset.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onResetAllSettings(resetAllSettingsEvent: ResetAllSettingsEvent) {
        mWhisperControlHomeFrgPresenter.handleResetSetting()
        mViewPagerAdapter.mWhisperControlHomeSootherFragmentView.resetAllSettings()
        mWhisperControlHomeFrgPresenter.logEventToTreasureData("setting_reset",  "whisperSettingsReset")
    }

    /**
     * Sends the debug console's log text as plain text through the system chooser, with no chooser
     * title.
     */
    fun shareLogs() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, mDebugConsole.getLogs())
        sendIntent.type = "text/plain"
        startActivity(Intent.createChooser(sendIntent, null))
    }

    /**
     * Runs only while resumed and while the static visibility flag is false. The inner check reads
     * the same flag as the outer one, so every transaction built here slides in and out. The new
     * fragment replaces the contents of rootLayout under its class's canonical name as the tag.
     * commitAllowingStateLoss lets the commit go through even after the activity's state has been
     * saved.
     */
    override fun showSoothingResponseView() {
            LogUtil.debug(TAG,
                "WhisperSoothingResponseFragmentView.fragmentIsVisible : ${WhisperSoothingResponseFragmentView.fragmentIsVisible}")
        if (mIsInForeground) {
            if (!WhisperSoothingResponseFragmentView.fragmentIsVisible) {
                val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                if (!WhisperSoothingResponseFragmentView.fragmentIsVisible) {
                    transaction.setCustomAnimations(
                        R.anim.slide_in_up_fast,
                        R.anim.slide_out_down_fast,
                        R.anim.slide_in_up_fast,
                        R.anim.slide_out_down_fast
                    )
                }
                soothingResponseFragment =
                    WhisperSoothingResponseFragmentView.instance(
                        supportFragmentManager,
                        mDeviceSerialID!!
                    )
                transaction.replace(
                    R.id.rootLayout,
                    soothingResponseFragment!!, soothingResponseFragment!!.javaClass.canonicalName
                )
                transaction.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Relies on the static flag rather than on the field, so a flag left true with a null field
     * does nothing.
     */
    override fun dismissSoothingResponseView() {
        if (WhisperSoothingResponseFragmentView.fragmentIsVisible) {
            soothingResponseFragment?.dismissDialog()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is paired with unregister in onDestroy, so subscribers fire between those
        // calls even while the fragment is paused.
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        mIsInForeground = true
        updateModelToPresenter()
    }

    override fun onPause() {
        super.onPause()
        mIsInForeground = false
    }

    override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter {
        return mWhisperControlHomeFrgPresenter
    }

    override fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter {
        return mWhisperControlHomeFrgPresenter
    }

    /**
     * A new presenter replaces the old one on every call while the application instance exists; if
     * it is null and no presenter was ever set, the return reads an uninitialized lateinit and
     * throws.
     */
    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        val application = BaseApplication.getSAppInstance()
        if (application != null) {
            mWhisperControlHomeFrgPresenter = WhisperControlHomeFrgPresenterImpl(this,
                WellevexRepositoryImpl.getInstance(application.getAppContext(),
                    SelnotraSharedPrefManager(application.getAppContext())))
        }

        return mWhisperControlHomeFrgPresenter
    }

    /**
     * Any model that is not an FPWhisperModel, null included, reaches the presenter as null
     * together with the serial ID.
     */
    override fun updateModelToPresenter() {
        if (mIsInForeground) {
            val model = getFPModel(mDeviceSerialID)
            val whisperModel = if (model is FPWhisperModel) {
                model
            } else {
                null
            }
            mWhisperControlHomeFrgPresenter.setWhisperModel(whisperModel, mDeviceSerialID)
        }
    }

    /**
     * Shown only while attached to an activity; the positive button just dismisses it.
     */
    override fun showWelcomeDialog() {
        activity?.let {
            mWelcomeDialog = WhisperWelcomeDialog(it)
            mWelcomeDialog?.setOnPositiveBtnClickListener {
                mWelcomeDialog?.dismiss()
            }
            mWelcomeDialog?.show()
        }
    }

    override fun openControlPanel() {
        activity?.let { WhisperCustomizeSootherView.showActivity(it, mDeviceSerialID!!) }
    }

    /**
     * Events for other devices are dropped by the serial ID check, as in the two handlers below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWhisperPresetMessageViewEvent(whisperPresetMessageViewEvent: WhisperPresetMessageViewEvent) {
        if(whisperPresetMessageViewEvent.deviceSerialID == mDeviceSerialID) {
            setPresetMessageView(whisperPresetMessageViewEvent.presetVal)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWhisperSelectedPresetViewEvent(whisperSelectedPresetViewEvent: WhisperSelectedPresetViewEvent) {
        if(whisperSelectedPresetViewEvent.serialID == mDeviceSerialID) {
            setSelectedPresetView(whisperSelectedPresetViewEvent.status)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWhisperSetPresetViewEvent(whisperSetPresetViewEvent: WhisperSetPresetViewEvent) {
        if(whisperSetPresetViewEvent.deviceSerialID == mDeviceSerialID) {
            setPresetView(whisperSetPresetViewEvent.status)
        }
    }

    override fun hideAllDialogs() {
        mAlertFragment?.dismiss()
    }

    /**
     * The preset number is converted to a string before formatting, so preset 3 is inserted as "3"
     * into the message resource, and the fourth dialog value is an empty string.
     */
    override fun setPresetMessageView(presetVal: Int) {
        mAlertFragment = MessageDialog(context)
        mAlertFragment?.setDialogValues(
            getString(R.string.whisper_favorite_already_saved_title),
            String.format(getString(R.string.whisper_favorite_already_saved_msg), presetVal.toString()),
            getString(R.string.whisper_favorite_already_saved_btn),
            ""
        )
        mAlertFragment?.show()
    }

    override fun onDestroy() {
        // The static flag is cleared so that a later instance's showSoothingResponseView is not
        // blocked by a leftover true value.
        WhisperSoothingResponseFragmentView.fragmentIsVisible = false
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Requires the fragment to be resumed and neither the soothing response nor the tutorial to be
     * visible. The first-time-add flag is cleared whenever those checks pass, even when there is
     * no activity to launch the tutorial from.
     */
    override fun showWhisperTutorial() {
        if (mIsInForeground &&
            !WhisperSoothingResponseFragmentView.fragmentIsVisible &&
            !WhisperTutorialFragment.fragmentIsVisible) {
            activity?.let {
                WhisperTutorialView.showWhisperTutorialView(mDeviceSerialID!!, it)
            }
            AccountData.setFirstTimeDeviceAddFlag(mDeviceSerialID!!, false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWhisperTutorialCanceled(whisperTutorialCanceledEvent: WhisperTutorialCanceledEvent) {
        // Cancelling the tutorial leaves the screen as if the user had pressed back.
        activity?.onBackPressed()
    }

    override fun updateDeviceControls() {
        // Only the soother page is reset here, without the presenter reset that onResetAllSettings
        // also performs.
        mViewPagerAdapter.mWhisperControlHomeSootherFragmentView.resetAllSettings()
    }
}
