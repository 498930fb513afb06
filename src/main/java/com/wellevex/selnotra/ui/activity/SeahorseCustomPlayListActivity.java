/*
 * Screen for editing a custom playlist: it reads a song list from the launching Intent, shows it
 * in a reorderable RecyclerView with a select-all checkbox and a reset button, and hands the
 * edited list back through a static ShCustomPlaylistListener. Callers go through
 * openShCustomPlaylist, which stores the listener before starting the activity, so the listener is
 * in place when previews or saves happen. Edits from the checkbox, the reset dialog and the
 * adapter's selection callback set the adapter's static mIsModified flag, enable the Save menu
 * item, or both. Back navigation reads that flag to offer a save before leaving.
 */
package com.wellevex.selnotra.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotra.widgetlib.widgets.Adapter.ShCustomPlaylistAdapter;
import com.selnotra.widgetlib.widgets.fragments.MessageDialog;
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog;
import com.selnotra.widgetlib.widgets.itemtouchhelper.ItemTouchHelperListener;
import com.selnotra.widgetlib.widgets.itemtouchhelper.SongItemTouchHelperCallback;
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItem;
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItems;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.dialog.UnSavedChangesDialog;
import com.ellalin.common.ui.presenter.BasePresenterImpl;
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter;
import com.ellalin.common.ui.view.BaseView;
import com.ellalin.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity is used to show the all playlist songs along with
 * select/deselect all option
 */
public class SeahorseCustomPlayListActivity extends BaseView implements ItemTouchHelperListener  {
    private static final String DIALOG = "dialog";
    private static final String SONGS_LIST = "songsList";
    /**
     * Static, so its value is shared across instances and kept between launches; onCreate sets it
     * only when the list is non-null, and the checkbox handler reads it to choose between
     * selecting and clearing every item.
     */
    private static  Boolean mIsChecked;
    private RecyclerView mRecyclerView;
    private ShCustomPlaylistAdapter mAdapter;
    /**
     * Filled from the Intent in onCreate, handed to the adapter, and changed in place by the
     * select-all handler.
     */
    private List<ShCustomPlaylistItem> mItem_list = new ArrayList<>();
    private ItemTouchHelper mItemTouchHelper;
    private ResetAllSettingsDialog mResetAllSettingsDialog;
    /**
     * Static so openShCustomPlaylist can set it before any instance exists; it stays set after the
     * activity finishes, until the next call replaces it.
     */
    private static ShCustomPlaylistListener mPlaylistListener;
    /**
     * Only ever set to true, by saveOptionEnable; onCreateOptionsMenu reads it, so Save starts
     * disabled on each new instance until an edit happens.
     */
    private Boolean mIsSaveButtonEnabled = false;
    private CheckBox mCheckSelectAll;
    /**
     * Select-all starts checked only when exactly this many items are selected: with 15 selected
     * it reads deselect all, with 14 it stays unchecked.
     */
    private final static int TOTAL_SONGS = 15 ;

    @Override
    public IBasePresenter getBasePresenterImpl() {
        return new BasePresenterImpl(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setToolBarTitle(getString(R.string.device_seahorse_button_edit_custom_playlist));
        // Forces onCreateOptionsMenu to run again so the Save item reflects mIsSaveButtonEnabled.
        invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seahorse_custom_play_list);
        Toolbar toolbar = (Toolbar)findViewById(R.id.back_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        mRecyclerView = (RecyclerView)findViewById(R.id.recycler_view);
        TextView mPlaylistResetButton;
        mCheckSelectAll = (CheckBox)findViewById(R.id.check_select_all);
        mPlaylistResetButton = (TextView)findViewById(R.id.btn_playlist_reset);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is cast to the ShCustomPlaylistItems wrapper, whose getShCustomPlaylist
            // supplies the list the adapter works on.
            ShCustomPlaylistItems customPlaylistItems = (ShCustomPlaylistItems) intent.getParcelableArrayListExtra(SONGS_LIST);
          mItem_list = customPlaylistItems.getShCustomPlaylist();
        }
        if (mItem_list != null) {
            int count = 0;
            for (ShCustomPlaylistItem item : mItem_list) {
                if (item.ismIsSelected()) {
                    count++;
                }
            }
            if (count == TOTAL_SONGS) {
                mCheckSelectAll.setChecked(true);
                mCheckSelectAll.setText(getString(R.string.seahorse_playlist_deselect_all));
                mIsChecked = true;
            } else {
                mIsChecked = false;
            }
        }
        // The CheckBox has already flipped its checked state when this runs. If it is now checked
        // and mIsChecked was false, every item is selected; any other combination clears every
        // item, so unchecking after all 15 were selected deselects them all. In both cases the
        // edit is marked through mIsModified and Save is enabled before the list is redrawn.
        mCheckSelectAll.setOnClickListener(view -> {
            ShCustomPlaylistAdapter.mIsModified = true;
            saveOptionEnable();
            if (mCheckSelectAll.isChecked() && !mIsChecked) {
                mIsChecked = true;
                mCheckSelectAll.setText(getString(R.string.seahorse_playlist_deselect_all));
                for (ShCustomPlaylistItem item : mItem_list) {
                    item.setIsSelected(true);
                }
            } else {
                mCheckSelectAll.setText(getString(R.string.seahorse_playlist_select_all));
                mIsChecked = false;
                for (ShCustomPlaylistItem item : mItem_list) {
                    item.setIsSelected(false);
                }
            }
            mAdapter.notifyDataSetChanged();

        });
        //binding adapter to RecyclerView
        mAdapter = new ShCustomPlaylistAdapter(this, this, mItem_list ,false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // reorder items
        ItemTouchHelper.Callback callback = new SongItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Preview taps go to the static listener only if one is set; selection changes enable Save
        // but do not set mIsModified here.
        mAdapter.setSongPreviewListener(new ShCustomPlaylistAdapter.ShSongPreviewListener() {
            @Override
            public void playSongPreview(String mSongName) {
                if(mPlaylistListener != null) {
                    mPlaylistListener.playShPreviewSong(mSongName);
                }
            }
            @Override
            public void onSelectionChanged(boolean isItemSelected) {
                saveOptionEnable();
            }
        });

        // Reset takes effect only on confirmation: the list is then marked modified, reloaded from
        // the defaults and Save enabled, while cancelling leaves everything unchanged.
        mPlaylistResetButton.setOnClickListener(view -> {
                mResetAllSettingsDialog = new ResetAllSettingsDialog(this);
                mResetAllSettingsDialog.setDialogValues(getResources().getString(R.string.seahorse_playlist_title),
                        getResources().getString(R.string.seahorse_playlist_message),
                        getResources().getString(R.string.seahorse_playlist_message_confirm),
                        getResources().getString(R.string.seahorse_playlist_message_cancel));
                mResetAllSettingsDialog.setResetAllListener(confirmed -> {
                    if (confirmed) {
                        ShCustomPlaylistAdapter.mIsModified = true;
                        loadDefaultSongs();
                        saveOptionEnable();
                    }
                });
                mResetAllSettingsDialog.show();
            });
    }

    /**
     * Stores the listener statically, because an Intent cannot carry it, then starts the activity
     * with the items under SONGS_LIST.
     */
    public static void openShCustomPlaylist(Context context, ShCustomPlaylistItems items, ShCustomPlaylistListener playlistListener) {
        mPlaylistListener = playlistListener;
        Intent intent = new Intent(context, SeahorseCustomPlayListActivity.class);
        intent.putParcelableArrayListExtra(SONGS_LIST, items);
        context.startActivity(intent);
    }

    /**
     * Initialize the contents of the Activity's standard options menu.
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed;
     * if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_action, menu);

        // Index 0 is treated as the Save item: its title is replaced, and it is enabled only after
        // an edit.
        MenuItem saveMenuItem = menu.getItem(0);
        String saveMenuText = getString(R.string.my_information_save_button_title);
        saveMenuItem.setTitle(saveMenuText);
        saveMenuItem.setEnabled(mIsSaveButtonEnabled);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * This hook is called whenever an item in your options menu is selected.
     * The default implementation simply returns false to have the normal
     * processing happen (calling the item's Runnable or sending a message to
     * its Handler as appropriate).  You can use this method for any items
     * for which you would like to do processing without those other
     * facilities.
     *
     * @param item The menu item that was selected.
     * @return boolean Return false to allow normal menu processing to
     * proceed, true to consume it here.
     * @see #onCreateOptionsMenu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Save runs the save path; the toolbar home arrow goes through onBackPressed so the
        // unsaved-changes check still applies.
        if (id == R.id.menuItemBtn) {
            saveCustomPlaylistItems();
            return true;
        } else if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Start drag
     *
     * @param viewHolder
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Lets the adapter begin a drag through the touch helper attached in onCreate.
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Called on item move position
     *
     * @param fromPosition
     * @param toPosition
     * @param isReorderModified
     * @return
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition, View isReorderModified) {
        return true;
    }

    /**
     * Called when back arrow is clicked
     */
    @Override
    public void onBackPressed() {
        // Reads the adapter's static flag, which the select-all and reset paths in this class set.
        if(ShCustomPlaylistAdapter.mIsModified) {
            UnSavedChangesDialog dialog = new UnSavedChangesDialog(this);
            // The positive button finishes without saving; the negative one saves, which closes
            // the activity only if a song is selected and otherwise shows the no-song dialog.
            dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCustomPlaylistItems();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }

    /**
     * load default songs
     */
    private void loadDefaultSongs() {
        // Rebuilds the adapter's static mItems from the custom_playlist_list string array with
        // every entry selected, so select-all is checked to match.
        ShCustomPlaylistAdapter.mItems.clear();
        mCheckSelectAll.setChecked(true);
        mCheckSelectAll.setText(getString(R.string.seahorse_playlist_deselect_all));
        mIsChecked = true;
        String[] strings = getResources().getStringArray(R.array.custom_playlist_list);
        List<String> stringList = new ArrayList<String>(Arrays.asList(strings));
        for (int i = 0; i < stringList.size(); i++) {
            ShCustomPlaylistAdapter.mItems.add(new ShCustomPlaylistItem(stringList.get(i), true));
        }
        // The adapter is reset first and then redrawn.
        mAdapter.reset();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * save custom playlist items and pushed to the app
     */
    private void saveCustomPlaylistItems() {
        // Counts selections in the list returned by the adapter's getSongsList rather than in
        // mItem_list.
        int count = 0;
        ShCustomPlaylistItems customPlaylistItems = new ShCustomPlaylistItems();
        List<ShCustomPlaylistItem> playlistItems = mAdapter.getSongsList();

        for (ShCustomPlaylistItem song : playlistItems) {
            if (song.ismIsSelected()) {
                count++;
            }
        }
        // At least one selected song is required: the whole list, with selected and unselected
        // items alike, then goes to the listener and the activity finishes. With zero selected, an
        // event is logged and a message dialog is shown while the activity stays open.
        if (count > 0) {
            // The cast requires getSongsList to return an ArrayList; any other List type throws
            // ClassCastException.
            customPlaylistItems.setShCustomPlaylist((ArrayList<ShCustomPlaylistItem>)  playlistItems);
            if (mPlaylistListener != null) {
                mPlaylistListener.saveShCustomPlaylist(customPlaylistItems);
            }
            finish();
        } else {
            Utils.logEvent("popovernosongselectedshown");
            MessageDialog dialog = new MessageDialog(this);
            dialog.setDialogValues(
                    getString(R.string.no_song_selected),
                    getString(R.string.no_song_selected_msg),
                    getString(R.string.no_song_selected_got_it),
                    "");
            dialog.show();
        }

    }

    /**
     * Implemented by the caller of openShCustomPlaylist: playShPreviewSong gets the song name from
     * a preview tap, and saveShCustomPlaylist gets the full list on a successful save.
     */
    public interface ShCustomPlaylistListener {
        void playShPreviewSong(String preview);
        void saveShCustomPlaylist(ShCustomPlaylistItems songsList);
    }

    private void saveOptionEnable() {
        // Once enabled, Save stays enabled; the menu is rebuilt so the change shows at once.
        mIsSaveButtonEnabled = true;
        invalidateOptionsMenu();
    }
}
