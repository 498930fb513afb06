/*
 * Inflates a routine summary layout into this RelativeLayout and shows one day's entry: either a
 * routine's title, start time and a row of task icons, or a no-routine message. The day label
 * comes from an XML attribute, but only through the two- and three-argument constructors.
 * setTaskContent and hideItemInformation toggle the same views in opposite directions, so
 * whichever was called last decides what shows. Child views are looked up by id on every call
 * rather than cached.
 */
package com.selnotra.widgetlib.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.widget.WidgetCustomCheckbox
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.google.android.flexbox.FlexboxLayout

class LumaRoutineWeeklyScheduleItem : RelativeLayout {
    constructor(context: Context?) : super(context) {
        // No attribute set is available here, so the day label keeps whatever the inflated layout
        // gives it.
        init(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
        // init must run first, because the dayLayout checkbox exists only after the layout is
        // inflated into this view.
        setTextFromAttrs(context, attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
        setTextFromAttrs(context, attrs)
    }

    /**
     * Passing this as the root attaches the layout's children directly to this view.
     */
    private fun init(context: Context?) {
        (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.luma_routines_summary_item, this)
    }

    private fun setTextFromAttrs(context: Context?, attrs: AttributeSet?) {
        val typedArrayAttrs = context?.obtainStyledAttributes(attrs, R.styleable.LumaRoutineWeeklyScheduleItem)
        // If the day attribute is absent, getString yields null and the checkbox text is set to
        // null.
        findViewById<WidgetCustomCheckbox>(R.id.dayLayout).text = typedArrayAttrs?.getString(R.styleable.LumaRoutineWeeklyScheduleItem_day)
        typedArrayAttrs?.recycle()
    }

    /**
     * Hides the no-routine message, then makes the title, start time and icon row visible and
     * fills them.
     */
    fun setTaskContent(title: String, startTime: String, taskIconReferences: List<Int>) {
        findViewById<WidgetCustomTextView>(R.id.item_no_routine).visibility = GONE
        setTitle(title)
        setStartTime(startTime)
        setTasks(taskIconReferences)
    }

    /**
     * Reverses setTaskContent by hiding all routine details and showing only the no-routine
     * message.
     */
    fun hideItemInformation() {
        findViewById<WidgetCustomTextView>(R.id.item_title).visibility = GONE
        findViewById<WidgetCustomTextView>(R.id.item_start_time).visibility = GONE
        findViewById<FlexboxLayout>(R.id.item_task_icons_flex).visibility = GONE
        findViewById<WidgetCustomTextView>(R.id.item_no_routine).visibility = VISIBLE
    }

    private fun setTitle(title: String) {
        findViewById<WidgetCustomTextView>(R.id.item_title).visibility = VISIBLE
        findViewById<WidgetCustomTextView>(R.id.item_title).text = title
    }

    private fun setStartTime(startTime: String) {
        findViewById<WidgetCustomTextView>(R.id.item_start_time).visibility = VISIBLE
        // The start time is passed as the format argument of the luma_routine_start_time string.
        findViewById<WidgetCustomTextView>(R.id.item_start_time).text = context.getString(R.string.luma_routine_start_time, startTime)
    }

    private fun setTasks(taskIconReferences: List<Int>) {
        findViewById<FlexboxLayout>(R.id.item_task_icons_flex).visibility = VISIBLE
        val imageViewLayoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // getDimension returns pixels as a float, and toInt truncates the fraction.
        imageViewLayoutParam.rightMargin = context.resources.getDimension(R.dimen.layout_margin_8dp).toInt()
        imageViewLayoutParam.bottomMargin = context.resources.getDimension(R.dimen.layout_margin_12dp).toInt()
        imageViewLayoutParam.width = context.resources.getDimension(R.dimen.banner_icon_width_16dp).toInt()
        imageViewLayoutParam.height = context.resources.getDimension(R.dimen.banner_icon_width_16dp).toInt()
        // Clearing first makes repeated calls replace the icons rather than append to them: a call
        // with two ids followed by a call with one id leaves one icon.
        findViewById<FlexboxLayout>(R.id.item_task_icons_flex).removeAllViews()
        // Every icon receives the same params object, so all share one size and margins; an empty
        // list leaves the row visible but empty.
        taskIconReferences.forEach {
            findViewById<FlexboxLayout>(R.id.item_task_icons_flex).addView(getImageView(imageViewLayoutParam, it))
        }
    }

    private fun getImageView(layoutParams: LinearLayout.LayoutParams, task: Int) : ImageView {
        val imageView = ImageView(context)
        // Each Int is treated as a drawable resource id and resolved with no theme.
        imageView.setImageDrawable(context.resources.getDrawable(task, null))
        imageView.layoutParams = layoutParams
        return imageView
    }
}
