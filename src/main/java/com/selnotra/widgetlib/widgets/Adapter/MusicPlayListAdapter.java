/*
 * Backs an ExpandableListView of song groups. Each header string pairs with the DSEditPlaylist at
 * the same index, whose items become child rows with a checkbox, a title and a preview icon.
 * Ticking a checkbox writes a fresh DSCustomPlaylistItem into either the settling or the soothing
 * playlist, chosen by comparing the group header with a string resource, and then tells the
 * OnSongSelectionListener. Tapping a title asks the listener to play a preview and shows that
 * row's preview icon for five seconds through one shared CountDownTimer. That timer and the next
 * tap coordinate through mCurrentPlayingGroup, mCurrentPlayingPosition and mPreviewViewHolder.
 * getSelectedSongLists returns the edited list, which is the very list passed in as child data.
 */
package com.selnotra.widgetlib.widgets.Adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.model.DSCustomPlaylistItem;
import com.selnotra.widgetlib.widgets.model.DSEditPlaylist;

import java.util.ArrayList;

public class MusicPlayListAdapter extends BaseExpandableListAdapter {

    /**
     * These are indexes into mSongLists. Checkbox edits reach the right playlist only if the child
     * data holds the settling playlist at 0 and the soothing one at 1.
     */
    private static final int SETTLING = 0;
    private static final int SOOTHING = 1;
    private static final int ONE_SECOND_IN_MILLISECOND = 1000;

    private final Context mContext;
    private final ArrayList<String> mListDataHeader; // header titles
    private final ArrayList<DSEditPlaylist> mListDataChild;
    /**
     * Set from mListDataChild in the constructor, so both fields name one list, and checkbox edits
     * also change what getChild returns.
     */
    private final ArrayList<DSEditPlaylist> mSongLists;

    /**
     * The group and child indexes of the row being previewed. A child index of -1 means no
     * preview.
     */
    private int mCurrentPlayingPosition = -1;
    private int mCurrentPlayingGroup = -1;
    /**
     * Reassigned on every getChildView call. The click listeners therefore find their row through
     * the clicked view's tag or the captured row view, not through this field.
     */
    private MusicPlayListAdapter.ChildViewHolder mChildViewHolder;
    /**
     * Holder of the row that currently shows the preview icon. It is read by the timer's onFinish
     * and by the next title tap.
     */
    private MusicPlayListAdapter.ChildViewHolder mPreviewViewHolder;
    private MusicPlayListAdapter.GroupViewHolder mGroupViewHolder;
    private OnSongSelectionListener mSongChangedListener;

    /**
     * Time after which song preview timer completes
     */
    private static final int SONG_PREVIEW_TIME = 5 * ONE_SECOND_IN_MILLISECOND;

    /**
     * Runs 5000 ms with 1000 ms ticks. Only onFinish does any work, and one timer instance serves
     * every row.
     */
    private CountDownTimer mSongPreviewTimer = new CountDownTimer(SONG_PREVIEW_TIME, ONE_SECOND_IN_MILLISECOND) {

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // hide song preview icon
            mPreviewViewHolder.mSongPreview.setVisibility(View.GONE);
            // Child indexes are never negative, so resetting just the position makes isPreviewRow
            // false for every row on its next bind, even though the group index is left as is.
            mCurrentPlayingPosition = -1;
        }
    };

    public MusicPlayListAdapter(Context context, ArrayList<String> listDataHeader,
                                ArrayList<DSEditPlaylist> listChildData) {
        this.mContext = context;
        this.mListDataHeader = listDataHeader;
        this.mListDataChild = listChildData;

        // Assigns the same reference, not a copy.
        mSongLists = mListDataChild;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // The group index selects a playlist in the child data, and the child index selects an
        // item inside it.
        return this.mListDataChild.get(groupPosition).getPlayListItem().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, matching hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // A new row is inflated once and its holder cached in the view's tag. A recycled view
        // reuses that holder.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.edit_music_list_item, parent, false);

            mChildViewHolder = new MusicPlayListAdapter.ChildViewHolder();
            mChildViewHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkboxItem);
            mChildViewHolder.mSongTitleView = (TextView) convertView.findViewById(R.id.song_title);
            mChildViewHolder.mSongPreview = (ImageView) convertView.findViewById(R.id.song_preview);
            convertView.setTag(mChildViewHolder);

        } else {
            mChildViewHolder = (MusicPlayListAdapter.ChildViewHolder) convertView.getTag();
        }

        final DSCustomPlaylistItem songPlayListItem = (DSCustomPlaylistItem) getChild(groupPosition, childPosition);

        mChildViewHolder.mSongTitleView.setText(songPlayListItem.getSongName());
        mChildViewHolder.mCheckBox.setChecked(songPlayListItem.isIsSelected());
        // The preview icon shows only on the row that is being previewed.
        boolean isPreviewRow = mCurrentPlayingPosition == childPosition && mCurrentPlayingGroup == groupPosition;
        mChildViewHolder.mSongPreview.setVisibility(isPreviewRow ? View.VISIBLE : View.GONE);
        // Binding the previewed row into a recycled view moves the holder reference, so the timer
        // hides the icon on whichever view shows that row now.
        if (isPreviewRow) {
            mPreviewViewHolder = mChildViewHolder;
        }

        // The header and item pair is tagged on the row's views. The listeners then read the group
        // name and item from the clicked view itself.
        final Pair<String, DSCustomPlaylistItem> itemPair = new Pair<>((String) getGroup(groupPosition),
                (DSCustomPlaylistItem) getChild(groupPosition, childPosition));
        mChildViewHolder.mCheckBox.setTag(itemPair);
        mChildViewHolder.mSongTitleView.setTag(itemPair);
        mChildViewHolder.mSongPreview.setTag(itemPair);

        mChildViewHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox mCheckBoxView = (CheckBox) v;
                Pair<String, DSCustomPlaylistItem> tempItem = (Pair<String, DSCustomPlaylistItem>) v.getTag();
                // A header equal to the soothing string selects SOOTHING. Any other header,
                // whatever its text, selects SETTLING.
                if (mContext.getString(R.string.soother_header_title_soothing_music).contentEquals(tempItem.first)) {
                    ArrayList<DSCustomPlaylistItem> tempSoothingSongList =
                            mSongLists.get(SOOTHING).getPlayListItem();
                    DSCustomPlaylistItem tempItemList;
                    // The item is replaced at its own getSongPosition index, not the row's child
                    // position. Each song's position must therefore equal its index in the
                    // playlist's item list.
                    tempItemList = new DSCustomPlaylistItem(tempItem.second.getSongName(), mCheckBoxView.isChecked(), tempItem.second.getSongPosition());
                    tempSoothingSongList.set(tempItem.second.getSongPosition(), tempItemList);

                    // The same item list is wrapped in a new DSEditPlaylist with the fixed name,
                    // and that playlist replaces the entry at the same index.
                    DSEditPlaylist tempSongList = new DSEditPlaylist();
                    tempSongList.setSongListName(mContext.getString(R.string.soother_header_title_soothing_music));
                    tempSongList.setPlayListItem(tempSoothingSongList);

                    mSongLists.set(SOOTHING, tempSongList);
                } else {
                    ArrayList<DSCustomPlaylistItem> tempSettlingSongList =
                            mSongLists.get(SETTLING).getPlayListItem();
                    DSCustomPlaylistItem tempItemList;
                    tempItemList = new DSCustomPlaylistItem(tempItem.second.getSongName(), mCheckBoxView.isChecked(), tempItem.second.getSongPosition());
                    tempSettlingSongList.set(tempItem.second.getSongPosition(), tempItemList);

                    DSEditPlaylist tempSongList = new DSEditPlaylist();
                    tempSongList.setSongListName(mContext.getString(R.string.soother_header_title_settling_music));
                    tempSongList.setPlayListItem(tempSettlingSongList);

                    mSongLists.set(SETTLING, tempSongList);
                }
                // The listener is optional. Without it the edit is still stored.
                if (mSongChangedListener != null){
                    mSongChangedListener.onSongModified();
                }
            }
        });

        // A final copy of the row view lets the title listener fetch this row's holder from its
        // tag when clicked.
        final View finalConvertView = convertView;
        mChildViewHolder.mSongTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView mSongTitleView = (TextView) v;
                Pair<String, DSCustomPlaylistItem> tempItem = (Pair<String, DSCustomPlaylistItem>) mSongTitleView.getTag();
                // Another row's preview is hidden and its timer cancelled only if the tap is on a
                // different row. Example: previewing group 0 child 2, then tapping group 1 child
                // 2, differs by group, so the old icon is hidden. Tapping the same row skips this
                // step.
                if (mCurrentPlayingPosition != -1 && (mCurrentPlayingPosition != childPosition
                        || mCurrentPlayingGroup != groupPosition)) {
                    mPreviewViewHolder.mSongPreview.setVisibility(View.GONE);
                    mSongPreviewTimer.cancel();
                }
                mCurrentPlayingPosition = childPosition;
                mCurrentPlayingGroup = groupPosition;
                // Points the preview holder to the tapped row, so the timer's onFinish hides this
                // row's icon.
                mPreviewViewHolder = (ChildViewHolder) finalConvertView.getTag();
                // Playback, the icon and the timer start only when a listener is set. The row
                // indexes above are recorded either way.
                if (mSongChangedListener != null){
                    mSongChangedListener.playSongPreview(tempItem.second.getSongName());
                    // show song preview icon
                    mPreviewViewHolder.mSongPreview.setVisibility(View.VISIBLE);
                    // show song preview icon for 5 Sec
                    mSongPreviewTimer.start();
                }
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Empty child data gives 0 for any group without indexing. Otherwise the group index must
        // lie within the child data.
        if (this.mListDataChild.size() == 0)
            return 0;

        return this.mListDataChild.get(groupPosition).getPlayListItem().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.mListDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.mListDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        // Same recycling as the child rows: inflate once, then reuse the holder stored in the tag.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.edit_music_list_group, parent, false);

            mGroupViewHolder = new MusicPlayListAdapter.GroupViewHolder();
            mGroupViewHolder.mGroupText = convertView.findViewById(R.id.lblListHeader);
            convertView.setTag(mGroupViewHolder);

        } else {
            mGroupViewHolder = (MusicPlayListAdapter.GroupViewHolder) convertView.getTag();
        }

        mGroupViewHolder.mGroupText.setText(headerTitle);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when data changes, so they are declared unstable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    final class ChildViewHolder {
        private TextView mSongTitleView;
        private ImageView mSongPreview;
        private CheckBox mCheckBox;
    }

    final class GroupViewHolder {
        private TextView mGroupText;
    }

    /**
     * Returns the list passed in as child data, with every checkbox edit applied.
     */
    public ArrayList<DSEditPlaylist> getSelectedSongLists() {
        return mSongLists;
    }

    /**
     * onSongModified follows each checkbox click. playSongPreview receives the tapped song's name.
     */
    public interface OnSongSelectionListener {
        void onSongModified();

        void playSongPreview(String path);
    }

    public void setSongChangedListener(OnSongSelectionListener listener) {
        mSongChangedListener = listener;
    }
}
