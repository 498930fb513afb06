/*
 * Shows one device's weekly sleep-trainer schedule, where the device is chosen by a serial ID
 * passed in the fragment arguments. User taps are handed to the presenter. The presenter calls
 * back into this view to toggle the schedule list, fill the per-day rows, open the add/edit screen
 * or raise the remove-all warning. The presenter field is assigned only in
 * getBaseBLEFragmentPresenter, so that method must run before onViewCreated and onResume.
 * Otherwise the click handlers, updateModelToPresenter and loadUI hit an uninitialized lateinit
 * and throw.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView

import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.pojos.R2RSchedules
import com.wellevex.selnotra.ui.activity.AddEditR2RView
import com.wellevex.selnotra.ui.dialog.RemoveSchedulesWarningDialog
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.BunnyR2RCustomizeFrgmtPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IBunnyR2RCustomizeFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IBunnyR2RCustomizeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView
import com.ellalin.common.ui.view.BaseFragmentView

class BunnyR2RCustomizeFragmentView: BaseBLEFragmentView(), IBunnyR2RCustomizeFragmentView {


    /**
     * Read from the "DEVICE_SERIAL_ID" argument in initViews. It keys the model lookup, the
     * presenter's loadUI call and the add/edit screen.
     */
    private lateinit var mSerialID: String
    private lateinit var mBunnyR2RCustomizeFrgmtPresenter: IBunnyR2RCustomizeFrgmtPresenter
    /**
     * Replaced each time the warning is shown and kept so that hideAllDialogs can dismiss
     * whichever instance is open.
     */
    private var removeSchedulesWarningDialog: RemoveSchedulesWarningDialog? = null
    private var transparentLayout: RelativeLayout? = null

    companion object {
        const val TAG = "BunnyR2RCustomizeFragmentView"
        /**
         * Uppercase %S converts each argument with toString and then uppercases it. For example,
         * if the helpers return "7", "30", "8", "00", the 24-hour text is "7:30 - 8:00". In the
         * 12-hour form a meridiem string "pm" would appear as "PM".
         */
        const val SCHEDULE_FORMAT_24H = "%S:%S - %S:%S"
        const val SCHEDULE_FORMAT_12H = "%S:%S %S - %S:%S %S"

        /**
         * The bundle must carry a non-null "DEVICE_SERIAL_ID" string, or initViews throws on its
         * non-null assertions.
         */
        fun getInstance(extras: Bundle): BunnyR2RCustomizeFragmentView {
            val frgmtBunnyR2RCustomizeView = BunnyR2RCustomizeFragmentView()
            frgmtBunnyR2RCustomizeView.arguments = extras
            return frgmtBunnyR2RCustomizeView
        }
    }

    // Views //

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_r2r_customize_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Throws if the arguments or the serial ID are missing. This must come before
        // updateModelToPresenter, which reads mSerialID.
        mSerialID = arguments!!.getString("DEVICE_SERIAL_ID")!!
        requireView().findViewById<View>(R.id.addScheduleLayout).setOnClickListener { mBunnyR2RCustomizeFrgmtPresenter.addR2RScheduleClick() }
        requireView().findViewById<View>(R.id.layoutRemoveAllR2R).setOnClickListener { mBunnyR2RCustomizeFrgmtPresenter.onRemoveR2RClick() }
        requireView().findViewById<View>(R.id.tvEditR2R).setOnClickListener { mBunnyR2RCustomizeFrgmtPresenter.onEditR2RClick() }

        // Uses the nullable view and an id from a different R class, so transparentLayout can end
        // up null. The base-class helper below receives it as is.
        transparentLayout = view?.findViewById(com.fisher_price.android.R.id.transparent_layout)

        setTransparentLayoutandScroll(requireView().findViewById(R.id.rootLay),transparentLayout,requireView().findViewById<ScrollView>(R.id.scrollView))
        // Runs last so the presenter gets the model only after the serial ID and listeners are in
        // place.
        updateModelToPresenter()
    }

    override fun setDisabledControls(disable: Boolean) {
        super.setDisabledScreen(disable)
    }

    override fun onStart() {
        super.onStart()
        // The non-null assertion throws if the host activity is null. The cast fails if the
        // activity does not implement BaseFragmentListener.
        val fragmentListener = (activity as BaseFragmentView.BaseFragmentListener?)!!
        fragmentListener.setToolBarTitle(getString(R.string.bunny_sleep_trainer))
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so schedules changed on the add/edit screen are redrawn when
        // the user returns.
        mBunnyR2RCustomizeFrgmtPresenter.loadUI(mSerialID)
    }

    // Views end //

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        val appContext = BaseApplication.sAppInstance?.appContext
        val wellevexRepository = WellevexRepositoryImpl.getInstance(appContext!!,
            SelnotraSharedPrefManager(appContext))
        // The fragment passes itself as the view, so the presenter's callbacks land in the
        // overrides below.
        mBunnyR2RCustomizeFrgmtPresenter = BunnyR2RCustomizeFrgmtPresenterImpl(this,wellevexRepository)
        return mBunnyR2RCustomizeFrgmtPresenter
    }

    override fun showAddEditR2RView(edit : Boolean) {
        val context = activity
        // The activity is null while the fragment is detached. In that case the request is dropped
        // without error.
        if (context != null) {
            AddEditR2RView.showAddEditR2RView(edit, mSerialID, context)
        }
    }

    override fun showR2RSchedule(show: Boolean) {
        // Showing the list also shows Edit and hides Add, and hiding it does the reverse. Exactly
        // one of the two groups is visible at a time.
        requireView().findViewById<View>(R.id.layoutScheduleList).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.tvEditR2R).visibility = if (show) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.addScheduleLayout).visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun setScheduleValues(r2RSchedules: R2RSchedules) {
        // Only days present in the schedules are written. Rows for absent days keep their earlier
        // text. If a day appears twice, the later entry overwrites the earlier one. Enum values
        // outside SUN to SAT fall into the empty else branch and are ignored.
        for(schedule in r2RSchedules) {
            when(schedule.mDayOfWeek) {
                WidgetDaysView.DayOfWeek.SUN -> setSchedule(schedule, requireView().findViewById(R.id.scheduleSunday))
                WidgetDaysView.DayOfWeek.MON -> setSchedule(schedule, requireView().findViewById(R.id.scheduleMonday))
                WidgetDaysView.DayOfWeek.TUE -> setSchedule(schedule, requireView().findViewById(R.id.scheduleTuesday))
                WidgetDaysView.DayOfWeek.WED -> setSchedule(schedule, requireView().findViewById(R.id.scheduleWednesday))
                WidgetDaysView.DayOfWeek.THURS -> setSchedule(schedule, requireView().findViewById(R.id.scheduleThursday))
                WidgetDaysView.DayOfWeek.FRI -> setSchedule(schedule, requireView().findViewById(R.id.scheduleFriday))
                WidgetDaysView.DayOfWeek.SAT -> setSchedule(schedule, requireView().findViewById(R.id.scheduleSaturday))
                else -> {}
            }
        }
    }

    override fun showRemoveSchedulesWarningDialog() {
        activity?.let {
            // Creates a new dialog on each call and overwrites the reference to any earlier one.
            removeSchedulesWarningDialog = RemoveSchedulesWarningDialog(it)
            removeSchedulesWarningDialog?.apply {
                setOnNegativeBtnClickListener {
                    removeSchedulesWarningDialog?.let {it.dismiss()}
                }
                setOnPositiveBtnClickListener {
                    // The presenter removes the schedules before the dialog closes.
                    mBunnyR2RCustomizeFrgmtPresenter.removeAllSchedules()
                    removeSchedulesWarningDialog?.let {it.dismiss()}
                }
            }
            removeSchedulesWarningDialog?.show()
        }
    }

    private fun setSchedule(r2RSchedule: R2RSchedule, scheduleLayout: View) {
        val tvDay = scheduleLayout.findViewById<WidgetCustomTextView>(R.id.tvDay)
        val tvTime = scheduleLayout.findViewById<WidgetCustomTextView>(R.id.tvTime)
        // When the fragment has no context, neither text view is updated.
        context?.let {context ->
            tvDay.text = Utils.getDayStringShortForm(context, r2RSchedule.mDayOfWeek)
            // The device's 24-hour setting picks the format. The 12-hour branch adds a separate
            // meridiem for the start time and for the end time, so a range such as 8 PM to 6 AM
            // shows both markers.
            if (Utils.is24HourFormat(context)) {
                val timeRange = String.format(SCHEDULE_FORMAT_24H,
                    Utils.getHourString(context, r2RSchedule.mSleepStartTime),
                    Utils.getMinutes(r2RSchedule.mSleepStartTime),
                    Utils.getHourString(context, r2RSchedule.mSleepEndTime),
                    Utils.getMinutes(r2RSchedule.mSleepEndTime))
                tvTime.text = timeRange
            } else {
                val timeRange = String.format(SCHEDULE_FORMAT_12H,
                    Utils.getHourString(context, r2RSchedule.mSleepStartTime),
                    Utils.getMinutes(r2RSchedule.mSleepStartTime),
                    Utils.getMeridiemString(context, Utils.getMeridiem(r2RSchedule.mSleepStartTime)),
                    Utils.getHourString(context, r2RSchedule.mSleepEndTime),
                    Utils.getMinutes(r2RSchedule.mSleepEndTime),
                    Utils.getMeridiemString(context, Utils.getMeridiem(r2RSchedule.mSleepEndTime)))
                tvTime.text = timeRange
            }
        }
    }

    override fun updateModelToPresenter() {

        // The safe cast yields null when no model exists for the serial ID or the model is a
        // different type. The presenter then receives null.
        val model = getFPModel(mSerialID) as? FPBunnyModel
        mBunnyR2RCustomizeFrgmtPresenter.setBunnyModel(model,mSerialID)

    }

    override fun hideAllDialogs() {
        // Does nothing if the warning has never been shown.
        removeSchedulesWarningDialog?.let { it.dismiss() }
    }
}
