/*
 * Builds a row of seven day cells and lets a caller highlight one of them. Each constructor calls
 * init, which inflates the layout into this view, finds the seven cells by id and gives each its
 * short day label, passing true only for Sunday. setSelectedDay then enables the cell matching the
 * given DayOfWeek and disables the other six. The nested enum maps positions 1 to 7 back to days.
 */
package com.selnotra.widgetlib.widgets.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.selnotra.widgetlib.R

/**
 * A layout that consists of <b><i>widget_weekdays_view</i></b>, showing
 * one [WidgetDayView] per day of the week
 */
class WidgetDaysView : RelativeLayout {
    private lateinit var mWdvSunday: WidgetDayView
    private lateinit var mWdvMonday: WidgetDayView
    private lateinit var mWdvTuesday: WidgetDayView
    private lateinit var mWdvWednesday: WidgetDayView
    private lateinit var mWdvThursday: WidgetDayView
    private lateinit var mWdvFriday: WidgetDayView
    private lateinit var mWdvSaturday: WidgetDayView

    /**
     * Enables the given day and disables all the others
     *
     * @param dayOfWeek The day to be set
     */
    fun setSelectedDay(dayOfWeek: DayOfWeek) {
        // Each cell compares its own day to the argument, so exactly one cell is enabled per call.
        // For example, WED enables only mWdvWednesday.
        mWdvSunday.setLayoutEnabled(DayOfWeek.SUN == dayOfWeek)
        mWdvMonday.setLayoutEnabled(DayOfWeek.MON == dayOfWeek)
        mWdvTuesday.setLayoutEnabled(DayOfWeek.TUE == dayOfWeek)
        mWdvWednesday.setLayoutEnabled(DayOfWeek.WED == dayOfWeek)
        mWdvThursday.setLayoutEnabled(DayOfWeek.THURS == dayOfWeek)
        mWdvFriday.setLayoutEnabled(DayOfWeek.FRI == dayOfWeek)
        mWdvSaturday.setLayoutEnabled(DayOfWeek.SAT == dayOfWeek)
    }

    /**
     * Day of week enum
     */
    enum class DayOfWeek (val dayPos: Int) {
        /**
         * Positions run from 1 for SUN to 7 for SAT, in the same order as the cells.
         */
        SUN(1), MON(2), TUE(3), WED(4), THURS(5), FRI(6), SAT(7);

        companion object {
            /**
             * Built once from all constants, keyed by dayPos. The keys are distinct, so no entry
             * is overwritten.
             */
            private val map: Map<Int, DayOfWeek> = values().associateBy(DayOfWeek::dayPos)
            /**
             * Returns null for any position outside 1..7, such as 0 or 8.
             */
            fun fromDayPos(dayPos: Int): DayOfWeek? = map[dayPos]
        }
    }

    /**
     * Inflates the layout and sets the default value
     *
     * @param context The context of the applicable activity
     */
    private fun init(context: Context?) {
        // Requires a non-null context. A null one makes the safe call yield null, and the cast to
        // LayoutInflater then throws.
        val inflater = context
            ?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as root attaches the inflated children here and returns this view, so the
        // lookups below search those children.
        val inflatedLayout = inflater.inflate(R.layout.widget_weekdays_view,
            this)
        mWdvSunday = inflatedLayout.findViewById(R.id.wdwSunday)
        mWdvMonday = inflatedLayout.findViewById(R.id.wdwMonday)
        mWdvTuesday = inflatedLayout.findViewById(R.id.wdwTuesday)
        mWdvWednesday = inflatedLayout.findViewById(R.id.wdwWednesday)
        mWdvThursday = inflatedLayout.findViewById(R.id.wdwThursday)
        mWdvFriday = inflatedLayout.findViewById(R.id.wdwFriday)
        mWdvSaturday = inflatedLayout.findViewById(R.id.wdwSaturday)
        // Only Sunday receives true, so Sunday differs from the others until setSelectedDay runs.
        mWdvSunday.setValue(R.string.sunday_sh, true)
        mWdvMonday.setValue(R.string.monday_sh, false)
        mWdvTuesday.setValue(R.string.tuesday_sh, false)
        mWdvWednesday.setValue(R.string.wednesday_sh, false)
        mWdvThursday.setValue(R.string.thursday_sh, false)
        mWdvFriday.setValue(R.string.friday_sh, false)
        mWdvSaturday.setValue(R.string.saturday_sh, false)
    }

    // Constructors

    constructor(context: Context?) : super(context) { init(context) }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) { init(context) }
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyle,
        defStyleRes
    ) {
        init(context)
    }
}
