/*
 * Activity that sets the music-on-the-go layout and routes the hardware volume keys to the music
 * stream.
 */
package com.wellevex.selnotra.ui.mog

import android.media.AudioManager
import android.os.Bundle

import com.wellevex.selnotra.R
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView

class MusicOnGoView : BaseView() {

    override fun getBasePresenterImpl(): IBasePresenter {
        return BasePresenterImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_music_on_go_actvity)

        // While this activity is in the foreground, the volume keys change STREAM_MUSIC rather
        // than the ringer volume.
        volumeControlStream = AudioManager.STREAM_MUSIC
    }

}
