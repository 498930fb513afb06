/*
 * Shows one notification row per DeviceParent in a RecyclerView, picking a layout and view holder
 * from the peripheral type code that each item's getViewType returns. RecyclerView asks
 * getItemViewType for each position, creates a holder for that code in onCreateViewHolder, then
 * calls onBindViewHolder, which hands the item and the shared toggle listener to the holder.
 * setNotiClickListener has to run before the first bind, because the listener field is lateinit.
 */
package com.wellevex.selnotra.ui.notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.notifications.viewholders.BassinetNotifyHolder
import com.wellevex.selnotra.ui.notifications.viewholders.GliderNotifyHolder
import com.wellevex.selnotra.ui.notifications.viewholders.MobileNotifyHolder
import com.wellevex.selnotra.ui.notifications.viewholders.ParentNotifyHolder
import com.wellevex.selnotra.ui.notifications.viewholders.RevolveSwingNotifyHolder
import com.wellevex.selnotra.ui.notifications.viewholders.SootherNotifyHolder
import com.wellevex.selnotra.ui.notifications.viewholders.Swing2in1NotifyHolder
import com.wellevex.selnotra.ui.notifications.viewholders.SwingNotifyHolder
import com.wellevex.selnotra.ui.notifications.viewholders.UnkownNotifyHolder
import com.ellalin.common.pojos.DeviceParent

import java.util.ArrayList

class NotificationsAdapter(private val mContext: Context, private val mProductsList: ArrayList<DeviceParent>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mLayoutInflater: LayoutInflater
    /**
     * Reading this before setNotiClickListener has set it throws
     * UninitializedPropertyAccessException, so the first bind fails if no listener was set.
     */
    private lateinit var mNotificationClickListener: NotificationToggleClickListener

    init {
        mLayoutInflater = LayoutInflater.from(mContext)
    }

    /**
     * The viewType is the code from getItemViewType, and each branch pairs one layout with its
     * holder class.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == FPConnectPeripheralType.LAMP_SOOTHER.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_notification_soother, parent, false)
            viewHolder = SootherNotifyHolder(view)
        } else if (viewType == FPConnectPeripheralType.BASSINET.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_notification_bassinet, parent, false)
            viewHolder = BassinetNotifyHolder(view)
        } else if (viewType == FPConnectPeripheralType.SWING.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_notification_swing, parent, false)
            viewHolder = SwingNotifyHolder(view)
        } else if (viewType == FPConnectPeripheralType.MOBILE.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_notification_mobile, parent, false)
            viewHolder = MobileNotifyHolder(view)
        } else if (viewType == FPConnectPeripheralType.MOBILE_BABY.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_notification_mobile, parent, false)
            viewHolder = MobileNotifyHolder(view)
        } else if (viewType == FPConnectPeripheralType.MOBILE_BABY_2.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_notification_mobile, parent, false)
            viewHolder = MobileNotifyHolder(view)
        } else if (viewType == FPConnectPeripheralType.REVOLVE_SWING.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_notification_revolve_swing, parent, false)
            viewHolder = RevolveSwingNotifyHolder(view)
        } else if (viewType == FPConnectPeripheralType.FLG83.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_notification_swing2in1, parent, false)
            viewHolder = Swing2in1NotifyHolder(view)
        } else if (viewType == FPConnectPeripheralType.GDD39.value) {
            val view = mLayoutInflater.inflate(R.layout.list_item_notification_glider, parent, false)
            viewHolder = GliderNotifyHolder(view)
        } else {
            // Any code not matched above, including the 0 from getItemViewType, gets the
            // unknown-device row.
            val view = mLayoutInflater.inflate(R.layout.dashboard_unkown_list_item, parent, false)
            viewHolder = UnkownNotifyHolder(view)
        }

        return viewHolder
    }

    override fun getItemCount(): Int {
        // A null list and an empty list both give 0 rows, so RecyclerView asks for no positions.
        return if (mProductsList != null && mProductsList.size > 0) mProductsList.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders that aren't ParentNotifyHolder are left as inflated, with no data bound.
        if (holder is ParentNotifyHolder) {
            val parent: DeviceParent? = mProductsList?.get(position)
            holder.bind(parent, mNotificationClickListener)
        }
    }


    /**
     * RecyclerView only calls this for positions below getItemCount, so the list here is non-null
     * and holds that position.
     */
    override fun getItemViewType(position: Int): Int {
        if (mProductsList != null && mProductsList.size == 0) {
            return 0
        }
        // The `!!` throws a NullPointerException if the list is null or the item's getViewType
        // returns null.
        return mProductsList?.get(position)?.getViewType()!!
    }

    /**
     * This replaces any earlier listener; holders bound earlier keep the listener they were given.
     */
    fun setNotiClickListener(notificationToggleClickListener: NotificationToggleClickListener) {
        mNotificationClickListener = notificationToggleClickListener
    }

    /**
     * Holders get this through bind and pass the toggle's selected state to onNotificationSelect.
     */
    interface NotificationToggleClickListener {
        fun onNotificationSelect(isselected: Boolean)
    }
}
