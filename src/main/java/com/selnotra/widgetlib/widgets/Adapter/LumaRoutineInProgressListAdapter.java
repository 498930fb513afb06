/*
 * Binds a RecyclerView list of routine tasks. Each row shows the task's title and icon from a
 * TaskResourceProvider and is styled as completed, in progress or inactive according to the item's
 * task status. Every bind goes through bindItemViewHolder. It picks the animated setNextTask path
 * when music is enabled, isNextBtnClicked is set and isRoutineFinished is not, and the plain
 * setTaskStatus path otherwise. The static flags and currentTask are shared by every instance and
 * are only read here, except that setNextTask clears isNextBtnClicked once its delayed animation
 * ends. An optional NextTaskSelected listener hears when that animation starts and when the next
 * task is highlighted.
 */
package com.selnotra.widgetlib.widgets.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.model.LumaTaskListItem;
import com.selnotra.widgetlib.widgets.utils.LogUtil;

import java.util.ArrayList;

public class LumaRoutineInProgressListAdapter
        extends RecyclerView.Adapter<LumaRoutineInProgressListAdapter.ItemViewHolder> {

    private String[] title_desc;
    private String[] handle_desc;
    /**
     * Backing list for the rows. When the caller passes a list, the constructor stores that same
     * reference, so the caller's changes show up once the adapter is notified.
     */
    public ArrayList<LumaTaskListItem> mItems = new ArrayList<>();
    private TaskResourceProvider mResourceProvider;
    private Context mContext;
    private Resources res;
    private String mSerialID;
    /**
     * Defaults to true, so the four-argument constructor leaves the next-task animation path
     * available; only the five-argument constructor can turn it off.
     */
    private Boolean isMusicEnabled = true;
    /**
     * Static, so one value applies to every adapter instance; when true, binds skip the animated
     * path.
     */
    public static boolean isRoutineFinished;
    public static boolean isNextBtnClicked;

    /**
     * Read by setNextTask to choose which COMPLETED row to animate: the row at position
     * currentTask - 2, so currentTask 3 animates the row at position 1.
     */
    public static int currentTask;

    private NextTaskSelected mNextTaskSelected;

    /**
     * A null items list keeps the empty default list, so getItemCount returns 0 instead of
     * failing.
     */
    public LumaRoutineInProgressListAdapter(Context context, ArrayList<LumaTaskListItem> items,
                                            TaskResourceProvider resourceProvider, String serial_ID) {
        if (items != null)
            mItems = items;

        mResourceProvider = resourceProvider;
        this.mSerialID = serial_ID;

        res = context.getResources();
        mContext = context;
        title_desc = res.getStringArray(R.array.edit_Playlist_songdesc);
        handle_desc = res.getStringArray(R.array.edit_Playlist_handledesc);
        LogUtil.debug("Constraints","isNextButtonClicked: " + isNextBtnClicked);

    }

    /**
     * Delegates to the four-argument constructor first, then overrides isMusicEnabled; a null
     * value would throw when bindItemViewHolder unboxes it.
     */
    public LumaRoutineInProgressListAdapter(Context context, ArrayList<LumaTaskListItem> items,
                                            TaskResourceProvider resourceProvider, Boolean isMusicEnabled, String serial_ID) {
        this(context, items, resourceProvider, serial_ID);

        this.isMusicEnabled = isMusicEnabled;
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_list_item, parent, false);
        return new ItemViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The adapter position indexes mItems directly, so the list order is the display order.
        bindItemViewHolder(holder, mItems.get(position), position);
    }

    /**
     * Sets the parts shared by every status first (title by task ordinal and serial ID, the
     * default icon, a hidden separator), then hands the status styling to one of two paths.
     */
    private void bindItemViewHolder(final ItemViewHolder holder, final LumaTaskListItem playlistItem, final int position) {
        holder.mTitleView.setText(
                mResourceProvider.getStringName(playlistItem.getmLumaTaskOrdinal(), mSerialID));
        holder.mIconView.setImageDrawable(
                res.getDrawable(
                        mResourceProvider.getImageResourceId(playlistItem.getmLumaTaskOrdinal()), null));
        holder.mSeparatorView.setVisibility(View.GONE);

        // All three conditions must hold for the animated path; otherwise rows are styled
        // immediately.
        if(isMusicEnabled && isNextBtnClicked && !isRoutineFinished) {
            setNextTask(holder, playlistItem, position);
        }
        else {
            setTaskStatus(holder, playlistItem);
        }

        holder.mTitleView.setTag(1);
    }

    /**
     * Immediate styling with no delay. Each case sets the colour, typeface, icon, completed tick
     * and disabled overlay, because a recycled holder may still carry another status's look.
     */
    private void setTaskStatus(final ItemViewHolder holder, final LumaTaskListItem playlistItem){
        ViewGroup.LayoutParams taskItemlayoutParams = holder.mItemLayout.getLayoutParams();
        // Forces each row to the same 40dp height before styling; setNextTask does the same.
        taskItemlayoutParams.height = res.getDimensionPixelSize(R.dimen.music_item_height_40dp);
        holder.mItemLayout.setLayoutParams(taskItemlayoutParams);
        switch(playlistItem.getTaskStatus()){
            // Grey text, the normal icon, the tick and a visible disabled overlay mark the task as
            // done.
            case COMPLETED:
                holder.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                holder.mIconView.setImageDrawable(
                        res.getDrawable(
                                mResourceProvider.getImageResourceId(playlistItem.getmLumaTaskOrdinal()), null));
                holder.mTitleView.setEnabled(false);
                holder.mInProgressBackGround.setVisibility(View.GONE);
                holder.mCompletedIcon.setVisibility(View.VISIBLE);
                holder.setEnabled(false);
                holder.mTitleView.setTypeface(null, Typeface.NORMAL);
                break;
            // The in-progress icon comes from a separate provider lookup,
            // getImageInProgressResourceId, and is shown over the highlighted background.
            case IN_PROGRESS:
                holder.mInProgressBackGround.setVisibility(View.VISIBLE);
                holder.mIconView.setImageDrawable(
                        res.getDrawable(
                                mResourceProvider.getImageInProgressResourceId(playlistItem.getmLumaTaskOrdinal()), null));
                holder.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                holder.mTitleView.setTypeface(null, Typeface.BOLD);
                holder.mTitleView.setEnabled(true);
                holder.mCompletedIcon.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.GONE);
                holder.setEnabled(true);
                break;
            case INACTIVE:
                holder.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                holder.mIconView.setImageDrawable(
                        res.getDrawable(
                                mResourceProvider.getImageResourceId(playlistItem.getmLumaTaskOrdinal()), null));
                holder.mTitleView.setEnabled(true);
                holder.mInProgressBackGround.setVisibility(View.GONE);
                holder.mCompletedIcon.setVisibility(View.GONE);
                holder.mTitleView.setTypeface(null,Typeface.NORMAL);
                holder.setEnabled(true);
                break;
        }
    }

    /**
     * Animated variant used after the next button. The row that just finished briefly keeps the
     * in-progress look with a progress bar, then switches to completed. The row now in progress is
     * highlighted only after a 3000 ms delay.
     */
    private void setNextTask(final ItemViewHolder holder, final LumaTaskListItem playlistItem, final int position){
        ViewGroup.LayoutParams layoutParams = holder.mItemLayout.getLayoutParams();
        layoutParams.height = res.getDimensionPixelSize(R.dimen.music_item_height_40dp);
        holder.mItemLayout.setLayoutParams(layoutParams);
        switch (playlistItem.getTaskStatus()) {
            case COMPLETED:
                // Only one COMPLETED row matches; with currentTask 4, only the row at position 2
                // gets the animation.
                if ((currentTask-2) == position ) {
                    LogUtil.debug("Constraints","CurrentTask: " + currentTask);
                    holder.mInProgressBackGround.setVisibility(View.VISIBLE);
                    holder.mIconView.setImageDrawable(
                            res.getDrawable(
                                    mResourceProvider.getImageInProgressResourceId(playlistItem.getmLumaTaskOrdinal()), null));
                    holder.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.mProgressBar.setVisibility(View.VISIBLE);
                    holder.mTitleView.setTypeface(null, Typeface.BOLD);
                    holder.setEnabled(true);
                    // Tells the listener the transition has started.
                    if(mNextTaskSelected != null){
                        mNextTaskSelected.onNexTaskSelected(true);
                    }
                    // The Handler is created on the thread that binds the row, so the worker
                    // thread can sleep and then post the view changes back to that thread, where
                    // views may be touched.
                    final Handler handler = new Handler();
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // An interruption ends the wait early; the post below still runs.
                                Thread.sleep(2150);
                            } catch (Exception e) { // Just catch the InterruptedException
                            }
                            handler.post(new Runnable() {
                                public void run() {
                                    // The holder may have been recycled for another row during the
                                    // wait; then its views are left alone.
                                    if (holder.getAdapterPosition() == position) {
                                        holder.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                                        holder.mIconView.setImageDrawable(
                                                res.getDrawable(
                                                        mResourceProvider.getImageResourceId(playlistItem.getmLumaTaskOrdinal()), null));
                                        holder.mTitleView.setEnabled(false);
                                        holder.mInProgressBackGround.setVisibility(View.GONE);
                                        holder.mCompletedIcon.setVisibility(View.VISIBLE);
                                        holder.mProgressBar.setVisibility(View.GONE);
                                        holder.setEnabled(false);
                                        holder.mTitleView.setTypeface(null,Typeface.NORMAL);
                                    }
                                    // Cleared even when the holder moved, so later binds fall back
                                    // to setTaskStatus.
                                    isNextBtnClicked = false;
                                }
                            });
                        }
                    }).start();
                } else {
                    // Other completed rows get the final completed look at once, with the progress
                    // bar hidden in case the holder was reused.
                    holder.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                    holder.mIconView.setImageDrawable(
                            res.getDrawable(
                                    mResourceProvider.getImageResourceId(playlistItem.getmLumaTaskOrdinal()), null));
                    holder.mTitleView.setEnabled(false);
                    holder.mInProgressBackGround.setVisibility(View.GONE);
                    holder.mCompletedIcon.setVisibility(View.VISIBLE);
                    holder.mProgressBar.setVisibility(View.GONE);
                    holder.setEnabled(false);
                    holder.mTitleView.setTypeface(null, Typeface.NORMAL);
                }
                break;
            // Also hides the progress bar, which a recycled holder may have left visible.
            case INACTIVE:
                holder.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.dark_grey));
                holder.mIconView.setImageDrawable(
                        res.getDrawable(
                                mResourceProvider.getImageResourceId(playlistItem.getmLumaTaskOrdinal()), null));
                holder.mTitleView.setEnabled(true);
                holder.mInProgressBackGround.setVisibility(View.GONE);
                holder.mProgressBar.setVisibility(View.GONE);
                holder.mCompletedIcon.setVisibility(View.GONE);
                holder.mTitleView.setTypeface(null,Typeface.NORMAL);
                holder.setEnabled(true);
                break;
            case IN_PROGRESS:
                final Handler handler = new Handler();
                // 3000 ms is longer than the 2150 ms wait above, so when both are scheduled in one
                // bind pass, the new row lights up after the finished row has settled.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Runs before the position check, so the listener hears false even when
                        // the holder now shows another row.
                        if(mNextTaskSelected != null){
                            mNextTaskSelected.onNexTaskSelected(false);
                        }
                        if (holder.getAdapterPosition() != position) {
                            return;
                        }
                        holder.mInProgressBackGround.setVisibility(View.VISIBLE);
                        holder.mIconView.setImageDrawable(
                                res.getDrawable(
                                        mResourceProvider.getImageInProgressResourceId(playlistItem.getmLumaTaskOrdinal()), null));
                        holder.mTitleView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        holder.mTitleView.setTypeface(null, Typeface.BOLD);
                        holder.mCompletedIcon.setVisibility(View.GONE);
                        holder.mProgressBar.setVisibility(View.GONE);
                        holder.mTitleView.setEnabled(true);
                        holder.setEnabled(true);
                    }
                }, 3000);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Looks up each child view once per inflated row so that rebinding does not search the view
     * tree again.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final ImageView mIconView;
        private final TextView mTitleView;
        private final View mSeparatorView;
        private final ImageView mCompletedIcon;
        private final ImageView mInProgressBackGround;
        private final RelativeLayout mItemLayout;
        private final RelativeLayout mDisableItemLayout;
        private final ProgressBar mProgressBar;

        private ItemViewHolder(View view) {
            super(view);
            mIconView = (ImageView) view.findViewById(R.id.item_icon);
            mTitleView = (TextView) view.findViewById(R.id.item_title);
            mSeparatorView = view.findViewById(R.id.task_item_separator);
            mCompletedIcon = (ImageView) view.findViewById(R.id.task_completed_icon);
            mInProgressBackGround = (ImageView) view.findViewById(R.id.item_routine_in_progress_bkg);
            mItemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            mDisableItemLayout = (RelativeLayout) view.findViewById(R.id.item_layout_disabled);
            mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }

        /**
         * true hides the overlay; false shows it over the row to mark the task as no longer
         * active.
         */
        public void setEnabled(Boolean state){
            if (state) {
                mDisableItemLayout.setVisibility(View.GONE);
            } else{
                mDisableItemLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Holds a single listener; a later call replaces it, and null stops the callbacks.
     */
    public void setNexTaskSelected(NextTaskSelected nextTaksSelected){
        mNextTaskSelected = nextTaksSelected;
    }

    /**
     * Receives true when the finished row's animation starts, and false when the delayed
     * in-progress highlight runs.
     */
    public interface NextTaskSelected {
        public void onNexTaskSelected(Boolean state);
    }

}
