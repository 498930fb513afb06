/*
 * Whisper variant of the custom playlist fragment. getInstance keeps the fragment manager and sets
 * the bundle from playlistArguments. getBaseBLEFragmentPresenter installs
 * WhisperCustomPlaylistFrgPresenterImpl as the inherited presenter, and finishActivity closes the
 * host activity.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view

import androidx.fragment.app.FragmentManager

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperCustomPlaylistFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperCustomPlaylistFragmentView
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter

/**
 * With every parameter defaulted, a no-argument constructor exists. A fragment recreated by the
 * system through it gets a null manager, while its arguments are restored.
 */
class WhisperCustomPlaylistFragmentView(val supportFragmentManager: FragmentManager? = null) : CustomPlaylistFragmentView(), IWhisperCustomPlaylistFragmentView {

    companion object {
        const val TAG = "WhisperCustomizeFragmentView"

        fun getInstance(
            serialID: String,
            supportFragmentManager: FragmentManager,
            itemList: CustomPlaylistItems,
            songNames: Int,
            totalSongs: Int
        ): WhisperCustomPlaylistFragmentView {
            val bleFragmentView = WhisperCustomPlaylistFragmentView(supportFragmentManager)

            bleFragmentView.arguments = playlistArguments(serialID, itemList, songNames, totalSongs)

            return bleFragmentView
        }
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Replaces the inherited presenter field each time this is called.
        mCustomPlaylistFrgPresenter = WhisperCustomPlaylistFrgPresenterImpl(this)

        return mCustomPlaylistFrgPresenter as IBaseBLEFragmentPresenter
    }

    override fun finishActivity() {
        // Does nothing when the fragment is not attached.
        activity?.finish()
    }
}
