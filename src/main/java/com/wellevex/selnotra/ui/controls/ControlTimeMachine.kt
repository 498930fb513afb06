/*
 * Provides a debug panel that changes a model's clock: it can set how fast time runs, send either
 * the current time or a picked time, and ask the model for its own time. The picked date and time
 * live in mCalendar. The date and time picker dialogs both open at its values and write their
 * results back to it, and the two text views show it formatted. Buttons are wired only on the
 * first setModelAdapter call, so until then the panel does nothing. Every call to the adapter is
 * skipped while no adapter has been set.
 */
package com.wellevex.selnotra.ui.controls

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.norbeza.smartconnect.api.utils.DateComponents
import com.norbeza.smartconnect.api.utils.FPMBEnums
import com.wellevex.selnotra.R
import com.wellevex.selnotra.adapters.TimeMachineModelAdapter

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ControlTimeMachine : LinearLayout {
    /**
     * Both formatters use the device locale. The time pattern is 12-hour, so hour 14, minute 5
     * shows as "02:05 PM" in an English locale.
     */
    private val dateFormatTemplate = SimpleDateFormat("E, d-MMM-yy", Locale.getDefault())
    private val timeFormatTemplate = SimpleDateFormat("hh:mm aa", Locale.getDefault())

    private var mSelectedDate: TextView? = null
    private var mSelectedTime: TextView? = null
    /**
     * Makes initializeListeners run its body once. A later setModelAdapter call only swaps the
     * adapter. The click lambdas read the field, so they reach the newest adapter.
     */
    private var mIsInitialized = false
    /**
     * Holds the user's selected date and time. Seconds and milliseconds keep whatever they were
     * when the view was created, but only hour, minute and weekday are ever sent.
     */
    private var mCalendar = Calendar.getInstance()
    private var timeMachineModelAdapter: TimeMachineModelAdapter? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    /**
     * Inflates the layout with this view as its attached parent, so findViewById on this view
     * finds the inflated buttons and text views.
     */
    private fun init(context: Context) {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.control_time_machine, this)
    }

    fun setModelAdapter(timeMachineModelAdapter: TimeMachineModelAdapter) {
        this.timeMachineModelAdapter = timeMachineModelAdapter
        initializeListeners()
    }

    private fun initializeListeners() {
        if (!mIsInitialized) {
            mIsInitialized = true

            // Every lookup is nullable, so a layout that lacks an id just leaves that action
            // unwired instead of failing.
            val mButton1x: Button? = findViewById(R.id.button_1x)
            val mButton10x: Button? = findViewById(R.id.button_10x)
            val mButton60x: Button? = findViewById(R.id.button60x)
            val mButton3600x: Button? = findViewById(R.id.button_3600x)
            val mButtonSyncToCurrentTime: Button? = findViewById(R.id.sync_current_time)
            val mSyncTimeMachineToSelectedTime: Button? = findViewById(R.id.sync_selected_time)
            val mShowDatePicker: Button? = findViewById(R.id.show_date_picker)
            val mShowTimePicker: Button? = findViewById(R.id.show_time_picker)
            val mResetDatePickers: Button? = findViewById(R.id.reset_pickers_to_current_time)
            val mGetCurrentModelTime: Button? = findViewById(R.id.get_bunny_time)
            mSelectedDate = findViewById(R.id.textView_show_selected_date)
            mSelectedTime = findViewById(R.id.textView_show_selected_time)

            mButton1x?.setOnClickListener { setTimePrescaler(FPMBEnums.TimePrescaler.NONE) }
            mButton10x?.setOnClickListener { setTimePrescaler(FPMBEnums.TimePrescaler.SCALE_10X) }
            mButton60x?.setOnClickListener { setTimePrescaler(FPMBEnums.TimePrescaler.SCALE_60X) }
            mButton3600x?.setOnClickListener { setTimePrescaler(FPMBEnums.TimePrescaler.SCALE_3600X) }
            mButtonSyncToCurrentTime?.setOnClickListener { setModelToCurrentTime() }
            mSyncTimeMachineToSelectedTime?.setOnClickListener { setModelToSelectedTime() }
            mShowDatePicker?.setOnClickListener { showDatePickerDialog() }
            mShowTimePicker?.setOnClickListener { showTimePickerDialog() }
            mResetDatePickers?.setOnClickListener { initializeDateTimeTextViews() }
            mGetCurrentModelTime?.setOnClickListener { getModelTime() }

            // Starts the selection at the current moment and fills both text views.
            initializeDateTimeTextViews()
        }
    }

    /**
     * Copies year, month, day, hour and minute from a fresh Calendar into mCalendar through the
     * two update methods, which also refresh the shown text.
     */
    private fun initializeDateTimeTextViews() {
        val calendar = Calendar.getInstance()
        updateSelectedDateToCalendarInstance(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH))
        updateSelectedTimeToCalendarInstance(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE))
    }

    private fun setModelToCurrentTime() {
        val calendar = Calendar.getInstance()
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        val currentMinute = calendar.get(Calendar.MINUTE)
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0 to
        // 6. For example, Wednesday is 4 and becomes 3. The date itself is not sent, only hour,
        // minute and this weekday.
        val calendarDayToFPDMBWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1

        setModelTime(DateComponents(currentHour, currentMinute, 0, calendarDayToFPDMBWeek))
    }

    /**
     * Same conversion as for the current time, but taken from mCalendar. A picked date matters
     * only through its weekday.
     */
    private fun setModelToSelectedTime() {
        val selectedHour = mCalendar.get(Calendar.HOUR_OF_DAY)
        val selectedMinute = mCalendar.get(Calendar.MINUTE)
        val calendarDayToFPDMBWeek = mCalendar.get(Calendar.DAY_OF_WEEK) - 1

        setModelTime(DateComponents(selectedHour, selectedMinute, 0, calendarDayToFPDMBWeek))
    }

    private fun showDatePickerDialog() {
        // DatePickerDialog uses the same zero-based month as Calendar.MONTH, so the values pass
        // straight through in both directions.
        DatePickerDialog(context, DatePickerDialog.OnDateSetListener { _, year, month, day -> updateSelectedDateToCalendarInstance(year, month, day) }, mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    /**
     * Formatting calls mCalendar.time, which recomputes the other calendar fields from the ones
     * just set.
     */
    private fun updateSelectedDateToCalendarInstance(selectedYear: Int, selectedMonth: Int, selectedDay: Int) {
        mCalendar.set(Calendar.YEAR, selectedYear)
        mCalendar.set(Calendar.MONTH, selectedMonth)
        mCalendar.set(Calendar.DAY_OF_MONTH, selectedDay)

        mSelectedDate?.text = dateFormatTemplate.format(mCalendar.time)
    }

    private fun showTimePickerDialog() {
        // The final true makes the picker 24-hour, while the text view shows 12-hour time.
        TimePickerDialog(context, TimePickerDialog.OnTimeSetListener { _, hourOfDay, minute -> updateSelectedTimeToCalendarInstance(hourOfDay, minute) }, mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE), true).show()
    }

    private fun updateSelectedTimeToCalendarInstance(selectedHour: Int, selectedMinute: Int) {
        mCalendar.set(Calendar.HOUR_OF_DAY, selectedHour)
        mCalendar.set(Calendar.MINUTE, selectedMinute)

        mSelectedTime?.text = timeFormatTemplate.format(mCalendar.time)
    }

    // Requests the current model time
    private fun getModelTime() {
        timeMachineModelAdapter?.requestCurrentDate()
    }

    // Sends the hour, minute and weekday of the given DateComponents to the model, with seconds set to 0
    private fun setModelTime(dateTime: DateComponents) {
        timeMachineModelAdapter?.setCurrentDateTime(
            DateComponents(dateTime.hour, dateTime.minute, 0, dateTime.weekday)
        )
    }

    // Sets the model's time prescaler
    private fun setTimePrescaler(prescaler: FPMBEnums.TimePrescaler) {
        timeMachineModelAdapter?.setPrescaler(prescaler)
    }
}
