/*
 * An Android fragment screen that creates or edits a routine: its name, start time, weekdays and
 * an ordered list of tasks. It acts as the passive view of a view/presenter pair. Clicks,
 * keystrokes, day toggles, time picks and task drag or delete gestures go to the presenter. The
 * presenter calls back into the ILumaAddRoutineFragmentView methods here to render values, show
 * errors and open dialogs. The presenter is lateinit and is assigned only in
 * getBaseBLEFragmentPresenter, so every listener and lifecycle method relies on that call having
 * happened. The device model is pushed to the presenter on view creation, on every resume and
 * after the task sheet returns. The flags isSaved and overrideIsSaved together decide whether back
 * navigation still consults the presenter.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selnotra.widgetlib.widgets.Adapter.LumaTasklistAdapter
import com.selnotra.widgetlib.widgets.ControlDaySelection
import com.selnotra.widgetlib.widgets.itemtouchhelper.ItemTouchHelperListener
import com.selnotra.widgetlib.widgets.itemtouchhelper.SongItemTouchHelperCallback
import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.selnotra.widgetlib.widgets.widget.CustomShInputTextLayout
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomEditText
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView.DayOfWeek
import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker.Meridiem
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.ui.dialog.TimePickerDialogFragment
import com.wellevex.selnotra.ui.fragments.BaseBLEAlarmFragmentView
import com.wellevex.selnotra.ui.fragments.LumaAddTaskListView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaAddRoutineFrgmtPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaAddRoutineFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaAddRoutineFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.OnBackPressedListener
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.dialogfragment.ChangesCannotBeMadeDialog
import com.ellalin.common.ui.dialogfragment.DailyRoutineInfoDialog
import com.ellalin.common.ui.dialogfragment.OverlappingModeDialog
import com.ellalin.common.ui.dialogfragment.RemoveRoutineMessageDialog
import com.ellalin.common.ui.dialogfragment.ReplaceRoutineMessageDialog
import com.ellalin.common.ui.dialogfragment.RoutineMissingInfoDialog
import com.ellalin.common.ui.dialogfragment.RoutineUnsavedChangesDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseFragmentView
import com.ellalin.common.utils.CommonConstant


import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlin.collections.sortedBy

/**
 * Keeps dialog and view references in fields so that hideAllDialogs, setControlsEnabled and the
 * task-list modes can reach them after initViews has bound them.
 */
@Suppress("unused")
class LumaAddRoutineFragmentView : BaseBLEAlarmFragmentView(), ILumaAddRoutineFragmentView, OnBackPressedListener {
    /**
     * Read from the "DEVICE_SERIAL_ID" argument in initViews and force-unwrapped afterwards, so it
     * must be set before updateModelToPresenter, showAddTaskView or initializeAdapter run.
     */
    private var mSerialID: String? = null
    private lateinit var mLumaAddRoutineFrgmtPresenter: ILumaAddRoutineFrgmtPresenter

    private var mTaskListView: RecyclerView? = null
    private var mItemTouchHelper: ItemTouchHelper? = null
    private var mAdapter: LumaTasklistAdapter? = null
    private var mDeleteTaskView: TextView? = null
    private var mDeleteDoneView: TextView? = null
    private var mAddTaskView: FrameLayout? = null
    private var mAddTasksLbl: WidgetCustomTextView? = null
    private var mStartTime: RelativeLayout? = null
    private var mStartTimeLabel: WidgetCustomTextView? = null
    private var mTaskLayout: RelativeLayout? = null
    private var mRoutineLayout: RelativeLayout? = null
    private var mRoutineInProgressBanner: RelativeLayout? = null
    private var mTaskLimitMessageView: TextView? = null
    private var mTimePickerDialogFragment: TimePickerDialogFragment? = null
    private var mUnsavedChangesDialog: RoutineUnsavedChangesDialog? = null
    private var mChangesCannotBeMadeDialog: ChangesCannotBeMadeDialog? = null
    private var mLumaAddTaskListView: LumaAddTaskListView? = null
    private var mSaveRoutineBtn: WidgetCustomButton? = null
    private var mDeleteButton: WidgetCustomTextView? = null
    private var mReplaceDialog: ReplaceRoutineMessageDialog? = null
    private var mRemoveRoutineDialog: RemoveRoutineMessageDialog? = null
    private var mMissingInfoDialog: RoutineMissingInfoDialog? = null
    private var mDailyRoutineIfiDialog: DailyRoutineInfoDialog? = null
    private var mOverlappingModeDialog: OverlappingModeDialog? = null
    /**
     * Set to true by finish so that the back press that finish triggers skips the presenter's
     * unsaved-changes check.
     */
    private var isSaved: Boolean = false
    /**
     * Mirrors the visibility of the routine-in-progress banner; while it is true, back presses are
     * treated as saved and the unsaved-changes dialog is suppressed.
     */
    private var overrideIsSaved: Boolean = false
    /**
     * True only between onResume and onPause; showChangesCannotBeMadeDialog uses it to avoid
     * opening a dialog while the fragment is in the background.
     */
    private var mIsInForeground: Boolean = false

    private var mDaysInfoIconView: ImageView? = null
    private var iconOverlappingMode: ImageView? = null

    /**
     * ANDed with the enabled flag in setControlsEnabled, so the day selector is enabled only when
     * both are true.
     */
    private var isDaySelectionEnabled: Boolean = true

    /**
     * Holds the newline-prefixed day names that showOverlappingModeDialog builds; it is cleared
     * whenever the overlap warning icon is hidden.
     */
    var days: String = ""

    /**
     * Bound to the time picker's title button, which asks the presenter to clear the routine's
     * start time.
     */
    private val mTitleButtonListener = object : TimePickerDialogFragment.TitleButtonListener {
        override fun onButtonClicked() {
            mLumaAddRoutineFrgmtPresenter.handleRemoveStartTime()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_luma_add_routine, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * Builds the presenter with this view and a repository taken from the application context; the
     * !! throws if the app instance or its context is null.
     */
    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        mLumaAddRoutineFrgmtPresenter = LumaAddRoutineFrgmtPresenterImpl(
            this,
            WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.getAppContext()!!)
        )
        return mLumaAddRoutineFrgmtPresenter as IBaseBLEFragmentPresenter
    }

    /**
     * Each resume sets the toolbar title from the presenter's edit mode, reveals the delete button
     * only when editing, then refreshes the start time and re-sends the device model.
     */
    override fun onResume() {
        super.onResume()
        activity?.let {
            if (mLumaAddRoutineFrgmtPresenter.isInEditMode()) {
                (it as BaseFragmentView.BaseFragmentListener?)?.setToolBarTitle(getString(R.string.luma_more_actions_edit))
                requireView().findViewById<WidgetCustomTextView>(R.id.lumaDeleteRoutinesbtn).visibility = View.VISIBLE
            } else {
                (it as BaseFragmentView.BaseFragmentListener?)?.setToolBarTitle(getString(R.string.luma_add_routine))
            }
        }
        mIsInForeground = true
        mLumaAddRoutineFrgmtPresenter.updateStartTimeUI()
        updateModelToPresenter()
    }

    override fun onPause() {
        mIsInForeground = false
        super.onPause()
    }

    private fun initViews(view: View) {
        // Both !! operators throw if the fragment has no arguments or lacks the serial id, so
        // getInstance callers must supply it.
        mSerialID = arguments!!.getString("DEVICE_SERIAL_ID")!!
        mAddTaskView = view.findViewById(R.id.addTasksLayout)
        mAddTasksLbl = view.findViewById(R.id.addTasksLbl)
        mDeleteTaskView = view.findViewById(R.id.removeTasks)
        mDeleteDoneView = view.findViewById(R.id.doneremoveTasks)
        mTaskListView = view.findViewById(R.id.tasklistview)
        mTaskLimitMessageView = view.findViewById(R.id.lblTaskslimitmsg)
        mSaveRoutineBtn = view.findViewById(R.id.btnSaveRoutine)
        mDeleteButton = view.findViewById(R.id.lumaDeleteRoutinesbtn)
        mStartTime = view.findViewById(R.id.layout_choose_start_time)
        mStartTimeLabel = view.findViewById(R.id.start_time_lbl)
        mRoutineInProgressBanner = view.findViewById(R.id.lumaHomeRoutineInProgressBanner)
        mDaysInfoIconView = view.findViewById(R.id.daysInfoIconView)
        iconOverlappingMode = view.findViewById(R.id.warningOverlappingIcon)
        iconOverlappingMode?.setOnClickListener { mLumaAddRoutineFrgmtPresenter.handleWarningIconClick() }
        mTaskLayout = view.findViewById(R.id.showTasksLayout)
        // Enabling CHANGING makes the layout animate its own size changes when children appear or
        // disappear, for example when the task list grows or the limit message shows.
        mTaskLayout?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
        mRoutineLayout = view.findViewById(R.id.ContainerLayout)
        mRoutineLayout?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGING)
        mAddTaskView?.setOnClickListener {
            mLumaAddRoutineFrgmtPresenter.handleAddTasksClick()
            mLumaAddRoutineFrgmtPresenter.logNavigationToTreasureData("addroutinescreen", "addtasksscreen")
        }
        mDeleteTaskView?.setOnClickListener { mLumaAddRoutineFrgmtPresenter.handleRemoveTasksClick() }
        mDeleteButton?.setOnClickListener { mLumaAddRoutineFrgmtPresenter.handleDeleteRoutineClick() }
        mStartTime?.setOnClickListener { mLumaAddRoutineFrgmtPresenter.handleStartTimeClick() }
        // The name is read from the text field at click time, so the presenter validates exactly
        // what is on screen.
        mSaveRoutineBtn?.setOnClickListener { mLumaAddRoutineFrgmtPresenter.handleSaveRoutineClick(view.findViewById<WidgetCustomEditText>(R.id.routineName).text.toString()) }


        // Leaving delete mode sends the adapter's current list, with removals applied, back to the
        // presenter, which then re-renders through showTaskView.
        mDeleteDoneView?.setOnClickListener {
            mAdapter?.getTasksList()?.let {
                mLumaAddRoutineFrgmtPresenter.handleSaveTasks(it as ArrayList<LumaTaskListItem>)
            }
        }

        view.findViewById<ControlDaySelection>(R.id.daysview).setDaySelectionListener { day: DayOfWeek, selected: Boolean ->
            mLumaAddRoutineFrgmtPresenter.handleSelectedDay(
                day,
                selected
            )

        }


        // The model must reach the presenter before loadRoutineInformation, and the routine id is
        // applied only after that load.
        updateModelToPresenter()

        mLumaAddRoutineFrgmtPresenter.loadRoutineInformation()


        // Check arguments and set id if present
        arguments?.getString(ROUTINE_ID, "")?.let {
            if (it.isNotBlank())
                mLumaAddRoutineFrgmtPresenter.setRoutineToEdit(it)
        }


        view.findViewById<WidgetCustomEditText>(R.id.routineName).addTextChangedListener(object : TextWatcher {
            // While an error is visible, it is cleared only once the text is non-empty and not a
            // duplicate; with no error visible, emptying the field shows the required-field error.
            // For example, deleting the last character of "Bed" shows the error, and typing "Nap"
            // later clears it if that name is unused.
            override fun afterTextChanged(p0: Editable?) {
                if (requireView().findViewById<CustomShInputTextLayout>(R.id.routineNameWrapper).mIsErrorShowing) {
                    if (TextUtils.isEmpty(p0).not() && mLumaAddRoutineFrgmtPresenter.isNameDuplicated(p0.toString()).not()) {
                        showDuplicatedNameError(false)
                    }
                } else if (TextUtils.isEmpty(p0)) {
                    showEmptyRoutineNameError(true)
                }
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            // Every keystroke is forwarded, so the presenter tracks the pending name before any
            // save click.
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                mLumaAddRoutineFrgmtPresenter.handleRoutineNameChanged(p0.toString())
            }
        })

        mDaysInfoIconView?.setOnClickListener { mLumaAddRoutineFrgmtPresenter.handleShowDailyRoutineInfoDialog() }

        // Reset on each view creation so that a recreated view starts out unsaved.
        isSaved = false
        setTransparentLayoutandScroll(
            view.findViewById<RelativeLayout>(R.id.rootLayout),
            view.findViewById<RelativeLayout>(R.id.transparent_layout),
            view.findViewById<ScrollView>(R.id.scrollView)
        )
    }

    /**
     * getFPModel comes from the base class; the cast throws ClassCastException if the serial maps
     * to a model that is not an FPLumaModel.
     */
    override fun updateModelToPresenter() {
        val fpModel = getFPModel(mSerialID!!)
        mLumaAddRoutineFrgmtPresenter.setModel(fpModel as FPLumaModel, mSerialID!!)
    }

    private val mStartTimeListener = object : TimePickerDialogFragment.OnTimeSetListener {
        // The clock format is checked at selection time. In 24-hour mode only the hour and minute
        // go to the presenter; otherwise the picked label becomes a Meridiem through getMeridiem,
        // or null if no label was passed.
        override fun onTimeSelected(hrs: String, min: String, daytime: String?) {
            if (Utils.is24HourFormat(BaseApplication.sAppInstance?.getAppContext())) {
                mLumaAddRoutineFrgmtPresenter.setStartTime24Hrs(hrs, min)
            } else {
                mLumaAddRoutineFrgmtPresenter.setStartTime12Hrs(
                    hrs,
                    min,
                    daytime?.let { getMeridiem(it) })
            }
        }
    }

    /**
     * The AM/PM column is built only in 12-hour mode, as localized labels for every Meridiem
     * value; in 24-hour mode it stays null and the picker gets no meridiem list.
     */
    override fun showTimePicker(hourList: ArrayList<String>, minList: ArrayList<String>, meridiem: Meridiem?, hour: String, minutes: String) {
        var daytimes: ArrayList<String>? = null
        if (Utils.is24HourFormat(BaseApplication.sAppInstance?.getAppContext()).not()) {
            daytimes = Meridiem.values().toList().map { Utils.getMeridiemString(context!!, it) } as ArrayList<String>
        }

        showTimePicker(
            getString(R.string.luma_routine_start_time_title),
            getString(R.string.luma_routine_start_time_button),
            hourList,
            minList,
            daytimes,
                mStartTimeListener, hour, minutes, Utils.getMeridiemString(context!!, meridiem)
        )
    }

    private fun showTimePicker(
        title: String,
        buttonTitle: String,
        hrs: ArrayList<String>,
        mins: ArrayList<String>,
        daytimes: ArrayList<String>?,
        pickerListener: TimePickerDialogFragment.OnTimeSetListener,
        startTimeHour: String, startTimeMin: String, startTimeMeridiem: String
    ) {
        // A new dialog is created on every call and kept in a field so that hideAllDialogs can
        // dismiss the one currently open.
        mTimePickerDialogFragment = TimePickerDialogFragment.newInstance(
            title,
            buttonTitle,
            true,
            hrs,
            mins,
            daytimes, startTimeHour, startTimeMin, startTimeMeridiem
        )
        mTimePickerDialogFragment?.setOnTimeSetListener(pickerListener)
        mTimePickerDialogFragment?.setTitleButtonListener(mTitleButtonListener)
        mTimePickerDialogFragment?.show((context as AppCompatActivity).supportFragmentManager, "TimePickerDialogFragment")
    }

    /**
     * Only an exact match with the localized AM string yields AM; any other label, including an
     * unexpected one, becomes PM.
     */
    private fun getMeridiem(daytime: String): Meridiem {
        return if (daytime == getString(R.string.am))
            Meridiem.AM
        else
            Meridiem.PM
    }

    override fun showRoutineName(name: String) {
        requireView().findViewById<WidgetCustomEditText>(R.id.routineName).setText(name)
    }

    /**
     * Both parts must be non-blank to format a time; if either is blank, the "choose time"
     * placeholder is shown instead.
     */
    override fun showRoutineStartTime(hour: String, minute: String) {
        if (hour.isBlank().not() && minute.isBlank().not()) {
            showRoutineStartTime(Utils.getDateTimeFrom24Hours(hour, minute))
        } else {
            activity?.let { activity -> mStartTimeLabel?.text = activity.getString(R.string.luma_routine_choose_time ) }
        }
    }

    override fun showRoutineStartTime(startTime: Date) {
        // The 24-hour pattern uses the device locale, while the 12-hour pattern uses Locale.US to
        // keep the AM/PM marker fixed; 19:05 renders as "19:05" or "7:05 PM".
        activity?.let { activity -> mStartTimeLabel?.text = if (com.selnotra.widgetlib.widgets.utils.Utils.is24HourFormat(activity)) SimpleDateFormat(FORMAT_TIME_HOURS_24H, Locale.getDefault()).format(startTime) else SimpleDateFormat(FORMAT_TIME_HOURS_12H, Locale.US).format(startTime) }
    }

    override fun removeStartTime() {
        activity?.let { activity -> mStartTimeLabel?.text = activity.getString(R.string.luma_routine_choose_time) }
    }

    /**
     * Confirming lets the presenter take over the day for this routine; cancelling unticks that
     * day in the selector, so the selection stays consistent with the refusal.
     */
    override fun showReplaceRoutineOnDayError(day: DayOfWeek) {
        activity?.let {
            mReplaceDialog = ReplaceRoutineMessageDialog(it)
            mReplaceDialog?.setOnPositiveBtnClickListener(View.OnClickListener {
                mLumaAddRoutineFrgmtPresenter.overwriteSelectedDay(day)
                mReplaceDialog?.dismiss()
            })
            mReplaceDialog?.setOnNegativeBtnClickListener(View.OnClickListener {
                requireView().findViewById<ControlDaySelection>(R.id.daysview).setSelectedDay(day, false)
                mReplaceDialog?.dismiss()
            })

            mReplaceDialog?.show()
        }
    }

    /**
     * Only a positive action is wired, and it tells the presenter to remove the routine before the
     * dialog closes.
     */
    override fun showRemoveConfirmationDialog() {
        activity?.let {
            mRemoveRoutineDialog = RemoveRoutineMessageDialog(it)
            mRemoveRoutineDialog?.setOnPositiveBtnClickListener(View.OnClickListener {
                mLumaAddRoutineFrgmtPresenter.removeRoutine()
                mRemoveRoutineDialog?.dismiss()
            })
            mRemoveRoutineDialog?.show()
        }

    }

    /**
     * This method and showDuplicatedNameError share one wrapper and differ only in the message, so
     * whichever runs last decides the text shown.
     */
    override fun showEmptyRoutineNameError(showError: Boolean) {
        activity?.let {
            requireView().findViewById<CustomShInputTextLayout>(R.id.routineNameWrapper).showErrorMsg(showError, it.getString(R.string.luma_required_field))
        }
    }

    override fun showDuplicatedNameError(showError: Boolean) {
        activity?.let {
            requireView().findViewById<CustomShInputTextLayout>(R.id.routineNameWrapper).showErrorMsg(showError, it.getString(R.string.luma_routine_name_duplicated))
        }
    }

    /**
     * Beside toggling the message, the "Tasks" heading turns dark red for the error and returns to
     * dark grey otherwise.
     */
    override fun showEmptyTaskListError(showError: Boolean) {
        requireView().findViewById<WidgetCustomTextView>(R.id.taskErrorMsg).visibility = if (showError) View.VISIBLE else View.GONE

        activity?.let {
            if (showError) {
                requireView().findViewById<WidgetCustomTextView>(R.id.Tasks).setTextColor(ContextCompat.getColor(it, R.color.dark_red))
            } else {
                requireView().findViewById<WidgetCustomTextView>(R.id.Tasks).setTextColor(ContextCompat.getColor(it, R.color.dark_grey))
            }
        }
    }

    override fun showMissingInfoDialog() {
        activity?.let {
            mMissingInfoDialog = RoutineMissingInfoDialog(it)
            mMissingInfoDialog?.setOnPositiveBtnClickListener(View.OnClickListener { mMissingInfoDialog?.dismiss() })
            mMissingInfoDialog?.show()
        }
    }

    override fun showUnsavedChangesDialog() {
        // Suppressed while the in-progress banner is shown, because overrideIsSaved is true then.
        if (overrideIsSaved) return
        activity?.let {
            mUnsavedChangesDialog = RoutineUnsavedChangesDialog(it)

            // In this dialog the negative button saves, using the current name, and the positive
            // button discards the changes and leaves through finish.
            mUnsavedChangesDialog?.setOnNegativeBtnClickListener(View.OnClickListener {
                mUnsavedChangesDialog?.dismiss()
                mLumaAddRoutineFrgmtPresenter.handleSaveRoutineClick(requireView().findViewById<WidgetCustomEditText>(R.id.routineName).text.toString())
            })
            mUnsavedChangesDialog?.setOnPositiveBtnClickListener(View.OnClickListener {
                finish()
                mUnsavedChangesDialog?.dismiss()
            })
            mUnsavedChangesDialog?.show()
        }
    }

    override fun showRoutineDays(days: ArrayList<DayOfWeek>) {
        requireView().findViewById<ControlDaySelection>(R.id.daysview).setSelectedDays(days)
    }

    override fun showDaysWithRoutines(days: ArrayList<DayOfWeek>) {
        requireView().findViewById<ControlDaySelection>(R.id.daysview).setCheckedDay(days)
    }

    override fun showDailyRoutineInfoDialog() {
        activity?.let {
            // Created lazily once and reused on later calls.
            if (mDailyRoutineIfiDialog == null) {
                mDailyRoutineIfiDialog = DailyRoutineInfoDialog(it)
            }

            mDailyRoutineIfiDialog?.show()
        }
    }

    /**
     * Opens a new task-picker sheet each time and passes it the current count, so the sheet knows
     * how many tasks are already in the routine.
     */
    override fun showAddTaskView(mTasksListSize: Int) {
        mLumaAddTaskListView = LumaAddTaskListView.newInstance(mSerialID!!)
        mLumaAddTaskListView?.setTaskListListener(mTaskListListener)
        mLumaAddTaskListView?.setListSize(mTasksListSize)
        mLumaAddTaskListView?.show((context as AppCompatActivity).supportFragmentManager, "LumaAddTaskListView")
    }

    /**
     * Returns the list to normal mode. With TASKS_LIMIT at 12, a list of 11 keeps "add" enabled
     * and hides the limit message; a list of 12 disables "add" and shows the message.
     */
    override fun showTaskView(taskList: ArrayList<LumaTaskListItem>) {
        setControlsEnabled(true)
        mDeleteDoneView?.visibility = View.GONE
        mDaysInfoIconView?.isEnabled = true
        mDaysInfoIconView?.alpha = ENABLED_ALPHA
        mDeleteTaskView?.visibility = if (taskList.size > 0) View.VISIBLE else View.GONE
        mAddTaskView?.isEnabled = taskList.size < TASKS_LIMIT
        mAddTasksLbl?.isEnabled = taskList.size < TASKS_LIMIT
        mTaskLimitMessageView?.visibility = if (taskList.size < TASKS_LIMIT) View.GONE else View.VISIBLE

        if (taskList.size > 0) {
            showEmptyTaskListError(false)
        }
        if (taskList.isNotEmpty()) requireView().findViewById<WidgetCustomTextView>(R.id.taskErrorMsg).visibility = View.GONE
        // The adapter is built on the first render only; later renders reuse it and just leave
        // delete mode and swap in the list.
        if (mAdapter == null) {
            initializeAdapter(taskList)
        } else {
            mAdapter?.setDeleteMode(false)
            mAdapter?.setTaskList(taskList)
            mItemTouchHelper?.attachToRecyclerView(mTaskListView)
        }

        // This final attach decides drag support: reordering is possible only with two or more
        // tasks, and the helper is detached otherwise.
        mItemTouchHelper?.attachToRecyclerView(if (taskList.size > 1) mTaskListView else null)
    }

    /**
     * Binds the adapter, which also receives the presenter, and builds the drag helper from it.
     * The helper is stored but attached only by showTaskView.
     */
    private fun initializeAdapter(mTaskslist: ArrayList<LumaTaskListItem>) {
        mAdapter =
            LumaTasklistAdapter(activity, mLumaAddRoutineFrgmtPresenter, mTaskslist, CommonConstant.Tasks.NO_TASK, false, mSerialID!!)
        mTaskListView?.setHasFixedSize(false)
        mTaskListView?.adapter = mAdapter
        mTaskListView?.layoutManager = LinearLayoutManager(activity)
        mTaskListView?.visibility = View.VISIBLE
        mTaskListView?.isNestedScrollingEnabled = false
        val callback = SongItemTouchHelperCallback(mAdapter as ItemTouchHelperListener)
        mItemTouchHelper = ItemTouchHelper(callback)
        mAdapter?.setTaskListener(object : LumaTasklistAdapter.LumaTaskListListener {
            override fun onScrollContainerLayout(i: Int, view: View) {
                val scrollBounds = Rect()
                view.getGlobalVisibleRect(scrollBounds)
                // Computes the share of the row that is on screen. For example, a 300x90 px row
                // with only 300x45 px visible gives 50, which triggers a 1.5 s scroll of the outer
                // ScrollView to position i times 45 dp.
                val percentOfViewIsVisible =
                    (100 * (scrollBounds.width().toDouble() * scrollBounds.height()) / (view.width * view.height)).toInt()
                if (!view.isShown || percentOfViewIsVisible < 100) {
                    val objectAnimator =
                        ObjectAnimator.ofInt(requireView().findViewById<ScrollView>(R.id.scrollView), "scrollY", *intArrayOf(i * getPx(45)))
                            .setDuration(1500)
                    objectAnimator.start()
                }
            }

            // Emptying the list from the adapter saves an empty task list through the presenter.
            override fun onFinishRemove() {
                mLumaAddRoutineFrgmtPresenter.handleSaveTasks(ArrayList())
            }
        })

    }

    /**
     * Delete mode detaches dragging, swaps the remove link for "done", and disables the other
     * controls so that only deletions can happen until done is pressed.
     */
    override fun showRemoveTaskView(taskList: ArrayList<LumaTaskListItem>) {
        mDeleteTaskView?.visibility = View.GONE
        mDaysInfoIconView?.isEnabled = false
        mDaysInfoIconView?.alpha = DISABLED_ALPHA
        mDeleteDoneView?.visibility = View.VISIBLE
        mAdapter?.setDeleteMode(true)
        mAdapter?.setTaskList(taskList)
        mItemTouchHelper?.attachToRecyclerView(null)
        setControlsEnabled(false)
    }

    private fun setControlsEnabled(enabled: Boolean) {
        mAddTaskView?.isEnabled = enabled
        mStartTime?.isEnabled = enabled
        requireView().findViewById<WidgetCustomTextView>(R.id.start_time_lbl).isEnabled = enabled
        requireView().findViewById<WidgetCustomTextView>(R.id.addTasksLbl).isEnabled = enabled
        requireView().findViewById<WidgetCustomEditText>(R.id.routineName).isEnabled = enabled
        // Even when controls are enabled, Save is enabled only if the presenter reports unsaved
        // changes.
        mSaveRoutineBtn?.isEnabled = if (enabled) mLumaAddRoutineFrgmtPresenter.isSavePending() else false
        requireView().findViewById<WidgetCustomTextView>(R.id.lumaDeleteRoutinesbtn).isEnabled = enabled
        requireView().findViewById<ControlDaySelection>(R.id.daysview).isEnabled = enabled && isDaySelectionEnabled
        iconOverlappingMode?.isEnabled = enabled
        iconOverlappingMode?.alpha = if (enabled) ENABLED_ALPHA else DISABLED_ALPHA
    }

    /**
     * isSaved is set first, so the back press that follows returns true without asking the
     * presenter.
     */
    override fun finish() {
        isSaved = true
        activity?.onBackPressed()
    }

    override fun onBackPressed(): Boolean {
        // When saved, or while the banner is shown, this returns true directly; otherwise the
        // presenter's handleBackClick supplies the result.
        return if (isSaved()) true else mLumaAddRoutineFrgmtPresenter.handleBackClick()
    }

    override fun setDisabledControls(showTransparentView: Boolean) {
        // The transparent overlay is shown or hidden, and focus is cleared so that a focused text
        // field does not keep the keyboard active underneath.
        requireView().findViewById<RelativeLayout>(R.id.transparent_layout).visibility = if (showTransparentView) View.VISIBLE else View.GONE
        activity?.let {
            it.currentFocus?.clearFocus()
        }
    }

    override fun showRoutineInProgressBanner(show: Boolean) {
         mRoutineInProgressBanner?.visibility = if (show) View.VISIBLE else View.GONE
        // Showing the banner also sets overrideIsSaved, which makes back presses bypass the
        // presenter and suppresses the unsaved-changes dialog.
        this.overrideIsSaved = show
    }

    override fun hideAllDialogs(changeRoutineSuccess: Boolean) {
        // Dismisses anything only when the flag is true; the replace dialog is closed through
        // dismissAndCancel rather than dismiss.
        if(changeRoutineSuccess) {
            mUnsavedChangesDialog?.dismiss()
            mReplaceDialog?.dismissAndCancel()
            mRemoveRoutineDialog?.dismiss()
            mTimePickerDialogFragment?.dismiss()
            mMissingInfoDialog?.dismiss()
            mDailyRoutineIfiDialog?.dismiss()
            mOverlappingModeDialog?.dismiss()
        }
    }

    override fun showChangesCannotBeMadeDialog(shouldShow: Boolean) {
        // Showing happens only in the foreground, reuses one lazily created dialog and also shows
        // the banner on the open task sheet. Hiding marks the dialog as dismissed by the app and
        // runs the class-level cleanup.
        context?.let {
            if (shouldShow) {
                if (mIsInForeground) {
                    if (mChangesCannotBeMadeDialog == null) {
                        mChangesCannotBeMadeDialog = ChangesCannotBeMadeDialog(it)
                    }
                    mChangesCannotBeMadeDialog?.show()
                    mLumaAddTaskListView?.showRoutineInProgressBanner(true)
                }
            } else {
                mChangesCannotBeMadeDialog?.dismissedByApp()
                ChangesCannotBeMadeDialog.cleanup()
            }
        }
    }

    override fun hideChangesCannotBeMadeDialog() {
        mChangesCannotBeMadeDialog?.dismiss()
    }

    /**
     * True when either the explicit save flag or the banner override is set.
     */
    private fun isSaved() = overrideIsSaved || isSaved

    override fun setSaveButtonEnabled(enabled: Boolean) {
        mSaveRoutineBtn?.isEnabled = enabled
    }

    override fun showIconWarningForOverlappingMode(mVisible: Boolean) {
        // Hiding the warning icon also clears the stored overlap day list.
        if (mVisible) {
            iconOverlappingMode?.visibility = View.VISIBLE
        } else {
            iconOverlappingMode?.visibility = View.GONE
            days = ""
        }
    }

    private val mTaskListListener = object : LumaAddTaskListView.OnTaskListSetListener {
        // New tasks are added unless the sheet only asks for a refresh; in both cases the presets
        // are reloaded and the device model is pushed again.
        override fun onTasksSelected(mTasksList: ArrayList<LumaTaskListItem>, justRefreshList: Boolean) {
            if (justRefreshList.not() && mTasksList != null) {
                mLumaAddRoutineFrgmtPresenter.handleAddTasks(mTasksList)
            }
            mLumaAddRoutineFrgmtPresenter.loadGlobalPresetItem()
            updateModelToPresenter()
        }
    }

    override fun showOverlappingModeDialog(daysOverlaped: ArrayList<DayOfWeek>) {
        // Days are sorted by dayPos, and each name not already present is appended after a
        // newline. For two days A and B the body reads body1 + "\nA\nB" + "\n\n" + body2. The
        // duplicate check is a substring test on the whole accumulated text.
        days = ""
        context?.let {
            daysOverlaped.sortedBy { it.dayPos }
                .forEach {
                    val day = getDayString(it)
                    if (days.contains(day).not())
                        days += "" + "\n" + getDayString(it)

                }
            val body =
                getString(R.string.luma_warning_modal_add_edit_sleep_trainer_overlap_body1) + days + "\n" + "\n" + getString(
                    R.string.luma_warning_modal_add_edit_sleep_trainer_overlap_body2
                )
            mOverlappingModeDialog = OverlappingModeDialog(it)
            mOverlappingModeDialog?.setDialogValues(
                getString(R.string.luma_warning_modal_add_edit_sleep_trainer_overlap_title),
                body
            )
            mOverlappingModeDialog?.show()
        }
    }

    /**
     * The when covers all seven DayOfWeek values, one localized full name each.
     */
    private fun getDayString(day: DayOfWeek): String {
        return when (day) {
            DayOfWeek.SUN -> getString(R.string.sunday)
            DayOfWeek.MON -> getString(R.string.monday)
            DayOfWeek.TUE -> getString(R.string.tuesday)
            DayOfWeek.WED -> getString(R.string.wednesday)
            DayOfWeek.THURS -> getString(R.string.thursday)
            DayOfWeek.FRI -> getString(R.string.friday)
            DayOfWeek.SAT -> getString(R.string.saturday)
        }
    }

    /**
     * Converts dp to px by the display density and truncates the result; at density 2.0, 45 dp
     * gives 90 px.
     */
    private fun getPx(dp: Int): Int {
        val metrics = this.resources.displayMetrics
        return (dp.toFloat() * metrics.density).toInt()
    }

    companion object {
        const val TAG = "LumaAddRoutineFragmentView"
        const val ROUTINE_ID = "ROUTINE_ID"
        /**
         * Caps the task list: at this size the add control is disabled and the limit message
         * appears.
         */
        const val TASKS_LIMIT = 12
        const val FORMAT_TIME_HOURS_24H = "HH:mm"
        const val FORMAT_TIME_HOURS_12H = "h:mm a"
        const val DISABLED_ALPHA = 0.5f
        const val ENABLED_ALPHA = 1f

        /**
         * The extras become the fragment arguments; initViews requires DEVICE_SERIAL_ID and reads
         * ROUTINE_ID if it is present.
         */
        fun getInstance(extras: Bundle): LumaAddRoutineFragmentView {
            val fragment = LumaAddRoutineFragmentView()
            fragment.arguments = extras
            return fragment
        }
    }
}
