/*
 * Holds a week of R2RSchedule entries as a list and turns each one into a JSON settings string.
 * The default week has seven entries, Sunday to Saturday, each with the R2RSchedule defaults. For
 * output, each entry's Dates go through getTime to become HHMM integers, and formatTime turns
 * those into clock text. The day names come from OtherSettingsManager.Days, and the alarm is
 * reduced to "on" or "off".
 */
package com.wellevex.selnotra.pojos

import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.managers.OtherSettingsManager
import com.ellalin.common.utils.Utils
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

class R2RSchedules: ArrayList<R2RSchedule>() {

    companion object
    {
        // Each entry has 20:00 to 06:00 and an INACTIVE alarm.
        fun getDefaultR2RSchedules():R2RSchedules
        {
            var r2rScheduleSettingsResponse = R2RSchedules()
            r2rScheduleSettingsResponse.add(R2RSchedule(WidgetDaysView.DayOfWeek.SUN))
            r2rScheduleSettingsResponse.add(R2RSchedule(WidgetDaysView.DayOfWeek.MON))
            r2rScheduleSettingsResponse.add(R2RSchedule(WidgetDaysView.DayOfWeek.TUE))
            r2rScheduleSettingsResponse.add(R2RSchedule(WidgetDaysView.DayOfWeek.WED))
            r2rScheduleSettingsResponse.add(R2RSchedule(WidgetDaysView.DayOfWeek.THURS))
            r2rScheduleSettingsResponse.add(R2RSchedule(WidgetDaysView.DayOfWeek.FRI))
            r2rScheduleSettingsResponse.add(R2RSchedule(WidgetDaysView.DayOfWeek.SAT))
            return r2rScheduleSettingsResponse
        }
    }

    /**
     * All fields are text; alarmEnabled defaults to null, but getSchedulesSettings always fills
     * it.
     */
    inner class ScheduleSettingsValues(val day:String,
                                       val sleepFrom:String,
                                       val sleepUntil:String,
                                       val alarmEnabled:String? = null)

    /**
     * Gives one JSON string per entry in list order; an empty list gives an empty result.
     */
    fun getSchedulesSettings(): ArrayList<String>
    {
        var s1 = ArrayList<String>()
        for (r2rSchedule in this)
        {
            // The else branch covers SAT.
            var day = when(r2rSchedule.mDayOfWeek)
            {
                WidgetDaysView.DayOfWeek.SUN -> OtherSettingsManager.Days.SUNDAY.dayName
                WidgetDaysView.DayOfWeek.MON -> OtherSettingsManager.Days.MONDAY.dayName
                WidgetDaysView.DayOfWeek.TUE -> OtherSettingsManager.Days.TUESDAY.dayName
                WidgetDaysView.DayOfWeek.WED -> OtherSettingsManager.Days.WEDNESDAY.dayName
                WidgetDaysView.DayOfWeek.THURS -> OtherSettingsManager.Days.THURSDAY.dayName
                WidgetDaysView.DayOfWeek.FRI -> OtherSettingsManager.Days.FRIDAY.dayName
                else -> OtherSettingsManager.Days.SATURDAY.dayName
            }
            var sleepFromTime = getTime(r2rSchedule.mSleepStartTime)
            var sleepUntilTime = getTime(r2rSchedule.mSleepEndTime)
            var alarmTiming = "off"
            // Only an alarm id of 0 counts as "on"; a null alarm gives null here and stays "off".
            if(r2rSchedule.mAlarmTiming?.id == 0.toByte())
            {
                alarmTiming = "on"
            }
            val temp = ScheduleSettingsValues(day, formatTime(sleepFromTime), formatTime(sleepUntilTime), alarmTiming)
            s1.add(Utils.toJsonString(temp))
        }
        return s1;
    }

    /**
     * Converts to HHMM in the default time zone, for example 22:30 → 2230 and 00:05 → 5.
     */
    fun getTime(time: Date):Int
    {
        val calendar = Calendar.getInstance()
        calendar.time = time
        var time = 100 * calendar.get(Calendar.HOUR_OF_DAY);
        time += calendar.get(Calendar.MINUTE);
        return time
    }

    fun formatTime(time: Int):String
    {
        // times in the midnight hour have fewer than three digits
        val text = time.toString().padStart(3, '0')
        // For 2230, "2230" splits as "22:30"; for 630, "630" gives "6:30"; for 5, "005" gives
        // "0:05".
        var size = 2
        if(text.length == 3)
            size = 1
        return "${text.substring(0, size)}:${text.substring(size)}"
    }

    /**
     * Byte.toInt sign-extends, so ids above 127 come back negative.
     */
    fun getTimingAsIntValue(alarmTiming: FPMBEnums.Alarm): Int
    {
        return alarmTiming.id.toInt()
    }
}
