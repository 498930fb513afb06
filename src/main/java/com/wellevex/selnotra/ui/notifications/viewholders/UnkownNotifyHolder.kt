/*
 * A view holder that only wraps its item view and binds nothing.
 */
package com.wellevex.selnotra.ui.notifications.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class UnkownNotifyHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

}
