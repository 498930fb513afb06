/*
 * Runs the screen where a user manages a Luma device's routines. It lists the saved routines,
 * opens the add, edit and weekly-schedule screens, toggles task and reward music, and turns all
 * routines off or back on. The fragment only displays state: each click goes to the
 * ILumaRoutinesCustomizeFrgmtPresenter, which calls back into the show, enable and disable methods
 * here. The presenter must exist before initViews runs, because initViews gives it the device
 * model and a repository and then asks it to read the saved routines. Dialogs and the more-actions
 * sheet are kept in fields so that hideAllDialogs can dismiss whichever ones are open.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selnotra.widgetlib.widgets.Adapter.LumaRoutineListAdapter
import com.selnotra.widgetlib.widgets.fragments.RoutineMoreActionsFragment
import com.selnotra.widgetlib.widgets.itemtouchhelper.IMoreActionsListener
import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.LumaAddRoutineView
import com.wellevex.selnotra.ui.activity.LumaRoutinesWeeklyScheduleView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaRoutinesCustomizeFrgmtPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaRoutinesCustomizeFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaRoutinesCustomizeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.dialogfragment.DisableRoutineMessageDialog
import com.ellalin.common.ui.dialogfragment.DuplicateRoutineLimitMessageDialog
import com.ellalin.common.ui.dialogfragment.RemoveRoutineMessageDialog
import com.ellalin.common.ui.dialogfragment.RoutineRemoteUsageFragmentDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView
import com.ellalin.common.utils.CommonConstant

/**
 * The override of getBaseBLEFragmentPresenter below is the only place in this class that creates
 * the presenter.
 */
class LumaRoutinesCustomizeFragmentView : BaseBLEFragmentView(), ILumaRoutinesCustomizeFragmentView {
    private var mDisableRoutinesDialog: DisableRoutineMessageDialog? = null
    private var mDuplicateLimitMessageDialog: DuplicateRoutineLimitMessageDialog? = null
    /**
     * initViews reads this from the DEVICE_SERIAL_ID argument. Because it is lateinit, any read
     * before that throws. The device model lookup uses it, and it is passed to every screen opened
     * from here.
     */
    private lateinit var mSerialID: String
    /**
     * getBaseBLEFragmentPresenter is the only place that assigns this. Every use below depends on
     * that call having run first, since reading an unset lateinit property throws.
     */
    private lateinit var mLumaRoutinesCustomizeFrgmtPresenter: ILumaRoutinesCustomizeFrgmtPresenter
    private var mRemoveRoutineDialog: RemoveRoutineMessageDialog? = null

    /**
     * True from disableRoutines until enableRoutines. While it is set, showMoreActions ignores the
     * more button of every routine.
     */
    private var mIsRoutineDisabled: Boolean = false
    private var mScrollView: ScrollView? = null
    /**
     * Built on first use and then reused. The position to act on is passed each time the sheet is
     * shown.
     */
    private var moreActionsFragment: RoutineMoreActionsFragment? = null
    /**
     * False while routines are disabled. showMaxRoutineLimitMessage enables the add layout only
     * when this is true and the limit message is hidden.
     */
    private var userEnabledAddRoutines = true

    private var mRoutineRemoteUsageDialog: RoutineRemoteUsageFragmentDialog? = null

    /**
     * This is set only through getInstance. While it is null, displayRoutineRemoteUsageDialog
     * shows the dialog through the fragment's own manager.
     */
    private var mFragmentManager: FragmentManager? = null

    /**
     * The listeners of setupTransparentOverlay. Once the view is attached they sit on the
     * window's observer, which outlives the view, so onDestroyView takes them off there.
     */
    private val mOverlayListeners = ArrayList<ViewTreeObserver.OnGlobalLayoutListener>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_luma_routines, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    override fun onResume() {
        super.onResume()
        // Reads the routines again each time the fragment resumes, so edits made on the add, edit
        // or weekly-schedule screens show on return. On first display this runs in addition to the
        // read at the end of initViews.
        mLumaRoutinesCustomizeFrgmtPresenter.readSavedRoutines()
    }

    private fun initViews(view: View) {
        // Throws if there are no arguments or the key is absent, so the bundle given to
        // getInstance must carry it. This line must run before updateModelToPresenter, which reads
        // mSerialID.
        mSerialID = arguments!!.getString("DEVICE_SERIAL_ID")!!
        updateModelToPresenter()
        mScrollView = view.findViewById<View>(R.id.scrollLayoutRoutines) as ScrollView?
        (requireView().findViewById<View>(R.id.addRoutineLayout) as FrameLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mLumaRoutinesCustomizeFrgmtPresenter.handleAddRoutinesClick()
            }
        })

        (requireView().findViewById<View>(R.id.lblLumaDisableRoutines) as WidgetCustomTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mLumaRoutinesCustomizeFrgmtPresenter.handleShowDisableDialog()
            }
        })

        (requireView().findViewById<View>(R.id.lumaRoutinesDisabled) as RelativeLayout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mLumaRoutinesCustomizeFrgmtPresenter.handleEnableRoutines()
            }
        })

        (requireView().findViewById<View>(R.id.taskMusicSwitch) as Switch).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                mLumaRoutinesCustomizeFrgmtPresenter.handleTaskMusicChange(isChecked)
            }
        })

        (requireView().findViewById<View>(R.id.rewardMusicSwitch) as Switch).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                mLumaRoutinesCustomizeFrgmtPresenter.handleRewardMusicChange(isChecked)
            }
        })

        (requireView().findViewById<View>(R.id.weeklySchedule) as WidgetCustomTextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                mLumaRoutinesCustomizeFrgmtPresenter.handleWeeklyScheduleClick()
                mLumaRoutinesCustomizeFrgmtPresenter.logNavigationToTreasureData("lumacustomizescreen", "lumaweeklyschedule")
            }
        })
        val context = view.context
        setupWellevexRepository(context as Context)
        // This runs from onViewCreated, when requireView() already returns the inflated layout
        // that the overlay lookups need.
        setupTransparentOverlay()

        // Runs last, after the model and the repository have both been handed to the presenter.
        mLumaRoutinesCustomizeFrgmtPresenter.readSavedRoutines()
    }

    override fun updateModelToPresenter() {
        val fPModel = getFPModel(mSerialID)
        // as? yields null when the stored model is not an FPLumaModel. In that case the presenter
        // gets a null model together with a valid serial.
        mLumaRoutinesCustomizeFrgmtPresenter.setModel(fPModel as? FPLumaModel, mSerialID)
    }

    /**
     * The presenter receives a repository built from this view's context and a
     * SelnotraSharedPrefManager, on top of the one given at construction.
     */
    private fun setupWellevexRepository(context: Context) {
        val helper = WellevexRepositoryImpl
                .getInstance(context, SelnotraSharedPrefManager(context))
        mLumaRoutinesCustomizeFrgmtPresenter.setWellevexRepository(helper)
    }

    // Keeps each transparent overlay as tall as the section it covers.
    private fun setupTransparentOverlay() {
        var vto = (requireView().findViewById<View>(R.id.routinelistlayout) as RelativeLayout?)?.viewTreeObserver
        if (vto != null) {
            vto.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val routineListLayout: RelativeLayout = requireView().findViewById(R.id.routinelistlayout)
                    // Example: the list section lays out at 480 px and the overlay's params hold
                    // 0. The overlay is set to 480, and the next pass sees 480 and returns early.
                    val finalHeight: Int = routineListLayout.height
                    val transparentLayout: RelativeLayout = requireView().findViewById(R.id.routineListTransparentLayout)
                    // Set only when the height changed: new params lay the screen out again,
                    // which calls this again.
                    if (transparentLayout.layoutParams == null || transparentLayout.layoutParams.height == finalHeight) return
                    transparentLayout.layoutParams.height = finalHeight
                    // Assigning the params back goes through setLayoutParams, which requests a new
                    // layout. Changing the height field alone would not.
                    transparentLayout.layoutParams = transparentLayout.layoutParams
                }
            }.also { mOverlayListeners.add(it) })
        }
        // Same sizing for the music options section and its overlay, reusing vto. If the section
        // view is not found, its listener is never added.
        vto = (requireView().findViewById<View>(R.id.routineOptionsLayout) as RelativeLayout?)?.viewTreeObserver
        if (vto != null) {
            vto.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val routineOptionsLayout: RelativeLayout = requireView().findViewById(R.id.routineOptionsLayout)
                    val finalHeight: Int = routineOptionsLayout.height
                    val musicOptionsTransparentLayout: RelativeLayout = requireView().findViewById(R.id.musicOptionsTransparentLayout)
                    if (musicOptionsTransparentLayout.layoutParams == null || musicOptionsTransparentLayout.layoutParams.height == finalHeight) return
                    musicOptionsTransparentLayout.layoutParams.height = finalHeight
                    musicOptionsTransparentLayout.layoutParams = musicOptionsTransparentLayout.layoutParams
                }
            }.also { mOverlayListeners.add(it) })
        }
    }

    override fun onDestroyView() {
        // Left on the window, they would keep the destroyed views and call requireView() on the
        // next layout, which throws once the view is gone.
        val vto = requireActivity().window.decorView.viewTreeObserver
        // Removes the same listener instances that setupTransparentOverlay stored. The list is
        // then cleared so a recreated view starts with none.
        mOverlayListeners.forEach { vto.removeOnGlobalLayoutListener(it) }
        mOverlayListeners.clear()
        super.onDestroyView()
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter? {
        // Creates a new presenter on each call, with a repository built from the application
        // context, and stores it in the field the rest of this fragment uses. Throws if
        // BaseApplication.sAppInstance is null.
        mLumaRoutinesCustomizeFrgmtPresenter =
                LumaRoutinesCustomizeFrgmtPresenterImpl(this,
                        WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.appContext!!))
        return mLumaRoutinesCustomizeFrgmtPresenter
    }

    override fun showAddRoutinesView() {
        activity?.let {
            // Tells the presenter first, then opens the add screen for this serial. The listener
            // is registered so a back press there reaches the presenter. The navigation is logged
            // last.
            mLumaRoutinesCustomizeFrgmtPresenter.displayAddRoutineActivity()
            LumaAddRoutineView.showView(it, mSerialID)
            LumaAddRoutineView.setAddRoutineListener(mLumaAddRoutineListener)
            mLumaRoutinesCustomizeFrgmtPresenter.logNavigationToTreasureData("lumacustomizescreen", "addroutinescreen")
        }
    }

    override fun showWeeklyScheduleSummaryView() {
        val intent =  Intent(activity, LumaRoutinesWeeklyScheduleView::class.java)
        // The weekly schedule screen receives the serial under SERIAL_ID, a different key from the
        // DEVICE_SERIAL_ID this fragment reads. Its result returns under
        // WEEKLY_SCHEDULE_REQUEST_CODE.
        intent.putExtra("SERIAL_ID", mSerialID)
        startActivityForResult(intent, WEEKLY_SCHEDULE_REQUEST_CODE)
    }

    override fun showEditRoutinesView(routineId: String) {
        activity?.let {
            // Same flow as showAddRoutinesView, but opens the routine given by routineId for
            // editing and does not call displayAddRoutineActivity.
            LumaAddRoutineView.showViewEdit(it, mSerialID, routineId)
            LumaAddRoutineView.setAddRoutineListener(mLumaAddRoutineListener)
            mLumaRoutinesCustomizeFrgmtPresenter.logNavigationToTreasureData("lumacustomizescreen", "addroutinescreen")
        }
    }

    override fun showMaxRoutineLimitMessage(show: Boolean) {
        (requireView().findViewById<View>(R.id.lblMaxRoutinesMsg) as WidgetCustomTextView).visibility = if (show) VISIBLE else GONE
        // Add stays enabled only when the limit is not reached and routines are on. Example: show
        // is false but routines are disabled, so userEnabledAddRoutines is false and the else
        // branch disables both views.
        if (!show && userEnabledAddRoutines) {
            enableAddRoutineLayout(true)
        } else {
            enableAddRoutineLayout(false)
        }
    }

    private fun enableAddRoutineLayout(enable: Boolean) {
        (requireView().findViewById<View>(R.id.addRoutineLayout) as FrameLayout).isEnabled = enable
        (requireView().findViewById<View>(R.id.addRoutineLbl) as WidgetCustomTextView).isEnabled = enable
    }

    /**
     * The empty-state message is shown exactly when the more-options layout, the weekly schedule
     * link and the disable section are hidden, and the other way round.
     */
    override fun showEmptyState(show: Boolean) {
        if (show) {
            (requireView().findViewById<View>(R.id.lblEmptyStateMsg) as WidgetCustomTextView).visibility = VISIBLE
            (requireView().findViewById<View>(R.id.routineMoreOptionsLayout) as RelativeLayout).visibility = GONE
            (requireView().findViewById<View>(R.id.weeklySchedule) as WidgetCustomTextView).visibility = GONE
            (requireView().findViewById<View>(R.id.lumaDisableRoutines) as RelativeLayout).visibility = GONE
        } else {
            (requireView().findViewById<View>(R.id.lblEmptyStateMsg) as WidgetCustomTextView).visibility = GONE
            (requireView().findViewById<View>(R.id.routineMoreOptionsLayout) as RelativeLayout).visibility = VISIBLE
            (requireView().findViewById<View>(R.id.weeklySchedule) as WidgetCustomTextView).visibility = VISIBLE
            (requireView().findViewById<View>(R.id.lumaDisableRoutines) as RelativeLayout).visibility = VISIBLE
        }
    }

    override fun showRoutineList(routineList: List<LumaRoutineListItem>) {
        activity?.let {
            // An empty list only hides the RecyclerView; any adapter set by an earlier call stays
            // attached.
            if (routineList.isEmpty()) {
                (requireView().findViewById<View>(R.id.routinelistview) as RecyclerView).visibility = GONE
            } else {
                // Each call builds a new adapter, whose more-button callback passes the tapped
                // position to the presenter. Nested scrolling is turned off below so that
                // scrolling is left to the enclosing scroll view.
                val lumaRoutineListAdapter = LumaRoutineListAdapter(it, routineList,
                        CommonConstant.Tasks.NO_TASK, { position -> mLumaRoutinesCustomizeFrgmtPresenter.handleMoreButtonClick(position) })
                (requireView().findViewById<View>(R.id.routinelistview) as RecyclerView).setHasFixedSize(true)
                (requireView().findViewById<View>(R.id.routinelistview) as RecyclerView).adapter = lumaRoutineListAdapter
                (requireView().findViewById<View>(R.id.routinelistview) as RecyclerView).layoutManager = LinearLayoutManager(activity)
                (requireView().findViewById<View>(R.id.routinelistview) as RecyclerView).visibility = VISIBLE
                (requireView().findViewById<View>(R.id.routinelistview) as RecyclerView).isNestedScrollingEnabled = false
            }
        }
    }

    override fun showDisableDialog() {
        activity?.let {
            // The dialog and its listener are built once per fragment and shown again on later
            // calls. Confirming asks the presenter to disable the routines, then dismisses the
            // dialog.
            if (mDisableRoutinesDialog == null) {
                mDisableRoutinesDialog = DisableRoutineMessageDialog(it)
                mDisableRoutinesDialog?.setOnPositiveBtnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        mLumaRoutinesCustomizeFrgmtPresenter.handleDisableRoutines()
                        mDisableRoutinesDialog?.dismiss()
                    }
                })
            }

            mDisableRoutinesDialog?.show()
        }
    }

    override fun showDuplicateMaxLimitError() {
        activity?.let {
            // Built once and reused. Its only button just dismisses it.
            if (mDuplicateLimitMessageDialog == null) {
                mDuplicateLimitMessageDialog = DuplicateRoutineLimitMessageDialog(it)
                mDuplicateLimitMessageDialog?.setOnPositiveBtnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        mDuplicateLimitMessageDialog?.dismiss()
                    }
                })
            }

            mDuplicateLimitMessageDialog?.show()
        }
    }

    override fun disableRoutines() {
        (requireView().findViewById<View>(R.id.lumaRoutinesDisabled) as RelativeLayout).visibility = VISIBLE
        (requireView().findViewById<View>(R.id.lblLumaDisableRoutines) as WidgetCustomTextView).visibility = GONE
        (requireView().findViewById<View>(R.id.musicOptionsTransparentLayout) as RelativeLayout).visibility = VISIBLE
        (requireView().findViewById<View>(R.id.routineListTransparentLayout) as RelativeLayout).visibility = VISIBLE
        // Set before handleRoutineListUpdate, so showMaxRoutineLimitMessage, which reads this
        // flag, treats routines as off if it runs during the refresh.
        userEnabledAddRoutines = false
        mLumaRoutinesCustomizeFrgmtPresenter.handleRoutineListUpdate()
        (requireView().findViewById<View>(R.id.rewardMusicSwitch) as Switch).isEnabled = false
        (requireView().findViewById<View>(R.id.taskMusicSwitch) as Switch).isEnabled = false
        // Set last, after the switches are locked. From here on, showMoreActions does nothing.
        mIsRoutineDisabled = true
    }

    override fun enableRoutines() {
        (requireView().findViewById<View>(R.id.lumaRoutinesDisabled) as RelativeLayout).visibility = GONE
        (requireView().findViewById<View>(R.id.lblLumaDisableRoutines) as WidgetCustomTextView).visibility = VISIBLE
        (requireView().findViewById<View>(R.id.musicOptionsTransparentLayout) as RelativeLayout).visibility = GONE
        (requireView().findViewById<View>(R.id.routineListTransparentLayout) as RelativeLayout).visibility = GONE
        // Mirrors disableRoutines: the flag is restored before the refresh so the add layout can
        // be enabled again.
        userEnabledAddRoutines = true
        mLumaRoutinesCustomizeFrgmtPresenter.handleRoutineListUpdate()
        (requireView().findViewById<View>(R.id.rewardMusicSwitch) as Switch).isEnabled = true
        (requireView().findViewById<View>(R.id.taskMusicSwitch) as Switch).isEnabled = true
        mIsRoutineDisabled = false
    }

    override fun showMoreActions(position: Int) {
        // While routines are disabled, the tap is ignored and no sheet opens.
        if (!mIsRoutineDisabled) {
            if (moreActionsFragment == null) {
                // The listener is created along with the first sheet and kept. Each action hands
                // the position it receives to the presenter and then dismisses the sheet. Cancel
                // only dismisses.
                moreActionsFragment = RoutineMoreActionsFragment(object : IMoreActionsListener {
                    override fun onEdit(position: Int) {
                        mLumaRoutinesCustomizeFrgmtPresenter.handleEditRoutine(position)
                        moreActionsFragment?.dismiss()
                    }

                    override fun onDuplicate(position: Int) {
                        mLumaRoutinesCustomizeFrgmtPresenter.handleDuplicateRoutine(position)
                        moreActionsFragment?.dismiss()
                    }

                    override fun onCancel() {
                        moreActionsFragment?.dismiss()
                    }

                    override fun onDelete(position: Int) {
                        mLumaRoutinesCustomizeFrgmtPresenter.handleDeleteRoutine(position)
                        moreActionsFragment?.dismiss()
                    }
                })
            }
            moreActionsFragment?.let {
                // Shown through the hosting activity's support fragment manager. The cast and the
                // !! throw if the fragment's context is not an AppCompatActivity.
                it.show((context as AppCompatActivity?)!!.supportFragmentManager, TAG, position)
            }
        }
    }

    override fun showRemoveConfirmationDialog(position: Int) {
        activity?.let {
            // Unlike the other dialogs, a new one is built on each call, so the confirm button
            // removes the position passed to this call.
            mRemoveRoutineDialog = RemoveRoutineMessageDialog(it)
            mRemoveRoutineDialog?.setOnPositiveBtnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    mLumaRoutinesCustomizeFrgmtPresenter.removeRoutine(position)
                    mRemoveRoutineDialog?.dismiss()
                }
            })
            mRemoveRoutineDialog?.show()
        }
    }

    /**
     * Setting isChecked fires the switch's change listener when the state actually changes, so
     * handleRewardMusicChange runs for that change as well.
     */
    override fun showRoutineRewardMusic(enabled: Boolean) {
        (requireView().findViewById<View>(R.id.rewardMusicSwitch) as Switch).isChecked = enabled
    }

    /**
     * Sets the task music switch. As with the reward switch, an actual change also triggers
     * handleTaskMusicChange.
     */
    override fun showTaskRewardMusic(enabled: Boolean) {
        (requireView().findViewById<View>(R.id.taskMusicSwitch) as Switch).isChecked = enabled
    }

    /**
     * Does nothing when shouldHide is false. Otherwise it dismisses each dialog or sheet created
     * so far and skips the fields that are still null.
     */
    override fun hideAllDialogs(shouldHide: Boolean) {
        if (shouldHide) {
            mDisableRoutinesDialog?.dismiss()
            mDuplicateLimitMessageDialog?.dismiss()
            mRemoveRoutineDialog?.dismiss()
            moreActionsFragment?.dismiss()
            mRoutineRemoteUsageDialog?.dismiss()
        }
    }

    /**
     * Registered with LumaAddRoutineView each time the add or edit screen opens. A back press
     * there is passed to the presenter.
     */
    private val mLumaAddRoutineListener = object : LumaAddRoutineView.LumaAddRoutineListener {
        override fun onBackPressed() {
            mLumaRoutinesCustomizeFrgmtPresenter.handleBackButtonPressed()
        }
    }

    override fun displayRoutineRemoteUsageDialog() {
        // Each call replaces the stored dialog with a new one. If neither mFragmentManager nor
        // fragmentManager is available, the dialog is stored but never shown.
        mRoutineRemoteUsageDialog = RoutineRemoteUsageFragmentDialog().newInstance()
        (mFragmentManager ?: fragmentManager)?.let { mRoutineRemoteUsageDialog!!.show(it, TAG_ROUTINE_REMOTE_DIALOG) }
    }

    fun scrollToTop() {
        // Does nothing until initViews has found the scroll view.
        mScrollView?.smoothScrollTo(0,0)
    }

    companion object {
        const val TAG_ROUTINE_REMOTE_DIALOG = "routine_remote_dialog"
        const val TAG = "LumaRoutinesCustomizeFragmentView"
        /**
         * Request code for the weekly schedule activity started in showWeeklyScheduleSummaryView.
         */
        const val WEEKLY_SCHEDULE_REQUEST_CODE = 1129

        /**
         * Makes the fragment with extras as its arguments; extras must hold DEVICE_SERIAL_ID or
         * initViews throws. The given manager is used in preference to the fragment's own when
         * showing the remote usage dialog.
         */
        fun getInstance(extras: Bundle, fragmentManager: FragmentManager): LumaRoutinesCustomizeFragmentView {
            return LumaRoutinesCustomizeFragmentView().apply {
                arguments = extras
                mFragmentManager = fragmentManager
            }
        }
    }
}
