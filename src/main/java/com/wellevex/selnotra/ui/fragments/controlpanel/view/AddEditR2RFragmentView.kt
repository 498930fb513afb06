/*
 * Runs the screen for adding or editing a device's sleep schedules one day at a time, each
 * spanning one day's night to the next day's morning, as a passive view driven by a presenter. The
 * arguments supply edit mode and the device serial. The presenter field is assigned only in
 * getBaseBLEFragmentPresenter, so that call must happen before initViews, which wires every click
 * to it, pushes the device model and asks it to load schedules and UI. The presenter then calls
 * back into updateUI, the time setters, visibility toggles and dialogs, and the time-picker
 * listeners return the user's choice to it. Saving goes through the options menu in edit mode, or
 * through the save-all button when adding.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.appcompat.app.AppCompatActivity

import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker.Meridiem
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.ui.dialog.CopyScheduleWarningDialog
import com.wellevex.selnotra.ui.dialog.TimePickerDialogFragment
import com.wellevex.selnotra.ui.dialog.UnSavedChangesDialog
import com.wellevex.selnotra.ui.fragments.BaseBLEAlarmFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.AddEditR2RFrgmtPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IAddEditR2RFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.BackPressListener
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IAddEditR2RFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseFragmentView

import java.util.ArrayList

class AddEditR2RFragmentView : BaseBLEAlarmFragmentView(), IAddEditR2RFragmentView, BackPressListener {
    /**
     * Read from the "EDIT" argument; it controls whether the options menu exists, which toolbar
     * title is shown and whether the save-all button can ever appear.
     */
    private var mIsEditMode = false
    private lateinit var mWidgetDaysView: WidgetDaysView
    private lateinit var mAddEditR2RFrgmtPresenter: IAddEditR2RFrgmtPresenter
    /**
     * Set only when arguments are present in onCreate; if there are none, the first read in
     * initViews throws because the lateinit field was never assigned.
     */
    private lateinit var mSerialID: String
    /**
     * The time picker and both dialogs are kept in fields so that hideAllDialogs can dismiss
     * whichever ones were created.
     */
    private var timePickerDialogFragment: TimePickerDialogFragment? = null
    private var copyScheduleWarningDialog: CopyScheduleWarningDialog? = null
    private var unSavedChangesDialog: UnSavedChangesDialog? = null
    private var menuItemSave: MenuItem? = null
    /**
     * Holds the presenter's last request for the save menu item; it is applied in
     * onPrepareOptionsMenu because the menu is rebuilt after every invalidation.
     */
    private var mEnableSaveBtn = false

    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            mIsEditMode = it.getBoolean("EDIT", false)
            // The serial is required, and the !! throws if the bundle lacks "DEVICE_SERIAL_ID".
            mSerialID = it.getString("DEVICE_SERIAL_ID")!!
        }
        // The options menu, which holds the save action, is requested only in edit mode; add mode
        // saves through the btnSaveAll button instead.
        setHasOptionsMenu(mIsEditMode)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_edit_r2r_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        mWidgetDaysView = view.findViewById(R.id.wdwWeekdaysView)
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay).setOnClickListener { mAddEditR2RFrgmtPresenter.onNextDayClick() }
        requireView().findViewById<RelativeLayout>(R.id.layoutPreviousDay).setOnClickListener { mAddEditR2RFrgmtPresenter.onPreviousDayClick() }
        requireView().findViewById<FrameLayout>(R.id.layoutCopy).setOnClickListener { mAddEditR2RFrgmtPresenter.onCopyScheduleClick() }
        requireView().findViewById<RelativeLayout>(R.id.layoutStartTime).setOnClickListener { mAddEditR2RFrgmtPresenter.onStartTimeClick() }
        requireView().findViewById<RelativeLayout>(R.id.layoutEndTime).setOnClickListener { mAddEditR2RFrgmtPresenter.onEndTimeClick() }

        requireView().findViewById<WidgetCustomButton>(R.id.btnSaveAll).setOnClickListener { mAddEditR2RFrgmtPresenter.onSaveAllClick() }
        setTransparentLayoutandScroll(requireView().findViewById<RelativeLayout>(R.id.rootLay), requireView().findViewById<RelativeLayout>(R.id.transparent_layout), requireView().findViewById<ScrollView>(R.id.scrollView))
        // The device model and serial are handed over before schedules and UI are loaded, so the
        // presenter already has them when it starts calling back into updateUI and the setters.
        updateModelToPresenter()
        mAddEditR2RFrgmtPresenter.loadSchedules(mSerialID)
        mAddEditR2RFrgmtPresenter.loadUI()
    }

    /**
     * Sets the toolbar title on every start through the hosting activity, which must implement
     * BaseFragmentListener or the cast throws.
     */
    override fun onStart() {
        super.onStart()
        (activity as BaseFragmentView.BaseFragmentListener).setToolBarTitle(if (mIsEditMode) getString(R.string.bunny_edit_sleep_schedule) else getString(R.string.bunny_add_sleep_schedule))
    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_one_action, menu)
        // The save action is taken as the first item of menu_one_action and starts disabled;
        // onPrepareOptionsMenu then applies mEnableSaveBtn.
        menuItemSave = menu.getItem(0)
        menuItemSave?.title = getString(R.string.save_all)
        menuItemSave?.isEnabled = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Runs after each invalidateOptionsMenu call from enableSaveAllMenuOption, and does
        // nothing in add mode because menuItemSave stays null there.
        menuItemSave?.isEnabled = mEnableSaveBtn
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuItemBtn -> {
                // Returning true consumes the click; any other item goes to the superclass.
                mAddEditR2RFrgmtPresenter.saveAllSchedules()
                true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        val mContext = BaseApplication.sAppInstance?.appContext
        // Throws if the application instance or its context is null; the presenter is built with
        // this view and a repository wrapping the shared preferences.
        mAddEditR2RFrgmtPresenter = AddEditR2RFrgmtPresenterImpl(this, WellevexRepositoryImpl.getInstance(mContext!!, SelnotraSharedPrefManager(mContext)))
        return mAddEditR2RFrgmtPresenter as IBaseBLEFragmentPresenter
    }

    override fun updateUI(r2RSchedule: R2RSchedule) {
        // For a schedule on TUE, the next-day label reads Wednesday, the previous-day label reads
        // Monday, and the from and until labels are built from Tuesday (night) and Wednesday
        // (morning).
        mWidgetDaysView.setSelectedDay(r2RSchedule.mDayOfWeek)
        requireView().findViewById<WidgetCustomTextView>(R.id.tvNextDay).text = getDayString(r2RSchedule.getNextDay())
        requireView().findViewById<WidgetCustomTextView>(R.id.tvPreviousDay).text = getDayString(r2RSchedule.getPreviousDay())
        requireView().findViewById<WidgetCustomTextView>(R.id.tvLblFromDay).text = getString(R.string.night_append, getDayString(r2RSchedule.mDayOfWeek))
        requireView().findViewById<WidgetCustomTextView>(R.id.tvLblUntilDay).text = getString(R.string.morning_append, getDayString(r2RSchedule.getNextDay()))
    }

    override fun enableSaveAllMenuOption(enable: Boolean) {
        // The flag is stored first, so the menu rebuild triggered by the next line reads the new
        // value.
        mEnableSaveBtn = enable
        activity?.invalidateOptionsMenu()
    }

    /**
     * The flag means hide: true gives GONE, false gives VISIBLE.
     */
    override fun setPreviousDayVisibility(hide: Boolean) {
        requireView().findViewById<RelativeLayout>(R.id.layoutPreviousDay).visibility = if (hide) View.GONE else View.VISIBLE
    }

    /**
     * In add mode, hide = true hides the next-day link and shows btnSaveAll; in edit mode the
     * button stays GONE whatever the flag is.
     */
    override fun setNextDayVisibility(hide: Boolean) {
        requireView().findViewById<RelativeLayout>(R.id.layoutNextDay).visibility = if (hide) View.GONE else View.VISIBLE
        // The save-all button is only shown when adding, once there is no next day left
        requireView().findViewById<WidgetCustomButton>(R.id.btnSaveAll).visibility = if (mIsEditMode || !hide) View.GONE else View.VISIBLE
    }

    override fun showTimePickerStartTime(hourList: ArrayList<String>, minList: ArrayList<String>, meridiem: Meridiem?, hour: String, minutes: String) {
        // The meridiem column gets a single entry for the current meridiem; a null meridiem gives
        // no column, so the picker shows only hours and minutes.
        val pickerType: ArrayList<String>? = if (meridiem != null) arrayListOf(Utils.getMeridiemString(context!!, meridiem)) else null
        showTimePicker(getString(R.string.sleep_time), hourList, minList, pickerType, mStartTimeListener, hour, minutes, Utils.getMeridiemString(context!!, meridiem))
    }

    override fun showTimePickerEndTime(hourList: ArrayList<String>, minList: ArrayList<String>, meridiem: Meridiem?, hour: String, minutes: String) {
        val pickerType: ArrayList<String>? = if (meridiem != null) arrayListOf(Utils.getMeridiemString(context!!, meridiem)) else null
        showTimePicker(getString(R.string.wake_time), hourList, minList, pickerType, mEndTimeListener, hour, minutes, Utils.getMeridiemString(context!!, meridiem))
    }

    override fun setStartTime(hour: String, minute: String, meridiem: Meridiem?) {
        // TIME_FORMAT joins the parts as hour:minute followed by the meridiem text, so "07", "30"
        // and the PM string give "07:30" plus that string.
        requireView().findViewById<WidgetCustomTextView>(R.id.tvStartTime).text = String.format(TIME_FORMAT, hour, minute, Utils.getMeridiemString(context!!, meridiem))
    }

    override fun setEndTime(hour: String, minute: String, meridiem: Meridiem?) {
        requireView().findViewById<WidgetCustomTextView>(R.id.tvEndTime).text = String.format(TIME_FORMAT, hour, minute, Utils.getMeridiemString(context!!, meridiem))
    }

    override fun finishActivity() {
        activity?.finish()
    }

    /**
     * A new dialog is built on each call; confirming asks the presenter to copy the current day's
     * schedule to all days, and cancelling only closes it.
     */
    override fun showCopyScheduleWarningDialog() {
        activity?.let {
            copyScheduleWarningDialog = CopyScheduleWarningDialog(it)
            copyScheduleWarningDialog?.setOnPositiveBtnClickListener {
                mAddEditR2RFrgmtPresenter.copyScheduleToAllDays()
                copyScheduleWarningDialog?.dismiss()
            }
            copyScheduleWarningDialog?.setOnNegativeBtnClickListener {
                copyScheduleWarningDialog?.dismiss()
            }
            copyScheduleWarningDialog?.show()
        }
    }

    /**
     * The positive button closes the dialog and ends the activity without saving; the negative
     * button asks the presenter to save all schedules.
     */
    override fun showUnSavedChangesWarningDialog() {
        activity?.let {
            unSavedChangesDialog = UnSavedChangesDialog(it)
            unSavedChangesDialog?.setOnPositiveBtnClickListener {
                unSavedChangesDialog?.dismiss()
                finishActivity()
            }
            unSavedChangesDialog?.setOnNegativeBtnClickListener {
                mAddEditR2RFrgmtPresenter.saveAllSchedules()
                unSavedChangesDialog?.dismiss()
            }
            unSavedChangesDialog?.show()
        }
    }

    override fun onBackPressed() {
        // Back handling goes entirely to the presenter, and the fragment takes no action of its
        // own here.
        mAddEditR2RFrgmtPresenter.onBackButtonPressed()
    }

    /**
     * The picker returns the meridiem as display text, which is mapped back to the enum; a null
     * amPm is passed on as a null meridiem.
     */
    private val mStartTimeListener = object : TimePickerDialogFragment.OnTimeSetListener {
        override fun onTimeSelected(hour: String, minutes: String, amPm: String?) {
            mAddEditR2RFrgmtPresenter.setSleepStartTime(hour, minutes, amPm?.let { getMeridiem(it) })
        }
    }

    private fun getMeridiem(meridiem: String): Meridiem {
        // Only an exact match with the localized AM string gives AM; every other string becomes
        // PM.
        return if (meridiem == getString(R.string.am)) Meridiem.AM else Meridiem.PM
    }

    private val mEndTimeListener = object : TimePickerDialogFragment.OnTimeSetListener {
        override fun onTimeSelected(hour: String, minutes: String, amPm: String?) {
            mAddEditR2RFrgmtPresenter.setSleepEndTime(hour, minutes, amPm?.let { getMeridiem(it) })
        }
    }

    private fun showTimePicker(title: String, hourList: ArrayList<String>, minList: ArrayList<String>, amPmList: ArrayList<String>?, timeListener: TimePickerDialogFragment.OnTimeSetListener, hour: String, minutes: String, amPm: String?) {
        timePickerDialogFragment = TimePickerDialogFragment.newInstance(title, hourList, minList, amPmList, hour, minutes, amPm)
        timePickerDialogFragment?.setOnTimeSetListener(timeListener)
        // The context must be an AppCompatActivity for the cast, because the picker is shown
        // through its supportFragmentManager.
        timePickerDialogFragment?.show((context as AppCompatActivity).supportFragmentManager, "TimePickerDialogFragment")
    }


    /**
     * The when covers all seven DayOfWeek values, so no else branch is needed.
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
        val model = getFPModel(mSerialID)
        // Only an FPBunnyModel is passed on; any other model type, or none, reaches the presenter
        // as null.
        mAddEditR2RFrgmtPresenter.setModel(if (model is FPBunnyModel) model else null, mSerialID)
    }

    override fun setDisabledControls(disable: Boolean) {
        // Besides the base screen disabling, the copy control is toggled separately so it cannot
        // be clicked while the screen is disabled.
        super.setDisabledScreen(disable)
            requireView().findViewById<FrameLayout>(R.id.layoutCopy).also {
                it.isEnabled = !disable
            }
    }

    override fun hideAllDialogs(shouldHide: Boolean) {
        // A false argument leaves every dialog open; true dismisses each one that has been
        // created.
        if(shouldHide) {
            copyScheduleWarningDialog?.dismiss()
            unSavedChangesDialog?.dismiss()
            timePickerDialogFragment?.dismiss()
        }
    }

    companion object {

        const val TAG: String = "AddEditR2RFragmentView"
        private const val TIME_FORMAT = "%s:%s %s"
        /**
         * The bundle should carry "DEVICE_SERIAL_ID", which onCreate requires, and may carry
         * "EDIT", which defaults to add mode.
         */
        fun instance(bundle: Bundle): AddEditR2RFragmentView {
            return AddEditR2RFragmentView().apply { arguments = bundle }
        }
    }
}
