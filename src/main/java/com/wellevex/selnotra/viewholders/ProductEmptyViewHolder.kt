/*
 * Holds a plain list row view with no binding or state.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ProductEmptyViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
