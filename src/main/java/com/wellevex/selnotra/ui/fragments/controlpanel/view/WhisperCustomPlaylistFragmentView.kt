package com.wellevex.selnotra.ui.fragments.controlpanel.view

import android.os.Bundle

import androidx.fragment.app.FragmentManager

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.wellevex.selnotra.ui.activity.CustomPlaylistView.Companion.SONGS_LIST
import com.wellevex.selnotra.ui.activity.CustomPlaylistView.Companion.SONG_NAMES
import com.wellevex.selnotra.ui.activity.CustomPlaylistView.Companion.TOTAL_SONGS
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperCustomPlaylistFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperCustomPlaylistFragmentView
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter
import com.ellalin.common.utils.Utils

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

            // Kept in the arguments and read back in onCreate, so a fragment that the system
            // re-creates after a rotation or a process restore draws the same list again.
            bleFragmentView.arguments = Bundle().apply {
                putString("DEVICE_SERIAL_ID", serialID)
                putString(SONGS_LIST, Utils.toJsonString(itemList))
                putInt(SONG_NAMES, songNames)
                putInt(TOTAL_SONGS, totalSongs)
            }

            return bleFragmentView
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val args = requireArguments()
        mSerialID = args.getString("DEVICE_SERIAL_ID")!!
        // Only the inner mCustomPlaylistItems list is kept, not the CustomPlaylistItems
        // wrapper.
        mItemList = Utils.toObjectFromJson(CustomPlaylistItems::class.java, args.getString(SONGS_LIST)).mCustomPlaylistItems
        mSongNames = args.getInt(SONG_NAMES)
        mTotalSongs = args.getInt(TOTAL_SONGS)
        super.onCreate(savedInstanceState)
    }

    override fun getBaseBLEFragmentPresenter(): IBaseBLEFragmentPresenter {
        // Each call creates a new presenter and replaces the one held in
        // mCustomPlaylistFrgPresenter.
        mCustomPlaylistFrgPresenter = WhisperCustomPlaylistFrgPresenterImpl(this)

        return mCustomPlaylistFrgPresenter as IBaseBLEFragmentPresenter
    }

    override fun finishActivity() {
        // Does nothing when the fragment is not attached to an activity.
        activity?.finish()
    }
}
