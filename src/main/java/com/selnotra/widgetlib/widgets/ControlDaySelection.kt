/*
 * Combines seven per-day indicator views into one weekday picker, inflating them from a single
 * layout into this RelativeLayout. Every constructor inflates that layout and wires each day's own
 * callback to one shared listener, tagged with the matching DayOfWeek. The setters push state down
 * to the matching child views, and selectedDays reads their state back in Sunday-to-Saturday
 * order. No child is held in a field: each call looks the child up by id, which relies on the
 * constructors having inflated the layout first.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.widget.WidgetDayIndicatorView
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView

class ControlDaySelection : RelativeLayout {
    /**
     * Null until setDaySelectionListener is called; events raised before that are dropped by the
     * safe call in each forwarding lambda.
     */
    private var mDaySelectionListener: ((day: WidgetDaysView.DayOfWeek, enabled: Boolean) -> Unit)? =
        null

    constructor(context: Context?) : super(context) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    /**
     * The context must be non-null. A null one yields a null service, and the cast to the non-null
     * LayoutInflater then throws.
     */
    private fun init(context: Context?) {
        val inflater =
            context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the layout's views as children of this view, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.control_day_selection, this)

        // Each lambda reads mDaySelectionListener when the event fires, not when it is wired. A
        // listener set after construction is therefore still reached. For example, tapping the
        // Sunday view with selection true calls the listener with (SUN, true).
        findViewById<WidgetDayIndicatorView>(R.id.wdwSunday).setDaySelectionListener { mDaySelectionListener?.invoke(WidgetDaysView.DayOfWeek.SUN, it) }
        findViewById<WidgetDayIndicatorView>(R.id.wdwMonday).setDaySelectionListener { mDaySelectionListener?.invoke(WidgetDaysView.DayOfWeek.MON, it) }
        findViewById<WidgetDayIndicatorView>(R.id.wdwTuesday).setDaySelectionListener { mDaySelectionListener?.invoke(WidgetDaysView.DayOfWeek.TUE, it) }
        findViewById<WidgetDayIndicatorView>(R.id.wdwWednesday).setDaySelectionListener { mDaySelectionListener?.invoke(WidgetDaysView.DayOfWeek.WED, it) }
        findViewById<WidgetDayIndicatorView>(R.id.wdwThursday).setDaySelectionListener { mDaySelectionListener?.invoke(WidgetDaysView.DayOfWeek.THURS, it) }
        findViewById<WidgetDayIndicatorView>(R.id.wdwFriday).setDaySelectionListener { mDaySelectionListener?.invoke(WidgetDaysView.DayOfWeek.FRI, it) }
        findViewById<WidgetDayIndicatorView>(R.id.wdwSaturday).setDaySelectionListener { mDaySelectionListener?.invoke(WidgetDaysView.DayOfWeek.SAT, it) }
    }

    /**
     * Only the bottom indicator of each day is set here, via contains, so order and duplicates in
     * days do not matter. An empty list turns all seven off. It calls a different child method
     * than setSelectedDays, so the two kinds of state are set independently.
     */
    fun setCheckedDay(days: ArrayList<WidgetDaysView.DayOfWeek>) {
        findViewById<WidgetDayIndicatorView>(R.id.wdwSunday).setBottomIndicatorEnabled(days.contains(WidgetDaysView.DayOfWeek.SUN))
        findViewById<WidgetDayIndicatorView>(R.id.wdwMonday).setBottomIndicatorEnabled(days.contains(WidgetDaysView.DayOfWeek.MON))
        findViewById<WidgetDayIndicatorView>(R.id.wdwTuesday).setBottomIndicatorEnabled(days.contains(WidgetDaysView.DayOfWeek.TUE))
        findViewById<WidgetDayIndicatorView>(R.id.wdwWednesday).setBottomIndicatorEnabled(days.contains(WidgetDaysView.DayOfWeek.WED))
        findViewById<WidgetDayIndicatorView>(R.id.wdwThursday).setBottomIndicatorEnabled(days.contains(WidgetDaysView.DayOfWeek.THURS))
        findViewById<WidgetDayIndicatorView>(R.id.wdwFriday).setBottomIndicatorEnabled(days.contains(WidgetDaysView.DayOfWeek.FRI))
        findViewById<WidgetDayIndicatorView>(R.id.wdwSaturday).setBottomIndicatorEnabled(days.contains(WidgetDaysView.DayOfWeek.SAT))
    }

    /**
     * Builds a new list on each read from the children's current isDaySelected state. Changing the
     * returned list does not affect the views. With Monday and Friday selected, the result is
     * [MON, FRI], and it is always in Sunday-first order.
     */
    val selectedDays : ArrayList<WidgetDaysView.DayOfWeek>
        get() {
            val selectedDays = ArrayList<WidgetDaysView.DayOfWeek>()

            if (findViewById<WidgetDayIndicatorView>(R.id.wdwSunday).isDaySelected)
                selectedDays.add(WidgetDaysView.DayOfWeek.SUN)
            if (findViewById<WidgetDayIndicatorView>(R.id.wdwMonday).isDaySelected)
                selectedDays.add(WidgetDaysView.DayOfWeek.MON)
            if (findViewById<WidgetDayIndicatorView>(R.id.wdwTuesday).isDaySelected)
                selectedDays.add(WidgetDaysView.DayOfWeek.TUE)
            if (findViewById<WidgetDayIndicatorView>(R.id.wdwWednesday).isDaySelected)
                selectedDays.add(WidgetDaysView.DayOfWeek.WED)
            if (findViewById<WidgetDayIndicatorView>(R.id.wdwThursday).isDaySelected)
                selectedDays.add(WidgetDaysView.DayOfWeek.THURS)
            if (findViewById<WidgetDayIndicatorView>(R.id.wdwFriday).isDaySelected)
                selectedDays.add(WidgetDaysView.DayOfWeek.FRI)
            if (findViewById<WidgetDayIndicatorView>(R.id.wdwSaturday).isDaySelected)
                selectedDays.add(WidgetDaysView.DayOfWeek.SAT)

            return selectedDays
        }

    /**
     * Sets the checked state of all seven days at once: a day is checked only if it is in days. A
     * list holding just SAT unchecks the other six.
     */
    fun setSelectedDays(days: java.util.ArrayList<WidgetDaysView.DayOfWeek>) {
        findViewById<WidgetDayIndicatorView>(R.id.wdwSunday).setChecked(days.contains(WidgetDaysView.DayOfWeek.SUN))
        findViewById<WidgetDayIndicatorView>(R.id.wdwMonday).setChecked(days.contains(WidgetDaysView.DayOfWeek.MON))
        findViewById<WidgetDayIndicatorView>(R.id.wdwTuesday).setChecked(days.contains(WidgetDaysView.DayOfWeek.TUE))
        findViewById<WidgetDayIndicatorView>(R.id.wdwWednesday).setChecked(days.contains(WidgetDaysView.DayOfWeek.WED))
        findViewById<WidgetDayIndicatorView>(R.id.wdwThursday).setChecked(days.contains(WidgetDaysView.DayOfWeek.THURS))
        findViewById<WidgetDayIndicatorView>(R.id.wdwFriday).setChecked(days.contains(WidgetDaysView.DayOfWeek.FRI))
        findViewById<WidgetDayIndicatorView>(R.id.wdwSaturday).setChecked(days.contains(WidgetDaysView.DayOfWeek.SAT))
    }

    /**
     * Changes the checked state of one day and leaves the other six as they are. A value that
     * matches none of the branches changes nothing.
     */
    fun setSelectedDay(day: WidgetDaysView.DayOfWeek, enabled:Boolean) {
        when (day) {
            WidgetDaysView.DayOfWeek.SUN -> findViewById<WidgetDayIndicatorView>(R.id.wdwSunday).setChecked(enabled)
            WidgetDaysView.DayOfWeek.MON -> findViewById<WidgetDayIndicatorView>(R.id.wdwMonday).setChecked(enabled)
            WidgetDaysView.DayOfWeek.TUE -> findViewById<WidgetDayIndicatorView>(R.id.wdwTuesday).setChecked(enabled)
            WidgetDaysView.DayOfWeek.WED -> findViewById<WidgetDayIndicatorView>(R.id.wdwWednesday).setChecked(enabled)
            WidgetDaysView.DayOfWeek.THURS -> findViewById<WidgetDayIndicatorView>(R.id.wdwThursday).setChecked(enabled)
            WidgetDaysView.DayOfWeek.FRI -> findViewById<WidgetDayIndicatorView>(R.id.wdwFriday).setChecked(enabled)
            WidgetDaysView.DayOfWeek.SAT -> findViewById<WidgetDayIndicatorView>(R.id.wdwSaturday).setChecked(enabled)
        }
    }

    /**
     * Android does not pass a ViewGroup's enabled state on to its children, so each day view is
     * enabled or disabled explicitly after the parent.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        findViewById<WidgetDayIndicatorView>(R.id.wdwSunday).setEnabled(enabled)
        findViewById<WidgetDayIndicatorView>(R.id.wdwMonday).setEnabled(enabled)
        findViewById<WidgetDayIndicatorView>(R.id.wdwTuesday).setEnabled(enabled)
        findViewById<WidgetDayIndicatorView>(R.id.wdwWednesday).setEnabled(enabled)
        findViewById<WidgetDayIndicatorView>(R.id.wdwThursday).setEnabled(enabled)
        findViewById<WidgetDayIndicatorView>(R.id.wdwFriday).setEnabled(enabled)
        findViewById<WidgetDayIndicatorView>(R.id.wdwSaturday).setEnabled(enabled)
    }

    /**
     * Replaces any earlier listener. Only one listener is kept, and all seven days report through
     * it.
     */
    fun setDaySelectionListener(daySelectionListener: (day: WidgetDaysView.DayOfWeek, enabled: Boolean) -> Unit) {
        this.mDaySelectionListener = daySelectionListener
    }
}
