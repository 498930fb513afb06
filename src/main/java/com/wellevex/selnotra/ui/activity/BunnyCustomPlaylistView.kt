package com.wellevex.selnotra.ui.activity

import androidx.fragment.app.Fragment
import com.wellevex.selnotra.ui.fragments.controlpanel.view.BunnyCustomPlaylistFragmentView

class BunnyCustomPlaylistView : CustomPlaylistView() {
    override fun getTag(): String = "LumaCustomizeFragmentView"
    override fun getFragment(): Fragment = BunnyCustomPlaylistFragmentView.getInstance(mSerialID, mItemList, mSongNames, mTotalSongs)
}
