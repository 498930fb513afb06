/*
 * Keeps the week's R2RAlarm entries as a list and turns them into display values. alarmSettings
 * walks the list in order, maps each alarm's day to a day name, keeps its timing and formats its
 * start time as "HH:MM" through getTime and formatTime. getTimingAsIntValue gives the integer code
 * for a timing, using the same codes that R2RAlarm.intToAlarmTiming reads. getDefaultR2RAlarms
 * builds a Sunday-to-Saturday list of default entries.
 */
package com.wellevex.selnotra.pojos

import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.managers.OtherSettingsManager
import java.util.Calendar
import java.util.Date

class R2RAlarms : ArrayList<R2RAlarm>() {
    /**
     * One row of display values: the day name, the timing enum and the start time text.
     */
    inner class AlarmSettingsValues(val day: String, val alarmTiming: FPMBEnums.Alarm, val startTime: String)

    /**
     * Built anew on every read, so changes to the list show up at once. An empty list gives an
     * empty result.
     */
    val alarmSettings: ArrayList<AlarmSettingsValues>
        get() {
            val alarmSettings = ArrayList<AlarmSettingsValues>()

            this.forEach {
                val day: String
                // SAT and any other DayOfWeek value fall through to SATURDAY.
                when (it.mDayOfWeek) {
                    WidgetDaysView.DayOfWeek.SUN -> day            =
                        OtherSettingsManager.Days.SUNDAY.dayName
                    WidgetDaysView.DayOfWeek.MON -> day                =
                        OtherSettingsManager.Days.MONDAY.dayName
                    WidgetDaysView.DayOfWeek.TUE -> day               =
                        OtherSettingsManager.Days.TUESDAY.dayName
                    WidgetDaysView.DayOfWeek.WED -> day             =
                        OtherSettingsManager.Days.WEDNESDAY.dayName
                    WidgetDaysView.DayOfWeek.THURS -> day            =
                        OtherSettingsManager.Days.THURSDAY.dayName
                    WidgetDaysView.DayOfWeek.FRI -> day                 =
                        OtherSettingsManager.Days.FRIDAY.dayName
                    else -> day=
                                    OtherSettingsManager.Days.SATURDAY.dayName
                }

                val timing = it.mAlarmTiming
                val startTime = getTime(it.mStartAlarmTime)

                alarmSettings.add(AlarmSettingsValues(day, timing, formatTime(startTime)))
            }

            return alarmSettings
        }

    /**
     * Encodes the hour and minute as HHMM, so 07:45 gives 745.
     */
    fun getTime(time: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = time
        return calendar.get(Calendar.HOUR_OF_DAY)*100 + calendar.get(Calendar.MINUTE)
    }

    // Formats an HHMM integer as "HH:MM"
    fun formatTime(time: Int): String {
        // Left-pads to four digits before splitting, so 745 becomes "0745" and then "07:45".
        val padded = time.toString().padStart(4, '0')
        return padded.substring(0, 2) + ":" + padded.substring(2)
    }

    /**
     * INACTIVE, and any timing not listed here, gives -1. intToAlarmTiming maps -1 back to
     * INACTIVE, so a round trip through both keeps every timing listed here as well as INACTIVE.
     */
    fun getTimingAsIntValue(alarmTiming: FPMBEnums.Alarm): Int {
        var time = -1

        when (alarmTiming) {
            FPMBEnums.Alarm.ACTIVE -> time = 0
            FPMBEnums.Alarm.ACTIVE_AFTER_15_MINUTES -> time = 15
            FPMBEnums.Alarm.ACTIVE_AFTER_30_MINUTES -> time = 30
            FPMBEnums.Alarm.ACTIVE_AFTER_45_MINUTES -> time = 45
            FPMBEnums.Alarm.ACTIVE_AFTER_60_MINUTES -> time = 60
            FPMBEnums.Alarm.ACTIVE_AFTER_1_MINUTE -> time = 1
            else -> {
            }
        }

        return time
    }

    companion object {
        /**
         * Seven entries, one per day from Sunday to Saturday, each with an inactive timing and a
         * 06:00 start on the date of creation.
         */
        fun getDefaultR2RAlarms(): R2RAlarms {
            val alarms = R2RAlarms()
            alarms.add(R2RAlarm(WidgetDaysView.DayOfWeek.SUN))
            alarms.add(R2RAlarm(WidgetDaysView.DayOfWeek.MON))
            alarms.add(R2RAlarm(WidgetDaysView.DayOfWeek.TUE))
            alarms.add(R2RAlarm(WidgetDaysView.DayOfWeek.WED))
            alarms.add(R2RAlarm(WidgetDaysView.DayOfWeek.THURS))
            alarms.add(R2RAlarm(WidgetDaysView.DayOfWeek.FRI))
            alarms.add(R2RAlarm(WidgetDaysView.DayOfWeek.SAT))
            return alarms
        }
    }
}
