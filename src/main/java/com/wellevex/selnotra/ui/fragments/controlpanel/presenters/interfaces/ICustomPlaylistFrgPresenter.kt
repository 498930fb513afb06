/*
 * Declares the alarm-capable BLE presenter contract for a custom playlist screen on an
 * FPMagicModel. It tracks song list changes, select-all and reset actions, and receives the
 * playlist items both for saving and on back press.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItem
import com.norbeza.smartconnect.api.models.FPMagicModel
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseBLEAlarmFragmentPresenter

interface ICustomPlaylistFrgPresenter : IBaseBLEAlarmFragmentPresenter {
    fun setModel(model: FPMagicModel, serialID: String)
    fun onDataChanged(songList: ArrayList<String>)
    fun onBackPressed(customPlayLists: List<CustomPlaylistItem>)
    fun handleCheckSelectAll()
    fun updateResetBtn(itemList: List<CustomPlaylistItem>, totalSongs: Int)
    /**
     * Returns how many entries of the given list count as selected.
     */
    fun getSelectedSongsCount(itemList: List<CustomPlaylistItem>) : Int
    fun saveCustomPlaylistItems(customPlayLists : List<CustomPlaylistItem>)
    fun handleResetAllSettingsDialog()
}
