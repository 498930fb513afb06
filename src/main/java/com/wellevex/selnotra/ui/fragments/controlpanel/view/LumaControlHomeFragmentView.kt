/*
 * Drives the home dashboard of a Luma device as the view half of a presenter pair. The presenter
 * is built in getBaseBLEFragmentPresenter, and the view calls it on clicks, lifecycle events and
 * EventBus account events. The presenter then calls back into this view to switch action labels,
 * banners, toast cards, tutorials and dialogs. mIsInForeground is true only between onResume and
 * onPause, and it gates the routine-in-progress overlay, the finished-routine dialog and model
 * registration. Calls made while the fragment is paused are dropped, or deferred in the finished
 * dialog's case. Two flags, dark and rounded, feed refreshBackground, which redraws the scroll
 * view background and the action button colours together.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.selnotra.widgetlib.widgets.LumaToastControl
import com.selnotra.widgetlib.widgets.fragments.ControlPanelWarningDialog
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.selnotra.widgetlib.widgets.widget.WidgetRadioGroupTwoButton
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.DateComponents
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.LumaTimeMachineAdapter
import com.wellevex.selnotra.ui.WidgetLumaAlarmBanner
import com.wellevex.selnotra.ui.WidgetSleepModeWillResumeIndicatorBanner
import com.wellevex.selnotra.ui.activity.ControlPanelView
import com.wellevex.selnotra.ui.activity.LumaControlPanelView
import com.wellevex.selnotra.ui.controls.ControlTimeMachine
import com.wellevex.selnotra.ui.controls.LumaRoutinesTutorialDialogFragment
import com.wellevex.selnotra.ui.controls.LumaSleepTrainerTutorialDialogFragment
import com.wellevex.selnotra.ui.dialog.NapTimeDialogFragment
import com.wellevex.selnotra.ui.fragments.BaseControlFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaControlHomeFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaControlHomeFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaControlHomeFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaControlHomeFragmentView.DashboardState
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaControlHomeFragmentView.LumaAction
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaControlHomeFragmentView.LumaDashboardState
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaHomeRoutineInProgressFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseControlFrgPresenter
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.pojos.events.AccountDataReceived
import com.ellalin.common.ui.dialogfragment.ExitRoutineMessageDialog
import com.ellalin.common.ui.dialogfragment.FinishedRoutineFragmentDialog
import com.ellalin.common.ui.dialogfragment.LumaWelcomeDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.utils.LogUtil

import java.util.Arrays

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as a base control fragment, as a control panel change listener and as the view that the
 * Luma home presenter drives.
 */
class LumaControlHomeFragmentView : BaseControlFragmentView, ControlPanelView.ControlPanelViewChangeListener,
    ILumaControlHomeFragmentView {
    
    /**
     * Assigned only inside getBaseBLEFragmentPresenter. Reading it before that call (in initViews,
     * onResume, onDestroy or any click) throws UninitializedPropertyAccessException.
     */
    private lateinit var mLumaControlHomeFrgPresenterImpl: ILumaControlHomeFrgPresenter
    /**
     * Set in onResume and cleared in onPause. The overlay, the finished dialog and
     * updateModelToPresenter all return early while it is false.
     */
    private var mIsInForeground = false
    /**
     * Assigned in initViews, so alarmArrived and disableUIForAlarm throw if they are called before
     * the view exists.
     */
    private lateinit var mTransparentLayoutForAlarm: RelativeLayout
    private var mLayoutActionBtn: RelativeLayout? = null
    /**
     * True while the normal home content is visible. showRoutineInProgress acts only when this
     * equals the requested show value, so a repeated request is ignored.
     */
    private var mContentShown = true
    private var mLayoutTimeMachine: RelativeLayout? = null
    private var mControlPanelBtn: FloatingActionButton? = null
    private var mTvAction: WidgetCustomTextView? = null
    private var mLumaHomeContent: RelativeLayout? = null
    private var mScrollView: ScrollView? = null
    /**
     * Read by refreshBackground. When false, the background gets square corners, as it does while
     * a routine is in progress.
     */
    private var isBackgroundRounded = true
    /**
     * Picks the sleep gradient and the light-on-dark button styling in refreshBackground and
     * setButtonColors. It also decides whether the sleep resume banner check runs.
     */
    private var isBackgroundDarkImpl = false
    private var lumaWelcomeDialog: LumaWelcomeDialog? = null
    private var lumaRoutinesTutorialBottomsheet: LumaRoutinesTutorialDialogFragment? = null
    private var lumaSleepTrainerTutorialBottomsheet: LumaSleepTrainerTutorialDialogFragment? = null
    private var mCurrentSleepState: DashboardState = DashboardState.AWAKE
    private var mExitRoutineMessageDialog: ExitRoutineMessageDialog? = null
    private var mLumaHomeWidgetPager: ViewPager2? = null
    private var mLumaHomeWidgetToggle: WidgetRadioGroupTwoButton? = null
    private var mLumaRoutinesToastCard: LumaToastControl? = null
    private var mLumaSleepTrainerToastCard: LumaToastControl? = null
    /**
     * Last visibility requested for the routines card. It is applied only while page 0 is
     * selected, and the card stays GONE on the other page.
     */
    private var mRoutinesToastVisibility = View.VISIBLE
    /**
     * Last visibility requested for the sleep trainer card, applied only while a page other than 0
     * is selected.
     */
    private var mSleepTrainerToastVisibility = View.VISIBLE
    private lateinit var mViewPagerAdapter: ViewPagerAdapter
    private var mSleepWillResumeBanner: WidgetSleepModeWillResumeIndicatorBanner? = null
    private var mLumaAlarmBanner: WidgetLumaAlarmBanner? = null
    private var mNapTimeDialogFragment: NapTimeDialogFragment? = null
    private var mControlPanelWarningDialog: ControlPanelWarningDialog? = null
    /**
     * Non-null while an overlay fragment is attached or about to be. The null check in
     * showLumaRoutineInProgress uses it to avoid adding a second one.
     */
    private var routineInProgressFragment: LumaHomeRoutineInProgressFragmentView? = null
    /**
     * Used for the in-progress and finished-routine transactions; set by the second constructor.
     * A fragment that the system re-creates through the first one takes its activity's, the one
     * getInstance is given.
     */
    var supportFragmentManager: FragmentManager? = null
        get() = field ?: activity?.supportFragmentManager
    /**
     * Stops showFinishedRoutineDialog from showing the shared dialog again until
     * hideFinishedRoutineDialog resets it.
     */
    private var mIsFinishedDialogShown = false
    /**
     * Records a finished dialog requested while paused, so that onResume can show it once the
     * fragment is back in the foreground.
     */
    private var mIsFinishedDialogPending = false
    
    /**
     * No-arg constructor, used when the system re-creates the fragment. supportFragmentManager
     * then falls back to the activity's manager.
     */
    constructor() : super() {}
    /**
     * Stores the manager that getInstance passes in. The overlay and the finished-routine dialog
     * are committed through it.
     */
    constructor(supportFragmentManager: FragmentManager) : this() {
        this.supportFragmentManager = supportFragmentManager
    }
    
    private var mCurrentLumaTime: TextView? = null
    private var mLumaTimeMachine: ControlTimeMachine? = null
    
    /**
     * Supplies the two dashboard pages. Position 0 is the routines page and any other position is
     * the R2R page, and both receive the fragment's own arguments bundle.
     */
    private class ViewPagerAdapter(fragment: Fragment, val arguments: Bundle) :
        FragmentStateAdapter(fragment) {
        override fun createFragment(position: Int): Fragment {
            val r2RHomeFragmentView = LumaR2RHomeFragmentView.getInstance(arguments)
            return if (position == 0) LumaRoutinesHomeFragmentView.getInstance(
                arguments
            ) else r2RHomeFragmentView
        }
        
        override fun getItemCount(): Int {
            // Two pages, which the two-button toggle maps onto one-to-one.
            return COUNT
        }
        
        companion object {
            const val COUNT = 2
        }
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_luma_home_control, container, false)
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }
    
    override fun onPause() {
        super.onPause()
        mIsInForeground = false
    }
    
    /**
     * Unregisters from the model through the presenter and then from EventBus, undoing the
     * registrations made in updateModelToPresenter and onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLumaControlHomeFrgPresenterImpl.handleOnUnregisterModelAsListener()
        EventBus.getDefault().unregister(this)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to onDestroy, so onAccountDataReceived also fires while
        // the fragment is paused.
        EventBus.getDefault().register(this)
    }
    
    /**
     * The foreground flag is set first because showFinishedRoutineDialog and
     * updateModelToPresenter both check it. A dialog deferred while paused is shown here, and then
     * the pending flag is cleared.
     */
    override fun onResume() {
        super.onResume()
        mIsInForeground = true
        mLumaControlHomeFrgPresenterImpl.loadValuesForControls()
        mLumaControlHomeFrgPresenterImpl.showDebugSectionForPeripheral()
        if (mIsFinishedDialogPending) {
            showFinishedRoutineDialog()
            mIsFinishedDialogPending = false
        }
        // Registers the model with the presenter on every resume. This runs after
        // loadValuesForControls and after any deferred dialog has been shown.
        updateModelToPresenter()
        
    }
    
    /**
     * Binds views and wires every listener. It needs the presenter to exist already and the
     * fragment arguments to be set, because requireArguments throws without them.
     */
    private fun initViews(view: View) {
        mLumaTimeMachine = view.findViewById(R.id.sh_luma_time_machine)
        (getFPModel(mDeviceSerialID) as? FPLumaModel)?.let {
            mLumaTimeMachine?.setModelAdapter(LumaTimeMachineAdapter(it))
        }
        // This text view sits inside the time machine control, so it stays null when the control
        // is missing. displayCurrentDateTimeOnLuma then does nothing.
        mCurrentLumaTime = mLumaTimeMachine?.findViewById(R.id.textView_show_bunny_time)
        mScrollView = view.findViewById(R.id.scrollView)
        mTvAction = view.findViewById(R.id.tvAction)
        mLayoutTimeMachine = view.findViewById(R.id.layoutTimeMachine)
        mLayoutActionBtn = view.findViewById(R.id.layoutActionBtn)
        mControlPanelBtn = view.findViewById(R.id.controlPanelBtn)
        mLumaHomeWidgetPager = view.findViewById(R.id.lumaHomeWidgetPager)
        mLumaHomeWidgetToggle = view.findViewById(R.id.lumaHomeWidgetToggle)
        mLumaRoutinesToastCard = view.findViewById(R.id.lumaRoutinesToastCard)
        mLumaSleepTrainerToastCard = view.findViewById(R.id.lumaSleepTrainerToastCard)
        mLumaHomeContent = view.findViewById(R.id.lumaHomeContent)
        mTransparentLayoutForAlarm = view.findViewById(R.id.transparent_layout_for_alarm)
        mLumaControlHomeFrgPresenterImpl.showDebugSectionForPeripheral()
        // Both touch-blocking layouts start hidden. disableUIForAlarm shows the alarm layout again
        // later.
        this.mTransparentLayout?.setVisibility(View.GONE)
        mTransparentLayoutForAlarm.setVisibility(View.GONE)
        mControlPanelBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mLumaControlHomeFrgPresenterImpl.handleControlPanelClick()
            }
        })
        mLayoutActionBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The action is recovered from the button's current label through getActionState.
                // The strings set in setActionButtonState must therefore map back to the intended
                // LumaAction.
                mLumaControlHomeFrgPresenterImpl.onActionBtnClick(getActionState(mTvAction?.text.toString()))
            }
        })
        // The adapter is given this fragment, so its page fragments are child fragments with the
        // same arguments.
        mViewPagerAdapter = ViewPagerAdapter(this, requireArguments())
        mLumaHomeWidgetPager?.setAdapter(mViewPagerAdapter)
        // Display the toast card that belongs to the selected page
        mLumaHomeWidgetPager?.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Each toast card is shown only on its own page, using the visibility last
                // requested for it. Both start as View.VISIBLE, so a card is visible on its page
                // until told otherwise.
                mLumaRoutinesToastCard?.setVisibility(if (position == 0) mRoutinesToastVisibility else View.GONE)
                mLumaSleepTrainerToastCard?.setVisibility(if (position != 0) mSleepTrainerToastVisibility else View.GONE)
            }
        })
        
        // Enable the toggle if r2r is enabled
        val isR2REnabled = SharedPrefManager.getLumaR2REnabled(view.context)
        mLumaHomeWidgetToggle?.setEnabled(isR2REnabled)
        // Swiping is turned off, so the page changes only through the toggle listener or
        // setCurrentItem.
        mLumaHomeWidgetPager?.setUserInputEnabled(false)
        mLumaHomeWidgetToggle?.setControlToggleListener(object : WidgetRadioGroupTwoButton.ControlToggleListener {
            override fun onControlChange(selectionOption: WidgetRadioGroupTwoButton.Button) {
                // Uses the value captured in initViews. When R2R is disabled, a toggle change
                // neither moves the pager nor logs an event.
                if (isR2REnabled) {
                    LogUtil.debug(
                        "LumaCustomizeFragmentView",
                        "onControlChange-> $selectionOption : ${selectionOption.position} "
                    )
                    // The selected button's position is used directly as the page index. Passing
                    // false switches pages without a smooth scroll.
                    mLumaHomeWidgetPager?.setCurrentItem(selectionOption.position, false)
                    // Logs which tab was chosen: position 0 logs the routines tab and any other
                    // position logs the sleep trainer tab.
                    if (selectionOption.position == 0) {
                        mLumaControlHomeFrgPresenterImpl.logEventToTreasureData(
                            "dashboardbutton",
                            "lumaroutinestab"
                        )
                    } else {
                        mLumaControlHomeFrgPresenterImpl.logEventToTreasureData(
                            "dashboardbutton",
                            "lumasleeptrainertab"
                        )
                    }
                }
            }
        })
        mLumaRoutinesToastCard?.setReadMoreListener(object : LumaToastControl.ReadMoreListener {
            override fun onReadMore() {
                mLumaControlHomeFrgPresenterImpl.handleRoutineToastCardClick()
            }
        })
        mLumaSleepTrainerToastCard?.setReadMoreListener(object : LumaToastControl.ReadMoreListener {
            override fun onReadMore() {
                mLumaControlHomeFrgPresenterImpl.handleSleepTrainingToastCardClick()
            }
        })
        mSleepWillResumeBanner = view.findViewById(R.id.sleepModeWillResumeIndicatorBanner)
        mLumaAlarmBanner = view.findViewById(R.id.lumaAlarmBanner)
        mLumaAlarmBanner?.setTurnOffListener(object : WidgetLumaAlarmBanner.TurnOffAlarmListener {
            override fun onTurnOffAlarm() {
                mLumaControlHomeFrgPresenterImpl.handleTurnOffAlarm()
            }
        })
    }
    
    override fun showLumaAlarmBanner(show: Boolean) {
        if (show) mLumaAlarmBanner?.setVisibility(View.VISIBLE) else mLumaAlarmBanner?.setVisibility(
            View.GONE
        )
    }
    
    /**
     * EventBus delivers this on the main thread, so the presenter call may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onAccountDataReceived(event: AccountDataReceived) {
        mLumaControlHomeFrgPresenterImpl.onAccountDataReceived(event.isFromRefreshCache)
    }
    
    /**
     * Builds a new welcome dialog on every call and keeps only the latest reference. Nothing is
     * shown without an attached activity.
     */
    override fun showWelcomeDialog() {
        getActivity()?.let {
            lumaWelcomeDialog = LumaWelcomeDialog(it)
            lumaWelcomeDialog?.show()
        }
    }
    
    /**
     * Stores the request and then applies it only if page 0 is current. For example, a VISIBLE
     * request while page 1 is selected leaves the card GONE until onPageSelected(0) applies the
     * stored VISIBLE.
     */
    override fun showRoutinesToastCard(shouldShow: Boolean) {
        mRoutinesToastVisibility = if (shouldShow) View.VISIBLE else View.GONE
        mLumaRoutinesToastCard?.let {
            it.visibility =
                if (((mLumaHomeWidgetPager?.currentItem == 0))) mRoutinesToastVisibility else View.GONE
        }
    }
    
    /**
     * Mirrors showRoutineInProgress's card logic for the sleep trainer card: the request is
     * stored, but it becomes visible only when the current page is not 0.
     */
    override fun showSleepTrainerToastCard(shouldShow: Boolean) {
        mSleepTrainerToastVisibility = if (shouldShow) View.VISIBLE else View.GONE
        mLumaSleepTrainerToastCard?.let {
            it.visibility =
                if (((mLumaHomeWidgetPager?.currentItem != 0))) mSleepTrainerToastVisibility else View.GONE
        }
    }
    
    override fun selectSleepTrainerTab() {
        mLumaHomeWidgetToggle?.setSelection(WidgetRadioGroupTwoButton.Button.TWO)
    }
    
    override fun selectRoutinesTab() {
        mLumaHomeWidgetToggle?.setSelection(WidgetRadioGroupTwoButton.Button.ONE)
    }
    
    /**
     * A new bottom sheet is created on every call. It gets the model only when the stored model is
     * an FPLumaModel, and it is shown with the activity's fragment manager rather than
     * supportFragmentManager.
     */
    override fun showLumaRoutinesTutorial() {
        lumaRoutinesTutorialBottomsheet = LumaRoutinesTutorialDialogFragment()
        (getFPModel(mDeviceSerialID) as? FPLumaModel)?.let {
            lumaRoutinesTutorialBottomsheet?.setLumaModel(
                it,
                mDeviceSerialID
            )
        }
        
        lumaRoutinesTutorialBottomsheet?.show(requireActivity().supportFragmentManager, "TAG")
    }
    
    /**
     * Same flow as the routines tutorial, using the sleep trainer bottom sheet.
     */
    override fun showLumaSleepTrainerTutorial() {
        lumaSleepTrainerTutorialBottomsheet = LumaSleepTrainerTutorialDialogFragment()
        (getFPModel(mDeviceSerialID) as? FPLumaModel)?.let {
            lumaSleepTrainerTutorialBottomsheet?.setLumaModel(
                it,
                mDeviceSerialID
            )
        }
        lumaSleepTrainerTutorialBottomsheet?.show(requireActivity().supportFragmentManager, "TAG")
    }
    
    /**
     * Weekday values 1 to 6 map to Monday through Saturday, and every other value, including 0 or
     * 7, falls to Sunday.
     */
    override fun displayCurrentDateTimeOnLuma(date: DateComponents) {
        val dayOfWeek = date.weekday
        val day: String =
            when (dayOfWeek) {
                1 -> "Monday"
                2 -> "Tuesday"
                3 -> "Wednesday"
                4 -> "Thursday"
                5 -> "Friday"
                6 -> "Saturday"
                else -> "Sunday"
            }
        mCurrentLumaTime?.let {
            // Each time field is printed with %s, with no padding. For example, weekday 3, hour 9,
            // minute 5 and second 7 give "Wednesday 9:5:7".
            val lumaTime = String.format(
                "%s %s:%s:%s", day, date.hour, date.minute, date.second
            )
            it.text = lumaTime
        }
    }
    
    override fun showTimeMachine(shouldShow: Boolean) {
        mLayoutTimeMachine?.setVisibility(if (shouldShow) View.VISIBLE else View.GONE)
    }
    
    override fun hideExitRoutineDialog() {
        mExitRoutineMessageDialog?.dismiss()
    }
    
    /**
     * Stores the dark flag and immediately redraws the background and button colours.
     */
    override fun setBackgroundDark(dark: Boolean) {
        isBackgroundDarkImpl = dark
        refreshBackground()
    }
    
    /**
     * Sets the label that the action button click later converts back into an action. Any action
     * not listed, such as FINISH_ALARM, gets the stop-alarm text.
     */
    override fun setActionButtonState(action: LumaAction) {
        when (action) {
            LumaAction.STOP_SOOTH -> mTvAction?.text = getString(R.string.stop_soothing)
            LumaAction.SOOTH_NOW -> mTvAction?.text = getString(R.string.soothe_now)
            LumaAction.START_NAP -> mTvAction?.text = getString(R.string.start_nap)
            LumaAction.START_ROUTINE -> mTvAction?.text = getString(R.string.luma_start_routine)
            LumaAction.STOP_ROUTINE -> mTvAction?.text = getString(R.string.luma_stop_routine)
            else -> mTvAction?.text = getString(R.string.luma_alarm_stop)
        }
    }
    
    
    /**
     * The dark background gets a translucent white ripple and white text. The light background
     * gets the disable-aware drawable and a colour state list, so the text colour follows the
     * button's enabled state.
     */
    private fun setButtonColors() {
        mLayoutActionBtn?.background = if (isBackgroundDarkImpl) ResourcesCompat.getDrawable(
            resources,
            R.drawable.bg_ripple_curved_button_white_alpha_20_radius_72,
            null
        ) else ResourcesCompat.getDrawable(
            resources,
            R.drawable.bg_ripple_curved_button_white_disable_support,
            null
        )
        if (isBackgroundDarkImpl) {
            mTvAction?.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
        } else {
            mTvAction?.setTextColor(
                ResourcesCompat.getColorStateList(
                    resources,
                    R.drawable.selector_color_secondary_disable,
                    null
                )
            )
        }
    }
    
    override fun setDashBoardState(dashboardState: DashboardState) {
        mCurrentSleepState = dashboardState
    }
    
    /**
     * Ignored while paused, and in that case mContentShown stays unchanged. From the default
     * state, show = true fades the content with FADE_OUT_TIME (800 ms), swaps the icon to close,
     * squares the corners and adds the overlay. show = false reverses this with FADE_IN_TIME (300
     * ms).
     */
    override fun showRoutineInProgress(show: Boolean) {
        if (!mIsInForeground) {
            return
        }
        if (mContentShown == show) {
            mContentShown = !show
            val fadeTime: Long = if (show) FADE_OUT_TIME else FADE_IN_TIME
            mLumaHomeContent?.let { Utils.fadeView(!show, it, fadeTime) }
            mControlPanelBtn?.setImageResource(if (show) R.drawable.ic_bars_navigation_icon_close else R.drawable.ic_bunny_home_controls_button)
            isBackgroundRounded = !show
            refreshBackground()
            showLumaRoutineInProgress(show)
        }
    }
    
    /**
     * The nap and warning dialogs close whenever shouldHide is true. The base dialogs, the exit
     * dialog and the finished dialog close only when the device is also disconnected.
     */
    override fun hideAllDialogs(shouldHide: Boolean, isDisconnected: Boolean) {
        if (shouldHide) {
            mNapTimeDialogFragment?.dismiss()
            mControlPanelWarningDialog?.dismiss()
            if (isDisconnected) {
                super<BaseControlFragmentView>.hideAllDialogs(true)
                hideExitRoutineDialog()
                hideFinishedRoutineDialog()
            }
        }
    }
    
    /**
     * Adds or removes the routine overlay fragment. Like showRoutineInProgress, it does nothing
     * while the fragment is not in the foreground.
     */
    override fun showLumaRoutineInProgress(shouldShow: Boolean) {
        if (!mIsInForeground) {
            return
        }
        if (shouldShow) {
            if (routineInProgressFragment == null) {
                // Any finished-routine dialog still open is closed before a new routine overlay
                // appears.
                hideFinishedRoutineDialog()
                routineInProgressFragment =
                    LumaHomeRoutineInProgressFragmentView(mDeviceSerialID).also {
                        it.setFinishListener(object :
                            ILumaHomeRoutineInProgressFragmentView.RoutineInProgressListener {
                            // When the overlay reports the routine finished, the presenter
                            // re-checks the operation mode. The finished dialog is requested only
                            // if the overlay says it should be shown.
                            override fun onRoutineFinished(didShowFinished: Boolean) {
                                mLumaControlHomeFrgPresenterImpl.checkOperationMode()
                                if (didShowFinished) {
                                    showFinishedRoutineDialog()
                                }
                            }
                            
                            // The finished dialog replaces the exit prompt, so the exit dialog is
                            // closed once it appears.
                            override fun onFinishedDialogShown() {
                                mExitRoutineMessageDialog?.dismiss()
                            }
                        })
                    }
                
                supportFragmentManager?.apply {
                    val transaction = beginTransaction()
                    transaction.setCustomAnimations(
                        R.anim.slide_in_up,
                        R.anim.slide_out_up,
                        R.anim.slide_in_up,
                        R.anim.slide_out_up
                    )
                    // Replaces whatever is in the overlay container, using the class's canonical
                    // name as the tag. commitAllowingStateLoss lets this run even after state has
                    // been saved.
                    transaction.replace(R.id.lumaHomeRoutineInProgressLayout, routineInProgressFragment!!, routineInProgressFragment!!.javaClass.getCanonicalName())
                    transaction.commitAllowingStateLoss();
                }
            }
            // The sleep resume banner check runs only on the dark, sleep-styled background.
            if (isBackgroundDarkImpl) {
                // Show the sleep resume banner if needed
                mLumaControlHomeFrgPresenterImpl.validateIfSleepResumeBannerShouldBeShown()
            }
        } else {
            // The fragment slides out over SLIDE_OUT_TIME and is removed only in the animation
            // callback. The field is cleared right away, so a new show request builds a fresh
            // overlay even while the old one is still animating.
            mExitRoutineMessageDialog?.dismiss()
            routineInProgressFragment?.let { fragment ->
                Utils.slideOutFragment(fragment, SLIDE_OUT_TIME) {
                    supportFragmentManager?.apply {
                        val transaction = beginTransaction()
                        transaction.remove(fragment)
                        transaction.commitAllowingStateLoss();
                    }
                }
            }
            mLumaControlHomeFrgPresenterImpl.checkOperationMode()
            routineInProgressFragment = null
            
            // Routine is over, resume banner is no longer shown
            showSleepResumeBanner(false)
            
            // Start routine if it was last closed by an overlap
            mLumaControlHomeFrgPresenterImpl.startRoutineIfClosedLastByOverlap()
        }
    }
    
    /**
     * Showing the banner sets the dark flag without redrawing, so the next refreshBackground
     * applies it. Hiding the banner leaves the flag as it was.
     */
    override fun showSleepResumeBanner(show: Boolean) {
        mSleepWillResumeBanner?.setVisibility(if (show) View.VISIBLE else View.GONE)
        if (show) {
            isBackgroundDarkImpl = true
        }
    }
    
    /**
     * Does nothing, not even the button colours, when there is no activity. The drawable is cast
     * to GradientDrawable, so both gradient resources must be gradient shapes.
     */
    private fun refreshBackground() {
        getActivity()?.let {
            val bg: GradientDrawable = ContextCompat.getDrawable(
                it,
                if (isBackgroundDarkImpl) R.drawable.bg_gradient_sleep else R.drawable.bg_gradient
            ) as GradientDrawable
            if (!isBackgroundRounded) {
                bg.cornerRadius = 0f
            } else {
                val cornerRadius = resources.getDimension(R.dimen.bunny_control_panel_background_radius)
                // The eight values are x/y radius pairs in the order top-left, top-right,
                // bottom-right, bottom-left. This rounds the top two corners and leaves the bottom
                // square.
                bg.cornerRadii = floatArrayOf(cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0f, 0f, 0f, 0f)
            }
            mScrollView?.background = bg
            setButtonColors()
        }
    }

    /**
     * Returns the same presenter object as the BLE getter. It throws if
     * getBaseBLEFragmentPresenter has not run yet.
     */
    override fun getBaseControlFrgPresenter(): IBaseControlFrgPresenter {
        return mLumaControlHomeFrgPresenterImpl
    }

    override fun getBaseFirmwareFragmentPresenter(): IBaseFirmwareFragmentPresenter {
        return mLumaControlHomeFrgPresenterImpl
    }

    /**
     * Creates a new presenter on every call and overwrites the field, so all other getters and
     * callbacks then use the newest one. The !! on the application context throws if either part
     * is null.
     */
    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        mLumaControlHomeFrgPresenterImpl =
            LumaControlHomeFrgPresenterImpl(
                this,
                WellevexRepositoryImpl.getInstance(
                    BaseApplication.sAppInstance!!.appContext!!,
                    SelnotraSharedPrefManager(BaseApplication.sAppInstance!!.appContext!!)
                ))
        return mLumaControlHomeFrgPresenterImpl
    }

    /**
     * Hands the presenter the stored model (null when it is not an FPLumaModel) and then registers
     * the listener. It is skipped entirely while paused.
     */
    override fun updateModelToPresenter() {
        if (mIsInForeground) {
            mLumaControlHomeFrgPresenterImpl.setLumaModel(
                getFPModel(mDeviceSerialID) as? FPLumaModel,
                mDeviceSerialID,
                )
            mLumaControlHomeFrgPresenterImpl.handleOnRegisterModelAsListener()
        }
    }
    
    /**
     * The dialog is created once per fragment and reused. Its positive button asks the overlay to
     * close the routine and then dismisses the dialog.
     */
    override fun showExitRoutineDialog() {
        getActivity()?.let {
            // Create the dialog only once
            if (mExitRoutineMessageDialog == null) {
                mExitRoutineMessageDialog = ExitRoutineMessageDialog(it)
                mExitRoutineMessageDialog?.setOnPositiveBtnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(v: View) {
                        routineInProgressFragment?.handleCloseExitRoutine()
                        mExitRoutineMessageDialog?.dismiss()
                    }
                })
            }
            mExitRoutineMessageDialog?.show()
        }
    }
    
    /**
     * The guards run in order. An already-shown dialog returns first. A request made in the
     * background is only marked pending. Otherwise the shared dialog is shown and marked as shown,
     * which happens only when a fragment manager is available.
     */
    override fun showFinishedRoutineDialog() {
        
        if (mIsFinishedDialogShown) {
            // Already shown
            return
        }
        if (!mIsInForeground) {
            // Ensure the finished dialog is not shown while the activity is on the background
            mIsFinishedDialogPending = true
            return
        }
        if (sFinishedRoutineMessageDialog == null) {
            sFinishedRoutineMessageDialog = FinishedRoutineFragmentDialog()
        }
        supportFragmentManager?.let {
            sFinishedRoutineMessageDialog?.show(it, "finished_routine_dialog")
            mIsFinishedDialogShown = true
        }
    }
    
    /**
     * Both flags are always reset, so a later request can show the dialog again. The dialog itself
     * is dismissed only if it is currently visible.
     */
    override fun hideFinishedRoutineDialog() {
        mIsFinishedDialogPending = false
        mIsFinishedDialogShown = false
        if (sFinishedRoutineMessageDialog != null && sFinishedRoutineMessageDialog!!.isVisible) {
            sFinishedRoutineMessageDialog!!.dismiss()
        }
    }
    
    /**
     * Options come from the nap time string array. The chosen string is converted to minutes by
     * Utils.getNapTimeMinutes and passed to startNap. The host context must be an
     * AppCompatActivity, or the cast throws.
     */
    override fun showNapTimeDurationView() {
        val time = resources.getStringArray(R.array.bunnyNapTimeList)
        val times = ArrayList(Arrays.asList(*time))
        mNapTimeDialogFragment = NapTimeDialogFragment.newInstance(
            getString(R.string.nap_time_duration),
            getString(R.string.start_nap),
            times
        )
        mNapTimeDialogFragment!!.setButtonClickListener(object :
            NapTimeDialogFragment.TimeSelectListener {
            override fun onTimeSelected(selectedNapTime: String) {
                val napTime: Int = Utils.getNapTimeMinutes(selectedNapTime)
                mLumaControlHomeFrgPresenterImpl.startNap(napTime)
            }
        })
        
        mNapTimeDialogFragment?.show(
            (context as AppCompatActivity).supportFragmentManager,
            "NapTimeDialogFragment"
        )
    }
    
    /**
     * A new warning dialog is built on every call. Its positive button turns the dialog's button
     * text (the start nap label) into an action through getActionState, then dismisses the dialog.
     */
    override fun showWarningDialog() {
        
        getActivity()?.let {
            mControlPanelWarningDialog = ControlPanelWarningDialog(it)
            mControlPanelWarningDialog!!.setDialogValues(
                resources.getString(R.string.just_a_sec),
                resources.getString(R.string.luma_control_panel_warning_msg),
                resources.getString(R.string.start_nap),
                resources.getString(R.string.dialog_cancel)
            )
            
            mControlPanelWarningDialog!!.setOnNegativeBtnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    mControlPanelWarningDialog?.dismiss()
                }
            })
            
            mControlPanelWarningDialog!!.setOnPositiveBtnClickListener(object :
                View.OnClickListener {
                override fun onClick(v: View) {
                    mLumaControlHomeFrgPresenterImpl.onActionBtnClick(
                        getActionState(
                            mControlPanelWarningDialog!!.buttonText!!
                        )
                    )
                    mControlPanelWarningDialog?.dismiss()
                }
            })
            mControlPanelWarningDialog!!.show()
        }
    }
    
    override fun enableControlButton(enable: Boolean) {
        mControlPanelBtn?.let {
            it.isEnabled = enable
        }
    }
    
    /**
     * Shows the progress bar only while no firmware update progress dialog is visible.
     */
    override fun showProgressBar(shouldShow: Boolean) {
        if (!isFirmwareUpdateProgressDialogVisible()) {
            super.showProgressBar(shouldShow)
        }
    }
    
    /**
     * Opens the full control panel activity for this device, but only while an activity is
     * attached.
     */
    override fun openControlPanel() {
        getActivity()?.let {
            LumaControlPanelView.showActivity(it, mDeviceSerialID)
        }
    }
    
    /**
     * During a routine, only the alarm banner appears. Otherwise the action button is enabled with
     * the stop-alarm label, the control panel button is disabled and the alarm touch blocker is
     * hidden.
     */
    override fun alarmArrived(isInRoutineInProgress: Boolean) {
        if (isInRoutineInProgress) {
            showLumaAlarmBanner(true)
        } else {
            mLayoutActionBtn?.isEnabled = true
            setActionButtonState(LumaAction.FINISH_ALARM)
            mControlPanelBtn?.setEnabled(false)
            mTransparentLayoutForAlarm.visibility = View.GONE
        }
    }
    
    /**
     * Disables both buttons in DAYTIME_AWAKE mode and enables them in every other mode.
     */
    override fun beforeAlarmArrived(operationMode: FPLumaModel.OperationMode) {
        if (operationMode == FPLumaModel.OperationMode.DAYTIME_AWAKE) {
            mLayoutActionBtn?.isEnabled = false
            mControlPanelBtn?.setEnabled(false)
        } else {
            mLayoutActionBtn?.isEnabled = true
            mControlPanelBtn?.setEnabled(true)
        }
    }
    
    /**
     * Re-enables both buttons and hides the alarm banner, undoing alarmArrived and
     * beforeAlarmArrived.
     */
    override fun noAlarm() {
        mLayoutActionBtn?.isEnabled = true
        mControlPanelBtn?.setEnabled(true)
        showLumaAlarmBanner(false)
    }
    
    override fun setLumaStateInDashboard(
        lumaDashboardState: LumaDashboardState,
        routineName: String?
    ) {
    }
    
    
    override fun disableUIForAlarm(disableTouch: Boolean) {
        mTransparentLayoutForAlarm.visibility = if (disableTouch) View.VISIBLE else View.GONE
    }

    /**
     * Calls the ILumaControlHomeFragmentView default implementation explicitly, so the
     * label-to-action mapping lives in that interface.
     */
    override fun getActionState(actionString: String): LumaAction {
        return super<ILumaControlHomeFragmentView>.getActionState(actionString)
    }

    companion object {
        const val FADE_IN_TIME: Long = 300
        const val FADE_OUT_TIME: Long = 800
        const val SLIDE_OUT_TIME: Long = 500L
        /**
         * Held in the companion, so one finished-routine dialog is shared by every instance of
         * this fragment in the process. showFinishedRoutineDialog creates it lazily.
         */
        private var sFinishedRoutineMessageDialog: FinishedRoutineFragmentDialog? = null
        const val TAG = "LumaControlHomeFragmentView"

        /**
         * The fragment manager is passed through the constructor, not the arguments. If the system
         * recreates the fragment through the no-arg constructor, supportFragmentManager falls back
         * to the activity's.
         */
        fun getInstance(deviceSerialID: String, supportFragmentManager: FragmentManager): LumaControlHomeFragmentView? {
            val fragment = LumaControlHomeFragmentView(supportFragmentManager)
            val args = Bundle()
            // The bundle set here is the one that initViews reads through requireArguments and
            // passes on to both pager pages.
            args.putString("DEVICE_SERIAL_ID", deviceSerialID)
            fragment.arguments = args
            return fragment
        }
    }
}
