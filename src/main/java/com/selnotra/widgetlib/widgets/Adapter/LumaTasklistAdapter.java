/*
 * Feeds a RecyclerView with task rows, each showing a title and an icon looked up through
 * TaskResourceProvider from the item's ordinal, plus a handle area whose icon and click behaviour
 * depend on delete mode. Touching the handle area asks the ItemTouchHelperListener given to the
 * constructor to start a drag. That drag then comes back through onItemMove, which swaps items,
 * notifies the view and forwards the move to the same listener and to the LumaTaskListListener. In
 * delete mode a click on the handle removes that row and reports onFinishRemove once the list is
 * empty. The constructor stores the caller's list by reference, so getTasksList hands back that
 * same object with every removal and swap applied.
 */
package com.selnotra.widgetlib.widgets.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.itemtouchhelper.ItemTouchHelperListener;
import com.selnotra.widgetlib.widgets.model.LumaTaskListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LumaTasklistAdapter extends RecyclerView.Adapter<LumaTasklistAdapter.ItemViewHolder> implements ItemTouchHelperListener {

    /**
     * Each instance keeps its own list; an adapter built with a null taskList starts with an
     * empty list.
     */
    private List<LumaTaskListItem> mItems = new ArrayList<>();
    private ItemTouchHelperListener mItemTouchListener;
    private Resources res;
    private TaskResourceProvider mResourceProvider;
    private boolean deleteMode;
    /**
     * Adapter position of the row last tapped or removed. -1 means none, which is also the value
     * getAdapterPosition returns for a holder with no position.
     */
    private int mCurrenttaskPosition = -1;
    private LumaTaskListListener mLumaTasklistListener;
    private String mSerialID;


    /**
     * deleteState is unboxed into the boolean field, so it must not be null. A null taskList keeps
     * the empty list set up at the field.
     */
    public LumaTasklistAdapter(Context context, ItemTouchHelperListener itemTouchHelper, List<LumaTaskListItem> taskList,
                               TaskResourceProvider taskResProvider, Boolean deleteState, String serialID) {
        mItemTouchListener = itemTouchHelper;
        if (taskList != null) {
            mItems = taskList;
        }
        res = context.getResources();
        deleteMode = deleteState;
        mResourceProvider = taskResProvider;
        mSerialID = serialID;
    }

    /**
     * Sets delete mode
     *
     * @param deleteState true, then show delete icons, else false
     */
    public void setDeleteMode(boolean deleteState) {
        // Only the field changes. Rows already bound keep their old handle icon until the adapter
        // is notified, but their click handlers read the field when clicked and so follow the new
        // mode at once.
        deleteMode = deleteState;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lumatask_list_item, viewGroup, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder itemViewHolder, int position) {
        LumaTaskListItem item = mItems.get(position);
        bindItemViewHolder(itemViewHolder, item);
    }

    private void bindItemViewHolder(final ItemViewHolder itemViewHolder, LumaTaskListItem mLumaTaskItem) {
        itemViewHolder.mTaskTitleView.setText(mResourceProvider.getStringName(mLumaTaskItem.getmLumaTaskOrdinal(), mSerialID));
        itemViewHolder.mIconView.setImageDrawable(res.getDrawable(mResourceProvider.getImageResourceId(mLumaTaskItem.getmLumaTaskOrdinal()), null));
        // Tag 1 marks the title as able to record its position. The title click listener reads it
        // back.
        itemViewHolder.mTaskTitleView.setTag(1);
        // Delete mode always shows the trash icon. Otherwise the reorder handle shows only when
        // there are at least two rows. A single row, e.g. a list of size 1 outside delete mode,
        // has nothing to swap with, so its handle area is hidden.
        if (deleteMode) {
            itemViewHolder.mTouchSection.setVisibility(View.VISIBLE);
            itemViewHolder.mHandleView.setImageDrawable(res.getDrawable(R.drawable.ic_icon_trash_icon, null));
        } else if (mItems.size() > 1) {
            itemViewHolder.mTouchSection.setVisibility(View.VISIBLE);
            itemViewHolder.mHandleView.setImageDrawable(res.getDrawable(R.drawable.ic_music_reorder, null));
        } else {
            itemViewHolder.mTouchSection.setVisibility(View.GONE);
        }
        itemViewHolder.mTouchSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteMode) {
                    // The holder's live position is read at click time rather than the position it
                    // was bound with, because earlier removals shift later rows up. A -1 result
                    // means the holder has no position, and nothing is removed.
                    mCurrenttaskPosition = itemViewHolder.getAdapterPosition();
                    if (mCurrenttaskPosition != -1) {
                        mItems.remove(mCurrenttaskPosition);
                        notifyItemRemoved(mCurrenttaskPosition);
                        // onFinishRemove fires only on the removal that leaves the list empty.
                        if (mItems.isEmpty()) {
                            if (mLumaTasklistListener != null) {
                                mLumaTasklistListener.onFinishRemove();
                            }
                        }
                    }
                }
            }
        });

        itemViewHolder.mTouchSection.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event on the handle area calls onStartDrag. Returning false leaves
                // the event unconsumed, so the click listener above still receives taps.
                mItemTouchListener.onStartDrag(itemViewHolder);
                return false;
            }
        });

        itemViewHolder.mTaskTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewFlag;
                int lastPosition;
                viewFlag = (int) itemViewHolder.mTaskTitleView.getTag();
                // The previous position is kept so that row can be rebound after the tapped row
                // becomes current. Example: with row 0 current, tapping row 2 sets the position to
                // 2 and calls notifyItemChanged(0).
                lastPosition = mCurrenttaskPosition;
                if (viewFlag == 1) {
                    mCurrenttaskPosition = itemViewHolder.getAdapterPosition();
                }
                if (lastPosition != -1) {
                    notifyItemChanged(lastPosition);
                }
            }
        });
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition, View itemView) {
        // While deleting, moves are refused: the method returns false and neither the list nor the
        // listeners change.
        if (deleteMode)
            return false;
        // Only the two entries swap places. Every other row keeps its index.
        Collections.swap(mItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // The move goes first to the listener passed to the constructor, then to the task list
        // listener with the target position and the moved view.
        mItemTouchListener.onItemMove(fromPosition, toPosition, itemView);
        if (mLumaTasklistListener != null)
            mLumaTasklistListener.onScrollContainerLayout(toPosition, itemView);

        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Gets the current list of tasks available in the adapter
     *
     * @return list of tasks available
     */
    public List<LumaTaskListItem> getTasksList() {
        // This is the live list, not a copy. Changes the caller makes to it reach the adapter
        // without any notify call.
        return mItems;
    }

    /**
     * Sets new list of tasks items
     *
     * @param mTaskList list of tasks
     */
    public void setTaskList(List<LumaTaskListItem> mTaskList) {
        // This replaces this instance's list. notifyDataSetChanged rebinds every row
        // because no finer change is known.
        mItems = mTaskList;
        notifyDataSetChanged();
    }

    /**
     * Holds the views looked up once when a row is inflated, so binding does no further lookups.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mHandleView;
        private final ImageView mIconView;
        private final TextView mTaskTitleView;
        private final RelativeLayout mTouchSection;

        private ItemViewHolder(View itemView) {
            super(itemView);
            mHandleView = (ImageView) itemView.findViewById(R.id.handle);
            mTouchSection = (RelativeLayout) itemView.findViewById(R.id.handleLayout);
            mIconView = (ImageView) itemView.findViewById(R.id.item_icon);
            mTaskTitleView = (TextView) itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * onFinishRemove follows the removal that empties the list. onScrollContainerLayout follows
     * each accepted move, with its target position and view.
     */
    public interface LumaTaskListListener {
        void onFinishRemove();

        void onScrollContainerLayout(int toPosition, View itemView);
    }

    /**
     * sets the task list listener
     *
     * @param tasklistListener listener
     */
    public void setTaskListener(LumaTaskListListener tasklistListener) {
        // A null listener is allowed, since every callback site checks for it first.
        mLumaTasklistListener = tasklistListener;
    }
}
