/*
 * Presents and edits a seven-day schedule of sleep start and wake-up times for one device,
 * identified by serial ID. loadSchedules must run before loadUI: it reads the saved preset item
 * (or builds defaults) and wires an OtherSettingsManager whose listener reports the save result.
 * Each time a day is shown, loadUI snapshots that day's first-seen times into mOriginalTimesMap.
 * The edit methods compare against that snapshot to decide whether "save all" is enabled and
 * whether leaving warns about unsaved changes. On a successful save, the listener pushes every
 * day's times to the model, turns the feature on and closes the screen.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.text.TextUtils
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker.Meridiem
import com.norbeza.api.models.FPModel
import com.norbeza.api.models.FPSmartModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPBunnyModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.norbeza.smartconnect.api.utils.dateToTimeComponents
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.OtherSettingsManager
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.pojos.R2RSchedules
import com.wellevex.selnotra.pojos.bunny.BunnyPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IAddEditR2RFrgmtPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IAddEditR2RFragmentView
import com.wellevex.selnotra.ui.presenter.BaseBLEAlarmFragmentPresenterImpl
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.LogUtil
import com.ellalin.pojos.OtherSettings
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date

class AddEditR2RFrgmtPresenterImpl(
        private val mAddEditR2RFragmentView: IAddEditR2RFragmentView,
        private val mIWellevexRepository: IWellevexRepository) :
        BaseBLEAlarmFragmentPresenterImpl(mAddEditR2RFragmentView),
        IAddEditR2RFrgmtPresenter {

    companion object {
        const val TAG = "AddEditR2RFrgmtPresenterImpl"

        /**
         * Shared by the start picker (PM) and the end picker (AM) in 12-hour mode, so starts fall
         * between 4 and 11 PM and wake-ups between 4 and 11 AM.
         */
        val TIME_HOURS_12H = listOf("4", "5", "6", "7", "8", "9", "10", "11")
        /**
         * In 24-hour mode, wake-ups are limited to 04–11, matching the AM range of the 12-hour
         * list.
         */
        val TIME_HOURS_24H_END = listOf("04", "05", "06", "07", "08", "09", "10", "11")
        /**
         * In 24-hour mode, start hours are limited to 16–23, matching the PM range of the 12-hour
         * list.
         */
        val TIME_HOURS_24H_START = listOf("16", "17", "18", "19", "20", "21", "22", "23")

        /**
         * Minutes are offered in five-minute steps.
         */
        val MINUTES = listOf("00", "05", "10", "15", "20", "25", "30", "35", "40", "45", "50", "55")
    }

    private var mBunnyModel: FPBunnyModel? = null
    private var mOtherSettingsManager: OtherSettingsManager? = null
    private var mTreasureDataManager: TreasureDataManager? = null
    /**
     * Schedule of the day on screen; it is set by loadUI, so edit handlers must not run before it.
     */
    private lateinit var mR2RSchedule: R2RSchedule
    /**
     * Set by loadSchedules to the same list object the preset item holds, so edits to any day
     * change that item in place.
     */
    private lateinit var mR2RSchedules: R2RSchedules
    private lateinit var mSerialID: String

    private var mBunnyPresetGlobalItem: BunnyPresetGlobalItem? = null

    /**
     * Receives the outcome of the server update started in saveSchedules.
     */
    private val mSchedulesManagerListener = object : OtherSettingsManager.UpdateSchedulesListener {
        override fun onUpdateStart() {
            mAddEditR2RFragmentView.showProgressBar(true)
        }

        override fun onUpdateFinish(status: Boolean) {
            mAddEditR2RFragmentView.showProgressBar(false)
            if (status) {
                // single throws unless the list holds exactly one schedule for each weekday.
                val sunSchedule = mR2RSchedules.single { schedule -> schedule.mDayOfWeek == WidgetDaysView.DayOfWeek.SUN}
                val monSchedule = mR2RSchedules.single { schedule -> schedule.mDayOfWeek == WidgetDaysView.DayOfWeek.MON}
                val tueSchedule = mR2RSchedules.single { schedule -> schedule.mDayOfWeek == WidgetDaysView.DayOfWeek.TUE}
                val wedSchedule = mR2RSchedules.single { schedule -> schedule.mDayOfWeek == WidgetDaysView.DayOfWeek.WED}
                val thuSchedule = mR2RSchedules.single { schedule -> schedule.mDayOfWeek == WidgetDaysView.DayOfWeek.THURS}
                val friSchedule = mR2RSchedules.single { schedule -> schedule.mDayOfWeek == WidgetDaysView.DayOfWeek.FRI}
                val satSchedule = mR2RSchedules.single { schedule -> schedule.mDayOfWeek == WidgetDaysView.DayOfWeek.SAT}
                // If no model was set, the device calls are skipped, but the screen still
                // finishes.
                mBunnyModel?.setSleepyTimes(
                        dateToTimeComponents(sunSchedule.mSleepStartTime),
                        dateToTimeComponents(monSchedule.mSleepStartTime),
                        dateToTimeComponents(tueSchedule.mSleepStartTime),
                        dateToTimeComponents(wedSchedule.mSleepStartTime),
                        dateToTimeComponents(thuSchedule.mSleepStartTime),
                        dateToTimeComponents(friSchedule.mSleepStartTime),
                        dateToTimeComponents(satSchedule.mSleepStartTime))

                // Wake-up times are passed starting with Saturday's end time
                mBunnyModel?.setR2RTimes(
                        dateToTimeComponents(satSchedule.mSleepEndTime),
                        dateToTimeComponents(sunSchedule.mSleepEndTime),
                        dateToTimeComponents(monSchedule.mSleepEndTime),
                        dateToTimeComponents(tueSchedule.mSleepEndTime),
                        dateToTimeComponents(wedSchedule.mSleepEndTime),
                        dateToTimeComponents(thuSchedule.mSleepEndTime),
                        dateToTimeComponents(friSchedule.mSleepEndTime))

                mBunnyModel?.setR2RStatus(true)

                mAddEditR2RFragmentView.finishActivity()
            } else {
                // A false status keeps the screen open so the user can retry.
                LogUtil.debug(TAG, "Update schedules to server failed")
                mAddEditR2RFragmentView.showGenericErrorDialog()
            }
        }

        override fun onUpdateFail() {
            mAddEditR2RFragmentView.showProgressBar(false)
            mAddEditR2RFragmentView.showGenericErrorDialog()
        }
    }

    /**
     * Holds the first snapshot of each visited day plus its "updated" flags; an entry is never
     * replaced once added.
     */
    private val mOriginalTimesMap = mutableMapOf<WidgetDaysView.DayOfWeek, IAddEditR2RFrgmtPresenter.DayInformation>()
    private var mCurrentSelectedDay = WidgetDaysView.DayOfWeek.SUN
    private val mSelnotraSharedPrefManager: SelnotraSharedPrefManager = mIWellevexRepository.sharedPrefManager as SelnotraSharedPrefManager
    /**
     * The picker ranges and meridiems are chosen once, at construction, from the clock format in
     * effect then.
     */
    private var startTimeHours = if (Utils.is24HourFormat(BaseApplication.sAppInstance?.appContext)) TIME_HOURS_24H_START else TIME_HOURS_12H
    private var startMeridiem = if (Utils.is24HourFormat(BaseApplication.sAppInstance?.appContext)) null else Meridiem.PM
    private var endTimeHours = if (Utils.is24HourFormat(BaseApplication.sAppInstance?.appContext)) TIME_HOURS_24H_END else TIME_HOURS_12H
    private var endMeridiem = if (Utils.is24HourFormat(BaseApplication.sAppInstance?.appContext)) null else Meridiem.AM

    override fun loadSchedules(serialID: String) {
        // Must be set before getDefaultBunnyR2RSchedules, which looks up the saved item by this
        // serial.
        mSerialID = serialID
        mR2RSchedules = getDefaultBunnyR2RSchedules()
        // getDefaultBunnyR2RSchedules has just assigned mBunnyPresetGlobalItem, or thrown, so the
        // manager is created here.
        mBunnyPresetGlobalItem?.also {
            mOtherSettingsManager = OtherSettingsManager(
                    mSchedulesManagerListener,
                    serialID,
                    FPConnectPeripheralType.GMN58,
                    it,
                    mIWellevexRepository)
        }
    }

    override fun loadUI() {
        // Snapshots the day only on its first visit, so returning to an edited day keeps the
        // pre-edit values as the baseline.
        mR2RSchedule = getSelectedDaySchedule()
        storeOriginalValues(mR2RSchedule)

        // The two flags are true only on the last (Saturday) and first (Sunday) day of the week.
        mAddEditR2RFragmentView.setNextDayVisibility(mR2RSchedule.mDayOfWeek == WidgetDaysView.DayOfWeek.SAT)
        mAddEditR2RFragmentView.setPreviousDayVisibility(mR2RSchedule.mDayOfWeek == WidgetDaysView.DayOfWeek.SUN)
        mAddEditR2RFragmentView.updateUI(mR2RSchedule)
        mAddEditR2RFragmentView.setStartTime(Utils.getHourString(BaseApplication.sAppInstance?.appContext, mR2RSchedule.mSleepStartTime), Utils.getMinutes(mR2RSchedule.mSleepStartTime), Utils.getMeridiem(mR2RSchedule.mSleepStartTime))
        mAddEditR2RFragmentView.setEndTime(Utils.getHourString(BaseApplication.sAppInstance?.appContext, mR2RSchedule.mSleepEndTime), Utils.getMinutes(mR2RSchedule.mSleepEndTime), Utils.getMeridiem(mR2RSchedule.mSleepEndTime))
    }

    override fun onNextDayClick() {
        // Relies on R2RSchedule to name the neighbouring day; loadUI then re-reads and
        // re-snapshots.
        mCurrentSelectedDay = mR2RSchedule.getNextDay()
        loadUI()
    }

    override fun onPreviousDayClick() {
        mCurrentSelectedDay = mR2RSchedule.getPreviousDay()
        loadUI()
    }

    override fun onCopyScheduleClick() {
        mAddEditR2RFragmentView.showCopyScheduleWarningDialog()
    }

    override fun onStartTimeClick() {
        // The lists are copied into new ArrayLists, so the view cannot alter the shared companion
        // lists.
        val hours = ArrayList(startTimeHours)
        val minutes = ArrayList(MINUTES)
        mAddEditR2RFragmentView.showTimePickerStartTime(
                hours, minutes, startMeridiem,
                Utils.getHourString(BaseApplication.sAppInstance?.appContext, mR2RSchedule.mSleepStartTime),
                Utils.getMinutes(mR2RSchedule.mSleepStartTime))
    }

    override fun onEndTimeClick() {
        val hours = ArrayList(endTimeHours)
        val minutes = ArrayList(MINUTES)
        mAddEditR2RFragmentView.showTimePickerEndTime(
                hours, minutes, endMeridiem,
                Utils.getHourString(BaseApplication.sAppInstance?.appContext, mR2RSchedule.mSleepEndTime),
                Utils.getMinutes(mR2RSchedule.mSleepEndTime))
    }

    override fun setSleepStartTime(hour: String, minutes: String, meridiem: Meridiem?) {
        // Without a snapshot for the day, nothing is changed or shown.
        val dayInformation = mOriginalTimesMap[mR2RSchedule.mDayOfWeek]
        dayInformation?.also {
            val savedStartTime = it.sleepStartTime
            // Compared with the snapshot, not the previous edit. For example, if the original is
            // 8:30 and the user picks 9:00, the flag is true; picking 8:30 again sets it back to
            // false.
            it.sleepStartTimeUpdated = Utils.getHourString(BaseApplication.sAppInstance?.appContext, savedStartTime) != hour || Utils.getMinutes(savedStartTime) != minutes
            mR2RSchedule.mSleepStartTime = getSleepDateTime(hour, minutes, meridiem)
            mAddEditR2RFragmentView.setStartTime(hour, minutes, meridiem)
            // Passes false so the menu reflects only the per-day flags.
            enableSaveAllMenuOption(false)
        }
    }

    override fun setSleepEndTime(hour: String, minutes: String, meridiem: Meridiem?) {
        val dayInformation = mOriginalTimesMap[mR2RSchedule.mDayOfWeek]
        dayInformation?.also {
            val savedEndTime = it.sleepEndTime
            it.sleepEndTimeUpdated = Utils.getHourString(BaseApplication.sAppInstance?.appContext, savedEndTime) != hour || Utils.getMinutes(savedEndTime) != minutes
            mR2RSchedule.mSleepEndTime = getSleepDateTime(hour, minutes, meridiem)
            mAddEditR2RFragmentView.setEndTime(hour, minutes, meridiem)
            enableSaveAllMenuOption(false)
        }
    }

    override fun enableSaveAllMenuOption(enable: Boolean) {
        // Counts the days with any changed field.
        var changesCount = mOriginalTimesMap.values.count {
            it.alarmTimingUpdated || it.sleepStartTimeUpdated || it.sleepEndTimeUpdated
        }
        // The extra 1 lets a caller force the menu on even when no flag is set. For example, zero
        // flagged days with enable true gives 1, so the menu is enabled.
        changesCount += if (enable) 1 else 0
        mAddEditR2RFragmentView.enableSaveAllMenuOption(changesCount > 0)
    }

    override fun onSaveAllClick() {
        saveSchedules()
    }

    private fun saveSchedules() {
        // The result arrives through mSchedulesManagerListener, which does the device update and
        // closes the screen.
        mOtherSettingsManager?.also { otherSettingsManager ->
            val otherSettingsToSend = OtherSettings(null, null, mBunnyPresetGlobalItem?.getBunnySchedules())
            otherSettingsManager.updateSleepTrainerScheduleToServer(otherSettingsToSend)
        }
        mBunnyPresetGlobalItem?.also { bunnyPresetGlobalItem ->
            bunnyPresetGlobalItem.toJsonWithModel(mBunnyModel!!)?.let {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton", "bunnysaveallschedules", it, null)
            }
        }

        // Posted on every call, whatever happens to the server request.
        EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.SaveSchedules))
    }

    override fun copyScheduleToAllDays() {
        // The loop also visits the day being copied from, which always matches itself and only
        // gets a snapshot.
        mR2RSchedules.forEach {
            // Date equality compares the full instant, including date and seconds, so equal hour
            // and minute alone do not count as a match.
            if (it.mSleepStartTime == mR2RSchedule.mSleepStartTime && it.mSleepEndTime == mR2RSchedule.mSleepEndTime) {
                storeOriginalValues(it)
                return@forEach
            }
            val updatedStartTime = it.mSleepStartTime != mR2RSchedule.mSleepStartTime
            val updatedEndTime = it.mSleepEndTime != mR2RSchedule.mSleepEndTime
            // The flags are used only if this day has no snapshot yet; otherwise the next block
            // ORs them into the existing entry.
            storeOriginalValues(it, updatedStartTime, updatedEndTime)
            mOriginalTimesMap[it.mDayOfWeek]?.also { info ->
                info.sleepStartTimeUpdated = info.sleepStartTimeUpdated || updatedStartTime
                info.sleepEndTimeUpdated = info.sleepEndTimeUpdated || updatedEndTime
            }
            it.mSleepStartTime = mR2RSchedule.mSleepStartTime
            it.mSleepEndTime = mR2RSchedule.mSleepEndTime

            LogUtil.info(TAG, "Schedule copied: ${it.mSleepStartTime}, ${it.mSleepEndTime}")
        }
        mBunnyPresetGlobalItem?.also { bunnyPresetGlobalItem ->
            bunnyPresetGlobalItem.toJsonWithModel(mBunnyModel!!)?.let {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton", "bunnycopytoalldays", it, null)
            }
        }
        // Forces "save all" on, even when every day already matched.
        enableSaveAllMenuOption(true)
        // Ends on Saturday, and loadUI then shows its copied times.
        mCurrentSelectedDay = WidgetDaysView.DayOfWeek.SAT
        loadUI()
    }

    /**
     * This schedule has no alarm timing, so the option is ignored.
     */
    override fun setAlarmTimingOption(enableAlarm: Boolean) {}

    private fun storeOriginalValues(lumaSchedule: R2RSchedule, updatedStartTime: Boolean = false, updatedEndTime: Boolean = false) {
        // If the day is already present, the call, including its flags, has no effect.
        if (!mOriginalTimesMap.containsKey(lumaSchedule.mDayOfWeek)) {
            mOriginalTimesMap[lumaSchedule.mDayOfWeek] = IAddEditR2RFrgmtPresenter.DayInformation(
                    lumaSchedule.mSleepStartTime,
                    lumaSchedule.mSleepEndTime,
                    FPMBEnums.Alarm.INACTIVE,
                    updatedStartTime,
                    updatedEndTime,
                    false)
        }
    }

    override fun saveAllSchedules() {
        saveSchedules()
    }

    override fun onBackButtonPressed() {
        // Uses the same test as enableSaveAllMenuOption, but without the forced extra count.
        if (mOriginalTimesMap.values.count { it.sleepStartTimeUpdated || it.sleepEndTimeUpdated || it.alarmTimingUpdated } > 0) {
            mAddEditR2RFragmentView.showUnSavedChangesWarningDialog()
        } else {
            mAddEditR2RFragmentView.finishActivity()
        }
    }

    override fun handleWarningIconClick() {

    }

    override fun processBLEBroadcastMessage(action: String, data: Bundle) {

    }

    override fun setModel(fpModel: FPModel?, serialID: String) {
        // Any model that is not an FPBunnyModel leaves mBunnyModel null.
        mBunnyModel = fpModel as? FPBunnyModel
        mSerialID = serialID

        // Created only once, so later calls keep the first serial and model.
        if (mTreasureDataManager == null) {
            mTreasureDataManager = TreasureDataManager(mSerialID, "Hoppy Dreams Soother", mBunnyModel as FPSmartModel)
        }

        updateUI()
    }

    private fun getSleepDateTime(hour: String, minutes: String, meridiem: Meridiem?): Date {
        val calendar = Calendar.getInstance()

        val is24HourFormat = Utils.is24HourFormat(BaseApplication.sAppInstance?.appContext)
        val hourField: Int
        // In 24-hour mode, an hour above 12 marks PM. For example, "21" gives PM with HOUR_OF_DAY
        // 21. In 12-hour mode the picked meridiem decides, so "9" with PM gives 21:00.
        val amPm = if (is24HourFormat) {
            hourField = Calendar.HOUR_OF_DAY
            if (hour.toInt() > 12) 1 else 0
        } else {
            hourField = Calendar.HOUR
            if (meridiem == Meridiem.AM) 0 else 1
        }

        // Non-numeric input leaves the calendar at the current time.
        if (TextUtils.isDigitsOnly(hour) && TextUtils.isDigitsOnly(minutes)) {
            // AM_PM is set first; in 24-hour mode the later HOUR_OF_DAY write takes precedence,
            // and in 12-hour mode HOUR combines with it.
            calendar[Calendar.AM_PM] = amPm
            calendar[hourField] = hour.toInt()
            calendar[Calendar.MINUTE] = minutes.toInt()
        }

        // The Date carries today's date and the current seconds, because only hour, minute and
        // meridiem are set.
        return calendar.time
    }

    private fun getSelectedDaySchedule(): R2RSchedule {
        // Throws unless exactly one schedule matches mCurrentSelectedDay.
        return mR2RSchedules.single { schedule -> schedule.mDayOfWeek == mCurrentSelectedDay }
    }

    private fun getDefaultBunnyR2RSchedules(): R2RSchedules {
        // Also sets mBunnyPresetGlobalItem, which loadSchedules and saveSchedules then use.
        mBunnyPresetGlobalItem = mSelnotraSharedPrefManager.getBunnyControlSetting(mSerialID)
        if (mBunnyPresetGlobalItem == null) {
            mBunnyPresetGlobalItem = BunnyPresetGlobalItem(mSerialID, false, null).apply {
                mBunnyR2RSchedules = R2RSchedules.getDefaultR2RSchedules()
            }
        } else {
            // An item saved with an empty list gets the defaults.
            if (mBunnyPresetGlobalItem?.mBunnyR2RSchedules?.size == 0) {
                mBunnyPresetGlobalItem?.mBunnyR2RSchedules = R2RSchedules.getDefaultR2RSchedules()
            }
        }
        // A list that is still null ends in a NullPointerException.
        return mBunnyPresetGlobalItem?.mBunnyR2RSchedules ?: throw NullPointerException()
    }

    private fun updateUI() {
        // A disconnected model, or no model at all, disables the controls and hides open dialogs.
        mBunnyModel?.also { model ->
            mAddEditR2RFragmentView.hideAllDialogs(!model.isConnected)
            mAddEditR2RFragmentView.setDisabledControls(!model.isConnected)
        } ?: run {
            mAddEditR2RFragmentView.setDisabledControls(true)
            mAddEditR2RFragmentView.hideAllDialogs(true)
        }
    }
}
