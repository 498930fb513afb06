/*
 * Specialises CustomPlaylistView for Whisper by supplying the fragment tag and a fragment built
 * from the inherited serial ID, fragment manager, item list, song names and total song count.
 */
package com.wellevex.selnotra.ui.activity

import androidx.fragment.app.Fragment

import com.wellevex.selnotra.ui.fragments.controlpanel.view.WhisperCustomPlaylistFragmentView

class WhisperCustomPlayListView : CustomPlaylistView() {
    override val tag: String get() {
        return "WhisperCustomizeFragmentView"
    }

    /**
     * This is a computed getter, so getInstance is called on every read with the base class's
     * current field values.
     */
    override val fragment: Fragment get() {
        return WhisperCustomPlaylistFragmentView.getInstance(
            mSerialID,
            supportFragmentManager,
            mItemList,
            mSongNames,
            mTotalSongs
        )
    }

}
