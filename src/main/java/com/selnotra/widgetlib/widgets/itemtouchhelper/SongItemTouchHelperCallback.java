/*
 * Sets up ItemTouchHelper for vertical reordering only: every row can be dragged up or down and
 * none can be swiped. Each move the helper detects is passed to the listener with both adapter
 * positions and the dragged row's view. The listener's boolean answer tells the helper whether the
 * move took place.
 */
package com.selnotra.widgetlib.widgets.itemtouchhelper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drags rows up and down (long press or onStartDrag) and hands each move to the listener. Rows
 * are not swiped.
 */
public class SongItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final ItemTouchHelperListener mListener;

    public SongItemTouchHelperCallback(ItemTouchHelperListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Drag flags are up and down and swipe flags are 0, so rows cannot be swiped.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // When this returns true, ItemTouchHelper treats source as now sitting at target's
        // position, so the listener must already have updated its data.
        return mListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition(), source.itemView);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
