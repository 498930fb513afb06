/*
 * Fills each row of a routine list with the item's name, its selected days, its start time and one
 * icon per task, and wires the row's more button to the constructor callback. onCreateViewHolder
 * inflates the row layout once, and ItemViewHolder looks up its child views a single time. On
 * every bind, bindItemViewHolder runs the setters in turn against those cached views. Day labels
 * come from string resources, time text comes from SimpleDateFormat following the device's 12 or
 * 24 hour setting, and icon drawables come from TaskResourceProvider keyed by each task's ordinal.
 */
package com.selnotra.widgetlib.widgets.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.model.LumaRoutineListItem
import com.selnotra.widgetlib.widgets.model.LumaTaskListItem
import com.selnotra.widgetlib.widgets.utils.Utils
import com.selnotra.widgetlib.widgets.widget.WidgetDaysView
import com.google.android.flexbox.FlexboxLayout

import java.text.SimpleDateFormat
import java.util.Locale

class LumaRoutineListAdapter(
  private val context: Context,
  private val mItems: List<LumaRoutineListItem>,
  private val mResourceProvider: TaskResourceProvider,
  private val moreTouchListener: ((itemPosition: Int) -> Unit)
) : RecyclerView.Adapter<LumaRoutineListAdapter.ItemViewHolder>() {
  override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
    bindItemViewHolder(holder, mItems[position], position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
    val rowItemView = LayoutInflater.from(parent.context)
      .inflate(R.layout.lumaroutine_list_item, parent, false)
    return ItemViewHolder(rowItemView)
  }

  override fun getItemCount() = mItems.size

  private fun bindItemViewHolder(
    holder: ItemViewHolder,
    routineListItem: LumaRoutineListItem,
    position: Int
  ) {
    holder.mTitle.text = routineListItem.itemName
    setDaysInformation(holder, routineListItem)
    setStartTimeInformation(holder, routineListItem)
    setTasksIcons(holder, routineListItem)
    holder.mMoreButton.setOnClickListener {
      // The callback gets the position passed to this bind, which stays the index into mItems for
      // as long as the row is not moved without a rebind.
      moreTouchListener.invoke(position)
    }
  }

  private fun setStartTimeInformation(
    holder: ItemViewHolder,
    routineListItem: LumaRoutineListItem
  ) {
    if (routineListItem.startTimeAsDate != null) {
      // In 24 hour mode the default locale is used, so 14:05 gives "14:05"; otherwise Locale.US
      // keeps the marker as AM or PM, giving "2:05 PM".
      val startTime: String = (if (Utils.is24HourFormat(context)) {
        SimpleDateFormat(FORMAT_TIME_HOURS_24H, Locale.getDefault())
      } else SimpleDateFormat(FORMAT_TIME_HOURS_12H, Locale.US))
        .format(routineListItem.startTimeAsDate)

      holder.mScheduledTime.text = context.getString(R.string.luma_routine_start_time, startTime)
    } else {
      holder.mScheduledTime.text = context.getString(
        R.string.luma_routine_start_time,
        context.getString(R.string.luma_routine_start_time_not_scheduled)
      )
    }
  }

  private fun setDaysInformation(holder: ItemViewHolder, routineListItem: LumaRoutineListItem) {
    // Each day label is prefixed by one space, in list order, so days [MON, WED] yield a space,
    // the short Monday label, a space and the short Wednesday label; an empty list yields a space
    // plus the not-selected string.
    val daysStrBuffer = StringBuilder()
    if (routineListItem.days.isEmpty()) {
      daysStrBuffer.append(" ").append(context.getString(R.string.luma_routine_day_not_selected))
    } else {
      for (day in routineListItem.days) {
        daysStrBuffer.append(" ").append(getDayString(holder, day))
      }
    }
    holder.mDays.text = context.getString(R.string.luma_routine_days, daysStrBuffer.toString())
  }

  private fun getDayString(holder: ItemViewHolder, day: WidgetDaysView.DayOfWeek): String {
    // Because this when is an expression without an else branch, it must cover every DayOfWeek
    // constant, so adding a constant forces a new branch here.
    return when (day) {
      WidgetDaysView.DayOfWeek.SUN -> holder.itemView.resources.getString(R.string.sunday_sh)
      WidgetDaysView.DayOfWeek.MON -> holder.itemView.resources.getString(R.string.monday_sh)
      WidgetDaysView.DayOfWeek.TUE -> holder.itemView.resources.getString(R.string.tuesday_sh)
      WidgetDaysView.DayOfWeek.WED -> holder.itemView.resources.getString(R.string.wednesday_sh)
      WidgetDaysView.DayOfWeek.THURS -> holder.itemView.resources.getString(R.string.thursday_sh)
      WidgetDaysView.DayOfWeek.FRI -> holder.itemView.resources.getString(R.string.friday_sh)
      WidgetDaysView.DayOfWeek.SAT -> holder.itemView.resources.getString(R.string.saturday_sh)
    }
  }

  private fun setTasksIcons(holder: ItemViewHolder, routineListItem: LumaRoutineListItem) {
    // A single params object is shared by every icon in the row: a square of
    // banner_icon_width_16dp on each side with a layout_margin_8dp left margin.
    val params = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.WRAP_CONTENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )
    params.leftMargin = context.resources.getDimensionPixelSize(R.dimen.layout_margin_8dp)
    params.width = context.resources.getDimensionPixelSize(R.dimen.banner_icon_width_16dp)
    params.height = context.resources.getDimensionPixelSize(R.dimen.banner_icon_width_16dp)
    // A recycled holder still shows the icons of the item it was bound to before
    holder.mTasksImageFlex.removeAllViews()
    for (task in routineListItem.taskList) {
      val imageView = getImageView(params, task)
      holder.mTasksImageFlex.addView(imageView)
    }
  }

  private fun getImageView(
    layoutParams: LinearLayout.LayoutParams,
    task: LumaTaskListItem
  ): ImageView {
    // The drawable id comes from the provider using the task's ordinal, and the drawable is loaded
    // without a theme.
    val taskImageView = ImageView(context)
    taskImageView.setImageDrawable(
      context.resources.getDrawable(
        mResourceProvider.getImageResourceId(task.getmLumaTaskOrdinal()),
        null
      )
    )
    taskImageView.layoutParams = layoutParams

    return taskImageView
  }

  inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Each lookup must find a view of the cast type in lumaroutine_list_item, or constructing the
     * holder throws.
     */
    val mTitle = itemView.findViewById(R.id.item_title) as TextView
    val mDays = itemView.findViewById(R.id.item_days) as TextView
    val mScheduledTime = itemView.findViewById(R.id.item_start_time) as TextView
    val mTasksImageFlex = itemView.findViewById(R.id.item_task_icons_flex) as FlexboxLayout
    val mMoreButton = itemView.findViewById(R.id.item_more_icon) as FrameLayout
  }

  companion object {
    const val FORMAT_TIME_HOURS_24H = "HH:mm"
    const val FORMAT_TIME_HOURS_12H = "h:mm a"
  }
}
