/*
 * Playlist song name with a mutable selection flag; clone makes a shallow copy of both fields.
 */
package com.selnotra.widgetlib.widgets.model

data class CustomPlaylistItem(val songName: String, var isSelected: Boolean) : Cloneable {
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
