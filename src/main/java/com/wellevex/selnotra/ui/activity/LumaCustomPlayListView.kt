/*
 * Supplies CustomPlaylistView with a Luma playlist fragment, built from the parent's serial,
 * items, song names and total, and with its tag.
 */
package com.wellevex.selnotra.ui.activity

import androidx.fragment.app.Fragment
import com.wellevex.selnotra.ui.fragments.controlpanel.view.LumaCustomPlaylistFragmentView

class LumaCustomPlayListView : CustomPlaylistView(){

    /**
     * Each read of this getter builds a new fragment instance.
     */
    override val fragment: Fragment get() {
        return LumaCustomPlaylistFragmentView.getInstance(mSerialID, mItemList, mSongNames, mTotalSongs)
    }

    override val tag: String get() {
        return "LumaCustomizeFragmentView"
    }
}
