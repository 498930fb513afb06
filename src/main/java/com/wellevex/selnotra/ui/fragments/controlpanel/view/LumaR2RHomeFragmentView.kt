/*
 * Shows a device's R2R dashboard as a passive view driven by LumaR2RHomeFragPresenterImpl. The
 * fragment looks up its views and forwards clicks to the presenter, and the presenter calls back
 * into setters that toggle cards, fill time texts, highlight the current phase and open overlap
 * dialogs. getBaseBLEFragmentPresenter builds and stores the presenter. initViews then reads the
 * serial id from the arguments and, only when the R2R flag in shared preferences is on, binds
 * views, calls loadUI and pushes the model. onResume rereads the flag, repeats loadUI when it is
 * on, and pushes the current model for the serial id to the presenter either way.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.selnotra.widgetlib.widgets.utils.Utils
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils as SelnotraUtils
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.pojos.R2RSchedules
import com.wellevex.selnotra.ui.activity.LumaCustomizeView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.LumaR2RHomeFragPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaR2RHomeFragPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaCustomizeFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaR2RHomeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.wellevex.selnotra.util.SharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.ui.dialogfragment.OverlappingModeDialog
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.ui.view.BaseBLEFragmentView

import java.util.Date

/**
 * Apart from view references, the only state kept here is the serial id, the R2R flag and the last
 * dialog shown; every value on screen arrives through presenter calls to the overrides below.
 */
class LumaR2RHomeFragmentView : BaseBLEFragmentView(), ILumaR2RHomeFragmentView {
    /**
     * Clicking this layout starts the same presenter edit flow as the edit action, but it logs a
     * different event name.
     */
    private var mSetUpSleepTrainerLayout: RelativeLayout? = null
    private var mSleepTrainerWeeklySummary: RelativeLayout? = null
    private var mLayoutSetupSleepTrainer: RelativeLayout? = null
    /**
     * A layout, not a text view: its click calls handleFinishNapClick, and showTopCardActionButton
     * toggles its visibility.
     */
    private var mTvR2RAction: RelativeLayout? = null
    /**
     * Its enabled state is switched together with mTextEdit by enableEditButton.
     */
    private var mTvR2REditAction: RelativeLayout? = null

    //Top Card
    private var mSleepTrainerTopCard: RelativeLayout? = null
    private var mHomeR2RNameLbl: WidgetCustomTextView? = null
    private var mTvTimeRange: WidgetCustomTextView? = null

    //R2R Schedule
    private var mScheduleSunday: RelativeLayout? = null
    private var mScheduleMonday: RelativeLayout? = null
    private var mScheduleTuesday: RelativeLayout? = null
    private var mScheduleWednesday: RelativeLayout? = null
    private var mScheduleThursday: RelativeLayout? = null
    private var mScheduleFriday: RelativeLayout? = null
    private var mScheduleSaturday: RelativeLayout? = null

    /**
     * Holds only the most recently shown overlap dialog; each show call replaces it, so
     * hideAllDialogs can dismiss that one alone.
     */
    private var mOverlappingModeDialog: OverlappingModeDialog? = null
    /**
     * Made visible by showOverlappingModeWarningIcon; a click hands the current top-card label
     * text to the presenter.
     */
    private var mWaRningIconOverlappingMode: RelativeLayout? = null

    //R2R Alarm status
    private var mAlarmOnLay: RelativeLayout? = null
    /**
     * showNighttimeCardDependingOnAlarm keeps exactly one of mAlarmOnLay and this layout visible.
     */
    private var mAlarmOffLay: RelativeLayout? = null

    /**
     * selectCurrentTime shows at most one of these three markers, the one for the current phase.
     */
    private var mAlarmSleepTimeSelector: ImageView? = null
    private var mAlarmWakeTimeSelector: ImageView? = null
    private var mAlarmTimeSelector: ImageView? = null

    private var mTvAlarmSleepTimer: WidgetCustomTextView? = null
    private var mTvAlarmWakeTimer: WidgetCustomTextView? = null
    private var mTvAlarmTimer: WidgetCustomTextView? = null

    private var mTvSleep: WidgetCustomTextView? = null
    private var mTvWake: WidgetCustomTextView? = null
    private var mTvAlarm: WidgetCustomTextView? = null

    private var mIcoWake: ImageView? = null
    private var mIconAlarm: ImageView? = null
    private var mIconSleep: ImageView? = null

    /**
     * Set in initViews from the fragment arguments and then read by onResume, the presenter calls
     * and showCustomizeUI; reading it before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSerialID: String

    /**
     * Assigned only in getBaseBLEFragmentPresenter, so that call must come before initViews or
     * onResume use it.
     */
    private lateinit var mLumaR2RHomeFragPresenter: ILumaR2RHomeFragPresenter

    /**
     * Cached copy of the shared-preference flag; it decides whether views are bound and whether
     * loadUI runs.
     */
    private var mIsR2REnabled: Boolean = false
    private var mTextEdit: WidgetCustomTextView? = null

    override fun onResume() {
        super.onResume()

        // Without an activity nothing happens here, not even the model update.
        this.activity?.let{context ->
            mIsR2REnabled = SharedPrefManager.getLumaR2REnabled(context)

            if (mIsR2REnabled) {
                // Reloads the dashboard on each resume, so changes made on other screens show up
                // when the user returns.
                this.mLumaR2RHomeFragPresenter.loadUI(mSerialID)
            }

            // This runs even when the flag is off, so the presenter always holds the current model
            // for this serial id.
            updateModelToPresenter()
        }
    }

    /*
     * Presenter Implementation
     */

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // The !! throws NullPointerException if the application instance or its context is null.
        val appContext = BaseApplication.sAppInstance?.appContext!!
        // The repository is built from the application context rather than the fragment, so it
        // does not hold the fragment's activity.
        mLumaR2RHomeFragPresenter = LumaR2RHomeFragPresenterImpl(this,
            WellevexRepositoryImpl.getInstance(appContext, SelnotraSharedPrefManager(appContext)))

        return this.mLumaR2RHomeFragPresenter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_luma_home_sleep_trainer_control, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // View binding must wait until onViewCreated, when the inflated layout exists.
        initViews(view)

    }

    private fun initViews(view: View) {
        // Throws NullPointerException if the arguments lack "DEVICE_SERIAL_ID"; getInstance
        // callers must put it in the extras.
        mSerialID = arguments?.getString("DEVICE_SERIAL_ID") !!

        mIsR2REnabled = SharedPrefManager.getLumaR2REnabled(view.context)

        // When the flag is off, no views are bound and no listeners are set, so every view field
        // stays null and the safe calls in the setters below do nothing.
        if(mIsR2REnabled) {

            mSetUpSleepTrainerLayout = view.findViewById(R.id.setUpSleepTrainerLayout)
            mTvR2REditAction = view.findViewById(R.id.tvR2REditAction)
            mTvR2RAction = view.findViewById(R.id.tvR2RAction)

            mSleepTrainerTopCard = view.findViewById(R.id.sleepTrainerTopCard)
            mSleepTrainerWeeklySummary = view.findViewById(R.id.sleepTrainerWeeklySummary)

            mLayoutSetupSleepTrainer = view.findViewById(R.id.layoutSetupSleepTrainer)
            mHomeR2RNameLbl = view.findViewById(R.id.homeR2RNameLbl)
            // These ids come from a resource class in another package, not this module's R.
            mTvTimeRange = view.findViewById(com.fisher_price.android.R.id.tvTimeRange)

            mScheduleSunday = view.findViewById(com.fisher_price.android.R.id.scheduleSunday)
            mScheduleMonday = view.findViewById(com.fisher_price.android.R.id.scheduleMonday)
            mScheduleTuesday = view.findViewById(com.fisher_price.android.R.id.scheduleTuesday)
            mScheduleWednesday = view.findViewById(com.fisher_price.android.R.id.scheduleWednesday)
            mScheduleThursday = view.findViewById(com.fisher_price.android.R.id.scheduleThursday)
            mScheduleFriday = view.findViewById(com.fisher_price.android.R.id.scheduleFriday)
            mScheduleSaturday = view.findViewById(com.fisher_price.android.R.id.scheduleSaturday)

            mWaRningIconOverlappingMode = view.findViewById(R.id.warningIconLay)
            mWaRningIconOverlappingMode?.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View) {
                    // The label holds the night-sleep or nap-time string set by setTopCardMode, so
                    // the presenter learns which card mode is showing.
                    mLumaR2RHomeFragPresenter.handleWarningIconClick(mHomeR2RNameLbl?.text.toString())
                }
            })

            //R2R Alarm
            mAlarmOffLay = view.findViewById(R.id.layAlarmOff)
            mAlarmOnLay = view.findViewById(R.id.layAlarmOn)

            mAlarmSleepTimeSelector = view.findViewById(R.id.sleep_time_in_progress)
            mAlarmWakeTimeSelector = view.findViewById(R.id.wake_time_in_progress)
            mAlarmTimeSelector = view.findViewById(R.id.alarm_time_in_progress)

            mTvAlarmSleepTimer = view.findViewById(R.id.tvSleepTime)
            mTvAlarmWakeTimer = view.findViewById(R.id.tvWakeTime)
            mTvAlarmTimer = view.findViewById(R.id.tvAlarmTime)

            mTvSleep = view.findViewById(R.id.tvSleep)
            mTvWake = view.findViewById(R.id.tvWake)
            mTvAlarm = view.findViewById(R.id.tvAlarm)
            mIcoWake = view.findViewById(R.id.iconWakeTime)
            mIconAlarm = view.findViewById(R.id.iconAlarmtime)
            mIconSleep = view.findViewById(R.id.iconSleepTime)



            mTextEdit = view.findViewById(R.id.textEdit)

            mSetUpSleepTrainerLayout?.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    mLumaR2RHomeFragPresenter.handleEditR2RClick()
                    // Set-up and edit both call handleEditR2RClick; they differ only in the event
                    // name logged afterwards.
                    mLumaR2RHomeFragPresenter.logEventToTreasureData("dashboardbutton","lumasetuptrainer")
                }
            })

            mTvR2REditAction?.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    mLumaR2RHomeFragPresenter.handleEditR2RClick()
                    mLumaR2RHomeFragPresenter.logEventToTreasureData("dashboardbutton","lumaeditschedules")

                }

            })

            mTvR2RAction?.setOnClickListener(object: View.OnClickListener{
                override fun onClick(v: View?) {
                    // Unlike the edit actions, this click logs no event.
                    mLumaR2RHomeFragPresenter.handleFinishNapClick()

                }

            })

            // loadUI runs before the model is pushed; onResume uses the same order.
            mLumaR2RHomeFragPresenter.loadUI(mSerialID)

            updateModelToPresenter();
        }
    }

    /*
     * View Implementation
     */

    override fun updateModelToPresenter() {
        // The safe cast passes null to the presenter when getFPModel returns anything other than
        // an FPLumaModel.
        mLumaR2RHomeFragPresenter.setModel(getFPModel(mSerialID) as? FPLumaModel, mSerialID)
    }

    override fun showCustomizeUI() {
        // The navigation is logged even if the activity turns out to be null and the customize
        // screen is not opened.
        mLumaR2RHomeFragPresenter.logNavigationToTreasureData("lumacontrolscreen","lumacustomizescreen")
        // Opens the customize screen with the R2R tab preselected for this serial id.
        this.activity?.let { context ->
            LumaCustomizeView.showView(context, mSerialID, ILumaCustomizeFragmentView.TabSelected.R2R)
        }
    }


    override fun showR2RSchedule(show: Boolean) {
        // This setter and the three after it use GONE rather than INVISIBLE, so hidden parts take
        // no layout space.
        mSleepTrainerWeeklySummary?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showR2RSetup(show: Boolean) {
        mLayoutSetupSleepTrainer?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showTopCard(show: Boolean) {
        mSleepTrainerTopCard?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showTopCardActionButton(show: Boolean) {
        mTvR2RAction?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun setTopCardMode(mode: ILumaR2RHomeFragmentView.TopCardMode) {
        this.activity?.let { context ->
            when (mode) {
                // Only these two modes change the label; any other mode falls into the empty else
                // and leaves the previous text in place.
                ILumaR2RHomeFragmentView.TopCardMode.NIGHTTIME -> mHomeR2RNameLbl?.text = context.getString(R.string.night_sleep)
                ILumaR2RHomeFragmentView.TopCardMode.NAPTIME -> mHomeR2RNameLbl?.text = context.getString(R.string.nap_time)
                else -> {}
            }
        }
    }

    override fun setTopCardTime(startTime: Date?, endTime: Date?) {
        // The lambda ends in an assignment, so let yields Unit when the activity exists and null
        // otherwise. cardFilled is therefore null when either time is missing or the fragment has
        // no activity.
        val cardFilled = if(startTime!= null && endTime != null) {
            // Arguments go in start hour, start minute, start meridiem, then the same three for
            // the end, matching the six slots of CARD_TIME_FORMAT.
            this.activity?.let { context ->
                mTvTimeRange?.text = String.format(CARD_TIME_FORMAT,
                    SelnotraUtils.getHourString(context, startTime),
                    SelnotraUtils.getMinutes(startTime),SelnotraUtils.getMeridiemString(context,SelnotraUtils.getMeridiem(startTime)),
                    SelnotraUtils.getHourString(context, endTime), SelnotraUtils.getMinutes(endTime),SelnotraUtils.getMeridiemString(context,SelnotraUtils.getMeridiem(endTime))
                    )

            }
        }else null
        // No times or no activity: show the placeholder text
        if (cardFilled == null) {
            mTvTimeRange?.text = getString(R.string.not_available)
        }
    }

    /**
     * For the alarm-off layout, sleep and wake times each get their own text view, and the alarm
     * text shows the off string instead of a time.
     */
    override fun setTopCardTimeWithAlarmOff(startTime: Date?, endTime: Date?) {
        val cardFilled = if(startTime!= null && endTime != null) {
            this.activity?.let { context ->
                mTvAlarmSleepTimer?.text = String.format(CARD_TIME_FORMAT_ALARM,
                    SelnotraUtils.getHourString(context, startTime), SelnotraUtils.getMinutes(startTime),SelnotraUtils.getMeridiemString(context,SelnotraUtils.getMeridiem(startTime)))
                mTvAlarmWakeTimer?.text = String.format(CARD_TIME_FORMAT_ALARM,
                    SelnotraUtils.getHourString(context, endTime), SelnotraUtils.getMinutes(endTime),SelnotraUtils.getMeridiemString(context,SelnotraUtils.getMeridiem(endTime)))
                mTvAlarmTimer?.text = SelnotraUtils.getString(R.string.off)
            }
        }else null
        if (cardFilled == null) {
            mTvTimeRange?.text = getString(R.string.not_available)
        }
    }

    override fun setTopCardTimeWithAlarm(startTime: Date?, endTime: Date?, alarmTime: Date?) {
        // All three dates must be non-null; if any one is missing, none of the three texts is
        // updated.
        val cardFilled = if(startTime!= null && endTime != null && alarmTime != null) {
            this.activity?.let { context ->
                mTvAlarmSleepTimer?.text = String.format(CARD_TIME_FORMAT_ALARM,
                     SelnotraUtils.getHourString(context, startTime), SelnotraUtils.getMinutes(startTime),SelnotraUtils.getMeridiemString(context,SelnotraUtils.getMeridiem(startTime)))
                mTvAlarmWakeTimer?.text = String.format(CARD_TIME_FORMAT_ALARM,
                    SelnotraUtils.getHourString(context, endTime), SelnotraUtils.getMinutes(endTime),SelnotraUtils.getMeridiemString(context,SelnotraUtils.getMeridiem(endTime)))
                // The alarm time uses the same hour, minute and meridiem format as the sleep and
                // wake times.
                mTvAlarmTimer?.text =
                    String.format(CARD_TIME_FORMAT_ALARM,
                        SelnotraUtils.getHourString(context, alarmTime), SelnotraUtils.getMinutes(alarmTime),SelnotraUtils.getMeridiemString(context,SelnotraUtils.getMeridiem(alarmTime)))
                SelnotraUtils.getMeridiemString(context, SelnotraUtils.getMeridiem(endTime))
            }
        }else null
        if (cardFilled == null) {
            mTvTimeRange?.text = getString(R.string.not_available)
        }
    }

    /**
     * Passing true shows the layout with an alarm column; passing false shows the one without it.
     */
    override fun showNighttimeCardDependingOnAlarm(showAlarmOption: Boolean) {
        if(showAlarmOption){
            mAlarmOffLay?.visibility = View.GONE
            mAlarmOnLay?.visibility = View.VISIBLE
        }else{
            mAlarmOffLay?.visibility = View.VISIBLE
            mAlarmOnLay?.visibility = View.GONE
        }
    }

    /**
     * Highlights one phase in white and dims the other two in dark grey. For example, SLEEPY_TIME
     * shows the sleep marker and whitens the sleep label, icon and time. A null mode or any other
     * mode changes nothing, so the previous highlight stays.
     */
    override fun selectCurrentTime(mode: FPLumaModel.OperationMode?, isAlarmEnabled: Boolean) {
        if (mode == FPLumaModel.OperationMode.SLEEPY_TIME) {
            mAlarmSleepTimeSelector?.visibility = View.VISIBLE
            mAlarmWakeTimeSelector?.visibility = View.GONE
            mAlarmTimeSelector?.visibility = View.GONE
            mTvSleep?.setTextColor(whiteColor)
            mIconSleep?.setColorFilter(whiteColor)
            mTvAlarmSleepTimer?.setTextColor(whiteColor)
            mTvWake?.setTextColor(darkGreyColor)
            mIcoWake?.setColorFilter(darkGreyColor)
            mTvAlarmWakeTimer?.setTextColor(darkGreyColor)
            mTvAlarm?.setTextColor(darkGreyColor)
            mIconAlarm?.setColorFilter(darkGreyColor)
            mTvAlarmTimer?.setTextColor(darkGreyColor)
        } else if(mode == FPLumaModel.OperationMode.DAYTIME_AWAKE) {
            // Awake with no alarm enabled: the wake column is current.
            if (!isAlarmEnabled) { // Wake UP
                mAlarmSleepTimeSelector?.visibility = View.GONE
                mAlarmWakeTimeSelector?.visibility = View.VISIBLE
                mAlarmTimeSelector?.visibility = View.GONE
                mTvSleep?.setTextColor(darkGreyColor)
                mIconSleep?.setColorFilter(darkGreyColor)
                mTvAlarmSleepTimer?.setTextColor(darkGreyColor)
                mTvWake?.setTextColor(whiteColor)
                mIcoWake?.setColorFilter(whiteColor)
                mTvAlarmWakeTimer?.setTextColor(whiteColor)
                mTvAlarm?.setTextColor(darkGreyColor)
                mIconAlarm?.setColorFilter(darkGreyColor)
                mTvAlarmTimer?.setTextColor(darkGreyColor)
            } else {
                mAlarmSleepTimeSelector?.visibility = View.GONE
                mAlarmWakeTimeSelector?.visibility = View.GONE
                mAlarmTimeSelector?.visibility = View.VISIBLE
                mTvSleep?.setTextColor(darkGreyColor)
                mIconSleep?.setColorFilter(darkGreyColor)
                mTvAlarmSleepTimer?.setTextColor(darkGreyColor)
                mTvWake?.setTextColor(darkGreyColor)
                mIcoWake?.setColorFilter(darkGreyColor)
                mTvAlarmWakeTimer?.setTextColor(darkGreyColor)
                mTvAlarm?.setTextColor(whiteColor)
                mIconAlarm?.setColorFilter(whiteColor)
                mTvAlarmTimer?.setTextColor(whiteColor)
            }
        }
    }




    /**
     * Each schedule goes to the cell for its day. If two entries share a day, the later one
     * overwrites the earlier. A null list or an unmatched day leaves the cells untouched.
     */
    override fun setScheduleValues(lumaR2RSchedules: R2RSchedules?) {
        lumaR2RSchedules?.let{ schedules ->
            for (schedule in schedules) {
                when (schedule.mDayOfWeek) {
                    WidgetDaysView.DayOfWeek.SUN -> setSchedule(schedule, mScheduleSunday )
                    WidgetDaysView.DayOfWeek.MON -> setSchedule(schedule, mScheduleMonday)
                    WidgetDaysView.DayOfWeek.TUE -> setSchedule(schedule, mScheduleTuesday)
                    WidgetDaysView.DayOfWeek.WED -> setSchedule(schedule, mScheduleWednesday)
                    WidgetDaysView.DayOfWeek.THURS -> setSchedule(schedule, mScheduleThursday)
                    WidgetDaysView.DayOfWeek.FRI -> setSchedule(schedule, mScheduleFriday)
                    WidgetDaysView.DayOfWeek.SAT -> setSchedule(schedule, mScheduleSaturday)
                    else -> {}
                }
            }
        }
    }

    // An alarm ends the night that starts on the given day, so it is shown on the following day
    override fun setAlarmValues(lumaR2RAlarms: R2RSchedules?) {
        lumaR2RAlarms?.let { alarms ->
            for (schedule in alarms) {
                when (schedule.mDayOfWeek) {
                    // Example: the SUN entry fills the Monday cell, and SAT wraps around to the
                    // Sunday cell.
                    WidgetDaysView.DayOfWeek.SUN -> setAlarmTime(schedule, mScheduleMonday)
                    WidgetDaysView.DayOfWeek.MON -> setAlarmTime(schedule, mScheduleTuesday)
                    WidgetDaysView.DayOfWeek.TUE -> setAlarmTime(schedule, mScheduleWednesday)
                    WidgetDaysView.DayOfWeek.WED -> setAlarmTime(schedule, mScheduleThursday)
                    WidgetDaysView.DayOfWeek.THURS -> setAlarmTime(schedule, mScheduleFriday)
                    WidgetDaysView.DayOfWeek.FRI -> setAlarmTime(schedule, mScheduleSaturday)
                    WidgetDaysView.DayOfWeek.SAT -> setAlarmTime(schedule, mScheduleSunday)
                    else -> {}
                }
            }
        }
    }


    /**
     * Fills a day cell's own tvDay and tvTime children, so the same layout ids are reused in all
     * seven cells.
     */
    private fun setSchedule(lumaR2RSchedule: R2RSchedule, scheduleView: View?) {
        scheduleView?.let { view ->
            val tvDay = view.findViewById<WidgetCustomTextView>(R.id.tvDay)
            val tvTimeRange = view.findViewById<WidgetCustomTextView>(R.id.tvTime)
            // Without a context (fragment detached), the cell keeps its previous text.
            context?.let { context ->

                tvDay.text = SelnotraUtils.getDayStringShortForm(context, lumaR2RSchedule.mDayOfWeek)

                // The 24-hour form leaves out the meridiem, so it needs four arguments instead of
                // six.
                if (SelnotraUtils.is24HourFormat(context)) {
                    tvTimeRange.text = String.format(SCHEDULE_FORMAT_24H,
                        SelnotraUtils.getHourString(context, lumaR2RSchedule.mSleepStartTime), SelnotraUtils.getMinutes(lumaR2RSchedule.mSleepStartTime),
                        SelnotraUtils.getHourString(context, lumaR2RSchedule.mSleepEndTime), SelnotraUtils.getMinutes(lumaR2RSchedule.mSleepEndTime))
                } else {
                    tvTimeRange.text = String.format(SCHEDULE_FORMAT_12H,
                        SelnotraUtils.getHourString(context, lumaR2RSchedule.mSleepStartTime), SelnotraUtils.getMinutes(lumaR2RSchedule.mSleepStartTime), SelnotraUtils.getMeridiemString(context,SelnotraUtils.getMeridiem(lumaR2RSchedule.mSleepStartTime)),
                        SelnotraUtils.getHourString(context, lumaR2RSchedule.mSleepEndTime), SelnotraUtils.getMinutes(lumaR2RSchedule.mSleepEndTime), SelnotraUtils.getMeridiemString(context,SelnotraUtils.getMeridiem(lumaR2RSchedule.mSleepEndTime)))

                }
            }

        }
    }

    /**
     * Written as an expression body, it returns the let result, which the callers ignore.
     */
    private fun setAlarmTime(lumaR2RAlarm: R2RSchedule, scheduleView: View?) = scheduleView?.let { view ->
        val tvAlarm = view.findViewById<WidgetCustomTextView>(R.id.tvAlarm)
        // The alarm text is made visible before the context check, so it appears even when the
        // text itself cannot be updated.
        tvAlarm.visibility = View.VISIBLE
        context?.let { context ->
            if (lumaR2RAlarm.mAlarmTiming != FPMBEnums.Alarm.INACTIVE) {
                if (SelnotraUtils.is24HourFormat(context)) {
                    tvAlarm.text = ALARM + String.format(ALARM_FORMAT_24H, SelnotraUtils.getHourString(context, lumaR2RAlarm.mSleepEndTime), SelnotraUtils.getMinutes(lumaR2RAlarm.mSleepEndTime))
                } else {
                    tvAlarm.text = ALARM + String.format(ALARM_FORMAT_12H, SelnotraUtils.getHourString(context, lumaR2RAlarm.mSleepEndTime), SelnotraUtils.getMinutes(lumaR2RAlarm.mSleepEndTime), SelnotraUtils.getMeridiemString(context,SelnotraUtils.getMeridiem(lumaR2RAlarm.mSleepEndTime)))
                }
            } else {
                // INACTIVE shows the prefix followed by the off string, with no time.
                tvAlarm.text = ALARM + ALARM_OFF
            }
        }
    }


    override fun showOverlappingModeWarningIcon(isOverlapping: Boolean){
        // The presenter decides whether schedules overlap; this method only mirrors that flag.
        mWaRningIconOverlappingMode?.visibility = if(isOverlapping) View.VISIBLE else View.GONE
    }
    /**
     * Each call builds a new dialog and replaces mOverlappingModeDialog; an earlier dialog that is
     * still open stays on screen.
     */
    override fun showOverlappingNapModeDialog(routineTime: Date){
        this.context?.let { context ->
            val time: String = String.format(
                OVERLAPPING_TIME_FORMAT, SelnotraUtils.getHourString(context, routineTime), SelnotraUtils.getMinutes(routineTime), SelnotraUtils.getMeridiemString(context,SelnotraUtils.getMeridiem(routineTime))
            )

            mOverlappingModeDialog = OverlappingModeDialog(context)
            mOverlappingModeDialog?.setDialogValues( getString(R.string.luma_mode_overlap_naptime_modal_title),
                getString(R.string.luma_mode_overlap_naptime_modal_body, time))
            mOverlappingModeDialog?.show()
        }
    }

    /**
     * Same steps as the nap dialog, but with the title and body of the
     * routine-overrides-sleep-trainer warning.
     */
    override fun showOverlappingModeNightTimeDialog(routineTime: Date){
        this.context?.let { context ->
            val time: String = String.format(
                OVERLAPPING_TIME_FORMAT, SelnotraUtils.getHourString(context, routineTime), SelnotraUtils.getMinutes(routineTime),
                SelnotraUtils.getMeridiemString(context,SelnotraUtils.getMeridiem(routineTime))
            )

            mOverlappingModeDialog = OverlappingModeDialog(context)
            mOverlappingModeDialog?.setDialogValues( getString(R.string.luma_warning_modal_routine_overrides_sleep_trainer_title),
                getString(R.string.luma_warning_modal_routine_overrides_sleep_trainer_body, time))
            mOverlappingModeDialog?.show()
        }
    }

    override fun hideAllDialogs(hide: Boolean) {
        // Passing false does nothing; only the last dialog created is dismissed.
        if (hide) {
            mOverlappingModeDialog?.dismiss()
        }
    }

    override fun enableEditButton(enable: Boolean) {
        // Toggles both the clickable layout and its label text view.
        mTvR2REditAction?.isEnabled = enable
        mTextEdit?.isEnabled = enable
    }

    /*
     * View Factory
     */

    companion object {
        const val TAG = "LumaR2RHomeFragmentView"

        /**
         * %S prints each argument as a string converted to upper case, so the meridiem text comes
         * out in capitals.
         */
        const val CARD_TIME_FORMAT = "%S:%S%S - %S:%S%S"

        const val CARD_TIME_FORMAT_ALARM = "%S:%S %S"

        const val OVERLAPPING_TIME_FORMAT = "%S:%S%S"

        /**
         * Computed once when the class is first loaded; the cast throws if the application
         * instance is still null at that point.
         */
        val whiteColor =  Utils.getColor(BaseApplication.sAppInstance as Context, R.color.white)

        val darkGreyColor = Utils.getColor(BaseApplication.sAppInstance as Context, R.color.dark_grey)

        const val SCHEDULE_FORMAT_12H = "%S:%S %S - %S:%S %S"
        const val SCHEDULE_FORMAT_24H = "%S:%S - %S:%S"

        const val ALARM_FORMAT_12H = "%S:%S %S"
        const val ALARM_FORMAT_24H = "%S:%S"

        /**
         * Read once at class initialisation, so the prefix and the off text keep that first value
         * for the life of the process.
         */
        val ALARM = SelnotraUtils.getString(R.string.luma_alarm_timer) + " "
        val ALARM_OFF = SelnotraUtils.getString(R.string.off)


        /**
         * Callers must put "DEVICE_SERIAL_ID" in the extras, because initViews requires it.
         */
        fun getInstance(extras: Bundle): LumaR2RHomeFragmentView {
            return LumaR2RHomeFragmentView().apply {
                arguments = extras
            }
        }
    }
}
