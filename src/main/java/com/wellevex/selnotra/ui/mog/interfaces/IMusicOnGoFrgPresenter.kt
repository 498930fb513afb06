/*
 * Presenter contract for playback controls: play toggle, song change, previous, next, repeat, UI
 * refresh.
 */
package com.wellevex.selnotra.ui.mog.interfaces

interface IMusicOnGoFrgPresenter {
    fun handlePlaySelected(play: Boolean)
    fun handlePlaylistChange(selectedSong: String)
    fun updateMusicUI()
    fun handlePreviousSelected()
    fun handleNextSelected()
    fun handleRepeatSelected()

}
