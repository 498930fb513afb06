/*
 * Keeps a BLE fragment's luma alarm banner, control lock and routine-in-progress banner in step
 * with the latest device model. updateAlarmUI picks one of three states (alarm executing, routine
 * only, or idle) and drives the view for that state. It also reads and writes the per-serial luma
 * setting through the shared-preference manager, saving whether the changes-cannot-be-made dialog
 * was dismissed. isAlarmTimeSameRoutineTime carries over between calls, so the routine-only state
 * depends on the last alarm-executing call.
 */
package com.wellevex.selnotra.ui.presenter

import android.os.Bundle

import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.api.models.FPModel
import com.norbeza.smartconnect.api.models.FPLumaModel
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.ui.fragments.interfaces.IBaseBLEAlarmFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseBLEAlarmFragmentPresenter
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl
import com.ellalin.common.utils.LogUtil

import java.util.Calendar

/**
 * Handles the luma alarm banner and the routine-in-progress state for BLE fragments.
 */
abstract class BaseBLEAlarmFragmentPresenterImpl(baseBLEFragmentView: IBaseBLEAlarmFragmentView,
                                                 private var mIWellevexRepository: IWellevexRepository? = null) :
        BaseBLEFragmentPresenterImpl(baseBLEFragmentView), IBaseBLEAlarmFragmentPresenter {

    /**
     * Null when no repository is passed, in which case every setting lookup yields null and
     * nothing is saved.
     */
    private var mSelnotraSharedPrefManager: SelnotraSharedPrefManager? = mIWellevexRepository?.getSharedPrefManager() as SelnotraSharedPrefManager?
    private val TAG = BaseBLEAlarmFragmentPresenterImpl::class.java.name
    private var mBaseBLEFragmentView: IBaseBLEAlarmFragmentView = baseBLEFragmentView
    /**
     * Public flag that this class only ever clears, on entering the alarm-executing or idle state.
     */
    var isAlarmTurnedOff = false
    /**
     * Set on each alarm-executing call and cleared in the idle state; the routine-only state reads
     * whatever value the last call left here.
     */
    var isAlarmTimeSameRoutineTime = false

    override fun updateAlarmUI(model: FPModel, isRoutineInProgress: Boolean, serialID: String) {
        // Models other than FPLumaModel leave the view untouched.
        if (model is FPLumaModel) {
            val lumaPresetGlobalItem = mSelnotraSharedPrefManager?.getLumaControlSetting(serialID)
            if (model.alarmExecutingStatus == FPMBEnums.Status.ON) {
                mBaseBLEFragmentView.showLumaAlarmBanner(true)
                mBaseBLEFragmentView.setDisabledControls(true)
                resetFlagAlarmTurnedOff()
                isAlarmTimeSameRoutineTime = alarmTimeSameAsRoutineTime(model, lumaPresetGlobalItem, isRoutineInProgress)
                // Marking the dialog dismissed here means a later routine-only update skips the
                // early return and passes false as the banner's second argument.
                if (isAlarmTimeSameRoutineTime) {
                    lumaPresetGlobalItem?.mIsChangesCannotBeMadeDialogDismissed = true
                    lumaPresetGlobalItem?.let { mSelnotraSharedPrefManager?.saveLumaControlSetting(it, serialID) }
                }
                if (isRoutineInProgress) {
                    // The second argument is false when alarm and routine start at the same time,
                    // true otherwise.
                    updateRoutineInProgressBanner(isRoutineInProgress, !isAlarmTimeSameRoutineTime)
                }
            } else if (isRoutineInProgress) {
                mBaseBLEFragmentView.showLumaAlarmBanner(false)
                mBaseBLEFragmentView.setDisabledControls(true)
                // don't show the first bubble until user dismisses it
                var disableSpecialControls = mSelnotraSharedPrefManager?.getLumaControlSetting(serialID)
                // With a saved setting whose dialog is not yet dismissed, the second argument
                // comes from the carried-over isAlarmTimeSameRoutineTime; a missing setting or a
                // dismissed dialog falls through to false.
                if (disableSpecialControls != null && !disableSpecialControls.mIsChangesCannotBeMadeDialogDismissed) {
                    updateRoutineInProgressBanner(isRoutineInProgress, !isAlarmTimeSameRoutineTime)
                    return
                }
                updateRoutineInProgressBanner(isRoutineInProgress, false)
            } else {
                mBaseBLEFragmentView.showLumaAlarmBanner(false)
                mBaseBLEFragmentView.setDisabledControls(false)
                // Both arguments are false here, because this branch runs only when no routine is
                // in progress.
                updateRoutineInProgressBanner(isRoutineInProgress, isRoutineInProgress)
                // reset dismissal flag here
                lumaPresetGlobalItem?.let {
                    // Saved only when the flag actually changes, so repeated idle updates don't
                    // rewrite preferences.
                    if (it.mIsChangesCannotBeMadeDialogDismissed) {
                        it.mIsChangesCannotBeMadeDialogDismissed = false
                        mSelnotraSharedPrefManager?.saveLumaControlSetting(it, serialID)
                    }
                }
                resetFlagAlarmTurnedOff()
                isAlarmTimeSameRoutineTime = false
            }
        }
    }

    override fun processBLEBroadcastMessage(action: String, data: Bundle) {

    }

    override fun turnOffAlarm() {

    }

    //If alarm time is same as routine time.
    private fun alarmTimeSameAsRoutineTime(fpLumaModel: FPLumaModel, lumaPresetGlobalItem: LumaPresetGlobalItem?, isRoutineInProgress: Boolean): Boolean {
        var day: Int? = null

        // calculate the day of week for today
        val currentDate = fpLumaModel.currentDate
        val currentDayInWeek = currentDate?.weekday ?: 1

        // day is weekday + 1 when the model has a date with weekday below 7 (weekday 3 gives 4);
        // weekday 7 or no date gives 0.
        val todayDate = fpLumaModel.currentDate
        // based on a CurrentDay to get scheduled day in luma routine.
        day = if (todayDate != null && currentDayInWeek < 7) {
            (todayDate.weekday + 1)
        } else {
            0
        }

        // Sleep schedules are matched by the unshifted weekday (0 without a date), while routines
        // below use day, so weekday 3 looks up schedule position 3 but routine position 4.
        var dayOfWeek = lumaPresetGlobalItem?.mLumaR2RSchedules?.firstOrNull { WidgetDaysView.DayOfWeek.fromDayPos(fpLumaModel.currentDate?.weekday ?: 0) == it.mDayOfWeek }

        //Get alarm time.
        val calendar = Calendar.getInstance()
        // Without a matching schedule or sleep end time the calendar keeps the current moment, so
        // sleepEndTime becomes now with seconds zeroed.
        dayOfWeek?.mSleepEndTime?.let { calendar.time = it }
        calendar.set(Calendar.SECOND, 0)

        val sleepEndTime = calendar.time

        // First routine whose days include the shifted day; a position that fromDayPos can't map
        // makes the predicate false.
        val activity = lumaPresetGlobalItem?.mRoutineList?.firstOrNull { day?.let { it1 -> WidgetDaysView.DayOfWeek.fromDayPos(it1)?.let { it2 -> it.days.contains(it2) } } ?: false }
        var startTimeDate = activity?.startTimeAsDate

        //Get routine time; there is no match when no routine time is found
        calendar.time = Utils.getOnlyTime(startTimeDate) ?: return false
        calendar.set(Calendar.SECOND, 0)

        startTimeDate = calendar.time

        // Date.toString resolves only to the second, so this compares the formatted date and time
        // while ignoring any leftover milliseconds.
        val isTheSameTime = sleepEndTime.toString() == startTimeDate.toString()

        LogUtil.info(TAG, "Alarm Time: ${sleepEndTime}, Routine Time: ${startTimeDate}")

        //True only if alarm time == routine time, the alarm is executing and a routine is in progress
        return isTheSameTime && (fpLumaModel != null && fpLumaModel.alarmExecutingStatus == FPMBEnums.Status.ON) && isRoutineInProgress
    }

    private fun resetFlagAlarmTurnedOff() {
        isAlarmTurnedOff = false
    }
}
