/*
 * A bottom sheet for choosing how many minutes after a schedule's end an alarm starts, showing the
 * resulting clock time as the choice changes. onViewCreated reads the arguments set by newInstance
 * and parses the start and end "H:mm" strings into today's calendars. It then fills the picker
 * with the given labels and preselects the entry that matches their current offset. Each picker
 * change adds the chosen minutes to the end time and redraws the label through getAlarmHour, which
 * also stores hour, minute and meridiem. The set button passes those fields and the offset enum to
 * the listener, which must be registered through setButtonClickListener before the button is
 * tapped.
 */
package com.wellevex.selnotra.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.selnotra.widgetlib.widgets.widget.WidgetTimePicker
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.utils.LogUtil
import java.util.Calendar
import java.util.Date

/**
 * Instances should be built through newInstance, which supplies the required arguments.
 */
class AlarmTimePickerDialogFragment constructor() : BottomSheetDialogFragment() {

    var timePicker: NumberPicker? = null
    var tvStartAlarmTime: WidgetCustomTextView? = null
    /**
     * Lateinit, so a tap on the set button before setButtonClickListener is called throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTimeSelectListener: AlarmTimeSelectListener

    /**
     * Written only by getAlarmHour; its first call in onViewCreated sets hour and minute before
     * the button can read them.
     */
    private lateinit var hour: String
    private lateinit var minute: String
    private lateinit var mMinuteList: ArrayList<String>
    private lateinit var mStartAlarmTime: String
    private lateinit var mEndScheduleTime: String

    private var meridiem: WidgetTimePicker.Meridiem? = null

    /**
     * The offset in minutes from the schedule end to the alarm start; 0 means the alarm starts at
     * the end itself.
     */
    private var alarmTiming = 0

    interface AlarmTimeSelectListener {
        fun onTimeSelected(
            hour: String,
            minute: String,
            meridiem: WidgetTimePicker.Meridiem?,
            alarmTiming: FPMBEnums.Alarm
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_time_alarm_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All three keys are required: a missing one fails at !!, and without arguments the
        // lateinit fields stay unset until the next lines read them.
        arguments?.apply {
            mMinuteList = getStringArrayList(MINS)!!
            mStartAlarmTime = getString(START_ALARM_TIME)!!
            mEndScheduleTime = getString(END_SCHEDULE_TIME)!!
        }

        timePicker = view.findViewById(com.fisher_price.android.R.id.timePicker)
        tvStartAlarmTime = view.findViewById(R.id.tvAlarmTime)
        tvStartAlarmTime?.text = getAlarmHour(getTimeAsDate(mStartAlarmTime).time)
        val currentAlarmTime = getTimeAsDate(mStartAlarmTime)
        val endScheduleTime = getTimeAsDate(mEndScheduleTime)

        val btnSetTime: WidgetCustomButton = requireView().findViewById(R.id.btnSetTime)
        btnSetTime.setOnClickListener {
            mTimeSelectListener.onTimeSelected(
                hour,
                minute,
                meridiem,
                getAlarmTiming(alarmTiming)
            )
            dismiss()
        }

        // The picker's range and labels are set first, since NumberPicker keeps its value within
        // minValue..maxValue.
        setUpPicker()
        // The offset is the number of minutes from the schedule end to the alarm start. For
        // example, "19:30" against "19:15" gives 15 and selects the 15-minute entry. When the two
        // times match, alarmTiming stays 0 and the picker keeps index 0. Both calendars take
        // today's date, so a start before the end is read as falling on the next day.
        if (currentAlarmTime != endScheduleTime) {
            // Worked case: a start of "06:00" with an end of "23:00" gives -17 hours, which
            // becomes 7 hours, so 420 minutes. That matches no listed entry, so getPositionValue
            // falls back to its default label, and getAlarmTiming(420) gives INACTIVE.
            var diff: Long = currentAlarmTime.time.time - endScheduleTime.time.time
            if (diff < 0) diff += 24L * 60 * 60 * 1000
            val diffMins = diff / 1000 / 60
            alarmTiming = diffMins.toInt()
            timePicker?.value = getPositionValue(alarmTiming)
        }
    }

    private fun setUpPicker() {
        timePicker?.minValue = 0
        timePicker?.maxValue = mMinuteList.size - 1
        timePicker?.wrapSelectorWheel = false
        // The labels are shown in place of the indices 0..size-1, so index i stands for
        // mMinuteList[i].
        timePicker?.displayedValues = mMinuteList.toTypedArray()
        timePicker?.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
        timePicker?.setOnClickListener { }

        // The label is rebuilt from the end time, not from the earlier shown time, so moving the
        // wheel back and forth never builds up an offset.
        timePicker?.setOnValueChangedListener { _, _, _ ->
            val calendar = getTimeAsDate(mEndScheduleTime)
            alarmTiming = Utils.getAlarmTimeMinutes(selectedTime)
            calendar.add(
                Calendar.MINUTE,
                alarmTiming
            )
            tvStartAlarmTime?.text = getAlarmHour(calendar.time)
        }
    }

    /**
     * Reads the label at the picker's current index and needs the picker to be present.
     */
    private val selectedTime: String
        get() = mMinuteList[
            timePicker!!.value]

    fun setButtonClickListener(timeSelectListener: AlarmTimeSelectListener) {
        mTimeSelectListener = timeSelectListener
    }

    private fun getAlarmHour(date: Date): String {
        LogUtil.debug(TAG, "ALARM DATE: $date")
        // Minutes are zero-padded to two digits, so 7 becomes "07".
        val mins = if (date.minutes < 10) CERO_STRING + date.minutes else "${date.minutes}"
        return if (Utils.is24HourFormat(BaseApplication.sAppInstance)) {
            hour = if (date.hours < 10) CERO_STRING + date.hours else "${date.hours}"
            minute = mins
            meridiem = null
            String.format(
                TIME_FORMAT, hour, minute,
                BaseApplication.sAppInstance?.let { Utils.getMeridiemString(it, meridiem) })
        } else {
            // The 0–23 hour is shown as 1–12, and meridiem is derived from the 0–23 value.
            hour = if (date.hours % 12 == 0) "12" else "${date.hours % 12}"
            minute = mins
            meridiem = if (date.hours < 12) WidgetTimePicker.Meridiem.AM else WidgetTimePicker.Meridiem.PM
            String.format(
                TIME_FORMAT, hour, minute,
                BaseApplication.sAppInstance?.let { Utils.getMeridiemString(it, meridiem) })
        }
    }

    /**
     * Parses "H:mm" into today's date with seconds and milliseconds cleared, so two parsed times
     * compare equal when hour and minute match. Only the first two characters after the colon are
     * used, so "19:30 PM" gives 19:30. The hour is read as 0–23.
     */
    private fun getTimeAsDate(time: String): Calendar {
        val timeList = time.split(":")
        val minute = if (timeList[1].length > 2)
            timeList[1].substring(0, 2)
        else timeList[1]
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, timeList[0].toInt())
            set(Calendar.MINUTE, minute.toInt())
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    /**
     * Maps an offset to its label's index by matching the string resources. Offsets other than 1,
     * 15, 30, 45 and 60 fall back to the luma_alarm_timing_1 label.
     */
    private fun getPositionValue(alarmTimingSelect: Int): Int {
        return when (alarmTimingSelect) {
            MINS_1 -> mMinuteList.indexOf(getString(R.string.mins_1))
            MINS_15 -> mMinuteList.indexOf(getString(R.string.luma_alarm_timing_2))
            MINS_30 -> mMinuteList.indexOf(getString(R.string.luma_alarm_timing_3))
            MINS_45 -> mMinuteList.indexOf(getString(R.string.luma_alarm_timing_4))
            MINS_60 -> mMinuteList.indexOf(getString(R.string.luma_alarm_timing_5))
            else -> mMinuteList.indexOf(getString(R.string.luma_alarm_timing_1))
        }
    }

    /**
     * Maps the offset to the enum sent to the listener, so 0 gives ACTIVE and 45 gives
     * ACTIVE_AFTER_45_MINUTES. Any other value, such as 420, gives INACTIVE.
     */
    private fun getAlarmTiming(alarmTimingSelect: Int): FPMBEnums.Alarm {
        return when (alarmTimingSelect) {
            MINS_0 -> FPMBEnums.Alarm.ACTIVE
            MINS_1 -> FPMBEnums.Alarm.ACTIVE_AFTER_1_MINUTE
            MINS_15 -> FPMBEnums.Alarm.ACTIVE_AFTER_15_MINUTES
            MINS_30 -> FPMBEnums.Alarm.ACTIVE_AFTER_30_MINUTES
            MINS_45 -> FPMBEnums.Alarm.ACTIVE_AFTER_45_MINUTES
            MINS_60 -> FPMBEnums.Alarm.ACTIVE_AFTER_60_MINUTES
            else -> FPMBEnums.Alarm.INACTIVE
        }
    }

    companion object {
        private const val TIME_FORMAT = "%s:%s %s"
        private const val MINS_0 = 0
        private const val MINS_1 = 1
        private const val MINS_10 = 10
        private const val MINS_15 = 15
        private const val MINS_30 = 30
        private const val MINS_45 = 45
        private const val MINS_60 = 60
        private const val CERO_STRING = "0"
        const val TAG = "AlarmTimePickerDialogFragment"
        const val MINS = "minutes"
        const val START_ALARM_TIME = "startAlarmTime"
        const val END_SCHEDULE_TIME = "endScheduleTime"

        fun newInstance(
            minList: ArrayList<String>,
            startAlarmTime: String,
            endScheduleTime: String
        ): AlarmTimePickerDialogFragment {
            val args = Bundle()
            AlarmTimePickerDialogFragment().apply {
                args.putStringArrayList(MINS, minList)
                args.putString(START_ALARM_TIME, startAlarmTime)
                args.putString(END_SCHEDULE_TIME, endScheduleTime)
                arguments = args
                // This return exits newInstance from inside apply, handing back the fragment with
                // its arguments attached.
                return this
            }
        }
    }
}
