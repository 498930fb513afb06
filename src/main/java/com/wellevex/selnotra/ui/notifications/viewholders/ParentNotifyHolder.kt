/*
 * Base row holder for the notification list, showing the device's name. Subclasses call this bind
 * first and then add their own toggles.
 */
package com.wellevex.selnotra.ui.notifications.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.notifications.NotificationsAdapter
import com.ellalin.common.pojos.DeviceParent

open class ParentNotifyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The row layouts must include this id, because the lookup runs in the constructor.
     */
    private val productName: WidgetCustomTextView = itemView.findViewById(R.id.notification_product_title)

    open fun bind(homeDevice: DeviceParent?,
                  mProductClickListener: NotificationsAdapter.NotificationToggleClickListener) {
        // A null device or device name leaves the title empty.
        productName.text = homeDevice?.device?.name
    }
}
