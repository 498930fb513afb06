/*
 * Shows each drawable id in the list as a square image and keeps one id as the selection. A tap
 * moves the selection, rebinds every row and posts the chosen id on the bus.
 */
package com.ellalin.common.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.ellalin.common.R
import com.ellalin.common.pojos.events.EnableSaveEvent
import com.ellalin.common.utils.Utils
import org.greenrobot.eventbus.EventBus

/**
 * The avatars to choose from. The child's current avatar starts selected; tapping another
 * selects it and posts EnableSaveEvent with its drawable.
 */
class AvatarAdapter(selected: String?, private val images: ArrayList<Int>, private val bus: EventBus) :
    RecyclerView.Adapter<AvatarAdapter.AvatarHolder>() {

    /**
     * The selection is compared with drawable ids. A null current avatar leaves it at 0, which no
     * drawable resource id equals, so no row starts with the ring.
     */
    private var mSelected: Int = if (selected != null) Utils.getAvatarDrawableFromUrl(selected) else 0

    class AvatarHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarHolder {
        val size = parent.resources.getDimensionPixelSize(R.dimen.avatar_item_size)
        val image = ImageView(parent.context)
        image.layoutParams = RecyclerView.LayoutParams(size, size)
        /**
         * The padding on each edge is an eighth of the side. A 96 px item draws its avatar in the
         * middle 72 px, which leaves room for the ring background.
         */
        image.setPadding(size / 8, size / 8, size / 8, size / 8)
        return AvatarHolder(image)
    }

    override fun onBindViewHolder(holder: AvatarHolder, position: Int) {
        val drawable = images[position]
        holder.image.setImageResource(drawable)
        holder.image.isSelected = drawable == mSelected
        holder.image.setBackgroundResource(if (drawable == mSelected) R.drawable.avatar_selected_ring else 0)
        holder.image.contentDescription = holder.image.resources.getResourceEntryName(drawable)
        holder.image.setOnClickListener {
            mSelected = drawable
            // Every row is rebound because only the drawable of the old selection is kept, not its
            // position.
            notifyDataSetChanged()
            bus.post(EnableSaveEvent(drawable))
        }
    }

    override fun getItemCount(): Int = images.size
}
