/*
 * Base class for BLE-connected playlist screens: subclasses supply the fragment and its tag, and
 * this class reads the playlist and song counts from the intent and sets up the presenter. init
 * parses the song counts and a JSON-encoded CustomPlaylistItems from the extras named by the
 * companion constants. Because of this, the subclass may build its fragment from mItemList,
 * mSongNames and mTotalSongs only after init has run. getBasePresenterImpl must create the
 * BaseBLEPresenterImpl before updateModelToPresenter passes it the model found by mSerialID.
 */
package com.wellevex.selnotra.ui.activity

import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.fragments.controlpanel.view.CustomPlaylistFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.ICustomPlaylistFragmentView
import com.ellalin.common.ui.presenter.BaseBLEPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEPresenter
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseBLEView
import com.ellalin.common.ui.view.interfaces.IBaseBLEView
import com.ellalin.common.utils.Utils

abstract class CustomPlaylistView : BaseBLEView(), IBaseBLEView {
    private lateinit var mCustomPlayListPresenter: IBaseBLEPresenter

    lateinit var mItemList: CustomPlaylistItems
    /**
     * -1 marks a count that the intent did not carry; init assigns either the intent value or that
     * same default.
     */
    var mSongNames: Int = -1
    var mTotalSongs: Int = -1

    override fun init() {
        super.init()
        disableStatusBar()
        mSongNames = intent.getIntExtra(SONG_NAMES, -1)
        mTotalSongs = intent.getIntExtra(TOTAL_SONGS, -1)
        // Parses the SONGS_LIST JSON string into a CustomPlaylistItems; mItemList is lateinit, so
        // reading it before init throws.
        mItemList = Utils.toObjectFromJson(CustomPlaylistItems::class.java, intent.getStringExtra(SONGS_LIST))
    }

    override fun getBasePresenterImpl(): IBasePresenter {
        mCustomPlayListPresenter = BaseBLEPresenterImpl(this)
        return mCustomPlayListPresenter
    }

    override fun updateModelToPresenter() {
        val model = com.wellevex.selnotra.Utils.getFPModel(mSerialID)
        // The as? cast gives the presenter null when the stored model is not an FPWhisperModel,
        // while the serial is still passed.
        mCustomPlayListPresenter.setModel(model as? FPWhisperModel, mSerialID)
    }

    override fun onBackPressed() {
        // Back is handled by the fragment held in R.id.fragment; the default activity back
        // handling is never invoked.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment) as CustomPlaylistFragmentView
        if (fragment is ICustomPlaylistFragmentView)
            fragment.onBackPressed()
    }

    companion object {
        const val SONG_NAMES = "songNames"
        const val TOTAL_SONGS = "totalSongs"
        const val SONGS_LIST = "songsList"
        const val SERIAL_ID = "serialID"
    }
}
