/*
 * Models one day's alarm as a day of week, an alarm timing and a start time held as a Date. Any
 * value a constructor is not given defaults to Sunday, an inactive timing and 06:00 on the current
 * date. setAlarm takes the compact integer form, a timing code and an HHMM time, and decodes it
 * through intToAlarmTiming and intToTime. getTime turns the stored Date back into HHMM.
 */
package com.wellevex.selnotra.pojos

import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.utils.FPMBEnums
import java.util.Calendar
import java.util.Date

class R2RAlarm {
    private var defaultMinute: Int = 0
    private val defaultAlarm = FPMBEnums.Alarm.INACTIVE
    /**
     * Hour of day for the default start time, which together with defaultMinute gives 06:00.
     */
    private val defaultEndTime = 6
    var mDayOfWeek: WidgetDaysView.DayOfWeek
    var mAlarmTiming: FPMBEnums.Alarm
    lateinit var mStartAlarmTime: Date
    inner class Time(val hour: Int, val minute: Int)

    constructor() {
        mDayOfWeek = WidgetDaysView.DayOfWeek.SUN
        mAlarmTiming = this.defaultAlarm
        /**
         * The Calendar starts at the current date and time, so only the hour and minute are fixed
         * here. HOUR_OF_DAY is set after AM_PM, so it decides the hour.
         */
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.AM_PM, Calendar.AM)
        calendar.set(Calendar.HOUR_OF_DAY, this.defaultEndTime)
        calendar.set(Calendar.MINUTE, defaultMinute)

        mStartAlarmTime = calendar.time
    }

    constructor(dayOfWeek: WidgetDaysView.DayOfWeek) {
        mAlarmTiming = this.defaultAlarm
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.AM_PM, Calendar.AM)
        calendar.set(Calendar.HOUR_OF_DAY, this.defaultEndTime)
        calendar.set(Calendar.MINUTE, defaultMinute)
        mStartAlarmTime = calendar.time
        mDayOfWeek = dayOfWeek
    }

    /**
     * The given alarm and start time replace the defaults set at the top of this body.
     */
    constructor(dayOfWeek: WidgetDaysView.DayOfWeek, alarm: FPMBEnums.Alarm, startAlarmTime: Date) {
        mAlarmTiming = this.defaultAlarm
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.AM_PM, Calendar.AM)
        calendar.set(Calendar.HOUR_OF_DAY, this.defaultEndTime)
        calendar.set(Calendar.MINUTE, defaultMinute)
        mStartAlarmTime = calendar.time

        mDayOfWeek = dayOfWeek
        mAlarmTiming = alarm
        mStartAlarmTime = startAlarmTime
    }

    /**
     * alarm is a minute code as read by intToAlarmTiming, and startT is an HHMM integer. For
     * example, setAlarm(30, 1845) gives ACTIVE_AFTER_30_MINUTES and 18:45 on the current date.
     */
    fun setAlarm(alarm: Int, startT: Int) {
        val time = intToTime(startT)

        mAlarmTiming = intToAlarmTiming(alarm)

        // Hours 12 and above count as PM, which matches the 24-hour value set next.
        val amPm = if (time.hour > 11) 1 else 0

        val calendar = Calendar.getInstance()
        calendar.set(Calendar.AM_PM, amPm)
        calendar.set(Calendar.HOUR_OF_DAY, time.hour)
        calendar.set(Calendar.MINUTE, time.minute)
        mStartAlarmTime = calendar.time
    }

    /**
     * Splits HHMM by integer division: 730 gives hour 7 and minute 30, and 5 gives hour 0 and
     * minute 5.
     */
    fun intToTime(value: Int): Time {
        val hour = value / 100
        val minute = value % 100

        return Time(hour, minute)
    }

    /**
     * Codes are minutes of delay. Any code other than 0, 1, 15, 30, 45 or 60 yields INACTIVE,
     * including negative values.
     */
    fun intToAlarmTiming(time: Int): FPMBEnums.Alarm {
        val alarm: FPMBEnums.Alarm
        when (time) {
            0 -> {
                alarm = FPMBEnums.Alarm.ACTIVE
            }

            1 -> {
                alarm = FPMBEnums.Alarm.ACTIVE_AFTER_1_MINUTE
            }

            15 -> {
                alarm = FPMBEnums.Alarm.ACTIVE_AFTER_15_MINUTES
            }

            30 -> {
                alarm = FPMBEnums.Alarm.ACTIVE_AFTER_30_MINUTES
            }

            45 -> {
                alarm = FPMBEnums.Alarm.ACTIVE_AFTER_45_MINUTES
            }

            60 -> {
                alarm = FPMBEnums.Alarm.ACTIVE_AFTER_60_MINUTES
            }

            else -> {
                alarm = FPMBEnums.Alarm.INACTIVE
            }
        }

        return alarm
    }

    /**
     * Reverses intToTime with no leading zeros: 18:05 gives 1805, and 00:07 gives 7.
     */
    fun getTime(time: Date): Int {
        val calendar = Calendar.getInstance()
        calendar.time = time
        return calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE)
    }
}
