/*
 * Playlist list that also holds a separate list; setWhCustomPlaylist stores that reference without
 * adding its items to itself.
 */
package com.selnotra.widgetlib.widgets.model

class WhCustomPlaylistItems : ArrayList<WhCustomPlaylistItem>() {
    private var mWhCustomPlaylistItems: ArrayList<WhCustomPlaylistItem>? = null

    fun setWhCustomPlaylist(customPlaylistItems: ArrayList<WhCustomPlaylistItem>?) {
        mWhCustomPlaylistItems = customPlaylistItems
    }
}
