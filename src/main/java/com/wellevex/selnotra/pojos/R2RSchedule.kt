/*
 * Models one day's sleep schedule as a start Date, an end Date, a day of week and an optional
 * alarm setting. Every instance first runs the init block, which sets 20:00 to 06:00 with the
 * alarm INACTIVE, and then any constructor overwrites those fields. setSchedule later replaces the
 * times from HHMM integers, split by intToTime, and can replace the alarm through
 * intToAlarmTiming. Only the hour and minute of each Date carry meaning, because both are set on
 * the current date.
 */
package com.wellevex.selnotra.pojos

import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.norbeza.smartconnect.api.utils.FPMBEnums
import java.util.Calendar
import java.util.Date

class R2RSchedule {

    // ------------------------------------------------------------------------
    // Variables
    // ------------------------------------------------------------------------

    private val defaultStartTime = 20
    /**
     * Hour of day for the default wake time, so the default window is 20:00 to 06:00.
     */
    private val defaultEndTime = 6
    private var defaultMinute = 0

    /**
     * Only hour and minute are set; the date, seconds and milliseconds come from the moment the
     * value was built.
     */
    var mSleepStartTime:Date
    var mSleepEndTime:Date
    var mDayOfWeek: WidgetDaysView.DayOfWeek
    /**
     * Nullable, but every path shown assigns a non-null value.
     */
    var mAlarmTiming:FPMBEnums.Alarm?

    init {
        // HOUR_OF_DAY is set after AM_PM, so the 24-hour value decides the hour.
        val calendar = Calendar.getInstance()                      //Set Start Time
        calendar.set(Calendar.AM_PM, Calendar.PM)
        calendar.set(Calendar.HOUR_OF_DAY, defaultStartTime)
        calendar.set(Calendar.MINUTE, defaultMinute)
        mSleepStartTime = calendar.time
        calendar.set(Calendar.AM_PM, Calendar.AM)                   //Set End Time
        calendar.set(Calendar.HOUR_OF_DAY, defaultEndTime)
        calendar.set(Calendar.MINUTE, defaultMinute)
        mSleepEndTime = calendar.time
        mDayOfWeek = WidgetDaysView.DayOfWeek.SUN                      // in case it is not initialized
        mAlarmTiming = FPMBEnums.Alarm.INACTIVE
    }

    /**
     * Keeps every default from init.
     */
    constructor()

    /**
     * Times and alarm keep the init defaults; only the day changes.
     */
    constructor(dayOfWeek: WidgetDaysView.DayOfWeek) {
        mDayOfWeek = dayOfWeek
    }

    constructor(sleepStartTime: Date, sleepEndTime: Date, dayOfWeek: WidgetDaysView.DayOfWeek, alarm:FPMBEnums.Alarm) {
        mSleepStartTime = sleepStartTime
        mSleepEndTime = sleepEndTime
        mDayOfWeek = dayOfWeek
        mAlarmTiming = alarm
    }

    /**
     * Takes times as HHMM integers, for example 2230 and 630, which give 22:30 and 6:30;
     * out-of-range values such as 2575 are not checked, and the lenient Calendar rolls them
     * forward.
     */
    fun setSchedule(sleepStartTime: Int, sleepEndTime:Int, alarmTiming:Int?)
    {
        val startTime = intToTime(sleepStartTime)
        val endTime = intToTime(sleepEndTime)
        val calendar = Calendar.getInstance()                      //Set Start Time
        calendar.set(Calendar.AM_PM, Calendar.PM)
        calendar.set(Calendar.HOUR_OF_DAY, startTime.hour)
        calendar.set(Calendar.MINUTE, startTime.minute)
        mSleepStartTime = calendar.time
        calendar.set(Calendar.AM_PM, Calendar.AM)                   //Set End Time
        calendar.set(Calendar.HOUR_OF_DAY, endTime.hour)
        calendar.set(Calendar.MINUTE, endTime.minute)
        mSleepEndTime = calendar.time
        // A null alarm keeps the current setting.
        if(alarmTiming != null) {
            mAlarmTiming = intToAlarmTiming(alarmTiming)
        }
    }

    // ------------------------------------------------------------------------
    // Helpers
    // ------------------------------------------------------------------------
    fun intToTime(time:Int):Time {
        // For 630: 630/100 = 6 and 630%100 = 30.
        val hour = time/100
        val minute = time%100

        return Time(hour, minute)
    }

    /**
     * Returns the following day, wrapping SAT to SUN, without changing mDayOfWeek.
     */
    fun getNextDay():WidgetDaysView.DayOfWeek {
        val day =
            when (mDayOfWeek) {
                WidgetDaysView.DayOfWeek.SUN -> WidgetDaysView.DayOfWeek.MON
                WidgetDaysView.DayOfWeek.MON -> WidgetDaysView.DayOfWeek.TUE
                WidgetDaysView.DayOfWeek.TUE -> WidgetDaysView.DayOfWeek.WED
                WidgetDaysView.DayOfWeek.WED -> WidgetDaysView.DayOfWeek.THURS
                WidgetDaysView.DayOfWeek.THURS -> WidgetDaysView.DayOfWeek.FRI
                WidgetDaysView.DayOfWeek.FRI -> WidgetDaysView.DayOfWeek.SAT
                WidgetDaysView.DayOfWeek.SAT -> WidgetDaysView.DayOfWeek.SUN
            }
        return day
    }

    /**
     * Mirror of getNextDay: SUN wraps back to SAT.
     */
    fun getPreviousDay():WidgetDaysView.DayOfWeek {
        val day =
            when (mDayOfWeek) {
                WidgetDaysView.DayOfWeek.SUN -> WidgetDaysView.DayOfWeek.SAT
                WidgetDaysView.DayOfWeek.MON -> WidgetDaysView.DayOfWeek.SUN
                WidgetDaysView.DayOfWeek.TUE -> WidgetDaysView.DayOfWeek.MON
                WidgetDaysView.DayOfWeek.WED -> WidgetDaysView.DayOfWeek.TUE
                WidgetDaysView.DayOfWeek.THURS -> WidgetDaysView.DayOfWeek.WED
                WidgetDaysView.DayOfWeek.FRI -> WidgetDaysView.DayOfWeek.THURS
                WidgetDaysView.DayOfWeek.SAT -> WidgetDaysView.DayOfWeek.FRI
            }
        return day
    }

    /**
     * toByte keeps only the low 8 bits, and if fromByte yields null, the !! throws
     * NullPointerException.
     */
    fun intToAlarmTiming(time:Int):FPMBEnums.Alarm {
        return FPMBEnums.Alarm.fromByte(time.toByte())!!
    }

    /**
     * Inner class, so each Time holds a reference to the R2RSchedule that made it.
     */
    inner class Time(val hour:Int, val minute:Int){

    }


}
