package com.wellevex.selnotra.ui.presenter

import com.selnotra.widgetlib.widgets.Adapter.ShCustomPlaylistAdapter
import com.selnotra.widgetlib.widgets.model.ShCustomPlaylistItem
import com.norbeza.smartconnect.api.models.FPMagicModel
import com.wellevex.selnotra.ui.activity.interfaces.IMBCustomPlayListView
import com.ellalin.common.ui.presenter.BasePresenterImpl
import java.util.ArrayList

/**
 * Presenter of the custom playlist screen (MBCustomPlayListView): select all, reset to the default
 * songs, save (at least one song must be selected) and the unsaved-changes prompt on back.
 */
class MBCustomPlayListPresenterImpl(private val mMBCustomPlayListView: IMBCustomPlayListView) :
        BasePresenterImpl(mMBCustomPlayListView) {

    private var mMagicModel: FPMagicModel? = null
    private var mSerialID: String? = null

    fun handleCheckSelectAll() {
        mMBCustomPlayListView.setCheckSelectAll()
    }

    fun handleResetAllSettingsDialog() {
        mMBCustomPlayListView.openResetAllSettingsDialog()
    }

    /**
     * Controls are disabled while the device is disconnected. A null model leaves them as they are.
     */
    fun setModel(magicModel: FPMagicModel?, serialID: String?) {
        mMagicModel = magicModel
        mSerialID = serialID
        magicModel?.let { mMBCustomPlayListView.showDisabledControls(!it.isConnected) }
    }

    /**
     * Returns how many songs of the list are selected.
     */
    fun setSongList(songList: List<ShCustomPlaylistItem>): Int = songList.count { it.ismIsSelected() }

    fun saveCustomPlaylistItems(songList: List<ShCustomPlaylistItem>) {
        if (setSongList(songList) == 0) {
            mMBCustomPlayListView.showMessageDialog()
        } else {
            mMBCustomPlayListView.sendValues(ArrayList(songList))
        }
    }

    /**
     * Rebuilds the adapter's shared list from the song names, all of them selected.
     */
    fun notifyDataChange(songNames: ArrayList<String>) {
        songNames.forEach { ShCustomPlaylistAdapter.mModifiedItems.add(ShCustomPlaylistItem(it, true)) }
    }

    /**
     * Changes made while connected are confirmed before closing; with no song selected the
     * no-song dialog is shown instead.
     */
    fun onBackPressed(songList: List<ShCustomPlaylistItem>) {
        if (ShCustomPlaylistAdapter.mIsModified == true && mMagicModel?.isConnected == true) {
            if (setSongList(songList) == 0) {
                mMBCustomPlayListView.showMessageDialog()
            } else {
                mMBCustomPlayListView.showResetAllSettingsDialog()
            }
        } else {
            mMBCustomPlayListView.dismissView()
        }
    }
}
