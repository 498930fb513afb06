/*
 * Supplies CustomPlaylistView with the Bunny playlist fragment, built from the serial, item list
 * and song counts that the base class reads.
 */
package com.wellevex.selnotra.ui.activity

import androidx.fragment.app.Fragment
import com.wellevex.selnotra.ui.fragments.controlpanel.view.BunnyCustomPlaylistFragmentView

class BunnyCustomPlaylistView : CustomPlaylistView() {
    override val tag: String get() = "LumaCustomizeFragmentView"
    override val fragment: Fragment get() = BunnyCustomPlaylistFragmentView.getInstance(mSerialID, mItemList, mSongNames, mTotalSongs)
}
