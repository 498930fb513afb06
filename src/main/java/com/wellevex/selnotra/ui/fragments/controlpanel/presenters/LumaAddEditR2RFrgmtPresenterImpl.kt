/*
 * Edits a Luma device's weekly sleep schedule, one R2RSchedule per day, and sends the week to the
 * server and then to the device. loadSchedules reads the preset item from preferences and has to
 * run before loadUI, which selects the current day's entry and records its first-seen values in
 * mOriginalTimesMap. The time and alarm setters edit that entry and compare it with those values,
 * which drives Save All and the Back warning. Saving goes through OtherSettingsManager, whose
 * listener writes times and alarms to the model on success. setModel refreshes the connection and
 * routine state, and edits re-run the routine overlap check.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.text.TextUtils

import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView.DayOfWeek
import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker
import com.norbeza.api.models.FPModel
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.dateToTimeComponents
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.norbeza.smartconnect.api.utils.FPMBEnums.Alarm
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.OtherSettingsManager
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.pojos.R2RSchedules
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IAddEditR2RFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IAddEditR2RFrgmtPresenter.DayInformation
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaAddEditR2RFragmentView
import com.wellevex.selnotra.ui.presenter.BaseBLEAlarmFragmentPresenterImpl
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.LogUtil
import com.ellalin.pojos.OtherSettings

import java.util.Calendar
import java.util.Date

import org.greenrobot.eventbus.EventBus

/**
 * Both constructor arguments also go to the base class; the repository supplies the preference
 * manager that preset items and the alarm flag are read from.
 */
class LumaAddEditR2RFrgmtPresenterImpl(private val mAddEditR2RFragmentView: ILumaAddEditR2RFragmentView, private val mIWellevexRepository: IWellevexRepository) : BaseBLEAlarmFragmentPresenterImpl(mAddEditR2RFragmentView, mIWellevexRepository), IAddEditR2RFrgmtPresenter {
    /**
     * Set by setModel, null when the passed model is not an FPLumaModel; the model writes and
     * connection checks below are skipped while it is null.
     */
    private var mLumaModel: FPLumaModel? = null
    /**
     * Each day's schedule is found here with single, so the list must hold exactly one entry per
     * DayOfWeek; loadSchedules assigns it and must run before any method that reads it.
     */
    private lateinit var mLumaR2RSchedules: R2RSchedules
    /**
     * Built in loadSchedules; while it is null, saveSchedules sends nothing and no listener
     * callback follows.
     */
    private var mOtherSettingsManager: OtherSettingsManager? = null
    /**
     * The cast throws if the repository's pref manager is not a SelnotraSharedPrefManager.
     */
    private var mSelnotraSharedPrefManager : SelnotraSharedPrefManager = mIWellevexRepository.sharedPrefManager as SelnotraSharedPrefManager
    /**
     * Replaced on each read of defaultLumaR2RSchedules by the item stored for mSerialID, or a new
     * one when none is stored; it supplies the saved schedules and routine settings and the
     * routines checked for overlap.
     */
    private var mLumaPresetGlobalItem: LumaPresetGlobalItem? = null
    /**
     * Entry for the day on screen, reassigned by loadUI; the time and alarm setters edit it in
     * place, so loadUI must have run first.
     */
    private lateinit var mLumaR2RSchedule: R2RSchedule
    /**
     * Set by loadSchedules and setModel; the preset lookup and the analytics manager are both
     * keyed on it.
     */
    private lateinit var mSerialID: String
    /**
     * Refreshed by updateUI only while connected with a known operation mode; turnOffAlarm uses it
     * to choose between cancelling the routine and setGlobal.
     */
    private var isRoutineInProgress: Boolean = false
    /**
     * Created once by setModel when a Luma model is present; analytics log calls are skipped while
     * it is null.
     */
    private var mTreasureDataManager: TreasureDataManager? = null

    /**
     * Receives the outcome of the server save started in saveSchedules.
     */
    val schedulesManagerListener: OtherSettingsManager.UpdateSchedulesListener = object : OtherSettingsManager.UpdateSchedulesListener {
        override fun onUpdateStart() {
            mAddEditR2RFragmentView.showProgressBar(true)
        }

        override fun onUpdateFinish(status: Boolean) {
            mAddEditR2RFragmentView.showProgressBar(false)
            if (status) {
                // Each single lookup throws unless the list holds exactly one schedule for that
                // day.
                val sunSchedule = mLumaR2RSchedules.single { it.mDayOfWeek == WidgetDaysView.DayOfWeek.SUN }
                val monSchedule = mLumaR2RSchedules.single { it.mDayOfWeek == WidgetDaysView.DayOfWeek.MON }
                val tueSchedule = mLumaR2RSchedules.single { it.mDayOfWeek == WidgetDaysView.DayOfWeek.TUE }
                val wedSchedule = mLumaR2RSchedules.single { it.mDayOfWeek == WidgetDaysView.DayOfWeek.WED }
                val thuSchedule = mLumaR2RSchedules.single { it.mDayOfWeek == WidgetDaysView.DayOfWeek.THURS }
                val friSchedule = mLumaR2RSchedules.single { it.mDayOfWeek == WidgetDaysView.DayOfWeek.FRI }
                val satSchedule = mLumaR2RSchedules.single { it.mDayOfWeek == WidgetDaysView.DayOfWeek.SAT }

                // Start times are passed in order Sunday to Saturday.
                mLumaModel?.setSleepyTimes(dateToTimeComponents(sunSchedule.mSleepStartTime), dateToTimeComponents(monSchedule.mSleepStartTime), dateToTimeComponents(tueSchedule.mSleepStartTime), dateToTimeComponents(wedSchedule.mSleepStartTime), dateToTimeComponents(thuSchedule.mSleepStartTime), dateToTimeComponents(friSchedule.mSleepStartTime), dateToTimeComponents(satSchedule.mSleepStartTime))
                // End times are passed starting with Saturday and ending with Friday, one day
                // behind the start-time order; syncAlarmOptions uses the same Saturday-first
                // order.
                mLumaModel?.setR2RTimes(dateToTimeComponents(satSchedule.mSleepEndTime), dateToTimeComponents(sunSchedule.mSleepEndTime), dateToTimeComponents(monSchedule.mSleepEndTime), dateToTimeComponents(tueSchedule.mSleepEndTime), dateToTimeComponents(wedSchedule.mSleepEndTime), dateToTimeComponents(thuSchedule.mSleepEndTime), dateToTimeComponents(friSchedule.mSleepEndTime))
                mLumaModel?.setR2RStatus(true)
                // Alarms are sent after the times and R2R status, before the screen closes.
                syncAlarmOptions()
                mAddEditR2RFragmentView.finishActivity()
            }else {
                // On a false status the progress bar is hidden, the screen stays open and an
                // error dialog is shown.
                LogUtil.debug(TAG, "Update schedules to server failed")
                mAddEditR2RFragmentView.showGenericErrorDialog()
            }
        }

        // Reloads schedules from preferences (which also builds a new OtherSettingsManager),
        // resets the change records and the copied flag, and reloads the current day. Trace: after
        // clear, loadUI records the day with no flags, so enableSaveAllMenuOption(false) counts 0
        // and Save All is disabled.
        override fun onUpdateFail() {
            mAddEditR2RFragmentView.showProgressBar(false)
            mAddEditR2RFragmentView.showGenericErrorDialog()
            loadSchedules(mSerialID)
            mOriginalTimesMap.clear()
            areSchedulesCopied = null
            loadUI()
            enableSaveAllMenuOption(false)
        }
    }
    /**
     * Days listed in the overlap warning dialog; kept across checks and removed entry by entry
     * only when a later check finds no overlap.
     */
    private val overlappingDays = ArrayList<DayOfWeek>()
    /**
     * Days whose sleep schedule a routine falls into; the warning icon shows when the selected day
     * is here. For a morning routine this holds the day before the routine's day, while
     * overlappingDays holds the routine's day.
     */
    private val overlappingSchedule = ArrayList<DayOfWeek>()
    /**
     * First-seen values per day plus change flags; storeOriginalValues writes an entry once and
     * only its flags change afterwards. Save All and the Back warning both count entries with any
     * flag set.
     */
    private val mOriginalTimesMap = mutableMapOf<DayOfWeek, DayInformation>()
    /**
     * Day shown on screen; loadUI looks its schedule up and the overlap icon is computed for it.
     */
    private var mCurrentSelectedDay = DayOfWeek.SUN
    /**
     * Start picker hours: 16 to 23 in 24-hour format, 4 to 11 with PM otherwise. The format is
     * read once when the presenter is built, so a later change of the setting is not picked up.
     */
    private var startTimeHours = if (Utils.is24HourFormat(BaseApplication.sAppInstance?.getAppContext())) { TIME_HOURS_24H_START } else {TIME_HOURS_12H}
    private var startMeridiem = if (Utils.is24HourFormat(BaseApplication.sAppInstance?.getAppContext())) { null } else { WidgetTimePicker.Meridiem.PM}
    /**
     * End picker hours: 04 to 11 in 24-hour format, 4 to 11 with AM otherwise.
     */
    private var endTimeHours = if (Utils.is24HourFormat(BaseApplication.sAppInstance?.getAppContext())) { TIME_HOURS_24H_END } else {TIME_HOURS_12H}
    private var endMeridiem = if (Utils.is24HourFormat(BaseApplication.sAppInstance?.getAppContext())) { null } else { WidgetTimePicker.Meridiem.AM}
    /**
     * Null until copyScheduleToAllDays sets it true; a failed save puts it back to null, and
     * onBackButtonPressed treats null and false alike.
     */
    private var areSchedulesCopied: Boolean? = null

    override fun loadSchedules(serialID: String) {
        mSerialID = serialID
        // Reading this getter reloads mLumaPresetGlobalItem from preferences, falling back to a
        // new item and filling an empty schedule list with defaults.
        mLumaR2RSchedules = defaultLumaR2RSchedules
        // The getter above has just set the item, so this let builds a manager for the serial.
        mLumaPresetGlobalItem?.let {
            mOtherSettingsManager =
                    OtherSettingsManager(schedulesManagerListener, serialID, FPConnectPeripheralType.GLD09, it, mIWellevexRepository)
        }
        // Checked against mCurrentSelectedDay, since no entry has been loaded by loadUI yet.
        mAddEditR2RFragmentView.showWarningOverlappingIcon(checkIfDaysAreOverlapped())
    }

    override fun loadUI() {

        mLumaR2RSchedule = getSelectedDaySchedule()
        // Original values are recorded only on a day's first visit, so returning to an edited day
        // keeps its first-seen values and flags.
        storeOriginalValues(mLumaR2RSchedule)


        val day = mLumaR2RSchedule.mDayOfWeek
        // The flag is true on Saturday for the next-day control and on Sunday for the previous-day
        // control, the two ends of the week.
        mAddEditR2RFragmentView.setNextDayVisibility(day == DayOfWeek.SAT)
        mAddEditR2RFragmentView.setPreviousDayVisibility(mLumaR2RSchedule!!.mDayOfWeek == DayOfWeek.SUN)
        mAddEditR2RFragmentView.updateUI(mLumaR2RSchedule)

        mAddEditR2RFragmentView.setStartTime(Utils.getHourString(BaseApplication.sAppInstance?.getAppContext(), mLumaR2RSchedule.mSleepStartTime), Utils.getMinutes(mLumaR2RSchedule.mSleepStartTime), Utils.getMeridiem(mLumaR2RSchedule.mSleepStartTime))
        mAddEditR2RFragmentView.setEndTime(Utils.getHourString(BaseApplication.sAppInstance?.getAppContext(), mLumaR2RSchedule.mSleepEndTime), Utils.getMinutes(mLumaR2RSchedule.mSleepEndTime), Utils.getMeridiem(mLumaR2RSchedule.mSleepEndTime))

        // With a null timing the alarm switch is left showing the previous day's state.
        mLumaR2RSchedule.mAlarmTiming?.let {
            mAddEditR2RFragmentView.setAlarmEnabled(it != Alarm.INACTIVE)
        }
        mAddEditR2RFragmentView.showWarningOverlappingIcon(checkIfDaysAreOverlapped())
    }

    override fun onNextDayClick() {
        // Only the selected day changes; the schedule itself is not edited before loadUI shows the
        // new day.
        mLumaR2RSchedule!!.getNextDay().also { mCurrentSelectedDay = it }

        loadUI()
    }

    override fun onPreviousDayClick() {
        mLumaR2RSchedule!!.getPreviousDay().also { mCurrentSelectedDay = it }

        loadUI()
    }

    override fun onCopyScheduleClick() {
        mAddEditR2RFragmentView.showCopyScheduleWarningDialog()
    }

    override fun onStartTimeClick() {
        // ArrayList copies give the view its own lists, so changes made through them do not reach
        // the shared companion lists.
        val clonedTimeHours = ArrayList(startTimeHours)
        val clonedMinutes = ArrayList(MINUTES)
        val clonedMeridiem = startMeridiem

        mAddEditR2RFragmentView.showTimePickerStartTime(clonedTimeHours,
                clonedMinutes,
                clonedMeridiem,
                Utils.getHourString(BaseApplication.sAppInstance?.getAppContext(),mLumaR2RSchedule.mSleepStartTime
                        ),
                Utils.getMinutes(mLumaR2RSchedule.mSleepStartTime
                        ))

        // Logged only when a preset item exists and toJsonWithModel returns data; mLumaModel must
        // be set by then.
        mLumaPresetGlobalItem?.let {
            val modelDetails = it.toJsonWithModel(mLumaModel!!)
            if (modelDetails != null) {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumascheduletimerselect", modelDetails, null)
            }
        }
    }

    override fun onEndTimeClick() {
        val clonedTimeHours = ArrayList(endTimeHours)
        val clonedMinutes = ArrayList(MINUTES)
        val clonedMeridiem = endMeridiem

        mAddEditR2RFragmentView.showTimePickerEndTime(clonedTimeHours,
                clonedMinutes,
                clonedMeridiem,
                Utils.getHourString(BaseApplication.sAppInstance?.getAppContext(),mLumaR2RSchedule.mSleepEndTime),
                Utils.getMinutes(mLumaR2RSchedule.mSleepEndTime))

        mLumaPresetGlobalItem?.let {
            val modelDetails = it.toJsonWithModel(mLumaModel!!)
            if (modelDetails != null) {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumascheduletimerselect", modelDetails, null)
            }
        }
    }

    /**
     * Does nothing when the current day has no original record; loadUI writes one, so it must have
     * run for this day.
     */
    override fun setSleepStartTime(hour: String, minutes: String, meridiem: WidgetTimePicker.Meridiem?) {
        val info = mOriginalTimesMap[mLumaR2RSchedule.mDayOfWeek]
        info?.let {
            val date = it.sleepStartTime
            // Compares hour and minute strings with the original, ignoring meridiem: picking a new
            // time sets the flag, picking the original hour and minute again clears it.
            info.sleepStartTimeUpdated = (Utils.getHourString(BaseApplication.sAppInstance?.getAppContext(),date) != (hour) || Utils.getMinutes(date) != (minutes))
            mLumaR2RSchedule.mSleepStartTime = getSleepDateTime(hour, minutes, meridiem)
            mAddEditR2RFragmentView.setStartTime(hour, minutes, meridiem)
            mAddEditR2RFragmentView.showWarningOverlappingIcon(checkIfDaysAreOverlapped())
            // Passing false lets the Save All state depend only on the recorded flags.
            enableSaveAllMenuOption(false)
        }
    }

    /**
     * Works like setSleepStartTime, for the end time and its own flag.
     */
    override fun setSleepEndTime(hour: String, minutes: String, meridiem: WidgetTimePicker.Meridiem?) {
        val info = mOriginalTimesMap[mLumaR2RSchedule.mDayOfWeek]
        info?.let { info ->
            val date = info.sleepEndTime
            info.sleepEndTimeUpdated = (Utils.getHourString(BaseApplication.sAppInstance?.getAppContext(),date) != (hour) || Utils.getMinutes(date) != (minutes))
            mLumaR2RSchedule.mSleepEndTime = getSleepDateTime(hour, minutes, meridiem)
            mAddEditR2RFragmentView.setEndTime(hour, minutes, meridiem)
            mAddEditR2RFragmentView.showWarningOverlappingIcon(checkIfDaysAreOverlapped())
            enableSaveAllMenuOption(false)
        }

    }

    /**
     * Counts days with at least one change flag. Example: Monday with a new start time and Friday
     * with a changed alarm give 2, so Save All is enabled; with no flags it is enabled only when
     * copyOfR2RSchedulesUpdated is true.
     */
    override fun enableSaveAllMenuOption(copyOfR2RSchedulesUpdated: Boolean) {
        var numOfDaysModified = 0

        if (mOriginalTimesMap.isNotEmpty()) {
            val iter = mOriginalTimesMap.iterator()
            while (iter.hasNext()) {
                val entry = iter.next()
                val wrapper = entry.value
                if (wrapper.alarmTimingUpdated || wrapper.sleepStartTimeUpdated || wrapper.sleepEndTimeUpdated) {
                    numOfDaysModified++
                }
            }
        }

        mAddEditR2RFragmentView.enableSaveAllMenuOption(copyOfR2RSchedulesUpdated || numOfDaysModified > 0)
    }

    override fun onSaveAllClick() {
        saveSchedules()
    }

    private fun saveSchedules() {

        // Without a manager nothing is sent and the listener never fires; with one, the result
        // comes back through schedulesManagerListener.
        mOtherSettingsManager?.let {
            val otherSettings = OtherSettings(null, null, mLumaPresetGlobalItem?.getLumaSchedules(), mLumaPresetGlobalItem?.getLumaRoutineSettings())
            it.updateSleepTrainerScheduleToServer(otherSettings)
        }

        mLumaPresetGlobalItem?.let {
            val modelDetails = it.toJsonWithModel(mLumaModel!!)
            if (modelDetails != null) {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumasaveallschedules", modelDetails, null)
            }
        }
        // Posted on every call, whatever status the listener later reports.
        EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.SaveSchedules))

    }

    /**
     * Copies the current day's start, end and alarm into every other day.
     */
    override fun copyScheduleToAllDays() {
        for (schedule in mLumaR2RSchedules){
            // Date equality is by exact milliseconds, so a day showing the same hour and minute
            // but built at another moment counts as different and is overwritten. The current day
            // is its own list entry, so it matches itself and lands here.
            if(schedule.mSleepStartTime == mLumaR2RSchedule.mSleepStartTime && schedule.mSleepEndTime == mLumaR2RSchedule.mSleepEndTime && schedule.mAlarmTiming == mLumaR2RSchedule.mAlarmTiming){
                storeOriginalValues(schedule)
                continue
            }

            val isStartTimeUpdated  = (schedule.mSleepStartTime!= mLumaR2RSchedule!!.mSleepStartTime)
            val isEndTimeUpdated = (schedule.mSleepEndTime!= mLumaR2RSchedule!!.mSleepEndTime)
            val isAlarmTimingUpdated = (schedule.mAlarmTiming!= mLumaR2RSchedule!!.mAlarmTiming)
            // Flags are stored only for days not yet in mOriginalTimesMap; a day already visited
            // keeps its earlier record and flags.
            storeOriginalValues(schedule, isStartTimeUpdated, isEndTimeUpdated, isAlarmTimingUpdated)

            schedule.mSleepStartTime = (mLumaR2RSchedule.mSleepStartTime)
            schedule.mSleepEndTime = (mLumaR2RSchedule.mSleepEndTime)
            schedule.mAlarmTiming = (mLumaR2RSchedule.mAlarmTiming)

            LogUtil.info(TAG, "Schedule copied: "+schedule.mSleepStartTime+", "+schedule.mSleepEndTime)
        }

        mLumaPresetGlobalItem?.let {
            val modelDetails = it.toJsonWithModel(mLumaModel!!)
            if (modelDetails != null) {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumacopytoalldays", modelDetails, null)
            }
        }

        // true keeps Save All enabled even when no day ends up flagged.
        enableSaveAllMenuOption(true)

        // The screen then shows Saturday.
        mCurrentSelectedDay = DayOfWeek.SAT
        loadUI()

        // Set after loadUI, so Back warns about unsaved changes from here on until a failed save
        // resets it.
        areSchedulesCopied = true
    }

    /**
     * First record per day wins; an absent alarm is stored as INACTIVE, so later comparisons treat
     * null as off.
     */
    private fun storeOriginalValues (lumaSchedule: R2RSchedule, updatedStartTime: Boolean = false, updatedEndTime: Boolean = false, updatedAlarm: Boolean = false) {
        if(!mOriginalTimesMap.containsKey(lumaSchedule.mDayOfWeek)){

            val alarm = lumaSchedule.mAlarmTiming?:Alarm.INACTIVE

            mOriginalTimesMap[lumaSchedule.mDayOfWeek] = DayInformation(lumaSchedule.mSleepStartTime, lumaSchedule.mSleepEndTime, alarm, updatedStartTime, updatedEndTime, updatedAlarm)
        }
    }

    override fun saveAllSchedules() {
        saveSchedules()
    }

    /**
     * While a routine runs on a connected device the screen closes without the unsaved-changes
     * check.
     */
    override fun onBackButtonPressed() {
        val isInRoutineMode = Utils.isInRoutineMode(mLumaModel, mLumaPresetGlobalItem)
        val isConnected : Boolean = mLumaModel?.isConnected ?: false
        val isRoutineRunningWhileConnected = (isInRoutineMode && isConnected)
        if (isRoutineRunningWhileConnected) {
            mAddEditR2RFragmentView.finishActivity()
        } else {
            var numOfDaysModified = 0
            if (mOriginalTimesMap.isNotEmpty()) {
                val iter = mOriginalTimesMap.iterator()
                while (iter.hasNext()) {
                    val entry = iter.next()
                    val wrapper = entry.value
                    if (wrapper.sleepStartTimeUpdated || wrapper.sleepEndTimeUpdated || wrapper.alarmTimingUpdated) {
                        numOfDaysModified++
                    }
                }
            }
            // Example: no flagged days and areSchedulesCopied null close the screen; one flagged
            // day or a copy opens the warning.
            if(numOfDaysModified == 0 && areSchedulesCopied != true){
                mAddEditR2RFragmentView.finishActivity()
            }else{
                mAddEditR2RFragmentView.showUnSavedChangesWarningDialog()
            }

        }
    }

    override fun setModel(pModel: FPModel?, serialID:String) {
        // Safe cast: any other model type leaves mLumaModel null, and updateUI then disables the
        // controls.
        mLumaModel = pModel as? FPLumaModel
        mSerialID = serialID

        if(mTreasureDataManager == null && mLumaModel != null){
            // The manager is created only once, so a later call with another serial keeps the
            // first one. It is not created while mLumaModel is null.
            mTreasureDataManager = TreasureDataManager(mSerialID, "Lumalou", mLumaModel as FPSmartModel)
        }


        updateUI()
    }

    private fun getSleepDateTime(hour: String, minutes: String, meridiem: WidgetTimePicker.Meridiem?): Date {
        // Starts from now, so the date is today's and seconds and milliseconds stay those of the
        // call; only AM_PM, the hour and the minute are replaced.
        val nowDate = Calendar.getInstance()
        var meridiemValue = 0
        val hourType: Int
        val is24HourFormat = Utils.is24HourFormat(BaseApplication.sAppInstance?.getAppContext())

        if (is24HourFormat) {
            hourType = Calendar.HOUR_OF_DAY
            // In 24-hour mode HOUR_OF_DAY is set after AM_PM and decides the hour: "21","30" gives
            // 21:30 today.
            meridiemValue = if (hour.toInt() > 12) 1 else 0
        } else {
            hourType = Calendar.HOUR
            // In 12-hour mode HOUR and AM_PM combine: "9","30" with PM gives 21:30, with AM 09:30.
            meridiemValue = if (meridiem == WidgetTimePicker.Meridiem.AM) 0 else 1
        }
        // When either string has a non-digit, the current time is returned unchanged.
        if (TextUtils.isDigitsOnly(hour) && TextUtils.isDigitsOnly(minutes)) {
            nowDate.set(Calendar.AM_PM, meridiemValue)
            nowDate.set(hourType, hour.toInt())
            nowDate.set(Calendar.MINUTE, minutes.toInt())
        }
        return nowDate.time
    }

    /**
     * Throws unless exactly one schedule matches the selected day.
     */
    private fun getSelectedDaySchedule(): R2RSchedule {
        return mLumaR2RSchedules.single { it.mDayOfWeek == mCurrentSelectedDay }
    }

    override fun setAlarmTimingOption(alarmOn: Boolean) {

        // The switch maps only to ACTIVE or INACTIVE.
        val pAlarmTimingOption = if (alarmOn) Alarm.ACTIVE else Alarm.INACTIVE

        val info = mOriginalTimesMap[mLumaR2RSchedule.mDayOfWeek]

        // Does nothing without a record for the current day.
        info?.let {
            val currentAlarm = it.alarmTiming
            // Compared with the first-seen alarm, where null was stored as INACTIVE: turning on
            // from an unset alarm flags the day, turning it off again clears the flag.
            info.alarmTimingUpdated = (currentAlarm!=pAlarmTimingOption)
            mLumaR2RSchedule.mAlarmTiming = pAlarmTimingOption
            mAddEditR2RFragmentView.setAlarmEnabled(mLumaR2RSchedule.mAlarmTiming != Alarm.INACTIVE )
            enableSaveAllMenuOption(false)
            if (alarmOn) {
                mLumaPresetGlobalItem?.let {
                    val modelDetails = it.toJsonWithModel(mLumaModel!!)
                    if (modelDetails != null) {
                        mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumaalarmenabled", modelDetails, null)
                    }
                }
            }else {
                mLumaPresetGlobalItem?.let {
                    val modelDetails = it.toJsonWithModel(mLumaModel!!)
                    if (modelDetails != null) {
                        mTreasureDataManager?.logDeviceEvent("dashboardbutton", "lumaalarmdisabled", modelDetails, null)
                    }
                }
            }
        }
    }

    private fun syncAlarmOptions() {
        // Runs only when the Luma alarm preference is on; a null timing is sent as INACTIVE.
        if(mSelnotraSharedPrefManager.getLumaAlarmFlagEnabled()){
            if (mLumaR2RSchedules.size > 0) {
                val sunAlarm =
                        mLumaR2RSchedules.single { it.mDayOfWeek == DayOfWeek.SUN }.mAlarmTiming
                                ?: FPMBEnums.Alarm.INACTIVE
                val monAlarm =
                        mLumaR2RSchedules.single { it.mDayOfWeek == DayOfWeek.MON }.mAlarmTiming
                                ?: FPMBEnums.Alarm.INACTIVE
                val tueAlarm =
                        mLumaR2RSchedules.single { it.mDayOfWeek == DayOfWeek.TUE }.mAlarmTiming
                                ?: FPMBEnums.Alarm.INACTIVE
                val wedAlarm =
                        mLumaR2RSchedules.single { it.mDayOfWeek == DayOfWeek.WED }.mAlarmTiming
                                ?: FPMBEnums.Alarm.INACTIVE
                val thuAlarm =
                        mLumaR2RSchedules.single { it.mDayOfWeek == DayOfWeek.THURS }.mAlarmTiming
                                ?: FPMBEnums.Alarm.INACTIVE
                val friAlarm =
                        mLumaR2RSchedules.single { it.mDayOfWeek == DayOfWeek.FRI }.mAlarmTiming
                                ?: FPMBEnums.Alarm.INACTIVE
                val satAlarm =
                        mLumaR2RSchedules.single { it.mDayOfWeek == DayOfWeek.SAT }.mAlarmTiming
                                ?: FPMBEnums.Alarm.INACTIVE

                // Same Saturday-first order as setR2RTimes, with a fixed sound type.
                mLumaModel?.setR2RAlarms(satAlarm, sunAlarm, monAlarm, tueAlarm, wedAlarm, thuAlarm, friAlarm, FPLumaModel.SfxAlarmType.SFX_ALARM_1);
            }
        }
    }

    /**
     * Each read replaces mLumaPresetGlobalItem with the item stored for mSerialID, or with a new
     * item when none is stored.
     */
    private val defaultLumaR2RSchedules: R2RSchedules
        get() {
            mLumaPresetGlobalItem = mSelnotraSharedPrefManager.getLumaControlSetting(mSerialID)
            if (mLumaPresetGlobalItem == null) {
                mLumaPresetGlobalItem = LumaPresetGlobalItem(mSerialID, false, null)
            }
            // Only an existing but empty list is replaced by the default schedules.
            if (mLumaPresetGlobalItem != null && mLumaPresetGlobalItem!!.mLumaR2RSchedules != null && mLumaPresetGlobalItem!!.mLumaR2RSchedules!!.size == 0) {
                mLumaPresetGlobalItem!!.mLumaR2RSchedules = R2RSchedules.getDefaultR2RSchedules()
            }
            return mLumaPresetGlobalItem!!.mLumaR2RSchedules!!
        }

    /**
     * No broadcasts are handled by this presenter.
     */
    override fun processBLEBroadcastMessage(action: String, data: Bundle) {}

    /**
     * Handles three states: no model, disconnected and connected.
     */
    private fun updateUI() {
        if (mLumaModel != null) {
            // If connected update the UI based on the modes.
            if (mLumaModel?.isConnected == true) {
                mAddEditR2RFragmentView.setDisabledControls(false)

                mAddEditR2RFragmentView.showAlarmLayout(mSelnotraSharedPrefManager.getLumaAlarmFlagEnabled())

                // Without an operation mode, isRoutineInProgress keeps its previous value.
                if (null != mLumaModel?.operationMode) {

                    isRoutineInProgress = Utils.isInRoutineMode(mLumaModel, mLumaPresetGlobalItem)
                    if (isRoutineInProgress) {
                        mAddEditR2RFragmentView.setDisabledControls(true)
                    }
                }

                // With alarms enabled, the base class's updateAlarmUI handles the routine state;
                // otherwise the banner and the changes-cannot-be-made dialog both follow
                // isRoutineInProgress.
                if(mSelnotraSharedPrefManager.getLumaAlarmFlagEnabled()){
                    updateAlarmUI(mLumaModel!!, isRoutineInProgress, mSerialID)
                }else {
                    updateRoutineInProgressBanner(isRoutineInProgress, isRoutineInProgress)
                }

            } else {
                mAddEditR2RFragmentView.showRoutineInProgressBanner(false)
                mAddEditR2RFragmentView.setDisabledControls(true)
                mAddEditR2RFragmentView.hideAllDialogs(true)
                mAddEditR2RFragmentView.hideChangesCannotBeMdeDialog()
            }
        } else {
            // No model: disable the controls and close the dialogs
            mAddEditR2RFragmentView.setDisabledControls(true)
            mAddEditR2RFragmentView.hideAllDialogs(true)
            mAddEditR2RFragmentView.hideChangesCannotBeMdeDialog()
        }
    }

    override fun updateRoutineInProgressBanner(showBanner: Boolean, showDialog: Boolean) {
        // Showing the banner also hides the other dialogs.
        mAddEditR2RFragmentView.showRoutineInProgressBanner(showBanner)
        mAddEditR2RFragmentView.hideAllDialogs(showBanner)
        mAddEditR2RFragmentView.showChangesCannotBeMadeDialog(showDialog)
    }

    /**
     * Checks each day of each routine against the sleep schedule it can fall into, updates both
     * overlap lists, and reports whether the selected day's schedule is overlapped.
     */
    private fun checkIfDaysAreOverlapped(): Boolean {
        // Checks run only when mRoutineDisabled is exactly false; for null or true the lists keep
        // their earlier contents and the result comes from them.
        if ( null != mLumaPresetGlobalItem?.mRoutineDisabled && mLumaPresetGlobalItem?.mRoutineDisabled == false){
            mLumaPresetGlobalItem?.mRoutineList?.let {
                for (routine in it) {
                    for (day: DayOfWeek in routine.getDays()) {
                        val overlappedDay: DayOfWeek?
                        var overlappedDayPos = day.dayPos - 1
                        if (overlappedDayPos <= 0) {
                            // Positions wrap: position 1 gives previous position 7.
                            overlappedDayPos = 7
                        }
                        val calendar = Calendar.getInstance()
                        val startTimeAsDate = routine.getStartTimeAsDate()
                        if (startTimeAsDate != null) {
                            calendar.time = routine.getStartTimeAsDate()
                        }
                        // A routine starting before noon is checked against the previous day's schedule
                        val routineStartTimeIs12AM =
                                startTimeAsDate != null && calendar.get(Calendar.HOUR_OF_DAY) < 12
                        // A null start time counts as afternoon, so the routine's own day is used.
                        if (routineStartTimeIs12AM) {
                            overlappedDay = DayOfWeek.fromDayPos(overlappedDayPos)
                        } else {
                            overlappedDay = day
                        }

                        val schedule =
                                mLumaR2RSchedules.single { it.mDayOfWeek == overlappedDay }

                        // Receives the schedule's start, an end derived from start and end, and
                        // the routine's start time.
                        val isOverlappingMode = Utils.isOverlappingMode(Utils.getOnlyTime(schedule!!.mSleepStartTime), Utils.getEndTime(Utils.getOnlyTime(schedule!!.mSleepStartTime), schedule!!.mSleepEndTime), Utils.getOnlyTime(routine.getStartTimeAsDate()))

                        LogUtil.debug(TAG, "Day: " + overlappedDay + ", routineStart: " + Utils.getOnlyTime(routine.getStartTimeAsDate()) + ", startScheduleTime: " + Utils.getOnlyTime(schedule!!.mSleepStartTime) + ", endScheduleTime: " + Utils.getEndTime(Utils.getOnlyTime(schedule!!.mSleepStartTime), schedule!!.mSleepEndTime) + ", isOverlappingMode: " + isOverlappingMode)

                        if (isOverlappingMode) {
                            // Example: a 06:00 routine on position 3 checks the schedule of
                            // position 2; on overlap the position goes back to 3, so
                            // overlappingDays gets the routine's day and overlappingSchedule the
                            // day before.
                            if (routineStartTimeIs12AM) {
                                overlappedDayPos = overlappedDayPos + 1
                                if (overlappedDayPos > 7) {
                                    overlappedDayPos = 1
                                }
                                val followingDay = DayOfWeek.fromDayPos(overlappedDayPos)
                                if (followingDay != null && !overlappingDays.contains(followingDay)) {
                                    overlappingDays.add(followingDay)
                                }
                                if (overlappedDay != null && !overlappingSchedule.contains(overlappedDay)) {
                                    overlappingSchedule.add(overlappedDay)
                                }
                            } else {
                                // For an afternoon routine the same day goes into both lists,
                                // guarded only by overlappingSchedule.
                                if (overlappedDay != null && !overlappingSchedule.contains(overlappedDay)) {
                                    overlappingDays.add(overlappedDay)
                                    overlappingSchedule.add(overlappedDay)
                                }
                            }
                        } else {
                            // A routine that does not overlap removes the day from both lists, so
                            // a day's result follows the last routine checked against it.
                            if (overlappingDays.contains(overlappedDay) && !isOverlappingMode && !routineStartTimeIs12AM) {
                                overlappingDays.removeAll { it == overlappedDay }
                                overlappingSchedule.removeAll { it == overlappedDay }
                            } else if (routineStartTimeIs12AM) {
                                overlappingDays.removeAll { it == day }
                                overlappingSchedule.removeAll { it == overlappedDay }
                            }
                        }
                    }

                }

            }

        }
        // True only when the selected day is in overlappingSchedule.
        return ((overlappingSchedule.isNotEmpty()) && overlappingSchedule.contains(mCurrentSelectedDay))
    }

    override fun handleWarningIconClick() {
        // The dialog lists overlappingDays, the routine days, while the icon follows
        // overlappingSchedule.
        mAddEditR2RFragmentView.showWarningOverlappingDialog(overlappingDays)
    }

    override fun turnOffAlarm() {
        // isAlarmTurnedOff lets the cancel command go out once while it stays set; later calls, or
        // calls with no routine running, send setGlobal(true) instead.
        if(isRoutineInProgress && !isAlarmTurnedOff){
            isAlarmTurnedOff = true
            mLumaModel?.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
        }else{
            mLumaModel?.setGlobal(true)
        }
    }

    companion object {
        const val TAG = "AddEditR2RFrgmtPresenterImpl"
        /**
         * Used by both pickers in 12-hour format, with PM for the start time and AM for the end
         * time.
         */
        val TIME_HOURS_12H = listOf("4","5","6","7","8","9","10","11")
        val TIME_HOURS_24H_END = listOf("04","05","06","07","08","09","10","11")
        val TIME_HOURS_24H_START = listOf("16","17","18","19","20","21","22","23")
        /**
         * Five-minute steps, shared by both pickers.
         */
        val MINUTES = listOf("00","05","10","15","20","25","30","35","40","45","50","55")
    }
}
