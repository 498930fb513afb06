/*
 * Drives the screen for adding or editing a device's sleep schedules, one weekday at a time, and
 * forwards every user action to the presenter. The presenter calls back through the view interface
 * to fill in labels, times, visibility and dialogs. The serial ID from the arguments ties the
 * screen to one device model, and that model is pushed to the presenter at setup and again on
 * every resume. In edit mode, saving goes through a toolbar menu item whose enabled state is kept
 * in a flag. In add mode, saving goes through an in-layout button.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.appcompat.app.AppCompatActivity

import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.ui.dialog.CopyScheduleWarningDialog
import com.wellevex.selnotra.ui.dialog.TimePickerDialogFragment
import com.wellevex.selnotra.ui.dialog.UnSavedChangesDialog
import com.wellevex.selnotra.ui.fragments.BaseBLEAlarmFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaAddEditR2RFrgmtPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IAddEditR2RFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.BackPressListener
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaAddEditR2RFragmentView
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.dialogfragment.ChangesCannotBeMadeDialog
import com.ellalin.common.ui.dialogfragment.OverlappingModeDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseFragmentView

class LumaAddEditR2RFragmentView : BaseBLEAlarmFragmentView(), ILumaAddEditR2RFragmentView, BackPressListener {

    /**
     * Desired enabled state of the toolbar save item. It is kept here because the item may not
     * exist yet; onPrepareOptionsMenu applies it after each menu invalidation.
     */
    private var mEnableSaveBtn: Boolean = false
    private var mIsEditMode: Boolean = false
    /**
     * True only between onResume and onPause. The changes-cannot-be-made dialog is shown only
     * while this is true.
     */
    private var mIsInForeground: Boolean = false
    /**
     * Set only from the fragment arguments in onCreate. If there are no arguments, the first read
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mSerialID: String
    /**
     * Assigned in getBaseBLEFragmentPresenter, which must have run before initViews, because every
     * click listener and setup call dereferences it.
     */
    private lateinit var mAddEditR2RFrgmtPresenter: IAddEditR2RFrgmtPresenter

    private var mTimePickerDialogFragment: TimePickerDialogFragment? = null
    private var mUnSavedChangesDialog: UnSavedChangesDialog? = null
    private var mCopyScheduleWarningDialog: CopyScheduleWarningDialog? = null
    private var mOverlappingModeDialog: OverlappingModeDialog? = null
    private var menuItemSave: MenuItem? = null
    private lateinit var mWidgetDaysView: WidgetDaysView
    private var mRoutineInProgressBanner: RelativeLayout? = null
    private var mChangesCannotBeMadeDialog: ChangesCannotBeMadeDialog? = null
    private var warningOverlappingIcon: ImageView? = null
    private var mLayoutUtil: RelativeLayout? = null

    companion object {
        const val TAG = "LumaAddEditR2RFragmentView"

        /**
         * Joins hour, minute and meridiem text, so "10", "30" and the meridiem text give "10:30 "
         * followed by that text.
         */
        private const val TIME_FORMAT = "%s:%s %s"

        fun instance(bundle: Bundle): LumaAddEditR2RFragmentView {
            val fragment = LumaAddEditR2RFragmentView()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.run {
            mIsEditMode = getBoolean("EDIT", false)
            // The !! throws if the bundle has no serial ID, so the caller must always supply one.
            mSerialID = getString("DEVICE_SERIAL_ID")!!
        }
        // Only edit mode gets the toolbar menu. Add mode saves through the btnSaveAll button
        // instead, whose visibility is handled in setNextDayVisibility.
        setHasOptionsMenu(mIsEditMode)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_add_edit_r2r_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        mWidgetDaysView = view.findViewById(R.id.wdwWeekdaysView)
        mRoutineInProgressBanner = view.findViewById(R.id.lumaHomeRoutineInProgressBanner)

        // Each listener only forwards the tap to the presenter, which decides what changes and
        // calls back into this view.
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay).setOnClickListener { mAddEditR2RFrgmtPresenter.onNextDayClick() }
        requireView().findViewById<RelativeLayout>(R.id.layoutPreviousDay).setOnClickListener { mAddEditR2RFrgmtPresenter.onPreviousDayClick() }
        requireView().findViewById<FrameLayout>(R.id.layoutCopy).setOnClickListener { mAddEditR2RFrgmtPresenter.onCopyScheduleClick() }
        requireView().findViewById<RelativeLayout>(R.id.layoutStartTime).setOnClickListener { mAddEditR2RFrgmtPresenter.onStartTimeClick() }
        requireView().findViewById<RelativeLayout>(R.id.layoutEndTime).setOnClickListener { mAddEditR2RFrgmtPresenter.onEndTimeClick() }
        requireView().findViewById<WidgetCustomButton>(R.id.btnSaveAll).setOnClickListener { mAddEditR2RFrgmtPresenter.onSaveAllClick() }

        warningOverlappingIcon = view.findViewById<ImageView>(
            R.id.warningOverlappingIcon
        )
        warningOverlappingIcon?.setOnClickListener { mAddEditR2RFrgmtPresenter.handleWarningIconClick() }

        // Hands the root, overlay and scroll views to the base class helper.
        setTransparentLayoutandScroll(requireView().findViewById<RelativeLayout>(R.id.rootLay), requireView().findViewById<RelativeLayout>(R.id.transparent_layout), requireView().findViewById<ScrollView>(R.id.scrollView))

        // The model must be set before schedules are loaded and the UI is built, because both
        // presenter calls follow it on the same model and serial.
        updateModelToPresenter()
        mAddEditR2RFrgmtPresenter.loadSchedules(mSerialID)
        mAddEditR2RFrgmtPresenter.loadUI()

        mLayoutUtil = view.findViewById(R.id.layoutUntil)
        // The cast throws if the layout params are null or are not RelativeLayout params. The
        // margin value is in pixels.
        val params = mLayoutUtil?.layoutParams as RelativeLayout.LayoutParams
        params.topMargin = 40
        mLayoutUtil?.layoutParams = params
        // Registered after loadUI, so a checked state set during that load does not reach the
        // presenter. Later setAlarmEnabled calls that change the state do fire this listener.
        requireView().findViewById<CompoundButton>(R.id.alarmToggle).setOnCheckedChangeListener { _, isChecked ->
            mAddEditR2RFrgmtPresenter.setAlarmTimingOption(isChecked)
        }
    }

    override fun showAlarmLayout(alarmFlagEnabled: Boolean) {
        requireView().findViewById<RelativeLayout>(R.id.layoutAlarm).visibility = if (alarmFlagEnabled) View.VISIBLE else View.GONE
        // Save is enabled when the alarm section is hidden and disabled when it is shown.
        enableSaveAllMenuOption(!alarmFlagEnabled)
    }

    override fun onStart() {
        super.onStart()
        // Throws if the activity is null or does not implement BaseFragmentListener.
        val listener = (activity as BaseFragmentView.BaseFragmentListener?)!!
        val title = getString(if (mIsEditMode) R.string.bunny_edit_sleep_schedule else R.string.bunny_add_sleep_schedule)
        listener.setToolBarTitle(title)
    }

    override fun onResume() {
        super.onResume()
        mIsInForeground = true
        // Pushes the device model to the presenter again each time the screen returns to the
        // foreground.
        updateModelToPresenter()
    }

    override fun onPause() {
        mIsInForeground = false
        super.onPause()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_one_action, menu)
        // Assumes the inflated menu has a single action item at index 0. It starts disabled until
        // the flag allows saving.
        menuItemSave = menu.getItem(0)
        menuItemSave?.title = getString(R.string.save_all)
        menuItemSave?.isEnabled = false

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs after every invalidateOptionsMenu, so enableSaveAllMenuOption takes effect here.
        menuItemSave?.isEnabled = mEnableSaveBtn
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuItemBtn -> {
                mAddEditR2RFrgmtPresenter.saveAllSchedules()
                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Each call builds a new presenter and replaces the field, so any older presenter instance
     * stops receiving view events.
     */
    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        mAddEditR2RFrgmtPresenter = LumaAddEditR2RFrgmtPresenterImpl(
            this, WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.appContext!!)
        )
        return mAddEditR2RFrgmtPresenter as IBaseBLEFragmentPresenter
    }

    /**
     * Labels run from the night of the selected day to the morning of the next day. For example, a
     * FRI schedule shows the Friday night start, and both the until label and the alarm label use
     * Saturday.
     */
    override fun updateUI(r2RSchedule: R2RSchedule) {
        mWidgetDaysView.setSelectedDay(r2RSchedule.mDayOfWeek)
        requireView().findViewById<WidgetCustomTextView>(R.id.tvNextDay).text = getDayString(r2RSchedule.getNextDay())
        requireView().findViewById<WidgetCustomTextView>(R.id.tvPreviousDay).text = getDayString(r2RSchedule.getPreviousDay())
        requireView().findViewById<WidgetCustomTextView>(R.id.tvLblFromDay).text = getString(R.string.night_append, getDayString(r2RSchedule.mDayOfWeek))
        requireView().findViewById<WidgetCustomTextView>(R.id.tvLblUntilDay).text = getString(R.string.morning_append, getDayString(r2RSchedule.getNextDay()))
        requireView().findViewById<WidgetCustomTextView>(R.id.tvLblAlarmDay).text = getString(R.string.luma_alarm_wake_time, getDayString(r2RSchedule.getNextDay()))
    }

    /**
     * Turns the picker's localized meridiem text back into the enum. The meridiem stays null when
     * the picker returned none.
     */
    private val mStartTimeListener = object : TimePickerDialogFragment.OnTimeSetListener {
        override fun onTimeSelected(hour: String, minutes: String, amPm: String?) {
            mAddEditR2RFrgmtPresenter.setSleepStartTime(hour, minutes, amPm?.getMeridiem())
        }
    }

    private val mEndTimeListener = object : TimePickerDialogFragment.OnTimeSetListener {
        override fun onTimeSelected(hour: String, minutes: String, amPm: String?) {
            mAddEditR2RFrgmtPresenter.setSleepEndTime(hour, minutes, amPm?.getMeridiem())
        }
    }

    /**
     * Stores the flag and asks the activity to rebuild the menu. If the fragment is detached,
     * nothing is refreshed, but the flag is still kept.
     */
    override fun enableSaveAllMenuOption(enable: Boolean) {
        mEnableSaveBtn = enable
        activity?.invalidateOptionsMenu()
    }

    override fun setPreviousDayVisibility(hide: Boolean) {
        requireView().findViewById<RelativeLayout>(R.id.layoutPreviousDay).visibility = if (hide) View.GONE else View.VISIBLE
    }

    override fun setNextDayVisibility(hide: Boolean) {
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay).visibility = if (hide) View.GONE else View.VISIBLE
        // The in-layout save button shows only in add mode when the next-day control is hidden. In
        // edit mode it is always gone.
        requireView().findViewById<WidgetCustomButton>(R.id.btnSaveAll).visibility = if (mIsEditMode || !hide) View.GONE else View.VISIBLE
    }

    override fun showTimePickerStartTime(
        hourList: ArrayList<String>,
        minList: ArrayList<String>,
        meridiem: WidgetTimePicker.Meridiem?,
        hour: String,
        minutes: String
    ) {
        // The picker's meridiem column gets a one-element list with the current meridiem's text,
        // or null when the meridiem is null.
        val meridiemStr = meridiem?.run {
            ArrayList(listOf(Utils.getMeridiemString(context!!, this)))
        }
        showTimePicker(
            getString(R.string.sleep_time),
            hourList,
            minList,
            meridiemStr,
            mStartTimeListener,
            hour,
            minutes,
            Utils.getMeridiemString(context!!, meridiem)
        )
    }

    override fun showTimePickerEndTime(
        hourList: ArrayList<String>,
        minList: ArrayList<String>,
        meridiem: WidgetTimePicker.Meridiem?,
        hour: String,
        minutes: String
    ) {
        // Same construction as the start-time picker. Only the title and the result listener
        // differ.
        val meridiemStr = meridiem?.run {
            ArrayList(listOf(Utils.getMeridiemString(context!!, meridiem)))
        }
        showTimePicker(
            getString(R.string.wake_time),
            hourList,
            minList,
            meridiemStr,
            mEndTimeListener,
            hour,
            minutes,
            Utils.getMeridiemString(context!!, meridiem)
        )
    }

    override fun setStartTime(
        hour: String,
        minute: String,
        meridiem: WidgetTimePicker.Meridiem?
    ) {
        // Writes the chosen start time back as text, in the TIME_FORMAT layout.
        requireView().findViewById<WidgetCustomTextView>(R.id.tvStartTime).text = String.format(
            TIME_FORMAT,
            hour,
            minute,
            Utils.getMeridiemString(context!!, meridiem)
        )
    }

    override fun setEndTime(hour: String, minute: String, meridiem: WidgetTimePicker.Meridiem?) {
        requireView().findViewById<WidgetCustomTextView>(R.id.tvEndTime).text = String.format(
            TIME_FORMAT,
            hour,
            minute,
            Utils.getMeridiemString(context!!, meridiem)
        )
    }

    override fun finishActivity() {
        activity?.finish()
    }

    /**
     * A new dialog is built on each call. Its positive button copies the current day's schedule to
     * all days before closing. Nothing happens if the fragment is detached.
     */
    override fun showCopyScheduleWarningDialog() {
        activity?.let {
            mCopyScheduleWarningDialog = CopyScheduleWarningDialog(it)
            mCopyScheduleWarningDialog?.setOnPositiveBtnClickListener {
                mAddEditR2RFrgmtPresenter.copyScheduleToAllDays()
                mCopyScheduleWarningDialog?.dismiss()
            }
            mCopyScheduleWarningDialog?.show()
        }

    }

    /**
     * Positive leaves without saving by finishing the activity. Negative saves all schedules and
     * stays, closing only the dialog.
     */
    override fun showUnSavedChangesWarningDialog() {
        activity?.let {
            mUnSavedChangesDialog = UnSavedChangesDialog(it)
            mUnSavedChangesDialog?.setOnPositiveBtnClickListener {
                mUnSavedChangesDialog?.dismiss()
                finishActivity()
            }
            mUnSavedChangesDialog?.setOnNegativeBtnClickListener {
                mAddEditR2RFrgmtPresenter.saveAllSchedules()
                mUnSavedChangesDialog?.dismiss()
            }
            mUnSavedChangesDialog?.show()
        }

    }

    /**
     * The presenter decides whether to warn about unsaved changes or to leave.
     */
    override fun onBackPressed() {
        mAddEditR2RFrgmtPresenter.onBackButtonPressed()
    }

    /**
     * Only an exact match with the localized AM string gives AM. Any other text, including
     * unexpected text, maps to PM.
     */
    private fun String.getMeridiem(): WidgetTimePicker.Meridiem {
        return when (this) {
            getString(R.string.am) -> WidgetTimePicker.Meridiem.AM
            else -> WidgetTimePicker.Meridiem.PM
        }
    }

    private fun showTimePicker(
        title: String,
        hours: ArrayList<String>,
        minutes: ArrayList<String>,
        meridiem: ArrayList<String>?,
        listener: TimePickerDialogFragment.OnTimeSetListener,
        selectedHour: String,
        selectedMinute: String,
        selectedMeridiem: String
    ) {
        // Replaces the stored reference, so hideAllDialogs can dismiss only the most recent
        // picker. The cast below throws if the context is not an AppCompatActivity.
        mTimePickerDialogFragment = TimePickerDialogFragment.newInstance(
            title, hours, minutes, meridiem, selectedHour, selectedMinute, selectedMeridiem
        )
        mTimePickerDialogFragment?.setOnTimeSetListener(listener)
        mTimePickerDialogFragment?.show(
            (context as AppCompatActivity).supportFragmentManager,
            "TimePickerDialogFragment"
        )
    }

    /**
     * The when covers all seven enum values, so no else branch is needed and every day gets a
     * localized name.
     */
    private fun getDayString(dayOfWeek: WidgetDaysView.DayOfWeek): String {
        return when (dayOfWeek) {
            WidgetDaysView.DayOfWeek.SUN -> getString(R.string.sunday)
            WidgetDaysView.DayOfWeek.MON -> getString(R.string.monday)
            WidgetDaysView.DayOfWeek.TUE -> getString(R.string.tuesday)
            WidgetDaysView.DayOfWeek.WED -> getString(R.string.wednesday)
            WidgetDaysView.DayOfWeek.THURS -> getString(R.string.thursday)
            WidgetDaysView.DayOfWeek.FRI -> getString(R.string.friday)
            WidgetDaysView.DayOfWeek.SAT -> getString(R.string.saturday)
        }
    }

    override fun updateModelToPresenter() {
        val fpModel = getFPModel(mSerialID)
        mAddEditR2RFrgmtPresenter.setModel(fpModel, mSerialID)
    }

    /**
     * Disables the whole screen through the base class, and also disables the copy control
     * explicitly.
     */
    override fun setDisabledControls(disable: Boolean) {
        super.setDisabledScreen(disable)
        requireView().findViewById<FrameLayout>(R.id.layoutCopy).isEnabled = !disable
    }

    /**
     * Showing the banner always forces save off. Hiding it hands the enable decision back to the
     * presenter rather than re-enabling directly.
     */
    override fun showRoutineInProgressBanner(shouldShow: Boolean) {
        mRoutineInProgressBanner?.visibility = if (shouldShow) View.VISIBLE else View.GONE
        if (shouldShow) {
            enableSaveAllMenuOption(false)
            return
        }
        mAddEditR2RFrgmtPresenter.enableSaveAllMenuOption()
    }

    /**
     * Dismisses only the latest instance of each dialog. The changes-cannot-be-made dialog is
     * handled separately by its own methods.
     */
    override fun hideAllDialogs(shouldHide: Boolean) {
        if (shouldHide) {
            mTimePickerDialogFragment?.dismiss()
            mUnSavedChangesDialog?.dismiss()
            mCopyScheduleWarningDialog?.dismiss()
            mOverlappingModeDialog?.dismiss()
        }
    }

    override fun hideChangesCannotBeMdeDialog() {
        mChangesCannotBeMadeDialog?.dismiss()
    }

    /**
     * Returns without doing anything if the fragment has no context.
     */
    override fun showChangesCannotBeMadeDialog(shouldShow: Boolean) {
        val context = context ?: return

        if (shouldShow) {
            if (mIsInForeground) {
                // A single dialog instance is kept and reused across repeated show requests.
                if (mChangesCannotBeMadeDialog == null) {
                    mChangesCannotBeMadeDialog = ChangesCannotBeMadeDialog(context)
                }
                mChangesCannotBeMadeDialog?.show()
            }
        } else {
            // On hide, the static cleanup runs even when this fragment never created a dialog.
            mChangesCannotBeMadeDialog?.dismissedByApp()
            ChangesCannotBeMadeDialog.cleanup()
        }
    }

    override fun setAlarmEnabled(isEnabled: Boolean) {
        requireView().findViewById<CompoundButton>(R.id.alarmToggle).isChecked = isEnabled
    }

    override fun showWarningOverlappingIcon(show: Boolean) {
        if (show) warningOverlappingIcon?.visibility = View.VISIBLE
        else {
            warningOverlappingIcon?.visibility = View.GONE
            // Hiding the icon also clears the cached day list used by the dialog body.
            days = ""
        }
    }

    // Names of the overlapping days listed in the warning dialog
    private var days = ""

    /**
     * Days are sorted by dayPos, and a name already in the list is skipped. For example, [WED,
     * MON, WED] gives "\nMonday\nWednesday", each on its own line.
     */
    override fun showWarningOverlappingDialog(overlappingDays: ArrayList<WidgetDaysView.DayOfWeek>) {
        days = ""
        overlappingDays?.sortedBy { it.dayPos }!!.forEach {
            if (!days.contains(getDayString(it))) {
                days += "\n" + getDayString(it)
            }
        }
        // The day list is rebuilt before this check, so a detached fragment updates days but shows
        // no dialog.
        val context = context ?: return
        val text1 = R.string.luma_warning_modal_add_edit_sleep_trainer_overlap_body1
        val text2 = R.string.luma_warning_modal_add_edit_sleep_trainer_overlap_body2
        val bodyText = getString(text1) + days + "\n\n" + getString(text2)
        // The body places the day list between the two localized paragraphs, separated by a blank
        // line before the second one.
        mOverlappingModeDialog = OverlappingModeDialog(context).also {
            it.setDialogValues(
                getString(R.string.luma_warning_modal_add_edit_sleep_trainer_overlap_title),
                bodyText
            )
        }
        mOverlappingModeDialog?.show()
    }

}
