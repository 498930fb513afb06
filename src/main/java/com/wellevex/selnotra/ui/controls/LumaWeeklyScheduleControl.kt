/*
 * Inflates a weekly schedule layout with seven per-day summary items, six spacers and a disable
 * overlay, and keeps references to each of them. The attribute constructors read the spacer flag
 * before init runs, so init can apply it right after inflation. showRoutineForDay formats a
 * routine's start time, maps its tasks to icon resources and writes the result onto the item for
 * each day the routine lists, while hideRoutineForDay clears one day's item. setEnabled shows or
 * hides the overlay, and a layout listener keeps the overlay the same size as the whole control.
 */
package com.wellevex.selnotra.ui.controls

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.wellevex.selnotra.R
import com.selnotra.widgetlib.widgets.LumaRoutineWeeklyScheduleItem
import com.selnotra.widgetlib.widgets.WidgetSpacer
import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.utils.Utils
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.ellalin.common.utils.CommonConstant
import java.text.SimpleDateFormat
import java.util.Locale

class LumaWeeklyScheduleControl : RelativeLayout {

    var sundaySummary: LumaRoutineWeeklyScheduleItem?=null
    var mondaySummary: LumaRoutineWeeklyScheduleItem?=null
    var tuesdaySummary: LumaRoutineWeeklyScheduleItem?=null
    var wednesdaySummary: LumaRoutineWeeklyScheduleItem?=null
    var thursdaySummary: LumaRoutineWeeklyScheduleItem?=null
    var fridaySummary: LumaRoutineWeeklyScheduleItem?=null
    var saturdaySummary: LumaRoutineWeeklyScheduleItem?=null
    var weeklyScheduleDisableOverlay: RelativeLayout?=null
    var spacer0: WidgetSpacer?=null
    var spacer1: WidgetSpacer?=null
    var spacer2: WidgetSpacer?=null
    var spacer3: WidgetSpacer?=null
    var spacer4: WidgetSpacer?=null
    var spacer5: WidgetSpacer?=null

    /**
     * The one-argument constructor never reads attributes, so there it stays false and init hides
     * every spacer.
     */
    var showSpacers: Boolean = false

    constructor(context: Context?):super(context){
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs){
        getValuesFromAttributes(context, attrs)
        init(context)
    }
    /**
     * getValuesFromAttributes must run before init, because init passes showSpacers on to the
     * spacers once.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        getValuesFromAttributes(context, attrs)
        init(context)
    }

    /**
     * Get values from layout xml attribute file.
     */
    private fun getValuesFromAttributes(context: Context?, attrs: AttributeSet?) {
        // A null context gives a null typedArray, and showSpacers then falls back to false.
        val typedArray = context?.obtainStyledAttributes(attrs, com.selnotra.widgetlib.R.styleable.LumaWeeklyScheduleControl)
        // Index 0 is the first attribute in the LumaWeeklyScheduleControl styleable, and it
        // defaults to false when the attribute is absent.
        showSpacers = typedArray?.getBoolean(0, false) ?: false

        typedArray?.recycle()
    }

    /**
     * Initialize the control. This method is called by the constructors of the control.
     */
    private fun init(context: Context?) {
        val service: Context? = context
        // The cast uses `as`, so a null context ends in a null being cast to LayoutInflater, which
        // throws.
        val inflater: LayoutInflater = service?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing this as the root attaches the inflated children to this control, which is why
        // the findViewById calls below resolve against it.
        inflater.inflate(R.layout.luma_weekly_schedule_control, this)

        sundaySummary = findViewById(R.id.sundaySummary)
        mondaySummary = findViewById(R.id.mondaySummary)
        tuesdaySummary = findViewById(R.id.tuesdaySummary)
        wednesdaySummary = findViewById(R.id.wednesdaySummary)
        thursdaySummary = findViewById(R.id.thursdaySummary)
        fridaySummary = findViewById(R.id.fridaySummary)
        saturdaySummary = findViewById(R.id.saturdaySummary)

        weeklyScheduleDisableOverlay = findViewById(R.id.weeklyScheduleDisableOverlay)

        spacer0 = findViewById(R.id.spacer0)
        spacer1 = findViewById(R.id.spacer1)
        spacer2 = findViewById(R.id.spacer2)
        spacer3 = findViewById(R.id.spacer3)
        spacer4 = findViewById(R.id.spacer4)
        spacer5 = findViewById(R.id.spacer5)

        showSpacers(showSpacers)

        // Keep the disable overlay sized to cover the whole control.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Runs on every layout pass and is never removed, so the overlay follows later size
            // changes too; the params are set only on a change, as new params lay the control out again.
            override fun onGlobalLayout() {

                var disableOverlayParams: ViewGroup.LayoutParams?=null
                weeklyScheduleDisableOverlay?.let {
                    disableOverlayParams = weeklyScheduleDisableOverlay!!.getLayoutParams()
                }
                // The height and width here are the control's own, because the anonymous listener
                // has no such members. Without an overlay the params stay null and the comparison
                // fails, but every later let is then skipped, so nothing changes.
                if (disableOverlayParams?.height == height && disableOverlayParams?.width == width) return
                disableOverlayParams?.let {
                    // Worked example: if the control is laid out at 1080x400, the overlay params
                    // become 1080x400, and the next pass returns early at the comparison above.
                    disableOverlayParams!!.height = height
                }
                disableOverlayParams?.let {
                    disableOverlayParams!!.width = width
                }
                weeklyScheduleDisableOverlay?.let {
                    weeklyScheduleDisableOverlay!!.layoutParams = disableOverlayParams
                }
            }

        })
    }

    /**
     * Show or hide spacers
     */
    fun showSpacers(show: Boolean) {
        // GONE also removes the spacer's space from the layout, not just its drawing.
        spacer0?.run{ setVisibility(if (show) View.VISIBLE else View.GONE)}
        spacer1?.run{ setVisibility(if (show) View.VISIBLE else View.GONE)}
        spacer2?.run{ setVisibility(if (show) View.VISIBLE else View.GONE)}
        spacer3?.run{ setVisibility(if (show) View.VISIBLE else View.GONE)}
        spacer4?.run{ setVisibility(if (show) View.VISIBLE else View.GONE)}
        spacer5?.run{ setVisibility(if (show) View.VISIBLE else View.GONE)}
    }

    /**
     * Show the routine's name, start time and task icons on the summary item of each of its days.
     */
    fun showRoutineForDay(routine: LumaRoutineListItem)
    {
        // Icons keep the order of taskList, and an empty task list gives an empty icon list.
        val tasks = routine.taskList.map {lumaTask -> CommonConstant.Tasks.fromLumaTaskOrdinal(lumaTask.getmLumaTaskOrdinal()).getImageIconResourceId()}
        // When startTimeAsDate is null, the not-scheduled string is shown instead of a time.
        val startTimeString = routine.startTimeAsDate?.let{
            if (Utils.is24HourFormat(context)){
                // In 24-hour mode the device locale is used, so 19:05 shows as "19:05". In 12-hour
                // mode Locale.US keeps the AM/PM marker in English, so 19:05 shows as "7:05 PM".
                SimpleDateFormat("HH:mm", Locale.getDefault()).format(routine.startTimeAsDate)
            } else{
                SimpleDateFormat("h:mm a", Locale.US).format(routine.startTimeAsDate);
            }
        } ?: context.getString(R.string.luma_routine_start_time_not_scheduled)

        // Only the days in the routine are written. Other days keep whatever content they had
        // until hideRoutineForDay clears them, and a day listed twice is simply written twice.
        for (day : WidgetDaysView.DayOfWeek in routine.days) {
            // The when is used as a value, so it must cover every DayOfWeek constant. Adding a
            // constant to the enum requires a branch here and in hideRoutineForDay.
            val daySummary: LumaRoutineWeeklyScheduleItem? = when (day) {
                WidgetDaysView.DayOfWeek.SUN -> sundaySummary
                WidgetDaysView.DayOfWeek.MON -> mondaySummary
                WidgetDaysView.DayOfWeek.TUE -> tuesdaySummary
                WidgetDaysView.DayOfWeek.WED -> wednesdaySummary
                WidgetDaysView.DayOfWeek.THURS -> thursdaySummary
                WidgetDaysView.DayOfWeek.FRI -> fridaySummary
                WidgetDaysView.DayOfWeek.SAT -> saturdaySummary
            }
            // The item is null if the inflated layout lacks that id, and the day is then skipped.
            daySummary?.setTaskContent(routine.itemName, startTimeString, tasks)
        }
    }

    /**
     * Hide weekly schedule item given the day of week.
     */
    fun hideRoutineForDay(day: WidgetDaysView.DayOfWeek)
    {
        val daySummary: LumaRoutineWeeklyScheduleItem? = when (day) {
            WidgetDaysView.DayOfWeek.SUN -> sundaySummary
            WidgetDaysView.DayOfWeek.MON -> mondaySummary
            WidgetDaysView.DayOfWeek.TUE -> tuesdaySummary
            WidgetDaysView.DayOfWeek.WED -> wednesdaySummary
            WidgetDaysView.DayOfWeek.THURS -> thursdaySummary
            WidgetDaysView.DayOfWeek.FRI -> fridaySummary
            WidgetDaysView.DayOfWeek.SAT -> saturdaySummary
        }
        daySummary?.hideItemInformation()
    }

    /**
     * Shows the disable overlay when the control is disabled and hides it when enabled.
     *
     * @param enabled true for enabled, false for disabled.
     */
    override fun setEnabled(enabled: Boolean) {
        // super.setEnabled is not called, so the view's own enabled state is left unchanged and
        // only the overlay's visibility follows the argument.
        weeklyScheduleDisableOverlay?.setVisibility(if (enabled) View.GONE else View.VISIBLE)
    }


}
