/*
 * Feeds a RecyclerView of playlist songs that can be ticked and dragged to reorder. Two lists live
 * in static fields, shared by every instance. mModifiedItems is the caller's list, edited in place
 * by checkboxes and moves, while mItems holds clones taken at construction as a baseline. reset
 * rebuilds the edited list in place from clones of that baseline. A running count of ticked songs
 * and the static mIsModified flag follow these edits, and ShSongPreviewListener hears about
 * selection changes and preview requests. Touching a row's handle calls onStartDrag on the
 * listener given to the constructor, which leads to onItemMove swapping entries in the edited
 * list.
 */
package com.selnotra.widgetlib.widgets.Adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.itemtouchhelper.ItemTouchHelperListener;
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItem;
import com.selnotra.widgetlib.widgets.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShCustomPlaylistAdapter extends RecyclerView.Adapter<ShCustomPlaylistAdapter.ItemViewHolder> implements ItemTouchHelperListener {

    private static final String TAG = "ShCustomPlaylistAdapter";
    /**
     * Static, so each adapter built with a non-null list replaces the value for all instances.
     */
    public static List<ShCustomPlaylistItem> mItems;
    public static Boolean mIsModified;
    private final Handler mHandler = new Handler();
    private final ItemTouchHelperListener mDragStartListener;
    private int mCurrentPlayingPosition = -1;
    private Resources res;
    private int selectedSongs = 0;
    private ShSongPreviewListener mShSongPreviewListener;
    private String[] checkbox_desc;
    private String[] songtitle_desc;
    private String[] handle_desc;
    public static List<ShCustomPlaylistItem> mModifiedItems;
    public static final int FIVE_SEC = 5000;

    /**
     * With a null initialPlaylist both static lists keep whatever an earlier instance left, and
     * the selected count stays 0.
     */
    public ShCustomPlaylistAdapter(Context context, ItemTouchHelperListener dragStartListener, List<ShCustomPlaylistItem> initialPlaylist, Boolean initialModifiedState) {
        mDragStartListener = dragStartListener;
        if (initialPlaylist != null) {
            mModifiedItems = initialPlaylist;
            mItems = new ArrayList<>();
            for (ShCustomPlaylistItem playlistItem : mModifiedItems) {

                try {
                    // The baseline gets clones, so edits to the caller's items leave it unchanged.
                    // A clone that fails is logged and skipped, so that item is missing from the
                    // baseline.
                    mItems.add((ShCustomPlaylistItem) playlistItem.clone());
                    if (playlistItem.ismIsSelected()) {
                        selectedSongs++;
                    }
                } catch (CloneNotSupportedException e) {
                    LogUtil.error(TAG, e.getMessage());
                }
            }
        }
        mIsModified = initialModifiedState;
        res = context.getResources();
        // These arrays are indexed by row position, so each needs at least as many entries as
        // there are rows. Otherwise binding throws ArrayIndexOutOfBoundsException.
        checkbox_desc = res.getStringArray(R.array.edit_Playlist_checkboxdesc);
        songtitle_desc = res.getStringArray(R.array.edit_Playlist_songdesc);
        handle_desc = res.getStringArray(R.array.edit_Playlist_handledesc);
    }

    /**
     * Clears and refills the caller's list object itself, then recounts ticked songs from the
     * baseline. It does not notify the RecyclerView.
     */
    public void reset() {
        selectedSongs = 0;
        mModifiedItems.clear();
        for (ShCustomPlaylistItem tempPlaylistItem : mItems) {
            try {
                mModifiedItems.add((ShCustomPlaylistItem) tempPlaylistItem.clone());
                if (tempPlaylistItem.ismIsSelected())
                    selectedSongs++;
            } catch (CloneNotSupportedException e) {
                LogUtil.error(TAG, e.getMessage());
            }
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sh_custom_playlist_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        ShCustomPlaylistItem m = mModifiedItems.get(position);
        bindItemViewHolder(holder, m, position);
    }

    private void bindItemViewHolder(final ItemViewHolder holder, final ShCustomPlaylistItem playlistItem, int position) {
        holder.mCheckBox.setContentDescription(checkbox_desc[position]);
        holder.mSongTitleView.setContentDescription(songtitle_desc[position]);
        holder.mHandleView.setContentDescription(handle_desc[position]);
        holder.mSongTitleView.setText(playlistItem.getItemName());
        // The old listener is removed before setChecked. Otherwise, on a recycled holder, setting
        // the new state would fire the listener of the item bound before and change that item and
        // the count.
        holder.mCheckBox.setOnCheckedChangeListener(null);
        holder.mCheckBox.setChecked(playlistItem.ismIsSelected());
        holder.mCheckBox.setTag(playlistItem);
        // Tag 1 lets a title tap record its position in the click listener.
        holder.mSongTitleView.setTag(1);
        holder.mHandleView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mDragStartListener.onStartDrag(holder);
                return false;
            }
        });
        holder.mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The tick is stored in the item itself. The count stays between 0 and the list
                // size: with 3 songs and a count of 3, another checked event leaves it at 3.
                playlistItem.setIsSelected(buttonView.isChecked());
                if (isChecked && selectedSongs < mModifiedItems.size()) {
                    selectedSongs++;
                } else if (!isChecked && selectedSongs > 0) {
                    selectedSongs--;
                }
                // Shows the new check state immediately instead of animating to it.
                buttonView.jumpDrawablesToCurrentState();
                // mIsModified is set here only when a listener exists.
                if (mShSongPreviewListener != null) {
                    mShSongPreviewListener.onSelectionChanged(true);
                    mIsModified = true;
                }
            }
        });
        holder.mSongTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewFlag = (int) holder.mSongTitleView.getTag();
                int lastposition = mCurrentPlayingPosition;
                if (viewFlag == 1) {
                    // The previous position is kept so that row is rebound. The preview request
                    // then goes out whatever the tag held.
                    mCurrentPlayingPosition = holder.getAdapterPosition();
                }
                if (lastposition != -1) {
                    notifyItemChanged(lastposition);
                }
                if (mShSongPreviewListener != null) {
                    mShSongPreviewListener.playSongPreview(playlistItem.getItemName());
                }
            }
        });
        LogUtil.debug(TAG, "song  " + mCurrentPlayingPosition);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder holder) {
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition, View itemView) {
        // Only the edited list is reordered. The baseline keeps its original order, so the two
        // lists then differ.
        Collections.swap(mModifiedItems, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (mShSongPreviewListener != null) {
            mShSongPreviewListener.onSelectionChanged(true);
            mIsModified = true;
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Gets the current list of songs available in the adapter
     *
     * @return list of songs available
     */
    public List<ShCustomPlaylistItem> getSongsList() {
        return mModifiedItems;
    }

    private boolean songListChanged() {
        // Relies on List.equals, which compares element by element with each item's equals. Any
        // difference in order or content gives true.
        return !mItems.equals(mModifiedItems);
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView mSongTitleView;
        private final ImageView mSongPreview;
        private final ImageView mHandleView;
        private final CheckBox mCheckBox;

        private ItemViewHolder(View itemView) {
            super(itemView);
            mCheckBox = (CheckBox) itemView.findViewById(R.id.checkboxItem);
            mSongPreview = (ImageView) itemView.findViewById(R.id.song_preview);
            mHandleView = (ImageView) itemView.findViewById(R.id.handle);
            mSongTitleView = (TextView) itemView.findViewById(R.id.song_title);
        }
    }

    /**
     * Gets the number of selected songs
     *
     * @return number of selected songs
     */
    public int getSelectedSongsCount() {
        return selectedSongs;
    }

    /**
     * Sets the number of selected songs and marks the playlist as modified
     *
     * @param selectedSongsCount number of selected songs
     */
    public void setSelectedSongsCount(int selectedSongsCount) {
        // Unlike the checkbox path, this marks the playlist modified whether or not a listener is
        // set.
        this.selectedSongs = selectedSongsCount;
        this.mIsModified = true;
    }

    /**
     * Interface definition of callbacks invoked when a song preview is requested or the selection changes
     */
    public interface ShSongPreviewListener {
        /**
         * playSongPreview receives the tapped item's name. onSelectionChanged is always called
         * with true, after a tick change or a move.
         */
        void playSongPreview(String songKey);

        void onSelectionChanged(boolean isSelectionChanged);
    }

    /**
     * May be null. Each use checks for it first.
     */
    public void setSongPreviewListener(ShSongPreviewListener songListener) {
        mShSongPreviewListener = songListener;
    }
}
