/*
 * Drives a device dashboard screen from an FPLumaModel and a per-serial LumaPresetGlobalItem
 * stored in SelnotraSharedPrefManager, turning the model's connection, operation mode, routine,
 * alarm and clock state into calls on ILumaControlHomeFragmentView. setDeviceSerialID and
 * setLumaModel load the preset and model; setLumaModel then calls updateUI, the central refresh
 * that the rest of the class feeds into. When the device parent's isStateChangedToConnected flag
 * is false on a connected update, the stored time, per-day routines, sleep times and alarms are
 * pushed to the model once and the flag is set. The alReadyInSynch, mNapModeTabSwitched,
 * routineStartedOnce and isAlarmTurnedOff flags stop device commands and tab switches from
 * repeating on every refresh. Tracking calls and some view changes are posted through Handler
 * delays, so they read presenter state as it is when they run.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Handler

import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.api.constants.FPUIConstants
import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.interfaces.FPModelListener
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.models.FPLumaModel.DayRoutine
import com.norbeza.smartconnect.api.models.FPLumaModel.RoutineControlCommand
import com.norbeza.smartconnect.api.models.FPLumaModel.Task
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.norbeza.smartconnect.api.utils.FPMBEnums.NapDuration
import com.norbeza.smartconnect.api.utils.FPMBEnums.Status.OFF
import com.norbeza.smartconnect.api.utils.TimeComponents
import com.norbeza.smartconnect.api.utils.dateToTimeComponents
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.managers.OtherSettingsManager
import com.wellevex.selnotra.managers.TreasureDataManager
import com.wellevex.selnotra.pojos.R2RSchedule
import com.wellevex.selnotra.pojos.bunny.NapTime
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ILumaControlHomeFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaControlHomeFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaControlHomeFragmentView.DashboardState
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaControlHomeFragmentView.LumaAction
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ILumaControlHomeFragmentView.LumaDashboardState
import com.wellevex.selnotra.ui.presenter.BaseControlFrgPresenterImpl
import com.wellevex.selnotra.ui.presenter.ControlPanelPresenterImpl
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.LogUtil

import java.util.Calendar

import org.greenrobot.eventbus.EventBus

/**
 * Presenter for the dashboard; keeps the device model and the stored preset item as shared state
 * that most methods read through safe calls, so a missing model or preset usually makes a step do
 * nothing.
 */
class LumaControlHomeFrgPresenterImpl(
    private val mLumaControlHomeFragmentView: ILumaControlHomeFragmentView,
    val mIWellevexRepository: IWellevexRepository
)
    : BaseControlFrgPresenterImpl<FPLumaModel>(mLumaControlHomeFragmentView), ILumaControlHomeFrgPresenter {

    /**
     * Null until setLumaModel supplies it; updateUI then disables controls and hides dialogs.
     */
    private var mLumaModel: FPLumaModel? = null
    /**
     * Replaced with the stored copy on every loadGlobalPresetItem call, so in-memory edits survive
     * a refresh only if they were saved with saveLumaControlSetting first, as startNap,
     * setAwakeMode and showFirstTimeWelcomeDialog do.
     */
    private var mLumaPresetGlobalItem: LumaPresetGlobalItem? = null
    /**
     * The cast runs during construction and throws ClassCastException if the repository returns
     * another SelnotraSharedPrefManager-incompatible type.
     */
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager = mIWellevexRepository.getSharedPrefManager() as SelnotraSharedPrefManager
    /**
     * Set only when registerAsListener is actually called, so repeated
     * handleOnRegisterModelAsListener calls register the listener once.
     */
    private var modelRegisteredAsListener: Boolean = false
    /**
     * Holds the list of today's routines last seen, compared with structural list equality in
     * startRoutineIfClosedLastByOverlap to decide whether a list is new.
     */
    private var lastRoutineInProgress: List<LumaRoutineListItem>? = null
    /**
     * True once cancelUnknownOngoingRoutine has compared and fixed today's routine; updateUI
     * clears it before each full resync so the check runs again after reconnection.
     */
    private var alReadyInSynch: Boolean = false
    private var mOtherSettingsManager: OtherSettingsManager? = null
    /**
     * Starts from AccountData; loadServerPresetValues loads from the server only while this is
     * false and then sets it to true.
     */
    private var mIsFromRefreshCache: Boolean = AccountData.isFromRefreshCache()
    /**
     * Fetched once in setLumaModel; its isStateChangedToConnected flag decides whether updateUI
     * runs the full time, routine and sleep trainer sync.
     */
    private var mLumaDeviceParent: DeviceParent? = null
    private var mTreasureDataManager: TreasureDataManager? = null
    /**
     * Once set it stays true for this presenter instance, because nothing in this class resets it,
     * so startRoutineIfClosedLastByOverlap starts a routine at most once.
     */
    private var routineStartedOnce: Boolean = false
    /**
     * Prevents switching to the sleep trainer tab on every refresh during one nap; cleared when
     * the mode leaves NAPTIME.
     */
    private var mNapModeTabSwitched: Boolean = false
    /**
     * Cached from Utils.isInRoutineMode during dashboard and routine refreshes; updateAlarmUI and
     * handleTurnOffAlarm read this cached value, not a fresh one.
     */
    private var isInRoutineMode = false
    private var nightTimeStarted = false
    /**
     * Set when the alarm cancels a routine, and cleared by updateAlarmUI when the alarm is
     * executing or no alarm is pending, so each alarm cancels at most once.
     */
    private var isAlarmTurnedOff: Boolean = false

    /**
     * The Int constants give names to values used in hour and day arithmetic; daySix bounds the
     * hour range 0..6 in startRoutineIfClosedLastByOverlap.
     */
    companion object {
        const val TAG = "LumaControlHomeFrgPresenterImpl"
        const val eleven = 11
        const val daySix = 6
        const val zero = 0
        const val oneDay = 1
        var isNapTimeTriggered = false
        private val FIRMWARE_VERSIONS = ArrayList<String>()
    }

    override fun getDeviceDefaultName(): String {
        return ""
    }

    /**
     * Returns the companion's single list, which is shared by every presenter instance and holds
     * nothing unless a caller adds to it.
     */
    override fun getFwVersionList(): ArrayList<String> {
        return FIRMWARE_VERSIONS
    }

    /**
     * Reloads the preset after the base class has handled the new serial, because
     * loadGlobalPresetItem reads and creates the settings manager by mDeviceSerialID.
     */
    override fun setDeviceSerialID(deviceSerialID: String) {
        super.setDeviceSerialID(deviceSerialID)

        loadGlobalPresetItem()
    }

    override fun saveControls() {
        // NO-OP
    }

    /**
     * loadServerPresetValues goes through mOtherSettingsManager, which loadGlobalPresetItem
     * creates, so that manager must already exist from an earlier setDeviceSerialID for the server
     * load to happen.
     */
    override fun loadValuesForControls() {
        loadServerPresetValues()
        checkForFirmwareUpdate()
        loadGlobalPresetItem()
    }

    /**
     * Records the nap window and duration in the preset, saves it, sends the matching NapDuration
     * to the device, then posts a rating event, logs and selects the sleep trainer tab. For 45
     * minutes the end is now plus 45 minutes, the stored duration is 2700 and the device gets
     * MINUTES_45; for 20 minutes the stored duration is 1200 but the device gets INACTIVE.
     */
    override fun startNap(napTimeMinutes: Int) {
        val timeAfterMinutes = Calendar.getInstance()
        timeAfterMinutes.add(Calendar.MINUTE, napTimeMinutes)

        mLumaPresetGlobalItem?.let {

            if (it.mNapTime == null) {
                it.mNapTime = NapTime()
            }

            it.mNapTime?.mNapStartTime = Calendar.getInstance().time
            it.mNapTime?.mNapEndTime = timeAfterMinutes.time
            // The duration is stored in seconds, for example 45 minutes becomes 2700.
            it.mNapDuration = napTimeMinutes*60

            // Saving under the serial keeps the nap window when loadGlobalPresetItem later reloads
            // the item from preferences.
            mSelnotraSharedPrefManager.saveLumaControlSetting(it, mDeviceSerialID)
        }

        mLumaModel?.startNapTime(getNapDuration(napTimeMinutes))
        EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.StartNap))
        logNapEventToTreasureData("startnap")
        mLumaControlHomeFragmentView.selectSleepTrainerTab()
    }

    /**
     * The first matching branch wins: a matching sleep end time hides the banner even if the night
     * window also matches; if neither matches, the banner is left as it was.
     */
    override fun validateIfSleepResumeBannerShouldBeShown() {
        when {
            todayRoutineStartTimeMatchesWithEndOfSleepTrainerStart() ->
                mLumaControlHomeFragmentView.showSleepResumeBanner(false)
            isTimeToStartNightTime() -> mLumaControlHomeFragmentView.showSleepResumeBanner(true)
        }
    }

    /**
     * Compares hour and minute of today's schedule end time with the device clock. With an end of
     * 07:00 and device time 07:00 it returns true; at 07:01 it returns false. A missing model or
     * date counts as 00:00.
     */
    private fun todayRoutineStartTimeMatchesWithEndOfSleepTrainerStart(): Boolean {
        if (isSchedulesEmpty()) return false

        val todayStartTime = Calendar.getInstance()
        val currentHour = mLumaModel?.currentDate?.hour ?: 0
        val currentMinute = mLumaModel?.currentDate?.minute ?: 0

        // sleepScheduleForToday can throw from single when the schedule list has no entry, or more
        // than one, for the chosen day.
        sleepScheduleForToday()?.let {
            val endTime = it.mSleepEndTime
            todayStartTime.time = endTime

            if (todayStartTime.get(Calendar.HOUR_OF_DAY) == currentHour &&
                todayStartTime.get(Calendar.MINUTE) == currentMinute) return true
        }

        return false
    }

    /**
     * Builds the current moment from the phone's date with the device's hour and minute, and
     * checks it against a window from the schedule's start to its end moved one day later. Before
     * noon on the device, the current moment is moved one day ahead so early-morning times land
     * inside the window that began the evening before.
     */
    private fun isTimeToStartNightTime(): Boolean {
        if (isSchedulesEmpty()) return false

        val todayStartTime = Calendar.getInstance()
        val tomorrowEndTime = Calendar.getInstance()
        val currentTime = Calendar.getInstance()
        val currentHour = mLumaModel?.currentDate?.hour ?: 0
        currentTime.set(Calendar.HOUR_OF_DAY, currentHour);
        val currentMinute = mLumaModel?.currentDate?.minute ?: 0
        currentTime.set(Calendar.MINUTE, currentMinute);
        val lumaCurrentHour = mLumaModel?.currentDate?.hour ?: 0

        //If it is 12am to 11:59am, then we should check end of day since start of time starts yesterday
        if (lumaCurrentHour in 0..11) {
            // Example, assuming the stored start and end Dates carry today's date: start 19:00,
            // end 07:00 gives a window from today 19:00 to tomorrow 07:00; device 21:00 is today
            // 21:00, inside; device 06:00 becomes tomorrow 06:00, also inside; device 12:30 is
            // today 12:30, outside.
            currentTime.add(Calendar.DAY_OF_YEAR, oneDay)
        }

        sleepScheduleForToday()?.let {
            val startTime = it.mSleepStartTime
            val endTime = it.mSleepEndTime
            // The start and end keep whatever date the stored Date values carry; only the seconds
            // are zeroed, while currentTime keeps the phone's seconds.
            todayStartTime.time = startTime
            todayStartTime.set(Calendar.SECOND, zero)
            tomorrowEndTime.time = endTime
            tomorrowEndTime.set(Calendar.SECOND, zero)
            tomorrowEndTime.add(Calendar.DAY_OF_YEAR, oneDay)
            LogUtil.debug(TAG,"currentTime: ${currentTime.time}, startTime: ${todayStartTime.time}, endTime: ${tomorrowEndTime.time}")

            if (currentTime.time >= todayStartTime.time && currentTime.time <= tomorrowEndTime.time) return true
        }

        return false
    }

    /**
     * True when the preset is missing, its schedule list is null, or the list is empty.
     */
    private fun isSchedulesEmpty() = (mLumaPresetGlobalItem?.mLumaR2RSchedules == null ||
                                        mLumaPresetGlobalItem?.mLumaR2RSchedules!!.isEmpty())

    /**
     * Picks the schedule for the device's weekday, or for the previous weekday before noon,
     * because a night's schedule is treated as starting the evening before. Device weekday 3 at
     * 14:00 uses index 3; weekday 3 at 08:00 uses 2; weekday 0 at 08:00 wraps to 6. A missing
     * model counts as hour 0 and weekday 0. A null list skips the lookup and returns null.
     */
    private fun sleepScheduleForToday(): R2RSchedule? {
        if (mLumaPresetGlobalItem?.mLumaR2RSchedules != null &&
            mLumaPresetGlobalItem?.mLumaR2RSchedules!!.isEmpty()) return null

        val lumaCurrentHour = mLumaModel?.currentDate?.hour ?: 0
        val lumaCurrentWeekday =  mLumaModel?.currentDate?.weekday
        var currentDay = if (lumaCurrentHour in 0..11) {
            var previousDay = (if (lumaCurrentWeekday != null) (lumaCurrentWeekday-1) else 0)
            // Before noon the previous day's schedule applies; the first day of the week wraps to the last one
            if (previousDay<0) previousDay = 6

            previousDay
        }
        else lumaCurrentWeekday ?: 0

        // The index is used directly, so a weekday outside the DayOfWeek range throws here.
        val currentDayOfWeekEnum = WidgetDaysView.DayOfWeek.values()[currentDay]
        val daysSchedule = mLumaPresetGlobalItem?.mLumaR2RSchedules
        var schedule: R2RSchedule? = null

        daysSchedule?.let {
            // single throws NoSuchElementException when no schedule has this day and
            // IllegalArgumentException when more than one does.
            schedule = it.single { r2rSchedule -> r2rSchedule.mDayOfWeek === currentDayOfWeekEnum }
        }

        return schedule
    }

    /**
     * Only the exact values 1, 15, 30, 45, 60, 75, 90, 105 and 120 map to a duration; any other
     * minute count, including 0 or 20, maps to INACTIVE.
     */
    private fun getNapDuration(timeInMinutes: Int) : NapDuration =
        when(timeInMinutes) {
            1 -> {
                NapDuration.MINUTE_1
            }
            15 -> {
                NapDuration.MINUTES_15
            }
            30 -> {
                NapDuration.MINUTES_30
            }
            45 -> {
                NapDuration.MINUTES_45
            }
            60 -> {
                NapDuration.MINUTES_60
            }
            75 -> {
                NapDuration.MINUTES_75
            }
            90 -> {
                NapDuration.MINUTES_90
            }
            105 -> {
                NapDuration.MINUTES_105
            }
            120 -> {
                NapDuration.MINUTES_120
            }
            else -> {
                NapDuration.INACTIVE
            }
        }

    /**
     * Reads the stored preset for the serial, falling back to a new item with the routine-disabled
     * flag false, and builds a new OtherSettingsManager around it on every call.
     */
    private fun loadGlobalPresetItem() {
        mLumaPresetGlobalItem = mSelnotraSharedPrefManager.getLumaControlSetting(mDeviceSerialID)
        if(mLumaPresetGlobalItem == null) {
            mLumaPresetGlobalItem = LumaPresetGlobalItem(mDeviceSerialID, false, null)
        }
        mLumaPresetGlobalItem?.let {
            // The fallback above makes the item non-null, so a new manager is always created here.
            mOtherSettingsManager = OtherSettingsManager(null,
                    mDeviceSerialID, FPConnectPeripheralType.GLD09, it, this.mIWellevexRepository)
        }
    }

    /**
     * The control button is disabled while Utils.isInRoutineMode reports a routine for the model
     * and preset, and enabled otherwise.
     */
    override fun checkOperationMode(){
        if(Utils.isInRoutineMode(mLumaModel, mLumaPresetGlobalItem)) {
            mLumaControlHomeFragmentView.enableControlButton(false)
        } else {
            mLumaControlHomeFragmentView.enableControlButton(true)
        }
    }

    /**
     * Refreshes every part of the dashboard in a fixed order: soothing state and dashboard card
     * first, then a one-time sync per connection, then routine correction, routine state, clock,
     * nap tab and alarm. A required mandatory update returns from the let early, skipping sync and
     * the later steps, but the toast cards and welcome dialog below still run.
     */
    override fun updateUI() {
        mLumaModel?.let {
            mLumaControlHomeFragmentView.setDisableControls(!it.isConnected)

            if (it.isConnected) {
                updateSoothingStateUI(it)
                updateLumaStateInDashboard(it)
                if (isMandatoryUpdateRequired()) { return@let }
                if (mLumaDeviceParent != null && !mLumaDeviceParent!!.isStateChangedToConnected) {
                    // Clearing the flag lets cancelUnknownOngoingRoutine compare today's routine
                    // again once the device reports its routines after this sync.
                    alReadyInSynch = false
                    // Time goes first, then all days' routines except today, then sleep and R2R
                    // times, which also send the alarms when any schedule exists.
                    doTimeSyncOnLuma(it)
                    doRoutineSyncOnLuma(it)
                    doSleepTrainerSyncOnLuma(it)
                    // Setting the flag after the sync makes it run once per connection; a
                    // disconnect, here or in modelListener, clears it again.
                    mLumaDeviceParent?.isStateChangedToConnected = true
                }

                // Runs before updateRoutineStateUI so that any corrected routine for today is in
                // place before the routine tab and progress state are shown.
                cancelUnknownOngoingRoutine(it)
                updateRoutineStateUI(it)
                updateLumaCurrentDateTimeUI(it)
                updateNapModeUI(it)

                if (mSelnotraSharedPrefManager.getLumaAlarmFlagEnabled()) {
                    updateAlarmUI(it)
                }
            } else {
                // Clearing the parent flag on disconnect makes the next connected update run the
                // full sync.
                mLumaControlHomeFragmentView.showRoutineInProgress(false)
                mLumaDeviceParent?.isStateChangedToConnected = false
                mLumaControlHomeFragmentView.hideAllDialogs(shouldHide = true,
                        isDisconnected = true)
            }
        } ?: run {
            // Reached when mLumaModel is null; every path inside the let above ends with Unit, so
            // the model being null is what selects this block.
            mLumaControlHomeFragmentView.setDisableControls(true)
            mLumaControlHomeFragmentView.hideAllDialogs(shouldHide = true,
                    isDisconnected = true)
        }

        updateToastCard()
        showFirstTimeWelcomeDialog()
    }

    /**
     * Switches to the sleep trainer tab once per nap, 200 ms after the NAPTIME mode is first seen,
     * but only if sleep schedules exist.
     */
    private fun updateNapModeUI(model: FPLumaModel) {
        model.operationMode?.let {
            if (model.operationMode == FPLumaModel.OperationMode.NAPTIME && !mNapModeTabSwitched) {
                // Switch to the sleep trainer tab once a nap starts, if schedules exist
                mLumaPresetGlobalItem?.let {
                    // Returns from the inner let only, so no tab switch is posted when there are
                    // no schedules.
                    if(it.mLumaR2RSchedules == null || it.mLumaR2RSchedules!!.isEmpty()) return@let

                    // The flag becomes true only when this posted block runs, 200 ms after
                    // posting, on the looper of the thread that created the Handler.
                    Handler().postDelayed({
                        mLumaControlHomeFragmentView.selectSleepTrainerTab()
                        mLumaControlHomeFragmentView.hideAllDialogs(true)
                        // Mark as true for tab switch
                        mNapModeTabSwitched = true
                    }, 200)
                }
            }

            // Reinitialize the flag as false to tab switch again on any successive nap modes while the app is on state
            if (model.operationMode != FPLumaModel.OperationMode.NAPTIME) mNapModeTabSwitched = false
        }
    }

    /**
     * Picks NO_ROUTINE when routines are disabled, the list is empty, or no routine covers the
     * device's weekday; otherwise shows in-progress or exists with the name of the first routine
     * for today. A null routine list or a null operation mode leaves the dashboard state
     * unchanged.
     */
    private fun updateLumaStateInDashboard(model: FPLumaModel) {
        var isRoutineDisabled = mLumaPresetGlobalItem?.mRoutineDisabled ?: false
        val mRoutineList: List<LumaRoutineListItem>? = mLumaPresetGlobalItem?.mRoutineList
        mRoutineList?.let {
            // Uses mLumaModel's weekday, not the model parameter's; updateUI passes mLumaModel
            // itself, so both are the same there.
            val day = mLumaModel?.currentDate?.weekday ?: 0

            val currentDayOfWeek = WidgetDaysView.DayOfWeek.values()[day]

            val daysRoutine: List<LumaRoutineListItem> = it.filter { mRoutineListItem ->
                mRoutineListItem.days.contains(currentDayOfWeek) }

            if (isRoutineDisabled || it.isEmpty() || daysRoutine.isEmpty()) {
                mLumaControlHomeFragmentView.setLumaStateInDashboard(lumaDashboardState = LumaDashboardState.NO_ROUTINE)
            } else {
                model.operationMode?.let {
                    isInRoutineMode = Utils.isInRoutineMode(model, mLumaPresetGlobalItem)
                    mLumaControlHomeFragmentView.setLumaStateInDashboard(
                        if(isInRoutineMode)
                            LumaDashboardState.ROUTINE_IN_PROGRESS
                    else LumaDashboardState.ROUTINE_EXISTS
                        , daysRoutine[0].itemName)
                }
            }
        }
    }

    private fun updateToastCard() {
        // The routines card shows when the routine list is empty or missing. The sleep trainer
        // card shows when schedules are empty or missing, or when the device reports R2R status
        // OFF; with a null model the status check is false.
        val shouldShowRoutineToastCard: Boolean = mLumaPresetGlobalItem?.mRoutineList?.isEmpty() ?: true
        val isR2RScheduleEmpty = mLumaPresetGlobalItem?.mLumaR2RSchedules?.isEmpty() ?: true

        val isR2RNotOnLuma: Boolean = mLumaModel?.ready2RiseStatus == FPMBEnums.Status.OFF

        mLumaControlHomeFragmentView.showRoutinesToastCard(shouldShow = shouldShowRoutineToastCard)
        mLumaControlHomeFragmentView.showSleepTrainerToastCard(shouldShow = isR2RScheduleEmpty || isR2RNotOnLuma)
    }

    private fun updateLumaCurrentDateTimeUI(model: FPLumaModel) {
        model.currentDate?.let {
            mLumaControlHomeFragmentView.displayCurrentDateTimeOnLuma(it)
        }
    }

    /**
     * Dispatches on operation mode; SOOTHER and any mode not listed are handled by the same
     * soother branch. A null mode changes nothing.
     */
    private fun updateSoothingStateUI(model: FPLumaModel) {
        // Soothe now and soother's current state
        val isSoothingNow = model.activityState ==
                                FPMBEnums.Status.ON
        LogUtil.debug(TAG,"updateSoothingStateUI: Soothing Now: $isSoothingNow")
        model.operationMode?.let {
            when(it) {

                FPLumaModel.OperationMode.DAYTIME_AWAKE -> {
                    setAwakeMode()
                    nightTimeStarted = false
                }

                FPLumaModel.OperationMode.NAPTIME -> {
                    setNapMode(isSoothingNow)
                }
                FPLumaModel.OperationMode.SLEEPY_TIME -> {
                    setSleepyMode(isSoothingNow)
                }
                FPLumaModel.OperationMode.ROUTINE -> {
                    // In ROUTINE mode the banner and dark background both follow the night window
                    // from isTimeToStartNightTime, and the result is kept in nightTimeStarted.
                    nightTimeStarted = isTimeToStartNightTime()
                    mLumaControlHomeFragmentView.showSleepResumeBanner(nightTimeStarted)
                    mLumaControlHomeFragmentView.setBackgroundDark(nightTimeStarted)
                }
                FPLumaModel.OperationMode.SOOTHER -> {
                    setSootherMode(isSoothingNow)
                }
                else -> {
                    setSootherMode(isSoothingNow)
                }
            }
        }
    }

    /**
     * NAPTIME always darkens the background and shows the nap card; only the action button depends
     * on whether the device is soothing.
     */
    private fun setNapMode(isSoothingNow: Boolean) {
        LogUtil.info("BunnyControlHomeFrgPresenterImpl", "NapTime: ${mLumaPresetGlobalItem?.mNapTime?.mNapStartTime}, ${mLumaPresetGlobalItem?.mNapTime?.mNapEndTime}")
        mLumaControlHomeFragmentView.setBackgroundDark(dark = true)
        mLumaControlHomeFragmentView.setDashBoardState(DashboardState.NAP_TIME)
        mLumaControlHomeFragmentView.setActionButtonState(if (isSoothingNow) LumaAction.STOP_SOOTH else LumaAction.SOOTH_NOW)
    }

    /**
     * The dashboard state is set only while soothing, so stopping soothing leaves the previous
     * dashboard card in place.
     */
    private fun setSootherMode(isSoothingNow: Boolean) {
        mLumaControlHomeFragmentView.setActionButtonState(if (isSoothingNow) LumaAction.STOP_SOOTH else LumaAction.SOOTH_NOW)
        mLumaControlHomeFragmentView.setBackgroundDark(dark = isSoothingNow)
        if(isSoothingNow) mLumaControlHomeFragmentView.setDashBoardState(DashboardState.SOOTHE)
    }

    /**
     * Only acts when schedules exist; it also clears the routine-finished flag for today and
     * saves, writing to preferences only when the flag was true.
     */
    private fun setAwakeMode() {
        if(mLumaPresetGlobalItem?.mLumaR2RSchedules != null && mLumaPresetGlobalItem?.mLumaR2RSchedules!!.size > 0) {
            mLumaControlHomeFragmentView.setActionButtonState(LumaAction.START_NAP)
            mLumaControlHomeFragmentView.setBackgroundDark(dark = false)
            mLumaControlHomeFragmentView.setDashBoardState(DashboardState.AWAKE)

            mLumaPresetGlobalItem?.let {
                if(it.mIsRoutineForTodayFinished == true) {
                    it.mIsRoutineForTodayFinished = false
                    mSelnotraSharedPrefManager.saveLumaControlSetting(it, mDeviceSerialID)
                }
            }
        }
    }

    /**
     * Without schedules the sleepy mode is shown as plain soother mode.
     */
    private fun setSleepyMode(isSoothingNow: Boolean) {
        val daysSchedule = mLumaPresetGlobalItem?.mLumaR2RSchedules
        if(daysSchedule != null && daysSchedule.size > 0) {
            mLumaControlHomeFragmentView.setBackgroundDark(dark = true)
            mLumaControlHomeFragmentView.setDashBoardState(DashboardState.NIGHT_SLEEP)
            mLumaControlHomeFragmentView.setActionButtonState(if (isSoothingNow) LumaAction.STOP_SOOTH else LumaAction.SOOTH_NOW)
        } else {
            setSootherMode(isSoothingNow)
        }
    }

    /**
     * Reloads the preset so the routine list matches preferences, then, only if the device has
     * reported a routine for today, shows or hides the in-progress state. While a routine runs it
     * selects the routines tab and records today's routines once. The progress bar is shown while
     * any weekday routine is still missing from the device.
     */
    private fun updateRoutineStateUI(model: FPLumaModel) {
        loadGlobalPresetItem()
        mLumaPresetGlobalItem?.let {
            it.mRoutineList?.let { routineList ->
                model.operationMode?.let {
                    // Minus binds tighter than the elvis operator, so the phone fallback is
                    // DAY_OF_WEEK minus 1, for example Tuesday 3 becomes 2; the device weekday is
                    // used unchanged.
                    val day = mLumaModel?.currentDate?.weekday ?: Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
                    val currentDayOfWeek = WidgetDaysView.DayOfWeek.values()[day]
                    if (getCurrentRoutineFromLuma(currentDayOfWeek, model) != null) {
                        isInRoutineMode = Utils.isInRoutineMode(model,mLumaPresetGlobalItem)
                        LogUtil.debug(TAG,"updateRoutineStateUI: isInRoutineMode: $isInRoutineMode")
                        if (isInRoutineMode) {
                            // Select Routine tab
                            mLumaControlHomeFragmentView.selectRoutinesTab()

                            // Only the first in-progress refresh fills this, so a later list
                            // change does not overwrite it here.
                            if (lastRoutineInProgress == null) {
                                lastRoutineInProgress = routineList.filter {
                                     mRoutineListItem ->
                                    mRoutineListItem.days.contains(currentDayOfWeek)
                                }
                            }
                        }

                        mLumaControlHomeFragmentView.hideAllDialogs(isInRoutineMode)
                        mLumaControlHomeFragmentView.showRoutineInProgress(isInRoutineMode)
                    }
                }
            }
        }

        // The bar is hidden only by hideProgressDialog, which cancelUnknownOngoingRoutine posts
        // once its check has run.
        if (!isRoutineInformationReady()) {
            // Show progress indicator
            mLumaControlHomeFragmentView.showProgressBar(true)
        }
    }

    /**
     * True only when the model exists and has reported a routine for all seven days; a null model
     * makes every lookup null.
     */
    private fun isRoutineInformationReady(): Boolean {
        val isReady = getCurrentRoutineFromLuma(WidgetDaysView.DayOfWeek.SUN, mLumaModel) != null &&
                getCurrentRoutineFromLuma(WidgetDaysView.DayOfWeek.MON, mLumaModel) != null &&
                getCurrentRoutineFromLuma(WidgetDaysView.DayOfWeek.TUE, mLumaModel) != null &&
                getCurrentRoutineFromLuma(WidgetDaysView.DayOfWeek.WED, mLumaModel) != null &&
                getCurrentRoutineFromLuma(WidgetDaysView.DayOfWeek.THURS, mLumaModel) != null &&
                getCurrentRoutineFromLuma(WidgetDaysView.DayOfWeek.FRI, mLumaModel) != null &&
                getCurrentRoutineFromLuma(WidgetDaysView.DayOfWeek.SAT, mLumaModel) != null
        return isReady
    }

    /**
     * Between device hours 0 and 6, starts today's routine on the device when the first routine
     * for today starts at the device's current hour and minute, the list differs from
     * lastRoutineInProgress, it has not been started before, and the device is connected. A
     * routine at 06:30 starts at device 06:30; one at 07:00 is never started here because hour 7
     * is outside the range.
     */
    override fun startRoutineIfClosedLastByOverlap() {
        mLumaModel?.let {
            mLumaModel?.currentDate?.let {
                if (it.hour in (0..daySix)) {
                    mLumaPresetGlobalItem?.let {
                        it.mRoutineList?.let {
                            val day = mLumaModel?.currentDate?.weekday ?: 0
                            val currentDayOfWeek = WidgetDaysView.DayOfWeek.values()[day]
                            val daysRoutine = it.filter { mRoutineListItem ->
                                mRoutineListItem.days.contains(currentDayOfWeek) }

                            val currentDate: Calendar = Calendar.getInstance()
                            val startTime: Calendar = Calendar.getInstance()

                            // Only HOUR_OF_DAY and MINUTE of currentDate are read below; the HOUR
                            // and DAY_OF_WEEK values set here do not affect the result.
                            currentDate.set(Calendar.HOUR, mLumaModel?.currentDate?.hour ?: 0)
                            currentDate.set(Calendar.HOUR_OF_DAY, mLumaModel?.currentDate?.hour ?: 0)
                            currentDate.set(Calendar.MINUTE, mLumaModel?.currentDate?.minute ?: 0)
                            currentDate.set(Calendar.DAY_OF_WEEK, mLumaModel?.currentDate?.weekday ?: 0)

                            if (daysRoutine.isNotEmpty() &&
                                daysRoutine[0].startTimeAsDate != null &&
                                lastRoutineInProgress != daysRoutine) {
                                   startTime.time = daysRoutine[0].startTimeAsDate
                                   // lastRoutineInProgress is updated before the time test, so a
                                   // given list of today's routines is tested only on the first
                                   // call that sees it.
                                   lastRoutineInProgress = daysRoutine

                                if (startTime.get(Calendar.HOUR_OF_DAY) == currentDate.get(Calendar.HOUR_OF_DAY) &&
                                    startTime.get(Calendar.MINUTE) == currentDate.get(Calendar.MINUTE) &&
                                    !routineStartedOnce) {
                                        mLumaModel?.let {
                                            if (it.isConnected) {
                                                // Routine mode status is enabled before the start
                                                // command, and routineStartedOnce blocks any later
                                                // start from this method.
                                                it.setRoutineModeStatus(true)
                                                it.startRoutineMode()
                                                routineStartedOnce = true
                                            }
                                        }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Registers only when a model exists, so a call before setLumaModel does nothing and can be
     * repeated later.
     */
    override fun handleOnRegisterModelAsListener() {
        if (!modelRegisteredAsListener) {
            mLumaModel?.let {
                modelRegisteredAsListener = true
                it.registerAsListener(modelListener)
            }
        }
    }

    /**
     * Clears the flag even when no model is set, so the next register call registers again.
     */
    override fun handleOnUnregisterModelAsListener() {
        modelRegisteredAsListener = false
        mLumaModel?.unregisterAsListener(modelListener)
    }

    /**
     * Only connection changes are acted on: a model that is no longer connected clears the parent
     * flag so the next connected updateUI resyncs.
     */
    private val modelListener = object: FPModelListener {
        override fun notifyExpiring(arNotification: FPUIConstants.ISMART_MESSAGE?) {
            // NO-OP
        }

        override fun notifyExpired(arNotification: FPUIConstants.ISMART_MESSAGE?) {
            // NO-OP
        }

        override fun notifyConnectionChanged(arUUID: String?) {
            if (mLumaModel != null) {
                if (mLumaModel?.isConnected != true) {
                    mLumaDeviceParent?.isStateChangedToConnected = false
                }
            }
        }

        override fun notifyCharacteristicsChanged() {
            // NO-OP
        }

        override fun notifyActiveFeaturesStateChanged() {
            // NO-OP
        }

        override fun notifyActivePresetChanged(arPresetName: String?) {
            // NO-OP
        }

        override fun notifyFirmwareUpdateAvailable() {
            // NO-OP
        }
    }

    /**
     * Called only from updateUI after mLumaDeviceParent was checked non-null, which the name
     * lookup relies on; sends the base class's currentTimeToSync value.
     */
    private fun doTimeSyncOnLuma(lumaModel: FPLumaModel) {
        LogUtil.debug(TAG, "updateUI : Syncing time to " + mLumaDeviceParent!!.device?.name)
        val currentTime = currentTimeToSync

        lumaModel.setCurrentDateTime(currentTime)
        LogUtil.debug(TAG, "doTimeSyncOnLuma : " + com.ellalin.common.utils.Utils.toJsonString(currentTime))
    }

    /**
     * Returns null when the list is missing or empty; with a non-empty list, single throws if the
     * day is absent or appears more than once.
     */
    private fun getSleepTrainerInfoForDay(day: WidgetDaysView.DayOfWeek): R2RSchedule? {
        var sleepSchedule: R2RSchedule? = null
        if (mLumaPresetGlobalItem?.mLumaR2RSchedules != null && !mLumaPresetGlobalItem?.mLumaR2RSchedules!!.isEmpty()) {
            sleepSchedule = mLumaPresetGlobalItem?.mLumaR2RSchedules!!.single { r2RSchedule -> r2RSchedule.mDayOfWeek === day }
        }

        return sleepSchedule
    }

    /**
     * Sends each day's sleep start times Sunday first and R2R end times Saturday first. Because
     * single throws for a missing day in a non-empty list, all seven schedules come back null only
     * when the list is missing or empty, which turns R2R off; otherwise R2R is turned on and the
     * alarms are sent.
     */
    private fun doSleepTrainerSyncOnLuma(lumaModel: FPLumaModel) {
        val sundaySleepTrainer = getSleepTrainerInfoForDay(WidgetDaysView.DayOfWeek.SUN)
        val mondaySleepTrainer = getSleepTrainerInfoForDay(WidgetDaysView.DayOfWeek.MON)
        val tuesdaySleepTrainer = getSleepTrainerInfoForDay(WidgetDaysView.DayOfWeek.TUE)
        val wednesdaySleepTrainer = getSleepTrainerInfoForDay(WidgetDaysView.DayOfWeek.WED)
        val thursdaySleepTrainer = getSleepTrainerInfoForDay(WidgetDaysView.DayOfWeek.THURS)
        val fridaySleepTrainer = getSleepTrainerInfoForDay(WidgetDaysView.DayOfWeek.FRI)
        val saturdaySleepTrainer = getSleepTrainerInfoForDay(WidgetDaysView.DayOfWeek.SAT)

        lumaModel.setSleepyTimes(
                dateToTimeComponents(sundaySleepTrainer?.mSleepStartTime),
                dateToTimeComponents(mondaySleepTrainer?.mSleepStartTime),
                dateToTimeComponents(tuesdaySleepTrainer?.mSleepStartTime),
                dateToTimeComponents(wednesdaySleepTrainer?.mSleepStartTime),
                dateToTimeComponents(thursdaySleepTrainer?.mSleepStartTime),
                dateToTimeComponents(fridaySleepTrainer?.mSleepStartTime),
                dateToTimeComponents(saturdaySleepTrainer?.mSleepStartTime))

        /*
         * R2R times are passed starting with Saturday and ending with Friday.
         */
        lumaModel.setR2RTimes(
                dateToTimeComponents(saturdaySleepTrainer?.mSleepEndTime),
                dateToTimeComponents(sundaySleepTrainer?.mSleepEndTime),
                dateToTimeComponents(mondaySleepTrainer?.mSleepEndTime),
                dateToTimeComponents(tuesdaySleepTrainer?.mSleepEndTime),
                dateToTimeComponents(wednesdaySleepTrainer?.mSleepEndTime),
                dateToTimeComponents(thursdaySleepTrainer?.mSleepEndTime),
                dateToTimeComponents(fridaySleepTrainer?.mSleepEndTime))

        if (sundaySleepTrainer == null && mondaySleepTrainer == null &&
                tuesdaySleepTrainer == null && wednesdaySleepTrainer == null && thursdaySleepTrainer == null &&
                fridaySleepTrainer == null && saturdaySleepTrainer == null) {
            lumaModel.setR2RStatus(false)
        } else {
            lumaModel.setR2RStatus(true)
            syncAlarmOptions()
        }
    }

    /**
     * Sends each day's alarm timing from its schedule, ordered Saturday first as setR2RTimes is,
     * or INACTIVE when the list is missing; with the alarm flag off all seven are INACTIVE. The
     * sound type is always SFX_ALARM_1.
     */
    private fun syncAlarmOptions() {
        if (mSelnotraSharedPrefManager.getLumaAlarmFlagEnabled()) {
            // single throws when the list has no entry, or more than one, for this day.
            val sundayAlarm = mLumaPresetGlobalItem?.mLumaR2RSchedules?.single { r2RSchedule -> r2RSchedule.mDayOfWeek === WidgetDaysView.DayOfWeek.SUN }?.mAlarmTiming ?: FPMBEnums.Alarm.INACTIVE
            val mondayAlarm = mLumaPresetGlobalItem?.mLumaR2RSchedules?.single { r2RSchedule -> r2RSchedule.mDayOfWeek === WidgetDaysView.DayOfWeek.MON }?.mAlarmTiming ?: FPMBEnums.Alarm.INACTIVE
            val tuesdayAlarm = mLumaPresetGlobalItem?.mLumaR2RSchedules?.single { r2RSchedule -> r2RSchedule.mDayOfWeek === WidgetDaysView.DayOfWeek.TUE }?.mAlarmTiming ?: FPMBEnums.Alarm.INACTIVE
            val wednesdayAlarm = mLumaPresetGlobalItem?.mLumaR2RSchedules?.single { r2RSchedule -> r2RSchedule.mDayOfWeek === WidgetDaysView.DayOfWeek.WED }?.mAlarmTiming ?: FPMBEnums.Alarm.INACTIVE
            val thrusdayAlarm = mLumaPresetGlobalItem?.mLumaR2RSchedules?.single { r2RSchedule -> r2RSchedule.mDayOfWeek === WidgetDaysView.DayOfWeek.THURS }?.mAlarmTiming ?: FPMBEnums.Alarm.INACTIVE
            val fridayAlarm = mLumaPresetGlobalItem?.mLumaR2RSchedules?.single { r2RSchedule -> r2RSchedule.mDayOfWeek === WidgetDaysView.DayOfWeek.FRI }?.mAlarmTiming ?: FPMBEnums.Alarm.INACTIVE
            val saturdayAlarm = mLumaPresetGlobalItem?.mLumaR2RSchedules?.single { r2RSchedule -> r2RSchedule.mDayOfWeek === WidgetDaysView.DayOfWeek.SAT }?.mAlarmTiming ?: FPMBEnums.Alarm.INACTIVE

            mLumaModel?.setR2RAlarms(saturdayAlarm, sundayAlarm, mondayAlarm,
                    tuesdayAlarm, wednesdayAlarm, thrusdayAlarm, fridayAlarm, FPLumaModel.SfxAlarmType.SFX_ALARM_1)
        } else {
            mLumaModel?.setR2RAlarms(FPMBEnums.Alarm.INACTIVE,
                    FPMBEnums.Alarm.INACTIVE, FPMBEnums.Alarm.INACTIVE, FPMBEnums.Alarm.INACTIVE,
                    FPMBEnums.Alarm.INACTIVE, FPMBEnums.Alarm.INACTIVE, FPMBEnums.Alarm.INACTIVE,
                    FPLumaModel.SfxAlarmType.SFX_ALARM_1)
        }
    }

    /**
     * Writes every weekday except today to the device: days covered by a routine get its start
     * time and tasks, and days no routine covers get an empty routine at 0:00 with NO_TASK. With
     * one routine on MON and WED and today WED, MON gets the routine, WED is skipped, and SUN,
     * TUE, THURS, FRI and SAT get the empty routine. Today is handled by
     * cancelUnknownOngoingRoutine.
     */
    private fun doRoutineSyncOnLuma(lumaModel: FPLumaModel) {
        // Sync routine to Luma.
        val day = mLumaModel?.currentDate?.weekday ?: Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        val currentDayOfWeek = WidgetDaysView.DayOfWeek.values()[day]
        val dayOfWeekLeftToSynch = ArrayList<WidgetDaysView.DayOfWeek>()

        dayOfWeekLeftToSynch.addAll(WidgetDaysView.DayOfWeek.values())

        // Always to set the new routine
        mLumaPresetGlobalItem?.let {
            it.mRoutineList?.let {
                for (routine in it) {
                    for (dayOfWeek in routine.days) {
                        val taskEnums = ArrayList<FPLumaModel.Task>()
                        for (taskApp: LumaTaskListItem in routine.taskList) {
                            // Each stored task ordinal indexes Task.values(), so an ordinal
                            // outside that range throws.
                            taskEnums.add(FPLumaModel.Task.values()[taskApp.getmLumaTaskOrdinal()])
                        }
                        // When two routines cover the same day, the later one in the list is
                        // written last.
                        if(dayOfWeek != currentDayOfWeek)
                            lumaModel.setDayRoutine(
                                    Utils.getLumaDayEnum(dayOfWeek),
                                    Utils.getTimeComponent(routine.startTimeAsDate),
                                    Utils.getDayRoutineTaskList(taskEnums))
                    }
                    // Removes the covered days so the loop below writes empty routines only for
                    // uncovered days.
                    dayOfWeekLeftToSynch.removeAll(routine.days)
                }
            }
        }

        // Today is skipped here as well, so its routine is left as the device has it.
        for (dayOfWeek in dayOfWeekLeftToSynch) {
            if(dayOfWeek != currentDayOfWeek) {
                lumaModel.setDayRoutine(
                    Utils.getLumaDayEnum(dayOfWeek),
                    TimeComponents(0, 0),
                    Utils.getDayRoutineTaskList(arrayListOf(Task.NO_TASK)))
            }
        }

        // Routines stay enabled unless the stored flag is exactly true, so a null flag enables
        // them; likewise a null reward or task music setting enables the corresponding music flags
        // below.
        val enableRoutines = !(mLumaPresetGlobalItem?.mRoutineDisabled == true)

        lumaModel.setRoutineModeStatus(enableRoutines)

        // Defaults to on (true) when unset
        val isRewardMusicOn: Boolean = (if(mLumaPresetGlobalItem?.mRewardMusic != null) mLumaPresetGlobalItem?.mRewardMusic!=OFF
        else true)

        // Reward music setting drives both the reward and task music flags
        lumaModel.setRoutineMusicStatus(
                enableMusic = mLumaPresetGlobalItem?.mTaskMusic != OFF,
                enableTaskRewards = isRewardMusicOn,
                enableRoutineRewards = isRewardMusicOn
        )
    }

    /**
     * Makes today's routine on the device match the stored one, at most once per sync. It waits
     * until the device has reported all seven routines and its weekday matches the phone's, where
     * Sunday is 0. A routine that differs is replaced, cancelling a running routine first; an
     * equal one with a different start time is resent. It then hides the progress bar 3 seconds
     * later.
     */
    private fun cancelUnknownOngoingRoutine(model: FPLumaModel) {
        if (alReadyInSynch) {
            return
        }

        // Wait until Luma has reported a routine for every day
        if (!isRoutineInformationReady()) return

        // Only continue when Luma's weekday matches the phone's weekday
        if (mLumaModel?.currentDate?.weekday != Calendar.getInstance().get(Calendar.DAY_OF_WEEK) -1) return


        // The weekday check above has already passed, so the device weekday is non-null here and
        // the fallback is not used.
        val day = mLumaModel?.currentDate?.weekday ?: Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        val currentDayOfWeek = WidgetDaysView.DayOfWeek.values()[day]
        var knownRoutine: LumaRoutineListItem? = null
        loadGlobalPresetItem()
        mLumaPresetGlobalItem?.let {
            it.mRoutineList?.let {
                for (routine in it) {
                    if(routine.days.contains(currentDayOfWeek)) {
                        // The last routine in the list that covers today is kept, matching the
                        // order in which doRoutineSyncOnLuma writes routines.
                        knownRoutine = routine
                    }
                }
            }
        }
        // Replace Luma's routine for today when it differs from the known routine
        getCurrentRoutineFromLuma(currentDayOfWeek , model)?.let { currentRoutine ->
            val compare = Utils.isRoutineEqual(knownRoutine, currentRoutine)
            // Cancellation is only sent when the device is in ROUTINE mode, so a routine that is
            // not running is simply overwritten.
            val isLumaInRoutine = (model.operationMode == FPLumaModel.OperationMode.ROUTINE)
            if (compare) {
                if (knownRoutine != null) {
                    // If current routines starts at different hour, set it to known routine
                    if (Utils.getTimeComponent(knownRoutine!!.startTimeAsDate) != currentRoutine.timeOfDay) {
                        // Reached only when Utils.isRoutineEqual reports the routines equal but
                        // the stored start time differs from the device's.
                        sendRoutineToLuma(knownRoutine, currentDayOfWeek)
                    }
                }
            } else {
                // A null known routine with a device routine also lands here when they compare
                // unequal, and sendRoutineToLuma then writes an empty routine.
                if (isLumaInRoutine) {
                    // Cancel the ongoing routine before replacing it
                    model.sendRoutineControlCommand(RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
                }

                sendRoutineToLuma(knownRoutine, currentDayOfWeek)
            }

            hideProgressDialog()
            alReadyInSynch = true
        }
    }

    /**
     * Writes the given routine for the day, or, when it is null, an empty routine at 0:00 with
     * NO_TASK.
     */
    private fun sendRoutineToLuma(knownRoutine: LumaRoutineListItem?, currentDay: WidgetDaysView.DayOfWeek) {
        knownRoutine?.let {
            val taskEnums = ArrayList<Task>()
            for (taskApp in knownRoutine.taskList) {
                taskEnums.add(FPLumaModel.Task.values()[taskApp.getmLumaTaskOrdinal()])
            }

            mLumaModel?.setDayRoutine(
                    Utils.getLumaDayEnum(currentDay),
                    Utils.getTimeComponent(knownRoutine.startTimeAsDate),
                    Utils.getDayRoutineTaskList(taskEnums))
        } ?: run {
            mLumaModel?.setDayRoutine(
                    Utils.getLumaDayEnum(currentDay),
                    TimeComponents(0, 0),
                    Utils.getDayRoutineTaskList(arrayListOf(Task.NO_TASK)))
        }
    }

    /**
     * The progress bar is hidden 3000 ms after posting, giving the device time to apply the
     * routine that was just sent.
     */
    private fun hideProgressDialog() {
        Handler().postDelayed({
            mLumaControlHomeFragmentView.showProgressBar(false)
        }, 3000)
    }

    /**
     * Maps a weekday to the model's stored routine for that day; SAT and any day not listed fall
     * through to saturdayRoutine, and a null model gives null.
     */
    private fun getCurrentRoutineFromLuma(currentDay: WidgetDaysView.DayOfWeek,
                                          model: FPLumaModel?): DayRoutine? {
        return when (currentDay) {
            WidgetDaysView.DayOfWeek.SUN -> model?.sundayRoutine
            WidgetDaysView.DayOfWeek.MON -> model?.mondayRoutine
            WidgetDaysView.DayOfWeek.TUE -> model?.tuesdayRoutine
            WidgetDaysView.DayOfWeek.WED -> model?.wednesdayRoutine
            WidgetDaysView.DayOfWeek.THURS -> model?.thursdayRoutine
            WidgetDaysView.DayOfWeek.FRI -> model?.fridayRoutine
            else -> model?.saturdayRoutine
        }
    }

    /**
     * The first matching branch wins: a running routine asks to exit; R2R on while the device is
     * awake shows a warning; otherwise the control panel opens and the event is logged. A null
     * model does nothing.
     */
    override fun handleControlPanelClick() {
        mLumaModel?.let {
            when {
                Utils.isInRoutineMode(it, mLumaPresetGlobalItem) -> {
                    mLumaControlHomeFragmentView.showExitRoutineDialog()
                }
                it.ready2RiseStatus == FPMBEnums.Status.ON && (it.operationMode == FPLumaModel.OperationMode.DAYTIME_AWAKE) -> {
                    mLumaControlHomeFragmentView.showWarningDialog()
                }
                else -> {
                    mLumaControlHomeFragmentView.openControlPanel()
                    mLumaModel?.let {
                        mLumaPresetGlobalItem?.toJsonWithModel(it)?.let {
                            mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                                    "lumacontroleditsoothersettings", it, null)
                        }
                    }
                    logNavigationToTreasureData("lumacontrolscreen", "lumasoothersettingsscreen")
                }
            }
        }
    }

    /**
     * Runs on every updateUI. For a device added for the first time it turns off R2R and routine
     * mode on a connected device and then clears the first-time flag. The welcome dialog appears
     * once, guarded by the saved mLumaWelcomeDialog flag.
     */
    override fun showFirstTimeWelcomeDialog() {
        val isFirstTimeDeviceAdded = deviceIsFirstTimeAdded
        if (isFirstTimeDeviceAdded) {
            resetR2RStateIfNecessary()
            resetRoutineModeStateIfNecessary()
            AccountData.setFirstTimeDeviceAddFlag(mDeviceSerialID, false)
        }
        // The dialog is shown only while GLD09 is selected and then saved under this serial.
        val isWelcomeDialogShown = mLumaPresetGlobalItem?.mLumaWelcomeDialog ?: false

        if(ControlPanelPresenterImpl.selectedDevice === FPConnectPeripheralType.GLD09 && !isWelcomeDialogShown) {
            mLumaControlHomeFragmentView.showWelcomeDialog()

            mLumaPresetGlobalItem?.mLumaWelcomeDialog = true
            mLumaPresetGlobalItem?.let {
                mSelnotraSharedPrefManager.saveLumaControlSetting(it, mDeviceSerialID)
            }
        }
    }

    /**
     * Only a connected device whose R2R status is ON receives the off command.
     */
    private fun resetR2RStateIfNecessary() {
        mLumaModel?.let {
            if (it.isConnected && it.ready2RiseStatus == FPMBEnums.Status.ON) {
                it.setR2RStatus(false)
            }
        }
    }


    /**
     * Only a connected device with routine mode ON receives the off command.
     */
    private fun resetRoutineModeStateIfNecessary() {
        mLumaModel?.let {
            if (it.isConnected && it.routineModeStatus == FPMBEnums.Status.ON) {
                it.setRoutineModeStatus(false)
            }
        }
    }

    /**
     * Logs only when both model and preset exist, but the tutorial and navigation log run either
     * way.
     */
    override fun handleRoutineToastCardClick() {
        mLumaModel?.let {
            mLumaPresetGlobalItem?.toJsonWithModel(it)?.let {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                        "lumaroutinelearnmore",
                        it, null)
            }
        }
        mLumaControlHomeFragmentView.showLumaRoutinesTutorial()
        logNavigationToTreasureData("lumacontrolscreen", "lumalearnmorecreatearoutine")
    }

    override fun handleSleepTrainingToastCardClick() {

        mLumaModel?.let {
            mLumaPresetGlobalItem?.toJsonWithModel(it)?.let {
                mTreasureDataManager?.logDeviceEvent("dashboardbutton",
                        "lumasleeptrainerlearnmore",
                        it, null)
            }
        }
        mLumaControlHomeFragmentView.showLumaSleepTrainerTutorial()
        logNavigationToTreasureData("lumacontrolscreen", "lumalearnmorecustomize")
    }

    override fun showDebugSectionForPeripheral() {
        mLumaControlHomeFragmentView.showTimeMachine(false)
    }

    /**
     * Cancels without completion, the same command used when the alarm or a routine change
     * interrupts a routine, then posts a rating event.
     */
    override fun handleExitRoutine() {
        // Cancel any ongoing routine
        mLumaModel?.sendRoutineControlCommand(RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
        EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.StopRoutine))
    }

    /**
     * Stores the model and serial, then refreshes the UI. The device parent and tracking manager
     * are created only while still null, so a later call with another serial keeps the first
     * serial's parent and manager.
     */
    override fun setLumaModel(lumaModel: FPLumaModel?, serialID: String) {
        mLumaModel = lumaModel
        mDeviceSerialID = serialID

        when {
            mLumaDeviceParent == null -> mLumaDeviceParent = AccountData.getDeviceBySerial(mDeviceSerialID)
        }

        when {
            // The tracking manager is created only once a model exists, so tracking calls before
            // that do nothing.
            mTreasureDataManager == null && mLumaModel != null -> mTreasureDataManager = TreasureDataManager(mDeviceSerialID, "Lumalou", mLumaModel as FPSmartModel)
        }

        updateUI()
    }

    override fun updateControlUI() {
        // NO-OP
    }

    override fun handleSavePreset(presetVal: Int) {
        // NO-OP
    }

    override fun handleGlobalPowerChange(status: Boolean) {
        // NO-OP
    }

    override fun handlePresetSelect(presetVal: Int) {
        // NO-OP
    }

    override fun handlePresetOverride(presetVal: Int) {
        // NO-OP
    }

    /**
     * SOOTH_NOW and STOP_SOOTH toggle the device's global state directly; START_NAP, STOP_ROUTINE
     * and FINISH_ALARM go through the view or alarm handling, and other actions do nothing.
     */
    override fun onActionBtnClick(action: LumaAction) {
        when(action) {
            LumaAction.SOOTH_NOW -> {
                mLumaModel?.setGlobal(true)
                logNapEventToTreasureData("startsoothing")
            }
            LumaAction.STOP_SOOTH -> {
                mLumaModel?.setGlobal(false)
                logNapEventToTreasureData("stopsoothing")
            }
            LumaAction.START_NAP -> mLumaControlHomeFragmentView.showNapTimeDurationView()
            LumaAction.STOP_ROUTINE -> mLumaControlHomeFragmentView.showExitRoutineDialog()
            LumaAction.FINISH_ALARM -> { handleTurnOffAlarm() }
            else -> { }
        }
    }

    /**
     * Posted 1000 ms later; the tracking manager is read when the block runs, so a manager created
     * in the meantime is used.
     */
    override fun logNavigationToTreasureData(fromScreen: String, toScreen: String) {
        Handler().postDelayed({
            mTreasureDataManager?.logNavigation(fromScreen, toScreen)
        }, 1000)
    }

    /**
     * Logs nothing when the model, preset or its JSON form is missing at the time the delayed
     * block runs.
     */
    override fun logEventToTreasureData(event: String, button: String) {
        Handler().postDelayed({
            mLumaModel?.let {model ->
                mLumaPresetGlobalItem?.let {
                    it.toJsonWithModel(model)?.let {
                        mTreasureDataManager?.logDeviceEvent(event, button, it, null)
                    }
                }
            }
        }, 1000)
    }

    /**
     * Adds nap fields to the manager's event JSON: the stored duration in seconds, nightime as 1
     * during SLEEPY_TIME or NAPTIME and 0 otherwise, and time_remaining as 0. For a 45-minute nap
     * started from the awake state it sends napduration 2700 and nightime 0 if the mode has not
     * changed within the second.
     */
    private fun logNapEventToTreasureData(button: String) {
        Handler().postDelayed({
            val napJson = mTreasureDataManager?.eventJsonObject
            napJson?.put("napduration",  mLumaPresetGlobalItem?.mNapDuration)
            napJson?.put("nightime", if (mLumaModel?.operationMode == FPLumaModel.OperationMode.SLEEPY_TIME
                    || mLumaModel?.operationMode == FPLumaModel.OperationMode.NAPTIME) 1 else 0)
            napJson?.put("time_remaining", 0)
            mLumaModel?.let {model ->
                mLumaPresetGlobalItem?.let {
                    it.toJsonWithModel(model)?.let {
                        mTreasureDataManager?.logDeviceEvent("nap", button, it, napJson)
                    }
                }
            }
        }, 1000)
    }

    /**
     * The flag is set even if mOtherSettingsManager is null, so a later call will not retry the
     * load.
     */
    override fun loadServerPresetValues() {
        // Load the server values only once
        if (!mIsFromRefreshCache) {
            mOtherSettingsManager?.loadServerSchedulesValues()
            mOtherSettingsManager?.loadServerRoutinesValues()

            mIsFromRefreshCache = true
        }
    }

    /**
     * Server values are reloaded only for data that did not come from the refresh cache; a
     * connected device then gets routines and sleep times again, but not the time sync or today's
     * routine correction.
     */
    override fun onAccountDataReceived(isFromRefreshCache: Boolean) {
        LogUtil.error(TAG, "[ACCOUNT_DATA] Account Received from server ${!isFromRefreshCache} ")
        if (!isFromRefreshCache) {
            mOtherSettingsManager?.loadServerSchedulesValues()
            mOtherSettingsManager?.loadServerRoutinesValues()
        }

        mLumaModel?.let {
            if (it.isConnected) {
                LogUtil.error(TAG, "[ACCOUNT_DATA] Syncing with luma $isFromRefreshCache ")
                doRoutineSyncOnLuma(it)
                doSleepTrainerSyncOnLuma(it)
            }
        }
    }


    /**
     * While the alarm is executing, the UI is locked, the alarm banner uses the cached routine
     * mode and the turned-off flag is cleared. Otherwise the UI is unlocked and either the
     * before-alarm banner for the current mode or no banner is shown. A missing preset or device
     * date counts as not before an alarm.
     */
    private fun updateAlarmUI(lumaModel: FPLumaModel) {

        if (lumaModel.alarmExecutingStatus == FPMBEnums.Status.ON) {
            mLumaControlHomeFragmentView.disableUIForAlarm(disable = true)
            mLumaControlHomeFragmentView.alarmArrived(isInRoutineMode)

            resetFlagAlarmTurnedOff()
        }
        else {
            mLumaControlHomeFragmentView.disableUIForAlarm(disable = false)

            // Check for before alarm
            val isBeforeAlarm: Boolean = mLumaPresetGlobalItem?.let {presetGlobalItem ->
                lumaModel.currentDate?.let { Utils.isLumaTimeBeforeAlarm(presetGlobalItem, it) }
            } ?: false

            // A null operation mode leaves the before-alarm banner unchanged.
            if (isBeforeAlarm) {
                lumaModel.operationMode?.let {
                    mLumaControlHomeFragmentView.beforeAlarmArrived(it)
                }
            } else {
                // If there is no alarm, then remove the banner on UI
                mLumaControlHomeFragmentView.noAlarm()

                resetFlagAlarmTurnedOff()
            }
        }
    }

    /**
     * In routine mode the first call cancels the routine; any other call, including a second call
     * during the same routine, sends the same global-on call that SOOTH_NOW uses. Both paths then
     * remove the alarm banner and show the start-nap button.
     */
    override fun handleTurnOffAlarm() {
        if (isInRoutineMode && !isAlarmTurnedOff) {
            // Mark the alarm as turned off so the routine is cancelled only once
            isAlarmTurnedOff = true

            // If any ongoing routine, then cancel it
            mLumaModel?.sendRoutineControlCommand(FPLumaModel.RoutineControlCommand.CANCEL_ROUTINES_WITHOUT_COMPLETION)
        } else {
            mLumaModel?.setGlobal(true)
        }

        // Remove Alarm Banner and Show Start Nap
        mLumaControlHomeFragmentView.showLumaAlarmBanner(false)
        // The button is set to START_NAP whatever the device mode is; the next updateUI may
        // replace it from the device state.
        mLumaControlHomeFragmentView.setActionButtonState(LumaAction.START_NAP)
    }

    /**
     * Called by updateAlarmUI so that the next alarm can cancel a routine again.
     */
    private fun resetFlagAlarmTurnedOff() {
        isAlarmTurnedOff = false
    }
}
