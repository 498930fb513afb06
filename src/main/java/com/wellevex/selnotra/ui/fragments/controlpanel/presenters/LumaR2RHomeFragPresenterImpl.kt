/*
 * Drives the Luma routine-to-rest home screen from two sources: the per-serial preset kept in
 * shared preferences and the live device model. loadUI shows either the weekly schedule or the
 * setup prompt. setModel passes each device update to updateUI, which branches on operation mode
 * to show the nap or nighttime top card. Those cards call the overlap checks, which compare the
 * nap or sleep window with today's or tomorrow's routine start and store that start in routineTime
 * for the warning dialogs. mLumaPresetGlobalItem is reloaded from preferences on several paths and
 * written back when nap state or the warning flag changes, and mSerialId must be set by loadUI or
 * setModel before any of that runs.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import android.os.Handler

import com.selnotra.widgetlib.widgets.common.CommonConstant
import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView.DayOfWeek
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaR2RHomeFragPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaR2RHomeFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.utils.LogUtil

import java.util.Calendar
import java.util.Date

/**
 * Presenter bound to one view; all screen changes go through mLumaR2RHomeFragmentView, and all
 * persisted state goes through the shared-preference manager taken from the repository.
 */
class LumaR2RHomeFragPresenterImpl(private val mLumaR2RHomeFragmentView: ILumaR2RHomeFragmentView,
                                   mIWellevexRepository: IWellevexRepository) : BaseBLEFragmentPresenterImpl(mLumaR2RHomeFragmentView), ILumaR2RHomeFragPresenter {
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager
    private var isAlarmTurnedOff = false

    private var isInRoutineProgress = false

    /**
     * Set whenever a connected update arrives in a mode other than ROUTINE, NAPTIME, SLEEPY_TIME
     * or null; the remote-nap overlap check clears it, so that check runs once per change from
     * such a mode into a nap.
     */
    private var isPrevModeAwake = false
    /**
     * Created on the first non-null model and kept afterwards, so a later call with another serial
     * id reuses the first instance.
     */
    private var mTreasureDataManager: TreasureDataManager? = null
    /**
     * Cached preset for mSerialId; loadValuesForControls replaces it from preferences, so
     * in-memory edits must be saved before the next reload or they are lost.
     */
    private var mLumaPresetGlobalItem: LumaPresetGlobalItem? = null
    private var isAlarmSelected = false
    /**
     * Result of the last remote-nap overlap check, where no stored nap start and end times exist.
     */
    private var isRoutineOverlappedByRemoteNap = false
    private var mFPLumaModel: FPLumaModel? = null
    /**
     * lateinit, so any preference read or write before loadUI or setModel throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mSerialId: String
    /**
     * Routine start computed by the most recent overlap check; handleWarningIconClick opens a
     * dialog only when this is non-null.
     */
    var routineTime: Date? = null

    val TAG: String = LumaR2RHomeFragPresenterImpl::class.java.name
    /**
     * Set by a NAPTIME update; the next connected update in any other mode clears it and calls
     * resetNapTime.
     */
    var isInNaptime = false

    init {
        // The cast fixes the concrete manager type at construction; every later preference read
        // and write uses this instance.
        this.mSelnotraSharedPrefManager = mIWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager
    }

    override fun handleEditR2RClick() {
        mLumaR2RHomeFragmentView.showCustomizeUI()
    }

    override fun loadUI(serialID: String) {
        // Stored before loading because loadValuesForControls reads and writes preferences under
        // this serial id.
        mSerialId = serialID
        loadUI()
    }

    /**
     * A non-empty schedule list shows the schedule and hides setup; a null or empty list shows
     * only setup.
     */
    private fun loadUI() {
        loadValuesForControls()
        if ((mLumaPresetGlobalItem?.mLumaR2RSchedules?.size ?: 0) > 0) {
            mLumaR2RHomeFragmentView.setScheduleValues(mLumaPresetGlobalItem?.mLumaR2RSchedules)
            mLumaR2RHomeFragmentView.showR2RSchedule(true)
            mLumaR2RHomeFragmentView.showR2RSetup(false)
            // Alarm values go to the view only while the Luma alarm flag is enabled in
            // preferences.
            if (mSelnotraSharedPrefManager.getLumaAlarmFlagEnabled()) {
                mLumaR2RHomeFragmentView.setAlarmValues(mLumaPresetGlobalItem?.mLumaR2RSchedules)
            }
        } else {
            mLumaR2RHomeFragmentView.showR2RSchedule(false)
            mLumaR2RHomeFragmentView.showR2RSetup(true)
        }
    }

    /**
     * This API retrieves any saved preferences.
     */
    private fun loadValuesForControls() {
        // Reads the saved preset for this serial, replacing any in-memory copy.
        mLumaPresetGlobalItem = mSelnotraSharedPrefManager.getLumaControlSetting(mSerialId)
        LogUtil.debug(TAG, "isRoutineFinished: " + mLumaPresetGlobalItem?.mIsRoutineForTodayFinished)

        // On first use there is no saved preset, so a default one is created and saved right away,
        // and later reads find it.
        if (mLumaPresetGlobalItem == null) {
            mLumaPresetGlobalItem = LumaPresetGlobalItem(mSerialId, false, null)
            mSelnotraSharedPrefManager.saveLumaControlSetting(mLumaPresetGlobalItem!!, mSerialId)
        }
    }

    /**
     * A null model is still stored along with the serial id, but it leaves the screen as it is and
     * does not create the analytics manager.
     */
    override fun setModel(fpLumaModel: FPLumaModel?, serialId: String) {
        mFPLumaModel = fpLumaModel
        mSerialId = serialId
        if (fpLumaModel != null) {
            updateUI(mFPLumaModel!!)
        }
        if (mTreasureDataManager == null && mFPLumaModel != null) {
            mTreasureDataManager = TreasureDataManager(mSerialId, "Lumalou", mFPLumaModel!!)
        }
    }

    /**
     * Leaving naptime is handled before the mode switch. For example, a NAPTIME update followed by
     * a SLEEPY_TIME update clears the flag and resets the nap, and the SLEEPY_TIME branch then
     * resets it a second time.
     */
    private fun updateUI(fpLumaModel: FPLumaModel) {
        if (fpLumaModel.isConnected) {
            if (isInNaptime && fpLumaModel.operationMode != FPLumaModel.OperationMode.NAPTIME) {
                isInNaptime = false
                resetNapTime()
            }
            when (fpLumaModel.operationMode) {
                FPLumaModel.OperationMode.ROUTINE -> {
                    isInRoutineProgress = true
                    mLumaR2RHomeFragmentView.hideAllDialogs(true)
                }
                FPLumaModel.OperationMode.NAPTIME -> {
                    isInNaptime = true
                    showNapTopCard()
                }
                FPLumaModel.OperationMode.SLEEPY_TIME -> {
                    showNighttimeTopCard()
                    mLumaR2RHomeFragmentView.selectCurrentTime(fpLumaModel.operationMode, false)
                    resetNapTime()
                }
                // A connected model with no operation mode changes nothing on screen.
                null -> {
                }
                else -> {
                    // All remaining modes close dialogs, mark the previous mode as awake and let
                    // the alarm state decide the top card.
                    mLumaR2RHomeFragmentView.hideAllDialogs(true)
                    isPrevModeAwake = true
                    updateAlarmUI(fpLumaModel)
                }
            }
        } else {
            // A disconnected device only closes dialogs and keeps the rest of the screen as it is.
            mLumaR2RHomeFragmentView.hideAllDialogs(true)
        }
    }

    /**
     * Reloads the preset so the nap times are current. The card appears only when a schedule
     * exists, and the overlap check behind the warning icon may also open the overlap dialog and
     * save the warning flag.
     */
    private fun showNapTopCard() {
        loadValuesForControls()
        mLumaPresetGlobalItem?.let { item ->
            if (item.mLumaR2RSchedules != null && !item.mLumaR2RSchedules!!.isEmpty()) {
                mLumaR2RHomeFragmentView.showTopCard(true)
                mLumaR2RHomeFragmentView.showNighttimeCardDependingOnAlarm(false)
                mLumaR2RHomeFragmentView.showTopCardActionButton(true)
                mLumaR2RHomeFragmentView.setTopCardMode(ILumaR2RHomeFragmentView.TopCardMode.NAPTIME)
                mLumaR2RHomeFragmentView.setTopCardTime(item.mNapTime?.mNapStartTime, item.mNapTime?.mNapEndTime)
                mLumaR2RHomeFragmentView.showOverlappingModeWarningIcon(isNaptimeOverlappingWithRoutine(item.mNapTime?.mNapStartTime,
                        item.mNapTime?.mNapEndTime))
            }
        }
    }

    /**
     * The action button is hidden for the nighttime card; the times and warning icon come from
     * showSleepTimeTopCard.
     */
    private fun showNighttimeTopCard() {
        mLumaR2RHomeFragmentView.showTopCard(true)
        mLumaR2RHomeFragmentView.showTopCardActionButton(false)
        mLumaR2RHomeFragmentView.setTopCardMode(ILumaR2RHomeFragmentView.TopCardMode.NIGHTTIME)
        showSleepTimeTopCard()
    }

    /**
     * Runs only when the model has a current date and the preset has at least one schedule. The
     * device hour picks whose schedule applies: from 16 to 23 it is the device weekday, otherwise
     * the weekday before.
     */
    private fun showSleepTimeTopCard() {
        mFPLumaModel?.currentDate?.let {
            loadValuesForControls()

            if (!(mLumaPresetGlobalItem?.mLumaR2RSchedules?.isEmpty() ?: true)) {
                // This variable holds the device hour first and is then reused for the weekday
                // index passed to getDayOfTheWeek.
                var hour: Int = it.hour
                // Before 16:00 the schedule of the previous day is still the current one
                if (SIXTEEN <= hour && hour <= TWENTY_THREE) {
                    hour = it.weekday
                } else {
                    // At hour 2 with weekday index 3, index 2 is used. At weekday index 0 this
                    // gives -1, which getDayOfTheWeek maps to SAT.
                    hour = it.weekday - 1
                }
                val dayOfWeek = getDayOfTheWeek(hour)

                // single requires exactly one schedule for that day; none or several matches
                // throw.
                val alarmSchedule: R2RSchedule? = mLumaPresetGlobalItem?.mLumaR2RSchedules?.single { it.mDayOfWeek == dayOfWeek }

                // With the alarm flag on, both branches show the alarm-dependent card. An INACTIVE
                // alarm shows only the sleep window, and any other alarm timing passes the sleep
                // end time as the alarm time too.
                if (mSelnotraSharedPrefManager.getLumaAlarmFlagEnabled()) {
                    if (alarmSchedule?.mAlarmTiming == FPMBEnums.Alarm.INACTIVE) {
                        mLumaR2RHomeFragmentView.showNighttimeCardDependingOnAlarm(true)
                        mLumaR2RHomeFragmentView.setTopCardTimeWithAlarmOff(alarmSchedule?.mSleepStartTime,
                                alarmSchedule?.mSleepEndTime)
                    } else {
                        mLumaR2RHomeFragmentView.showNighttimeCardDependingOnAlarm(true)
                        mLumaR2RHomeFragmentView.setTopCardTimeWithAlarm(alarmSchedule?.mSleepStartTime,
                                alarmSchedule?.mSleepEndTime, alarmSchedule?.mSleepEndTime)
                    }
                } else {
                    mLumaR2RHomeFragmentView.showNighttimeCardDependingOnAlarm(false)
                    mLumaR2RHomeFragmentView.setTopCardTime(alarmSchedule?.mSleepStartTime, alarmSchedule?.mSleepEndTime)
                }

                // Getting tomorrow's routine needs a non-null routine list in the preset; the !!
                // throws otherwise.
                val isFinished = mLumaPresetGlobalItem?.mIsRoutineForTodayFinished
                        ?: false
                val routineItem = Utils.getRoutineForNextDay(mLumaPresetGlobalItem?.mRoutineList!!, mFPLumaModel)
                val hasRoutineTomorrow = routineItem != null
                if (isFinished && !hasRoutineTomorrow) {
                    if (isNighttimeOverlappingWithRoutine(alarmSchedule?.mSleepStartTime,
                                    alarmSchedule?.mSleepEndTime)) {
                        mLumaR2RHomeFragmentView.showOverlappingModeWarningIcon(true)
                    } else {
                        mLumaR2RHomeFragmentView.showOverlappingModeWarningIcon(false)
                    }
                } else {
                    mLumaR2RHomeFragmentView.showOverlappingModeWarningIcon(isNighttimeOverlappingWithRoutine(alarmSchedule?.mSleepStartTime,
                            alarmSchedule?.mSleepEndTime))
                }
            }
        }
    }

    /**
     * Compares against FPMBEnums ordinals. Saturday's ordinal, and any other value that matches
     * none of Sunday to Friday (including -1), returns SAT.
     */
    private fun getDayOfTheWeek(weekDay: Int): DayOfWeek {
        when {
            weekDay == FPMBEnums.DayOfWeek.SUNDAY.ordinal -> return DayOfWeek.SUN
            weekDay == FPMBEnums.DayOfWeek.MONDAY.ordinal -> return DayOfWeek.MON
            weekDay == FPMBEnums.DayOfWeek.TUESDAY.ordinal -> return DayOfWeek.TUE
            weekDay == FPMBEnums.DayOfWeek.WEDNESDAY.ordinal -> return DayOfWeek.WED
            weekDay == FPMBEnums.DayOfWeek.THURSDAY.ordinal -> return DayOfWeek.THURS
            weekDay == FPMBEnums.DayOfWeek.FRIDAY.ordinal -> return DayOfWeek.FRI
            else -> return DayOfWeek.SAT
        }
    }

    override fun handleFinishNapClick() {
        // Read before resetNapTime clears mNapTime, so the delayed analytics event still gets the
        // planned end time.
        val endTime = mLumaPresetGlobalItem?.mNapTime?.mNapEndTime
        // Needs a model with a nap duration; when either is null the !! throws before the nap is
        // stopped.
        mLumaPresetGlobalItem?.mNapDuration = mFPLumaModel?.napDuration?.let { Utils.getNapDurationLumaTreasureData(it) }!!

        // Sending INACTIVE as the nap duration is how the nap is ended on the device.
        mFPLumaModel?.startNapTime(FPMBEnums.NapDuration.INACTIVE)
        resetNapTime()
        logFinishNapEventToTreasureData(endTime)
    }

    /**
     * Clears the stored nap window and the shown-warning flag, then saves the preset, even when
     * nothing changed.
     */
    private fun resetNapTime() {
        mLumaPresetGlobalItem?.let { item ->
            if (item.mNapTime != null) {
                item.mNapTime = null
            }
            if (item.mIsModalWarningShowed == true) {
                item.mIsModalWarningShowed = false
            }
            mSelnotraSharedPrefManager.saveLumaControlSetting(item, mSerialId)
        }
    }

    private fun logFinishNapEventToTreasureData(napEndTime: Date?) {
        // Handler() binds to the calling thread's Looper. The block runs one second later and
        // reads the preset and model as they are then, for example the mode after the nap has
        // ended.
        Handler().postDelayed({
            val finishNapEventJsonObject = mTreasureDataManager?.eventJsonObject
            finishNapEventJsonObject?.put("napduration", mLumaPresetGlobalItem?.mNapDuration)
            mFPLumaModel?.operationMode?.let {
                val TRUE = 1
                val FALSE = 0
                // The key gets 1 when the device is in SLEEPY_TIME or NAPTIME at send time and 0
                // otherwise; the key is left out when the mode is null.
                finishNapEventJsonObject?.put("nightime", if (it == FPLumaModel.OperationMode.SLEEPY_TIME || it == FPLumaModel.OperationMode.NAPTIME) TRUE else FALSE)
            }
            // Remaining nap time is 0 when no end time was stored.
            finishNapEventJsonObject?.put("time_remaining", if (napEndTime != null) Utils.getTimeRemainingForNap(napEndTime) else 0L)

            // The event is sent only when a model exists and the preset can build its JSON.
            mFPLumaModel?.let {
                mLumaPresetGlobalItem?.toJsonWithModel(it)?.let { modelJson ->
                    mTreasureDataManager?.logDeviceEvent("nap", "finish_nap", modelJson, finishNapEventJsonObject)
                }
            }
        }, 1000)
    }

    override fun processBLEBroadcastMessage(action: String, data: Bundle) {
        // nothing to do here
    }

    override fun logNavigationToTreasureData(fromScreen: String, toScreen: String) {
        // Delayed one second like the nap event; nothing is logged if the analytics manager was
        // never created.
        Handler().postDelayed({ mTreasureDataManager?.logNavigation(fromScreen, toScreen) }, 1000)
    }

    /**
     * Sent at once with no extra event fields; it is skipped when there is no model.
     */
    override fun logEventToTreasureData(event: String, button: String) {
        mFPLumaModel?.let {
            val compactSelnotraModelJson = mLumaPresetGlobalItem?.toJsonWithModel(it)
            compactSelnotraModelJson?.let { modelJson ->
                mTreasureDataManager?.logDeviceEvent(event, button, modelJson, null)
            }
        }
    }

    override fun handleWarningIconClick(cardType: String) {
        // Matches against the localized nap-time string; any other card type opens the nighttime
        // dialog instead.
        if (cardType == Utils.getString(R.string.nap_time)) {
            routineTime?.let {
                mLumaR2RHomeFragmentView.showOverlappingNapModeDialog(it)
            }
        } else {
            routineTime?.let {
                mLumaR2RHomeFragmentView.showOverlappingModeNightTimeDialog(it)
            }
        }
    }


    /**
     * Returns false when the routine-disabled flag is null or true. A nap ending between 0 and 4
     * o'clock is compared with tomorrow's routine. With both nap times known, the stored window is
     * checked; with either missing, a remote nap is assumed to last 60 minutes from now. Either
     * way, a first overlap opens the dialog and saves the shown flag.
     */
    fun isNaptimeOverlappingWithRoutine(startTime: Date?, endTime: Date?): Boolean {
        if (mLumaPresetGlobalItem?.mRoutineDisabled == null
                || mLumaPresetGlobalItem?.mRoutineDisabled!!) {
            return false
        }

        var routineItem: LumaRoutineListItem? = null
        var isNextDay = false
        if (mLumaPresetGlobalItem != null) {
            val routineList = mLumaPresetGlobalItem!!.mRoutineList
            if (routineList != null) {
                if (endTime != null && endTime.hours in 0..4) {
                    routineItem = Utils.getRoutineForNextDay(routineList, mFPLumaModel)
                    isNextDay = true
                } else {
                    routineItem = Utils.getRoutineForToday(routineList, mFPLumaModel)
                }
            }
        }
        if (routineItem != null) {
            var isOverlapping = false
            if (startTime != null && endTime != null) {
                routineTime = if (isNextDay) Utils.getEndTime(startTime, routineItem.startTimeAsDate) else Utils.getOnlyTime(routineItem.startTimeAsDate)
                val currentTime = Date()
                // The current time uses the device clock's hour and minute on today's phone date,
                // so it can be compared with the routine time.
                currentTime.hours = mFPLumaModel!!.currentDate!!.hour
                currentTime.minutes = mFPLumaModel!!.currentDate!!.minute
                val routineFinished = mLumaPresetGlobalItem?.mIsRoutineForTodayFinished ?: false
                // Once today's routine is finished, a routine time that is not yet before the
                // device time counts as no overlap.
                if (routineFinished && !routineTime!!.before(currentTime)) {
                    return false
                }
                val napEndTime = if (isNextDay) Utils.getEndTime(startTime, endTime) else Utils.getOnlyTime(endTime)
                LogUtil.debug(TAG, "startNapTime: " + startTime + ", endNapTime: " + Utils.getEndTime(startTime, endTime) + ", routineStartTime: " + routineTime)
                isOverlapping = Utils.isOverlappingMode(Utils.getOnlyTime(startTime), napEndTime,
                        routineTime)

                // The dialog opens only on the first overlap; the saved flag stops it reopening
                // until resetNapTime clears it.
                if (isOverlapping && !(mLumaPresetGlobalItem?.mIsModalWarningShowed ?: false)) {
                    handleWarningIconClick(Utils.getString(R.string.nap_time))
                    mLumaPresetGlobalItem?.mIsModalWarningShowed = true
                    mLumaPresetGlobalItem?.let { item -> mSelnotraSharedPrefManager.saveLumaControlSetting(item, mSerialId) }
                }
                return isOverlapping
            } else {
                routineTime = Utils.getOnlyTime(routineItem.startTimeAsDate)
                val isWarningShown = mLumaPresetGlobalItem?.mIsModalWarningShowed ?: false
                // Unless the static nap-triggered flag is set, this returns the stored warning
                // flag without a new check when a warning was already shown or the previous update
                // was not an awake mode.
                if ((isWarningShown || !isPrevModeAwake) && !LumaControlHomeFrgPresenterImpl.isNapTimeTriggered) {
                    return isWarningShown
                }
                // The remote-nap window uses the phone clock, unlike the scheduled path, which
                // uses the device clock.
                val currentTime = Calendar.getInstance().time
                val endTimeAfter1Hour = Calendar.getInstance()
                endTimeAfter1Hour.add(Calendar.MINUTE, CommonConstant.TIMER_60_MINUTES)
                LogUtil.debug(TAG, "napDuration: " + mFPLumaModel?.napDuration)
                isRoutineOverlappedByRemoteNap = Utils.isOverlappingMode(currentTime, endTimeAfter1Hour.time, routineTime)
                // Cleared so that later nap updates skip this check until an awake-mode update
                // sets it again.
                isPrevModeAwake = false
                if (isRoutineOverlappedByRemoteNap) {
                    handleWarningIconClick(Utils.getString(R.string.nap_time))
                    mLumaPresetGlobalItem?.mIsModalWarningShowed = true
                    // Cleared only after an overlap is found, so a remote nap with no overlap
                    // leaves it set.
                    LumaControlHomeFrgPresenterImpl.isNapTimeTriggered = false
                    mLumaPresetGlobalItem?.let { item -> mSelnotraSharedPrefManager.saveLumaControlSetting(item, mSerialId) }
                }
                return isRoutineOverlappedByRemoteNap
            }
        }
        return false
    }

    /**
     * Returns false when routines are disabled or no routine exists for today. Example: routine at
     * 19:00 and device time 08:00 returns false because that routine is for later. Routine at
     * 07:00 and device time 21:00 checks tomorrow's routine. Any other case checks today's
     * routine.
     */
    fun isNighttimeOverlappingWithRoutine(startTime: Date?, endTime: Date?): Boolean {
        if (mLumaPresetGlobalItem?.mRoutineDisabled == null
                || mLumaPresetGlobalItem?.mRoutineDisabled!!) {
            return false
        }
        // Needs a non-null routine list; the !! throws otherwise.
        val routineItem = Utils.getRoutineForToday(mLumaPresetGlobalItem?.mRoutineList!!, mFPLumaModel)
        if (routineItem != null) {
            routineTime = Utils.getOnlyTime(routineItem.startTimeAsDate)
            val currentTime = Date()
            currentTime.hours = mFPLumaModel!!.currentDate!!.hour
            currentTime.minutes = mFPLumaModel!!.currentDate!!.minute
            if (routineTime != null) {
                val isRoutineTimeBeforeCurrentTime = routineTime!!.before(currentTime)
                // An afternoon or evening routine still ahead of a morning device time counts as
                // no overlap.
                if ((!isRoutineTimeBeforeCurrentTime && routineTime!!.hours >= 12) && currentTime.hours < 12) {
                    // Schedule was selected, but Routine is already set for the next day
                    return false
                } else if (isRoutineTimeBeforeCurrentTime) {
                    // Today's routine has already passed, so only tomorrow's can clash with
                    // tonight's sleep window; there is no overlap if none exists.
                    val routineTimeOfTomorrow = Utils.getRoutineForNextDay(mLumaPresetGlobalItem?.mRoutineList!!, mFPLumaModel)
                    if (routineTimeOfTomorrow == null) {
                        return false
                    }
                    return isOverlapped(routineTimeOfTomorrow, startTime, endTime, true)
                } else {
                    return isOverlapped(routineItem, startTime, endTime, false)
                }
            } else {
                return isOverlapped(routineItem, startTime, endTime, false)
            }
        }
        return false
    }

    /**
     * Also updates routineTime, which the warning dialogs use. For the next day, the routine start
     * is taken relative to the sleep end; otherwise only its time of day is used. It returns false
     * when either sleep time is null.
     */
    private fun isOverlapped(routineItem: LumaRoutineListItem?, startNightTime: Date?, endNightTime: Date?, isNextDay: Boolean = false): Boolean {
        routineTime = if (isNextDay) Utils.getEndTime(endNightTime, routineItem?.startTimeAsDate) else Utils.getOnlyTime(routineItem?.startTimeAsDate)
        var isOverlappingTime = false
        if (startNightTime != null && endNightTime != null) {
            LogUtil.debug(TAG, "startNightTime: " + startNightTime + ", endNightTime: " + Utils.getEndTime(startNightTime, endNightTime) + ", routineStartTime: " + routineTime)
            isOverlappingTime = Utils.isOverlappingMode(Utils.getOnlyTime(startNightTime), Utils.getEndTime(startNightTime, endNightTime),
                    routineTime)
        }
        return isOverlappingTime
    }

    /**
     * While the alarm is running, the nighttime card stays up and editing is disabled. Otherwise
     * editing is enabled, and the card stays only if the alarm flag is on and the device time is
     * still before the alarm.
     */
    private fun updateAlarmUI(fpLumaModel: FPLumaModel) {
        if (fpLumaModel.alarmExecutingStatus == FPMBEnums.Status.ON) {
            showNighttimeTopCard()
            mLumaR2RHomeFragmentView.selectCurrentTime(FPLumaModel.OperationMode.DAYTIME_AWAKE, true)
            mLumaR2RHomeFragmentView.enableEditButton(false)
        } else {
            if (mSelnotraSharedPrefManager.getLumaAlarmFlagEnabled()) {
                // The alarm comparison needs the preset to be loaded; without a device date the
                // time counts as not before the alarm.
                val isTimeBeforeAlarm = mFPLumaModel?.currentDate?.let { Utils.isLumaTimeBeforeAlarm(mLumaPresetGlobalItem!!, it) }
                        ?: false
                if (isTimeBeforeAlarm) {
                    showNighttimeTopCard()
                    // When Luma alarm is enabled, the sleep time screen is shown until the alarm starts
                    mLumaR2RHomeFragmentView.selectCurrentTime(FPLumaModel.OperationMode.DAYTIME_AWAKE, false)
                } else {
                    // Make the card invisible and show the normal UI
                    mLumaR2RHomeFragmentView.showTopCard(false)
                }
            } else {
                mLumaR2RHomeFragmentView.showTopCard(false)
            }
            mLumaR2RHomeFragmentView.enableEditButton(true)
        }
    }

    /**
     * Inclusive hour bounds that showSleepTimeTopCard uses to choose between the current and the
     * previous day's schedule.
     */
    companion object {
        const val SIXTEEN = 16
        const val TWENTY_THREE = 23
    }
}
