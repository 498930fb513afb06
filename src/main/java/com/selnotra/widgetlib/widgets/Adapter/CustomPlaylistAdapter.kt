package com.selnotra.widgetlib.widgets.Adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selnotra.widgetlib.R
import com.selnotra.widgetlib.widgets.itemtouchhelper.ItemTouchHelperListener
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItem
import com.selnotra.widgetlib.widgets.utils.LogUtil

import java.util.Collections

/**
 * Adapter to interact with data of custom playlist along with the view
 * In this class single songlist is manipulated.
 */
class CustomPlaylistAdapter(
    mContext: Context?,
    //Drag start listener
    private val mDragStartListener: ItemTouchHelperListener, modifiedItems: List<CustomPlaylistItem>, isModified: Boolean,
) : RecyclerView.Adapter<CustomPlaylistAdapter.ItemViewHolder>(), ItemTouchHelperListener {
    interface SongPreviewListener {
        //Play song on click

        fun playSongPreview(songName: String)

        fun onSelectionChanged()
    }

    private var mSongPreviewListener: SongPreviewListener? = null

    //Original copies of the items, used to restore the list on reset
    private var mItems: MutableList<CustomPlaylistItem> = ArrayList()

    //Song has to be played and this value indicates the position
    private var mCurrentPlayingPosition: Int

    private lateinit var checkboxDesc: Array<String>
    private lateinit var songTitleDesc: Array<String>
    private lateinit var handleDesc: Array<String>
    private var selectedSongs: Int = 0

    val songsList: List<CustomPlaylistItem>
        get() = mModifiedItems


    fun setSongPreviewListener(songPreviewListener: SongPreviewListener) {
        mSongPreviewListener = songPreviewListener
    }

    init {
        mCurrentPlayingPosition = -1
        selectedSongs = 0

        // The caller's list is kept, not copied, so swaps, clear and reset below also change the
        // list the caller holds.
        mModifiedItems = modifiedItems as MutableList<CustomPlaylistItem>
        mIsModified = isModified

        for (customPlaylistItem in mModifiedItems) {
            try {
                // Each item is cloned so that mItems keeps a snapshot that checkbox changes do not
                // touch. An item whose clone fails is logged and left out of both mItems and the
                // selected count.
                mItems.add(customPlaylistItem.clone() as CustomPlaylistItem)

                if (customPlaylistItem.isSelected) {
                    this.selectedSongs++
                }
            } catch (pe: CloneNotSupportedException) {
                LogUtil.error(TAG, pe.message)
            }
        }
        // The description arrays are loaded only when a context is given; binding reads them by
        // position, so they must hold at least as many entries as there are items.
        if (mContext != null && mContext.resources != null) {
            checkboxDesc = mContext.resources.getStringArray(R.array.edit_Playlist_checkboxdesc)
            songTitleDesc = mContext.resources.getStringArray(R.array.edit_Playlist_songdesc)
            handleDesc = mContext.resources.getStringArray(R.array.edit_Playlist_handledesc)
        }
    }

    /**
     * Setting the count from outside also marks the list as modified.
     */
    fun setSelectedSongsCount(selectedSongs: Int) {
        this.selectedSongs = selectedSongs
        mIsModified = true
    }

    val selectedSongsCount: Int
        get() = selectedSongs

    fun reset() {
        selectedSongs = 0
        mModifiedItems.clear()
        for (item in mItems) {
            try {
                // Each snapshot is cloned, so checkbox changes made after a reset do not write
                // into mItems.
                mModifiedItems.add(item.clone() as CustomPlaylistItem)
                if (item.isSelected) {
                    this.selectedSongs++
                }
            } catch (pe: CloneNotSupportedException) {
                LogUtil.error(TAG, pe.message)
            }
        }
    }


    /**
     * [RecyclerView.Adapter] method that creates a new
     * [ItemViewHolder] object when there are no existing view holders available to represent list items
     *
     * @param parent The [ViewGroup] the [ViewHolder] created by this method will be attached to
     * @param viewType The view type of the view holder to create
     *
     * @return the view holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.sh_custom_playlist_item, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * [RecyclerView.Adapter] method that returns the number of items in the data set
     *
     * @return the size of the list.
     */
    override fun getItemCount(): Int {
        return mModifiedItems.size
    }

    /**
     * To handle the state of playing song this method provide the interface between
     * the view and adapter. And its listeners.
     *
     * @param holder The [ItemViewHolder] to bind.
     * @param position The adapter position of the item.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val playlistItem = mModifiedItems[position]
        holder.mCheckBox.contentDescription = checkboxDesc[position]

        bindItemViewHolder(holder, playlistItem, position)
    }


    /**
     * Binds data for the items in the list by updating views with corresponding data.
     */
    private fun bindItemViewHolder(holder: ItemViewHolder, playlistItem: CustomPlaylistItem, position: Int) {
        holder.mCheckBox.contentDescription = checkboxDesc[position]
        holder.mSongTitleView.contentDescription = songTitleDesc[position]
        holder.mHandleView.contentDescription = handleDesc[position]

        holder.mSongTitleView.text = playlistItem.songName
        // Detach the listener of a recycled view so setting the state does not update the previous item
        holder.mCheckBox.setOnCheckedChangeListener(null)
        holder.mCheckBox.setChecked(playlistItem.isSelected)
        holder.mCheckBox.tag = playlistItem
        holder.mSongTitleView.tag = PLAYING

        holder.mHandleView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent): Boolean {
                // Any touch on the handle starts a drag. Returning false leaves the event for
                // other handling.
                mDragStartListener.onStartDrag(holder)
                return false
            }
        })

        holder.mCheckBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
                // Grab the linked customPlaylistItem for this position and set its selected state
                playlistItem.isSelected = button.isChecked
                // The count is kept within 0 and the list size, so repeated events cannot push it
                // out of range.
                if (isChecked && selectedSongs < mModifiedItems.size) {
                    selectedSongs++
                } else if (!isChecked && selectedSongs > 0) {
                    selectedSongs--
                }

                // Skips the check animation so a rebound row shows its state at once.
                button.jumpDrawablesToCurrentState()

                //Mark the list as modified and notify the listener about the new selection
                if (mSongPreviewListener != null) {
                    // The list is marked modified only when a listener is registered.
                    mIsModified = true
                    mSongPreviewListener?.onSelectionChanged()
                }
            }
        })

        holder.mSongTitleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The tag is always PLAYING, set during binding, so every click records the
                // clicked position.
                val currentSongState = holder.mSongTitleView.tag as Int
                val oldPlayingPosition = mCurrentPlayingPosition
                //Remember the clicked position and refresh the previously playing item
                if (currentSongState == PLAYING) {
                    mCurrentPlayingPosition = holder.getAdapterPosition()
                }
                // A value of -1 means nothing was playing yet. Otherwise the old row is rebound so
                // it can drop its playing state.
                if (oldPlayingPosition != -1) {
                    notifyItemChanged(oldPlayingPosition)
                }

                if (mSongPreviewListener != null) {
                    mSongPreviewListener?.playSongPreview(playlistItem.songName)
                }
            }
        })
        LogUtil.debug(TAG, "song  $mCurrentPlayingPosition")
    }

    /** [ItemTouchHelperListener] method that is called when item is moved.
     *
     * @param fromPosition: old location
     * @param toPosition: new location
     *
     * @return True if the item moved.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int, view: View): Boolean {
        // A swap matches notifyItemMoved only when the two positions are neighbours, as in a
        // step-by-step drag.
        Collections.swap(mModifiedItems, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)

        if (mSongPreviewListener != null) {
            mIsModified = true
            if (null != mSongPreviewListener) {
                mSongPreviewListener?.onSelectionChanged()
            }
        }

        // Always reports the move as done.
        return true
    }

    /**Verifies whether the two lists are equal and hence if the changes were made to
     * selection of items, return true otherwise false.
     *
     * @return true if the two list are different.
     */
    private fun songListChanged(): Boolean {
        // List equality compares size and then each pair in order with the item's equals.
        return mItems != mModifiedItems
    }

    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mCheckBox: CheckBox
        val mHandleView: ImageView
        val mSongTitleView: TextView


        init {
            mCheckBox = itemView.findViewById(R.id.checkboxItem)
            mHandleView = itemView.findViewById(R.id.handle)
            mSongTitleView = itemView.findViewById(R.id.song_title)
        }
    }

    /**
     * Drags are passed to mDragStartListener from the handle, so nothing is done here.
     */
    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder?) {
    }

    companion object {
        const val TAG = "CustomPlaylistAdapter"
        /**
         * Held in the companion object, so every adapter instance shares this list and flag, and
         * each constructor call replaces them for all.
         */
        var mModifiedItems: MutableList<CustomPlaylistItem> = ArrayList<CustomPlaylistItem>()
        var mIsModified: Boolean = false

        private const val PLAYING = 1
    }
}
