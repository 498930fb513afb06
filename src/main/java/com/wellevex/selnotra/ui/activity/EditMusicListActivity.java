/*
 * Playlist editor that shows settling and soothing songs as two always-expanded groups and hands
 * the edited selection back through a listener supplied by the caller. openDSCustomPlaylist stores
 * that listener in a static field and passes the playlists as an intent extra; onCreate reads them
 * back and builds the adapter. Each song change reported by the adapter recomputes whether Save is
 * enabled, and the menu is rebuilt to show it. Saving, or choosing to save in the unsaved-changes
 * dialog on back, sends the adapter's selection to the listener and closes the screen.
 */
package com.wellevex.selnotra.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import com.selnotra.widgetlib.widgets.Adapter.MusicPlayListAdapter;
import com.selnotra.widgetlib.widgets.model.DSCustomPlaylistItem;
import com.selnotra.widgetlib.widgets.model.DSCustomPlaylistList;
import com.selnotra.widgetlib.widgets.model.DSEditPlaylist;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.dialog.UnSavedChangesDialog;
import com.ellalin.common.ui.presenter.BasePresenterImpl;
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter;
import com.ellalin.common.ui.view.BaseView;

import java.util.ArrayList;

public class EditMusicListActivity extends BaseView {

    private static String SONGS_LIST = "songsList";
    private ArrayList<DSEditPlaylist> mListDataChild;
    private MusicPlayListAdapter mListAdapter;
    private ExpandableListView mExpListView;
    private static final String DIALOG = "dialog";
    /**
     * Static so that the listener set before startActivity is visible to the new activity
     * instance. It is shared by every instance and stays set until the next openDSCustomPlaylist
     * call.
     */
    private static DSCustomSongsListener mSongListListener;
    /**
     * Starts false, so Save stays disabled until saveOptionUpdate finds a selection in every
     * playlist.
     */
    private Boolean mIsSaveButtonEnabled = false;
    /**
     * Set on the first song change and not reset in this class. Together with the Save state, it
     * decides whether pressing back asks about unsaved changes.
     */
    private boolean mIsSongModified = false;

    @Override
    protected void onStart() {
        super.onStart();
        setToolBarTitle(getString(R.string.soother_edit_music_playlist_lbl));
        // Forces onCreateOptionsMenu to run again, so the Save item matches the current enabled
        // flag.
        invalidateOptionsMenu();
    }

    public interface DSCustomSongsListener {
        void playSongPreview(String fileName);

        void saveDSCustomSongList(ArrayList<DSEditPlaylist> dsEditPlaylist);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_music_list);

        mExpListView = (ExpandableListView) findViewById(R.id.Expandable_musicList);
        Toolbar mToolbar = findViewById(R.id.back_toolbar);

        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }

        if (getIntent() != null) {
            // Read back under the key that openDSCustomPlaylist used. The extra holds the
            // DSCustomPlaylistList itself, cast back from the array-list extra.
            DSCustomPlaylistList dsCustomPlaylist = (DSCustomPlaylistList) getIntent().getParcelableArrayListExtra(SONGS_LIST);
            mListDataChild = dsCustomPlaylist.getCustomPlaylist();
        }

        ArrayList<String> listDataHeader = new ArrayList<>();
        // Group 0 is settling music and group 1 is soothing music. Both groups are expanded below.
        listDataHeader.add(getString(R.string.soother_header_title_settling_music));
        listDataHeader.add(getString(R.string.soother_header_title_soothing_music));
        mListAdapter = new MusicPlayListAdapter(this, listDataHeader, mListDataChild);
        mListAdapter.setSongChangedListener(new MusicPlayListAdapter.OnSongSelectionListener() {

            @Override
            public void onSongModified() {
                mIsSongModified = true;
                saveOptionUpdate();
            }

            @Override
            public void playSongPreview(String filePath) {
                if (mSongListListener != null) {
                    mSongListListener.playSongPreview(filePath);
                }
            }
        });
        // setting list adapter
        mExpListView.setAdapter(mListAdapter);

        // expanding both groups
        mExpListView.expandGroup(0);
        mExpListView.expandGroup(1);

        mExpListView.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            // keep the group expanded instead of collapsing it on click
            mExpListView.expandGroup(groupPosition);
            // Returning true consumes the click, so the default collapse never happens.
            return true;
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one_action, menu);
        MenuItem menuItem = menu.getItem(0);
        menuItem.setTitle(getString(R.string.my_information_save_button_title));
        menuItem.setEnabled(mIsSaveButtonEnabled);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.menuItemBtn) {
            saveCustomPlaylistItems();
            return true;
        }

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Returns true at the first selected item. An empty item list gives false.
     */
    private Boolean songSelected(DSEditPlaylist dsEditPlaylist) {
        Boolean isModified = false;
        ArrayList<DSCustomPlaylistItem> dsPlaylistItem = dsEditPlaylist.getPlayListItem();
        for (DSCustomPlaylistItem dsCustomPlaylist : dsPlaylistItem) {
            if (dsCustomPlaylist.isIsSelected()) {
                isModified = true;
                break;
            }
        }
        return isModified;
    }

    public static void openDSCustomPlaylist(Context context, DSCustomPlaylistList customPlaylistList, DSCustomSongsListener listener) {
        mSongListListener = listener;
        Intent intent = new Intent(context, EditMusicListActivity.class);
        intent.putParcelableArrayListExtra(SONGS_LIST, customPlaylistList);
        context.startActivity(intent);
    }

    @Override
    public IBasePresenter getBasePresenterImpl() {
        return new BasePresenterImpl(this);
    }

    private void saveOptionUpdate() {
        // Starts true and drops to false when any playlist has no selected song. For example, with
        // two playlists where only the first has a selected song, Save is disabled. An empty list
        // of playlists leaves Save enabled.
        Boolean isSongListModified = true;
        ArrayList<DSEditPlaylist> dsCustomPlaylistItem = mListAdapter.getSelectedSongLists();
        for (DSEditPlaylist dsEditPlaylist : dsCustomPlaylistItem) {
            if (!songSelected(dsEditPlaylist)) {
                isSongListModified = false;
            }
        }
        if (isSongListModified) {
            mIsSaveButtonEnabled = true;
            invalidateOptionsMenu();
        } else {
            mIsSaveButtonEnabled = false;
            invalidateOptionsMenu();
        }
    }

    private void saveCustomPlaylistItems() {
        if (mSongListListener != null) {
            // When no listener was set, the activity stays open, because finish() is only reached
            // inside this check.
            mSongListListener.saveDSCustomSongList(mListAdapter.getSelectedSongLists());
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // If nothing was modified or Save is disabled, the screen closes directly. The base back
        // handling is never called.
        if (mIsSongModified && mIsSaveButtonEnabled) {
            UnSavedChangesDialog dialog = new UnSavedChangesDialog(EditMusicListActivity.this);
            // The negative button saves and closes. The positive button closes without saving.
            dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveCustomPlaylistItems();
                }
            });
            dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        } else {
            finish();
        }
    }
}
