/*
 * Shows one device's sleep-trainer schedules per weekday, each row with its bedtime range and
 * wake-up alarm, plus add, edit and remove-all controls, all gated on the shared-preference R2R
 * flag. getBaseBLEFragmentPresenter creates the presenter, and initViews then reads the serial ID
 * from the arguments, wires the three click listeners to presenter handlers, calls loadUI and
 * pushes the device model. The overridden view methods (visibility toggle, schedule and alarm
 * fillers, dialogs, navigation) are what the presenter interface can drive. Shared state is the
 * serial ID and the presenter field; both must be set before any listener or model update runs.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.fragment.app.FragmentManager

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.pojos.R2RSchedules
import com.wellevex.selnotra.ui.activity.LumaAddEditR2RView
import com.wellevex.selnotra.ui.dialog.RemoveSchedulesWarningDialog
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaSTCustomizeFrgmtPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaSTCustomizeFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaSTCustomizeFragmentView
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.dialogfragment.SleepTrainerRemoteUsageFragmentDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView

/**
 * Fragment showing the Luma sleep trainer (R2R) schedules and alarms.
 * Implements the [ILumaSTCustomizeFragmentView] interface.
 */
class LumaSTCustomizeFragmentView : BaseBLEFragmentView(),
    ILumaSTCustomizeFragmentView {
    /**
     * Read from the "DEVICE_SERIAL_ID" argument in initViews only. It is lateinit, so
     * showAddEditTimes or updateModelToPresenter (with the flag on) throw
     * UninitializedPropertyAccessException if called before initViews.
     */
    private lateinit var mSerialID: String
    /**
     * Captured in initViews; stays null while R2R is disabled, and scrollToTop then does nothing.
     */
    private var mScrollView: ScrollView? = null

    /**
     * Assigned only in getBaseBLEFragmentPresenter. Every listener and callback below dereferences
     * it, so that method must have run before initViews.
     */
    private lateinit var mLumaSTCustomizeFrgmtPresenter: ILumaSTCustomizeFrgmtPresenter
    /**
     * Set only by getInstance. A fragment recreated by the system through the no-arg constructor
     * gets its arguments back but not this field, so it is null then.
     */
    private var mFragmentManager: FragmentManager? = null
    /**
     * Kept so the dialog's own buttons and hideAllDialogs can dismiss it; replaced on each
     * showRemoveSchedulesWarningDialog call.
     */
    private var mRemoveSchedulesWarningDialog: RemoveSchedulesWarningDialog? = null
    private var mSleepTrainerRemoteUsageDialog: SleepTrainerRemoteUsageFragmentDialog? = null

    /**
     * Only inflates. All wiring waits for onViewCreated, so it can be skipped while the flag is
     * off.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_luma_sleep_trainer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //Check if we're currently supporting Luma's R2R.
        if (SharedPrefManager.getLumaR2REnabled(view.context)) {
            // With the flag off, no listeners are set and mSerialID stays uninitialized; onResume
            // handles both states.
            initViews(view)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let { activity ->
            if (SharedPrefManager.getLumaR2REnabled(activity)) {
                // mSerialID is only set in initViews, which runs only when the flag was on in
                // onViewCreated. If the flag turns on between the two calls, initViews runs here
                // instead.
                if (::mSerialID.isInitialized) {
                    // Reloads the UI on every resume with the serial already known.
                    mLumaSTCustomizeFrgmtPresenter.loadUI(mSerialID)
                } else {
                    view?.let { initViews(it) }
                }
            } else {
                // Flag off: hides the list and Edit link and shows the add-schedule button.
                showR2RSchedule(false)
            }
        }
    }

    /**
     * Sets the view contents and the view listeners.
     *
     * @param view Current fragment view.
     */
    private fun initViews(view: View) {
        // Either !! throws NullPointerException if the fragment has no arguments or the key is
        // missing; getInstance is where arguments are attached.
        mSerialID = arguments!!.getString("DEVICE_SERIAL_ID")!!

        //Sets click listeners
        requireView().findViewById<FrameLayout>(R.id.addScheduleLayout).setOnClickListener { view: View? ->
            mLumaSTCustomizeFrgmtPresenter.handleAddTimes()
        }

        requireView().findViewById<WidgetCustomTextView>(R.id.tvEditR2R).setOnClickListener { view: View? ->
            mLumaSTCustomizeFrgmtPresenter.handleEditTimes()
        }

        requireView().findViewById<FrameLayout>(R.id.layoutRemoveAllR2R).setOnClickListener { view: View? ->
            mLumaSTCustomizeFrgmtPresenter.handleRemoveR2RClick()
        }
        mLumaSTCustomizeFrgmtPresenter.loadUI(mSerialID)
        mScrollView = view.findViewById(R.id.scrollLayoutSleepTrainer)
        // Must follow the mSerialID assignment above, because updateModelToPresenter reads it.
        updateModelToPresenter()
    }

    /**
     * Displays add times fragment view.
     *
     * @param edit true if edit R2R schedules, false if add schedules
     */
    override fun showAddEditTimes(edit: Boolean) {
        // The presenter is told first. If the fragment is detached the activity launch is skipped,
        // but the navigation is still logged.
        mLumaSTCustomizeFrgmtPresenter.displayAddScheduleActivity(edit)
        activity?.let { LumaAddEditR2RView.showAddEditR2RView(edit, mSerialID, it) }

        mLumaSTCustomizeFrgmtPresenter.logNavigation("lumacustomizescreen", "addschedulesscreen")
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Builds a new presenter on every call and overwrites the field. The !! throws if the
        // application instance is null.
        mLumaSTCustomizeFrgmtPresenter =
        LumaSTCustomizeFrgmtPresenterImpl(this,
            WellevexRepositoryImpl.getInstance(BaseApplication.sAppInstance?.appContext!!))
        return mLumaSTCustomizeFrgmtPresenter
    }

    /**
     * Show or hide schedules
     */
    override fun showR2RSchedule(show: Boolean) {
        // show=true makes the list and Edit link visible and hides the add button; show=false does
        // the reverse. requireView throws if there is no view.
        val layoutScheduleList = requireView().findViewById<RelativeLayout>(R.id.layoutScheduleList)
        layoutScheduleList.visibility = if (show) View.VISIBLE else View.GONE
        val tvEditR2R = requireView().findViewById<WidgetCustomTextView>(R.id.tvEditR2R)
        tvEditR2R.visibility = if (show) View.VISIBLE else View.GONE
        val layoutAddSchedule = requireView().findViewById<FrameLayout>(R.id.addScheduleLayout)
        layoutAddSchedule.visibility = if (show) View.GONE else View.VISIBLE
    }

    /**
     * Set the schedule values according to the day of the week
     */
    override fun setScheduleValues(lumaR2RSchedules: R2RSchedules?) {
        // Null leaves every row as it was. Days missing from the list keep their previous text,
        // and a later entry for the same day overwrites an earlier one.
        if (lumaR2RSchedules != null) {
            for (lumaR2RSchedule in lumaR2RSchedules) {
                // Each schedule goes to its own day's row; day values not listed here are skipped.
                when (lumaR2RSchedule.mDayOfWeek) {
                    WidgetDaysView.DayOfWeek.SUN -> setSchedule(lumaR2RSchedule,
                        requireView().findViewById(R.id.scheduleSunday))
                    WidgetDaysView.DayOfWeek.MON -> setSchedule(lumaR2RSchedule,
                        requireView().findViewById(R.id.scheduleMonday))
                    WidgetDaysView.DayOfWeek.TUE -> setSchedule(lumaR2RSchedule,
                        requireView().findViewById(R.id.scheduleTuesday))
                    WidgetDaysView.DayOfWeek.WED -> setSchedule(lumaR2RSchedule,
                        requireView().findViewById(R.id.scheduleWednesday))
                    WidgetDaysView.DayOfWeek.THURS -> setSchedule(lumaR2RSchedule,
                        requireView().findViewById(R.id.scheduleThursday))
                    WidgetDaysView.DayOfWeek.FRI -> setSchedule(lumaR2RSchedule,
                        requireView().findViewById(R.id.scheduleFriday))
                    WidgetDaysView.DayOfWeek.SAT -> setSchedule(lumaR2RSchedule,
                        requireView().findViewById(R.id.scheduleSaturday))
                }
            }
        }
    }

    /**
     * Set the R2R schedule alarm values according to the day of the week
     */
    override fun setR2RAlarmsValues(lumaR2RAlarms: R2RSchedules?) {
        if (lumaR2RAlarms != null) {
            for (lumaR2RAlarm in lumaR2RAlarms) {
                //Each alarm is shown on the row of the day following its mDayOfWeek
                when (lumaR2RAlarm.mDayOfWeek) {
                    // Example: an alarm tagged SUN with end time 07:00 appears on the Monday row.
                    WidgetDaysView.DayOfWeek.SUN -> setAlarmTime(
                        lumaR2RAlarm, requireView().findViewById(R.id.scheduleMonday))

                    WidgetDaysView.DayOfWeek.MON -> setAlarmTime(
                        lumaR2RAlarm, requireView().findViewById(R.id.scheduleTuesday))

                    WidgetDaysView.DayOfWeek.TUE -> setAlarmTime(
                        lumaR2RAlarm, requireView().findViewById(R.id.scheduleWednesday))

                    WidgetDaysView.DayOfWeek.WED -> setAlarmTime(
                        lumaR2RAlarm, requireView().findViewById(R.id.scheduleThursday))

                    WidgetDaysView.DayOfWeek.THURS -> setAlarmTime(
                        lumaR2RAlarm, requireView().findViewById(R.id.scheduleFriday))

                    WidgetDaysView.DayOfWeek.FRI -> setAlarmTime(
                        lumaR2RAlarm, requireView().findViewById(R.id.scheduleSaturday))

                    // SAT wraps around to the Sunday row, closing the one-day shift.
                    WidgetDaysView.DayOfWeek.SAT -> setAlarmTime(
                        lumaR2RAlarm, requireView().findViewById(R.id.scheduleSunday))
                }
            }
        }
    }

    /**
     * Show dialog to warn the user before he is about to remove all schedules
     */
    override fun showRemoveSchedulesWarningDialog() {
        // Nothing is shown while detached. Each call builds a fresh dialog, and only the newest is
        // referenced for later dismissal.
        activity?.let { activity ->
            mRemoveSchedulesWarningDialog = RemoveSchedulesWarningDialog(activity).apply {
                setOnNegativeBtnClickListener {
                    mRemoveSchedulesWarningDialog?.dismiss()
                }
                setOnPositiveBtnClickListener {
                    // Removal is requested before the dialog closes.
                    mLumaSTCustomizeFrgmtPresenter.removeAllSchedules()
                    mRemoveSchedulesWarningDialog?.dismiss()
                }
                show()
            }
        }
    }

    /**
     * Formats start–end into the row's time text and the short day name into its day text. Example
     * (24h): start 19:30, end 07:00 gives "19:30 - 07:00". Because the formats use %S, each
     * argument is upper-cased, so meridiem strings appear in capitals. Nothing is written when the
     * fragment has no context.
     */
    private fun setSchedule(lumaR2RSchedule: R2RSchedule,
                            scheduleLayout: View) {
        val tvDayOfWeek = scheduleLayout.findViewById<WidgetCustomTextView>(R.id.tvDay)
        val tvTime = scheduleLayout.findViewById<WidgetCustomTextView>(R.id.tvTime)

        context?.let { context ->
            //Sets the day of the week
            tvDayOfWeek.text = Utils.getDayStringShortForm(context, lumaR2RSchedule.mDayOfWeek)
            //Sets the time
            if (Utils.is24HourFormat(context)) {
                tvTime.text = String.format(SCHEDULE_FORMAT_24H,
                    Utils.getHourString(context, lumaR2RSchedule.mSleepStartTime),
                    Utils.getMinutes(lumaR2RSchedule.mSleepStartTime),
                    Utils.getHourString(context, lumaR2RSchedule.mSleepEndTime),
                    Utils.getMinutes(lumaR2RSchedule.mSleepEndTime))
            } else {
                tvTime.text = String.format(SCHEDULE_FORMAT_12H,
                    Utils.getHourString(context, lumaR2RSchedule.mSleepStartTime),
                    Utils.getMinutes(lumaR2RSchedule.mSleepStartTime),
                    Utils.getMeridiemString(context,
                        Utils.getMeridiem(lumaR2RSchedule.mSleepStartTime)),
                    Utils.getHourString(context, lumaR2RSchedule.mSleepEndTime),
                    Utils.getMinutes(lumaR2RSchedule.mSleepEndTime),
                    Utils.getMeridiemString(context,
                        Utils.getMeridiem(lumaR2RSchedule.mSleepEndTime)))
            }
        }
    }

    /**
     * Set the wake up time for a specific day aka the schedule end time because it tells the babies waking up time
     */
    private fun setAlarmTime(lumaR2RAlarm: R2RSchedule,
                             scheduleView: View?) {
        // A null row is ignored.
        if (scheduleView != null) {
            val tvAlarm = scheduleView.findViewById<WidgetCustomTextView>(R.id.tvAlarm)
            // Made visible before the context check, so when detached the label shows with
            // whatever text it already had.
            tvAlarm.visibility = View.VISIBLE

            context?.let { context ->
                if (lumaR2RAlarm.mAlarmTiming !== FPMBEnums.Alarm.INACTIVE) {
                    if (Utils.is24HourFormat(context)) {
                        tvAlarm.text = LumaR2RHomeFragmentView.ALARM + String.format("%S:%S",
                            Utils.getHourString(context, lumaR2RAlarm.mSleepEndTime),
                            Utils.getMinutes(lumaR2RAlarm.mSleepEndTime))
                    } else {
                        tvAlarm.text = LumaR2RHomeFragmentView.ALARM + String.format("%S:%S %S",
                            Utils.getHourString(context, lumaR2RAlarm.mSleepEndTime),
                            Utils.getMinutes(lumaR2RAlarm.mSleepEndTime),
                            Utils.getMeridiemString(context,
                                Utils.getMeridiem(lumaR2RAlarm.mSleepEndTime)))
                    }
                } else {
                    // The literal is appended as is; it does not go through %S.
                    tvAlarm.text = LumaR2RHomeFragmentView.ALARM + "Off"
                }
            }
        }
    }

    /**
     * Updates the model class in the presenter to their current version.
     */
    override fun updateModelToPresenter() {
        activity?.let { activity ->
            if (SharedPrefManager.getLumaR2REnabled(activity)) {
                // Only runs while the flag is on. The safe cast turns a model of any other type,
                // or none, into null before it reaches setModel.
                mLumaSTCustomizeFrgmtPresenter.setModel(
                    getFPModel(mSerialID) as? FPLumaModel, mSerialID)
            }
        }
    }

    override fun hideAllDialogs(shouldHide: Boolean) {
        // false does nothing; dialogs never created are skipped by the null-safe calls.
        if (shouldHide) {
            mRemoveSchedulesWarningDialog?.dismiss()
            mSleepTrainerRemoteUsageDialog?.dismiss()
        }
    }

    override fun displaySleepTrainerRemoteUsageDialog() {
        // A new dialog is created on every call and replaces the stored reference.
        mSleepTrainerRemoteUsageDialog = SleepTrainerRemoteUsageFragmentDialog().newInstance()
        // mFragmentManager is only set through getInstance. When it is null, the fragment's own
        // manager is used; without either, the dialog is still created and stored but never shown.
        (mFragmentManager ?: fragmentManager)?.let { mSleepTrainerRemoteUsageDialog!!.show(it, TAG_ST_REMOTE_DIALOG) }
    }

    fun scrollToTop() {
        // No-op until initViews has captured the scroll view.
        mScrollView?.smoothScrollTo(0, 0)
    }

    companion object {
        const val TAG = "LumaSTCustomizeFragmentView"
        const val TAG_ST_REMOTE_DIALOG = "sleep_trainer_remote_dialog"
        /**
         * %S upper-cases each argument. The six slots are start hour, start minute, start
         * meridiem, end hour, end minute and end meridiem; the 24h form drops both meridiems.
         */
        const val SCHEDULE_FORMAT_12H = "%S:%S %S - %S:%S %S"
        const val SCHEDULE_FORMAT_24H = "%S:%S - %S:%S"

        /**
         * Creates instances of LumaSTCustomizeFragmentView
         *
         * @param extras arguments holding the device serial ID
         */
        fun getInstance(extras: Bundle, fragmentManager: FragmentManager): LumaSTCustomizeFragmentView {
            val lumaSTCustomizeFragmentView = LumaSTCustomizeFragmentView()
            lumaSTCustomizeFragmentView.arguments = extras
            // The manager is set directly on the field rather than through the arguments bundle,
            // so it is not restored on recreation.
            lumaSTCustomizeFragmentView.mFragmentManager = fragmentManager
            return lumaSTCustomizeFragmentView
        }
    }
}
