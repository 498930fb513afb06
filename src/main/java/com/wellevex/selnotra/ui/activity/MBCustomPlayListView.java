/*
 * Lets the user edit a device's custom song playlist, which arrives as JSON in the launching
 * intent, by ticking songs, selecting or clearing all, and resetting to a default list. The
 * activity only reflects state; selection counts, saving and back handling go through
 * MBCustomPlayListPresenterImpl, which calls back into the public methods here (dialogs,
 * sendValues, dismissView). While resumed, a local broadcast receiver pushes the cached device
 * model to the presenter again on connection or model updates. The edited list goes back to the
 * caller as JSON under SONGS_LIST with RESULT_OK.
 */
package com.wellevex.selnotra.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotra.widgetlib.widgets.Adapter.ShCustomPlaylistAdapter;
import com.selnotra.widgetlib.widgets.fragments.MessageDialog;
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog;
import com.selnotra.widgetlib.widgets.itemtouchhelper.ItemTouchHelperListener;
import com.selnotra.widgetlib.widgets.itemtouchhelper.SongItemTouchHelperCallback;
import com.selnotra.widgetlib.widgets.model.MBCustomPlaylistItems;
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItem;
import com.norbeza.api.ble.FPManager;
import com.norbeza.api.models.FPModel;
import com.norbeza.smartconnect.api.models.FPMagicModel;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.activity.interfaces.IMBCustomPlayListView;
import com.wellevex.selnotra.ui.presenter.MBCustomPlayListPresenterImpl;
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter;
import com.ellalin.common.ui.view.BaseView;
import com.ellalin.common.utils.LogUtil;
import com.ellalin.common.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MBCustomPlayListView extends BaseView implements IMBCustomPlayListView, ItemTouchHelperListener {
    public static final String SERIAL_ID = "serialID";
    public static final String SONGS_LIST = "songsList";
    public static final String SONG_NAMES = "songNames";
    public static final String TOTAL_SONGS = "totalSongs";
    /**
     * Static, so it is shared by every instance of this activity; it records whether "select all"
     * is in effect and is compared with the checkbox state in setCheckSelectAll.
     */
    private static Boolean mIsChecked;
    private ShCustomPlaylistAdapter mAdapter;
    private CheckBox mCheckSelectAll;
    /**
     * Last list taken from the adapter when saving or leaving, kept after the presenter receives
     * it.
     */
    private List<ShCustomPlaylistItem> mCustomPlayLists;
    private RelativeLayout mCustomPlaylistLayout;
    private FPMagicModel mMagicModel;
    private RecyclerView mRecyclerView;
    private String mSerialID;
    protected MBCustomPlayListPresenterImpl mMBCustomPlayListPresenter;
    protected MessageDialog mAlertFragment;
    protected ResetAllSettingsDialog mResetAllSettingsDialog;
    protected ResetAllSettingsDialog mResetSelection;
    protected MenuItem mSave;
    protected RelativeLayout mTransparentLayout;

    /**
     * Replaced by the list parsed from the intent in setSongList; the adapter is given this same
     * list instance.
     */
    private List<ShCustomPlaylistItem> mItemList = new ArrayList<>();
    protected Boolean mIsSaveButtonEnabled = false;
    /**
     * String-array resource and expected song count, used when the intent lacks SONG_NAMES or
     * TOTAL_SONGS.
     */
    private int mSongNames = R.array.custom_playlist_list_bunny;
    private int mTotalSongs = 11;

    protected void onStart() {
        super.onStart();
        setToolBarTitle(getString(R.string.device_seahorse_button_edit_custom_playlist));
        invalidateOptionsMenu();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_seahorse_custom_play_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.back_toolbar);
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
        }
        this.mRecyclerView = findViewById(R.id.recycler_view);
        this.mCheckSelectAll = findViewById(R.id.check_select_all);
        this.mCustomPlaylistLayout = (RelativeLayout) this.findViewById(R.id.mbCustomPlaylist);
        // The overlay comes from another package's resources; showDisabledControls shows it to
        // block the playlist while controls are disabled.
        this.mTransparentLayout = (RelativeLayout) this.findViewById(com.fisher_price.android.R.id.transparent_layout);
        TextView mResetPlayList = findViewById(R.id.btn_playlist_reset);
        // Must run after the views above are found, since it sets up the checkbox and recycler
        // view; it also sets mSerialID, which the model lookup below needs.
        setSongList();
        this.mCheckSelectAll.setOnClickListener(v ->
                mMBCustomPlayListPresenter.handleCheckSelectAll());

        mResetPlayList.setOnClickListener(v ->
                mMBCustomPlayListPresenter.handleResetAllSettingsDialog());

        // May be null when no connected model is associated with the serial ID; the presenter then
        // receives null.
        this.mMagicModel = (FPMagicModel) this.getModel(this.mSerialID);
        // Keep the transparent overlay as tall as the playlist layout
        this.mCustomPlaylistLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            ViewGroup.LayoutParams layoutParams = MBCustomPlayListView.this.mTransparentLayout.getLayoutParams();
            layoutParams.height = MBCustomPlayListView.this.mCustomPlaylistLayout.getHeight();
            MBCustomPlayListView.this.mTransparentLayout.setLayoutParams(layoutParams);
        });
    }

    protected void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause; the model is pushed at
        // once so the presenter is current after the activity returns to the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.mBLEReceiver, this.getIntentFilter());
        this.updateModelToPresenter();
    }

    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mBLEReceiver);
        super.onPause();
    }

    /**
     * Sends the model cached in onCreate; it is not looked up again, so a broadcast re-sends the
     * same reference.
     */
    protected void updateModelToPresenter() {
        this.mMBCustomPlayListPresenter.setModel(this.mMagicModel, this.mSerialID);
    }

    private IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("FP_CONNECTION_CHANGED_NOTIF_NOTIF");
        filter.addAction("FP_MODEL_UPDATED_NOTIF");
        return filter;
    }

    /**
     * Parses the intent's JSON into the item list, asks the presenter how many items are selected,
     * syncs the select-all checkbox, then builds the adapter with drag support and a selection
     * listener.
     */
    private void setSongList() {
        MBCustomPlaylistItems mbCustomPlaylistItems = null;
        Intent intent = getIntent();

        if(intent != null) {
            mbCustomPlaylistItems = Utils.toObjectFromJson(MBCustomPlaylistItems.class,
                    intent.getStringExtra(SONGS_LIST));
            this.mSerialID = intent.getStringExtra(SERIAL_ID);
            this.mItemList = mbCustomPlaylistItems.getMShCustomPlaylistItems();
            this.mSongNames = intent.getIntExtra(SONG_NAMES, R.array.custom_playlist_list_bunny);
            this.mTotalSongs = intent.getIntExtra(TOTAL_SONGS, 11);
        }

        if (this.mItemList != null) {
            List<ShCustomPlaylistItem> itemList = this.mItemList;
            // Requires mMBCustomPlayListPresenter to be set already through getBasePresenterImpl.
            // The returned selected count is compared with the expected total; with the default of
            // 11, 11 selected ticks the box and shows "deselect all", while 10 only clears
            // mIsChecked and leaves the checkbox as laid out.
            int selectedCount = this.mMBCustomPlayListPresenter.setSongList(itemList);

            if (selectedCount == this.mTotalSongs) {
                this.mCheckSelectAll.setChecked(true);
                this.mCheckSelectAll.setText(getString(R.string.seahorse_playlist_deselect_all));
                this.mIsChecked = true;
            }
            else {
                this.mIsChecked = false;
            }
        }

        this.mAdapter = new ShCustomPlaylistAdapter(this, this, this.mItemList, false);
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.setAdapter(this.mAdapter);
        this.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Attaches drag handling through a callback that wraps the adapter; onItemMove below
        // reports every move as not handled.
        ItemTouchHelper.Callback callback = new SongItemTouchHelperCallback(this.mAdapter);
        (new ItemTouchHelper(callback)).attachToRecyclerView(this.mRecyclerView);
        this.mAdapter.setSongPreviewListener(new ShCustomPlaylistAdapter.ShSongPreviewListener() {
            public void playSongPreview(String song) {
            }

            // Save follows the adapter's selected flag. The checkbox changes only at the extremes:
            // 0 selected shows "select all" unchecked, and a count equal to the list size shows
            // "deselect all" checked. A partial count leaves it as it is. This compares with
            // mItemList.size(), not mTotalSongs.
            public void onSelectionChanged(boolean selected) {
                MBCustomPlayListView.this.saveOptionEnable(selected);
                if (MBCustomPlayListView.this.mAdapter.getSelectedSongsCount() == 0) {
                    MBCustomPlayListView.this.mCheckSelectAll.setText(MBCustomPlayListView.this.getString(R.string.seahorse_playlist_select_all));
                    MBCustomPlayListView.this.mCheckSelectAll.setChecked(false);
                    // Skips the checkbox animation so the programmatic change shows immediately.
                    MBCustomPlayListView.this.mCheckSelectAll.jumpDrawablesToCurrentState();
                    MBCustomPlayListView.this.mIsChecked = false;
                }
                else if (MBCustomPlayListView.this.mAdapter.getSelectedSongsCount() == MBCustomPlayListView.this.mItemList.size()) {
                    MBCustomPlayListView.this.mCheckSelectAll.setText(MBCustomPlayListView.this.getString(R.string.seahorse_playlist_deselect_all));
                    MBCustomPlayListView.this.mCheckSelectAll.setChecked(true);
                    MBCustomPlayListView.this.mCheckSelectAll.jumpDrawablesToCurrentState();
                    MBCustomPlayListView.this.mIsChecked = true;
                }

            }
        });
    }

    /**
     * Linear scan of the manager's models, returning the first one associated with the serial ID,
     * or null when none match.
     */
    private FPModel getModel(String serialId) {
        ArrayList<FPModel> models;
        int count = (models = FPManager.instance().getModelsArray()).size();

        for(int i = 0; i < count; ++i) {
            FPModel model = models.get(i);
            if (Utils.isAssociatedFpModel(model, serialId)) {
                return model;
            }
        }

        return null;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_one_action, menu);
        // The menu's first item is the save action; it starts disabled until a selection change,
        // select-all or reset enables it.
        this.mSave = menu.getItem(0);
        this.mSave.setTitle(this.getString(R.string.my_information_save_button_title));
        this.mSave.setEnabled(false);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        MBCustomPlayListPresenterImpl presenter;
        List<ShCustomPlaylistItem> songs;
        switch(item.getItemId()) {
            case R.id.menuItemBtn:
                // Takes the adapter's current list, keeps it in mCustomPlayLists and hands it to
                // the presenter to save.
                songs = this.mCustomPlayLists = this.mAdapter.getSongsList();
                presenter = this.mMBCustomPlayListPresenter;
                presenter.saveCustomPlaylistItems(songs);
                return true;
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public IBasePresenter getBasePresenterImpl() {
        this.mMBCustomPlayListPresenter = new MBCustomPlayListPresenterImpl(this);
        return this.mMBCustomPlayListPresenter;
    }

    /**
     * Builds a new message dialog on each call, using the "no song selected" title, message and
     * button text.
     */
    public void showMessageDialog() {
        this.mAlertFragment = new MessageDialog(this);
        this.mAlertFragment.setDialogValues(this.getString(R.string.no_song_selected),
                this.getString(R.string.no_song_selected_msg),
                this.getString(R.string.no_song_selected_got_it), "");
        this.mAlertFragment.show();
    }

    public void dismissView() {
        this.finish();
    }

    public void showResetAllSettingsDialog() {
        // Created once and reused; the listener is set only on creation. Choosing discard closes
        // without saving, and the other choice saves the adapter's current list the same way as
        // the menu save.
        if (this.mResetSelection == null) {
            this.mResetSelection = new ResetAllSettingsDialog(this);
            this.mResetSelection.setDialogValues(this.getResources().
                            getString(R.string.unsaved_changes_title),
                    this.getResources().getString(R.string.unsaved_changes_message),
                    this.getResources().getString(R.string.unsaved_changes_not_saveButton),
                    this.getResources()
                            .getString(R.string.unsaved_changes_saveButton));
            this.mResetSelection.setButton1Color(ContextCompat.getColor(this, R.color.red));
            this.mResetSelection.setResetAllListener(discard -> {
                if (discard) {
                    dismissView();
                }
                else {
                    List<ShCustomPlaylistItem> songs = mCustomPlayLists = mAdapter.getSongsList();
                    mMBCustomPlayListPresenter.saveCustomPlaylistItems(songs);
                }
            });
        }

        this.mResetSelection.show();
    }

    @Override
    public void sendValues(ArrayList<ShCustomPlaylistItem> values) {
        Intent intent = new Intent();
        intent.putExtra(SONGS_LIST, Utils.toJsonString(new MBCustomPlaylistItems(values)));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        final List<ShCustomPlaylistItem> songs = mCustomPlayLists = mAdapter.getSongsList();
        mMBCustomPlayListPresenter.onBackPressed(songs);
    }

    @Override
    public void showRoutineInProgressBanner(Boolean show) {

    }

    /**
     * The adapter's static modified-items list is cleared before the presenter rebuilds the data
     * from the default song-name array. Its size afterwards becomes the adapter's selected count,
     * so the count matches what the presenter marked.
     */
    private void loadDefaultSongs() {
        ArrayList<String> songNames = null;
        ShCustomPlaylistAdapter.mModifiedItems.clear();
        this.mCheckSelectAll.setChecked(true);
        this.mCheckSelectAll.jumpDrawablesToCurrentState();
        this.mCheckSelectAll.setText(this.getString(R.string.seahorse_playlist_deselect_all));
        this.mIsChecked = true;
        songNames = new ArrayList<>(Arrays.asList(this.getResources().
                        getStringArray(this.mSongNames)));
        this.mMBCustomPlayListPresenter.notifyDataChange(songNames);
        this.mAdapter.notifyDataSetChanged();
        int modifiedCount = ShCustomPlaylistAdapter.mModifiedItems.size();
        this.mAdapter.setSelectedSongsCount(modifiedCount);
    }

    /**
     * Remembers the enabled state so showDisabledControls can restore it when controls are enabled
     * again.
     */
    protected void saveOptionEnable(boolean pEnable) {
        this.mSave.setEnabled(pEnable);
        this.mIsSaveButtonEnabled = pEnable;
    }

    /**
     * Only the menu item is disabled; mIsSaveButtonEnabled is left alone, so re-enabling controls
     * brings back the earlier state.
     */
    public void disableSaveForDisconnection() {
        this.mSave.setEnabled(false);
    }

    public void openResetAllSettingsDialog() {
        this.mResetAllSettingsDialog = new ResetAllSettingsDialog(this);
        this.mResetAllSettingsDialog.setDialogValues(this.getResources().getString(R.string.seahorse_playlist_title),
                this.getResources().getString(R.string.seahorse_playlist_message),
                this.getResources().getString(R.string.seahorse_playlist_message_confirm),
                this.getResources().getString(R.string.seahorse_playlist_message_cancel));
        // Only a confirmation resets to the default songs, and it enables save because the list
        // then differs from what was passed in.
        this.mResetAllSettingsDialog.setResetAllListener((pConfirmed) -> {
            if (pConfirmed) {
                this.loadDefaultSongs();
                this.saveOptionEnable(true);
            }

        });
        this.mResetAllSettingsDialog.show();
    }

    public void showDisabledControls(Boolean disabled) {
        // In the disabled branch mSave is used without a null check, unlike the enabled branch, so
        // this branch expects the options menu to exist already.
        if (disabled) {
            this.mTransparentLayout.setVisibility(View.VISIBLE);
            this.mSave.setEnabled(false);
        } else {
            this.mTransparentLayout.setVisibility(View.GONE);
            if (this.mSave != null) {
                this.mSave.setEnabled(this.mIsSaveButtonEnabled);
            }
        }
    }

    /**
     * By now the click has already toggled the checkbox. When it is checked and mIsChecked was
     * false, every item is marked selected; otherwise, including a checked box while mIsChecked is
     * true, every item is cleared and the count becomes 0. Save is enabled in both cases.
     */
    public void setCheckSelectAll() {
        this.mCheckSelectAll.jumpDrawablesToCurrentState();
        LogUtil.debug("select-All", "Checked");
        this.saveOptionEnable(true);
        int index;
        if (this.mCheckSelectAll.isChecked() && !this.mIsChecked) {
            this.mIsChecked = true;

            for(this.mCheckSelectAll.setText(this.getString(R.string.seahorse_playlist_deselect_all)),
                        index = 0; index < this.mItemList.size(); ++index) {
                this.mItemList.get(index).setIsSelected(true);
            }

            // The selected count comes from the adapter's static modified-items list, not from
            // mItemList.size().
            index = ShCustomPlaylistAdapter.mModifiedItems.size();
            this.mAdapter.setSelectedSongsCount(index);
        }
        else {

            this.mCheckSelectAll.setText(this.getString(R.string.seahorse_playlist_select_all));
            this.mIsChecked = false;

            for(index = 0; index < this.mItemList.size(); ++index) {
                this.mItemList.get(index).setIsSelected(false);
            }

            this.mAdapter.setSelectedSongsCount(0);
        }

        // Items were changed directly in the shared list, so a full refresh is needed to redraw
        // them.
        this.mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition, View view) {
        return false;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {

    }

    /** BroadcastReceiver for connection changes and FPModel updates **/
    private BroadcastReceiver mBLEReceiver = new BroadcastReceiver() {
        // Both registered actions get the same handling: the cached model is pushed to the
        // presenter again.
        public void onReceive(Context context, Intent intent) {
            MBCustomPlayListView.this.updateModelToPresenter();
        }
    };
}
