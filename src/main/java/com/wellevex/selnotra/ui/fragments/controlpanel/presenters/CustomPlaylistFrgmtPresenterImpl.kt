/*
 * Shared presenter for the custom playlist screen. setModel stores the serial and model and
 * disables controls when the model is disconnected. Save and back-press first check that at least
 * one item is selected, then either send the values, ask for confirmation or show a message
 * dialog. Modification state is kept in static fields of CustomPlaylistAdapter, so it is shared by
 * every instance.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters

import android.os.Bundle
import com.selnotra.widgetlib.widgets.Adapter.CustomPlaylistAdapter
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItem
import com.selnotra.widgetlib.widgets.utils.LogUtil
import com.norbeza.smartconnect.api.models.FPMagicModel
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.ICustomPlaylistFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ICustomPlaylistFragmentView
import com.wellevex.selnotra.ui.presenter.BaseBLEAlarmFragmentPresenterImpl
import com.ellalin.common.database.repostory.IWellevexRepository
import java.util.ArrayList

abstract class CustomPlaylistFrgmtPresenterImpl(private val mCustomPlaylistFragmenView: ICustomPlaylistFragmentView, private var mIWellevexRepository: IWellevexRepository? = null):
                                                    BaseBLEAlarmFragmentPresenterImpl(mCustomPlaylistFragmenView, mIWellevexRepository),
                                                    ICustomPlaylistFrgPresenter {

    private val TAG = CustomPlaylistFrgmtPresenterImpl::class.java.simpleName
    private var mSerialID: String? = null
    /**
     * lateinit and read by onBackPressed, so setModel must be called before the back press is
     * handled.
     */
    private lateinit var mFPMagicModel: FPMagicModel


    override fun processBLEBroadcastMessage(action: String, data: Bundle){

    }

    override fun setModel(model: FPMagicModel, serialID: String) {
        mSerialID = serialID
        mFPMagicModel = model
        updateUI(model)
    }

    override fun handleCheckSelectAll() {
        mCustomPlaylistFragmenView.setCheckSelectAll()
    }

    /**
     * Appends each song as a selected item to the adapter's static list. Nothing is cleared first,
     * so repeated calls add the same songs again.
     */
    override fun onDataChanged(songList: ArrayList<String>) {
        for (i in 0 until songList.size) {
            CustomPlaylistItem(songList[i], true).let { CustomPlaylistAdapter.mModifiedItems.add(it) }
        }
    }

    override fun handleResetAllSettingsDialog() {
        mCustomPlaylistFragmenView.openResetAllSettingsDialog()
    }

    /**
     * For example, with 2 of 4 items selected a copy is sent and the view dismissed; with 0
     * selected the message dialog appears and the view stays open.
     */
    override fun saveCustomPlaylistItems(customPlayLists: List<CustomPlaylistItem>) {
        if (!isPlayListNoSelection(customPlayLists)) {
            mCustomPlaylistFragmenView.sendValues(ArrayList(customPlayLists))
            mCustomPlaylistFragmenView.dismissView()
        }
        else {
            mCustomPlaylistFragmenView.showMessageDialog()
        }
    }

    /**
     * Returns true when no item is selected, including for an empty list, and logs each selected
     * song name.
     */
    private fun isPlayListNoSelection(customPlayLists: List<CustomPlaylistItem>): Boolean {
        var counter: Int = 0
        for (item in customPlayLists) {
            if (item.isSelected) {
                counter++
                LogUtil.debug(TAG, "Custom Song List:" + item.songName)
            }
        }
        if (counter == 0){
            return true
        }
        else return false
    }

    /**
     * A null model leaves the controls as they are.
     */
    private fun updateUI(fpMagicModel: FPMagicModel?) {
        fpMagicModel?.let {
            mCustomPlaylistFragmenView.showDisabledControls(!it.isConnected)
        }
    }

    /**
     * Confirmation is asked for only when the adapter reports a change and the model is connected;
     * otherwise the view is dismissed directly.
     */
    override fun onBackPressed(customPlayLists: List<CustomPlaylistItem>) {
        if (CustomPlaylistAdapter.mIsModified && mFPMagicModel.isConnected) {
            if (!isPlayListNoSelection(customPlayLists)) {
                mCustomPlaylistFragmenView.showResetAllSettingsDialog()
            }
            else {
                mCustomPlaylistFragmenView.showMessageDialog()
            }
        } else {
            mCustomPlaylistFragmenView.dismissView()
        }
    }

    /**
     * The button is disabled only when the count equals totalSongs. For example, with totalSongs
     * 10, 10 selected disables it and 7 selected enables it.
     */
    override fun updateResetBtn(itemList: List<CustomPlaylistItem>, totalSongs: Int) {
        if (getSelectedSongsCount(itemList) == totalSongs) {
            mCustomPlaylistFragmenView.enableResetButton(false)
        } else {
            mCustomPlaylistFragmenView.enableResetButton(true)
        }
    }

    override fun getSelectedSongsCount(itemList: List<CustomPlaylistItem>): Int {
        var count = 0
        for (item in itemList) {
            if (item.isSelected)
                count++
        }
        return count
    }
}
