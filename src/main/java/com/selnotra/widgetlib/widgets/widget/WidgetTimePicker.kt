/*
 * Inflates a layout into this RelativeLayout and drives two or three NumberPickers for hour,
 * minute and an optional AM/PM column, whose integer values are indices into caller-supplied
 * string lists. setTimeValues must run first: it stores the lists, sets each picker's range to
 * 0..size-1 with the strings as labels, and shows or hides the AM/PM picker. setSelectedTime then
 * maps strings to indices, and the getters map the current indices back to strings.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout

import com.selnotra.widgetlib.R

class WidgetTimePicker : RelativeLayout {

    enum class Meridiem {
        AM, PM
    }

    //region Properties

    private var mHourList: ArrayList<String>? = null
    /**
     * Index i of each list is the label shown for picker value i; the lists stay null until
     * setTimeValues runs.
     */
    private var mMinuteList: ArrayList<String>? = null
    private var mAmPmList: ArrayList<String>? = null

    //endregion

    //region Views
    private lateinit var mPickerParent: LinearLayout
    private lateinit var mHourPicker: NumberPicker
    private lateinit var mMinutePicker: NumberPicker
    private lateinit var mAmPmPicker: NumberPicker
    //endregion

    //region Constructors

    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        init(context)
    }
    //endregion

    //region Initializations

    private fun init(context: Context?) {
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // With this view as root, the layout's children are attached here and the root is
        // returned, so the lookups below search this widget.
        val objViewRoot = inflater.inflate(R.layout.widget_time_picker, this)

        mPickerParent = objViewRoot.findViewById(R.id.wvPickerParent)
        mHourPicker = objViewRoot.findViewById(R.id.wvPickerHours)
        mMinutePicker = objViewRoot.findViewById(R.id.wvPickerMins)
        mAmPmPicker = objViewRoot.findViewById(R.id.wvPickerAmPm)

        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values change by scrolling rather than typing.
        mHourPicker.descendantFocusability = FOCUS_BLOCK_DESCENDANTS

        mMinutePicker.descendantFocusability = FOCUS_BLOCK_DESCENDANTS

        mAmPmPicker.descendantFocusability = FOCUS_BLOCK_DESCENDANTS

        // Registering a listener, even an empty one, marks the picker clickable.
        mHourPicker.setOnClickListener { }

        mMinutePicker.setOnClickListener { }

        mAmPmPicker.setOnClickListener { }

    }

    fun setTimeValues(hours: ArrayList<String>?, mins: ArrayList<String>?,
                      amPm: ArrayList<String>?) {
        mHourList = hours
        mHourPicker.minValue = 0
        // hours must be non-null; a 12-entry list gives the index range 0..11.
        mHourPicker.maxValue = mHourList!!.size - 1
        // Scrolling stops at the first and last entry instead of wrapping around.
        mHourPicker.wrapSelectorWheel = false
        mHourPicker.displayedValues = mHourList?.toTypedArray()

        mMinuteList = mins
        mMinutePicker.minValue = 0
        // mins must be non-null, like hours.
        mMinutePicker.maxValue = mMinuteList!!.size - 1
        mMinutePicker.wrapSelectorWheel = false
        mMinutePicker.displayedValues = mMinuteList?.toTypedArray()

        if (amPm != null) {
            mAmPmList = amPm
            mAmPmPicker.minValue = 0
            // mAmPmList was just set to a non-null list, so this is size - 1; ["AM", "PM"] gives
            // 0..1.
            mAmPmPicker.maxValue = (mAmPmList?.size ?: 1) - 1
            mAmPmPicker.displayedValues = mAmPmList?.toTypedArray()
            mAmPmPicker.visibility = View.VISIBLE
            // The weight sum follows the number of visible pickers: 3 here, 2 when AM/PM is gone.
            mPickerParent.weightSum = 3f
        } else {
            mAmPmPicker.visibility = View.GONE
            mPickerParent.weightSum = 2f
        }
    }


    fun setSelectedTime(selectedHour: String?, selectedMin: String?, selectedAmPm: String?) {
        // indexOf gives -1 for a string not in the list, and ?: -1 covers a list that was never
        // set; either way the picker keeps its value. With hours "1".."12", "3" selects index 2.
        var index = mHourList?.indexOf(selectedHour) ?: -1
        if (index != -1) mHourPicker.value = index

        index = mMinuteList?.indexOf(selectedMin) ?: -1
        if (index != -1) mMinutePicker.value = index

        // AM/PM is applied only when both a list and a value exist.
        if (mAmPmList != null && selectedAmPm != null) {
            index = mAmPmList?.indexOf(selectedAmPm) ?: -1
            if (index != -1) mAmPmPicker.value = index
        }
    }
    //endregion

    //region Time Getters
    val selectedHourValue: String
        get() = mHourList!![mHourPicker.value]

    /**
     * The hour and minute getters need setTimeValues to have run, and return the label at the
     * picker's current index.
     */
    val selectedMinuteValue: String
        get() = mMinuteList!![mMinutePicker.value]

    /**
     * Null when no AM/PM list was given.
     */
    val selectedAmPmValue: String?
        get() = mAmPmList?.get(mAmPmPicker.value)
    //endregion
}
