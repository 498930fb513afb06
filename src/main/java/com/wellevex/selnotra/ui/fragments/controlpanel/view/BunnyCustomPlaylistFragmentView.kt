/*
 * Builds a custom-playlist fragment that keeps all behaviour of CustomPlaylistFragmentView and
 * only plugs in BunnyCustomPlaylistFrgPresenterImpl as its presenter. getInstance stores the
 * creation inputs as fragment arguments, and getBaseBLEFragmentPresenter hands the base class its
 * presenter.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.BunnyCustomPlaylistFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ICustomPlaylistFragmentView
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

class BunnyCustomPlaylistFragmentView : CustomPlaylistFragmentView(), ICustomPlaylistFragmentView {

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Each call creates a new presenter and stores it in the inherited
        // mCustomPlaylistFrgPresenter field, so the returned presenter and the field refer to the
        // same instance.
        mCustomPlaylistFrgPresenter = BunnyCustomPlaylistFrgPresenterImpl(this)
        return mCustomPlaylistFrgPresenter as IBaseBLEFragmentPresenter
    }

    companion object {
        const val TAG = "LumaCustomizeFragmentView"

        /**
         * The inputs go into the arguments, which onCreate reads back into the fields.
         */
        fun getInstance(serialID: String, itemList: CustomPlaylistItems, songNames: Int, totalSongs: Int): BunnyCustomPlaylistFragmentView {
            val frag = BunnyCustomPlaylistFragmentView()
            frag.arguments = playlistArguments(serialID, itemList, songNames, totalSongs)
            return frag
        }
    }
}
