/*
 * Declares what the R2R home screen shows: the setup or schedule sections, and alarm and schedule
 * values from R2RSchedules. It also shows a top card in NAPTIME or NIGHTTIME mode with its times,
 * and warnings for overlapping modes.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.norbeza.smartconnect.api.models.FPLumaModel
import com.wellevex.selnotra.pojos.R2RSchedules
import com.ellalin.common.ui.view.interfaces.IBaseBLEFragmentView

import java.util.Date

interface ILumaR2RHomeFragmentView : IBaseBLEFragmentView {

    fun showNighttimeCardDependingOnAlarm(showAlarmOption: Boolean)

    /**
     * mode is nullable, so an implementer must handle a call with no operation mode.
     */
    fun selectCurrentTime(mode: FPLumaModel.OperationMode?, isAlarmEnabled: Boolean)

    fun enableEditButton(enable: Boolean)

    fun setAlarmValues(lumaR2RAlarms: R2RSchedules?)

    fun setScheduleValues(lumaR2RSchedules: R2RSchedules?)

    fun showR2RSetup(show: Boolean)

    fun showR2RSchedule(show: Boolean)

    fun showCustomizeUI()

    fun setTopCardMode(mode: TopCardMode)

    fun showTopCard(show: Boolean)

    fun setTopCardTime(startTime: Date?, endTime: Date?)

    /**
     * Three variants set the top card's times: without an alarm, with an alarm time, and with the
     * alarm off; every Date argument is nullable.
     */
    fun setTopCardTimeWithAlarm(startTime: Date?, endTime: Date?, alarmTime: Date?)

    fun setTopCardTimeWithAlarmOff(mSleepStartTime: Date?, mSleepEndTime: Date?)

    fun showOverlappingNapModeDialog(routineTime: Date)
    fun showOverlappingModeNightTimeDialog(routineTime: Date)
    fun showOverlappingModeWarningIcon(isOverlapping: Boolean)
    fun showTopCardActionButton(show: Boolean)
    fun hideAllDialogs(hide: Boolean)
    enum class TopCardMode {
        NAPTIME, NIGHTTIME
    }
}
