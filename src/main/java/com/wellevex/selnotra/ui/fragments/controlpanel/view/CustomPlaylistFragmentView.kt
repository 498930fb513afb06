/*
 * A fragment for editing a custom song playlist for the device whose serial ID comes in its
 * arguments. onCreate reads the arguments into fields, onViewCreated hands the device model to the
 * presenter, and initViews wires the list, the select-all box and the reset button. User actions
 * go to the presenter. The view-interface overrides, such as setCheckSelectAll, sendValues and
 * showDisabledControls, are not called from this class itself; they update the widgets or return
 * the edited list to the host activity as JSON. The selection state lives in the isSelected flags
 * of mItemList, the adapter's selected count and mIsChecked, and these must be kept in step.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selnotra.widgetlib.widgets.Adapter.CustomPlaylistAdapter
import com.selnotra.widgetlib.widgets.fragments.MessageDialog
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog
import com.selnotra.widgetlib.widgets.itemtouchhelper.ItemTouchHelperListener
import com.selnotra.widgetlib.widgets.itemtouchhelper.SongItemTouchHelperCallback
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItem
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPMagicModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.CustomPlaylistView.Companion.SONGS_LIST
import com.wellevex.selnotra.ui.activity.CustomPlaylistView.Companion.SONG_NAMES
import com.wellevex.selnotra.ui.activity.CustomPlaylistView.Companion.TOTAL_SONGS
import com.wellevex.selnotra.ui.dialog.UnSavedChangesDialog
import com.wellevex.selnotra.ui.fragments.BaseBLEAlarmFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ICustomPlaylistFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ICustomPlaylistFragmentView
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils

import java.util.ArrayList

/**
 * Abstract: a subclass must assign mCustomPlaylistFrgPresenter. Drag callbacks from the list go to
 * the adapter, so this class's own ItemTouchHelperListener overrides are not the ones wired to the
 * touch helper here.
 */
abstract class CustomPlaylistFragmentView : BaseBLEAlarmFragmentView(), ICustomPlaylistFragmentView,
    ItemTouchHelperListener {
    private var mRecyclerView: RecyclerView? = null
    private var mAdapter: CustomPlaylistAdapter? = null
    /**
     * Snapshot of the adapter's songsList, taken just before each back press or save hands it to
     * the presenter.
     */
    private var mCustomPlayLists: List<CustomPlaylistItem>? = null

    /**
     * Read from the TOTAL_SONGS argument; setSongList compares the selected count against it to
     * decide the first select-all state.
     */
    protected var mTotalSongs = 0

    /**
     * Replaced in onCreate by the list parsed from the arguments and passed to the adapter;
     * setCheckSelectAll flips isSelected on these items and then redraws the rows.
     */
    protected var mItemList: List<CustomPlaylistItem> = ArrayList()
    private var mSave: MenuItem? = null
    private var mBtnReset: TextView? = null
    private var mCheckSelectAll: CheckBox? = null
    /**
     * The select-all state this fragment last set; setCheckSelectAll compares it with the box's
     * checked state to decide whether to select or deselect.
     */
    private var mIsChecked = false
    private var mCustomPlaylistLayout: RelativeLayout? = null
    private var mTransparentLayout: RelativeLayout? = null
    /**
     * Only saveOptionEnable sets this, and nothing here clears it, so once any edit happens
     * showDisabledControls(false) turns save back on.
     */
    private var mIsSaveButtonEnabled = false

    /**
     * Resource ID of the string array of default track names; -1 until onCreate reads the
     * SONG_NAMES argument.
     */
    protected var mSongNames = -1
    /**
     * Non-null while the unsaved-changes dialog is open, which stops showResetAllSettingsDialog
     * from opening a second copy.
     */
    protected var mResetSelection: UnSavedChangesDialog? = null
    private var mResetAllSettingsDialog: ResetAllSettingsDialog? = null
    private var mAlertFragment: MessageDialog? = null

    /**
     * Must be set before onViewCreated runs, or the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mCustomPlaylistFrgPresenter: ICustomPlaylistFrgPresenter
    lateinit var mSerialID: String

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_custom_play_list, container, false)
    }

    /**
     * A new dialog is built on each call. Confirming (status true) restores the default songs and
     * enables save; cancelling changes nothing.
     */
    override fun openResetAllSettingsDialog() {
        mResetAllSettingsDialog = ResetAllSettingsDialog(requireContext())
        mResetAllSettingsDialog?.let {
            it.setDialogValues(
                resources.getString(R.string.seahorse_playlist_title),
                resources.getString(R.string.seahorse_playlist_message),
                resources.getString(R.string.seahorse_playlist_message_confirm),
                resources.getString(R.string.seahorse_playlist_message_cancel)
            )
        }
        mResetAllSettingsDialog?.setResetAllListener(object : ResetAllSettingsDialog.ResetAllListener {
            override fun OnRestClicked(status: Boolean) {
                if (status) {
                    loadDefaultSongs()
                    saveOptionEnable()
                }
            }
        })
        mResetAllSettingsDialog?.show()
    }

    /**
     * Hands the adapter's current order and selection to the presenter; does nothing when there is
     * no adapter yet.
     */
    override fun onBackPressed() {
        mCustomPlayLists = mAdapter?.songsList
        mCustomPlayLists?.also {
            mCustomPlaylistFrgPresenter.onBackPressed(it)
        }
    }

    /**
     * The presenter gets its model first, because initViews then asks it for the selected count
     * and the reset-button state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateModelToPresenter()
        initViews()
    }

    override fun updateModelToPresenter() {
        // The cast throws ClassCastException if getFPModel returns any other model type for this
        // serial ID.
        mCustomPlaylistFrgPresenter.setModel(getFPModel(mSerialID) as FPMagicModel, mSerialID)
    }

    private fun initViews() {
        val toolBarTitle = resources.getString(R.string.device_seahorse_button_edit_custom_playlist)
        setToolBarTitle(toolBarTitle)

        mRecyclerView = view?.findViewById(R.id.recycler_view)
        mCheckSelectAll = view?.findViewById(R.id.check_select_all)
        mCustomPlaylistLayout = view?.findViewById<RelativeLayout>(R.id.mbCustomPlaylist)
        mTransparentLayout= view?.findViewById(com.fisher_price.android.R.id.transparent_layout)
        mCheckSelectAll?.setOnClickListener {
            mCustomPlaylistFrgPresenter.handleCheckSelectAll()
        }
        mCustomPlaylistLayout?.apply {
            // Keeps the disabling overlay as tall as the playlist layout
            viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val params = mTransparentLayout?.layoutParams
                    // Set only when the height changed: new params lay the screen out again,
                    // which calls this again.
                    if (params == null || params.height == mCustomPlaylistLayout!!.height) return
                    params.height = mCustomPlaylistLayout!!.height

                    mTransparentLayout?.layoutParams = params
                }
            })
        }
        mBtnReset = view?.findViewById(R.id.btn_playlist_reset)
        mBtnReset?.setOnClickListener {
            mCustomPlaylistFrgPresenter.handleResetAllSettingsDialog()
        }
        // The adapter shows the items parsed in onCreate, so onCreate must have run before this.
        mAdapter = CustomPlaylistAdapter(context, this, mItemList, false)
        mRecyclerView?.setHasFixedSize(true)
        mRecyclerView?.adapter = mAdapter
        mRecyclerView?.layoutManager = LinearLayoutManager(context)
        // The drag and swipe callback is built on the adapter, cast to ItemTouchHelperListener,
        // rather than on this fragment.
        val callback: ItemTouchHelper.Callback = SongItemTouchHelperCallback(mAdapter as ItemTouchHelperListener)
        val touchHelper = ItemTouchHelper(callback)
        touchHelper.attachToRecyclerView(mRecyclerView)
        mAdapter?.setSongPreviewListener(object : CustomPlaylistAdapter.SongPreviewListener {
            override fun playSongPreview(songName: String) {}
            // Any selection change enables save. The box is checked only when the adapter's
            // selected count equals mItemList.size: with 5 items, 5 selected shows "deselect all",
            // and 4 selected shows "select all". jumpDrawablesToCurrentState skips the check
            // animation.
            override fun onSelectionChanged() {
                saveOptionEnable()
                if (mAdapter != null && mAdapter!!.selectedSongsCount == mItemList.size) {
                    mCheckSelectAll?.text = getString(R.string.seahorse_playlist_deselect_all)
                    mCheckSelectAll?.isChecked = true
                    mCheckSelectAll?.jumpDrawablesToCurrentState()
                    mIsChecked = true
                } else {
                    mCheckSelectAll?.text = getString(R.string.seahorse_playlist_select_all)
                    mCheckSelectAll?.isChecked = false
                    mCheckSelectAll?.jumpDrawablesToCurrentState()
                    mIsChecked = false
                }
                mCustomPlaylistFrgPresenter.updateResetBtn(mItemList, mTotalSongs)
            }
        })
        // Sets the first select-all state before the presenter updates the reset button.
        setSongList()
        mCustomPlaylistFrgPresenter.updateResetBtn(mItemList, mTotalSongs)
    }

    override fun setToolBarTitle(toolBarTitle: String) {
        // The qualified super call picks BaseBLEAlarmFragmentView's implementation over any other
        // supertype's.
        super<BaseBLEAlarmFragmentView>.setToolBarTitle(toolBarTitle)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read back from the arguments that getInstance sets, so a fragment that the system
        // re-creates after a rotation or a process restore draws the same list again.
        val args = requireArguments()
        // A missing serial ID argument throws a NullPointerException here, before super.onCreate
        // runs.
        mSerialID = args.getString("DEVICE_SERIAL_ID")!!
        // The JSON argument is parsed into a CustomPlaylistItems, and only its item list is kept.
        mItemList = Utils.toObjectFromJson(CustomPlaylistItems::class.java, args.getString(SONGS_LIST)).mCustomPlaylistItems
        mSongNames = args.getInt(SONG_NAMES)
        mTotalSongs = args.getInt(TOTAL_SONGS)
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_one_action, menu)
        // The first menu item is taken as the save entry; its ID, R.id.menuItemBtn, is what
        // onOptionsItemSelected matches. It starts disabled until an edit calls saveOptionEnable.
        mSave = menu.getItem(0)
        mSave?.title = getString(R.string.my_information_save_button_title)
        mSave?.isEnabled = false
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow takes the same path as back, and save sends the adapter's current
        // list to the presenter. Both return true to consume the event.
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            R.id.menuItemBtn -> {
                mCustomPlayLists = mAdapter?.songsList
                mCustomPlayLists?.also {
                    mCustomPlaylistFrgPresenter.saveCustomPlaylistItems(it)
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * mModifiedItems is in the adapter's companion object, so clearing it affects every adapter
     * instance. The selected count is read after onDataChanged, so it reflects whatever that call
     * put back.
     */
    private fun loadDefaultSongs() {
        CustomPlaylistAdapter.mModifiedItems.clear()
        mCheckSelectAll?.isChecked = true
        mCheckSelectAll?.jumpDrawablesToCurrentState()
        mCheckSelectAll?.text = getString(R.string.seahorse_playlist_deselect_all)
        mIsChecked = true
        // The default track names come from the string array whose ID was passed in SONG_NAMES.
        val defaultTracks = resources.getStringArray(mSongNames).toList()
        val defaultList = ArrayList(defaultTracks)
        mCustomPlaylistFrgPresenter.onDataChanged(defaultList)
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setSelectedSongsCount(CustomPlaylistAdapter.mModifiedItems.size)
    }

    private fun setSongList() {
        // This compares against mTotalSongs, while onSelectionChanged compares against
        // mItemList.size. With 10 total and 10 selected, the box starts checked as "deselect all".
        // Otherwise only mIsChecked is cleared, and the box keeps its layout text.
        if (mCustomPlaylistFrgPresenter.getSelectedSongsCount(mItemList) == mTotalSongs) {
            mCheckSelectAll?.isChecked = true
            mCheckSelectAll?.text = getString(R.string.seahorse_playlist_deselect_all)
            mIsChecked = true
        } else {
            mIsChecked = false
        }
    }

    /**
     * The list is wrapped in CustomPlaylistItems and sent as JSON under "songsList" with
     * RESULT_OK, then the host activity finishes.
     */
    override fun sendValues(customPlayLists: ArrayList<CustomPlaylistItem>) {
        val intentData = Intent()
        val data = Utils.toJsonString(CustomPlaylistItems(customPlayLists))
        intentData.putExtra("songsList", data)
        activity?.setResult(Activity.RESULT_OK, intentData)
        dismissView()
    }

    /**
     * The positive button leaves without saving. The negative button closes the dialog and saves
     * the adapter's list through the presenter. If there is no context, nothing is shown and the
     * field stays null, so the next call tries again.
     */
    override fun showResetAllSettingsDialog() {
        if (mResetSelection == null) {
            mResetSelection = context?.let { UnSavedChangesDialog(it) }
            mResetSelection?.setOnPositiveBtnClickListener {
                dismissView()
            }
            mResetSelection?.setOnNegativeBtnClickListener {
                mResetSelection?.dismiss()
                mResetSelection = null
                mCustomPlayLists = mAdapter?.songsList
                mCustomPlayLists?.also {
                    mCustomPlaylistFrgPresenter.saveCustomPlaylistItems(it)
                }
            }
            mResetSelection?.show()
        }
    }

    override fun dismissView() {
        // Finishes the whole host activity, not just this fragment.
        activity?.finish()
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int, view: View): Boolean {
        return false
    }

    override fun onStartDrag(viewHolder: RecyclerView.ViewHolder) {}

    /**
     * A new dialog is built on each call, with the "no song selected" title, message and confirm
     * text.
     */
    override fun showMessageDialog() {
        mAlertFragment = MessageDialog(context)
        mAlertFragment?.let {
            it.setDialogValues(
                getString(R.string.no_song_selected), getString(R.string.no_song_selected_msg),
                getString(R.string.no_song_selected_got_it), ""
            )
        }
        mAlertFragment?.show()
    }

    protected fun saveOptionEnable() {
        // The flag is kept alongside the menu state so that showDisabledControls(false) can
        // restore save after the controls were disabled.
        mSave?.isEnabled = true
        mIsSaveButtonEnabled = true
    }

    /**
     * Save is always enabled first. Tapping an unchecked box checks it while mIsChecked is still
     * false, so every item is selected; the next tap unchecks it and takes the else branch. When
     * selecting, the count comes from mModifiedItems.size, not from the list size.
     */
    override fun setCheckSelectAll() {
        mCheckSelectAll?.jumpDrawablesToCurrentState()
        LogUtil.debug("select-All", "Checked")
        saveOptionEnable()
        if (mCheckSelectAll?.isChecked == true && !mIsChecked) {
            mIsChecked = true
            mCheckSelectAll?.text = getString(R.string.seahorse_playlist_deselect_all)
            for (item in mItemList) {
                item.isSelected = true
            }
            mAdapter?.setSelectedSongsCount(CustomPlaylistAdapter.mModifiedItems.size)
        } else {
            mCheckSelectAll?.text = getString(R.string.seahorse_playlist_select_all)
            mIsChecked = false
            for (item in mItemList) {
                item.isSelected = false
            }
            mAdapter?.setSelectedSongsCount(0)
        }
        mAdapter?.notifyDataSetChanged()
        mCustomPlaylistFrgPresenter.updateResetBtn(mItemList, mTotalSongs)
    }

    /**
     * Leaves mIsSaveButtonEnabled as it is, so a later showDisabledControls(false) re-enables save
     * if an edit had enabled it.
     */
    protected fun disableSaveButton() {
        mSave?.isEnabled = false
    }

    override fun showDisabledControls(status: Boolean) {
        // While controls are disabled, open dialogs are closed and the overlay, kept as tall as
        // the playlist, is shown and save is off. Re-enabling hides the overlay and restores save
        // from the remembered flag.
        if (status) {
            hideAllDialogs()
            mTransparentLayout?.visibility = View.VISIBLE
            mSave?.isEnabled = false
        } else {
            mTransparentLayout?.visibility = View.GONE
            mSave?.isEnabled = mIsSaveButtonEnabled
        }
    }

    private fun hideAllDialogs() {
        mResetSelection?.dismiss()
        // Only this dialog's field is cleared, because showResetAllSettingsDialog opens it only
        // when the field is null; the other dialogs are rebuilt on each open.
        mResetSelection = null
        mAlertFragment?.dismiss()
        mResetAllSettingsDialog?.dismiss()
    }

    override fun enableResetButton(enable: Boolean) {
        mBtnReset?.isEnabled = enable
    }

    companion object {
        /** The arguments that getInstance gives a playlist fragment and onCreate reads back. */
        fun playlistArguments(serialID: String, itemList: CustomPlaylistItems, songNames: Int, totalSongs: Int) = Bundle().apply {
            // These keys and types match exactly what onCreate reads back. The item list travels
            // as a JSON string.
            putString("DEVICE_SERIAL_ID", serialID)
            putString(SONGS_LIST, Utils.toJsonString(itemList))
            putInt(SONG_NAMES, songNames)
            putInt(TOTAL_SONGS, totalSongs)
        }
    }
}
