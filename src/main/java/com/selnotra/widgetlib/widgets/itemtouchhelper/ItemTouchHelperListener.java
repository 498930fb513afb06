package com.selnotra.widgetlib.widgets.itemtouchhelper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Receives drag events from a list: the start of a drag and each step of a move.
 */
public interface ItemTouchHelperListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);

    boolean onItemMove(int fromPosition, int toPosition, View view);
}
