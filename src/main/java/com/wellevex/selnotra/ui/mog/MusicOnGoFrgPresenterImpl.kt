/*
 * Turns the fragment's playback commands into MusicOnGoManager calls and then logs the playlist,
 * the play state and the song, read back from the manager. updateMusicUI loads the manager's UI
 * and then starts a background task that reads a stored flag and may ask the fragment to show its
 * dialog.
 */
package com.wellevex.selnotra.ui.mog

import android.os.AsyncTask

import com.wellevex.selnotra.ui.mog.interfaces.IMusicOnGoFragment
import com.wellevex.selnotra.ui.mog.interfaces.IMusicOnGoFrgPresenter
import com.ellalin.common.ui.presenter.BaseFrgPresenterImpl
import com.ellalin.common.utils.SharedPrefManager

class MusicOnGoFrgPresenterImpl(private val mMusicOnGoFragment: IMusicOnGoFragment) :
        BaseFrgPresenterImpl(mMusicOnGoFragment), IMusicOnGoFrgPresenter {

    override fun updateMusicUI() {
        MusicOnGoManager.loadUi()

        // doInBackground runs off the main thread, and onPostExecute then calls the fragment back
        // on the main thread.
        MogDialogTask(mMusicOnGoFragment).execute()
    }

    override fun handlePlaySelected(play: Boolean) {
        MusicOnGoManager.play(play)

        // These values are read after the command, so the log shows the state the command
        // produced.
        logMOGEvent(MusicOnGoManager.playlistName, MusicOnGoManager.isPlaying, MusicOnGoManager.currentSongName)
    }

    override fun handlePreviousSelected() {
        MusicOnGoManager.playPrevious()

        logMOGEvent(MusicOnGoManager.playlistName, MusicOnGoManager.isPlaying, MusicOnGoManager.currentSongName)
    }

    override fun handleNextSelected() {
        MusicOnGoManager.playNext()

        logMOGEvent(MusicOnGoManager.playlistName, MusicOnGoManager.isPlaying, MusicOnGoManager.currentSongName)
    }

    override fun handleRepeatSelected() {
        MusicOnGoManager.playRepeat()

        logMOGEvent(MusicOnGoManager.playlistName, MusicOnGoManager.isPlaying, MusicOnGoManager.currentSongName)
    }

    override fun handlePlaylistChange(selectedSong: String) {
        MusicOnGoManager.handlePlaylistChange(selectedSong)
        logMOGEvent(MusicOnGoManager.playlistName, MusicOnGoManager.isPlaying, MusicOnGoManager.currentSongName)
    }

    private class MogDialogTask(val musicOnGoFragment: IMusicOnGoFragment) : AsyncTask<Void, Void, Boolean>() {

        override fun doInBackground(vararg params: Void?): Boolean {

            // Waits one second before reading the flag, so the dialog appears only after the
            // screen has settled.
            Thread.sleep(1000)

            return SharedPrefManager.getShouldShowMogDialog()
        }

        override fun onPostExecute(result: Boolean) {

            // Only a true flag shows the dialog and updates the stored preference; with false
            // nothing is written.
            if (result) {
                musicOnGoFragment.showMogDialog()
                SharedPrefManager.updateShouldShowMogDialog()
            }
        }

    }
}
